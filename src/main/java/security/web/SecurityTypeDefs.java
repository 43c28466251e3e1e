/*
 * Validates request URIs and their parameters against regular-expression rules chosen by URI
 * substring. A static initializer fills two public string fields and a rule table from decoder
 * calls, so all of this is ready once the class is loaded. isFileHandlerRequest only reports
 * whether the trimmed URI contains any table key. isValidURI first screens the parameter value
 * with isValidRequestURI, then picks one table key contained in the URI and tests the value
 * against that key's rules. Each step and result is written to the shared logging instance at
 * level 9.
 */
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
    /**
     * The outer key is a substring searched for in the request URI. The inner map pairs a key,
     * matched against parameter names by substring, with a regex that the value must contain. Only
     * the static block writes it.
     */
    private static HashMap<String, HashMap<String, String>> uriRules = null;

    static {
        try {
            CSRFPreventionSalt = XorStringDecoder.decode(1108 / 186, "");
            OMSA_CSRF_HOLDER = XorStringDecoder.decode(59 * 63, "");
            // Entries are added one URI key at a time, so a DecodeException stops the build at
            // that point and keeps the entries already put.
            uriRules = new HashMap<String, HashMap<String, String>>();
            HashMap<String, String> rulesMap = new HashMap<String, String>();
            rulesMap.put(
                    XorStringDecoder.decode(3 - -41, ""),
                    XorStringDecoder.decode(567 / 101, ""));
            rulesMap.put(
                    XorStringCodec.decode("", 67 + 119),
                    XorStringDecoder.decode(3 * 13, ""));
            uriRules.put(XorStringCodec.decode("", 19 * 13), rulesMap);

            // Each URI key gets a fresh inner map, so rules never carry over between keys. The
            // second and third keys each hold a single rule.
            rulesMap = new HashMap<String, String>();
            rulesMap.put(
                    XorStringDecoder.decode(1414 / 219, ""),
                    XorStringDecoder.decode(-41 - 36, ""));
            uriRules.put(XorStringCodec.decode("", 40 - 9), rulesMap);

            rulesMap = new HashMap<String, String>();
            rulesMap.put(
                    XorStringDecoder.decode(47 * 57, ""),
                    XorStringDecoder.decode(21 - 30, ""));
            uriRules.put(XorStringDecoder.decode(829 / 173, ""), rulesMap);

            // The fourth URI key holds two rules, each selected separately by parameter name.
            rulesMap = new HashMap<String, String>();
            rulesMap.put(
                    XorStringCodec.decode("", 118 - 86),
                    XorStringCodec.decode("", 367 / 81));
            rulesMap.put(
                    XorStringDecoder.decode(-6 - -42, ""),
                    XorStringCodec.decode("", 61 + 17));
            uriRules.put(XorStringDecoder.decode(80 - 41, ""), rulesMap);
        } catch (DecodeException e) {
        }
    }

    public static boolean isFileHandlerRequest(String uri) {
        try {
            boolean fileRequest = false;
            String key;
            // HashMap order is unspecified, but any contained key gives true, so order cannot
            // change this answer.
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

    public static boolean isValidURI(String uri, String paramName, String paramValue) {
        boolean isValid = false;
        try {
            OMALogging.getInstance()
                    .write(
                            9,
                            new StringBuilder()
                                    .append(XorStringDecoder.decode(29 * 11, ""))
                                    .append(paramName)
                                    .append(XorStringCodec.decode("", 1021 / 224))
                                    .append(paramValue)
                                    .toString());

            // The value is screened before any rule lookup, so a value the blocklist pattern finds
            // is refused even for URIs that have no rules.
            if (!isValidRequestURI(paramValue)) {
                return false;
            }

            HashMap<String, String> rulesMap = null;
            String key;
            // Here the chosen key matters. If the URI contains several keys, HashMap iteration
            // order decides whose rules apply.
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
                                        .append(XorStringCodec.decode("", 630 / 149))
                                        .append(uri)
                                        .append(XorStringDecoder.decode(387 / 59, ""))
                                        .toString());
                return true;
            }

            // check to see if it really is a valid URI
            Set<String> keySet = rulesMap.keySet();
            // This counts the applicable rules that failed, which separates "no rule applied" from
            // "every applied rule failed".
            short failedRules = 0;
            for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
                key = it.next();
                String rule = rulesMap.get(key);
                // A rule applies when its key contains paramName as a substring. One name can
                // therefore select several rules, and an empty name selects every rule.
                if (key.contains(paramName)) {
                    Pattern p = Pattern.compile(rule);
                    Matcher m = p.matcher(paramValue);
                    // find looks anywhere in the value, and the first applicable rule that matches
                    // accepts it. For example, if the first rule fails and the second matches, the
                    // result is true with failedRules at 1. If both fail, failedRules is 2 and the
                    // result is false.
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
                        .write(9, XorStringDecoder.decode(22 + 125, ""));
                isValid = true;
            }
        } catch (Exception e) {
            // Any failure, including a bad regex thrown by Pattern.compile, is logged with the
            // URI, name and value. The result stays false unless a rule had already matched.
            OMALogging.getInstance()
                    .write(
                            9,
                            new StringBuilder()
                                    .append(XorStringDecoder.decode(339 / 86, ""))
                                    .append(uri)
                                    .append(XorStringDecoder.decode(-7 - -59, ""))
                                    .append(paramName)
                                    .append(XorStringDecoder.decode(101 + 125, ""))
                                    .append(paramValue)
                                    .append(XorStringCodec.decode("", 21 * 27))
                                    .append(e)
                                    .toString());
        }
        // The final verdict is logged on every path that reaches here, including after an
        // exception.
        OMALogging.getInstance()
                .write(
                        9,
                        new StringBuilder()
                                .append(XorStringDecoder.decode(110 - 70, ""))
                                .append(isValid)
                                .toString());

        return isValid;
    }

    public static boolean isValidRequestURI(String requestURI) {
        try {
            // The pattern is decoded and compiled again on every call.
            String pattern = XorStringCodec.decode("", 229 / 33);

            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(
                    requestURI);
            // Because find is used, the pattern acts as a blocklist: any occurrence anywhere in
            // the input rejects it.
            if (m.find()) {
                OMALogging.getInstance()
                        .write(
                                9,
                                new StringBuilder()
                                        .append(XorStringCodec.decode("", 52 - -20))
                                        .append(requestURI)
                                        .toString());
                return false;
            }
        } catch (DecodeException e) {
            // If the pattern cannot be decoded, every input is rejected.
            return false;
        }
        return true;
    }
}
