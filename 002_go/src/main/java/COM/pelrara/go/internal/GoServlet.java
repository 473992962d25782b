package COM.pelrara.go.internal;

import javax.servlet.http.HttpServlet;

/**
 * Servlets that are designed to plug into the Lotus Go Webserver 
 * should extend this class.
 */

public class GoServlet extends HttpServlet
{

    /**
     * Null until setGwapiHandle is called. Every server call below checks it first and throws
     * GwapiException with code 25 when it is missing.
     */
    protected GwapiHandle api;

    public GoServlet()
    {
	super();
    }

    public GwapiHandle getGwapiHandle()
    {
	return api;
    }

    /**
     * The handle can be replaced at any time, and setting null makes every server call below
     * throw.
     */
    public void setGwapiHandle(GwapiHandle g)
    {
	api = g;
    }

    /*****************************************************************************
     * Additional methods available to go servlets to communicate with the server
     *****************************************************************************/

    /**
     * Gets file information.
     * @param fileName         Name of file.
     * @exception              GwapiException is thrown if the call fails or the API handle is missing.
     * @return                 A string representing the file's attributes.
     */
    public String getFileAttributes(String fileName) throws GwapiException
    {
	// The same code 25 and message are used by every method here when the handle is missing.
	if (api == null)
	    throw new GwapiException(Gwapi.HTTPD_MISSING_HANDLE, "Missing webserver API handle");
	return api.attributes(fileName);
    }

    /**
     * Checks if the user has been authenticated.
     * @exception       GwapiException is thrown if the call fails or the API handle is missing.
     * @return          True if the user is authenticated, false otherwise.
     */
    public boolean isAuthenticated() throws GwapiException
    {
	if (api == null)
	    throw new GwapiException(Gwapi.HTTPD_MISSING_HANDLE, "Missing webserver API handle");
	// Failures of the server call itself reach the caller as GwapiException, not as a false
	// result.
	return api.authenticate();
    }

    /**
     * Sends a file to the user.
     * @param fileName  Name of the file to send.
     * @exception       GwapiException is thrown if the send fails or the API handle is missing.
     */
    public void sendFile(String fileName) throws GwapiException
    {
	if (api == null)
	    throw new GwapiException(Gwapi.HTTPD_MISSING_HANDLE, "Missing webserver API handle");
	api.file(fileName);
    }

    /**
     * Executes a cgi program.
     * @param fileName  Name of the file to execute.
     * @exception       GwapiException is thrown if the cgi fails or the API handle is missing.
     */
    public void sendCgi(String fileName) throws GwapiException
    {
	if (api == null)
	    throw new GwapiException(Gwapi.HTTPD_MISSING_HANDLE, "Missing webserver API handle");
	api.exec(fileName);
    }

    /**
     * Returns the url which would produce a given filename.
     * @param fileName  Name of the file.
     * @exception       GwapiException is thrown if the call fails or the API handle is missing.
     * @return          A string representing the url for fileName.
     */
    public String fileToUrl(String fileName) throws GwapiException
    {
	if (api == null)
	    throw new GwapiException(Gwapi.HTTPD_MISSING_HANDLE, "Missing webserver API handle");
        // Maps a file name back to the URL that would produce it, the reverse of the server's
        // URL-to-file translation.
	return api.reverse_translate(fileName);
    }

}
