/*
 * Lists the names returned by Certificates.display as a page string. Each name is escaped with
 * convertXMLReservedChars and placed between a decoded opening piece and a decoded closing piece.
 * A lone name is written without an index, and otherwise every name is written with its zero-based
 * position. getXSLPath returns null if decoding throws XorEncodeException.
 */
package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.XorEncodeException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

public class CertimportWebPlugin extends OMADataAreaWebPlugin {

   @Override
   public String getXSLPath() {
      try {
         return getXSLDocPath(
                 XorStringDecoder.decode(3, ""),
                 XorStringDecoder.decode(627, ""),
                 XorStringCodec.decode("", 2));
      } catch (XorEncodeException e) {
         return null;
      }
   }

   @Override
   public int getRequiredUserRights() {
      return 7;
   }

   @Override
   public String getXMLStringFromWebPlugin(HttpServletRequest request) {

      Certificates mycerts = new Certificates(); 
      String[] certnames = new String[10];

      // If display throws IOException, the exception is swallowed and the preallocated ten-element
      // array stays in use below.
      try {
         certnames = mycerts.display();
      } catch (IOException e) {
      }

      String xmlStr = XorStringCodec.decode("", -67);

      // An empty array goes to the loop, which appends nothing, so the result holds only the
      // opening and closing pieces.
      if (certnames.length == 1) { // a single entry

         xmlStr =  new StringBuilder()
         .append(xmlStr).
         append(XorStringDecoder.decode(153, "")).
         append(OMACSUtil.getInstance().convertXMLReservedChars(certnames[0])).
         append(XorStringCodec.decode("", 1485))
         .toString();

      } else { // list every entry with its index

         for (int index = 0; index < certnames.length; index++) {

            // Three names produce entries indexed 0, 1 and 2, and the growing string is rebuilt on
            // each pass.
            xmlStr = new StringBuilder()
            .append(xmlStr).append(XorStringCodec.decode("", 21)).
            append(index).
            append(XorStringDecoder.decode(71, "")).
            append(OMACSUtil.getInstance().convertXMLReservedChars(certnames[index])).
            append(XorStringCodec.decode("", 156)).toString();
         }  
      }

      // The closing piece is appended in both the single-name case and the loop case.
      return new StringBuilder().append(xmlStr).append(XorStringCodec.decode("", 3)).toString();
   }

   /**
    * For testing: sets up this web plugin.
    */

   public static void unitTest(String[] args) {

      try {
         new CertimportWebPlugin().setWebPlugin();
      } catch (XorEncodeException e) {
         return;
      }

   } 

} // CertimportWebPlugin
