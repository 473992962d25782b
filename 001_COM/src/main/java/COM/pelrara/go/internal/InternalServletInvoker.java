/*
 * Loads one servlet, either by class name or from a serialized .ser file, then runs it against the
 * server's gateway variables through a new GwapiHandle on each call. The state field drives
 * everything: load() moves it from UNINITIALIZED to READY or ERROR, executeServlet() answers 500
 * unless the state is READY, and destroy() ends in DEAD. Each run wraps the handle in internal
 * request and response objects and hands them to an InternalServletThread, which runs inline or on
 * a new thread depending on isThreaded. Init parameters come from the ServletConfig, overlaid by
 * tab-delimited pairs read from the HTSERVLETINITPARAMS variable.
 */
package COM.pelrara.go.internal;

import COM.pelrara.go.NLS.MsgWriter;
import COM.pelrara.go.external.IcsServletConfig;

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
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

public class InternalServletInvoker {

	/**
	 * These are the values held in the state field.
	 */
	public static final int UNINITIALIZED = 0;
	/**
	 * The numbering is not sequential, and toString() has no case for this value, so nothing is
	 * printed after the state label.
	 */
	public static final int INITIALIZING = 5;
	public static final int READY = 1;
	public static final int WAITING_TO_DIE = 2;
	public static final int DEAD = 3;
	public static final int ERROR = 4;

	public static final String INTERNAL_ERROR_MESSAGE = "Internal server error";
	
	/**
	 * When false, executeServlet() builds an UnThreadedGwapiHandle and runs the servlet on the
	 * calling thread. When true, it starts a new Thread and calls api.run() on the caller.
	 */
	protected boolean isThreaded = false;

