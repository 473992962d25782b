import COM.pelrara.go.NLS.MsgCatalog;
import COM.pelrara.go.NLS.MsgWriter;
import COM.pelrara.go.external.IcsHttpServletRequest;
import COM.pelrara.go.external.IcsHttpServletResponse;
import COM.pelrara.go.external.IcsServerUtil;
import COM.pelrara.go.external.IcsServletContext;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletResponse;

/**
 * This runs in the external servlet JVM and owns a pool of maxthds worker threads. Each connection
 * accepted on jMonSocket is handed to an idle worker, or answered with a 503 when none frees up in
 * time.
 */
class IcsjMonitor extends Thread {
  private JThdInfo [] jThdPool;
  private ServerSocket jMonSocket;
  private ServerSocket killSocket;
  private boolean KeepRunning;
  private int maxthds;
  private int sockport;
  private int IcsSockport;
  private Socket IcsTraceListenerErrSocket;
  private Socket IcsTraceListenerOutSocket;
  private Socket IcsTraceListenerLogSocket;
  private int IcsTraceListenerErrSockport;
  private int IcsTraceListenerOutSockport;
  private int IcsTraceListenerLogSockport;
  private int killport;
  private InetAddress localhost;
  private ThreadGroup jThdPoolGrp;
  private int Termtype;
  private String IcsName = new String( "Lotus Domino Go Webserver " );
  private Hashtable jServlets;
  private IcsServletContext jContext;
  private String IcsjVersion;
  private String ServletLogPath;
  private Hashtable ServletArgs;
  private Hashtable ServletClass;
  private String cfgfile;
  private Hashtable jAttributes;
  private PrintWriter LogMethodPrintWriter;

  public static final int MAX_DEFAULT_THREADS = 10;
 
  public boolean GlobalTraceFlag = true;
  private final String EXT_SERVLET_ERROR_FILENAME = "ext_servlet_error";

  public static void main (String args[]) {

	  System.getProperty("java.class.path");
     // The arguments are, in order: config file, server port, err, out and log ports, trace flag,
     // version and log path. A missing or non-numeric argument throws before anything starts.
     new IcsjMonitor(args[0], Integer.parseInt(args[1]),
      	Integer.parseInt(args[2]), Integer.parseInt(args[3]),
        Integer.parseInt(args[4]), Integer.parseInt(args[5]), 
	args[6], args[7]);
    	
    }

