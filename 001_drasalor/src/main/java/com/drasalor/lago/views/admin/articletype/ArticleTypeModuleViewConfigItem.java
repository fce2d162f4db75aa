/*
 * Declares a fixed tree of configurable UI items for the article type administration module:
 * views, groups (toolbars, bridge panels, a sort menu) and actions. Each constant stores a type,
 * an id string, a text resource id and a parent, and the parent links form the tree.
 * VIEW_ARTICLETYPES sits under a group from ConfigurableUiItem, and every other view hangs below
 * it. The constructor rejects any parent whose mayHaveChildren() is false, so a wrong parent type
 * fails when the enum class is initialized. The getters only return the stored values.
 */
package com.drasalor.lago.views.admin.articletype;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.LanguagesResId;
import com.drasalor.lago.resources.enums.TypeEditResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * A Java enum constant's arguments may not name a constant declared after it, so each parent must
 * be declared above its children. Indentation shows depth only; the fourth constructor argument
 * alone sets the parent.
 */
public enum ArticleTypeModuleViewConfigItem implements IConfigurableUiItem
{
	/**
	 * Root view of the module. Its parent is a constant of ConfigurableUiItem, so that external
	 * item's mayHaveChildren() must return true or initialization fails.
	 */
	VIEW_ARTICLETYPES(
			ConfigurableUiItemType.VIEW, 
			"VIEW_ARTICLETYPES",
			TypesResId.ArticleTypes_title, 
					ConfigurableUiItem.GROUP_PRODUCT_PROJECT),

				/**
				 * Shares the id "VIEW_ARTICLETYPES" with its parent view. The two differ only in
				 * type and parent, so the id string alone does not pick one constant.
				 */
				SUBGROUP_ARTICLETYPES(
						ConfigurableUiItemType.GROUP, 
						"VIEW_ARTICLETYPES",
						TypesResId.ArticleTypes_title, 
								VIEW_ARTICLETYPES),

					/**
					 * Toolbar group of the main view. Its children are the actions and the sort
					 * group declared down to
					 * ACTION_ARTICLE_TYPE_SORT_PRICE_PROPERTY_TYPE_ASSIGNMENTS.
					 */
					SUBGROUP_ARTICLETYPES_TOOLBAR(
							ConfigurableUiItemType.GROUP, 
							"SUBGROUP_ARTICLETYPES_TOOLBAR",
							UiConfigResId.Toolbar, 
									SUBGROUP_ARTICLETYPES),
		
						/**
						 * Standard toolbar actions take their id from StandardModuleViewAction.
						 * StandardModuleViewAction.REFRESH.id, for example, is used under five
						 * toolbars in this enum, so one id maps to several constants.
						 */
						ACTION_ARTICLETYPES_NEW(
								ConfigurableUiItemType.ACTION, 
								StandardModuleViewAction.NEW.id,
								DialogsResId.NewActionLabel,
									SUBGROUP_ARTICLETYPES_TOOLBAR),
		
						ACTION_ARTICLETYPES_COPY(
								ConfigurableUiItemType.ACTION, 
								StandardModuleViewAction.COPY.id,
								DialogsResId.CopyActionLabel,
									SUBGROUP_ARTICLETYPES_TOOLBAR),
		
						ACTION_ARTICLETYPES_SAVE(
								ConfigurableUiItemType.ACTION, 
								StandardModuleViewAction.SAVE.id,
								DialogsResId.SaveActionLabel,
									SUBGROUP_ARTICLETYPES_TOOLBAR),
					
						ACTION_ARTICLETYPES_RESET(
								ConfigurableUiItemType.ACTION, 
								StandardModuleViewAction.RESET.id,
								DialogsResId.ResetChangesActionLabel,
									SUBGROUP_ARTICLETYPES_TOOLBAR),
						
						ACTION_ARTICLETYPES_REFRESH(
								ConfigurableUiItemType.ACTION, 
								StandardModuleViewAction.REFRESH.id,
								DialogsResId.RefreshActionLabel,
									SUBGROUP_ARTICLETYPES_TOOLBAR),

