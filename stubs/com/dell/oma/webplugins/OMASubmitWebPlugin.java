// Stand-in for the console framework's submit web plugin (com.dell.oma.webplugins.OMASubmitWebPlugin),
// which is not served by any registry: redirects to the page that the plugin picks from the form.
package com.dell.oma.webplugins;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class OMASubmitWebPlugin extends OMAWebPlugin {

    public abstract String setDataFromForm(HttpServletRequest request);

    @Override
    protected void answer(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.sendRedirect(setDataFromForm(request));
    }
}