  /**
  * Called during startup to initialize variables.
  * The err, out and log ports can be -1 indicating that the external servlet JVM
  * is being started without these streams redirected.
  */
  public IcsjMonitor(String cfgfile, int sockport,
       int errport, int outport, 
       int logport, int traceFlag, String icsVersion, String icsLogPath) {

  // get the ext_servlet_error file PrintWriter
    try {
        // FileWriter without the append flag truncates this file on each start, and the writer
        // autoflushes. If opening fails, MsgWriter keeps its previous error stream.
        PrintWriter err = new PrintWriter(new FileWriter(icsLogPath + "/" +
                   EXT_SERVLET_ERROR_FILENAME), true);
        MsgWriter.setErr(err);
    } catch (Throwable t) {
    }

    try {
      MsgCatalog.load("COM.pelrara.go.NLS.ServletMsg");
    }
    catch(Throwable tle) {
      tle.printStackTrace(MsgWriter.err);
    }

    this.IcsSockport = sockport;
    this.IcsTraceListenerErrSockport = errport;
    this.IcsTraceListenerOutSockport = outport;
    this.IcsTraceListenerLogSockport = logport;
    // Any nonzero trace flag turns on the trace lines.
    this.GlobalTraceFlag = (traceFlag != 0);
    this.IcsjVersion = (new String (this.IcsName + icsVersion)); 
    this.cfgfile = cfgfile;

    try {
      this.localhost = InetAddress.getLocalHost();
    } catch (UnknownHostException ue) {
      MsgWriter.printMessage("External.Init.host_not_found");
      MsgWriter.printMessage("External.Exception");
      ue.printStackTrace(MsgWriter.err);
      this.closeServerSocket();
      this.suspend();
    }

    // Each redirected stream gets up to 10 connection attempts, 1 s apart, so up to about 10 s per
    // stream while the listener comes up. A BindException stops retrying at once, while any other
    // IOException retries.
    int RetryCount = 10;  
      
    /* Redirect the JVM error stream */
    if (errport >= 0) {
        for ( int jk=0; jk < RetryCount ; jk++) {
            try {
                IcsTraceListenerErrSocket = new Socket(this.localhost, errport);
                MsgWriter.close();
                MsgWriter.setErr(new PrintWriter(
                    IcsTraceListenerErrSocket.getOutputStream(), true));
                // MsgWriter.err and System.err share the socket's stream, so printStackTrace()
                // with no argument also reaches the listener.
                System.setErr(new PrintStream(
                    IcsTraceListenerErrSocket.getOutputStream(), true));
                break;       // if it gets here, we succeeded!
            } catch (java.net.BindException be) {
                MsgWriter.printMessage("External.Init.Redirect_Err_Failed",
                			new Integer(errport));
                be.printStackTrace(MsgWriter.err);
                break;             // we failed
            } catch (IOException ze) {
                try {
                    sleep(1000);
                } catch (InterruptedException ide) {
                    break;  // interrupted while sleeping - we lose
                }
            }   
        }   
     }

  /* Redirect the JVM output stream */
    if (outport >= 0) { 
        for ( int jk=0; jk < RetryCount ; jk++) {
            try {
                
                IcsTraceListenerOutSocket = new Socket(this.localhost, outport);

                MsgWriter.setOut(new PrintWriter(
                  IcsTraceListenerOutSocket.getOutputStream(), true));
                System.setOut(new PrintStream(
                  IcsTraceListenerOutSocket.getOutputStream(), true)); 

                break;          // if it gets here, we succeeded!
            } catch (java.net.BindException be) {
                MsgWriter.printMessage("External.Init.Redirect_Out_Failed",
                				new Integer(outport));
                be.printStackTrace(MsgWriter.err);
                break;          // we failed
            } catch (IOException ze) {
                try {
                    sleep(1000);   
                } catch (InterruptedException ide) {
                    break;  // interrupted while sleeping.
                }
            }   
         }
     }

     // redirect the stream for the ServletContext log() method.
     // The PrintWriter constructed from the OutputStream is later
     // passed to the IcsServletContext object.
    LogMethodPrintWriter = null;
    if (logport >= 0) {
      for (int jk=0; jk<RetryCount; jk++) {
        try {
          IcsTraceListenerLogSocket = new Socket(this.localhost, logport);
          DataOutputStream sbos = new DataOutputStream (
                 IcsTraceListenerLogSocket.getOutputStream());

              // The writer stays null when logport is negative or every attempt failed, and that
              // null is what IcsServletContext receives.
              LogMethodPrintWriter = new PrintWriter(sbos, true);
          break;
        } catch (java.net.BindException be) {
          MsgWriter.printMessage("External.Init.Redirect_Log_Failed",
                                      new Integer(logport));
          be.printStackTrace(MsgWriter.err);
          break;
        } catch (IOException ioe) {
          try {
            sleep(1000);
          } catch (InterruptedException ide) {
            break;
          }
        }
      }
    }

    if (GlobalTraceFlag)
        MsgWriter.out.println("IcsjMonitor constructor: " + errport + ", " + outport + ", " + logport);
    // The constructor only returns through System.exit, once run() has finished. That happens
    // after a terminate, after an accept failure, or after an op code that left the loop.
    this.start();
    try {
      this.join();    
    } catch (InterruptedException ie) {
      MsgWriter.printMessage("External.Init.Interrupted_Controller");
      MsgWriter.printMessage("External.Exception");
      ie.printStackTrace(MsgWriter.err);
    }   
    
    System.exit(0);  
 }   

