package oracle.security.jps.service.credstore;

/**
 * Stand-in for the jps API: the stored credential has expired.
 */
public class CredentialExpiredException extends CredStoreException
{
	private static final long serialVersionUID = 1L;

	public CredentialExpiredException(String argMessage)
	{
		super(argMessage);
	}
}