						ACTION_ARTICLETYPES_DELETE(
								ConfigurableUiItemType.ACTION, 
								StandardModuleViewAction.DELETE.id,
								DialogsResId.DeleteActionLabel,
									SUBGROUP_ARTICLETYPES_TOOLBAR),

						/**
						 * The same id string is used by
						 * ACTION_ARTICLE_TYPE_FIELDS_UNIQUENESS_DIALOG under the fields toolbar.
						 */
						ACTION_ARTICLETYPES_UNIQUENESS_DIALOG(
								ConfigurableUiItemType.ACTION, 
								"ACTION_ARTICLE_TYPE_FIELDS_UNIQUENESS_DIALOG",
								ActionsResId.Uniqueness,
								   SUBGROUP_ARTICLETYPES_TOOLBAR),
						
						/**
						 * Typed GROUP because the three sort actions below name it as their
						 * parent. A type whose mayHaveChildren() is false would make their
						 * constructors throw.
						 */
						ACTION_ARTICLE_TYPE_SORT_MAIN(
								ConfigurableUiItemType.GROUP, 
								"ARTICLE_TYPE_SORT_MAIN_ACTION_ID",
								ActionsResId.SortGeneral, 
								SUBGROUP_ARTICLETYPES_TOOLBAR),

						ACTION_ARTICLE_TYPE_SORT_ARTICLE_TYPES(
								ConfigurableUiItemType.ACTION, 
								"SORT_ARTICLE_TYPES_ACTION_ID",		
								ActionsResId.SortArticleTypes, 
								ACTION_ARTICLE_TYPE_SORT_MAIN),

				
						/**
						 * Its id is also used by ACTION_PRICE_SORT_PROPERTY_TYPE_ASSIGNMENTS,
						 * which sits directly in the price properties toolbar.
						 */
						ACTION_ARTICLE_TYPE_SORT_PROPERTY_TYPE_ASSIGNMENTS(
								ConfigurableUiItemType.ACTION,
								"SORT_PROPERTY_TYPE_ASSIGNMENTS_ACTION_ID", 	
								ActionsResId.SortPropertyTypeAssignments,
								ACTION_ARTICLE_TYPE_SORT_MAIN),				
				
						ACTION_ARTICLE_TYPE_SORT_PRICE_PROPERTY_TYPE_ASSIGNMENTS(
								ConfigurableUiItemType.ACTION, 
								"SORT_PRICE_PROPERTY_TYPE_ASSIGNMENTS_ACTION_ID", 
								ActionsResId.SortPricePropertyTypeAssignments,
								ACTION_ARTICLE_TYPE_SORT_MAIN),	
				

						
					/**
					 * Bridge group of the main view, with two children: general fields and
					 * workgroups.
					 */
					SUBGROUP_ARTICLETYPES_BRIDGE(
							ConfigurableUiItemType.GROUP, 
							"SUBGROUP_ARTICLETYPES_BRIDGE",
							ActionsResId.ToggleBridge_Name, 
									SUBGROUP_ARTICLETYPES),
				
						BRIDGE_GROUP_ARTICLETYPES_GENERAL_FIELDS(
								ConfigurableUiItemType.ACTION, 
								"ID_GENERAL_FIELDS_GROUP",
								CommonStringsResId.CommonStrings_general,
									SUBGROUP_ARTICLETYPES_BRIDGE),

						/**
						 * The id "workgroups" is used in three bridge groups, and each has its own
						 * text id: CommonStrings_assignedWorkgroups here and
						 * TypesResId.WORKGROUP_ASSIGNMENT in the other two.
						 */
						BRIDGE_GROUP_ARTICLETYPES_WORKGROUPS(
								ConfigurableUiItemType.ACTION, 
								"workgroups",
								CommonStringsResId.CommonStrings_assignedWorkgroups,
									SUBGROUP_ARTICLETYPES_BRIDGE),			
				
