/*
 * Maps the camera's base network JSON onto nested objects that Gson fills and writes. The WAN and
 * PPPoE pages each extend a shared IPv4 part, so its four keys sit at the same JSON level as the
 * page's own keys. The whole tree is Serializable, so ObjectCopier can deep-copy it. Equality goes
 * through the JSON text, so a copy compares equal to its source until one value changes.
 */
package com.dallatia.network.dallatia.bean.remotesetting.network.general;

import com.dallatia.network.http.HttpClient;
import com.dallatia.network.http.entity.TransKey;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A camera's base network settings: the WAN page, the PPPoE page and the P2P switch. Two are equal
 * when every value is.
 */
public class NetWorkBaseInfo implements Serializable {
    private Wan wan;
    private Pppoe pppoe;
    /**
     * A Boolean, not a boolean: left null, it is dropped from the JSON, because the default Gson
     * in HttpClient writes no null fields, so a request can leave the switch out entirely.
     */
    @SerializedName("p2p_switch")
    private Boolean p2pSwitch;

    public Wan getWan() {
        return wan;
    }

    public Pppoe getPppoe() {
        return pppoe;
    }

    public void setP2pSwitch(Boolean p2pSwitch) {
        this.p2pSwitch = p2pSwitch;
    }

    /**
     * Compares the two JSON texts, so o must be a NetWorkBaseInfo that matches value by value. A
     * null field and a missing one both leave no key, so they count as equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof NetWorkBaseInfo && HttpClient.GSON.toJson(this).equals(HttpClient.GSON.toJson(o));
    }

    /**
     * Built from the same JSON text as equals, so equal objects get equal hashes; each call
     * serializes the whole tree.
     */
    @Override
    public int hashCode() {
        return HttpClient.GSON.toJson(this).hashCode();
    }

    /** The IPv4 values both pages have. */
    public static class Ipv4 implements Serializable {
        /**
         * dns1 and dns2 are two separate keys, each null, and so absent from written JSON, until
         * it is set.
         */
        @SerializedName("ip_address")
        private String ipAddress;
        @SerializedName("gateway")
        private String gateway;
        @SerializedName("dns1")
        private String dns1;
        @SerializedName("dns2")
        private String dns2;

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public String getGateway() {
            return gateway;
        }

        public void setGateway(String gateway) {
            this.gateway = gateway;
        }

        public String getDns1() {
            return dns1;
        }

        public void setDns1(String dns1) {
            this.dns1 = dns1;
        }

        public String getDns2() {
            return dns2;
        }

        public void setDns2(String dns2) {
            this.dns2 = dns2;
        }
    }

    public static class Wan extends Ipv4 {
        /**
         * The booleans and the prefix length are primitives, so a key missing from the camera's
         * JSON reads as false or 0 and is always written back.
         */
        @SerializedName("dhcp")
        private boolean dhcp;
        @SerializedName("dhcpv6")
        private boolean dhcpv6;
        @SerializedName("subnet_mask")
        private String subnetMask;
        @SerializedName("ipv6_address")
        private String ipv6Address;
        @SerializedName("ipv6_prefixlen")
        private int ipv6Prefixlen;
        @SerializedName("ipv6_gateway")
        private String ipv6Gateway;
        @SerializedName("ipv6_dns1")
        private String ipv6Dns1;
        @SerializedName("ipv6_dns2")
        private String ipv6Dns2;
        @SerializedName("main_multicast_enable")
        private boolean mainMulticastEnable;
        @SerializedName("main_multicast_address")
        private String mainMulticastAddress;

        public boolean isDhcp() {
            return dhcp;
        }

        public void setDhcp(boolean dhcp) {
            this.dhcp = dhcp;
        }

        /**
         * Named get rather than is, unlike isDhcp. Gson reads the field itself, so the getter's
         * name does not change the JSON.
         */
        public boolean getDhcpv6() {
            return dhcpv6;
        }

        public void setDhcpv6(boolean dhcpv6) {
            this.dhcpv6 = dhcpv6;
        }

        public String getSubnetMask() {
            return subnetMask;
        }

        public void setSubnetMask(String subnetMask) {
            this.subnetMask = subnetMask;
        }

        public String getIpv6Address() {
            return ipv6Address;
        }

        public void setIpv6Address(String ipv6Address) {
            this.ipv6Address = ipv6Address;
        }

        public int getIpv6Prefixlen() {
            return ipv6Prefixlen;
        }

        public void setIpv6Prefixlen(int ipv6Prefixlen) {
            this.ipv6Prefixlen = ipv6Prefixlen;
        }

        public String getIpv6Gateway() {
            return ipv6Gateway;
        }

        public void setIpv6Gateway(String ipv6Gateway) {
            this.ipv6Gateway = ipv6Gateway;
        }

        public String getIpv6Dns1() {
            return ipv6Dns1;
        }

        public void setIpv6Dns1(String ipv6Dns1) {
            this.ipv6Dns1 = ipv6Dns1;
        }

        public String getIpv6Dns2() {
            return ipv6Dns2;
        }

        public void setIpv6Dns2(String ipv6Dns2) {
            this.ipv6Dns2 = ipv6Dns2;
        }

        public boolean isMainMulticastEnable() {
            return mainMulticastEnable;
        }

        public void setMainMulticastEnable(boolean mainMulticastEnable) {
            this.mainMulticastEnable = mainMulticastEnable;
        }

        public String getMainMulticastAddress() {
            return mainMulticastAddress;
        }

        public void setMainMulticastAddress(String mainMulticastAddress) {
            this.mainMulticastAddress = mainMulticastAddress;
        }
    }

    public static class Pppoe extends Ipv4 {
        @SerializedName("enable")
        private boolean enable;
        /**
         * Named subNetMask here, but written under the same subnet_mask key as the WAN page's
         * subnetMask, so both pages use one JSON key.
         */
        @SerializedName("subnet_mask")
        private String subNetMask;
        @SerializedName("username")
        private String username;
        @SerializedName("password")
        private String password;
        /**
         * Written as a nested object holding the transport key and the encoded password that the
         * TransKey constructor computed from it.
         */
        @SerializedName("base_enc_password")
        private TransKey baseEncPassword;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getSubNetMask() {
            return subNetMask;
        }

        public void setSubNetMask(String subNetMask) {
            this.subNetMask = subNetMask;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * There is no getter, so the value only leaves through the JSON; NetworkHelper.getTransKey
         * produces a TransKey of the kind this takes.
         */
        public void setBaseEncPassword(TransKey baseEncPassword) {
            this.baseEncPassword = baseEncPassword;
        }
    }
}
