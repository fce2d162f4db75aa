/*
 * Carries one job row, which holds keys for the job, object, variant and catalog, display strings,
 * dates kept both as text and as Date objects, ten object fields, five page fields and several
 * flags. Strings start empty and numbers start at zero, but the four Date fields and
 * attachedObjKeys start null. getRealKey gives ITransferObject the job key as text. contains runs
 * the quick search in one of two ways: it asks JobsOfWobsTableDataLoader's column value provider
 * for the text of one column, or it checks four fixed string fields.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.webservices.common.lfc.job.JobTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.job.JobsOfWobsTableDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.special.TypedKeyTO;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class JobTO implements ITransferObject {

	private String advertisingCircleInfo = "";
	/**
	 * Null until set, unlike the string fields. The text form sits separately in creationDate, and
	 * this class never copies one into the other.
	 */
	private Date creationDateObj;
	private Date finishedDateObj;
	private boolean hasAttachments = false;
	private boolean hasWorkflowObject = false;
	/**
	 * getRealKey reads this value, so an unset job has the real key "0".
	 */
	private int jobKey = 0;
	private String jobTitle = "";
	/**
	 * The accessors are isNew and setNew, so the JavaBeans property is "new" while the field is
	 * isNew.
	 */
	private boolean isNew = false;
	private int objectKey = 0;
	private String objectName = "";
	private short objectType = 0;
	private int objectVariantKey = 0;
	private int pavkeyi = 0;
	/**
	 * Numeric position as a short. posNumberStr holds a separate text form, and neither setter
	 * updates the other.
	 */
	private short posNumber = 0;
	/**
	 * Null until set. The getter returns the stored list itself, so a caller that adds to it
	 * changes this job's list.
	 */
	private List<TypedKeyTO> attachedObjKeys;
	/**
	 * One of the four strings contains searches when no column is given. hasAttachments is a
	 * separate flag and is not derived from this text.
	 */
	private String attachments = "";
	private String catalogName = "";
	private String comment = "";
	/**
	 * Each of the four text dates (creation, due, finished, start) is independent of its Date
	 * twin, and the two can disagree if only one is set.
	 */
	private String creationDate = "";
	private String dueDate = "";
	private Date dueDateObj;
	private int duration = 0;
	private String elementType = "";
	private int elementTypeKey = 0;
	private String finishedDate = "";
	private String finisher = "";
	private String folios = "";
	private String followStatus = "";
	private String info = "";
	/**
	 * jobState and jobStateStr are set separately, and nothing here maps one to the other.
	 */
	private short jobState = 0;
	private String jobStateStr = "";
	/**
	 * There are ten object fields, declared in text order, so objField10 follows objField1. Each
	 * getter and setter pair still works only on its own field.
	 */
	private String objField1 = "";
	private String objField10 = "";
	private String objField2 = "";
	private String objField3 = "";
	private String objField4 = "";
	private String objField5 = "";
	private String objField6 = "";
	private String objField7 = "";
	private String objField8 = "";
	private String objField9 = "";
	private int objectCatalogKey = 0;
	private int objectCatalogType = 0;
	private String objectStatus = "";
	/**
	 * There are five page fields, pageField1 to pageField5, and each is independent text that
	 * starts empty.
	 */
	private String pageField1 = "";
	private String pageField2 = "";
	private String pageField3 = "";
	private String pageField4 = "";
	private String pageField5 = "";
	private String posNumberStr = "";
	private String recipients = "";
	private String startDate = "";
	private Date startDateObj;
	private String submitter = "";
	private String variantName = "";
	private String workingPages = "";
	private String workingPlan = "";
	private boolean hasCorrection = false;

	public String getAdvertisingCircleInfo() {
		return advertisingCircleInfo;
	}

	public void setAdvertisingCircleInfo(String advertisingCircleInfo) {
		this.advertisingCircleInfo = advertisingCircleInfo;
	}

	/**
	 * Returns the stored java.util.Date itself, which is mutable, so changing it changes this
	 * job's creation date.
	 */
	public Date getCreationDateObj() {
		return creationDateObj;
	}

	public void setCreationDateObj(Date creationDateObj) {
		this.creationDateObj = creationDateObj;
	}

	public Date getFinishedDateObj() {
		return finishedDateObj;
	}

	public void setFinishedDateObj(Date finishedDateObj) {
		this.finishedDateObj = finishedDateObj;
	}

	public boolean isHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public boolean isHasWorkflowObject() {
		return hasWorkflowObject;
	}

	public void setHasWorkflowObject(boolean hasWorkflowObject) {
		this.hasWorkflowObject = hasWorkflowObject;
	}

	public int getJobKey() {
		return jobKey;
	}

	public void setJobKey(int jobKey) {
		this.jobKey = jobKey;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public int getObjectKey() {
		return objectKey;
	}

	public void setObjectKey(int objectKey) {
		this.objectKey = objectKey;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public short getObjectType() {
		return objectType;
	}

	public void setObjectType(short objectType) {
		this.objectType = objectType;
	}

	public int getObjectVariantKey() {
		return objectVariantKey;
	}

	public void setObjectVariantKey(int objectVariantKey) {
		this.objectVariantKey = objectVariantKey;
	}

	public int getPavkeyi() {
		return pavkeyi;
	}

	public void setPavkeyi(int pavkeyi) {
		this.pavkeyi = pavkeyi;
	}

	public short getPosNumber() {
		return posNumber;
	}

	public void setPosNumber(short posNumber) {
		this.posNumber = posNumber;
	}

	public List<TypedKeyTO> getAttachedObjKeys() {
		return attachedObjKeys;
	}

	public void setAttachedObjKeys(List<TypedKeyTO> attachedObjKeys) {
		this.attachedObjKeys = attachedObjKeys;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public Date getDueDateObj() {
		return dueDateObj;
	}

	public void setDueDateObj(Date dueDateObj) {
		this.dueDateObj = dueDateObj;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public int getElementTypeKey() {
		return elementTypeKey;
	}

	public void setElementTypeKey(int elementTypeKey) {
		this.elementTypeKey = elementTypeKey;
	}

	public String getFinishedDate() {
		return finishedDate;
	}

	public void setFinishedDate(String finishedDate) {
		this.finishedDate = finishedDate;
	}

	public String getFinisher() {
		return finisher;
	}

	public void setFinisher(String finisher) {
		this.finisher = finisher;
	}

	public String getFolios() {
		return folios;
	}

	public void setFolios(String folios) {
		this.folios = folios;
	}

	public String getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public short getJobState() {
		return jobState;
	}

	public void setJobState(short jobState) {
		this.jobState = jobState;
	}

	public String getJobStateStr() {
		return jobStateStr;
	}

	public void setJobStateStr(String jobStateStr) {
		this.jobStateStr = jobStateStr;
	}

	public String getObjField1() {
		return objField1;
	}

	public void setObjField1(String objField1) {
		this.objField1 = objField1;
	}

	public String getObjField10() {
		return objField10;
	}

	public void setObjField10(String objField10) {
		this.objField10 = objField10;
	}

	public String getObjField2() {
		return objField2;
	}

	public void setObjField2(String objField2) {
		this.objField2 = objField2;
	}

	public String getObjField3() {
		return objField3;
	}

	public void setObjField3(String objField3) {
		this.objField3 = objField3;
	}

	public String getObjField4() {
		return objField4;
	}

	public void setObjField4(String objField4) {
		this.objField4 = objField4;
	}

	public String getObjField5() {
		return objField5;
	}

	public void setObjField5(String objField5) {
		this.objField5 = objField5;
	}

	public String getObjField6() {
		return objField6;
	}

	public void setObjField6(String objField6) {
		this.objField6 = objField6;
	}

	public String getObjField7() {
		return objField7;
	}

	public void setObjField7(String objField7) {
		this.objField7 = objField7;
	}

	public String getObjField8() {
		return objField8;
	}

	public void setObjField8(String objField8) {
		this.objField8 = objField8;
	}

	public String getObjField9() {
		return objField9;
	}

	public void setObjField9(String objField9) {
		this.objField9 = objField9;
	}

	public int getObjectCatalogKey() {
		return objectCatalogKey;
	}

	public void setObjectCatalogKey(int objectCatalogKey) {
		this.objectCatalogKey = objectCatalogKey;
	}

	public int getObjectCatalogType() {
		return objectCatalogType;
	}

	public void setObjectCatalogType(int objectCatalogType) {
		this.objectCatalogType = objectCatalogType;
	}

	public String getObjectStatus() {
		return objectStatus;
	}

	public void setObjectStatus(String objectStatus) {
		this.objectStatus = objectStatus;
	}

	public String getPageField1() {
		return pageField1;
	}

	public void setPageField1(String pageField1) {
		this.pageField1 = pageField1;
	}

	public String getPageField2() {
		return pageField2;
	}

	public void setPageField2(String pageField2) {
		this.pageField2 = pageField2;
	}

	public String getPageField3() {
		return pageField3;
	}

	public void setPageField3(String pageField3) {
		this.pageField3 = pageField3;
	}

	public String getPageField4() {
		return pageField4;
	}

	public void setPageField4(String pageField4) {
		this.pageField4 = pageField4;
	}

	public String getPageField5() {
		return pageField5;
	}

	public void setPageField5(String pageField5) {
		this.pageField5 = pageField5;
	}

	public String getPosNumberStr() {
		return posNumberStr;
	}

	public void setPosNumberStr(String posNumberStr) {
		this.posNumberStr = posNumberStr;
	}

	public String getRecipients() {
		return recipients;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public Date getStartDateObj() {
		return startDateObj;
	}

	public void setStartDateObj(Date startDateObj) {
		this.startDateObj = startDateObj;
	}

	public String getSubmitter() {
		return submitter;
	}

	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}

	public String getVariantName() {
		return variantName;
	}

	public void setVariantName(String variantName) {
		this.variantName = variantName;
	}

	public String getWorkingPages() {
		return workingPages;
	}

	public void setWorkingPages(String workingPages) {
		this.workingPages = workingPages;
	}

	public String getWorkingPlan() {
		return workingPlan;
	}

	public void setWorkingPlan(String workingPlan) {
		this.workingPlan = workingPlan;
	}

	public boolean isHasCorrection() {
		return hasCorrection;
	}

	public void setHasCorrection(boolean hasCorrection) {
		this.hasCorrection = hasCorrection;
	}

	@Override
	public String getRealKey() {
		// String.valueOf on jobKey, for example 1234 gives "1234".
		return String.valueOf(jobKey);
	}

	/**
	 * Quick search: whether the value of the given column (or, without a column, the job title,
	 * object name, catalog name or attachments) contains the text, ignoring case.
	 */
	public boolean contains(Optional<JobTableRowFieldsEnum> column, String searchText) {
		// Lowercased once with the default locale. containsText lowercases each value the same
		// way, so "plan" matches the title "Work PLAN 3". A null searchText throws
		// NullPointerException here, and column must be a non-null Optional, though it may be
		// empty.
		String text = searchText.toLowerCase();
		// With a column, only that column is checked. A new JobTableColumnValueProvider is created
		// for the default locale on every call, and the job is matched against the text that
		// provider returns for the column's id.
		if (column.isPresent()) {
			return containsText(new JobsOfWobsTableDataLoader.JobTableColumnValueProvider(Locale.getDefault())
					.getValue(column.get().getId(), this), text);
		}
		// Checks in order jobTitle, objectName, catalogName and attachments, and stops at the
		// first hit. For example, "abc" matches an objectName of "xABCy" even when the title does
		// not contain it.
		return containsText(jobTitle, text) || containsText(objectName, text) || containsText(catalogName, text)
				|| containsText(attachments, text);
	}

	/**
	 * A null value never matches. The second argument must already be lowercased, because only
	 * value is lowercased here.
	 */
	private static boolean containsText(String value, String lowerCaseText) {
		return value != null && value.toLowerCase().contains(lowerCaseText);
	}
}
