/*
 * Describes the entries of the PIM catalog variant toolbar as enum constants, each holding an item
 * type, an id, a text resource id and a parent item that places it in the UI configuration tree.
 * Every constant is an ACTION whose parent is SUBGROUP_PIM_CATALOG_VARIANT_TOOLBAR, so the toolbar
 * is one flat level. The getters only return what the constructor stored.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.ExportResId;
import com.drasalor.lago.resources.enums.SelectJobSettingsResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum PimCatalogVariantsToolbarConfigItem implements IConfigurableUiItem {
  	/**
  	 * The first six constants borrow both id and default tooltip from the matching
  	 * StandardModuleViewAction entry, so they share ids with the standard module view actions.
  	 */
  	ACTION_PIM_VARIANTS_NEW(ConfigurableUiItemType.ACTION,StandardModuleViewAction.NEW.id,
          StandardModuleViewAction.NEW.defaultTooltip,
          ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_TOOLBAR),
	
	ACTION_PIM_VARIANTS_COPY(ConfigurableUiItemType.ACTION,StandardModuleViewAction.COPY.id,
          StandardModuleViewAction.COPY.defaultTooltip,
          ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_TOOLBAR),
	
	ACTION_PIM_VARIANTS_SAVE(ConfigurableUiItemType.ACTION,StandardModuleViewAction.SAVE.id,
          StandardModuleViewAction.SAVE.defaultTooltip,
          ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_TOOLBAR),
	
	ACTION_PIM_VARIANTS_RESET(ConfigurableUiItemType.ACTION,StandardModuleViewAction.RESET.id,
          StandardModuleViewAction.RESET.defaultTooltip,
          ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_TOOLBAR),
	
	ACTION_PIM_VARIANTS_REFRESH(ConfigurableUiItemType.ACTION,StandardModuleViewAction.REFRESH.id,
          StandardModuleViewAction.REFRESH.defaultTooltip,
          ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_TOOLBAR),
	
	ACTION_PIM_VARIANTS_DELETE(ConfigurableUiItemType.ACTION,StandardModuleViewAction.DELETE.id,
          StandardModuleViewAction.DELETE.defaultTooltip,
          ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_TOOLBAR),
	
	/**
	 * From here on the ids are string literals and the text comes from resource ids of other
	 * modules.
	 */
	ACTION_EXPORT(ConfigurableUiItemType.ACTION,"ACTION_EXPORT",ExportResId.CreateVariantPdfAction_text,
        ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_TOOLBAR),
	
	ACTION_CREATE_CROSS_PROJECT_PDF(ConfigurableUiItemType.ACTION,"ACTION_CREATE_CROSS_PROJECT_PDF",SelectJobSettingsResId.CreatePDFsForOtherProjects,
		        ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_TOOLBAR),
	
	ACTION_SHOW_VARIANT_PDF(ConfigurableUiItemType.ACTION,"ACTION_SHOW_VARIANT_PDF",CatalogsResId.ShowPDFforArchivedProjectTooltip,
        ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_TOOLBAR),
	
	/**
	 * Uses the same id literal as the document toolbar's ACTION_UPDATE_DOCUMENTS_VARIANTS; only
	 * the parent subgroup differs.
	 */
	ACTION_UPDATE_DOCUMENTS_VARIANTS(ConfigurableUiItemType.ACTION,"updateDocumentVariant",
			DocumentsResId.UpdateDocumentVariant_tooltiptext,ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_TOOLBAR),
	
	;
  
	  /**
	   * Set once by the constructor; no shown method changes them afterwards.
	   */
	  private ConfigurableUiItemType type;
	  private IConfigurableUiItem parent;
	  private BlockTextId blockTextId;
	  private String id;
	  
	  private PimCatalogVariantsToolbarConfigItem(
	      ConfigurableUiItemType type, String id, BlockTextId blockTextId,
	      IConfigurableUiItem parent) {
	    this.type = type;
	    this.id = id;
	    this.blockTextId = blockTextId;
	    this.parent = parent;
	  }
	
	  /**
	   * Delegates to the item type; since every constant here is an ACTION, all of them give the
	   * same answer.
	   */
	  public boolean mayHaveChildren() {
	    return type.mayHaveChildren();
	  }
	  
	  public ConfigurableUiItemType getType() {
	    return type;
	  }
	
	  public IConfigurableUiItem getParent() {
	    return parent;
	  }
	
	  public BlockTextId getBlockTextId() {
	    return blockTextId;
	  }
	
	  public String getId() {
	    return id;
	  }
	
	  /**
	   * Always null for every constant; no default caption text is kept beside blockTextId.
	   */
	  public String getDefaultCaption() {
	    return null;
	  }
}
