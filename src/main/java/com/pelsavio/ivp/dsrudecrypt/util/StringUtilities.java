/*
 * Holds shared string constants and static string helpers. The constants cover platform, release
 * and architecture names, with read-only lookup maps that rewrite names reported by VMware and by
 * agent packages into those names. The helpers do quote-aware index searches, parse
 * comma-separated ID lists, encode strict UTF-8 and parse XML. XML parsing runs through
 * parseXmlFile, which reuses a DocumentBuilder bound to the calling thread through
 * SecureDocumentBuilderHolder and otherwise builds a new one with getSecureDocumentBuilder. The
 * holder's thread-keyed map is shared by all threads, so a thread that binds a holder should
 * unbind it on the same thread once it is done.
 */
package com.pelsavio.ivp.dsrudecrypt.util;

import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Declared abstract so it cannot be created directly; every field, method and the nested class are
 * static and are reached through the class name.
 */
public abstract class StringUtilities {
	
	public static final String WINDOWS_MSI = ".msi";
	public static final String LINUX_RPM = ".rpm";
	/**
	 * Has the same text as WIN_UNKNOWN, which is also the value PLATFORM_TRANSLATIONS gives the
	 * bare key "Windows".
	 */
	public static final String WINDOWS_PLATFORM = "Microsoft Windows";
	public static final String WINDOWS = "Windows";
	public static final String LINUX_PLATFORM = "Linux";
	public static final String REDHAT_PLATFORM = "RedHat";
	public static final String REDHAT_PLATFORM_S = "Red Hat";
	public static final String SOLARIS_PLATFORM = "Solaris";
	public static final String SUNOS_PLATFORM = "SunOS";
	public static final String SUSE_PLATFORM = "SuSE";
	public static final String HPUX_PLATFORM = "HPUX";
	public static final String AIX_PLATFORM = "AIX";
	public static final String ESX_PLATFORM = "ESX";
	public static final String ESXI_PLATFORM = "ESXi";
	public static final String AMAZON_PLATFORM = "amzn1"; // Amazon Linux
	public static final String AMAZON_PLATFORM_F = "Amazon Linux";
	public static final String AMAZONLINUX_PLATFORM = "AmazonLinux"; 
	public static final String UBUNTU_PLATFORM = "Ubuntu";
	public static final String ORACLE_PLATFORM = "Oracle";
	public static final String CENTOS_PLATFORM = "CentOS";
	public static final String CLOUDLINUX_PLATFORM = "CloudLinux";
	public static final String DEBIAN_PLATFORM = "Debian";
	/**
	 * Distribution name fragments, with both spellings of Red Hat and both Amazon forms. "CentOS"
	 * and "CloudLinux" appear as literals with the same text as CENTOS_PLATFORM and
	 * CLOUDLINUX_PLATFORM.
	 */
	public static final String[] LINUX_PLATFORMS = {REDHAT_PLATFORM, REDHAT_PLATFORM_S, SUSE_PLATFORM, AMAZON_PLATFORM, UBUNTU_PLATFORM, ORACLE_PLATFORM, DEBIAN_PLATFORM , "Nortel", "Fedora", "CentOS", "CloudLinux", AMAZON_PLATFORM_F};

	/**
	 * DOMAIN_CONTROLLER and SERVER_CLASS share the value 2, so a comparison against either one
	 * also accepts the other, while SERVER is 3.
	 */
	public static final int WINDOWS_PRODUCT_TYPE_WORKSTATION = 1;
	public static final int WINDOWS_PRODUCT_TYPE_SERVER = 3;
	public static final int WINDOWS_PRODUCT_TYPE_DOMAIN_CONTROLLER = 2;
	public static final int WINDOWS_PRODUCT_TYPE_SERVER_CLASS = 2;
	public static final int WINDOWS_SUITE_TYPE_EMBEDDED = 0x40;


	/**
	 * Three-way comparison results; INCOMPATABLE is 2 so it stays outside the -1..1 range used for
	 * ordered results.
	 */
	public static final int LESS_THAN = -1;
	public static final int EQUAL_TO = 0;
	public static final int GREATER_THAN = 1;
	public static final int INCOMPATABLE = 2;

