/*
 * Converts job records between the transfer types and the dataset types used by the job runners in
 * this package. convertToJobListRowDatas copies each JobTO field by field into a JobListRowData,
 * and turns the three boolean flags into shorts through getBooleanAsShort.
 * convertToJobUserCriterium copies a JobUserCriteriumData into a JobUserCriterium in the same way.
 * Both methods are static and stateless; the only shared state is the two short constants, so they
 * can be called in any order.
 */
package com.drasalor.webservices.services.rest.jobsext;

import com.drasalor.lago.model.datasets.JobListRowData;
import com.drasalor.lago.model.datasets.JobUserCriteriumData;
import com.drasalor.webservices.common.model.job.JobUserCriterium;
import com.drasalor.webservices.common.transfers.objects.JobTO;

import java.util.Arrays;
import java.util.List;

class JobsServiceUtils {
    /**
     * Maps true to 1 and false to 0, because the row dataset stores the correction,
     * workflow-object and attachment flags as shorts.
     */
    private static short getBooleanAsShort(boolean value) {
        return value ? shortOne : shortZero;
    }

    /**
     * Builds one row per array element, keeping the array order, so index i of the result comes
     * from jobsTOs[i].
     */
    public static List<JobListRowData> convertToJobListRowDatas(JobTO[] jobsTOs) {
        JobListRowData[] retDatas = null;
        JobListRowData tempData = null;
        JobTO jobTO = null;

        // A null input skips the loop; retDatas stays null and is replaced below, so the caller
        // gets an empty list instead of null.
        if (jobsTOs != null) {
            retDatas = new JobListRowData[jobsTOs.length];
            for (int i = 0; i < jobsTOs.length; i++) {
                tempData = new JobListRowData();
                jobTO = jobsTOs[i];
                tempData.setJobKey(jobTO.getJobKey());
                tempData.setJobTitle(jobTO.getJobTitle());
                tempData.setJobState(jobTO.getJobState());
                tempData.setJobStateStr(jobTO.getJobStateStr());
                // The transfer getter is isHasCorrection (singular) while the row setter is
                // setHasCorrections; for example, a job with a correction ends up with
                // hasCorrections = 1.
                tempData.setHasCorrections(getBooleanAsShort(jobTO.isHasCorrection()));
                tempData.setHasWorkflowObject(getBooleanAsShort(jobTO.isHasWorkflowObject()));
                tempData.setHasAttachments(getBooleanAsShort(jobTO.isHasAttachments()));
                tempData.setSubmitter(jobTO.getSubmitter());
                tempData.setFinisher(jobTO.getFinisher());
                tempData.setCreationDate(jobTO.getCreationDate());
                tempData.setStartDate(jobTO.getStartDate());
                tempData.setDueDate(jobTO.getDueDate());
                tempData.setFinishedDate(jobTO.getFinishedDate());
                tempData.setDuration(jobTO.getDuration());
                tempData.setInfo(jobTO.getInfo());
                tempData.setComment(jobTO.getComment());
                tempData.setRecipients(jobTO.getRecipients());
                tempData.setAttachments(jobTO.getAttachments());
                tempData.setObjectName(jobTO.getObjectName());
                tempData.setObjectType(jobTO.getObjectType());
                tempData.setObjectKey(jobTO.getObjectKey());
                tempData.setObjectVariantKey(jobTO.getObjectVariantKey());
                tempData.setWorkingPlan(jobTO.getWorkingPlan());
                tempData.setObjectStatus(jobTO.getObjectStatus());
                tempData.setFollowStatus(jobTO.getFollowStatus());
                tempData.setCatalogName(jobTO.getCatalogName());
                tempData.setVariantName(jobTO.getVariantName());
                tempData.setWorkingPages(jobTO.getWorkingPages());
                tempData.setFolios(jobTO.getFolios());
                tempData.setObjField1(jobTO.getObjField1());
                tempData.setObjField2(jobTO.getObjField2());
                tempData.setObjField3(jobTO.getObjField3());
                tempData.setObjField4(jobTO.getObjField4());
                tempData.setObjField5(jobTO.getObjField5());
                tempData.setObjField6(jobTO.getObjField6());
                tempData.setObjField7(jobTO.getObjField7());
                tempData.setObjField8(jobTO.getObjField8());
                tempData.setObjField9(jobTO.getObjField9());
                tempData.setObjField10(jobTO.getObjField10());
                tempData.setPageField1(jobTO.getPageField1());
                tempData.setPageField2(jobTO.getPageField2());
                tempData.setPageField3(jobTO.getPageField3());
                tempData.setPageField4(jobTO.getPageField4());
                tempData.setPageField5(jobTO.getPageField5());
                tempData.setPosNumber(jobTO.getPosNumber());
                tempData.setPosNumberStr(jobTO.getPosNumberStr());
                // The setter is named setAElementType but receives getElementType, so a search for
                // one name will not find the other.
                tempData.setAElementType(jobTO.getElementType());
                tempData.setElementTypeKey(jobTO.getElementTypeKey());
                // The catalog type from the transfer object is stored under the row's ...TypeKey
                // property.
                tempData.setObjectCatalogTypeKey(jobTO.getObjectCatalogType());
                tempData.setAdvertisingCircleInfo(jobTO.getAdvertisingCircleInfo());

                retDatas[i] = tempData;

            }
        }
        // Covers only the null-input case; an empty input array already produced a zero-length
        // array in the branch above.
        if (retDatas == null) {
            retDatas = new JobListRowData[0];
        }
        // Arrays.asList returns a fixed-size view backed by the array, so callers can replace
        // elements but not add or remove them.
        return Arrays.asList(retDatas);
    }

    /**
     * criteriumData must not be null, because its getters are called without a check; list-valued
     * fields are handed over as the same references.
     */
    public static JobUserCriterium convertToJobUserCriterium(JobUserCriteriumData criteriumData) {
        JobUserCriterium retCriterium = new JobUserCriterium();
        retCriterium.setDueFilter(criteriumData.getDueFilter());
        retCriterium.setCatalogTypeKey(criteriumData.getCatalogTypeKey());
        retCriterium.setSeasonKey(criteriumData.getSeasonKey());
        retCriterium.setCatalogKeys(criteriumData.getCatalogKeys());
        retCriterium.setVariantKeys(criteriumData.getVariantKeys());
        retCriterium.setRecipients(criteriumData.getRecipients());
        retCriterium.setSubmittedUsers(criteriumData.getSubmittedUsers());
        retCriterium.setWpFrom(criteriumData.getWpFrom());
        retCriterium.setWpTo(criteriumData.getWpTo());
        retCriterium.setFolioFrom(criteriumData.getFolioFrom());
        retCriterium.setFolioTo(criteriumData.getFolioTo());
        // Source and target names differ here (getWorkPlanKey to setWorkplanKey), as they do on
        // the next line, where object status keys become the DOS status keys.
        retCriterium.setWorkplanKey(criteriumData.getWorkPlanKey());
        retCriterium.setDosStatusesKeys(criteriumData.getObjStatusKeys());
        retCriterium.setWorkflowObjTypes(criteriumData.getWorkflowObjTypes());

        return retCriterium;

    }

    /**
     * These are compile-time constants, so getBooleanAsShort can use them even though they are
     * declared below it.
     */
    private static final short shortZero = (short) 0;
    private static final short shortOne = (short) 1;
}
