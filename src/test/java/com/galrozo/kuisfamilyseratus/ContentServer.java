/*
 * Runs the quiz content server as a separate JVM for one test, serving from a fresh temporary
 * folder, and stops it on close. start blocks until the child reports it is listening, so a
 * try-with-resources block that holds the server only runs once requests can be answered.
 */
package com.galrozo.kuisfamilyseratus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Runs the content server stand-in, stubs/server/QuizServer.java, on the port that util.AdConfig
 * names, with the given config and the shipped questions.
 */
final class ContentServer implements AutoCloseable {
    static final String SHIPPED_CONFIG = "stubs/server/config.json";

    private final Process process;

    private ContentServer(Process process) {
        this.process = process;
    }

    static ContentServer start(String config) throws Exception {
        Path folder = Files.createTempDirectory("server");
        Files.writeString(folder.resolve("config.json"), config);
        Files.copy(Path.of("stubs/server/questions.json"), folder.resolve("questions.json"));
        // Standard error is merged into standard output, so the first line of a failed start ends
        // up in the exception message below.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/QuizServer.java", "8765", folder.toString()).redirectErrorStream(true).start();
        // The server prints one line once it listens.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("QuizServer on")) throw new IllegalStateException("server: " + line);
        return new ContentServer(process);
    }

    static String shippedConfig() throws Exception {
        return Files.readString(Path.of(SHIPPED_CONFIG));
    }

    @Override
    public void close() throws InterruptedException {
        // waitFor after destroy makes close return only once the child has exited, so the next
        // test can start a server on 8765 again.
        process.destroy();
        process.waitFor();
    }
}