  public void run() {
    try {
        /* initialization of sockets done here */
        // Bound to the local host's address, where the monitor reaches the server, not to all
        // interfaces.
        this.jMonSocket = new ServerSocket(0, 25, this.localhost);
        this.sockport = this.jMonSocket.getLocalPort();
        this.killSocket = new ServerSocket (0, 50, this.localhost);
        this.killport = this.killSocket.getLocalPort();
    }   
    catch (IOException ge) {
        MsgWriter.printMessage("External.Run.ServerSocket_Error");
        MsgWriter.printMessage("External.Exception");
        ge.printStackTrace(MsgWriter.err);
        this.suspend();
    }   
    try {
        this.localhost = InetAddress.getLocalHost();
    } catch (UnknownHostException ue) {
        MsgWriter.printMessage("External.Run.host_not_found");
        MsgWriter.printMessage("External.Exception");
        ue.printStackTrace(MsgWriter.err);
        this.closeServerSocket();
        this.suspend();
    }   
    // The kill listener is started before the ports are reported, so the kill port accepts
    // connections by the time the server learns of it.
    KillThread kt = new KillThread(killSocket, this);
    kt.start();
    yield();

    // A negative result means the ports could not be reported, and this thread then suspends.
    if (IcsServerUtil.sendOverPort(sockport, IcsSockport, 
                                killport, this.localhost) < 0) {
       this.closeServerSocket();
       this.suspend();
    }
    // Each pass is one service generation: the config is reread and the servlet tables, context
    // and worker pool are rebuilt. Only Termtype 50 (restart) repeats the pass, and Termtype is
    // reset to 0 at the start of each pass.
    do {
        KeepRunning = true;
        Termtype = 0;
        readConfigFile();
        // this hashtable holds all the loaded servlets.
        jServlets = new Hashtable();
        // this hashtable is passed to the ServletContext to handle 
        // all of the ServletContext setAttribute and getAttribute calls.
        jAttributes = new Hashtable();
        jContext = new IcsServletContext(jServlets, IcsjVersion, LogMethodPrintWriter, ServletLogPath, jAttributes);

        jThdPoolGrp = new ThreadGroup("LGWJPOOL");
        // The pool size comes from the config read just above, so a changed maxActiveJavaThreads
        // takes effect on restart.
        jThdPool = new JThdInfo[maxthds];
        for (int i = 0; i < maxthds; i++) {
            jThdPool[i] = new JThdInfo();
            jThdPool[i].SetMonitor(this);
            JThdApp jta = new JThdApp(jThdPool[i]);
            jThdPool[i].AssignThd(new Thread(jThdPoolGrp, jta));
            jThdPool[i].GetThd().start();
        }   

        MsgWriter.out.println("External servlet initialization was successful.");
        while(KeepRunning) {
            Socket newsock;
            int op;
				try {
            	newsock = jMonSocket.accept();

            // GracefulTerm clears KeepRunning and then opens a throwaway connection to this port
            // to wake accept(). This check drops that connection instead of handing it to a
            // worker.
            if (KeepRunning == false) break;
            // If no thread is available, a 503 is sent back.
            if (!LookForAvailableThread(newsock)) {
               try {
                  DataInputStream is = new DataInputStream
                                        (newsock.getInputStream());
                  // When no worker is free, the first line of the connection is read as an op
                  // code. Op 99, 50 or 75 closes the socket and leaves the accept loop. A first
                  // line that does not parse as an integer is answered with the 503 below.
                  if ((op = Integer.parseInt((is.readLine()))) == 99 ||
                      op == 50 || op == 75) {
                     newsock.close();
                     break;
                  }
               } catch (NumberFormatException nfe) {
                  // not an op code, answer with a 503 below
               } catch (Throwable rae) {
                  MsgWriter.printMessage("External.Run.Request_Error");
                  MsgWriter.printMessage("External.Exception");
                  rae.printStackTrace(MsgWriter.err);
                  newsock.close();
                  break;
               }

               // send error code 503
               try {
                  // The op-code line has already been consumed above, so four lines precede the
                  // HTTP request in all. Everything after them is parsed as the request, so the
                  // 503 can be built from it.
                  InputStream is = newsock.getInputStream();
                  DataInputStream dis = new DataInputStream(is);
                  // skip the three lines preceding the request
                  dis.readLine();
                  dis.readLine();
                  dis.readLine();
                  IcsHttpServletRequest req= new IcsHttpServletRequest(is);
                  IcsHttpServletResponse resp=new IcsHttpServletResponse( newsock, IcsjVersion, req.getProtocol(), null, req );
                  resp.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
                  newsock.close();
               } catch (IOException se) {
                  MsgWriter.printMessage("External.Run.Send_Error_IO_Exception");
                  MsgWriter.printMessage("External.Exception");
                  se.printStackTrace(MsgWriter.err);
                  try {
                     newsock.close();
                  } catch (IOException ie) {
                      MsgWriter.printMessage("External.Run.Send_Error_IO_Exception");
                      MsgWriter.printMessage("External.Exception");
                      ie.printStackTrace(MsgWriter.err);
                  }
               } catch (Throwable rsb) {
                  MsgWriter.printMessage("External.Run.Request_Error");
                  MsgWriter.printMessage("External.Exception");
                  rsb.printStackTrace(MsgWriter.err);
                  try {
                     newsock.close();
                  } catch (Throwable sb) {
                     sb.printStackTrace();
                  }
               }
            }
				} catch (Throwable sse) {
					MsgWriter.printMessage("External.Run.Request_Accept_Error");
					MsgWriter.printMessage("External.Exception");
					sse.printStackTrace(MsgWriter.err);
					// Any failure in accept or dispatch ends the generation. Termtype stays 0
					// unless GracefulTerm set it, so no restart follows.
					break;  
				} 
        }
        if (GlobalTraceFlag) {
        switch (Termtype) {
           case 1:
              MsgWriter.out.println("IcsjMonitor: Termtype=" + Termtype +
                          " (service)");
              break;
           case 50:
              MsgWriter.out.println("IcsjMonitor: Termtype=" + Termtype +
                          " (restart)");
              break;
           case 75:
              MsgWriter.out.println("IcsjMonitor: Termtype=" + Termtype +
                          " (stasis)");
              break;
           case 99:
              MsgWriter.out.println("IcsjMonitor: Termtype=" + Termtype +
                          " (terminate)");
              break;
           default:
              MsgWriter.out.println("IcsjMonitor: Termtype=" + Termtype +
                          " (???)");
         }
        }
        if (Termtype != 50) kt.stop(); 
        if (jThdPoolGrp.activeCount() > 0) {
            Thread ct;
            // The cic counter is shared by every worker rather than reset for each one, so the
            // whole pool gets at most 10 joins of 500 ms, about 5 s in total. Once that is spent,
            // any worker still alive has its servlet destroyed and its thread stopped without
            // further waiting.
            int cic = 0;
            for (int i = 0; i < maxthds; i++) {
                ct = jThdPool[i].GetThd();
                while (ct.isAlive() && (cic < 10)) {
                    try {
                        yield();
                        ct.join(500);
                    } catch (Throwable ie) {
                        MsgWriter.printMessage("External.Run.Interrupt_Join");
                        MsgWriter.printMessage("External.Exception");
                        ie.printStackTrace(MsgWriter.err);
                    }
                    cic++;
                }
                // For a worker still alive, its servlet destroy, thread stop and socket close are
                // each guarded separately, so one failure does not skip the rest.
                if (ct.isAlive()) {
                    try {
                        yield();
                        Servlet js=jThdPool[i].GetServlet();
                        if(js!=null) js.destroy();
                    } catch (Throwable s) {
                        MsgWriter.printMessage("External.Run.Servlet_Destroy");
                        MsgWriter.printMessage("External.Exception");
                        s.printStackTrace(MsgWriter.err);
                    }
                    try {
                        yield();
                        ct.stop();
                    } catch (Throwable sl) {
                        MsgWriter.printMessage("External.Run.Thread_Stop");
                        MsgWriter.printMessage("External.Exception");
                        sl.printStackTrace(MsgWriter.err);
                    }   
                    if (jThdPool[i].GetThdSocket() != null) {
                        jThdPool[i].CloseThdSocket();
                    }
                }
            }   
        }
        // refer to the hashtable, servletArgs,  which was populated in the 
        // readConfigFile method and the hashtable, servletClass, which was 
        // populated in the readConfigFile method.  Now that the servlets 
        // have been shutdown, remove everything from these hashtables.
        Enumeration theArgsEnumeration = ServletArgs.elements();
        while(theArgsEnumeration.hasMoreElements()){
            Hashtable theHashtable = (Hashtable) theArgsEnumeration.nextElement();
            theHashtable.clear();
          } // while there are more servlet args hashtables
        ServletArgs.clear();
        ServletClass.clear();
        // now refer to the actual servlet hashtable and destroy every
        // loaded servlet.
        Enumeration theServletEnum = jServlets.elements();
        int jj = 0;
        while (theServletEnum.hasMoreElements()) {
            jj++;
            Servlet theRemovedServlet = (Servlet) theServletEnum.nextElement();
            try {
                theRemovedServlet.destroy();
            } catch (Throwable lds) {
                MsgWriter.printMessage("External.Run.Loaded_Servlet_Destroy");
                MsgWriter.printMessage("External.Exception");
                lds.printStackTrace(MsgWriter.err);
            }
        } // while there are elements in the hashtable
        // then clear the hashtables.
        jServlets.clear();

    /* close the logging stream */
	 jContext.closeServletLog();

    } while (Termtype == 50);  // Restart keeps JVM alive

    /* close sockets */
    this.closeServerSocket();

    // For stasis (75) this thread stays suspended, so the constructor's join() never returns and
    // the JVM stays up. Any other Termtype returns, and System.exit(0) follows.
    if (Termtype == 75) this.suspend();
  }

