/*
 * Serves one POST endpoint that builds print documents for a set of schedules and returns them as
 * Base64 text. After the session from the "sid" header is checked, each schedule key in the body
 * is loaded into a data set and wrapped in a Printer. The printers go to a PDF or PostScript
 * creation task limited to a page range. The changed documents and the full document list are each
 * flattened by fillData into data-set lists and packed into one binary array. A failed session
 * check returns 403, and any other failure returns 500.
 */
package com.drasalor.webservices.services.rest.kauflandpdfcreation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.kaufland.print.AquInput;
import com.drasalor.kaufland.print.CreatePDFTaskLFC;
import com.drasalor.lago.lfc.catalogvariant.copy.CatalogVariantCopySettings;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.print.ppmodel.PPCatalog;
import com.drasalor.lago.lfc.print.ppmodel.Printer;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KdrKeyObj;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

@Path("/kauflandpdfcreation")
public class KauflandPDFCreationResource{


    public static final String PROJECT_VARIANT_KEY = "projectVariantKey";
    
	/**
	 * Locale used to localize every error response this instance returns; it is fixed once in the
	 * constructor.
	 */
	private final Locale locale;
    
    /**
     * With no injected request the JVM default locale is used, so error texts still get a
     * language.
     */
    public KauflandPDFCreationResource(@Context HttpServletRequest request) {
        this.locale = request != null ? request.getLocale() : Locale.getDefault();
    }
    
    /**
     * Marker stored as the last entry of each document's group in fillData, so a reader can cut
     * the flat list back into one row per document.
     */
    private static final String END_ROW = "END_ROW"; 
    
    /**
     * Any nonzero pdfViaPs selects PostScript, and firstPage and lastPage bound the pages the task
     * renders. The response body is Base64 text, not XML or JSON.
     */
    @POST
    @Path("pdfviaps/{pdfViaPs}/getChangedDocuments/firstPage/{firstPage}/lastPage/{lastPage}")
    @Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    @Produces(MediaType.TEXT_PLAIN)
    public Response getChangedDocuments(@Context HttpServletRequest request,
    		@HeaderParam("sid") String sid, 
    		@HeaderParam("userName") String userName,
    		@PathParam("pdfViaPs") int pdfViaPs, 
    		@PathParam("firstPage") int firstPage, 
    		@PathParam("lastPage") int lastPage, 
    		CatalogVariantCopySettings kdrKeys
    		) {
        // The session is resolved and checked before any database work, so a rejected sid never
        // opens a cursor and gets 403 with NO_PERMISSION.
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (SessionException e1) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e1);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION), locale);
        }
        // Each schedule's getKplkavkeyi value becomes a key, in body order, so the printers below
        // follow the same order as the request.
        List<KdrKeyObj> theKdrKeys = new ArrayList<>();
        for(KplData k : kdrKeys.schedules) {
        	theKdrKeys.add(new KdrKeyObj(k.getKplkavkeyi()));
        }
        // For example, 1 or -1 gives PostScript and only 0 gives PDF.
        boolean pdfViaPostScript = (pdfViaPs == 0 ? false : true);
        // The cursor is closed by try-with-resources after the response is built, also on failure.
        // The task gets this same cursor, so all its work must finish inside this block.
        try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
        	PPCatalog ppCatalog = null;
        	DataSetLoader loader = new DataSetLoader(sqlAccess);
        	List<Printer> printers = new ArrayList<>();
        	for(KdrKeyObj kdr : theKdrKeys) {
        		// Loads one KdrData per key through a KdrKeyObj built from that key, and wraps it
        		// in a Printer for the task.
        		KdrData kdrData = loader.load(new KdrKeyObj(kdr));
        		Printer p = new Printer(kdrData);
        		printers.add(p);
        	}
            // The job type follows the PostScript flag, and the session user's name is handed to
            // the task.
            CreatePDFTaskLFC taskLFC = new CreatePDFTaskLFC (pdfViaPostScript ? AutoJobTypeEnum.AUTOJOB_DOC_POSTSCRIPT : AutoJobTypeEnum.AUTOJOB_DOC_PDF, ppCatalog, printers, sqlAccess, session.getLagoUser().getName());
        	// The page range must be set before doRun so the run honours it.
        	taskLFC.setPageRange(new PageRange(firstPage, lastPage));
            // getAllDocuments is read only after doRun, so it reflects this run's result.
            List<AquInput> changedDocs = taskLFC.doRun();
            List<AbstractDataSet> changedDataSets = new ArrayList<>();
            fillData(changedDocs, changedDataSets);
            List<AbstractDataSet> addDataSets = new ArrayList<>();
            fillData(taskLFC.getAllDocuments(), addDataSets);
            DataSetArrayBinary retArray = new DataSetArrayBinary(changedDataSets, addDataSets, null);
            // The binary array is Base64-encoded so it can travel as text/plain. A client must
            // decode it before parsing the data sets.
            String retString = Base64.getEncoder().encodeToString(retArray.getContent());
            return Response.ok(retString).build();
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

	/**
	 * For each document, appends eight entries in fixed order: dfzData, docPav, dvaData, jseKey,
	 * printer, template, a LongData holding var in field 0, and the END_ROW string. Three
	 * documents therefore give 24 entries, and an empty list adds nothing. A reader depends on
	 * this order.
	 */
	private void fillData(List<AquInput> changedDocs, List<AbstractDataSet> retDataSets) {
		for(AquInput aqu : changedDocs) {
			retDataSets.add(aqu.dfzData);
			retDataSets.add(aqu.docPav);
			retDataSets.add(aqu.dvaData);
			retDataSets.add(aqu.jseKey);
			retDataSets.add(aqu.printer);
			retDataSets.add(aqu.template);
			LongData varLongData = new LongData();
			varLongData.setLongField(0, aqu.var);
			retDataSets.add(varLongData);
			StringData stringData = new StringData();
			stringData.setString(0, END_ROW);
			retDataSets.add(stringData);
		}
		
	}
    
}
