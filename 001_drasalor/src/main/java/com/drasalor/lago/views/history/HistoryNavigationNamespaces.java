/*
 * Fixed list of the built-in history namespaces. Each one ties a string key, a localized label id,
 * a tree icon and the name of a table taken from a dataset's table info. The history tree loader
 * shows a namespace only when that table name is among its enabled trigger types. Constants are
 * looked up by key through getEnum.
 */
package com.drasalor.lago.views.history;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.ArticlesGroupViewResId;
import com.drasalor.lago.resources.enums.CatalogViewResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.ModuleViewIcon;

import java.util.Locale;

/**
 * Namespaces of the history navigation view
 */
public enum HistoryNavigationNamespaces {

	PROJECTS("PROJECTS", CommonResourcesResId.Catalogs, ModuleViewIcon.TREE_ASSETS, KatData.TABLEINFO.getTable()),
	PROJECT_VARIANTS("PROJECT_VARIANTS", CommonResourcesResId.CatalogVariants, ModuleViewIcon.TREE_ASSETS, KavData.TABLEINFO.getTable()),
	DEPARTMENTS("DEPARTMENTS", TypesResId.DepartmentField, ModuleViewIcon.TREE_ASSETS, DepData.TABLEINFO.getTable()),
	RASTER_FIELDS("RASTER_FIELDS", AdminViewResId.Label_rasterfields, ModuleViewIcon.TREE_ASSETS, RfaData.TABLEINFO.getTable()),
	DOCUMENTS("DOCUMENTS", CatalogViewResId.DocumentsNode_text, ModuleViewIcon.TREE_ASSETS, DokData.TABLEINFO.getTable()),
	ELEMENTS("ELEMENTS", CatalogViewResId.ElementsNode_text, ModuleViewIcon.TREE_ASSETS, ProData.TABLEINFO.getTable()),
	COMPONENTS("COMPONENTS", CommonResourcesResId.Components, ModuleViewIcon.TREE_ASSETS, KomData.TABLEINFO.getTable()),
	ARTICLE("ARTICLE", CatalogViewResId.ArticlesNode_text, ModuleViewIcon.TREE_ASSETS, ArtData.TABLEINFO.getTable()),
	ARTICLE_ASSIGNMENTS("ARTICLE_ASSIGNMENTS", CommonResourcesResId.ArticleAssignments, ModuleViewIcon.TREE_ASSETS, AezData.TABLEINFO.getTable()),
	PRICES("PRICES", ArticlesGroupViewResId.PriceTabName, ModuleViewIcon.TREE_ASSETS, PrsData.TABLEINFO.getTable());

	/**
	 * Key used as the view id. For every constant it equals the constant's name(), so node ids
	 * built from name() and view ids built from value are the same.
	 */
	public final String value;
	private final BlockTextId label;
	private final ModuleViewIcon icon;
	/**
	 * Compared with the trigger type strings loaded by the history tree loader to decide whether
	 * this namespace appears in the tree.
	 */
	private final String triggerTableName;

	HistoryNavigationNamespaces(final String value, final BlockTextId label, final ModuleViewIcon icon, final String triggerTableName) {
		this.value = value;
		this.label = label;
		this.icon = icon;
		this.triggerTableName = triggerTableName;
	}

	public BlockTextId getLabel() {
		return label;
	}

	public ModuleViewIcon getIcon() {
		return icon;
	}

	public String getTriggerTableName() {
		return triggerTableName;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Fetches the locale-specific ResourceMgr on each call, so the text follows the locale passed
	 * in rather than any stored one.
	 */
	public String getLabelText(Locale locale) {
		final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
		return resMgr.getText(label);

	}

	/**
	 * Scans all constants and matches on value, returning null instead of throwing for an unknown
	 * or null viewId. For example, getEnum("PRICES") gives PRICES, while getEnum("prices") gives
	 * null because the match is case-sensitive.
	 */
	public static HistoryNavigationNamespaces getEnum(String viewId) {
		for (HistoryNavigationNamespaces value : values()) {
			if (value.value.equals(viewId)) {
				return value;
			}
		}
		return null;
	}

}
