/*
 * Serves one configuration applet connection: after a key check it either sends the servlet
 * manager's current configuration text or reads a new one and installs it. The accepted socket's
 * streams are kept in fields for the duration of a request, so handleClientReq must handle one
 * connection at a time, as the accept loop in SCSSocketMgr does.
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

    SConServlet scSvlt;

    public static final byte APPREQ_GET_CONFIG = 0;
    public static final byte APPREQ_PUT_CONFIG = 1;

    private Socket cSocket;
    private InputStream inStream;
    private OutputStream outStream;

    SCSReqHandler(SConServlet scSvltRef)
    {
        scSvlt = scSvltRef;
    }

    public void init()
    {
    }

    public void handleClientReq(Socket clientSocket)
    {
        int request;

        try
        {
            cSocket = clientSocket;
            inStream = cSocket.getInputStream();
            outStream = cSocket.getOutputStream();

            // the applet sends first the key that its page was given
            if (!new DataInputStream(inStream).readUTF().equals(scSvlt.key))
            {
                System.out.println("Request without the servlet's key refused");
                // The finally block still closes the socket after this early return.
                return;
            }
            // DataInputStream adds no buffering, so readUTF consumes only the key and this read
            // gets the request byte. At end of stream it returns -1, which falls to default.
            request = inStream.read();

            switch (request)
            {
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
            clientSocket.close();
        }
        catch (IOException ex)
        {
            System.out.println("Problem handling client request: " + ex);
        }
        finally
        {
            try
            {
                clientSocket.close();
            }
            catch (IOException ex)
            {
            }
        }
    }

    // Write servlet manager config to socket
    public void sendConfig()
    {
        try
        {
            ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
            DataOutputStream douts = new DataOutputStream(outBuf);
            // writeBytes sends the low byte of each char. The applet reads until the connection is
            // closed, which marks the end of the text.
            douts.writeBytes(scSvlt.svltMgr.getConfig().getConfigurationInfo());
            outStream.write(outBuf.toByteArray());
        }
        catch (IOException ex)
        {
            System.out.println("Problem writing to client");
        }
    }

    // Read servlet manager config from socket and apply it
    public void receiveConfig(InputStream inStream)
    {
        byte[] buffer = new byte[2048];
		String cData = "";

		try
        {
			// Reads until the applet closes its output, joining the chunks and cutting each at its
			// first zero byte, the same way the applet's reader does.
			while (inStream.read(buffer) != -1)
            {
				String curBuffer = new String(buffer, 0);
				int endOfData = curBuffer.indexOf(0);
				if (endOfData != 0)
                {
					if (endOfData != -1)
                    {
						cData += curBuffer.substring(0,endOfData);
					}
					else
                    {
						cData += curBuffer;
					}
				}
				System.err.println("cData = " + cData);
				for (int i = 0; i < buffer.length; i++)
                {
					buffer[i] = 0;
				}
			}
                // A fresh configuration is built from the trimmed text and the servlet context,
                // and only then replaces the manager's configuration. An IOException while reading
                // leaves the old one in place.
                ServletManagerConfig config = new ServletManagerConfig();
                System.err.println("fcData = " + cData.trim());

                config.initialize(new StringReader(cData.trim()),
                             scSvlt.getServletConfig().getServletContext());
                scSvlt.svltMgr.setConfig(config);
			}
		catch (IOException ex)
        {
            System.out.println("Problem writing to client");
		}
	}
}
