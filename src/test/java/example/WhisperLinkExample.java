/*
 * Drives WhisperPlay through one round under Robolectric, with each asynchronous step gated by a
 * CountDownLatch that is awaited for up to 10 seconds. The lifecycle listener releases one latch
 * when the platform is ready and another when it is destroyed. Hosting waits on the first latch,
 * and the method ends by waiting on the second. The hosted Hello implementation, the discovery
 * listener and the client connection all meet at one service id, and discovery yields the device
 * and description that Connection needs. Results are only printed; nothing is asserted.
 */
package example;

import com.amazon.whisperlink.platform.WhisperPlayLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sdk.whisper.api.DiscoveredService;
import sdk.whisper.api.discovery.DiscoveryFilter;
import sdk.whisper.api.discovery.DiscoveryManager;
import sdk.whisper.core.util.Connection;
import whisper.sdk.play.LifecycleListener;
import wp.sdk.api.hosting.CallerInfo;
import wp.sdk.api.hosting.ServiceConfig;
import wp.sdk.core.server.WPServer;
import wp.sdk.core.transport.ClientTransport;

/**
 * The host's part of the WhisperLink SDK, once: start WhisperPlay, host a service, discover it, call
 * it, shut down. Run by the README's example command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class WhisperLinkExample {
    public interface Hello {
        String hello(String name);
    }

    @Test
    public void run() throws Exception {
        WhisperPlayLifecycle whisperPlay = WhisperPlayLifecycle.getInstance();
        CountDownLatch ready = new CountDownLatch(1);
        CountDownLatch destroyed = new CountDownLatch(1);
        whisperPlay.addListener(RuntimeEnvironment.getApplication(), new LifecycleListener() {
            @Override
            public void onCreate() {
                System.out.println("WhisperPlay created");
            }

            @Override
            public void onReady() {
                System.out.println("WhisperPlay ready");
                ready.countDown();
            }

            @Override
            public void onNotReady() {
            }

            @Override
            public void onDestroy(Exception e) {
                System.out.println("WhisperPlay destroyed");
                destroyed.countDown();
            }
        });
        ready.await(10, TimeUnit.SECONDS);

        // The service answers with what it knows of its caller.
        whisperPlay.getPlatformHandler().hostService(new ServiceConfig("com.dallatia.example.hello").setHostingName("Hello"), Hello.class, name -> {
            // Read inside the service body, once per call, rather than once when the service is
            // hosted.
            CallerInfo caller = whisperPlay.getPlatformHandler().getClientInfo();
            return "Hello " + name + ", you are " + caller.getUuid() + " (app " + caller.getAppId() + ", channel " + caller.getChannelId() + ")";
        });

        CountDownLatch found = new CountDownLatch(1);
        // A one-element array, because the anonymous listener can capture only effectively final
        // locals and must still hand the service back to the test.
        DiscoveredService[] service = new DiscoveredService[1];
        whisperPlay.getDiscovery().addDiscoveryListener(new DiscoveryManager.Listener() {
            @Override
            public void servicesUpdated(List<DiscoveredService> services) {
                // An empty update leaves the latch closed. Each non-empty update overwrites
                // service[0] with its first entry, and extra countDown calls do nothing once the
                // count is zero.
                if (!services.isEmpty()) {
                    service[0] = services.get(0);
                    found.countDown();
                }
            }

            @Override
            public void refreshComplete() {
            }
        }, new DiscoveryFilter("com.dallatia.example.hello"));
        found.await(10, TimeUnit.SECONDS);
        System.out.println("Discovered " + service[0].getDescription().getSid() + " on device " + service[0].getDevice().getUuid()
                + " at " + service[0].getAttributes().get("IPv4Address"));

        // Describes this app as the caller of the connection below: its platform id and package
        // name, with the inet channel.
        ClientTransport me = new ClientTransport(whisperPlay.getPlatformListener().getPlatformId(), null,
                RuntimeEnvironment.getApplication().getPackageName(), "inet");
        Hello hello = new Connection<Hello, Hello>(service[0].getDevice(), service[0].getDescription(), WPServer.clientFactory(Hello.class, me)).connect();
        System.out.println("Answer: " + hello.hello("example"));

        whisperPlay.forceShutDown();
        destroyed.await(10, TimeUnit.SECONDS);
    }
}
