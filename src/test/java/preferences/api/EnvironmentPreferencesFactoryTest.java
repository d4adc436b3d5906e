/*
 * Checks the preferences root that the accessor returns, which these tests treat as read-only and
 * layered: environment variables win over system properties, which win over a properties file. The
 * file comes from the classpath unless preferences.path names a readable file. Tests that set that
 * path build a fresh factory, and each test clears the property afterward so later tests see the
 * classpath file again.
 */
package preferences.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The pom selects the factory, sets SHADOWED_KEY as an environment variable, SHADOWED_KEY and
 * property.key as system properties; src/test/resources/application.properties is the classpath file.
 */
class EnvironmentPreferencesFactoryTest {

    @BeforeAll
    static void createRoot() {
        // Preferences creates its factory on first use; do that before a test sets preferences.path.
        PreferencesAccessor.preferences();
    }

    @AfterEach
    void clearPath() {
        // Without clearing, a path set by one test would reach a factory built in a later test.
        System.clearProperty("preferences.path");
    }

    @Test
    void resolvesEnvironmentThenSystemPropertyThenFile() {
        var preferences = PreferencesAccessor.preferences();

        // SHADOWED_KEY is both an environment variable and a system property, so this proves the
        // environment wins.
        assertEquals("from-env", preferences.get("SHADOWED_KEY", null));
        assertEquals("from-property", preferences.get("property.key", null));
        assertEquals("from-file", preferences.get("file.key", null));
        assertEquals("default", preferences.get("missing.key", "default"));
    }

    @Test
    void readableExternalFileReplacesClasspathFile(@TempDir Path dir) throws IOException {
        var file = Files.writeString(dir.resolve("external.properties"), "external.key=from-external\n");
        System.setProperty("preferences.path", file.toString());

        // A new factory is built because the shared root was created in createRoot, before this
        // path was set.
        var preferences = new EnvironmentPreferencesFactory().systemRoot();

        assertEquals("from-external", preferences.get("external.key", null));
        // The external file replaces the classpath file entirely rather than adding to it.
        assertNull(preferences.get("file.key", null));
    }

    @Test
    void unreadableExternalFileFallsBackToClasspathFile(@TempDir Path dir) {
        System.setProperty("preferences.path", dir.resolve("absent.properties").toString());

        var preferences = new EnvironmentPreferencesFactory().systemRoot();

        assertEquals("from-file", preferences.get("file.key", null));
    }

    @Test
    void keysHoldEverySourceOnce() throws BackingStoreException {
        var keys = Arrays.asList(PreferencesAccessor.preferences().keys());

        assertEquals(1, Collections.frequency(keys, "SHADOWED_KEY"));
        assertEquals(1, Collections.frequency(keys, "file.key"));
        // PATH comes from the environment and java.version from system properties, so each source
        // contributes keys and duplicates collapse to one.
        assertEquals(1, Collections.frequency(keys, "PATH"));
        assertEquals(1, Collections.frequency(keys, "java.version"));
    }

    @Test
    void putAndRemoveChangeNothing() {
        var preferences = PreferencesAccessor.preferences();

        preferences.put("file.key", "changed");
        preferences.put("new.key", "added");
        preferences.remove("SHADOWED_KEY");

        assertEquals("from-file", preferences.get("file.key", null));
        assertNull(preferences.get("new.key", null));
        assertEquals("from-env", preferences.get("SHADOWED_KEY", null));
    }

    @Test
    void userRootIsNotSupported() {
        // Only the system root is provided, so asking for the user root must fail.
        assertThrows(UnsupportedOperationException.class, Preferences::userRoot);
    }
}
