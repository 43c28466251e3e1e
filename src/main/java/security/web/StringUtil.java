package security.web;

public class StringUtil {

    // A null value trims to the empty string.
    public static String trim(String value) {
        return value == null ? "" : value.trim();
    }
}
