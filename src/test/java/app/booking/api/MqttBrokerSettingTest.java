/*
 * Starts a local MQTT broker once for the class and stops it afterwards. The test then connects a
 * Paho client to ConstantsValues.Mqtt_SERVER plus mqttPort(). A payload published on a topic the
 * client has subscribed to must come back within 10 seconds, which shows that the configured
 * address and port reach this broker.
 */
package app.booking.api;

import static org.junit.Assert.assertEquals;

import com.norvirex.stubs.MqttBroker;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The app's broker URL (ConstantsValues) is a setting that reaches the broker on this machine: a message goes round. */
@RunWith(RobolectricTestRunner.class)
public class MqttBrokerSettingTest {
    private static MqttBroker broker;

    @BeforeClass
    public static void startBroker() throws Exception {
        broker = MqttBroker.start();
    }

    @AfterClass
    public static void stopBroker() {
        // The broker is null if start() threw, so stopping is skipped.
        if (broker != null) broker.stop();
    }

    @Test
    public void messagePublishedThroughTheConfiguredBrokerComesBack() throws Exception {
        // MemoryPersistence keeps the client's in-flight message state in memory instead of files.
        MqttClient client = new MqttClient(ConstantsValues.Mqtt_SERVER + ConstantsValues.mqttPort(), "test", new MemoryPersistence());
        client.connect();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // The subscription is made before publishing so the message cannot be missed. The listener
        // runs on the client's thread, hence the thread-safe queue.
        client.subscribe("match/1/score", (topic, message) -> received.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        client.publish("match/1/score", new MqttMessage("42/3".getBytes(StandardCharsets.UTF_8)));
        // poll waits up to 10 seconds and returns null on timeout, which fails the comparison.
        assertEquals("42/3", received.poll(10, TimeUnit.SECONDS));
        client.disconnect();
        client.close();
    }
}
