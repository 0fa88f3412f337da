package oracle.retail.xstore.cred.opss;

import java.security.PrivilegedActionException;

import oracle.retail.xstore.cred.opss.wrapper.IGenericTypeCredential;
import oracle.retail.xstore.cred.opss.wrapper.IPasswordTypeCredential;
import oracle.security.jps.JpsException;
import oracle.security.jps.JpsStartup;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.credstore.CredentialStore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Looks up the CredentialStore once at construction and delegates every operation to
 * CredentialManagementUtility.
 */
public class CredentialManager implements ICredentialManager
{
	private static final Logger LOG = LogManager.getLogger(CredentialManager.class);
	protected CredentialManagementUtility _cmu;

	public CredentialManager()
	{
		try
		{
			// Construction fails fast: if OPSS is not configured, the JpsException is logged and
			// rethrown unchecked, so no instance exists without a store.
			CredentialStore store = (CredentialStore) JpsServiceLocator.getServiceLocator().lookup(CredentialStore.class);
			_cmu = new CredentialManagementUtility(store);
		}
		catch (JpsException ex)
		{
			LOG.fatal("Credential Store could not be initialized", ex);
			// The original JpsException is only in the log; the thrown exception does not carry it
			// as a cause.
			throw new RuntimeException("Credential Store could not be initialized");
		}
	}

	/**
	 * Determines if OPSS has a generic credential stored at the arguments location
	 * 
	 * @param argMapName OPSS Folder where the credential would have been stored.
	 * @param argKeyName OPSS Key reference to the credential
	 * @return True if the Credential exists. False if it does not.
	 * @throws PrivilegedActionException
	 */
	public Boolean containsGenericCredential(String argMapName, String argKeyName) throws PrivilegedActionException
	{
		return _cmu.containsGenericCredential(argMapName, argKeyName);
	}

	/**
	 * Determines if a Password Credential exists within the OPSS credential store
	 * 
	 * @param argMapName OPSS folder where the Password Credential would have been stored
	 * @param argKeyName OPSS Key reference name for the credential
	 * @return True if the credential exists. False if it does not.
	 * @throws PrivilegedActionException
	 */
	public Boolean containsPasswordCredential(String argMapName, String argKeyName) throws PrivilegedActionException
	{
		return _cmu.containsPasswordCredential(argMapName, argKeyName);
	}

	/**
	 * Deletes the stored generic credential
	 * 
	 * @param argMapName OPSS Folder name where the credential was stored
	 * @param argKeyName OPSS Key reference name for the credential.
	 * @throws PrivilegedActionException
	 */
	public void deleteGenericCredential(String argMapName, String argKeyName) throws PrivilegedActionException
	{
		_cmu.deleteGenericCredential(argMapName, argKeyName);
	}

	/**
	 * Deletes the stored Password Credential
	 * 
	 * @param argMapName OPSS folder where the credential was stored
	 * @param argKeyName OPSS Key reference name for this credential
	 * @throws PrivilegedActionException
	 */
	public void deletePasswordCredential(String argMapName, String argKeyName) throws PrivilegedActionException
	{
		_cmu.deletePasswordCredential(argMapName, argKeyName);
	}

	/**
	 * Retrieves the generic credential from within the OPSS credential store
	 * 
	 * @param argMapName OPSS folder where the credential was stored
	 * @param argKeyName OPSS Key reference name for the credential
	 * @return 'IGenericTypeCredential' The Generic credential
	 * @throws PrivilegedActionException
	 */
	public IGenericTypeCredential retrieveGenericCredential(String argMapName, String argKeyName)
			throws PrivilegedActionException
	{
		return _cmu.retrieveGenericCredential(argMapName, argKeyName);
	}

	/**
	 * Retrieves the Password Credential from the OPSS credential store
	 * 
	 * @param argMapName OPSS folder where the credential was stored
	 * @param argKeyName OPSS Key reference name for the credential
	 * @return 'IPasswordTypeCredential' the password credential
	 * @throws PrivilegedActionException
	 */
	public IPasswordTypeCredential retrievePasswordCredential(String argMapName, String argKeyName)
			throws PrivilegedActionException
	{
		return _cmu.retrievePasswordCredential(argMapName, argKeyName);
	}

	/**
	 * Securely stores the generic credential within OPSS
	 * 
	 * @param argMapName OPSS folder reference name for where to store the generic credential
	 * @param argKeyName OPSS Key reference name for the credential
	 * @param argCredential 'Object' The 'Credential' to be stored
	 * @throws PrivilegedActionException
	 */
	public void saveGenericCredential(String argMapName, String argKeyName, Object argCredential)
			throws PrivilegedActionException
	{
		_cmu.saveGenericCredential(argMapName, argKeyName, argCredential);
	}

	/**
	 * Securely stores the password credential within OPSS
	 * 
	 * @param argMapName OPSS folder reference where the credential will be stored
	 * @param argKeyName OPSS key reference name for the credential
	 * @param argUsername Username for the string for the credential
	 * @param argPassword Password stored as a char[] for the credential
	 * @throws PrivilegedActionException
	 */
	public void savePasswordCredential(String argMapName, String argKeyName, String argUsername, char[] argPassword)
			throws PrivilegedActionException
	{
		_cmu.savePasswordCredential(argMapName, argKeyName, argUsername, argPassword);
	}

	/**
	 * Shuts down OPSS
	 */
	public void shutdown()
	{
		try
		{
			// Stops JPS through a fresh JpsStartup instance; the looked-up store is not used again
			// after this.
			new JpsStartup().stop();
		}
		catch (JpsException ex)
		{
			LOG.warn("OPSS could not be shutdown", ex);
		}
	}
}
