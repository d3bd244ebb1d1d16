// Stand-in for the WhisperLink API's hosting interface (outside code).
package wp.sdk.api.hosting;

import wp.sdk.api.Endpoint;
import wp.sdk.api.ServiceException;

public interface ServiceHosting {
    <T> Endpoint hostService(ServiceConfig serviceConfig, Class<T> serviceInterface, T serviceObject) throws ServiceException;

    <T> Endpoint hostServiceWithListener(ServiceConfig serviceConfig, Class<T> serviceInterface, T serviceObject, ServiceLifecycleListener listener) throws ServiceException;

    <T> Endpoint hostDeclaredService(String serviceId, Class<T> serviceInterface, T serviceObject) throws ServiceException;

    <T> Endpoint hostDeclaredServiceWithListener(String serviceId, Class<T> serviceInterface, T serviceObject, ServiceLifecycleListener listener) throws ServiceException;

    void stopHosting(Endpoint endpoint);

    void stopService(String serviceId);

    CallerInfo getClientInfo();
}
