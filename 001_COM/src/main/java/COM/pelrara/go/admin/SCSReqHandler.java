/*
 * Handles one client connection from the configuration socket: it reads a key and compares it with
 * the servlet's, then reads a one-byte request code. Depending on the code, it either writes the
 * servlet manager's configuration text back or reads a new configuration and installs it. The
 * socket and its streams are kept in fields for the duration of each call.
 */
package COM.pelrara.go.admin;

import COM.pelrara.go.internal.ServletManagerConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.Socket;

public class SCSReqHandler 
{
  public static final byte APPREQ_GET_CONFIG       = 0x00;
  public static final byte APPREQ_PUT_CONFIG       = 0x01;

  SConServlet   scSvlt;
  private Socket           cSocket;
  private InputStream      inStream;
  private OutputStream     outStream;
  
  SCSReqHandler(SConServlet       svlt) {
    scSvlt = svlt;
  }

  public void init() {
  }

  public void handleClientReq(Socket s) {
    try{
      cSocket = s;

      inStream = cSocket.getInputStream();
      outStream = cSocket.getOutputStream();

      // the applet sends first the key that its page was given
      if (!new DataInputStream(inStream).readUTF().equals(scSvlt.key)) {
        System.out.println("Request without the servlet's key refused");
        return;
      }
      // read returns -1 at end of stream, which falls to the default branch.
      switch (inStream.read()) {
        case APPREQ_GET_CONFIG:
              sendConfig();
              break;
        case APPREQ_PUT_CONFIG:
              receiveConfig(inStream);
              break;
        default:
              System.out.println("Unknown request received from SCA");
              break;
      }
      inStream.close();
      outStream.close();
      s.close();
    }catch (IOException exp) {
      System.out.println("Problem handling client request: " + exp);
    } finally {
      try { s.close(); } catch (IOException e) { }
    }
  }

  public void sendConfig() {
    DataOutputStream      dos;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      dos = new DataOutputStream(bos);
      // writeBytes keeps only the low byte of each char, and no length is sent, so the client
      // reads until the connection closes.
      dos.writeBytes(scSvlt.svltMgr.getConfig().getConfigurationInfo());
      outStream.write(bos.toByteArray());
    }catch( IOException e ) {
      System.out.println("Problem writing to client");
      return;
    }
  }

  public void receiveConfig(InputStream is) {
    String  instr = "";
    int     i;
    byte b[] = new byte[2048];

    try  {
      // Reads until the client closes its side. The buffer is zeroed after each chunk, so the
      // chars past the bytes just read are NULs. For example, a 10-byte read gives a 2048-char
      // string with its first NUL at 10, and the first 10 chars are kept. A chunk that starts with
      // a NUL adds nothing.
      while ( is.read( b ) != -1 ) {
        String str = new String( b, 0 );
        int pnullPos = str.indexOf( ( char ) 0 ); 

        if ( pnullPos != 0 ) {
          instr += ( pnullPos != -1 ) ? str.substring( 0, pnullPos ) : str;
        }
        for ( i = 0; i < b.length; i++) {
          b[ i ] = 0;
        }
      }
      final ServletManagerConfig smc;
      smc = new ServletManagerConfig();
      // The collected text is trimmed and parsed by ServletManagerConfig, and the result replaces
      // the manager's current configuration.
      smc.initialize(new StringReader( instr.trim() ), scSvlt.getServletConfig().getServletContext());
      scSvlt.svltMgr.setConfig( smc );
    } catch (IOException e ) {
      System.out.println("Problem writing to client");
      return;
    }
  }
}
