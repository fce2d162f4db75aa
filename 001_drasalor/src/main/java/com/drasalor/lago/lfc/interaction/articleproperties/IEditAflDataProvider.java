/*
 * Declares the data access that editing AflData records needs. It covers loading data sets,
 * reading property types, scopes and categories, looking up users, catalog variants and menus, and
 * creating or updating AflData. It extends IUncheckedDataSetLoader and re-declares load and
 * loadAll, so callers get both through this one type. Implementations hold the rights checker,
 * master-data accessor and placeholder provider, which callers fetch through getters instead of
 * building their own.
 */
package com.drasalor.lago.lfc.interaction.articleproperties;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.rights.PropertyRightsChecker;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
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
import com.drasalor.lago.model.datasets.MnuKeyObj;

import java.util.Collection;
import java.util.List;

public interface IEditAflDataProvider extends IUncheckedDataSetLoader {

	IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(
			KtyKeyObj key, FtyKeyObj ftyKeyObj);

	PropertyRightsChecker getPropertyRightsChecker();

	/**
	 * LFCEditAflDataProvider passes both arrays to PropertyArrayUpdater, with the edited array
	 * first, and then calls update in the same cursor scope.
	 */
	void updateProperties(AflData[] originalProperties,
			AflData[] editedProperties) throws ComoException;

	Collection<KavData> getAllCatalogVariants(KatKeyObj katKeyObj);

	/**
	 * In LFCEditAflDataProvider a null array selects every user, and a database error yields an
	 * empty collection instead of an exception.
	 */
	Collection<BnuData> getAllUsers(CltKeyObj[] clusterKeyObject);

	BnuKeyObj getCurrentUser();

	/**
	 * Re-declared from IUncheckedDataSetLoader so this contract lists it explicitly; the shown
	 * implementation inherits it from CachingUncheckedDataSetLoader.
	 */
	@Override
	<T extends DataSet> T[] loadAll(DataSetKey[] keys, Class<T> dataSetClass);

	@Override
	<T extends DataSet> T load(DataSetKey key);

	ScopeInfo getPropertyScopeInfo(FtyKeyObj ftyKey) throws ComoException;

	FtyKeyObj[] getPropTypesForCategory(KtyKeyObj kty, int hirkeyi)
			throws ComoException;

	PropertyType[] getPropertyTypes(KtyKeyObj ktyKey) throws ComoException;

	/**
	 * The shown implementation needs a non-null, non-empty artKeys array and applies the first
	 * article's article type to every key.
	 */
	AflKeyObj[] getProperties(ArtKeyObj[] artKeys, HirKeyObj hirkey,
			short sortKey) throws ComoException;

	PropertyType getPropertyType(FtyKeyObj ftyKeyObj, KtyKeyObj katObj)
			throws ComoException;

	FtyData getFtyData(FtyKeyObj ftyKeyObj);

	/**
	 * One template is copied once per target variant, and records that come back more than once
	 * are returned only once.
	 */
	AflData[] addProperties(AflData template, KavKeyObj[] targetVariants)
			throws ComoException;

	/**
	 * Returns null when the article row is missing or its article type cannot be resolved.
	 */
	AtyData getArticleTypeForArticle(int artkeyi) throws ComoException;

	ArticleType getArticleType(AtyData atyData) throws ComoException;

	IMasterDataAccessor getMasterDataAccessor();

	IPlaceholderDataProvider getPlaceHolderDataProvider();

	MniData[] getMenuItems(MnuKeyObj mnuKey) throws ComoException;

	MniData[] getMenuFields(AflData afl) throws ComoException;

	List<HirData> getPropertyCategories(KtyKeyObj ktyKey)
			throws ComoException;

}
