package xyz.obvodex.miniboardgames;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the real plug-in on the stand-in server in a temporary data folder, with the update
 * checker and metrics off, and stops it after each test.
 */
public abstract class ServerTest {

    /**
     * JUnit creates a new folder for each test and deletes it afterwards.
     */
    @TempDir
    protected File folder;

    protected StandInServer server;

    /** The config.yml written before the start; tests add their own mbg settings. */
    protected String config() {
        // Subclasses append two-space-indented keys, so this text must end with a newline inside
        // the mbg: block.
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
        // The files are written before start(), because the plug-in reads them while enabling.
        write("config.yml", config());
        configure();
        server = new StandInServer(folder, without());
        server.start();
    }

    @AfterEach
    void stopServer() {
        // The server is null when the @BeforeEach step failed before assigning it.
        if (server != null)
            server.stop();
    }

    protected String run(String... lines) {
        return server.run(lines);
    }

    /** What `show` printed for the slot, or "" when the slot is empty. */
    protected static String slot(String show, int slot) {
        // (?m) makes ^ and $ match at each line. The space after the number keeps slot 1 from
        // matching a line for slot 10.
        Matcher m = Pattern.compile("(?m)^" + slot + " (.*)$").matcher(show);
        return m.find() ? m.group(1) : "";
    }

    /** A field of the object or of a superclass, read by reflection. */
    @SuppressWarnings("unchecked")
    protected static <T> T get(Object target, String name) {
        try {
            return (T) field(target, name).get(target);
        } catch (IllegalAccessException e) {
            // Failing the test beats returning a value nobody meant to read.
            throw new AssertionError(e);
        }
    }

    protected static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) {
        // The search walks from the runtime class up to Object. The first declaration found wins,
        // so a subclass field hides a superclass field of the same name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name + " in " + target.getClass());
    }

    protected void write(String path, String text) throws IOException {
        File file = new File(folder, path);
        // Parent folders are created so paths such as "games/x.yml" work before the plug-in has
        // made them.
        file.getParentFile().mkdirs();
        // An existing file is replaced, not appended to.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
