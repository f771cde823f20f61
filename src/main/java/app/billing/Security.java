package app.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * The app's own check of a purchase: the signed purchase data must carry a SHA1withRSA signature
 * made with the key whose base64 X.509 form is given.
 */
public class Security {

    /**
     * False when any input is empty or the signature does not match. A key that cannot be read
     * throws IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException | InvalidKeySpecException e) {
            throw new IOException("Invalid key: " + e);
        }
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        try {
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes());
            return verifier.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException | InvalidKeyException | SignatureException e) {
            return false;
        }
    }
}