	/**
	 * The servlet is loaded at once only when config has GO_LOAD_AT_STARTUP equal to yes, in any
	 * case. Otherwise loading waits for the first executeServlet() call, and a null config means
	 * no load is ever attempted.
	 */
	public InternalServletInvoker(String clsname, ServletConfig srvcfg,
			String name) {
		this.classname = clsname;
		this.config = srvcfg;
		this.name = name;
		if (config != null) {
			String load = config.getInitParameter("GO_LOAD_AT_STARTUP");
			if (load != null && load.toUpperCase().equals("YES")) {
				load();
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so a load() called from the constructor
	 * already sees UNINITIALIZED here.
	 */
	private int state = UNINITIALIZED;
	protected String name;

	private String classname;
	private Servlet servlet;
	private ServletConfig config;

	/**
	 * Synchronized and guarded by state, so repeated or concurrent calls load at most once. Every
	 * failure is logged with the servlet info and a stack trace and leaves state at ERROR; none is
	 * thrown to the caller.
	 */
	public synchronized void load() {
		if (state != UNINITIALIZED) {
			return;
		}
		try {
			Object srv = null;
			// The suffix from the last dot picks the loading path. For a.b.MyServlet the suffix is
			// .MyServlet, which matches neither case, so the whole name goes to Class.forName.
			int position = classname.lastIndexOf(".");
			if (position != -1) {
				String extension = classname.substring(position);
				if (extension.toUpperCase().equals(".SER")) {
					// A name ending in .ser, in any case, is opened as a file path and the servlet
					// is deserialized from it. The file is closed even if readObject fails.
					FileInputStream fis = new FileInputStream(classname);
					try {
						ObjectInputStream instr = new ObjectInputStream(fis);
						srv = instr.readObject();
					} finally {
						fis.close();
					}
				} else {
					// A file-style name is accepted: Foo.class is looked up as Foo.
					if (extension.toUpperCase().equals(".CLASS")) {
						classname = classname.substring(0, position);
					}
					srv = Class.forName(classname).newInstance();
				}
			} else {
				srv = Class.forName(classname).newInstance();
			}
			if (srv instanceof Servlet) {
				servlet = (Servlet) srv;
				//get SSI-style initial params, if any
				Gwapi gwapi = new Gwapi();
				// When this variable is set, the config is rebuilt; when it is absent, the
				// original config goes to init unchanged.
				String serverParms = gwapi.extract("HTSERVLETINITPARAMS");
				if (serverParms!=null) {
					ServletContext srvContext = config.getServletContext();
					Hashtable addlInitParms = getSsiInitTable(serverParms);
					//add servlet bound parameters not already set by the SSI params
					Enumeration e = config.getInitParameterNames();
					while (e.hasMoreElements()) {
						String key = (String) e.nextElement();
						if (addlInitParms.get(key)==null)
							addlInitParms.put(key, config.getInitParameter(key));
					}
					config = new IcsServletConfig(srvContext, addlInitParms);
				}
				// The servlet is registered before init() runs, so the entry exists even when init
				// throws and state becomes ERROR.
				ServletManager.getServletTable().put(name, servlet);
				servlet.init(config);
				System.out.println(" ");
				System.out.println("Loaded servlet: " + name);
				state = READY;
				printInfo(toString(), System.out);
			} else {
				throw new ClassCastException("Cannot convert Class "
						+ classname + " to java.lang.Servlet");
			}
		} catch (FileNotFoundException e) {
			state = ERROR;
			MsgWriter.printMessage("Internal.SERVLET_LOADING_ERROR", name);
			MsgWriter.printMessage("Internal.FILE_NOT_FOUND", classname);
			printInfo(toString(), System.out);
			e.printStackTrace(System.out);
		} catch (IllegalArgumentException e) {
			state = ERROR;
			MsgWriter.printMessage("Internal.SERVLET_LOADING_ERROR_INVALID",
					name, classname);
			printInfo(toString(), System.out);
			e.printStackTrace(System.out);
		} catch (ClassNotFoundException e) {
			state = ERROR;
			MsgWriter.printMessage("Internal.SERVLET_LOADING_ERROR", name);
			MsgWriter.printMessage("Internal.SERVLET_CLASS_NOT_FOUND");
			printInfo(toString(), System.out);
			e.printStackTrace(System.out);
		} catch (IllegalAccessException e) {
			state = ERROR;
			MsgWriter.printMessage("Internal.SERVLET_LOADING_ERROR", name);
			MsgWriter.printMessage("Internal.BAD_INSTANCE", classname);
			printInfo(toString(), System.out);
			e.printStackTrace(System.out);
		} catch (InstantiationException e) {
			state = ERROR;
			MsgWriter.printMessage("Internal.SERVLET_LOADING_ERROR", name);
			MsgWriter.printMessage("Internal.BAD_INSTANCE", classname);
			printInfo(toString(), System.out);
			e.printStackTrace(System.out);
		} catch (OptionalDataException e) {
			state = ERROR;
			MsgWriter.printMessage("Internal.SERVLET_LOADING_ERROR", name);
			MsgWriter.printMessage("Internal.BAD_INSTANCE", classname);
			printInfo(toString(), System.out);
			e.printStackTrace(System.out);
		} catch (StreamCorruptedException e) {
			state = ERROR;
			MsgWriter.printMessage("Internal.SERVLET_LOADING_ERROR", name);
			MsgWriter.printMessage("Internal.CORRUPT_SER_FILE");
			printInfo(toString(), System.out);
			e.printStackTrace(System.out);
		} catch (IOException e) {
			// This handler must come after the FileNotFoundException, OptionalDataException and
			// StreamCorruptedException handlers. Those are subclasses of IOException and would
			// otherwise be unreachable.
			state = ERROR;
			MsgWriter.printMessage("Internal.SERVLET_LOADING_ERROR", name);
			MsgWriter.printMessage("Internal.IO_ERROR", classname);
			printInfo(toString(), System.out);
			e.printStackTrace(System.out);
		} catch (ServletException e) {
			state = ERROR;
			MsgWriter.printMessage("Internal.SERVLET_INIT_ERROR", name);
			printInfo(toString(), System.out);
			e.printStackTrace(System.out);
		} catch (Throwable th) {
			// Also catches the ClassCastException thrown above for a non-Servlet object, and any
			// unchecked failure from init().
			state = ERROR;
			MsgWriter.printMessage("Internal.SERVLET_INIT_ERROR", name);
			printInfo(toString(), System.out);
			th.printStackTrace(System.out);
		}
		return;
	}

	/**
	 * servlet.destroy() is called only from READY. From any other state, including ERROR or never
	 * loaded, the invoker just moves to DEAD.
	 */
	public void destroy() {
		if (state == READY) {
			state = WAITING_TO_DIE;
			servlet.destroy();
		}
		state = DEAD;
	}

	/**
	 * Uses the same ERROR shortcut as executeServlet(), but a failure to set HTTP_REASON becomes a
	 * ServletException instead of only being logged.
	 */
	public int invokeSSI() throws ServletException, IOException {
		try {
			if (state == ERROR) {
				Gwapi.set("HTTP_REASON", INTERNAL_ERROR_MESSAGE);
				//servlet failed to initialize
				return 500;
			}
			return executeServlet("SSI");
		} catch (GwapiException e) {
			e.printStackTrace(System.out);
			throw new ServletException("Set HTTP_REASON for SSI failed");
		}
	}

	public int serverInit() throws ServletException, IOException {
		return executeServlet("ServerInit");
	}

	public int preExit() throws ServletException, IOException {
		return executeServlet("PreExit");
	}

	public int authentication() throws ServletException, IOException {
		return executeServlet("Authentication");
	}

	public int nameTrans() throws ServletException, IOException {
		return executeServlet("NameTrans");
	}

	public int authorization() throws ServletException, IOException {
		return executeServlet("Authorization");
	}

	public int objectType() throws ServletException, IOException {
		return executeServlet("ObjectType");
	}

	public int service() throws ServletException, IOException {
		return executeServlet("ServerInit");
	}

	public int picsDBLookup() throws ServletException, IOException {
		return executeServlet("PicsDBLookup");
	}

	public int dataFilter() throws ServletException, IOException {
		return executeServlet("DataFilter");
	}

	public int log() throws ServletException, IOException {
		return executeServlet("Log");
	}

	public int error() throws ServletException, IOException {
		return executeServlet("Error");
	}

	public int postExit() throws ServletException, IOException {
		return executeServlet("PostExit");
	}

	public int serverTerm() throws ServletException, IOException {
		return executeServlet("ServerTerm");
	}

	/**
	 * Returns 500 with HTTP_REASON set when the servlet is not READY after any load attempt.
	 * Otherwise it returns the handle's returnCode once the servlet has run.
	 */
	private int executeServlet(String fName) throws ServletException,
			IOException {

		GwapiHandle api = null;
		InternalHttpServletRequest req = null;
		InternalHttpServletResponse resp = null;

		// if servlet is in error state, return error code

		if (state == ERROR) { 
			try {
				Gwapi.set("HTTP_REASON", INTERNAL_ERROR_MESSAGE);
			} catch (GwapiException e) {
				e.printStackTrace(System.out);
			}
			return 500;
		}

		// if servlet not initialized, load it

		if (state == UNINITIALIZED && config != null) {
			// With a null config no load is attempted, so state stays UNINITIALIZED and the call
			// reaches the 500 branch below.
			load();
		}
		// wait if servlet initializing

		while (state == INITIALIZING);

		if (state == READY) {
			if (!isThreaded) {
				api = new UnThreadedGwapiHandle();
			} else {
				api = new GwapiHandle();
			}
			if (servlet instanceof Servlet) {
				req = new InternalHttpServletRequest(api);
				resp = new InternalHttpServletResponse(api);
				if (servlet instanceof GoServlet) {
					((GoServlet)servlet).setGwapiHandle(api);
				}
			} else {
				MsgWriter.printMessage("Internal.INVALID_SERVLET", name);
				state = ERROR;
			}
		} else {
			// Reached for DEAD, WAITING_TO_DIE, an ERROR just left by load(), or UNINITIALIZED
			// with no config.
			try {
				Gwapi.set("HTTP_REASON", INTERNAL_ERROR_MESSAGE);
			} catch (GwapiException e) {
				e.printStackTrace(System.out);
			}
			return 500;
		}

		InternalServletThread servThread =
			new InternalServletThread(name, servlet, req, resp, api);
		// Unthreaded, run() calls service() right here. Threaded, the servlet runs on t while this
		// thread calls api.run(), and the code below continues only after api.run() returns.
		if (!isThreaded) {
			servThread.run();
		} else {
			Thread t = new Thread(servThread);
			t.start();
			api.run();
		}

		try {
			// Pushes out any output still buffered in the response stream. Errors are ignored so
			// the return code is still delivered.
			resp.getOutputStream().flush();

		} catch (Exception e) {
		}
		// Starts at 0, set by the response constructor, and becomes 500 if service() throws inside
		// InternalServletThread.
		return api.returnCode;
	}

	public String getName() {
		return this.name;
	}

	public Servlet getServlet() {
		return this.servlet;
	}

	/**
	 * Builds the multi-line report used by printInfo(): name, class name, state, each init
	 * parameter as name = value, and the servlet's own toString() once an instance exists.
	 */
	public String toString() {
		String outString = "";
		outString += "-----Servlet Information-----\n";
		outString += "Servlet Name: " + name.toString() + "\n";
		outString += "Servlet Base Class: " + classname.toString() + "\n";
		outString += "Servlet State: ";
		switch (state) {
		case UNINITIALIZED :
			outString += "UNITIALIZED";
			break;
		case READY :
			outString += "READY";
			break;
		case WAITING_TO_DIE :
			outString += "WAITING_TO_DIE";
			break;
		case DEAD :
			outString += "DEAD";
			break;
		case ERROR :
			outString += "ERROR";
			break;
		default :
			break;
		}
		outString += "\n";

		if (config != null) {
			Enumeration servParms = config.getInitParameterNames();
			if (servParms.hasMoreElements()) {
				outString += "Servlet configuration parameters:\n";
				while (servParms.hasMoreElements()) {
					String servParm = servParms.nextElement().toString();
					outString += name + " parameter: " + servParm + " = "
							+ config.getInitParameter(servParm) + "\n";
				}
			} else {
				outString += "Servlet configuration parameters: <none>\n";
			}
		} else {
			outString += "Servlet Configuration Object is null\n";
		}
		if (servlet != null) {
			outString += "Servlet Info [Servlet.toString()]: "
					+ servlet.toString() + "\n";
		}

		return outString;
	}

	/**
	 * A StringReader cannot fail on I/O, so the empty catch only satisfies the checked exception.
	 */
	public void printInfo(String msg, PrintStream out) {
		BufferedReader in = new BufferedReader(new StringReader(msg));

		try {
			String line = in.readLine();
			while (line != null) {
				out.println(line);
				line = in.readLine();
			}
		} catch (IOException e) {
		}
	}
	
	
	/**
	 * Constructs a hashtable for name-value pairs encoded as a tab delimited string.
	 * This is used to allow unbounded init parms on the SSI directive.
	 * Format for the encoded string is:
	 * 
	 * <param name><tab><param value><tab><param name><tab><param value><tab>...
	 */
	private Hashtable getSsiInitTable( String srcString )  {
		Hashtable parmTable = new Hashtable();
		StringBuffer strBuf = new StringBuffer();
		String delim = "\t";
		String param;
		String value;
		// StringTokenizer skips empty tokens, so consecutive tabs act as one. a<tab>1<tab>b<tab>2
		// gives a=1, b=2, while a<tab><tab>b<tab>2 gives a=b and leaves 2 as a name without a
		// value.
		StringTokenizer srcTokens = new StringTokenizer(srcString, delim);
		while (srcTokens.hasMoreTokens()) {
			try {
				param = srcTokens.nextToken();
				if (srcTokens.hasMoreTokens()) {
					// Only values are de-escaped; names are used as they are. A repeated name
					// keeps its last value.
					value = InternalServletInvoker.deEscape(srcTokens.nextToken(), strBuf);
			    	parmTable.put( param, value );
				} else {
					//a parameter name without a value
					MsgWriter.out.println(" Invalid Servlet initial parameter - arg value missing");
				}
			} catch (NoSuchElementException e) {
				MsgWriter.printMessage("External.Run.Invalid_Servlet_Arg");
				MsgWriter.printMessage("External.Exception");
				e.printStackTrace(MsgWriter.err);
			}
		}
		return parmTable;
	}
	
	/**
	 * Replaces each %XX hex pair with the character of that code and copies everything else
	 * unchanged. strBuf is cleared first, so one buffer can serve every call.
	 */
	private static String deEscape ( String input, StringBuffer strBuf ) {
		char currentChar;
		
		strBuf.setLength(0);
		for (int inputIndex = 0; inputIndex < input.length(); inputIndex++) {
			currentChar = input.charAt(inputIndex);
			switch (currentChar) {
				case '%':
					try {
						// For a%20b, substring(2,4) is 20, which parses base 16 to 32, a space.
						// The index then skips both digits, giving "a b".
						strBuf.append((char)Integer.parseInt(input.substring(inputIndex+1, inputIndex+3), 16));
						inputIndex +=2 ;
					} catch (NumberFormatException e) {
						// When the two characters are not hex (%zz) or the string ends early (a
						// trailing %4), the % is kept as is and scanning resumes at the next
						// character.
						strBuf.append(currentChar);
					} catch (IndexOutOfBoundsException e) {
						strBuf.append(currentChar);
					}
					break;
				default:
					strBuf.append(currentChar);
			}
		}
		return strBuf.toString();
	}
}
