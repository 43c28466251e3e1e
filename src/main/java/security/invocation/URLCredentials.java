package security.invocation;

/**
 * The user name and password that URLInvoker sends, and the proxy it goes through.
 * Basic auth is on when a user name is given; the proxy takes the same user name and password.
 */
public class URLCredentials
{
    private String userName;
    private String password;
    private boolean proxyEnabled = false;
    private String proxyHost;
    private int proxyPort;

    public URLCredentials(String userName, String password)
    {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPassword()
    {
        return password;
    }

    public boolean isProxyEnabled()
    {
        return proxyEnabled;
    }

    public void setProxyEnabled(boolean proxyEnabled)
    {
        this.proxyEnabled = proxyEnabled;
    }

    public String getProxyHost()
    {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost)
    {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort()
    {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort)
    {
        this.proxyPort = proxyPort;
    }

    public String getProxyUserName()
    {
        return userName;
    }

    public String getProxyPassword()
    {
        return password;
    }

    public boolean isBasicAuthEnabled()
    {
        return userName != null && userName.length() > 0;
    }
}
