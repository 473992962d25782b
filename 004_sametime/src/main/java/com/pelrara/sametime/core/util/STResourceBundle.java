package com.pelrara.sametime.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.Vector;

/**
 * Sametime resource bundle -- serves up string props, but look for the props
 * in a non-standard location.
 *
 * This class is provided for client programmers to allow locale-sensitive
 * text to be displayed on UI, to be in a non-standard location.

 * The resource location is "resources" directory from either the CLASSPATH
 * or relative to the URL address passed during the initialization of the
 * service provider.

 */

public class STResourceBundle extends PropertyResourceBundle {

    /**
     * Name of the resources folder inside the sametime.jar or in the Web
     */
    private static String m_resourcesDir = "resources";
    
    /**
     * Name of the table of contents file listing the available properties files.
     */
    private static final String  RESOURCE_BUNDLE_TOC_NAME = new String("properties");

    /**
     * Whenever we load a resource file, we store it in these cache table with
     * the key being "location"+"STResourceBundleName", return the cached bundle whenever the case.
     */
    private static Hashtable Resource_Bundle_Table = new Hashtable();

    /**
     * Whenever we load the TOC file, we store it in these cache table with
     * the key being "location"+"properties", return the cached data whenever the case.
     */
    private static Hashtable Resource_Bundle_TOC_Table = new Hashtable();

    /**
     * Creates a bundle from the given properties stream
     */
    private STResourceBundle(InputStream stream)
    	throws IOException
    {
        super(stream);
    }

    /**
     * Get the resource bundle object for the given locale, loaded from the
     * given location.
     * @param baseName Resource bundle name
     * @param locale Locale of the bundle to be loaded
     * @param location relative path to the webpage
     * @return STResourceBundle object
     * @exception MissingResourceException If the resource could not be found in the provided path
     */
    public static synchronized STResourceBundle getBundle(String baseName,
                                                Locale locale, String location)
        throws MissingResourceException
    {
        // Candidates are tried from most specific to base name, and the first one found wins. For
        // base "msgs" and locale fr_CA: msgs_fr_CA.properties, msgs_fr.properties,
        // msgs.properties. No parent is set here, so keys missing from the returned file are not
        // looked up in less specific ones.
        STResourceBundle result = null;

        Vector searchStrings = createSearchStrings(baseName, locale);
        Enumeration iterator = searchStrings.elements();
        while(true == iterator.hasMoreElements())
        {
            String file = (String)iterator.nextElement();
            result = fetchResourceBundle(location, file+".properties");

            if(null != result) break;
        }

        // Only thrown when even the base-name file cannot be loaded.
        if(null == result)
            throw new MissingResourceException("Error fetching property file " +
                            baseName, baseName, null);
        return result;
    }

    /**
     * Fetch a resource bundle, stored in the given location with the given resource bundle name. We will try not
     * to load a resource more than once by storing it into the cache table, indexed by "location"+"ResourceBundleName"
     * @param location the relative location of the webpage
     * @param resourceBundleName name of the resource bundle
     * @return Fetched resource bundle
     */
    protected static STResourceBundle fetchResourceBundle(String location, String resourceBundleName)
    {
        STResourceBundle resourceBundle = null;
        InputStream stream = null;
        URLConnection uc = null;

        // The cache key is location plus file name; a null location becomes the text "null" in the
        // key.
        resourceBundle = (STResourceBundle) Resource_Bundle_Table.get(location+resourceBundleName);
        // A file is fetched only when the table of contents lists it, or when no table of contents
        // could be read.
        if((null == resourceBundle) && (true == isAvailable(resourceBundleName, location)))
        {
            try {
                stream = null;

                // A null location loads from the classpath under /resources/.
                if(location == null)
                    stream = STResourceBundle.class.getResourceAsStream('/'+m_resourcesDir+'/'+resourceBundleName);
                else
                {
                    // The location is joined as plain text, so it must end with '/'.
                    URL myURL = new URL(location+resourceBundleName);
                    uc = myURL.openConnection();
                    // Allows the connection to interact with the user, for example for an
                    // authentication prompt.
                    uc.setAllowUserInteraction(true);
                    stream = uc.getInputStream();
                }
                // On success the bundle is cached under the same location-plus-name key used
                // above. A file missing from the classpath gives null: the next candidate is tried.
                if (null != stream)
                    resourceBundle = addResourceBundleFromStream(location+resourceBundleName,stream);
            }
            catch (MalformedURLException mue)
            {
                // Errors are printed and null is returned, so getBundle moves on to the next
                // candidate.
                mue.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (null != stream) {
                    try { stream.close(); } catch (IOException e) { }
                }
            }
        }// End if
        return resourceBundle;
    }

