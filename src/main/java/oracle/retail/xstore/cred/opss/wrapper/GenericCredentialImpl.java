/*
 * Holds one credential object of any type; setCredential stores it and getCredential returns that
 * same object, which stays null until set.
 */
package oracle.retail.xstore.cred.opss.wrapper;

public class GenericCredentialImpl implements IGenericTypeCredential
{


    private Object _credential;

    @Override
    public Object getCredential()
    {
        return _credential;
    }


    /**
     * sets the credential object for generic storage
     */
    public void setCredential(Object argCredential)
    {
        _credential = argCredential;

    }
}
