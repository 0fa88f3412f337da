package oracle.security.jps.service.keystore;

/**
 * Stand-in for the jps API: how a new keystore is to be kept. The in-memory KeyStoreService keeps
 * every keystore in memory alike, so it records these and reads neither.
 */
public class KeyStoreProperties
{
	private boolean _hsmStored;
	private boolean _permissionProtected;

	public void setHsmStored(boolean argHsmStored)
	{
		_hsmStored = argHsmStored;
	}

	public void setPermissionProtected(boolean argPermissionProtected)
	{
		_permissionProtected = argPermissionProtected;
	}
}
