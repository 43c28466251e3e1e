// Stand-in for the console framework's web-plugin helper (com.dell.oma.servlet.common.OMAWPUtil),
// which is not served by any registry: user rights and roles as the sign-in stand-in keeps them.
package com.dell.oma.servlet.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import signin.LoginServlet;

public class OMAWPUtil {

    /** True when the signed-in user's rights, from the session, hold every bit of mask. */
    public boolean checkUserRights(HttpServletRequest request, int mask) {
        HttpSession session = request.getSession(false);
        Object rights = session == null ? null : session.getAttribute(LoginServlet.RIGHTS);
        return rights instanceof Integer && (((Integer) rights) & mask) == mask;
    }

    public static boolean isTrueAdmin(String user) {
        return "admin".equals(LoginServlet.roleOf(user));
    }

    public static boolean isPowerUser(String user) {
        return "poweruser".equals(LoginServlet.roleOf(user));
    }

    /** The request's view id, or the empty string. */
    public static String currentVID(HttpServletRequest request) {
        String vid = request.getParameter("vid");
        return vid == null ? "" : vid;
    }
}