			/**
			 * Views can nest: this view's parent is VIEW_ARTICLETYPES, so the VIEW type must allow
			 * children for this to construct.
			 */
			VIEW_ARTICLE_TYPE_FIELDS(
					ConfigurableUiItemType.VIEW, 
					"VIEW_ARTICLE_TYPE_FIELDS",
					TypesResId.ArticleFields, 
							VIEW_ARTICLETYPES),
		
				SUBGROUP_ARTICLE_TYPE_FIELDS_TOOLBAR(
						ConfigurableUiItemType.GROUP, 
						"SUBGROUP_ARTICLE_TYPE_FIELDS_TOOLBAR",
						UiConfigResId.Toolbar, 
								VIEW_ARTICLE_TYPE_FIELDS),
	
					/**
					 * The fields toolbar holds only refresh and the uniqueness dialog, with no
					 * new, copy, save, reset or delete entries.
					 */
					ACTION_ARTICLE_TYPE_FIELDS_REFRESH(
							ConfigurableUiItemType.ACTION, 
							StandardModuleViewAction.REFRESH.id,
							DialogsResId.RefreshActionLabel,
								SUBGROUP_ARTICLE_TYPE_FIELDS_TOOLBAR),					
					
					ACTION_ARTICLE_TYPE_FIELDS_UNIQUENESS_DIALOG(
							ConfigurableUiItemType.ACTION, 
							"ACTION_ARTICLE_TYPE_FIELDS_UNIQUENESS_DIALOG",
							ActionsResId.Uniqueness,
							    SUBGROUP_ARTICLE_TYPE_FIELDS_TOOLBAR),	
					
					
					/**
					 * Bridge group of the fields view with three children: main group, workgroups
					 * and localization.
					 */
					SUBGROUP_ARTICLE_TYPE_FIELDS_BRIDGE(
							ConfigurableUiItemType.GROUP, 
							"SUBGROUP_ARTICLE_TYPE_FIELDS_BRIDGE",
							ActionsResId.ToggleBridge_Name, 
									VIEW_ARTICLE_TYPE_FIELDS),
		
						/**
						 * "ID_GROUP_MAIN" with EditUserFieldResId.MainGroup recurs in five bridge
						 * groups.
						 */
						BRIDGE_GROUP_ARTICLE_TYPE_FIELDS_GENERAL_FIELDS(
								ConfigurableUiItemType.ACTION, 
								"ID_GROUP_MAIN",
								EditUserFieldResId.MainGroup, 
										SUBGROUP_ARTICLE_TYPE_FIELDS_BRIDGE),
		
						BRIDGE_GROUP_ARTICLE_TYPE_FIELDS_WORKGROUPS(
								ConfigurableUiItemType.ACTION, 
								"workgroups",
								TypesResId.WORKGROUP_ASSIGNMENT, 
										SUBGROUP_ARTICLE_TYPE_FIELDS_BRIDGE),

						BRIDGE_GROUP_ARTICLE_TYPE_FIELDS_LOCALIZATION(
								ConfigurableUiItemType.ACTION, 
								"LOCALIZATION",
								LanguagesResId.Localization, 
										SUBGROUP_ARTICLE_TYPE_FIELDS_BRIDGE),
				
				
			/**
			 * Third child view of VIEW_ARTICLETYPES. Its toolbar below has new, save, reset,
			 * refresh and delete, but no copy.
			 */
			VIEW_ARTICLE_TYPE_PROPERTY_CATEGORIES(
							ConfigurableUiItemType.VIEW, 
		 					"VIEW_ARTICLE_TYPE_PROPERTY_CATEGORIES",
							TypesResId.PropertyCategories, 
		    						VIEW_ARTICLETYPES),
					
				SUBGROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_TOOLBAR(
						ConfigurableUiItemType.GROUP, 
						"SUBGROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_TOOLBAR",
						UiConfigResId.Toolbar, 
								VIEW_ARTICLE_TYPE_PROPERTY_CATEGORIES),
					
