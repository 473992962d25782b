package COM.pelrara.go.internal;

import javax.servlet.Servlet;

/**
 * AdminServlet is an interface that all administration servlets
 * should implement.
 * @see GenericAdminServlet
 */
public interface AdminServlet extends Servlet {

	/**
	 * Informs the AdminServlet what 
	 * ServletManager the servlet will be added to.
	 * @param sm		The ServletManager that this AdminServlet will be registered with.
	 */
	void setServletManager(ServletManager sm);
}
