/*
 * Adapts a layout assembly interaction model, built in assignment mode, to the property-editor
 * model interface, so a property editor can drive assignment searches. The constructor builds a
 * data provider and a prelayout settings object, then passes them to a new
 * LayoutAssemblyInteractionModel. It then registers the search property ids on that model and
 * settles on one AssignmentModelDispatcher. Nearly all interface methods forward to the layout
 * model, which holds the property, group and listener state. saveUserSettings goes through the
 * dispatcher picked during construction. The data supplier given to the provider answers only
 * getPlaceholderDataProvider with a real object; its other methods return null, zero or nothing.
 */
package com.drasalor.lago.views.common.assignmentbridge;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.NamedUriResource;
import com.drasalor.lago.lfc.interaction.assembly.impl.LayoutAssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssemblyAssignmentPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentModelDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AbstractModeDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.handlers.ArticleHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.DepartmentAnnotation;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.supplier.UserfieldsData;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentsModeEnum;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class AssignmentModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	/**
	 * Starts as a dispatcher made in the constructor, but is replaced by the layout model's own
	 * current dispatcher when that one is an AssignmentModelDispatcher; saveUserSettings uses
	 * whichever is left here.
	 */
	private AssignmentModelDispatcher assignmentModelDispatcher;
	/**
	 * Kept so the dispatcher built in the constructor gets the same cursor factory as the data
	 * provider.
	 */
	private CMCursorFactory cursorFactory;
	private LayoutAssemblyInteractionModel layoutAssemblyModel;
	/**
	 * Final and read at call time by the anonymous supplier's getPlaceholderDataProvider, which
	 * reaches it through the enclosing instance.
	 */
	private final IPlaceholderDataProvider placeholderDataProvider;

	public AssignmentModel(IPEView parentView, KtyKeyObj projectTypeKey, AbstractSimpleDialog simpleDialog,
			IUserSettingsAccessor userSettingsAccessor, CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
			IPlaceholderDataProvider placeholderDataProvider, LagoUser lagoUser, String restUrl, KatKeyObj projectKey,
			ProKeyObj proKey, Locale locale, PreferencesHolder prefHolder, VariantInfoAccessor variantInfoAccessor,
			Cache cache, ExtendableSession extendableSession) {

		// The same false value goes to both the layout model and the dispatcher, so the two agree
		// on whether the search is generic.
		boolean isGenericSearch = false;
		IAssemblyInteractionModelDataProvider dataProvider = new AssemblyInteractionModelDataProvider(cursorFactory,
				masterAccessor, placeholderDataProvider, lagoUser, restUrl, projectTypeKey, projectKey, proKey, locale,
				cache, extendableSession);
		// Assigned before the supplier is created and before the layout model is built, so any
		// call to getPlaceholderDataProvider during that construction already returns the given
		// provider instead of null.
		this.placeholderDataProvider = placeholderDataProvider;
		super.throwExceptionByCheckIdUniqueness = false;
		this.cursorFactory = cursorFactory;
		// The supplier must be attached before the provider is passed to the layout model below,
		// so that the model sees it from the start.
		dataProvider.setAssemblyDataSupplier(getAssemblyDataSupplier());
		// Prelayout settings are taken from the global central configuration reached through the
		// master data accessor.
		AbstractPrelayoutSettings preLayoutSettings = new AbstractPrelayoutSettings(
				masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor());
		// AssemblyMode.ASSIGNMENT selects the assignment mode on the layout model; the same
		// preference holder, variant accessor, dialog, settings accessor and session given to this
		// constructor are passed straight on.
		layoutAssemblyModel = new LayoutAssemblyInteractionModel(parentView, prefHolder, preLayoutSettings,
				dataProvider, AssemblyMode.ASSIGNMENT, projectTypeKey, isGenericSearch, false, variantInfoAccessor,
				simpleDialog, userSettingsAccessor, false, false, extendableSession);
		layoutAssemblyModel.setThrowExceptionByCheckIdUniqueness(false);

		// campaign, folder, folder_nodes, mode, project, scope, text, variant
		layoutAssemblyModel.addIdForSuppressModelChange(AssemblyAssignmentPropertyId.SEARCH_CAMPAIGN);
		// The eight search ids, one per call and listed in the comment above, are each registered
		// with addIdForSuppressModelChange; a new search property that needs the same handling
		// needs its own call here.
		layoutAssemblyModel.addIdForSuppressModelChange(AssemblyAssignmentPropertyId.SEARCH_FOLDER);
		layoutAssemblyModel.addIdForSuppressModelChange(AssemblyAssignmentPropertyId.SEARCH_FOLDER_NODES);
		layoutAssemblyModel.addIdForSuppressModelChange(AssemblyAssignmentPropertyId.SEARCH_MODE);
		layoutAssemblyModel.addIdForSuppressModelChange(AssemblyAssignmentPropertyId.SEARCH_PROJECT);
		layoutAssemblyModel.addIdForSuppressModelChange(AssemblyAssignmentPropertyId.SEARCH_SCOPE);
		layoutAssemblyModel.addIdForSuppressModelChange(AssemblyAssignmentPropertyId.SEARCH_TEXT);
		layoutAssemblyModel.addIdForSuppressModelChange(AssemblyAssignmentPropertyId.SEARCH_VARIANT);

		// This dispatcher is the fallback, used only when the layout model has no current
		// AssignmentModelDispatcher.
		assignmentModelDispatcher = new AssignmentModelDispatcher(this.cursorFactory, masterAccessor,
				layoutAssemblyModel, isGenericSearch, false, false, false);

		// Preferring the layout model's own dispatcher means saveUserSettings acts on the same
		// dispatcher instance the layout model works with; an empty Optional or a dispatcher of
		// another type leaves the fallback in place.
		Optional<AbstractModeDispatcher> optAbstractModelDispatcher = layoutAssemblyModel.getCurrentModeDispatcher();
		if (optAbstractModelDispatcher.isPresent()) {
			AbstractModeDispatcher abstractModeDispatcher = optAbstractModelDispatcher.get();
			// The pattern variable amd binds the cast dispatcher only when the instanceof test
			// succeeds.
			if (abstractModeDispatcher instanceof AssignmentModelDispatcher amd) {
				assignmentModelDispatcher = amd;
			}
		}
	}

	/**
	 * Builds a new anonymous IAssemblyDataSupplier on each call; it is an inner class, so it can
	 * read placeholderDataProvider from this model.
	 */
	private IAssemblyDataSupplier getAssemblyDataSupplier() {
		return new IAssemblyDataSupplier() {

			// Dialog requests from the provider end here with no effect, so messages and errors
			// sent through these five methods are not shown.
			@Override
			public void showInfoDialog(String message) {

			}

			@Override
			public void showInfoDialog(BlockTextId id) {

			}

			@Override
			public void showErrorDialog(BlockTextId id) {

			}

			@Override
			public void showErrorDialog(ComoException e) {

			}

			@Override
			public void showErrorDialog(String message) {

			}

			@Override
			public List<ProData> getElementSplits(ProKeyObj proKey) {
				// Like the other lookups in this supplier, this returns null, so a caller that
				// reads through the data provider must handle null results.
				return null;
			}

			@Override
			public ElementHandler getElementHandler() {
				return null;
			}

			@Override
			public ProData getElement(ProKeyObj proKey) {
				return null;
			}

			@Override
			public IEditArtDataProvider getEditArtDataProvider() throws ComoException {
				return null;
			}

			@Override
			public IEditEleDataProvider getEditEleDataProvider() throws ComoException {
				return null;
			}

			@Override
			public IEditPriceDataProvider getEditPrsDataProvider() {
				return null;
			}

			@Override
			public Map<KavKeyObj, String> getVariantNames() {
				return null;
			}

			@Override
			public Collection<KavKeyObj> getVariants(Collection<AdcKeyObj> currentArticles) {
				return null;
			}

			@Override
			public List<KavKeyObj> getEditableVariantsOfContext(int ctxKey, LagoDbObjType dbObjType) {
				return null;
			}

			@Override
			public void unassignArticle(String rasterFieldId, DokKeyObj dokKey, ArtKeyObj artKey) {

			}

			@Override
			public PrelayoutRasterField getRasterField(String rasterfieldId) {
				return null;
			}

			@Override
			public String getPageLayoutName(DokKeyObj dokKey, int relativePageNr) {
				return null;
			}

			@Override
			public Map<Integer, DpgData> getPages(DokKeyObj dokKeyObj) {
				return null;
			}

			@Override
			public int getWorkingPageFrom(DokKeyObj dokKey) {
				// Returns zero and not null, because the return type is the primitive int.
				return 0;
			}

			@Override
			public List<ProKeyObj> getSwitchOuts(List<ProKeyObj> elementKeys, DokKeyObj dokKey) {
				return null;
			}

			@Override
			public RakKeyObj getTableComponentCategory() {
				return null;
			}

			@Override
			public List<ProKeyObj> getElementVariants(int baseElementKey) {
				return null;
			}

			// Update, delete, change and reload calls in this supplier have empty bodies, so they
			// change no data.
			@Override
			public void updateEntities(List<? extends DataSetKey> dataSetKeys) {

			}

			@Override
			public void updateElement(ProData elementData) {

			}

			@Override
			public void updateArticle(ArtData articleData) {

			}

			@Override
			public void refreshRelatedContent() {

			}

			@Override
			public void reload() throws ComoException {

			}

			@Override
			public List<KavKeyObj> getElementVariantsFromDB(ProKeyObj elementKey) {
				return null;
			}

			@Override
			public List<ArtKeyObj> getArticleVariants(int baseArticleKey) {
				return null;
			}

			@Override
			public List<KavKeyObj> getArticleVariants(ArtKeyObj artKey) {
				return null;
			}

			@Override
			public List<KavKeyObj> getArticleVariantsFromDB(ArtKeyObj artKey) {
				return null;
			}

			@Override
			public ArtData getArticle(ArtKeyObj artKey) {
				return null;
			}

			@Override
			public List<ArtData> getAssignedArticles(String rasterFieldId, DokKeyObj dokKey) {
				return null;
			}

			@Override
			public Set<KavKeyObj> getAllPossibleDocumentVariants(int dokbasekeyi) {
				return null;
			}

			@Override
			public ProData getRasterfieldElement(String rasterFieldId) {
				return null;
			}

			@Override
			public List<PrelayoutRasterField> getRasterfields(DokKeyObj dokKey) {
				return null;
			}

			@Override
			public UserfieldsData<RfpData> getRasterUserfields(String rasterFieldId, DokKeyObj dokKey) {
				return null;
			}

			@Override
			public List<KavKeyObj> getAssignedArticleVariantsFromDB(ProKeyObj proKey, int artbasekey) {
				return null;
			}

			@Override
			public void changeRasterUserfields(String rasterfieldId, RfpData rfpData) {

			}

			@Override
			public void setElementSplitSelection(List<KavKeyObj> list) {

			}

			@Override
			public DokData getDocument(DokKeyObj dokKey) {
				return null;
			}

			@Override
			public IPlaceholderDataProvider getPlaceholderDataProvider() {
				// Returns the provider given to the constructor; this method gives the only
				// object-valued answer in the supplier.
				return placeholderDataProvider;
			}

			@Override
			public Collection<DdaData> getDepartmentAnnotations(DokKeyObj dokKey) {
				return null;
			}

			@Override
			public DepartmentAnnotation getDepartmentAnnotation(DepKeyObj depKey, DokKeyObj dokKey) {
				return null;
			}

			@Override
			public void changeDepartmentAnnotation(DokKeyObj dokKeyObj, DepKeyObj depKey, String dztext) {

			}

			@Override
			public void deleteArticle(ArtKeyObj artKey) {

			}

			@Override
			public Collection<NamedUriResource> getImageAssignments(List<ProKeyObj> elementKeys,
					List<ArtKeyObj> articleKeys, MediaAssignmentsModeEnum mode) {
				return null;
			}

			@Override
			public Collection<NamedUriResource> getImageAssignments(List<ProKeyObj> dataSetKeys) {
				return null;
			}

			@Override
			public void changeRasterFieldNumberSequentially(String rasterFieldId, short numberRasterfields) {

			}

			@Override
			public Collection<MDepartment> getAdditionalDepartments(String rasterFieldId) {
				return null;
			}

			@Override
			public void deleteComponents(List<KomKeyObj> komKeys) {

			}

			@Override
			public Collection<KomData> getComponents(List<ProKeyObj> elementKeys) {
				return null;
			}

			@Override
			public ArticleHandler getArticleHandler() {
				return null;
			}

			@Override
			public List<ArtKeyObj> getArticlesOfElement(int elementBaseKeyI) {
				return null;
			}

			@Override
			public List<ArtData> getArticlesOfElements(List<ProKeyObj> dataSetKeys) {
				return null;
			}

			@Override
			public String getElementName(ProKeyObj dataSetKey) {
				return null;
			}

			@Override
			public void removeAdditionalDepartment(String rasterFieldId, int depKeyI) {

			}

			@Override
			public Map<KavKeyObj, String> getVariantGroupNames(ProData[] rasterfieldElements) {
				return null;
			}
		};
	}

	/**
	 * Has an empty body; all setup happens in the constructor.
	 */
	@Override
	public void init() {

	}

