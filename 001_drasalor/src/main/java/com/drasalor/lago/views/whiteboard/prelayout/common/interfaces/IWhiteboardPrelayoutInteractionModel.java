/*
 * Declares the contract that the whiteboard prelayout views use to reach the layout interaction
 * model: queueing layout commands, managing property groups and toolbar actions, assigning
 * elements, articles and departments to raster fields, answering document and variant queries, and
 * driving refresh, reload and save. The static factory builds a LayoutInteractionModel that
 * already holds a given layout model, for printing to PDF. Several default methods keep
 * implementations optional: some do nothing, some return false, true or empty lists, and the
 * element assignment, swap and drop defaults throw UnsupportedOperationException. Only the raster
 * field bounds overlap check and the element layout checks carry real logic in the interface
 * itself.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.interfaces;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.ModelPopulatorWrapper;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.layout.containers.AdvertisingCircleAccessor;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.placement.RasterFieldBoundsValidator;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.model.MediaAssignmentModelDataProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Interface to decouple the views from the model Also provides some internal API for the ViewBuilders
 *
 */
public interface IWhiteboardPrelayoutInteractionModel {    
    
    /**
     * Message carried by the UnsupportedOperationException that the defaults of
     * performAssignElementToRasterField, swapElementsOfRasterfields and drop throw, so an
     * implementation that supports those operations must override each of them.
     */
    String NOT_OVERRIDEN_YET = "Not overriden yet!";

    /**
     * Returns false for every document, including null, because the argument is never read.
     */
    public static boolean isPhysicalDocument(LayoutDocument document) {
        return false;
    }
	
	/**
	 * The layoutModel field is assigned only after the constructor returns, so any work the
	 * constructor does runs before the supplied layout model is in place; the returned instance is
	 * typed as the interface even though it is a LayoutInteractionModel.
	 */
	public static IWhiteboardPrelayoutInteractionModel newPrintPdfInstance(LayoutModel layoutModel, ILayoutInteractionModelDataProvider layoutInteractionModelDataProvider, final File tempFileDir, String publicTempDirectoryUrl, KatKeyObj projectKey, AbstractSimpleDialog simpleDialog, IUserSettingsAccessor userSettingsAccessor, final ExtendableSession extendableSession) {
		LayoutInteractionModel retval = new LayoutInteractionModel(layoutInteractionModelDataProvider, null, projectKey, tempFileDir, publicTempDirectoryUrl, simpleDialog, userSettingsAccessor, true, extendableSession);
		retval.layoutModel = layoutModel;
		return retval;
	}
    
	public boolean addCommand(LayoutCommand command);
	public boolean addCommands(List<? extends LayoutCommand> commands);

    /**
     * The default neither queues nor runs the commands and reports false, so a caller cannot tell
     * an implementation without silent execution from one that rejected the commands.
     */
    public default boolean addCommands(List<? extends LayoutCommand> commands, boolean executeSilently) {return false;}

	public void addDocumentPopulation(int documentIndex, DocumentPopulation documentPopulation);
	public void addDocuments(Collection<Integer> docsToAdd, Collection<KavKeyObj> templateVariants, Collection<KavKeyObj> editableVariants);
	public void addObjectMapping(String id, PrelayoutObject<?> object);
	public void addPrelayoutPage(String id, PrelayoutPage page);
	public void addPropertiesGroup(PropertiesGroup group);
	public void addPropertiesGroup(PropertiesGroup group, String resourcePrefix, String bundleName);
	public void addSpreadRanges(ListMap<String, String> spreadRanges);
	public void addToGroup(String groupId, IPropertyData<?> data);
    /**
     * Unlike the two-argument addToGroup, which implementations must provide, this indexed variant
     * does nothing by default, so the data is silently not added unless it is overridden.
     */
    public default void addToGroup(String groupId, IPropertyData<?> data, int index) {}
	public void addToToolbar(PropertiesGroupActionSet actionSet);
	public void applyPageLayoutImpl(Collection<DokKeyObj> documentKeys, boolean refreshAfterwards, boolean applyToSameTypesOnly, boolean applyTextToAll);
	public void assignDepartmentToRasterfieldsImpl(DepKeyObj department, Set<PrelayoutRasterField> selectedRasterfields, boolean includeAssembly, List<KavKeyObj> editableVariants, List<LayoutCommand> commandList);
	public void assignElementToRasterfield(ProKeyObj elementKey, PrelayoutRasterField sourcePrelayoutRasterField, PrelayoutRasterField targetPrelayoutRasterField, List<KavKeyObj> targetVariants, boolean oneElementAssignmentOnly) throws NoEditableVariantsException;
    /**
     * The default throws UnsupportedOperationException with NOT_OVERRIDEN_YET; all inputs except
     * the dialog flag arrive bundled in the context record.
     */
    public default boolean performAssignElementToRasterField(final ElementAssginmentContext ctx, boolean isShowCopyElmenetDialogConfigured) {throw new UnsupportedOperationException(NOT_OVERRIDEN_YET); }

