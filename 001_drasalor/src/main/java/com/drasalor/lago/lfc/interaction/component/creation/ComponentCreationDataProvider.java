/*
 * Runs the database work behind component creation, opening a fresh cursor from the inherited
 * factory in try-with-resources for each call so it is closed on return or exception. It loads
 * categories and templates for the creation dialog, inserts components per element through
 * ComponentCreator2, and loads and saves this user's flat settings under the CMP_CREATION config
 * name. The settings methods log any failure and rethrow it unchecked, whereas the other methods
 * propagate ComoException.
 */
package com.drasalor.lago.lfc.interaction.component.creation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.category.CategoryLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.create.ComponentCreator2;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentCreationDataProvider extends LFCUncheckedDataSetLoader {
	/**
	 * Passed to every ComponentCreator2 and used as the owner of the loaded and saved settings.
	 */
	private String userName;

	public ComponentCreationDataProvider(final CMCursorFactory cursorFactory, final String userName) {
		super(cursorFactory);
		this.userName = userName;
	}

	public RakData[] loadCategories(final KtyKeyObj catalogTypeKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			RakData[] categories = CategoryLoader.loadAllCategories(sqlAcc, catalogTypeKey);
			return categories;
		}
	}

	/**
	 * Fills one KomData from the arguments and inserts it once per distinct prokeyi, returning
	 * every KomData produced by every insert; categoryKey must be non-null, cmpTemplate may be
	 * null.
	 */
	public List<KomData> createComponent(final List<ProKeyObj> elementKeys, final DataSetKey imageKey, final String componentName, final RakKeyObj categoryKey, final KypKeyObj cmpTemplate, final boolean isGlobal, final boolean isPrint, final boolean isInternet) throws ComoException {
		KomData component = new KomData();
		component.setKombezc(componentName);
		component.setKomrakkeyi(categoryKey.getRakkeyi());
		if (cmpTemplate != null) {
			component.setKomkypkeyi(cmpTemplate.getKypkeyi());
		}
		// Each flag is set only when its argument is true; otherwise the field keeps the value a
		// new KomData has.
		if (isPrint) {
			component.setKompfls((short) 0);
		}
		if (isInternet) {
			component.setKomifls((short) 1);
		}

		// Groups kav keys by prokeyi: keys (5, kav 1), (5, kav 2), (7, kav 1) give 5→[1,2] and
		// 7→[1], so two creators run.
		ListMap<Integer, KavKeyObj> kavMap = new ListMap<>();
		for (ProKeyObj p : elementKeys) {
			kavMap.put(p.getProkeyi(), new KavKeyObj(p.getProkavkeyi()));
		}
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

			List<KomData> created = new ArrayList<>();

			for (Integer prokeyi : kavMap.keySet()) {
				List<KavKeyObj> kavKeys = kavMap.get(prokeyi);
				IAccessor globalConfigAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();

				// A global component gets null instead of kav keys; the same KomData instance is
				// handed to every creator.
				ComponentCreator2 creator = new ComponentCreator2(sqlAcc, userName, prokeyi, imageKey, isGlobal ? null : kavKeys.toArray(new KavKeyObj[0]), component, globalConfigAccessor);
				KomData[] k = creator.insert();
				created.addAll(Arrays.asList(k));
			}

			return created;

		}
	}

	/**
	 * Returns templates of the given type. If any element has a document, only templates whose vgb
	 * matches a document sharing the element's kav key and overlapping its range qualify;
	 * otherwise templates of any vgb of the catalog type qualify.
	 */
	public List<KypData> getTemplates(final KtyKeyObj catalogTypeKey, final ComponentTypeEnum compType, final List<ProKeyObj> elementKeys) throws ComoException {

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

			DocumentLoader docLoader = new DocumentLoader(sqlAcc);

			boolean hasDocument = false;
			String proKeysStr = "";

			for (ProKeyObj p : elementKeys) {

				// Builds the id list for the IN clause, e.g. keys 5 and 7 give "5,7," before the
				// trailing comma is cut.
				proKeysStr += p.getProkeyi() + ",";

				// Documents are looked up only until the first element that has one.
				if (!hasDocument) {
					DokKeyObj[] dokKeys = docLoader.getDocuments(p);
					if ((dokKeys != null) && (dokKeys.length > 0)) {
						hasDocument = true;
					}
				}

			}

			// strip the trailing comma
			if (proKeysStr.length() > 0) {
				proKeysStr = proKeysStr.substring(0, proKeysStr.length() - 1);
			}

			String command = "";

			// An empty element list finds no document and takes the catalog-type branch, so an
			// empty id list never reaches the IN clause.
			if (hasDocument) {
				command = "SELECT %A FROM kyp WHERE kypvgbkeyi IN " + "( SELECT dokvgbkeyi FROM dok, pro WHERE " + "doksnei <= prosnli AND doksnli >= prosnei AND " + "prokeyi IN ( $PROKEYIS$ ) AND dokkavkeyi = prokavkeyi )" + " AND kyptyps = :2";
				command = StringTools.searchAndReplace(command, "$PROKEYIS$", proKeysStr);
			} else {
				command = "SELECT %A FROM kyp WHERE kypvgbkeyi IN ( SELECT vgbkeyi FROM vgb WHERE vgbktykeyi = :1 )" + " AND kyptyps = :2";
			}

			Query<KypData> query = new Query<>(command, KypData.class, sqlAcc);
			// Both values are bound in either branch, although the document query text only holds
			// the :2 placeholder.
			query.bind(0, catalogTypeKey.getKtykeyi());
			query.bind(1, compType.value);

			List<KypData> ret = query.list();

			return ret;
		}

	}

	/**
	 * Returns a new HashMap holding the loaded settings, which callers may modify; any failure is
	 * logged and rethrown as RuntimeException.
	 */
	public Map<String, String> getUserSettings() {
		Map<String, String> settings;
		settings = new HashMap<>();
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				settings.putAll(new UserConfigLoader(sqlAcc).loadFlatSettings(userName, UserConfigObjectNameEnum.MERCH_PLANNING, UserConfigNameEnum.CMP_CREATION, UserConfigTypeEnum.USER_CONFIG_TYPE));
			}
			return settings;
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}

	}

	public void setUserSettings(final Map<String, String> userSettings) {
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				new UserConfigUpdater(sqlAcc).saveFlatSettings(userSettings, userName, UserConfigObjectNameEnum.MERCH_PLANNING, UserConfigNameEnum.CMP_CREATION, UserConfigTypeEnum.USER_CONFIG_TYPE);
			}
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}

	}

}
