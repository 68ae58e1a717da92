package xyz.obvodex.miniboardgames;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the real plug-in on the stand-in server in a temporary data folder, with the update
 * checker and metrics off, and stops it after each test.
 */
public abstract class ServerTest {

    @TempDir
    protected File folder;

    protected StandInServer server;

    /** The config.yml written before the start; tests add their own mbg settings. */
    protected String config() {
        return "mbg:\n  updatechecker: false\n  metrics: false\n";
    }

    /** Files written before the start, besides config.yml. */
    protected void configure() throws IOException {
    }

    /** Stand-in plug-ins left out of the start. */
    protected String[] without() {
        return new String[0];
    }

    @BeforeEach
    void startServer() throws Exception {
        write("config.yml", config());
        configure();
        server = new StandInServer(folder, without());
        server.start();
    }

    @AfterEach
    void stopServer() {
        if (server != null)
            server.stop();
    }

    protected String run(String... lines) {
        return server.run(lines);
    }

    protected void write(String path, String text) throws IOException {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
