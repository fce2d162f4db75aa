/*
 * Exposes a PUT endpoint that copies or moves one source element variant into a set of target
 * variants, and returns the keys of the resulting elements as a compressed binary ProKeyObj list.
 * The sid header is resolved and checked first, and a failed check returns 403 before the body is
 * touched. The integer query flags (non-zero means true) and the comma-separated clear-field list
 * fill an ElementCopySettings, and the request body supplies the target variant keys.
 * ElementCopyRunner then does the work through RESTServiceWrapper.executeStateful under the same
 * sid, and any throwable after the session check becomes a 500 response localized with the request
 * locale.
 */
package com.drasalor.webservices.services.rest.elementcopy;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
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
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

@Path("/elementcopy")
public class ElementCopyResource {

    /**
     * Captured once from the injected request so both error paths in copy can localize their
     * messages without reading the request again.
     */
    private final Locale locale;

    public ElementCopyResource(@Context HttpServletRequest request) {
        this.locale = request.getLocale();
    }

    /**
     * All flags arrive as ints because JAX-RS gives a primitive query parameter that is absent the
     * value 0, so an omitted flag reads as false. The body must be a DataSetListBinary of
     * KavKeyObj naming the target variants.
     */
    @PUT
    @Path("copy")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response copy(
            @Context HttpServletRequest request,
            @QueryParam("elementKey") int prokeyi,
            @QueryParam("variantKey") int proKavkey,
            @QueryParam("allocateNewElementKeys") int allocateNewElementKeys,
            @QueryParam("copyComponents") int copyComponents,
            @QueryParam("copyArticleAssignments") int copyArticleAssignments,
            @QueryParam("copyMissingArticles") int copyMissingArticles,
            @QueryParam("copyPrices") int copyPrices,
            @QueryParam("completeGroups") int completeGroups,
            @QueryParam("addGroups") int addGroups,
            @QueryParam("magicGroupStructure") int magicGroupStructure,
            @QueryParam("unplaceComponents") int unplaceComponents,
            @QueryParam("copyMode") int copyMode,
            @QueryParam("resetWP") int resetWP,
            @QueryParam("move") int move,
            @QueryParam("targetdokkeyi") int targetdokkeyi,
            @QueryParam("elementClearFields") String elementClearFields,
            @HeaderParam("sid") String sid) {

        // The session is checked before the body stream is opened, so a rejected caller never has
        // its payload read or parsed.
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION),
                    locale);
        }

        try {
            // Try-with-resources closes the request stream on every exit path, including
            // exceptions thrown by the parsing and copy steps below.
            try (ServletInputStream is = request.getInputStream()) {

                // Converts the CSV into a primitive array for the settings, for example "3,7,12"
                // becomes {3, 7, 12}. A null or empty parameter yields an empty array, not null.
                List<Integer> clearFieldsList = toIntegerList(elementClearFields);
                int[] clearFieldsArr = new int[clearFieldsList.size()];
                for (int inx=0; inx<clearFieldsList.size(); inx++) {
                    clearFieldsArr[inx] = clearFieldsList.get(inx);
                }

                // Only one source element is ever copied per call: the element key paired with its
                // variant key.
                ProKeyObj sourceProKey = new ProKeyObj(prokeyi, proKavkey);
                ProKeyObj[] sourcePros = {sourceProKey};

                // Target variants come solely from the request body, so an empty list produces an
                // empty target array.
                List<KavKeyObj> targetKavKeyList = DataSetListBinary.unmarshal(KavKeyObj.class, is).getList();
                KavKeyObj[] targetVariants = targetKavKeyList.toArray(new KavKeyObj[targetKavKeyList.size()]);

                // The copy mode is the only setting passed to the constructor. The remaining
                // fields are assigned directly below, each from the matching query value.
                ElementCopySettings elementCopySettigns = new ElementCopySettings(CopyMode.getEnum(copyMode));
                elementCopySettigns.addGroups = addGroups != 0;
                elementCopySettigns.allocateNewElementKeys = allocateNewElementKeys != 0;
                elementCopySettigns.copyArticleAssignments = copyArticleAssignments != 0;
                elementCopySettigns.copyComponents = copyComponents != 0;
                // The completeGroups query flag drives the copyGroups setting.
                elementCopySettigns.copyGroups = completeGroups != 0;
                elementCopySettigns.copyMissingArticles = copyMissingArticles != 0;
                elementCopySettigns.copyPrices = copyPrices != 0;
                elementCopySettigns.elementClearFields = clearFieldsArr;
                elementCopySettigns.magicGroupStructure = magicGroupStructure != 0;
                // When move is non-zero, the element is moved to the targets instead of being
                // duplicated.
                elementCopySettigns.onlyMoveAndDontCopyElement = move != 0;
                elementCopySettigns.resetWorkpage = resetWP != 0;
                elementCopySettigns.sourceElementKeys = sourcePros;
                elementCopySettigns.targetDokKeyi = targetdokkeyi;
                elementCopySettigns.targetVariants = targetVariants;
                elementCopySettigns.unplaceComponents = unplaceComponents != 0;

                ElementCopyRunner runner = new ElementCopyRunner(elementCopySettigns);
                // Runs the copy in the stateful session bound to sid and yields the keys of the
                // elements the copy produced.
                List<ProKeyObj> newProKeyList = RESTServiceWrapper.executeStateful(sid, runner);

                DataSetListBinary<ProKeyObj> result = new DataSetListBinary<>(ProKeyObj.class);
                // Compression is switched on before setList, so getContent returns the compressed
                // encoding the client must unpack.
                result.setCompression(true);
                result.setList(newProKeyList);

                return Response.ok(result.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
            }
        } catch (Throwable t) {
            // Catching Throwable folds every failure into a 500 response. This covers a bad
            // clear-field token, an unreadable body and a ComoException from the runner, such as a
            // locked-document rejection.
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }


    /**
     * StringTokenizer skips empty tokens, so "1,,2" gives [1, 2]. A token that is not a plain
     * integer, including " 2" with a space, makes parseInt throw NumberFormatException, which copy
     * reports as a 500.
     */
    private static List<Integer> toIntegerList(final String csvString){

        List<Integer> outValues = new ArrayList<>();

        if(csvString!=null && csvString.length()>0){
            String comma = ",";
            StringTokenizer tokenizer = new StringTokenizer(csvString,comma);
            while(tokenizer.hasMoreTokens()){
                String token= tokenizer.nextToken();
                int intValue = Integer.parseInt(token);
                outValues.add(intValue);
            }
        }

        return outValues;
    }
}
