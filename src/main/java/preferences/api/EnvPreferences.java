package preferences.api;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

/**
 * Read-only root node that resolves each key from environment variables, then system properties,
 * then a properties file.
 */
class EnvPreferences extends AbstractPreferences {

    private final Properties properties = new Properties();

    EnvPreferences() {
        // A null parent with the empty name is how AbstractPreferences marks a root node.
        super(null, "");
        loadProperties();
    }

    private void loadProperties() {
        // The properties file path can be set via system property.
        String propertiesPath = System.getProperty("preferences.path");
        if (propertiesPath != null) {
            try (var is = Files.newInputStream(Paths.get(propertiesPath))) {
                properties.load(is);
                // A readable external file replaces the classpath file entirely; only on an
                // IOException is application.properties also read.
                return; // Successfully loaded from external path
            } catch (IOException e) {
                // Ignored, fall back to the classpath resource
            }
        }

        // Load from classpath as a fallback or default behavior
        try (var is = getClass().getClassLoader().getResourceAsStream("application.properties")) {
            // With no classpath resource, the file layer stays empty and lookups fall through to
            // null.
            if (is != null) {
                properties.load(is);
            }
        } catch (IOException e) {
            // Ignored, no file properties are available
        }
    }

    /**
     * Writes and removals are accepted but change nothing.
     */
    @Override
    protected void putSpi(String key, String value) {
        // environment variables are immutable
    }

    @Override
    public String getSpi(String key) {
        // Check in the following order: Environment Variables -> System Properties -> Properties File
        String envValue = System.getenv(key);
        // An environment variable shadows a system property or file entry with the same key.
        if (envValue != null) {
            return envValue;
        } else {
            String sysValue = System.getProperty(key);
            if (sysValue != null) {
                return sysValue;
            } else {
                return properties.getProperty(key);
            }
        }
    }

    @Override
    public void removeSpi(String key) {
        // environment variables are immutable
    }

    @Override
    public void removeNodeSpi() {
        // environment variables are immutable
    }

    @Override
    protected String[] keysSpi() {
        // Combine keys from environment variables, system properties, and properties file
        var allKeys = new HashSet<>(System.getenv().keySet());
        for (var key : System.getProperties().keySet()) {
            allKeys.add((String) key);
        }
        for (var key : properties.keySet()) {
            allKeys.add((String) key);
        }
        // The set drops keys found in more than one source, so each name appears once.
        return allKeys.toArray(new String[0]);
    }

    @Override
    public String[] childrenNamesSpi() {
        return new String[0];
    }

    @Override
    public AbstractPreferences childSpi(String name) {
        return null;
    }

    @Override
    public void syncSpi() throws BackingStoreException {

    }

    @Override
    public void flushSpi() throws BackingStoreException {

    }
}
