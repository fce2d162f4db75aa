/*
 * Defines the data-access contract behind the assembly interaction views. It covers searches and
 * lookups for articles, elements, images, documents, pages, raster fields, departments, prices and
 * variants, many of which return either a TableHierarchyContainer for hierarchical table display
 * or an IBasicDataLoader of StructuredDataTO rows. Callers name records through typed key objects
 * such as ArtKeyObj, ProKeyObj and DokKeyObj, and get full records back as the matching Data
 * classes. Besides reads, it declares writes (assignments, deletions, userfield and property
 * saves, script assignments and cascades), per-mode user settings, dialog helpers and access to
 * shared builders and handlers. Two nested types go with it: AssignedLinkConfiguration, which
 * picks one article link category or all of them, and ScriptEvalResult, which carries either a
 * script result or its error.
 */
package com.drasalor.lago.lfc.interaction.assembly;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.lists.SimpleListEntry;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignedArticleVariantsHelper;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentSearchScopes;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyBuilder;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.handlers.ArticleHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.DepartmentAnnotation;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.supplier.UserfieldsData;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentsModeEnum;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.scripting2.ScriptAssignment;
import com.drasalor.lago.lfc.scripting2.ScriptCascade;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.xcg_config.ConfigXMLModel;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Inherits the variant selection tree data contract, so any implementation also serves
 * VariantTypeSearchPanelBuilder without a separate provider.
 */
public interface IAssemblyInteractionModelDataProvider extends VariantTypeSearchPanelBuilder.IVariantSelectionTreeDataProvider
{
	/**
	 * Immutable value passed to the article searches; it holds a single link category key, and two
	 * instances with the same key are equal and interchangeable as map or set keys.
	 */
	public static final class AssignedLinkConfiguration
	{
		/**
		 * Sentinel key meaning "no specific category", which the code reads as all categories.
		 */
		private static final int NO_CATEGORY_KEY = 0;

		private final int linkCategoryKey;

		/**
		 * Private so that instances come only from the two factories below.
		 */
		private AssignedLinkConfiguration(int linkCategoryKey){
			this.linkCategoryKey = linkCategoryKey;
		}

		public static AssignedLinkConfiguration createForAllCategories(){
			return new AssignedLinkConfiguration(NO_CATEGORY_KEY);
		}

		/**
		 * No check is made on the argument, so createForCategory(0) yields a configuration equal
		 * to createForAllCategories() and isForAllCategories() returns true for it.
		 */
		public static AssignedLinkConfiguration createForCategory(int categoryKey){
			return new AssignedLinkConfiguration(categoryKey);
		}

		public boolean isForAllCategories(){
			return isForAllCategories(linkCategoryKey);
		}

		/**
		 * Static form for callers that hold only the raw int, such as a value read back through
		 * getLinkCategory().
		 */
		public static boolean isForAllCategories(int linkCategoryKey){
			return linkCategoryKey == NO_CATEGORY_KEY;
		}

		public int getLinkCategory(){
			return linkCategoryKey;
		}

		/**
		 * Depends only on the key: for key 5 the result is 31 * 1 + 5 = 36, which keeps it
		 * consistent with equals.
		 */
		@Override
		public int hashCode(){
			final int prime = 31;
			int result = 1;
			result = prime * result + linkCategoryKey;
			return result;
		}

		@Override
		public boolean equals(Object obj){
			if(this == obj)
				return true;
			if(obj == null)
				return false;
			// Exact class comparison; the class is final, so this matches an instanceof check.
			if(getClass() != obj.getClass())
				return false;
			AssignedLinkConfiguration other = (AssignedLinkConfiguration) obj;
			return linkCategoryKey == other.linkCategoryKey;
		}
	}

	/**
	 * Returns a loader rather than a finished list, so rows are produced through IBasicDataLoader;
	 * scope, campaign, project, variant and document narrow the search, and linkConfiguration
	 * selects the link category.
	 */
	IBasicDataLoader<StructuredDataTO> searchArticles(List<String> query, AssignmentSearchScopes scope, SaiKeyObj saikey, KatKeyObj currentProject, KavKeyObj currentVariant, DokKeyObj dokKey,
			AssignedLinkConfiguration linkConfiguration);

