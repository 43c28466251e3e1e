package security.web;

import com.dell.oma.common.OMALogging;

import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import unnamed.ObfuscatorException;
import unnamed.XorStringCodec;
import unnamed.XorStringDecoder;

public class XSSUtil {

    /**
     * Patterns are tried in array order. Index 0 is the one pattern that allowed names skip, so
     * reordering changes which check they bypass.
     */
    private static Pattern [] patterns;
    /**
     * Exact, case-sensitive names whose values are never pattern-checked. isBlockedParameter also
     * applies two prefix rules.
     */
    private static String[] blockedNames;
    /**
     * Exact names that are matched against patterns 1 onward instead of 0 onward.
     */
    private static String[] allowedNames;

    static {
        // The exception is swallowed, so an array whose initializer throws keeps its default null,
        // and so does any array assigned after it.
        try {
            patterns = new Pattern [] {
                    Pattern.compile(XorStringDecoder.decode(3, "")),
                    Pattern.compile(XorStringDecoder.decode(6, "")),
                    Pattern.compile(XorStringCodec.decode("", 33)),
                    Pattern.compile(XorStringDecoder.decode(5, ""), Pattern.CASE_INSENSITIVE),
                    Pattern.compile(XorStringDecoder.decode(87, ""), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
                    Pattern.compile(XorStringCodec.decode("", 2109), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
                    Pattern.compile(XorStringDecoder.decode(1305, ""), Pattern.CASE_INSENSITIVE),
                    Pattern.compile(XorStringDecoder.decode(6, ""), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
                    Pattern.compile(XorStringDecoder.decode(4, ""), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
                    Pattern.compile(XorStringDecoder.decode(81, ""), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL),
                    Pattern.compile(XorStringCodec.decode("", 126), Pattern.CASE_INSENSITIVE),
                    Pattern.compile(XorStringCodec.decode("", 2773), Pattern.CASE_INSENSITIVE),
                    Pattern.compile(XorStringCodec.decode("", 2115), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL) };
            blockedNames = new String [] {XorStringCodec.decode("", -5), XorStringCodec.decode("", 3), XorStringDecoder.decode(2183, ""), XorStringDecoder.decode(441, ""), XorStringDecoder.decode(5, ""),
                    XorStringDecoder.decode(-8, ""), XorStringCodec.decode("", 103), XorStringCodec.decode("", 81), XorStringCodec.decode("", 765), XorStringDecoder.decode(13, ""),
                    XorStringCodec.decode("", 765), XorStringDecoder.decode(3249, ""), XorStringDecoder.decode(1085, ""), XorStringCodec.decode("", 6), XorStringDecoder.decode(12, ""),
                    XorStringDecoder.decode(66, ""), XorStringCodec.decode("", 29),
                    XorStringDecoder.decode(1947, ""), XorStringDecoder.decode(65, ""), XorStringDecoder.decode(-39, ""),
                    XorStringDecoder.decode(4, ""), XorStringCodec.decode("", -122), XorStringDecoder.decode(2193, ""),
                    XorStringDecoder.decode(-12, ""), XorStringDecoder.decode(637, ""), XorStringDecoder.decode(9, ""),
                    XorStringDecoder.decode(3, ""), XorStringDecoder.decode(48, ""), XorStringCodec.decode("", 91),
                    XorStringDecoder.decode(1173, ""), XorStringCodec.decode("", -54), XorStringDecoder.decode(567, ""),
                    XorStringDecoder.decode(245, ""), XorStringDecoder.decode(85, ""), XorStringDecoder.decode(5, ""),
                    XorStringCodec.decode("", 66), XorStringDecoder.decode(3, ""), XorStringCodec.decode("", 93),
                    XorStringDecoder.decode(6, ""), XorStringDecoder.decode(21, ""), XorStringDecoder.decode(6, "") };
            allowedNames = new String [] {XorStringCodec.decode("", 84), XorStringDecoder.decode(140, ""), XorStringDecoder.decode(1715, ""),
                    XorStringCodec.decode("", 4), XorStringCodec.decode("", -72), XorStringDecoder.decode(229, ""),
                    XorStringCodec.decode("", 108), XorStringCodec.decode("", -48)
            };
        } catch (ObfuscatorException e) {
        }
    }

    /**
     * Returns true unless some non-blocked parameter value matches a pattern. The loop keeps
     * running after a match, so every offending name gets logged.
     */
    public static boolean isValidRequest(ServletRequest request) {
        boolean validRequest = true;
        try {
            OMALogging.getInstance()
                    .write(9, XorStringDecoder.decode(154, ""));
            HttpServletRequest httpRequest = (HttpServletRequest)request;
            // Verify Inputs
            Enumeration parameterNames = httpRequest.getParameterNames();

            String parameterName = null;
            String parameterValue = null;
            while (parameterNames.hasMoreElements()) {
                // getParameter yields only the first value of a multi-valued parameter, so later
                // values under the same name are not checked.
                parameterName = (String) parameterNames.nextElement();
                // TODO: If the parameter is null
                parameterValue = request.getParameter(parameterName).toString();
                // Blocked names are only logged; they neither fail the request nor reach the
                // pattern check.
                if (isBlockedParameter(parameterName)) {
                    OMALogging.getInstance()
                            .write(9, new StringBuilder().append(XorStringCodec.decode("", -38))
                                    .append(parameterName).append(XorStringDecoder.decode(4, ""))
                                    .toString());
                } else if (matchesAttackPattern(parameterName, parameterValue)) {
                    // Once false, the flag stays false, and later parameters cannot reset it.
                    validRequest = false;
                    OMALogging.getInstance()
                            .write(9, new StringBuilder().append(XorStringCodec.decode("", -22))
                                    .append(parameterName).toString());
                }
            }
            OMALogging.getInstance()
                    .write(9, new StringBuilder().append(XorStringCodec.decode("", 3717))
                            .append(validRequest)
                            .toString());
        } catch (ObfuscatorException e) {
            // Failing to build a log message counts as invalid, so the request is rejected rather
            // than passed unchecked.
            validRequest = false;
        }
        return validRequest;
    }

    /**
     * Returns true at the first pattern whose find() hits anywhere in the value, not only on a
     * whole-string match. With the 13 patterns defined, an allowed name is tested against indices
     * 1 to 12 and any other name against all 13.
     */
    private static boolean matchesAttackPattern(String parameterName,String parameterValue) {
        try {
            boolean invalid = false;
            // Allowed parameters are not checked against the first pattern
            int firstPattern = 0;
            if (isAllowedParameter(parameterName)) {
                OMALogging.getInstance()
                        .write(9, new StringBuilder().append(XorStringDecoder.decode(287, ""))
                                .append(parameterName)
                                .append(XorStringCodec.decode("", 25))
                                .toString());
                firstPattern = 1;
            }
            for (int i = firstPattern; i < patterns.length; i++) {
                Pattern pattern = patterns[i];
                // Each pattern tried is logged together with the raw value before matching, so one
                // parameter can produce up to 13 such entries.
                OMALogging.getInstance()
                        .write(9, new StringBuilder().append(XorStringDecoder.decode(-6, ""))
                                .append(pattern)
                                .append(XorStringDecoder.decode(130, ""))
                                .append(parameterValue)
                                .toString());
                Matcher matcher = pattern.matcher(parameterValue);
                if (matcher != null && matcher.find()) {
                    OMALogging.getInstance()
                            .write(9, new StringBuilder().append(XorStringCodec.decode("", 44))
                                    .append(parameterValue)
                                    .toString());
                    invalid = true;
                    // Later patterns are not tried, since the caller only needs a yes or no.
                    break;
                }
            }
            return invalid;
        } catch (ObfuscatorException e) {
            // An exception counts as a match, which makes isValidRequest reject the request.
            return true;
        }
    }

    private static boolean isBlockedParameter(String parameterName) {
        try {
            boolean blocked = false;
            // Either prefix blocks the name before the exact-match list is consulted. For example,
            // any name beginning with the first prefix returns true without scanning blockedNames.
            if(parameterName.startsWith(XorStringCodec.decode("", -52)) || parameterName.startsWith(XorStringCodec.decode("", 385))) {
                return true;
            }
            for (int i = 0; i < blockedNames.length; i++) {
                String name = blockedNames[i];
                if (name.equals(parameterName)) {
                    blocked = true;
                    break;
                }
            }
            return blocked;
        } catch (ObfuscatorException e) {
            // On exception the name is treated as not blocked, so its value still goes through the
            // pattern check.
            return false;
        }
    }

    /**
     * Performs a linear, case-sensitive exact-match scan over allowedNames. A name that differs
     * only in case is not allowed and is tested against every pattern.
     */
    private static boolean isAllowedParameter(String parameterName) {
        try {
            boolean allowed = false;
            for (int i = 0; i < allowedNames.length; i++) {
                String name = allowedNames[i];
                if (name.equals(parameterName)) {
                    allowed = true;
                    break;
                }
            }
            return allowed;
        } catch (ObfuscatorException e) {
            // On exception the name is treated as not allowed, which keeps pattern 0 in the check.
            return false;
        }
    }
}
