package security.invocation;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * The console calls managed servers by name or address while they present their own
 * self-signed certificate, so the server's name is not matched against it; trust in the
 * chain itself is OMSATrustManager's part.
 */
public class OMSAHostnameVerifier implements HostnameVerifier
{
    public boolean verify(String hostname, SSLSession session)
    {
        return true;
    }
}
