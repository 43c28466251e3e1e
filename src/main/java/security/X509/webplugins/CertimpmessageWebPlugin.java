/*
 * Builds the page string for a certificate import result from request parameters. A success
 * parameter, an error parameter, a timeout parameter and one further parameter choose which fixed
 * decoded piece starts the string. The error and timeout values are escaped with
 * convertXMLReservedChars before they are appended, and a decoded closing piece always ends the
 * string. If any decode throws XorDecodeException, getXSLPath and getXMLStringFromWebPlugin return
 * null rather than a partial string.
 */
package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import unnamed.XorDecodeException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

public class CertimpmessageWebPlugin extends OMADataAreaWebPlugin
{
   @Override
   public String getXSLPath()
   {
     try {
       return getXSLDocPath(
               XorStringCodec.decode("", 189),
               XorStringCodec.decode("", 5),
               XorStringCodec.decode("", 4));
     } catch (XorDecodeException e) {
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
       String strSuccess = request.getParameter(XorStringDecoder.decode(6, ""));
       String strTimeout = request.getParameter(XorStringCodec.decode("", 987));
       String strError = request.getParameter(XorStringCodec.decode("", 6));
       String xmlStr;
       if (strSuccess != null) {
         // This branch needs an exact match (compareTo equals zero) and no error parameter. A
         // matching success that comes with an error falls through to the error branch.
         if ((strSuccess.compareTo(XorStringDecoder.decode(4, "")) == 0) && (strError == null)) {
           String strSuccessNode01 = XorStringDecoder.decode(37, "");
           // Only whether the timeout parameter is present picks the suffix here; its escaped
           // value is appended later.
           if (strTimeout != null) {
             xmlStr = new StringBuilder()
             .append(strSuccessNode01)
             .append(XorStringCodec.decode("", 3))
             .toString();
           } else {
             xmlStr = new StringBuilder()
             .append(strSuccessNode01)
             .append(XorStringCodec.decode("", 1269))
             .toString();
           }
         }
         else if (strError != null) {
           // request values are escaped before they go into the XML
           xmlStr = new StringBuilder()
           .append(XorStringDecoder.decode(145, ""))
           .append(OMACSUtil.getInstance().convertXMLReservedChars(strError))
           .append(XorStringCodec.decode("", 62))
           .toString();
         } else {
           // There is neither a matching success nor an error, so whether a further parameter is
           // present picks one of two fixed strings.
           if (request.getParameter(XorStringCodec.decode("", 1003)) != null) {
             xmlStr = XorStringCodec.decode("", 11);
           } else
             xmlStr = XorStringDecoder.decode(92, "");
         }
       } else {
         // With no success parameter, the error is ignored, but any timeout value is still
         // appended below.
         xmlStr = XorStringCodec.decode("", 10);
       }
       
       // An absent timeout adds an empty string. For example, a matching success with a timeout
       // picks the timeout suffix and then also carries the escaped timeout value.
       String strTimeoutXml = (strTimeout == null) ? "" : OMACSUtil.getInstance().convertXMLReservedChars(strTimeout);
       xmlStr = new StringBuilder()
       .append(xmlStr).append(strTimeoutXml)
       .toString();
       
       xmlStr = new StringBuilder().append(xmlStr)
       .append(XorStringDecoder.decode(2145, "")).toString();
       
       return xmlStr;
     } catch (XorDecodeException e) {
       return null;
     }
   }      
   
   /**
    * For testing: sets up this web plugin.
    */

   public static void unitTest(String[] args) {
     try {
       new CertimpmessageWebPlugin().setWebPlugin();
     } catch (XorDecodeException e) {
       return;
     }
   }
}
