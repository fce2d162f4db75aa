/*
 * Serves two GET endpoints for the HTML element correction module: one reports whether the session
 * user may open an element's correction document, the other builds that document. Both first
 * resolve the session from the sid header and answer 403 with NO_PERMISSION when the check fails.
 * The document endpoint needs the HTML_ELEMENT_PROOFING feature. It loads a rendered image model
 * through ElementCorrectionDocLoader, using the configured LFS URL and decrypted generic
 * credentials. renderedImageToCorrectionDoc then copies the image and its metadata into an
 * ElementCorrectionDocTO, enforces a size limit per image type, flattens the hyperlinks into
 * parallel arrays, and returns the result compressed and encoded. Any failure in that path becomes
 * a 500 response.
 */
package com.drasalor.webservices.services.rest.elecorrection;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.image.ImageType;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enum2resource.ErrorTypeEnum2Resource;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.elecorrection.ElementCorrectionDocLoader;
import com.drasalor.webservices.common.elecorrection.IElementCorrectionDocLoader;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.html.model.CacheableRenderedImageModel;
import com.drasalor.webservices.common.html.model.HyperlinkModel;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementCorrectionDocTO;
import com.drasalor.webservices.common.transfers.tools.UtilsCompress;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.awt.Dimension;
import java.util.List;
import java.util.Locale;

/**
 * REST-Resource for opening the correction module with HTML documents
 *
 */
@Path("/elecorrection")
public class EleCorrectionResource {
	
	/**
	 * Fixed once per resource instance and used for feature-disabled texts and the error responses
	 * built here.
	 */
	private final Locale locale;
	
	/**
	 * Upper pixel limits checked against the rendered image; only JPEG and PNG have one, so every
	 * other type is held to 0 * 0.
	 */
	private final static Dimension MAX_FLASH_JPG_DIMENSION = new Dimension(30000, 30000);
	private final static Dimension MAX_FLASH_PNG_DIMENSION = new Dimension(8000, 8000);
		
	public EleCorrectionResource(@Context HttpServletRequest request) {
		// A null request falls back to the JVM default locale instead of failing.
		this.locale = request != null ? request.getLocale() : Locale.getDefault();
	}
	
