package oracle.security.jps.service.credstore;

/**
 * Stand-in for the jps API: no credential is stored under the map name and key.
 */
public class CredentialNotFoundException extends CredStoreException
{
	private static final long serialVersionUID = 1L;

	public CredentialNotFoundException(String argMessage)
	{
		super(argMessage);
	}
}
