package COM.pelrara.go.external;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class IcsServerUtil {

    // Load the native libraries
    static {
        // load a library depending on the OS we're running on
        // look at the operating system name
        String osname = System.getProperty("os.name");
        
        if ((osname.equals("Windows NT")) || (osname.equals("Windows 95"))) {
            // we are running on Windows NT or Windows 95
            System.loadLibrary("servlet");
        }
    }

    
    /**  Define dll native methods 
     */
    public static native void setIcsjPort(int icsjPort);
 
    
    // keep track of error condition
    private static boolean loadError=false;
    
    
    /** 
     * Passes the icsjPort value to the server, either through the native
     * library or over a socket connection to the passed port.
     *  
     * @param icsjPort  - servlet listening port 
     * @param port  - port of the server to connect to, 0 to use the native library 
     * @param serverHttpPort  - web server HTTP port 
     * @param host  - host of the server to connect to 
     * @return int 0  - success  
     *         int -1 -  failure  
     */
    public static int sendOverPort(int icsjPort, int port, int serverHttpPort, InetAddress host) {
		
    	int rc=0;
        // Port 0 selects the native call. A missing library surfaces as UnsatisfiedLinkError and
        // is returned as -1.
        if (port==0 ) {
			// try a regular linkin
			if (loadError==false) {
				try {
					IcsServerUtil.setIcsjPort(icsjPort);
				}
				catch (UnsatisfiedLinkError noLib) {
					rc=-1;
				}
			}
			else {
                rc=-1;
			}
        }
		else {
			Socket igetClientSocket = null;
			DataOutputStream igetOutToServer = null;
			short igetTmp = 0;

			try {
				igetClientSocket = new Socket(host, port);
				igetOutToServer = new DataOutputStream(igetClientSocket.getOutputStream());
                // Each port is sent as a 2-byte big-endian short. Values above 32767 turn negative
                // when cast but keep their 16 bits: 40000 becomes -25536 and is sent as 0x9C40.
                igetTmp = (short)icsjPort;
                // The wire format is 4 bytes, icsjPort first and serverHttpPort second.
                igetOutToServer.writeShort(igetTmp);

                igetTmp = (short)serverHttpPort;
				igetOutToServer.writeShort(igetTmp);
				igetOutToServer.close();
				igetClientSocket.close();
			} catch (UnknownHostException ex) {
				// An unknown host or any I/O failure is reported only as -1.
				rc=-1;
			} catch (IOException IOe) {
				rc=-1;
			} finally {
				if (igetClientSocket != null) {
					try {
						igetClientSocket.close();
					} catch (IOException closeEx) {
						// nothing more can be done here
					}
				}
			}
        }

        return rc;
    }
}
