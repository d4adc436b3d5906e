/*
 * Supplies one preferences node as the system root, reading environment, system and file values
 * and discarding writes; the user root is refused.
 */
package preferences.api;

import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

public class EnvironmentPreferencesFactory implements PreferencesFactory {

    /**
     * Built once per factory, so each systemRoot call returns this same node.
     */
    private final EnvPreferences envPreferences = new EnvPreferences();

    @Override
    public Preferences systemRoot() {
        return envPreferences;
    }

    @Override
    public Preferences userRoot() {
        throw new UnsupportedOperationException("Not supported");
    }

}