    /**
     * Immutable carrier for one element assignment: the element key, the raster field it comes
     * from together with the interaction model that owns that field, the target raster field and
     * its variants, and the key modifier supplied with the request.
     */
    public record ElementAssginmentContext(
        ProKeyObj elementKey,
        PrelayoutRasterField sourceRasterfield,
        IWhiteboardPrelayoutInteractionModel sourceModel,
        PrelayoutRasterField targetRasterField,
        Collection<KavKeyObj> targetVariants,
        KeyModifier keyModifier
    ) {}

    /**
     * The default throws UnsupportedOperationException; the source raster field is passed with its
     * own model so that the swap can span two interaction models.
     */
    public default boolean swapElementsOfRasterfields(final PrelayoutRasterField prelayoutRasterfieldObj, final IWhiteboardPrelayoutInteractionModel  prelayoutModelOfSource, final PrelayoutRasterField prelayoutRasterfieldSource) throws NoEditableVariantsException {throw new UnsupportedOperationException(NOT_OVERRIDEN_YET);}
    
    
	public void assignMissingDepartments(ListMap<KavKeyObj, DepKeyObj> missingDepartments, RfaKeyObj rasterFieldKey);
	public void checkForOpenJobs();
	public boolean checkVariantAssignments(PrelayoutRasterField prelayoutRasterField, List<KavKeyObj> kavKeys);
	public void clearCommandQueue();
	public void clearGroup(String groupId);
	public void clearMediaCache(List<ProKeyObj> elementKeys, List<ArtKeyObj> articleKeys);
	public void configureAssemblyModels(boolean rearChain, boolean loadInitial);
	public void deleteComponentsImpl(List<KomKeyObj> deletedComponents);
	public void deleteRasterFieldInEditableVariants(PrelayoutRasterField prelayoutRasterField, boolean tryRestore);
	public void enableMode(LayoutMode mode, boolean isNewMode);
	public IPropertiesGroupAction getActionById(String actionId);
	public AdvertisingCircleAccessor getAdvertisingCircleAccessor();
	public List<IPropertyId> getAllProperties();
	public List<ArtKeyObj> getArticleVariants(int documentKey);
	public IAssemblyDataSupplier getAssemblyDataSupplier();
	public CommandQueue getCommandQueue();
	public CopyMode getCopyMode();
	public RasterFieldTableDescriptor getCurrentTableMatrix();
	public String getCustomerForHeadAndContentVariantPlaceholderStyle();
	public Collection<String> getDefinedTableComponents();
	public DepData getDepartment(DepKeyObj departmentKey) throws ComoException;
	public Set<ArtKeyObj> getDisallowedArticlesDueDepartmentMismatch(List<LayoutArticle> selectedArticles, DepKeyObj departmentOfTargetRasterfields);
	public Collection<DokKeyObj> getDocPreviewQueue();
	public PrelayoutDocumentLockState getDocumentLockState();
	public DocumentPopulation getDocumentPopulation(int documentKey);
	public ListMap<DokKeyObj, MRasterField> getDocumentRasterfields(int rasterFieldKey, List<KavKeyObj> variants, short pageOffset);
	public Collection<DokKeyObj> getDocuments();
	public Collection<DokKeyObj> getDocumentsOfElement(int elementKey);
	public List<KavKeyObj> getEditableVariantKeys(int documentKey);
	public IEditArtDataProvider getEditArtDataProvider() throws ComoException;
	public IEditEleDataProvider getEditEleDataProvider() throws ComoException;
	public IEditPriceDataProvider getEditPrsDataProvider();
	public List<ProKeyObj> getElementVariants(int proi);
	public Collection<KavKeyObj> getEquivalentVariants(DokKeyObj documentKey);
	public String getExpandedTableStrickerRasterFieldId();
	public ProKeyObj getFirstElementOfRasterfield(DokKeyObj documentKey, int rasterFieldKey, int rasterFieldOffset, boolean includeHidden);
	public PropertiesGroup getGroup(String groupId);
	public KatKeyObj getKatKey();
	public AssemblyInteractionModel getLayoutAssemblyInteractionModel(LayoutMode rightTopMode);
	public ILayoutInteractionModelDataProvider getLayoutDataProvider();
	public LayoutMode getLayoutMode();
    public PushAwayMode getPushAwayMode();
	