  /**
  * Read the configuration given by the property file
  *  Besides the Maximum Number of Active Java Threads , a servlet can be loaded
  *  with the specify parameters, allocating an area for it in the Servlet
  *  Arguments Hashtable
  */
  private void readConfigFile(){
      // Both tables are replaced on every read, so a restart drops any entries added through
      // setServletArgs.
      ServletArgs = new Hashtable();
      ServletClass = new Hashtable();
      String sn,cn,ip;
      // this will be the default maximum number, if the config file does
      // not set one.
      maxthds = this.MAX_DEFAULT_THREADS;
      ServletLogPath = null;
      
      BufferedReader br = null;
      try {
          br = new BufferedReader (new FileReader(this.cfgfile));
          String token=null;
          String cadena = null;
          while ((cadena=br.readLine())!=null){
              // Space, '=' and tab all separate tokens, so "maxActiveJavaThreads=20" and
              // "maxActiveJavaThreads 20" read alike. Keywords match without regard to case. A
              // blank line throws NoSuchElementException and is skipped by the catch at the bottom
              // of the loop.
              StringTokenizer st=new StringTokenizer (cadena, " =\t");
              try {
                // reading token to identify what token will be used
                  token=st.nextToken();
                  if (token.toLowerCase().equals( "maxactivejavathreads")) {
                  // now read the maximum number of threads
                    if( st.hasMoreTokens() ) { 
                      maxthds=Integer.parseInt( st.nextToken() );
                    } // if has more tokens (i.e. optional maximum number of threads is here).
                  } // if token equals 'maxActiveJavaThreads'
                   else if (token.toLowerCase().equals( "servletlog")) {
                  // now read the log path
                    if( st.hasMoreTokens() ) {
                      String theLogPath = st.nextToken();
                      // The log name is the given path plus "-ext." plus the month abbreviation, a
                      // two-digit day and a four-digit year. The name is fixed when the config is
                      // read, on each start or restart.
                      SimpleDateFormat sdf = new SimpleDateFormat( "MMMddyyyy" );
                      Date todaysDate = new Date();
                      String formattedDate = sdf.format( todaysDate );
                      this.ServletLogPath = theLogPath + "-ext." + formattedDate;
                    } // if has more tokens (i.e. optional servletLog path is here)
                    else {
                      String logMsg = "ServletLog directive not set so there will be no logging.";
                      MsgWriter.out.println(logMsg);
                    }
                  } // if token equals 'servletLog'
                  else if(token.toLowerCase().equals("eservlet")) { //We find a servlet
                    String t1=null;
                    if(st.hasMoreTokens()){
                      t1=st.nextToken();
                      sn=cn=t1;
                      String tempToken = this.CheckForBeginBracket(t1);
                      if (tempToken != null) {
                        // it found the begin bracket, so set the servlet name and class name
                        // and continue!
                        sn = tempToken;
                        cn = tempToken;
                      }
                      else {  // could not find begin bracket in servlet name, begin bracket must be the next token
                              // or if the next token is missing, the end bracket
                        if (!st.hasMoreTokens()) {
                          MsgWriter.out.println(" Invalid Servlet directive - left bracket missing");
                          continue;
                        }
                        else {  // there is a next token
                          t1 = st.nextToken();
                          tempToken = this.CheckForBeginBracket(t1);
                          if (tempToken != null) {
                            // found the begin bracket so just set the classname and continue
                              cn = tempToken;
                          }
                          else {  // could not find the begin bracket in servlet class name, begin bracket must be 
                                  // the next token, not this one!
                                  // if this token is not a begin bracket ("{")
                                  // or if the next token is not there
                                  // then this is some invalid directive
                            if (!t1.equals("{")) {
                              cn = t1;
                              if (!st.hasMoreTokens()) {
                                MsgWriter.out.println(" Invalid Servlet directive - left bracket missing");
                                continue;
                              }
                              else {  // there is a next token
                                t1 = st.nextToken();
                              }
                            }
                            if (!t1.equals("{")) {
                              MsgWriter.out.println(" Invalid Servlet directive - left bracket missing");
                              continue;
                            } // if still could not find the bracket
                          } // could not find begin bracket at all, must be the next token
                        } // there is a next token
                      } // discover the left bracket within the servlet name or class name.
                    } // if there is a servlet name

                    else {
                    MsgWriter.out.println(" Invalid Servlet directive - Servlet name missing");
                    continue;
                    } // if there is not another token after "servlet"

                    boolean endBracket = false;
                    if(st.hasMoreTokens()){
                    t1=st.nextToken();
                    if(t1.equals("}")) endBracket = true;
                    }
                    Hashtable ht=new Hashtable();
                    boolean parmsExist = false;
                      // we need to read until the end bracket is found
                      while(!endBracket && (cadena=br.readLine())!= null){
                        st=new StringTokenizer (cadena, " =\t");
                        try{
                          ip=st.nextToken();
                          if(ip.equals("}")) {
                            endBracket = true;
                            break;
                          }
                          if(st.hasMoreTokens()){
                            String parmValue = st.nextToken();
                            if(st.hasMoreTokens()){
                              t1 = st.nextToken();
                              if(t1.equals( "}")) {
                                endBracket = true;
                              } // set our end bracket found value.
                            } // if there is a token after the value
                            parmsExist = true;
                            ht.put(ip, parmValue);
                            } // if there is a value
                            else{
                              MsgWriter.out.println(" Invalid Servlet directive - arg value missing");
                              continue;
                            } // if not
                          } // try
                          catch(NoSuchElementException nse){
                            continue;
                        } // catch
                      }  // while there are more lines to process in the file.
                        // If the file ends before a closing bracket, the directive is reported and
                        // nothing is stored. A servlet with no parameters goes into ServletClass
                        // only.
                        if (endBracket == false) {
                          MsgWriter.out.println(" Invalid Servlet directive -");
                        } 
                        else {
                          this.ServletClass.put(sn, cn);
                          if (parmsExist == true) {
                            if (this.GlobalTraceFlag) MsgWriter.out.println("IcsjMonitor: adding to hash tables, sn=" + sn + ", cn=" + cn + ", ip=" + ht);
                            ServletArgs.put(sn, ht);
                          } else {
                            if (this.GlobalTraceFlag)MsgWriter.out.println("IcsjMonitor: adding to hash table, sn=" + sn + ", cn=" + cn);
                          }
                      } // endBracket found value.
                 } // if token equals "eservlet"
              } // try
              catch (NoSuchElementException | NumberFormatException ne) {
              }
          } // while more lines to read from the conf file
          br.close();
        } catch (FileNotFoundException fse) {
            MsgWriter.printMessage("External.Run.Cfg_File_Not_Found", cfgfile);
            MsgWriter.printMessage("External.Exception");
            fse.printStackTrace(MsgWriter.err);
            // A missing or unreadable config closes the sockets and suspends this thread instead
            // of returning to run().
            this.closeServerSocket();
            this.suspend();
        } catch (IOException ie) {
            MsgWriter.printMessage("External.Run.Cfg_IO_Exception", cfgfile);
            MsgWriter.printMessage("External.Exception");
            ie.printStackTrace(MsgWriter.err);
            try {
                if (br != null) br.close();
            } catch (IOException ce) {
            }
            this.closeServerSocket();
            this.suspend();
        }
    }

