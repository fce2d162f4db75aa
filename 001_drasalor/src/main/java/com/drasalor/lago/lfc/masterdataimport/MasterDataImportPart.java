/*
 * Base for the parts of a master data import, which cooperate through one shared Common object.
 * Common holds the data provider, counting modifier, logger, script compiler and current project.
 * It also holds a cache of project lists that load lazily. getInstance creates at most one part
 * per class for each Common and wires the new part to that same Common, so parts can reach each
 * other and share cached lists. setKtyData must run before any list getter, because the cache
 * object exists only after that call. setLogger must run before any logging helper.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.lago.lfc.masterdataimport.datahandler.IMasterDataImportDataProvider;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFieldDefinition;
import com.drasalor.lago.lfc.scripting.ScriptCompiler;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MasterDataImportPart {
	private Common common;

	/**
	 * Shared state for all parts created through getInstance from the same root part.
	 */
	static class Common {
		private final IMasterDataImportDataProvider dataProvider;
		private final CountingDataModifier dataModifier;
		/**
		 * Part instances keyed by their Class, filled on demand by getInstance.
		 */
		private final Map<Object, MasterDataImportPart> parts;

		private final ScriptCompiler scriptCompiler = new ScriptCompiler();

		private AbstractImportLogger logger;
		private KtyData ktyData;

		/**
		 * Per-project cache, where a null list means it has not yet been loaded from the provider.
		 */
		static class Data {
			private List<MnuData> mnuDataList;
			private List<KvtData> kvtDataList;
			private List<FtyData> ftyDataList;
			private List<FazData> fazDataList;
			private List<PtyData> ptyDataList;
			private List<PozData> pozDataList;
			private List<HirData> ftyHirDataList;
		}
		private Data data;

		Common(IMasterDataImportDataProvider dataProvider, CountingDataModifier dataModifier) {
			this.dataProvider = dataProvider;
			this.dataModifier = dataModifier;
			this.parts = new HashMap<Object, MasterDataImportPart>();
		}

		IMasterDataImportDataProvider getDataProvider() {
			return dataProvider;
		}

		CountingDataModifier getDataModifier() {
			return dataModifier;
		}

		AbstractImportLogger getLogger() {
			return logger;
		}

		ScriptCompiler getScriptCompiler() {
			return scriptCompiler;
		}

		void setLogger(AbstractImportLogger logger) {
			this.logger = logger;
		}

		KtyData getKtyData() {
			return ktyData;
		}

		/**
		 * A project that differs by equals, including the first call or a switch to null, discards
		 * all cached lists. Setting the same project again keeps them.
		 */
		void setKtyData(KtyData ktyData) {
			// Reset project data.
			if(this.ktyData == null || !this.ktyData.equals(ktyData))
				data = new Data();

			this.ktyData = ktyData;
		}

		KtyKeyObj getKtyKey() {
			return getKtyData().createKeyObj();
		}

		/**
		 * Loads once per project, then copies the provider's result into an ArrayList. Callers can
		 * therefore add or remove entries, and those changes stay in the cache until the project
		 * changes.
		 */
		List<MnuData> getMnuDataList() throws ComoException {
			if(data.mnuDataList == null) {
				data.mnuDataList = dataProvider.getMenus(getKtyKey());
				data.mnuDataList = new ArrayList<MnuData>(data.mnuDataList);
			}
			return data.mnuDataList;
		}

		List<KvtData> getKvtDataList() throws ComoException {
			if(data.kvtDataList == null) {
				data.kvtDataList = dataProvider.getVariantTypes(getKtyKey());
				data.kvtDataList = new ArrayList<KvtData>(data.kvtDataList);
			}
			return data.kvtDataList;
		}

		/**
		 * Same load-once-and-copy pattern as the other list getters, backed by getPropertyTypes.
		 */
		List<FtyData> getFtyDataList() throws ComoException {
			if(data.ftyDataList == null) {
				data.ftyDataList = dataProvider.getPropertyTypes(getKtyKey());
				data.ftyDataList = new ArrayList<FtyData>(data.ftyDataList);
			}
			return data.ftyDataList;
		}

		List<FazData> getFazDataList() throws ComoException {
			if(data.fazDataList == null) {
				data.fazDataList = dataProvider.getPropertyTypeAssignments(getKtyKey());
				data.fazDataList = new ArrayList<FazData>(data.fazDataList);
			}
			return data.fazDataList;
		}

		List<PtyData> getPtyDataList() throws ComoException {
			if(data.ptyDataList == null) {
				data.ptyDataList = dataProvider.getGenericProperties(getKtyKey());
				data.ptyDataList = new ArrayList<PtyData>(data.ptyDataList);
			}
			return data.ptyDataList;
		}

		List<PozData> getPozDataList() throws ComoException {
			if(data.pozDataList == null) {
				data.pozDataList = dataProvider.getGenericPropertyAssignments(getKtyKey());
				data.pozDataList = new ArrayList<PozData>(data.pozDataList);
			}
			return data.pozDataList;
		}

		/**
		 * Property type categories follow the same caching rule and are reloaded only after a
		 * project change.
		 */
		List<HirData> getFtyHirDataList() throws ComoException {
			if(data.ftyHirDataList == null) {
				data.ftyHirDataList = dataProvider.getPropertyTypeCategories(getKtyKey());
				data.ftyHirDataList = new ArrayList<HirData>(data.ftyHirDataList);
			}
			return data.ftyHirDataList;
		}

		/**
		 * Replaces the cached list without copying, so later getKvtDataList calls return it
		 * unchanged. Passing null forces a reload on the next get.
		 */
		void setKvtDataList(List<KvtData> kvtDataList) {
			data.kvtDataList = kvtDataList;
		}
	}

	protected void setCommon(Common common) {
		this.common = common;
	}

	protected Common getCommon() {
		return common;
	}

	@SuppressWarnings("unchecked")
	<T extends MasterDataImportPart> T getInstance(Class<T> clazz) {
		MasterDataImportPart part = common.parts.get(clazz);
		if(part == null) {
			try {
				part = clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new AssertionError("Invalid master data part, " + e.getLocalizedMessage());
			}
			common.parts.put(clazz, part);
			part.common = this.common;
		}
		return clazz.cast(part);
	}

	protected String getImportIdentifier(Object key) {
		// A key of 42 gives "masterimp: 42".
		return String.format("masterimp: %s", key);
	}

	protected void logCreate(String type, Object key) {
		// The key becomes the message and the type becomes the logger's category, which needs a
		// logger already set in Common.
		common.getLogger().logMessage(String.format("Created '%s'.", key), type);
	}

	protected void logUpdate(String type, Object key) {
		common.getLogger().logMessage(String.format("Updated '%s'.", key), type);
	}

	protected void logDelete(String type, Object key) {
		common.getLogger().logMessage(String.format("Deleted '%s'.", key), type);
	}

	/**
	 * Linear search that returns the first element whose string field equals value, or null when
	 * none matches or the list is empty.
	 */
	protected <T extends DataSet> T find(List<T> list, int field, String value) {
		for(T t : list) {
			if(t.getString(field).equals(value))
				return t;
		}
		return null;
	}

	protected MnuData getMenu(CMXMLFieldDefinition xFieldDef) throws ComoException {
		MnuData mnuData = null;

		// A null or empty menu name returns null without searching or logging.
		if(xFieldDef.getMenu() != null && xFieldDef.getMenu().length() > 0) {
			// Menus are matched by name in field index 4. A missing menu is logged as an error
			// under "common" and yields null, so the caller must handle null.
			mnuData = find(getCommon().getMnuDataList(), 4, xFieldDef.getMenu());
			if(mnuData == null)
				getCommon().getLogger().logError("Menu does not exist: " + xFieldDef.getMenu(), "common");
		}

		return mnuData;
	}

	protected FieldLookUp getFieldLookUp(int masterKey, FieldMasterTypeEnum masterType) throws ComoException {
		FieldLookUp lookUp = new FieldLookUp(masterKey, masterType);
		// The lookup is filled with every field the provider returns for this master key and
		// master type.
		lookUp.addAll(common.getDataProvider().getFields(lookUp.getMasterKey(), lookUp.getMasterType()));
		return lookUp;
	}
}
