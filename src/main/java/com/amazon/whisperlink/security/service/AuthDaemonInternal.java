/*
 * Declares four lookups a client can make of the authentication daemon, each keyed by a device
 * uuid. Client forwards every call unchanged to another Iface. Client.Factory lets a Connection
 * build a Client from the service object it obtained; that object must implement Iface, or create
 * throws ClassCastException.
 */
package com.amazon.whisperlink.security.service;

import org.apache.thrift.TException;

import sdk.whisper.core.util.Connection;

/**
 * The core's authentication daemon ("amzn.auth.in"): key data, serial number and type of known
 * devices, by uuid.
 */
public class AuthDaemonInternal {
    public interface Iface {
        String getKeyDataFor(String uuid) throws TException;

        String getDeviceSerialNumberFor(String uuid) throws TException;

        String getDeviceTypeFor(String uuid) throws TException;

        String getDeviceSerialNumberWithoutForceUpdateFor(String uuid) throws TException;
    }

    public static class Client implements Iface {
        /**
         * Calls pass straight through, and exceptions from the wrapped service, TException
         * included, reach the caller unchanged.
         */
        private final Iface service;

        public Client(Iface service) {
            this.service = service;
        }

        @Override
        public String getKeyDataFor(String uuid) throws TException {
            return service.getKeyDataFor(uuid);
        }

        @Override
        public String getDeviceSerialNumberFor(String uuid) throws TException {
            return service.getDeviceSerialNumberFor(uuid);
        }

        @Override
        public String getDeviceTypeFor(String uuid) throws TException {
            return service.getDeviceTypeFor(uuid);
        }

        @Override
        public String getDeviceSerialNumberWithoutForceUpdateFor(String uuid) throws TException {
            return service.getDeviceSerialNumberWithoutForceUpdateFor(uuid);
        }

        public static class Factory implements Connection.Factory<Client> {
            @Override
            public Client create(Object service) {
                return new Client((Iface) service);
            }
        }
    }
}
