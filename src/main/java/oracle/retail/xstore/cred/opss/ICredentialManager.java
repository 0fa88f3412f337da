/*
 * Declares the credential operations offered to the rest of the program: existence checks,
 * deletion, retrieval and saving of generic and password credentials, each addressed by a map name
 * and key name, plus shutdown.
 */
package oracle.retail.xstore.cred.opss;

import java.security.PrivilegedActionException;

import oracle.retail.xstore.cred.opss.wrapper.IGenericTypeCredential;
import oracle.retail.xstore.cred.opss.wrapper.IPasswordTypeCredential;

public interface ICredentialManager
{
	/**
	 * Each operation except shutdown declares PrivilegedActionException as its only checked
	 * failure.
	 */
	public Boolean containsGenericCredential(String argMapName, String argKeyName) throws PrivilegedActionException;

	public Boolean containsPasswordCredential(String argMapName, String argKeyName) throws PrivilegedActionException;

	public void deleteGenericCredential(String argMapName, String argKeyName) throws PrivilegedActionException;

	public void deletePasswordCredential(String argMapName, String argKeyName) throws PrivilegedActionException;

	public IGenericTypeCredential retrieveGenericCredential(String argMapName, String argKeyName)
			throws PrivilegedActionException;

	public IPasswordTypeCredential retrievePasswordCredential(String argMapName, String argKeyName)
			throws PrivilegedActionException;

	public void saveGenericCredential(String argMapName, String argKeyName, Object argCredential)
			throws PrivilegedActionException;

	/**
	 * The password is taken as a char[] rather than a String, so a caller can clear it after the
	 * call.
	 */
	public void savePasswordCredential(String argMapName, String argKeyName, String argUsername, char[] argPassword)
			throws PrivilegedActionException;

	/**
	 * Declares no checked exception, so an implementation must handle a failed stop itself.
	 */
	public void shutdown();
}
