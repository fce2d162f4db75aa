/*
 * Declares the actions of the article toolbar and of the global article search toolbar as enum
 * constants. Every constant is an ACTION item, and its parent subgroup decides which toolbar it
 * belongs to. Standard actions reuse the id and default tooltip of StandardModuleViewAction,
 * StandardModuleViewSearchAction or StandardModuleViewEditAction. Article-specific buttons use
 * literal keys with their own text resources. One constant copies its id and text from the proof
 * document toolbar. The ids are plain keys, not prefixed with the subgroup id. The getters only
 * return what the constructor stored.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewEditAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSearchAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.ArticlePropertyId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.ExportArticlePropertiesResId;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Most constants have SUBGROUP_PIM_ARTICLE_TOOLBAR as their parent. The five constants whose names
 * end in GLOBAL_SEARCH have SUBGROUP_PIM_ARTICLE_GLOBAL_SEARCH_TOOLBAR instead.
 */
public enum PimArticleToolbarConfigItem implements IConfigurableUiItem {

	// Articles
	ACTION_PIM_ARTICLE_NEW_SEARCHFOLDER(ConfigurableUiItemType.ACTION, StandardModuleViewSearchAction.NEW.id,
			StandardModuleViewSearchAction.NEW.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	/**
	 * The four article search folder constants take both their id and their tooltip from the
	 * matching StandardModuleViewSearchAction.
	 */
	ACTION_PIM_ARTICLE_OPEN_SEARCHFOLDER(ConfigurableUiItemType.ACTION, StandardModuleViewSearchAction.OPEN.id,
			StandardModuleViewSearchAction.OPEN.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	ACTION_PIM_ARTICLE_COPY_SEARCHFOLDER(ConfigurableUiItemType.ACTION, StandardModuleViewSearchAction.COPY.id,
			StandardModuleViewSearchAction.COPY.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	ACTION_PIM_ARTICLE_DELETE_SEARCHFOLDER(ConfigurableUiItemType.ACTION,
			StandardModuleViewSearchAction.DELETE.id, StandardModuleViewSearchAction.DELETE.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	/**
	 * These ids are the same StandardModuleViewAction ids used by the article listings toolbar;
	 * the two are told apart only by their parent subgroup.
	 */
	ACTION_PIM_ARTICLE_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
			StandardModuleViewAction.NEW.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	/**
	 * Copy and paste keep the standard edit action ids but use article-specific labels from
	 * DialogsResId instead of the action's default tooltip.
	 */
	ACTION_PIM_ARTICLE_COPYCOPY(ConfigurableUiItemType.ACTION, StandardModuleViewEditAction.COPY.id,
			DialogsResId.CopyArticleActionLabel, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	ACTION_PIM_ARTICLE_COPYPASTE(ConfigurableUiItemType.ACTION, StandardModuleViewEditAction.PASTE.id,
			DialogsResId.PasteArticleActionLabel, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	ACTION_PIM_ARTICLE_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
			StandardModuleViewAction.SAVE.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	ACTION_PIM_ARTICLE_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
			StandardModuleViewAction.RESET.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	ACTION_PIM_ARTICLE_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
			StandardModuleViewAction.REFRESH.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	ACTION_PIM_ARTICLE_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
			StandardModuleViewAction.DELETE.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	/**
	 * From here on, the keys are literals, so each one has to be unique within its subgroup
	 * without help from a shared action enum.
	 */
	ACTION_PIM_ART_OPEN_IN_DAM(ConfigurableUiItemType.ACTION, "openArtInDAM",
			ActionsResId.OpenInDAMActionToolTip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	ACTION_PIM_ARTICLE_NEW_ARTICLE_PROPERTIES(ConfigurableUiItemType.ACTION, "newArticlePropertiesButton",
			ArticlePropertyId.NewArticlePropertyTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),
	
	/**
	 * This constant and the global search export share one tooltip but have different ids, because
	 * they sit in different subgroups.
	 */
	ACTION_PIM_ARTICLE_EXPORT_ARTICLES(ConfigurableUiItemType.ACTION, "downloadXLSXButton",
			ExportArticlePropertiesResId.ExportArticlesTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

    ACTION_PIM_ARTICLE_SORT_ASSET_ASSIGNMENTS(ConfigurableUiItemType.ACTION, "SORT_ARTICLE_ASSET_ASSIGNMENTS_BUTTON",
            ActionsResId.SortImageAssignmentsAction_tooltiptext, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),
    
    ACTION_PIM_ARTICLE_SHOW_PRICE_VALIDITIES_VIEW(ConfigurableUiItemType.ACTION, "ACTION_OPEN_PRICE_VALIDITIES_VIEW",
            ActionsResId.ActionOpenPriceValiditiesViewTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	/**
	 * Copies the id and text of the proof toolbar's project variants action, so the two always
	 * match. Java initializes ProofDocumentToolbarConfigItem on this first access, while this enum
	 * is being initialized.
	 */
	ACTION_PIM_PROJECT_VARIANTS(ConfigurableUiItemType.ACTION,
			ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getId(),
			ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getBlockTextId(), ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	ACTION_BUTTON_CREATE_PRICE(ConfigurableUiItemType.ACTION, "createPrice", ActionsResId.CreatePriceAction,
			ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),

	ACTION_PIM_ARTICLE_EXPORT_ARTICLES_GLOBAL_SEARCH(ConfigurableUiItemType.ACTION, "downloadXLSXButtonGlobalArtSearch",
			ExportArticlePropertiesResId.ExportArticlesTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_GLOBAL_SEARCH_TOOLBAR),
	
	/**
	 * The global search folder buttons keep the standard search tooltips but use their own literal
	 * ids, so their ids differ from those of the four article search folder constants.
	 */
	BUTTON_NEW_SEARCHFOLDER_GLOBAL_SEARCH(ConfigurableUiItemType.ACTION, "BUTTON_NEW_SEARCHFOLDER_GLOBAL_SEARCH", 
			StandardModuleViewSearchAction.NEW.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_GLOBAL_SEARCH_TOOLBAR),
	
	BUTTON_OPEN_SEARCHFOLDER_GLOBAL_SEARCH(ConfigurableUiItemType.ACTION, "BUTTON_OPEN_SEARCHFOLDER_GLOBAL_SEARCH", 
			StandardModuleViewSearchAction.OPEN.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_GLOBAL_SEARCH_TOOLBAR),
	
	BUTTON_COPY_SEARCHFOLDER_GLOBAL_SEARCH(ConfigurableUiItemType.ACTION, "BUTTON_COPY_SEARCHFOLDER_GLOBAL_SEARCH", 
			StandardModuleViewSearchAction.COPY.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_GLOBAL_SEARCH_TOOLBAR),
	
	BUTTON_DEL_SEARCHFOLDER_GLOBAL_SEARCH(ConfigurableUiItemType.ACTION, "BUTTON_DEL_SEARCHFOLDER_GLOBAL_SEARCH", 
			StandardModuleViewSearchAction.DELETE.defaultTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_GLOBAL_SEARCH_TOOLBAR),
	
	BUTTON_GENERATE_ASSETS_WITH_AI(ConfigurableUiItemType.ACTION, "GENERATE_ASSETS_WITH_AI_BUTTON", 
			ActionsResId.GenerateAssetsWithAiTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),
    
	BUTTON_CREATE_DIRECT_LINK(ConfigurableUiItemType.ACTION, "CREATE_DIRECT_LINK_BUTTON", 
			ActionsResId.CreateDirectLinkTooltip, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),
    
	BUTTON_ACTIVATE_ARTICLE(ConfigurableUiItemType.ACTION, "activateArticle", 
			ActionsResId.ActivateArticleAction_tooltiptext, ConfigurableUiItem.SUBGROUP_PIM_ARTICLE_TOOLBAR),
    /**
     * This lone semicolon closes the constant list. Because the comma after the last constant is
     * allowed, a new constant can be added above without editing this line.
     */
    ;

	/**
	 * Each field is set once, in the constructor, from that constant's arguments.
	 */
	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * The arguments come in the order type, id, text, parent; a new constant must pass them in
	 * this order.
	 */
	PimArticleToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}

	/**
	 * Delegates to the item type, so every constant here gives the answer that ACTION gives.
	 */
	@Override
	public boolean mayHaveChildren() {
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

	/**
	 * Returns null for every constant; this enum supplies its text only through getBlockTextId.
	 */
	@Override
	public String getDefaultCaption() {
		return null;
	}
}
