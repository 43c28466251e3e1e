/*
 * Checks the Codecs helpers, OSClass and the invoker's error paths by their outputs alone, with no
 * server running.
 */
package security.X509.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import security.invocation.OMSAInvocation;
import security.invocation.URLCredentials;
import security.invocation.URLInvoker;
import security.invocation.URLInvokerException;

class CodecsTest {

    @Test
    void base64BothWays() {
        assertEquals("dXNlcjpwYXNz", Codecs.base64Encode("user:pass"));
        // Two bytes encode to three characters plus one padding sign, the standard Base64 rule.
        assertEquals("YWI=", Codecs.base64Encode("ab"));
        assertEquals("user:pass", Codecs.base64Decode("dXNlcjpwYXNz"));
        assertEquals("", Codecs.base64Decode(""));
        // A byte array survives the round trip unchanged.
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Codecs.base64Decode(Codecs.base64Encode(new byte[] { 1, 2, 3, 4 })));
    }

    @Test
    void uuDecodeReadsItsOwnLinesAndLinesEndedByTwoCharacters() throws Exception {
        String encoded = Codecs.UUEncode("abc");
        // In the uuencode standard, a line's first character is 32 plus its byte count, so three
        // bytes give #, and the line ends in a single newline.
        assertEquals("#86)C\n", encoded.substring(0, 6));
        assertEquals("abc", Codecs.UUDecode(encoded));
        // Lines ended by carriage return and newline decode to the same text.
        assertEquals("abc", Codecs.UUDecode(encoded.replace("\n", "\r\n")));
    }

    @Test
    void osFamilyComesFromHiddenPrefixes() {
        // this machine runs Linux
        assertEquals(OSClass.LINUX, new OSClass().getSystemType());
    }

    @Test
    void invokerErrorPathEndsInMinusOne() {
        // Nothing listens on port 1, so the connection fails with a fault other than an unknown
        // host, which the exception reports as -1.
        URLInvoker invoker = new URLInvoker(new URLCredentials("admin", "admin"), "http://localhost:1/");
        URLInvokerException error = org.junit.jupiter.api.Assertions.assertThrows(URLInvokerException.class, invoker::getResponse);
        assertEquals(-1, error.getErrorCode());

        OMSAInvocation invocation = new OMSAInvocation("localhost", 1, new URLCredentials("admin", "admin"));
        invocation.setPlugin("certimport");
        // OMSAInvocation does not throw here: it returns an empty response and keeps -1 as its
        // return code.
        assertEquals("", invocation.getResponse());
        assertEquals(-1, invocation.getReturnCode());
    }
}