    /**
     * This returns the text before the first '{' only when something precedes it. For example,
     * "foo{" gives "foo", while both "{" and "foo" give null. A lone "{" token is therefore
     * matched by the callers with equals("{").
     */
    private static String CheckForBeginBracket(String inputToken) {
      String outputToken = null;
      int id = inputToken.indexOf("{");
      if (id > 0) {
        outputToken = inputToken.substring(0, id);
      }
      return outputToken;
    }

    /**
     * In parms, tab, newline and NUL separate the tokens, so values may contain spaces. Tokens
     * alternate key, value. A trailing key without a value is reported and dropped. The class
     * mapping is always replaced, but the args table is only stored when at least one pair was
     * read.
     */
    public void setServletArgs(String sn, String cn, String parms) {
        Hashtable ht=new Hashtable();
        StringBuffer sb = new StringBuffer();
        boolean parmsExist = false;

        // The delimiters are \t \n and \0 in order
        // to read things like servlets arguments with spaces in them.
        this.ServletClass.put(sn, cn);
        StringTokenizer st = new StringTokenizer(parms, "\t\n\0");
        String ip = null;
        while(st.hasMoreTokens()){
            try {
               ip=st.nextToken();
               if(st.hasMoreTokens()) {
                  ht.put(ip,
                         deEscape(st.nextToken(), sb));
                         parmsExist = true;
               }
               else
                  MsgWriter.out.println(" Invalid Servlet initial parameter - arg value missing");
            } 
            catch(NoSuchElementException nse){
               MsgWriter.printMessage("External.Run.Invalid_Servlet_Arg");
               MsgWriter.printMessage("External.Exception");
               nse.printStackTrace(MsgWriter.err);
            }
        }
        if (parmsExist == true)
           ServletArgs.put(sn, ht);
    }

