/*
 * Checks that NoOpKeyStoreManager, used through IKeyStoreManager, does nothing. Adding returns no
 * public key, moves and deletes throw nothing, and lookups of keys, public keys and aliases return
 * null, even for the pair it was just asked to add.
 */
package oracle.retail.xstore.cred.opss;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class NoOpKeyStoreManagerTest
{
	@Test
	void nothingIsAddedOrFoundWithoutAKeyStoreService() throws Exception
	{
		IKeyStoreManager manager = new NoOpKeyStoreManager();
		char[] password = "storepass".toCharArray();

		assertNull(manager.addKeyPair("stripe", "noOpStore", password, password, "pair", "noop.example"));
		manager.moveKeyPairToNewAlias("stripe", "noOpStore", password, password, "pair", "moved");
		assertNull(manager.retrieveKey("stripe", "noOpStore", password, password, "moved"));
		assertNull(manager.retrievePublicKey("stripe", "noOpStore", password, "pair"));
		assertNull(manager.retrieveKeyAliasesInKeyStore("stripe", "noOpStore", password));
		manager.deleteKeyPair("stripe", "noOpStore", password, "pair");
	}
}
