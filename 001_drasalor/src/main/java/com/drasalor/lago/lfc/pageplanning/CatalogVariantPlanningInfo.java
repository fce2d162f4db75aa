/*
 * Holds page-planning figures for one catalog variant key: page count, editorial count, and
 * promotion and non-allocated counts with their usage values. Instances travel as flat data-set
 * arrays: addedToEncodedArray appends seven entries per instance in a fixed order, and decode
 * walks such an array in steps of encodedLength, rebuilding each instance with the index
 * constructor. After decoding, init derives the display fields (editorial conflict, printer,
 * printer conflict, printer format) from customer settings and the supplied records; those fields
 * are not part of the encoding.
 */
package com.drasalor.lago.lfc.pageplanning;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.model.datasets.DoubleData;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.PafData;
import com.drasalor.lago.model.enums.KauflandHalfsizedEnum;

import java.util.ArrayList;
import java.util.List;

public class CatalogVariantPlanningInfo {

	/**
	 * Slots one instance occupies in the encoded array; must equal the number of adds in
	 * addedToEncodedArray and of reads in the index constructor, or decode misaligns.
	 */
	static public final int encodedLength = 7;

	public final KavKeyObj kavkey;
	public final int docPageCount;
	public final int editorialCount;
	public final int promotionCount;
	public final double promotionUsage;
	public final int nonallocatedCount;
	public final double nonallocatedUsage;
	public String kavpavbezc;
	public boolean editorialConflict;
	public String printer;
	/**
	 * Boxed so it can hold null as well as true and false; init also leaves it null when the
	 * customer check fails, not only when no printer is given.
	 */
	public Boolean printerConflict;
	public String printerFormat;
	
	static public CatalogVariantPlanningInfo createEmptyInfo(KavKeyObj kavKey)
	{
		// Every count and usage is zero; the derived fields keep their defaults until init runs.
		return new CatalogVariantPlanningInfo(kavKey, 0, 0, 0, (double)0, 0, (double)0);
	}
	
	public String kvtBezc = null;

	// printerConflict:
	// null: no printer assigned
	// false: ok
	// true: conflict
	
	public void init(
			String customer, String halfSizedPrefix,
			PageCountConflictDetector editorialChecker, // may be null
			KatData katdata, DruData drudata, PafData pafdata,
			String inKvtBezc) {
		
		// katdata must be non-null because its lf1i value is read unconditionally, while drudata
		// and pafdata may be null.
		boolean isKaufland = CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND.equals(customer);
		KauflandHalfsizedEnum lf1iEnum = KauflandHalfsizedEnum.getEnum(katdata.getKatlf1i());
		
		kvtBezc = inKvtBezc;
		
		// Without a checker, editorialConflict keeps its current value, which is false on a fresh
		// instance.
		if (null != editorialChecker) {
			boolean ruleOK = editorialChecker.checkEditorialPageRules(editorialCount, docPageCount);
			editorialConflict = !ruleOK;
		}
		
		if (null != drudata) {
			printer = drudata.getDrubezc();
		}
		else {
			printer = "";
		}
		
		// A conflict is evaluated only for the matching customer with a printer record, testing
		// docPageCount against the half-sized rule set when lf1i maps to Format_HalfSized, else
		// against the full-size set.
		if (!isKaufland) {
			printerConflict = null;
		}
		else if (null == drudata) {
			printerConflict = null;
		}
		else if (PageCountConflictDetector.checkPrintingPlantRules(drudata).isValid(docPageCount, KauflandHalfsizedEnum.Format_HalfSized.equals(lf1iEnum))) {
			printerConflict = Boolean.FALSE;
		}
		else {
			printerConflict = Boolean.TRUE;
		}
		
		String pafbezc  = null == pafdata ? "" : pafdata.getPafbezc();
		
		// Only half-sized catalogs of the matching customer get the prefix, e.g. prefix "H-" and
		// pafbezc "A4" give "H-A4"; a missing pafdata gives just the prefix.
		if (!isKaufland) {
			printerFormat = pafbezc;
		}
		else if (KauflandHalfsizedEnum.Format_HalfSized.equals(lf1iEnum)) {
			printerFormat = halfSizedPrefix + pafbezc;
		}
		else {
			printerFormat = pafbezc;
		}
	}
	
	CatalogVariantPlanningInfo(KavKeyObj kavkey, int docPageCount, int editorialCount, int promotionCount, double promotionUsage, int nonallocatedCount, double nonallocatedUsage)
	{
		this.kavkey = kavkey;
		this.docPageCount = docPageCount;
		this.editorialCount = editorialCount;
		this.promotionCount = promotionCount;
		this.promotionUsage = promotionUsage;
		this.nonallocatedCount = nonallocatedCount;
		this.nonallocatedUsage = nonallocatedUsage;
	}
	
	/**
	 * Reads the seven slots starting at index in the order addedToEncodedArray writes them;
	 * index+6 must lie inside the array and each slot must have the expected type, or a cast
	 * fails.
	 */
	public CatalogVariantPlanningInfo(AbstractDataSet[] encodedData, int index) {
		kavkey = (KavKeyObj)encodedData[index];
		docPageCount = ((LongData)encodedData[index+1]).getValue();
		editorialCount = ((LongData)encodedData[index+2]).getValue();
		promotionCount = ((LongData)encodedData[index+3]).getValue();
		promotionUsage = ((DoubleData)encodedData[index+4]).getValue();
		nonallocatedCount = ((LongData)encodedData[index+5]).getValue();
		nonallocatedUsage = ((DoubleData)encodedData[index+6]).getValue();
	}
	void addedToEncodedArray(List<AbstractDataSet> arrList) {
		arrList.add(kavkey);
		LongData longData = new LongData();
		longData.setValue(docPageCount);
		arrList.add(longData);
		longData = new LongData();
		longData.setValue(editorialCount);
		arrList.add(longData);
		longData = new LongData();
		longData.setValue(promotionCount);
		arrList.add(longData);
		DoubleData doubleData = new DoubleData();
		doubleData.setValue(promotionUsage);
		arrList.add(doubleData);
		longData = new LongData();
		longData.setValue(nonallocatedCount);
		arrList.add(longData);
		doubleData = new DoubleData();
		doubleData.setValue(nonallocatedUsage);
		arrList.add(doubleData);
	}
	public static CatalogVariantPlanningInfo[] decode(AbstractDataSet[] encoded) {
		
		List<CatalogVariantPlanningInfo> infoList = new ArrayList<CatalogVariantPlanningInfo>();
		
		// encoded.length must be a multiple of encodedLength; a trailing partial group makes the
		// constructor read past the end of the array.
		for (int i = 0; i < encoded.length; i += encodedLength) {
			infoList.add(new CatalogVariantPlanningInfo(encoded, i));
		}
		
		return infoList.toArray(new CatalogVariantPlanningInfo[infoList.size()]);
	}
}
