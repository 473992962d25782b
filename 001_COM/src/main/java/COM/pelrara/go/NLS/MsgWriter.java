/*
 * Static front end that prints catalog messages to a settable PrintWriter, loading the ServletMsg
 * catalog once when the class initializes. Any failure in lookup, formatting or printing is
 * swallowed, so a missing catalog, a missing key or an unset writer prints nothing.
 */
package COM.pelrara.go.NLS;

import java.io.PrintWriter;

/*
   Class loaded on first message access
   It sets up the MsgCatalog if not already loaded
   If the catalog does not load up then it ignores all message access
*/
public final class MsgWriter
{
  public static PrintWriter err = null;
  /**
   * Held and closed here, but printMessage never writes to it; only err is used.
   */
  public static PrintWriter out = null;
  static
  {
    // MsgCatalog.load reports a missing bundle by returning false, and that result is ignored
    // here; the catalog then stays unloaded and every lookup fails silently.
    try { MsgCatalog.load("COM.pelrara.go.NLS.ServletMsg"); } 
    catch (Exception e) {}
  }

  public static void setErr(PrintWriter os)
  {
    err = os;
  }

  public static void setOut(PrintWriter os)
  {
    out = os;
  }

  public static void close()
  {
    if (err != null)
    {
      err.close();
      // Setting the field to null after closing makes a repeated close do nothing and sends later
      // messages nowhere until setErr is called again.
      err = null;
    }
    if (out != null)
    {
      out.close();
      out = null;
    }
  }

  public static void printMessage(String msgKey)
  {
    try
    {
      err.println(MsgCatalog.getMessage(msgKey));
    } catch (Exception e){}
  }

  public static void printMessage(String msgKey, Object[] msgArgs)
  {
    try
    {
      err.println(MsgCatalog.getMessage(msgKey, msgArgs));
    } catch (Exception e){}
  }

  public static void printMessage(String msgKey, Object arg1)
  {
    try
    {
      // The single argument is padded to five slots with null, so a text "{0} at {1}" with arg1
      // "x" prints "x at null".
      err.println(MsgCatalog.getMessage(msgKey, arg1));
    } catch (Exception e){}
  }

  public static void printMessage(String msgKey, Object arg1, Object arg2)
  {
    try
    {
      err.println(MsgCatalog.getMessage(msgKey, arg1, arg2));
    } catch (Exception e){}
  }

  public static void printMessage(String msgKey, Object arg1, Object arg2, Object arg3)
  {
    try
    {
      err.println(MsgCatalog.getMessage(msgKey, arg1, arg2, arg3));
    } catch (Exception e){}
  }

  public static void printMessage(String msgKey, Object arg1, Object arg2, Object arg3, Object arg4)
  {
    try
    {
      err.println(MsgCatalog.getMessage(msgKey, arg1, arg2, arg3, arg4));
    } catch (Exception e){}
  }

  public static void printMessage(String msgKey, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5)
  {
    try
    {
      err.println(MsgCatalog.getMessage(msgKey, arg1, arg2, arg3, arg4, arg5));
    } catch (Exception e){}
  }

  private MsgWriter() {}
}
