/*
 * Tests CredentialManager's password and generic credentials against the in-memory jps credential
 * store. Each kind is saved, found, read and deleted. Reading an absent map and key gives an empty
 * wrapper rather than null, deleting one throws, and shutdown drops everything stored. Each test
 * uses its own map names, because the credential store is one per process and keeps entries across
 * tests until the services are stopped.
 */
package oracle.retail.xstore.cred.opss;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.PrivilegedActionException;
import java.util.List;

import oracle.retail.xstore.cred.opss.wrapper.IGenericTypeCredential;
import oracle.retail.xstore.cred.opss.wrapper.IPasswordTypeCredential;
import oracle.security.jps.service.credstore.CredentialNotFoundException;

import org.junit.jupiter.api.Test;

class CredentialManagerTest
{
	/**
	 * JUnit's default lifecycle makes a new manager for each test method, but the stored
	 * credentials live in the one process-wide store.
	 */
	private final CredentialManager _manager = new CredentialManager();

	@Test
	void passwordCredentialIsSavedReadAndDeleted() throws Exception
	{
		assertFalse(_manager.containsPasswordCredential("pwMap", "db"));
		_manager.savePasswordCredential("pwMap", "db", "scott", "tiger".toCharArray());
		assertTrue(_manager.containsPasswordCredential("pwMap", "db"));

		IPasswordTypeCredential credential = _manager.retrievePasswordCredential("pwMap", "db");
		assertEquals("scott", credential.getUsername());
		// assertArrayEquals compares contents, since PasswordCredential copies the password in and
		// out and so never hands back the caller's array.
		assertArrayEquals("tiger".toCharArray(), credential.getPassword());

		_manager.deletePasswordCredential("pwMap", "db");
		assertFalse(_manager.containsPasswordCredential("pwMap", "db"));
	}

	@Test
	void genericCredentialIsSavedReadAndDeleted() throws Exception
	{
		List<String> token = List.of("token", "42");
		assertFalse(_manager.containsGenericCredential("genMap", "api"));
		_manager.saveGenericCredential("genMap", "api", token);
		assertTrue(_manager.containsGenericCredential("genMap", "api"));

		// List equality compares element by element, so the read-back value only has to equal the
		// saved list, not be the same object.
		assertEquals(token, _manager.retrieveGenericCredential("genMap", "api").getCredential());

		_manager.deleteGenericCredential("genMap", "api");
		assertFalse(_manager.containsGenericCredential("genMap", "api"));
	}

	@Test
	void missingCredentialsReadEmptyAndCannotBeDeleted() throws Exception
	{
		// An absent map reads as a non-null wrapper whose fields are null, so callers must test
		// the fields, not the wrapper.
		IPasswordTypeCredential password = _manager.retrievePasswordCredential("noMap", "x");
		assertNotNull(password);
		assertNull(password.getUsername());
		assertNull(password.getPassword());
		IGenericTypeCredential generic = _manager.retrieveGenericCredential("noMap", "x");
		assertNotNull(generic);
		assertNull(generic.getCredential());

		// The store's CredentialNotFoundException arrives wrapped in a PrivilegedActionException,
		// so its type is checked through getException.
		PrivilegedActionException ex = assertThrows(PrivilegedActionException.class,
				() -> _manager.deletePasswordCredential("noMap", "x"));
		assertInstanceOf(CredentialNotFoundException.class, ex.getException());
		ex = assertThrows(PrivilegedActionException.class, () -> _manager.deleteGenericCredential("noMap", "x"));
		assertInstanceOf(CredentialNotFoundException.class, ex.getException());
	}

	@Test
	void shutdownDropsTheStoredCredentials() throws Exception
	{
		_manager.savePasswordCredential("shutdownMap", "db", "scott", "tiger".toCharArray());
		_manager.saveGenericCredential("shutdownMap", "api", "token");
		// After shutdown the jps services are gone, and the next lookup by a new manager starts an
		// empty store; both entries must then be absent.
		_manager.shutdown();

		CredentialManager restarted = new CredentialManager();
		assertFalse(restarted.containsPasswordCredential("shutdownMap", "db"));
		assertFalse(restarted.containsGenericCredential("shutdownMap", "api"));
	}
}
