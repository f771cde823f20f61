/*
 * Logs in through AuthManager's service under Robolectric and checks what that service recorded:
 * the app name it was set up with and the external id it received.
 */
package app.auth;

import static org.junit.Assert.assertEquals;

import com.onesignal.internal.OneSignalImp;
import com.valtevex.xweeper.R;

import java.util.List;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * JunkCleaner.onCreate has run AuthManager.init, which created and initialised the service.
     */
    @Test
    public void loginWithExternalIdReachesTheAppsService() {
        LoginService service = AuthManager.INSTANCE.getLoginService();
        LoginService.LoginHelper.loginWithExternalId(service, "user-42");

        // The service the manager holds is the OneSignalImp seen here, which records its setup and
        // logins for the checks below.
        OneSignalImp signIn = (OneSignalImp) service;
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), signIn.getAppName());
        // Exactly one login, paired with a null second value, shows that only the external id was
        // passed on.
        assertEquals(List.of(new Pair<String, String>("user-42", null)), signIn.getLogins());
    }
}
