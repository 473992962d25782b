/*
 * Talks to the configuration servlet over a plain socket at the address and port given at
 * construction, opening a new connection for each exchange. Every request starts with the page key
 * written by writeUTF, followed by one request byte. loadInitConfig asks for the server's
 * configuration text, reads it until the server closes the stream and hands it to parseConfigData,
 * which fills the parameter panel's servlet list and the directive panel's steps. sendConfig
 * writes those two collections back as text in one write. Both return false when no connection can
 * be made or an I/O error occurs.
 */
package COM.pelrara.go.admin;

import java.awt.Panel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class SCASvltCom extends Panel {
    // Instance Variables
	SConApplet scApp; // Reference to applet object for callbacks

	/**
	 * Request codes sent as the single byte after the key; they equal the codes SCSReqHandler
	 * switches on.
	 */
	public static final byte APPREQ_GET_CONFIG = 0;
	public static final byte APPREQ_PUT_CONFIG = 1;

	String serverAddress;
	int serverPort;
	String key; // the key of the applet's page, sent before each request

    // Constructor
    SCASvltCom(SConApplet app, String addr, int port) {
        scApp=app;                              // pointer to applet for callbacks
        serverAddress = addr;
        serverPort = port;
    }

    /**
     * Returns null rather than throwing when the host is unknown or the connection fails, so
     * callers retry by looping while the result is null.
     */
    public Socket establishSocket()
    {
        Socket vRetSocket = null;

        try {
            vRetSocket = new Socket(serverAddress, serverPort);
        }
        catch (UnknownHostException ex) {
            System.out.println ("unknown host = " + serverAddress);
        }
        catch (IOException ex) {
            System.out.println ("io exception");
        }

        return vRetSocket;
    }

	public boolean loadInitConfig() {
        byte[] buffer = new byte[2048];
        Socket sckt = null;
        InputStream socketInput;
        OutputStream socketOutput;
        int numRetries = 0;
		String configData = "";

		// At most five attempts with no pause between them. If all fail, sckt stays null and the
		// method returns false.
		while (sckt == null && numRetries < 5) {
            sckt = this.establishSocket();
            numRetries++;
            }

		if (sckt != null) {
			try {
				socketInput = sckt.getInputStream();
				socketOutput = sckt.getOutputStream();
				// The key goes out as writeUTF's two-byte length followed by the encoded text,
				// then the request byte; the server reads them in that order.
				new DataOutputStream(socketOutput).writeUTF(key);
				socketOutput.write(APPREQ_GET_CONFIG);
				// Reads chunks until the server closes its side, which is the only time read
				// returns -1.
				while (socketInput.read(buffer) != -1) {
					// The deprecated constructor turns each byte into one char with a zero high
					// byte, so a zero byte becomes char 0 and marks where this chunk's data stops.
					String curBuffer = new String(buffer, 0);
					// The buffer is zeroed after every read, so in a short read the first 0
					// follows the new bytes; for example, a 100-byte read gives endOfData 100. A
					// full 2048-byte chunk without zeros gives -1 and is appended whole, and a
					// chunk starting with 0 adds nothing.
					int endOfData = curBuffer.indexOf(0);
					if (endOfData != 0) {
						if (endOfData != -1) {
							configData += curBuffer.substring(0,endOfData);
							}
						else {
							configData += curBuffer;
							}
						}
					for (int i = 0; i < buffer.length; i++) {
						buffer[i] = 0;
						}
					}
                socketInput.close();
                socketOutput.close();
                sckt.close();
				}
			catch (IOException ex) {
                try {
                    sckt.close();
                    }
                catch (IOException closeEx) {
                    }
                return(false);
				}
            // Only the trimmed text is parsed, and only after the socket has been closed.
            this.parseConfigData(configData.trim());
            return(true);
			}
        return(false);
        }

	/**
	 * Splits the text on whitespace and reads entries one keyword at a time, matching keywords
	 * case-insensitively. A truncated entry makes nextToken throw NoSuchElementException, which is
	 * not caught here.
	 */
	public void parseConfigData(String cData) {
		StringTokenizer tokenizer = new StringTokenizer(cData);

        while (tokenizer.hasMoreTokens()) {
            String confLine = tokenizer.nextToken();

            if (confLine.equalsIgnoreCase("SERVLET")) {
                // Parse out params for vector entry
                String cType = "SERVLET";
                String sName = tokenizer.nextToken();
                String dClass = tokenizer.nextToken();
                // The class token carries the opening brace with no space before it, so the last
                // character is dropped: a.b.Foo{ becomes a.b.Foo.
                String sClass = dClass.substring(0,dClass.length()-1);
                String parms = "";
                String curTok = tokenizer.nextToken();
                // Each token up to the closing brace becomes one line of parms: SERVLET s a.B{ x=1
                // y=2 } gives parms x=1, newline, y=2, newline. A parameter containing spaces is
                // split into several lines.
                while (!curTok.equals("}")) {
                    parms += curTok + "\n";
                    curTok = tokenizer.nextToken();
                    }
                scApp.parmPanel.addNewParm(sName,sClass,cType,parms);
                }
            else if (confLine.equalsIgnoreCase("ADMINSERVLET")) {
                // Parse out params for vector entry
                String cType = "ADMINSERVLET";
                String sName = tokenizer.nextToken();
                String dClass = tokenizer.nextToken();
                String sClass = dClass.substring(0,dClass.length()-1);
                String parms = "";
                String curTok = tokenizer.nextToken();
                while (!curTok.equals("}")) {
                    parms += curTok + "\n";
                    curTok = tokenizer.nextToken();
                    }
                scApp.parmPanel.addNewParm(sName,sClass,cType,parms);
                }
            else {
                // Any other keyword is taken as a directive step name, kept in the case found in
                // the text.
                String cType = confLine;
                String dName;
                String dInfo;
                // These six steps carry only a servlet name. Any other step, for example SERVICE,
                // takes one more token as its info.
                if ((cType.equalsIgnoreCase("SERVERINIT")) || (cType.equalsIgnoreCase("PREEXIT")) ||
                                (cType.equalsIgnoreCase("PICSDBLOOKUP")) ||
                                    (cType.equalsIgnoreCase("POSTEXIT")) ||
                                        (cType.equalsIgnoreCase("SERVERTERM")) ||
                                            (cType.equalsIgnoreCase("SSI"))) {
                    dName = tokenizer.nextToken();
                    dInfo = "";
                }
                else {
                    dName = tokenizer.nextToken();
                    dInfo = tokenizer.nextToken();
                }
                scApp.dirPanel.addStepVectorEntry(cType,dName,dInfo);
            }
        }
    }

	/**
	 * Builds the whole message in memory (key, request byte, all servlet blocks, then all
	 * directive lines) and writes it to the socket once; no reply is read before closing.
	 */
	public boolean sendConfig() {
        Socket sckt = null;
        InputStream socketInput;
        OutputStream socketOutput;
        ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
        DataOutputStream douts = new DataOutputStream(outBuf);
        int numRetries = 0;

		while (sckt == null && numRetries < 5) {
            sckt = this.establishSocket();
            numRetries++;
            }
		if (sckt != null) {
    		try {
                socketInput = sckt.getInputStream();
                socketOutput = sckt.getOutputStream();
                douts.writeUTF(key);
                douts.writeByte(APPREQ_PUT_CONFIG);
                for (int i = 0; i < this.scApp.parmPanel.parmVector.size(); i++) {
                    SCAParmStruct ps = (SCAParmStruct)this.scApp.parmPanel.parmVector.elementAt(i);
                    // Writes type, name and class with the brace directly after the class, the
                    // form parseConfigData strips, followed by a newline.
                    String configLine = new StringBuffer(String.valueOf(ps.type)).append(" ")
                                                                    .append(ps.name).append(" ")
                                                                        .append(ps.sClass).append("{\n").toString();
                    douts.writeBytes(configLine);
                    // Parameters are re-split on whitespace, so each token goes on its own line
                    // before the closing brace.
                    StringTokenizer tokenizer = new StringTokenizer(ps.parms);
                    while (tokenizer.hasMoreTokens()) {
                        configLine = tokenizer.nextToken() + "\n";
                        douts.writeBytes(configLine);
                        }
                    douts.writeBytes("}\n");
                    }
                for (int i = 0; i < this.scApp.dirPanel.dirVector.size(); i++) {
                    SCADirStruct ds = (SCADirStruct)this.scApp.dirPanel.dirVector.elementAt(i);
                    for (int j = 0; j < ds.stepInfo.size(); j++) {
                        SCAStepStruct ss = (SCAStepStruct)ds.stepInfo.elementAt(j);
                        String configLine = new StringBuffer(String.valueOf(ds.stepName)).append(" ")
                                                                .append(ss.svltName).toString();
                        // A step with empty info is written as just the step name and servlet,
                        // matching the one-token steps the parser accepts.
                        if (ss.addInfo.equals("")) {
                            configLine = configLine + "\n";
                            }
                        else {
                            configLine = configLine + " " + ss.addInfo + "\n";
                            }
                        douts.writeBytes(configLine);
                        }
                    }
                socketOutput.write(outBuf.toByteArray());
                socketInput.close();
                socketOutput.close();
                sckt.close();
				}
			catch (IOException ex) {
                try {
                    sckt.close();
                    }
                catch (IOException closeEx) {
                    }
                return(false);
				}
            return(true);
			}
        return(false);
        }

	}
