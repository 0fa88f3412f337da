/*
 * Reads, checks, deletes and writes OPSS credentials in a CredentialStore, with each store call
 * wrapped in AccessController.doPrivileged so it runs with this class's own permissions rather
 * than its callers'. A checked exception from the store reaches the caller as the cause of a
 * PrivilegedActionException, while unchecked ones such as ClassCastException pass through
 * unwrapped. Retrieved credentials have their values set on wrapper objects, so callers get the
 * wrapper interfaces rather than the store's credential types. The store is injected once and no
 * other state is shared, so the calls need no particular order.
 */
package oracle.retail.xstore.cred.opss;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import oracle.retail.xstore.cred.opss.wrapper.GenericCredentialImpl;
import oracle.retail.xstore.cred.opss.wrapper.IGenericTypeCredential;
import oracle.retail.xstore.cred.opss.wrapper.IPasswordTypeCredential;
import oracle.retail.xstore.cred.opss.wrapper.PasswordCredentialImpl;
import oracle.security.jps.service.credstore.CredStoreException;
import oracle.security.jps.service.credstore.CredentialExpiredException;
import oracle.security.jps.service.credstore.CredentialFactory;
import oracle.security.jps.service.credstore.CredentialInvalidException;
import oracle.security.jps.service.credstore.CredentialNotFoundException;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.GenericCredential;
import oracle.security.jps.service.credstore.PasswordCredential;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class CredentialManagementUtility
{
	private static final Logger LOG = LogManager.getLogger(CredentialManagementUtility.class);
	/**
	 * Set once by the constructor and never checked for null, so a null store only fails at the
	 * first operation, with a NullPointerException thrown out of run.
	 */
	private final CredentialStore _store;

	public CredentialManagementUtility(CredentialStore argStore)
	{
		_store = argStore;
	}

	/**
	 * The store's containsCredential takes no credential type, so this method and
	 * containsPasswordCredential give the same answer for a given map and key pair; only the debug
	 * message differs.
	 */
	protected Boolean containsGenericCredential(final String argMapName, final String argKeyName)
			throws PrivilegedActionException
	{
		// A store failure inside run, such as CredStoreException, surfaces as a
		// PrivilegedActionException and skips the debug log below.
		Boolean containsCreds = AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>()
		{
			public Boolean run() throws CredStoreException, AccessControlException
			{
				return _store.containsCredential(argMapName, argKeyName);
			}
		});
		if (containsCreds)
		{
			LOG.debug("Generic Credential exists");
		}
		else
		{
			LOG.debug("Generic Credential does not exist");
		}
		return containsCreds;
	}

	protected Boolean containsPasswordCredential(final String argMapName, final String argKeyName)
			throws PrivilegedActionException
	{
		Boolean containsCreds = AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>()
		{
			public Boolean run() throws CredStoreException, AccessControlException
			{
				return _store.containsCredential(argMapName, argKeyName);
			}
		});
		if (containsCreds)
		{
			LOG.debug("Password Credential exists");
		}
		else
		{
			LOG.debug("Password Credential does not exist");
		}
		return containsCreds;
	}

	/**
	 * Deleting a missing entry lets CredentialNotFoundException out of run, where doPrivileged
	 * wraps it, so a delete-if-present needs a contains check first.
	 */
	protected void deleteGenericCredential(final String argMapName, final String argKeyName)
			throws PrivilegedActionException
	{
		AccessController.doPrivileged(new PrivilegedExceptionAction<Void>()
		{
			public Void run() throws CredentialNotFoundException, CredStoreException, AccessControlException
			{
				_store.deleteCredential(argMapName, argKeyName);
				return null;
			}
		});
		LOG.debug("Generic Credential Deleted");
	}

	protected void deletePasswordCredential(final String argMapName, final String argKeyName)
			throws PrivilegedActionException
	{
		AccessController.doPrivileged(new PrivilegedExceptionAction<Void>()
		{
			public Void run() throws CredentialNotFoundException, CredStoreException, AccessControlException
			{
				_store.deleteCredential(argMapName, argKeyName);
				return null;
			}
		});
		LOG.debug("Password Credential Deleted");
	}

	/**
	 * Returns a wrapper even when nothing is stored: if the store gives back null, the wrapper is
	 * returned without setCredential being called, so callers must inspect its contents to detect
	 * absence.
	 */
	protected IGenericTypeCredential retrieveGenericCredential(final String argMapName, final String argKeyName)
			throws PrivilegedActionException
	{
		final GenericCredentialImpl creds = new GenericCredentialImpl();
		GenericCredential gc = AccessController.doPrivileged(new PrivilegedExceptionAction<GenericCredential>()
		{
			public GenericCredential run() throws CredentialExpiredException, CredStoreException, AccessControlException
			{
				// If the entry under this key is not a GenericCredential, this cast throws
				// ClassCastException, which doPrivileged passes through without wrapping.
				return (GenericCredential) _store.getCredential(argMapName, argKeyName);
			}
		});
		if (gc != null)
		{
			creds.setCredential(gc.getCredential());
		}
		LOG.debug("Generic Credential Retrieved");
		return creds;
	}

	/**
	 * Returns a PasswordCredentialImpl even when nothing is stored; the username and password are
	 * only set when the store gives back an entry.
	 */
	protected IPasswordTypeCredential retrievePasswordCredential(final String argMapName, final String argKeyName)
			throws PrivilegedActionException
	{
		final PasswordCredentialImpl creds = new PasswordCredentialImpl();
		PasswordCredential pc = AccessController.doPrivileged(new PrivilegedExceptionAction<PasswordCredential>()
		{
			public PasswordCredential run()
					throws CredentialExpiredException, CredStoreException, AccessControlException
			{
				// An entry of another credential type under this key fails this cast with an
				// unwrapped ClassCastException.
				return (PasswordCredential) _store.getCredential(argMapName, argKeyName);
			}
		});
		if (pc != null)
		{
			creds.setPassword(pc.getPassword());
			creds.setUsername(pc.getName());
		}
		LOG.debug("Password Credential Retrieved");
		return creds;
	}

	/**
	 * The credential is written through resetCredential under the map and key names, and
	 * argCredential is converted by CredentialFactory inside the privileged block, so a
	 * CredentialInvalidException from the factory also arrives wrapped in
	 * PrivilegedActionException.
	 */
	protected void saveGenericCredential(final String argMapName, final String argKeyName, final Object argCredential)
			throws PrivilegedActionException
	{
		AccessController.doPrivileged(new PrivilegedExceptionAction<Void>()
		{
			public Void run() throws CredentialInvalidException, CredStoreException
			{
				final GenericCredential gc = CredentialFactory.newGenericCredential(argCredential);
				_store.resetCredential(argMapName, argKeyName, gc);
				return null;
			}
		});
		LOG.debug("Generic Credential Saved");
	}

	/**
	 * The password array is passed straight to CredentialFactory, and this method neither copies
	 * nor clears it, so the caller keeps charge of its contents.
	 */
	protected void savePasswordCredential(final String argMapName, final String argKeyName, final String argUsername,
			final char[] argPassword) throws PrivilegedActionException
	{
		AccessController.doPrivileged(new PrivilegedExceptionAction<Void>()
		{
			public Void run() throws CredentialInvalidException, CredStoreException
			{
				final PasswordCredential pc = CredentialFactory.newPasswordCredential(argUsername, argPassword);
				_store.resetCredential(argMapName, argKeyName, pc);
				return null;
			}
		});
		LOG.debug("Password Credential Saved");
	}
}
