/*
 * Supplies servlets with a shared context: a name-keyed table of servlet instances, read-only
 * attributes, a server description string, a log sink and a suffix-to-MIME-type lookup. The
 * constructor picks the log destination once, and log then writes to it. A caller-supplied
 * PrintWriter takes precedence over a log file path. The log file is opened for appending, and if
 * it cannot be opened, messages are dropped. The MIME table is static, filled once when the class
 * loads and shared by every instance. closeServletLog releases the file, and close releases the
 * PrintWriter.
 */
package COM.pelrara.go.external;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;

public class IcsServletContext implements ServletContext
{

  /**
   * Built from serverInfo by replacing its last space with a slash, or set to a fixed fallback
   * string.
   */
  private String server;
  /* Keep track of this serverlets servlets and cgis                  */
  private Hashtable servlets;
  /* And this servlet's log output... for the default case            */
  private RandomAccessFile logstream;
  /**
   * When non-null, all log output goes here, and the file stream stays null.
   */
  private PrintWriter redirected_logstream;
  /* Keep track of this servlet's attributes                          */
  private Hashtable attributes;

  public IcsServletContext() {

    // With every argument null, the server string falls back to the default and no log is opened.
    this(null, null, null, null, null);

  }

  public IcsServletContext(Hashtable servs, String serverInfo,
                           PrintWriter stream,
                           String logfile, Hashtable attrs)
  {
    servlets = servs;
    attributes = attrs;
    try {
      // For example, "Web Server 4.6" gives n = 10, and the result is "Web Server/4.6".
      int n = serverInfo.lastIndexOf(' ');
      server = new StringBuffer(serverInfo.substring(0,n)).append('/')
              .append(serverInfo.substring(n+1)).toString();
    } catch(Throwable t) {
      // This is reached when serverInfo is null or has no space, because n = -1 makes substring(0,
      // -1) throw.
      server = "Lotus Domino GoWebserver";
    }

    redirected_logstream = null;
    logstream = null;

    // The caller's writer wins, so logfile is ignored whenever stream is given.
    if (stream != null)
      redirected_logstream = stream;
    else if (logfile != null) {
      try {
        /* Check if the file exists */
        File f = new File(logfile);
        // A missing log file is first created empty, then opened for reading and writing.
        if (!f.exists()) {
          FileOutputStream filestream = new FileOutputStream(f);
          filestream.close();
        }
        logstream = new RandomAccessFile(f, "rw");
        // Moving to the current end makes new messages append after existing log content instead
        // of overwriting it.
        logstream.seek(logstream.length());
      } catch(IOException ioe) { logstream = null; }
    } else
      logstream = null;

  }

  public Object getAttribute(String key) {
    return((String)attributes.get(key));
  }

  /**
   * Registering under a name that is already present replaces the earlier servlet.
   */
  public void putServlet(Servlet s, String sname)
  {
    servlets.put(sname, s);
  }

  public Servlet getServlet(String sname)
  {
    return((Servlet)servlets.get(sname));
  }

  public Enumeration getServlets()
  {
    // Returns only the servlet instances, not their names.
    return(servlets.elements());
  }

  public void removeServlet(String sname)
  {
    servlets.remove(sname);
  }

  public void log(String msg)
  {
    // The same precedence as the constructor applies: the writer first, then the file, otherwise
    // the message is discarded.
    if (redirected_logstream != null)
      redirected_logstream.println(msg);
    else if (logstream != null) {
      try {
        // Locking on the file stream keeps lines from concurrent threads from being mixed within
        // one write.
        synchronized(logstream) {
          // String.valueOf turns a null message into "null", and writeBytes keeps only the low
          // byte of each character. Write errors are ignored.
          logstream.writeBytes(new StringBuffer(String.valueOf(msg)).append("\n").toString());
        }
      } catch(IOException ioe) { }
    }
  }

  public void closeServletLog()
  {
    // Only the file stream is closed here; a redirected writer is closed by close().
    if (logstream != null)
      try { logstream.close(); } catch(IOException ioe) { }
  }

  public String getServerInfo() { return(server); }

  /**
   * No virtual path is mapped to a file system path.
   */
  public String getRealPath(String path) { return(null); }


