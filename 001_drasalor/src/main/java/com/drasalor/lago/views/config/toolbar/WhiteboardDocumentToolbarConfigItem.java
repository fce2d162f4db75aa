/*
 * Defines the whiteboard document view's configurable UI items: two groups under the whiteboard
 * documents view, and toolbar actions placed under the toolbar subgroup. Each constant holds a
 * type, a raw id, a caption text id and a parent, and exposes them through the IConfigurableUiItem
 * getters. getItems turns every constant into a ModelPropertyConfigItem whose id is prefixed with
 * the toolbar subgroup id. It fills a shared static list on its first call and hands back that
 * same list on every later call.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum WhiteboardDocumentToolbarConfigItem implements IConfigurableUiItem {

	/**
	 * The groups come first because later constants name SUBGROUP_WHITEBOARD_DOC_TOOLBAR as their
	 * parent, and one of them reads its id while being constructed. Enum constants initialize in
	 * declaration order, so the subgroups must stay above their children.
	 */
	SUBGROUP_WHITEBOARD_DOC_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_WHITEBOARD_DOC_BRIDGE", ActionsResId.ToggleBridge_Name, ConfigurableUiItem.VIEW_WHITEBOARD_DOCUMENTS),
	SUBGROUP_WHITEBOARD_DOC_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_WHITEBOARD_DOC_TOOLBAR", UiConfigResId.Toolbar, ConfigurableUiItem.VIEW_WHITEBOARD_DOCUMENTS),
	ACTION_WHITEBOARD_ADD_DOCUMENTS_TO_LAYOUT_VIEW(ConfigurableUiItemType.ACTION, "addDocumentsToLayoutViewButton", ActionsResId.AddDocumentsToLayoutViewAction_tooltiptext, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	ACTION_EXPORT_TO_MAINFRAME(ConfigurableUiItemType.ACTION, "exportToMainframeButton", CatalogsResId.ExportToMainframe, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	ACTION_WHITEBOARD_OPEN_DOCUMENT_IN_LAYOUT(ConfigurableUiItemType.ACTION, "openDocumentInLayoutButton", ActionsResId.OpenDocumentInLayoutAction_tooltiptext, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	ACTION_WHITEBOARD_TOGGLE_DISPLAYMODE(ConfigurableUiItemType.ACTION, "docsListToggleButton", DocumentsResId.ActionViewSelectModeTooltip, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	ACTION_WHITEBOARD_SHOW_PLANNING_VIEW(ConfigurableUiItemType.ACTION, "planningViewButton", CommonResourcesResId.CatalogVariants, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	ACTION_LOCK_DOCUMENT_DOCLIST(ConfigurableUiItemType.ACTION, "lockDocumentButton", ActionsResId.LockDocumentAction_text, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	ACTION_UNLOCK_DOCUMENT_DOCLIST(ConfigurableUiItemType.ACTION, "unlockDocumentButton", ActionsResId.UnlockDocumentAction_text, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	/**
	 * Unlike its siblings, this id is already combined with the toolbar subgroup id at
	 * construction time, and getItems passes it through createId once more.
	 */
	ACTION_BUTTON_DOC_CHECK_JOB_STATUS(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(SUBGROUP_WHITEBOARD_DOC_TOOLBAR.getId(), "checkDocumentJobStatus"), ActionsResId.CheckForOpenJobsForDocsAction_tooltiptext, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	ACTION_WHITEBOARD_REFRESH_DOCLIST(ConfigurableUiItemType.ACTION, "refreshButton", DialogsResId.RefreshActionLabel, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	ACTION_LAYOUT_PRINT(ConfigurableUiItemType.ACTION, "PrintAction", PreLayoutViewResId.ActionPrintTooltip, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	ACTION_DOCUMENT_PRINT_PREVIEW(ConfigurableUiItemType.ACTION, "PrintPreviewAction", PreLayoutViewResId.ActionPrintPreviewTooltip, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	ACTION_DOCUMENT_SAVE(ConfigurableUiItemType.ACTION, "SaveAction", ActionsResId.Layout_Save_text, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	ACTION_WHITEBOARD_EXPORT_FOLIO_REPORT(ConfigurableUiItemType.ACTION, "downloadListButton", ActionsResId.DownloadTBCReport_tooltiptext, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	ACTION_WHITEBOARD_GENERATE_VERSION_NUMBERS(ConfigurableUiItemType.ACTION, "ResequenceRasterfields", DocumentsResId.GenerateVersionNumbers_tooltiptext, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	ACTION_WHITEBOARD_PRELAYOUT_TREE_VARIANTS_VIEW(ConfigurableUiItemType.ACTION, "PrelayoutTreeSwitchToPlanningViewAction", ActionsResId.WhiteboardPrelayoutTreeVariantsView_tooltiptext, SUBGROUP_WHITEBOARD_DOC_TOOLBAR),
	ACTION_WHITEBOARD_PRELAYOUT_TREE_PLANNING_VIEW(ConfigurableUiItemType.ACTION, "PrelayoutTreeSwitchToVariantsViewAction", ActionsResId.WhiteboardPrelayoutTreePlanningViewView_tooltiptext, SUBGROUP_WHITEBOARD_DOC_TOOLBAR)
	;

    /**
     * These fields are set only by the constructor, so each constant keeps the same type, parent,
     * caption text id and raw id for its lifetime.
     */
    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;
    
	/**
	 * Lazily filled cache shared by every caller of getItems; it stays empty until the first call.
	 */
	private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();
    
    WhiteboardDocumentToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    @Override
    public boolean mayHaveChildren() {
        // Delegates to the item's type, so whether a constant may hold children depends only on
        // whether it is a GROUP or an ACTION.
        return type.mayHaveChildren();
    }

    @Override
    public ConfigurableUiItemType getType() {
        return type;
    }

    @Override
    public IConfigurableUiItem getParent() {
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
    	// Every constant returns null here, so none supplies a default caption text.
    	return null;
    }
    
    /**
     * Synchronized so the emptiness check and the filling happen as one step. Without it, two
     * first callers could both see an empty list and each add every item.
     */
    public static synchronized List<IConfigurableUiItem> getItems() {
		// A non-empty list means an earlier call already filled it. With 18 constants, the list
		// holds 18 entries after the first call and is returned unchanged from then on.
		if (!uiItems.isEmpty()) {
			return uiItems;
		}
		
		for (IConfigurableUiItem item : WhiteboardDocumentToolbarConfigItem.values()) {
			// Each constant, groups included, is copied into a ModelPropertyConfigItem whose id
			// joins the toolbar subgroup id with the constant's own id, e.g.
			// createId("SUBGROUP_WHITEBOARD_DOC_TOOLBAR", "refreshButton"). Type, caption text id
			// and parent are carried over, so parents still point to enum constants, not to the
			// wrapped copies.
			uiItems.add(new ModelPropertyConfigItem(item.getType(), IConfigurationModel.createId(WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_TOOLBAR.getId(), item.getId()), item.getBlockTextId(), item.getParent()));
		}
		
		return uiItems;
	}	
	
}
