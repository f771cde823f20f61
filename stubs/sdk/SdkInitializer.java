// Stand-in for an SDK initialiser that is not served; nothing in the project shows what it sets up,
// so it does nothing.
package sdk;

import android.content.Context;

public class SdkInitializer {

    public static void init(Context context) {
    }
}
