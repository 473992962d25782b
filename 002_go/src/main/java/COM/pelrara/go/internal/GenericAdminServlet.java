package COM.pelrara.go.internal;

import javax.servlet.GenericServlet;

/**
 * GenericAdminServlet is a class that all administration servlets
 * should be derived from. 
 */
public abstract class GenericAdminServlet
    extends GenericServlet
    implements AdminServlet
{
    /**
     * Null until setServletManager is called, so subclasses cannot use it before registration.
     */
    protected ServletManager manager;

	/**
	 * Tells the AdminServlet which ServletManager it is registered with.
	 */
    public void setServletManager(ServletManager sm) {
        manager = sm;
    }
}
