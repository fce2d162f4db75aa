package com.drasalor.lago.views.whiteboard.prelayout;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.element.split.ElementSplitChangeLog;
import com.drasalor.lago.lfc.interaction.layout.ElementMergeData;
import com.drasalor.lago.lfc.interaction.layout.ElementSplitData;
import com.drasalor.lago.lfc.interaction.layout.ElementSplitMergeEntriesCreator;
import com.drasalor.lago.lfc.interaction.layout.IElementSplitMergeDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.ModelPopulatorWrapper;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintConfiguration;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrinterPDF;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel{

	protected WhiteboardPrelayoutManager prelayoutManager;
	
	private IAssemblyDataSupplier assemblyDataSupplier;

	/**
	 * Map that holds all <code>PrelayoutObject</code>s for given object identifiers.
	 */
	private final Map<String, PrelayoutObject<?>> interactionIdToPrelayoutObjectMapping;

	protected LayoutModel layoutModel;

	public PrelayoutModel prelayoutModel;

	protected WhiteboardPrelayoutService prelayoutService;
	
	/**
	 * The context starts empty rather than null, so printPreview can query it before any selection
	 * is made.
	 */
	private SelectionContext selectionContext = createEmptySelectionContext();
	
	/**
	 * Places the given logo component at the layout element of the given prelayout element.
	 * 
	 * <p>
	 * The component is created for the editable variants of the element's document. Only element variants that belong to
	 * these variants are considered.
	 * 
	 * @param lvaKey
	 *            the key of the logo to be placed
	 * @param element
	 *            the target prelayout element
	 * @param x
	 *            x coordinate of the component
	 * @param y
	 *            y coordinate of the component
	 */
	private void placeLogoComponent(LvaKeyObj lvaKey, PrelayoutElement element, int x, int y) {
		// only logo component

		// determine the editable variants of the element's document
		DokKeyObj dokKey = element.getDocumentKey();
		int baseDokKey = dokKey.getDokkeyi();
		List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDokKey, LagoDbObjType.DBOBJTYPE_DOK);

		// check rights for component creation
		ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
		RightsChecker rightsChecker = dataProvider.getRightsChecker();
		ComponentRightsChecker componentRightsChecker = rightsChecker.createComponentRightsChecker();
		ArrayList<ProKeyObj> elementKeys = new ArrayList<>();

		// get target layout element
		ProKeyObj elementKey = element.getKey();
		int baseProKey = elementKey.getProkeyi();
		
		// collect the element variants that belong to the target variants
		List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(baseProKey);
		for (ProKeyObj proKey : elementVariantKeys) {
			// ignore variants that are not selected
			KavKeyObj kavKey = new KavKeyObj(proKey.getProkavkeyi());
			if (targetVariants.contains(kavKey)) {
				elementKeys.add(proKey);
			}
		}
		
		// Rights are checked only for the matched element variants. On refusal nothing is created.
		if (!componentRightsChecker.mayCreateComponent(elementKeys.toArray(new ProKeyObj[0]), false)) {
			assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
			return;
		}
		
		// check clusters
		try {
			ClusterHelper clusterHelper = dataProvider.getClusterHelper();
			if (clusterHelper.isClusterFeatureOn()) {
				// the logo variant must belong to the global cluster or to a cluster of one of the elements
				HashSet<Object> clustersOfElement = new HashSet<>();
				for (ProKeyObj proKey : elementKeys) {
					CltKeyObj clusterOfElement = clusterHelper.getClusterOfElement(proKey);
					clustersOfElement.add(clusterOfElement);
				}
				
				CltKeyObj clusterOfLogoVariant = clusterHelper.getClusterOfLogoVariant(lvaKey); 

				// The logo variant fits when it belongs to the global cluster or to the cluster of
				// at least one matched element variant.
				if (!ClusterHelper.isGLOBALcluster(clusterOfLogoVariant) &&
						!clustersOfElement.contains(clusterOfLogoVariant)) {
					
					String resourceText = dataProvider.getResourceText(PluginResId.CreateCmp_Warning_SelectionContains);
					assemblyDataSupplier.showErrorDialog(resourceText);
					return;
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			// A failed cluster lookup is logged and rethrown unchecked, which aborts the placement
			// before any component is created.
			throw new ComoRuntimeException(e);
		}
		
		// create component for each element variant at targeted layout element
		ArrayList<KomKeyObj> createdComponentKeys = new ArrayList<>();
		PrelayoutPage prelayoutPage =  element.getParent();
		PrelayoutSpread prelayoutSpread = prelayoutPage.getParent();
		LayoutDocument layoutDocument = prelayoutSpread.getDocument();
		VgbKeyObj vgbKey = layoutDocument.getTemplateDocumentKey();
		// Components are created for the target variants on the base element, using the document's
		// template key.
		Collection<KomKeyObj> createComponents = dataProvider.createComponents(lvaKey, targetVariants, baseProKey, vgbKey);
		createdComponentKeys.addAll(createComponents);

		// populate model 
		ModelPopulatorWrapper modelPopulator = getModelPopulator();
		modelPopulator.populateNewEntities(createdComponentKeys);
		
		// in case of global templates all variants must be editable                                       
		if (isGlobalTemplate(lvaKey)) {
			for (ProKeyObj proKey : elementVariantKeys) {
				KavKeyObj kavKey = new KavKeyObj(proKey.getProkavkeyi());
				if (!targetVariants.contains(kavKey)) {
					String resourceText = dataProvider.getResourceText(PreLayoutViewResId.ComponentPlacementInsufficientRights);
					assemblyDataSupplier.showErrorDialog(resourceText);
					return;
				}
			}
		}
		
		// snap to element coordinates
		GraphicsViewRect elementBounds = element.getBounds();
		for (KomKeyObj komKey : createdComponentKeys) {
			LayoutComponent layoutComponent = layoutModel.getComponent(komKey);
			// Keys without a component in the layout model are skipped. The element's top-left
			// corner is cast to int, so 12.7 becomes 12.
			if (layoutComponent != null) {
				placeComponent(komKey, prelayoutPage, x, y, (int)elementBounds.x, (int)elementBounds.y, true);
			}
		}
		
		refreshEleRasSelection();
	}
	
	
	/**
	 * Preselects the given documents.
	 * 
	 * @param documentBaseKeys
	 *            the base keys of the documents whose spreads are selected
	 */
	private void preselectAllDocuments(Collection<Integer> documentBaseKeys) {
		List<String> selectedIDs = new ArrayList<>();
		for (Integer dokBaseKey : documentBaseKeys) {
			for (PrelayoutSpread spread : prelayoutModel.getPLObjects(PrelayoutSpread.class)) {
				// Matching is on the base key only, so the spreads of every variant of each
				// document are selected. preselectDocuments below matches both base and variant
				// key.
				if (spread.getDocumentKey().getDokkeyi() == dokBaseKey) {
					String spreadId = LayoutInteractionModelBuilder.getSpreadIdentifier(spread);
					// only spreads known to the interaction model
					if (interactionIdToPrelayoutObjectMapping.containsKey(spreadId)) {
						selectedIDs.add(spreadId);
					}
				}
			}
		}
		setSelection(selectedIDs);
	}
	
	
	@Override
	public void preselectDocuments(Collection<DokKeyObj> documentKeys) {
		List<String> selectedIDs = new ArrayList<>();
		for (DokKeyObj dokKey : documentKeys) {
			for (PrelayoutSpread spread : prelayoutModel.getPLObjects(PrelayoutSpread.class)) {
				DokKeyObj spreadDokKey = spread.getDocumentKey();
				if (spreadDokKey.equals(dokKey)) {
					String spreadId = LayoutInteractionModelBuilder.getSpreadIdentifier(spread);
					// only spreads known to the interaction model
					if (interactionIdToPrelayoutObjectMapping.containsKey(spreadId)) {
						selectedIDs.add(spreadId);
					}
				}
			}
		}
		setSelection(selectedIDs);
	}
	
	
	public String print(LayoutInteractionModelPrinter.PrintMode printMode, LayoutPrintConfiguration layoutPrintConfiguration,
			List<DokKeyObj> documentList) {
		// A missing configuration is replaced by the default for the print mode, so printImpl gets
		// a non-null configuration on this path.
		LayoutPrintConfiguration printConfiguration = (layoutPrintConfiguration != null) ?
				layoutPrintConfiguration : createDefaultPrintConfiguration(printMode);

		if (printMode == LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS) {
			List<DokKeyObj> mustBeCompressed = prelayoutService.getLIMDP().isCompressionRequiered(documentList);
			if (!mustBeCompressed.isEmpty()) {
				// ask whether the documents should be compressed
				AbstractSimpleDialog.IButtonClickListener buttonClickListener  = buttonId -> {
					if (buttonId == IPEDialog.ButtonId.OK) {
						// Compression, the reload flag and the model update come before printImpl,
						// so the printing instance is built from the compressed documents.
						compressDocuments(documentList);
						setReloadNeeded(true);
						updateLayoutModel();
						// call the print with the compressed documents
						printImpl(printMode, printConfiguration, documentList);
					}
				};
				AbstractSimpleDialog.getInstance().showConfirmDialog("", resourceMgr.getText(PreLayoutViewResId.PrintPLRCompressQuestion), buttonClickListener);

				// An empty string here means the print was deferred to the dialog. printSelection
				// returns null instead when nothing is focused.
				return "";
			} else {
				// documents are already compressed
				return printImpl(printMode, printConfiguration, documentList);
			}
		} else {
			return printImpl(printMode, printConfiguration, documentList);
		}
	}
	
	private String printDocuments(LayoutInteractionModelPrinter printer, List<DokKeyObj> docsToBePrinted) {
		String fileName = "";
		// The list must not be empty. All documents go into one PDF named after the first one. For
		// example, base key 1234, variant 5 and working page 17 give "1234_5_17.pdf".
		LayoutDocument layoutDocument = layoutModel.getDocument(docsToBePrinted.get(0));
		
		fileName = layoutDocument.getKey().getDokkeyi() + "_" + layoutDocument.getKey().getDokkavkeyi() + "_" +  layoutDocument.getWorkingPageFrom() + ".pdf";
		File outputFile = prepareOutputFileDirectory(fileName);
		
		try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
			printer.startDocument();
			for (DokKeyObj document : docsToBePrinted) {
				printer.addSpreads(document);
			}
			printer.finishDocument(outputStream);
		} catch (IOException e) {
			Logger.APPLICATION.error(e);
		} finally {
			// fileName is assigned before the try, so this block always sets the output URL
			// property, also when writing raised an IOException that was only logged.
			if (!fileName.isEmpty()) {
				@SuppressWarnings("unchecked")
				ITypedPropertyData<StringArrayTO> printOutputData = (ITypedPropertyData<StringArrayTO>) getPropertyData(
						LayoutInteractionPropertyId.ID_LAYOUT_PRINT_OUTPUT_URL);
				StringArrayTO urlsTO = new StringArrayTO();
				urlsTO.setValues(new String[] { prelayoutManager.getPublicTempDirectoryUrl() + fileName });
				printOutputData.setValue(urlsTO);
			}
		}
		return fileName.length() > 0 ? prelayoutManager.getPublicTempDirectoryUrl() + fileName : null;
	}
	
	private File prepareOutputFileDirectory(String fileName) {
		File tempFileDir = prelayoutManager.getTempFileDir();
		// mkdir creates only the last directory level.
		if (!tempFileDir.exists()) 
			tempFileDir.mkdir();
			
		File outputFile = new File(prelayoutManager.getTempFileDir() + File.separator + fileName);
		try {
			// A leftover file with the same name is removed so the PDF is written fresh. A failed
			// delete is only logged, and the same file is returned in every case.
			if (Files.deleteIfExists(outputFile.toPath())) {
				return outputFile;
			}
		}
		catch (IOException ioe) {
			Logger.APPLICATION.error(ioe);
		}

		return outputFile;
	}
	
	
	String printImpl(LayoutInteractionModelPrinter.PrintMode printMode, LayoutPrintConfiguration layoutPrintConfiguration,
			List<DokKeyObj> documentsToPrint) {
        IWhiteboardPrelayoutInteractionModel printPdfInstance = IWhiteboardPrelayoutInteractionModel.newPrintPdfInstance(
				layoutModel, prelayoutService.getLIMDP(), prelayoutManager.getTempFileDir(), 
				prelayoutManager.getPublicTempDirectoryUrl(), prelayoutManager.getProjectKey(), 
				prelayoutManager.getSimpleDialog(), prelayoutManager.getUserSettingsAccessor(), 
				prelayoutManager.getExtendableSession());
        printPdfInstance.init();
        printPdfInstance.reload();

		printPdfInstance.setCurrentRasterfieldTable(layoutPrintConfiguration.getRasterFieldTable());

		if (printMode == LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS) {
            // The switch-out base mode is changed on the shared layout model for this print only.
            // It is set back to PROJECT_DEFAULT after printing.
            layoutModel.setSwitchOutBaseVariantMode(LayoutModel.SwitchOutBaseVariant.MOST_EQUIVALENCES);
		}
		if (printMode == LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS || printMode == LayoutInteractionModelPrinter.PrintMode.PLR) {
            printPdfInstance.setRasterFieldsDetailsVisible(true);
		}
		Set<KavKeyObj> variants = new HashSet<>();
		// Keeps the documents in first-seen order, which drives the order of the by-document
		// branch below.
		Set<Integer> dokBaseKeys = new LinkedHashSet<>();

		for (DokKeyObj docKey : documentsToPrint) {
			variants.add(new KavKeyObj(docKey.getDokkavkeyi()));
			dokBaseKeys.add(docKey.getDokkeyi());
		}

		// The same variant set is passed for both variant arguments.
		printPdfInstance.addDocuments(dokBaseKeys, variants, variants);

		Map<Integer, KavKeyObj> switchOutBaseVariants = getSwitchOutBaseVariants(printMode, documentsToPrint, printPdfInstance, variants, dokBaseKeys);

		LayoutInteractionModelPrinter printer = new LayoutInteractionModelPrinter(printPdfInstance, printMode, layoutPrintConfiguration,
				new LayoutPrinterPDF());
		
		List<KavKeyObj> variantsList = new ArrayList<>(variants);
		// Only accessible variants remain, so the by-variant grouping leaves out documents of
		// inaccessible variants.
		variantsList = printPdfInstance.getVariantInfoAccessor().getAccessibleVariants(variantsList);

		List<DokKeyObj> toBePrinted = Collections.emptyList();
		// print by variants
		if (layoutPrintConfiguration.isGroupByVariants()) {
			ListMap<KavKeyObj, DokKeyObj> variants2DocumentsMap = new ListMap<>();
			for (DokKeyObj docKey : documentsToPrint) {
				variants2DocumentsMap.add(new KavKeyObj(docKey.getDokkavkeyi()), docKey);
			}

			toBePrinted = new ArrayList<>();
			for (KavKeyObj variant : variantsList) {
				toBePrinted.addAll(variants2DocumentsMap.get(variant));
			}
		}
		// print by documents
		else {
			ListMap<Integer, KavKeyObj> documents2VariantsMap = new ListMap<>();
			for (DokKeyObj docKey : documentsToPrint) {
				documents2VariantsMap.add(docKey.getDokkeyi(), new KavKeyObj(docKey.getDokkavkeyi()));
			}
			toBePrinted = new ArrayList<>();
			for (Integer dokBaseKey : dokBaseKeys) {
				List<KavKeyObj> documentVariants = documents2VariantsMap.get(dokBaseKey);
				if (printMode == LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS) {
					// The list is copied so that reordering does not change the list held by the
					// ListMap. For example, variants [A, B, C] with base B become [B, A, C]. If
					// the document has no base variant, null is put first and then skipped below.
					documentVariants = new ArrayList<>(documentVariants);
					KavKeyObj switchOutBase = switchOutBaseVariants.get(dokBaseKey);
					// move switchOutBaseVariant to the first position
					documentVariants.remove(switchOutBase);
					documentVariants.add(0, switchOutBase);
				}
				for (KavKeyObj variant : documentVariants) {
					if (variant != null) {
						toBePrinted.add(new DokKeyObj(dokBaseKey.intValue(), variant.getKavkeyi()));
					}
				}
			}
		}

		// customer specific document order
		String customer = layoutPrintConfiguration.getCustomer();
		// Only this one customer value gets the configured document order.
		if (customer.equals("TheHomeDepot")) {
			toBePrinted = getOrderedDocumentKeys(toBePrinted, layoutPrintConfiguration);
		}

		// Folio sorting runs last, after the grouping and the customer order.
		toBePrinted = sortByFolio(toBePrinted);

		String retval = printDocuments(printer, toBePrinted);
		
		if (printMode == LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS) {
			layoutModel.setSwitchOutBaseVariantMode(LayoutModel.SwitchOutBaseVariant.PROJECT_DEFAULT);
			refreshModel();
		}
		
		return retval;
	}
	
	public StringArrayTO printPreview() {
		List<DokKeyObj> focusedDocuments = getFocusedDocumentKeys();
		
		StringArrayTO urlsTO = new StringArrayTO();

		if (focusedDocuments.isEmpty()) {
			return urlsTO;
		}
		List<PrelayoutSpread> focusedSpreads = selectionContext.getFocusedDocuments();
		Map<Integer, Spread> spreads = new HashMap<>();
		for (PrelayoutSpread prelayoutSpread : focusedSpreads) {
			spreads.put(prelayoutSpread.getKey().getDocumentKey().getDokkeyi(), prelayoutSpread.getSpread());
		}
		
		Map<DokKeyObj, String> downloadFileNames = new HashMap<>();
		for (DokKeyObj dokKey : focusedDocuments) {
			String downloadFileName = getProjectData().getKatbezc() + "-";
			// Spreads are keyed by base document key, so focused variants of one document share
			// one spread and its page range. The name reads "<katbezc>-<first page>-<last
			// page>-<variant display name>.jpeg".
			Spread spread = spreads.get(dokKey.getDokkeyi());
			downloadFileName += spread.getFirstPage() + "-" + spread.getLastPage() + "-" + getVariantInfoAccessor().getDisplayName(
					new KavKeyObj(dokKey.getDokkavkeyi())) + ".jpeg";
			downloadFileNames.put(dokKey, downloadFileName);
		}

		Map<DokKeyObj, String> previewUrls = prelayoutService.getLIMDP().getPreviewUrls(downloadFileNames);

		List<String> urls = new ArrayList<>();
		for (DokKeyObj dokKey : focusedDocuments) {
			String url = previewUrls.get(dokKey);
			// There is one entry per focused document, in focus order. An entry may be null when
			// the service returns no URL for a key.
			urls.add(url);
		}

		urlsTO.setValues(urls.toArray(new String[urls.size()]));
		
		// urls holds one entry per focused document, so this is true whenever the early return
		// above was not taken.
		if (!urls.isEmpty()) {
			@SuppressWarnings("unchecked")
			ITypedPropertyData<StringArrayTO> printOutputData = (ITypedPropertyData<StringArrayTO>) getPropertyData(
					LayoutInteractionPropertyId.ID_LAYOUT_PRINT_OUTPUT_URL);
			printOutputData.setValue(urlsTO);
		}
		
		return urlsTO;
	}
	
	public String printSelection(LayoutInteractionModelPrinter.PrintMode printMode) {
		// construct the document list
		List<DokKeyObj> dokKeys = getFocusedDocumentKeys();

		if (dokKeys.isEmpty()) {
			return null;
		}
		LayoutPrintConfiguration layoutPrintConfiguration = createDefaultPrintConfiguration(printMode);
		return print(printMode, layoutPrintConfiguration, dokKeys);
	}
	
	protected void processAutomaticElementSplitAndMerge() {
		ILayoutInteractionModelDataProvider laoyutDataProvider = getLayoutDataProvider();
		IElementSplitMergeDataProvider dataProvider = laoyutDataProvider.getElementSplitMergeDataProvider();
		ElementSplitMergeEntriesCreator elementSplitAndMergeEntriesCreator = new ElementSplitMergeEntriesCreator(dataProvider, layoutModel);
		List<ElementSplitChangeLog> changeLogs = new ArrayList<>();
		Set<DokKeyObj> currentDocuments = getDocuments();
		// Base keys are collected into a set so that a document with several variants is processed
		// only once.
		Set<Integer> baseDokKeys = currentDocuments.stream().map(DokKeyObj::getDokkeyi).collect(Collectors.toSet());
		for (Integer baseDokKey : baseDokKeys) {
			// Repeats until there is nothing to split and/or merge
			do {
				changeLogs.clear();
	
				// create entries for automatic split and merge operation for the given document
				elementSplitAndMergeEntriesCreator.createEntriesForSplitAndMerge(baseDokKey, null);
	
				// process elements for merge operation
				if (elementSplitAndMergeEntriesCreator.areEntriesForMergeAvailable()) {
					Map<Integer, ElementMergeData> entriesForMerge = elementSplitAndMergeEntriesCreator.getEntriesForMerge();
					for (Map.Entry<Integer, ElementMergeData> entryForMerge : entriesForMerge.entrySet()) {
						ProKeyObj elementKey = entryForMerge.getValue().getElementKey();
						List<KavKeyObj> variantKeys = entryForMerge.getValue().getVariantKeys();
						processMerge(elementKey, variantKeys, changeLogs);
					}
				}
	
				// process elements for split operation
				if (elementSplitAndMergeEntriesCreator.areEntriesForSplitAvailable()) {
					Map<Integer, ElementSplitData> entriesForSplit = elementSplitAndMergeEntriesCreator.getEntriesForSplit();
					for (Map.Entry<Integer, ElementSplitData> entryForSplit : entriesForSplit.entrySet()) {
						ElementSplitData elementSplitData = entryForSplit.getValue();

						int elementKey = elementSplitData.getElementKey();
						List<KavKeyObj> variants = elementSplitData.getVariantKeys();
						processSplit(elementKey, variants, changeLogs);
					}
				}
	
				if (!changeLogs.isEmpty()) {
					// apply the changes to the model
					updateModel(changeLogs, false);
				}
			} while (!changeLogs.isEmpty());
		}
	}
	
}
