package oracle.security.jps.service.credstore;

/**
 * Stand-in for the jps API: the checked exception of the credential store.
 */
public class CredStoreException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CredStoreException(String argMessage)
	{
		super(argMessage);
	}
}
