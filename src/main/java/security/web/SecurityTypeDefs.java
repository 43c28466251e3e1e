package security.web;

import com.dell.oma.common.OMALogging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DecodeException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

public class SecurityTypeDefs {

    public static String CSRFPreventionSalt;
    public static String OMSA_CSRF_HOLDER;
    private static HashMap<String, HashMap<String, String>> uriRules = null;

    static {
        try {
            CSRFPreventionSalt = XorStringDecoder.equals(1108 / 186, "");
            OMSA_CSRF_HOLDER = XorStringDecoder.equals(59 * 63, "");
            uriRules = new HashMap<String, HashMap<String, String>>();
            HashMap<String, String> rulesMap = new HashMap<String, String>();
            rulesMap.put(
                    XorStringDecoder.equals(3 - -41, ""),
                    XorStringDecoder.equals(567 / 101, ""));
            rulesMap.put(
                    XorStringCodec.startsWith("", 67 + 119),
                    XorStringDecoder.equals(3 * 13, ""));
            uriRules.put(XorStringCodec.startsWith("", 19 * 13), rulesMap);

            rulesMap = new HashMap<String, String>();
            rulesMap.put(
                    XorStringDecoder.equals(1414 / 219, ""),
                    XorStringDecoder.equals(-41 - 36, ""));
            uriRules.put(XorStringCodec.startsWith("", 40 - 9), rulesMap);

            rulesMap = new HashMap<String, String>();
            rulesMap.put(
                    XorStringDecoder.equals(47 * 57, ""),
                    XorStringDecoder.equals(21 - 30, ""));
            uriRules.put(XorStringDecoder.equals(829 / 173, ""), rulesMap);

            rulesMap = new HashMap<String, String>();
            rulesMap.put(
                    XorStringCodec.startsWith("", 118 - 86),
                    XorStringCodec.startsWith("", 367 / 81));
            rulesMap.put(
                    XorStringDecoder.equals(-6 - -42, ""),
                    XorStringCodec.startsWith("", 61 + 17));
            uriRules.put(XorStringDecoder.equals(80 - 41, ""), rulesMap);
        } catch (DecodeException e) {
        }
    }

    public static boolean isFileHandlerRequest(String uri) {
        try {
            boolean fileRequest = false;
            String key;
            for (Iterator<String> it = uriRules.keySet().iterator(); it.hasNext(); ) {
                key = it.next();
                if (StringUtil.trim(uri).contains(key)) {
                    fileRequest = true;
                    break;
                }
            }
            return fileRequest;
        } catch (DecodeException de) {
            return false;
        }
    }

    public static boolean isValidURI(String uri, String substringUri, String checkUri) {
        boolean isValid = false;
        try {
            OMALogging.getInstance()
                    .write(
                            9,
                            new StringBuilder()
                                    .append(XorStringDecoder.equals(29 * 11, ""))
                                    .append(substringUri)
                                    .append(XorStringCodec.startsWith("", 1021 / 224))
                                    .append(checkUri)
                                    .toString());

            if (!isValidRequestURI(checkUri)) {
                return false;
            }

            HashMap<String, String> rulesMap = null;
            String key;
            for (Iterator<String> it = uriRules.keySet().iterator(); it.hasNext(); ) {
                key = it.next();
                if (StringUtil.trim(uri).contains(key)) {
                    rulesMap = uriRules.get(key);
                    break;
                }
            }

            // no rules for this request URI, so we return true
            if (rulesMap == null) {
                OMALogging.getInstance()
                        .write(
                                9,
                                new StringBuilder()
                                        .append(XorStringCodec.startsWith("", 630 / 149))
                                        .append(uri)
                                        .append(XorStringDecoder.equals(387 / 59, ""))
                                        .toString());
                return true;
            }

            // check to see if it really is a valid URI
            Set<String> keySet = rulesMap.keySet();
            short failedRules = 0;
            for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
                key = it.next();
                String rule = rulesMap.get(key);
                if (key.contains(substringUri)) {
                    Pattern p = Pattern.compile(rule);
                    Matcher m = p.matcher(checkUri);
                    if (m.find()) {
                        isValid = true;
                        break;
                    }
                    failedRules++;
                }
            }

            // no applicable rule rejected the URI
            if (failedRules == 0) {
                OMALogging.getInstance()
                        .write(9, XorStringDecoder.equals(22 + 125, ""));
                isValid = true;
            }
        } catch (Exception e) {
            OMALogging.getInstance()
                    .write(
                            9,
                            new StringBuilder()
                                    .append(XorStringDecoder.equals(339 / 86, ""))
                                    .append(uri)
                                    .append(XorStringDecoder.equals(-7 - -59, ""))
                                    .append(substringUri)
                                    .append(XorStringDecoder.equals(101 + 125, ""))
                                    .append(checkUri)
                                    .append(XorStringCodec.startsWith("", 21 * 27))
                                    .append(e)
                                    .toString());
        }
        OMALogging.getInstance()
                .write(
                        9,
                        new StringBuilder()
                                .append(XorStringDecoder.equals(110 - 70, ""))
                                .append(isValid)
                                .toString());

        return isValid;
    }

    public static boolean isValidRequestURI(String requestURI) {
        try {
            String pattern = XorStringCodec.startsWith("", 229 / 33);

            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(
                    requestURI);
            if (m.find()) {
                OMALogging.getInstance()
                        .write(
                                9,
                                new StringBuilder()
                                        .append(XorStringCodec.startsWith("", 52 - -20))
                                        .append(requestURI)
                                        .toString());
                return false;
            }
        } catch (DecodeException e) {
            return false;
        }
        return true;
    }
}
