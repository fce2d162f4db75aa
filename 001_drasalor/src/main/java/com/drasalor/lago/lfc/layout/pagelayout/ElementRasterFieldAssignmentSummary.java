/*
 * Holds the result of one query on how an element is aligned to raster fields: the element key,
 * the first and last page, the raster field number and the variants available for it. It is filled
 * only through setters.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.Set;

/**
 * Data Transfer Object for queries on element alignment to raster fields.
 * 
 */
public class ElementRasterFieldAssignmentSummary {

	/** element key */
	private int eleKey;

	/** first page number, where rasterfield available */
	private int firstPage;
	
	/** last page number, where rasterfield available */
	private int lastPage;
	
	/** rasterfield number */
	private short rasterFieldNum;
	
	/** number of available variants for rasterfield */
	private int availVariantCountForRasterField;
	
	/**
	 * The getter returns this same set reference, so a caller that changes the returned set
	 * changes the summary. Nothing keeps availVariantCountForRasterField in step with the size of
	 * this set.
	 */
	private Set<KavKeyObj> availVariants;

	public int getEleKey() {
		return eleKey;
	}

	public void setEleKey(int eleKey) {
		this.eleKey = eleKey;
	}

	public int getFirstPage() {
		return firstPage;
	}

	public void setFirstPage(int firstPage) {
		this.firstPage = firstPage;
	}

	public int getLastPage() {
		return lastPage;
	}

	public void setLastPage(int lastPage) {
		this.lastPage = lastPage;
	}

	public short getRasterFieldNum() {
		return rasterFieldNum;
	}

	public void setRasterFieldNum(short rasterFieldNum) {
		this.rasterFieldNum = rasterFieldNum;
	}

	public int getAvailVariantCountForRasterField() {
		return availVariantCountForRasterField;
	}

	public void setAvailVariantCountForRasterField(int availVariantCountForRasterField) {
		this.availVariantCountForRasterField = availVariantCountForRasterField;
	}

	public Set<KavKeyObj> getAvailVariants() {
		return this.availVariants;
	}

	public void setAvailVariants(Set<KavKeyObj> availVariants) {
		this.availVariants = availVariants;
	}

	/**
	 * A variant set that was never set prints as "null".
	 */
	@Override
	public String toString() {
		return "ElementRasterFieldAssignmentSummary [eleKey=" + eleKey + ", firstPage=" + firstPage + ", lastPage="
				+ lastPage + ", rasterFieldNum=" + rasterFieldNum + ", availVariantCountForRasterField="
				+ availVariantCountForRasterField + ", availVariants=" + availVariants + "]";
	}

	
	
}