	public static final int DEFAULT_READLINE_LENGTH = 32768;

	/**
	 * Holds the same text as ESX.
	 */
	public static final String RAW_ESX = "VMware ESX Server";

	//Platform names
	public static final String WIN_UNKNOWN = "Microsoft Windows";
	public static final String WIN_SERVER_2003 = "Microsoft Windows Server 2003";
	public static final String WIN_XP = "Microsoft Windows XP";
	public static final String WIN_XP_EMBEDDED = "Microsoft Windows XP Embedded";
	public static final String WIN_2000_SERVER = "Microsoft Windows 2000 Server";
	public static final String WIN_2000_PRO = "Microsoft Windows 2000 Professional";
	public static final String WIN_NT = "Microsoft Windows NT";
	public static final String WIN_VISTA = "Microsoft Windows Vista";
	public static final String WIN_SERVER_2008 = "Microsoft Windows Server 2008";
	public static final String WIN_SERVER_2008_R2 = "Microsoft Windows Server 2008 R2";
	public static final String WIN_SERVER_2012 = "Microsoft Windows Server 2012";
	public static final String WIN_SERVER_2012_R2 = "Microsoft Windows Server 2012 R2";
	public static final String WIN_7 = "Microsoft Windows 7";
	public static final String WIN_8 = "Microsoft Windows 8";
	public static final String WIN_8_1 = "Microsoft Windows 8.1";
	public static final String WIN_10 = "Microsoft Windows 10";

	public static final String RED_HAT_ENTERPRISE_3 = "Red Hat Enterprise 3";
	public static final String RED_HAT_ENTERPRISE_4 = "Red Hat Enterprise 4";
	public static final String RED_HAT_ENTERPRISE_5 = "Red Hat Enterprise 5";
	public static final String RED_HAT_ENTERPRISE_6 = "Red Hat Enterprise 6";
	public static final String RED_HAT_ENTERPRISE_7 = "Red Hat Enterprise 7";
	
	public static final String RED_HAT_EL5 = "EL5";
	public static final String RED_HAT_EL6 = "EL6";
	public static final String RED_HAT_EL7 = "EL7";

	public static final String SUSE_ENTERPRISE_SERVER = "SUSE Enterprise Server";
	/**
	 * Versioned SUSE names append a space and the number to the base name, e.g.
	 * SUSE_ENTERPRISE_SERVER_11 is "SUSE Enterprise Server 11".
	 */
	public static final String SUSE_ENTERPRISE_SERVER_9 = SUSE_ENTERPRISE_SERVER + " 9";
	public static final String SUSE_ENTERPRISE_SERVER_10 = SUSE_ENTERPRISE_SERVER + " 10";
	public static final String SUSE_ENTERPRISE_SERVER_11 = SUSE_ENTERPRISE_SERVER + " 11";
	public static final String SUSE_ENTERPRISE_SERVER_12 = SUSE_ENTERPRISE_SERVER + " 12";

	public static final String UBUNTU_LINUX_10 = "Ubuntu Linux 10";
	public static final String UBUNTU_LINUX_11 = "Ubuntu Linux 11";
	public static final String UBUNTU_LINUX_12 = "Ubuntu Linux 12";
	public static final String UBUNTU_LINUX_14 = "Ubuntu Linux 14";
	public static final String SOLARIS_8 = "Solaris 8";
	public static final String SOLARIS_9 = "Solaris 9";
	public static final String SOLARIS_10 = "Solaris 10";
	public static final String SOLARIS_11 = "Solaris 11";
	public static final String HPUX_11iV2 = "HP-UX 11i v2";
	public static final String HPUX_11iV3 = "HP-UX 11i v3";
	public static final String AMAZON_LINUX = "Amazon Linux AMI";

	public static final String ESX = "VMware ESX Server";
	public static final String DSVA = "Deep Security Virtual Appliance";
	public static final String ESX_4_0 = "ESX_4.0";
	public static final String ESX_4_1 = "ESX_4.1";
	public static final String ESX_5_0 = "ESX_5.0";