    /**
     * This decodes %XX hex escapes, so "a%20b" becomes "a b". When two hex digits do not follow,
     * as in "50%" or "%zz", the '%' is kept and the next characters are copied unchanged. The
     * buffer is shared between calls and is reset on entry.
     */
    private static String deEscape(String inStr, StringBuffer sb) {
      sb.setLength(0);
      for(int i=0;i<inStr.length();i++) {
         char c=inStr.charAt(i);
         switch (c) {
            case '%':
            try {

              c=(char) Integer.parseInt(inStr.substring(i+1,i+3),16);
              i+=2;
            } catch (NumberFormatException | IndexOutOfBoundsException nfe) {
              // not a valid escape, keep the '%' as is
            }
            break;
         }
         sb.append(c);
      }
      return sb.toString();
   }
    
    /**
     * This hands the socket to the first live worker that is neither marked to die nor busy. A
     * dead thread is replaced in place with a fresh JThdInfo and Thread, and the new thread is not
     * used until a later scan. The scan stops at the first worker marked to die.
     */
    private boolean LookForAvailableThread(Socket newsock) {
        boolean isAvailableThread = false;
        int backoffThreshold = 12;
        int numSearches = 0;
        boolean lookingForThread = true;
        int i = 0;
        while (lookingForThread && (KeepRunning)) {
            for ( i = 0; i < maxthds; i++) {
                if (!jThdPool[i].GetThd().isAlive()) {
                    // replace thread
                    MsgWriter.err.println("External JVM error: Thread " + i + " is dead");
                    jThdPool[i] = new JThdInfo();
                    jThdPool[i].SetMonitor(this);
                    JThdApp jta = new JThdApp(jThdPool[i]);
                    jThdPool[i].AssignThd(new Thread(jThdPoolGrp, jta));
                    jThdPool[i].GetThd().start();
                }   
                else {
                   if (!jThdPool[i].CheckThdDie()) {
                       if (!jThdPool[i].CheckThdBusy()) {
                            jThdPool[i].AssignThdSocket(newsock);
                            jThdPool[i].NotifyThd();
                            lookingForThread = false;
                            isAvailableThread = true;
                            // Pushing i past maxthds ends the for loop, so the socket is assigned
                            // to exactly one worker.
                            i = maxthds + 1;   
                        }
                    }
                   else {
                       break;  // stop scanning at a thread that is shutting down
                   }
                }
            }   
            if (lookingForThread && (KeepRunning)) {
                // The pool is rescanned up to 14 times with 13 sleeps of 500 ms between scans,
                // about 6.5 s. After that the caller gets false and answers the client with a 503.
                if (numSearches <= backoffThreshold) {
                    try {
                        numSearches++;
                        sleep(500);
                    } catch (InterruptedException e) {
                       break;  // interrupted while sleeping.
                    }
                } else { /* skip and return error */
                    break;
                }
            }
        }
        return (isAvailableThread);
    }

