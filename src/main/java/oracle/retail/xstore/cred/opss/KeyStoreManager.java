package oracle.retail.xstore.cred.opss;

import java.security.Key;
import java.security.PrivilegedActionException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Map;

import oracle.security.jps.JpsException;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.keystore.KeyStoreService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <b>KeyStoreManager<b>
 * 
 * Class to manage operations dealing with Key Store functionality on the OPSS
 * keystore service
 * 
 */
public class KeyStoreManager implements IKeyStoreManager
{
    // log4j
    private static final Logger LOG = LogManager.getLogger(KeyStoreManager.class);

    private KeyStoreManagementUtility _kmu;

    /**
     * Looks up the OPSS keystore service; fails with a runtime exception if it
     * is not available.
     */
    public KeyStoreManager()
    {
        super();

        try
        {
            KeyStoreService store = (KeyStoreService) JpsServiceLocator.getServiceLocator().lookup(
                KeyStoreService.class);
            // Every operation below delegates to this utility, so a manager exists only when the
            // OPSS keystore service lookup succeeded.
            _kmu = new KeyStoreManagementUtility(store);
        }
        catch (JpsException ex)
        {
            LOG.fatal("Keystore could not be initialized", ex);
            // Failure is rethrown unchecked so construction never yields a manager with a null
            // utility; the original JpsException is only logged, not chained.
            throw new RuntimeException("Key Store Service could not be initialized");
        }
    }

    /**
     * This method adds a new key pair into the specified keystore in the OPSS
     * keystore. A new pair of keys should be generated first and then added in
     * a new location in the keystore service
     * 
     * @param argStripeName
     *            name of the stripe
     * @param argKeyStoreName
     *            name of the keystore
     * @param argKeyStorePassword
     *            password of the keystore
     * @param argKeyPassword
     *            password for the key
     * @param argAlias
     *            alias for key pair
     * @param argDomainName
     *            domain name for the key pair
     * 
     * @return the public key of the added pair
     */
    @Override
    public PublicKey addKeyPair(String argStripeName, String argKeyStoreName,
        char[] argKeyStorePassword, char[] argKeyPassword, String argAlias, String argDomainName)
        throws PrivilegedActionException
    {
        // Returns the public half so a caller can publish or store it without the private key.
        return _kmu.addKeyPair(argStripeName, argKeyStoreName, argKeyStorePassword, argKeyPassword,
            argAlias, argDomainName);
    }

    /**
     * This method deletes a certificate of corresponding argument alias present
     * in keystore in OPSS Service
     * 
     * @param argStripeName
     *            name of the stripe
     * @param argKeystoreName
     *            name of the keystore
     * @param argPassword
     *            password of the keystore
     * @param argAlias
     *            alias for certificate
     * 
     */
    @Override
    public void deleteCertificate(String argStripeName, String argKeystoreName, char[] argPassword,
        String argAlias) throws PrivilegedActionException
    {
        _kmu.deleteCertificate(argStripeName, argKeystoreName, argPassword, argAlias);
    }

    /**
     * This method deletes a Key Pair using the alias name
     * 
     * @param argStripeName
     *            name of the stripe
     * @param argKeyStoreName
     *            name of the keystore
     * @param argKeyStorePassword
     *            password of the keystore
     * @param argAlias
     *            alias corresponding to key pair to be deleted
     */
    @Override
    public void deleteKeyPair(String argStripeName, String argKeyStoreName,
        char[] argKeyStorePassword, String argAlias) throws PrivilegedActionException
    {
        // Removes the whole key entry under the alias, private key and certificate chain together.
        _kmu.deleteKeyEntry(argStripeName, argKeyStoreName, argKeyStorePassword, argAlias);
    }

    /**
     * Moves a Key Pair from a current alias to a new alias in KeyStoreService
     * 
     * 
     * @param argStripeName
     *            name of current stripe
     * @param argKeyStoreName
     *            name of the keystore
     * @param argKeyStorePassword
     *            password of the keystore
     * @param argKeyPassword
     *            password for the key
     * @param argCurrentAlias
     *            current alias that exists in keystore
     * @param argNewAlias
     *            alias the key pair is moved to
     */
    @Override
    public void moveKeyPairToNewAlias(String argStripeName, String argKeyStoreName,
        char[] argKeyStorePassword, char[] argKeyPassword, String argCurrentAlias,
        String argNewAlias) throws PrivilegedActionException
    {
        // The key password is needed because the private key must be read out before it can be
        // stored under the new alias.
        _kmu.moveKeyPairToNewAlias(argStripeName, argKeyStoreName, argKeyStorePassword,
            argKeyPassword, argCurrentAlias, argNewAlias);
    }

    /**
     * This method retrieves a Key object corresponding to a particular alias
     * from the keystore in the corresponding wallet
     * 
     * 
     * @param argStripeName
     *            name of current stripe
     * @param argKeyStoreName
     *            keystorename for which key is to be retrieved
     * @param argKeyStorePassword
     *            password to be used to access the keystore
     * @param argKeyPassword
     *            password for the key object
     * @param argAlias
     *            name of alias
     * 
     */
    @Override
    public Key retrieveKey(String argStripeName, String argKeyStoreName,
        char[] argKeyStorePassword, char[] argKeyPassword, String argAlias)
        throws PrivilegedActionException
    {
        return _kmu
            .retrieveKey(argStripeName, argKeyStoreName, argKeyStorePassword, argKeyPassword,
                argAlias);
    }

    /** This method retrieves Map of Alias and Date Objects for a keystore **/
    @Override
    public Map<String, Date> retrieveKeyAliasesInKeyStore(String argStripeName, String argKeyStoreName,
        char[] argKeyStorePassword) throws PrivilegedActionException
    {
        // Each alias maps to a date for that key; callers can compare the dates to pick the newest
        // entry.
        return _kmu.retrieveKeyAliasesInKeyStore(argStripeName, argKeyStoreName, argKeyStorePassword);
    }

    /**
     * This method retrieves a PublicKey corresponding to a particular alias
     * from the keystore in the corresponding wallet
     * 
     * @param argStripeName
     *            name of current stripe
     * @param argKeyStoreName
     *            keystorename for which public key is to be retrieved
     * @param argKeyStorePassword
     *            password to be used to access the keystore
     * @param argAlias
     *            name of alias
     * 
     */
    @Override
    public PublicKey retrievePublicKey(String argStripeName, String argKeyStoreName,
        char[] argKeyStorePassword, String argAlias) throws PrivilegedActionException
    {
        // Only the certificate stored under the alias is read; no key password is needed, and a
        // missing certificate makes this call fail on the null result.
        return _kmu.retrieveCertificate(argStripeName, argKeyStoreName, argKeyStorePassword,
            argAlias).getPublicKey();
    }

    /**
     * This method stores a certificate into the keystore
     * 
     * @param argStripeName
     *            name of current stripe
     * @param argKeyStoreName
     *            keystore name to be used to store key
     * @param argKeyStorePassword
     *            password to be used to access the keystore
     * @param argAlias
     *            name of alias
     * @param argCert
     *            certificate to be saved
     */
    @Override
    public void saveCertificate(String argStripeName, String argKeyStoreName,
        char[] argKeyStorePassword, String argAlias, Certificate argCert)
        throws PrivilegedActionException
    {
        _kmu.saveCertificate(argStripeName, argKeyStoreName, argKeyStorePassword, argAlias, argCert);
    }

}
