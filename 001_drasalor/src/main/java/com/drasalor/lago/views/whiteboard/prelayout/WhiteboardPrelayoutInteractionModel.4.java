package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.PageLayoutAssignLog;
import com.drasalor.lago.lfc.interaction.layout.PageLayoutAssigner;
import com.drasalor.lago.lfc.interaction.layout.dialogs.ConfirmBeforeApplyPageLayoutDialog;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.prelayout.commands.ApplyElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignPageLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.AssignRasterFieldCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeAdditionalRasterfieldDepartmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfkKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.dialogs.CopyElementDialog;
import com.drasalor.lago.views.pim.element.ElementViewModelDataProviderLFC;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewToolbar;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel {

	protected WhiteboardPrelayoutManager prelayoutManager;
	protected WhiteboardPrelayoutSettings prelayoutSettings;

	protected WhiteboardPrelayoutViewToolbar prelayoutToolbar;

	public AssemblyInteractionModel activeAssemblyModel;

	private IAssemblyDataSupplier assemblyDataSupplier;
	private CopyElementDialog copyElementDialog;

	private Map<DokKeyObj, Boolean> isLayoutModelDirty = new HashMap<>();

	protected LayoutModel layoutModel;

	public PrelayoutModel prelayoutModel;

	protected WhiteboardPrelayoutService prelayoutService;

	/**
	 * If copyRequired is <code>true</code>, copyResult will contain the keys of the copied element
	 *
	 * @return key of the element for assignment, <code>null</code> if there is no such element after copying
	 */
	private static ProKeyObj getElementKeyForAssignment(ProKeyObj sourceElementKey, ElementChangeLog copyResult, boolean copyRequired) {
		// Only the first key of the copy result is used. A required copy that produced no key
		// yields null.
		if (!copyRequired) {
			return sourceElementKey;
		}
		if (copyResult != null && !copyResult.getNewProKeys().isEmpty()) {
			return copyResult.getNewProKeys().getKey(0);
		}
		return null;
	}

	@Override
	public void assignElementToRasterfield(ProKeyObj proKey, PrelayoutRasterField sourceRasterField, PrelayoutRasterField targetRasterField, List<KavKeyObj> targetVariants,
			boolean assignElementLayout) throws NoEditableVariantsException {
		List<ProKeyObj> currentElementKeys = List.of(proKey);
		boolean strictVariantsCheck = true;
		ElementHandler elementHandler = assemblyDataSupplier.getElementHandler();
		boolean showCopyElementsDialog = prelayoutSettings.isCopyElementsDialogAllowed();

		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		List<AezKeyObj> articleToElementKeys = dataProvider.getArticleAssignmentKeys(currentElementKeys);
		DepKeyObj departmentKey = new DepKeyObj(targetRasterField.getDepartmentID());
		Set<ProKeyObj> disallowedElements = getDisallowedElementsDueToDepartmentMismatch(currentElementKeys, articleToElementKeys, departmentKey, strictVariantsCheck);
		// A null set signals a variant mismatch and a non-empty set a department mismatch. Both
		// end the assignment before anything is copied or changed.
		if (disallowedElements == null) {
			assemblyDataSupplier.showInfoDialog(PreLayoutViewResId.INFO_ElementAssignmentDenialDueVariantsMismatch);
			return;
		}
		if (!disallowedElements.isEmpty()) {
			assemblyDataSupplier.showInfoDialog(PreLayoutViewResId.Info_ElementAssignmentDenialDueDepartmentMismatch);
			return;
		}

		// With regional switch-out placement the element handler does the whole assignment
		if (LagoFeature.REGIONAL_ELEMENT_SWITCH_OUT_PLACEMENT.isVisible()) {
			if (elementHandler != null) {
				elementHandler.assignElementWithRegionalSwitchOutsToRasterfield(proKey, targetRasterField);
			}
			return;
		}

		ProData elementRow = getElementData(proKey);

		if (elementRow == null) {
			Logger.APPLICATION.error("Element data could not be loaded for key: " + proKey);
			return;
		}

		KatKeyObj projectKey = prelayoutManager.getProjectKey();
		KtyKeyObj ktyKey = prelayoutManager.getProjectTypeKey();
		CopyMode copyMode = getCopyMode();

		// copy required if element isn't from this project
		if (isElementCopyRequired(elementRow) && showCopyElementsDialog) {
			ElementViewModelDataProviderLFC elementViewModelDataProviderLFC = getElementViewModelDataProviderLFC();
			IAssemblyInteractionModelDataProvider aimDataProvider = activeAssemblyModel.getDataProvider();
			IMasterAccessor masterAccessor = aimDataProvider.getMasterAccessor();
			IUserSettingsAccessor userSettingsAccessor = prelayoutManager.getUserSettingsAccessor();
			AbstractSimpleDialog simpleDialog = prelayoutManager.getSimpleDialog();
			String copyDialogConfigurationName = getCopyDialogConfigurationName();

			PrelayoutPage parent = targetRasterField.getParent();
			int pageNumber = parent.getPageNumber();
			int rfaNumber = targetRasterField.getRasterFieldNumber();

			List<ProKeyObj> elementKeys = List.of(proKey);

			copyElementDialog = new CopyElementDialog(elementViewModelDataProviderLFC, masterAccessor, userSettingsAccessor, simpleDialog
			);
			CopyElementDialog.CopyElementDialogSettings copyElementsDialogSettings = new CopyElementDialog.CopyElementDialogSettings(targetVariants, projectKey, ktyKey, true, copyDialogConfigurationName, copyMode, pageNumber,
					rfaNumber, elementKeys, this::doAssignElementToRasterField);
			copyElementDialog.showDialog(copyElementsDialogSettings, false);

		} else {
			ElementCopySettings settings = new ElementCopySettings(copyMode);
			settings.unplaceComponents = false;
			ElementChangeLog copyResult = elementHandler.createElementsIfNotExists(proKey, targetVariants, settings);
			// When a copy was made, the rest of the assignment works on the first new key instead
			// of the source key.
			if (!copyResult.getNewProKeys().isEmpty()) {
				proKey = copyResult.getNewProKeys().keyList().get(0);
			}

			// The raster field command is only added when the variants fit, but the article
			// cleanup below runs either way.
			if (dataProvider.isRasterVariantsFitElementVariants(proKey, targetRasterField)) {
				IAssemblyInteractionModelDataProvider.ScriptEvalResult result = null;
				// A calculator failure is logged and surfaces as NoEditableVariantsException. A
				// script error shows a dialog and stops before both the command and the article
				// cleanup. A null result counts as success.
				try {
					result = assignProjectCalculatorsToElement(proKey);
				} catch (ComoException ce) {
					Logger.APPLICATION.error(ce);
					throw new NoEditableVariantsException("Project calculators could not be assigned to element!");
				}
				if (result != null) {
					if (result.scriptError != null) {
						LayoutInteractionDialogFactory.showErrorDialog(this, result.scriptError.getMessage());
						return;
					}
				}

				AssignRasterFieldCommand command = new AssignRasterFieldCommand(proKey.getProkeyi(), targetRasterField, assignElementLayout, targetVariants);
				addCommand(command);
			}
			unassignArticlesWithoutDepartmentMatches(Arrays.asList(proKey));
		}
	}

	private boolean isElementCopyRequired(ProData elementDataSet) {
		KatKeyObj katKey = prelayoutManager.getProjectKey();
		// A copy is needed when the element belongs to a project other than the current one. Null
		// data never requires a copy.
		return elementDataSet != null && elementDataSet.getProkatkeyi() != katKey.getKatkeyi();

	}

	@Override
	public void assignMissingDepartments(ListMap<KavKeyObj, DepKeyObj> missingDepartmentsOfRasterfield, RfaKeyObj rasterFieldKey) {
		List<LayoutCommand> commands = new ArrayList<>();
		ListMap<DokKeyObj, MRasterField> rasterfieldVariants = getRasterfieldVariants(rasterFieldKey, new ArrayList<>(missingDepartmentsOfRasterfield.keySet()));
		// One department command is built per missing department of each document variant returned
		// for the raster field. They are added as one batch, and nothing is added when the list is
		// empty.
		for (DokKeyObj dokKey : rasterfieldVariants.keySet()) {
			KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
			for (DepKeyObj depKey : missingDepartmentsOfRasterfield.get(kavKey)) {
				commands.add(new ChangeAdditionalRasterfieldDepartmentCommand(dokKey, rasterFieldKey, depKey.getDepkeyi(), false, Arrays.asList(kavKey)));
			}
		}
		if (!commands.isEmpty()) {
			addCommands(commands);
		}
	}

	private boolean assignPageLayout(Set<PrelayoutPage> pagesToApply, RasKeyObj rasKeyObj, PrelayoutPage focusedPrelayoutPage) {
		IPrelayoutDataProvider prelayoutDataProvider = prelayoutModel.getDataProvider();
		RightsChecker rightsChecker = prelayoutDataProvider.getRightsChecker();
		DocumentRightsChecker documentRightsChecker = rightsChecker.createDocumentRightsChecker();

		ArrayList<DpgKeyObj> pages = new ArrayList<>();

		for (PrelayoutPage page : pagesToApply) {
			LayoutDocument layoutDocument = page.getDocument();
			DokKeyObj documentKey = layoutDocument.getKey();
			int baseDokKey = documentKey.getDokkeyi();
			List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);

			List<DokKeyObj> dokKeys = layoutModel.getDocumentVariants(baseDokKey);
			for (DokKeyObj dokKey : dokKeys) {
				KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());

				// Variants that are not editable are skipped silently. Read-only or unpermitted
				// variants show an error per variant and are skipped while the rest continue.
				if (targetVariants.contains(kavKey)) {
					LayoutDocument document = layoutModel.getDocument(dokKey);
					if (prelayoutModel.getDocumentLockState().isReadOnly(document) || !documentRightsChecker.mayAssignPageLayout(dokKey, false)) {
						assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
						continue;
					}
					// The prelayout page number locates the matching page in each variant
					// document.
					pages.add(document.getPageData(page.getPageNumber()).createKeyObj());
				}
			}
		}
		// If the layout model has unsaved changes, the assignment runs only inside the save
		// confirmation callback, and only after saveLayout succeeds. This path therefore returns
		// false at once, even when pages will be assigned later.
		if (isLayoutModelDirty()) {
			LayoutInteractionDialogFactory.showSaveConfirmBeforePagelayoutDialog(this, () -> {
				if (saveLayout()) {
					List<LayoutCommand> commands = assignPageLayoutImpl(rasKeyObj, pages, focusedPrelayoutPage);
					setRefreshNeeded(!commands.isEmpty());
					setDirtyState(!commands.isEmpty());
					updateLayoutModel();
				}
			});
			return false;
		} else {
			List<LayoutCommand> commands = assignPageLayoutImpl(rasKeyObj, pages, focusedPrelayoutPage);
			return !commands.isEmpty();
		}
	}

	@Override
	public void changeElementAssignment(List<ProKeyObj> elemVarKeys, int wpFrom, int wpTo, short pageOffset, short rfaNum) {
		// check if the input contains values
		if ((elemVarKeys == null) || elemVarKeys.isEmpty()) {
			return;
		}
		for (ProKeyObj proKey : elemVarKeys) {
			LayoutElement layoutElement = layoutModel.getElement(proKey);
			if ((layoutElement != null) && !layoutElement.isDeleted()) {
				layoutElement.setWorkingPageRange(wpFrom, wpTo);
				layoutElement.setProsnrs(pageOffset);
				layoutElement.setProrfns(rfaNum);
			}
		}
	}

	public List<LayoutCommand> assignPageLayoutImpl(RasKeyObj rasKey, List<DpgKeyObj> pageKeys, PrelayoutPage focusedPage) {
		ListMap<Integer, DpgKeyObj> documentPagesMap = createPagesMap(pageKeys);

		ArrayList<LayoutCommand> commands = new ArrayList<>();
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

		try {
			// Selects the single-document or multiple-pages wording of the incompatibility error.
			boolean sameDocument = documentPagesMap.keySet().size() == 1;
			HashSet<DokKeyObj> changedDocuments = new HashSet<>();
			boolean isDeletePageElementComponentsOnPageLayoutChange = prelayoutSettings.isDeletePageElementComponentsOnPageLayoutChange();
			boolean isUnplaceElementOnPageLayoutChange = prelayoutSettings.isUnplaceElementOnPageLayoutChange();
			// A single assigner is shared by all commands built in this call.
			PageLayoutAssigner assigner = new PageLayoutAssigner(dataProvider, isDeletePageElementComponentsOnPageLayoutChange, isUnplaceElementOnPageLayoutChange);

			boolean isPageLayoutCompatible = true;

			// Each base document gets one command covering all its pages. An incompatible document
			// is skipped without stopping the others, and the error is reported once after the
			// loop.
			for (Integer baseDokKey : documentPagesMap.keySet()) {
				List<DpgKeyObj> dpgKeys = documentPagesMap.get(baseDokKey);

				if (isPageLayoutCompatible(rasKey, dpgKeys, focusedPage)) {
					List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);

					// One changed document key is added per editable variant, so the later model
					// update and page layout application cover every variant the command touches.
					editableVariants.forEach(variantKey -> changedDocuments.add(new DokKeyObj(baseDokKey, variantKey.getKavkeyi())));

					// pages as they were before the change, handed to the command
					List<DpgData> previousDocumentPages = dataProvider.getDocumentPages(dpgKeys);

					AssignPageLayoutCommand aplc = new AssignPageLayoutCommand(dpgKeys, rasKey, assigner, editableVariants, previousDocumentPages);
					commands.add(aplc);

				} else {
					isPageLayoutCompatible = false;
				}
			}

			if (!commands.isEmpty()) {
				addCommands(commands);
			}
			setDirtyState(isPageLayoutCompatible);

			if (!changedDocuments.isEmpty()) {
				dataProvider.updateLayoutModel(layoutModel, changedDocuments);
				refreshModel();

				if (prelayoutSettings.isApplyPageLayoutOnChange()) {
					applyPageLayout(changedDocuments, false, true, true, false, ConfirmBeforeApplyPageLayoutDialog.ConfirmAction.APPLY_PAGE_LAYOUT_ACTION);
				} else {

					// collect the element / raster field pairs reported by the page layout changes
					ListMap<RafKeyObj, ProKeyObj> mapToApplyElementLayout = new ListMap<>();
					for (LayoutCommand command : commands) {
						if (command instanceof AssignPageLayoutCommand) {
							AssignPageLayoutCommand assignPageLayoutCommand = (AssignPageLayoutCommand) command;
							PageLayoutAssignLog log = assignPageLayoutCommand.getPageLayoutChangeResult();
							// The assign log may be null, and such commands contribute no element
							// layouts.
							if (log != null) {
								Map<ProKeyObj, RafKeyObj> map = log.getElementsToApplyElementLayout();
								map.entrySet().forEach(data -> {
									mapToApplyElementLayout.add(data.getValue(), data.getKey());
								});
							}
						}
					}
					// Pairs are regrouped per raster field and then per element id. An element
					// placed in several variants gets one command, keyed to its first variant and
					// listing all of them. For example, element 7 in variants 1 and 2 on one
					// raster field yields ProKeyObj(7, 1) with variants [1, 2].
					for (RafKeyObj rafKey : mapToApplyElementLayout.keySet()) {
						ListMap<Integer, KavKeyObj> proInVars = new ListMap<>();
						List<ProKeyObj> proKeys = mapToApplyElementLayout.get(rafKey);
						proKeys.forEach(key -> {
							proInVars.add(key.getProkeyi(), new KavKeyObj(key.getProkavkeyi()));
						});
						for (Integer proKey : proInVars.keySet()) {
							List<KavKeyObj> variants = proInVars.get(proKey);
							commands.add(new ApplyElementLayoutCommand(new ProKeyObj(proKey, variants.get(0).getKavkeyi()), variants, true, false));
						}
					}

					setDirtyState(false);
					prelayoutToolbar.refresh();
				}

			}

			if (!isPageLayoutCompatible) {
				assemblyDataSupplier.showErrorDialog(sameDocument ? PreLayoutViewResId.Error_IncompatiblePageLayout : PreLayoutViewResId.Error_IncompatiblePageLayoutMultiplePages);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return commands;
	}

	protected IAssemblyInteractionModelDataProvider.ScriptEvalResult assignProjectCalculatorsToElement(ProKeyObj proKey) throws ComoException {
		SafeGuard.notNull(proKey);
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		List<KavKeyObj> kavKeys = new ArrayList<>();
		// Calculators are assigned only for the variant carried by the key, and a null key is
		// rejected.
		KavKeyObj kavKey = new KavKeyObj(proKey.getProkavkeyi());
		kavKeys.add(kavKey);

		return dataProvider.assignProjectCalculatorsToElements(proKey.getProkeyi(), kavKeys);
	}

	private Integer findMatchingElementLayoutKey(PrelayoutRasterField prelayoutRasterField, float boundsW, float boundsH) {
		List<ElementLayoutAccessor> matchingElementLayouts;
		// Checked lookup failures are logged and rethrown unchecked, so callers need no throws
		// clause.
		try {
			RfkKeyObj rfkKey = new RfkKeyObj(prelayoutRasterField.getElementLayout().getLayoutData().getRafrfkkeyi());
			matchingElementLayouts = layoutModel.findElementLayoutForRasterfield(prelayoutRasterField.getDocumentKey(), rfkKey, boundsW, boundsH);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
		if (matchingElementLayouts.isEmpty() && prelayoutSettings.isPreylayoutAssignMatchingElementLayoutsShowMessage()) {
			assemblyDataSupplier.showInfoDialog(getPrelayoutModel().getResourceMgr().getText(PreLayoutViewResId.AssignMatchingElementLayoutsShowMessagesNoElementLayout));
		}

		// No matching layout yields null, after an optional info message. With several matches the
		// first one wins.
		if (matchingElementLayouts.isEmpty()) {
			return null;
		}

		RafData elementLayout = matchingElementLayouts.get(0).getLayoutData();
		return elementLayout.getRafkeyi();
	}

	/**
	 * Resolves the resource text, then delegates.
	 */
	private void changeActionTooltip(String groupId, String actionId, BlockTextId toolTip) {
		changeActionTooltip(groupId, actionId, prelayoutService.getLIMDP().getResourceText(toolTip));
	}

	/**
	 * A missing group or action leaves the tooltip unchanged without error.
	 */
	private void changeActionTooltip(String groupId, String actionId, String toolTip) {
		PropertiesGroup group = getGroup(groupId);
		if (group != null) {
			IPropertiesGroupAction action = group.getActionByID(actionId);
			if (action != null) {
				action.setToolTip(toolTip);
			}
		}
	}

}
