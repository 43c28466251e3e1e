/*
 * Classifies the host operating system by reading a system property and matching its prefix
 * against three decoded names. The result is stored in iSystemType as one of four single-bit
 * constants.
 */
package security.X509.common;

import unnamed.OsLookupException;
import unnamed.XorStringCodec;

public class OSClass
{
// Set of values used to discern OS type
public static final int WINDOWS = 1;
public static final int NETWARE = 2;
public static final int LINUX = 4;
public static final int UNKNOWN = 8;

/**
 * Holds the last classification and stays 0 until getSystemType succeeds.
 */
public int iSystemType;

public OSClass()
{
}

/**
 * Returns the matching constant, or UNKNOWN when no prefix matches. If OsLookupException is raised
 * it returns 0 and leaves iSystemType unchanged.
 */
public int getSystemType()
{
try {
  // string to store the system type result
  String strOSType;

  strOSType = System.getProperty(XorStringCodec.decode("b}!~p\u007fv", 13));
  if (strOSType.startsWith(XorStringCodec.decode("Gx|w{be", 48))) {
    iSystemType = WINDOWS;
  } else if (strOSType.startsWith(XorStringCodec.decode("\b\"<\u001e+9)", 70))) {
    iSystemType = NETWARE;
  } else if (strOSType.startsWith(XorStringCodec.decode("Gec{w", 55 * 45))) {
    iSystemType = LINUX;
  } else {
    iSystemType = UNKNOWN;
  }
  return iSystemType;
  } catch (OsLookupException ex) { return 0; }
}
}
