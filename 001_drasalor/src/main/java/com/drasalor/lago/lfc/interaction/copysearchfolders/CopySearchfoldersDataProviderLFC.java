/*
 * Loads the data that a copy-search-folders dialog needs and performs the copy. Each method opens
 * its own database cursor in try-with-resources, so the cursor is closed on return or on an
 * exception. Seasons and the projects of a season come through SeasonLoader. The project list for
 * a project type is found with a generated catalog filter query, then loaded as full datasets. The
 * copy collects the source project's root hierarchy keys and hands them to a
 * CopyThreadSearchFolderTask aimed at the target project.
 */
package com.drasalor.lago.lfc.interaction.copysearchfolders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.CatalogFilter;
import com.drasalor.lago.lfc.filter.CatalogFilterSQL;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.seasons.SeasonLoader;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implementation copy search folders
 * {@link ICopySearchfoldersDataProvider}
 *
 */
public class CopySearchfoldersDataProviderLFC extends LFCUncheckedDataSetLoader implements ICopySearchfoldersDataProvider {

	/**
	 * Used for the rights filter in loadAllProjects and passed on to the copy task.
	 */
	private RightsChecker rightsChecker;
	private Locale locale;
	private IMasterDataAccessor masterDataAccessor;
	/**
	 * User name that scopes the rights filter and is passed to the copy task.
	 */
	private String user;

	/**
	 * Constructs instance
	 */
	public CopySearchfoldersDataProviderLFC(CMCursorFactory cursorFactory_p, RightsChecker checker, Locale locale, IMasterDataAccessor masterDataAccessor_p, String user) {
		super(cursorFactory_p);
		rightsChecker = checker;
		this.locale = locale;
		masterDataAccessor = masterDataAccessor_p;
		this.user = user;
	}

	@Override
	public SaiData[] loadCampaigns(KtyKeyObj projectType) throws ComoException {
		// Loads every season of the given project type, passing null as the second filter
		// argument.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			SeasonLoader seasonLoader = new SeasonLoader(sqlAcc, locale);
			return seasonLoader.getAllSeasons(projectType, null);
		}
	}

	@Override
	public KatData[] loadProjectsByCampaign(SaiKeyObj saiKey) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			SeasonLoader seasonLoader = new SeasonLoader(sqlAcc, locale);
			// Loads the full season dataset through the inherited loader, because
			// getCatalogsForSeason takes data rather than a key.
			SaiData saiData = (SaiData) load(saiKey);
			return seasonLoader.getCatalogsForSeason(saiData);
		}
	}

	@Override
	public List<HirKeyObj> copySearchfolders(KatKeyObj sourceKatKey, KatKeyObj targetKatKey) throws ComoException {
			try(SQLAccess sqlAcc = cursorFactory.getCursor()){
			HirLoader hirLoader = new HirLoader(sqlAcc);

			// A single zero entry and an empty sort array are passed with the master-catalog type
			// to fetch the source's root hierarchy keys.
			int varKeys[] = new int[]{0};
			HirKeyObj[] sourceHirs =  hirLoader.getRootKeys(HirMasterTypeEnum.MASTER_CATALOG,
					sourceKatKey.getKatkeyi(),
					varKeys, new SortItemData[0]);

			// The task receives both the cursor factory and this provider, and its result, the
			// hierarchy keys produced, is returned unchanged.
			CopyThreadSearchFolderTask task = new CopyThreadSearchFolderTask(cursorFactory, locale, user, masterDataAccessor, this, rightsChecker,
					sourceHirs,targetKatKey,null);

			return task.perform();

		}
	}

	@Override
	public KatData[] loadAllProjects(KtyKeyObj projectType, boolean includeClosed, boolean includeArchived) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			
			List<SearchItemData> searchItemList = new ArrayList<>();
			// The first criterion restricts the result to projects of the given type.
			searchItemList.add(SearchItemDataExt.create("kat", "katktykeyi", (short) 1, projectType.getKtykeyi(), 0));
			if (!includeClosed) {
				if (!searchItemList.isEmpty()) {
					// An item built from code 50 is placed before each extra katspes criterion
					// that follows.
					searchItemList.add(SearchItemDataExt.create((short) 50));
				}
				searchItemList.add(SearchItemDataExt.create("kat", "katspes", (short) 10, KatspesEnum.CAT_LOCK_CLOSED.value,0));
			}
			if (!includeArchived) {
				searchItemList.add(SearchItemDataExt.create((short) 50));
				searchItemList.add(SearchItemDataExt.create("kat", "katspes", (short) 10, KatspesEnum.CAT_LOCK_ARCHIVED.value,0));
			}
			// Adds a criterion limited to what the user's rights allow, whether or not closed or
			// archived projects are included.
			CatalogFilter.addRightsSearchItem(searchItemList, user, rightsChecker);
			
			// The SQL dialect flag and the upper-case function come from the open connection.
			CatalogFilterSQL generator = new CatalogFilterSQL(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
			String sql = generator.getSQLString(null, searchItemList.toArray(new SearchItemData[searchItemList.size()]), null);
			sqlAcc.compile(sql);
			sqlAcc.execute();
			
			List<KatKeyObj> katKeys = new ArrayList<>();
			while(sqlAcc.fetch()) {
				// Column 0 of each row is read as the project key, and the full datasets are then
				// loaded for those keys.
				int katkeyi = sqlAcc.getLongValue(0);
				katKeys.add(new KatKeyObj(katkeyi));
			}
			return loadAll(katKeys.toArray(new KatKeyObj[0]), KatData.class);
		}
	}

}
