// Stand-in for the console framework's utilities (com.dell.oma.common.OMACSUtil), which are not
// served by any registry. Every folder and file lies in the console's home folder, named by the
// system property oma.home.
package com.dell.oma.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.Provider;
import java.security.Security;
import java.util.Date;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

public class OMACSUtil {

    private static final OMACSUtil instance = new OMACSUtil();

    private static final String DEFAULT_SIGNING_ALGORITHM = "SHA256withRSA";

    public OMACSUtil() {
    }

    public static OMACSUtil getInstance() {
        return instance;
    }

    private static String homePath(String name) {
        return System.getProperty("oma.home", ".") + File.separator + name;
    }

    /** The web server's folder, holding the key store and the trust store. */
    public String getWebServerDirPath() {
        return homePath("webserver");
    }

    public String getWebServerTempDirPath() {
        return homePath("temp");
    }

    public String getOMAUploadPath() {
        return homePath("upload");
    }

    public String getOMAPrivateIniPath() {
        return homePath("private.ini");
    }

    /** True when the canonical path of base/sub/fileName stays inside base/sub. */
    public boolean isValidUploadFilePath(String base, String sub, String fileName) {
        try {
            File folder = new File(base, sub).getCanonicalFile();
            return new File(folder, fileName).getCanonicalFile().toPath().startsWith(folder.toPath());
        } catch (IOException e) {
            return false;
        }
    }

    /** Escapes the characters that XML reserves; null stays null. */
    public String convertXMLReservedChars(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public void logSecurityViolation(HttpServletRequest request) {
        OMALogging.getInstance().write(1, "security violation from " + request.getRemoteAddr() + " on " + request.getRequestURI());
    }

    /** Appends one line to the command log in the home folder. */
    public synchronized void appendToCmdLog(int commandId, String user, String name, String detail, int status) {
        try (PrintWriter log = new PrintWriter(new FileWriter(homePath("cmdlog.txt"), true))) {
            log.println(new Date() + "\t" + commandId + "\t" + user + "\t" + name + "\t" + detail + "\t" + status);
        } catch (IOException e) {
            OMALogging.getInstance().write(1, "command log not written: " + e.getMessage());
        }
    }

    /** The default signature algorithm; the stand-in gives the same one whatever the flag. */
    public String getSigningAlgorithm(boolean flag) {
        return DEFAULT_SIGNING_ALGORITHM;
    }

    /** The RSA signature algorithms that the JDK's providers offer, comma separated. */
    public String getSupportedSigningAlgorithms() {
        TreeSet<String> algorithms = new TreeSet<String>();
        for (Provider provider : Security.getProviders()) {
            for (Provider.Service service : provider.getServices()) {
                if (service.getType().equals("Signature") && service.getAlgorithm().endsWith("withRSA")) {
                    algorithms.add(service.getAlgorithm());
                }
            }
        }
        return String.join(",", algorithms);
    }

    public String getProductName() {
        return new Inimodifier(getOMAPrivateIniPath()).storeContent().get("productname");
    }
}
