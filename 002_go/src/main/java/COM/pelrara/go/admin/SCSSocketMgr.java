package COM.pelrara.go.admin;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Class which handles the receiving of appl. requests from the SCA applet
 */
public class SCSSocketMgr implements Runnable {


    private SCSReqHandler reqHandler;

    private ServerSocket listenSocket;
    private int socketPort;
    private Socket clientSocket;

    /**
     * Constructor
     */
    SCSSocketMgr(int socketPort, SCSReqHandler reqHandler) {
        this.socketPort = socketPort;
        this.reqHandler = reqHandler;
        Thread thread = new Thread(this, "SCSSocketMgr");
        thread.start();
    }

    /** Handles the SCA connects to servlet through a socket connection */
    public void run() {
        try {
            //get a new, listening (server) socket at specified port
            listenSocket = new ServerSocket(socketPort);

            for(;;) {
                //get a new client socket when one comes in
                clientSocket = listenSocket.accept();

                //after an accept, relegate the clientSocket
                reqHandler.handleClientReq(clientSocket);

            }
        }
        catch(IOException ex) {
            System.out.println("IOException while obtaining client socket.");
        }
    }
}