	public LayoutModel getLayoutModel();
	public Locale getLocale();
	public MediaAssignmentModelDataProvider getMediaAssignmentModelDataProvider();
	public ListMap<KavKeyObj, DepKeyObj> getMissingDepartmentsOfRasterfield(List<ArtKeyObj> selectedArticles, RfaKeyObj rfaKey);
	public LayoutInteractionModelBuilder getModelBuilder();
	
	public IPropertyChangeListener getModelListener();
	public ModelPopulatorWrapper getModelPopulator();
	public short getPageOffset(LayoutPoint position, PrelayoutSpread prelayoutSpread);
	public List<KavKeyObj> getPhysicalVariantsOfSelection();
	public PrelayoutModel getPrelayoutModel();
	public PrelayoutRasterField getPrelayoutRasterFieldOfElement(ProKeyObj elementKey);
	
	public AbstractPrelayoutSettings getPrelayoutSettings();
	
	/**
	 * A key of zero or less on the prelayout raster field means no layout is set there, so nothing
	 * is applied; otherwise the layout is needed only when the keys differ. Example: 0 and 7 gives
	 * false, 5 and 7 gives true, 5 and 5 gives false.
	 */
	public default boolean isApplyElementLayoutRequired(final int prelayoutRasterElementLayoutKey, final int elementLayoutKey) {
		return prelayoutRasterElementLayoutKey > 0 && prelayoutRasterElementLayoutKey != elementLayoutKey;
	}
	public IPropertyData<?> getPropertyData(IPropertyId propertyId);
	public PrelayoutRasterField getRasterField(String rasterFieldId);
	public PrelayoutRasterField getPrelayoutRasterFieldBy(int documentKey, int articleKey);
	public DepKeyObj getRasterFieldDepartmentOfElement(int elementKey);
	public Map<KavKeyObj, ProKeyObj> getRasterFieldElements(PrelayoutRasterField prelayoutRasterField, List<KavKeyObj> editableVariants);
	public ListMap<DokKeyObj, MRasterField> getRasterfieldVariants(RfaKeyObj rfaKey, List<KavKeyObj> variants);
	
	public ResourceMgr getResourceMgr();
	public List<IMenuOption> getSelectedOptions(String propertyName, String actionId);
	public SelectionContext getSelectionContext();	
	public Collection<DokKeyObj> getSelectionDocumentContextKeys();
	public List<DokKeyObj> sortByFolio(List<DokKeyObj> documentKeys);
	public KavKeyObj getSwitchOutBase(DokKeyObj documentKey);
	public Map<Integer, KavKeyObj> getSwitchOutBaseVariants(LayoutInteractionModelPrinter.PrintMode printMode, List<DokKeyObj> docKeys, IWhiteboardPrelayoutInteractionModel targetModel, Set<KavKeyObj> currentMarketing, Set<Integer> recentlySelectedMarketingPageIndices);
	public IPropertyId getTreeMode();
	public VariantInfoAccessor getVariantInfoAccessor();
	public boolean hasActiveTransaction();
	
