package unnamed;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import security.invocation.OMSACertificateValidator;

/**
 * Trusts the server's chain when no validator is given (the console's own self-signed server);
 * with a validator, a chain that it refuses throws CertificateException.
 */
public class OMSATrustManager implements X509TrustManager
{
    private final OMSACertificateValidator validator;

    public OMSATrustManager(OMSACertificateValidator validator)
    {
        this.validator = validator;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        // only used on the client side of a connection: no client is checked here
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        if (validator != null && !validator.isValid(chain, authType))
        {
            throw new CertificateException("server certificate chain refused");
        }
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        return new X509Certificate[0];
    }
}
