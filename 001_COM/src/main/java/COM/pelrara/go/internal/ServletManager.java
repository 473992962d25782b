/*
 * Dispatches each web-server phase (startup, authentication, name translation, authorization,
 * typing, service, logging, errors, exits, termination, SSI tags) to servlet invokers named in a
 * configuration file. serverInit must run first: it points System.err and System.out at local
 * sockets whose ports come from Gwapi, or err at a dated debug log, then locates and checks the
 * config file and builds the tables through ServletManagerConfig. Until then the tables are null,
 * and most phase calls fail into their catch-all and return 500. Each phase looks up a
 * comma-separated list of servlet names, either fixed or keyed by a Gwapi request value, and calls
 * the invokers in order until one returns non-zero. A result of 0 from the chain is reported as
 * 200, and serverTerm destroys the servlets in the shared static servletTable and closes the
 * redirected streams.
 */
package COM.pelrara.go.internal;

import COM.pelrara.go.NLS.MsgCatalog;
import COM.pelrara.go.NLS.MsgWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.Servlet;

public class ServletManager {

  private SecurityManager security;

  private ServletManagerConfig config;

  // invokers keyed by servlet name
  private Hashtable invokerTable;

  /**
   * Shared across all managers; this class only reads it, destroying every entry as a Servlet in
   * serverTerm.
   */
  protected static Hashtable servletTable = new Hashtable();

  // list of servlets to execute
  private String serverInitList;
  /**
   * Maps a request's SCRIPT_NAME to the comma-separated names of servlets that service it.
   */
  private StringListTable serviceTable;
  private String serverTermList;

  private Hashtable ssiTable;

  // admin servlets, linked back to this manager on load
  private Hashtable adminTable;

  private String errorLog;

  // path to servlet configuration file
  private String configFilename;

  public ServletManager() {
  }

  /**
   * The old invokers are destroyed before the new config is built, so a reload never leaves two
   * sets of instances running. Admin invokers are loaded here, at configuration time rather than
   * on first use, and each must hold an AdminServlet or the cast throws and serverInit returns
   * 500.
   */
  private void loadNewConfiguration(String filename, String logfile) {
    unloadConfiguration();

    config = new ServletManagerConfig();
    config.initialize(filename, logfile);
    this.serverInitList = config.getServerInitList();
    this.serviceTable = config.getServiceTable();
    this.serverTermList = config.getServerTermList();
    this.ssiTable = config.getSSITable();

    adminTable = config.getAdminTable();
    Enumeration admins = adminTable.elements();
    while(admins.hasMoreElements()) {
      InternalServletInvoker inv = (InternalServletInvoker)admins.nextElement();
      inv.load();
      ((AdminServlet)(inv.getServlet())).setServletManager(this);
    }

    // invokerTable is replaced only after the admin loop, so destroyServlets above still saw the
    // previous table.
    invokerTable = config.getInvokerTable();
  }

  /**
   * Only the config object is replaced and written to configFilename; the cached lists and tables
   * (serverInitList, serviceTable, invokerTable) keep their old values until a new configuration
   * is loaded.
   */
  public void setConfig(ServletManagerConfig config) {
    this.config = config;
    serializeConfig();
  }

  public ServletManagerConfig getConfig() {
    return config;
  }

  private void unloadConfiguration() {
    destroyServlets();
  }

  /**
   * Write failures are printed to System.out, which after serverInit may be the redirected socket
   * stream.
   */
  private void serializeConfig() {
    try {
      FileWriter fw = new FileWriter(configFilename);
      config.serialize(fw);
    }
    catch(IOException e) {
      e.printStackTrace(System.out);
    }
  }

  /**
   * An unknown alias is ignored, so destroy, load and reload are no-ops for names not in
   * invokerTable.
   */
  public void destroyServlet(String alias) {
    InternalServletInvoker inv = (InternalServletInvoker)invokerTable.get(alias);
    if (inv != null)
      inv.destroy();
  }

  public void loadServlet(String alias) {
    InternalServletInvoker inv = (InternalServletInvoker)invokerTable.get(alias);
    if (inv != null)
      inv.load();
  }

  /**
   * The same invoker object is destroyed and then loaded again; nothing new is read from the
   * configuration.
   */
  public void reloadServlet(String alias) {
    destroyServlet(alias);
    loadServlet(alias);
  }

