package oracle.security.jps.service.keystore;

/**
 * Stand-in for the jps API: the checked exception of the keystore service.
 */
public class KeyStoreServiceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public KeyStoreServiceException(String argMessage)
	{
		super(argMessage);
	}

	public KeyStoreServiceException(String argMessage, Throwable argCause)
	{
		super(argMessage, argCause);
	}
}
