// Stand-in for the WhisperLink core's service processor (outside code). In-process a call arrives as
// a method and its arguments, so there is no wire format to process.
package wp.sdk.core.processor;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;

import java.lang.reflect.Method;

import wp.sdk.core.endpoint.ServiceInvocationHandler;

public class ServiceProcessor<T> implements TProcessor {
    private final Class<T> serviceClass;
    private final T implementation;
    private final ServiceInvocationHandler handler;

    public ServiceProcessor(Class<T> serviceClass, T implementation, ServiceInvocationHandler handler) {
        this.serviceClass = serviceClass;
        this.implementation = implementation;
        this.handler = handler;
    }

    public Object invoke(Method method, Object[] args) throws Throwable {
        if (!method.getDeclaringClass().isAssignableFrom(serviceClass)) {
            throw new TException(method.getName() + " is not a method of " + serviceClass.getName());
        }
        return handler.invoke(implementation, method, args);
    }

    @Override
    public void process(TProtocol in, TProtocol out) throws TException {
        throw new TException("In-process calls go through invoke");
    }
}
