/*
 * Collects millisecond timings from opening a document in prelayout (loading data, building the
 * model, linked offers) and writes them into an event-log row of type OPEN_DOCUMENT_PRELAYOUT.
 * Callers set the timings, and createEvlData in the base class calls setGeneralPurposeFields to
 * add them.
 */
package com.drasalor.lago.lfc.eventlog;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.EvlData;
import com.drasalor.lago.model.enums.evl.LogEvent;

import java.util.Locale;

public class OpenDocumentPrelayoutLogEntry extends EventLogEntry {
	private final int documentKey;
	private long msLoadData;
	private long msBuildModel;
	private long msLinkedOffers;
	
	public OpenDocumentPrelayoutLogEntry(int documentKey) {
		super(LogEvent.OPEN_DOCUMENT_PRELAYOUT);
		this.documentKey = documentKey;
	}
	
	/**
	 * Stores the document key in the first integer field and a summary in text field index 10.
	 * Each time is given in seconds with two decimals and a dot separator; for example
	 * msBuildModel 500 gives "build=0.50 s".
	 */
	protected void setGeneralPurposeFields(EvlData evlData) {
		evlData.setEvllf1i(documentKey);
		evlData.setEvlvf1c(StringTools.limit(
			String.format(
				Locale.US,
				"load=%.2f s, build=%.2f s, linkedOffers=%.2f s",
				msLoadData / 1000.0,
				msBuildModel / 1000.0,
				msLinkedOffers / 1000.0
			),
			EvlData.getEvlFieldLength(10)
		));
	}
	
	public int getDocumentKey() {
		return documentKey;
	}
	
	public long getMsLoadData() {
		return msLoadData;
	}
	
	public void setMsLoadData(long msLoadData) {
		this.msLoadData = msLoadData;
	}
	
	public long getMsBuildModel() {
		return msBuildModel;
	}
	
	public void setMsBuildModel(long msBuildModel) {
		this.msBuildModel = msBuildModel;
	}
	
	public long getMsLinkedOffers() {
		return msLinkedOffers;
	}
	
	public void setMsLinkedOffers(long msLinkedOffers) {
		this.msLinkedOffers = msLinkedOffers;
	}
}