	/**
	 * Element counterpart of searchArticles, returning a ready TableHierarchyContainer and taking
	 * no link configuration.
	 */
	TableHierarchyContainer searchElements(List<String> query, AssignmentSearchScopes scope, SaiKeyObj saikey, KatKeyObj currentProject, KavKeyObj currentVariant, DokKeyObj src);

	TableHierarchyContainer searchImages(List<String> query, DokKeyObj dokKey);

	TableHierarchyContainer getReferencedElements(ArtKeyObj artKey);

	TableHierarchyContainer getReferencedArticles(ProKeyObj masterElement);
	
	TableHierarchyContainer getPageLayouts(VgbData masterTemplate);

	TableHierarchyContainer getLogos(int docKey);

	TableHierarchyContainer getComponents(List<ProKeyObj> selectedNodes);

	TableHierarchyContainer getComponentTemplates(DokKeyObj currentDocKey, VgbData containerTemplate);

	TableHierarchyContainer getElementLayouts(VgbData masterTemplateKey);

	TableHierarchyContainer getMediaHierarchy();

	VgbData getDocumentTemplate(DokKeyObj currentDocKey);

	/**
	 * getDetails and getPreviewUrl are overloaded per key type, so the compile-time type of the
	 * key picks which kind of record is described or previewed.
	 */
	Map<String, String> getDetails(ArtKeyObj artKey);

	String getPreviewUrl(ArtKeyObj artKey);

	Map<String, String> getDetails(ProKeyObj proKey);

	String getPreviewUrl(ProKeyObj proKey);

	Map<String, String> getDetails(BldKeyObj bldKey);

	String getPreviewUrl(BldKeyObj bldKey);

	String getPreviewUrl(RasKeyObj rasKey);

	String getPreviewUrl(RafKeyObj rafKey);

	String getPreviewUrl(LvaKeyObj lvaKey);

	/**
	 * Unlike the other preview overloads, this one needs a short id in addition to the key.
	 */
	String getPreviewUrl(KomKeyObj selectedId, short id);

	String getPreviewUrl(KypKeyObj kypKey);

	KatData[] getProjects(SaiKeyObj currentCampaign);

	List<SimpleListEntry<KavKeyObj>> getVariants(KatKeyObj currentProject);

	String getResourceText(BlockTextId textId, String fallback);

	/**
	 * Settings are stored per AssemblyMode, so values saved for one mode are read back through
	 * getUserSettings with the same mode.
	 */
	void setUserSettings(Map<String, String> settings, AssemblyMode mode);

	Map<String, String> getUserSettings(AssemblyMode assignmentmode);

	TableHierarchyContainer getDepartments();

	TableHierarchyContainer getRasterfields(DokKeyObj currentDocument);

	PrelayoutRasterField getRasterField(String rasterFieldName);

	TableHierarchyBuilder getTableHierarchyBuilder();

	/**
	 * Each userfield tool is typed by the record class it edits; the Afl and Prs tools
	 * additionally take an application type key.
	 */
	UserfieldsTool2<RfpData> getUserfieldsToolRfp();

	public UserfieldsTool2<DokData> getUserfieldsToolDok();

	public UserfieldsTool2<DpgData> getUserfieldsToolDpg();

	public UserfieldsTool2<AflData> getUserfieldsToolAfl(FtyKeyObj applicationType);

	public UserfieldsTool2<PrsData> getUserfieldsToolPrs(AtyKeyObj applicationType);

	/**
	 * Userfield data for one raster field within a given document; changeRasterUserfields writes
	 * RfpData back for the same raster field id.
	 */
	UserfieldsData<RfpData> getRasterUserfields(String rasterFieldId, DokKeyObj documentKeyObj);

	TableHierarchyContainer getDepartmentAnnotations(DokKeyObj currentDocument);

	DepartmentAnnotation getDepartmentAnnotation(DepKeyObj selectedDepKey, DokKeyObj currentDocKey);

	Map<Integer, DpgData> getPages(DokKeyObj currentDocKey);

