/*
 * Declares the keystore operations used by the program: creating and deleting key pairs, moving a
 * pair to another alias, saving and deleting certificates, and reading keys, public keys and alias
 * lists. Each keystore is addressed by a stripe name and a keystore name and is opened with a
 * password.
 */
package oracle.retail.xstore.cred.opss;

import java.security.Key;
import java.security.PrivilegedActionException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Map;

public interface IKeyStoreManager
{
	/**
	 * Takes two passwords, one for the keystore and one for the key entry under argAlias, and
	 * returns a PublicKey.
	 */
	public PublicKey addKeyPair(String argStripeName, String argKeyStoreName, char[] argKeyStorePassword,
			char[] argKeyPassword, String argAlias, String argDomainName) throws PrivilegedActionException;

	public void deleteCertificate(String argStripeName, String argKeystoreName, char[] argPassword, String argAlias)
			throws PrivilegedActionException;

	public void deleteKeyPair(String argStripeName, String argKeyStoreName, char[] argKeyStorePassword,
			String argAlias) throws PrivilegedActionException;

	public void moveKeyPairToNewAlias(String argStripeName, String argKeyStoreName, char[] argKeyStorePassword,
			char[] argKeyPassword, String argCurrentAlias, String argNewAlias) throws PrivilegedActionException;

	public Key retrieveKey(String argStripeName, String argKeystoreName, char[] argKeyStorePassword,
			char[] argKeyPassword, String argAlias) throws PrivilegedActionException;

	/**
	 * Returns a map keyed by alias, with one Date for each alias.
	 */
	public Map<String, Date> retrieveKeyAliasesInKeyStore(String argStripeName, String argKeystoreName,
			char[] argPassword) throws PrivilegedActionException;

	public PublicKey retrievePublicKey(String argStripeName, String argKeystoreName, char[] argPassword, String argAlias)
			throws PrivilegedActionException;

	public void saveCertificate(String argStripeName, String argKeystoreName, char[] argPassword, String argAlias,
			Certificate argCertificate) throws PrivilegedActionException;

	/**
	 * The default does nothing and returns false, so an implementation that does not override it
	 * never saves an OpenSSH public key.
	 */
	default public boolean saveOpenSSHPublicKey(String argStripeName, String argKeystoreName, char[] argPassword,
			String argAlias, String argOpenSSHPubKey) throws PrivilegedActionException
	{
		return false;
	}
}
