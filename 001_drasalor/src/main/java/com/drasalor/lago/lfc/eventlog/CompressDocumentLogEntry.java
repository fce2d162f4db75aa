/*
 * Collects timings in milliseconds and counts from compressing one document, and turns them into
 * an event-log row of type COMPRESS_DOCUMENT. Callers fill the values through the setters.
 * createEvlData in the base class then calls setGeneralPurposeFields, which writes the document
 * key and two formatted summary texts into the row.
 */
package com.drasalor.lago.lfc.eventlog;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.EvlData;
import com.drasalor.lago.model.enums.evl.LogEvent;

import java.util.Locale;

public class CompressDocumentLogEntry extends EventLogEntry {
	/**
	 * Fixed at construction and written to the row's first integer field.
	 */
	private final int documentKey;
	/**
	 * Durations are kept in milliseconds and only converted to seconds when formatted.
	 */
	private long msLoadData;
	private long msCompress;
	private long msCompressLvl0;
	private long msCompressLvl1;
	private long msWriteData;
	private long msFileCopy;
	private long msFileDel;
	private long msSyncVar;
	private long msDelVar;
	private int elementCount;
	private int articleCount;
	private int priceCount;
	private int propertyCount;
	private int genericPropertyCount;
	
	public CompressDocumentLogEntry(int documentKey) {
		super(LogEvent.COMPRESS_DOCUMENT);
		this.documentKey = documentKey;
	}
	
	/**
	 * Seconds are formatted with two decimals and Locale.US, so the decimal separator is a dot;
	 * for example msLoadData 1234 becomes "load=1.23 s". Each text is passed through
	 * StringTools.limit with the length EvlData reports for its target field, index 10 or 11.
	 */
	protected void setGeneralPurposeFields(EvlData evlData) {
		evlData.setEvllf1i(documentKey);
		// Compress shows msCompress followed by the level 0 and level 1 times; in the write part,
		// copy shows msSyncVar with msFileCopy in parentheses and del shows msDelVar with
		// msFileDel in parentheses.
		evlData.setEvlvf1c(StringTools.limit(
			String.format(
				Locale.US,
				"load=%.2f s, compress=%.2f s (%.2f s, %.2f s), write=%.2f s (copy: %.2f s (%.2f s), del: %.2f s (%.2f s))",
				msLoadData / 1000.0,
				msCompress / 1000.0,
				msCompressLvl0 / 1000.0,
				msCompressLvl1 / 1000.0,
				msWriteData / 1000.0,
				msSyncVar / 1000.0,
				msFileCopy / 1000.0,
				msDelVar / 1000.0,
				msFileDel / 1000.0
			),
			EvlData.getEvlFieldLength(10)
		));
		// Labels map to fields as pro elementCount, pfl genericPropertyCount, art articleCount,
		// prs priceCount and afl propertyCount; with all counts zero the text is "pro=0, pfl=0,
		// art=0, prs=0, afl=0".
		evlData.setEvlvf2c(StringTools.limit(
			String.format(
				Locale.US,
				"pro=%d, pfl=%d, art=%d, prs=%d, afl=%d",
				elementCount,
				genericPropertyCount,
				articleCount,
				priceCount,
				propertyCount
			),
			EvlData.getEvlFieldLength(11)
		));
	}
	
	public long getMsLoadData() {
		return msLoadData;
	}
	
	public void setMsLoadData(long msLoadData) {
		this.msLoadData = msLoadData;
	}
	
	public long getMsCompress() {
		return msCompress;
	}
	
	public void setMsCompress(long msCompress) {
		this.msCompress = msCompress;
	}
	
	public long getMsCompressLvl0() {
		return msCompressLvl0;
	}
	
	public void setMsCompressLvl0(long msCompressLvl0) {
		this.msCompressLvl0 = msCompressLvl0;
	}
	
	public long getMsCompressLvl1() {
		return msCompressLvl1;
	}
	
	public void setMsCompressLvl1(long msCompressLvl1) {
		this.msCompressLvl1 = msCompressLvl1;
	}
	
	public long getMsWriteData() {
		return msWriteData;
	}
	
	public void setMsWriteData(long msWriteData) {
		this.msWriteData = msWriteData;
	}
	
	public long getMsFileCopy() {
		return msFileCopy;
	}
	
	public void setMsFileCopy(long msFileCopy) {
		this.msFileCopy = msFileCopy;
	}
	
	public long getMsFileDel() {
		return msFileDel;
	}
	
	public void setMsFileDel(long msFileDel) {
		this.msFileDel = msFileDel;
	}
	
	public long getMsSyncVar() {
		return msSyncVar;
	}
	
	public void setMsSyncVar(long msSyncVar) {
		this.msSyncVar = msSyncVar;
	}
	
	public long getMsDelVar() {
		return msDelVar;
	}
	
	public void setMsDelVar(long msDelVar) {
		this.msDelVar = msDelVar;
	}
	
	public int getElementCount() {
		return elementCount;
	}
	
	public void setElementCount(int elementCount) {
		this.elementCount = elementCount;
	}
	
	public int getArticleCount() {
		return articleCount;
	}
	
	public void setArticleCount(int articleCount) {
		this.articleCount = articleCount;
	}
	
	public int getPriceCount() {
		return priceCount;
	}
	
	public void setPriceCount(int priceCount) {
		this.priceCount = priceCount;
	}
	
	public int getPropertyCount() {
		return propertyCount;
	}
	
	public void setPropertyCount(int propertyCount) {
		this.propertyCount = propertyCount;
	}
	
	public int getGenericPropertyCount() {
		return genericPropertyCount;
	}
	
	public void setGenericPropertyCount(int genericPropertyCount) {
		this.genericPropertyCount = genericPropertyCount;
	}
	
	public int getDocumentKey() {
		return documentKey;
	}
}