	//Oracle and CentOS
	public static final String ORACLE_LINUX_R5 = "Oracle Linux Release 5";
	public static final String ORACLE_LINUX_R6 = "Oracle Linux Release 6";
	public static final String ORACLE_LINUX_R7 = "Oracle Linux Release 7";

	public static final String ORACLE_OL5 = "OL5";
	public static final String ORACLE_OL6 = "OL6";
	public static final String ORACLE_OL7 = "OL7";

	/**
	 * Agent forms prefix the vendor and an underscore to the short OL codes above, e.g.
	 * "Oracle_OL6" against "OL6".
	 */
	public static final String ORACLE_AGENT_OL5 = "Oracle_OL5";
	public static final String ORACLE_AGENT_OL6 = "Oracle_OL6";
	public static final String ORACLE_AGENT_OL7 = "Oracle_OL7";

	/**
	 * Each _AGENT constant uses an underscore where the matching display name uses a space, e.g.
	 * "CentOS_5" against "CentOS 5".
	 */
	public static final String CENTOS_5_AGENT  = "CentOS_5";
	public static final String CENTOS_5  = "CentOS 5" ;

	public static final String CENTOS_6_AGENT  = "CentOS_6";
	public static final String CENTOS_6  = "CentOS 6" ;
	
	public static final String CENTOS_7_AGENT  = "CentOS_7";
	public static final String CENTOS_7  = "CentOS 7" ;

	public static final String CLOUDLINUX_5_AGENT  = "CloudLinux_5";
	public static final String CLOUDLINUX_5  = "CloudLinux 5" ;

	public static final String CLOUDLINUX_6_AGENT  = "CloudLinux_6";
	public static final String CLOUDLINUX_6  = "CloudLinux 6" ;
	
	public static final String CLOUDLINUX_7_AGENT  = "CloudLinux_7";
	public static final String CLOUDLINUX_7  = "CloudLinux 7" ;

	public static final String DEBIAN_6_AGENT = "Debian_6";
	public static final String DEBIAN_6 = "Debian 6";
	
	public static final String DEBIAN_7_AGENT = "Debian_7";
	public static final String DEBIAN_7 = "Debian 7";

	//Architecture names
	public static final String INTEL_32 = "(32 bit)";
	/**
	 * The labels carry their own parentheses, so joining a platform name and a label with a space
	 * gives names like "Microsoft Windows 7 (64 bit)"; ARCH_NOARCH has no parentheses.
	 */
	public static final String INTEL_64 = "(64 bit)";
	public static final String INTEL_I = "(Itanium)";
	public static final String SPARC = "(Sparc)";
	public static final String ARCH_NOARCH = "noarch";

	//Translation maps
	public static final Map<String, String> ARCHITECTURE_TRANSLATIONS;
	static {
		// Filled in a local map and published only after wrapping, so the public field never
		// exposes a writable map. Keys are exact and case-sensitive: "x86_64" finds INTEL_64, but
		// "X86_64" finds nothing.
		Map<String, String> architectureTranslations = new HashMap<String, String>();
		architectureTranslations.put("32-bit", INTEL_32);
		architectureTranslations.put("i386", INTEL_32);
		architectureTranslations.put("32", INTEL_32);
		architectureTranslations.put("64-bit", INTEL_64);
		architectureTranslations.put("64", INTEL_64);
		architectureTranslations.put("x64", INTEL_64);
		architectureTranslations.put("x86_64", INTEL_64);
		architectureTranslations.put("ia64", INTEL_I);
		architectureTranslations.put("sparc", SPARC);
		architectureTranslations.put("sun4u", SPARC);
		// The read-only wrapper throws UnsupportedOperationException on put or remove; the local
		// reference is the only way to change the contents, and it goes out of scope here.
		ARCHITECTURE_TRANSLATIONS = Collections.unmodifiableMap(architectureTranslations);
	}

