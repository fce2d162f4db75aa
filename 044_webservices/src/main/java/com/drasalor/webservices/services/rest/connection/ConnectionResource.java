/*
 * Exposes REST endpoints under /connection that let a client log in for a session id, keep that
 * session alive, set details on the session's user, change a password and log out. The login
 * endpoints differ only in how credentials arrive (run through StringTools.hexUtf82Plain,
 * URL-encoded, or passed as given), and each hands them to GeneralConnection together with the
 * address found by getClientIpAddress. Endpoints tied to a session resolve the LWSSession from the
 * sid header and answer 403 before touching it. Secrets sent back (database login, config values)
 * are encrypted with a PwCrypt keyed by the caller's publicKey header. Failures are logged and
 * built into responses by RESTUtils, with some ErrorTypes mapped to the nonstandard codes 550 to
 * 554.
 */
package com.drasalor.webservices.services.rest.connection;

import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.LocaleTools;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.web.rest.exceptions.RestException;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.config.LWSCommonConfigEntryDefs;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.connection.GeneralConnection;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Path("/connection")
public class ConnectionResource extends BaseResource {
	
	/**
	 * The locale passed to every error response is a field inherited from BaseResource; this class
	 * never assigns it.
	 */
	public ConnectionResource(@Context HttpServletRequest request) {
		super(request);
	}

