// Stand-in for the console framework's logger (com.dell.oma.common.OMALogging), which is not served
// by any registry: writes each message at or below the level set as "loglevel" in the private ini
// file (default 1) to standard error.
package com.dell.oma.common;

public class OMALogging {

    private static OMALogging instance;

    private final int level;

    private OMALogging(int level) {
        this.level = level;
    }

    public static synchronized OMALogging getInstance() {
        if (instance == null) {
            Object setting = new Inimodifier(OMACSUtil.getInstance().getOMAPrivateIniPath()).storeContent().get("loglevel");
            instance = new OMALogging(setting == null ? 1 : Integer.parseInt(setting.toString().trim()));
        }
        return instance;
    }

    public void write(int messageLevel, String message) {
        if (messageLevel <= level) {
            System.err.println("[" + messageLevel + "] " + message);
        }
    }
}