    /**
     * Load a resource file from a local path into a resource bundle.
     * @param resourceBundleName name of the resource
     * @param stream inputstream of the resource file
     * @return STResourceBundle object
     */
    protected static STResourceBundle addResourceBundleFromStream(String resourceBundleName,
                                                     InputStream stream) throws IOException
    {
        STResourceBundle resourceBundle = null;

        Debug.println("addResourceBundleFromStream: " + resourceBundleName);

        resourceBundle = new STResourceBundle(stream);
        Debug.println("addResourceBundleFromStream: Adding "+resourceBundleName+" to cache table");
        Resource_Bundle_Table.put(resourceBundleName, resourceBundle);
        Debug.println(resourceBundle.toString());

        return resourceBundle;
    }


    /**
     * Fetch the table of contents of resource bundles on the server side
     * @param location the relative path where the file is stored.
     * @return A list of the resource bundles.
     */
    protected static Vector fetchResourceBundleTOC(String location)
    {
        Vector resourceBundleTOC;
        BufferedReader in = null;
        InputStreamReader isr = null;
        InputStream stream = null;
        URLConnection uc = null;

        // The table of contents is cached per location.
        resourceBundleTOC = (Vector) Resource_Bundle_TOC_Table.get(location+RESOURCE_BUNDLE_TOC_NAME);
        if(null == resourceBundleTOC)
        {
            try {
                stream = null;

                // A null location reads the table of contents from the classpath.
                if(location == null)
                    stream = STResourceBundle.class.getResourceAsStream('/'+m_resourcesDir+'/'+RESOURCE_BUNDLE_TOC_NAME);
                else
                {
                    URL myURL = new URL(location+RESOURCE_BUNDLE_TOC_NAME);
                    uc = myURL.openConnection();
                    uc.setAllowUserInteraction(true);
                    stream = uc.getInputStream();
                }

                // No table of contents found: return null so every name counts as available.
                if (null == stream)
                    return null;

                // One file name per line, stored exactly as read.
                isr = new InputStreamReader(stream);
                in = new BufferedReader(isr);
                resourceBundleTOC=new Vector();
                String fileName = in.readLine();
                while ( null != fileName )
                {
                    Debug.println("fetchResourceBundleList: Adding "+fileName);
                    resourceBundleTOC.addElement(fileName);
                    fileName = in.readLine();
                }

                // Cached only after a full read. A failed fetch leaves nothing cached, so it is
                // retried next time and returns null meanwhile.
                Resource_Bundle_TOC_Table.put(location+RESOURCE_BUNDLE_TOC_NAME, resourceBundleTOC);
            }
            catch (MalformedURLException mue)
            {
                mue.printStackTrace();
            }

            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            finally
            {
                if (null != stream) {
                    try { stream.close(); } catch (IOException e) { }
                }
            }
        }// End if
        return resourceBundleTOC;
    }


    /**
     * Check if a specific resource bundle is available
     * @param resourceBundleName name of the resource bundle to look for
     * @param location the location where the resource is stored
     * @return True if the resource is available
     */
    protected static boolean isAvailable(String resourceBundleName, String location)
    {
        boolean result = true;
        Vector resourceBundleTOC = fetchResourceBundleTOC(location);
        // With no table of contents every name counts as available, so the file is still tried.
        // Names must match a listed line exactly, ".properties" included.
        if((null != resourceBundleTOC) && (!resourceBundleTOC.contains(resourceBundleName)))
        result = false;
        return result;
    }
    
    /**
     * Builds the candidate bundle names for the locale, most specific first,
     * ending with the base name.
     */
    protected static Vector createSearchStrings(String baseName,
                                  Locale locale)
    {
        Vector result = new Vector();

        // A null locale yields only the base name.
        if(locale != null)
        {
            String lang = locale.getLanguage();
            String cntry = locale.getCountry();
            String vrnt = locale.getVariant();
            // The variant form needs all three parts, so a locale with a variant but no country
            // skips it.
            if (!"".equals(lang) &&
                !"".equals(cntry) &&
                !"".equals(vrnt))
            {
                StringBuffer temp = new StringBuffer();
                temp.append(baseName).append("_").append(lang).
                     append("_").append(cntry).append("_").append(vrnt);
                 result.addElement(temp.toString());
             }

             if (!"".equals(lang) &&
                 !"".equals(cntry))
             {
                 StringBuffer temp = new StringBuffer();
                 temp.append(baseName).append("_").append(lang).
                      append("_").append(cntry);
                 result.addElement(temp.toString());
             }

             if (!"".equals(lang))
             {
                 StringBuffer temp = new StringBuffer();
                 temp.append(baseName).append("_").append(lang);
                 result.addElement(temp.toString());
             }
        }

        // If no locale match, first try the base name
        result.addElement(baseName);
        return(result);
    }

}
