// Stand-in for the console framework's servlet base class (com.dell.oma.servlet.common.OMASecureServlet),
// which is not served by any registry: the page details that its servlets hand to OMAServletUtil.
package com.dell.oma.servlet.common;

import java.util.Locale;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OMASecureServlet extends HttpServlet {

    public Locale getLocale(HttpServletRequest request, HttpServletResponse response) {
        return request.getLocale();
    }

    public String getContentHeader() {
        return "text/html; charset=UTF-8";
    }

    public String getDocumentBase(HttpServletRequest request, HttpServletResponse response) {
        return request.getContextPath() + "/";
    }
}
