/*
 * Exercises the key store class and ImportCacerts through the PKCS12 files they write. Before each
 * test, the oma.home property points at a fresh temporary folder, so each test's key store and
 * trust store start absent and loadStore hands out an empty store. Helpers build a foreign PKCS#12
 * file in a subfolder and write any certificate as a PEM file. The tests then check generation,
 * listing, export, import, upload and deletion by reading the stores back from disk.
 */
package security.X509.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CertificatesTest {

    /**
     * JUnit makes a new folder for each test and deletes it afterwards.
     */
    @TempDir
    Path home;

    @BeforeEach
    void pointHome() {
        // The property is global to the JVM, so it is reset here, and any switch made in pkcs12
        // ends when the next test starts.
        System.setProperty("oma.home", home.toString());
    }

    /** A PKCS#12 file holding the key entry of a fresh store made through generateCSR. */
    private String pkcs12(String password) throws Exception {
        // generateCSR runs under this subfolder, so home's own key store stays absent for the test
        // that called the helper.
        Path other = Files.createTempDirectory(home, "other");
        System.setProperty("oma.home", other.toString());
        new Certificates().generateCSR("uploaded");
        // A fresh store has no key entry, so replaceKeyEntry fell back to the default alias
        // webserver.
        KeyStore made = Certificates.loadStore(Certificates.storeFile(Certificates.KEYSTORE_FILE), "PKCS12", Certificates.STORE_PASSWORD);
        KeyStore out = KeyStore.getInstance("PKCS12");
        out.load(null, null);
        // The key is re-stored under alias k with the given password, which also protects the
        // file, so uploadPKCS12 can open both with one password.
        out.setKeyEntry("k", made.getKey("webserver", Certificates.STORE_PASSWORD), password.toCharArray(), made.getCertificateChain("webserver"));
        File file = other.resolve("upload.p12").toFile();
        try (FileOutputStream o = new FileOutputStream(file)) {
            out.store(o, password.toCharArray());
        }
        // If anything above throws, the property stays on the subfolder until the next test's
        // pointHome.
        System.setProperty("oma.home", home.toString());
        return file.getPath();
    }

    private String pem(Certificate certificate) throws Exception {
        // The nanoTime part keeps two files written in one test apart.
        File file = home.resolve("cert-" + System.nanoTime() + ".pem").toFile();
        // The DER bytes are Base64-encoded with MIME line breaks between PEM markers, a form the
        // X.509 CertificateFactory in readCertificates parses.
        Files.writeString(file.toPath(), "-----BEGIN CERTIFICATE-----\n"
                + java.util.Base64.getMimeEncoder().encodeToString(certificate.getEncoded()) + "\n-----END CERTIFICATE-----\n");
        return file.getPath();
    }

    @Test
    void generateListExportDelete() throws Exception {
        // Home's store has no key entry yet, so the alias comes back as the default; the algorithm
        // is whatever getSigningAlgorithm(false) gives, asserted here as SHA256withRSA.
        String[] csr = new Certificates().generateCSR("host1");
        assertEquals("webserver", csr[0]);
        assertTrue(csr[1].startsWith("-----BEGIN CERTIFICATE REQUEST-----"));
        assertEquals("SHA256withRSA", csr[2]);

        // A new instance has no cached store and loads the file, which shows generateCSR saved it.
        Certificates certs = new Certificates();
        // Each entry reads as alias, colon, space, subject name.
        assertArrayEquals(new String[] { "webserver: CN=host1" }, certs.display());
        assertEquals(1, certs.getEntry());
        assertTrue(certs.checkEntry());

        certs.getAlias("webserver");
        String file = certs.getFilename(certs.exportCertificateFile());
        // The export name is the alias with any character outside letters, digits, underscore and
        // hyphen turned into an underscore, plus .cer; webserver has none to replace.
        assertEquals("webserver.cer", file);
        assertTrue(Files.readString(home.resolve("temp").resolve(file)).startsWith("-----BEGIN CERTIFICATE-----"));

        Certificate own = Certificates.loadStore(Certificates.storeFile(Certificates.KEYSTORE_FILE), "PKCS12", Certificates.STORE_PASSWORD).getCertificate("webserver");
        // ca is not a key entry, so the certificate is stored as a trusted entry; the empty type
        // and key password fall back to PKCS12 and the store password.
        assertTrue(certs.doImportCertificate("ca", pem(own), "", ""));
        // getAlias drops the cached store, so the count below is read from the file
        // doImportCertificate wrote.
        certs.getAlias("ca");
        assertEquals(2, certs.getEntry());
        assertTrue(certs.removeAliasEntry());
        certs.getAlias("missing");
        // An alias that is not in the store returns false before anything is deleted or saved.
        assertFalse(certs.removeAliasEntry());
        assertEquals(1, certs.getEntry());
    }

    @Test
    void uploadPkcs12AndItsFailures() throws Exception {
        String file = pkcs12("secret");
        Certificates certs = new Certificates();
        // With a wrong password the PKCS12 loader's IOException is expected to carry an
        // UnrecoverableKeyException, which maps to this code.
        assertEquals(Certificates.UPLOAD_WRONG_PASSWORD, certs.uploadPKCS12(file, "wrong"));
        // The absent file fails the canRead check before any load is tried.
        assertEquals(Certificates.UPLOAD_UNREADABLE, certs.uploadPKCS12(home.resolve("none.p12").toString(), "secret"));
        // Home's store has no key entry, so the uploaded entry k is saved under the default alias.
        assertEquals(Certificates.UPLOAD_OK, certs.uploadPKCS12(file, "secret"));
        // The subject shows that the key and chain came from the uploaded file.
        assertArrayEquals(new String[] { "webserver: CN=uploaded" }, new Certificates().display());
    }

    @Test
    void certificateReplyMustMatchTheKey() throws Exception {
        // A certificate for a different key pair, made in a subfolder before home's key exists.
        String stranger = pem(Certificates.loadStore(new File(pkcs12("p")), "PKCS12", "p".toCharArray()).getCertificate("k"));
        new Certificates().generateCSR("host1");
        Certificate own = Certificates.loadStore(Certificates.storeFile(Certificates.KEYSTORE_FILE), "PKCS12", Certificates.STORE_PASSWORD).getCertificate("webserver");
        Certificates certs = new Certificates();
        // No certificate in the file has the key entry's public key, so no leaf is found and
        // nothing is stored.
        assertFalse(certs.doImportCertificate("webserver", stranger, "", ""));
        // The key's own certificate matches and becomes the leaf of a one-certificate chain.
        assertTrue(certs.doImportCertificate("webserver", pem(own), "", ""));
        // readCertificates gives an empty list for an absent file, so the import fails at once.
        assertFalse(certs.doImportCertificate("webserver", home.resolve("none").toString(), "", ""));
    }

    @Test
    void caCertificateGoesToTheTrustStore() throws Exception {
        new Certificates().generateCSR("host1");
        Certificate own = Certificates.loadStore(Certificates.storeFile(Certificates.KEYSTORE_FILE), "PKCS12", Certificates.STORE_PASSWORD).getCertificate("webserver");
        assertTrue(new ImportCacerts("root", pem(own)).cacertEntry());
        // The entry lands in the trust store file, not in the key store.
        assertTrue(Certificates.loadStore(Certificates.storeFile(Certificates.TRUSTSTORE_FILE), "PKCS12", Certificates.STORE_PASSWORD).isCertificateEntry("root"));
        // An absent file holds no certificate, so nothing is written.
        assertFalse(new ImportCacerts("root", home.resolve("none").toString()).cacertEntry());
    }
}
