package oracle.retail.xstore.cred.opss.wrapper;

/**
 * Credential holding a user name and password
 * 
 */
public interface IPasswordTypeCredential
{

    /** to clear the password from memory */
    public void clearPassword();

    /** get password of user */
    public char[] getPassword();

    /** get Username of user */
    public String getUsername();

}
