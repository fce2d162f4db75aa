/*
 * Serves search-folder data of a hierarchy over GET as compressed binary dataset lists. Each of
 * the three endpoints resolves the sid header to a session and answers 403 when the session check
 * fails. It then builds key objects from the query parameters and creates a DokSearchfolderLoader
 * from the shared SQL access getter, the session's master accessor and its extendable session. The
 * loader returns either folder groups or document keys. That array is packed into a
 * DataSetListBinary with compression on and returned as application/octet-stream, and any
 * Throwable raised after the session check is logged and answered with 500.
 */
package com.drasalor.webservices.services.rest.searchfolder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ThrData;
import com.drasalor.lago.model.datasets.ThrKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.searchfolder.DokSearchfolderLoader;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.util.List;
import java.util.Locale;

/**
 * REST Web Service
 *
 */
@Path("/searchfolder")
public class SearchfolderResource {

	/**
	 * Set from the request in the constructor, so error messages follow the locale the client's
	 * request carries.
	 */
	private final Locale locale;

	public SearchfolderResource(@Context HttpServletRequest request) {
		this.locale = request.getLocale();
	}
	
    /**
     * Retrieves all search folder groups of a hierarchy.
     * @return a http response with DatasetList&lt;ThrData&gt;
     */
    @GET
    @Path("dokFolderGroupsAllVariants")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces("application/octet-stream")
    public Response dokFolderGroupsAllVariants(
    		@Context HttpServletRequest request, 
    		@QueryParam("requestid") int requestid, 
    		@QueryParam("hirKey") int hirKey,
    		@HeaderParam("sid") String sid
    ) {
		// The session id is read from the sid header, and the lookup result goes straight into
		// checkSession, which decides whether the call may proceed.
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);

			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);			
		}
		
		try {
			// hirKey is a primitive query parameter, so an absent hirKey reaches the loader as key
			// 0.
			HirKeyObj hirKeyObj = new HirKeyObj(hirKey, 0);
			IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);			
			DokSearchfolderLoader loader = new DokSearchfolderLoader(SQLAccessGetter.getInstance(), masterAccessor, session.getExtendableSession());
			// requestid is handed to the loader unchanged, together with the hierarchy key.
			ThrData[] thrDataArr = loader.getDokFolderAllGroups(requestid, hirKeyObj);
						

			DataSetListBinary<ThrData> result = new DataSetListBinary<ThrData>(ThrData.class);
			// The serialized bytes from getContent form the whole response body.
			result.setCompression(true);
			// List.of rejects null, so a null array or a null element from the loader throws
			// NullPointerException, which the catch below turns into a 500.
			result.setList(List.of(thrDataArr));
			return Response.ok(result.getContent()
			  ,"application/octet-stream").build();
		}
		catch(Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(
					Status.INTERNAL_SERVER_ERROR, t, locale);
		}
    }

    /**
     * Retrieves all documents of the search folders of a hierarchy.
     * @return a http response with DatasetList&lt;DokKeyObj&gt;
     */
    @GET
    @Path("dokFolderAllDoks")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces("application/octet-stream")
    public Response dokFolderAllDoks(
    		@Context HttpServletRequest request, 
    		@QueryParam("requestid") int requestid, 
    		@QueryParam("hirKey") int hirKey,
    		@QueryParam("variantKey") List<Integer> kavKeyList,
    		@QueryParam("pavKey") int pavKey,
    		@HeaderParam("sid") String sid
    ) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);

			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);			
		}
		
		try {
			HirKeyObj hirKeyObj = new HirKeyObj(hirKey, 0);
			// An absent pavKey arrives as 0, since the parameter is a primitive int.
			PavKeyObj pavKeyObj = new PavKeyObj(pavKey);
			KavKeyObj[] kavKeyObjs = null;
			// Variant keys are optional: with no variantKey parameters the loader receives null
			// instead of an empty array, while ?variantKey=3&variantKey=7 gives it two KavKeyObj
			// in that order.
			if(null != kavKeyList && 0 < kavKeyList.size()) {
				kavKeyObjs = new KavKeyObj[kavKeyList.size()];
				for(int i=0; i<kavKeyList.size();i++) {
					kavKeyObjs[i] = new KavKeyObj(kavKeyList.get(i));
				}
			}
			IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);			
			DokSearchfolderLoader loader = new DokSearchfolderLoader(SQLAccessGetter.getInstance(), masterAccessor, session.getExtendableSession());
			// The loader gets the hierarchy key, the possibly null variant array and the pav key,
			// and returns document keys rather than folder groups.
			DokKeyObj[] dokKeyArr = loader.getDokFolderAllDoks(requestid, hirKeyObj, kavKeyObjs, pavKeyObj);
			
			DataSetListBinary<DokKeyObj> result = new DataSetListBinary<DokKeyObj>(DokKeyObj.class);
			result.setCompression(true);
			result.setList(List.of(dokKeyArr));
			return Response.ok(result.getContent()
			  ,"application/octet-stream").build();
		}
		catch(Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(
					Status.INTERNAL_SERVER_ERROR, t, locale);
		}
    }

    /**
     * Retrieves the documents of one search folder group.
     * @return a http response with DatasetList&lt;DokKeyObj&gt;
     */
    @GET
    @Path("dokFolderGroupDoks")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces("application/octet-stream")
    public Response dokFolderGroupDoks(
    		@Context HttpServletRequest request, 
    		@QueryParam("requestid") int requestid, 
    		@QueryParam("thrKey") int thrKey,
    		@QueryParam("variantKey") List<Integer> kavKeyList,
    		@QueryParam("pavKey") int pavKey,
    		@HeaderParam("sid") String sid
    ) {
		LWSSession session = RESTLegacySessionUtil.sessionFor(sid);

		try {
			RESTUtils.checkSession(session);
		} catch (SessionException e1) {
			Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);

			return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);			
		}
		
		try {
			// Here the scope is a single search folder group identified by thrKey, not a whole
			// hierarchy.
			ThrKeyObj thrKeyObj = new ThrKeyObj(thrKey);
			PavKeyObj pavKeyObj = new PavKeyObj(pavKey);
			KavKeyObj[] kavKeyObjs = null;
			// Same conversion as in dokFolderAllDoks: null when no variantKey is given, otherwise
			// one KavKeyObj per value in request order.
			if(null != kavKeyList && 0 < kavKeyList.size()) {
				kavKeyObjs = new KavKeyObj[kavKeyList.size()];
				for(int i=0; i<kavKeyList.size();i++) {
					kavKeyObjs[i] = new KavKeyObj(kavKeyList.get(i));
				}
			}
			IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);			
			DokSearchfolderLoader loader = new DokSearchfolderLoader(SQLAccessGetter.getInstance(), masterAccessor, session.getExtendableSession());
			DokKeyObj[] dokKeyArr = loader.getDokFolderGroupDoks(requestid, thrKeyObj, kavKeyObjs, pavKeyObj);
			
			DataSetListBinary<DokKeyObj> result = new DataSetListBinary<DokKeyObj>(DokKeyObj.class);
			result.setCompression(true);
			// As above, a null array or null element makes List.of throw, which ends in the 500
			// branch.
			result.setList(List.of(dokKeyArr));
			return Response.ok(result.getContent()
			  ,"application/octet-stream").build();
		}
		catch(Throwable t) {
			Logger.APPLICATION.error("Not able to exceute rest call.", t);
			return RESTUtils.createErrorResponse(
					Status.INTERNAL_SERVER_ERROR, t, locale);
		}
    }
}