  /* Derive the mime type from the suffix of the file name */
  public String getMimeType(String file)
  {
    // The lookup is case-sensitive and uses the text after the last dot. For example, "a.tar.gz"
    // gives "gz" and "multipart/x-gzip", while "page.Html" gives "Html", which has no entry, so
    // the result is null. A name without a dot uses the " " key.
    int i = file.lastIndexOf('.');
    if (i < 0) file = new String(" "); else file = file.substring(i+1);
    return((String)table.get(file));
  }

/* Default list of suffix/Mimetypes */

static Hashtable table = new Hashtable();

/**
 * Upper- and lowercase suffixes are listed separately because getMimeType does not fold case.
 */
static
 {
     table.put("ai","application/postscript");
     table.put("aiff","audio/x-aiff");
     table.put("aifc","audio/x-aiff");
     table.put("aif","audio/x-aiff");
     table.put("au","audio/basic");
     table.put("asm","text/x-asm");
     table.put("bcpio","application/x-bcpio");
     table.put("bin","application/octet-stream");
     table.put("bmp","image/bmp");
     table.put("bsh","application/x-bsh");
     table.put("CCAD","application/clariscad");
     table.put("cdf","application/x-netcdf");
     table.put("class","application/octet-stream");
     table.put("cpio","application/x-cpio");
     table.put("csh","application/x-csh");
     table.put("DRW","application/drafting");
     table.put("dwg","application/acad");
     table.put("DWG","application/acad");
     table.put("dvi","application/x-dvi");
     table.put("dxf","application/dxf");
     table.put("DXF","application/dxf");
     table.put("eps","application/postscript");
     table.put("gtar","application/x-gtar");
     table.put("hdf","application/x-hdf");
     table.put("html","text/html");
     table.put("htm","text/html");
     table.put("htmls","text/x-ssi-html");
     table.put("ief","image/ief");
     table.put("igs","application/iges");
     table.put("iges","application/iges");
     table.put("jpg","image/jpeg");
     table.put("JPG","image/jpeg");
     table.put("JPE","image/jpeg");
     table.put("jpe","image/jpeg");
     table.put("JPEG","image/jpeg");
     table.put("jpeg","image/jpeg");
     table.put("ksh","application/x-ksh");
     table.put("latex","application/x-latex");
     table.put("IGS","application/iges");
     table.put("IGES","application/iges");
     table.put("lwp","application/x-wordpro");
     table.put("list","text/plain");
     table.put("lst","text/plain");
     table.put("man","application/x-troff-man");
     table.put("me","application/x-troff-me");
     table.put("mime","www/mime");
     table.put("mjpg","video/x-motion-jpeg");
     table.put("MPG","video/mpeg");
     table.put("mpg","video/mpeg");
     table.put("MPE","video/mpeg");
     table.put("mpe","video/mpeg");
     table.put("MPEG","video/mpeg");
     table.put("mpeg","video/mpeg");
     table.put("ms","application/x-troff-ms");
     table.put("nc","application/x-netcdf");
     table.put("oda","application/oda");
     table.put("pcl","application/x-pcl");
     table.put("pdf","application/pdf");
     table.put("pnm","image/x-portable-anymap");
     table.put("pbm","image/x-portable-bitmap");
     table.put("pgm","image/x-portable-graymap");
     table.put("ppm","image/x-portable-pixmap");
     table.put("pre","application/x-freelance");
     table.put("prz","application/x-freelance");
     table.put("prs","application/x-freelance");
     table.put("prt","application/pro_eng");
     table.put("PRT","application/pro_eng");
     table.put("PS","application/postscript");
     table.put("ps","application/postscript");
     table.put("roff","application/x-troff");
     table.put("rtf","application/x-rtf");
     table.put("ras","image/cmu-raster");
     table.put("rgb","image/x-rgb");
     table.put("set","application/set");
     table.put("SET","application/set");
     table.put("sh","application/x-sh");
     table.put("shar","application/x-shar");
     table.put("snd","audio/basic");
     table.put("SOL","application/solids");
     table.put("src","application/x-wais-source");
     table.put("stp","application/STEP");
     table.put("STP","application/STEP");
     table.put("step","application/STEP");
     table.put("STEP","application/STEP");
     table.put("stl","application/SLA");
     table.put("STL","application/SLA");
     table.put("sv4cpio","application/x-sv4cpio");
     table.put("sv4crc","application/x-sv4crc");
     table.put("t","application/x-troff");
     table.put("tcl","application/x-tcl");
     table.put("tex","application/x-tex");
     table.put("texi","application/x-texinfo");
     table.put("texinfo","application/x-texinfo");
     table.put("tif","image/tiff");
     table.put("tiff","image/tiff");
     table.put("tr","application/x-troff");
     table.put("uil","text/x-uil");
     table.put("unv","application/i-deas");
     table.put("UNV","application/i-deas");
     table.put("uu","text/x-uuencode");
     table.put("vda","application/vda");
     table.put("VDA","application/vda");
     table.put("wk1","application/x-123");
     table.put("wav","audio/x-wav");

     table.put("gif", "image/gif");
     table.put("xbm", "image/x-xbitmap");
     table.put("xpm", "image/x-xpixmap");
     table.put("xwd", "image/x-xwindowdump");
     table.put("shtml", "text/x-ssi-html");
     table.put("c","text/plain");
     table.put("h","text/plain");
     table.put("C","text/plain");
     table.put("cc","text/plain");
     table.put("hh","text/plain");
     table.put("java","text/plain");
     table.put("m", "text/plain");
     table.put("f90","text/plain");
     table.put("txt","text/plain");
     table.put("rtx","text/richtext");
     table.put("tsv","text/tab-separated-values");
     table.put("etx","text/x-setext");
     table.put("qt","video/quicktime");
     table.put("mov","video/quicktime");
     table.put("avi","video/x-msvideo");
     table.put("movie","video/x-sgi-movie");
     table.put("gz","multipart/x-gzip");
     table.put("zip","multipart/x-zip");
     table.put("tar","multipart/x-tar");
     table.put("ustar","multipart/x-ustar");
     table.put("cxx","text/plain");
     table.put("for","text/plain");
     table.put("mar","text/plain");
     table.put("log","text/plain");
     table.put("com","text/plain");
     table.put("sdml","text/plain");
     table.put("def","text/plain");
     table.put("conf","text/plain");
     // This is the entry reached for file names with no dot, so they are treated as plain text.
     table.put(" ","text/plain");
 }

public void close() throws IOException
{
  // Only the caller-supplied writer is closed; the log file is released by closeServletLog.
  if (redirected_logstream != null)
    redirected_logstream.close();
}

}
