/*
 * Screens each HTTP request before it reaches the rest of the filter chain. URIs that
 * SecurityTypeDefs classifies as file-handler requests pass straight through. All others are
 * checked by XSSUtil.isValidRequest and are either forwarded or rejected. Rejections under one URI
 * prefix get an empty 204 reply, while every other rejection gets a 400 error after any existing
 * session is reported and invalidated. init and destroy do nothing, so the filter keeps no state
 * between requests.
 */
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

import unnamed.DecodeException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

public class XSSFilter implements Filter {
	@Override
	public void init(FilterConfig config) throws ServletException {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		try {
			OMALogging.getInstance().write(9, XorStringCodec.decode("", 240));

			// A non-HTTP request makes this cast throw ClassCastException, which the
			// DecodeException handler below does not catch.
			HttpServletRequest req = (HttpServletRequest) request;
			String url = req.getRequestURI();

			OMALogging.getInstance().write(9, new StringBuilder()
					.append(XorStringCodec.decode("", 5)).append(url).toString());

			// File-handler URIs are forwarded without ever calling XSSUtil.isValidRequest.
			if (SecurityTypeDefs.isFileHandlerRequest(url)) {
				OMALogging.getInstance().write(7, new StringBuilder()
						.append(XorStringDecoder.decode(3, "")).append(url)
						.toString());
				chain.doFilter(request, response);
			} else {
				if (!XSSUtil.isValidRequest(request)) {
					// Rejected requests under this prefix get 204 with no body, and their session
					// is neither reported nor invalidated.
					if (url.startsWith(XorStringDecoder.decode(133, ""))) {
						OMALogging.getInstance().write(9,
								XorStringDecoder.decode(205, ""));
						((HttpServletResponse) response).sendError(
								HttpServletResponse.SC_NO_CONTENT);
					} else {
						OMALogging.getInstance().write(9,
								XorStringCodec.decode("", 5));
						// only an existing session is reported and invalidated
						if (req.getSession(false) != null) {
							OMACSUtil.getInstance().logSecurityViolation(req);
							// The session was just found non-null, so getSession() returns it
							// rather than creating a new one only to invalidate it.
							req.getSession().invalidate();
						}
						((HttpServletResponse) response).sendError(
								HttpServletResponse.SC_BAD_REQUEST,
								XorStringCodec.decode("", 429));
					}
				} else {
					// Only requests that pass the check continue down the chain; rejected ones end
					// here with the error response.
					chain.doFilter(request, response);
				}
			}
		} catch (DecodeException f) {
		}
	}
}