	public void init();
	public boolean isActionSelected(String propertyName, String actionId);
	public boolean isModeShowSwitchOutsEnabled();
	public boolean isModifyable(PrelayoutObject<?> object);
	public boolean isRasterFieldsDetailsVisible();
	public boolean isShowPlanningStateInVariantsView();
	public void manageAction(String parentProperty, String actionIds, boolean optionList);
	public void setSelectedArticlesOfRasterfield(List<ArtKeyObj> articleKeys);
	public boolean mayAccessDepartment(DepKeyObj depKey);
	public void placeArticle(List<ArtKeyObj> articles, PrelayoutPage prelayoutPage, int column, int row) throws NoEditableVariantsException;
	public void preselectDocuments(Collection<DokKeyObj> docsToSelect);
	public void refreshHiresThumbnailsImpl();
	public void refreshModel();
	public void updateLayoutModel();
    /**
     * Default does nothing, whatever forceRefreshUI is; the parameterless updateLayoutModel has no
     * default.
     */
    public default void updateLayoutModel(boolean forceRefreshUI) {}
    /**
     * Default ignores all three flags and refreshes nothing.
     */
    public default void refreshVariantAndPlanningView(final boolean selectionChangeOnly, final boolean addOnly, final boolean rebuild) {}
    public void refreshViewControlButtonStates();
	public void reload();
	public void removeAllPrelayoutPages();
	public void removeAssetOrderBridge();
	public void removeFromGroup(String groupId, IPropertyData<?> data);
	public void removeObjectMappings();
	public void resetOpenInPIMButton();
	public boolean saveLayout();
    
    /**
     * Default no-op, so reload is ignored unless overridden.
     */
    public default void refreshUI(final boolean reload) {}
    /**
     * Default saves nothing yet reports success, unlike the parameterless saveLayout, which each
     * implementation must provide.
     */
    public default boolean saveLayout(final boolean switchToListView) {return true;}
    /**
     * Default does nothing; the element assignment stays unchanged unless overridden.
     */
    public default void changeElementAssignment(final List<ProKeyObj> elemVarKeys, final int oldRf, final int targetRfi, final short docIndexOfSource, final short docIndexOfTarget) {}

	public void setCurrentRasterfieldTable(RasterFieldTableDescriptor currentArticleTable);
	public void setDirtyState(boolean dirty);
	public void setDisplayIndeterminateProgress(String title, String message);
	public List<KavKeyObj> setEditability(Collection<KavKeyObj> kavsToUpdate, boolean editable);
	public void setElementSplitSelection(List<KavKeyObj> kavKeys);
	public List<DokKeyObj> setJobsToDone(Collection<DokKeyObj> documentKeys);
	public void setRasterFieldsDetailsVisible(boolean rasterFieldsDetailsVisible);
	public void setRefreshNeeded(boolean dirty);
	public void setReloadNeeded(boolean reloadNeeded);
	public void setSaveableModelDirty(boolean dirty);
	public void setTextResource(String textId, String message);
	public void setTransactionFlag(boolean transactionFlag);
	public IPEDialog showMessage(String titleId, ISimpleMessageData.MessageStyle logType, List<IPEDialog.ButtonId> buttonTypes, String messageId, String... params);
	public void showMissingVariantsError(Collection<KavKeyObj> missingVariants);
	public void showRasterVariantsDontFitElementVariantsError(DokKeyObj documentKey, List<KavKeyObj> missingVariants);
    public boolean sortInBuyingOfficeOrder();
	public void unlockDocumentsImpl(List<DokKeyObj> documentKeys, boolean reload);
	public void updateArticle(ArtData artData);
	public void updateElement(ProData proData);
	public void updateEntities(List<? extends DataSetKey> entities);
	/**
	 * History flags are keyed by the prelayout raster field key; by default the setter discards
	 * the value, the getter reports false for every key, and clearing does nothing, so history is
	 * reported as absent.
	 */
	public default void setHasHistoryEntriesFlag(final String prelayoutRFKey, final Boolean hasHistoryEntries) {}
	public default boolean getHasHistoryEntriesFlag(final String prelayoutRFKey) {return false;}
	public default void clearHistoryEntriesFlags() {}
	/**
	 * The defaults return the immutable empty list from Collections, so callers must not add to
	 * the result.
	 */
	public default List<DokKeyObj> getPreviousSelectedDocumentKeys() {return Collections.emptyList();}
    public default List<DokKeyObj> getCurrentSelectedDocumentKeys() {return Collections.emptyList();}
	
