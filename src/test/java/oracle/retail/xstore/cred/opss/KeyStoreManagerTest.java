/*
 * Tests KeyStoreManager against the in-memory jps keystore service. Key pairs are added, listed
 * with their creation dates, moved to a new alias and deleted. A certificate copied from one
 * keystore into another yields the same public key but no private key. assertPair proves a pair is
 * whole by signing with the retrieved private key and verifying with the public key that
 * addKeyPair returned. Every test uses stripe "stripe" with its own keystore name, since the
 * service keeps keystores for the life of the process.
 */
package oracle.retail.xstore.cred.opss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PrivilegedActionException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.keystore.KeyStoreService;

import org.junit.jupiter.api.Test;

class KeyStoreManagerTest
{
	/**
	 * Every keystore here is opened with this password; KeyStoreService.getKeyStore refuses any
	 * other.
	 */
	private static final char[] STORE_PASSWORD = "storepass".toCharArray();
	private static final char[] KEY_PASSWORD = "keypass".toCharArray();
	private final KeyStoreManager _manager = new KeyStoreManager();

	@Test
	void addedKeyPairsAreListedAndTheirKeysMatch() throws Exception
	{
		// Taken before the adds so each alias's date can be checked to be no earlier than the
		// test's start.
		Date start = new Date();
		PublicKey first = _manager.addKeyPair("stripe", "addStore", STORE_PASSWORD, KEY_PASSWORD, "first", "first.example");
		PublicKey second = _manager.addKeyPair("stripe", "addStore", STORE_PASSWORD, KEY_PASSWORD, "second", "second.example");

		Map<String, Date> aliases = _manager.retrieveKeyAliasesInKeyStore("stripe", "addStore", STORE_PASSWORD);
		assertEquals(Set.of("first", "second"), aliases.keySet());
		assertFalse(aliases.get("first").before(start));
		assertFalse(aliases.get("second").before(start));

		assertPair(first, "addStore", "first");
		assertPair(second, "addStore", "second");
		// Two different public keys show that each call generates its own pair.
		assertFalse(first.equals(second));
	}

	@Test
	void keyPairIsMovedAndDeleted() throws Exception
	{
		PublicKey added = _manager.addKeyPair("stripe", "moveStore", STORE_PASSWORD, KEY_PASSWORD, "old", "move.example");

		// After the move only the new alias is listed, and it must still hold the pair that was
		// first added.
		_manager.moveKeyPairToNewAlias("stripe", "moveStore", STORE_PASSWORD, KEY_PASSWORD, "old", "new");
		assertEquals(Set.of("new"), _manager.retrieveKeyAliasesInKeyStore("stripe", "moveStore", STORE_PASSWORD).keySet());
		assertPair(added, "moveStore", "new");
		// a move onto the alias the pair already has keeps it
		_manager.moveKeyPairToNewAlias("stripe", "moveStore", STORE_PASSWORD, KEY_PASSWORD, "new", "new");
		assertPair(added, "moveStore", "new");

		_manager.deleteKeyPair("stripe", "moveStore", STORE_PASSWORD, "new");
		assertTrue(_manager.retrieveKeyAliasesInKeyStore("stripe", "moveStore", STORE_PASSWORD).isEmpty());
		// an alias that is not there is no error
		_manager.deleteKeyPair("stripe", "moveStore", STORE_PASSWORD, "new");
	}

	@Test
	void certificateIsSavedReadAndDeleted() throws Exception
	{
		PublicKey added = _manager.addKeyPair("stripe", "certSource", STORE_PASSWORD, KEY_PASSWORD, "pair", "cert.example");
		// The certificate is read directly from the jps keystore, giving a real certificate of an
		// existing pair to save elsewhere.
		Certificate certificate = keyStore("certSource").getCertificate("pair");

		_manager.saveCertificate("stripe", "certStore", STORE_PASSWORD, "trusted", certificate);
		assertEquals(added, _manager.retrievePublicKey("stripe", "certStore", STORE_PASSWORD, "trusted"));
		// A certificate-only entry holds no private key, so retrieveKey is expected to give null
		// for it.
		assertNull(_manager.retrieveKey("stripe", "certStore", STORE_PASSWORD, KEY_PASSWORD, "trusted"));

		_manager.deleteCertificate("stripe", "certStore", STORE_PASSWORD, "trusted");
		assertFalse(keyStore("certStore").containsAlias("trusted"));
		// Deleting from a keystore that was never created throws, yet listing its aliases gives an
		// empty map, so an empty listing does not show that a keystore exists.
		assertThrows(PrivilegedActionException.class,
				() -> _manager.deleteCertificate("stripe", "noStore", STORE_PASSWORD, "trusted"));
		assertTrue(_manager.retrieveKeyAliasesInKeyStore("stripe", "noStore", STORE_PASSWORD).isEmpty());
	}

	/**
	 * Opens a keystore through the jps service without the manager; getKeyStore throws if the
	 * keystore was never created or the password differs.
	 */
	private static KeyStore keyStore(String argKeyStoreName) throws Exception
	{
		KeyStoreService service = (KeyStoreService) JpsServiceLocator.getServiceLocator().lookup(KeyStoreService.class);
		return service.getKeyStore("stripe", argKeyStoreName, new KeyStore.PasswordProtection(STORE_PASSWORD));
	}

	/**
	 * Checks that the alias's public key is the one addKeyPair returned, then signs with the private
	 * key that retrieveKey gives for the alias and checks the signature with it.
	 */
	private void assertPair(PublicKey argPublicKey, String argKeyStoreName, String argAlias) throws Exception
	{
		assertEquals(argPublicKey, _manager.retrievePublicKey("stripe", argKeyStoreName, STORE_PASSWORD, argAlias));
		Key privateKey = _manager.retrieveKey("stripe", argKeyStoreName, STORE_PASSWORD, KEY_PASSWORD, argAlias);
		// initSign fails unless the private key is RSA, and verify succeeds only if the private
		// key matches the given public key.
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign((PrivateKey) privateKey);
		signature.update(argAlias.getBytes());
		byte[] signed = signature.sign();
		signature.initVerify(argPublicKey);
		signature.update(argAlias.getBytes());
		assertTrue(signature.verify(signed));
	}
}
