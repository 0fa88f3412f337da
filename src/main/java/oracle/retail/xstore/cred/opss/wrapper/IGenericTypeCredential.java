package oracle.retail.xstore.cred.opss.wrapper;

/**
 * Interface for other credential type, to be used with OPSS implementation
 * 
 * 
 */
public interface IGenericTypeCredential
{

    /**
     * Gets the credential object for generic storage
     */
    public Object getCredential();

}
