package security.invocation;

import java.security.cert.X509Certificate;

/**
 * Handed in by URLInvoker's caller: decides whether the server's certificate chain is trusted.
 */
public interface OMSACertificateValidator
{
    boolean isValid(X509Certificate[] chain, String authType);
}
