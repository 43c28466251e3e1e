// Stand-in for the console's sign-in service, which is not rebuilt: POST /login with user and
// password, checked against the users file in the home folder (name=password,role). A new session
// then holds the user and the role's rights (admin 7, poweruser 3, user 1) under this stand-in's
// own attribute names.
package signin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginServlet extends HttpServlet {

    public static final String USER = "signin.user";
    public static final String RIGHTS = "signin.rights";

    private static final Map<String, Integer> ROLE_RIGHTS = Map.of("admin", 7, "poweruser", 3, "user", 1);

    /** The users file's entry for a user: password and role, or null. */
    private static String[] entryOf(String user) {
        Properties users = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("oma.home", ".") + "/users")) {
            users.load(in);
        } catch (IOException e) {
            return null;
        }
        String entry = user == null ? null : users.getProperty(user);
        return entry == null ? null : entry.split(",", 2);
    }

    /** The user's role in the users file, or null. */
    public static String roleOf(String user) {
        String[] entry = entryOf(user);
        return entry == null || entry.length < 2 ? null : entry[1].trim();
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String user = request.getParameter("user");
        String[] entry = entryOf(user);
        Integer rights = entry == null || entry.length < 2 ? null : ROLE_RIGHTS.get(entry[1].trim());
        if (rights == null || !entry[0].equals(request.getParameter("password"))) {
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "wrong user name or password");
            return;
        }
        HttpSession old = request.getSession(false);
        if (old != null) {
            old.invalidate();
        }
        HttpSession session = request.getSession(true);
        session.setAttribute(USER, user);
        session.setAttribute(RIGHTS, rights);
        response.setContentType("text/plain");
        response.getWriter().println("signed in as " + user);
    }
}
