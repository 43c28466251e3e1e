/*
 * Web plugin for a data-area page that needs user rights level 7, builds its stylesheet path from
 * three decoded strings, and returns one fixed decoded string as its XML without reading the
 * request; main prints that XML.
 */
package security.X509.webplugins;

import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import unnamed.XorStringException;
import unnamed.XorStringCodec;

public class MakActFailedWebPlugin extends OMADataAreaWebPlugin
{

	public int getRequiredUserRights()
	{
		return 7;
	}

	public String getXSLPath()
	{
		try
		{
			return getXSLDocPath(XorStringCodec.decode("", 13 + 72), 
										   XorStringCodec.decode("", 11 * 33), 
										   XorStringCodec.decode("", 320 / 96));
		}
		catch (XorStringException x)
		{
			// A decoding failure gives a null stylesheet path rather than propagating.
			return null;
		}
		
	}

	public String getXMLStringFromWebPlugin(HttpServletRequest httpReq)
	{
			return XorStringCodec.decode("", 24 - 41);		
	}
	
	public static void main(String[] args)
	{
		try
		{
			MakActFailedWebPlugin manager = new MakActFailedWebPlugin();
			
			
			// A null request is fine here because getXMLStringFromWebPlugin never reads it.
			System.out.println(manager.getXMLStringFromWebPlugin(null));
		
		}
		catch (XorStringException x){}
		
		return;
	}

}
