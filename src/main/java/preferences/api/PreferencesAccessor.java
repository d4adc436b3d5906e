/*
 * Returns the system root from whichever preferences factory the platform has configured.
 */
package preferences.api;

import java.util.prefs.Preferences;

public interface PreferencesAccessor {

    static Preferences preferences() {
        return Preferences.systemRoot();
    }
}
