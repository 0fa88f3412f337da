package oracle.security.jps.service.credstore;

/**
 * Stand-in for the jps API: a user name and password; the password is copied in and out, so the
 * caller's arrays never share the stored one.
 */
public class PasswordCredential implements Credential
{
	private final String _name;
	private final char[] _password;

	PasswordCredential(String argName, char[] argPassword)
	{
		_name = argName;
		_password = argPassword == null ? null : argPassword.clone();
	}

	public String getName()
	{
		return _name;
	}

	public char[] getPassword()
	{
		return _password == null ? null : _password.clone();
	}
}
