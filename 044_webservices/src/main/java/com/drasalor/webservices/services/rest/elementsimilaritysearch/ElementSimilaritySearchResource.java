/*
 * Provides two GET endpoints that find elements similar to given ones via ElementSimilaritySearch
 * and return the found element keys as a compressed binary ProKeyObj list. Each endpoint checks
 * the sid session first and returns 403 on failure. Each then opens a database cursor for the
 * request, closed on exit, and turns any later throwable into a 500 response localized with the
 * request locale. getSimilarElements searches for one element and variant given as query
 * parameters. getSimilarElementsRestricted reads a binary list of element keys from the body and
 * limits the search to a working-page range and a target KatKeyObj.
 */
package com.drasalor.webservices.services.rest.elementsimilaritysearch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.lfc.element.similaritysearch.ElementSimilaritySearch;
import com.drasalor.lago.lfc.element.similaritysearch.FoundElementPairs;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.ServletInputStream;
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

import java.util.List;
import java.util.Locale;

@Path("/elementsimilaritysearch")
public class ElementSimilaritySearchResource {

    /**
     * Taken from the injected request at construction and used only to localize error responses.
     */
    private final Locale locale;

    public ElementSimilaritySearchResource(@Context HttpServletRequest request) {
        this.locale = request.getLocale();
    }

    /**
     * Accepts exactly one element key and one variant key. An absent query parameter arrives as 0
     * under JAX-RS rules for primitive ints.
     */
    @GET
    @Path("getSimilarElements")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getSimilarElements(
            @Context HttpServletRequest request,
            @QueryParam("elementKey") int elementKey,
            @QueryParam("variantKey") int variantKey,
            @HeaderParam("sid") String sid) {

        // Validated before any cursor is opened, so a rejected call never touches the database.
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION),
                    locale);
        }

        try {
            try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {

                // The search API takes arrays, so the single element and variant are wrapped in
                // one-element arrays at matching index 0.
                int[] proKeys = new int[1];
                proKeys[0] = elementKey;

                KavKeyObj[] kavKeys = new KavKeyObj[1];
                kavKeys[0] = new KavKeyObj(variantKey);

                ElementSimilaritySearch search = new ElementSimilaritySearch(sqlAccess);
                // The result is a FoundElementPairs, and only its toArray output is sent back to
                // the client.
                FoundElementPairs foundKeys = search.getSimilarElements(proKeys, kavKeys);

                DataSetListBinary<ProKeyObj> result = new DataSetListBinary<>(ProKeyObj.class);
                result.setCompression(true);
                // List.of throws NullPointerException if the array holds a null entry. The catch
                // below would then report that as a 500.
                result.setList(List.of(foundKeys.toArray()));

                return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
            }
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    /**
     * Takes the elements to match from a binary ProKeyObj list in the request body, while the
     * search bounds come from the query string.
     */
    @GET
    @Path("getSimilarElementsRestricted")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getSimilarElementsRestricted(
            @Context HttpServletRequest request,
            @QueryParam("targetWpFrom") int targetWpFrom,
            @QueryParam("targetWpTo") int targetWpTo,
            @QueryParam("targetKatKey") int targetKatKey,
            @HeaderParam("sid") String sid) {

        // Same session gate as the single-element endpoint: the cursor and the body stream are
        // opened only after the check passes.
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION),
                    locale);
        }

        try {
            // Both resources close automatically in reverse order, the stream first and then the
            // cursor, whether the block returns or throws.
            try (
                    SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor();
                    ServletInputStream is = request.getInputStream()
            ) {

                // An unreadable or malformed body throws here and is reported as a 500, not as a
                // client error.
                DataSetListBinary<ProKeyObj> dataSets = DataSetListBinary.unmarshal(ProKeyObj.class, is);

                List<ProKeyObj> inProKeyList = dataSets.getList();
                ProKeyObj[] inProKeyArr = inProKeyList.toArray(new ProKeyObj[inProKeyList.size()]);

                ElementSimilaritySearch search = new ElementSimilaritySearch(sqlAccess);
                // The search is bounded by the working-page range targetWpFrom to targetWpTo and
                // by the target KatKeyObj built from targetKatKey.
                ProKeyObj[] outProKeyArr = search.getSimilarElements(inProKeyArr, targetWpFrom, targetWpTo, new KatKeyObj(targetKatKey));

                DataSetListBinary<ProKeyObj> result = new DataSetListBinary<>(ProKeyObj.class);
                result.setCompression(true);
                // Compression is enabled before the list is set, matching the encoding of the
                // single-element endpoint, so clients decode both responses the same way.
                result.setList(List.of(outProKeyArr));

                return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
            }
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }
}
