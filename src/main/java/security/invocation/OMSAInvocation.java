/*
 * Builds a request path from a plugin name and key/value parameters, sends it with stored
 * credentials to a server and port through URLInvoker, and records the resulting code. Callers set
 * the plugin and parameters, and optionally a certificate validator, before calling getResponse.
 * getReturnCode reports the outcome of the last getResponse call. The static unitTest drives the
 * same sequence from command-line arguments.
 */
package security.invocation;

import com.dell.oma.common.OMALogging;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.XorStringCodec;
import unnamed.XorStringDecoder;
import unnamed.InvocationFault;

public class OMSAInvocation
{
    private String serverName;
    private int port;
    private URLCredentials credentials;
    private String plugin;
    /**
     * Hashtable rejects null keys and values, and its key order is not insertion order, so
     * parameter order in the path is unspecified.
     */
    private Hashtable<String, String> parameters = new Hashtable<String, String>();
    /**
     * Stays -1 until a request completes or fails; an empty plugin leaves it unchanged.
     */
    private int returnCode = -1;
    private OMSACertificateValidator certificateValidator = null;

    public OMSAInvocation( String serverName, int port, URLCredentials credentials)
    {
	this.serverName = serverName;
	this.port = port;
	this.credentials = credentials;
    }

    public void setPlugin( String plugin)
    {
	this.plugin = plugin;
    }

    public void addParameter( String key, String value)
    {
	parameters.put( key, value);
    }

    public String getResponse()
    {
	// setPlugin must have been called first; an empty plugin skips the request and yields an empty
	// string.
	if( plugin.length() > 0)
	{
	    String url = plugin;
	    Enumeration parameterEnum = parameters.keys();
	    while( parameterEnum.hasMoreElements())
	    {
		String key = (String)parameterEnum.nextElement();
		String value = parameters.get( key);
		// Only values are URL-encoded as UTF-8 (for example "a b" becomes "a+b"); keys are
		// appended as given.
		url += ( key + "" + URLEncoder.encode( value, StandardCharsets.UTF_8));
	    }
	    String targetUrl = XorStringDecoder.decode(60 - -43, "") + serverName + "" + port + XorStringDecoder.decode(173 / 41, "");
	    targetUrl += url;
	    OMALogging.getInstance().write( 9, XorStringDecoder.decode(63 * 25, "") + targetUrl);
						
	    try
	    {
		URLInvoker invoker = new URLInvoker( credentials, targetUrl);
		// Passes null through when no validator was set.
		invoker.setCertificateValidator( certificateValidator);
		String response = invoker.getResponse();
		returnCode = invoker.getResponseCode();
		return response;	    
	    }
	    catch( URLInvokerException urlInvokerException)
	    {
		System.out.println(XorStringCodec.decode("", 99 + -98) + urlInvokerException.toString());
		// On failure the exception's error code replaces the return code and an empty body is
		// returned, so callers must check getReturnCode to tell failure from an empty reply.
		returnCode = urlInvokerException.getErrorCode();
		return "";
	    }
	}
	return "";
    }

    public int getReturnCode()
    {
	return returnCode;
    }
    
    public String getServerName()
    {
        return serverName;
    }
    
    public void setServerName( String serverName)
    {
        this.serverName = serverName;
    }
    
    public int getPort()
    {
        return port;
    }
    
    public void setPort( int port)
    {
        this.port = port;
    }

    public URLCredentials getCredentials()
    {
        return credentials;
    }

    public void setCredentials(URLCredentials credentials)
    {
        this.credentials = credentials;
    }

    public void setCertificateValidator( OMSACertificateValidator certificateValidator)
    {
	this.certificateValidator = certificateValidator;
    }

    public static void unitTest( String[] args)
    {
	try
	{
	    if( args.length < 4)
	    {
		System.out.println(XorStringDecoder.decode(59 + 100, ""));
		return;
	    }
	    URLCredentials credentials = new URLCredentials( args[ 1], args[ 2]);
	    // args[0] is the server, args[1] and args[2] build the credentials and args[3] is the
	    // plugin; the port is fixed at 1311.
	    OMSAInvocation invocation = new OMSAInvocation( args[ 0], 1311, credentials);
	    invocation.setPlugin( args[ 3]);
	    for( int index = 4; index < args.length; ++index)
	    {
		// Each remaining argument splits at its first '=', so "a=b=c" gives key "a" and value
		// "b=c".
		int separatorPosition = args[ index].indexOf( '=');
		String key = args[ index].substring( 0, separatorPosition);
		String value = args[ index].substring( separatorPosition + 1);
		invocation.addParameter( key, value);
	    }
	    System.out.println( XorStringCodec.decode("", 29 * 47) + invocation.getResponse());
	    System.out.println( XorStringCodec.decode("", 102 + 65) + invocation.getReturnCode());
	}
	catch( InvocationFault fault)
	{
	    return;
	}
    }

}
