/*
 * Runs the credential and keystore managers once from start to end. A password credential is saved
 * in the map exampleMap under the key database, read back and printed. A key pair is then added
 * under the alias signing in the keystore exampleKeyStore of stripe exampleStripe, and each alias
 * in that keystore is printed with its date. The credential manager is shut down last.
 */
import java.security.PublicKey;
import java.util.Date;
import java.util.Map;

import oracle.retail.xstore.cred.opss.CredentialManager;
import oracle.retail.xstore.cred.opss.KeyStoreManager;
import oracle.retail.xstore.cred.opss.wrapper.IPasswordTypeCredential;

/**
 * The application's part: saves a password credential and reads it back, adds a key pair and lists
 * the keystore's aliases with their dates.
 */
public class Example
{
	public static void main(String[] argArgs) throws Exception
	{
		CredentialManager credentials = new CredentialManager();
		credentials.savePasswordCredential("exampleMap", "database", "scott", "tiger".toCharArray());
		IPasswordTypeCredential credential = credentials.retrievePasswordCredential("exampleMap", "database");
		System.out.println("credential: " + credential.getUsername() + " / " + new String(credential.getPassword()));

		KeyStoreManager keys = new KeyStoreManager();
		// Kept in a variable because the alias listing must pass the same store password that the
		// key pair was added with.
		char[] storePassword = "storepass".toCharArray();
		PublicKey publicKey = keys.addKeyPair("exampleStripe", "exampleKeyStore", storePassword,
				"keypass".toCharArray(), "signing", "example.org");
		System.out.println("added key pair: " + publicKey.getAlgorithm() + " public key");
		Map<String, Date> aliases = keys.retrieveKeyAliasesInKeyStore("exampleStripe", "exampleKeyStore", storePassword);
		aliases.forEach((argAlias, argDate) -> System.out.println("key alias: " + argAlias + " created " + argDate));

		credentials.shutdown();
	}
}
