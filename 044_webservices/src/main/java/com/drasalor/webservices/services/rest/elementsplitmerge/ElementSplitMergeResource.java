/*
 * Exposes five REST operations that check, run or suggest splitting and merging of elements, each
 * handing its work to a runner in this package through RESTServiceWrapper.executeStateful. Every
 * endpoint first resolves the session from the "sid" header and checks it, then reads the target
 * variant keys from a binary request body, except suggestSplitVariants, which works from query
 * parameters alone. The two "is...Required" endpoints answer with the text "1" or "0", while the
 * split, merge and suggest endpoints return the binary content of a DataSetArrayBinary. Session
 * failures become 403 responses and any other Throwable becomes a 500, both localized with the
 * request's locale.
 */
package com.drasalor.webservices.services.rest.elementsplitmerge;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTServiceWrapper;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.util.List;
import java.util.Locale;

@Path("/elementsplitmerge")
public class ElementSplitMergeResource {

	/**
	 * Captured once per resource instance in the constructor and used only to localize the error
	 * responses built by RESTUtils.createErrorResponse.
	 */
	private final Locale locale;

    /**
     * The boolean endpoints send these strings rather than true/false, so a client must compare
     * against "1" and "0".
     */
    private static final String ONE_STRING = "1";
    private static final String ZERO_STRING = "0";

	public ElementSplitMergeResource(@Context HttpServletRequest request) {
		locale = request.getLocale();
	}

	@GET
    @Path("isSplitElementRequired")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_JSON)
    public Response isSplitElementRequired(@Context HttpServletRequest request, @QueryParam("elementKey") int elementKey, @HeaderParam("sid") String sid) {
		// A SessionException is only logged, and the client receives a generic NO_PERMISSION error
		// with status 403 instead. Because this check comes before the body is opened, a rejected
		// call never unmarshals anything.
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		// Try-with-resources closes the request stream on every path. Catching Throwable turns
		// malformed bodies, runner failures and errors alike into a 500 response carrying the
		// throwable.
		try (ServletInputStream is = request.getInputStream()){
	        // The body must be a binary-serialized list of KavKeyObj, which the runner treats as
	        // the target variants.
	        List<KavKeyObj> targetKavKeyList = DataSetListBinary.unmarshal(KavKeyObj.class, is).getList();
			IsSplitRequiredRunner runner = new IsSplitRequiredRunner(elementKey, targetKavKeyList);
	        // The Boolean is auto-unboxed by the ternary below, so a null result would throw a
	        // NullPointerException and end in the 500 branch.
	        Boolean splitRequired = RESTServiceWrapper.executeStateful(sid, runner);
	        // For example, a runner result of true is sent as "1", and false is sent as "0".
	        String result = splitRequired ? ONE_STRING : ZERO_STRING;
	        return Response.ok(result).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@GET
    @Path("isMergeElementRequired")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_JSON)
    public Response isMergeElementRequired(@Context HttpServletRequest request, @QueryParam("elementKey") int elementKey, @QueryParam("variantKey") int variantKey, @HeaderParam("sid") String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		try (ServletInputStream is = request.getInputStream()){
	        // The source key pairs elementKey with variantKey. Per JAX-RS binding rules, an absent
	        // int query parameter is bound as 0, not rejected.
	        ProKeyObj srcProKey = new ProKeyObj(elementKey, variantKey);
	        List<KavKeyObj> targetKavKeyList = DataSetListBinary.unmarshal(KavKeyObj.class, is).getList();
			IsMergeRequiredRunner runner = new IsMergeRequiredRunner(srcProKey, targetKavKeyList);
	        Boolean mergeRequired = RESTServiceWrapper.executeStateful(sid, runner);
	        String result = mergeRequired ? ONE_STRING : ZERO_STRING;
	        return Response.ok(result).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@PUT
    @Path("splitElement")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response splitElement(@Context HttpServletRequest request, @QueryParam("elementKey") int elementKey, @HeaderParam("sid") String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		try (ServletInputStream is = request.getInputStream()){
	        List<KavKeyObj> targetKavKeyList = DataSetListBinary.unmarshal(KavKeyObj.class, is).getList();
			SplitElementRunner runner = new SplitElementRunner(elementKey, targetKavKeyList);
	        // The runner fills the created, modified and deleted lists from the split change log.
	        // getContent() returns the serialized form sent back as octet-stream.
	        DataSetArrayBinary result = RESTServiceWrapper.executeStateful(sid, runner);
	        return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@PUT
    @Path("mergeElement")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response mergeElement(@Context HttpServletRequest request, @QueryParam("elementKey") int elementKey, @QueryParam("variantKey") int variantKey, @HeaderParam("sid") String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		try (ServletInputStream is = request.getInputStream()){
	        // Same source-key construction as isMergeElementRequired, so the check and the merge
	        // receive matching keys for the same query parameters.
	        ProKeyObj srcProKey = new ProKeyObj(elementKey, variantKey);
	        List<KavKeyObj> targetKavKeyList = DataSetListBinary.unmarshal(KavKeyObj.class, is).getList();
			MergeElementRunner runner = new MergeElementRunner(srcProKey, targetKavKeyList);
	        // Like splitElement, the response bytes carry the merge change log as created,
	        // modified and deleted lists.
	        DataSetArrayBinary result = RESTServiceWrapper.executeStateful(sid, runner);
	        return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

	@GET
    @Path("suggestSplitVariants")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response suggestSplitVariants(@Context HttpServletRequest request, @QueryParam("documentKey") int documentKey, @QueryParam("variantKey") int documentVariantKey, @HeaderParam("sid") String sid) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
		}
		// No request stream is opened here, because the runner needs only the document key.
		try {
	        // The "variantKey" query parameter becomes the document's variant part of DokKeyObj.
	        // The runner reuses it in every ProKeyObj it emits.
	        DokKeyObj dokKey = new DokKeyObj(documentKey, documentVariantKey);
			SuggestSplitVariantsRunner runner = new SuggestSplitVariantsRunner(dokKey);
	        DataSetArrayBinary result = RESTServiceWrapper.executeStateful(sid, runner);
	        return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
		} catch (Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
		}
	}

}
