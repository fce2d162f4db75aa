/*
 * Builds JobTO transfer objects for a batch of job records, loading each kind of related data once
 * for the whole batch instead of once per job. Each job gets a JobContainer that pairs its output
 * JobTO with its AufData, the WobData it references and the key of the object whose fields it
 * shows. fillJobContext first loads workflow data, then fills job, document, element and image
 * fields, then standard fields, correction flags and, if configured, advertising circle text. The
 * order matters: loaders set object keys and types that later steps read, and later steps
 * overwrite some values that earlier ones wrote.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleTextResolver;
import com.drasalor.lago.lfc.advertisingcircle.DefaultAdvertisingCircleTextResolverDataProvider;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobAttachmentEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.webservices.common.lfc.accessors.document.DocumentFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.document.DocumentFieldAccessor.DocFieldId;
import com.drasalor.webservices.common.lfc.accessors.document.DocumentFieldAccessorData;
import com.drasalor.webservices.common.lfc.accessors.element.ElementFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.element.ElementFieldAccessor.EleFieldId;
import com.drasalor.webservices.common.lfc.accessors.element.ElementFieldAccessorData;
import com.drasalor.webservices.common.lfc.accessors.image.ImageFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.image.ImageFieldAccessor.ImgFieldId;
import com.drasalor.webservices.common.lfc.accessors.image.ImageFieldAccessorData;
import com.drasalor.webservices.common.lfc.accessors.job.JobFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.job.JobFieldAccessor.JobFieldId;
import com.drasalor.webservices.common.lfc.accessors.job.JobFieldAccessorData;
import com.drasalor.webservices.common.lfc.extloaders.CorrDocumentLoader;
import com.drasalor.webservices.common.transfers.objects.JobTO;
import com.drasalor.webservices.common.transfers.objects.special.TypedKeyTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Job Packer helps to fill the JobTO objects.
 */
public class JobPacker {

    /**
     * Source of SQLAccess cursors; each querying method opens its own cursor in
     * try-with-resources, so it is closed when that method returns, and fillAdCircles holds one
     * open while fillAdvertisingCircleInfo opens a second.
     */
    private CMCursorFactory cursorFactory;
    /**
     * Passed to the job, element and image accessors, the correction loader and the resource
     * manager, so localized text follows the caller's locale.
     */
    private final Locale locale;
    /**
     * Supplies the global config switch for variant group info, the advertising circle matcher,
     * and is handed to the element and image accessors.
     */
    private final IMasterDataAccessor masterAccessor;
    /**
     * Gives the DataSetLoader used by the document and image accessors and is passed whole to the
     * element accessor.
     */
    private final IPlaceholderDataProvider placeholderDataProvider;

    /**
     * Internal class, which collects all the information of a job
     * Contains the JobTO, which will be the resulting job transfer object
     * Contains the additional information about the object this job is for
     */
    private class JobContainer {

        /**
         * The same instance is stored in the array fillJobContext returns, so every setter called
         * on it here reaches the caller.
         */
        private JobTO jobTO = null;
        private AufData jobData = null;
        /**
         * Stays null when the job's aufwobkeyi is not positive or the loader returned no row for
         * that key; most steps use a null here to tell jobs with a workflow object from those
         * without.
         */
        private WobData wobData = null;
        /**
         * Decides which loader fills this job: a DokKeyObj, ProKeyObj or BldKeyObj routes it to
         * the document, element or image step. It is set from a lone attachment in fillJobFields
         * or from the WobData in those steps, and loaded datasets are linked back to jobs by
         * equals on this key.
         */
        private DataSetKey objectKey = null;

        /**
         * All fields start null and are set by fillJobContext and the fill steps.
         */
        public JobContainer() {
        }

        /**
         * @return the jobTO
         */
        public JobTO getJobTO() {
            return jobTO;
        }

        /**
         * @param jobTO the jobTO to set
         */
        public void setJobTO(JobTO jobTO) {
            this.jobTO = jobTO;
        }

        /**
         * @return the jobData
         */
        public AufData getJobData() {
            return jobData;
        }

        /**
         * @param jobData the jobData to set
         */
        public void setJobData(AufData jobData) {
            this.jobData = jobData;
        }

        /**
         * @return the wobData
         */
        public WobData getWobData() {
            return wobData;
        }

        /**
         * @param wobData the wobData to set
         */
        public void setWobData(WobData wobData) {
            this.wobData = wobData;
        }

        /**
         * @return the objectKey
         */
        public DataSetKey getObjectKey() {
            return objectKey;
        }

        /**
         * @param objectKey the objectKey to set
         */
        public void setObjectKey(DataSetKey objectKey) {
            this.objectKey = objectKey;
        }
    }

    /**
     * Arguments are stored without checks; a null argument fails only when a step that uses it
     * runs.
     */
    public JobPacker(CMCursorFactory cursorFactory, Locale locale, IMasterDataAccessor masterAccessor, IPlaceholderDataProvider placeholderDataProvider) {
        this.cursorFactory = cursorFactory;
        this.locale = locale;
        this.masterAccessor = masterAccessor;
        this.placeholderDataProvider = placeholderDataProvider;
    }

