package COM.pelrara.go.internal;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.PrintStream;
import java.io.StreamCorruptedException;
import java.io.StringReader;
import java.util.Enumeration;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is used to abstract out the details of invoking a servlet's
 * methods.
 */
public class InternalServletInvoker {

    /**
     * @exclude
     */
    public static final int UNINITIALIZED = 0;

    /**
     * @exclude
     */
    public static final int READY = 1;

    /**
     * @exclude
     */
    public static final int WAITING_TO_DIE = 2;

    /**
     * @exclude
     */
    public static final int DEAD = 3;

    /**
     * @exclude
     */
    public static final int ERROR = 4;

    /**
     * @exclude
     */
    public static final String INTERNAL_ERROR_MESSAGE = "Internal Error";

    /**
     * @exclude
     */
    protected boolean isThreaded = false;

    /**
     * @exclude
     */
    protected String name;

    /**
     * For a ".class" name, load() replaces this field with the name minus the suffix, so later
     * messages and toString() show the stripped name.
     */
    private String classname;

    private Servlet servlet;

    private ServletConfig config;

    // INTERNAL CONSTRUCTORS *****************************************************

    /**
     * Constructs a servlet invoker. Unless the GO_LOAD_AT_STARTUP init
     * parameter is "YES", the servlet will not be instantiated until it is
     * first executed or the InternalServletInvoker.load() method is called.
     *
     * @param classname the base class of the servlet object
     * @param config    the servlet configuration variables
     * @param name the name of this servlet
     * @exclude
     */
    public InternalServletInvoker(String classname, ServletConfig config, String name) {
        this.classname = classname;
        this.config = config;
        this.name = name;

	// A null config means no load at startup. executeServlet also loads lazily only when config is
	// non-null, so such an invoker stays UNINITIALIZED and every phase returns 500.
	if(this.config != null){
	     String loadAtStartUp = this.config.getInitParameter("GO_LOAD_AT_STARTUP");
	     // The comparison ignores case, so "yes" and "Yes" also load at startup.
	     if(loadAtStartUp != null && loadAtStartUp.toUpperCase().equals("YES"))
			load();
	}
    }

    /**
     * The current state of this servlet.
     */
    private int state = UNINITIALIZED;

