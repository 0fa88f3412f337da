/*
 * Carries a user name and password set by callers. setPassword keeps the caller's array, and
 * getPassword returns that same array, so clearPassword also overwrites any array a caller holds.
 */
package oracle.retail.xstore.cred.opss.wrapper;

import java.util.Arrays;

public class PasswordCredentialImpl implements IPasswordTypeCredential
{


    private String _username;
    private char[] _password;

    public PasswordCredentialImpl()
    {
        super();
    }

    /** Overwrites the password characters in memory. */
    @Override
    public void clearPassword()
    {
        if (_password != null)
        {
            // Each character becomes '0', and the array keeps its length.
            Arrays.fill(_password, '0');
        }
    }

    @Override
    public char[] getPassword()
    {
        return _password;
    }

    @Override
    public String getUsername()
    {
        return _username;
    }

    public void setPassword(char[] argPassword)
    {
        _password = argPassword;
    }

    public void setUsername(String argUsername)
    {
        _username = argUsername;
    }

}
