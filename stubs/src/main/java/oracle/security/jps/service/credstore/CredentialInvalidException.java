package oracle.security.jps.service.credstore;

/**
 * Stand-in for the jps API: the credential is not valid for the store.
 */
public class CredentialInvalidException extends CredStoreException
{
	private static final long serialVersionUID = 1L;

	public CredentialInvalidException(String argMessage)
	{
		super(argMessage);
	}
}