    /**
     * Loads the servlet into memory Sets the state to READY if the servlet
     * was initialized correctly. All servlets must implement
     * javax.servlet.Servlet.
     * @exclude
     */
    public void load() {
        try {
            Object obj = null;
            // The extension is taken from the last dot. "a.b.Foo" yields ".Foo", which falls to
            // the plain Class.forName branch with the full name. "Foo.class" loads class "Foo",
            // and a name ending in ".ser" is opened as a file and deserialized.
            int dotPosition = classname.lastIndexOf(".");
            if(dotPosition != -1){
              String extension = classname.substring(dotPosition);
              if(extension.toUpperCase().equals(".SER")){
                  // if file name extension is .ser - unmarshall the object
                      FileInputStream fistream = new FileInputStream(classname);
                      try {
                          ObjectInputStream ostream = new ObjectInputStream(fistream);
                          obj = ostream.readObject();
                      } finally {
                          fistream.close();
                      }
              }
              else if (extension.toUpperCase().equals(".CLASS")){
                  classname = classname.substring(0,dotPosition);
                  Class servletClass = Class.forName(classname);
                  obj = servletClass.newInstance();
               }
               else {
                  Class servletClass = Class.forName(classname);
                  obj = servletClass.newInstance();
               }
            }
            else{
                // return an instance of this servlet
                Class servletClass = Class.forName(classname);
                obj = servletClass.newInstance();
            }

            // An object that is not a Servlet raises ClassCastException, which the Throwable
            // handler turns into ERROR.
            if(obj instanceof Servlet){
                this.servlet = (Servlet)obj;

                //put it into the servlet table
                ServletManager.getServletTable().put(this.name, servlet);

                //init the servlet
                servlet.init(config);

                System.out.println(" ");
                System.out.println("Loaded servlet: " + name);

                // READY is set only after init returns normally. Any exception on the way leaves
                // ERROR, and executeServlet never retries a load from ERROR.
                this.state = READY;
                printInfo(this.toString(), System.out);
            }
		    else
			    throw new ClassCastException("Cannot convert Class " + this.classname + " to java.lang.Servlet");
        }
        catch (FileNotFoundException e) {
            this.state = ERROR;
            System.err.println("Error occurred while loading Servlet (" + name + ")");
            System.err.println("File " + classname + " was not found");
            printInfo(this.toString(), System.err);
            e.printStackTrace(System.err);
        }
        catch (IllegalArgumentException e) {
            // Class is not valid for class loader
            //
            this.state = ERROR;
            System.err.println("Error loading Servlet (" + name + "): " + classname + " is not a valid classname");
            printInfo(this.toString(), System.err);
            e.printStackTrace(System.err);
        }
        catch (ClassNotFoundException e) {
            this.state = ERROR;
            System.err.println("Error occurred while loading Servlet (" + name + ")");
            System.err.println("Class " + classname + " was not found: check the CLASSPATH");
            printInfo(this.toString(), System.err);
            e.printStackTrace(System.err);
        }
        catch (IllegalAccessException e) {
            this.state = ERROR;
            System.err.println("Error occurred while loading Servlet (" + name + ")");
            System.err.println("Could not create an instance of class: " + classname);
            printInfo(this.toString(), System.err);
            e.printStackTrace(System.err);
        }
        catch (java.lang.InstantiationException e) {
            // This is probably being thrown because either the class or default constructor is abstract
            this.state = ERROR;
            System.err.println("Error occurred while loading Servlet (" + name + ")");
            System.err.println("Could not create an instance of class: " + classname);
            printInfo(this.toString(), System.err);
            e.printStackTrace(System.err);
        }
        catch (java.io.OptionalDataException e) {
            this.state = ERROR;
            System.err.println("Error occurred while loading Servlet (" + name + ")");
            System.err.println("Could not create an instance of class: " + classname);
            printInfo(this.toString(), System.err);
            e.printStackTrace(System.err);
        }
        catch (java.io.StreamCorruptedException e){
            this.state = ERROR;
            System.err.println("Error occurred while loading Servlet (" + name + ")");
            System.err.println("The serialization file is corrupt");
            printInfo(this.toString(), System.err);
            e.printStackTrace(System.err);
        }
        catch(java.io.IOException e){
            this.state = ERROR;
            System.err.println("Error occurred while loading Servlet (" + name + ")");
            System.err.println("I/O error while loading class: " + this.classname);
            printInfo(this.toString(), System.err);
            e.printStackTrace(System.err);
        }
        catch (javax.servlet.ServletException e) {
            this.state = ERROR;
            System.err.println("Error occurred while initializing Servlet (" + name + ")");
            printInfo(this.toString(), System.err);
            e.printStackTrace(System.err);
        }
        catch (Throwable t) {
            this.state = ERROR;
            System.err.println("Error occurred while initializing Servlet (" + name + ")");
            printInfo(this.toString(), System.err);
            t.printStackTrace(System.err);
        }
    }

    /**
     * Basic destructor for a servlet. Ensures that the servlet is no longer usable.
     * @exclude
     */
    public void destroy() {
        // servlet.destroy() is called only from READY, so a second destroy() or a destroy() after
        // a failed load does not call it. If servlet.destroy() throws, the state stays
        // WAITING_TO_DIE.
        if (this.state == READY) {
            this.state = WAITING_TO_DIE;
            servlet.destroy();
        }
        this.state = DEAD;
    }

    // SSI ******************************************************************

    /**
     * Invokes the Server Side Include phase of the servlet lifecycle. Returns
     * an error if the servlet is in the ERROR state.
     * @exclude
     */
    public int invokeSSI() throws ServletException, IOException {
      try {
		    if (this.state == ERROR) {
			    Gwapi.set("HTTP_REASON", INTERNAL_ERROR_MESSAGE);
			    return HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		    }
		    return executeServlet("SSI");
      }
      catch (GwapiException e) {
          e.printStackTrace();
          // Here a failure to set the reason surfaces as a ServletException, whereas
          // executeServlet only prints it and still returns 500.
          throw new javax.servlet.ServletException("Set HTTP_REASON for SSI failed");
      }

    }