  public static Hashtable getServletTable() { return servletTable; }

  private void destroyServlets() {
    // invokerTable is null before the first configuration, which lets the first
    // loadNewConfiguration pass through unloadConfiguration.
    if (invokerTable == null)
      return;

    Enumeration invokers = invokerTable.elements();
    while(invokers.hasMoreElements()) {
      InternalServletInvoker inv = (InternalServletInvoker)invokers.nextElement();
      inv.destroy();
    }
  }

  // SSI servlet invocation
  public int invokeSSI() {
    // Returns 500 when the SERVLET_NAME variable is missing and 0 (declined) when no invoker has
    // that name. Otherwise an invoker result of 0 becomes 200 with HTTP_RESPONSE and HTTP_REASON
    // set. Any other code is also written into the page as an HTML comment, e.g. a 404 yields
    // "<!-- [...] 404: " plus the current HTTP_REASON and " -->".
    String servletName = null;

    try {
      servletName = Gwapi.extract("SERVLET_NAME");

      if (servletName == null)
        return 500;

      InternalServletInvoker inv =
        (InternalServletInvoker)invokerTable.get(servletName);

      if (inv == null)
        return 0;

      int result = inv.invokeSSI();

      if (result == 0) {
        try {
          Gwapi.set("HTTP_RESPONSE", new Integer(200).toString());
          Gwapi.set("HTTP_REASON", "OK");
        }
        catch(GwapiException e2) { }

        result = 200;
      }

      if (result != 200) {
        Gwapi.write("<!-- [an error occurred while processing this servlet tag] " + result + ": " + Gwapi.extract("HTTP_REASON") + " -->");
      }

      return result;
    }
    catch(Throwable t) {
      MsgWriter.printMessage("Internal.SSI_ERROR", servletName);
      t.printStackTrace(System.out);

      try {
        int errorCode = 500;
        Gwapi.set("HTTP_REASON", "Internal server error");
        Gwapi.set("HTTP_RESPONSE", new Integer(500).toString());
        Gwapi.write("<!-- [an error occurred while processing this servlet tag] " + errorCode + ": " + Gwapi.extract("HTTP_REASON") + " -->");
      }
      catch(GwapiException e3) { }

      return 500;
    }
  }

