// Stand-in for the console framework's data-area web plugin (com.dell.oma.webplugins.OMADataAreaWebPlugin),
// which is not served by any registry: answers text/xml with the plugin's XML.
package com.dell.oma.webplugins;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.dell.oma.common.OMALogging;

public abstract class OMADataAreaWebPlugin extends OMAWebPlugin {

    public abstract String getXSLPath();

    /** The three parts joined as a path. */
    public String getXSLDocPath(String first, String second, String third) {
        return first + "/" + second + "/" + third;
    }

    /** Readies the plugin as the host does when it loads it. */
    public void setWebPlugin() {
        OMALogging.getInstance().write(3, "web plugin " + getClass().getName() + " rights " + getRequiredUserRights()
                + " xsl " + getXSLPath());
    }

    @Override
    protected void answer(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String xml = getXMLStringFromWebPlugin(request);
        response.setContentType("text/xml");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().print(xml);
    }
}