    /**
     * Fills job details
     *
     * @param jobDatas the job data (with workflow objects) which will be filled
     * @param fillFields which attributes should be filled, if <code>null</code> or empty array, then all fields will be filled
     * @return filled job transfer objects
     * @throws ComoException
     */
    public JobTO[] fillJobContext(AufData[] jobDatas, JobTableRowFieldsEnum[] fillFields) throws ComoException {
        // The containers, the output array and the input array share indexes, so the returned
        // JobTOs are in the same order as jobDatas; an empty input returns an empty array without
        // loading anything.
        JobContainer[] jobsContainer = new JobContainer[jobDatas.length];
        JobTO[] jobTOs = new JobTO[jobDatas.length];
        for (int i = 0; i < jobDatas.length; i++) {
            jobTOs[i] = new JobTO();
        }
        for (int i = 0; i < jobsContainer.length; i++) {
            jobsContainer[i] = new JobContainer();
            jobsContainer[i].setJobTO(jobTOs[i]);
            jobsContainer[i].setJobData(jobDatas[i]);
        }

        //create necessary field IDS
        if (fillFields == null || fillFields.length == 0) {
            // A null or empty selection is widened to every JobTableRowFieldsEnum value, so every
            // field group may be loaded.
            fillFields = JobTableRowFieldsEnum.values();
        }

        // FieldsMapper splits the requested row fields into ids for each accessor; a group that
        // maps to no ids is skipped below, so a request for job fields only triggers no document,
        // element or image loading.
        JobFieldId[] jobFields = FieldsMapper.getJobFieldIds(fillFields);
        DocFieldId[] docFields = FieldsMapper.getDocFieldIds(fillFields);
        EleFieldId[] eleFields = FieldsMapper.getEleFieldIds(fillFields);
        ImgFieldId[] imgFields = FieldsMapper.getImageFieldIds(fillFields);

        //loads the data of the workflow objects (children)
        if (jobsContainer.length > 0) {
            // Workflow data is loaded before the job fields because fillJobFields falls back to a
            // single attachment only for jobs without workflow data. It is loaded for every
            // request, since the standard fields always depend on it.
            fillWorkflowDatas(jobsContainer);
        }

        // Must run before the document, element and image steps, because it sets the object key
        // from a single attachment, which those steps then pick up.
        if (jobFields.length > 0) {
            fillJobFields(jobsContainer, jobFields);
        }

        // fill document fields
        if (docFields.length > 0) {
            fillDocumentFields(jobsContainer, docFields);
        }

        // The document, element and image steps each set object keys only for their own WobData
        // type or key class, so they do not overwrite one another.
        if (eleFields.length > 0) {
            fillElementFields(jobsContainer, eleFields);
        }
        if (imgFields.length > 0) {
            fillImageFields(jobsContainer, imgFields);
        }

        //fills the standard fields (job key, workflow object flag, object type, object key, object variant key)
        if (jobsContainer.length > 0) {
                // Runs after the field steps: for jobs with WobData it overwrites the object type
                // they set with wobtyps, for jobs without it keeps a type set from an attachment.
                // fillCorrDocs below reads the object type and keys written here.
                fillStandardFields(jobsContainer);
                // fill workflow objects having corrections
                if (docFields.length > 0) {
                    // Runs after the document fields, so the correction flag from the correction
                    // loader replaces any value set for CREATEDCORRDOC.
                    fillCorrDocs(jobsContainer);
                }
                // The config lookup passes false as its fallback; when the switch is on,
                // fillAdCircles may replace text set for VARIANT_GROUP_INFO.
                if (masterAccessor.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "VariantGroups", "VariantGroupInfoEnabled", false)) {
                    fillAdCircles(jobsContainer);
                }
        }

