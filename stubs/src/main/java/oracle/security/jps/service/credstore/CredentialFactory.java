package oracle.security.jps.service.credstore;

/**
 * Stand-in for the jps API: makes the credentials that a CredentialStore keeps.
 */
public final class CredentialFactory
{
	private CredentialFactory()
	{
	}

	public static PasswordCredential newPasswordCredential(String argName, char[] argPassword)
	{
		return new PasswordCredential(argName, argPassword);
	}

	public static GenericCredential newGenericCredential(Object argCredential)
	{
		return new GenericCredential(argCredential);
	}
}
