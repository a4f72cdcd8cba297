package ru.talnelia;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in backend (stubs/server/FinesServer.java, seeded from stubs/server/seed.json)
 * once per test JVM on port 443, as the README does; the surefire argLine points the JVM at the
 * hosts file and trust store it makes in target/fines. Its output lines are kept in {@link #log}.
 */
final class Server {

    static final List<String> log = new CopyOnWriteArrayList<>();
    private static Process process;

    static synchronized void start() throws Exception {
        if (process != null) return;
        try (java.net.Socket running = new java.net.Socket("127.0.0.1", 443)) {
            throw new IllegalStateException("port 443 is taken: stop the FinesServer started by hand, the tests read their own");
        } catch (java.io.IOException free) {
            // nothing listens yet: start one
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/server/FinesServer.java", "443").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        CountDownLatch up = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    log.add(line);
                    if (line.startsWith("FinesServer on port")) up.countDown();
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        if (!up.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("server did not start: " + log);
    }
}
