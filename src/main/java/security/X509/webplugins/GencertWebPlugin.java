/*
 * Builds an XML string for a web plugin page, together with the XSL path used to render it.
 * getXMLStringFromWebPlugin first sends a command with four option strings through sendCmdToDA. It
 * then reads request parameters, loads key/value pairs from an ini file located through OMACSUtil,
 * and appends everything to one StringBuffer. A selector parameter decides whether the opening
 * markup echoes the submitted fields or shows the alias name from Certificates. Every literal
 * comes from XorStringDecoder or XorStringCodec, and a DecodingException makes either public
 * method return null.
 */
package security.X509.webplugins;

import com.dell.oma.common.Inimodifier;
import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.DecodingException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

public class GencertWebPlugin extends OMADataAreaWebPlugin {

    @Override
    public int getRequiredUserRights() {
        return 7;
    }

    @Override
    public String getXSLPath() {
        // The three strings passed to getXSLDocPath come from the decode calls; if any of them
        // throws DecodingException, the catch falls through to the null return below.
        try {
            return getXSLDocPath(XorStringCodec.decode("", 43 * 11), XorStringDecoder.decode(49 * 43, ""), XorStringDecoder.decode(542 / 79, ""));
        } catch (DecodingException e) {

        }
        return null;
    }


    @Override
    public String getXMLStringFromWebPlugin(HttpServletRequest req) {
        // A single try wraps all the work, so a DecodingException thrown at any point discards the
        // partly built buffer and the method returns null.
        try {

            // Initialize variables
            String commonName = null;
            String organization = null;
            String organizationalUnit = null;
            String localityName = null;
            String stateName = null;
            String countryCode = null;
            String email = null;
            String selfSigned = null;
            String intermediate = null;
            String leaf = null;
            String root = null;
            boolean is_leaf = false;
            boolean is_root = false;
            OMACSUtil util = new OMACSUtil();
            Certificates certs = new Certificates();
            // The array holds exactly the four option strings for the command sent just below; its
            // slots are filled in order 0 to 3 before the call.
            String options[] = new String[4];


            options[0] = XorStringDecoder.decode(57 * 57, "");
            options[1] = XorStringDecoder.decode(342 / 55, "");
            options[2] = XorStringDecoder.decode(7 - -21, "");
            options[3] = XorStringDecoder.decode(-52 - 48, "");

            // The command is sent before the request is read, and its result is not used here.
            sendCmdToDA(XorStringCodec.decode("", 648 / 141), options);


            /* ----------------------------------------------------------------
             * Collect the values supplied with the request
             * ----------------------------------------------------------------
             */
            String param = req.getParameter(XorStringDecoder.decode(-15 - 3, ""));
            // The form fields are only read when the selector parameter is present. If it is
            // absent, every field stays null and both flags stay false, so the alias branch below
            // is taken.
            if (param != null) {
                // The selector is compared by exact, case-sensitive string match through
                // compareTo. A value that matches neither constant leaves both flags false, so any
                // fields read below go unused.
                if (param.compareTo(XorStringDecoder.decode(19 * 49, "")) == 0) {
                    is_leaf = true;
                }
                if (param.compareTo(XorStringCodec.decode("", 60 - 51)) == 0) {
                    is_root = true;
                }

                // Each assignment only replaces the null default when the parameter exists, so a
                // missing field stays null when it is passed to convertXMLReservedChars later.
                if ((param = req.getParameter(XorStringDecoder.decode(41 * 27, ""))) != null) {
                    commonName = param;
                }
                if ((param = req.getParameter(XorStringDecoder.decode(-60 - -17, ""))) != null) {
                    organization = param;
                }
                if ((param = req.getParameter(XorStringDecoder.decode(21 * 63, ""))) != null) {
                    organizationalUnit = param;
                }
                if ((param = req.getParameter(XorStringDecoder.decode(35 * 47, ""))) != null) {
                    localityName = param;
                }
                if ((param = req.getParameter(XorStringDecoder.decode(18 + 109, ""))) != null) {
                    stateName = param;
                }
                if ((param = req.getParameter(XorStringCodec.decode("", -65 - 18))) != null) {
                    countryCode = param;
                }
                if ((param = req.getParameter(XorStringCodec.decode("", 105 + 74))) != null) {
                    email = param;
                }
                if ((param = req.getParameter(XorStringDecoder.decode(78 + 114, ""))) != null) {
                    selfSigned = param;
                }
                if ((param = req.getParameter(XorStringDecoder.decode(51 * 61, ""))) != null) {
                    intermediate = param;
                }
                if ((param = req.getParameter(XorStringDecoder.decode(31 + 27, ""))) != null) {
                    leaf = param;
                }
                if ((param = req.getParameter(XorStringCodec.decode("", 11 * 63))) != null) {
                    root = param;
                }
            }


            /* ----------------------------------------------------------------
             * Load the ini file whose path is derived from the OMA private ini path
             * ----------------------------------------------------------------
             */
            String ini_path = OMACSUtil.getInstance().getOMAPrivateIniPath();
            // The path is cut at the index returned by lastIndexOf, and a second constant is then
            // appended to it to name the ini file that is read.
            ini_path = ini_path.substring(0,
                                          ini_path.lastIndexOf(""));
            String temp_path = XorStringDecoder.decode(-6 - -64, "");
            String ini_file = ini_path +
                              temp_path;

            Inimodifier inimodifier = new Inimodifier(ini_file);
            // storeContent supplies the Hashtable whose entries are written out in the loop near
            // the end of the method.
            Hashtable store_content = inimodifier.storeContent();

            // The section string is computed here but only appended later, after the
            // signing-algorithm markup has been opened.
            String section = XorStringCodec.decode("", 19 * 27);


            StringBuffer strb = new StringBuffer();
            // When the request asked for a leaf or root form, the submitted fields are echoed
            // back. Otherwise the lower-cased alias name from Certificates is shown instead.
            if (is_leaf || is_root) {
                // The ternary picks the leaf string when is_leaf is true and otherwise the root
                // string, so leaf takes precedence if both flags are set.
                strb.append(XorStringCodec.decode("", 8 + 2) + ((is_leaf) ? XorStringDecoder.decode(278 / 79, "") : XorStringDecoder.decode(45 * 45, "")) + XorStringDecoder.decode(27 + 10, ""));
                // Every echoed value goes through convertXMLReservedChars, so user input is
                // escaped before it is placed inside the markup.
                strb.append(OMACSUtil.getInstance().convertXMLReservedChars(commonName) + "");
                strb.append(XorStringCodec.decode("", 61 * 21) + OMACSUtil.getInstance().convertXMLReservedChars(organization) + "");
                strb.append(XorStringDecoder.decode(53 * 33, "") + OMACSUtil.getInstance().convertXMLReservedChars(organizationalUnit) + "");
                strb.append(XorStringCodec.decode("", 798 / 171) + OMACSUtil.getInstance().convertXMLReservedChars(localityName) + "");
                strb.append(XorStringDecoder.decode(59 * 25, "") + OMACSUtil.getInstance().convertXMLReservedChars(stateName) + "");
                strb.append(XorStringDecoder.decode(5 - -32, "") + OMACSUtil.getInstance().convertXMLReservedChars(countryCode) + "");
                strb.append(XorStringDecoder.decode(45 + 31, "") + OMACSUtil.getInstance().convertXMLReservedChars(email) + "");
                strb.append(XorStringCodec.decode("", 364 / 59) + OMACSUtil.getInstance().convertXMLReservedChars(selfSigned) + "");
                strb.append(XorStringCodec.decode("", 19 + 87) + OMACSUtil.getInstance().convertXMLReservedChars(intermediate) + "");
                strb.append(XorStringCodec.decode("", -55 - -32) + OMACSUtil.getInstance().convertXMLReservedChars(leaf) + "");
                strb.append(XorStringDecoder.decode(16 + 36, "") + OMACSUtil.getInstance().convertXMLReservedChars(root) + "");
                strb.append(XorStringCodec.decode("", 35 + 36));
            } else {
                strb.append(XorStringCodec.decode("", 126 - 123));
                // toLowerCase is applied before escaping, so the alias text always appears in
                // lower case.
                strb.append(OMACSUtil.getInstance().convertXMLReservedChars(certs.dispAliasName().toLowerCase()));
                strb.append(XorStringDecoder.decode(25 + 23, ""));
            }

            strb.append(XorStringDecoder.decode(25 * 25, ""));
            strb.append(XorStringDecoder.decode(92 + 59, ""));
            strb.append(section);
            strb.append(XorStringDecoder.decode(3 * 9, ""));
            strb.append(XorStringCodec.decode("", 118 - 81));
            strb.append(XorStringCodec.decode("", 59 * 53));
            // The current signing algorithm is written first, and then util, the instance created
            // at the top of the method, supplies the supported list.
            strb.append(OMACSUtil.getInstance().getSigningAlgorithm(false));
            strb.append(XorStringDecoder.decode(25 * 31, ""));
            strb.append(XorStringDecoder.decode(445 / 127, ""));
            strb.append(util.getSupportedSigningAlgorithms());
            strb.append(XorStringDecoder.decode(29 * 61, ""));
            strb.append(XorStringCodec.decode("", 107 - 23));


            // Hashtable enumeration order is unspecified, so the ini entries may appear in any
            // order in the output.
            for (Enumeration em = store_content.keys(); em.hasMoreElements(); ) {
                String key = (String) em.nextElement();
                // Keys and values are cast to String; a non-String entry would throw
                // ClassCastException, which the DecodingException catch does not handle.
                String value = (String) store_content.get(key);
                strb.append(XorStringDecoder.decode(87 + 97, "") + key);
                strb.append(XorStringDecoder.decode(341 / 83, "")
                        + value
                        + XorStringCodec.decode("", -58 - -28));
            }

            // These two closing strings end the document after the ini entries, so the ini loop
            // must stay above them.
            strb.append(XorStringDecoder.decode(80 - 2, ""));
            strb.append(XorStringCodec.decode("", 45 * 61));
            return strb.toString();
        } catch (DecodingException e) {

        }
        return null;
    }

    public static void main(String[] args) {
        try {
            GencertWebPlugin obj = new GencertWebPlugin();
            // The request argument is null here.
            System.out.println(obj.getXMLStringFromWebPlugin(null));
        } catch (DecodingException e) {

        }
    }
}
