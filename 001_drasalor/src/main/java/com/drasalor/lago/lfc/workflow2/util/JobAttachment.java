package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.lago.model.datasets.AatData;

import java.util.List;

/**
 * The attachments of a job (table aat) with the text that describes them.
 */
public class JobAttachment {

	private final String text;
	private final List<AatData> attachments;

	public JobAttachment(String text, List<AatData> attachments) {
		this.text = text;
		this.attachments = attachments;
	}

	public String getText() {
		return this.text;
	}

	public List<AatData> getAttachments() {
		return this.attachments;
	}
}
