/*
 * Serves and manages branding images and the application name over REST under "/LAGO". The GET
 * image endpoints each pass one LogoOccurencesEnum value to getModuleLogo, which reads the logo
 * through the inherited LFS client and turns it into an image response. Restore and upload
 * endpoints each pass one LagoResourceCollectionEnum value to doRestore or doUpdate; only those
 * two check the "sid" session before touching stored logos. Request locale, inherited from
 * BaseResource, localizes error responses.
 */
package com.drasalor.webservices.services.rest.presentation;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.personalization.PersonalizationHelper;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.utils.LagoResourceCollectionEnum;
import com.drasalor.webservices.common.utils.LogoOccurencesEnum;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.util.List;

import org.apache.commons.fileupload2.core.DiskFileItem;
import org.apache.commons.fileupload2.core.DiskFileItemFactory;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletFileUpload;

@Path("/LAGO")
public class PresentationResource extends BaseResource {

	public PresentationResource(@Context HttpServletRequest request) {
		// BaseResource receives the request; locale and getLFSClient used below are inherited from
		// it.
		super(request);
	}

	/**
	 * The logo and name GET endpoints take no session header and run no session check.
	 */
	@GET
	@Path("moduleDescriptor")
	@Produces({"image/jpeg", "image/png"})
	public Response getModuleDescriptorLogo() throws Exception {
		return getModuleLogo(LogoOccurencesEnum.ModuleDescriptor);
	}

	@GET
	@Path("defaultAvatar")
	@Produces({"image/jpeg", "image/png"})
	public Response getDefaultAvatar() throws Exception {
		return getModuleLogo(LogoOccurencesEnum.DefaultAvatar);
	}

	@GET
	@Path("defaultWorkgroup")
	@Produces({"image/jpeg", "image/png"})
	public Response getDefaultWorkgroup() throws Exception {
		return getModuleLogo(LogoOccurencesEnum.DefaultWorkgroup);
	}
	
	@GET
	@Path("loginLogo")
	@Produces({"image/jpeg", "image/png"})
	public Response getLauncherLoginLogo() throws Exception {
		return getModuleLogo(LogoOccurencesEnum.LauncherLogin);
	}

	@GET
	@Path("aboutLogo")
	@Produces({"image/jpeg", "image/png"})
	public Response getLauncherAboutLogo() throws Exception {
		return getModuleLogo(LogoOccurencesEnum.LauncherAbout);
	}
	
	@GET
	@Path("favicon")
	@Produces("image/png")
	public Response getLagoFavicon() throws Exception {
		return getModuleLogo(LogoOccurencesEnum.launcherFavicon);
	}