    /**
     * Executes the instance Init phase (serverInit) of the servlet life cycle.
     * @exclude
     */
    public int serverInit() throws ServletException, IOException {
        return executeServlet("ServerInit");
    }


    /**
     * Executes the pre-exit phase (preExit) of the servlet life cycle.
     * @exclude
     */
    public int preExit() throws ServletException, IOException {
        return executeServlet("PreExit");
    }

    /**
     * Executes the exit phase (serverTerm) of the servlet life cycle.
     * @exclude
     */
    public int serverTerm() throws ServletException, IOException {
        return executeServlet("ServerTerm");
    }

    // INTERNAL AUTHENTICATION *************************************************

    /**
     * Executes the authentication phase of the servlet lifecycle.
     * @exclude
     */
    public int authentication() throws ServletException, IOException {
        return executeServlet("Authentication");
    }

    // INTERNAL NAME TRANS ******************************************************

    /**
     * Executes the name translation phase of the servlet life cycle.
     * @exclude
     */
    public int nameTrans() throws ServletException, IOException {
        return executeServlet("NameTrans");
    }

    // INTERNAL AUTHORIZATION ***************************************************

    /**
     * Executes the authorization phase of the servlet life cycle.
     * @exclude
     */
    public int authorization() throws ServletException, IOException {
        return executeServlet("Authorization");
    }

    // INTERNAL OBJECT TYPE ***************************************************

    /**
     * Executes the object type phase of the servlet life cycle.
     * @exclude
     */
    public int objectType() throws ServletException, IOException {
        return executeServlet("ObjectType");
    }

    // INTERNAL SERVICE *********************************************************

    /**
     * Executes the service phase of the servlet life cycle.
     * @exclude
     */
    public int service() throws ServletException, IOException {
        return executeServlet("ServerInit");
    }

    // INTERNAL PICS (DB LOOKUP) *********************************************

    /**
     * Executes the PICS database lookup phase of the servlet life cycle.
     * @exclude
     */
    public int picsDBLookup() throws ServletException, IOException {
        return executeServlet("PicsDBLookup");
    }

    // INTERNAL DATA FILTER *****************************************************

    /**
     * Executes the data filter phase of the servlet life cycle.
     * @exclude
     */
    public int dataFilter() throws ServletException, IOException {
        return executeServlet("DataFilter");
    }

    // INTERNAL LOG ************************************************************

    /**
     * Executes the log phase of the servlet life cycle.
     * @exclude
     */
    public int log() throws ServletException, IOException {
        return executeServlet("Log");
    }

    // INTERNAL ERROR ***************************************************

    /**
     * Executes the error phase of the servlet life cycle.
     * @exclude
     */
    public int error() throws ServletException, IOException {
        return executeServlet("Error");
    }
    // INTERNAL POST EXIT *********************************************************

    /**
     * Executes the post exit phase of the servlet life cycle.
     * @exclude
     */
    public int postExit() throws ServletException, IOException {
        return executeServlet("PostExit");
    }

    // =============================================================
    // Internal methods
    // =============================================================

