package dorladex.dorladex;

import java.awt.Color;

import unnamed.EZWebCon;

/**
 * This is the OEM specialization class for the distribution.
 * It supplies the OEM-specific names, addresses and locations
 * used by the rest of the application.
 */
public class OEMInfo {

    /**
     * The getter returns this array itself, so a caller writing into it changes it for every later
     * caller.
     */
    private static final String[] OLD_DEFAULT_BASE_HELP_URL =
   {"http://www.oldvendor.example/jmmanual/"};

    private static final String DEFAULT_DEFAULT_BASE_HELP_URL =
   "http://www.vendor.example/htmfiles/prodinfo/prodman/manuals/";

    /**
     * The default background color.
     */
    public static Color BackgroundColor = new Color(211,211,211);

    /**
     * Determine if a company named in a discovery string is a part of
     * this manufacturer's chain.
     *
     * @param discoveryStr The discovery string
     * @return True if the discovery string is correct
     */
    public static boolean discoveryFilterCompany(String discoveryStr)
    {
        // Case-insensitive substring match anywhere in the string. A null string throws
        // NullPointerException.
        discoveryStr = discoveryStr.toUpperCase();
        if (discoveryStr.indexOf("LANTRONIX") >= 0)
            return true;
        return false;
    }

    /**
     * Display This OEMs about screen.
     *
     * @param imagepath The application's source base path.
     */
    public static void doAbout(String imagepath) {

    // Only forwards to the application's about screen with the given path.
    EZWebCon.about(imagepath);
    return;
    }

    /**
     * Return the application debug category.
     *
     * @return the applications debug category
     */
    public static String getApplicationDebugCategoryName() { return "EZWEBCON"; }

    /**
     * Return the Application Name as a String.
     *
     * @return The application name.
     */
    public static String getApplicationName() { return "EZWebCon"; }

    /**
     * Return the remote URL to the <code>BaseFirmareDirectory<code> containing all of our
     * beta and release codes.
     *
     * @return The URL String
     */
    public static String getBaseFirmwareURL() {
        return "ftp://ftp.vendor.example/";
    }

    /**
     * Return the name of the Beta firmware subdirectory of our
     * BaseFirmwareDirectory off our FTP site.
     *
     * @return The Beta code subdirectory
     */
    public static String getBetaDirectoryName() {
        return "priv";
    }

    /**
     * Return the Company's Name as a String.
     *
     * @return The company name.
     */
    public static String getCompanyName() { return "Vendorcorp"; }

    /**
     * The manufacturer's Web site
     *
     * @return <code>URL</code> of the web site
     *
     */
    public static String getCompanyWebSiteURL() {
      // The company name is used at class load by LogoIconButton.WEB_STRING, so changing it
      // changes that menu label and its action command together.
      return "http://www.vendor.example/";
    }

    /**
     * The base URL for online documentation.
     *
     * @return <code>URL</code> for online documentation
     */
    public static String getDefaultDefaultBaseHelpURL() {
        return DEFAULT_DEFAULT_BASE_HELP_URL;
    }

    /**
     * Get the OEM's default hardware address.
     *
     * @return the default hardware address
     */
    public static String getDefaultHWAddr() {
       return "00-80-a3-00-00-00";
    }

    /**
     * Get the EZUpdate URL source for this firmware.
     *
     * @return the url pointing to ez upate
     */
    public static String getEZUpdateURL() {
    // Non-null, so LogoIconButton adds the EZUpdate item.
    return "pub/ezwebcon";
    }

    /**
     * The URL which we should access to get the firmware update list for
     * EZLink.
     *
     * @return The String of the URL.  Null if there is none.
     */
    public static String getFirmwareUpdateListURL() {
	// Null, like getPressReleaseURL, so the EZLink item is not added.
	return null;
    }

    /**
     * Get the device id string that we look for when trying
     * to discover an IP address.
     *
     * @return The search String for devices
     */
    public static String getIPDiscoveryIDString() {
	return "lantronix";
    }

    /**
     * The registration address used when this OEM has an NDS
     * prelicense.
     *
     * @return The registration e-mail address
     *
     * @see OEMInfo#hasNDSPreLicense
     */
    public static String getNDSRegisterAddress() {
	return "www_nds@vendor.example";
    }

    /**
     * The directory name of the old release directory
     *
     * @return The subdirectory name for archived firmware
     */
    public static String getOldReleaseDirectoryName() {
	return "pub/old_rel";
    }

    /**
     * Return the OEM's Preference File Name as a String.
     *
     * @return The Preference File name.
     */
    public static String getPreferenceFileName() {
	return ".jm_prefs";
    }

    /**
     * Return the OEM's Press Release URL.
     * (A null value means that there isn't one)
     *
     * @return The press release url
     */
    public static String getPressReleaseURL() {
	return null;
    }

    /**
     * Returns the previously used default help URLs.
     *
     * @return The previous default help locations
     */
    public static String[] getPreviousDefaultDefaultBaseHelpURLs() {
	return OLD_DEFAULT_BASE_HELP_URL;
    }

    /**
     * The directory name of the release directory
     *
     * @return The directory name of the release directory
     */
    public static String getReleaseDirectoryName() {
	return "pub";
    }

    /**
     * Return the OEM's Root Package Name.  End with a trailing dot.
     *
     * @return The Root Package Name.
     */
    public static String getRootPackageName() { return "dorladex."; }

    /**
     * Return the Technical Support E-Mail Address
     * for this OEM.  If this method returns null, the
     * Support mechanism will be inactive.
     *
     * @return The E-Mail address.  Null if there is none.
     */
    public static String getTechSupportAddress() {
	// Non-null, so LogoIconButton adds the support report item.
	return "ezwebcon-support@vendor.example";
    }

    /**
     * Return true if this OEM has purchased a large block
     * of NDS prelicenses.
     *
     * @return True if this OEM has purchased an NDS pre license
     * @see OEMInfo#getNDSRegisterAddress
     */
    public static boolean hasNDSPreLicense() {
	return false;
    }

    /**
     * verify the firmware revision is compatable with this application
     * @return True if the firmware is compatable
     */
    public static boolean verifyFirmwareVersion() {
        // Always true, so every firmware revision is accepted.
        return true;
    }
}
