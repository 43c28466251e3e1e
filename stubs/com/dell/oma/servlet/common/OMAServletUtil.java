// Stand-in for the console framework's page helper (com.dell.oma.servlet.common.OMAServletUtil),
// which is not served by any registry: answers a plain HTML page that names the page asked for.
package com.dell.oma.servlet.common;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMAUserPreferences;

public class OMAServletUtil {

    public void processOEMInfo(HttpServletRequest request, HttpServletResponse response, Locale locale,
            String contentHeader, String documentBase, OMAUserPreferences userPref, String page) throws IOException {
        response.setContentType(contentHeader);
        response.setLocale(locale);
        response.getWriter().print("<html><head><base href=\"" + documentBase + "\"></head><body>page: "
                + OMACSUtil.getInstance().convertXMLReservedChars(page) + "</body></html>");
    }
}
