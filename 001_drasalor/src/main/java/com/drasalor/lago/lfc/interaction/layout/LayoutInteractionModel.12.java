package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.PreferencesModelDataProvider;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.commands.AssignArticleToElementCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeAdditionalRasterfieldDepartmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.common.dialogs.CopyElementDialog;
import com.drasalor.lago.views.pim.element.ElementViewModelDataProviderLFC;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {
	public final AbstractSimpleDialog simpleDialog;
	public final IUserSettingsAccessor userSettingsAccessor;
	private final KatKeyObj catalogKey;
	private KtyKeyObj catalogTypeKey;
	final ILayoutInteractionModelDataProvider dataProvider;
	public LayoutModel layoutModel;
	public AssemblyInteractionModel activeAssemblyModel = null;
	private final ExtendableSession extendableSession;
	private CopyElementDialog copyElementDialog;

	@Override
	public void assignMissingDepartments(ListMap<KavKeyObj, DepKeyObj> missingDepartmentsOfRasterfield, RfaKeyObj rasterFieldKey) {
		List<LayoutCommand> commands = new ArrayList<>();
		// Only document variants whose variant key appears in the missing-department map are
		// considered.
		ListMap<DokKeyObj, MRasterField> rasterfieldVariants = getRasterfieldVariants(rasterFieldKey, new ArrayList<>(missingDepartmentsOfRasterfield.keySet()));
		for (DokKeyObj dokKey : rasterfieldVariants.keySet()) {
			KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
			for (DepKeyObj depKey : missingDepartmentsOfRasterfield.get(kavKey)) {
				commands.add(new ChangeAdditionalRasterfieldDepartmentCommand(dokKey, rasterFieldKey, depKey.getDepkeyi(), false, Arrays.asList(kavKey)));
			}
		}
		if (!commands.isEmpty()) {
			this.addCommands(commands);
		}
	}

	@Override
	public ListMap<KavKeyObj, DepKeyObj> getMissingDepartmentsOfRasterfield(List<ArtKeyObj> articleVariants, RfaKeyObj rasterFieldKey) {
		ListMap<KavKeyObj, DepKeyObj> mappings = this.getDepartmentsOfArticles(articleVariants);
		ListMap<DokKeyObj, MRasterField> rasterfieldVariants = this.getRasterfieldVariants(rasterFieldKey, new ArrayList<>(mappings.keySet()));
		IDepartmentAccessor departmentAccessor = dataProvider.getDepartmentAccessor(catalogTypeKey);
		for (DokKeyObj dokKey : rasterfieldVariants.keySet()) {
			KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
			if (mappings.containsKey(kavKey)) {
				List<MRasterField> rasterFields = rasterfieldVariants.get(dokKey);
				for (MRasterField mRasterField : rasterFields) {
					if (mRasterField.hasDepartment()) {
						LayoutInteractionModel.removeDepartmentMappingImpl(mappings, departmentAccessor, kavKey, new DepKeyObj(mRasterField.getDepartment().getID()));
					}
					if (mRasterField.hasAdditionalDepartments()) {
						for (MDepartment department : mRasterField.getAdditionalDepartments()) {
							LayoutInteractionModel.removeDepartmentMappingImpl(mappings, departmentAccessor, kavKey, new DepKeyObj(department.getID()));
						}
					}
				}
				// Drops variants with nothing left, so callers can test the result for emptiness.
				if (mappings.get(kavKey).isEmpty()) {
					mappings.remove(kavKey);
				}
			}
		}
		return mappings;
	}

	private static void removeDepartmentMappingImpl(ListMap<KavKeyObj, DepKeyObj> mappings, IDepartmentAccessor departmentAccessor, KavKeyObj kavKey, DepKeyObj depKey) {
		// An exact match on the raster field department removes that pair. Otherwise every
		// department of this variant for which isSubDepartment(mapped, rasterField) holds counts
		// as covered and is removed. Note that containsValue checks all variants, not only kavKey.
		if (mappings.containsValue(depKey)) {
			mappings.remove(kavKey, depKey);
		} else {
			// Iterates over a copy because entries are removed from the same mapping inside the
			// loop.
			List<DepKeyObj> depListCopy = new ArrayList<>(mappings.get(kavKey));
			for (DepKeyObj depKeyObj : depListCopy) {
				if (departmentAccessor.isSubDepartment(depKeyObj, depKey, null)) {
					mappings.remove(kavKey, depKeyObj);
				}
			}
		}
	}

	private ListMap<KavKeyObj, DepKeyObj> getDepartmentsOfArticles(List<ArtKeyObj> articleVariants) {
		ListMap<KavKeyObj, DepKeyObj> mappings = new ListMap<>();
		for (ArtKeyObj artKey : articleVariants) {
			LayoutArticle article = layoutModel.getArticle(artKey);
			if (null != article) {
				for (OdzData odzData : article.getDepartments()) {
					mappings.add(new KavKeyObj(odzData.getOdzvarkeyi()), new DepKeyObj(odzData.getOdzdepkeyi()));
				}
			}
		}
		return mappings;
	}

	/**
	 * Returns true only when at least one article assignment was removed. In that case the user is
	 * informed and a single unassign command covers all affected variants.
	 */
	public boolean unassignArticlesWithoutDepartmentMatches(Collection<ProKeyObj> elementVariants) {
		Set<AezKeyObj> articleAssignmentsToRemove = new HashSet<>();
		// Groups element variants by base key, so the raster field department is looked up once
		// per element.
		ListMap<Integer, ProKeyObj> proBaseKeyMappings = new ListMap<>();
		for (ProKeyObj proKey : elementVariants) {
			proBaseKeyMappings.put(proKey.getProkeyi(), proKey);
		}
		for (Integer proBaseKey : proBaseKeyMappings.keySet()) {
			articleAssignmentsToRemove.addAll(
					getArticlesToRemoveDueDepartmentMismatch(getRasterFieldDepartmentOfElement(proBaseKey), proBaseKeyMappings.get(proBaseKey)));
		}
		if (!articleAssignmentsToRemove.isEmpty()) {
			simpleDialog.showMsg(resourceMgr.getText(PreLayoutViewResId.Info_ElementUnassignmentDueDepartmentMismatch));
			List<KavKeyObj> targetVariants = new ArrayList<>();
			for (AezKeyObj aezKey : articleAssignmentsToRemove) {
				targetVariants.add(new KavKeyObj(aezKey.getAezkavkeyi()));
			}
			addCommand(new AssignArticleToElementCommand(targetVariants, articleAssignmentsToRemove, false));
			return true;
		}
		return false;
	}

	@Override
	public DepKeyObj getRasterFieldDepartmentOfElement(int proBaseKey) {
		DepKeyObj depKey = new DepKeyObj();
		// The first active, non-page variant whose page has a raster field adjustment decides the
		// department. An empty DepKeyObj is returned when no variant qualifies.
		elemLoop: for (ProKeyObj currentProKey : this.layoutModel.getElementVariants(proBaseKey)) {
			LayoutElement currentElement = this.layoutModel.getElement(currentProKey);
			if (currentElement == null || currentElement.isPageElement() || currentElement.getDeletionStatus() != ElementDeletionStatusEnum.Active) {
				continue;
			}
			// Absolute page is the working start page plus the element's page offset, e.g. 10 + 3
			// = 13. Line 172 makes it document-relative again, e.g. 13 - 12 = 1 for a document
			// starting at page 12.
			int absElePage = currentElement.getWorkingPageFrom() + currentElement.getProsnrs();
			for (LayoutDocument document : this.layoutModel.getDocuments(this.catalogKey, absElePage, absElePage)) {
				MRasterField rasterFieldAdjustment = document.getRasterFieldAdjustment(absElePage - document.getWorkingPageFrom(), currentElement.getProrfns());
				if (null != rasterFieldAdjustment) {
					depKey = new DepKeyObj(rasterFieldAdjustment.getDepartment().getID());
					break elemLoop;
				}
			}
		}
		return depKey;
	}

	@Override
	public void assignElementToRasterfield(ProKeyObj proKey, PrelayoutRasterField sourceRasterField, PrelayoutRasterField targetRasterField, List<KavKeyObj> targetVariants,
	                                       boolean assignElementLayout) throws NoEditableVariantsException {

		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		List<ProKeyObj> currentElementKeys = Arrays.asList(proKey);
		boolean strictVariantsCheck = true;

		ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

		List<AezKeyObj> articleToElementKeys = dataProvider.getArticleAssignmentKeys(currentElementKeys);
		DepKeyObj departmentKey = new DepKeyObj(targetRasterField.getDepartmentID());
		Set<ProKeyObj> disallowedElements = getDisallowedElementsDueToDepartmentMismatch(currentElementKeys, articleToElementKeys, departmentKey, strictVariantsCheck);

		// A null result signals a variant mismatch in strict mode. It must be tested before
		// isEmpty() below, which would otherwise throw.
		if (strictVariantsCheck && disallowedElements == null) {
			assemblyDataSupplier.showInfoDialog(PreLayoutViewResId.INFO_ElementAssignmentDenialDueVariantsMismatch);
			return;
		}
		if (!disallowedElements.isEmpty()) {
			assemblyDataSupplier.showInfoDialog(PreLayoutViewResId.Info_ElementAssignmentDenialDueDepartmentMismatch);
			return;
		}

		// With this feature visible, the regional switch-out path replaces the whole assignment.
		// It returns even without an element handler, in which case nothing is assigned.
		if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
			if (elementHandler != null) {
				elementHandler.assignElementWithRegionalSwitchOutsToRasterfield(proKey, targetRasterField);
			}
			return;
		}

		ProData elementRow = getElementData(proKey);
		// An element from another catalog must be copied first. The copy dialog calls
		// doAssignElementToRasterField when it finishes, so the assignment happens there and not
		// here.
		if (elementRow != null && elementRow.getProkatkeyi() != catalogKey.getKatkeyi()) {

			this.initCopyElementDialog();
			CopyElementDialog.CopyElementDialogSettings copyElementsDialogSettings = new CopyElementDialog.CopyElementDialogSettings(targetVariants, catalogKey, catalogTypeKey,
					true, getCopyDialogConfigurationName(), getCopyMode(), targetRasterField.getParent().getPageNumber(), targetRasterField.getRasterFieldNumber(), List.of(proKey),
					this::doAssignElementToRasterField);
			copyElementDialog.showDialog(copyElementsDialogSettings, false);

		} else {

			//same catalog
			ElementCopySettings settings = new ElementCopySettings(getCopyMode());
			settings.unplaceComponents = false;
			List<ProData> elementDatas = dataProvider.getElementVariants(Set.of(proKey.getProkeyi())).stream().toList();
			List<ProKeyObj> elementVariantKeys = elementDatas.stream().map(ProData::createKeyObj).toList();

			if (!elementVariantKeys.isEmpty()) {
				ProKeyObj elementKey = elementVariantKeys.get(0);
				LayoutElement layoutElement = layoutModel.getElement(elementKey);
				// Loads the variants into the layout model when the element is not there yet, so
				// the commands below find it.
				if (layoutElement == null) {
					getModelPopulator().populateEntities(elementVariantKeys);
				}

				// When the variants do not fit, no assignment command is added, but the department
				// cleanup and dirty state below still run.
				boolean canBeAssigned = dataProvider.isRasterVariantsFitElementVariants(proKey, targetRasterField);
				if (canBeAssigned) {
					IAssemblyInteractionModelDataProvider.ScriptEvalResult result = null;
					try {
						result = assignProjectCalculatorsToElement(elementKey);
					} catch (ComoException ce) {
						Logger.APPLICATION.error(ce);
						// The checked failure surfaces to callers as NoEditableVariantsException.
						throw new NoEditableVariantsException("Project calculators could not be assigned to element!");
					}
					// A script error stops the assignment before any command is queued and leaves
					// the dirty state unchanged.
					if (result != null && result.scriptError != null) {
						LayoutInteractionDialogFactory.showErrorDialog(this, result.scriptError.getMessage());
						return;
					}
					AssignRasterFieldCommand command = new AssignRasterFieldCommand(elementKey.getProkeyi(), targetRasterField, assignElementLayout, targetVariants);
					addCommand(command);

				}
				this.unassignArticlesWithoutDepartmentMatches(Arrays.asList(proKey));
				this.setDirtyState(true);
			}
		}
	}

	public void initCopyElementDialog() {
		if (copyElementDialog == null) {
			// Requires activeAssemblyModel to be set when the dialog is first created. Later calls
			// reuse the same dialog.
			copyElementDialog = new CopyElementDialog(getElementViewModelDataProviderLFC(), activeAssemblyModel.getDataProvider().getMasterAccessor(),
					this.userSettingsAccessor, simpleDialog);
		}
	}

	public CopyElementDialog getCopyElementDialog() {
		this.initCopyElementDialog();
		return copyElementDialog;
	}

	private void doAssignElementToRasterField() {
		// Nothing happens when the dialog produced no copies or no target variants, e.g. after a
		// cancel.
		if (copyElementDialog.getNewElements().isEmpty() || copyElementDialog.getTargetVariants().isEmpty()) {
			return;
		}
		try {
			ILayoutInteractionModelDataProvider layoutDataProvider = getLayoutDataProvider();

			List<ProKeyObj> newElements = copyElementDialog.getNewElements();
			List<KavKeyObj> targetVariants = copyElementDialog.getTargetVariants();
			newElements.forEach(ele -> getModelPopulator().populateEntities(newElements));
			// Only the first newly copied element is assigned to the raster field.
			ProData firstProData = layoutDataProvider.getElement(newElements.get(0));

			int pageNumber = copyElementDialog.getCopyElementsDialogSettings().getPageNumber();
			int rasterFieldNumber = copyElementDialog.getCopyElementsDialogSettings().getRasterFieldNumber();

			// The page and raster field number come from the settings passed when the dialog was
			// shown, so the target matches the original drop.
			PrelayoutRasterField prelayoutRasterFieldOfElement = getPrelayoutRasterFieldBy(pageNumber, rasterFieldNumber);
			AssignRasterFieldCommand command = new AssignRasterFieldCommand(firstProData.getProkeyi(), prelayoutRasterFieldOfElement, targetVariants);
			addCommand(command);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
	}

	public ElementViewModelDataProviderLFC getElementViewModelDataProviderLFC() {
		PreferencesModelDataProvider preferencesModelDataProvider = new PreferencesModelDataProvider(getLayoutDataProvider().getCursorFactory(),
				activeAssemblyModel.getDataProvider().getMasterAccessor().getUserName());
		return new ElementViewModelDataProviderLFC(getLayoutDataProvider().getCursorFactory(), activeAssemblyModel.getDataProvider().getMasterAccessor(), extendableSession,
				preferencesModelDataProvider);
	}

	protected IAssemblyInteractionModelDataProvider.ScriptEvalResult assignProjectCalculatorsToElement(ProKeyObj proKey) throws ComoException {
		SafeGuard.notNull(proKey);
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		List<KavKeyObj> kavKeys = new ArrayList<>();
		// Calculators are assigned only for the variant carried by the given key.
		final KavKeyObj kavKey = new KavKeyObj(proKey.getProkavkeyi());
		kavKeys.add(kavKey);
		return dataProvider.assignProjectCalculatorsToElements(proKey.getProkeyi(), kavKeys);
	}

	/**
	 * Keeps only keys of the requested runtime type, so the cast holds. Null or empty input yields
	 * an empty list.
	 */
	private <T extends DataSetKey> List<T> getKeys(List<? extends DataSetKey> dataSetKeys, Class<T> clazz) {
		SafeGuard.notNull(clazz);
		if (dataSetKeys == null || dataSetKeys.isEmpty()) {
			return Collections.emptyList();
		}
		return dataSetKeys.stream().filter(clazz::isInstance).map(dataSetKey -> (T) dataSetKey).collect(Collectors.toList());
	}

	@Override
	public void updateEntities(final List<? extends DataSetKey> keysToUpdate) {
		// Rejects null or empty input before any loading.
		SafeGuard.notEmptyCollection(keysToUpdate, "The keys to update must not be null or empty!");
		List<ProKeyObj> elementKeys = getKeys(keysToUpdate, ProKeyObj.class);
		List<ArtKeyObj> articleKeys = getKeys(keysToUpdate, ArtKeyObj.class);
		// A set, so a key listed explicitly and also produced by expansion is loaded once.
		Set<DataSetKey> updateKeySet = new HashSet<>();

		if (!elementKeys.isEmpty()) {
			// A key with variant 0 is expanded to every element variant the layout model knows for
			// its base key. Keys with an explicit variant are kept as given.
			if (elementKeys.stream().anyMatch(proKey -> proKey.getProkavkeyi() == 0)) {
				List<ProKeyObj> elemKeys = elementKeys.stream().filter(proKey -> proKey.getProkavkeyi() == 0).map(ProKeyObj::getProkeyi)
						.flatMap(baseKey -> layoutModel.getElementVariants(baseKey).stream()).collect(Collectors.toList());

				updateKeySet.addAll(elemKeys);
				updateKeySet.addAll(elementKeys.stream().filter(proKey -> proKey.getProkavkeyi() != 0).collect(Collectors.toList()));
			} else {
				updateKeySet.addAll(elementKeys);
			}
		}

		if (!articleKeys.isEmpty()) {
			if (articleKeys.stream().anyMatch(artKey -> artKey.getArtkavkeyi() == 0)) {
				List<ArtKeyObj> artKeys = articleKeys.stream().filter(artKey -> artKey.getArtkavkeyi() == 0).map(ArtKeyObj::getArtkeyi)
						.flatMap(baseKey -> layoutModel.getArticleVariants(baseKey).stream().map(kavKey -> new ArtKeyObj(baseKey, kavKey.getKavkeyi()))).collect(Collectors.toList());

				updateKeySet.addAll(artKeys);
				updateKeySet.addAll(articleKeys.stream().filter(artKey -> artKey.getArtkavkeyi() != 0).collect(Collectors.toList()));
			} else {
				updateKeySet.addAll(articleKeys);
			}
		}

		try {
			// Loads all keys in one call before populating. A load failure is logged and rethrown
			// unchecked.
			DataSet[] preloadedData = dataProvider.loadAll(updateKeySet.toArray(DataSetKey[]::new));
			DefaultModelPopulator modelPopulator = new DefaultModelPopulator(layoutModel);
			modelPopulator.setData(List.of(preloadedData));
			modelPopulator.updateAll(updateKeySet.stream().collect(Collectors.toList()));
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

}