	public default List<DokKeyObj> getChangedDocumentKeys() {return Collections.emptyList();}
	/**
	 * Default no-op; it matches getChangedDocumentKeys, which by default is always empty.
	 */
	public default void resetChangedDocumentKeys() {}
	
	/**
	 * The default throws UnsupportedOperationException, so drag and drop works only in
	 * implementations that override it.
	 */
	public default void drop(final DragData dragData) {throw new UnsupportedOperationException(NOT_OVERRIDEN_YET);}
	
	public String getLagoUrl();
	/**
	 * By default the flag is not stored and isTestEnvironment always answers false.
	 */
	public default void setTestEnvironment(final boolean isTestEnvironment) {}
	public default boolean isTestEnvironment() { return false; }
	
	public List<KavKeyObj> getContextVariantKeys(LagoDbObjType type, PrelayoutRasterField prelayoutRasterField, IWhiteboardPrelayoutInteractionModel otherModel);
	public PrelayoutObject<?> getMappedObject(String id);
    /**
     * Keys of bounds are mapped object ids resolved through getMappedObject. Ids that resolve to a
     * PrelayoutRasterField are grouped by the integer key of their document as targets of raster
     * field key and proposed rectangle; all other ids, including unmapped ones, are ignored.
     * Example: a and b are raster fields in document 4 and c maps to a page, so one group, 4 with
     * a and b, is checked and c plays no part.
     */
    default boolean hasRasterFieldBoundsOverlap(final Map<String, LayoutRect> bounds) {
        final Map<Integer, List<RasterFieldBoundsValidator.Target>> targetsByDocument = new HashMap<>();
        for (final Map.Entry<String, LayoutRect> entry : bounds.entrySet()) {
            final Object mapped = getMappedObject(entry.getKey());
            // The pattern match also rejects null, so an id with no mapping is skipped instead of
            // failing.
            if (mapped instanceof final PrelayoutRasterField rasterField) {
                targetsByDocument.computeIfAbsent(rasterField.getDocumentKey().getDokkeyi(), ignored -> new ArrayList<>()).add(new RasterFieldBoundsValidator.Target(rasterField.getKey(), entry.getValue()));
            }
        }
        // With no raster field among the keys there is nothing to validate, and the layout model
        // and variants are never read.
        if (targetsByDocument.isEmpty()) {return false;}
        final LayoutModel model = getLayoutModel();
        // The editable variants are read once and applied to every document group, so all
        // documents are checked against the same variant set.
        final List<KavKeyObj> editableVariants = getVariantInfoAccessor().getEditableVariants();
        for (final Map.Entry<Integer, List<RasterFieldBoundsValidator.Target>> entry : targetsByDocument.entrySet()) {
            // The first document reporting an overlap ends the loop with true; later documents are
            // not checked.
            if (RasterFieldBoundsValidator.hasOverlap(model, entry.getKey().intValue(), editableVariants, entry.getValue())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A null raster field yields false without delegating; otherwise the element layout key stored
     * on the field is compared through the key-based overload above.
     */
    public default boolean isApplyElementLayoutRequired(final PrelayoutRasterField prelayoutRasterField, final int elementLayoutKey) {
        return prelayoutRasterField != null && isApplyElementLayoutRequired(prelayoutRasterField.getElementLayoutKey(), elementLayoutKey);
    }

}
