/*
 * Names the property ids of the squinch property editor, ties each to a fixed id string returned
 * by getPropertyId, and maps such a string back to its constant.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.squinch;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum SquinchPropertyId implements IPropertyId {


	ComponentAreas("SquinchPropertyId_ComponentAreas"),
	ChangeFlag("SquinchPropertyId_ChangeFlag"),
	ValidationState("SquinchPropertyId_ValidationState"),
	ElementMainTable("SquinchPropertyId_ElementMainTable"),
	ComponentSubTable("SquinchPropertyId_ComponentSubTable"),
	ComponentMainTable("SquinchPropertyId_ComponentMainTable"),
	ElementSubTable("SquinchPropertyId_ElementSubTable"),
	EditedPageShare("SquinchPropertyId_EditedPageShare"),
	ElementRatingInfo("SquinchPropertyId_ElementRatingInfo"),
	ElementRatingBorderColor("SquinchPropertyId_ElementRatingBorderColor"),
	ElementRatings("SquinchPropertyId_ElementRatings"),
	ElementRatingTable("SquinchPropertyId_ElementRatingTable"),
	EditedElementRating("SquinchPropertyId_EditedElementRating"),
	EditedElementPlacementNumber("SquinchPropertyId_EditedElementPlacementNumber"),
	SquinchMode("SquinchPropertyId_SquinchMode"),
	CertifiedDocumentsTable("SquinchPropertyId_CertifiedDocumentsTable");

	/**
	 * Lazily filled copy of values(), kept so getEnum does not create a new array on every lookup.
	 */
	private static SquinchPropertyId[] values = null;

	private final String id;

	/**
	 * ctor
	 * @param id
	 */
	SquinchPropertyId(String id) {
		this.id = id;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId#getPropertyId
	 * ()
	 */
	@Override
    public String getPropertyId() {
		return this.id;
	}

	/**
	 * Scans the constants in declaration order and stops at the first one whose id string equals
	 * value, so "SquinchPropertyId_ChangeFlag" yields ChangeFlag. An unknown string or null yields
	 * null rather than an exception.
	 */
	public static SquinchPropertyId getEnum(String value) {
		if (values == null) {
			values = SquinchPropertyId.values();
		}
		SquinchPropertyId result = null;
		int index = 0;
		while (index < values.length && result == null) {
			if (values[index].id.equals(value)) {
				result = values[index];
			}
			index++;
		}
		return result;
	}
}