	@GET()
	@Path("public_key")
	public Response retrievePublicKey(@Context HttpServletRequest request) {
		try {
			// Sends the PUBLICKEY parameter of the application-wide PwCrypt as the plain response
			// body; catching Throwable turns even Errors into a 500.
			String publicKey = LWSServletInstance.getInstance().getAppContext().getPwCrypt().getParameter(IPwCrypt.Param.PUBLICKEY);
			return Response.ok(publicKey).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@GET()
	@Path("jdbc_access")
	public Response retrieveJDBCAccesss(@Context HttpServletRequest request,
			@HeaderParam("userName") String userName,
			@HeaderParam("password") String password,
			@HeaderParam("publicKey") String publicKey,
			@HeaderParam("dbUserName") String dbUserName) {
		try {
			// Login check, throws exception if not succeed
			GeneralConnection.checkConnectionPlain(userName, password);
			CMDataSourceConfiguration config = LWSServletInstance.getInstance().getAppContext().getDefaultDataSourceConfiguration();
			// Defaults to the schema owner's credentials. The data source's login token is used
			// only when dbUserName exactly equals that token's user, case-sensitively: with "app"
			// for both it is chosen, while "APP", blank or null keep the schema owner.
			CMLoginToken loginToken = config.getSchemaOwner();
			if (	dbUserName != null
					&& !dbUserName.isBlank()
					&& Objects.equals(dbUserName, config.getLoginToken().getPlainUsername())) {
				loginToken = config.getLoginToken();
			}
			// A new PwCrypt keyed with the caller's publicKey encrypts both headers for that key,
			// leaving the shared instance's key untouched.
			PwCrypt pwCrypt = new PwCrypt();
			pwCrypt.setParameter(IPwCrypt.Param.PUBLICKEY, publicKey);
			return Response.ok()
					.header("userName", pwCrypt.crypt(loginToken.getPlainUsername()))
					.header("password", pwCrypt.crypt(loginToken.getPlainPassword()))
					.build();
		} catch (Exception t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			// Login-related ComoExceptions become 403, 550 or 551; any other failure, signalled by
			// a null result, falls back to 500.
			Response failureResponse = handleConnectionGeneralFailure(t);
			return failureResponse != null ? failureResponse : RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@GET()
	@Path("configParam")
	public Response retrieveConfigParam(@Context HttpServletRequest request,
			@HeaderParam("sid") String sid,
			@HeaderParam("publicKey") String publicKey,
			@HeaderParam("paramKey") String paramKey) {
		try {
			// An unknown or closed sid gets 403 with an empty body and reads no parameter.
			LWSSession session = LWSServletInstance.getInstance().getSessions().getSession(sid);
			if (session == null || session.isClosed()) {
				return Response.status(Status.FORBIDDEN).build();
			}
			String paramValue = LWSServletInstance.getInstance().getAppContext().getParam(paramKey);
			PwCrypt pwCrypt = new PwCrypt();
			pwCrypt.setParameter(IPwCrypt.Param.PUBLICKEY, publicKey);
			// A null or empty value is returned as an empty header instead of being encrypted.
			return Response.ok()
					.header("paramValue", StringTools.isEmpty(paramValue) ? "" : pwCrypt.crypt(paramValue))
					.build();
		} catch (Exception t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			// Every failure, including a bad public key, answers 403 rather than 500.
			return Response.status(Status.FORBIDDEN).build();
		}
	}
	
	@GET()
	@Path("login")
	public Response login(@Context HttpServletRequest request,
						@HeaderParam("userName") String userName,
						@HeaderParam("password") String password,
						@HeaderParam("token") String token,
						@HeaderParam("sid") String sidToReuse) {
		try {			
			final String clientIpAddress = getClientIpAddress(request);
			// A non-empty password header selects password login, otherwise the token header is
			// used, so a request carrying both logs in by password. Username and secret both pass
			// through StringTools.hexUtf82Plain; sidToReuse goes through unchanged.
			if (password != null && !password.isEmpty()) {
				String sid = GeneralConnection.loginPlain(
						StringTools.hexUtf82Plain(userName), 
						StringTools.hexUtf82Plain(password), 
						clientIpAddress,
						sidToReuse);
				return Response.ok(sid).build();
			} else {
				String sid = GeneralConnection.loginToken(
						StringTools.hexUtf82Plain(userName),
						StringTools.hexUtf82Plain(token),
						clientIpAddress,
						sidToReuse);
				return Response.ok(sid).build();
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error("Not able to exceute rest call.", e);
			// Only the concurrent-session limit maps to 554, with a null message argument; any
			// other ComoException becomes 500.
			if (e.getErrorType() == ErrorType.NUMBER_OF_CONCURRENT_SESSION_OF_SAME_USER_REACHED)
				return RESTUtils.createErrorResponse(554, null, e, locale);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, e, locale);
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@GET()
	@Path("connect")
	public Response connect(@Context HttpServletRequest request,
			@HeaderParam("userName") String encodedUserName,
			@HeaderParam("password") String encodedPassword,
			@HeaderParam("token") String encodedToken,
			@HeaderParam("sid") String sidToReuse) {
		try {
			// URLDecoder decodes as UTF-8, so "%40" becomes "@" and "+" becomes a space. A missing
			// userName header, or a missing token when no password is sent, makes decode throw
			// NullPointerException, which the Exception handler returns as 500.
			final String userName = URLDecoder.decode(encodedUserName, StandardCharsets.UTF_8);
			final String clientIpAddress = getClientIpAddress(request);
			if (encodedPassword != null && !encodedPassword.isEmpty()) {
				final String password = URLDecoder.decode(encodedPassword, StandardCharsets.UTF_8);
				String sid = GeneralConnection.loginPlain(userName, password, clientIpAddress, sidToReuse);
				return Response.ok(sid).build();
			} else {
				final String token = URLDecoder.decode(encodedToken, StandardCharsets.UTF_8);
				String sid = GeneralConnection.loginToken(userName, token, clientIpAddress, sidToReuse);
				return Response.ok(sid).build();
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error("Not able to exceute rest call.", e);
			if (e.getErrorType() == ErrorType.NUMBER_OF_CONCURRENT_SESSION_OF_SAME_USER_REACHED) {
				return RESTUtils.createErrorResponse(554, null, e, locale);
			}
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, e, locale);
		} catch (Exception t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}


	@POST()
	@Path("changeuserpassword")
	public  Response changeuserpassword(@Context HttpServletRequest request,
			@HeaderParam("userName") String userName,
			@HeaderParam("password") String password,
			@HeaderParam("newpassword") String newpassword) {
		try {
			// All three headers pass through StringTools.hexUtf82Plain before the change is
			// attempted.
			GeneralConnection.changePasswordPlain(StringTools.hexUtf82Plain(userName), StringTools.hexUtf82Plain(password), StringTools.hexUtf82Plain(newpassword));
			return Response.ok().build();
		} catch (RestException e) {
			// Only status 550 or 551 from the RestException is passed on with its message; any
			// other, such as 404, collapses to 500.
			int statusCode = e.getResponse().getStatus();
			Logger.APPLICATION.error("Not able to exceute rest call.", e);
			if (551 == statusCode || 550 == statusCode)  {
				return RESTUtils.createErrorResponse(statusCode, e.getMessage(), e, locale);
			} else {
				return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, e, locale);
			}
		} catch (Exception t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@POST()
	@Path("setclientinfo")
	public  Response setclientinfo(@Context HttpServletRequest request,
			@HeaderParam("sid") String sid,
			@QueryParam("platform") String platform,
			@QueryParam("program") String program) {
		// The session is dereferenced only after checkSession passes; a SessionException answers
		// 403 with NO_PERMISSION.
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		try {
			LagoUser user = session.getLagoUser();
			// The platform query value is interpreted by OS.fromUserAgent, while program is stored
			// as given.
			user.setClientPlatform(OS.fromUserAgent(platform));
			user.setClientProgram(program);
			return Response.ok().build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@POST()
	@Path("setlocale/")
	public  Response setLocale(@Context HttpServletRequest request,
			@HeaderParam("sid") String sid,
			@QueryParam("locale") String locale) {
		// The locale parameter shadows the inherited field, so error responses name this.locale
		// explicitly while the query value is parsed into the user's locale.
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), this.locale);
		}
		try {
			LagoUser user = session.getLagoUser();
			user.setLocale(LocaleTools.parseLocale(locale));
			return Response.ok().build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, this.locale);
		}
	}

	@POST()
	@Path("logout/")
	public  Response logout(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		try {
			// Logs out by the sid held in the resolved session, not the raw header value.
			GeneralConnection.logout(session.getSid());
			return Response.ok().build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@POST()
	@Path("stillalive/")
	public  Response stillalive(@Context HttpServletRequest request,
			@HeaderParam("sid") String sid,
			@HeaderParam("clientInfo") String clientInfo) {
		try {
			// EXPIRED maps to 553 and UNKNOWN_SID to 552, each with a null message argument; any
			// other result answers 200. Unlike the other endpoints, an exception here is returned
			// as 500 without being logged.
			GeneralConnection.StillAliveResult result = GeneralConnection.stillAlive(sid, ConnectionResource.class, clientInfo, request);
			if (GeneralConnection.StillAliveResult.EXPIRED.equals(result)) {
				return RESTUtils.createErrorResponse(553, null, new ComoException(ErrorType.WEB_SESSION_EXPIRED), locale, false);
			} else if (GeneralConnection.StillAliveResult.UNKNOWN_SID.equals(result)) {
				return RESTUtils.createErrorResponse(552, null, new ComoException(ErrorType.WEBSERVICE_UNKNOWN_SID), locale, false);
			} else {
				return Response.ok().build();
			}
		} catch (Exception t) {
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}

	}

	@GET()
	@Path("logincrypt")
	public Response loginToServer(@Context HttpServletRequest request,
			@HeaderParam("userName") String userName,
			@HeaderParam("password") String password,
			@HeaderParam("sid") String sidToReuse) {
		try {
			String clientIpAddress = getClientIpAddress(request);
			// Credentials are passed unchanged to GeneralConnection.login; loginplain below
			// differs only in calling loginPlain.
			String sid = GeneralConnection.login(userName, password, clientIpAddress, sidToReuse);
			return Response.ok(sid).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@GET()
	@Path("loginplain")
	public Response loginToServerPlain(@Context HttpServletRequest request,
			@HeaderParam("userName") String userName,
			@HeaderParam("password") String password,
			@HeaderParam("sid") String sidToReuse) {
		try {
			String clientIpAddress = getClientIpAddress(request);
			String sid = GeneralConnection.loginPlain(userName, password, clientIpAddress, sidToReuse);
			return Response.ok(sid).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}


	@GET()
	@Path("loginplainext")
	public Response loginToServerPlainExt(@Context HttpServletRequest request,
			@HeaderParam("userName") String userName,
			@HeaderParam("password") String password,
			@HeaderParam("applicationIdName") String applicationIdName,
			@HeaderParam("clientProgram") String clientProgram,
			@HeaderParam("sid") String sidToReuse) {
		try {
			String clientIpAddress = getClientIpAddress(request);
			// The application id is resolved by name through ApplicationId.getEnum, and
			// clientProgram is passed through as given.
			String sid = GeneralConnection.loginPlain(userName, password, clientIpAddress, ApplicationId.getEnum(applicationIdName), clientProgram, sidToReuse);
			return Response.ok(sid).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}


	/**
	 * Checked in this order, and the first usable value wins, so X-Forwarded-For beats every later
	 * header.
	 */
	private static final String HEADERS_TO_TRY[] = {
		"X-Forwarded-For",
		"Proxy-Client-IP",
		"WL-Proxy-Client-IP",
		"HTTP_X_FORWARDED_FOR",
		"HTTP_X_FORWARDED",
		"HTTP_X_CLUSTER_CLIENT_IP",
		"HTTP_CLIENT_IP",
		"HTTP_FORWARDED_FOR",
		"HTTP_FORWARDED",
		"HTTP_VIA",
		"REMOTE_ADDR" };

	public static String getClientIpAddress(HttpServletRequest request) {
	    for (String header : HEADERS_TO_TRY) {
	        String ip = request.getHeader(header);
	        // Skips null, empty and "unknown" in any case, so "Unknown" falls through to the next
	        // header.
	        if (ip != null && ip.length() != 0 && !"unknown".equalsIgnoreCase(ip)) {
	            return ip;
	        }
	    }

	    // When no header gives a value, the address of the connection itself is used.
	    return request.getRemoteAddr();
	}

	@POST()
	@Path("settimeout/")
	public  Response setSessionTimeout(@Context HttpServletRequest request,
			@HeaderParam("sid") String sid,@QueryParam("timeout") int timeout) {
		// A missing timeout query parameter binds as 0. The check runs before any session lookup
		// and outside both try blocks, so what it raises is not turned into a response here.
		SafeGuard.isTrue(timeout > 0, "Invalid time out: " + timeout);
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		try {
			// The timeout is raised to at least DefaultSessionTimeout: if that default were 30, a
			// request of 10 would set 30 and one of 45 would set 45.
			session.setSessionTimeout(timeout > LWSCommonConfigEntryDefs.DefaultSessionTimeout ? timeout : LWSCommonConfigEntryDefs.DefaultSessionTimeout);
			return Response.ok().build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}
	
	
	@GET()
	@Path("getinactivesessions/")
	@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
	public  Response getInactiveSessions(@Context HttpServletRequest request,@QueryParam("sessionIds") String [] sessionIds) {
		try {
			List<String> retIds = new ArrayList<>();
			LWSSession session = null;
			// A missing sessionIds parameter leaves the loop unrun and returns an empty array.
			for(int i = 0; sessionIds != null && i < sessionIds.length; i++) {	
				session = LWSServletInstance.getInstance().getSessions().getSession(sessionIds[i]);
				// Ids with no session or a closed one are reported; open sessions are left out, so
				// for [a, b] with a open and b unknown the answer is [b].
				if(session == null || session != null && session.isClosed()) {
					retIds.add(sessionIds[i]);
				}
			}	
			// The array is serialized as JSON or XML, as the request negotiates under @Produces.
			Response response = Response.ok(retIds.toArray(String[]::new)).build();
			return response;
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	/**
	 * Returns null for anything that is not a ComoException or matches no listed cause, letting
	 * the caller fall back to 500. Causes are tested in order, so a chain holding both
	 * DATABASE_LOGIN_FAILED and PASSWORD_EXPIRED answers 403, not 551.
	 */
	private Response handleConnectionGeneralFailure(Throwable t) {
		if (t instanceof ComoException comoEx) {
			if (comoEx.hasCauseOfType(ErrorType.DATABASE_LOGIN_FAILED)
					|| comoEx.hasCauseOfType(ErrorType.DATABASE_GENERIC_LOGIN_FAILED)
					|| comoEx.hasCauseOfType(ErrorType.LAGO_USER_NO_ROLE)) {
				return RESTUtils.createErrorResponse(Status.FORBIDDEN, t, locale);
			} else if (comoEx.hasCauseOfType(ErrorType.PASSWORD_NOT_ALLOWED)) {
				return RESTUtils.createErrorResponse(550, null, t, locale);
			} else if (comoEx.hasCauseOfType(ErrorType.PASSWORD_EXPIRED)) {
				return RESTUtils.createErrorResponse(551, null, t, locale);
			}
		}
		return null;
	}
}
