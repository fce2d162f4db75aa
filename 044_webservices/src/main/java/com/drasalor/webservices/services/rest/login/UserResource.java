/*
 * Serves REST endpoints under /user that read and update one user row, serve and store its avatar,
 * serve its working-group logo, and save two launcher config values. Most handlers first resolve
 * the sid header to an LWSSession and validate it, answering 403 on SessionException. They then
 * open an SQLAccess in try-with-resources and find the user row with getUserByUuid. Write handlers
 * also require the session user's UUID to equal the requested one. Any Throwable inside the
 * database block is logged and returned as a 500 response built with the inherited locale.
 */
package com.drasalor.webservices.services.rest.login;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.image.ImageUtils;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.passwordpolicy.PasswordPolicyTools;
import com.drasalor.lago.lfc.personalization.PersonalizationHelper;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.userconfig.LauncherUserConfigDefs;
import com.drasalor.lago.lfc.userconfig.UserConfigUtils;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.resources.enums.PasswordPolicyToolsResId;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.connection.GeneralConnection;
import com.drasalor.webservices.common.transfers.objects.rest.UserModel;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.awt.image.BufferedImage;

@Path("/user")
public class UserResource extends BaseResource {

	/**
	 * The request is handed to BaseResource; the locale and getLFSClient used by the handlers
	 * below are inherited members.
	 */
	public UserResource(@Context HttpServletRequest httpServRequ) {
		super(httpServRequ);
	}
	
	/**
	 * Returns a UserModel whose username, fullname, telephone, address and email come from
	 * bnunamc, bnufnac, bnuphoc, bnuadrc and bnuemac of the row found by UUID. The UUID value is
	 * read from the userUuid request header.
	 */
	@GET
	@Path("{userUuid}")
	@Produces({"application/json", "application/xml"})
	public Response getUser(
			@HeaderParam("sid") String sid,
			@HeaderParam("userUuid") String userUuid) {
		UserModel model = new UserModel();

		LWSSession session = null;
		try {
			session = RESTLegacySessionUtil.sessionFor(sid);
			// A SessionException from either resolving or checking the session becomes a 403
			// carrying a NO_PERMISSION ComoException.
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		
		// try-with-resources closes the SQLAccess on every exit, including the early NOT_FOUND
		// return inside the block.
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			BnuData user = getUserByUuid(sqlAcc, userUuid);
			if (null == user) {
				// An unknown UUID yields 404 with an empty message rather than a localized
				// ComoException.
				return RESTUtils.createErrorResponse(Response.Status.NOT_FOUND, "");
			}
			model.setUsername(user.getBnunamc());
			model.setFullname(user.getBnufnac());
			model.setTelephone(user.getBnuphoc());
			model.setAddress(user.getBnuadrc());
			model.setEmail(user.getBnuemac());
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}

		return Response.ok().entity(model).build();
	}
	
