/*
 * Opens a connection to a URL, optionally over TLS with its own trust manager and hostname
 * verifier, adds proxy and basic-auth headers from the supplied credentials, and reads the whole
 * response body into a string. getResponse calls connect. connect registers a security provider,
 * builds the connection and applies the credentials. Failures surface as URLInvokerException
 * carrying a numeric code: 0 for an unknown host, 404, 400 for a malformed URL, the HTTP status
 * when it is above 399, or -1. The url must come from a constructor, and setCertificateValidator
 * must run before connect for the validator to reach the trust manager.
 */
package security.invocation;

import com.dell.oma.common.OMALogging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.Provider;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import security.X509.common.Codecs;

import unnamed.OMSATrustManager;
import unnamed.InvocationException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

/**
 * Class for providing an abstraction over an authenticated or clear text connection
 * to an SSL or http endpoint
 */



public class URLInvoker
{
    private URLCredentials credentials = null;
    private String url;
    /**
     * Stays -1 until getResponse reads a status, so callers that only use connect never see it
     * change.
     */
    private int responseCode = -1;
    /**
     * Null unless set; it is handed to a new trust manager on each TLS connect.
     */
    private OMSACertificateValidator certificateValidator = null;


    public URLInvoker()
    {
    }


    public URLInvoker(URLCredentials credentials)
    {
        this.credentials = credentials;
    }


    public URLInvoker(String url)
    {
        this.url = url;
    }


    public URLInvoker(URLCredentials credentials, String url)
    {
        this.credentials = credentials;
        this.url = url;
    }



    /**
     * Rejects any status above 399 by throwing with that status (a 401 becomes
     * URLInvokerException(401)) and otherwise buffers the entire body in memory. The URL must use
     * an HTTP-based scheme, because the cast below raises ClassCastException, which none of the
     * catch clauses here handle.
     */
    public String getResponse() throws URLInvokerException
    {
        String response = "";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        URLConnection connection = connect();

        /* Read the response from the server */
        InputStream is = null;

        try
        {
            // Asking for the status is what actually sends the request built by connect.
            this.responseCode = ((HttpURLConnection) connection).getResponseCode();

            if (this.responseCode > 399)
            {
                throw(new URLInvokerException(this.responseCode));
            }

            is = connection.getInputStream();

            int read = 0;
            byte bytes[] = new byte[1024];

            // Ends only when read returns -1; a zero-byte read just loops again.
            while (read != -1)
            {
                read = is.read(bytes);

                if (read > 0)
                {
                    body.write(bytes, 0, read);
                }
            }
            // ByteArrayOutputStream.toString decodes with the platform default charset.
            response = body.toString();
        }
        catch(java.net.UnknownHostException uhe)
        {
            throw(new URLInvokerException(0));
        }
        catch(java.io.FileNotFoundException fnfe)
        {
            throw(new URLInvokerException(404));
        }
        catch(java.io.IOException ioe)
        {
            throw(new URLInvokerException(-1));
        }
        finally
        {
            // Closing in finally releases the stream on success and on every error path. A close
            // failure is only logged, so it cannot replace the result or exception.
            try
            {
                if (is != null)
                {
                    is.close();
                }
            }
            catch(Exception e)
            {
                OMALogging.getInstance().write(1, XorStringCodec.decode("", 1209) + e.getMessage());
            }
        }

        return(response);
    }




    public int getResponseCode()
    {
        return(this.responseCode);
    }




    /**
     * Steps run in order: provider registration, scheme-specific setup, proxy, then basic auth.
     * Nothing is sent here. The specific IOException subclasses must be caught before IOException,
     * and the final catch maps any other failure, runtime ones included, to -1.
     */
    public URLConnection connect() throws URLInvokerException
    {
        URLConnection connection = null;

        try
        {
            registerProvider();
            URL url = new URL(this.url);
            String sProtocol = url.getProtocol();
            // Only a scheme matching the decoded protocol name gets the custom socket factory and
            // hostname verifier. The HttpsURLConnection casts rely on that match.
            if (sProtocol.equalsIgnoreCase(XorStringCodec.decode("", -97)))
            {
                // Initialize the secure socket factory
                javax.net.ssl.SSLSocketFactory sslFactory = null;

                TrustManager[] tm = new TrustManager[1];
                tm[0] = new OMSATrustManager(this.certificateValidator);

                SSLContext sslContext = SSLContext.getInstance(XorStringDecoder.decode(55, ""));
                // A fresh SecureRandom seeds the context, and the single trust manager decides
                // whether the server's certificate is accepted.
                sslContext.init(null, tm, new java.security.SecureRandom());
                sslFactory = sslContext.getSocketFactory();

                connection = url.openConnection();
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslFactory);
                ((HttpsURLConnection) connection).setHostnameVerifier(new OMSAHostnameVerifier());
            }
            else
            {
                connection = url.openConnection();
            }

            // Needs non-null credentials with the proxy enabled. configureProxy writes JVM-wide
            // system properties, so it affects later connections anywhere in the process.
            if (this.credentials != null && this.credentials.isProxyEnabled())
            {
                configureProxy();
                // The same encoded value is set under two header names.
                addProxyAuthHeader(connection);
            }

            if (this.credentials != null && this.credentials.isBasicAuthEnabled())
            {
                addBasicAuthHeader(connection);
            }
            
            // Turns off caching so every call goes to the server.
            connection.setUseCaches(false);

        }
        catch(java.net.UnknownHostException uhe)
        {
            throw(new URLInvokerException(0));
        }
        catch(java.io.FileNotFoundException fnfe)
        {
            throw(new URLInvokerException(404));
        }
        catch(java.net.MalformedURLException mue)
        {
            throw(new URLInvokerException(400));
        }
        catch(java.io.IOException ioe)
        {
            throw(new URLInvokerException(-1));
        }
        catch(java.security.NoSuchAlgorithmException nsae)
        {
            throw(new URLInvokerException(-1));
        }
        catch(java.security.KeyManagementException kme)
        {
            throw(new URLInvokerException(-1));
        }
        catch(Exception e)
        {
            throw(new URLInvokerException(-1));
        }