	/**
	 * Shared by all logo GET endpoints; any Throwable while fetching or converting the image is
	 * logged and answered with 500.
	 */
	private Response getModuleLogo(LogoOccurencesEnum logoOccurence) {
		try {
			return RESTUtils.processImage(PersonalizationHelper.getLogo(logoOccurence, getLFSClient()), locale);
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@GET
	@Path("applicationName")
	@Produces({MediaType.TEXT_PLAIN})
	public Response getApplicationName() throws Exception {
		try {
			ResourceMgr mgr = ResourceMgr.getInstance(locale);
			// The personalized name wins; a null or empty value falls back to the localized
			// ApplicationName text.
			String appName = PersonalizationHelper.getApplicationName(SQLAccessGetter.getInstance(), locale);
			if(appName == null || appName.isEmpty())
				appName = mgr.getText(CommonResourcesResId.ApplicationName);
			return Response.ok().entity(appName).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@GET
	@Path("restoreLogoBig")
	public Response restoreLogoBig(@HeaderParam("sid") String sid) throws Exception {
		return doRestore(LagoResourceCollectionEnum.lagoLogo_default, sid);
	}

	@GET
	@Path("restoreLogoSmall")
	public Response restoreLogoSmall(@HeaderParam("sid") String sid) throws Exception {
		return doRestore(LagoResourceCollectionEnum.lagoLogo_square, sid);
	}

	@GET
	@Path("restoreDefaultAvatar")
	public Response restoreDefaultAvatar(@HeaderParam("sid") String sid) throws Exception {
		return doRestore(LagoResourceCollectionEnum.defaultAvatar, sid);
	}

	@GET
	@Path("restoreDefaultWorkgroup")
	public Response restoreDefaultWorkgroup(@HeaderParam("sid") String sid) throws Exception {
		return doRestore(LagoResourceCollectionEnum.defaultWorkgroup, sid);
	}
	
	@GET
	@Path("restoreFavicon")
	public Response restoreFavicon(@HeaderParam("sid") String sid) throws Exception {
		return doRestore(LagoResourceCollectionEnum.lagoFavicon, sid);
	}

	
	/**
	 * Shared by the restore endpoints; a failed session check answers 403 before any storage call.
	 */
	private Response doRestore(LagoResourceCollectionEnum logo, String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
	    }
		try {
			int errCode = PersonalizationHelper.restoreLogo(getLFSClient(), logo);
			// An error code of 0 answers "Deletion successful"; any other code still answers 200,
			// with LFSError's text for that code as the body, so callers must read the body to see
			// failure.
			if(errCode == 0)
				return Response.ok().entity("Deletion successful").build();
			else
				return Response.ok().entity(LFSError.getErrorText(errCode)).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@POST
	@Path("uploadLogoSmall")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	public Response uploadLogoSmall(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		return doUpdate(LagoResourceCollectionEnum.lagoLogo_square, request, sid);
	}

	@POST
	@Path("uploadLogo")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	public Response uploadLogo(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		return doUpdate(LagoResourceCollectionEnum.lagoLogo_default, request, sid);
	}

	@POST
	@Path("uploadDefaultAvatar")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	public Response uploadDefaultAvatar(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		return doUpdate(LagoResourceCollectionEnum.defaultAvatar, request, sid);
	}

	@POST
	@Path("uploadDefaultWorkgroup")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	public Response uploadDefaultWorkgroup(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		return doUpdate(LagoResourceCollectionEnum.defaultWorkgroup, request, sid);
	}
	
	@POST
	@Path("uploadFavicon")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	public Response uploadFavicon(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
		return doUpdate(LagoResourceCollectionEnum.lagoFavicon, request, sid);
	}

	/**
	 * Shared by the upload endpoints: checks the session, parses the multipart body, and stores
	 * the first non-empty file part as the replacement for the given resource.
	 */
	private Response doUpdate(LagoResourceCollectionEnum resourceId, HttpServletRequest request, String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
	    }

		// Check that we have a file upload request
		if(JakartaServletFileUpload.isMultipartContent(request)){
			try {
				// Uploaded parts are written under the session's public temporary directory.
				java.nio.file.Path publicTempDirectoryPath = new File(LWSServletInstance.getInstance().getPublicTempDirectoryPath(session)).toPath();
		        // Buffer size is 100 * 1024 = 102400 bytes.
		        DiskFileItemFactory factory = new DiskFileItemFactory.Builder()
		        		.setBufferSize(100 * 1024)
		        		.setPath(publicTempDirectoryPath)
		        		.get();

		        // Create a new file upload handler
		        JakartaServletFileUpload upload = new JakartaServletFileUpload(factory);

				LFSClient lsfClient = getLFSClient();
				List<DiskFileItem> items = upload.parseRequest(request);
				// only the first non-empty file item is used; without one there is no content
				for(DiskFileItem item: items) {
					// Form fields and zero-length file parts are skipped; the first part that
					// passes returns at once, so any later files are ignored.
					if (!item.isFormField() && item.getSize() > 0) {
						// When the LFS client is not configured the file is not saved, yet the
						// request still answers 200.
						if(lsfClient.isConfigured())
							PersonalizationHelper.saveLogoReplacement(lsfClient, item.get(), resourceId);
						return Response.ok().build();
					}
				}
			} catch (Throwable t) {
				Logger.APPLICATION.error("Not able to exceute rest call.", t);
				return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
			}
		} 

		// Reached when the request is not multipart or has no non-empty file part; answers 204 No
		// Content.
		return Response.noContent().build();
	}

}
