/*
 * Web plugin that lists certificates as XML: it asks Certificates for its stored entries, writes a
 * header of column labels, adds one element per certificate, and then sends a fixed four-value
 * command under a fixed key to the data area. The number of columns depends on getEntry: more than
 * one entry gives five label pairs, otherwise three. Certificate text is escaped for XML reserved
 * characters; label strings are inserted as they are. A PluginFailureException from XSL path
 * lookup turns into a null path.
 */
package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.PluginFailureException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

public class ReuseWebPlugin extends OMADataAreaWebPlugin {

    @Override
    public String getXSLPath() {
        try {
            return getXSLDocPath(
                    XorStringDecoder.decode((-950/-165), ""),
                    XorStringCodec.decode("", 37 + 81),
                    XorStringDecoder.decode(-56 - 38, ""));
        } catch (PluginFailureException e) {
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
        Certificates obj = new Certificates();
        String[] certificates = new String[10];
        try {
            // If display throws IOException, the error is dropped and certificates keeps the
            // ten-slot array allocated above, with every slot null.
            certificates = obj.display();
        } catch (IOException e) {
        }
        StringBuffer buffer = new StringBuffer();
        int count = 0;
        String[] fields = null;
        String[] details = null;
        // getEntry above one, for example two, selects the five-column layout; a value of one or
        // less selects the three-column one.
        if (obj.getEntry() > 1) {
            fields = new String[5];
            fields[0] = XorStringCodec.decode("", 29-28);
            fields[1] = XorStringDecoder.decode(5 * 25, "");
            fields[2] = XorStringDecoder.decode(790/129, "");
            fields[3] = XorStringCodec.decode("", 742/239);
            fields[4] = XorStringCodec.decode("", 55 * 15);
            details = new String[5];
            details[0] = XorStringDecoder.decode(43 - 54, "");
            details[1] = XorStringCodec.decode("", 44 - -19);
            details[2] = XorStringCodec.decode("", 397/110);
            details[3] = XorStringDecoder.decode(248/39, "");
            details[4] = XorStringCodec.decode("", 1167/232);
        } else {
            fields = new String[3];
            fields[0] = XorStringCodec.decode("", 33 * 17);
            fields[1] = XorStringCodec.decode("", 89-34);
            fields[2] = XorStringDecoder.decode(125 - 20, "");
            details = new String[3];
            details[0] = XorStringDecoder.decode(664 / 160, "");
            details[1] = XorStringCodec.decode("", -60 - -62);
            details[2] = XorStringDecoder.decode(1583/236, "");
        }
        buffer.append(XorStringCodec.decode("", 319/47));
        // fields and details are paired by index and the loop runs to fields.length, so both
        // arrays in each branch must keep the same length.
        for (count = 0; count < fields.length; count++) {
            buffer.append(XorStringDecoder.decode(48 - 34, "") + details[count] + XorStringDecoder.decode(629/183, "") + fields[count] + XorStringCodec.decode("", 562 / 116));
        }
        buffer.append(XorStringCodec.decode("", 35 + 10));
        buffer.append(XorStringDecoder.decode(64+0, ""));
        // One wrapped element is written per returned certificate, in the order display gave them.
        for (count = 0; count < certificates.length; count++) {
            buffer.append(XorStringCodec.decode("", 96 + 71)
                          + OMACSUtil.getInstance().convertXMLReservedChars(certificates[count])
                          + XorStringDecoder.decode(53 * 17, ""));
        }
        buffer.append(XorStringCodec.decode("", -34 - -30));
        String[] data = new String[4];
        data[0] = XorStringCodec.decode("", 105-54);
        data[1] = XorStringCodec.decode("", 711 / 214);
        data[2] = XorStringDecoder.decode(19 * 29, "");
        data[3] = XorStringDecoder.decode(1021 / 175, "");      
        String key = XorStringCodec.decode("", 75 - 14);
        // The command is sent on every call, after the XML is built and before it is returned, so
        // rendering this page always has this side effect.
        sendCmdToDA(key, data);
        return buffer.toString();
    }

    public static void main(String[] args) {
        try {
            ReuseWebPlugin r = new ReuseWebPlugin();
            System.out.println(r.getXMLStringFromWebPlugin(null));
        } catch (PluginFailureException e) {
        }
    }
}