	/**
	 * Returns true if current user has permission to open the correction doc
	 * @param sid current SESSID
	 * @param elementKey prokeyi
	 * @param variantKey prokeyk
	 * @return true or false
	 */
	@GET
	@Path("mayOpenElementCorrectionDoc/{elementKey}/{variantKey}")
	public Response mayOpenElementCorrectionDoc(@HeaderParam("sid") String sid, @PathParam("elementKey") int elementKey,
			@PathParam("variantKey") int variantKey) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			// The check must pass before the session is used to reach the master accessor below.
			RESTUtils.checkSession(session);
		} catch (SessionException e) {
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}

		// Rights come from the session's own master accessor, so the answer depends on the calling
		// user.
		ElementRightsChecker rightsChecker = LWSServletInstance.getInstance().getMasterAccessor(session).getRightsChecker()
				.createElementRightsChecker();
		// The element and variant keys together form the ProKeyObj that identifies the element.
		boolean mayOpenCorrectionDoc = rightsChecker.mayOpenCorrectionDocument(new ProKeyObj(elementKey, variantKey));
		// The boolean itself is the response body, so a denied user still gets 200 with false.
		return Response.ok(mayOpenCorrectionDoc).build();
	}
	/**
	 * Returns the compressed correction document as text encoded string
	 * @param sid current SESSID
	 * @param elementKey prokeyi
	 * @param variantKey prokeyk
	 * @return the correction document as Compressed binary Base64 encoded String
	 * @throws ComoException
	 */
	@GET
	@Path("getElementCorrectionDoc/{elementKey}/{variantKey}/{flushCache}")
	public Response getElementCorrectionDoc(@HeaderParam("sid") String sid, @PathParam("elementKey") int elementKey,
			@PathParam("variantKey") int variantKey, @PathParam("flushCache") boolean flushCache) throws ComoException {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e) {
			return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		try {
			// The exception thrown here is caught by the catch below and returned as a 500
			// response, not a 403.
			if (!LagoFeature.HTML_ELEMENT_PROOFING.isVisible()) {
                throw ErrorsFactory.createException(ErrorTypeEnum2Resource.getText(locale, ErrorType.ELECORR_HTML_DISABLED));
            }

			PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
			LWSCommonConfig config = LWSServletInstance.getInstance().getCommonConfig();

			String lfsServlet = config.getLfsExternalUrl();
			// The generic user and password are stored encrypted in the config and are decrypted
			// only for passing to the loader.
			String lfsUser = pwCrypt.decrypt(config.getLagoGenericUser());
			String lfsPasswd = pwCrypt.decrypt(config.getLagoGenericPassword());
			// flushCache comes straight from the path and is handed to the loader along with the
			// cursor and the locale's resource manager.
			IElementCorrectionDocLoader eleCorrectionLoader = new ElementCorrectionDocLoader(
					SQLAccessGetter.getInstance().getCursor(), ResourceMgr.getInstance(locale), lfsServlet, lfsUser, lfsPasswd, flushCache, false);
			CacheableRenderedImageModel cacheableModel = eleCorrectionLoader
					.getElementCorrectionDoc(new ProKeyObj(elementKey, variantKey));
			String encodedResult = renderedImageToCorrectionDoc(cacheableModel);
			return Response.ok(encodedResult).build();
		} catch (Throwable t) {
			if (t instanceof ComoException) {
				ComoException ce = (ComoException) t;
				String message = getErrorMessage(session, ce);
				return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, message, ce, locale);
			}
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}	
	/**
	 * the compression is needed to support big images
	 * @param cacheableModel fully rendered HTML (data, meta, size, datasets for clickable links)
	 * @return BASE64 encoded correction document
	 */
	private static String renderedImageToCorrectionDoc(CacheableRenderedImageModel cacheableModel) throws ComoException {
        // Every later getter call depends on this check that the model is not null.
        SafeGuard.notNull(cacheableModel, "cacheableModel has to be not null");

		int width = cacheableModel.getImageWidth();
		int height = cacheableModel.getImageHeight(); 		
		ElementCorrectionDocTO eleCorrDocTO = new ElementCorrectionDocTO();
		eleCorrDocTO.setSourceUrl(cacheableModel.getSourceUrl());
		// The compressed image bytes are Base64 encoded into the transfer object, which is later
		// compressed and encoded again as a whole.
		eleCorrDocTO.setImageData(CMBase64.encode(cacheableModel.getCompressedImage()));
		eleCorrDocTO.setImageType(cacheableModel.getImageType().getExtension());
		eleCorrDocTO.setImageDPI(cacheableModel.getImageResolution());
		eleCorrDocTO.setImageWidth(width);
		eleCorrDocTO.setImageHeight(height);
		
		// Example: a PNG of 9000 * 500 px fails because 9000 > 8000, while a JPEG of the same size
		// passes the 30000 limit; any other type with a positive width or height fails against 0 *
		// 0.
		Dimension maxDimension = setMaxDiemnsionByImageType(cacheableModel.getImageType());
		if (width > maxDimension.width || height > maxDimension.height) {
			throw new ComoException("Image size: " + width + " * " + height + " px; Max allowed size: " + maxDimension.width
					+ " * " + maxDimension.height, ErrorType.ELECORR_RESULT_IMAGE_TOO_BIG);
		}
		// Hyperlinks are set only after the size check, so an oversized image throws
		// ELECORR_RESULT_IMAGE_TOO_BIG without building link arrays.
		processAndSetHyperlinksData(cacheableModel.getHyperlinkList(), eleCorrDocTO);	
		return UtilsCompress.compressAndEncode(eleCorrDocTO);
	}	
	/**
	 * Creates separate arrays for bounds of each hyperlink based on hyperlink list <br>
	 * @param listHyperlinks
	 * @param eleCorrDocTO
	 */
	private static void processAndSetHyperlinksData(List<HyperlinkModel> listHyperlinks, ElementCorrectionDocTO eleCorrDocTO) {
		// Index i in all six arrays describes the same hyperlink, so the arrays always have equal
		// length.
		if (listHyperlinks != null && !listHyperlinks.isEmpty()) {
			int[] xCoords = new int[listHyperlinks.size()];
			int[] yCoords = new int[listHyperlinks.size()];
			int[] widths = new int[listHyperlinks.size()];
			int[] heights = new int[listHyperlinks.size()];
			String[] urls = new String[listHyperlinks.size()];
			String[] absoluteUrls = new String[listHyperlinks.size()];
			
			for (int i = 0; i < listHyperlinks.size(); i++) {
				HyperlinkModel linkModel = listHyperlinks.get(i);
				xCoords[i] = linkModel.getBounds().x;
				yCoords[i] = linkModel.getBounds().y;
				widths[i] = linkModel.getBounds().width;
				heights[i] = linkModel.getBounds().height;
				urls[i] = linkModel.getOriginalURL();
				absoluteUrls[i] = linkModel.getAbsoluteURL();
			}
			eleCorrDocTO.setLinkBoundsX(xCoords);
			eleCorrDocTO.setLinkBoundsY(yCoords);
			eleCorrDocTO.setLinkBoundsWidth(widths);
			eleCorrDocTO.setLinkBoundsHeight(heights);
			eleCorrDocTO.setLinkUrls(urls);
			eleCorrDocTO.setAbsoluteLinkUrls(absoluteUrls);
		} else {
			// A null or empty list gives empty arrays, so this method never leaves the link fields
			// null.
			eleCorrDocTO.setLinkBoundsX(new int[] {});
			eleCorrDocTO.setLinkBoundsY(new int[] {});
			eleCorrDocTO.setLinkBoundsWidth(new int[] {});
			eleCorrDocTO.setLinkBoundsHeight(new int[] {});
			eleCorrDocTO.setLinkUrls(new String[] {});
			eleCorrDocTO.setAbsoluteLinkUrls(new String[] {});
		}
	}
	/**
	 * Returns max rendered image size dim. values
	 * @param imageType image type (jpg, png)
	 * @return max dimension for the image type, 0 * 0 for other types
	 */
	private static Dimension setMaxDiemnsionByImageType(ImageType imageType) {
		// A default Dimension is 0 * 0, which is what types other than JPEG and PNG keep.
		Dimension maxDimension = new Dimension();	
		if (imageType == ImageType.JPEG) {
			maxDimension = MAX_FLASH_JPG_DIMENSION;
		} else if (imageType == ImageType.PNG) {
			maxDimension = MAX_FLASH_PNG_DIMENSION;
		}
		return maxDimension;
	}
	/**
	 * Returns the raw message for HTML rendering errors, otherwise the localized error text
	 * @param session
	 * @param ce
	 * @return error message
	 */
	private static String getErrorMessage(final LWSSession session, ComoException ce) {
		// Only HTML_RENDERING_FAILED passes the raw exception message through; other types are
		// localized in the session user's locale, which can differ from the request locale.
		return (ce.getErrorType() == ErrorType.HTML_RENDERING_FAILED ? ce.getMessage() : ErrorTypeEnum2Resource
				.getText(session.getLagoUser().getLocale(), ce.getErrorType(), ce.getLocalizedMessage()));
	}
}