					ACTION_ARTICLE_TYPE_PROPERTY_CATEGORIES_NEW(
								ConfigurableUiItemType.ACTION, 
								StandardModuleViewAction.NEW.id,
								DialogsResId.NewActionLabel,
									SUBGROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_TOOLBAR),

					ACTION_ARTICLE_TYPE_PROPERTY_CATEGORIES_SAVE(
								ConfigurableUiItemType.ACTION, 
								StandardModuleViewAction.SAVE.id,
								DialogsResId.SaveActionLabel,
									SUBGROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_TOOLBAR),		
				
					ACTION_ARTICLE_TYPE_PROPERTY_CATEGORIES_RESET(
								ConfigurableUiItemType.ACTION, 
								StandardModuleViewAction.RESET.id,
								DialogsResId.ResetChangesActionLabel,
										SUBGROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_TOOLBAR),

					ACTION_ARTICLE_TYPE_PROPERTY_CATEGORIES_REFRESH(
							ConfigurableUiItemType.ACTION, 
							StandardModuleViewAction.REFRESH.id,
							DialogsResId.RefreshActionLabel,
									SUBGROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_TOOLBAR),
					
					ACTION_ARTICLE_TYPE_PROPERTY_CATEGORIES_DELETE(
							ConfigurableUiItemType.ACTION, 
							StandardModuleViewAction.DELETE.id,
							DialogsResId.DeleteActionLabel,
									SUBGROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_TOOLBAR),
					

					/**
					 * Its general fields entry reuses "ID_GENERAL_FIELDS_GROUP" and its text id,
					 * the same pair used by BRIDGE_GROUP_ARTICLETYPES_GENERAL_FIELDS.
					 */
					SUBGROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_BRIDGE(
							ConfigurableUiItemType.GROUP, 
							"SUBGROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_BRIDGE",
							ActionsResId.ToggleBridge_Name, 
									VIEW_ARTICLE_TYPE_PROPERTY_CATEGORIES),

						BRIDGE_GROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_GENERAL_FIELDS(
								ConfigurableUiItemType.ACTION, 
								"ID_GENERAL_FIELDS_GROUP",
								CommonStringsResId.CommonStrings_general,
									SUBGROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_BRIDGE),

						BRIDGE_GROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_WORKGROUP_ASSIGNMENT(
								ConfigurableUiItemType.ACTION, 
								"workgroups",
								TypesResId.WORKGROUP_ASSIGNMENT, 
									SUBGROUP_ARTICLE_TYPE_PROPERTY_CATEGORIES_BRIDGE),
		
	/**
	 * Declaration order fixes ordinal() and the order of values(). For this view the bridge group
	 * comes before the toolbar, the reverse of the three views above.
	 */
	VIEW_ARTICLE_TYPE_PROPERTIES(
			ConfigurableUiItemType.VIEW, 
			"VIEW_ARTICLE_TYPE_PROPERTIES",
			TypesResId.ArticleProperties, 
					VIEW_ARTICLETYPES),

		/**
		 * Bridge group with six entries: main group, assignment settings, three localization
		 * variants and assigned channels.
		 */
		SUBGROUP_ARTICLE_TYPE_PROPERTIES_BRIDGE(
				ConfigurableUiItemType.GROUP, 
				"SUBGROUP_ARTICLE_TYPE_PROPERTIES_BRIDGE",
				ActionsResId.ToggleBridge_Name, 
						VIEW_ARTICLE_TYPE_PROPERTIES),

			BRIDGE_GROUP_ARTICLE_TYPE_PROPERTIES_GENERAL_FIELDS(
					ConfigurableUiItemType.ACTION, 
					"ID_GROUP_MAIN",
					EditUserFieldResId.MainGroup, 
							SUBGROUP_ARTICLE_TYPE_PROPERTIES_BRIDGE),

