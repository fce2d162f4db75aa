/*
 * Implements IEditArtDataProvider by passing each call to a wrapped provider with unchanged
 * arguments, returning its result as received and letting its exceptions propagate. The delegate
 * is the only state; the wrapper adds no caching, checking, ordering or copying. The class is not
 * final, so a subclass can override single methods and leave the rest forwarded.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoriesHierarchyAccessor;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.PropertyRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PriceTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PropertyTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DelegatingEditArtDataProvider implements IEditArtDataProvider {
	
	/**
	 * Set once in the constructor and never replaced; a null delegate is accepted there and fails
	 * with a NullPointerException on the first forwarded call.
	 */
	private final IEditArtDataProvider delegate;
	
	public DelegatingEditArtDataProvider(IEditArtDataProvider delegate) {
		this.delegate = delegate;
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> createArticleTable(
			ArticleTableInitializationTO initializationTO, boolean compressed, boolean enableDeleteColumn) {
		return delegate.createArticleTable(initializationTO, compressed, enableDeleteColumn);
	}

  @Override
  public IBasicDataLoader<StructuredDataTO> createPriceTable(
      PriceTableInitializationTO initializationTO, boolean compressed) {
    return delegate.createPriceTable(initializationTO, compressed);
  }

	@Override
	public IBasicDataLoader<StructuredDataTO> createPropertyTable(
			PropertyTableInitializationTO initializationTO) {
		return delegate.createPropertyTable(initializationTO);
	}


	@Override
	public CMCursorFactory getCursorFactory() {
		return delegate.getCursorFactory();
	}


	@Override
	public Cache getCache() {
		return delegate.getCache();
	}


	@Override
	public <T extends DataSet> T load(DataSetKey key) throws RuntimeException {
		return delegate.load(key);
	}


	@Override
	public DataSet[] loadAll(DataSetKey[] shopList) throws RuntimeException {
		// The DataSet array comes straight from the delegate; the wrapper neither filters nor
		// reorders it.
		return delegate.loadAll(shopList);
	}


	@Override
	public <T extends DataSet> T[] loadAll(
			DataSetKey[] shopList, Class<T> shopListEntryType)
			throws RuntimeException {
		return delegate.loadAll(shopList, shopListEntryType);
	}


	@Override
	public DataSet[] loadSorted(DataSetKey[] shopList) throws RuntimeException {
		return delegate.loadSorted(shopList);
	}


	@Override
	public <T extends DataSet> List<T> loadConditional(T conditionalDataSet, int[] conditionFields) throws ComoException {
		return delegate.loadConditional(conditionalDataSet, conditionFields);
	}


	@Override
	public <T extends DataSet> T[] loadSorted(
			DataSetKey[] shopList, Class<T> shopListEntryType)
			throws RuntimeException {
		return delegate.loadSorted(shopList, shopListEntryType);
	}


	@Override
	public Collection<KavData> getAllCatalogVariants(KatKeyObj katkey) {
		// expandVariants maps this collection to variant keys to keep only the variants of the
		// given project.
		return delegate.getAllCatalogVariants(katkey);
	}


	@Override
	public ArticleRightsChecker getArticleRightsChecker() {
		return delegate.getArticleRightsChecker();
	}


	@Override
	public PropertyRightsChecker getPropertyRightsChecker() {
		return delegate.getPropertyRightsChecker();
	}


	@Override
	public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(
			KtyKeyObj ktykey, AtyKeyObj atyKey) {
		// One of two overloads; this one selects by article type, the one further down by form
		// type and locale, and each goes to its own delegate overload.
		return delegate.getUserFieldsDefinitionsProvider(ktykey, atyKey);
	}


	@Override
	public Collection<BnuData> getAllUsers(CltKeyObj[] clusterFilter) {
		return delegate.getAllUsers(clusterFilter);
	}


	@Override
	public BnuKeyObj getCurrentUser() {
		return delegate.getCurrentUser();
	}


	@Override
	public Locale getLocale() {
		return delegate.getLocale();
	}


	@Override
	public ArtData[] addArticleVariants(List<ArtData> articleVariants,
			Map<FtyKeyObj, AflData> artPropFormEditor, String description)
			throws ComoException {
		// The form map and description are passed as given; any validation is the delegate's.
		return delegate.addArticleVariants(articleVariants, artPropFormEditor, description);
	}


	@Override
	public ArtData[] addArticles(ArtData templateArticle, String description,
			KavKeyObj[] array) throws ComoException {
		return delegate.addArticles(templateArticle, description, array);
	}


	@Override
	public ArtData[] updateArticles(ArtData[] changedArticle,
			ArtData[] originalElements) throws ComoException {
		return delegate.updateArticles(changedArticle, originalElements);
	}


	@Override
	public boolean mayDeleteArticles(List<ArtKeyObj> articleKeys)
			throws ComoException {
		// This check is not tied to deleteArticles here; whether it runs first is up to the
		// caller.
		return delegate.mayDeleteArticles(articleKeys);
	}


	@Override
	public List<ArtKeyObj> deleteArticles(List<ArtKeyObj> articleKeys,
			KatKeyObj catalogKey, boolean allVariants, boolean deletePhysically)
			throws ComoException {
		// allVariants and deletePhysically go through unchanged, so their effect depends entirely
		// on the delegate.
		return delegate.deleteArticles(articleKeys, catalogKey, allVariants, deletePhysically);
	}


	@Override
	public IMasterDataAccessor getMasterDataAccessor() {
		// Returns the delegate's accessor object itself, so state it holds is shared by all users
		// of either provider.
		return delegate.getMasterDataAccessor();
	}


	@Override
	public List<AtyData> getArticleTypes(KtyKeyObj ktykey)
			throws ComoException {
		return delegate.getArticleTypes(ktykey);
	}


	@Override
	public List<DepData> getDepartments(KtyKeyObj ktykey)
			throws ComoException {
		return delegate.getDepartments(ktykey);
	}


	@Override
	public PropertyCategoriesHierarchyAccessor<FtyKeyObj> getAllCategories(
			KtyKeyObj ktyKey) throws ComoException {
		return delegate.getAllCategories(ktyKey);
	}


	@Override
	public IPlaceholderDataProvider getPlaceHolderDataProvider() {
		return delegate.getPlaceHolderDataProvider();
	}


	@Override
	public AezData[] getElementAssignments(ArtKeyObj[] articles) {
		return delegate.getElementAssignments(articles);
	}


	@Override
	public <K extends DataSetKey, T extends DataSet> List<T> load(
			Collection<K> keys) throws ComoException {
		// Both type parameters are inferred from the caller; the key collection is handed over as
		// is.
		return delegate.load(keys);
	}


	@Override
	public String getBozPreviewURL(ArtKeyObj createKeyObj)
			throws ComoException {
		return delegate.getBozPreviewURL(createKeyObj);
	}


	@Override
	public Date getCurrentDate() throws ComoException {
		// Date comes from the delegate, not from the local clock.
		return delegate.getCurrentDate();
	}


	@Override
	public AflData getAflData(AflKeyObj aflKey) {
		return delegate.getAflData(aflKey);
	}


	@Override
	public FtyData getFtyData(FtyKeyObj ftyKey) {
		return delegate.getFtyData(ftyKey);
	}


	@Override
	public ArticleType getArticleType(AflKeyObj aflKey) {
		return delegate.getArticleType(aflKey);
	}


	@Override
	public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(
			KtyKeyObj ktykey, FtyKeyObj ftyKey, Locale locale) {
		return delegate.getUserFieldsDefinitionsProvider(ktykey, ftyKey, locale);
	}


	@Override
	public List<AflData> getAflDatas(AflKeyObj aflKey) {
		return delegate.getAflDatas(aflKey);
	}

	
	@Override
	public List<AflData> getAflDatas(PropertyTableInitializationTO aflInitTO) {
		return delegate.getAflDatas(aflInitTO);
	}


	@Override
	public void updateProperties(AflData[] originalProperties,
			AflData[] editedProperties) throws ComoException {
		// Originals come first and edited values second, the reverse of updateArticles; the order
		// is kept exactly when forwarding.
		delegate.updateProperties(originalProperties, editedProperties);
	}


	@Override
	public AflData[] addProperties(List<AflData> createProperties)
			throws ComoException {
		return delegate.addProperties(createProperties);
	}


	@Override
	public List<MediaTO> getAssetAssignments(List<ArtData> artDatas, LagoUser user,
			String restServiceUrl, boolean useThumbnails) throws ComoException {
		return delegate.getAssetAssignments(artDatas, user, restServiceUrl, useThumbnails);
	}


	@Override
	public IMasterAccessor getMasterAccessor() {
		return delegate.getMasterAccessor();
	}


	@Override
	public RightsChecker getRightsChecker() {
		return delegate.getRightsChecker();
	}


	@Override
	public void deleteAssetAssignments(List<ArtKeyObj> articleKeys,
			List<BldKeyObj> assetKeys) throws ComoException {
		// this.delegate is the same field used by the plain delegate calls above.
		this.delegate.deleteAssetAssignments(articleKeys, assetKeys);
	}


	@Override
	public void deleteArticleAssignment(List<AezKeyObj> aezKeys) throws ComoException {
		this.delegate.deleteArticleAssignment(aezKeys);
	}


	@Override
	public boolean mayDeleteArticleProperties(List<AflKeyObj> propertyKeys,
			boolean global) throws ComoException {
		// As with articles, the check and deleteArticleProperties below are separate calls, and
		// the global flag is forwarded unchanged to each.
		return this.delegate.mayDeleteArticleProperties(propertyKeys, global);
	}


	@Override
	public boolean mayDeletePrices(List<PrsKeyObj> priceKeys, boolean global)
			throws ComoException {
		// The price check and deletePrices are likewise independent; neither call invokes the
		// other.
		return this.delegate.mayDeletePrices(priceKeys, global);
	}


	@Override
	public List<AflKeyObj> deleteArticleProperties(
			List<AflKeyObj> propertyKeys, boolean global) throws ComoException {
		return this.delegate.deleteArticleProperties(propertyKeys, global);
	}


	@Override
	public void deletePrices(List<PrsKeyObj> priceKeys, boolean global)
			throws ComoException {
		this.delegate.deletePrices(priceKeys, global);
	}


	@Override
	public void activateArticleVariants(List<ArtKeyObj> articleKeys) throws ComoException {
		this.delegate.activateArticleVariants(articleKeys);
	}

}
