// Stand-in for the console framework's web-plugin host, which is not served by any registry: the part
// that OMADataAreaWebPlugin and OMASubmitWebPlugin share. Each plugin is a servlet; a request from a
// user without the plugin's rights is refused with 403, any other is answered by the plugin.
package com.dell.oma.webplugins;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.dell.oma.common.OMALogging;
import com.dell.oma.servlet.common.OMAWPUtil;

public abstract class OMAWebPlugin extends HttpServlet {

    public abstract int getRequiredUserRights();

    public abstract String getXMLStringFromWebPlugin(HttpServletRequest request);

    /** Answers a request whose user holds the plugin's rights. */
    protected abstract void answer(HttpServletRequest request, HttpServletResponse response) throws IOException;

    /** The data agent commands the machine and is not rebuilt: the command and its parameters are logged. */
    public void sendCmdToDA(String command, String[] parameters) {
        OMALogging.getInstance().write(3, "data agent command " + command + " " + Arrays.toString(parameters));
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        if (!new OMAWPUtil().checkUserRights(request, getRequiredUserRights())) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        answer(request, response);
    }
}