    private int executeServlet(String func) throws ServletException, IOException {
        GwapiHandle g;
        // ERROR is terminal: the call answers 500 with the "Internal Error" reason, and a failure
        // to set that reason is printed and ignored.
        if(this.state == ERROR) {
            try {
               Gwapi.set("HTTP_REASON", INTERNAL_ERROR_MESSAGE);
            }
            catch (GwapiException e) {
                e.printStackTrace();
            }
            return HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        }
        // Lazy load on the first phase call. A failed load falls through to the 500 path below.
        if ((state == UNINITIALIZED) && (this.config != null)) load();
        if (state == READY) {

	       g = null;

	       // Unthreaded mode runs the servlet on the calling thread. Threaded mode runs it on a
	       // new thread while the calling thread calls g.run().
	       if (!isThreaded) g = new UnThreadedGwapiHandle();
	       else
	            g = new GwapiHandle();

	       InternalHttpServletRequest request = null;
	       InternalHttpServletResponse response = null;

           if (this.servlet instanceof Servlet) {
                request = new InternalHttpServletRequest(g);
                response = new InternalHttpServletResponse(g);

                // A GoServlet gets the same handle the request and response wrap.
                if (this.servlet instanceof GoServlet) {
                   ((GoServlet)this.servlet).setGwapiHandle(g);
                }
                request.getInputStream(); // get input stream
           }
           else {
                System.err.println(name + " is not a valid servlet");
                this.state = ERROR;
           }

           InternalServletThread func_thread = new InternalServletThread(this.name, this.servlet, request, response, g);

           if (!isThreaded) {
                func_thread.run();
           }
           else {
                Thread execute = new Thread(func_thread);
                execute.start();
                g.run();
           }

           // Closed on the calling thread once func_thread.run() or g.run() has returned.
           request.close();
           response.close();

           // sendError stores its status in returnCode, which becomes this phase's result.
           return g.returnCode; // return the set status code
        }
        // Any state other than READY after the load attempt gets 500. That covers UNINITIALIZED
        // with no config, WAITING_TO_DIE and DEAD.
        try {
            Gwapi.set("HTTP_REASON", INTERNAL_ERROR_MESSAGE);
        }
        catch (GwapiException e) {
            e.printStackTrace();
        }
        return HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
    }

    /**
     * Returns the name of the servlet
     */
    public String getName() { return name; }

    /**
     * Returns the invoked servlet
     */
     public Servlet getServlet() { return this.servlet; }

    /**
     * Returns servlet information for debugging and logging
     */
    public String toString() {
        String info = "-----Servlet Information-----\n";
        info += "Servlet Name: " + this.name.toString() + "\n";
        info += "Servlet Base Class: " + this.classname.toString() + "\n";
        info += "Servlet State: ";
        switch (this.state) {
            case UNINITIALIZED:
                info += "UNITIALIZED";
                break;
            case READY:
                info += "READY";
                break;
            case WAITING_TO_DIE:
                info += "WAITING_TO_DIE";
                break;
            case DEAD:
                info += "DEAD";
                break;
            case ERROR:
                info += "ERROR";
                break;
            default:
        }
        info += "\n";
        if(this.config != null) {
	    // Each init parameter is listed on its own line, prefixed with the servlet name.
	    Enumeration e = this.config.getInitParameterNames();
	    if(e.hasMoreElements()) {
	        info += "Servlet configuration parameters:\n";
		    while(e.hasMoreElements()) {
		        String parameterName = e.nextElement().toString();
		        info += name + " parameter: " + parameterName + " = " + this.config.getInitParameter(parameterName) + "\n";
            }
        }
		else {
            info += "Servlet configuration parameters: <none>\n";
		}
	}
	else {
	    info += "Servlet Configuration Object is null\n";
	}
        // Included only once an instance exists, so a servlet that failed before instantiation
        // shows no line here.
        if (this.servlet != null) info += "Servlet Info [Servlet.toString()]: " + this.servlet.toString() + "\n";
        return info;
    }

    /**
     * Writes the string to the designated stream with newline characters
     * at appropriate places.  This code assumes that the string has already
     * been formatted.  In the creation of the string, only the newline (\n)
     * character should be used.
     * @exclude
     *
     * @param infoString the string to send to stream.
     * @param stream     PrintStream where the info should be written
     */
    public void printInfo (String infoString, PrintStream stream) {
        // Reading line by line sends each line through println, so the output uses the platform
        // line separator. Only "\n" line breaks are expected in infoString.
        BufferedReader br = new BufferedReader (new StringReader (infoString));
        String s = null;
        // StringReader throws IOException only after it is closed, and this one never is, so the
        // catch only satisfies the checked signature.
        try {
            s = br.readLine ();
            while (s != null) {
                stream.println (s);
                s = br.readLine ();
            }
        } catch (IOException e) {
            // ignored
        }
    }
}
