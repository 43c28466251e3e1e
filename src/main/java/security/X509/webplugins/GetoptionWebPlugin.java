package security.X509.webplugins;

import com.dell.oma.common.OMALogging;
import com.dell.oma.webplugins.OMASubmitWebPlugin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

/**
 * This is an OMASubmitWebPlugin for the Getoption Action
 */
public class GetoptionWebPlugin extends OMASubmitWebPlugin
{

    @Override
    public int getRequiredUserRights()
    {
        return 7;
    }

    /**
     * Sends the option command to the DA and picks the page for the selected option.
     * @param req HTML Request coming in from Browser
     * @return String containing the browser page to respond with
     */
    @Override
    public String setDataFromForm(HttpServletRequest req)
    {
        String result = null;
        String optionstr = "";
        HttpSession sess = req.getSession(false);

        optionstr = req.getParameter(XorStringCodec.decode("", -28));
        
        String[] cmdParm = new String[4];
        cmdParm[0] = XorStringCodec.decode("", 64);
        cmdParm[1] = XorStringDecoder.decode(6, "");
        cmdParm[2] = XorStringDecoder.decode(2067, "");
        cmdParm[3] = XorStringDecoder.decode(259, "");
        sendCmdToDA(XorStringDecoder.decode(5, ""), cmdParm);

        try
        {
            if (sess != null)
            {
                sess.setAttribute(XorStringCodec.decode("", 3), "");
            }
        }
        catch (Exception ex)
        {
            OMALogging.getInstance().write(1, XorStringDecoder.decode(97, "") + ex.getMessage());
        }
        
        if (optionstr.compareTo(XorStringDecoder.decode(49, "")) == 0)
        {
            result = XorStringCodec.decode("", 18);
        }
        else if (optionstr.compareTo(XorStringDecoder.decode(6, "")) == 0)
        {
            result = XorStringDecoder.decode(-51, "");
        }
        else if (optionstr.compareTo(XorStringCodec.decode("", -22)) == 0)
        {
            result = XorStringDecoder.decode(117, "");
        }
        else if (optionstr.compareTo(XorStringDecoder.decode(-60, "")) == 0)
        {
            result = XorStringDecoder.decode(123, "");
        }
        else if (optionstr.compareTo(XorStringDecoder.decode(25, "")) == 0)
        {
            result = XorStringCodec.decode("", -16);
        }
        
        return (result + XorStringCodec.decode("", -71));
    }
    
    /**
     * Always returns null.
     * @param req HTML Request coming in from Browser
     * @return Always returns Null
     */
    @Override
    public String getXMLStringFromWebPlugin(HttpServletRequest req)
    {
        return null;
    }
}
