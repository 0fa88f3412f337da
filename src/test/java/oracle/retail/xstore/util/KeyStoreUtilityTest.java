/*
 * Checks that a key pair made by KeyStoreUtility survives a round trip through Base64 of its
 * encoded keys, and that text which is not Base64 is refused with IllegalArgumentException.
 */
package oracle.retail.xstore.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.KeyPair;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class KeyStoreUtilityTest
{
    private final KeyStoreUtility _utility = new KeyStoreUtility();

    @Test
    void serializedKeyPairIsRebuiltAndBadBase64IsRefused() throws Exception
    {
        KeyPair pair = _utility.generateKeyPair("RSA", 2048);
        // getEncoded gives the standard encoded form of each key, X.509 for the public key and
        // PKCS#8 for the private key, which is what deserializeKeyPair is handed.
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());

        KeyPair rebuilt = _utility.deserializeKeyPair(publicKey, privateKey);
        assertEquals(pair.getPublic(), rebuilt.getPublic());
        assertEquals(pair.getPrivate(), rebuilt.getPrivate());

        // The private key text is valid here, so the exception can only come from the public key's
        // text.
        assertThrows(IllegalArgumentException.class, () -> _utility.deserializeKeyPair("not base64!", privateKey));
    }
}
