/*
 * Reads the OS name and version, the Java vendor and the VM and Java versions from system
 * properties once, when the class loads, and turns them into public final flags by substring or
 * exact name tests. Later code only reads these constants, so they reflect the JVM as it was at
 * class-load time.
 */
package com.pelrara.sametime.core.util;

/** global constants describing the Java vendor, browser and operating system.
 **/
public final class StaticProps
{

    public static final String m_osName;
    public static final String m_osVersion;
    public static final String m_vendor;
    /**
     * Not final, because the plug-in flag is set only when a VM version is available, and a final
     * field must be assigned exactly once; its value is copied into m_JavaPlugIn below.
     */
    private static boolean m_javaPlugin_temp = false;
    public static final boolean m_bMSVendor;
    public static final boolean m_bNSVendor;
    public static final boolean m_JavaPlugIn;
    public static final boolean m_bUnknownVendor;
    private static final String m_browserVersion;
    public static final boolean m_bMacOS;
    public static final boolean m_bMacOSX;
    public static final boolean m_bSunOS;
    public static final boolean m_bAIXOS;
    public static final boolean m_bLinuxOS;
    public static final boolean m_bHPOS;
    public static final boolean m_bSGIOS;
    public static final boolean m_bOS400;
    public static final boolean m_bUnixOS;
    public static final boolean m_bWindowsOS;
    public static final boolean m_b3dot11OS;
    public static final boolean m_bNetscape4;
    public static final boolean m_bNetscape3;
    public static final boolean m_bMacNS4;
    public static final boolean m_bExplorer4;
    public static final boolean m_bMacNS3;

    static
    {
	    m_osName = System.getProperty("os.name");
	    m_osVersion = System.getProperty("os.version");
	    m_vendor = System.getProperty("java.vendor");
	    String version = "";

	    try
	    {
		    // A RuntimeException here, such as a SecurityException, leaves version as the empty
		    // string, so the plug-in flag stays false. A missing property gives null, which skips
		    // the test and also leaves it false.
		    version = System.getProperty("java.vm.version");
	    }
	    catch(RuntimeException e) {}

	    // Substring test: "1.4.2" and "1.5.0" set the flag, but "1.6.0" does not.
	    if(version != null)
		    m_javaPlugin_temp = version.indexOf("1.4") != -1 || version.indexOf("1.5") != -1;
	    m_bMSVendor = m_vendor.indexOf("Microsoft") != -1;
	    m_bNSVendor = m_vendor.indexOf("Netscape") != -1;
	    m_JavaPlugIn = m_javaPlugin_temp;
	    m_bUnknownVendor = !m_bMSVendor || !m_bNSVendor;
	    m_browserVersion = m_bMSVendor || m_bUnknownVendor ? "N.x" : System.getProperty("browser.version");
	    m_bMacOS = m_osName.equalsIgnoreCase("Mac OS") || m_osName.equalsIgnoreCase("macos");
	    // Exact match, so "Mac OS X" sets only this flag, not m_bMacOS, and it is not in the Unix
	    // group below.
	    m_bMacOSX = m_osName.equalsIgnoreCase("Mac OS X");
	    m_bSunOS = m_osName.equalsIgnoreCase("SunOS");
	    m_bAIXOS = m_osName.equalsIgnoreCase("AIX");
	    m_bLinuxOS = m_osName.equalsIgnoreCase("Linux");
	    m_bHPOS = m_osName.equalsIgnoreCase("HP-UX");
	    m_bSGIOS = m_osName.equalsIgnoreCase("IRIX");
	    m_bOS400 = m_osName.equalsIgnoreCase("OS/400");
	    m_bUnixOS = m_bSunOS || m_bAIXOS || m_bLinuxOS || m_bHPOS || m_bSGIOS || m_bOS400;
	    // Substring match, so both "Windows XP" and "16-bit Windows" set it.
	    m_bWindowsOS = m_osName.indexOf("Windows") != -1;
	    m_b3dot11OS = m_osName.equals("16-bit Windows");
	    m_bNetscape4 = m_bNSVendor && m_browserVersion.charAt(0) == '4';
	    m_bNetscape3 = m_bNSVendor && m_browserVersion.charAt(0) == '3';
	    m_bMacNS4 = m_bMacOS && m_bNetscape4;
	    m_bExplorer4 = m_bMSVendor && System.getProperty("java.version").indexOf("1.1") != -1;
	    m_bMacNS3 = m_bMacOS && m_bNetscape3;
    }

}
