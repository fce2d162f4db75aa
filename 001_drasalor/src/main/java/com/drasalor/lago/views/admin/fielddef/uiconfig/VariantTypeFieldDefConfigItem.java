/*
 * Declares a fixed tree of configurable UI items for the variant-type field view. The view item
 * hangs under a group from the project variant types configuration; below it, a toolbar group
 * holds save, reset, refresh and delete actions, and a bridge group holds two actions. The tree
 * exists only as parent references: no constant lists its children.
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

public enum VariantTypeFieldDefConfigItem implements IConfigurableUiItem{

	/**
	 * The parent comes from another enum, so initializing this enum initializes that enum class
	 * first.
	 */
	VIEW_VARIANT_TYPE_FIELDS(
			ConfigurableUiItemType.VIEW,
			"VIEW_VARIANT_TYPE_FIELDS",
			AdminViewResId.ProjectVariantTypeFields,
			ProjectVariantTypesViewConfigItem.GROUP_SUBNODE_PROJECT_VARIANTS),
	SUBGROUP_VARIANT_TYPE_FIELDS_TOOLBAR(
			ConfigurableUiItemType.GROUP,
			"SUBGROUP_VARIANT_TYPE_FIELDS_TOOLBAR",
			UiConfigResId.Toolbar,
			VIEW_VARIANT_TYPE_FIELDS),
	/**
	 * Action ids come from the standard module view actions, so the same ids recur in the
	 * properties enum.
	 */
	ACTION_VARIANT_TYPE_FIELDS_SAVE(
			ConfigurableUiItemType.ACTION,
			StandardModuleViewAction.SAVE.id,
			DialogsResId.SaveActionLabel,
			SUBGROUP_VARIANT_TYPE_FIELDS_TOOLBAR),
	ACTION_VARIANT_TYPE_FIELDS_RESET(
			ConfigurableUiItemType.ACTION,
			StandardModuleViewAction.RESET.id,
			DialogsResId.ResetChangesActionLabel,
			SUBGROUP_VARIANT_TYPE_FIELDS_TOOLBAR),
	ACTION_VARIANT_TYPE_FIELDS_REFRESH(
			ConfigurableUiItemType.ACTION,
			StandardModuleViewAction.REFRESH.id,
			DialogsResId.RefreshActionLabel,
			SUBGROUP_VARIANT_TYPE_FIELDS_TOOLBAR),
	ACTION_VARIANT_TYPE_FIELDS_DELETE(
			ConfigurableUiItemType.ACTION,
			StandardModuleViewAction.DELETE.id,
			DialogsResId.DeleteActionLabel,
			SUBGROUP_VARIANT_TYPE_FIELDS_TOOLBAR),
	SUBGROUP_VARIANT_TYPE_FIELDS_BRIDGE(
			ConfigurableUiItemType.GROUP,
			"SUBGROUP_VARIANT_TYPE_FIELDS_BRIDGE",
			ActionsResId.ToggleBridge_Name,
			VIEW_VARIANT_TYPE_FIELDS),
	/**
	 * "ID_GROUP_MAIN" is reused in the properties enum, so only the parent distinguishes the two
	 * items.
	 */
	BRIDGE_GROUP_VARIANT_TYPE_FIELDS_GENERAL_FIELDS(
			ConfigurableUiItemType.ACTION,
			"ID_GROUP_MAIN",
			EditUserFieldResId.MainGroup,
			SUBGROUP_VARIANT_TYPE_FIELDS_BRIDGE),
			BRIDGE_GROUP_VARIANT_TYPE_FIELDS_LOCALIZATION(
					ConfigurableUiItemType.ACTION,
					"LOCALIZATION",
					LanguagesResId.Localization,
					SUBGROUP_VARIANT_TYPE_FIELDS_BRIDGE),

	;


	private ConfigurableUiItemType  type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * Runs once per constant, in declaration order, while the enum class initializes, so each
	 * parent must be declared above its children. A rejected parent turns into an
	 * ExceptionInInitializerError, which makes the whole enum unusable. A null parent skips the
	 * check.
	 */
	VariantTypeFieldDefConfigItem(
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
	 * Delegates to the type, so the constructor accepts this constant as a parent only if its type
	 * allows children.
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
	 * Null for every constant; blockTextId is the only text reference.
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