	/**
	 * Overwrites the four contact fields of the row and, if both password fields are filled,
	 * changes the password too.
	 */
	@PUT
	@Path("{userUuid}")
	@Consumes("application/x-www-form-urlencoded")
	public Response updateUser(
			@HeaderParam("sid") String sid,
			@HeaderParam("userUuid") String userUuid,
			@FormParam("fullname") String fullname,
			@FormParam("address") String address,
			@FormParam("telephone") String telephone,
			@FormParam("email") String email,
			@FormParam("oldPassword") String oldPassword,
			@FormParam("newPassword") String newPassword) {
		
		LWSSession session = null;
		try {
			session = RESTLegacySessionUtil.sessionFor(sid);
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			BnuData user = getUserByUuid(sqlAcc, userUuid);
			if (null == user) {
				return RESTUtils.createErrorResponse(Response.Status.NOT_FOUND, "");
			}
			
			// The ownership check runs after the lookup, so an unknown UUID answers 404 even for
			// another user's session, while an existing but foreign UUID answers 401.
			if (!session.getLagoUser().getUuid().equals(userUuid)) {
				return RESTUtils.createErrorResponse(Response.Status.UNAUTHORIZED, "");
			}
			
			// All four fields are written from the form unconditionally; a field left out of the
			// request reaches its setter as null.
			user.setBnufnac(fullname);
			user.setBnuphoc(telephone);
			user.setBnuadrc(address);
			user.setBnuemac(email);

			// The row update is issued before the password branch runs.
			DataHandler.updRow(user, sqlAcc);

			// The password is changed only when both oldPassword and newPassword are non-null and
			// non-empty; otherwise only the contact fields change.
			if (null != oldPassword && null != newPassword && !oldPassword.isEmpty() && !newPassword.isEmpty()) {
				IAccessor globalCentralConfigAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(SQLAccessGetter.getInstance()).getGlobalCentralConfigAccessor();
				// The new password is checked against the global central-config policy for this
				// username. A violation throws a ComoException with the localized text and
				// PASSWORD_NOT_ALLOWED, which then reaches the catch below.
				if (!PasswordPolicyTools.isUserPasswordOK(user.getBnunamc(), newPassword, globalCentralConfigAccessor)) {
					String msg = ResourceMgr.getInstance(locale).getText(PasswordPolicyToolsResId.PasswordPolicyViolation);
					throw new ComoException(msg, ErrorType.PASSWORD_NOT_ALLOWED);
				}
				
				PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
				// Username, old password and new password are each passed through the
				// application's PwCrypt before GeneralConnection.changePassword receives them.
				GeneralConnection.changePassword(pwCrypt.crypt(user.getBnunamc()), pwCrypt.crypt(oldPassword), pwCrypt.crypt(newPassword));
			}
		} catch (Throwable t) {
			// Two ComoException causes map to 403: for an unsupported password change the original
			// exception is returned, while a failed database login is replaced by a
			// DATABASE_WRONG_PASSWORD error. Every other Throwable falls through to the 500
			// response.
			if (t instanceof ComoException) {
				ComoException comoEx = (ComoException)t;
				if (comoEx.hasCauseOfType(ErrorType.DATABASE_CHANGEPASSWORD_NOT_SUPPORTED)) {
					Logger.APPLICATION.error("Not allowed to exceute rest call.", t);
					return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, t, locale);
				} else if (comoEx.hasCauseOfType(ErrorType.DATABASE_LOGIN_FAILED)) {
					Logger.APPLICATION.error("Not allowed to exceute rest call.", t);
					return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.DATABASE_WRONG_PASSWORD), locale);
				}
			}
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}

		return Response.ok().build();
	}
	
	/**
	 * The userUuid header may hold a UUID or a user name. The logo for the resolved username is
	 * fetched, scaled, and encoded by RESTUtils.processImage. Width and height are -1 when the
	 * query omits them, and that value is passed to ImageUtils.getScaledImage as is.
	 */
	@GET
	@Path("{userUuid}/workingGroupLogo")
	@Produces({"image/jpeg", "image/png"})
	public Response getWorkingGroupLogo(
			@HeaderParam("sid") String sid,
			@HeaderParam("userUuid") String userUuidOrName,
			@DefaultValue("-1") @QueryParam("width") int width,
			@DefaultValue("-1") @QueryParam("height") int height) {

		try {
			// The session is validated but not kept, because no ownership check follows in this
			// handler.
			RESTUtils.checkSession(RESTLegacySessionUtil.sessionFor(sid));
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			BnuData bnuData = getUserByUuid(sqlAcc, userUuidOrName);
			if (bnuData == null) {
				// The name fallback upper-cases the input, so a header value of jdoe is looked up
				// as JDOE.
				bnuData = getUserByName(sqlAcc, userUuidOrName.toUpperCase());
			}
			
			String userName = bnuData.getBnunamc();
			BufferedImage image = ImageUtils.getScaledImage(PersonalizationHelper.getWorkgroupLogo(SQLAccessGetter.getInstance(), getLFSClient(), userName), width, height);
			return RESTUtils.processImage(image, locale);
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}

	}

	/**
	 * Returns the avatar scaled to width and height, Base64-encoded, with a Content-Type header of
	 * image/png. The user is resolved by UUID first and by upper-cased name second.
	 */
	@GET
	@Path("{userUuid}/avatar")
	@Produces({"image/jpeg", "image/png"})
	public Response getAvatar(
			@HeaderParam("userUuid") String userUuidOrName,
			@DefaultValue("-1") @QueryParam("width") int width,
			@DefaultValue("-1") @QueryParam("height") int height) throws Exception {

		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			BnuData bnuData = getUserByUuid(sqlAcc, userUuidOrName);
			if (bnuData == null) {
				bnuData = getUserByName(sqlAcc, userUuidOrName.toUpperCase());
			}
			
			// When neither lookup finds a row, key 0 is passed to PersonalizationHelper.getAvatar
			// instead of failing.
			BufferedImage image = ImageUtils.getScaledImage(PersonalizationHelper.getAvatar(getLFSClient(), (bnuData != null) ? bnuData.getBnukeyi() : 0), width, height);
			return Response.ok(RESTUtils.processImageToBase64(image)).header("Content-Type", "image/png").build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}
	
	/**
	 * Takes the raw request body as image bytes, verifies their format from content, and stores
	 * them under the user's key after the session and ownership checks.
	 */
	@PUT
	@Path("{userUuid}/avatar")
	@Consumes({"image/jpeg", "image/png"})
	public Response setAvatar(
			byte[] imageData,
			@HeaderParam("sid") String sid,
			@HeaderParam("userUuid") String userUuid,
			@Context HttpHeaders headers) {

		LWSSession session = null;
		try {
			session = RESTLegacySessionUtil.sessionFor(sid);
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		// The format is detected from the bytes rather than from the Content-Type. Any detected
		// format other than JPG or PNG, including none, returns 415 before the database is opened.
		FormatDetector detector = new FormatDetector();
		detector.addBytes(imageData);
		FormatDetector.Format detectedFormat = detector.getDetectedFormat();
		if (!(FormatDetector.Format.JPG.equals(detectedFormat) || FormatDetector.Format.PNG.equals(detectedFormat))) {
			return RESTUtils.createErrorResponse(Response.Status.UNSUPPORTED_MEDIA_TYPE, new ComoException(ErrorType.MEDIA_UNSUPPORTED_FORMAT), locale);
		}

		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			BnuData user = getUserByUuid(sqlAcc, userUuid);
			if (null == user) {
				return RESTUtils.createErrorResponse(Response.Status.NOT_FOUND, "");
			}
			
			if (!session.getLagoUser().getUuid().equals(userUuid)) {
				return RESTUtils.createErrorResponse(Response.Status.UNAUTHORIZED, "");
			}
			
			// The media type passed along is the request's Content-Type header, not
			// detectedFormat.
			PersonalizationHelper.saveAvatar(getLFSClient(), user.getBnukeyi(), imageData, headers.getMediaType());
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}

		return Response.ok().build();
	}
	
	/**
	 * Stores uiConfigKey as the flat launcher user-config value uickeyi for the user's name and
	 * echoes the number back as the response body. If the form omits it, JAX-RS supplies 0 for the
	 * primitive int.
	 */
	@PUT
	@Path("{userUuid}/lastUiConfig")
	@Consumes("application/x-www-form-urlencoded")
	public Response updateLastUiConfig(
			@HeaderParam("sid") String sid,
			@HeaderParam("userUuid") String userUuid,
			@FormParam("uiConfigKey") int uicKey) {
		
		LWSSession session = null;
		try {
			session = RESTLegacySessionUtil.sessionFor(sid);
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			BnuData user = getUserByUuid(sqlAcc, userUuid);
			if (null == user) {
				return RESTUtils.createErrorResponse(Response.Status.NOT_FOUND, "");
			}
			
			if (!session.getLagoUser().getUuid().equals(userUuid)) {
				return RESTUtils.createErrorResponse(Response.Status.UNAUTHORIZED, "");
			}
			
			// The value is keyed by bnunamc, not by UUID, and stored as its decimal string, so 42
			// is saved as "42".
			UserConfigUtils.setFlatValue(sqlAcc, user.getBnunamc(), LauncherUserConfigDefs.APPLICATION_NAME,
					LauncherUserConfigDefs.CONFIG_NAME, "uickeyi", String.valueOf(uicKey));
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}

		return Response.ok().entity(String.valueOf(uicKey)).build();
	}
		
	/**
	 * Follows the same flow as updateLastUiConfig, but writes projectTypeKey under ktykeyi and
	 * echoes it back.
	 */
	@PUT
	@Path("{userUuid}/lastProjectType")
	@Consumes("application/x-www-form-urlencoded")
	public Response updateLastProjectType(
			@HeaderParam("sid") String sid,
			@HeaderParam("userUuid") String userUuid,
			@FormParam("projectTypeKey") int ktyKey) {
		
		LWSSession session = null;
		try {
			session = RESTLegacySessionUtil.sessionFor(sid);
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			BnuData user = getUserByUuid(sqlAcc, userUuid);
			if (null == user) {
				return RESTUtils.createErrorResponse(Response.Status.NOT_FOUND, "");
			}

			if (!session.getLagoUser().getUuid().equals(userUuid)) {
				return RESTUtils.createErrorResponse(Response.Status.UNAUTHORIZED, "");
			}
			
			UserConfigUtils.setFlatValue(sqlAcc, user.getBnunamc(), LauncherUserConfigDefs.APPLICATION_NAME,
					LauncherUserConfigDefs.CONFIG_NAME, "ktykeyi", String.valueOf(ktyKey));
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}

		return Response.ok().entity(String.valueOf(ktyKey)).build();
	}
	
	// Helper methods

	private BnuData getUserByName(SQLAccess sqlAcc, String name) throws ComoException {		
		// Looks the row up through a BnuKeyObj built from the name; callers pass the name already
		// upper-cased, and the result is cast to BnuData.
		return (BnuData)DataSetTools.getRow(sqlAcc, new BnuKeyObj(name));
	}

	/**
	 * Builds a probe BnuData with only bnuinac set to the UUID and asks DataSetTools.getRow for a
	 * matching BnuData row. The handlers treat a null result as not found or fall back to a name
	 * lookup.
	 */
	public static BnuData getUserByUuid(SQLAccess sqlAcc, String uuid) throws ComoException {
		BnuData bnuData = new BnuData();
		bnuData.setBnuinac(uuid);
		return DataSetTools.getRow(sqlAcc, BnuData.class, new AbstractDataSet[]{bnuData});
	}

}