        return (connection);
    }



    /**
     * Add credentials to access a "basic" credential proxy server.
     * Notice that the proxy credentials are base-64 encoded, and are NOT encrypted.
     * Only use this on a trusted SSL connection!
     */
    private void addProxyAuthHeader(URLConnection connection) throws IOException
    {
        try
        {
            String up = this.credentials.getProxyUserName() + "" + this.credentials.getProxyPassword();
            // Base64 only encodes the pair; it gives no secrecy.
            String upWrapped = XorStringCodec.decode("", 74) + Codecs.base64Encode(up);

            connection.setRequestProperty(XorStringDecoder.decode(30, ""), upWrapped);
            connection.setRequestProperty(XorStringDecoder.decode(3, ""), upWrapped);
        }
        catch(InvocationException ie)
        {
            // The exception is swallowed and the connection goes ahead without proxy headers.
            return;
        }

    }



    /**
     * Add credentials for a "basic" credential endpoint.
     * Notice that the credentials are base-64 encoded, and are NOT encrypted.
     * Only use this on a trusted SSL connection!
     */
    private void addBasicAuthHeader(URLConnection connection) throws IOException
    {
        try
        {
            String up = this.credentials.getUserName() + "" + this.credentials.getPassword();
            String encodedUp = Codecs.base64Encode(up);
            connection.setRequestProperty(XorStringCodec.decode("", 24), (XorStringDecoder.decode(169, "") + encodedUp));
        }
        catch(InvocationException ie)
        {
            // As with the proxy header, failure leaves the request unauthenticated rather than
            // aborting it.
            return;
        }

    }



    /**
     * These properties are never cleared, so they outlive this invoker even if a later one
     * disables its proxy.
     */
    private void configureProxy() throws IOException
    {
        try
        {
            System.setProperty(XorStringCodec.decode("", 259), XorStringCodec.decode("", 120));
            System.setProperty(XorStringCodec.decode("", 129), this.credentials.getProxyHost());
            System.setProperty(XorStringCodec.decode("", 58), String.valueOf(this.credentials.getProxyPort()));
        }
        catch(InvocationException ie)
        {
            return;
        }
    }



    /**
     * Runs on every connect. Security.addProvider does nothing when a provider of the same name is
     * already installed, so repeated calls add no duplicates.
     */
    private void registerProvider() throws Exception
    {
        try
        {
            System.setProperty(XorStringCodec.decode("", 5), XorStringDecoder.decode(32, ""));
            // The provider class is loaded and created by reflection, and any failure reaches
            // connect's catch-all as -1.
            java.security.Provider sunJSSEProvider = (Provider) Class.forName(XorStringDecoder.decode(18, "")).newInstance();
            java.security.Security.addProvider(sunJSSEProvider);
        }
        catch(InvocationException ie)
        {
            return;
        }
    }



    /**
     * Takes effect only for connections opened after this call.
     */
    public void setCertificateValidator(OMSACertificateValidator validator)
    {
        try
        {
            this.certificateValidator = validator;
        }
        catch(InvocationException ie)
        {
            return;
        }
    }


    /**
     * Expects the URL, user name and password in args[0..2]; with fewer than three it prints a
     * usage line and returns.
     */
    public static void unitTest(String args[])
    {
        if (args.length < 3)
        {
            System.out.println(XorStringCodec.decode("", 76));
            return;
        }

        URLCredentials creds = new URLCredentials(args[1], args[2]);
        // The proxy stays disabled, so the host and port set next are never applied by connect.
        creds.setProxyEnabled(false);
        creds.setProxyHost(XorStringDecoder.decode(-20, ""));
        creds.setProxyPort(80);

        URLInvoker ui = new URLInvoker(creds, args[0]);

        try
        {
            System.out.println(XorStringDecoder.decode(13, "") + ui.getResponse());
            // Prints the status recorded by the getResponse call just above.
            System.out.println(XorStringDecoder.decode(6, "") + ui.getResponseCode());
        }
        catch(URLInvokerException uie)
        {
            // Reports the numeric code chosen by the exception mappings.
            System.out.println(XorStringCodec.decode("", 10) + uie.getErrorCode());
        }

    }

}
