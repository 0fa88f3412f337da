package oracle.security.jps.service;

import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.keystore.KeyStoreService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the jps API: hands out this process's one in-memory credential store and one
 * in-memory keystore service, each made at its first lookup.
 */
public final class JpsServiceLocator
{
	private static final Logger LOG = LogManager.getLogger(JpsServiceLocator.class);
	private static final JpsServiceLocator _locator = new JpsServiceLocator();
	private CredentialStore _credentialStore;
	private KeyStoreService _keyStoreService;

	public static JpsServiceLocator getServiceLocator()
	{
		return _locator;
	}

	public synchronized Object lookup(Class<?> argServiceClass) throws JpsException
	{
		if (argServiceClass == CredentialStore.class)
		{
			if (_credentialStore == null)
			{
				_credentialStore = new CredentialStore();
			}
			return _credentialStore;
		}
		if (argServiceClass == KeyStoreService.class)
		{
			if (_keyStoreService == null)
			{
				_keyStoreService = new KeyStoreService();
			}
			return _keyStoreService;
		}
		throw new JpsException("No service of type " + argServiceClass);
	}

	/**
	 * Drops both services; called by JpsStartup.stop().
	 */
	public synchronized void stopServices()
	{
		_credentialStore = null;
		_keyStoreService = null;
		LOG.debug("jps services stopped");
	}
}
