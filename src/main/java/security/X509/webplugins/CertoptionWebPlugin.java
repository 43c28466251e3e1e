package security.X509.webplugins;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.webplugins.OMADataAreaWebPlugin;

import javax.servlet.http.HttpServletRequest;

import security.X509.common.Certificates;

import unnamed.DecodeException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

/**
 * This is an OMAWebPlugin for the Certoption Action
 */
public class CertoptionWebPlugin extends OMADataAreaWebPlugin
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
            return getXSLDocPath( XorStringDecoder.decode(4, ""), XorStringCodec.decode("", 1221), XorStringDecoder.decode(18, ""));
        }
        catch (DecodeException e)
        {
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
        return 7;
    }

    /**
     * Builds XML from the Certificates entry check and sends the command to the DA.
     * @param req Incoming HttpServletRequest containing browser request 
     * @return String with XML
     */
    @Override
    public String getXMLStringFromWebPlugin(HttpServletRequest req)
    {
        try
        {
            Certificates certutil = new Certificates();
            StringBuilder sb = new StringBuilder();
            sb.append(XorStringCodec.decode("", 56));
            sb.append(certutil.checkEntry());
            String allcertoptions = sb.append(XorStringDecoder.decode(-21, "")).toString();

            sb = new StringBuilder();
            allcertoptions = sb.append(allcertoptions).append(XorStringDecoder.decode(-21, "")).toString();
            if (req.getParameter(XorStringDecoder.decode(5, "")) != null)
            {
                String option = req.getParameter(XorStringDecoder.decode(-12, ""));
                if (option != null)
                {
                    sb = new StringBuilder();
                    sb.append(allcertoptions).append(XorStringCodec.decode("", 88)).append(OMACSUtil.getInstance().convertXMLReservedChars(option)).append(XorStringDecoder.decode(82, ""));
                    allcertoptions = sb.toString();
                }
            }

            String[] cmdParm = new String[4];
            cmdParm[0] = XorStringDecoder.decode(2655, "");
            cmdParm[1] = XorStringDecoder.decode(5, "");
            cmdParm[2] = XorStringDecoder.decode(3, "");
            cmdParm[3] = XorStringDecoder.decode(143, "");
            
            sendCmdToDA(XorStringDecoder.decode(130, ""), cmdParm);
            return allcertoptions;
        }
        catch (DecodeException e)
        {
            return null;
        }
    }
    
    public static void unitTest(String args[]) 
    {
        try
        {
            CertoptionWebPlugin wp = new CertoptionWebPlugin();
            wp.setWebPlugin();
        }
        catch (DecodeException e)
        {
            return;
        }
    }    
}
