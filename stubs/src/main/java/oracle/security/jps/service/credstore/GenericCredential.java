package oracle.security.jps.service.credstore;

/**
 * Stand-in for the jps API: any object kept as a credential.
 */
public class GenericCredential implements Credential
{
	private final Object _credential;

	GenericCredential(Object argCredential)
	{
		_credential = argCredential;
	}

	public Object getCredential()
	{
		return _credential;
	}
}