  // server initialization
  public int serverInit() {
    try {
    String osName = System.getProperty("os.name");

    PrintStream err = null;
    PrintStream out = null;
    PrintWriter  errWriter = null;

    SimpleDateFormat sdf = null;
    // The date stamp (month abbreviation, day, four-digit year) makes the debug log and the
    // servlet log one file per day.
    sdf = new SimpleDateFormat("MMMddyyyy");
    String logDate = sdf.format(new Date());

    // directory for the debug log
    String logfile;
    String logdir;
    // On the two Windows names the logs directory sits one level above SERVER_ROOT; elsewhere it
    // sits inside it.
    if (osName.equals("Windows 95"))
      logdir  = Gwapi.extract("SERVER_ROOT") + "/../logs";
    else if (osName.equals("Windows NT"))
      logdir  = Gwapi.extract("SERVER_ROOT") + "/../logs";
    else
      logdir = Gwapi.extract("SERVER_ROOT") + "/logs";

    // connect the error stream to the server's error port, retrying a few times
    String go_ieport;
    int ieport;
    err = null;
    errWriter = null;
    int i = 0;
    try {
      Socket s=null;
      // Up to 10 attempts, retried at once with no delay, only on ConnectException or
      // BindException. Any other exception, such as a missing or non-numeric GO_IEPORT failing
      // parseInt, exits to the debug-log fallback. If all 10 attempts are refused, err stays null
      // and no debug log is opened.
      while ((i < 10) && (s == null)) {
        try {
          go_ieport = Gwapi.extract("GO_IEPORT");
          ieport = Integer.parseInt(go_ieport);
          s = new Socket(InetAddress.getLocalHost(), ieport );
          // The stream and the writer share the socket's output and both auto-flush, so System.err
          // and MsgWriter output arrive interleaved in order.
          err = new PrintStream( s.getOutputStream(), true);
          errWriter = new PrintWriter( s.getOutputStream(), true);
        }
        catch (ConnectException ex){ ;}
        catch (BindException ex){ ;}
        i++;
      }
    }
    catch (Exception e) {
      // open the debug log
      logfile = logdir + "/servlet-debug." + logDate;
      try {
        err = new PrintStream(new FileOutputStream(logfile), true);
        errWriter = new PrintWriter(err, true);
      } catch (Exception ex) {
        Gwapi.log_trace(  "servlet trace: I/O error while redirecting standard error to " + logfile );
        Gwapi.log_trace(  "servlet trace: " + e.toString() );
        Gwapi.log_error(MsgCatalog.getMessage("Internal.CANT_OPEN_SERVLET_DEBUGLOG"));
      }
    }

    // System.err is replaced only if a socket was reached or the debug log was opened; otherwise
    // the existing stream stays.
    if (err != null) {
      System.setErr(err);
      MsgWriter.setErr(errWriter);
    }
    else
      Gwapi.log_error(MsgCatalog.getMessage("Internal.CANT_REDIRECT_ERROR_STREAM"));

    // Same retry scheme for stdout on GO_IOPORT, but there is no file fallback, and out is created
    // without auto-flush.
    i = 0;
    Socket s=null;
    try {
      while ((i < 10) && (s == null)) {
        try {
          go_ieport = Gwapi.extract("GO_IOPORT");
          ieport = Integer.parseInt(go_ieport);
          s = new Socket(InetAddress.getLocalHost(), ieport );
          out = new PrintStream( s.getOutputStream());
        }
        catch (ConnectException ex){ ;}
        catch (BindException ex){ ;}
        i++;
      }
    }
    catch (Exception e){ ;}
    if ( out != null){
     System.setOut(out);
    }
    else {
      Gwapi.log_error(MsgCatalog.getMessage("Internal.CANT_REDIRECT_OUTPUT_STREAM"));
    }


    // With no GO_SERVLETRULEFILENAME the name defaults by platform, and a warning is printed.
    configFilename = Gwapi.extract("GO_SERVLETRULEFILENAME");
    if (configFilename == null || configFilename.equals("")) {
      if (osName.equals("Windows 95") || osName.equals("Windows NT") || osName.equals("OS2"))
        configFilename = "servlet.cnf";
      else
        configFilename = "servlet.conf";

      MsgWriter.printMessage("Internal.SERVLET_INIT_WARNING", configFilename);
    }

    // A bare file name is appended directly to CONFIG_PATH with no separator added, so that value
    // must end in one.
    if (configFilename.indexOf("/") == -1 && configFilename.indexOf("\\") == -1) {
      String configDir = Gwapi.extract("CONFIG_PATH");
      configFilename = configDir + configFilename;
    }

    // When GO_SERVLETLOG is unset, logFile stays null and is passed as null to config.initialize.
    String logName = Gwapi.extract("GO_SERVLETLOG");
    String logFile = null;
    if (logName != null) {
        logFile = logName + "-int." + logDate;
    }

    // Each of the three checks (exists, is a regular file, readable) returns 500 with its own
    // message, before any configuration is loaded.
    File configFile = new File(configFilename);
    if (configFile.exists() == false) {
        MsgWriter.printMessage("Internal.INVALID_CONFIG_FILE_NOT_EXIST", configFilename);
        return 500;
    }

    if (configFile.isFile() == false) {
      MsgWriter.printMessage("Internal.INVALID_CONFIG_FILE_DIR", configFilename);
      return 500;
    }

    if (configFile.canRead() == false) {
      MsgWriter.printMessage("Internal.SERVER_CANT_READ", configFilename);
      return 500;
    }

    loadNewConfiguration(configFilename, logFile);

    // The server's init result is whatever the ServerInit chain returns (200 when every servlet
    // returns 0).
    return executeInternalServletInvoker("ServerInit");
    }
    catch(Throwable t) {
      MsgWriter.printMessage("Internal.SERVER_INIT_EXCEPTION_THROWN");
      t.printStackTrace(System.out);
      return 500;
    }
  }

  public int preExit() {
    return executeInternalServletInvoker("PreExit");
  }

  // authentication
  public int authentication() {
    return executeInternalServletInvoker("Authentication");
  }

