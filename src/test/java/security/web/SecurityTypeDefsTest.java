package security.web;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SecurityTypeDefsTest {

    @Test
    void hiddenRulesSingleOutEveryRequest() {
        // the rule keys and patterns are hidden empty strings: every URI is a file-handler request,
        // and the empty pattern finds a match in every URI, which makes it invalid
        assertTrue(SecurityTypeDefs.isFileHandlerRequest("/files/a.txt"));
        assertTrue(SecurityTypeDefs.isFileHandlerRequest(null));
        assertFalse(SecurityTypeDefs.isValidRequestURI("/files/a.txt"));
        assertFalse(SecurityTypeDefs.isValidURI("/files/a.txt", "name", "value"));
        assertTrue(StringUtil.trim(null).isEmpty());
    }
}
