/*
 * Builds the data for a dialog that updates logo components of a project, reading everything
 * through cursors from the factory passed to the super constructor. The constructor loads the
 * project once and keeps its project type key; that key filters all three logo queries in
 * getLogos. getLogos turns logos, their hierarchy links and logo variants into a
 * TableHierarchyContainer whose element keys use the prefix constants. getVariants supplies the
 * catalog variants the user may choose, and updateLogoComponents applies the chosen logo variant
 * to the project. Each public method opens and closes its own cursor, so calls need no particular
 * order after construction.
 */
package com.drasalor.lago.lfc.interaction.updatelogocmps;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.component.LogoComponentUpdater;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyElement;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LlzData;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UpdateLogoCmpsDataProvider extends LFCUncheckedDataSetLoader implements IUncheckedDataSetLoader {

	/**
	 * Asked by getVariants whether each variant's type may be shown.
	 */
	private RightsChecker rightsChecker;

	private java.util.Locale locale;

	private IMasterDataAccessor masterDataAccessor;

	private String userName;

	/**
	 * Project type of the project given to the constructor; bound as the first parameter of every
	 * query in getLogos.
	 */
	private KtyKeyObj ktyKey;

	public static final String PREFIX_RAF_KEY = "raf-";
	public static final String PREFIX_RAS_KEY = "ras-";
	public static final String PREFIX_HIR_KEY = "hir-";
	public static final String PREFIX_LGO_KEY = "lgo-";
	public static final String PREFIX_LVA_KEY = "lva-";
	public static final String PREFIX_KYP_KEY = "kyp-";
	public static final String PREFIX_THI_KEY = "thi-";
	public static final String PREFIX_DEP_KEY = "dep-";

	public UpdateLogoCmpsDataProvider(CMCursorFactory cursorFactory, RightsChecker rightsChecker, Locale locale,
			IMasterDataAccessor masterDataAccessor, String userName, KatKeyObj katKey) throws ComoException {
		super(cursorFactory);
		this.rightsChecker = rightsChecker;
		this.locale = locale;
		this.masterDataAccessor = masterDataAccessor;
		this.userName = userName;

		// get project type from project
		KatData tempData = (KatData) load(katKey);
		// Uses the load method inherited from LFCUncheckedDataSetLoader, so the constructor fails
		// if the project cannot be read.
		ktyKey = new KtyKeyObj(tempData.getKatktykeyi());

	}

	public List<KomKeyObj> updateLogoComponents(KatKeyObj projectKey, LvaKeyObj lvaKey) throws ComoException {
		// The cursor is closed by try-with-resources whether the update succeeds or throws.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			LogoComponentUpdater logoComponentUpdater = new LogoComponentUpdater(sqlAcc, masterDataAccessor, userName);
			// Returns the keys of the components the updater changed; UpdateLogoCmpsModel reports
			// their count.
			return logoComponentUpdater.updateAllLogoCmps(projectKey, lvaKey);
		}
	}

	/**
	 * Get first part of hierarchy (from project type to variants)
	 */
	public TableHierarchyContainer getLogos(int kavkeyi) {
		TableHierarchyContainer result = new TableHierarchyContainer();
		result.addColumn("TextForName",
				ResourceMgr.getInstance(locale).getText(CommonResourcesResId.TextForName));

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			DataSetLoader dataSetLoader = new DataSetLoader(sqlAcc);

			KavData variant = null;
			KvtData variantType = null;

			// With kavkeyi 0 no variant is loaded, variantType stays null and no variant row gets
			// a type suffix.
			if (0 != kavkeyi) {
				variant = dataSetLoader.load(new KavKeyObj(kavkeyi));
				if (null != variant) {
					variantType = dataSetLoader.load(new KvtKeyObj(variant.getKavkvtkeyi()));
				}
			}

			String sqlLogo = "SELECT %A FROM %T WHERE lgoktykeyi = :1";
			String sqlLogoHir = "SELECT %A FROM %T WHERE llzlgokeyi IN ( SELECT lgokeyi FROM lgo WHERE lgoktykeyi = :1 )";
			// Keeps variants of the project type's logos that either match the selected variant's
			// type or have no type (null or 0).
			String sqlLogoVar = "SELECT %A FROM %T WHERE lvalgokeyi IN ( SELECT lgokeyi FROM lgo WHERE lgoktykeyi = :1 ) AND (lvakvtkeyi IN ( SELECT kavkvtkeyi FROM kav WHERE kavkeyi = :2 ) OR lvakvtkeyi IS NULL OR lvakvtkeyi = 0)";

			// logo objects
			List<LgoData> lgoDatas = new ArrayList<>();
			Query<LgoData> query = new Query<>(sqlLogo, LgoData.class, sqlAcc);
			query.bind(0, ktyKey.getKtykeyi());
			lgoDatas.addAll(query.list());

			// logo hierarchy objects
			List<LlzData> llzDatas = new ArrayList<>();
			Query<LlzData> query2 = new Query<>(sqlLogoHir, LlzData.class, sqlAcc);
			query2.bind(0, ktyKey.getKtykeyi());
			llzDatas.addAll(query2.list());

			// logo variant objects
			List<LvaData> lvaDatas = new ArrayList<>();
			Query<LvaData> query3 = new Query<>(sqlLogoVar, LvaData.class, sqlAcc);
			query3.bind(0, ktyKey.getKtykeyi());
			query3.bind(1, kavkeyi);
			lvaDatas.addAll(query3.list());

			// Variant elements are added before logo elements, so the container order is variants
			// first; the model later sorts by the name column.
			for (LvaData data : lvaDatas) {
				String postFix = "";

				// Because the query only admits a nonzero type equal to the selected variant's
				// type, variantType's name is the right suffix here.
				if(0 != data.getLvakvtkeyi() && null != variantType) {
					postFix += " (" + variantType.getKvtbezc() + ")";
				}

				// The key also holds the type, for example "lva-17;4" for variant 17 with type 4,
				// and the two later loops rebuild the same string to find the element.
				TableHierarchyElement element = new TableHierarchyElement(
						PREFIX_LVA_KEY + String.valueOf(data.getLvakeyi()) + ";" + String.valueOf(data.getLvakvtkeyi()));
				element.addContent(data.getLvabezc() + postFix, "logotreevar.png");
				result.addElement(element);
			}

			for (LgoData data : lgoDatas) {
				// For example logo 5 gets key "lgo-5"; the hierarchy and variant loops look up
				// parents by this form.
				TableHierarchyElement element = new TableHierarchyElement(PREFIX_LGO_KEY + String.valueOf(data.getLgokeyi()));
				element.addContent(data.getLgobezc());
				element.setMayHaveChildren(true);
				result.addElement(element);
			}

			// llzsubkeyi is the child logo and llzlgokeyi its parent; rows whose parent key is not
			// positive are skipped.
			for (LlzData data : llzDatas) {
				if (0 < data.getLlzlgokeyi()) {
					// test if node must get parent entry
					String key = PREFIX_LGO_KEY + String.valueOf(data.getLlzsubkeyi());
					TableHierarchyElement element = result.get(key);
					String parentKey = PREFIX_LGO_KEY + String.valueOf(data.getLlzlgokeyi());
					TableHierarchyElement parentElement = result.get(parentKey);
					// Both logos must exist in the container; otherwise the link is dropped and
					// logged, and the child stays at the top level.
					if (null != element && null != parentElement) {
						element.setParentKey(parentKey);
					} else {
						Logger.APPLICATION.error("parent element " + data.getLlzlgokeyi() + " does not exists!");
					}
				}
			}

			// Runs after all logo elements exist, so every variant can find its logo as parent.
			for (LvaData data : lvaDatas) {
				TableHierarchyElement element = result.get(PREFIX_LVA_KEY + String.valueOf(data.getLvakeyi()) + ";" + String.valueOf(data.getLvakvtkeyi()));
				if (null != element) {
					// A variant keeps a parent it already has; only an empty parent key is filled
					// with its logo's key.
					if (0 == element.getParentKey().length()) {
						String parentKey = PREFIX_LGO_KEY + String.valueOf(data.getLvalgokeyi());
						TableHierarchyElement parentElement = result.get(parentKey);
						if (null != parentElement) {
							element.setParentKey(parentKey);
						} else {
							Logger.APPLICATION.error("parent element " + data.getLvalgokeyi() + " does not exists!");
						}
					} else {
						Logger.APPLICATION.error("element " + data.getLvakeyi() + " already have a parent key of " + element.getParentKey() + " and cannot become a new one of " + data.getLvalgokeyi());
					}
				} else {
					Logger.APPLICATION.error("element " + data.getLvakeyi() + " does not exists in LVA list!");
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * Returns an empty list when no variants are found; otherwise only variants whose type passes
	 * the rights check, in loader order.
	 */
	public List<KavData> getVariants(KatKeyObj projectKey) {
		List<KavData> retval = new ArrayList<KavData>();
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			KavData[] allKavs = CatalogVariantLoader.getAllKavs(sqlAcc, projectKey);
			if (allKavs != null) {
				for (KavData k : allKavs) {
					if (rightsChecker.mayAccessCatalogVariantType(new KvtKeyObj(k.getKavkvtkeyi()))) {
						retval.add(k);
					}

				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
		return retval;
	}

}
