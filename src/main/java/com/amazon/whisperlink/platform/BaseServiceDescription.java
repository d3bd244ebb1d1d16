package com.amazon.whisperlink.platform;

import android.content.Context;

import whisper.sdk.link.model.Attribute;
import whisper.sdk.link.model.Dependency;
import whisper.sdk.link.model.ServiceInterface;
import whisper.sdk.link.service.ServiceDescriptor;
import whisper.sdk.link.util.CollectionUtils;
import whisper.sdk.core.util.StringUtil;
import wp.sdk.core.service.Description;

import java.util.List;

/**
 * Base class for service descriptions, which publish the properties and
 * interfaces of a service to the rest of the Whisperplay platform.
 * 
 */
public abstract class BaseServiceDescription implements
		ServiceDescriptor {
	private final String id;

	private final List<Attribute> attributes;

	private final List<ServiceInterface> interfaces;

	private final List<Dependency> dependencies;

	private final Short version;

	private final String name;

	/**
	 * url of service
	 */
	protected final String url;

	/**
	 * service description
	 */
	protected final String description;

	protected static final String DEFAULT_NAME = "ServiceDescription";

	/**
	 * service context
	 */
	protected final Context context;

	/**
     * service uri
     */
    protected final String uri;

	/**
	 * Creates a new {@code BaseServiceDescription} from the given config. The
	 * friendly name falls back to {@link #DEFAULT_NAME}.
	 * 
	 * @param config
	 *            The platform config
	 */
	public BaseServiceDescription(PlatformConfig config) {
		// Lists are stored by reference, so later changes to the config lists appear in each
		// getDescription result.
		this.id = config.serviceId;
		this.attributes = config.attributes;
		this.interfaces = config.interfaces;
		this.dependencies = config.dependencies;
		this.version = config.version;
		this.name = StringUtil.valueOrDefault(config.friendlyName, DEFAULT_NAME);
		this.url = config.url;
		this.description = config.description;
		this.context = config.context;
        this.uri = config.uri;

	}

    /**
     * @see ServiceDescriptor#getUri()
     */
    @Override
    public String getUri() {
        return uri;
    }

	/**
	 * @return the service's description
	 */
	@Override
	public Description getDescription() {
		// Builds a new Description on every call. attributes, interfaces and dependencies must be
		// non-null, or size() throws.
		final Description desc = new Description();
		desc.setSid(id);

		// An empty list leaves the corresponding field unset instead of setting an empty list.
		if (attributes.size() != 0) {
			final Attribute[] attrs = new Attribute[attributes.size()];
			desc.setAttributes(CollectionUtils.toList(attributes.toArray(attrs)));
		}

		if (interfaces.size() != 0) {
			final ServiceInterface[] ifaces = new ServiceInterface[interfaces.size()];
			desc.setInterfaces(CollectionUtils.toList(interfaces.toArray(ifaces)));
		}
		if (dependencies.size() != 0) {
			final Dependency[] deps = new Dependency[dependencies.size()];
			desc.setDependencies(CollectionUtils.toList(dependencies.toArray(deps)));
		}

		// A null version leaves it unset.
		if (version != null) {
			desc.setVersion(version);
		}

		desc.setFriendlyName(name);

		return desc;
	}

	/**
	 * @see ServiceDescriptor#getId()
	 */
	@Override
	public String getId() {
		// Builds the whole Description only to read its id, which is always the config's service id.
		return getDescription().getSid();
	}
}