  // name translation
  public int nameTrans() {
    return executeInternalServletInvoker("NameTrans");
  }

  // authorization
  public int authorization() {
    return executeInternalServletInvoker("Authorization");
  }

  // object typing
  public int objectType() {
    return executeInternalServletInvoker("ObjectType");
  }

  // service
  public int service() {
    // Unlike the generic dispatcher, an unmapped SCRIPT_NAME returns 0 (declined), and a missing
    // content type defaults to text/html. A result of 0 becomes 200 without setting HTTP_RESPONSE
    // or HTTP_REASON.
    int result = 0;
    String servletName = null;
    InternalServletInvoker servlet = null;

    String requestUri = null;

    try {
      requestUri = Gwapi.extract("SCRIPT_NAME");

      String servletNames = serviceTable.get(requestUri);

      if (servletNames == null)
        return 0;

      String type = Gwapi.extract("HTTP_CONTENT_TYPE");

      if (type == null)
        Gwapi.set("HTTP_CONTENT_TYPE", "text/html");

      // Tokens are not trimmed, so a list "a, b" looks up " b" and returns 500. With "a,b", if a
      // returns 0 and b returns 404, the result is 404; if a returns 302, b never runs.
      StringTokenizer names = new StringTokenizer(servletNames, ",");
      while (names.hasMoreTokens() && result == 0) {
        servletName = names.nextToken();

        servlet = (InternalServletInvoker)invokerTable.get(servletName);

        if (servlet == null) {
          MsgWriter.printMessage("Internal.SERVLET_NOT_FOUND", servletName);
          return 500;
        }

        result = servlet.service();
      }
    }
    catch(Throwable t) {
      MsgWriter.printMessage("Internal.SERVLET_ERROR", servletName);
      t.printStackTrace(System.out);
      return 500;
    }

    if (result == 0) {
      result = 200;
    }

    return result;
  }

  // PICS-DB look up
  public int picsDBLookup() {
    return executeInternalServletInvoker("PicsDBLookup");
  }

  // DataFilter open
  public int dataFilterOpen() {
    // Open and close succeed at once without consulting any servlet; only writes go through the
    // DataFilter chain.
    return 200;
  }

  // DataFilter write
  public int dataFilterWrite() {
    return executeInternalServletInvoker("DataFilter");
  }

  // DataFilter close
  public int dataFilterClose() {
    return 200;
  }

  // logging
  public int log() {
    return executeInternalServletInvoker("Log");
  }

  // error handling
  public int error() {
    return executeInternalServletInvoker("Error");
  }

  public int postExit() {
    return executeInternalServletInvoker("PostExit");
  }

  // terminate
  public int serverTerm() {
    // The ServerTerm chain's result is returned whatever happens during the cleanup that follows.
    int result = executeInternalServletInvoker("ServerTerm");

    java.util.Enumeration servlets = servletTable.elements();
    while (servlets.hasMoreElements()) {
      Servlet servlet = (Servlet)servlets.nextElement();
      servlet.destroy();
    }

    // Closing these may close the sockets set up in serverInit, so later output on either stream
    // is lost.
    System.err.close();
    System.out.close();

    try {
      ((InternalServletContext)(config.getServletContext())).close();
    }
    catch(IOException e) { }

    return result;
  }

