package oracle.retail.xstore.cred.opss;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import oracle.retail.xstore.util.KeyStoreUtility;
import oracle.security.jps.service.keystore.KeyStoreProperties;
import oracle.security.jps.service.keystore.KeyStoreService;
import oracle.security.jps.service.keystore.KeyStoreServiceException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wraps an OPSS KeyStoreService. Several operations create a missing keystore on demand with
 * permission-based, non-HSM protection.
 */
public final class KeyStoreManagementUtility
{
	private static final Logger LOG = LogManager.getLogger(KeyStoreManagementUtility.class);
	private final KeyStoreService _store;
	private final KeyStoreUtility _ksu = new KeyStoreUtility();

	public KeyStoreManagementUtility(KeyStoreService argStore)
	{
		_store = argStore;
	}

	/**
	 * This method is used to generate a new Keypair and store the same in a keystore. The keystore is created if it
	 * does not exist yet.
	 * 
	 * @param argStripeName -> Also known as domain in opss world.
	 * @param argKeyStoreName -> name of the keystore, this is used to retrieve the keystore from the specified stripe
	 * @param argKeyStorePassword -> password for that keystore
	 * @param argKeyPassword -> password for the alias in the keystore
	 * @param argAlias -> the alias that needs to be used while saving to the keystore.
	 * @param argDomainName -> the domain name used for the key pair.
	 * @return the public key that is generated as part of the key pair that is generated and saved. The private key
	 *         stays in the keystore.
	 */
	protected PublicKey addKeyPair(final String argStripeName, final String argKeyStoreName,
			final char[] argKeyStorePassword, final char[] argKeyPassword, final String argAlias,
			final String argDomainName) throws PrivilegedActionException
	{
		return AccessController.doPrivileged(new PrivilegedExceptionAction<PublicKey>()
		{
			public PublicKey run()
					throws KeyStoreServiceException, AccessControlException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException
			{
				// A null keystore password is passed through as a null protection parameter rather
				// than wrapping a null array.
				KeyStore.ProtectionParameter pwd = null;

				if (argKeyStorePassword != null)
				{
					pwd = new KeyStore.PasswordProtection(argKeyStorePassword);
				}

				KeyStoreProperties ksp = new KeyStoreProperties();
				ksp.setHsmStored(false);
				// Properties are used only if the keystore has to be created below.
				ksp.setPermissionProtected(true);

				KeyStore ks = null;
				try
				{
					// check to see if the keystore exists
					try
					{
						// Any KeyStoreServiceException here, not only a missing keystore, leads to
						// a create attempt; a failed create then ends in the outer catch.
						ks = _store.getKeyStore(argStripeName, argKeyStoreName, pwd);
					}
					catch (KeyStoreServiceException kse)
					{
						/**
						 * getKeyStore failed so now create the keystore
						 */
						_store.createKeyStore(argStripeName, argKeyStoreName, pwd, ksp);
						ks = _store.getKeyStore(argStripeName, argKeyStoreName, pwd);
					}

					return _ksu.addKeyPair(ks, argKeyPassword, argAlias, argDomainName);
				}
				catch (Exception e)
				{
					LOG.error("Failed to create key pair for {}", argAlias);
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * Deletes the certificate with the associated alias from the associated keystore
	 * 
	 * @param argStripeName -> Also known as domain in opss world.
	 * @param argKeystoreName -> name of the keystore, this is used to retrieve the keystore from the specified stripe
	 * @param argPassword ->> password for that keystore
	 * @param argAlias -> the alias that needs to be removed from the keystore.
	 * 
	 */
	protected void deleteCertificate(final String argStripeName, final String argKeystoreName,
			final char[] argPassword, final String argAlias) throws PrivilegedActionException
	{
		AccessController.doPrivileged(new PrivilegedExceptionAction<Void>()
		{
			public Void run() throws KeyStoreServiceException, AccessControlException, KeyStoreException
			{
				// Unlike addKeyPair, a missing keystore is not created here; the service exception
				// comes back wrapped in PrivilegedActionException.
				KeyStore.ProtectionParameter pwd = new KeyStore.PasswordProtection(argPassword);
				KeyStore ks = _store.getKeyStore(argStripeName, argKeystoreName, pwd);
				ks.deleteEntry(argAlias);
				return null;
			}
		});
		LOG.debug("Certificate Deleted");
	}

	/**
	 * Deletes the private key alias from the associated keystore
	 * 
	 * @param argStripeName -> Also known as domain in opss world.
	 * @param argKeyStoreName -> name of the keystore, this is used to retrieve the keystore from the specified stripe
	 * @param argKeyStorePassword ->> password for that keystore
	 * @param argAlias -> the alias that needs to be removed from the keystore.
	 * 
	 */
	protected void deleteKeyEntry(final String argStripeName, final String argKeyStoreName,
			final char[] argKeyStorePassword, final String argAlias) throws PrivilegedActionException
	{
		// Creates the keystore if needed, then removes the alias only if present, so a missing
		// alias is logged and not treated as an error.
		AccessController.doPrivileged(new PrivilegedExceptionAction<Void>()
		{
			public Void run()
					throws KeyStoreServiceException, AccessControlException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException
			{
				KeyStore.ProtectionParameter pwd = null;

				if (argKeyStorePassword != null)
				{
					pwd = new KeyStore.PasswordProtection(argKeyStorePassword);
				}

				KeyStoreProperties ksp = new KeyStoreProperties();
				ksp.setHsmStored(false);
				ksp.setPermissionProtected(true);

				KeyStore ks = null;
				try
				{
					// check to see if the keystore exists
					try
					{
						ks = _store.getKeyStore(argStripeName, argKeyStoreName, pwd);
					}
					catch (KeyStoreServiceException kse)
					{
						/**
						 * getKeyStore failed so now create the keystore
						 */
						_store.createKeyStore(argStripeName, argKeyStoreName, pwd, ksp);
						ks = _store.getKeyStore(argStripeName, argKeyStoreName, pwd);
					}

					if (ks.containsAlias(argAlias))
					{
						ks.deleteEntry(argAlias);
						LOG.debug("Successfully deleted alias {} from the Keystore", argAlias);
					}
					else
					{
						LOG.debug("Keystore doesn't contain alias {}", argAlias);
					}

				}
				catch (Exception e)
				{
					// This message is shared by the delete, move and create paths; the wrapped
					// cause identifies the real failure.
					LOG.error("Failed to create key pair");
					throw new RuntimeException(e);
				}
				return null;
			}
		});
	}

	/**
	 * Moves the key to the new alias within a keyStore
	 * 
	 * @param argStripeName
	 * @param argKeyStoreName
	 * @param argKeyStorePassword
	 * @param argKeyPassword
	 * @param argCurrentAlias
	 * @param argNewAlias
	 */
	protected void moveKeyPairToNewAlias(final String argStripeName, final String argKeyStoreName,
			final char[] argKeyStorePassword, final char[] argKeyPassword, final String argCurrentAlias,
			final String argNewAlias) throws PrivilegedActionException
	{
		AccessController.doPrivileged(new PrivilegedExceptionAction<Void>()
		{
			public Void run()
					throws KeyStoreServiceException, AccessControlException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException
			{
				KeyStore.ProtectionParameter pwd = null;

				if (argKeyStorePassword != null)
				{
					pwd = new KeyStore.PasswordProtection(argKeyStorePassword);
				}

				KeyStoreProperties ksp = new KeyStoreProperties();
				ksp.setHsmStored(false);
				ksp.setPermissionProtected(true);

				KeyStore ks = null;
				try
				{
					// check to see if the keystore exists
					try
					{
						ks = _store.getKeyStore(argStripeName, argKeyStoreName, pwd);
					}
					catch (KeyStoreServiceException kse)
					{
						/**
						 * getKeyStore failed so now create the keystore
						 */
						_store.createKeyStore(argStripeName, argKeyStoreName, pwd, ksp);
						ks = _store.getKeyStore(argStripeName, argKeyStoreName, pwd);
					}

					// Old and new alias semantics, such as overwriting an existing target, are
					// defined by KeyStoreUtility.
					_ksu.renameKeyAlias(ks, argKeyPassword, argCurrentAlias, argNewAlias);
				}
				catch (Exception e)
				{
					LOG.error("Failed to create key pair");
					throw new RuntimeException(e);
				}
				return null;
			}
		});
	}

	protected Certificate retrieveCertificate(final String argStripeName, final String argKeystoreName,
			final char[] argPassword, final String argAlias) throws PrivilegedActionException
	{
		Certificate cert = AccessController.doPrivileged(new PrivilegedExceptionAction<Certificate>()
		{
			public Certificate run()
					throws KeyStoreServiceException, AccessControlException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException
			{
				KeyStore.ProtectionParameter pwd = new KeyStore.PasswordProtection(argPassword);
				KeyStore ks = _store.getKeyStore(argStripeName, argKeystoreName, pwd);
				// Returns null when the alias has no certificate.
				return ks.getCertificate(argAlias);
			}
		});
		LOG.debug("Certificate Retrieved");
		return cert;
	}

	/**
	 * This method is used to retrieve the Key from the keystore the keystore is identified by the stripe name and
	 * keystore name.
	 * 
	 * @param argStripeName
	 * @param argKeystoreName
	 * @param argKeyStorePassword
	 * @param argKeyPassword
	 * @param argAlias
	 * @return the private key for the alias, or null if the keystore or a private key entry is not found
	 * @throws PrivilegedActionException
	 */
	protected Key retrieveKey(final String argStripeName, final String argKeystoreName,
			final char[] argKeyStorePassword, final char[] argKeyPassword, final String argAlias)
			throws PrivilegedActionException
	{
		return AccessController.doPrivileged(new PrivilegedExceptionAction<Key>()
		{
			public Key run()
					throws KeyStoreServiceException, AccessControlException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException
			{
				// No null guard here: a null password builds a PasswordProtection holding null.
				KeyStore.ProtectionParameter pwd = new KeyStore.PasswordProtection(argKeyStorePassword);

				LOG.debug("getting key store for stripe {} and keystore name {} ", argStripeName, argKeystoreName);

				KeyStore ks = _store.getKeyStore(argStripeName, argKeystoreName, pwd);

				if (ks == null)
				{
					LOG.error("Cannot retrieve key store for stripe {} and keystore name {}, returning null",
							argStripeName, argKeystoreName);
					return null;
				}

				LOG.debug("checking if alias {} is for privatekey ", argAlias);

				// Secret-key and certificate entries under the alias yield null, not an exception.
				if (ks.entryInstanceOf(argAlias, KeyStore.PrivateKeyEntry.class))
				{
					LOG.debug(" Returning the privatekey for {}", argAlias);
					return ks.getKey(argAlias, argKeyPassword);
				}

				LOG.error("Private key not found for alias {}, returning null", argAlias);
				return null;
			}
		});
	}

	protected Map<String, Date> retrieveKeyAliasesInKeyStore(final String argStripeName, final String argKeystoreName,
			final char[] argPassword) throws PrivilegedActionException
	{
		Map<String, Date> aliases = AccessController.doPrivileged(new PrivilegedExceptionAction<Map<String, Date>>()
		{
			public Map<String, Date> run()
					throws KeyStoreServiceException, AccessControlException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException
			{
				KeyStore.ProtectionParameter pwd = new KeyStore.PasswordProtection(argPassword);

				try
				{
					Enumeration<String> myAliases;
					Map<String, Date> keyAliases = new HashMap<>();
					KeyStore ks;

					try
					{
						// A keystore that cannot be loaded gives an empty map rather than an
						// error.
						ks = _store.getKeyStore(argStripeName, argKeystoreName, pwd);
					}
					catch (KeyStoreServiceException ex)
					{
						LOG.warn("Keystore {} doesn't exist for stripe {}", argKeystoreName, argStripeName);
						return keyAliases;
					}

					myAliases = ks.aliases();

					while (myAliases.hasMoreElements())
					{
						String alias = myAliases.nextElement();

						// Only key entries are listed; trusted-certificate entries are skipped.
						// The value is the creation date reported by KeyStoreUtility.
						if (ks.isKeyEntry(alias))
							keyAliases.put(alias, _ksu.getKeyPairCreatedDate(ks, alias));
					}

					return keyAliases;
				}
				catch (KeyStoreException e)
				{
					LOG.error("Failed to retrieve key aliases");
					throw new RuntimeException(e);
				}
			}
		});
		LOG.debug("Certificate Retrieved");
		return aliases;
	}

	/**
	 * This method is used to save a Certificate into the keystore. The keystore is created if it cannot be loaded.
	 * 
	 * @param argStripeName -> domain where the keystore will be stored, should have privilege to create the keystore.
	 * @param argKeyStoreName -> this is the name of the keystore where the cert would be saved.
	 * @param argKeyStorePassword -> password for the keystore.
	 * @param argAlias -> alias that will be used to save it in the keystore
	 * @param argCertificate -> the certificate to be saved.
	 */
	protected void saveCertificate(final String argStripeName, final String argKeyStoreName,
			final char[] argKeyStorePassword, final String argAlias, final Certificate argCertificate)
			throws PrivilegedActionException
	{
		AccessController.doPrivileged(new PrivilegedExceptionAction<Void>()
		{
			public Void run()
					throws KeyStoreServiceException, AccessControlException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException
			{
				// The fallback creates the keystore when loading fails and then retries the save
				// once; a second failure escapes wrapped in PrivilegedActionException.
				KeyStore.ProtectionParameter pwd = new KeyStore.PasswordProtection(argKeyStorePassword);
				try
				{
					KeyStore ks = _store.getKeyStore(argStripeName, argKeyStoreName, pwd);
					// An existing entry under the same alias is replaced.
					ks.setCertificateEntry(argAlias, argCertificate);
				}
				catch (KeyStoreServiceException e)
				{
					LOG.warn("Failed to save Certificate");
					// the keystore could not be loaded, so create it and save the cert there.
					KeyStoreProperties ksp = new KeyStoreProperties();
					ksp.setHsmStored(false);
					ksp.setPermissionProtected(true);
					_store.createKeyStore(argStripeName, argKeyStoreName, pwd, ksp);
					KeyStore ks = _store.getKeyStore(argStripeName, argKeyStoreName, pwd);
					ks.setCertificateEntry(argAlias, argCertificate);
				}
				return null;
			}
		});
		LOG.debug("Certificate Saved");
	}
}
