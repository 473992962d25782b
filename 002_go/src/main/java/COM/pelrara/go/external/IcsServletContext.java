/*
 * Presents a caller-supplied servlet table and attribute table through the ServletContext
 * interface, along with a fixed static table that maps file extensions to MIME types. The
 * constructor rewrites the server string once, and getServerInfo returns that rewritten form. The
 * servlet methods read and change the Hashtable passed in, so whoever else holds that table sees
 * every put and remove. getMimeType takes the text after the last dot and looks it up
 * case-sensitively, so the table lists upper-case spellings such as "JPG" and "MPEG" as separate
 * keys.
 */
package COM.pelrara.go.external;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;

public class IcsServletContext implements ServletContext
{
	/**
	 * Holds the server description after the constructor's rewrite, for example "MyServer/1.0"
	 * built from "MyServer 1.0".
	 */
	private String       server;
	/**
	 * Name-to-Servlet table supplied by the constructor's caller and used directly.
	 */
	private Hashtable    servlets;
	/**
	 * getAttribute casts each value it returns to String, so every value stored here must be a
	 * String.
	 */
	private Hashtable    attributes;

	/**
	 * A null server throws NullPointerException at the lastIndexOf call below.
	 */
	public IcsServletContext(Hashtable servlets, String server, String cgihome, Hashtable attributes)
	{
	    this.servlets     = servlets;
        this.attributes   = attributes;
		
		// Join the text before and after the last space with a '/'
		
		int indx = server.lastIndexOf(' ');
		
		// With no space at all, the server string is kept unchanged.
		if(indx==-1) {
			this.server = server;
		} else {
			// Only the last space is replaced: "A B 2.0" gives s1 "A B" and s2 "2.0", producing "A
			// B/2.0". A trailing space, as in "Srv ", gives "Srv/".
			String s1 = server.substring(0,indx);
			String s2 = server.substring(indx+1);
			this.server = (new StringBuffer(s1)).append('/').append(s2).toString();
		}
	}

	public Object getAttribute(String name)
	{
	  // A missing name returns null, but a value that is not a String throws ClassCastException
	  // here.
	  return (String)attributes.get(name);
	}

	public void putServlet(Servlet servlet, String name)
	{
	  // Hashtable.put replaces any servlet already stored under this name and throws
	  // NullPointerException on a null name or servlet.
	  servlets.put(name, servlet);
	}

	public Servlet getServlet(String name)
	{
	  // Returns null when no servlet is registered under the name.
	  return (Servlet)servlets.get(name);
	}

	public Enumeration getServlets()
	{
	  // Enumerates the Servlet objects themselves, not their names.
	  return servlets.elements();
	}

	public void removeServlet(String name)
	{
	  // Removing a name that is not present leaves the table unchanged.
	  servlets.remove(name);
	}

	public void log(String msg)
	{
	  // Messages go to standard output, so closeServletLog below has nothing to release.
	  System.out.println(msg);
	}

	public void closeServletLog() {}

	public String getServerInfo()
	{
		return server;
	}

	public String getRealPath(String path)
	{
		return null;
	}


	/** 
	 * Returns a String containing the MIME type of the requested file.  If the type is unknown,
	 * this method returns null, the servlet can then define the MIME type.
	 *
	 * @param file Name of the file who's MIME type is requested.
      * @return Mime type as a String, or null if unknown.
	 */
	public String getMimeType(String file) {
		// isolate the extention
		int indx = file.lastIndexOf('.');
		// For a file without a dot, ext becomes a single space, which matches the " " entry at the
		// end of the table. "README" therefore yields "text/plain" rather than null.
		String ext;
		if(indx<0) {
			ext = new String(" ");
		} else {
			// A trailing dot gives an empty ext and so null. A dot only in a directory name, as in
			// "a.d/file", gives "d/file" and also null.
			ext = file.substring(indx+1);
		}
		// Any extension not in the table, including one in an unlisted letter case such as "Gif",
		// returns null.
		return (String)table.get(ext);
	}


    /**
     * Shared by every instance and filled once by the static initializer when the class loads;
     * lookups never modify it.
     */
    static Hashtable table = new Hashtable();

