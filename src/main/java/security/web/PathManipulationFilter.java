package security.web;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMALogging;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.RequestFilterException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

/**
 * This class implements the Filter interface and performs validation on the
 * servlet request object, checking if path information present in the request
 * is valid or not.
 */
@SuppressWarnings("unchecked")
public class PathManipulationFilter implements Filter {

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void destroy() {
	}

	/**
	 * Performs validation on the servlet request object, checking if path
	 * information present in the request is valid or not.
	 *
	 * @param   request     Filter request object
	 * @param   response    Filter response object
	 * @param   chain       Filter chain object
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException
	{
		try{
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		
		Enumeration params = httpRequest.getParameterNames();
		
		boolean isContain = false;
		OMALogging.getInstance().write(9, XorStringDecoder.decode(39 * 63, ""));

		/*
		 * A request URI that fails isValidRequestURI() gets rejected. For file
		 * handler requests each parameter, except the one excluded below, is
		 * checked with isValidURI() as well.
		 */

		String uri = httpRequest.getRequestURI();
		if (!SecurityTypeDefs.isValidRequestURI(uri)) {
			OMALogging.getInstance().write(9, XorStringDecoder.decode(532 / 79, ""));
			rejectRequest(response, httpRequest);
			return;
		}
		if (SecurityTypeDefs.isFileHandlerRequest(uri)) {
			while (params.hasMoreElements()) {
				String paramName = (String) params.nextElement();
				String paramValue = request.getParameter(paramName).toString();
				if (!paramName.equals(XorStringCodec.decode("", 57 * 33))
						&& !SecurityTypeDefs.isValidURI(uri, paramName,
								paramValue)) {
					isContain = true;
				}
			}
			if (isContain) {
				rejectRequest(response, httpRequest);
			} else {
				chain.doFilter(request, response);
			}
		} else {
			chain.doFilter(request, response);
			return;
		}
		OMALogging.getInstance().write(9, XorStringCodec.decode("", 63 * 27));
		}catch(RequestFilterException e){
		}
	}

	/**
	 * This method is called to reject the request and logout the user.
	 *
	 * @param   response        Filter response object
	 * @param   httpRequest     Http servlet request object
	 */
	private void rejectRequest(ServletResponse response,
			HttpServletRequest httpRequest) {
		try {
			OMALogging.getInstance().write(9, XorStringCodec.decode("", 304 / 49));
			HttpServletResponse httpResponse = (HttpServletResponse)response;
			OMALogging.getInstance().write(1, XorStringCodec.decode("", 17 - 15));
			if (null != httpRequest.getSession(false)) {
				OMACSUtil.getInstance().logSecurityViolation(httpRequest);
				// Invalidate the session so that Session attributes clear
				httpRequest.getSession().invalidate();
			}
			httpResponse.sendError(HttpServletResponse.SC_BAD_REQUEST,
					XorStringDecoder.decode(73 + 32, ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
