package oracle.security.jps.service.keystore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the jps API: keeps PKCS12 keystores in memory by stripe and keystore name, for as
 * long as the process's jps services run. getKeyStore hands back the same KeyStore object each
 * time, so entries set or deleted on it stay.
 */
public class KeyStoreService
{
	private static final Logger LOG = LogManager.getLogger(KeyStoreService.class);
	private final Map<String, Stored> _keyStores = new ConcurrentHashMap<>();

	/**
	 * A keystore and the password it was created with; null means no password.
	 */
	private static final class Stored
	{
		private final KeyStore _keyStore;
		private final char[] _password;

		private Stored(KeyStore argKeyStore, char[] argPassword)
		{
			_keyStore = argKeyStore;
			_password = argPassword;
		}
	}

	public synchronized void createKeyStore(String argStripeName, String argKeyStoreName,
			KeyStore.ProtectionParameter argPassword, KeyStoreProperties argProperties) throws KeyStoreServiceException
	{
		String name = argStripeName + "/" + argKeyStoreName;
		if (_keyStores.containsKey(name))
		{
			throw new KeyStoreServiceException("Keystore " + name + " exists already");
		}
		try
		{
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(null, null);
			char[] password = passwordOf(argPassword);
			_keyStores.put(name, new Stored(keyStore, password == null ? null : password.clone()));
			LOG.debug("Keystore {} created", name);
		}
		catch (GeneralSecurityException | IOException ex)
		{
			throw new KeyStoreServiceException("Keystore " + name + " could not be created", ex);
		}
	}

	public KeyStore getKeyStore(String argStripeName, String argKeyStoreName, KeyStore.ProtectionParameter argPassword)
			throws KeyStoreServiceException
	{
		String name = argStripeName + "/" + argKeyStoreName;
		Stored stored = _keyStores.get(name);
		if (stored == null)
		{
			throw new KeyStoreServiceException("No keystore " + name);
		}
		if (!Arrays.equals(stored._password, passwordOf(argPassword)))
		{
			throw new KeyStoreServiceException("Wrong password for keystore " + name);
		}
		return stored._keyStore;
	}

	private static char[] passwordOf(KeyStore.ProtectionParameter argPassword)
	{
		return argPassword == null ? null : ((KeyStore.PasswordProtection) argPassword).getPassword();
	}
}