    // static initializer
    static {
	    // Server's MIME types	
	   table.put("ai"        , "application/postscript");
	   table.put("aiff"      , "audio/x-aiff");
	   table.put("aifc"      , "audio/x-aiff");
	   table.put("aif"       , "audio/x-aiff");
	   table.put("au"        , "audio/basic");
	   table.put("asm"       , "text/x-asm");
	   table.put("bcpio"     , "application/x-bcpio");
	   table.put("bin"       , "application/octet-stream");
	   table.put("bmp"       , "image/bmp");
	   table.put("bsh"       , "application/x-bsh");
	   table.put("CCAD"      , "application/clariscad");
	   table.put("cdf"       , "application/x-netcdf");
	   table.put("class"     , "application/octet-stream");
	   table.put("cpio"      , "application/x-cpio");
	   table.put("csh"       , "application/x-csh");
	   table.put("DRW"       , "application/drafting");
	   table.put("dwg"       , "application/acad");
	   table.put("DWG"       , "application/acad");
	   table.put("dvi"       , "application/x-dvi");
	   table.put("dxf"       , "application/dxf");
	   table.put("DXF"       , "application/dxf");
	   table.put("eps"       , "application/postscript");
	   table.put("gtar"      , "application/x-gtar");
	   table.put("hdf"       , "application/x-hdf");
	   table.put("html"      , "text/html");
	   table.put("htm"       , "text/html");
	   table.put("htmls"     , "text/x-ssi-html");
	   table.put("ief"       , "image/ief");
	   table.put("igs"       , "application/iges");
	   table.put("iges"      , "application/iges");
	   table.put("jpg"       , "image/jpeg");
	   table.put("JPG"       , "image/jpeg");
	   table.put("JPE"       , "image/jpeg");
	   table.put("jpe"       , "image/jpeg");
	   table.put("JPEG"      , "image/jpeg");
	   table.put("jpeg"      , "image/jpeg");
	   table.put("ksh"       , "application/x-ksh");
	   table.put("latex"     , "application/x-latex");
	   table.put("IGS"       , "application/iges");
	   table.put("IGES"      , "application/iges");
	   table.put("lwp"       , "application/x-wordpro");
	   table.put("list"      , "text/plain");
	   table.put("lst"       , "text/plain");
	   table.put("man"       , "application/x-troff-man");
	   table.put("me"        , "application/x-troff-me");
	   table.put("mime"      , "www/mime");
	   table.put("mjpg"      , "video/x-motion-jpeg");
	   table.put("MPG"       , "video/mpeg");
	   table.put("mpg"       , "video/mpeg");
	   table.put("MPE"       , "video/mpeg");
	   table.put("mpe"       , "video/mpeg");
	   table.put("MPEG"      , "video/mpeg");
	   table.put("mpeg"      , "video/mpeg");
	   table.put("ms"        , "application/x-troff-ms");
	   table.put("nc"        , "application/x-netcdf" );
	   table.put("oda"       , "application/oda");
	   table.put("pcl"       , "application/x-pcl");
	   table.put("pdf"       , "application/pdf");
	   table.put("pnm"       , "image/x-portable-anymap" );
	   table.put("pbm"       , "image/x-portable-bitmap" );
	   table.put("pgm"       , "image/x-portable-graymap" );
	   table.put("ppm"       , "image/x-portable-pixmap" );
	   table.put("pre"       , "application/x-freelance" );
	   table.put("prz"       , "application/x-freelance" );
	   table.put("prs"       , "application/x-freelance" );
	   table.put("prt"       , "application/pro_eng");
	   table.put("PRT"       , "application/pro_eng");
	   table.put("PS"        , "application/postscript");
	   table.put("ps"        , "application/postscript");
	   table.put("roff"      , "application/x-troff");
	   table.put("rtf"       , "application/x-rtf");
	   table.put("ras"       , "image/cmu-raster" );
	   table.put("rgb"       , "image/x-rgb" );
	   table.put("set"       , "application/set");
	   table.put("SET"       , "application/set");
	   table.put("sh"        , "application/x-sh");
	   table.put("shar"      , "application/x-shar");
	   table.put("snd"       , "audio/basic");
	   table.put("SOL"       , "application/solids");
	   table.put("src"       , "application/x-wais-source" );
	   table.put("stp"       , "application/STEP");
	   table.put("STP"       , "application/STEP");
	   table.put("step"      , "application/STEP");
	   table.put("STEP"      , "application/STEP");
	   table.put("stl"       , "application/SLA");
	   table.put("STL"       , "application/SLA");
	   table.put("sv4cpio"   , "application/x-sv4cpio");
	   table.put("sv4crc"    , "application/x-sv4crc");
	   table.put("t"         , "application/x-troff");
	   table.put("tcl"       , "application/x-tcl");
	   table.put("tex"       , "application/x-tex");
	   table.put("texi"      , "application/x-texinfo");
	   table.put("texinfo"   , "application/x-texinfo");
	   table.put("tif"       , "image/tiff");
	   table.put("tiff"      , "image/tiff");
	   table.put("tr"        , "application/x-troff");
	   table.put("uil"       , "text/x-uil" );
	   table.put("unv"       , "application/i-deas");
	   table.put("UNV"       , "application/i-deas");
	   table.put("uu"        , "text/x-uuencode" );
	   table.put("vda"       , "application/vda");
	   table.put("VDA"       , "application/vda");
	   table.put("wk1"       , "application/x-123");
	   table.put("wav"       , "audio/x-wav");
	   table.put("gif"       , "image/gif" );
	   table.put("xbm"       , "image/x-xbitmap" );
	   table.put("xpm"       , "image/x-xpixmap" );
 	   table.put("xwd"       , "image/x-xwindowdump" );
	   table.put("shtml"     , "text/x-ssi-html" );
	   table.put("c"         , "text/plain");
	   table.put("h"         , "text/plain");
	   table.put("C"         , "text/plain");
	   table.put("cc"        , "text/plain");
	   table.put("hh"        , "text/plain");
	   table.put("java"      , "text/plain");
	   table.put("m"         , "text/plain");
	   table.put("f90"       , "text/plain");
	   table.put("txt"       , "text/plain");
	   table.put("rtx"       , "text/richtext");
	   table.put("tsv"       , "text/tab-separated-values");
	   table.put("etx"       , "text/x-setext" );
	   table.put("qt"        , "video/quicktime");
 	   table.put("mov"       , "video/quicktime");
	   table.put("avi"       , "video/x-msvideo");
	   table.put("movie"     , "video/x-sgi-movie");
	   table.put("gz"        , "multipart/x-gzip");
	   table.put("zip"       , "multipart/x-zip" );
	   table.put("tar"       , "multipart/x-tar" );
	   table.put("ustar"     , "multipart/x-ustar" );
	   table.put("cxx"       , "text/plain");
	   table.put("for"       , "text/plain");
	   table.put("mar"       , "text/plain");
	   table.put("log"       , "text/plain");
	   table.put("com"       , "text/plain");
	   table.put("sdml"      , "text/plain");
	   table.put("def"       , "text/plain");
	   table.put("conf"      , "text/plain");
	   // Matches the single-space extension that getMimeType substitutes for names without a dot.
	   table.put(" "         , "text/plain");
	}
}
