/*
 * Web plugin for a data-area page that needs user rights level 7 and builds its XML from the
 * request's certificate parameter. The XML also carries part of the web server temp directory
 * path, the product name and the system type. Its stylesheet path is built from three decoded
 * strings, and it falls back to a null path if decoding fails.
 */
package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.OSClass;

import unnamed.XorDecodeException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

public class MakeActiveWebPlugin extends OMADataAreaWebPlugin
{

	
	public int getRequiredUserRights()
	{
		return 7;
	}

	public String getXSLPath()
	{
		try
		{
			return getXSLDocPath(XorStringCodec.decode("", 144 / 34), 
										   XorStringCodec.decode("", 6 + 94), 
										   XorStringCodec.decode("", 3 * 61));
		}
		catch (XorDecodeException x)
		{
			return null;
		}
	}

	public String getXMLStringFromWebPlugin(HttpServletRequest httpReq)
	{
		String retData;
		String certRequest;
		OSClass osc;
		String tempDirPath;		
		OMACSUtil omacsu;

		// the session attribute is read but its value is not used
		certRequest = (String)(httpReq.getSession(false).getAttribute(XorStringCodec.decode("", -9 - 31)));

		// The request parameter replaces the session value just read; it is null when the
		// parameter is absent, which selects the fixed fallback XML.
		certRequest = httpReq.getParameter(XorStringDecoder.decode(51 - 61, ""));
		
		omacsu = new OMACSUtil();
		osc = new OSClass();			
		tempDirPath = omacsu.getWebServerTempDirPath();
		
		int begIdx = 0;
		try
		{
			// begIdx marks where the temp path is cut: the last match of the first search string,
			// or of a second one if the first is not found (-1); a null temp path is caught here
			// and leaves begIdx at 0.
			begIdx = tempDirPath.lastIndexOf("");
			if (begIdx == -1)
				begIdx = tempDirPath.lastIndexOf("");
		}
		catch(NullPointerException e){}
		
		if (certRequest != null)
		{
			// Fixed decoded fragments are interleaved with the escaped request text, the temp path
			// up to begIdx, the product name and the system type.
			retData = XorStringCodec.decode("", 61 + -13) + 
			                escapeXml(certRequest) + 
			                XorStringCodec.decode("", 59 * 35) + 
			                tempDirPath.substring(0,begIdx) + 
			                XorStringDecoder.decode(1360 / 210, "") + 
			                omacsu.getProductName() + 
			                XorStringDecoder.decode(89 + 106, "") + 
			                osc.getSystemType() + 
			                XorStringDecoder.decode(33 * 17, "");
		}
		else
			retData = XorStringCodec.decode("", 16 - 6);
		
		return retData;		
	}

	/**
	 * Replaces the five XML-special characters with entity references so request text cannot alter
	 * the markup; for example a<b&c becomes a&lt;b&amp;c, and every other character is copied
	 * unchanged.
	 */
	private static String escapeXml(String text)
	{
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	
	public static void main(String[] args)
	{
		MakeActiveWebPlugin manager = null;
		try{
			manager = new MakeActiveWebPlugin();
			System.out.println(manager.getXMLStringFromWebPlugin(null));
		}
		catch (XorDecodeException x){}
		
		
		
		return;
	}
}
