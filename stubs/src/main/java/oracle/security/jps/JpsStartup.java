package oracle.security.jps;

import oracle.security.jps.service.JpsServiceLocator;

/**
 * Stand-in for the jps API: stopping drops this process's in-memory services, so a later lookup
 * starts new, empty ones.
 */
public class JpsStartup
{
	public void stop() throws JpsException
	{
		JpsServiceLocator.getServiceLocator().stopServices();
	}
}
