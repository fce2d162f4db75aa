/*
 * Calls the link access service for credential checks and user administration, through a
 * RestWrapper from LinkClient that carries the basic authorization header of the configured user.
 * authenticate delegates to a static, replaceable function shared by all instances, so swapping it
 * with setAuthenticate changes every client at once. setPassword, unlock and userUpdated each send
 * a PUT with query parameters to their own path.
 */
package com.drasalor.lago.webservices.clients.link;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.web.rest.client.HttpResponse;
import com.drasalor.common.web.rest.client.RestWrapper;
import com.drasalor.common.web.rest.exceptions.RestException;
import com.drasalor.lago.model.enums.LagoWebServiceId;

import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LinkAccessClient extends LinkClient {

	public static final String BASE_PATH = "/link/v1/access";

	public LinkAccessClient(String serviceUrl, CMLoginToken lagoUser) {
		super(LagoWebServiceId.LinkAccessService, serviceUrl, lagoUser);
	}

	public boolean authenticate() throws ComoException {
		return authenticateImpl.apply(getWrapper());
	}

	/**
	 * Maps the validate call to a result: status 200 gives true, and any other status returned
	 * without an exception gives false. On RestException, 401 gives false, 550 raises
	 * PASSWORD_NOT_ALLOWED, 551 raises PASSWORD_EXPIRED, and any other status raises UNDEFINED
	 * with the cause attached.
	 */
	private static Function<RestWrapper, Boolean> authenticateImpl = (wrapper) -> {
		try {
			Logger.HTTP.info("Call LinkAccessClient.authenticate");
			Invocation.Builder webResource = wrapper.getWebResourceBuilder("validate");
			HttpResponse<String> httpResponse = RestWrapper.callHttpMethod(null, String.class, webResource, "GET");
			int status = httpResponse.getResponse().getStatus();
			Logger.HTTP.info("LinkAccessClient.authenticate result: " + status);
			return status == Response.Status.OK.getStatusCode();
		} catch (RestException e) {
			Logger.HTTP.info("LinkAccessClient.authenticate failed with exception");
			int statusCode = e.getResponse().getStatus();
			if (Response.Status.UNAUTHORIZED.getStatusCode() == statusCode) {
				return false;
			} else if (550 == statusCode) {
				throw new ComoException(ErrorType.PASSWORD_NOT_ALLOWED);
			} else if (551 == statusCode) {
				throw new ComoException(ErrorType.PASSWORD_EXPIRED);
			}
			throw new ComoException(ErrorType.UNDEFINED, e);
		}
	};

	public static Function<RestWrapper, Boolean> getAuthenticate() {
		return authenticateImpl;
	}

	/**
	 * Installs a new implementation and returns the previous one, so the caller can restore it
	 * later.
	 */
	public static Function<RestWrapper, Boolean> setAuthenticate(Function<RestWrapper, Boolean> authenticateImpl) {
		Function<RestWrapper, Boolean> result = LinkAccessClient.authenticateImpl;
		LinkAccessClient.authenticateImpl = authenticateImpl;
		return result;
	}

	public boolean setPassword(CMLoginToken newUser) {
		String encodedPassword = null;
		try {
			// UTF-8 is a charset every Java platform must support, so the
			// UnsupportedEncodingException branch, which would leave encodedPassword null, is not
			// reached.
			encodedPassword = URLEncoder.encode(newUser.getPlainPassword(), StandardCharsets.UTF_8.toString());
		} catch (UnsupportedEncodingException e) {
			Logger.HTTP.info("LinkAccessClient.setPassword failed with exception", e);
		}
		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("username", newUser.getPlainUsername());
		queryParams.put("newpass", encodedPassword);
		Invocation.Builder webResource = getWrapper().getWebResourceBuilder(queryParams, "setpassword");
		HttpResponse<String> httpResponse = RestWrapper.callHttpMethod("", String.class, webResource, "PUT");
		// Only an exact 200 counts as success; any other status returns false.
		boolean passwordChanged = 200 == httpResponse.getResponse().getStatus();
		return passwordChanged;
	}

	public boolean unlock(CMLoginToken lockedUser) {
		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("username", lockedUser.getPlainUsername());
		Invocation.Builder webResource = getWrapper().getWebResourceBuilder(queryParams, "unlock");
		HttpResponse<String> httpResponse = RestWrapper.callHttpMethod("", String.class, webResource, "PUT");
		boolean userUnlocked = 200 == httpResponse.getResponse().getStatus();
		return userUnlocked;
	}

	public void userUpdated(String userName) {
		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("username", userName);
		Invocation.Builder webResource = getWrapper().getWebResourceBuilder(queryParams, "userUpdated");
		// The response is not inspected, so the caller gets no success signal.
		RestWrapper.callHttpMethod("", String.class, webResource, "PUT");
	}

	/**
	 * A separate functional interface is needed because java.util.function.Function.apply cannot
	 * throw the checked ComoException that authenticateImpl raises.
	 */
	public interface Function<F, R> {

		/**
		 * Applies this function to the given argument.
		 *
		 * @param from the function argument
		 * @return the function result
		 * @throws ComoException
		 */
		@Nullable
		R apply(@Nullable F from) throws ComoException;

	}

}
