/*
 * Carries a job's values as bean properties with no logic; each setter stores its argument
 * unchanged. The creation, due, start and finished dates are each held twice, as text and as a
 * Date object, and the state as a short and as text; nothing derives one form from the other, so a
 * filler must set both to keep them in step. Text fields start as empty strings, numbers at zero,
 * and the Date objects and attachmentList at null.
 */
package com.drasalor.webservices.common.lfc.accessors.job;

import com.drasalor.lago.model.datasets.AatData;

import java.util.Date;
import java.util.List;

/**
 * The field values of one object as filled by its field accessor and read by the packers.
 */
public class JobFieldAccessorData {

	private String comment = "";
	private String creationDate = "";
	/**
	 * Null until set, while the text creationDate starts as an empty string, so a reader must
	 * handle both defaults separately; the other Date objects work the same way.
	 */
	private Date creationDateObj;
	private String dueDate = "";
	private Date dueDateObj;
	private int duration = 0;
	private String finishedDate = "";
	private Date finishedDateObj;
	private String finisher = "";
	private String info = "";
	private String recipients = "";
	private String startDate = "";
	private Date startDateObj;
	/**
	 * Numeric state, 0 until set; stateStr holds its text independently. The setter takes a short,
	 * so an int must be cast by the caller.
	 */
	private short state = 0;
	private String stateStr = "";
	private String submitter = "";
	private String title = "";
	/**
	 * Null until set, unlike the attachments text beside it, which starts as an empty string and
	 * is not built from this list.
	 */
	private List<AatData> attachmentList;
	private String attachments = "";
	private String variantGroupInfo = "";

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

	public Date getCreationDateObj() {
		return creationDateObj;
	}

	public void setCreationDateObj(Date creationDateObj) {
		this.creationDateObj = creationDateObj;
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

	public String getFinishedDate() {
		return finishedDate;
	}

	public void setFinishedDate(String finishedDate) {
		this.finishedDate = finishedDate;
	}

	public Date getFinishedDateObj() {
		return finishedDateObj;
	}

	public void setFinishedDateObj(Date finishedDateObj) {
		this.finishedDateObj = finishedDateObj;
	}

	public String getFinisher() {
		return finisher;
	}

	public void setFinisher(String finisher) {
		this.finisher = finisher;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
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

	public short getState() {
		return state;
	}

	public void setState(short state) {
		this.state = state;
	}

	public String getStateStr() {
		return stateStr;
	}

	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}

	public String getSubmitter() {
		return submitter;
	}

	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the stored list itself, so a caller adding to or removing from it changes this
	 * object's attachments; may be null.
	 */
	public List<AatData> getAttachmentList() {
		return attachmentList;
	}

	/**
	 * Keeps the caller's list reference rather than copying it, so later changes to that list show
	 * here.
	 */
	public void setAttachmentList(List<AatData> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public String getVariantGroupInfo() {
		return variantGroupInfo;
	}

	public void setVariantGroupInfo(String variantGroupInfo) {
		this.variantGroupInfo = variantGroupInfo;
	}
}
