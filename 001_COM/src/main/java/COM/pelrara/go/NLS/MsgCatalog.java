package COM.pelrara.go.NLS;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This internal utility class uses the ResourceBundle mechanism to
 * allow the dynamic replacement of arguments (parameters) in a
 * message String, and to support locales. The static method, MsgCatalog.load(),
 * must be called at least once in the application's procedural flow
 * before calling getMessage(). If no locale is specified, that of the 
 * user system should be used. 
 */
public class MsgCatalog
{
  /**
   * Load a message catalog, with a specific locale.
   * @param basename The base name of the properties file which 
   * constitutes the message catalog. This filename excludes the
   * optional "locale" extension specifier.
   * @param locale The Locale whose specific messages are wanted.
   * @return true if the load was successful, else false
   */ 
  public static boolean load(String basename, Locale locale)
  {
    return _load(basename, locale) ;
  }

  /**
   * Load a message catalog with the default locale
   * @param basename The base name of the properties file which 
   * constitutes the message catalog. This filename excludes the
   * optional "locale" extension specifier.
   * @return true if the load was successful, else false
   */
  public static boolean load(String basename)
  {
    return _load(basename, null) ;
  }

  /**
   * @param key The symbolic keyword for the message desired.
   * @param argArray An array of Objects to be formated into the 
   * message's format placeholders ({0...}).
   * @return A String where the format placeholders have been replaced.
   * @see java.text.MessageFormat 
   */
  public static String getMessage(String key, Object argArray[]) 
    throws MissingResourceException
  {
    // A successful load must come first, since _rb is null until then. A missing key throws
    // MissingResourceException. MessageFormat treats a single quote as quoting, so catalog text
    // needs '' for a literal apostrophe.
    return MessageFormat.format(_rb.getString(key), argArray) ;
  }

  /**
   * @param key The symbolic keyword for the message desired.
   * @return The String associated with the key
   */
  public static String getMessage(String key) 
    throws MissingResourceException
  {
    // The catalog text is returned unformatted, so placeholders like {0} and doubled quotes stay
    // as written.
    return _rb.getString(key) ;
  }

  /**
   * @param key The symbolic keyword for the message desired.
   * @param arg0 The 1st replacement value, corresponding to a {0} entry.
   * @return A String where the format placeholders have been replaced.
   * @see #getMessage(String key, Object argArray[])
   */
  public static String getMessage(String key, Object arg0) 
    throws MissingResourceException
  {
    // Unused slots are passed as null, so a {1} placeholder in the text renders as "null".
    return getMessage(key, arg0, null, null, null, null) ;
  }

  /**
   * @param key The symbolic keyword for the message desired.
   * @param arg0 The 1st replacement value, corresponding to a {0} entry.
   * @param arg1 The 2nd replacement value, corresponding to a {1} entry.
   * @return A String where the format placeholders have been replaced.
   * @see #getMessage(String key, Object argArray[])
   */
  public static String getMessage(String key, Object arg0, Object arg1) 
    throws MissingResourceException
  { 
    return getMessage(key, arg0, arg1, null, null, null) ;
  }
  
  /**
   * @param key The symbolic keyword for the message desired.
   * @param arg0 The 1st replacement value, corresponding to a {0} entry.
   * @param arg1 The 2nd replacement value, corresponding to a {1} entry.
   * @param arg2 The 3rd replacement value, corresponding to a {2} entry.
   * @return A String where the format placeholders have been replaced.
   * @see #getMessage(String key, Object argArray[])
   */
  public static String getMessage(String key, Object arg0, Object arg1,
                                  Object arg2) 
    throws MissingResourceException
  {
    return getMessage(key, arg0, arg1, arg2, null, null) ;
  }

  /**
   * @param key The symbolic keyword for the message desired.
   * @param arg0 The 1st replacement value, corresponding to a {0} entry.
   * @param arg1 The 2nd replacement value, corresponding to a {1} entry.
   * @param arg2 The 3rd replacement value, corresponding to a {2} entry.
   * @param arg3 The 4th replacement value, corresponding to a {3} entry.
   * @return A String where the format placeholders have been replaced.
   * @see #getMessage(String key, Object argArray[])
   */
  public static String getMessage(String key, Object arg0, Object arg1, 
                                  Object arg2, Object arg3) 
    throws MissingResourceException
  {
    return getMessage(key, arg0, arg1, arg2, arg3, null) ;
  }

  /**
   * @param key The symbolic keyword for the message desired.
   * @param arg0 The 1st replacement value, corresponding to a {0} entry.
   * @param arg1 The 2nd replacement value, corresponding to a {1} entry.
   * @param arg2 The 3rd replacement value, corresponding to a {2} entry.
   * @param arg3 The 4th replacement value, corresponding to a {3} entry.
   * @param arg4 The 5th replacement value, corresponding to a {4} entry.
   * @return A String where the format placeholders have been replaced.
   * @see #getMessage(String key, Object argArray[])
   */
  public static String getMessage(String key, Object arg0, Object arg1, 
                                  Object arg2, Object arg3, Object arg4) 
    throws MissingResourceException
  {
    // All the fixed-argument overloads fill a fresh local array on every call before
    // formatting.
    Object _args[] = new Object[5] ;
    _args[0] = arg0 ;
    _args[1] = arg1 ;
    _args[2] = arg2 ;
    _args[3] = arg3 ;
    _args[4] = arg4 ;
    return getMessage(key, _args) ;
  }

  private MsgCatalog() {}

  private static boolean _load(String basename, Locale locale)
  {
    boolean loaded = false ;
    
    try 
    {
      // A null locale selects the JVM default locale. If the lookup fails, _rb keeps the previous
      // catalog, or stays null if none was loaded.
      _rb = (locale == null) ? ResourceBundle.getBundle(basename) :
                               ResourceBundle.getBundle(basename, locale) ;
      loaded = true ;
    }
    catch (MissingResourceException mre) 
    {
    }

    return loaded ;
  }

  /** 
   * Reference to the current active catalog
   */
  private static ResourceBundle _rb ; 

}
