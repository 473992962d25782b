/*
 * Wraps a native socket descriptor, loading the platform library in a static initializer and
 * closing the descriptor through a native call. The library name is "servlet" with a platform
 * prefix or suffix, for example "nservlet" on Windows NT on x86 and "servlet_r" on AIX. Input and
 * output streams made from one object share its descriptor, and close runs at most once per
 * descriptor because it zeroes rawfd.
 */
package COM.pelrara.go.external;

import java.io.IOException;

class IcsRawSocket
{
    static {
        // Upper-cased so the comparisons below match whatever case the JVM reports.
        final String os = System.getProperty ("os.name").toUpperCase ();
        final String archType = System.getProperty ("os.arch").toUpperCase ();

        String lib = "servlet";
        String servlet_suffix = "";
        String servlet_prefix = null;

        if ( os.equals("WINDOWS NT") || os.equals("WINDOWS 95") ) {
            if ( archType.equals("X86") ) {
                servlet_prefix = "n";
            } else if ( archType.equals("ALPHA") ) {
                servlet_prefix = "a";
            }
        } else if ( os.equals("WINDOWS") ) {
            servlet_prefix = "_";
        } else if ( os.equals("AIX") ) {
            servlet_prefix = "";
            servlet_suffix = "_r";
        } else if ( os.equals("SOLARIS") ) {
            servlet_prefix = "";
        } else if ( os.equals ("HPUX") ) {
            servlet_prefix = "";
        } else {
            servlet_prefix = "";
        }

        // load the shared library
        System.loadLibrary(servlet_prefix+lib+servlet_suffix);
    }   // static

    /**
     * Zero after close, which marks the descriptor as already released.
     */
    int rawfd;  // raw socket file descriptor

    public IcsRawSocket (int rawfd)
    {
        this.rawfd  = rawfd;
    }

    public int getFileDescriptor () {
         return rawfd;  
    }

    protected synchronized IcsRawInputStream getInputStream() throws IOException 
    {
        return new IcsRawInputStream(this);
    } // getInputStream()

    protected synchronized IcsRawOutputStream getOutputStream() throws IOException
    {
        return new IcsRawOutputStream (this);
    } // getOutputStream()

    protected void close() throws IOException
    {
        // Only a positive descriptor is closed, so a second close, or finalize after close, does
        // nothing.
        if (rawfd > 0) {
            (this).icsSocketClose(rawfd);
            rawfd = 0;
        }

    } // close()

    protected void finalize() throws IOException {
        close();
    }

    private native void icsSocketClose (int rawfd);

} // IcsRawSocket class