	public static final Map<String, String> VMWARE_TRANSLATIONS;
	static {
		// Each value is a platform name, a space and an architecture label, e.g. "Sun Solaris 10
		// (64-bit)" becomes "Solaris 10 (64 bit)" and "Microsoft Windows NT 4" becomes "Microsoft
		// Windows NT (32 bit)".
		Map<String, String> vmwareTranslations = new HashMap<String, String>();
		vmwareTranslations.put("Microsoft Windows NT 4", "Microsoft Windows NT" + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows 2000 Server", WIN_2000_SERVER + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows 2000 Advanced Server", WIN_2000_SERVER + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows XP Professional (32-bit)", WIN_XP + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows Server 2003, Standard Edition (32-bit)", WIN_SERVER_2003 + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows Server 2003, Enterprise Edition (32-bit)", WIN_SERVER_2003 + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows Server 2003, Datacenter Edition", WIN_SERVER_2003 + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows Small Business Server 2003", WIN_SERVER_2003 + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows Server 2003, Web Edition", WIN_SERVER_2003 + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows Vista (32-bit)", WIN_VISTA + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows Server 2008 (32-bit)", WIN_SERVER_2008 + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows XP Professional (64-bit)", WIN_XP + " " + INTEL_64);
		vmwareTranslations.put("Microsoft Windows Server 2003, Standard Edition (64-bit)", WIN_SERVER_2003 + " " + INTEL_64);
		vmwareTranslations.put("Microsoft Windows Server 2003, Enterprise Edition (64-bit)", WIN_SERVER_2003 + " " + INTEL_64);
		vmwareTranslations.put("Microsoft Windows Vista (64-bit)", WIN_VISTA + " " + INTEL_64);
		// Keys must match the reported text exactly, so spelling variants such as "(64 bit)" and
		// "(64-bit)" each need an entry of their own.
		vmwareTranslations.put("Microsoft Windows Server 2003, Datacenter Edition (64 bit)", WIN_SERVER_2003 + " " + INTEL_64);
		vmwareTranslations.put("Microsoft Windows Server 2008 64-bit)", WIN_SERVER_2008 + " " + INTEL_64);
		vmwareTranslations.put("Suse Linux Enterprise Server (32-bit)", SUSE_ENTERPRISE_SERVER + " " + INTEL_32);
		vmwareTranslations.put("Suse Linux Enterprise Server 10 (32-bit)", SUSE_ENTERPRISE_SERVER_10 + " " + INTEL_32);
		vmwareTranslations.put("Suse Linux Enterprise Server (64-bit)", SUSE_ENTERPRISE_SERVER + " " + INTEL_64);
		vmwareTranslations.put("Suse Linux Enterprise Server 10 (64 bit)", SUSE_ENTERPRISE_SERVER_10 + " " + INTEL_64);
		// Both Ubuntu keys carry no version and map to the version 10 name.
		vmwareTranslations.put("Ubuntu Linux (32 bit)", UBUNTU_LINUX_10 + " " + INTEL_32);
		vmwareTranslations.put("Ubuntu Linux (64 bit)", UBUNTU_LINUX_10 + " " + INTEL_64);
		vmwareTranslations.put("Red Hat Enterprise Linux 3 (32-bit)", RED_HAT_ENTERPRISE_3 + " " + INTEL_32);
		vmwareTranslations.put("Red Hat Enterprise Linux 4 (32-bit)", RED_HAT_ENTERPRISE_4 + " " + INTEL_32);
		vmwareTranslations.put("Red Hat Enterprise Linux 5 (32-bit)", RED_HAT_ENTERPRISE_5 + " " + INTEL_32);
		vmwareTranslations.put("Red Hat Enterprise Linux 6 (32-bit)", RED_HAT_ENTERPRISE_6 + " " + INTEL_32);
		vmwareTranslations.put("Red Hat Enterprise Linux 7 (32-bit)", RED_HAT_ENTERPRISE_7 + " " + INTEL_32);
		vmwareTranslations.put("Red Hat Enterprise Linux 3 (64-bit)", RED_HAT_ENTERPRISE_3 + " " + INTEL_64);
		vmwareTranslations.put("Red Hat Enterprise Linux 4 (64-bit)", RED_HAT_ENTERPRISE_4 + " " + INTEL_64);
		vmwareTranslations.put("Red Hat Enterprise Linux 5 (64-bit)", RED_HAT_ENTERPRISE_5 + " " + INTEL_64);
		vmwareTranslations.put("Red Hat Enterprise Linux 6 (64-bit)", RED_HAT_ENTERPRISE_6 + " " + INTEL_64);
		vmwareTranslations.put("Red Hat Enterprise Linux 7 (64-bit)", RED_HAT_ENTERPRISE_7 + " " + INTEL_64);
		vmwareTranslations.put("Sun Solaris 10 (32-bit)", SOLARIS_10 + " " + INTEL_32);
		vmwareTranslations.put("Sun Solaris 10 (64-bit)", SOLARIS_10 + " " + INTEL_64);
		vmwareTranslations.put("Microsoft Windows 7 (32-bit) (experimental)", WIN_7 + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows 7 (64-bit) (experimental)", WIN_7 + " " + INTEL_64);
		vmwareTranslations.put("Microsoft Windows Server 2008 R2 (64-bit) (experimental)", WIN_SERVER_2008_R2 + " " + INTEL_64);
		vmwareTranslations.put("Microsoft Windows Server 2008 (32-bit)", WIN_SERVER_2008 + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows Server 2008 (64-bit)", WIN_SERVER_2008 + " " + INTEL_64);
		// Many keys here were already put above with the same value; HashMap.put keeps the last
		// value, so an edit to one of these keys has to go on its last put to take effect.
		vmwareTranslations.put("Microsoft Windows Server 2003, Enterprise Edition (32-bit)", WIN_SERVER_2003 + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows Server 2003, Enterprise Edition (64-bit)", WIN_SERVER_2003 + " " + INTEL_64);
		vmwareTranslations.put("Microsoft Windows Server 2003, Datacenter Edition (32-bit)", WIN_SERVER_2003 + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows Server 2003, Datacenter Edition (64-bit)", WIN_SERVER_2003 + " " + INTEL_64);
		vmwareTranslations.put("Microsoft Windows Server 2003, Standard Edition (32-bit)", WIN_SERVER_2003 + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows Server 2003, Standard Edition (64-bit)", WIN_SERVER_2003 + " " + INTEL_64);
		vmwareTranslations.put("Microsoft Windows Server 2003, Web Edition", WIN_SERVER_2003 + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows Small Business Server 2003", WIN_SERVER_2003 + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows Vista (32-bit)", WIN_VISTA + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows Vista (64-bit)", WIN_VISTA + " " + INTEL_64);
		vmwareTranslations.put("Microsoft Windows XP Professional (32-bit)", WIN_XP + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows XP Professional (64-bit)", WIN_XP + " " + INTEL_64);
		vmwareTranslations.put("Microsoft Windows 2000 Advanced Server", WIN_2000_SERVER + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows 2000 Server", WIN_2000_SERVER + " " + INTEL_32);
		vmwareTranslations.put("Microsoft Windows 2000 Professional", WIN_2000_PRO + " " + INTEL_32);
		vmwareTranslations.put("Red Hat Enterprise Linux 6 (32-bit)", RED_HAT_ENTERPRISE_6 + " " + INTEL_32);
		vmwareTranslations.put("Red Hat Enterprise Linux 6 (64-bit)", RED_HAT_ENTERPRISE_6 + " " + INTEL_64);
		vmwareTranslations.put("Red Hat Enterprise Linux 5 (32-bit)", RED_HAT_ENTERPRISE_5 + " " + INTEL_32);
		vmwareTranslations.put("Red Hat Enterprise Linux 5 (64-bit)", RED_HAT_ENTERPRISE_5 + " " + INTEL_64);
		vmwareTranslations.put("Red Hat Enterprise Linux 4 (32-bit)", RED_HAT_ENTERPRISE_4 + " " + INTEL_32);
		vmwareTranslations.put("Red Hat Enterprise Linux 4 (64-bit)", RED_HAT_ENTERPRISE_4 + " " + INTEL_64);
		vmwareTranslations.put("Red Hat Enterprise Linux 3 (32-bit)", RED_HAT_ENTERPRISE_3 + " " + INTEL_32);
		vmwareTranslations.put("Red Hat Enterprise Linux 3 (64-bit)", RED_HAT_ENTERPRISE_3 + " " + INTEL_64);
		vmwareTranslations.put("Suse Linux Enterprise 12 (32-bit)", SUSE_ENTERPRISE_SERVER_12 + " " + INTEL_32);
		vmwareTranslations.put("Suse Linux Enterprise 12 (64-bit)", SUSE_ENTERPRISE_SERVER_12 + " " + INTEL_64);
		vmwareTranslations.put("Suse Linux Enterprise 11 (32-bit)", SUSE_ENTERPRISE_SERVER_11 + " " + INTEL_32);
		vmwareTranslations.put("Suse Linux Enterprise 11 (64-bit)", SUSE_ENTERPRISE_SERVER_11 + " " + INTEL_64);
		vmwareTranslations.put("Suse Linux Enterprise 10 (32-bit)", SUSE_ENTERPRISE_SERVER_10 + " " + INTEL_32);
		vmwareTranslations.put("Suse Linux Enterprise 10 (64-bit)", SUSE_ENTERPRISE_SERVER_10 + " " + INTEL_64);
		// The "8/9" keys map to the unversioned SUSE name, since one key covers two releases.
		vmwareTranslations.put("Suse Linux Enterprise 8/9 (32-bit)", SUSE_ENTERPRISE_SERVER + " " + INTEL_32);
		vmwareTranslations.put("Suse Linux Enterprise 8/9 (64-bit)", SUSE_ENTERPRISE_SERVER + " " + INTEL_64);
		vmwareTranslations.put("Sun Solaris 10 (32-bit)", SOLARIS_10 + " " + INTEL_32);
		vmwareTranslations.put("Sun Solaris 10 (64-bit)", SOLARIS_10 + " " + INTEL_64);
		VMWARE_TRANSLATIONS = Collections.unmodifiableMap(vmwareTranslations);
	}

	public static final Map<String, String> PLATFORM_TRANSLATIONS;
	static {
		// Agent platform strings are reduced to a release name without the machine suffix, e.g.
		// "RedHat_EL6_x86_64" and "RedHat_EL6_i686" both give "RedHat_EL6".
		Map<String, String> platformTranslations = new HashMap<String, String>();
		platformTranslations.put("Windows", WIN_UNKNOWN);
		platformTranslations.put("RedHat_EL6_i686", "RedHat_EL6");
		platformTranslations.put("RedHat_EL6_x86_64", "RedHat_EL6");
		// Kernel-version keys map to their release, e.g. "RedHat_2.6.18_8.el5_i686" gives
		// "RedHat_EL5" and "SuSE_2.6.27_i586" gives "SuSE_11".
		platformTranslations.put("RedHat_2.6.18_8.el5_i686", "RedHat_EL5");
		platformTranslations.put("RedHat_2.6.18_8.el5_x86_64", "RedHat_EL5");
		platformTranslations.put("RedHat_2.6.9_22.EL_i686", "RedHat_EL4");
		platformTranslations.put("RedHat_2.6.9_34.EL_x86_64", "RedHat_EL4");
		platformTranslations.put("SuSE_2.6.32_i686", "SuSE_11");
		platformTranslations.put("SuSE_2.6.32_x86_64", "SuSE_11");
		platformTranslations.put("SuSE_2.6.27_i586", "SuSE_11");
		platformTranslations.put("SuSE_2.6.27_x86_64", "SuSE_11");
		platformTranslations.put("SuSE_2.6.16_i586", "SuSE_10");
		platformTranslations.put("SuSE_2.6.16_x86_64", "SuSE_10");
		platformTranslations.put("Ubuntu_10.04_x86_64", "Ubuntu_10.04");
		platformTranslations.put("Solaris_5.8_sparc", "Solaris_5.8");
		platformTranslations.put("Solaris_5.9_sparc", "Solaris_5.9");
		platformTranslations.put("Solaris_5.10_U5_i386", "Solaris_5.10_U5");
		platformTranslations.put("Solaris_5.10_U7_i386", "Solaris_5.10_U7");
		PLATFORM_TRANSLATIONS = Collections.unmodifiableMap(platformTranslations);
	}


	/**
	 * A one-character string holding code 7 (ASCII BEL), a control character rather than a
	 * printable one.
	 */
	public static final String DELIMITER = String.valueOf((char)7);

	public static final String ONLINEHELP = "OnlineHelp";



	/**
	 * Finds first occurrence of character c that is not in quotes
	 * @param s
	 * @param c
	 * @return idx of c
	 */
	public static int indexOfUnquotedUnescaped(String s, char c){
		// A null string gives -1 here, whereas indexOfUnquoted throws on null.
		if (s == null){
			return -1;
		}

		//replace escaped quotes with something that won't be counted
		s = s.replace("\\\\", "??").replace("\\"+c, "??").replace("\\\"", "??");
		// Each replacement above swaps two characters for two, so indices in the rewritten string
		// equal indices in the original. Escaped backslashes are replaced first: in a\\,b the
		// comma still counts (index 3), while in a\,b it is hidden and the result is -1.
		boolean inQuotes = false;

		// The quote test runs before the match test, so when c is '"' the opening quote sets
		// inQuotes and is skipped, and the first closing quote is returned. With c=',' on "x,y",z:
		// the quote at 0 opens, the comma at 2 is inside, the quote at 4 closes, and the comma at
		// 5 is returned.
		for (int i = 0; i < s.length(); i++){
			if (s.charAt(i) == '"'){
				inQuotes = !inQuotes;
			}
			if (s.charAt(i) == c && !inQuotes){
				return i;
			}
		}
		// Also reached when every occurrence of c is escaped or quoted, or when an unclosed quote
		// hides the rest of the string.
		return -1;
	}


	/*
	 * Gets first instance of a substring in string that isn't inside a quoted phrase.
	 */
	public static int indexOfUnquoted(String s, String pattern){
		// Backslashes get no special meaning here, so \" toggles the quote state like any other
		// quote.
		if (s==null || pattern==null)
			throw new NullPointerException("Neither string can be null.");

		// An empty pattern matches at index 0, as String.indexOf does.
		if (pattern.length() == 0)
			return 0;

		boolean inQuotes = false;
		// pos stops at the last index where the pattern still fits, so a pattern longer than s
		// skips the loop and gives -1; quotes after that index cannot affect a result.
		for (int pos = 0; pos <= s.length() - pattern.length(); pos++){
			char next = s.charAt(pos);
			if (next == '"'){
				inQuotes = !inQuotes;
			}
			// Quoted positions are skipped, but the quote that closes a pair is itself checked for
			// a match after the toggle.
			if (inQuotes){
				continue;
			}

			// indexOf looks ahead from pos whether the match is quoted or not; -1 ends the search
			// at once, and a later match is only accepted once pos reaches it unquoted. For "a=b"
			// c=d with "=", positions 1 to 3 are quoted, at 4 the lookahead finds 7, and pos 7
			// returns 7.
			int idx = s.indexOf(pattern, pos);
			if (idx < 0){
				return idx;
			} else if (idx == pos){
				return pos;
			}
		}

		return -1;
	}

	public static Long[] getLongArrayFromCommaDelimitedStringOfIDs(String commaDelimitedStringOfIDs) {
		// Null and empty input both give an empty array rather than an exception.
		if(commaDelimitedStringOfIDs == null){
			return new Long[0];
		}
		if(commaDelimitedStringOfIDs.length() == 0){
			return new Long[0];
		}

		// Without a comma the whole string is parsed as one value; Long.parseLong does not trim,
		// so " 5" or "abc" throws NumberFormatException on either path.
		if(commaDelimitedStringOfIDs.indexOf(",") == -1) {
			return new Long[]{Long.parseLong(commaDelimitedStringOfIDs)};
		}

		// split drops trailing empty strings, so "1,2," gives [1, 2] and "," gives an empty array,
		// but ",1" or "1,,2" contains an empty field and throws NumberFormatException.
		String[] ids = commaDelimitedStringOfIDs.split(",");
		Long[] array = new Long[ids.length];
		for(int i = 0; i < ids.length; i++){
			array[i] = Long.parseLong(ids[i]);
		}
		return array;
	}

	public static byte[] convertStringToUTF8(String stringToConvert) throws CharacterCodingException {
		// Create the encoder for the character encoding
		Charset charset = Charset.forName("UTF-8");
		CharsetEncoder encoder = charset.newEncoder();
		// Use a CharBuffer to use the string
		CharBuffer cbuf = CharBuffer.wrap(stringToConvert);
		// Convert from String to bytes
		ByteBuffer buffer = encoder.encode(cbuf);
		// The backing array of the returned buffer can be longer than the encoded data, so only
		// limit() bytes are copied, starting at position 0 where encode leaves the buffer; "héllo"
		// gives 6 bytes because é takes two.
		byte[] bytes = new byte[buffer.limit()];
		buffer.get(bytes, 0, buffer.limit());
		return bytes;
	}

	/**
	 * Ties a DocumentBuilder to the thread that uses it, because a DocumentBuilder is not meant
	 * for use by several threads at once. A thread that binds a holder makes each parseXmlFile
	 * call on that thread reuse the same builder.
	 */
	public static class SecureDocumentBuilderHolder{
		/**
		 * Keyed by thread id and shared by all threads, hence the concurrent map; each method
		 * reads or writes only the key of the calling thread.
		 */
		private static Map<Long, SecureDocumentBuilderHolder> threadMap = new ConcurrentHashMap<Long, SecureDocumentBuilderHolder>();
		private DocumentBuilder documentBuilder;

		public static SecureDocumentBuilderHolder getBuilderForCurrentThread(){
			// Gives null when the calling thread has nothing bound, which parseXmlFile treats as
			// the signal to build a new builder.
			return threadMap.get(Thread.currentThread().getId());
		}

		/**
		 * Package-private, so code outside this package obtains holders from
		 * getSecureDocumentBuilder.
		 */
		SecureDocumentBuilderHolder(DocumentBuilder documentBuilder){
			this.documentBuilder = documentBuilder;
		}

		public DocumentBuilder getDocumentBuilder() {
			return documentBuilder;
		}

		public void bindToCurrentThread(){
			// Replaces any holder already bound to this thread. The entry stays until
			// unbindFromCurrentThread runs on this same thread; calling it from another thread
			// removes that thread's entry instead.
			threadMap.put(Thread.currentThread().getId(), this);
		}

		public void unbindFromCurrentThread(){
			threadMap.remove(Thread.currentThread().getId());
		}
	}

	public static Document parseXmlFile(String xmlString, boolean validating) throws SAXException,
	      IOException, ParserConfigurationException {

		// A bound holder is reused; otherwise a new builder with the settings from
		// getSecureDocumentBuilder is made for this one call and then dropped, since it is never
		// bound.
		SecureDocumentBuilderHolder dbHolder = SecureDocumentBuilderHolder.getBuilderForCurrentThread();
		if(dbHolder == null){
			dbHolder = getSecureDocumentBuilder();
		}

		DocumentBuilder db = dbHolder.getDocumentBuilder();
		// Reading through a StringReader gives the parser characters, so an encoding declared in
		// the XML prolog is disregarded. Malformed XML surfaces as SAXException.
		Document doc = db.parse(new InputSource(new StringReader(xmlString)));

		return doc;
	}

	public static SecureDocumentBuilderHolder getSecureDocumentBuilder() {
		// Each call creates a new factory and builder; nothing is cached here.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Entity references are kept as reference nodes rather than expanded into their
		// replacement text, and DTD validation is off.
		factory.setExpandEntityReferences(false);
		factory.setValidating(false);

		try {
			// If secure processing cannot be enabled, the failure is only printed and the builder
			// is still created without that feature.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		} catch (ParserConfigurationException e) {
			System.out.println("Could not set secure processing feature");
			e.printStackTrace();
		}

		DocumentBuilder db;
		try {
			db = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// Wrapped in an unchecked exception so callers of this method need not declare
			// ParserConfigurationException; parseXmlFile still declares it.
			throw new IllegalStateException(e);
		}

		// external entities resolve to an empty source
		db.setEntityResolver((String publicId, String systemId) -> new InputSource());
		// The resolver ignores both ids, so every external entity passed to it yields the same
		// empty source. The holder returned is not bound to any thread; a caller that wants reuse
		// calls bindToCurrentThread.
		return new SecureDocumentBuilderHolder(db);
	}

}
