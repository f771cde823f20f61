/*
 * Checks Security.verifyPurchase with a fresh RSA key pair, whose public key is Base64 encoded as
 * a key string would be. Only the exact signed data, with its signature and key, passes; altered
 * data, a wrong or empty signature and an empty key give false, and the last key string must raise
 * IOException rather than return false.
 */
package app.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void verifyPurchaseAcceptsOnlyTheSignedDataUnderTheKey() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
        String data = "{\"productId\":\"xcleaner_premium_v1_trial_7d_yearly\",\"purchaseState\":0}";
        // The data is signed with SHA1withRSA, so the passing call below shows verifyPurchase
        // checks signatures of this scheme.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);

        assertTrue(Security.verifyPurchase(key, data, signature));
        // Changing the purchase state from 0 to 1 changes the signed bytes, so the same signature
        // no longer matches.
        assertFalse(Security.verifyPurchase(key, data.replace("0}", "1}"), signature));
        assertFalse(Security.verifyPurchase(key, data, "bm90IGEgc2lnbmF0dXJl"));
        // An empty signature and an empty key both return false rather than throwing.
        assertFalse(Security.verifyPurchase(key, data, ""));
        assertFalse(Security.verifyPurchase("", data, signature));
        assertThrows(IOException.class, () -> Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", data, signature));
    }
}
