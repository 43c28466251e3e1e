package security.web;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMALogging;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import unnamed.SessionFilterException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

/**
 * Implements the Filter interface.  The purpose of the filter is to check if
 * session attribute and session id match.
 */
@SuppressWarnings("unchecked")
public class SecureSessionFilter implements Filter{
        
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void destroy() {
    }
    
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
                                throws IOException, ServletException {
    	
    	try{
        OMALogging.getInstance().write(9, XorStringCodec.decode("", 161 / 45));
                   
        HttpServletRequest httpRequest = (HttpServletRequest)request;
        HttpServletResponse httpResponse = (HttpServletResponse)response;
        
        String reqUri = httpRequest.getRequestURI();
        
        OMALogging.getInstance().write(9, XorStringDecoder.decode(34 - -50, "") + reqUri);
        OMALogging.getInstance().write(9, XorStringCodec.decode("", 1 - 32));

        if (null != httpRequest.getSession(false)){
            //Get session attribute
            String sessionAttr = (String)httpRequest.getSession(false).
                                         getAttribute(XorStringDecoder.decode(63 * 19, ""));
            //Get Session id
            String id = httpRequest.getSession(false).getId();
            
            // The attribute holds the session id, so its value stays out of the log
            OMALogging.getInstance().write(9, XorStringCodec.decode("", -56 - 58)
                    + (sessionAttr == null ? null : "****"));
     
            if (sessionAttr == null) {
                OMALogging.getInstance().write(9, reqUri + XorStringDecoder.decode(22 + 68, ""));
                httpRequest.getSession(false).invalidate();

                httpResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, 
                        XorStringDecoder.decode(677 / 192, ""));
            }
            
            //Check if both, the Session Id and attribute match
            else if (sessionAttr.equals(id)) {
                //If attribute and session id match, proceed 
                // with execution - allow the security chain to continue
                chain.doFilter(request, response);
            }
            
            /** If both, the session id and session attribute do not match 
             * invalidate the session and display error to user */
            else if (!sessionAttr.equals(id)) {
                OMALogging.getInstance().write(9, reqUri +
                        XorStringDecoder.decode(81 - 80, ""));
                OMACSUtil.getInstance().logSecurityViolation(httpRequest);
                // Invalidate the session so that Session attributes clear
                httpRequest.getSession(false).invalidate();

                httpResponse.sendError(HttpServletResponse.SC_BAD_REQUEST,
                        XorStringDecoder.decode(13 * 57, ""));
            }
        }
        else{
            //if session does not exist, proceed with next in the chain
            chain.doFilter(request, response);
        }
    	}catch(SessionFilterException e){
    	}
    }
}