	String getPageLayoutName(DokKeyObj currentDocKey, int pageNumber);

	DokData getDocument(DokKeyObj docKey);

	List<SimpleListEntry<HirData>> getArticleSearchFolders(KatKeyObj currentProject);

	List<SimpleListEntry<HirData>> getElementSearchFolders(KatKeyObj currentProject);

	/**
	 * Folder-based variant of searchArticles, using the folders returned by
	 * getArticleSearchFolders.
	 */
	IBasicDataLoader<StructuredDataTO> searchArticlesInFolder(HirKeyObj folder, KatKeyObj currentProject, KavKeyObj currentVariant,
			AssignedLinkConfiguration linkConfiguration);

	TableHierarchyContainer searchElementsInFolder(HirKeyObj folder, KavKeyObj currentVariant);

	List<SimpleListEntry<SaiKeyObj>> getCampaigns();

	/**
	 * Classifies a search folder so callers can decide how to present or search it.
	 */
	boolean isHierachicalSearchFolder(HirKeyObj hirKey);

	boolean isThreadingFolder(HirKeyObj hirKey);

	void changeDepartmentAnnotation(DokKeyObj currentDocument, DepKeyObj depKey, String departmentAnnotation);

	IBasicDataLoader<StructuredDataTO> searchArticles(List<SearchItemData> query);

	/**
	 * Default ignores currentProject and linkConfiguration and delegates to the one-argument
	 * searchArticles; an implementation must override this to honour them.
	 */
	public default IBasicDataLoader<StructuredDataTO> searchArticles(List<SearchItemData> query, KatKeyObj currentProject, AssignedLinkConfiguration linkConfiguration)
	{
		return searchArticles(query);
	}

	TableHierarchyContainer searchElements(List<SearchItemData> query);

	void changeRasterUserfields(String rasterFieldId, RfpData rfpData);

	void changeRasterFieldNumberSequentially(String rfc_name, short start);

	TableHierarchyContainer getAdditionalDepartments(String articleNumber);

	public void removeAdditionalDepartment(String articleNumber, String _depkey);

	/**
	 * Declares ComoException, unlike the neighbouring department methods, so callers must handle a
	 * failed lookup here.
	 */
	public TableHierarchyContainer getAssignedArticles(String depKey, DokKeyObj dokKey) throws ComoException;

	void unassignArticle(String depKey, DokKeyObj dokKey, String artNo);

	void deleteArticle(String artNo);

	TableHierarchyContainer getElementSplits(ProKeyObj proKey);

	/**
	 * Takes raw integer keys, whereas getElementSplits takes a single ProKeyObj.
	 */
	TableHierarchyContainer getElementAndSplits(List<Integer> selectedNodes) throws ComoException;

	void setElementSplitSelection(List<KavKeyObj> selectedNodes);

	ProData getElement(ProKeyObj proKey);

	Map<Integer, ConfigXMLModel> getDialogSettings(String dialogName);

	Locale getLocale();

	VariantSelectionTreeBuilder getVariantSelectionTreeBuilder();

	public Collection<KavKeyObj> getVariants(final HirKeyObj standardSearchFolder);

	public Collection<KavKeyObj> getVariants(final AdcKeyObj contextkey);

	/**
	 * Row access for a container built elsewhere; getValidFlagFromTableRow then reads a per-row
	 * flag from each returned StructuredDataTO.
	 */
	List<StructuredDataTO> getRowsFromTableContainer(TableHierarchyContainer container);

	boolean getValidFlagFromTableRow(StructuredDataTO structuredData);

	ArtData getArticle(ArtKeyObj article);

	/**
	 * Two lookups for the same article key; they share parameters and return type, so callers pick
	 * one by which result they need.
	 */
	List<KavKeyObj> getArticleVariants(ArtKeyObj article);

	List<KavKeyObj> getArticleVariantsFromDB(ArtKeyObj article);

	List<KavKeyObj> getAssignedArticleVariantsFromDB(ProKeyObj proKey, int docKey);

	List<KavKeyObj> getElementVariantsFromDB(ProKeyObj proKey);

