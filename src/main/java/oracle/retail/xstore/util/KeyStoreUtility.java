package oracle.retail.xstore.util;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class KeyStoreUtility
{
    // log4j
    private static final Logger LOG = LogManager.getLogger(KeyStoreUtility.class);


    /**
     * Generates a new 2048 bit RSA key pair, stores it in the given keystore
     * under the alias, with a self-signed certificate for the domain name, and
     * returns its public key. The private key stays in the keystore.
     */
    public PublicKey addKeyPair(KeyStore argKeyStore, char[] argKeyPassword, String argAlias,
        String argDomainName) throws GeneralSecurityException, IOException, OperatorCreationException
    {
        KeyPair keyPair;
        LOG.debug("before begin generate pair for {}", argAlias);

        // Fixed RSA at 2048 bits regardless of the keystore or domain name.
        keyPair = generateKeyPair("RSA", 2048);

        LOG.debug("generattion of key pair successful for {} ", argAlias);

        // Self-signed certificate of the pair, valid from now for a year
        X500Name name = new X500Name("CN=" + argDomainName);
        Calendar validity = Calendar.getInstance();
        Date notBefore = validity.getTime();
        validity.add(Calendar.YEAR, 1);
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name,
            BigInteger.valueOf(notBefore.getTime()), notBefore, validity.getTime(), name,
            keyPair.getPublic());
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate());
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(builder.build(signer));

        argKeyStore.setKeyEntry(argAlias, keyPair.getPrivate(), argKeyPassword, new Certificate[] { cert });
        return keyPair.getPublic();

    }

    public KeyPair deserializeKeyPair(String argEncPubKey, String argEncPriKey)
        throws NoSuchAlgorithmException, InvalidKeySpecException
    {

        // decode the public key
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // The public key must be Base64 of X.509 SubjectPublicKeyInfo bytes; bad Base64 throws
        // IllegalArgumentException, not InvalidKeySpecException.
        byte[] bytes = Base64.getDecoder().decode(argEncPubKey);

        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(bytes);
        PublicKey pubKey = keyFactory.generatePublic(pubKeySpec);

        bytes = Base64.getDecoder().decode(argEncPriKey);

        // The private key must be Base64 of PKCS#8 bytes and RSA, since the same RSA factory is
        // used.
        PKCS8EncodedKeySpec priKeySpec = new PKCS8EncodedKeySpec(bytes);
        PrivateKey privateKey = keyFactory.generatePrivate(priKeySpec);

        // The two halves are not checked to match each other.
        return new KeyPair(pubKey, privateKey);
    }

    /**
     * Generates a new {@link KeyPair} based on {@code algorithm} and {@code
     * size}.
     */
    public KeyPair generateKeyPair(String algorithm, int size) throws NoSuchAlgorithmException
    {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algorithm);
        // An unsupported size for the algorithm throws InvalidParameterException at this point.
        keyGen.initialize(size);

        return keyGen.generateKeyPair();
    }

    public Date getKeyPairCreatedDate(KeyStore ks, String alias) throws KeyStoreException
    {
        Date createdDate;
        try
        {
            // Keystore supports get created date, so get from Keystore object
            createdDate = ks.getCreationDate(alias);
        }
        catch (Exception ex)
        {
            // Any failure falls back, including a null alias or an uninitialised keystore.
            LOG.debug("Keystore is not able to provide created date for the alias {}, looking into the certificate", alias);
            // Keystore doesn't support, Look for the certificate for the alias
            // and get notbefore date, if any cert present or just send back
            // current time
            Certificate cert = ks.getCertificate(alias);
            // Only X.509 certificates have a not-before date; otherwise the current time stands
            // in, so the age reads as zero.
            if (cert != null && cert.getType().equals("X.509") && (cert instanceof X509Certificate))
            {
                X509Certificate x509Cert = (X509Certificate) cert;
                createdDate = x509Cert.getNotBefore();
            }
            else
            {
                
                LOG.info("Certificate represented by the alias {} is not a X.509 Certificate, so returning curent date", alias);
                createdDate = new Date();
            }
        }
        
        return createdDate;
    }

    public void renameKeyAlias(KeyStore argKeyStore, char[] argKeyPassword, String argCurrentAlias,
        String argNewAlias)
        throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException
    {
        LOG.debug("checking if current alias {} is for privatekey ", argCurrentAlias);
        // Only private key entries are moved; any other entry type, or a missing alias, leaves the
        // keystore untouched without error.
        if (argKeyStore.entryInstanceOf(argCurrentAlias, KeyStore.PrivateKeyEntry.class))
        {
            LOG.debug(" Returning the privatekey for {}", argCurrentAlias);
            // Uses the same password to read the key and to store it under the new alias.
            Key privateKey = argKeyStore.getKey(argCurrentAlias, argKeyPassword);
            Certificate[] chain = argKeyStore.getCertificateChain(argCurrentAlias);

            // check if new alias is also present
            if(argKeyStore.containsAlias(argNewAlias))
            {
                // If present make sure we delete the entry under the new alias
                argKeyStore.deleteEntry(argNewAlias);
                // An existing entry under the new alias is overwritten; if both aliases name the
                // same entry, the entry is deleted here and then rewritten.
                LOG.debug("Successfully deleted alias {} from the Keystore, "
                            + "so the key entry associated with the {} can take the {} alias.",argNewAlias, argCurrentAlias, argNewAlias);
            }
            boolean isSameEntry = !argKeyStore.containsAlias(argCurrentAlias);

            // Set the current key using new alias
            argKeyStore.setKeyEntry(argNewAlias, privateKey, argKeyPassword, chain);

            // Runs after the new entry is written, so a failure leaves the key under both aliases
            // rather than neither; skipped when both aliases name the just-written entry.
            if (!isSameEntry)
            {
                argKeyStore.deleteEntry(argCurrentAlias);
            }
            LOG.debug("Successfully moved the key entry from {} to {} alias in keystore ",
                argCurrentAlias, argNewAlias);
        }

        
    }

}
