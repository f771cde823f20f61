// Stand-in for Firebase Remote Config (not served): serves the values of its defaults file, and
// fetch-and-activate completes successfully without a server.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.valtevex.xweeper.libs.TyperProvider;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Ignores the settings and returns nothing, where the real method applies them and returns a
     * Task.
     */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Reads {@code <defaultsMap><entry><key>..</key><value>..</value></entry></defaultsMap>}.
     */
    public void setDefaultsAsync(int xmlRes) {
        try (XmlResourceParser parser = TyperProvider.ContextHolder.getGlobalContext().getResources().getXml(xmlRes)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    values.put(key, parser.getText().trim());
                }
            }
        } catch (Exception e) {
            Log.e("RemoteConfig", "defaults " + xmlRes + " could not be read", e);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        // Succeeds with true without any fetch; the real call gives true only if fetched values
        // were activated.
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
