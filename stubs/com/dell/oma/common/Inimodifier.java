// Stand-in for the console framework's ini file reader (com.dell.oma.common.Inimodifier), which is
// not served by any registry: reads the key=value pairs of an ini file.
package com.dell.oma.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

public class Inimodifier {

    private final String file;

    public Inimodifier(String file) {
        this.file = file;
    }

    /** The key=value pairs of the file; sections and comments are skipped, a missing file gives an empty table. */
    public Hashtable<String, String> storeContent() {
        Hashtable<String, String> content = new Hashtable<String, String>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                int separator = line.indexOf('=');
                if (line.startsWith("[") || line.startsWith(";") || line.startsWith("#") || separator < 1) {
                    continue;
                }
                content.put(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
            }
        } catch (IOException e) {
            // a missing or unreadable file holds no settings
        }
        return content;
    }
}