	Set<KavKeyObj> getAllPossibleDocumentVariants(int dokKey);

	TableHierarchyContainer getPrices(ArtKeyObj key, AtyKeyObj type);

	UserfieldsData<PrsData> getPriceUserfields(PrsKeyObj prsKeyObj);

	LagoUser getUser();

	String getRestServiceUrl();

	/**
	 * Reads property data for the given tab names and data sets; saveUserProperties writes it back
	 * but identifies data sets by integer key values instead of DataSetKey objects.
	 */
	Collection<IPropertyData<?>> getUserProperties(List<String> tabNames, List<DataSet> dataSets, List<DataSetKey> dataSetKeys);

	List<PrsData> getPrices(ArtKeyObj artKey);

	Context getContext();

	/**
	 * Script assignment operations all work relative to a DataEditDispatcher.CalculatorContext,
	 * except the store methods, which take assignments or a cascade directly.
	 */
	void delete(DataEditDispatcher.CalculatorContext ctx, List<ScriptAssignment> scriptsToDelete);

	List<ScriptAssignment> getAssignedScripts(DataEditDispatcher.CalculatorContext ctx, TypedKey parentKey, TypedKey specificReceiverKey);

	void storeScriptAssignments(List<ScriptAssignment> saList);

	void storeScriptCascade(ScriptCascade cascade);

	String getFlashArticle(ProKeyObj proKey);

	ProData getRasterfieldElement(String rasterfieldId);

	void deleteScriptCascade(ScriptCascade cascade);
	
	public PrsData getPrice(PrsKeyObj prsKey);

	public List<PrsData> getPricesBy(List<PrsKeyObj> prsKeys);

	/**
	 * Throws ComoException, so a failed save surfaces to the caller.
	 */
	void saveUserProperties(List<IPropertyData<?>> data, List<DataSet> dataSets, Set<Integer> dataSetKeyValues) throws ComoException;
	
	/**
	 * Injects the supplier the provider reads assembly data from, replacing any earlier one.
	 */
	void setAssemblyDataSupplier(IAssemblyDataSupplier assemblyDataSupplier);

	public  List<ProKeyObj> getElementVariants(int vaiantKey);

	public IEditEleDataProvider getEditEleDataProvider() throws ComoException;

	IEditArtDataProvider getEditArtDataProvider() throws ComoException;

	IEditPriceDataProvider getEditPrsDataProvider();

	List<ArtKeyObj> getArticleVariants(int artGrpKey);

	/**
	 * Returns a set of TypedKey, the same type ScriptEvalResult.success carries as its result.
	 */
	Set<TypedKey> evaluateAndUpdate(List<ScriptAssignment> changed) throws ComoException;

	void updateEntities(List<? extends DataSetKey> keysOfEntitiesToUpdate);

	/**
	 * Receives both the previous and the new assignment lists for the context so the difference
	 * between them can be applied.
	 */
	void updateScriptAssignments(DataEditDispatcher.CalculatorContext edit, List<ScriptAssignment> oldList, List<ScriptAssignment> saList) throws ComoException;

	List<AflData> getPropertiesOfArticle(int artKey) throws ComoException;

	List<AflData> getPropertiesOfArticles(List<ArtKeyObj> artKeys) throws ComoException;
	
	/**
	 * Receives both the changed entries and the full property list and returns a list of AflData.
	 */
	List<AflData> updateArticleProperties(List<AflData> changesToStore, List<AflData> allProperties) throws ComoException;
	
	List<ArtKeyObj> getArticlesOfElement(final int proKey);
	
	List<ArtData> getArticlesOfElements(final List<ProKeyObj> proKeys);
	
	void refreshRelatedContent();
	
	/**
	 * Dialog helpers accept raw text, a BlockTextId resolved as a resource, or a ComoException.
	 */
	void showErrorDialog(String message);
	
	void showErrorDialog(BlockTextId message);
	
	void showErrorDialog(ComoException ex);
	
	void showInfoDialog(String message);
	
	void showInfoDialog(BlockTextId messageId);
	
	List<PrsData> getPrices(List<ArtKeyObj> selectedArticleKeys);

	List<String> getPriceColumns();

