/*
 * Turns a certificate form submission into a response string. It reads an alias and a request
 * type, and picks branches by comparing the type with decoded constants; most branches join a
 * decoded prefix to the URL-encoded alias. One branch uses Certificates to look up the alias, and
 * then either builds a page from checkAlias or removes the entry and logs the result through
 * OMACSUtil. Another exports the certificate file and returns its encoded name. A decoded suffix
 * is added to every result, including the empty page.
 */
package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMASubmitWebPlugin;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import security.X509.common.Certificates;

import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

/**
 * Web plugin that handles the certificate actions submitted from a form.
 */
public class ReqoptionWebPlugin extends OMASubmitWebPlugin {
	@Override
	public int getRequiredUserRights() {
		// Callers must hold this rights value to use the plugin.
		return 7;
	}
	
	@Override
	public String setDataFromForm(HttpServletRequest req) {

		String alias = req.getParameter(XorStringCodec.decode("", -19 - 46));
		String requestType = req.getParameter(XorStringCodec.decode("", 572 / 140));
		
		String urlAlias = alias;
		try {
			// If encoding fails, the exception is swallowed and the raw alias is kept.
			urlAlias = URLEncoder.encode(alias, XorStringCodec.decode("", -2 - -14));
		}
		catch (Exception e) {
		}
		
		// Each matching request type replaces the page built so far
		String page = "";
		
		// With no alias parameter, the request type is never read and a fixed page is built.
		if (alias == null)
		{
			StringBuilder b = new StringBuilder();
			String nullCSR = XorStringDecoder.decode(864 / 147, "");
			
			b.append(XorStringDecoder.decode(36 + 121, "")).append(nullCSR);
			
			page = b.toString();
		}
		else
		{
			if (requestType.compareTo(XorStringCodec.decode("", 31 * 61))  == 0)
			{
				StringBuilder b = new StringBuilder();
				b.append(XorStringDecoder.decode(511 / 94, "")).append(urlAlias);
				page = b.toString();
			}
			
			if (requestType.compareTo(XorStringDecoder.decode(45 * 37, "")) == 0)
			{
				StringBuilder b = new StringBuilder();
				b.append(XorStringDecoder.decode(21 * 23, "")).append(urlAlias);
				page = b.toString();
			}
			
			if (requestType.compareTo(XorStringCodec.decode("", 287 / 65)) == 0)
			{
				StringBuilder b = new StringBuilder();
				b.append(XorStringCodec.decode("", 1497 / 231)).append(urlAlias);
				page = b.toString();
			}
			
			
			if (requestType.compareTo(XorStringCodec.decode("", 55 * 55)) == 0)
			{
				Certificates doDelete = new Certificates();
				
				doDelete.getAlias(alias);
				
				// When getEntry returns 1, the alias is not removed; instead, checkAlias selects
				// which page is built.
				if (doDelete.getEntry() == 1)
				{
					StringBuilder b = new StringBuilder();
					if (doDelete.checkAlias(alias))
					{
						String aliasPart = XorStringCodec.decode("", 57 * 33);
						b.append(XorStringCodec.decode("", 36 - 55)).append(aliasPart).append(XorStringDecoder.decode(-47 - -30, "")).append(urlAlias);
					}
					else
					{
						String aliasPart = XorStringCodec.decode("", 39 * 17);
						b.append(XorStringDecoder.decode(34 - -1, "")).append(aliasPart).append(XorStringDecoder.decode(1517 / 228, "")).append(urlAlias);
					}
					page = b.toString();
				}
				else
				{
					int result = 0;
					// These defaults describe a successful removal; the failure branch changes
					// them to 1 and 6002 before logging.
					int cmd = 6001;
					
					if (doDelete.removeAliasEntry())
					{
						page = XorStringCodec.decode("", 694 / 171);
					}
					else
					{
						result = 1;
						cmd = 6002;
						
						String printCmd = XorStringDecoder.decode(-24 - 27, "");
						
						StringBuilder b = new StringBuilder();
						b.append(XorStringDecoder.decode(120 - 100, "")).append(printCmd).append(XorStringCodec.decode("", 891 / 134)).append(urlAlias);
						
						page = b.toString();
					}
					
					// Record the outcome of the removal in the command log
					OMACSUtil cmdLogger = new OMACSUtil();
					// Passing false means no new session is created, so the logged user stays
					// empty when none exists.
					HttpSession session = req.getSession(false);
					String user = "";
					if (session != null) {
						try {
							// A failed lookup or cast is swallowed, which leaves the user empty.
							user = (String) session.getAttribute(XorStringDecoder.decode(-32 - -61, ""));
						} catch (Exception e) {}
					}
					
					StringBuilder cmdlog = new StringBuilder();
					cmdlog.append(XorStringCodec.decode("", 426 / 70)).append(alias).append(XorStringDecoder.decode(247 / 61, ""));
					
					// The log entry is written after the page is chosen, whether the removal
					// succeeded or failed.
					cmdLogger.appendToCmdLog(cmd, user, XorStringCodec.decode("", 25 * 31), cmdlog.toString(), result);
				}
			}
			
			if (requestType.compareTo(XorStringDecoder.decode(61 * 39, "")) == 0 )
			{
				Certificates export = new Certificates();
				export.getAlias(alias);
				
				// The exported file names go through getFilename to yield the one name placed in
				// the page.
				String[] filenames = export.exportCertificateFile();
				
				String file = export.getFilename(filenames);
				
				try {
					file = URLEncoder.encode(file, XorStringDecoder.decode(18 - -25, ""));
				}
				catch (Exception e) {
				}
				
				StringBuilder b = new StringBuilder();
				b.append(XorStringCodec.decode("", 73 + (-60))).append(file);
				page = b.toString();
			}
		}
		
		StringBuilder b = new StringBuilder();
		b.append(page).append(XorStringDecoder.decode(1066 / 213, ""));
		
		return b.toString();
	}

	@Override
	public String getXMLStringFromWebPlugin(HttpServletRequest req) {
		// No XML is produced for this plugin.
		return null;
	}
}
