package oracle.security.jps.service.credstore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the jps API: keeps credentials in memory by map name and key, for as long as the
 * process's jps services run.
 */
public class CredentialStore
{
	private static final Logger LOG = LogManager.getLogger(CredentialStore.class);
	private final Map<String, Map<String, Credential>> _maps = new ConcurrentHashMap<>();

	public boolean containsCredential(String argMapName, String argKeyName) throws CredStoreException
	{
		return getCredential(argMapName, argKeyName) != null;
	}

	/**
	 * @return the credential, or null where nothing is stored
	 */
	public Credential getCredential(String argMapName, String argKeyName) throws CredStoreException
	{
		Map<String, Credential> map = _maps.get(argMapName);
		return map == null ? null : map.get(argKeyName);
	}

	/**
	 * Stores the credential, replacing any under the same map name and key.
	 */
	public void resetCredential(String argMapName, String argKeyName, Credential argCredential)
			throws CredStoreException
	{
		_maps.computeIfAbsent(argMapName, argName -> new ConcurrentHashMap<>()).put(argKeyName, argCredential);
		LOG.debug("Credential {} stored in map {}", argKeyName, argMapName);
	}

	public void deleteCredential(String argMapName, String argKeyName) throws CredStoreException
	{
		Map<String, Credential> map = _maps.get(argMapName);
		if (map == null || map.remove(argKeyName) == null)
		{
			throw new CredentialNotFoundException("No credential " + argKeyName + " in map " + argMapName);
		}
	}
}