        // These are the same objects the containers filled, in input order.
        return jobTOs;
    }

    /**
     * Collects a DokKeyObj, built from the JobTO's object key and variant key, for each job whose
     * JobTO type is the document type. It loads the correction data for all of them in one call
     * and sets hasCorrection from the second value of the pair stored under that job's key.
     * Several jobs on one document add the same key more than once, and lookup depends on
     * DokKeyObj equality.
     */
    private void fillCorrDocs(JobContainer[] jobsContainer) throws ComoException {
        CorrDocumentLoader loader = null;
        Map<DokKeyObj, Pair<String, Boolean>> resMap = null;
        List<DokKeyObj> dokKeys = null;
        dokKeys = new ArrayList<DokKeyObj>();
        for (int i = 0; i < jobsContainer.length; i++) {
            if (jobsContainer[i].jobTO.getObjectType() == WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation) {
                dokKeys.add(new DokKeyObj(jobsContainer[i].jobTO.getObjectKey(), jobsContainer[i].jobTO.getObjectVariantKey()));
            }
        }

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            loader = new CorrDocumentLoader(sqlAccess);
            // One call covers all collected keys; the map is keyed by DokKeyObj, so the lookup
            // below must rebuild an equal key from the same two JobTO values.
            resMap = loader.getNewestCorrDocumentsDates(locale, dokKeys.toArray(new DokKeyObj[dokKeys.size()]));
            for (int i = 0; i < jobsContainer.length; i++) {
                if (jobsContainer[i].jobTO.getObjectType() == WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation) {
                    jobsContainer[i].jobTO.setHasCorrection(resMap.get(new DokKeyObj(jobsContainer[i].jobTO.getObjectKey(),
                            jobsContainer[i].jobTO.getObjectVariantKey())).getSecond());
                }
            }
        }
    }

    /**
     * Loads the wobdatas referenced by the jobs and sets them on the job containers
     */
    private void fillWorkflowDatas(JobContainer[] jobsContainer) throws ComoException {
        // Loads the WobData of every job that references one and attaches it to its container.
        // Only positive aufwobkeyi values are collected. The results are indexed by wobkeyi, so
        // the load order does not matter, and jobs that share a key share one WobData.
        HashMap<Integer, WobData> keyToWobData = new HashMap<Integer, WobData>();
        List<WobKeyObj> keys = new ArrayList<WobKeyObj>();

        // fill the keys
        for (int i = 0; i < jobsContainer.length; i++) {
            if (jobsContainer[i].getJobData().getAufwobkeyi() > 0) {
                keys.add(new WobKeyObj(jobsContainer[i].getJobData().getAufwobkeyi()));
            }
        }

        // load the wobdatas
        DataSetLoader loader = new DataSetLoader(cursorFactory);
        // Jobs sharing a wob key add it twice; the map below keeps one entry for it.
        WobData[] tempDatas = loader.loadSorted(keys.toArray(new WobKeyObj[keys.size()]), WobData.class);
        for (WobData wobData : tempDatas) {
            keyToWobData.put(wobData.getWobkeyi(), wobData);
        }

        // fill the return datas
        for (int i = 0; i < jobsContainer.length; i++) {
            // Same positive-key test as above; a key the loader did not return gives null from the
            // map, so that job is treated as having no workflow object.
            if (jobsContainer[i].getJobData().getAufwobkeyi() > 0) {
                jobsContainer[i].setWobData(keyToWobData.get(jobsContainer[i].getJobData().getAufwobkeyi()));
            }
        }
    }

    /**
     * Sets the job key on every JobTO. Jobs with WobData copy its type, object key and variant key
     * and get the workflow object flag. All others get the flag cleared and keep any object type a
     * field step set. Example: a job with no WobData and a single document attachment keeps the
     * document type set by fillDocumentFields.
     */
    private static void fillStandardFields(JobContainer[] jobsContainer) {
        for (int i = 0; i < jobsContainer.length; i++) {
            // job key
            jobsContainer[i].jobTO.setJobKey(jobsContainer[i].getJobData().getAufkeyi());
            // set hasworkflowobject flag
            if (jobsContainer[i].getWobData() != null) {
                // for children the object key will be taken from the wobdata
                jobsContainer[i].getJobTO().setHasWorkflowObject(true);
                // object type
                jobsContainer[i].getJobTO().setObjectType(jobsContainer[i].getWobData().getWobtyps());
                // object key, variant key
                jobsContainer[i].getJobTO().setObjectKey(jobsContainer[i].getWobData().getWobobjkeyi());
                jobsContainer[i].getJobTO().setObjectVariantKey(jobsContainer[i].getWobData().getWobvarkeyi());
            } else {
                jobsContainer[i].getJobTO().setHasWorkflowObject(false);
                // Zero means no field step recognized an object for this job, so it falls back to
                // the general type.
                if (jobsContainer[i].getJobTO().getObjectType() == 0) {
                    jobsContainer[i].getJobTO().setObjectType(WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation);
                }
            }

        }
    }

    /**
     * Builds the AufData array in container order and has JobFieldAccessor fill all requested job
     * fields in one pass; result j is used for container j, so the accessor's output must keep the
     * input order. It also gives jobs without WobData an object key when they have exactly one
     * attachment, so the object field steps can fill them.
     */
    private void fillJobFields(JobContainer[] jobsContainer, JobFieldId[] jobFields) throws ComoException {
        JobFieldAccessor accessor = null;
        AufData[] jobDatas = null;
        JobFieldAccessorData[] filledFieldsDatas = null;

        jobDatas = new AufData[jobsContainer.length];
        for (int i = 0; i < jobsContainer.length; i++) {
            jobDatas[i] = jobsContainer[i].getJobData();
        }

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            accessor = new JobFieldAccessor(sqlAccess, locale, jobDatas);
            // One accessor call loads the requested fields for all jobs at once.
            filledFieldsDatas = accessor.getFields(jobFields);

            for (int j = 0; j < jobsContainer.length; j++) {
                JobContainer jobContainer = jobsContainer[j];
                JobFieldAccessorData fieldData = filledFieldsDatas[j];

                // a job without workflow object but with a single attachment takes the attachment as its object
                if (jobContainer.getWobData() == null && (fieldData.getAttachmentList() != null && fieldData.getAttachmentList().size() == 1)) {
                    final AatData aatData = fieldData.getAttachmentList().get(0);
                    // Document and element attachments keep object and variant key, image
                    // attachments only the object key; any other attachment type leaves the object
                    // key null, so no object fields are filled for that job.
                    switch (JobAttachmentEnum.getEnum(aatData.getAattyps())) {
                    case Document:
                        jobContainer.setObjectKey(new DokKeyObj(aatData.getAatobjkeyi(), aatData.getAatvarkeyi()));
                        break;
                    case Element:
                        jobContainer.setObjectKey(new ProKeyObj(aatData.getAatobjkeyi(), aatData.getAatvarkeyi()));
                        break;
                    case Image:
                        jobContainer.setObjectKey(new BldKeyObj(aatData.getAatobjkeyi()));
                        break;
                    default:
                        break;
                    }
                }

                // Every requested job field is copied, whether or not an object key was found.
                for (JobFieldId jobField : jobFields) {
                    fillJob(jobContainer.jobTO, fieldData, jobField);
                }
            }
        }
    }

    /**
     * Gives document-type WobData jobs a DokKeyObj key, then collects the key of every job whose
     * key is a DokKeyObj, including one taken from a single attachment, and marks those JobTOs
     * with the document type. Jobs sharing a document add its key more than once. The documents
     * are loaded together and their fields spread to the matching jobs.
     */
    private void fillDocumentFields(JobContainer[] jobsContainer, DocFieldId[] docFields) throws ComoException {
        List<DokKeyObj> dokKeys = new ArrayList<DokKeyObj>();
        for (JobContainer job : jobsContainer) {
            if (job.getWobData() != null && job.getWobData().getWobtyps() == WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation) {
                // for children the object key will be taken from the wobdata
                job.setObjectKey(new DokKeyObj(job.getWobData().getWobobjkeyi(), job.getWobData().getWobvarkeyi()));
            }
            if (job.getObjectKey() instanceof DokKeyObj) {
                dokKeys.add((DokKeyObj) job.getObjectKey());
                job.jobTO.setObjectType(WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);
            }
        }
        // get document datas
        DokData[] dokDatas = getDocDatas(dokKeys);

        // When nothing was loaded, no accessor is built and the document fields on every JobTO
        // keep their defaults.
        if (dokDatas != null && dokDatas.length > 0) {
            fillDocumentFields(jobsContainer, docFields, dokDatas);
        }
    }

    /**
     * Result i belongs to dokDatas[i]. The key is rebuilt from that record and matched against
     * every container, so the values for one document are copied to every job that points at it.
     * Example: two jobs on the same document both receive that document's fields. The accessor
     * gets only the loader and the records; its other arguments are null.
     */
    private void fillDocumentFields(JobContainer[] jobsContainer, DocFieldId[] docFields, DokData[] dokDatas) throws ComoException {
        DocumentFieldAccessor accessor = new DocumentFieldAccessor(placeholderDataProvider.getDataSetLoader(), null, null, dokDatas, null, null);
        DocumentFieldAccessorData[] filledFieldsDatas = accessor.getFields(docFields);
        for (int i = 0; i < dokDatas.length; i++) {
            DokKeyObj dokKey = dokDatas[i].createKeyObj();
            JobContainer[] docJobsContainer = findJobsByObjectKey(jobsContainer, dokKey);
            for (int j = 0; j < docJobsContainer.length; j++) {
                for (int k = 0; k < docFields.length; k++) {
                    fillJob(docJobsContainer[j].jobTO, filledFieldsDatas[i], docFields[k]);
                }
            }
        }
    }

    /**
     * Linear scan that returns, in array order, every container whose object key equals objKey.
     * Containers with no key are skipped and a null array gives an empty result. Each loaded
     * record triggers a full scan, so cost grows with jobs times records.
     */
    private static JobContainer[] findJobsByObjectKey(JobContainer[] jobsContainer, DataSetKey objKey) {
        List<JobContainer> retJobs = null;
        retJobs = new ArrayList<JobContainer>();
        for (int i = 0; jobsContainer != null && i < jobsContainer.length; i++) {
            if (jobsContainer[i].getObjectKey() != null && jobsContainer[i].getObjectKey().equals(objKey)) {
                retJobs.add(jobsContainer[i]);
            }
        }
        return retJobs.toArray(new JobContainer[retJobs.size()]);
    }

    /**
     * Same pattern as the document step for element WobData and ProKeyObj keys; matching jobs get
     * the element object type and their keys go to one batch load.
     */
    private void fillElementFields(JobContainer[] jobsContainer, EleFieldId[] eleFields) throws ComoException {
        List<ProKeyObj> proKeys = new ArrayList<ProKeyObj>();
        for (int i = 0; i < jobsContainer.length; i++) {
            if (jobsContainer[i].getWobData() != null && jobsContainer[i].getWobData().getWobtyps() == WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation) {
                // for children the object key will be taken from the wobdata
                jobsContainer[i].setObjectKey(new ProKeyObj(jobsContainer[i].getWobData().getWobobjkeyi(), jobsContainer[i].getWobData().getWobvarkeyi()));
            }
            if (jobsContainer[i].getObjectKey() instanceof ProKeyObj) {
                ProKeyObj elementKey = (ProKeyObj) jobsContainer[i].getObjectKey();
                proKeys.add(elementKey);
                jobsContainer[i].getJobTO().setObjectType(WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation);
            }
        }
        //get element datas
        ProData[] proDatas = getProDatas(proKeys);
        // Skipped when no element record came back.
        if (proDatas != null && proDatas.length > 0) {
            fieldElementFields(jobsContainer, eleFields, proDatas);
        }
    }

    /**
     * Uses the element accessor on its own cursor; result i belongs to proDatas[i] and is copied
     * to every job whose key equals that record's rebuilt key.
     */
    private void fieldElementFields(JobContainer[] jobsContainer, EleFieldId[] eleFields, ProData[] proDatas) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            ElementFieldAccessor accessor = new ElementFieldAccessor(sqlAccess, masterAccessor, locale, proDatas, placeholderDataProvider);
            ElementFieldAccessorData[] filledFieldsDatas = accessor.getFields(eleFields);
            for (int i = 0; i < proDatas.length; i++) {
                ProKeyObj proKey = proDatas[i].createKeyObj();
                JobContainer[] proJobsContainer = findJobsByObjectKey(jobsContainer, proKey);
                for (int j = 0; j < proJobsContainer.length; j++) {
                    for (int k = 0; k < eleFields.length; k++) {
                        fillJob(proJobsContainer[j].jobTO, filledFieldsDatas[i], eleFields[k]);
                    }
                }
            }
        }
    }

    /**
     * Same pattern for image WobData. The BldKeyObj is built from the object key alone, matching
     * how fillJobFields builds image keys from attachments.
     */
    private void fillImageFields(JobContainer[] jobsContainer, ImgFieldId[] imgFields) throws ComoException {
        List<BldKeyObj> imgKeys = new ArrayList<BldKeyObj>();
        for (int i = 0; i < jobsContainer.length; i++) {
            if (jobsContainer[i].getWobData() != null && jobsContainer[i].getWobData().getWobtyps() == WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation) {
                // for children the object key will be taken from the wobdata
                jobsContainer[i].setObjectKey(new BldKeyObj(jobsContainer[i].getWobData().getWobobjkeyi()));
            }
            if (jobsContainer[i].getObjectKey() instanceof BldKeyObj) {
                BldKeyObj assetKey = (BldKeyObj) jobsContainer[i].getObjectKey();
                imgKeys.add(assetKey);
                jobsContainer[i].getJobTO().setObjectType(WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation);
            }
        }
        // get image card datas
        BldData[] imgDatas = getBldDatas(imgKeys);

        // Skipped when no image record came back.
        if (imgDatas != null && imgDatas.length > 0) {
            fillImageFields(jobsContainer, imgFields, imgDatas);
        }
    }

    /**
     * The accessor gets its own cursor plus the provider's loader; result i belongs to imgDatas[i]
     * and is copied to all jobs with an equal rebuilt key.
     */
    private void fillImageFields(JobContainer[] jobsContainer, ImgFieldId[] imgFields, BldData[] imgDatas) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            ImageFieldAccessor accessor = new ImageFieldAccessor(sqlAccess, placeholderDataProvider.getDataSetLoader(), masterAccessor, locale, imgDatas);
            ImageFieldAccessorData[] filledFieldsDatas = accessor.getFields(imgFields);
            for (int i = 0; i < imgDatas.length; i++) {
                BldKeyObj imgKey = imgDatas[i].createKeyObj();
                JobContainer[] imgJobsContainer = findJobsByObjectKey(jobsContainer, imgKey);
                for (int j = 0; j < imgJobsContainer.length; j++) {
                    for (int k = 0; k < imgFields.length; k++) {
                        fillJob(imgJobsContainer[j].jobTO, filledFieldsDatas[i], imgFields[k]);
                    }
                }
            }
        }
    }

    /**
     * Loads all given documents in one call; a ComoException is wrapped in the unchecked
     * ComoRuntimeException, so it is not covered by the callers' throws clause.
     */
    private DokData[] getDocDatas(List<DokKeyObj> dokKeys) {
        DataSetLoader loader = null;
        DokData[] retDatas = null;
        loader = new DataSetLoader(cursorFactory);
        try {
            retDatas = loader.loadAll(dokKeys.toArray(new DokKeyObj[dokKeys.size()]), DokData.class);
        } catch (ComoException e) {
            throw new ComoRuntimeException("Can't load document datas", e);
        }
        return retDatas;
    }

    /**
     * Same loading and wrapping as getDocDatas, for element records.
     */
    private ProData[] getProDatas(List<ProKeyObj> proKeys) {
        DataSetLoader loader = null;
        ProData[] retDatas = null;
        loader = new DataSetLoader(cursorFactory);
        try {
            retDatas = loader.loadAll(proKeys.toArray(new ProKeyObj[proKeys.size()]), ProData.class);
        } catch (ComoException e) {
            throw new ComoRuntimeException("Can't load element datas", e);
        }
        return retDatas;
    }

    /**
     * Same loading and wrapping as getDocDatas, for image records.
     */
    private BldData[] getBldDatas(List<BldKeyObj> bldKeys) {
        DataSetLoader loader = null;
        BldData[] retDatas = null;
        loader = new DataSetLoader(cursorFactory);
        try {
            retDatas = loader.loadAll(bldKeys.toArray(new BldKeyObj[bldKeys.size()]), BldData.class);
        } catch (ComoException e) {
            throw new ComoRuntimeException("Can't load image datas", e);
        }
        return retDatas;
    }

    /**
     * Copies one job field from the accessor result; the date fields set both the object form and
     * the string form. Attachments set hasAttachments and the typed keys only when the list is
     * non-empty, otherwise those keep their JobTO defaults. VARIANT_GROUP_INFO may later be
     * replaced by fillAdCircles.
     */
    private static void fillJob(JobTO jobTO, JobFieldAccessorData value, JobFieldId fieldId) {
        switch (fieldId) {
        case JOBTITLE:
            jobTO.setJobTitle(value.getTitle());
            break;
        case JOBSTATE:
            jobTO.setJobStateStr(value.getStateStr());
            jobTO.setJobState(value.getState());
            break;
        case JOBSUBMITTER:
            jobTO.setSubmitter(value.getSubmitter());
            break;
        case VARIANT_GROUP_INFO:
            jobTO.setAdvertisingCircleInfo(value.getVariantGroupInfo());
            break;
        case JOBFINISHER:
            jobTO.setFinisher(value.getFinisher());
            break;
        case JOBCREATION_DATE:
            jobTO.setCreationDateObj(value.getCreationDateObj());
            jobTO.setCreationDate(value.getCreationDate());
            break;
        case JOBDUE_DATE:
            jobTO.setDueDateObj(value.getDueDateObj());
            jobTO.setDueDate(value.getDueDate());
            break;
        case JOBSTART_DATE:
            jobTO.setStartDateObj(value.getStartDateObj());
            jobTO.setStartDate(value.getStartDate());
            break;
        case JOBFINISHED_DATE:
            jobTO.setFinishedDateObj(value.getFinishedDateObj());
            jobTO.setFinishedDate(value.getFinishedDate());
            break;
        case JOBINFO:
            jobTO.setInfo(value.getInfo());
            break;
        case JOBCOMMENT:
            jobTO.setComment(value.getComment());
            break;
        case JOBRECIPIENTS:
            jobTO.setRecipients(value.getRecipients());
            break;
        case JOBATTACHMENTS:
            jobTO.setAttachments(value.getAttachments());
            if (!value.getAttachmentList().isEmpty()) {
                jobTO.setHasAttachments(true);
                jobTO.setAttachedObjKeys(getAttachedObjKeys(value.getAttachmentList()));
            }
            break;
        case JOBDURATION:
            jobTO.setDuration(value.getDuration());
            break;
        }
    }

    /**
     * Copies one document field to the JobTO. CREATEDCORRDOC is later replaced by fillCorrDocs.
     * PAG_FROM_TO sets folios and pavkeyi together, and CATALOG sets the name, type key and key
     * together.
     */
    private static void fillJob(JobTO jobTO, DocumentFieldAccessorData value, DocFieldId fieldId) {
        switch (fieldId) {
        case USERFIELD1:
            jobTO.setObjField1(value.getUserField1());
            break;
        case USERFIELD2:
            jobTO.setObjField2(value.getUserField2());
            break;
        case USERFIELD3:
            jobTO.setObjField3(value.getUserField3());
            break;
        case USERFIELD4:
            jobTO.setObjField4(value.getUserField4());
            break;
        case USERFIELD5:
            jobTO.setObjField5(value.getUserField5());
            break;
        case USERFIELD6:
            jobTO.setObjField6(value.getUserField6());
            break;
        case USERFIELD7:
            jobTO.setObjField7(value.getUserField7());
            break;
        case USERFIELD8:
            jobTO.setObjField8(value.getUserField8());
            break;
        case USERFIELD9:
            jobTO.setObjField9(value.getUserField9());
            break;
        case USERFIELD10:
            jobTO.setObjField10(value.getUserField10());
            break;
        case PAGEFIELD1:
            jobTO.setPageField1(value.getPageField1());
            break;
        case PAGEFIELD2:
            jobTO.setPageField2(value.getPageField2());
            break;
        case PAGEFIELD3:
            jobTO.setPageField3(value.getPageField3());
            break;
        case PAGEFIELD4:
            jobTO.setPageField4(value.getPageField4());
            break;
        case PAGEFIELD5:
            jobTO.setPageField5(value.getPageField5());
            break;
        case CREATEDCORRDOC:
            jobTO.setHasCorrection(value.isHasCorrDoc());
            break;
        case WP_FROM_TO:
            jobTO.setWorkingPages(value.getWpFromTo());
            break;
        case PAG_FROM_TO:
            jobTO.setFolios(value.getPpFromTo());
            jobTO.setPavkeyi(value.getPavkeyi());
            break;
        case CATALOG:
            jobTO.setCatalogName(value.getCatalog());
            jobTO.setObjectCatalogType(value.getCatalogTypeKey());
            jobTO.setObjectCatalogKey(value.getCatalogKey());
            break;
        case CATALOGVARIANT:
            jobTO.setVariantName(value.getCatalogVariant());
            break;
        case WORKPLAN_STATUS:
            jobTO.setObjectStatus(value.getState());
            break;
        case WORKPLAN:
            jobTO.setWorkingPlan(value.getWorkplan());
            break;
        case NAME:
            // PageplanName to be displayed as a combination of catalog name, catalog-Var, working pages.
            StringBuilder buf = new StringBuilder();
            // Example: catalog Spring, variant North and pages 1-8 give "Spring [North] 1-8"; a
            // null part is appended by StringBuilder as the text null.
            buf.append(value.getCatalog());
            buf.append(" [").append(value.getCatalogVariant()).append("] ");
            buf.append(value.getWpFromTo());
            jobTO.setObjectName(buf.toString());
            break;
        }
    }

    /**
     * Copies one element field. Unlike the document case, NAME is taken straight from the
     * accessor, and TYPE and POSNUMBER each set two JobTO values.
     */
    private static void fillJob(JobTO jobTO, ElementFieldAccessorData value, EleFieldId fieldId) {
        switch (fieldId) {
        case USERFIELD1:
            jobTO.setObjField1(value.getUserField1());
            break;
        case USERFIELD2:
            jobTO.setObjField2(value.getUserField2());
            break;
        case USERFIELD3:
            jobTO.setObjField3(value.getUserField3());
            break;
        case USERFIELD4:
            jobTO.setObjField4(value.getUserField4());
            break;
        case USERFIELD5:
            jobTO.setObjField5(value.getUserField5());
            break;
        case USERFIELD6:
            jobTO.setObjField6(value.getUserField6());
            break;
        case USERFIELD7:
            jobTO.setObjField7(value.getUserField7());
            break;
        case USERFIELD8:
            jobTO.setObjField8(value.getUserField8());
            break;
        case USERFIELD9:
            jobTO.setObjField9(value.getUserField9());
            break;
        case USERFIELD10:
            jobTO.setObjField10(value.getUserField10());
            break;
        case WP_FROM_TO:
            jobTO.setWorkingPages(value.getWpFromTo());
            break;
        case CATALOG:
            jobTO.setCatalogName(value.getCatalog());
            jobTO.setObjectCatalogType(value.getCatalogTypeKey());
            jobTO.setObjectCatalogKey(value.getCatalogKey());
            break;
        case CATALOGVARIANT:
            jobTO.setVariantName(value.getCatalogVariant());
            break;
        case WORKPLAN_STATUS:
            jobTO.setObjectStatus(value.getState());
            break;
        case WORKPLAN:
            jobTO.setWorkingPlan(value.getWorkplan());
            break;
        case TYPE:
            jobTO.setElementType(value.getElementType());
            jobTO.setElementTypeKey(value.getElementTypeKey());
            break;
        case NAME:
            jobTO.setObjectName(value.getName());
            break;
        case POSNUMBER:
            jobTO.setPosNumber(value.getPosNumber());
            jobTO.setPosNumberStr(value.getPosNumberStr());
            break;
        }
    }

    /**
     * Copies one image field; images have user fields, status, plan and name, and nothing for
     * catalog, pages or type.
     */
    private static void fillJob(JobTO jobTO, ImageFieldAccessorData value, ImgFieldId fieldId) {
        switch (fieldId) {
        case USERFIELD1:
            jobTO.setObjField1(value.getUserField1());
            break;
        case USERFIELD2:
            jobTO.setObjField2(value.getUserField2());
            break;
        case USERFIELD3:
            jobTO.setObjField3(value.getUserField3());
            break;
        case USERFIELD4:
            jobTO.setObjField4(value.getUserField4());
            break;
        case USERFIELD5:
            jobTO.setObjField5(value.getUserField5());
            break;
        case USERFIELD6:
            jobTO.setObjField6(value.getUserField6());
            break;
        case USERFIELD7:
            jobTO.setObjField7(value.getUserField7());
            break;
        case USERFIELD8:
            jobTO.setObjField8(value.getUserField8());
            break;
        case USERFIELD9:
            jobTO.setObjField9(value.getUserField9());
            break;
        case USERFIELD10:
            jobTO.setObjField10(value.getUserField10());
            break;
        case WORKPLAN_STATUS:
            jobTO.setObjectStatus(value.getState());
            break;
        case WORKPLAN:
            jobTO.setWorkingPlan(value.getWorkplan());
            break;
        case NAME:
            jobTO.setObjectName(value.getName());
            break;
        }
    }

    /**
     * Collects the object keys of document and element WobData; other types and jobs without
     * WobData are ignored. The document keys become IN clause strings used by two queries: one
     * reads the equivalence rows for the compressedDocs set and the other reads each document's
     * own variant keys. The element keys get the same variant lookup. The resolver then turns
     * these lists into text for each job.
     */
    private void fillAdCircles(JobContainer[] jobContainers) throws ComoException {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            IntArray documentKeys = new IntArray();
            IntArray elementKeys = new IntArray();
            for (JobContainer jobContainer : jobContainers) {
                WobData wobData = jobContainer.getWobData();
                if (wobData != null) {
                    LagoDbObjType type = LagoDbObjType.getEnum(wobData.getWobtyps());
                    switch (type) {
                    case DBOBJTYPE_DOK:
                        documentKeys.add(wobData.getWobobjkeyi());
                        break;
                    case DBOBJTYPE_PRO:
                        elementKeys.add(wobData.getWobobjkeyi());
                        break;
                    default:
                        break;
                    }
                }
            }
            // Computed once and reused for both document queries, so the document key list is
            // split only once.
            String[] dokInClauses = SqlTools.getInClauses(documentKeys);
            ListMap<DokKeyObj, KavKeyObj> dokEqList = getDocumentKeys(sqlAccess, dokInClauses);

            // A document belongs here if it has at least one dve row at level 0;
            // fillAdvertisingCircleInfo then takes its keys from those rows instead of from the
            // dok table.
            Set<Integer> compressedDocs = dokEqList.keySet().stream().map(DokKeyObj::getDokkeyi).collect(Collectors.toSet());
            ListMap<Integer, KavKeyObj> dokVarList = getDokKeys(sqlAccess, dokInClauses);
            ListMap<Integer, KavKeyObj> proVarList = getProKeys(sqlAccess, elementKeys);

            fillAdvertisingCircleInfo(jobContainers, dokEqList, compressedDocs, dokVarList, proVarList);
        }
    }

    /**
     * Builds one resolver on a second cursor and, for each job with WobData, collects its kav keys
     * into a set, so duplicates drop out. A compressed document uses the dve rows for its exact
     * document and variant key plus that variant key itself; other documents use the dok table and
     * elements the pro table. Example: document 10, variant 3 with dve rows giving 7 and 8 yields
     * {7, 8, 3}. An empty set leaves the advertising circle info as it was.
     */
    private void fillAdvertisingCircleInfo(JobContainer[] jobContainers, ListMap<DokKeyObj, KavKeyObj> dokEqList, Set<Integer> compressedDocs, ListMap<Integer, KavKeyObj> dokVarList,
            ListMap<Integer, KavKeyObj> proVarList) throws ComoException {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            AdvertisingCircleTextResolver resolver =
                    new AdvertisingCircleTextResolver(
                            new DefaultAdvertisingCircleTextResolverDataProvider(new DataSetLoader(sqlAccess), this.masterAccessor.getGlobalCentralConfigAccessor()),
                            this.masterAccessor.getAdvertisingCircleMatcher(),
                            ResourceMgr.getInstance(this.locale));
            for (JobContainer jobContainer : jobContainers) {
                WobData wobData = jobContainer.getWobData();
                if (wobData != null) {
                    Set<KavKeyObj> kavList = new HashSet<>();
                    LagoDbObjType type = LagoDbObjType.getEnum(wobData.getWobtyps());
                    switch (type) {
                    case DBOBJTYPE_DOK:
                        if (compressedDocs.contains(wobData.getWobobjkeyi())) {
                            DokKeyObj key = new DokKeyObj(wobData.getWobobjkeyi(), wobData.getWobvarkeyi());
                            kavList.addAll(dokEqList.get(key));
                            // The variant key from WobData, passed as the second DokKeyObj
                            // argument, is read back by getDokkavkeyi and added next to its
                            // equivalents.
                            kavList.add(new KavKeyObj(key.getDokkavkeyi()));
                        } else {
                            kavList.addAll(dokVarList.get(Integer.valueOf(wobData.getWobobjkeyi())));
                        }
                        break;
                    case DBOBJTYPE_PRO:
                        kavList.addAll(proVarList.get(Integer.valueOf(wobData.getWobobjkeyi())));
                        break;
                    default:
                        break;
                    }
                    if (!kavList.isEmpty()) {
                        String adcInfo = resolver.getText(kavList.toArray(new KavKeyObj[kavList.size()]));
                        jobContainer.jobTO.setAdvertisingCircleInfo(adcInfo);
                    }
                }
            }
        }
    }

    /**
     * Runs one query per IN clause over dve rows with dvelvls 0 and groups each row's kvekeyi
     * under a DokKeyObj of its document and kav key. The map's keys are what make a document count
     * as compressed.
     */
    private ListMap<DokKeyObj, KavKeyObj> getDocumentKeys(SQLAccess sqlAccess, String[] dokInClauses) throws ComoException {
        ListMap<DokKeyObj, KavKeyObj> dokEqList = new ListMap<>();
        for (String inClause : dokInClauses) {
            Query<DveData> query = new Query<>("SELECT %A FROM dve WHERE dvelvls = 0 AND dvedokkeyi IN " + inClause, DveData.class, sqlAccess);
            for (DveData dveData : query.list()) {
                DokKeyObj key = new DokKeyObj(dveData.getDvedokkeyi(), dveData.getDvekavkeyi());
                dokEqList.add(key, new KavKeyObj(dveData.getDvekvekeyi()));
            }
        }
        return dokEqList;
    }

    /**
     * Runs one query per IN clause over the element keys on the shared cursor, reading column 0 as
     * the element key and column 1 as its kav key, and groups the kav keys by element key.
     */
    private ListMap<Integer, KavKeyObj> getProKeys(SQLAccess sqlAccess, IntArray elementKeys) throws ComoException {
        ListMap<Integer, KavKeyObj> proVarList = new ListMap<>();
        for (String inClause : SqlTools.getInClauses(elementKeys)) {
            sqlAccess.compile("SELECT prokeyi, prokavkeyi FROM pro WHERE prokeyi IN " + inClause);
            sqlAccess.execute();
            while (sqlAccess.fetch()) {
                proVarList.add(Integer.valueOf(sqlAccess.getLongValue(0)), new KavKeyObj(sqlAccess.getLongValue(1)));
            }
        }
        return proVarList;
    }

    /**
     * Same as getProKeys, against the dok table, grouping each document's kav key by document key.
     */
    private ListMap<Integer, KavKeyObj> getDokKeys(SQLAccess sqlAccess, String[] dokInClauses) throws ComoException {
        ListMap<Integer, KavKeyObj> dokVarList = new ListMap<>();
        for (String inClause : dokInClauses) {
            sqlAccess.compile("SELECT dokkeyi, dokkavkeyi FROM dok WHERE dokkeyi IN " + inClause);
            sqlAccess.execute();
            while (sqlAccess.fetch()) {
                dokVarList.add(Integer.valueOf(sqlAccess.getLongValue(0)), new KavKeyObj(sqlAccess.getLongValue(1)));
            }
        }
        return dokVarList;
    }

    /**
     * Makes one TypedKeyTO per attachment, in list order, with the type mapped through
     * JobAttachmentEnum to its LagoDbObjType value. Attachment types that fillJobFields skips are
     * still included here.
     */
    private static List<TypedKeyTO> getAttachedObjKeys(List<AatData> list) {
        List<TypedKeyTO> keys = new ArrayList<>();
        for (AatData attachment : list) {
            TypedKeyTO typedKey = new TypedKeyTO();
            typedKey.setType(JobAttachmentEnum.getEnum(attachment.getAattyps()).getLagoDbObjType().value);
            typedKey.setObjectKey(attachment.getAatobjkeyi());
            typedKey.setVarKey(attachment.getAatvarkeyi());
            keys.add(typedKey);
        }
        return keys;
    }

}
