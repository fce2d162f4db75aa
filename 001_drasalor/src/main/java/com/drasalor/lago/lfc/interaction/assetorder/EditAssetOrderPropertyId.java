/*
 * Lists the editable properties of an asset-order editor as enum constants. Each constant pairs a
 * string property id with a field index, and most constants carry -1 instead of a real index.
 * Callers resolve a constant from its string with getEnum. Every constant reports IorData as its
 * referenced data set.
 */
package com.drasalor.lago.lfc.interaction.assetorder;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.model.datasets.IorData;

public enum EditAssetOrderPropertyId implements IDataSetFieldId {

	ID_CONTEXT (-1,"context"),
	ID_NAME (-1,"name"),
	ID_BTY (-1,"bty"),
	ID_WORKPLAN (-1,"workplan"),
	ID_STATUS (-1,"status"),
	ID_NOTIFY (-1,"notifyWhenDone"),

	ID_SUPPLIER_SEARCH (-1,"supplierSearch"),
	ID_SUPPLIER_FILTER_COMPANY (-1,"supplierFilterCompany"),
	ID_SUPPLIER_FILTER_CONTACT (-1,"supplierFilterContact"),
	ID_SUPPLIER_FILTER_PHONE (-1,"supplierFilterPhone"),
	ID_SUPPLIER_FILTER_FAX (-1,"supplierFilterFax"),
	ID_SUPPLIER_FILTER_EMAIL (-1,"supplierFilterEmail"),
	ID_SUPPLIER_FILTER_FAVORITESONLY (-1,"supplierFilterFavoritesOnly"),
	
	ID_SUPPLIER (4,"supplier"),
	ID_SUPPLIER_DETAILS1 (-1,"supplierDetails1"),
	ID_SUPPLIER_DETAILS2 (-1,"supplierDetails2"),
	ID_SUPPLIER_DETAILS3 (-1,"supplierDetails3"),
	ID_SUPPLIER_DETAILS4 (-1,"supplierDetails4"),
	ID_SUPPLIER_DATE (18,"supplierDate"),
	ID_SUPPLIER_BRIEFING (21,"supplierBriefing"),
	ID_SUPPLIER_MAIL_SENT (-1,"supplierMailSent"),
	ID_SUPPLIER_MAIL (-1,"supplierMail"),
	ID_SUPPLIER_CC (-1,"supplierCC"),
	
	ID_STUDIO (5,"studio"),
	ID_STUDIO_DETAILS1 (-1,"studioDetails1"),
	ID_STUDIO_DETAILS2 (-1,"studioDetails2"),
	ID_STUDIO_DETAILS3 (-1,"studioDetails3"),
	ID_STUDIO_DETAILS4 (-1,"studioDetails4"),
	ID_STUDIO_DELIVERYTYPE (3,"deliveryType"),
	ID_STUDIO_DATE (17,"studioDate"),
	ID_STUDIO_BRIEFING (22,"studioBriefing"),
	ID_STUDIO_MAIL_SENT (-1,"studioMailSent"),
	ID_STUDIO_MAIL (-1,"studioMail"),
	ID_STUDIO_CC (-1,"studioCC"),
	
	ID_PRINTCOMPONENT (-1,"printComponent"),
	ID_INTERNETCOMPONENT (-1,"internetComponent"),
	ID_TEMPLATE (-1,"template"),
	ID_CATEGORY (-1,"category"),
	ID_GLOBAL_LOCAL (-1, "globalLocal");
	
	/**
	 * Field index passed to the constructor. Only a handful of constants carry a non-negative
	 * value, such as 4 for supplier or 17 for studioDate; all others hold -1.
	 */
	int idx;
	private String id;
	
	private EditAssetOrderPropertyId (final int fieldIdx, final String id) {
		this.idx=fieldIdx;
		this.id = id;
	}
	public String getId() {
		return id;
	}
	/**
	 * Returns the same string as getId, so both accessors agree for every constant.
	 */
	public String getPropertyId() {
		return id;
	}
	public int getFieldIndex() {
		return this.idx;
	}
	/**
	 * Builds a new IorData on each call, so callers never share one instance through this method.
	 */
	public DataSet getReferncedDataSet() {
		return new IorData();
	}
	/**
	 * Scans values() in declaration order and compares case-sensitively. It returns null when
	 * nothing matches, and also for a null argument, because String.equals(null) is false.
	 */
	public static EditAssetOrderPropertyId getEnum (String id) {
		for (EditAssetOrderPropertyId value : values()) {
			if (value.id.equals(id)) {
				return value;
			}
		}
		return null;
	}
}