  /**
   * Five phases use fixed lists (ServerInit, PreExit, PicsDBLookup, PostExit, ServerTerm). The
   * others pick their list from a table keyed by a request value: AUTH_TYPE or CONTENT_TYPE
   * upper-cased, URI, or SCRIPT_NAME. A name not in the chain returns 500 without touching the
   * response.
   */
  private int executeInternalServletInvoker(String lifecycleMethod) {
    String lifecycleMethodServletList = null;
    InternalServletInvoker servlet = null;
    String servletName = null;

    int result = 0;

    try {
      if (lifecycleMethod.equals("ServerInit"))
        lifecycleMethodServletList = serverInitList;
      else if (lifecycleMethod.equals("PreExit"))
        lifecycleMethodServletList = config.getPreExitList();
      else if (lifecycleMethod.equals("Authentication"))
        lifecycleMethodServletList = config.getAuthenticationTable().get(Gwapi.extract("AUTH_TYPE").toUpperCase());
      else if (lifecycleMethod.equals("NameTrans"))
        lifecycleMethodServletList = config.getNameTransTable().get(Gwapi.extract("URI"));
      else if (lifecycleMethod.equals("Authorization"))
        lifecycleMethodServletList = config.getAuthorizationTable().get(Gwapi.extract("URI"));
      else if (lifecycleMethod.equals("ObjectType"))
        lifecycleMethodServletList = config.getObjectTypeTable().get(Gwapi.extract("URI"));
      else if (lifecycleMethod.equals("Service")) {
        String requestUri = Gwapi.extract("SCRIPT_NAME");
        lifecycleMethodServletList = serviceTable.get(requestUri);
      }
      else if (lifecycleMethod.equals("PicsDBLookup"))
        lifecycleMethodServletList = config.getPicsDBLookupList();
      else if (lifecycleMethod.equals("DataFilter"))
        lifecycleMethodServletList = config.getDataFilterTable().get(Gwapi.extract("CONTENT_TYPE").toUpperCase());
      else if (lifecycleMethod.equals("Log"))
        lifecycleMethodServletList = config.getLogTable().get(Gwapi.extract("URI"));
      else if (lifecycleMethod.equals("Error"))
        lifecycleMethodServletList = config.getErrorTable().get(Gwapi.extract("URI"));
      else if (lifecycleMethod.equals("PostExit"))
        lifecycleMethodServletList = config.getPostExitList();
      else if (lifecycleMethod.equals("ServerTerm"))
        lifecycleMethodServletList = serverTermList;
      else
        return 500;

      // No configured list means the phase is declined: 0 is returned and the response is left
      // untouched.
      if (lifecycleMethodServletList == null)
        return 0;

      StringTokenizer names =
        new StringTokenizer(lifecycleMethodServletList, ",");

      // The chain runs left to right and stops at the first non-zero result. A name missing from
      // invokerTable aborts with 500 even if earlier servlets already ran.
      while (names.hasMoreTokens() && result == 0) {
        servletName = names.nextToken();
        servlet = (InternalServletInvoker)invokerTable.get(servletName);

        if (servlet == null) {
          MsgWriter.printMessage("Internal.SERVLET_NOT_FOUND", servletName);
          return 500;
        }
        else if (lifecycleMethod.equals("ServerInit"))
          result = servlet.serverInit();
        else if (lifecycleMethod.equals("PreExit"))
          result = servlet.preExit();
        else if (lifecycleMethod.equals("Authentication"))
          result = servlet.authentication();
        else if (lifecycleMethod.equals("NameTrans"))
          result = servlet.nameTrans();
        else if (lifecycleMethod.equals("Authorization"))
          result = servlet.authorization();
        else if (lifecycleMethod.equals("ObjectType"))
          result = servlet.objectType();
        else if (lifecycleMethod.equals("Service"))
          result = servlet.service();
        else if (lifecycleMethod.equals("PicsDBLookup"))
          result = servlet.picsDBLookup();
        else if (lifecycleMethod.equals("DataFilter"))
          result = servlet.dataFilter();
        else if (lifecycleMethod.equals("Log"))
          result = servlet.log();
        else if (lifecycleMethod.equals("Error"))
          result = servlet.error();
        else if (lifecycleMethod.equals("PostExit"))
          result = servlet.postExit();
        else if (lifecycleMethod.equals("ServerTerm"))
          result = servlet.serverTerm();
      }
    }
    catch(Throwable t) {
      MsgWriter.printMessage("Internal.SERVLET_ERROR", servletName);
      t.printStackTrace(System.out);

      // The response is forced to 500 so the server reports the failure even if a servlet had set
      // another code.
      try {
        Gwapi.set("HTTP_REASON", "Internal server error");
        Gwapi.set("HTTP_RESPONSE", (new Integer(500)).toString());
      }
      catch (GwapiException e) { }

      return 500;
    }

    // Example: an Authentication list "x,y" where both return 0 yields 200 with reason OK. If y
    // returns 401, 401 is returned and this method sets no response fields.
    if (result == 0) {
      try {
        Gwapi.set("HTTP_RESPONSE", new Integer(200).toString());
        Gwapi.set("HTTP_REASON", "OK");
      }
      catch(GwapiException e2) { }

      result = 200;
    }

      return result;
  }
}
