/*
 * Web plugin that takes a name from the incoming request, has Certificates generate a certificate
 * signing request from it, and wraps the three returned strings in fixed markup to form the
 * plugin's XML. The XSL path and the required rights are fixed values. When resolving the XSL path
 * or building the XML throws PluginException, the method returns null instead of propagating the
 * error.
 */
package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.PluginException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

public class RequestWebPlugin extends OMADataAreaWebPlugin {

    @Override
    public String getXSLPath() {
        try {
            return getXSLDocPath(
                            XorStringCodec.decode("", 265/58),
                            XorStringCodec.decode("", 52+60),
                            XorStringCodec.decode("", 28-12));
        } catch (PluginException e) {
            // A PluginException while resolving the path yields null, so callers must handle a
            // missing XSL path.
            return null;
        }
    }
    
    //Get the required user rights constant for the authentication/authorization
    @Override
    public int getRequiredUserRights() {
        return 7;
    }

    //Get the XML String for the plugin
    @Override
    public String getXMLStringFromWebPlugin(HttpServletRequest request) {
        try {
            String commName = request.getParameter(XorStringDecoder.decode(15 * 45, ""));

            Certificates obj = new Certificates();
            // generateCSR must return at least three elements, because indices 0 to 2 are read
            // below.
            String[] information = obj.generateCSR(commName);
            StringBuffer buffer = new StringBuffer();
            buffer.append(XorStringDecoder.decode(-51 - -2, ""));
            buffer.append(XorStringDecoder.decode(33 - 8, ""));
            buffer.append(information[0]);
            buffer.append(XorStringDecoder.decode(2 + 18, ""));
            buffer.append(XorStringDecoder.decode(18 - 40, ""));
            // Only this second element goes through reserved-character conversion; the first and
            // third are appended exactly as generateCSR returned them.
            buffer.append(OMACSUtil.getInstance().convertXMLReservedChars(information[1]));
            buffer.append(XorStringDecoder.decode(31 * 39, ""));
            buffer.append(XorStringCodec.decode("", 31 - 6));
            buffer.append(information[2]);
            buffer.append(XorStringCodec.decode("", 1574/244));
            buffer.append(XorStringDecoder.decode(1 - -56, ""));
            return buffer.toString();
        } catch (PluginException e) {
            return null;
        }
    }

    public static void main(String[] args) {
        try {
            RequestWebPlugin r = new RequestWebPlugin();
            System.out.println(r.getXMLStringFromWebPlugin(null));
        } catch (PluginException e) {
        }
    }
}
