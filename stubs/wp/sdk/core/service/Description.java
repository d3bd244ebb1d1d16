// Stand-in for the WhisperLink core's service description (outside code).
package wp.sdk.core.service;

import java.util.List;

import whisper.sdk.link.model.Attribute;
import whisper.sdk.link.model.Dependency;
import whisper.sdk.link.model.ServiceInterface;

public class Description {
    /** Security mask bit of a service that only authenticated devices may use. */
    public static final int SECURITY_AUTHENTICATED = 1;

    public String sid;
    public String friendlyName;
    public int accessLevel;
    public int security;
    public int flags;
    public short version;
    public List<Attribute> attributes;
    public List<ServiceInterface> interfaces;
    public List<Dependency> dependencies;

    public Description() {
    }

    public Description(String sid, String friendlyName, int accessLevel, int security, int flags, short version) {
        this.sid = sid;
        this.friendlyName = friendlyName;
        this.accessLevel = accessLevel;
        this.security = security;
        this.flags = flags;
        this.version = version;
    }

    /**
     * Shares the attributes, interfaces and dependencies lists with other, so a change made to one
     * of those lists shows in both descriptions; the library class's copy constructor copies those
     * lists instead.
     */
    public Description(Description other) {
        this(other.sid, other.friendlyName, other.accessLevel, other.security, other.flags, other.version);
        this.attributes = other.attributes;
        this.interfaces = other.interfaces;
        this.dependencies = other.dependencies;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public void setInterfaces(List<ServiceInterface> interfaces) {
        this.interfaces = interfaces;
    }

    public void setDependencies(List<Dependency> dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public String toString() {
        return "Description{" + sid + ", " + friendlyName + "}";
    }
}
