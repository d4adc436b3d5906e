/*
 * Fetches one preferences instance before the loop and reuses it for every argument, printing
 * "(not set)" rather than null for absent keys.
 */
import preferences.api.PreferencesAccessor;

/**
 * Prints key=value for each key named on the command line, read through PreferencesAccessor.
 */
public class Example {

    public static void main(String[] args) {
        var preferences = PreferencesAccessor.preferences();
        for (var key : args) {
            System.out.println(key + "=" + preferences.get(key, "(not set)"));
        }
    }
}
