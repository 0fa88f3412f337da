package oracle.security.jps;

/**
 * Stand-in for the jps API: the checked exception of the jps services.
 */
public class JpsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public JpsException(String argMessage)
	{
		super(argMessage);
	}
}