//	==== Delegates =================================================================================================================================

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId property) {
		// Each delegate below reads layoutAssemblyModel, which the constructor always assigns, so
		// after construction the calls reach the wrapped model with the same arguments and return
		// its results unchanged.
		return layoutAssemblyModel.getPropertiesToSubmitOnChange(property);
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		// The property ids come from the layout model and not from this class's DefaultPEModel
		// state.
		return layoutAssemblyModel.getAllProperties();
	}

	@Override
	public IPropertyData<?> getPropertyData(IPropertyId propId) {
		return layoutAssemblyModel.getPropertyData(propId);
	}

	@Override
	public IPEModel.PEModelMode getMode() {
		// The editor mode is the layout model's mode and not one kept by this wrapper.
		return layoutAssemblyModel.getMode();
	}

	@Override
	public List<IPropertyId> getProperties(String groupId) {
		return layoutAssemblyModel.getProperties(groupId);
	}

	@Override
	public void addModelListener(IPEModelListener listener) {
		// The null test matters only while the field is still unset, before the constructor has
		// assigned it; in that case the listener is printed to standard output and not registered.
		if (this.layoutAssemblyModel != null) {
			layoutAssemblyModel.addModelListener(listener);
		} else {
			System.out.println(listener);
		}
	}

	@Override
	public List<PropertiesGroup> getGroups(String parentGroupId) {
		return layoutAssemblyModel.getGroups(parentGroupId);
	}

	@Override
	public PropertiesGroup getGroup(String groupId) {
		return layoutAssemblyModel.getGroup(groupId);
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		// Unlike the toolbar id below, the model configuration id comes from the DefaultPEModel
		// superclass and not from the layout model.
		return super.getModelConfigurationId();
	}

	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		// The toolbar configuration comes from the layout model, so it follows that model's
		// settings.
		return layoutAssemblyModel.getToolbarConfigurationId();
	}

	@Override
	public List<IPEModelListener> getAllListeners() {
		// The list comes from the layout model, which receives listeners added through
		// addModelListener once the field is set.
		return layoutAssemblyModel.getAllListeners();
	}

	@Override
	public String getPreSaveMessage() {
		return layoutAssemblyModel.getPreSaveMessage();
	}

	@Override
	public String getParentGroup(String groupId) {
		return layoutAssemblyModel.getParentGroup(groupId);
	}

	@Override
	public List<PropertiesGroup> getAvailableGroups(String... groupIds) {
		// The varargs array is passed on as it is, so zero ids reach the layout model as an empty
		// array.
		return layoutAssemblyModel.getAvailableGroups(groupIds);
	}

	@Override
	public List<IPropertiesGroupAction> getBridgePropertiesGroupActions(String groupId) {
		// Group actions come from the layout model, so the actions shown for a group match the
		// groups it returns.
		return layoutAssemblyModel.getBridgePropertiesGroupActions(groupId);
	}

	@Override
	public PropertiesGroup getRoot() {
		// The root group is the layout model's root, so the whole group tree this editor shows
		// comes from that model.
		return layoutAssemblyModel.getRoot();
	}

	public void saveUserSettings() {
		// Goes through the dispatcher settled on in the constructor: the layout model's current
		// AssignmentModelDispatcher when one was present, otherwise the one built there.
		assignmentModelDispatcher.saveUserSettings();
	}

}
