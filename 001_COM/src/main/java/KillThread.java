/*
 * Waits for one connection on the given server socket and exits the whole JVM once a character
 * arrives or anything fails; only the failure path first closes the trace socket and destroys
 * servlets.
 */
import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

class KillThread extends Thread
{
  
  private ServerSocket killsocket;
  private Socket sconnection;
  private IcsjMonitor icsjmon;


  public KillThread(ServerSocket ssocket, IcsjMonitor icsjmon)
    {
      this.killsocket = ssocket;
      this.icsjmon = icsjmon;
    }

  public void run()
    {
      try
	{
	  // Blocks until a client connects; only this first connection is ever read.
	  sconnection = killsocket.accept();
	  DataInputStream value = 
	    new DataInputStream(sconnection.getInputStream());  
	  // wait for the kill signal
	  value.readChar(); 
	  
      }
    catch ( Throwable e) 
      {      
	e.printStackTrace();
	icsjmon.closeTraceSocket();
	icsjmon.destroyServlets();
	
      } 
    finally
      {
	// Runs on both paths, so the process exits with status 0 even after an error.
	System.exit(0);
      }
    }  

}
