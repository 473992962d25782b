/*
 * Adapts a plain OutputStream into a ServletOutputStream whose behavior depends on the platform. A
 * static flag, fixed once when the class loads, selects the mode from the os.name system property.
 * On OS/390, print and println go through a character PrintWriter over the same stream, and the
 * write methods choose between that writer and the raw stream by the content type last given to
 * setContentType. On any other platform, writes go straight to the stream and printing uses the
 * ServletOutputStream base versions.
 */
package COM.ibm.ncf.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;

public class ServletOutputStreamWriter extends ServletOutputStream
{
  /**
   * Wraps the same stream as ostream, so both paths end in one output; it is created with
   * auto-flush, which flushes on println but not on print or write.
   */
  private PrintWriter pwriter ;
  private OutputStream ostream;

  private String mimeType ;  
  /**
   * Only the write methods in OS/390 mode read this; it stays true until setContentType names a
   * text type.
   */
  private boolean isByteStream = true; // default to byte
  private static boolean os390Mode = false;	
  
  private final static String os390Str = "OS/390";

  static 
  {
  	// Exact, case-sensitive match on the os.name value; any other platform leaves the flag false
  	// for as long as the class is loaded.
  	if ((System.getProperty("os.name").equals(os390Str)))
  		os390Mode = true;
  }
  

  public ServletOutputStreamWriter(OutputStream out)
  {
    ostream = out ;
    // Without an explicit charset the writer encodes characters with the platform default.
    pwriter = new PrintWriter(ostream,true) ; // auto flush
  }

  public ServletOutputStreamWriter(OutputStream out, boolean isChunked)
  {
    ostream = out ;
    pwriter = new PrintWriter(ostream,true) ; // auto flush
  }

  public ServletOutputStreamWriter(OutputStream out, boolean isChunked, String enc) 
    throws UnsupportedEncodingException  
  {
    ostream = out ; 
    // Characters sent through pwriter are encoded with enc; the constructor throws if enc is not a
    // supported charset name.
    pwriter = new PrintWriter(new OutputStreamWriter(ostream,enc),  true) ; 
  }  

  /** On OS/390, if the content type is set to something like text/htm, then ServletOutputStream
    * methods like write() will be implemented using the Writer associated with it.
    */
  public void setContentType(String mimeType)
  {
    // Lowercasing makes the test case-insensitive: "Text/HTML" becomes "text/html" and selects the
    // character path. Any other type, including application/x-www-form-urlencoded, selects the
    // byte path.
    this.mimeType = mimeType.toLowerCase() ;

    // we need to differentiate between char and byte streams.

    if (this.mimeType.startsWith("text/"))
    {
      isByteStream = false ; // no translation needed
    }
    else
    {
      // if you are not text, then you are binary!			
      isByteStream = true ; // translation needed
    }
  }

  public String getContentType()
  {
    return mimeType ;
  }

  //___________________________________________________________________
  // RE abstract methods  

  public void close() throws IOException 
  {
	 // The writer is closed first so any characters it still buffers are pushed into ostream
	 // before the stream itself closes.
	 if (os390Mode)
     pwriter.close() ;
   ostream.close();
  }
	
  public void flush() throws IOException
  {
	 // Flushing the writer first moves its buffered characters into ostream, so the stream flush
	 // that follows sends them too.
	 if (os390Mode)
     pwriter.flush() ;
   ostream.flush();
  }
	
  public void write(int b) throws IOException 
  {
	 if (os390Mode)
	 {
    	// On the character path the int is written as one char, so b = 0xE9 goes out as U+00E9
    	// encoded in the writer's charset, not as the raw byte.
    	if (isByteStream)
     	 ostream.write(b);
    	else
     	 pwriter.write(b);
	}
	else
	  ostream.write(b);
  }

  public void write(byte[] b) throws IOException 
  {
	if (os390Mode)
	{
    // The character path decodes the bytes with the platform default charset and re-encodes them
    // through the writer, so the bytes that reach the stream can differ from the input.
    if (isByteStream)			
      ostream.write(b);
    else
      pwriter.write(new String(b)) ; // convert byte[] <---> String.
	}
	else 
		ostream.write(b);
  }

  public void write(byte[] b, int off, int len) throws IOException 
  {
	if(os390Mode)
	{
    // On the character path, off and len index the characters of the decoded String, not the byte
    // array.
    if (isByteStream)			
      ostream.write(b, off, len);
    else
      pwriter.write(new String(b), off, len) ; // convert byte[] <---> String.
	}
	else
		ostream.write(b, off, len);
  }

  //___________________________________________________________________
  // RO delegated methods:
  public void print(boolean b) throws IOException 
  {
    // Printing never checks isByteStream: on OS/390 every print and println goes through the
    // writer's encoding.
    if (os390Mode)
       pwriter.print(b);
    else
     super.print(b);
  }
  
  public void print(char c) throws IOException 
  {
   if (os390Mode)
    pwriter.print(c);
   else
    super.print(c);
  }

  public void print(int i) throws IOException 
  {
   if (os390Mode)
    pwriter.print(i);
   else
     super.print(i);
  }
  
  public void print(long l) throws IOException 
  {
   if (os390Mode)
    pwriter.print(l);
   else
    super.print(l);
  }
  
  public void print(float f) throws IOException 
  {
   if (os390Mode)
    pwriter.print(f);
   else
    super.print(f);
  }
  
  public void print(double d) throws IOException 
  {
   if (os390Mode)
    pwriter.print(d);
   else
    super.print(d);
  
  }
  
  public void print(char s[]) throws IOException 
  {
   // The base class has no char[] overload, so the other branch turns the array into a String
   // first.
   if (os390Mode)
    pwriter.print(s);
   else
    super.print(new String(s));
  
  }
  
  public void print(String s) throws IOException 
  {
   if (os390Mode)
    pwriter.print(s);
   else
    super.print(s);
  
  }
  
  public void print(Object obj) throws IOException 
  {
	// String.valueOf turns a null object into the text "null" instead of failing.
	if (os390Mode)
	  pwriter.print(obj) ;	
	else
	  super.print(String.valueOf(obj));
  }


  
  public void println() throws IOException 
  {
   // Only the println variants trigger the writer's auto-flush; output from print stays buffered
   // until a println, flush or close.
   if (os390Mode)
    pwriter.println();
   else
    super.println();
  }

  public void println(boolean b) throws IOException 
  {
   if (os390Mode)
    pwriter.println(b);
   else
    super.println(b);
  }
  
  public void println(char c) throws IOException 
  {
   if (os390Mode)
    pwriter.println(c);
   else
    super.println(c);
  }
  
  public void println(int i) throws IOException 
  {
   if (os390Mode)
    pwriter.println(i);
   else
    super.println(i);
  }
  
  public void println(long l) throws IOException 
  {
   if (os390Mode)
    pwriter.println(l);
   else
    super.println(l);
  }
  
  public void println(float f) throws IOException 
  {
   if (os390Mode)
    pwriter.println(f);
   else
    super.println(f);
  }
  
  public void println(double d) throws IOException 
  {
   if (os390Mode)
    pwriter.println(d);
   else
    super.println(d);
  }
  
  public void println(char s[]) throws IOException 
  {
   if (os390Mode)
    pwriter.println(s);
   else
    super.println(new String(s));
  }
  
  public void println(String s) throws IOException 
  {
  
   if (os390Mode)
    pwriter.println(s);
   else
    super.println(s);
  }
  
  public void println(Object obj) throws IOException 
  {
   if (os390Mode)
	  pwriter.println(obj) ;		
   else
    super.println(String.valueOf(obj));
  }

}