    /**
     * The value of s becomes Termtype; run() labels 50 restart, 75 stasis and 99 terminate. Every
     * worker is marked to die, and idle ones are notified. The self-connection that follows
     * unblocks accept() in run().
     */
    public void GracefulTerm(int s) {
       KeepRunning = false;
       Termtype = s;
       for (int i = 0; i < maxthds; i++) {
            jThdPool[i].SetThdDie();
            if (!jThdPool[i].CheckThdBusy()) {
                jThdPool[i].NotifyThd();
            }   
        }   
        try {
            Socket dummy = new Socket(this.localhost, this.sockport);
            dummy.close();
        } catch (IOException ie) {
            MsgWriter.printMessage("External.Exception");
            ie.printStackTrace(MsgWriter.err);
        }   
    }   

    public boolean getGlobalTraceFlag() {
       return GlobalTraceFlag;
    }
    
    public String getIcsVersion() {
       return IcsjVersion;
    }

    public IcsServletContext getServletContext() {
        return jContext;
    }

  public Hashtable getServletArgs() {
        return ServletArgs;
    }
   
   public Hashtable getServletClass() {
      return ServletClass;
   }


    public String getServletLogPath() {
      return this.ServletLogPath;
    }

    public PrintWriter getLogMethodPrintWriter() {
      return this.LogMethodPrintWriter;
    }

