package oracle.retail.xstore.cred.opss;

import java.security.Key;
import java.security.PrivilegedActionException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Map;

/**
 * <b>NoOpKeyStoreManager<b>
 * 
 * Non-op Class to manage operations dealing with Key Store functionality on the
 * OPSS keystore service
 * 
 */
public class NoOpKeyStoreManager implements IKeyStoreManager
{

    public NoOpKeyStoreManager()
    {
        super();

    }

    /** Does nothing; always returns null. */
    @Override
    public PublicKey addKeyPair(String argStripeName, String argKeyStoreName,
        char[] argKeyStorePassword, char[] argKeyPassword, String argAlias, String argDomainName)
        throws PrivilegedActionException
    {
        // Callers must handle a null public key when this manager is in use.
        return null;
    }

    /**
     * Deletion silently succeeds; nothing is checked or removed.
     */
    @Override
    public void deleteCertificate(String argStripeName, String argKeystoreName, char[] argPassword,
        String argAlias) throws PrivilegedActionException
    {
        // No-op for the Class Definition
    }

    @Override
    public void deleteKeyPair(String argStripeName, String argKeyStoreName,
        char[] argKeyStorePassword, String argAlias) throws PrivilegedActionException
    {
        // No-op for this Class Definition
    }

    /**
     * No entry is moved, so later lookups under the new alias still find nothing.
     */
    @Override
    public void moveKeyPairToNewAlias(String argStripeName, String argKeyStoreName,
        char[] argKeyStorePassword, char[] argKeyPassword, String argCurrentAlias,
        String argNewAlias) throws PrivilegedActionException
    {
        // No-op for this class Definition
    }

    /** Does nothing; always returns null. */
    @Override
    public Key retrieveKey(String argStripeName, String argKeyStoreName,
        char[] argKeyStorePassword, char[] argKeyPassword, String argAlias)
        throws PrivilegedActionException
    {
        // A null key means callers cannot tell "no such alias" from "no keystore".
        return null;
    }

    /** Does nothing; always returns null. */
    @Override
    public Map<String, Date> retrieveKeyAliasesInKeyStore(String argStripeName, String argKeyStoreName,
        char[] argKeyStorePassword) throws PrivilegedActionException
    {
        // Null rather than an empty map, so callers must null-check before iterating.
        return null;
    }

    /** Does nothing; always returns null. */
    @Override
    public PublicKey retrievePublicKey(String argStripeName, String argKeyStoreName,
        char[] argKeyStorePassword, String argAlias) throws PrivilegedActionException
    {
        // Null here also covers the case where a real keystore would hold a certificate.
        return null;
    }

    /**
     * The certificate is discarded; a later retrievePublicKey still returns null.
     */
    @Override
    public void saveCertificate(String argStripeName, String argKeyStoreName,
        char[] argKeyStorePassword, String argAlias, Certificate argCert)
        throws PrivilegedActionException
    {
        // No-op for this Class
    }

}