			BRIDGE_GROUP_ARTICLE_TYPE_PROPERTIES_ASSIGNMENT_SETTINGS(
					ConfigurableUiItemType.ACTION, 
					"ID_GROUP_ASSIGNMENT_SETTINGS",
					EditUserFieldResId.AssignmentSettings, 
							SUBGROUP_ARTICLE_TYPE_PROPERTIES_BRIDGE),

			BRIDGE_GROUP_ARTICLE_TYPE_PROPERTIES_LOCALIZATION(
					ConfigurableUiItemType.ACTION,
					"LOCALIZATION",
					LanguagesResId.Localization, 
							SUBGROUP_ARTICLE_TYPE_PROPERTIES_BRIDGE),
		
			BRIDGE_GROUP_ARTICLE_TYPE_PROPERTIES_XML_LOCALIZATION(
					ConfigurableUiItemType.ACTION,
					"XML_LOCALIZATION", 
					LanguagesResId.XMLLocalization, 
							SUBGROUP_ARTICLE_TYPE_PROPERTIES_BRIDGE),
		
			BRIDGE_GROUP_ARTICLE_TYPE_PROPERTIES_ALTERNATIVE_LOCALIZATION(
					ConfigurableUiItemType.ACTION,
					"ALTERNATIVE_LOCALIZATION", 
					LanguagesResId.AlternativeLocalization, 
							SUBGROUP_ARTICLE_TYPE_PROPERTIES_BRIDGE),
		
			/**
			 * Unlike its siblings, its id string is identical to the constant name.
			 */
			BRIDGE_GROUP_ARTICLE_TYPE_PROPERTIES_ASSIGNED_CHANNELS(
					ConfigurableUiItemType.ACTION,
					"BRIDGE_GROUP_ARTICLE_TYPE_PROPERTIES_ASSIGNED_CHANNELS",
					TypeEditResId.AssignedChannels,  
							SUBGROUP_ARTICLE_TYPE_PROPERTIES_BRIDGE),
		

		/**
		 * Toolbar for the properties view: the six standard actions plus show unassigned, assign
		 * and unassign.
		 */
		SUBGROUP_ARTICLE_TYPE_PROPERTIES_TOOLBAR(
				ConfigurableUiItemType.GROUP, 
				"SUBGROUP_ARTICLE_TYPE_PROPERTIES_TOOLBAR",
				UiConfigResId.Toolbar, 
						VIEW_ARTICLE_TYPE_PROPERTIES),

				
			ACTION_ARTICLE_TYPE_PROPERTY_TYPES_NEW(
					ConfigurableUiItemType.ACTION, 
					StandardModuleViewAction.NEW.id,
					DialogsResId.NewActionLabel,
							SUBGROUP_ARTICLE_TYPE_PROPERTIES_TOOLBAR),

			ACTION_ARTICLE_TYPE_PROPERTY_TYPES_COPY(
                    ConfigurableUiItemType.ACTION, 
                    StandardModuleViewAction.COPY.id,
                    DialogsResId.CopyActionLabel,
                            SUBGROUP_ARTICLE_TYPE_PROPERTIES_TOOLBAR),
			
			ACTION_ARTICLE_TYPE_PROPERTY_TYPES_SAVE(
					ConfigurableUiItemType.ACTION, 
					StandardModuleViewAction.SAVE.id,
					DialogsResId.SaveActionLabel,
							SUBGROUP_ARTICLE_TYPE_PROPERTIES_TOOLBAR),
		
			ACTION_ARTICLE_TYPE_PROPERTY_TYPES_RESET(
					ConfigurableUiItemType.ACTION, 
					StandardModuleViewAction.RESET.id,
					DialogsResId.ResetChangesActionLabel,
							SUBGROUP_ARTICLE_TYPE_PROPERTIES_TOOLBAR),
			
			ACTION_ARTICLE_TYPE_PROPERTY_TYPES_REFRESH(
					ConfigurableUiItemType.ACTION, 
					StandardModuleViewAction.REFRESH.id,
					DialogsResId.RefreshActionLabel,
							SUBGROUP_ARTICLE_TYPE_PROPERTIES_TOOLBAR),
			
