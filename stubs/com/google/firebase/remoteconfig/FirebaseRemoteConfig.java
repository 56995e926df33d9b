// Stand-in for Firebase Remote Config: no server here, so it answers from values held in memory,
// "" for a key it has none for (what the service answers before any fetch).
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /** Only a test's own call puts values in. */
    public void setValue(String key, String value) {
        values.put(key, value);
    }
}
