/*
 * Carries every parameter of a document generation request and runs the generation as an
 * asynchronous process. dispatch submits an AsyncProcess to the given executor and returns the
 * Integer that submit yields, which generateDocuments sends to the client as the process id. The
 * process body calls generateDocumentsImpl, marks one unit of work done and returns the
 * SynchronizeChangeLog that getResult later reads. generateDocumentsImpl opens its own SQL access
 * and resolves the workplan and the property types of its project type from the master data
 * accessor. It then maps the requested field names to sort fields and passes everything to a page
 * Generator.
 */
package com.drasalor.webservices.services.rest.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.pagegeneration2.dataprovider.IPageGenerationDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.dataprovider.PageGenerationDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.generator.Generator;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.ISortDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.SortDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.SortField;
import com.drasalor.lago.lfc.document.pagegeneration2.utils.FieldsMapper;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.async.AsyncExecutor;
import com.drasalor.webservices.common.async.AsyncMethodRunner;
import com.drasalor.webservices.common.async.AsyncProcess;

import java.util.List;
import java.util.Locale;

public class GenerateDocumentsAsyncMethodRunner extends AsyncMethodRunner<Integer> {
    /**
     * The session is used only in generateDocumentsImpl, to obtain the LFS client from the
     * session's master accessor.
     */
    private LWSSession session;
    private final String userName;
    private final ProKeyObj[] proKeys;
    private final String[] dbFieldNames;
    private final RasKeyObj pageLayoutKey;
    private final VgbKeyObj docTemplateKey;
    private final AbpKeyObj workplanKey;
    private final int pagesProDoc;
    private final int firstPage;
    private final boolean applyPageLayout;
    private final boolean forceElementlayoutApplication;
    private final boolean forceAssignRasterfieldElementlayouts;
    private final boolean reGenerateDocuments;

    public GenerateDocumentsAsyncMethodRunner(LWSSession session, String userName, ProKeyObj[] proKeys, String[] dbFieldNames, RasKeyObj pageLayoutKey,
            VgbKeyObj docTemplateKey, AbpKeyObj workplanKey, int pagesProDoc, int firstPage, boolean applyPageLayout, boolean forceElementlayoutApplication,
            boolean forceAssignRasterfieldElementlayouts, boolean reGenerateDocuments) {
        this.session = session;
        this.userName = userName;
        this.proKeys = proKeys;
        this.dbFieldNames = dbFieldNames;
        this.pageLayoutKey = pageLayoutKey;
        this.docTemplateKey = docTemplateKey;
        this.workplanKey = workplanKey;
        this.pagesProDoc = pagesProDoc;
        this.firstPage = firstPage;
        this.applyPageLayout = applyPageLayout;
        this.forceElementlayoutApplication = forceElementlayoutApplication;
        this.forceAssignRasterfieldElementlayouts = forceAssignRasterfieldElementlayouts;
        this.reGenerateDocuments = reGenerateDocuments;
    }

    /**
     * Returns as soon as the process is submitted; the generation itself runs in doCall.
     */
    @Override
    protected Integer dispatch(AsyncExecutor exec) throws Exception {
        return exec.submit(new AsyncProcess() {
            @Override
            protected SynchronizeChangeLog doCall() throws Exception {
                SynchronizeChangeLog result = generateDocumentsImpl();
                // Work is marked done only after generation returns; if generateDocumentsImpl
                // throws, this line is not reached.
                getState().setDoneWork(1);
                return result;
            }
        });
    }

    protected SynchronizeChangeLog generateDocumentsImpl() throws ComoException {
        // One SQL access is opened per run, shared by both data providers and the generator, and
        // closed when generation returns or throws.
        try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor();) {
            IMasterDataAccessor dataAccessor = LWSServletInstance.getInstance().getMasterDataAccessor();
            // The workplan's AbpData supplies the project type key, which selects the property
            // types used to turn dbFieldNames into sort fields.
            WfWorkplan workplan = dataAccessor.getWorkplanModel().getWorkplan(workplanKey);
            AbpData abpData = workplan.createAbpData();
            KtyKeyObj projectType = new KtyKeyObj(abpData.getAbpktykeyi());
            PropertyTypeAccessor propertyTypeAccessor = dataAccessor.getPropertyTypes(projectType);
            IPageGenerationDataProvider pageGenerationDp = new PageGenerationDataProvider(sqlAcc);
            ISortDataProvider sortDp = new SortDataProvider(sqlAcc);
            List<SortField> sortFields = FieldsMapper.getSortFields(propertyTypeAccessor, dbFieldNames);
            // Uses the server's default locale rather than a locale taken from the request.
            Generator generator = new Generator(dataAccessor, sqlAcc, LWSServletInstance.getInstance().getMasterAccessor(session).getLFSClient(), pageGenerationDp, sortDp, Locale.getDefault());
            // The literal "PIM", the null argument and the trailing false are the same for every
            // request; all other arguments come from the fields set in the constructor.
            return generator.generateDocs(userName, "PIM", sortFields, proKeys, pageLayoutKey, docTemplateKey, workplanKey, null, pagesProDoc, firstPage, applyPageLayout, forceElementlayoutApplication, forceAssignRasterfieldElementlayouts, reGenerateDocuments, false); 
        }

    }
}
