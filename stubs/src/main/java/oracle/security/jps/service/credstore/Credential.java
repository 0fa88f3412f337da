package oracle.security.jps.service.credstore;

/**
 * Stand-in for the jps API: the common type of the credentials that a CredentialStore holds.
 */
public interface Credential
{
}