			/**
			 * Child of the properties toolbar even though the constant name begins with VIEW. Only
			 * the arguments decide type and parent.
			 */
			VIEW_ARTICLE_TYPE_PROPERTIESPROPERTY_TYPES_DELETE(
					ConfigurableUiItemType.ACTION, 
					StandardModuleViewAction.DELETE.id,
					DialogsResId.DeleteActionLabel,
							SUBGROUP_ARTICLE_TYPE_PROPERTIES_TOOLBAR),
			
			
			/**
			 * These three ids are the same strings used by
			 * ACTION_PRICE_PROPERTY_TYPES_SHOW_UNASSIGNED, _ASSIGN and _UNASSIGN under the price
			 * properties toolbar. Only the parent separates the two sets.
			 */
			ACTION_ARTICLE_TYPE_PROPERTY_TYPES_SHOW_UNASSIGNED(
					ConfigurableUiItemType.ACTION, 
					"SHOW_UNASSIGNED_PRICE_PROPERTIES_ACTION_ID",		
					ActionsResId.ShowUnassigned, 
							SUBGROUP_ARTICLE_TYPE_PROPERTIES_TOOLBAR),

			ACTION_ARTICLE_TYPE_PROPERTY_TYPES_ASSIGN(
					ConfigurableUiItemType.ACTION,
					"ASSIGN_PRICE_PROPERTIES_ACTION_ID", 	
					ActionsResId.Assign,
							SUBGROUP_ARTICLE_TYPE_PROPERTIES_TOOLBAR),				
			
			ACTION_ARTICLE_TYPE_PROPERTY_TYPES_UNASSIGN(
					ConfigurableUiItemType.ACTION, 
					"UNASSIGN_PRICE_PROPERTIES_ACTION_ID", 
					ActionsResId.Unassign,
							SUBGROUP_ARTICLE_TYPE_PROPERTIES_TOOLBAR),		
		
	/**
	 * This view and VIEW_PRICE_FIELDS have a bridge group but no toolbar.
	 */
	VIEW_ARTICLE_PROPERTY_FIELDS(
			ConfigurableUiItemType.VIEW, 
			"VIEW_ARTICLE_PROPERTY_FIELDS",
			TypesResId.ArticlePropertyFields, 
					VIEW_ARTICLETYPES),
	
		SUBGROUP_ARTICLE_PROPERTY_FIELDS_BRIDGE(
				ConfigurableUiItemType.GROUP, 
				"SUBGROUP_ARTICLE_PROPERTY_FIELDS_BRIDGE",
				ActionsResId.ToggleBridge_Name, 
						VIEW_ARTICLE_PROPERTY_FIELDS),

			BRIDGE_GROUP_ARTICLE_PROPERTY_FIELDS_GENERAL_FIELDS(
					ConfigurableUiItemType.ACTION, 
					"ID_GROUP_MAIN",
					EditUserFieldResId.MainGroup, 
							SUBGROUP_ARTICLE_PROPERTY_FIELDS_BRIDGE),

			BRIDGE_GROUP_ARTICLE_PROPERTY_FIELDS_LOCALIZATION(
					ConfigurableUiItemType.ACTION,
					"LOCALIZATION",
					LanguagesResId.Localization, 
							SUBGROUP_ARTICLE_PROPERTY_FIELDS_BRIDGE),
	
	/**
	 * Child view of VIEW_ARTICLETYPES with a two-entry bridge group: main group and localization.
	 */
	VIEW_PRICE_FIELDS(
			ConfigurableUiItemType.VIEW, 
			"VIEW_PRICE_FIELDS",
			TypesResId.PriceFields, 
					VIEW_ARTICLETYPES),
	
		SUBGROUP_PRICE_FIELDS_BRIDGE(
				ConfigurableUiItemType.GROUP, 
				"SUBGROUP_PRICE_FIELDS_BRIDGE",
				ActionsResId.ToggleBridge_Name, 
						VIEW_PRICE_FIELDS),

