/*
 * Helpers shared by the screen tests. serveConfig and stopConfig bracket a test: the first starts
 * a local HTTP server and redirects RemoteConfig through the system property, and the second
 * removes both. firstTone and assertTone capture and check the first audio chunk, and
 * assertOneWriter finds a screen's writer threads by their stack frames.
 */
package com.soldevel.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import helpers.RemoteConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowAudioTrack;

/**
 * A remote config served from this machine, and the tone written to an AudioTrack.
 */
final class TestSupport {

    /**
     * Serves json on a loopback port, points RemoteConfig at it and waits for one fetch.
     */
    static HttpServer serveConfig(String json) throws Exception {
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, bound to the loopback address only, so
        // concurrent runs do not collide.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The length is declared up front, so the whole body has to be written before
                // close.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.setProperty(RemoteConfig.URL_PROPERTY,
                "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/config.json");
        // Joined so the config is stored before the test continues; if the fetch fails, the
        // previous copy is left in place.
        RemoteConfig.getInstance().fetch().join();
        return server;
    }

    static void stopConfig(HttpServer server) {
        // Cleared even when no server was started, so later fetches go back to the build URL.
        // server is null in tests that served nothing.
        System.clearProperty(RemoteConfig.URL_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Runs start and returns the first chunk that is written to any AudioTrack.
     */
    static byte[] firstTone(Runnable start) throws InterruptedException {
        final BlockingQueue<byte[]> writes = new LinkedBlockingQueue<byte[]>();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                // Cloned so the captured chunk stays as written, whatever happens to the passed
                // array afterwards.
                writes.offer(data.clone());
            }
        };
        // Registered before start runs, so a write made during start is not missed.
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            start.run();
            // Returns null if nothing is written within five seconds, and the caller's assertTone
            // then fails on it.
            return writes.poll(5, TimeUnit.SECONDS);
        } finally {
            // Removed on every path, so listeners do not pile up across tests.
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    /**
     * Waits up to two seconds for the tone writer threads of the screen to come down to one.
     */
    static void assertOneWriter(Class<?> screen) throws InterruptedException {
        int writers = 0;
        // Polls up to 40 times, 50 ms apart, for two seconds in all, and stops as soon as the
        // count is exactly one.
        for (int wait = 0; wait < 40 && writers != 1; wait++) {
            Thread.sleep(50);
            writers = 0;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    // Counts run frames of the screen's nested or anonymous classes, whose names
                    // start with the screen name followed by $, across every live thread.
                    if (frame.getClassName().startsWith(screen.getName() + "$") && frame.getMethodName().equals("run")) {
                        writers++;
                    }
                }
            }
        }
        assertEquals("writer threads", 1, writers);
    }

    /**
     * The chunk is length bytes of a full-swing 8-bit tone that repeats every period samples.
     */
    static void assertTone(byte[] tone, int length, int period) {
        assertEquals(length, tone.length);
        int min = 255, max = 0;
        for (int i = 0; i < length; i++) {
            if (i >= period) {
                // Every sample must equal the one a period earlier. With period 3,
                // AudioUtils.fillSamples gives 238, 128, 18 repeating.
                assertEquals("sample " + i, tone[i - period], tone[i]);
            }
            // & 0xFF reads the signed byte as 0 to 255, so a 255 stored as -1 counts as the top.
            min = Math.min(min, tone[i] & 0xFF);
            max = Math.max(max, tone[i] & 0xFF);
        }
        // Requires near full swing: period 2 gives 1 and 255, and period 3 gives 18 and 238, both
        // inside these bounds.
        assertTrue("swing " + min + ".." + max, min < 30 && max > 225);
    }
}
