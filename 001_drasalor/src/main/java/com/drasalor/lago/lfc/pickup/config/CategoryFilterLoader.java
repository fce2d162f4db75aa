/*
 * Builds a CategoryFilter from per-component-class category lists, read either from the central
 * configuration through an IAccessor or from an IConfigSection, and writes a filter back as
 * strings. Seven component classes each map to a fixed key such as "TextCmpCategories", and the
 * load and write paths use the same keys, so written values are read back into the same classes.
 * Category names and RakKeyObj keys are converted through an IDataProvider. SqlDataProvider does
 * this conversion against the rak table, and both of its methods compile a new statement on one
 * shared SQLAccess.
 */
package com.drasalor.lago.lfc.pickup.config;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.pickup.config.CategoryFilter.ComponentClass;
import com.drasalor.lago.lfc.pickup.config.CategoryFilter.IDataProvider;
import com.drasalor.lago.lfc.pickup.tools.AccessorBuddy;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.HashMap;
import java.util.Map;

public final class CategoryFilterLoader {
	
	/**
	 * Data provider that looks up categories with SQL through the SQLAccess passed to its
	 * constructor.
	 */
	public static class SqlDataProvider implements CategoryFilter.IDataProvider {

		/**
		 * Each method compiles, binds and executes its own statement on this handle, replacing
		 * whatever it held before.
		 */
		private final SQLAccess acc;

		public SqlDataProvider(final SQLAccess acc) {
			this.acc = acc;
		}

		@Override
		public RakKeyObj getCategory(KtyKeyObj catalogTypeKey, String categoryName, ComponentTypeEnum categoryType) throws ComoException {
			this.acc.compile("SELECT rakkeyi, rakbezc FROM rak WHERE rakktykeyi = :1 AND raktyps = :2 AND UPPER(rakbezc) = UPPER(:3)");
			// Bind positions count from 0, while the placeholders :1 to :3 count from 1.
			this.acc.bind(0, catalogTypeKey.getKtykeyi());
			this.acc.bind(1, categoryType.value);
			this.acc.bind(2, categoryName);
			this.acc.execute();

			// Both maps are keyed by the fetched name. Rows with an identical name therefore
			// collapse into one entry, the last fetched key wins, and they count as a single
			// match.
			Map<String, RakKeyObj> caseMatch = new HashMap<String, RakKeyObj>();
			Map<String, RakKeyObj> anyMatch = new HashMap<String, RakKeyObj>();
			while (this.acc.fetch()) {
				RakKeyObj key = new RakKeyObj(this.acc.getLongValue(0));
				String name = this.acc.getStringValue(1);
				anyMatch.put(name, key);

				if (name.equals(categoryName)) {
					// The query is not case sensitive, look for case sensitive matches...
					caseMatch.put(name, key);
				}
			}
			if (anyMatch.size() == 1) {
				// We consider this as a unique match to the filter string, don't be too fussy about character case...
				return anyMatch.values().iterator().next();
			} else if (caseMatch.size() == 1) {
				// Several names differ only in case, take the single exact match.
				return caseMatch.values().iterator().next();
			} else {
				// Reached on zero rows, or when several case variants exist but none, or more than
				// one, equals categoryName exactly.
				return null;
			}
		}

		@Override
		public String getCategoryName(RakKeyObj categoryKey) throws ComoException {
			String name = "";
			this.acc.compile("SELECT rakbezc FROM rak WHERE rakkeyi = :1");
			this.acc.bind(0, categoryKey.getRakkeyi());
			this.acc.execute();
			if (this.acc.fetch()) name = this.acc.getStringValue(0);
			this.acc.endSelect();
			return name;
		}
	}

	private CategoryFilterLoader() {
	}