			BRIDGE_GROUP_PRICE_FIELDS_GENERAL_FIELDS(
					ConfigurableUiItemType.ACTION, 
					"ID_GROUP_MAIN",
					EditUserFieldResId.MainGroup, 
							SUBGROUP_PRICE_FIELDS_BRIDGE),

			BRIDGE_GROUP_PRICE_FIELDS_LOCALIZATION(
					ConfigurableUiItemType.ACTION,
					"LOCALIZATION",
					LanguagesResId.Localization, 
							SUBGROUP_PRICE_FIELDS_BRIDGE),
	
	/**
	 * Last view. Like VIEW_ARTICLE_TYPE_PROPERTIES, it lists its bridge group before its toolbar.
	 */
	VIEW_PRICE_PROPERTIES(
			ConfigurableUiItemType.VIEW, 
			"VIEW_PRICE_PROPERTIES",
			TypesResId.PriceProperties, 
					VIEW_ARTICLETYPES),

		
		
		/**
		 * Four bridge entries. Here alternative localization is declared before XML localization,
		 * the reverse of the properties bridge group.
		 */
		SUBGROUP_PRICE_PROPERTIES_BRIDGE(
				ConfigurableUiItemType.GROUP, 
				"SUBGROUP_PRICE_PROPERTIES_BRIDGE",
				ActionsResId.ToggleBridge_Name, 
						VIEW_PRICE_PROPERTIES),
		
			BRIDGE_GROUP_PRICE_PROPERTIES_GENERAL_FIELDS(
					ConfigurableUiItemType.ACTION, 
					"ID_GROUP_MAIN",
					EditUserFieldResId.MainGroup, 
							SUBGROUP_PRICE_PROPERTIES_BRIDGE),
			
			BRIDGE_GROUP_PRICE_PROPERTIES_LOCALIZATION(
					ConfigurableUiItemType.ACTION,
					"LOCALIZATION",
					LanguagesResId.Localization, 
							SUBGROUP_PRICE_PROPERTIES_BRIDGE),
	
			BRIDGE_GROUP_PRICE_PROPERTIES_ALTERNATIVE_LOCALIZATION(
					ConfigurableUiItemType.ACTION,
					"ALTERNATIVE_LOCALIZATION", 
					LanguagesResId.AlternativeLocalization, 
							SUBGROUP_PRICE_PROPERTIES_BRIDGE),
			
			BRIDGE_GROUP_PRICE_PROPERTIES_XML_LOCALIZATION(
					ConfigurableUiItemType.ACTION,
					"XML_LOCALIZATION", 
					LanguagesResId.XMLLocalization, 
							SUBGROUP_PRICE_PROPERTIES_BRIDGE),
		
		/**
		 * Toolbar with the six standard actions, show unassigned, assign, unassign and one sort
		 * action.
		 */
		SUBGROUP_PRICE_PROPERTIES_TOOLBAR(
				ConfigurableUiItemType.GROUP, 
				"SUBGROUP_PRICE_PROPERTIES_TOOLBAR",
				UiConfigResId.Toolbar, 
						VIEW_PRICE_PROPERTIES),
			
			ACTION_PRICE_PROPERTY_TYPES_NEW(
					ConfigurableUiItemType.ACTION, 
					StandardModuleViewAction.NEW.id,
					DialogsResId.NewActionLabel,
							SUBGROUP_PRICE_PROPERTIES_TOOLBAR),

			ACTION_PRICE_PROPERTY_TYPES_COPY(
                    ConfigurableUiItemType.ACTION, 
                    StandardModuleViewAction.COPY.id,
                    DialogsResId.CopyActionLabel,
                            SUBGROUP_PRICE_PROPERTIES_TOOLBAR),
			
