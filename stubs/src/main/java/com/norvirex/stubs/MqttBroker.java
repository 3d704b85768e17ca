/*
 * Starts the MQTT broker that the app connects to for live scores and chat: Debian's mosquitto, on loopback at
 * port 1883 (the app's default) or else a free port, and sets the settings norvirex.mqtt.url and norvirex.mqtt.port to it.
 */
package com.norvirex.stubs;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public final class MqttBroker {
    private static final String BINARY = "/usr/sbin/mosquitto";
    private final Process process;
    private final int port;

    private MqttBroker(Process process, int port) {
        this.process = process;
        this.port = port;
    }

    /** Starts mosquitto and waits until it takes connections (at most 10 s). */
    public static MqttBroker start() throws IOException, InterruptedException {
        int port;
        try (ServerSocket usual = new ServerSocket(1883)) {
            port = usual.getLocalPort();
        } catch (IOException taken) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        Process process = new ProcessBuilder(BINARY, "-p", String.valueOf(port)).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException notYet) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    process.destroy();
                    throw new IOException("mosquitto did not start on port " + port);
                }
                Thread.sleep(20);
            }
        }
        System.setProperty("norvirex.mqtt.url", "tcp://127.0.0.1");
        System.setProperty("norvirex.mqtt.port", String.valueOf(port));
        return new MqttBroker(process, port);
    }

    public String url() {
        return "tcp://127.0.0.1:" + port;
    }

    public void stop() {
        process.destroy();
    }
}
