/*
 * Implements IEditAflDataProvider on a cursor factory and a caching data-set loader. The
 * constructor reads the locale, master-data accessor, rights checker and user name from an
 * IMasterAccessor once, and later calls reuse them. Each database method opens its own SQLAccess
 * cursor in try-with-resources and hands it to a short-lived helper such as UserLoader,
 * PropertyCreator, PropertyArrayUpdater, HirLoader or MenuAccessor, so the cursor closes on both
 * return and exception. Property-type and article-type metadata come from the master-data accessor
 * rather than SQL, and single records load through the inherited load and loadAll.
 */
package com.drasalor.lago.lfc.interaction.articleproperties;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.filter.PropertyFilter;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.MenuAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.property.PropertyArrayUpdater;
import com.drasalor.lago.lfc.property.PropertyCreator;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeLoader;
import com.drasalor.lago.lfc.rights.PropertyRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LFCEditAflDataProvider extends CachingUncheckedDataSetLoader
		implements IEditAflDataProvider {

	private final IMasterDataAccessor masterDataAccessor;
	private final RightsChecker rightsChecker;
	private final PropertyRightsChecker propertyRightsChecker;
	/**
	 * Captured once at construction; getCurrentUser is its only reader.
	 */
	private final String username;
	/**
	 * Used for the user-field providers and for sorting category names.
	 */
	private Locale locale;
	private final IPlaceholderDataProvider placeholderDataProvider;

	public LFCEditAflDataProvider(CMCursorFactory cursorFactory,
			Cache dataSetCache, IMasterAccessor masterAccessor,
			IPlaceholderDataProvider dataProvider) {
		// Java requires super to run first, so the superclass receives cursorFactory before the
		// null check below.
		super(cursorFactory, dataSetCache);
		if (cursorFactory == null)
			throw new IllegalArgumentException(
					"The parameter cursorFactory may not be NULL!");
		if (masterAccessor == null)
			throw new IllegalArgumentException(
					"The parameter masterAccessor may not be NULL!");
		this.locale = masterAccessor.getLocale();
		this.masterDataAccessor = masterAccessor.getMasterDataAccessor();
		this.rightsChecker = masterAccessor.getRightsChecker();
		// Created once here and shared by every getPropertyRightsChecker call.
		this.propertyRightsChecker = rightsChecker
				.createPropertyRightsChecker();
		this.username = masterAccessor.getUserName();
		// dataProvider is stored without a null check, so getPlaceHolderDataProvider can return
		// null.
		this.placeholderDataProvider = dataProvider;
	}

	@Override
	public Collection<BnuData> getAllUsers(
			CltKeyObj[] clusterKeyObject) {
		// Starts empty, so a failed query or a null result still returns a usable collection.
		Collection<BnuData> retval = new ArrayList<BnuData>();
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			UserLoader userLoader = new UserLoader(sqlAccess);
			final BnuData[] bnuDatas;
			if (clusterKeyObject == null) {
				bnuDatas = userLoader.getAllUsers();
			} else {
				bnuDatas = userLoader.getAllUserInClusters(clusterKeyObject);
			}
			if (bnuDatas != null) {
				retval.addAll(Arrays.asList(bnuDatas));
			}
		} catch (ComoException e) {
			// The exception is only logged, so callers cannot tell a database error from an empty
			// user list.
			Logger.APPLICATION.error(e);
		}
		return retval;
	}

	@Override
	public BnuKeyObj getCurrentUser() {
		// Builds a new key on each call from the name captured in the constructor.
		return new BnuKeyObj(this.username);
	}

	@Override
	public ScopeInfo getPropertyScopeInfo(FtyKeyObj ftyKey)
			throws ComoException {
		return masterDataAccessor.getPropertyScopeInfo(ftyKey);
	}

	@Override
	public Collection<KavData> getAllCatalogVariants(
			KatKeyObj katKeyObj) {
		Collection<KavData> retval = new ArrayList<KavData>();
		KavData[] allKavs;
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// As in getAllUsers, errors are logged and an empty collection is returned.
			allKavs = CatalogVariantLoader.getAllKavs(sqlAccess, katKeyObj);
			if (allKavs != null) {
				retval.addAll(Arrays.asList(allKavs));
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return retval;
	}

	@Override
	public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(
			KtyKeyObj key, FtyKeyObj ftyKeyObj) {
		// A new provider is built on each call; its constructor resolves the property type at once
		// and rethrows any ComoException as a RuntimeException.
		return new LFCPropertiesUserFieldDefinitionDataProvider(
				masterDataAccessor, key, ftyKeyObj, this.locale);
	}

	@Override
	public PropertyRightsChecker getPropertyRightsChecker() {
		return this.propertyRightsChecker;
	}

	@Override
	public FtyKeyObj[] getPropTypesForCategory(KtyKeyObj kty, int hirkeyi)
			throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			PropertyTypeLoader ktyLoader = new PropertyTypeLoader(sqlAccess);
			return ktyLoader.getPropTypesForCategory(kty, hirkeyi);
		}
	}

	@Override
	public PropertyType[] getPropertyTypes(KtyKeyObj ktyKey)
			throws ComoException {
		// Resolved from master data rather than the database cursor.
		return masterDataAccessor.getPropertyTypes(ktyKey).getProperties();
	}

	@Override
	public PropertyType getPropertyType(FtyKeyObj ftyKeyObj, KtyKeyObj katObj)
			throws ComoException {
		return masterDataAccessor.getPropertyTypes(katObj).getPropertyType(
				ftyKeyObj);
	}

	@Override
	public AflKeyObj[] getProperties(ArtKeyObj[] artKeys, HirKeyObj hirkey,
			short sortKey) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// The filter gets exactly one sort item, and it sorts on the field number given by
			// sortKey.
			SortItemData[] sortItems = new SortItemData[1];
			sortItems[0] = new SortItemData();
			sortItems[0].setField(sortKey);
			// The cursor is already open here; it is still closed if the guard aborts, because it
			// sits in try-with-resources.
			SafeGuard
					.isTrue(null != artKeys && 0 < artKeys.length,
							"article keys, must not be null, must not be empty");
			ArtData[] artdatas = loadAll(artKeys, ArtData.class);
			// An empty array, not null, is returned when none of the articles can be loaded.
			if (null == artdatas || 0 == artdatas.length) {
				return new AflKeyObj[0];
			}
			// Only artdatas[0] supplies the article type. For example, with keys {A, B} whose
			// articles have different types, B's properties are still filtered with A's type.
			PropertyFilter filter = new PropertyFilter(sqlAccess,
					this.masterDataAccessor);
			// the article type of the first article is used for all given articles
			return filter.getPropertyKeys(new AtyKeyObj(artdatas[0]
					.getArtatykeyi()), artKeys, hirkey, null, sortItems);
		}
	}

	@Override
	public FtyData getFtyData(FtyKeyObj ftyKeyObj) {
		// Goes through the inherited caching loader, so repeated lookups of one key can be served
		// from dataSetCache.
		return load(ftyKeyObj);
	}

	@Override
	public AflData[] addProperties(AflData template, KavKeyObj[] targetVariants)
			throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			List<AflData> added = new ArrayList<>();

			// One creator serves all variants, so each insert runs on the same cursor.
			PropertyCreator aflCreator = new PropertyCreator(sqlAccess,
					this.masterDataAccessor, false);
			for (KavKeyObj kav: targetVariants) {
				// The template is cloned so it is never changed. For example, a template sent to
				// variants 7 and 8 yields two clones whose aflkavkeyi is 7 and 8.
				AflData doStore = template.clone();
				doStore.setAflkavkeyi(kav.getKavkeyi());

				// A single insert can return several records.
				List<AflData> createdProperties = aflCreator.insert(doStore);

				for (AflData s : createdProperties) {
					// The check relies on AflData.equals, and the list keeps first-seen order. A
					// record returned for both variants 7 and 8 therefore appears once, at the
					// position of its first occurrence.
					if (!added.contains(s)) {
						added.add(s);
					}
				}
			}
			return added.toArray(new AflData[added.size()]);
		}
	}

	@Override
	public void updateProperties(AflData[] originalProperties,
			AflData[] editedProperties) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			PropertyArrayUpdater aflUpdater = new PropertyArrayUpdater(
					sqlAccess, false);
			// The argument order is the reverse of this method's parameters: edited comes first,
			// original second.
			aflUpdater.setProperties(editedProperties, originalProperties);
			aflUpdater.update();
		}
	}

	@Override
	public AtyData getArticleTypeForArticle(int artkeyi) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			ArticleType at = null;
			// Stays 0 when no art row matches. The key > 0 test below then skips the type lookup,
			// and the method returns null.
			int nAtyKey = 0;
			sqlAccess
					.compile("SELECT artatykeyi FROM art WHERE artkeyi = :1");
			sqlAccess.bind(0, artkeyi);
			sqlAccess.execute();
			if (sqlAccess.fetch()) {
				nAtyKey = sqlAccess.getLongValue(0);
				// endSelect is called only after a successful fetch.
				sqlAccess.endSelect();
			}
			if (nAtyKey > 0) {
				at = this.getArticleType(new AtyKeyObj(nAtyKey));
			}
			// Returns the data of the resolved type, or null if the catalog type or the article
			// type is missing.
			return at != null ? at.getArticleTypeData() : null;
		}
	}

	@Override
	public ArticleType getArticleType(AtyData atyData) throws ComoException {
		// A null atyData gives null instead of an exception.
		return atyData != null ? this.getArticleType(atyData.createKeyObj())
				: null;
	}

	private ArticleType getArticleType(AtyKeyObj atyKey) throws ComoException {
		IMasterDataAccessor masterData = this.getMasterDataAccessor();
		// The article type is looked up within its catalog type, so a missing catalog type makes
		// the result null.
		KtyKeyObj ktyKey = masterData.getCatalogType(atyKey);
		return ktyKey != null ? masterData.getArticleTypes(ktyKey).getArticleType(atyKey) : null;
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		return masterDataAccessor;
	}

	@Override
	public IPlaceholderDataProvider getPlaceHolderDataProvider() {
		return placeholderDataProvider;
	}

	@Override
	public MniData[] getMenuItems(MnuKeyObj mnuKey) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			MenuAccessor mnuAcc = new MenuAccessor(sqlAccess);
			return mnuAcc.getMenuItems(mnuKey);
		}
	}

	@Override
	public MniData[] getMenuFields(AflData parentAfl) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {

			// The menu key comes from the property type of parentAfl, loaded through the cache.
			FtyKeyObj ftyKey = new FtyKeyObj(parentAfl.getAflftykeyi());
			FtyData ftyData = load(ftyKey);
			int mnukeys = ftyData.getFtymnukeys();

			// The innermost query finds the item in menu mnukeys whose mniinhc equals the AFL
			// field value. The middle query finds the mnu under mnukeys that is linked to that
			// item, and the outer query lists every item key in that mnu. The inner and middle
			// queries are scalar subqueries, so each must yield at most one row.
			String query = "SELECT mnikeyi FROM mni WHERE mnimnukeys = ("
					+ "   SELECT mnukeys FROM mnu WHERE mnumnukeys = :1 and mnimnikeyi = ("
					+ "     SELECT mnikeyi FROM mni WHERE mniinhc = :2 and mnimnukeys = :3"
					+ " )" + " )";

			sqlAccess.compile(query);
			// Indices 0 to 2 map to :1 to :3, and mnukeys is bound twice because both :1 and :3
			// refer to it.
			sqlAccess.bind(0, mnukeys);
			sqlAccess.bind(1, parentAfl.getAflfldc());
			sqlAccess.bind(2, mnukeys);
			sqlAccess.execute();
			List<MniKeyObj> mniKeys = new ArrayList<MniKeyObj>();
			while (sqlAccess.fetch()) {
				mniKeys.add(new MniKeyObj(sqlAccess.getLongValue(0), 0));
			}
			// If no rows are found, an empty key array is passed on.
			return loadAll(mniKeys.toArray(new MniKeyObj[0]), MniData.class);
		}
	}

	@Override
	public List<HirData> getPropertyCategories(KtyKeyObj ktyKey)
			throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			HirLoader loader = new HirLoader(sqlAccess);
			// This collects the hierarchy keys for the property-type-category folders under the
			// given catalog type.
			HirKeyObj categoryKeys[] = loader.getAllKeysForDest(
					HirMasterTypeEnum.MASTER_CATTYPE, ktyKey.getKtykeyi(),
					HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER,
					new int[] { 0 }, null);
			HirData[] hirDatas = loadAll(categoryKeys, HirData.class);
			// Arrays.asList is a fixed-size view over hirDatas. Sorting works in place, but
			// callers cannot add to or remove from the returned list.
			List<HirData> hirDataList = Arrays.asList(hirDatas);
			final CMComparator comp = new CMComparator(this.locale);
			// Categories are ordered by hirbezc with a CMComparator built for the constructor's
			// locale.
			Collections.sort(hirDataList, new Comparator<HirData>() {

				@Override
				public int compare(HirData h1, HirData h2) {
					return comp.compare(h1.getHirbezc(), h2.getHirbezc());
				}

			});
			return hirDataList;
		}
	}
}
