package COM.pelrara.go.external;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class IcsServerUtil {
    private static boolean loadError = false;

    static {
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
     * Stores the port in the native layer.
     * @param xport  the port to store.
     */
    public static native void setIcsjPort (int xport);

    /**
     * Passes the ports on. When myport is 0, icsport is stored through the
     * native layer; otherwise icsport and domport are written as shorts to
     * a socket connected to addr on myport.
     *
     * @return 0 on success, -1 on failure
     */
    public static int sendOverPort (int icsport, int myport, int domport, InetAddress addr) {
        Socket s = null;
        DataOutputStream out;
        int retcode = 0;        // return code

        if (myport == 0) {
            if (!loadError) {
                try {
                    setIcsjPort(icsport);
                } catch (UnsatisfiedLinkError e) {
                    retcode = -1;
                }
            }
            else {
                retcode = -1;
            }
        } else {
            try {
                s = new Socket (addr, myport);
                out = new DataOutputStream(s.getOutputStream());
                short icsp = (short) icsport;
                short dport = (short) domport;

                out.writeShort (icsp);
                out.writeShort (dport);

                out.close();
                s.close();
            } catch (UnknownHostException e) {
                retcode = -1;
            } catch (IOException e) {
                retcode = -1;
            } finally {
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return retcode;
    }
}
