/*
 * Gives a fixed page string made of two decoded pieces, ignoring the request. getXSLPath builds
 * the stylesheet path from three decoded arguments, and the rights value matches the one the
 * sibling plugins return. Either method returns null if decoding throws XorCodecException.
 */
package security.X509.webplugins;

import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import unnamed.XorCodecException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

public class CertimprootWebPlugin extends OMADataAreaWebPlugin
{

  @Override
  public String getXSLPath()
  {
    try {
      return getXSLDocPath(
         XorStringDecoder.decode(4, ""),
         XorStringCodec.decode("", 6),
         XorStringDecoder.decode(93, ""));
    } catch (XorCodecException e) {
      return null;
    }
  }

  @Override
  public int getRequiredUserRights()
  {
    return 7;
  }

  @Override
  public String getXMLStringFromWebPlugin(HttpServletRequest request)
  {
    try {
      return new StringBuilder()
      .append(XorStringCodec.decode("", 713))
      .append(XorStringCodec.decode("", 186)).toString();
    } catch (XorCodecException e) {
      return null;
    }
  }
  
  /**
   * Creates an instance and calls setWebPlugin, returning quietly if that throws
   * XorCodecException.
   */
  public static void unitTest(String[] args) {

   try {
     new CertimprootWebPlugin().setWebPlugin();
   } catch (XorCodecException e) {
     return;
   }

  } 
}
