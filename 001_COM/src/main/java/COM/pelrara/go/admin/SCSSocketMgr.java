package COM.pelrara.go.admin;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 *  Listens on a server socket for configuration requests and passes each
 *  client connection to the request handler, which reads and writes the
 *  servlet configuration info. */
public class SCSSocketMgr implements Runnable
{
  private SCSReqHandler         reqHandler;
  private ServerSocket          listenSocket;
  private Socket                clientSocket;
  private int                   socketPort;
  private Thread                intThread;

  /**
   *  This is the Constructor for the SCSSocketMgr class. It starts a new
   *  thread to manage a server socket used to send and receive
   *  configuration data.
   *
   *  @param initPort the port to use for the server socket connection.
   *  @param initReqHandler the socket request handler.
   **/
  SCSSocketMgr(int initPort, SCSReqHandler initReqHandler) 
  {
    socketPort = initPort;
    reqHandler = initReqHandler;
    intThread = new Thread(this, "SCSSocketMgr");
    intThread.start();      
  }

  /**
   *  This method is the run method for this class. It is invoked when the
   *  thread is started. It will create a server socket and wait for client
   *  connections.  */
  public void run() 
  {
    try 
    {
      listenSocket = new ServerSocket(socketPort);
      while (true)
      {
        clientSocket = listenSocket.accept();
        reqHandler.handleClientReq(clientSocket);
      }
    }catch(SocketException socketErr ) {  // stopAll method was called
    }catch(IOException ioErr ) 
    {
      System.out.println("IOException while opening server socket.");
    }
  }

  /**
   *  This method will stop the thread created by this class. It does it by
   *  closing the server socket. This will cause the run method of this class
   *  to terminate since a SocketException will occur.  */
  public void stopAll() 
  {
    try 
    {
      listenSocket.close();
    }catch(IOException ioErr ) {
      System.out.println("IOException while closing server socket.");
    }
  }
}
