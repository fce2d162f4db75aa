/*
 * Declares a fixed tree of configurable UI items for the variant-type properties view, attached to
 * the same project-variants group as the field view. Under the view, a toolbar group holds new,
 * save, reset, refresh and delete actions, and a bridge group holds four actions for the main
 * group and three kinds of localization. Each constant records its type, id, text resource and
 * parent, and answers the item interface from those four fields. Children find their place only
 * through their parent reference.
 */
package com.drasalor.lago.views.admin.fielddef.uiconfig;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.LanguagesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.projectvarianttypes.ProjectVariantTypesViewConfigItem;

public enum VariantTypePropertiesConfigItem implements IConfigurableUiItem{

	VIEW_VARIANT_TYPE_PROPERTIES(
			ConfigurableUiItemType.VIEW,
			"VIEW_VARIANT_TYPE_PROPERTIES",
			AdminViewResId.Label_projectvarianttypeproperties,
			ProjectVariantTypesViewConfigItem.GROUP_SUBNODE_PROJECT_VARIANTS),
	SUBGROUP_VARIANT_TYPE_PROPERTIES_TOOLBAR(
			ConfigurableUiItemType.GROUP,
			"SUBGROUP_VARIANT_TYPE_PROPERTIES_TOOLBAR",
			UiConfigResId.Toolbar,
			VIEW_VARIANT_TYPE_PROPERTIES),
	/**
	 * This toolbar adds a NEW action that the field-definition toolbar lacks. The id again comes
	 * from the standard action, so it is not unique to this view.
	 */
	ACTION_VARIANT_TYPE_PROPERTIES_NEW(
			ConfigurableUiItemType.ACTION,
			StandardModuleViewAction.NEW.id,
			DialogsResId.NewActionLabel,
			SUBGROUP_VARIANT_TYPE_PROPERTIES_TOOLBAR),
	ACTION_VARIANT_TYPE_PROPERTIES_SAVE(
			ConfigurableUiItemType.ACTION,
			StandardModuleViewAction.SAVE.id,
			DialogsResId.SaveActionLabel,
			SUBGROUP_VARIANT_TYPE_PROPERTIES_TOOLBAR),
	ACTION_VARIANT_TYPE_PROPERTIES_RESET(
			ConfigurableUiItemType.ACTION,
			StandardModuleViewAction.RESET.id,
			DialogsResId.ResetChangesActionLabel,
			SUBGROUP_VARIANT_TYPE_PROPERTIES_TOOLBAR),
	ACTION_VARIANT_TYPE_PROPERTIES_REFRESH(
			ConfigurableUiItemType.ACTION,
			StandardModuleViewAction.REFRESH.id,
			DialogsResId.RefreshActionLabel,
			SUBGROUP_VARIANT_TYPE_PROPERTIES_TOOLBAR),
	ACTION_VARIANT_TYPE_PROPERTIES_DELETE(
			ConfigurableUiItemType.ACTION,
			StandardModuleViewAction.DELETE.id,
			DialogsResId.DeleteActionLabel,
			SUBGROUP_VARIANT_TYPE_PROPERTIES_TOOLBAR),

	/**
	 * This group is a child of the view, not of the toolbar, so the view has two child groups.
	 */
	SUBGROUP_VARIANT_TYPE_PROPERTIES_BRIDGE(
			ConfigurableUiItemType.GROUP,
			"SUBGROUP_VARIANT_TYPE_PROPERTIES_BRIDGE",
			ActionsResId.ToggleBridge_Name,
			VIEW_VARIANT_TYPE_PROPERTIES),
	/**
	 * "ID_GROUP_MAIN" and "LOCALIZATION" repeat the ids used in the field-definition enum, and
	 * only the parent chain separates them.
	 */
	BRIDGE_GROUP_VARIANT_TYPE_PROPERTIES_GENERAL_FIELDS(
			ConfigurableUiItemType.ACTION,
			"ID_GROUP_MAIN",
			EditUserFieldResId.MainGroup,
			SUBGROUP_VARIANT_TYPE_PROPERTIES_BRIDGE),
	BRIDGE_GROUP_VARIANT_TYPE_PROPERTIES_LOCALIZATION(
			ConfigurableUiItemType.ACTION,
			"LOCALIZATION",
			LanguagesResId.Localization,
			SUBGROUP_VARIANT_TYPE_PROPERTIES_BRIDGE),
	/**
	 * Plain string ids here are not checked for duplicates. Two bridge actions with the same id
	 * under one parent would both be constructed without error.
	 */
	BRIDGE_GROUP_VARIANT_TYPE_PROPERTIES_ALTERNATIVE_LOCALIZATION(
			ConfigurableUiItemType.ACTION,
			"ALTERNATIVE_LOCALIZATION",
			LanguagesResId.AlternativeLocalization,
			SUBGROUP_VARIANT_TYPE_PROPERTIES_BRIDGE),
	BRIDGE_GROUP_VARIANT_TYPE_PROPERTIES_XML_LOCALIZATION(
			ConfigurableUiItemType.ACTION,
			"XML_LOCALIZATION",
			LanguagesResId.XMLLocalization,
			SUBGROUP_VARIANT_TYPE_PROPERTIES_BRIDGE)
	;


	private ConfigurableUiItemType  type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * Each parent is validated while the enum class initializes, in declaration order. A later
	 * constant cannot serve as a parent, and any rejected parent fails initialization of the whole
	 * enum. Example: BRIDGE_GROUP_VARIANT_TYPE_PROPERTIES_LOCALIZATION is built only after
	 * SUBGROUP_VARIANT_TYPE_PROPERTIES_BRIDGE exists and reports that its GROUP type may have
	 * children.
	 */
	VariantTypePropertiesConfigItem(
			ConfigurableUiItemType  type, String id,
			BlockTextId blockTextId,
			IConfigurableUiItem parent)
	{
		if(parent != null && !parent.mayHaveChildren())
			throw new IllegalArgumentException("parent not allowed: "+ parent);
		this.type = type;
		this.id = id;
		this.parent = parent;
		this.blockTextId = blockTextId;

	}

	/**
	 * The answer depends only on the type, so every constant of the same type answers alike.
	 */
	@Override
	public boolean mayHaveChildren()
	{
		return type.mayHaveChildren();
	}

	@Override
	public ConfigurableUiItemType getType()
	{
		return type;
	}

	@Override
	public IConfigurableUiItem getParent()
	{
		return parent;
	}

	@Override
	public BlockTextId getBlockTextId()
	{
		return blockTextId;
	}

	/**
	 * No fallback text is supplied; the constant offers only its blockTextId.
	 */
	@Override
	public String getDefaultCaption()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem#getId()
	 */
	@Override
	public String getId()
	{
		return id;
	}


}
