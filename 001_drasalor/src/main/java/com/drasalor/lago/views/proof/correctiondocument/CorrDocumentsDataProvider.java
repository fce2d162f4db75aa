/*
 * Serves the correction-document views with data and files. It combines a cursor factory, a
 * caching data-set loader, a master accessor (config, LFS client, user name, password crypt), a
 * locale and a session id. Each database method opens its own cursor in try-with-resources, so the
 * cursor closes whatever happens. Checked ComoExceptions go to
 * DefaultPEModel.logAndThrowRTException, and the null or empty return after each catch is the
 * fallback. Workflow queries turn document keys into WobData rows through getWobsForDocuments and
 * then run a Workflow on a fresh cursor. createCorrDocContentUrls chooses LFS file types from
 * central config and returns URLs only for files that lfsContainsFile confirms exist.
 */
package com.drasalor.lago.views.proof.correctiondocument;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.dao.BaseDataSetLoader;
import com.drasalor.lago.lfc.dao.CachingDataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.document.proof.stickering.StickerTypeCfg;
import com.drasalor.lago.lfc.document.proof.stickering.StickeringUtils;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.proof.WebProofFileType;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.services.LFSRequestDescriptor;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.document.CorrectionDocumentRestResourceClient;
import com.drasalor.lago.webservices.clients.link.LinkFileServiceClient;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocumentPrintTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionListPrintTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;
import com.drasalor.webservices.common.transfers.objects.rest.SimpleKeyValueModel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CorrDocumentsDataProvider {
    /**
     * Log message prefixes; the WobData list being queried is appended to them.
     */
    private static final String GET_PREV_WF_STATE_ERR = "Exteption getting the previous workflow status for wobs ";
    private static final String GET_NEXT_WF_STATE_ERR = "Exteption getting the next workflow status for wobs ";
    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;
    private Locale locale;

    private final String restServiceUrl;
    private final String sid;

    /**
     * Built once in the constructor: a BaseDataSetLoader on the same cursor factory, wrapped with
     * the supplied cache, and shared by every load in this class.
     */
    private final IDataSetLoader loader;

    /**
     * sid is kept only to create REST clients in the print methods; restServiceUrl is the base for
     * the LFS download URLs.
     */
    public CorrDocumentsDataProvider(final CMCursorFactory cursorFactory,
            final IMasterAccessor masterAccessor,
            final String restServiceUrl,
            final String sid,
            final Locale locale,
            final Cache cache) {
        this.cursorFactory = cursorFactory;
        this.locale = locale;
        this.restServiceUrl = restServiceUrl;
        this.masterAccessor = masterAccessor;
        this.sid = sid;
        this.loader = new CachingDataSetLoader(new BaseDataSetLoader(this.cursorFactory), cache);
    }

    /**
     * Looks up the text for this provider's locale and then substitutes params into its
     * placeholders with CMResourceFormat.bind.
     */
    public String getLocalized(BlockTextId textId, Object... params) {
        ResourceMgr mgr = ResourceMgr.getInstance(this.locale);
        String msg = mgr.getText(textId);
        msg = CMResourceFormat.bind(msg, params);
        return msg;
    }

    public ResourceMgr getResourceMgr() {
        return ResourceMgr.getInstance(this.locale);
    }

    public IMasterDataAccessor getMasterDataAccessor() {
        return this.masterAccessor.getMasterDataAccessor();
    }

    public IBasicDataLoader getTableLoader(Object to) {
        return null;
    }

    /**
     * Creates a new REST client for the stored sid on every call. A null response becomes an empty
     * string, and a checked ComoException is rethrown as the unchecked ComoRuntimeException.
     */
    public String printCorrectionsList(int kdcKey, int sdsKey, CorrectionListPrintTO to) {
        try {
            WebServiceClientFactory wsfactory = WebServiceClientFactory.getDefault();
            CorrectionDocumentRestResourceClient correctionClient = wsfactory.newCorrectionDocumentRestResourceClient(sid);
            SimpleKeyValueModel response = correctionClient.printCorrections(kdcKey, sdsKey, to);
            return response != null ? response.getValue() : "";
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Same flow as printCorrectionsList, but calls printDocument and returns the response value
     * without a null check.
     */
    public String printCorrectionsDocument(int kdcKey, int sdsKey, CorrectionDocumentPrintTO to) {
        try {
            WebServiceClientFactory wsfactory = WebServiceClientFactory.getDefault();
            CorrectionDocumentRestResourceClient correctionClient = wsfactory.newCorrectionDocumentRestResourceClient(sid);
            SimpleKeyValueModel response = correctionClient.printDocument(kdcKey, sdsKey, to);
            return response.getValue();
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    public boolean isSteplessZoomFeatureOn() {
        return LagoFeature.STEPLESS_ZOOM.isVisible();
    }

    public boolean isSwitchOutFeatureOn() {
        return LagoFeature.SWITCHOUT.isVisible();
    }

    /**
     * Finds the variant key in one of two ways. If the context has a nonzero kdc key, it loads
     * KdcData by (kdckeyi, sdskeyi) and takes its kdcvarkeyi; otherwise it uses the context's
     * kavkeyi directly. For example, kdckeyi 0 and kavkeyi 42 load KavKeyObj(42). The catalog is
     * then looked up by that variant's kavkatkeyi.
     */
    public String getProjectName(CorrDocParamsTO contextData) {
        String name = null;
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            int kavKey = 0;
            if (contextData.getKdckeyi() != 0) {
                KdcKeyObj kdcKey = new KdcKeyObj(contextData.getKdckeyi(), contextData.getSdskeyi());
                KdcData kdcData = (KdcData) this.loader.load(kdcKey);
                kavKey = kdcData.getKdcvarkeyi();
            } else {
                kavKey = contextData.getKavkeyi();
            }
            KavKeyObj kav = new KavKeyObj(kavKey);
            KavData kavData = (KavData) this.loader.load(kav);
            KatData data = getMasterDataAccessor().getCatalog(new KatKeyObj(kavData.getKavkatkeyi()));

            // A missing catalog gives an empty name rather than null.
            name = (data == null) ? "" : data.getKatbezc();
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException(e);
        }
        return name;
    }

    /**
     * T is inferred at the call site, so a caller that expects the wrong DataSet subtype fails at
     * its own assignment.
     */
    public <T extends DataSet> T load(DataSetKey key) {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            return this.loader.load(key);
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException(e);
        }
        return null;
    }

    /**
     * Returns null without touching the loader when the context's kdc key is 0, such as for
     * element-based contexts.
     */
    public KdcData getCorrectionDocumentData(CorrDocParamsTO contextData) {
        KdcData result = null;
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            if (contextData.getKdckeyi() != 0) {
                KdcKeyObj kdcKey = new KdcKeyObj(contextData.getKdckeyi(), contextData.getSdskeyi());
                result = (KdcData) this.loader.load(kdcKey);
            }
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException(e);
        }
        return result;
    }

    /**
     * Reads the sticker type configs from the global central config and converts them into
     * transfer descriptions for the client.
     */
    public List<StickerTypeDescriptionTO> getStickerConfigs() {
        try {
            List<StickerTypeCfg> configs = StickeringUtils.getTypeConfigs(getMasterDataAccessor().getGlobalCentralConfigAccessor());
            return StickeringUtils.getTypeDescriptions(configs);
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException(e);
        }
        return Collections.emptyList();
    }

    /**
     * Builds one WobData template per document key and binds them as selection criteria, so the
     * result holds the workflow object rows of those documents.
     */
    public List<WobData> getWobsForDocuments(List<Integer> documentKeyis) {
        WobData[] wobWhere = getWobDataArrayForWhere(documentKeyis);
        try {
            try ( SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
                return DataSetUtils.select(WobData.class).bind(wobWhere).execute(sqlAcc);
            }
        } catch (ComoException e) {
            // The whole key list is put into the message so the failing query can be identified.
            DefaultPEModel.logAndThrowRTException("Problem loading wobs for document" + documentKeyis, e);
        }
        return Collections.emptyList();
    }

    /**
     * Each template sets wobobjkeyi to the document key and wobtyps to the database form of the
     * document object type, so rows of other object types with the same key are not matched.
     */
    private WobData[] getWobDataArrayForWhere(List<Integer> documentKeyis) {
        return documentKeyis.stream().map(d -> new WobData.Builder().setWobobjkeyi(d).setWobtyps(WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation).build()).toArray(WobData[]::new);
    }

    /**
     * Delegates to Workflow.setStatus and passes both a SetSkippedJobsDone and a RemoveSkippedJobs
     * action. Only the first wob key appears in the error message.
     */
    public void setWorkflowStatus(WobKeyObj[] wobKeys, StaKeyObj statusKey) {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            newWorkflow(sqlAcc).setStatus(wobKeys, statusKey, IncStatusAction.SetSkippedJobsDone, DecStatusAction.RemoveSkippedJobs);
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException("Could not advance workflow step for wob" + wobKeys[0], e);
        }
    }

    /**
     * Returns null in two cases: no wob rows are found, or the workflow reports no next status.
     * Otherwise the status row is read on the same cursor the workflow used.
     */
    public StaData getNextStep(List<Integer> documentKeyis) {
        StaData staData = null;
        List<WobData> wobData = getDocumentWobData(documentKeyis);
        if (!wobData.isEmpty()) {
            try ( SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
                final Workflow workflow = newWorkflow(sqlAcc);
                StaKeyObj status = workflow.getNextWorkflowStatus(wobData);
                if (status != null) {
                    staData = (StaData) DataSetTools.getRow(sqlAcc, status);
                }
            } catch (final ComoException e) {
                // The wob rows are logged on their own before the exception is handed on, because
                // the rethrow call here gets no message.
                Logger.APPLICATION.error(GET_NEXT_WF_STATE_ERR + wobData);
                DefaultPEModel.logAndThrowRTException(e);
            }
        }
        return staData;
    }

    /**
     * Unlike getNextStep, this returns the workflow's WfStatus directly without reading a status
     * row, and returns null when the documents have no wob rows.
     */
    public WfStatus getPrevStep(List<Integer> documentKeyis) {
        List<WobData> wobData = getDocumentWobData(documentKeyis);
        if (!wobData.isEmpty()) {
            try ( SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
                return newWorkflow(sqlAcc).getPreviousWorkflowStatus(wobData);
            } catch (ComoException e) {
                Logger.APPLICATION.error(GET_PREV_WF_STATE_ERR + wobData);
                DefaultPEModel.logAndThrowRTException(e);
            }
        }
        return null;
    }

    /**
     * A null list from the workflow is turned into an empty list, so callers can always iterate
     * the result.
     */
    public List<WfStatus> getPrevSteps(List<Integer> documentKeyis) {
        List<WobData> wobData = getDocumentWobData(documentKeyis);
        if (!wobData.isEmpty()) {
            try {
                try ( SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
                    List<WfStatus> statues = newWorkflow(sqlAcc).getPreviousWorkflowStatuses(wobData);
                    return statues != null ? statues : Collections.emptyList();
                }
            } catch (ComoException e) {
                DefaultPEModel.logAndThrowRTException(GET_PREV_WF_STATE_ERR + wobData, e);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Mirror of getPrevSteps, using the next statuses.
     */
    public List<WfStatus> getNextSteps(List<Integer> documentKeyis) {
        List<WobData> wobData = getDocumentWobData(documentKeyis);
        if (!wobData.isEmpty()) {
            try {
                try ( SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
                    List<WfStatus> statues = newWorkflow(sqlAcc).getNextWorkflowStatuses(wobData);
                    return statues != null ? statues : Collections.emptyList();
                }
            } catch (ComoException e) {
                DefaultPEModel.logAndThrowRTException(GET_NEXT_WF_STATE_ERR + wobData, e);
            }
        }
        return Collections.emptyList();
    }

    /**
     * True only if rows exist and they all share one wobstakeys value and one wobabpkeyi value.
     * For example, statuses 5,5,5 with wobabpkeyi 2,2,3 give two distinct wobabpkeyi values, so
     * the result is false. No rows also gives false.
     */
    public boolean checkDocumentsAreInTheSameWorkflowAndStatus(List<Integer> documentKeyis) {
        List<WobData> wobData = getDocumentWobData(documentKeyis);
        if (!wobData.isEmpty()) {
            boolean sameStatus = wobData.stream().map(WobData::getWobstakeys).distinct().count() == 1;
            boolean sameWorkFlow = wobData.stream().map(WobData::getWobabpkeyi).distinct().count() == 1;
            return sameStatus && sameWorkFlow;
        }
        return false;
    }

    private List<WobData> getDocumentWobData(List<Integer> documentKeyis) {
        return getWobsForDocuments(documentKeyis);
    }

    /**
     * The Workflow works on the caller's cursor, and the caller stays responsible for closing it.
     * The LFS client and user name come from the master accessor.
     */
    public Workflow newWorkflow(SQLAccess sqlAcc) {
        return new Workflow(sqlAcc, this.masterAccessor.getLFSClient(), this.masterAccessor.getUserName());
    }

    /**
     * Selects by a single status key and returns the first row, or null if none matches.
     */
    public StaData getStaData(Short staKeyi) {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            List<StaData> ret = DataSetUtils.select(StaData.class).bind(new StaKeyObj[]{new StaKeyObj(staKeyi)}).execute(sqlAcc);
            return !ret.isEmpty() ? ret.get(0) : null;
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException("Problem loading StaData for id" + staKeyi, e);
        }
        return null;
    }

    /**
     * Produces the file URLs for one of two cases: an element proof (nonzero prokeyi) or a
     * correction document loaded from the context. It returns null when no KdcData is found,
     * including when kdckeyi is 0.
     */
    public CorrDocumentUrlContainer createCorrDocContentUrls(String localSid, CorrDocParamsTO params) throws NullPointerException {
        if(params.getProkeyi() != 0) {
            return createCorrElementContentUrls(params);
        }
        KdcData data = getCorrectionDocumentData(params);
        if (data != null) {
            // The view id is built from the literal "corrDoc" plus the loaded record's kdckeyi and
            // kdcsdskeyi.
            String corrDocId = IConfigurationModel.createId("corrDoc", Integer.toString(data.getKdckeyi()), Integer.toString(data.getKdcsdskeyi()));
            // One page when kdcabei equals kdcabsi, otherwise two. For example, kdcabei 3 and
            // kdcabsi 4 give 2.
            int pagesCount = (data.getKdcabei() == data.getKdcabsi()) ? 1 : 2;
            // Defaults to image mode. A config read failure is only logged, so the method
            // continues with usePDF false.
            boolean usePDF = false;
            try {
                // The central config entry LAGO / WebProof / FileType selects PDF only if it
                // matches the PDF enum name, ignoring case. A missing entry keeps image mode.
                String filetype = getMasterDataAccessor().getGlobalCentralConfigAccessor().getValue("LAGO", "WebProof", "FileType");
                usePDF = (filetype != null && filetype.equalsIgnoreCase(WebProofFileType.PDF.name()));
            } catch (ComoException e) {
                Logger.APPLICATION.error("Cannot read central config entry!", e);
            }
            // With sds key 0, all three files are keyed by kdckeyi. The main file is TYPE_COR in
            // PDF mode and TYPE_CORDOC otherwise, the JPG slot is always TYPE_CORDOC, and a
            // switch-out file is also offered.
            if (params.getSdskeyi() == 0) {
                LFSRequestDescriptor corrDocumentResDescriptor = LFSRequestDescriptor.createLFSRequestDescriptor(localSid,
                        usePDF ? FileTypes.TYPE_COR : FileTypes.TYPE_CORDOC, params.getKdckeyi());
                LFSRequestDescriptor corrDocumentResDescriptorJPG = LFSRequestDescriptor.createLFSRequestDescriptor(localSid,
                        FileTypes.TYPE_CORDOC, params.getKdckeyi());
                LFSRequestDescriptor switchOutResDescriptor = LFSRequestDescriptor.createLFSRequestDescriptor(localSid,
                        FileTypes.TYPE_SWITCHOUT, params.getKdckeyi());
                // Each URL is null unless LFS reports that the file exists, so the container can
                // hold any mix of URLs and nulls.
                return new CorrDocumentUrlContainer((lfsContainsFile(corrDocumentResDescriptor) ? RestUrlFactory
                        .getLfsUrl(this.restServiceUrl, corrDocumentResDescriptor, this.masterAccessor.getPwCrypt()) : null),
                        (lfsContainsFile(corrDocumentResDescriptorJPG) ? RestUrlFactory
                                .getLfsUrl(this.restServiceUrl, corrDocumentResDescriptorJPG, this.masterAccessor
                                        .getPwCrypt()) : null), (lfsContainsFile(switchOutResDescriptor) ? RestUrlFactory
                                        .getLfsUrl(this.restServiceUrl, switchOutResDescriptor, this.masterAccessor
                                                .getPwCrypt()) : null), corrDocId, pagesCount, usePDF);
            }
            // Otherwise both files are keyed by the snapshot key kdcsnpkeyi. The main file is
            // TYPE_SNPSHT in PDF mode and TYPE_SNPJPG otherwise, the JPG slot is always
            // TYPE_SNPJPG, and there is no switch-out URL.
            LFSRequestDescriptor descriptor = LFSRequestDescriptor.createLFSRequestDescriptor(localSid,
                    usePDF ?
                            FileTypes.TYPE_SNPSHT :
                            FileTypes.TYPE_SNPJPG
                    , data.getKdcsnpkeyi());
            LFSRequestDescriptor descriptorJPG = LFSRequestDescriptor.createLFSRequestDescriptor(localSid,
                    FileTypes.TYPE_SNPJPG, data.getKdcsnpkeyi());
            return new CorrDocumentUrlContainer(lfsContainsFile(descriptor) ? RestUrlFactory.getLfsUrl(this.restServiceUrl,
                    descriptor, this.masterAccessor.getPwCrypt()) : null, (lfsContainsFile(descriptorJPG) ? RestUrlFactory
                            .getLfsUrl(this.restServiceUrl, descriptorJPG, this.masterAccessor.getPwCrypt()) : null), null,
                    corrDocId, pagesCount, usePDF);
        }
        return null;
    }

    /**
     * True only when the LFS exist call returns 0. A null descriptor or an unconfigured client
     * leaves -1, which means false. A LinkFileServiceException supplies its own error code, and
     * any other exception sets a fixed nonzero code, so every failure reads as the file being
     * absent.
     */
    public boolean lfsContainsFile(final LFSRequestDescriptor descriptor) {
        int lfsError = -1;
        if (descriptor != null) {
            try {
                final LFSClient client = this.masterAccessor.getLFSClient();
                if (client.isConfigured()) {
                    lfsError = client.exist(descriptor.getKey(), descriptor.getFileType().name, false, new int[1]);
                }
            } catch (final Exception e) {
                Logger.APPLICATION.error("Error by getting file from lfs over rest!", e);
                if (e instanceof LinkFileServiceClient.LinkFileServiceException) {
                    final LinkFileServiceClient.LinkFileServiceException exc = (LinkFileServiceClient.LinkFileServiceException)e;
                    lfsError = exc.getLFSError();
                } else {
                    lfsError = 7;
                }
            }
        }
        return lfsError == 0;
    }
    /**
     * For element proofs, only the second (JPG) slot is filled, with the HTML-rendered image path
     * from the params. The other strings are empty, the page count is 0 and PDF mode is off.
     */
    private CorrDocumentUrlContainer createCorrElementContentUrls(CorrDocParamsTO params) {
        return new CorrDocumentUrlContainer(
                "",
                params.getHtmlRenderedImageFilePath(),
                "",
                "",
                0,
                false
        );
    }

    /**
     * Loads the variant keys for a single element key, wrapped as a one-item list.
     */
    public List<ProKeyObj> getElementVariants(int prokeyi) {
        try ( SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            return new ElementLoader(sqlAcc).getAllElementVariantKeys(List.of(prokeyi));
        } catch (ComoException e) {
            DefaultPEModel.logAndThrowRTException(e);
        }
        return Collections.emptyList();
    }
}
