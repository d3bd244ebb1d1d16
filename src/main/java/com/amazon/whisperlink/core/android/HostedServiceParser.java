/*
 * Collects service descriptors from an XML pull parser. Each service or dialService start tag
 * becomes a PlatformConfig, filled from the tag's attributes plus the app's package name. The
 * factory turns that config into a ServiceDescriptor, which goes into dialServices or services.
 * parse walks every event up to the end of the document, so tags at any depth are taken in
 * document order. Both lists keep what earlier calls to parse added.
 */
package com.amazon.whisperlink.core.android;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.amazon.whisperlink.platform.PlatformConfig;
import com.amazon.whisperlink.platform.ServiceDescriptionFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import whisper.sdk.link.service.ServiceDescriptor;

/**
 * Reads the services an app declares in its whisperplay XML:
 * {@code <service sid="..." name="..." version="1" description="..." uri="..."/>} and
 * {@code <dialService .../>} elements with the same attributes.
 */
public class HostedServiceParser {
    /**
     * These lists are never cleared here, so each call to parse appends to what earlier calls
     * found.
     */
    public final List<ServiceDescriptor> services = new ArrayList<>();
    public final List<ServiceDescriptor> dialServices = new ArrayList<>();
    private final Context context;
    private final ServiceDescriptionFactory factory;

    public HostedServiceParser(Context context, ServiceDescriptionFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public void parse(XmlResourceParser parser, String packageName) throws XmlPullParserException, IOException {
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            // Tag names must match exactly, case included; other elements and every non-start
            // event are skipped.
            boolean dial = "dialService".equals(parser.getName());
            if (dial || "service".equals(parser.getName())) {
                PlatformConfig config = new PlatformConfig();
                config.context = context;
                config.serviceId = parser.getAttributeValue(null, "sid");
                config.friendlyName = parser.getAttributeValue(null, "name");
                String version = parser.getAttributeValue(null, "version");
                // A missing version stays null. A non-numeric or out-of-range value, such as
                // "40000" (above Short.MAX_VALUE, 32767), makes Short.valueOf throw
                // NumberFormatException. That exception leaves parse, and the lists keep only the
                // services found before that tag.
                config.version = version == null ? null : Short.valueOf(version);
                config.description = parser.getAttributeValue(null, "description");
                config.uri = parser.getAttributeValue(null, "uri");
                // The url field carries the package name, not a value from the XML.
                config.url = packageName;
                (dial ? dialServices : services).add(factory.createServiceDescription(config));
            }
        }
    }
}
