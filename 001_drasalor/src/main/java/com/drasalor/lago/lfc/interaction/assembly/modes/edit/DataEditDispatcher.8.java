package com.drasalor.lago.lfc.interaction.assembly.modes.edit;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.frameworks.structureddata.DefaultComposedRowKeyAccessor;
import com.drasalor.lago.frameworks.structureddata.StringTableBuilder;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.frameworks.structureddata.StructuredDataTOCompressor;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.ArticleContextDispatcher;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.AssemblyLayoutPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.price.WhiteboardPriceModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentsModeEnum;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class DataEditDispatcher extends ArticleContextDispatcher
		implements IPEActionListener<PropertiesGroupActionEvent> {

	/**
	 * Sections with unsaved changes; PRICE is read when a price edit model is created.
	 */
	public enum DirtySection {
		CALCULATOR, REFERENCED, ARTICLEDETAILS, ARTICLEPROPS, ELEMENTS, PRICE
	}

	public static final IPropertyId ID_IMAGE_ASSIGNMENTS_MODE;
	public static final IPropertyId ID_PRICE_TABLE;
	/**
	 * Default add image assignment mode = ARTICLES+ELEMENTS
	 */
	private Integer currentImageAssignmentsMode = MediaAssignmentsModeEnum.BOTH.getValue();

	private WhiteboardPriceModel editPriceModel;

	private ITablePropertyData<StructuredDataTO> elementsTableData;
	private ITablePropertyData<StructuredDataTO> assignedArticlesTableData;

	private ITablePropertyData<StructuredDataTO> priceTablePropertyData;

	/**
	 * These lists are refilled in place and never reassigned.
	 */
	protected final List<PrsKeyObj> currentPriceKeys;
	protected final List<ArtKeyObj> currentArticleKeys;

	private StringTableBuilder priceTableBuilder;
	private final StructuredDataDataSetColumnValueProvider dataSetColumnValueProvider;

	/**
	 * Only real value changes mark the price section dirty, and that flag is passed on when the
	 * next edit model is created.
	 */
	private final IPropertyChangeListener priceModelChangeListener = event -> {
		if (event.isValueChanged()) {
			setSectionDirty(DirtySection.PRICE);
		}
	};

	protected IPropertiesGroupAction showScriptParameterButton;

	/**
	 * Rebuilds the price table and price editor for the given articles, optionally keeping the
	 * current table selection.
	 */
	private void initPriceDetailsGroup(List<ArtKeyObj> articleKeys, boolean keepPriceTableSelection) {
		clearGroupPriceDetails();

		List<String> selectionToKeep = new ArrayList<>();
		if (priceTablePropertyData != null && keepPriceTableSelection) {
			List<String> values = priceTablePropertyData.getValue();
			if (values != null) {
				selectionToKeep.addAll(values);
			}
		}

		IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
		IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();

		List<String> priceColumns = dataProvider.getPriceColumns();

		// The builder is created once, so the price columns read on the first call are reused on
		// every later call.
		if (priceTableBuilder == null) {
			priceTableBuilder = new StringTableBuilder(new PrsData(), priceColumns, dataSetColumnValueProvider);
		}

		StructuredDataInfoTO tableInfo = priceTableBuilder.buildTableInfo();
		priceTablePropertyData = propertyDataFactory.createTablePropertyData(ID_PRICE_TABLE, tableInfo, "");
		styleTable(priceTablePropertyData);

		List<PrsData> prsDatas = dataProvider.getPrices(articleKeys);
		List<PrsKeyObj> currPrsKeys = prsDatas.stream().map(PrsData::createKeyObj).toList();

		initPriceEditingModel(currPrsKeys);
		// Without an edit model the table is never added to the group, and the current article and
		// price keys keep their old values.
		if (editPriceModel == null) {
			return;
		}
		// Rows are built from the edit model's original prices, not from the list the data
		// provider returned above.
		prsDatas = editPriceModel.getOriginalPrices();

		List<String> fieldNames = priceTableBuilder.getFieldNames();
		int[] priceFields = { 0, 1 };
		StructuredDataTOCompressor strcuturedDataTOCompression = new StructuredDataTOCompressor(fieldNames, null,
				new DefaultComposedRowKeyAccessor(), priceFields);
		List<StructuredDataTO> rowDatas = priceTableBuilder.buildRowsForDataSets(prsDatas, strcuturedDataTOCompression);

		priceTablePropertyData.setRowData(rowDatas);

		// This must run after setRowData, because the selection is checked against the row keys
		// now in the table.
		setPriceTableSelection(selectionToKeep);

		model.addToGroup("PRICE_DETAILS_GROUP", priceTablePropertyData);
		priceTablePropertyData.addPropertyChangeListener(this);

		addForeignGroup(editPriceModel, "PRICE_EDITOR", "PRICE_DETAILS_GROUP", priceModelChangeListener);

		setCurrentArticleKeys(articleKeys);
		setCurrentPriceKeys(currPrsKeys);
	}

	/**
	 * Select the requested rows only if every one of them is still in the table; if any is
	 * missing, the selection is left as it is. With no requested rows, the first row is selected,
	 * and an empty table selects nothing.
	 */
	private void setPriceTableSelection(List<String> rowIdsToSelect) {
		if (priceTablePropertyData == null) {
			return;
		}
		List<StructuredDataTO> rowDatas = priceTablePropertyData.getRowData();
		List<String> rowKeys = rowDatas.stream().map(ITransferObject::getRealKey).toList();
		if (rowIdsToSelect != null && !rowIdsToSelect.isEmpty()) {
			if (rowKeys.containsAll(rowIdsToSelect)) {
				priceTablePropertyData.setValue(rowIdsToSelect, true);
			}

		} else if (!rowKeys.isEmpty()) {
			String rowKey = rowKeys.get(0);
			priceTablePropertyData.setValue(List.of(rowKey), true);
		}
	}

	/**
	 * Creates and initialises editPriceModel for the given price keys, or for prices derived from
	 * the current context when none are given.
	 */
	private void initPriceEditingModel(List<PrsKeyObj> prsKeys) {
		IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();

		List<PrsKeyObj> affectedPrsKeys = new ArrayList<>();

		// With no price keys given, prices are collected from the current articles or, if there
		// are none, from the articles of the current elements.
		if (prsKeys == null || prsKeys.isEmpty()) {
			DokKeyObj dokKey = model.getCurrentDocumentKey();
			List<ArtKeyObj> currArtKeys = model.getCurrentArticleKeys();

			if (currArtKeys.isEmpty()) {
				List<ArtData> articleDataSets = dataProvider.getArticlesOfElements(model.getCurrentElementKeys());
				currArtKeys = articleDataSets.stream().map(ArtData::createKeyObj).toList();
			}

			List<Integer> baseArtKeys = currArtKeys.stream().map(ArtKeyObj::getArtkeyi).distinct().toList();

			// Keeps only articles whose artkavkeyi equals the current document's dokkavkeyi.
			List<ArtKeyObj> affectedArtKeys = currArtKeys.stream()
					.filter(artKey -> baseArtKeys.contains(artKey.getArtkeyi())
							&& dokKey.getDokkavkeyi() == artKey.getArtkavkeyi())
					.toList();

			for (ArtKeyObj artKey : affectedArtKeys) {
				List<PrsData> pricesDataSets = dataProvider.getPrices(artKey);
				List<PrsKeyObj> priceKeys = pricesDataSets.stream().map(PrsData::createKeyObj).toList();
				affectedPrsKeys.addAll(priceKeys);
			}
		} else {
			affectedPrsKeys.addAll(prsKeys);
		}

		// With no price keys found, editPriceModel keeps whatever it held before; it is neither
		// cleared nor rebuilt.
		if (affectedPrsKeys.isEmpty()) {
			return;
		}

		try {
			IEditPriceDataProvider editPrsDataProvider = dataProvider.getEditPrsDataProvider();
			// The article context comes from the first price key only.
			PrsKeyObj anyPrice = affectedPrsKeys.get(0);
			ArtKeyObj artKey = new ArtKeyObj(anyPrice.getPrsartkeyi(), anyPrice.getPrskavkeyi());
			editPrsDataProvider.setArticleContext(artKey);
			Locale locale = dataProvider.getLocale();
			editPriceModel = WhiteboardPriceModel.createEditPriceModelForEditing(editPrsDataProvider, locale,
					affectedPrsKeys, dataSetColumnValueProvider, isSectionDirty(DirtySection.PRICE));

		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}

		if (editPriceModel != null) {
			editPriceModel.init();
		}
	}

	/**
	 * The final list is emptied and refilled, so the same instance is kept; null leaves it empty.
	 */
	private void setCurrentArticleKeys(List<ArtKeyObj> newArticleKeys) {
		currentArticleKeys.clear();
		if (newArticleKeys != null) {
			currentArticleKeys.addAll(newArticleKeys);
		}

	}

	/**
	 * Same rule as for article keys: the list is refilled in place, and null empties it.
	 */
	private void setCurrentPriceKeys(List<PrsKeyObj> currentPriceKeys) {
		this.currentPriceKeys.clear();
		if (currentPriceKeys != null) {
			this.currentPriceKeys.addAll(currentPriceKeys);
		}
	}

	/**
	 * Returns the backing list itself, which later setCurrentArticleKeys calls overwrite in place.
	 */
	protected List<ArtKeyObj> getCurrentArticleKeys() {
		return currentArticleKeys == null ? Collections.emptyList() : currentArticleKeys;
	}

	private void initImageAssignmentsGroup() {
		initImageAssignmentsGroup(getCurrentArticleKeys());
	}

	/**
	 * Builds the image assignments group: a mode popup, the result table and its row actions.
	 */
	private void initImageAssignmentsGroup(List<ArtKeyObj> articleKeys) {
		// The group is rebuilt only when the toggle button exists and is not selected.
		if (showScriptParameterButton != null && !showScriptParameterButton.isSelected()) {
			clearGroup("ImageAssignments", this);

			IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();
			IPropertyDataFactory propertyDataFactory = model.getPropertyDataFactory();

			IPopupPropertyData<Integer> modePopup = propertyDataFactory
					.createPopupPropertyData(ID_IMAGE_ASSIGNMENTS_MODE, Integer.class);
			List<IPropertyOption<Integer>> optionsList = new ArrayList<>();

			optionsList.add(new PropertyOption(dataProvider.getResourceText(
					AssemblyBridgeResId.ImageAssignmentsMode_Articles, "Articles"),
					MediaAssignmentsModeEnum.ARTICLES.getValue()));

			optionsList.add(new PropertyOption(dataProvider.getResourceText(
					AssemblyBridgeResId.ImageAssignmentsMode_Elements, "Elements"),
					MediaAssignmentsModeEnum.ELEMENTS.getValue()));

			optionsList.add(new PropertyOption(
					dataProvider.getResourceText(AssemblyBridgeResId.ImageAssignmentsMode_Both, "Both"),
					MediaAssignmentsModeEnum.BOTH.getValue()));

			modePopup.setPropertyOptions(optionsList);
			modePopup.setValue(currentImageAssignmentsMode);

			modePopup.addPropertyChangeListener(this);

			modePopup.setDefaultName(dataProvider
					.getResourceText(AssemblyBridgeResId.Label_ImageAssignmentsModeText, "Assignments mode"));

			IPropertiesGroupAction previewAction = IF.getPropertyDataFactory()
					.createAction("ID_OPEN_PREVIEW", "openPreview", "Preview");
			previewAction.addListener(e -> {
				if (model.simpleDialog != null) {
					if (e.getData() instanceof StructuredDataTO structuredDataTO) {
						String[] columnImages = structuredDataTO.getColumnImages();
						// Preview opens the first column image and download opens the second; a
						// blank or missing URL opens nothing.
						String previewUrl = columnImages != null && columnImages.length > 0 ? columnImages[0] : "";
						if (StringUtils.isNotBlank(previewUrl)) {
							model.simpleDialog.openLink(previewUrl);
						}
					}
				}
			});

			IPropertiesGroupAction saveExternAction = IF.getPropertyDataFactory()
					.createAction("ID_SAVE_EXTERN", "saveExtern", "Download");
			saveExternAction.addListener(e -> {
				if (model.simpleDialog != null) {
					if (e.getData() instanceof StructuredDataTO structuredDataTO) {
						String[] columnImages = structuredDataTO.getColumnImages();
						String hiResUrl = columnImages != null && columnImages.length > 1 ? columnImages[1] : "";
						if (StringUtils.isNotBlank(hiResUrl)) {
							model.simpleDialog.openLink(hiResUrl);
						}
					}
				}
			});

			IPropertiesGroupAction articleAction = IF.getPropertyDataFactory()
					.createAction("ID_CREATE_ARTICLE_ASSET_ASSIGNMENT", "createArticleAssetAssignment",
							model.getDataProvider().getResourceText(
									AssemblyBridgeResId.Label_CreateArticleAssetAssignment,
									"Create article asset assignment"));
			articleAction.addListener(e -> {
				if (e.getData() instanceof StructuredDataTO structuredDataTO) {
					// The row key must parse as an integer, otherwise Integer.valueOf throws
					// NumberFormatException.
					Integer assetKey = Integer.valueOf(structuredDataTO.getKey());

					List<StructuredDataTO> rows = assignedArticlesTableData.getRowData();
					List<String> selectedRows = assignedArticlesTableData.getValue();

					List<ArtKeyObj> parentKeys = new ArrayList<>();
					// Each selected row that has a parent key adds that decoded article key. A key
					// selected twice is added twice.
					for (StructuredDataTO row : rows) {
						for (String selKey : selectedRows) {
							if (row.getKey().equals(selKey) && !StringUtils.isBlank(row.getParentKey())) {
								parentKeys.add(AssemblyInteractionModelTools.decodeArticleKey(row.getParentKey()));
							}
						}
					}

					if (!parentKeys.isEmpty()) {
						try {
							model.getDataProvider().assignMediaToArticles(new BldKeyObj(assetKey.intValue()),
									parentKeys);
						} catch (ComoException ex) {
							// A failed assignment is rethrown unchecked here, while a failed
							// unassignment is only logged.
							throw new RuntimeException(ex);
						}
					}
				}
			});

			IPropertiesGroupAction elementAction = IF.getPropertyDataFactory()
					.createAction("ID_CREATE_ELEMENT_ASSET_ASSIGNMENT", "createElementAssetAssignment",
							dataProvider.getResourceText(AssemblyBridgeResId.Label_CreateElementAssetAssignment,
									"Create element asset assignment"));
			elementAction.addListener(e -> {
				if (e.getData() instanceof StructuredDataTO) {
					Integer assetKey = Integer.valueOf(((StructuredDataTO) e.getData()).getKey());
					List<ProKeyObj> selectedElements = getSelectedAndVariantizedKeys(elementsTableData.getValue(),
							ProKeyObj.class, 1, elementsTableData.getRowData());
					try {
						model.getDataProvider().assignMediaToElements(new BldKeyObj(assetKey.intValue()),
								selectedElements);
					} catch (ComoException ex) {
						throw new RuntimeException(ex);
					}
				}
			});

			IPropertiesGroupAction unassignElementAction = IF.getPropertyDataFactory()
					.createAction("ID_DELETE_ELEMENT_ASSET_ASSIGNMENT", "deleteElementAssetAssignment",
							dataProvider.getResourceText(AssemblyBridgeResId.Label_DeleteElementAssetAssignment,
									"Delete element asset assignment"));
			unassignElementAction.addListener(e -> {
				if (e.getData() instanceof StructuredDataTO structData) {
					// Unassigning only acts in ELEMENTS mode; in any other mode the click does
					// nothing.
					if (currentImageAssignmentsMode == MediaAssignmentsModeEnum.ELEMENTS.getValue()) {
						IWhiteboardPrelayoutInteractionModel lim = (IWhiteboardPrelayoutInteractionModel) model
								.getParentView();
						RightsChecker rightsChecker = lim.getLayoutDataProvider().getRightsChecker();
						ElementRightsChecker elementRightsChecker = rightsChecker.createElementRightsChecker();
						// Permission is checked before the confirmation dialog. Without it, only
						// an info dialog is shown.
						if (elementRightsChecker.mayDeleteAssetToElementAssignment()) {
							Integer assetKey = Integer.valueOf(structData.getKey());
							List<ProKeyObj> selectedElements = getSelectedAndVariantizedKeys(
									elementsTableData.getValue(), ProKeyObj.class, 1,
									elementsTableData.getRowData());
							String message = dataProvider.getResourceText(
									AssemblyBridgeResId.Confirmation_DeleteElementAssetAssignment,
									"Do you really want to remove the element asset assignment?");
							// The removal itself runs in handleUnassignMediaFromElement once the
							// dialog hands back the asset key and elements.
							LayoutInteractionDialogFactory.showConfirmDialog(lim, message, assetKey, selectedElements,
									this::handleUnassignMediaFromElement);

						} else {
							String message = dataProvider.getResourceText(RightsResId.NoRightsDlg_NoPermFuncMsg,
									"You do not have permission to carry out this function.");
							LayoutInteractionDialogFactory.showInfoDialog(lim, message);
						}

					}
				}
			});

			TableHierarchyContainer imageAssignments = model.getDataProvider().getImageAssignments(
					model.getCurrentElementKeys(),
					articleKeys.isEmpty() ? model.getCurrentArticleKeys() : articleKeys,
					MediaAssignmentsModeEnum.valueOf(currentImageAssignmentsMode.intValue()));
			refreshTable("ImageAssignments", "PRICE_DETAILS_GROUP",
					AssemblyBridgeResId.GroupTitle_ImageAssignmentsResult,
					AssemblyLayoutPropertyId.ID_RESULT_IMAGE_ASSIGNMENTS,
					imageAssignments, AssemblyBridgeResId.Text_NoImageAssignmentsFound, false, true, true, false, true,
					true, false, previewAction, saveExternAction, articleAction, elementAction, unassignElementAction);
			// Any existing mode popup is removed first, so re-adding it at index 0 leaves exactly
			// one popup, placed first.
			IPropertyId modePopupPropertyId = modePopup.getId();
			if (model.getProperties("ImageAssignments").contains(modePopupPropertyId)) {
				model.removeFromGroup("ImageAssignments", modePopupPropertyId.getPropertyId());
			}
			model.addToGroup("ImageAssignments", modePopup, 0);
			if (showScriptParameterButton.isSelected()) {
				clearGroup("ImageAssignments", null);
			}

		}
	}

	/**
	 * After a successful unassignment the group is rebuilt with the current article keys. On
	 * failure the error is logged and the group is not refreshed.
	 */
	private void handleUnassignMediaFromElement(int assetKey, List<ProKeyObj> selectedElements) {
		try {
			model.getDataProvider().unassignMediaFromElements(new BldKeyObj(assetKey), selectedElements);
			initImageAssignmentsGroup();
		} catch (ComoException ex) {
			Logger.APPLICATION.error(ex);
		}
	}

	/**
	 * Rebuilds the price editor for the prices selected in the table.
	 */
	private void applyPriceChanges() {
		IAssemblyInteractionModelDataProvider dataProvider = model.getDataProvider();

		List<PrsKeyObj> selectedPrices = new ArrayList<>();
		if (priceTablePropertyData != null && (priceTablePropertyData.getValue() != null)) {
			List<String> selectedValues = priceTablePropertyData.getValue();
			// A row key selects every current price key with the same prsnums, so one row can add
			// several keys. Null and "-1" keys are skipped.
			for (String rowKey : selectedValues) {
				if ((rowKey == null) || "-1".equals(rowKey)) {
					continue;
				}
				PrsKeyObj decodedPrsKey = DefaultComposedRowKeyAccessor.fromString(rowKey, PrsKeyObj.class);
				List<PrsKeyObj> currPriceKeys = currentPriceKeys != null ? currentPriceKeys : Collections.emptyList();
				currPriceKeys.stream().filter(prsKey -> prsKey.getPrsnums() == decodedPrsKey.getPrsnums())
						.forEach(selectedPrices::add);
			}
		}

		// The group is cleared even when nothing is selected, so an empty selection leaves no
		// price editor attached.
		clearGroup("PRICE_DETAILS_GROUP", priceModelChangeListener, ID_PRICE_TABLE);

		if (selectedPrices.isEmpty()) {
			return;
		}

		try {
			IEditPriceDataProvider editPrsDataProvider = dataProvider.getEditPrsDataProvider();
			PrsKeyObj anyPrice = selectedPrices.get(0);
			ArtKeyObj artKey = new ArtKeyObj(anyPrice.getPrsartkeyi(), anyPrice.getPrskavkeyi());
			editPrsDataProvider.setArticleContext(artKey);
			Locale locale = dataProvider.getLocale();
			editPriceModel = WhiteboardPriceModel.createEditPriceModelForEditing(editPrsDataProvider, locale,
					selectedPrices, dataSetColumnValueProvider, isSectionDirty(DirtySection.PRICE));
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		if (editPriceModel == null) {
			return;
		}
		editPriceModel.init();
		addForeignGroup(editPriceModel, "PRICE_EDITOR", "PRICE_DETAILS_GROUP",
				priceModelChangeListener);
	}

}
