/*
 * Gates servlet requests in two stages. First, serveFile may answer some requests for files under
 * a fixed directory below the web server path, and the filter stops if that committed the
 * response. Next, requests that SecurityTypeDefs marks as file-handler requests need a session
 * user who passes the admin or power-user check, and must also pass isPathAllowed, which is driven
 * by a session attribute; a failure gets a 403. All other requests go on down the chain. Session
 * values come through getSessionAttribute, which returns an empty string when there is no session
 * or no attribute.
 */
package security.web;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.common.OMALogging;
import com.dell.oma.servlet.common.OMAWPUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import unnamed.FilterException;
import unnamed.XorStringDecoder;
import unnamed.XorStringCodec;

public class AccessControlFilter implements Filter {

	public void init(FilterConfig filterConfig) throws ServletException {

		// Do nothing
	}

	public void destroy() {

		//
		// Do nothing
	}

	/**
	 * A FilterException thrown inside ends the request without calling the chain, because the
	 * catch block only swallows it.
	 */
	public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain) throws IOException, ServletException {

		try {

			final HttpServletRequest req = (HttpServletRequest) request;
			final HttpServletResponse res = (HttpServletResponse) response;

			final String requestUri = req.getRequestURI();

			serveFile(req, res);
			// This runs before the access checks because serveFile may already have sent a 416,
			// and calling sendError or the chain after a commit would not work.
			if (res.isCommitted()) {

				return;
			}

			if (SecurityTypeDefs.isFileHandlerRequest(requestUri)) {

				// Either role is enough; only a user who passes one of them reaches the path
				// check.
				if (!isAdmin(request) && !isPowerUser(request)) {

					// neither admin nor power user: file handler access is refused
					OMALogging.getInstance().write(1, XorStringDecoder.decode(2773, "") + requestUri + XorStringCodec.decode("", 4));

					res.sendError(HttpServletResponse.SC_FORBIDDEN, XorStringCodec.decode("", -68) + requestUri + XorStringCodec.decode("", 60));
					return;
				} else {

					// The session attribute string is passed as the role flag; a missing attribute
					// arrives as an empty string, which isPathAllowed treats as not role based.
					if (!isPathAllowed(requestUri, getSessionAttribute(request, XorStringCodec.decode("", 6)))) {

						OMALogging.getInstance().write(1, XorStringCodec.decode("", 6) + requestUri + XorStringCodec.decode("", 115));

						res.sendError(HttpServletResponse.SC_FORBIDDEN, XorStringDecoder.decode(73, "") + requestUri + XorStringDecoder.decode(55, ""));
						return;
					}
				}
			}

			chain.doFilter(request, response);
		} catch (final FilterException fex) {

			// Do nothing
		}
	}

	// -------------------------------------------------------------------
	// Private Helpers
	// -------------------------------------------------------------------

	private void serveFile(final HttpServletRequest request, final HttpServletResponse response) throws UnsupportedEncodingException, IOException {

		try {

			final StringBuilder sb = new StringBuilder();
			sb.append(OMACSUtil.getInstance().getWebServerDirPath());
			sb.append(File.separator).append(XorStringCodec.decode("", -62));
			sb.append(File.separator).append(XorStringDecoder.decode(42, ""));
			// baseDirPath is taken before the path info is appended, so one builder gives both the
			// containment root and the target.
			final String baseDirPath = sb.toString();
			sb.append(request.getPathInfo());
			final String requestedPath = sb.toString();

			OMALogging.getInstance().write(9, XorStringCodec.decode("", 97) + requestedPath);

			if (requestedPath != null) {

				// Both paths are URL-decoded with the same charset, so encoded characters in the
				// path info are resolved before the containment check.
				final File f = new File(URLDecoder.decode(requestedPath, XorStringCodec.decode("", 4)));
				final File baseDir = new File(URLDecoder.decode(baseDirPath, XorStringCodec.decode("", 4)));

				// A target outside the base directory returns without writing anything, leaving
				// the response uncommitted so doFilter goes on to its access checks.
				if (!isWithinDirectory(baseDir, f)) {

					return;
				}

				// File.length returns 0 for a missing file as well as an empty one, so the logged
				// size does not tell them apart.
				final long size = f.length();

				if (size == 0) {

					OMALogging.getInstance().write(9, XorStringDecoder.decode(-37, ""));
				}

				OMALogging.getInstance().write(9, XorStringDecoder.decode(1849, "") + size);

				final String eTag = request.getHeader(XorStringDecoder.decode(3, ""));

				// a header matching the pattern is answered with 416
				if (eTag != null && eTag.matches(XorStringCodec.decode("", 1591))) {

					OMALogging.getInstance().write(9, XorStringCodec.decode("", -82));

					// The size goes into a header with the 416, and sendError commits the
					// response, which is what makes doFilter stop.
					response.setHeader(XorStringDecoder.decode(5, ""), XorStringDecoder.decode(1475, "") + size);
					response.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE, XorStringDecoder.decode(301, ""));

					return;
				}
			}
		} catch (final FilterException fex) {

			// Do nothing
		}
	}

	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first. The
	 * separator suffix blocks sibling prefixes: with base /srv/a the prefix is /srv/a/, so
	 * /srv/ab/x gives false, while /srv/a/x and /srv/a itself give true.
	 */
	private static boolean isWithinDirectory(final File baseDir, final File file) throws IOException {

		final String basePath = baseDir.getCanonicalPath();
		final String filePath = file.getCanonicalPath();
		final String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

		return filePath.equals(basePath) || filePath.startsWith(basePrefix);
	}

	/**
	 * Any role other than a case-insensitive true makes the request not role based, and the
	 * trimmed path is then substring-matched against the single deny entry; a FilterException
	 * denies.
	 */
	private boolean isPathAllowed(final String path, final String role) {

		try {

			boolean isAllowed = true;
			boolean isRoleBased = false;

			if (StringUtil.trim(role).length() > 0) {

				isRoleBased = Boolean.parseBoolean(role);
			}

			OMALogging.getInstance().write(9, XorStringDecoder.decode(6, "") + isRoleBased);

			if (!isRoleBased) {

				OMALogging.getInstance().write(9, XorStringDecoder.decode(-44, ""));

				final String[] denyPaths = new String[1];
				denyPaths[0] = XorStringCodec.decode("", 6);

				for (String denyPath : denyPaths) {

					final String trimmedPath = StringUtil.trim(path);

					if (trimmedPath.contains(denyPath)) {

						OMALogging.getInstance().write(9, XorStringCodec.decode("", -54) + path);

						isAllowed = false;
						break;
					}
				}
			}

			return isAllowed;
		} catch (final FilterException fex) {

			return false;
		}
	}

	private String getSessionAttribute(final ServletRequest request, final String attribute) {

		String attributeValue = "";

		try {

			// getSession(false) does not create a session; when none exists, the null dereference
			// is caught and the empty default is returned.
			final HttpSession session = ((HttpServletRequest) request).getSession(false);

			if (session.getAttribute(attribute) != null) {

				attributeValue = session.getAttribute(attribute).toString();
			}
		} catch (final Exception ex) {

			// Do nothing
		}

		return attributeValue;
	}

	private boolean isAdmin(final ServletRequest request) {

		boolean isAdmin = false;

		try {

			final String loggedInUser = getSessionAttribute(request, XorStringDecoder.decode(-20, ""));

			OMALogging.getInstance().write(9, XorStringCodec.decode("", 32) + loggedInUser);
			// Any exception while reading or checking the user leaves isAdmin false, so a failure
			// counts as not admin.
			isAdmin = OMAWPUtil.isTrueAdmin(loggedInUser);

		} catch (final Exception ex) {

			// Do nothing
		}

		OMALogging.getInstance().write(9, XorStringCodec.decode("", -50) + isAdmin);

		return isAdmin;
	}

	private boolean isPowerUser(final ServletRequest request) {

		boolean isPowerUser = false;

		try {

			final String loggedInUser = getSessionAttribute(request, XorStringCodec.decode("", 323));

			OMALogging.getInstance().write(9, XorStringDecoder.decode(231, "") + loggedInUser);
			// As with isAdmin, an exception leaves the result false.
			isPowerUser = OMAWPUtil.isPowerUser(loggedInUser);

		} catch (final Exception ex) {

			// Do nothing
		}

		OMALogging.getInstance().write(9, XorStringDecoder.decode(3, "") + isPowerUser);

		return isPowerUser;
	}

}
