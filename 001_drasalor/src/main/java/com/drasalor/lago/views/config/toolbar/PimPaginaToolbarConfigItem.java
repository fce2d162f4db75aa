/*
 * Lists the PIM pagina toolbar entries as enum constants, each storing an item type, an id, a text
 * resource id and a parent. All six are ACTION items directly under SUBGROUP_PIM_PAGINA_TOOLBAR,
 * so the toolbar is flat, and the getters return the stored values.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.FolioResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum PimPaginaToolbarConfigItem implements IConfigurableUiItem  {
	
	/**
	 * The first five reuse the id and default tooltip of the matching StandardModuleViewAction
	 * entry.
	 */
	ACTION_PIM_PAGINA_NEW(ConfigurableUiItemType.ACTION,StandardModuleViewAction.NEW.id,
          StandardModuleViewAction.NEW.defaultTooltip,
          ConfigurableUiItem.SUBGROUP_PIM_PAGINA_TOOLBAR),
	
	ACTION_PIM_PAGINA_SAVE(ConfigurableUiItemType.ACTION,StandardModuleViewAction.SAVE.id,
          StandardModuleViewAction.SAVE.defaultTooltip,
          ConfigurableUiItem.SUBGROUP_PIM_PAGINA_TOOLBAR),
	
	ACTION_PIM_PAGINA_RESET(ConfigurableUiItemType.ACTION,StandardModuleViewAction.RESET.id,
          StandardModuleViewAction.RESET.defaultTooltip,
          ConfigurableUiItem.SUBGROUP_PIM_PAGINA_TOOLBAR),
	
	ACTION_PIM_PAGINA_REFRESH(ConfigurableUiItemType.ACTION,StandardModuleViewAction.REFRESH.id,
          StandardModuleViewAction.REFRESH.defaultTooltip,
          ConfigurableUiItem.SUBGROUP_PIM_PAGINA_TOOLBAR),
	
	ACTION_PIM_PAGINA_DELETE(ConfigurableUiItemType.ACTION,StandardModuleViewAction.DELETE.id,
          StandardModuleViewAction.DELETE.defaultTooltip,
          ConfigurableUiItem.SUBGROUP_PIM_PAGINA_TOOLBAR),
	
	/**
	 * The only entry with its own literal id; its tooltip comes from the folio resources.
	 */
	ACTION_CREATE_FOLIOS_AUTO(ConfigurableUiItemType.ACTION,"ACTION_CREATE_FOLIOS_AUTO",FolioResId.ManageFolioVerions_BtnAutomat_tooltip,
        ConfigurableUiItem.SUBGROUP_PIM_PAGINA_TOOLBAR),
	
	;
  
  /**
   * Assigned once by the constructor; no shown method changes them.
   */
  private ConfigurableUiItemType type;
  private IConfigurableUiItem parent;
  private BlockTextId blockTextId;
  private String id;
  
  private PimPaginaToolbarConfigItem(
      ConfigurableUiItemType type, String id, BlockTextId blockTextId,
      IConfigurableUiItem parent) {
    this.type = type;
    this.id = id;
    this.blockTextId = blockTextId;
    this.parent = parent;
  }

  /**
   * Delegates to the type; every constant here is an ACTION, so all give the same answer.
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
   * Always null; callers get no default caption from these items.
   */
  public String getDefaultCaption() {
    return null;
  }
  
}