	List<String> getArticleColumns();

	KatKeyObj getPIMProjectKey();
	
	KatKeyObj getKatKey();
	
	List<KavKeyObj> getEditableVariantsOfContext(int key, LagoDbObjType type);
	
	TableHierarchyContainer getImagesOfMediaHierarchyFolder(HirKeyObj hirKey);

	CopyMode getAssignmentCopyMode();

	TableHierarchyContainer getImageAssignments(List<ProKeyObj> proKeys);
	
	int getAssetAdditionalMediaDetailsCounter();
	
	TableHierarchyContainer getImageAssignments(List<ProKeyObj> proKeyObjs, List<ArtKeyObj> artKeyObjs, MediaAssignmentsModeEnum mediaKeyType);
	
	void deleteComponents(List<KomKeyObj> objs);
	
	String getArticleFilterFieldName();
	
	List<ProData> getElements(List<ProKeyObj> proKeys);
	
	List<ArtData> getArticles(List<ArtKeyObj> artKeys);
	
	List<String> getElementColumns();

	List<ProKeyObj> getSwitchOuts(List<ProKeyObj> keyObjs, DokKeyObj key);

	Uic2BridgeModel getLastUicForUser();

	AssignedArticleVariantsHelper getAssignedArticleVariantsHelper();

	ArticleHandler getArticleHandler();
	
	ElementHandler getElementHandler();
	
	List<LcaData> getArticleLinksCategories() throws ComoException;
	
	/**
	 * May fail with ComoException.
	 */
	void reload() throws ComoException;

	List<KavKeyObj> getEquivalences(DokKeyObj dokKey, DveLevelEnum equivalenceLevel) throws ComoException;

	DveLevelEnum getCompressionLevel() throws ComoException;
	
	List<KavKeyObj> getContextVariants(Set<Integer> key) throws ComoException;

	/**
	 * Result is keyed by each selected source article, with its linked articles as the value list,
	 * filtered by project, link category and match mode.
	 */
	Map<ArtKeyObj, List<ArtData>> getLinkedArticles(List<ArtKeyObj> selectedKeys, KatKeyObj currentProjectKey, LcaKeyObj currentArtLinkKategory, ArticleLinksMatchModeEnum mode) throws ComoException;
	
	/**
	 * Assigning media goes to articles or elements; only elements have an unassign counterpart
	 * here.
	 */
	void assignMediaToArticles(BldKeyObj bldKey, List<ArtKeyObj> artKeys) throws ComoException;

	void assignMediaToElements(BldKeyObj bldKey, List<ProKeyObj> proKeys) throws ComoException;
	
	void unassignMediaFromElements(BldKeyObj bldKey, List<ProKeyObj> proKeys) throws ComoException;

	IMasterAccessor getMasterAccessor();

	CMCursorFactory getCursorFactory();

	TableHierarchyContainer getMasterPages(VgbKeyObj vgbKey);

	DpgData getPage(DpgKeyObj dpgKey);
	
	TableHierarchyContainer getGrids();

	Map<String, XcgData> getHistoryReportConfiguration();

	/**
	 * Outcome of a script evaluation with public final fields; instances come only from the two
	 * factories.
	 */
	public static class ScriptEvalResult
	{
		public final List<ScriptAssignment> currentScriptAssignments;
		public final Set<TypedKey> scriptResult;
		public final ComoException scriptError;

		private ScriptEvalResult(List<ScriptAssignment> currentScriptAssignments, Set<TypedKey> scriptResult, ComoException scriptError)
		{
			this.currentScriptAssignments = currentScriptAssignments;
			this.scriptResult = scriptResult;
			this.scriptError = scriptError;
		}

		/**
		 * Sets only the error, so a non-null scriptError marks failure.
		 */
		public static ScriptEvalResult error(ComoException scriptError)
		{
			return new ScriptEvalResult(null, null, scriptError);
		}

		/**
		 * Sets only the result and leaves scriptError null.
		 */
		public static ScriptEvalResult success(Set<TypedKey> scriptResult)
		{
			return new ScriptEvalResult(null, scriptResult, null);
		}
	}
}
