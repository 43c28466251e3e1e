package security.X509.common;

import com.dell.oma.common.OMACSUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * The web server's key store: a PKCS12 file in the web server folder whose key entry is the web
 * server's own key. getAlias takes the alias that the following calls act on.
 */
public class Certificates
{
    static final String STORE_TYPE = "PKCS12";
    static final char[] STORE_PASSWORD = "changeit".toCharArray();
    static final String KEYSTORE_FILE = "keystore.p12";
    static final String TRUSTSTORE_FILE = "truststore.p12";
    static final String DEFAULT_KEY_ALIAS = "webserver";

    // uploadPKCS12 results
    public static final int UPLOAD_OK = 0;
    static final int UPLOAD_UNREADABLE = 1;
    static final int UPLOAD_WRONG_PASSWORD = 2;
    static final int UPLOAD_NO_KEY = 3;
    static final int UPLOAD_NOT_STORED = 4;

    private KeyStore keyStore;
    private String alias;

    static File storeFile(String name)
    {
        return new File(OMACSUtil.getInstance().getWebServerDirPath(), name);
    }

    /** Loads a store, or gives a new empty one when its file is absent. */
    static KeyStore loadStore(File file, String type, char[] password) throws IOException
    {
        try
        {
            KeyStore store = KeyStore.getInstance(type);
            if (file.exists())
            {
                try (InputStream in = new FileInputStream(file))
                {
                    store.load(in, password);
                }
            }
            else
            {
                store.load(null, null);
            }
            return store;
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
    }

    static void saveStore(KeyStore store, File file, char[] password) throws IOException
    {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file))
        {
            store.store(out, password);
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
    }