			ACTION_PRICE_PROPERTY_TYPES_SAVE(
					ConfigurableUiItemType.ACTION, 
					StandardModuleViewAction.SAVE.id,
					DialogsResId.SaveActionLabel,
							SUBGROUP_PRICE_PROPERTIES_TOOLBAR),
		
			ACTION_PRICE_PROPERTY_TYPES_RESET(
					ConfigurableUiItemType.ACTION, 
					StandardModuleViewAction.RESET.id,
					DialogsResId.ResetChangesActionLabel,
							SUBGROUP_PRICE_PROPERTIES_TOOLBAR),
			
			ACTION_PRICE_PROPERTY_TYPES_REFRESH(
					ConfigurableUiItemType.ACTION, 
					StandardModuleViewAction.REFRESH.id,
					DialogsResId.RefreshActionLabel,
							SUBGROUP_PRICE_PROPERTIES_TOOLBAR),
			
			ACTION_PRICE_PROPERTY_TYPES_DELETE(
					ConfigurableUiItemType.ACTION, 
					StandardModuleViewAction.DELETE.id,
					DialogsResId.DeleteActionLabel,
							SUBGROUP_PRICE_PROPERTIES_TOOLBAR),
			
			
			ACTION_PRICE_PROPERTY_TYPES_SHOW_UNASSIGNED(
					ConfigurableUiItemType.ACTION, 
					"SHOW_UNASSIGNED_PRICE_PROPERTIES_ACTION_ID",		
					ActionsResId.ShowUnassigned, 
							SUBGROUP_PRICE_PROPERTIES_TOOLBAR),

			ACTION_PRICE_PROPERTY_TYPES_ASSIGN(
					ConfigurableUiItemType.ACTION,
					"ASSIGN_PRICE_PROPERTIES_ACTION_ID", 	
					ActionsResId.Assign,
							SUBGROUP_PRICE_PROPERTIES_TOOLBAR),				
			
			ACTION_PRICE_PROPERTY_TYPES_UNASSIGN(
					ConfigurableUiItemType.ACTION, 
					"UNASSIGN_PRICE_PROPERTIES_ACTION_ID", 
					ActionsResId.Unassign,
							SUBGROUP_PRICE_PROPERTIES_TOOLBAR),

			/**
			 * Last constant, followed by the semicolon that ends the constant list. New items go
			 * before that semicolon and below their parent.
			 */
			ACTION_PRICE_SORT_PROPERTY_TYPE_ASSIGNMENTS(	
							ConfigurableUiItemType.ACTION, 
							"SORT_PROPERTY_TYPE_ASSIGNMENTS_ACTION_ID", 	
							ActionsResId.SortPropertyTypeAssignments,
									SUBGROUP_PRICE_PROPERTIES_TOOLBAR)
	;
	
	/**
	 * Each field is set once in the constructor, and no shown method writes it again. Each
	 * constant is a single shared instance, so this state is global.
	 */
	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;

	/**
	 * Validates only the parent. Type, id and blockTextId are stored without a null check, and a
	 * null parent passes the guard, although every constant shown passes a non-null parent.
	 */
	ArticleTypeModuleViewConfigItem(ConfigurableUiItemType type,
									String id,
									BlockTextId blockTextId,
									IConfigurableUiItem parent)
	{
		// An IllegalArgumentException here is thrown during enum class initialization, so the
		// first use of any constant fails with ExceptionInInitializerError, not only use of the
		// bad one.
		if(parent != null && !parent.mayHaveChildren())
			throw new IllegalArgumentException("parent not allowed: " + parent);
		
		this.type = type;
		this.id = id;
		this.parent = parent;
		this.blockTextId = blockTextId;
	}

	/**
	 * Delegates to the type, so whether a constant may be a parent depends only on its
	 * ConfigurableUiItemType and never on the individual constant.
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

	@Override
	public String getId()
	{
		return id;
	}

	/**
	 * Returns null for every constant. The only caption data stored here is blockTextId.
	 */
	@Override
	public String getDefaultCaption()
	{
		return null;
	}

	
}
