/*
 * Starts the web application from src/main/webapp in an embedded Jetty on localhost and drives it
 * over HTTP with java.net.http clients. One server and one temporary home, holding a users file,
 * serve every test, so state such as the key store generated in one test stays visible to the
 * others. Each client gets its own CookieManager, so a sign-in's session cookie follows that
 * client only; signedIn posts the login form and fails the test unless it answers 200. The tests
 * check status codes, headers and bodies of sign-in, rights, filters, plugins, redirects and
 * upload.
 */
package web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The console as web.xml joins it, in an embedded Jetty on localhost. */
class ConsoleTest {

    /**
     * Static because BeforeAll and AfterAll run once for the whole class.
     */
    static Server server;
    static String base;
    static Path home;

    @BeforeAll
    static void start() throws Exception {
        home = Files.createTempDirectory("home");
        // The sign-ins below use admin with password a and user with password u.
        Files.writeString(home.resolve("users"), "admin=a,admin\nuser=u,user\n");
        // Set before the server starts, so the web application sees this home from its first
        // request.
        System.setProperty("oma.home", home.toString());
        server = new Server();
        // A connector given no port takes a free one; its number is only known after start.
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("localhost");
        server.addConnector(connector);
        WebAppContext context = new WebAppContext("src/main/webapp", "/");
        // Jetty then loads classes from the test's own class path first, so the web application
        // runs the classes under test.
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
        base = "http://localhost:" + connector.getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /**
     * A new cookie store per client means sessions are never shared between clients.
     */
    static HttpClient client() {
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    static HttpClient signedIn(String user, String password) throws Exception {
        HttpClient client = client();
        // Asserting here makes a failed sign-in fail the test that asked for it.
        assertEquals(200, post(client, "/login", "user=" + user + "&password=" + password).statusCode());
        return client;
    }

    static HttpResponse<String> get(HttpClient client, String path) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpResponse<String> post(HttpClient client, String path, String form) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(base + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void signInRefusesAWrongPassword() throws Exception {
        // A known user with a wrong password is answered with 401.
        assertEquals(401, post(client(), "/login", "user=admin&password=b").statusCode());
    }

    @Test
    void pluginsNeedTheirRights() throws Exception {
        // Without a session the plugin is refused with 403; a signed-in user without the right
        // gets the same.
        assertEquals(403, get(client(), "/certimport").statusCode());
        assertEquals(403, get(signedIn("user", "u"), "/certimport").statusCode());
    }

    @Test
    void filtersInFrontOfTheFileHandler() throws Exception {
        // no session: SecureSessionFilter and XSSFilter let it on, even with an attack pattern;
        // AccessControlFilter decodes the path with the hidden empty encoding name, which throws
        assertEquals(500, get(client(), "/files/sample.txt?x=%3Cscript%3E").statusCode());
        // a signed-in session holds no session holder attribute: refused and invalidated
        HttpClient admin = signedIn("admin", "a");
        assertEquals(400, get(admin, "/files/sample.txt").statusCode());
        // The refusal above invalidated the session, so the same client is now refused as if it
        // never signed in.
        assertEquals(403, get(admin, "/certimproot").statusCode());
    }

    @Test
    void dataAreaPluginsAnswerXml() throws Exception {
        HttpClient admin = signedIn("admin", "a");
        // The query has an empty parameter name; its value host1 becomes the requested common
        // name.
        HttpResponse<String> request = get(admin, "/request?=host1");
        assertEquals("text/xml;charset=utf-8", request.headers().firstValue("Content-Type").get());
        // The alias, the PEM request and the algorithm are joined with nothing between them.
        assertTrue(request.body().startsWith("webserver-----BEGIN CERTIFICATE REQUEST-----"));
        assertTrue(request.body().endsWith("SHA256withRSA"));
        // The key generated by the request above is listed as alias and subject.
        assertEquals("webserver: CN=host1", get(admin, "/reuse").body());
        assertEquals("webserver: CN=host1", get(admin, "/certimport").body());
        // The key store now holds a key entry.
        assertEquals("true", get(admin, "/certoption").body());
        assertTrue(get(admin, "/gencert?=x").body().startsWith("webserver"));
        assertEquals("", get(admin, "/certimpmessage").body());
        assertEquals("", get(admin, "/certremfailure").body());
        // the request value escaped, the temp folder, no product name in this home, and OSClass.LINUX
        assertEquals("&lt;a&gt;" + home.resolve("temp") + "null" + 4,
                get(admin, "/makeactive?=%3Ca%3E").body());
        // These pages answer the admin with an empty body.
        for (String page : new String[] { "/certimproot", "/makactfailed", "/pkcs12import" }) {
            assertEquals("", get(admin, page).body());
        }
    }

    @Test
    void submitPluginsRedirect() throws Exception {
        HttpClient admin = signedIn("admin", "a");
        // A value x redirects to base plus /null, an empty value to the root, and a request with
        // no value fails with 500.
        assertEquals(base + "/null", get(admin, "/getoption?=x").headers().firstValue("Location").get());
        assertEquals(base + "/", get(admin, "/getoption?=").headers().firstValue("Location").get());
        assertEquals(500, get(admin, "/getoption").statusCode());
        // An empty value still makes this page redirect.
        assertEquals(302, get(admin, "/reqoption?=").statusCode());
    }

    @Test
    void uploadEndsInTheErrorPage() throws Exception {
        HttpClient admin = signedIn("admin", "a");
        // One multipart part carries a file named c.pem whose content is abc; the boundary b
        // matches the header.
        String body = "--b\r\nContent-Disposition: form-data; name=\"f\"; filename=\"c.pem\"\r\n\r\nabc\r\n--b--\r\n";
        HttpResponse<String> page = admin.send(HttpRequest.newBuilder(URI.create(base + "/uploadcert"))
                .header("Content-Type", "multipart/form-data; boundary=b")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        // the client path is cut at the hidden empty separator, past its end: the error page
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("page: "));
        // The failure is logged to cmdlog.txt as a tab-separated field holding 6008.
        assertTrue(Files.readString(home.resolve("cmdlog.txt")).contains("\t6008\t"));
        // Nothing from the failed upload is written to an upload folder.
        assertFalse(Files.exists(home.resolve("upload")));
    }
}
