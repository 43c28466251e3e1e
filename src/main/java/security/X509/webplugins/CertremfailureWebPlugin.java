/*
 * Builds the XML for a certificate-removal-failure page from two request parameters, and supplies
 * the page path and the fixed rights mask. getXMLStringFromWebPlugin escapes each parameter for
 * XML and places it between decoded markup fragments.
 */
package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import unnamed.CodecException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

/**
 * This is an OMAWebPlugin for the Certremfailure Action
 */
public class CertremfailureWebPlugin extends OMADataAreaWebPlugin
{
    /**
     * Retrieves XSL/HTML associated with this WebPlugin
     * @return String containing page path location
     */
    @Override
    public String getXSLPath()
    {
        try
        {
            return getXSLDocPath( XorStringCodec.decode("", 5), XorStringDecoder.decode(65, ""), XorStringDecoder.decode(174, ""));
        }
        catch (CodecException e)
        {
            // A decode failure gives null in place of a path.
            return null;
        }
    }
    
    /**
     * Retrieves User Right Mask needed to complete operation.
     * @return Returns an int denoting mask of rights
     */
    @Override
    public int getRequiredUserRights()
    {
        // The mask is a fixed 7, whatever the request.
        return 7;
    }
    
    @Override
    public String getXMLStringFromWebPlugin(HttpServletRequest req)
    {
        try
        {
            // Either parameter may be absent; a null value is written as an empty string instead
            // of failing.
            String certIssuer = req.getParameter(XorStringDecoder.decode(1395, ""));
            String certEffectiveDate = req.getParameter(XorStringCodec.decode("", 3));
            
            StringBuilder sb = new StringBuilder();
            OMACSUtil conv = OMACSUtil.getInstance();
            // Escaping XML reserved characters keeps request text from breaking the surrounding
            // markup.
            sb.append(XorStringCodec.decode("", 893))
                    .append(certIssuer != null ? conv.convertXMLReservedChars(certIssuer) : "");
            String xml = sb.append(XorStringDecoder.decode(-82, "")).toString();

            sb = new StringBuilder();
            sb.append(xml);
            // The date goes straight after the issuer and its closing fragment.
            xml = sb.append(certEffectiveDate != null ? conv.convertXMLReservedChars(certEffectiveDate) : "").toString();

            sb = new StringBuilder();
            return sb.append(xml).append(XorStringCodec.decode("", 4)).toString();
        }
        catch (CodecException e)
        {
            // Any decode failure drops the partial XML and returns null.
            return null;
        }
    }
    
    public static void unitTest(String args[]) 
    {
        try
        {
            CertremfailureWebPlugin wp = new CertremfailureWebPlugin();
            // A CodecException here ends the check with no output.
            wp.setWebPlugin();
        }
        catch (CodecException e)
        {
            return;
        }
    }        
}