	/**
	 * A list that is empty after trimming leaves this class untouched in the filter. A
	 * ComoException from setFilter is passed to the error handler and loading goes on with the
	 * next class.
	 */
	private static void loadFilter(KtyKeyObj catalogTypeKey, IAccessor centralConfigAcc, String configuration, String section, IDataProvider dataProvider, IConfigErrorHandler errorHandler, CategoryFilter filter, ComponentClass componentClass,
			String positiveListTag) throws ComoException {
		// Read the positive list string...
		String positiveList = AccessorBuddy.getValue(centralConfigAcc, errorHandler, configuration, section, positiveListTag);
		positiveList = positiveList.trim();

		if (positiveList.length() > 0) {
			// There's something in the filter string, use it to set up our filter...
			try {
				filter.setFilter(catalogTypeKey, dataProvider, componentClass, positiveList);
			} catch (ComoException error) {
				// The error is reported, but ignored.
				errorHandler.handleError(configuration, section, positiveListTag, error);
			}
		}
	}

	/**
	 * Asks the filter to render this class's list as a string through the data provider, then
	 * stores it under filterKey via the error-handling accessor helper.
	 */
	private static void writeFilter(IAccessor centralConfigAcc, String configuration, String section, IDataProvider dataProvider, IConfigErrorHandler errorHandler, CategoryFilter filter, ComponentClass componentClass, String filterKey)
			throws ComoException {
		String filterString = filter.getFilter(dataProvider, componentClass);
		AccessorBuddy.setValue(centralConfigAcc, errorHandler, configuration, section, filterKey, filterString);
	}

	/**
	 * @param catalogTypeKey
	 * @param centralConfigAcc
	 * @param categoryDataProvider
	 *            A data provider, necessary to look up or convert category information to RakKeyObj references.
	 * @param errorHandler
	 *            The error handler helps to read the filter string safely.
	 * @param pickupFromCmpWithouCategory
	 *            Specifies, if components without any category information must pass the filter or not.
	 * @return A new CategoryFilter instance.
	 * @throws ComoException
	 */
	public static CategoryFilter loadCmpPickupSetting(KtyKeyObj catalogTypeKey, IAccessor centralConfigAcc, IDataProvider categoryDataProvider, IConfigErrorHandler errorHandler, boolean pickupFromCmpWithouCategory)
			throws ComoException {
		// Uses the fixed configuration "LAGO" and section "ComponentPickup", which
		// writeCmpPickupSetting also uses.
		return load(catalogTypeKey, centralConfigAcc, "LAGO", "ComponentPickup", categoryDataProvider, errorHandler, pickupFromCmpWithouCategory);
	}

	/**
	 * The error handler is checked before any reading, because loadFilter reports failures to it.
	 * Each class is loaded independently, so a bad list for one class does not stop the others.
	 * FTBoxCmp is stored under "TextBoxCmpCategories"; that key must stay the same here, in write
	 * and in the section-based loader.
	 */
	public static CategoryFilter load(KtyKeyObj catalogTypeKey, IAccessor centralConfigAcc, String configuration, String section, IDataProvider categoryDataProvider, IConfigErrorHandler errorHandler, boolean pickupFromCmpWithouCategory)
			throws ComoException {
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		CategoryFilter filter = new CategoryFilter(pickupFromCmpWithouCategory);

		loadFilter(catalogTypeKey, centralConfigAcc, configuration, section, categoryDataProvider, errorHandler, filter, ComponentClass.TextCmp, "TextCmpCategories");
		loadFilter(catalogTypeKey, centralConfigAcc, configuration, section, categoryDataProvider, errorHandler, filter, ComponentClass.CopyTextCmp, "CopyTextCmpCategories");
		loadFilter(catalogTypeKey, centralConfigAcc, configuration, section, categoryDataProvider, errorHandler, filter, ComponentClass.LayoutObjectCmp, "LayoutObjectCmpCategories");
		loadFilter(catalogTypeKey, centralConfigAcc, configuration, section, categoryDataProvider, errorHandler, filter, ComponentClass.ImageCmp, "ImageCmpCategories");
		loadFilter(catalogTypeKey, centralConfigAcc, configuration, section, categoryDataProvider, errorHandler, filter, ComponentClass.TableCmp, "TableCmpCategories");
		loadFilter(catalogTypeKey, centralConfigAcc, configuration, section, categoryDataProvider, errorHandler, filter, ComponentClass.LogoCmp, "LogoCmpCategories");
		loadFilter(catalogTypeKey, centralConfigAcc, configuration, section, categoryDataProvider, errorHandler, filter, ComponentClass.FTBoxCmp, "TextBoxCmpCategories");

		return filter;
	}

