package security.X509.common;

import java.io.File;
import java.security.KeyStore;
import java.util.List;
import java.security.cert.X509Certificate;

/**
 * Adds the certificate in a file to the trust store, a PKCS12 file in the web server folder.
 */
public class ImportCacerts
{
    private final String name;
    private final String path;

    public ImportCacerts(String name, String path)
    {
        this.name = name;
        this.path = path;
    }

    /** Stores the file's certificate under the name; false when the file holds no certificate. */
    public boolean cacertEntry()
    {
        List<X509Certificate> certificates = Certificates.readCertificates(path);
        if (certificates.isEmpty())
        {
            return false;
        }
        try
        {
            File file = Certificates.storeFile(Certificates.TRUSTSTORE_FILE);
            KeyStore trustStore = Certificates.loadStore(file, Certificates.STORE_TYPE, Certificates.STORE_PASSWORD);
            trustStore.setCertificateEntry(name, certificates.get(0));
            Certificates.saveStore(trustStore, file, Certificates.STORE_PASSWORD);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
