/*
 * Declares the configurable UI items of the proof corrections view as a tree. The view sits at the
 * root, groups hang under it, and action items hang under the groups. Each constant holds its
 * type, id, text resource and parent, which the getters return unchanged, while mayHaveChildren
 * defers to the item type. Filter actions carry fixed id strings, while bridge actions reuse the
 * property ids of the matching CorrDocBridgePropertyId values, so a config item and its bridge
 * property share one id.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.correction;

import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgePropertyId;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.lago.resources.enums.DocumentsGroupViewResId;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.lago.resources.enums.SquinchDlgResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum CorrectionDataModelConfigItem implements IConfigurableUiItem {
	
	/*----------------------------------
	 | Views
	 +---------------------------------*/
	VIEW_PROOF_CORRECTIONS   (ConfigurableUiItemType.VIEW,  "VIEW_PROOF_CORRECTIONS",   ActionsResId.OpenProofDocAction_text, ConfigurableUiItem.APP_PROOF),

	/*----------------------------------
	 | Groups
	 +---------------------------------*/
	SUBGROUP_PROOF_CORR_TOOLBAR                 (ConfigurableUiItemType.GROUP, "SUBGROUP_PROOF_CORR_TOOLBAR",                   UiConfigResId.Toolbar,                        VIEW_PROOF_CORRECTIONS),
	/**
	 * Parents are passed as constants declared earlier. Each parent must therefore appear above
	 * its children, because Java rejects a constant argument that refers to a constant declared
	 * further down.
	 */
	SUBGROUP_PROOF_CORR_FILTERITEMS             (ConfigurableUiItemType.GROUP, "SUBGROUP_PROOF_CORR_FILTERITEMS",               CorrectionsResId.Label_Filter,                VIEW_PROOF_CORRECTIONS),

	/*----------------------------------
	 | Group:   Filter items
	 | Items:   Actions
	 +---------------------------------*/
	FILTERITEM_PROOF_CORR_DEFAULT_FILTER        (ConfigurableUiItemType.ACTION, "CorrectionPropertyId_FilterCriterionMain",           CorrectionsResId.FilterMain,     SUBGROUP_PROOF_CORR_FILTERITEMS),
	/**
	 * Filter item ids are literal strings of the form CorrectionPropertyId_..., not values read
	 * from another enum, so renaming them here changes the id on its own.
	 */
	FILTERITEM_PROOF_CORR_DOCUMENT_STATUS       (ConfigurableUiItemType.ACTION, "CorrectionPropertyId_FilterCriterionStatus",         CorrectionsResId.FilterStatus,   SUBGROUP_PROOF_CORR_FILTERITEMS),
	FILTERITEM_PROOF_CORR_WORKGROUP             (ConfigurableUiItemType.ACTION, "CorrectionPropertyId_FilterCriterionWorkgroup",       CorrectionsResId.FilterWorkgroup,SUBGROUP_PROOF_CORR_FILTERITEMS),

	/*----------------------------------
	 | Group:   Bridges
	 | Items:   Actions
	 +---------------------------------*/
	SUBGROUP_PROOF_CORR_BRIDGE                  (ConfigurableUiItemType.GROUP, "SUBGROUP_PROOF_CORR_BRIDGE",                    ActionsResId.ToggleBridge_Name,               VIEW_PROOF_CORRECTIONS),
	/**
	 * Bridge ids are read from CorrDocBridgePropertyId while this enum initialises, so they always
	 * match that enum's current ids.
	 */
	BRIDGE_GROUP_PROOF_CORR_CERTIFS                        (ConfigurableUiItemType.ACTION, CorrDocBridgePropertyId.CertifiedDocumentsTable.getPropertyId(),  DocumentsGroupViewResId.DocumentsGroupView_certDocsTabName, SUBGROUP_PROOF_CORR_BRIDGE),
	BRIDGE_GROUP_PROOF_CORR_CORRECTIONS                    (ConfigurableUiItemType.ACTION, CorrDocBridgePropertyId.CorrectionMarkTable.getPropertyId(),      SquinchDlgResId.Corrections,                          SUBGROUP_PROOF_CORR_BRIDGE),
	BRIDGE_GROUP_PROOF_CORR_ELEMENT_RATING_INFO            (ConfigurableUiItemType.ACTION, CorrDocBridgePropertyId.ElementRatingInfo.getPropertyId(),        SquinchDlgResId.PercentualArea,                       SUBGROUP_PROOF_CORR_BRIDGE),
	BRIDGE_GROUP_PROOF_CORR_CORRECTIONS_PROPERTIES         (ConfigurableUiItemType.ACTION, CorrDocBridgePropertyId.CorrectionMarkProperties.getPropertyId(),  SquinchDlgResId.CorrectionMarkDetails,                SUBGROUP_PROOF_CORR_BRIDGE),
	BRIDGE_GROUP_PROOF_CORR_COMMENTS                       (ConfigurableUiItemType.ACTION, CorrDocBridgePropertyId.CorrectionMarkComments.getPropertyId(),    JobsListResId.CommentTab,                             SUBGROUP_PROOF_CORR_BRIDGE),
	BRIDGE_GROUP_PROOF_CORR_ELEMENTS                       (ConfigurableUiItemType.ACTION, CorrDocBridgePropertyId.ElementMainTable.getPropertyId(),          SquinchDlgResId.Elements,                             SUBGROUP_PROOF_CORR_BRIDGE),
	BRIDGE_GROUP_PROOF_CORR_COMPONENTS                     (ConfigurableUiItemType.ACTION, CorrDocBridgePropertyId.ComponentMainTable.getPropertyId(),         SquinchDlgResId.Components,                           SUBGROUP_PROOF_CORR_BRIDGE),
	BRIDGE_GROUP_PROOF_CORR_ELEMENT_RATINGS                (ConfigurableUiItemType.ACTION, CorrDocBridgePropertyId.ElementRatingTable.getPropertyId(),         SquinchDlgResId.ElementRatings,                       SUBGROUP_PROOF_CORR_BRIDGE),
	/**
	 * This constant carries the same id and text resource as
	 * BRIDGE_GROUP_PROOF_CORR_ELEMENT_RATING_INFO, so the two cannot be told apart by id.
	 */
	BRIDGE_GROUP_PROOF_CORR_PERCENT_AREA                   (ConfigurableUiItemType.ACTION, CorrDocBridgePropertyId.ElementRatingInfo.getPropertyId(),        SquinchDlgResId.PercentualArea,                       SUBGROUP_PROOF_CORR_BRIDGE),
	;

	
	/*------------------------+
	 | Constructor
	 +------------------------*/
	private CorrectionDataModelConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
		// These fields are assigned only here and have no setters, so each constant's values stay
		// fixed after class initialisation.
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}


	/*------------------------+
	 | Methods
	 +------------------------*/
	@Override
	public boolean mayHaveChildren() {
		// Whether an item may have children depends only on its type, never on the individual
		// constant.
		return this.type.mayHaveChildren();
	}

	@Override
	public ConfigurableUiItemType getType() {
		return type;
	}

	@Override
	public IConfigurableUiItem getParent() {
		// The view's parent is ConfigurableUiItem.APP_PROOF, which lies outside this enum, so
		// walking up from any item leaves this enum at VIEW_PROOF_CORRECTIONS.
		return parent;
	}

	@Override
	public BlockTextId getBlockTextId() {
		return blockTextId;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDefaultCaption() {
		// Returns null for every constant in this enum.
		return null;
	}

	
	/*------------------------+
	 | Members
	 +------------------------*/
	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;
}
