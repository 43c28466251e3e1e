/*
 * Web plugin for a data-area page that needs user rights level 7. When asked for its XML it runs
 * the certificate display through Certificates, discards any IOException from it, and returns an
 * empty string. Its stylesheet path comes from three decoded strings, or null if decoding fails.
 */
package security.X509.webplugins;

import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.XorCodecException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

public class PKCS12ImportWebPlugin extends OMADataAreaWebPlugin 
{

	public String getXSLPath() 
	{
		try
		{
			return getXSLDocPath(XorStringDecoder.decode(66 + 21, ""), 
									    XorStringCodec.decode("", -71 + 82), 
									    XorStringDecoder.decode(33 - 18, ""));
		}
		catch (XorCodecException x)
		{
			return null;
		}
	}

	public String getXMLStringFromWebPlugin(HttpServletRequest httpReq) 
	{
		Certificates certs = new Certificates();
		
		try {
			certs.display();
		} catch (IOException e) {
		}

		return "";
	}

	public int getRequiredUserRights() 
	{
		return 7;
	}

	public static void unitTest(String[] args) 
	{
		try
		{
			PKCS12ImportWebPlugin pkcsWP = new PKCS12ImportWebPlugin();	
			// unitTest only constructs the plugin and calls setWebPlugin.
			pkcsWP.setWebPlugin();
		}
		catch (XorCodecException x)
		{
			
		}
	}

}