   /**
    * This closes System.out, the log socket and the listening socket. MsgWriter is closed in the
    * finally block even when a close fails.
    */
   public void closeServerSocket() {
      try {
         System.out.close();
         if (this.IcsTraceListenerLogSocket != null) this.IcsTraceListenerLogSocket.close();
         this.jMonSocket.close();
      } catch (IOException e) {
         MsgWriter.printMessage("External.Run.Closing_Streams");
         MsgWriter.printMessage("External.Exception");
         e.printStackTrace(MsgWriter.err);
      } finally {
      try {
               MsgWriter.close();
      } catch (Throwable t) {
               t.printStackTrace();
      }
      }
   }

   /**
    * Same as closeServerSocket, but the listening socket stays open.
    */
   public void closeTraceSocket() {
      try {
         System.out.close();
         if (this.IcsTraceListenerLogSocket != null) this.IcsTraceListenerLogSocket.close();
      } catch (IOException e) {
         MsgWriter.printMessage("External.Run.Closing_Streams");
         MsgWriter.printMessage("External.Exception");
         e.printStackTrace(MsgWriter.err);
      } finally {
      try {
               MsgWriter.close();
      } catch (Throwable t) {
               t.printStackTrace();
      }
      }
    }

   /**
    * For each live worker, its servlet is destroyed and its socket closed. The threads are neither
    * stopped nor joined here.
    */
   public void destroyServlets() {
     if (jThdPoolGrp.activeCount() > 0) {
         Thread ct;
         for (int i = 0; i < maxthds; i++) {
           ct = jThdPool[i].GetThd();
           if (ct.isAlive()) {
               try {
                     Servlet js=jThdPool[i].GetServlet();
                     if (js != null) js.destroy();
                  } catch (Throwable s) {
                     MsgWriter.printMessage("External.Run.Killthd_Servlet_Destroy");
                     MsgWriter.printMessage("External.Exception");
                     s.printStackTrace(MsgWriter.err);
                  }
               if (jThdPool[i].GetThdSocket() != null) {
                  jThdPool[i].CloseThdSocket();
               }
           }
         }
     }
   }
}
