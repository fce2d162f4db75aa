package com.drasalor.lago.lfc.interaction.corrdocview.bridge;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Property ids of the bridge of the correction document view. Each id is the constant name.
 */
public enum CorrDocBridgePropertyId implements IPropertyId {

	CertifiedDocumentsTable,
	ChangeFlag,
	ComponentAreas,
	ComponentMainTable,
	ComponentSubTable,
	CorrectionMarkComments,
	CorrectionMarkProperties,
	CorrectionMarkTable,
	ELementCheckedOverlay,
	EditedElementPlacementNumber,
	EditedElementRating,
	EditedPageShare,
	ElementBoundingBox,
	ElementMainTable,
	ElementRatingBorderColor,
	ElementRatingInfo,
	ElementRatingTable,
	ElementRatings,
	ElementSubTable,
	LinksProperties,
	LinksTable,
	SquinchMode,
	ValidationState;

	@Override
	public String getPropertyId() {
		return this.name();
	}
}