	/**
	 * Keys missing from the section read as "". Unlike the accessor-based load, setFilter is
	 * called even with an empty string, and any ComoException propagates to the caller instead of
	 * going to an error handler.
	 */
	public static CategoryFilter loadCmpPickupSetting(KtyKeyObj catalogTypeKey, IConfigSection configSection, IDataProvider dataProvider, boolean pickupFromCmpWithouCategory) throws ComoException {
		CategoryFilter filter = new CategoryFilter(pickupFromCmpWithouCategory);
		String emptyStr = "";

		// Load the positive list names...

		String setting = ConfigTool.readString(configSection, "TextCmpCategories", emptyStr);
		setting = setting.trim();
		filter.setFilter(catalogTypeKey, dataProvider, ComponentClass.TextCmp, setting);

		setting = ConfigTool.readString(configSection, "CopyTextCmpCategories", emptyStr);
		setting = setting.trim();
		filter.setFilter(catalogTypeKey, dataProvider, ComponentClass.CopyTextCmp, setting);

		setting = ConfigTool.readString(configSection, "LayoutObjectCmpCategories", emptyStr);
		setting = setting.trim();
		filter.setFilter(catalogTypeKey, dataProvider, ComponentClass.LayoutObjectCmp, setting);

		setting = ConfigTool.readString(configSection, "ImageCmpCategories", emptyStr);
		setting = setting.trim();
		filter.setFilter(catalogTypeKey, dataProvider, ComponentClass.ImageCmp, setting);

		setting = ConfigTool.readString(configSection, "TableCmpCategories", emptyStr);
		setting = setting.trim();
		filter.setFilter(catalogTypeKey, dataProvider, ComponentClass.TableCmp, setting);

		setting = ConfigTool.readString(configSection, "LogoCmpCategories", emptyStr);
		setting = setting.trim();
		filter.setFilter(catalogTypeKey, dataProvider, ComponentClass.LogoCmp, setting);

		setting = ConfigTool.readString(configSection, "TextBoxCmpCategories", emptyStr);
		setting = setting.trim();
		filter.setFilter(catalogTypeKey, dataProvider, ComponentClass.FTBoxCmp, setting);

		return filter;
	}

	/**
	 * Writes to the same "LAGO"/"ComponentPickup" location that loadCmpPickupSetting reads, so a
	 * saved filter round-trips.
	 */
	public static void writeCmpPickupSetting(CategoryFilter filter, IAccessor centralConfigAcc, IDataProvider categoryDataProvider, IConfigErrorHandler errorHandler) throws ComoException {
		write(filter, centralConfigAcc, "LAGO", "ComponentPickup", categoryDataProvider, errorHandler);
	}

	/**
	 * Rejects a null error handler before writing anything. It then writes one value per component
	 * class, using the same keys as load.
	 */
	public static void write(CategoryFilter filter, IAccessor centralConfigAcc, String configuration, String section, IDataProvider categoryDataProvider, IConfigErrorHandler errorHandler) throws ComoException {
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		writeFilter(centralConfigAcc, configuration, section, categoryDataProvider, errorHandler, filter, ComponentClass.TextCmp, "TextCmpCategories");
		writeFilter(centralConfigAcc, configuration, section, categoryDataProvider, errorHandler, filter, ComponentClass.CopyTextCmp, "CopyTextCmpCategories");
		writeFilter(centralConfigAcc, configuration, section, categoryDataProvider, errorHandler, filter, ComponentClass.LayoutObjectCmp, "LayoutObjectCmpCategories");
		writeFilter(centralConfigAcc, configuration, section, categoryDataProvider, errorHandler, filter, ComponentClass.ImageCmp, "ImageCmpCategories");
		writeFilter(centralConfigAcc, configuration, section, categoryDataProvider, errorHandler, filter, ComponentClass.TableCmp, "TableCmpCategories");
		writeFilter(centralConfigAcc, configuration, section, categoryDataProvider, errorHandler, filter, ComponentClass.LogoCmp, "LogoCmpCategories");
		writeFilter(centralConfigAcc, configuration, section, categoryDataProvider, errorHandler, filter, ComponentClass.FTBoxCmp, "TextBoxCmpCategories");
	}

}