    /** The certificates in a file, PEM or DER, a chain or a PKCS#7 reply; none when it holds none. */
    static List<X509Certificate> readCertificates(String path)
    {
        List<X509Certificate> certificates = new ArrayList<X509Certificate>();
        try (InputStream in = new FileInputStream(path))
        {
            for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in))
            {
                certificates.add((X509Certificate) certificate);
            }
        }
        catch (Exception e)
        {
            certificates.clear();
        }
        return certificates;
    }

    private KeyStore store() throws IOException
    {
        if (keyStore == null)
        {
            keyStore = loadStore(storeFile(KEYSTORE_FILE), STORE_TYPE, STORE_PASSWORD);
        }
        return keyStore;
    }

    private void save() throws IOException
    {
        saveStore(store(), storeFile(KEYSTORE_FILE), STORE_PASSWORD);
    }

    /** Makes key and chain the web server's key entry, under the alias it had, and saves the store. */
    private String replaceKeyEntry(Key key, Certificate[] chain) throws Exception
    {
        String keyAlias = dispAliasName().length() > 0 ? dispAliasName() : DEFAULT_KEY_ALIAS;
        if (store().containsAlias(keyAlias))
        {
            store().deleteEntry(keyAlias);
        }
        store().setKeyEntry(keyAlias, key, STORE_PASSWORD, chain);
        save();
        return keyAlias;
    }

    /** One string per entry, naming its alias and its certificate's subject. */
    public String[] display() throws IOException
    {
        keyStore = null;
        try
        {
            List<String> entries = new ArrayList<String>();
            for (String name : Collections.list(store().aliases()))
            {
                Certificate certificate = store().getCertificate(name);
                entries.add(name + ": " + (certificate instanceof X509Certificate
                        ? ((X509Certificate) certificate).getSubjectX500Principal().getName() : ""));
            }
            return entries.toArray(new String[0]);
        }
        catch (java.security.KeyStoreException e)
        {
            throw new IOException(e);
        }
    }

    /** How many entries the key store holds; 0 when it can't be read. */
    public int getEntry()
    {
        try
        {
            return store().size();
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public void getAlias(String alias)
    {
        this.alias = alias;
        keyStore = null;
        getEntry();
    }

    public boolean checkAlias(String alias)
    {
        try
        {
            return store().containsAlias(alias);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** Deletes the taken alias and saves the store; false when it could not. */
    public boolean removeAliasEntry()
    {
        try
        {
            if (!store().containsAlias(alias))
            {
                return false;
            }
            store().deleteEntry(alias);
            save();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** Writes the taken alias's certificate as a PEM file in the temp folder; the paths written. */
    public String[] exportCertificateFile()
    {
        try
        {
            Certificate certificate = store().getCertificate(alias);
            if (certificate == null)
            {
                return new String[0];
            }
            File file = new File(OMACSUtil.getInstance().getWebServerTempDirPath(),
                    alias.replaceAll("[^A-Za-z0-9_-]", "_") + ".cer");
            file.getParentFile().mkdirs();
            try (JcaPEMWriter writer = new JcaPEMWriter(new FileWriter(file)))
            {
                writer.writeObject(certificate);
            }
            return new String[] { file.getPath() };
        }
        catch (Exception e)
        {
            return new String[0];
        }
    }

    /** The file name that the page links to; empty when nothing was written. */
    public String getFilename(String[] files)
    {
        return files.length == 0 ? "" : new File(files[0]).getName();
    }

    /** Whether the key store holds a key entry. */
    public boolean checkEntry()
    {
        return dispAliasName().length() > 0;
    }

    /** The alias of the key entry; empty when there is none. */
    public String dispAliasName()
    {
        try
        {
            for (String name : Collections.list(store().aliases()))
            {
                if (store().isKeyEntry(name))
                {
                    return name;
                }
            }
        }
        catch (Exception e)
        {
        }
        return "";
    }

    /**
     * Makes a new RSA key pair for the key entry, with a first self-signed certificate, and keeps it
     * in the store; returns the alias, the PKCS#10 request in PEM and the signature algorithm.
     */
    public String[] generateCSR(String commonName)
    {
        try
        {
            String algorithm = OMACSUtil.getInstance().getSigningAlgorithm(false);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            X500Name subject = new X500NameBuilder(BCStyle.INSTANCE)
                    .addRDN(BCStyle.CN, commonName == null ? "" : commonName).build();
            ContentSigner signer = new JcaContentSignerBuilder(algorithm).build(pair.getPrivate());

            long now = System.currentTimeMillis();
            X509Certificate selfSigned = new JcaX509CertificateConverter().getCertificate(
                    new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now), new Date(now),
                            new Date(now + 365L * 24 * 60 * 60 * 1000), subject, pair.getPublic()).build(signer));
            String keyAlias = replaceKeyEntry(pair.getPrivate(), new Certificate[] { selfSigned });

            StringWriter pem = new StringWriter();
            try (JcaPEMWriter writer = new JcaPEMWriter(pem))
            {
                writer.writeObject(new JcaPKCS10CertificationRequestBuilder(subject, pair.getPublic()).build(signer));
            }
            return new String[] { keyAlias, pem.toString(), algorithm };
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the key store can be read and written. */
    public boolean checkKsAccess()
    {
        File file = storeFile(KEYSTORE_FILE);
        try
        {
            keyStore = null;
            store();
            return !file.exists() || file.canWrite();
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /** Makes to a copy of from; when from is absent, to is removed. */
    private static void mirror(File from, File to) throws IOException
    {
        if (from.exists())
        {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        else
        {
            to.delete();
        }
    }

    public void backupKeystore() throws IOException
    {
        mirror(storeFile(KEYSTORE_FILE), storeFile(KEYSTORE_FILE + ".bak"));
    }

    /** Puts the backed-up store back; a store that had no backup was absent and is removed. */
    public void restoreBackedUpKeystore() throws IOException
    {
        mirror(storeFile(KEYSTORE_FILE + ".bak"), storeFile(KEYSTORE_FILE));
        keyStore = null;
    }

    /** Imports the key entry of a PKCS#12 file as the web server's key entry; UPLOAD_OK or the failure's code. */
    public int uploadPKCS12(String path, String password)
    {
        KeyStore upload;
        if (!new File(path).canRead())
        {
            return UPLOAD_UNREADABLE;
        }
        try
        {
            upload = loadStore(new File(path), STORE_TYPE, password.toCharArray());
        }
        catch (IOException e)
        {
            return e.getCause() instanceof UnrecoverableKeyException ? UPLOAD_WRONG_PASSWORD : UPLOAD_UNREADABLE;
        }
        try
        {
            for (String name : Collections.list(upload.aliases()))
            {
                if (upload.isKeyEntry(name))
                {
                    replaceKeyEntry(upload.getKey(name, password.toCharArray()), upload.getCertificateChain(name));
                    return UPLOAD_OK;
                }
            }
            return UPLOAD_NO_KEY;
        }
        catch (Exception e)
        {
            return UPLOAD_NOT_STORED;
        }
    }

    /**
     * Reads the certificate or chain in the file. For the key entry's alias the chain is installed
     * as its certificate reply, which must match the key; any other alias takes a trusted certificate.
     * An empty store type is the store's own, an empty key password the store's password.
     */
    public boolean doImportCertificate(String alias, String path, String storeType, String keyPass)
    {
        List<X509Certificate> certificates = readCertificates(path);
        if (certificates.isEmpty())
        {
            return false;
        }
        char[] keyPassword = keyPass.length() == 0 ? STORE_PASSWORD : keyPass.toCharArray();
        try
        {
            File file = storeFile(KEYSTORE_FILE);
            KeyStore store = loadStore(file, storeType.length() == 0 ? STORE_TYPE : storeType, STORE_PASSWORD);
            if (store.isKeyEntry(alias))
            {
                Key key = store.getKey(alias, keyPassword);
                Certificate current = store.getCertificate(alias);
                X509Certificate leaf = null;
                for (X509Certificate certificate : certificates)
                {
                    if (certificate.getPublicKey().equals(current.getPublicKey()))
                    {
                        leaf = certificate;
                    }
                }
                if (leaf == null)
                {
                    return false;
                }
                certificates.remove(leaf);
                certificates.add(0, leaf);
                store.setKeyEntry(alias, key, keyPassword, certificates.toArray(new Certificate[0]));
            }
            else
            {
                store.setCertificateEntry(alias, certificates.get(0));
            }
            saveStore(store, file, STORE_PASSWORD);
            keyStore = null;
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
