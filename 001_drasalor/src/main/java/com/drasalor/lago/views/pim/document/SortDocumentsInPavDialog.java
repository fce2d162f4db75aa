/*
 * Lets the user reorder the paginated documents of one pagination version by drag and drop and
 * assigns them new start pages. createFirstCustomData fills docToPag and the prefix and postfix
 * fields from editDocumentDataProvider. getAllItems loads the rows sorted on PAG_FROM and records
 * each document's DocumentTO and page span. setupInternals then keeps only rows with a positive
 * start page, so it depends on docToPag being filled first. A drop goes through handleDrop, which
 * may ask whether displaced rows stay or leave the pagination; dndDoMoveItems then renumbers the
 * dragged rows and pushes later rows down, and saveNumberOrder writes the collected changes
 * through FolioWriter.
 */
package com.drasalor.lago.views.pim.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.folio.FolioWriter;
import com.drasalor.lago.lfc.document.table.DocumentTableColumn;
import com.drasalor.lago.lfc.interaction.document.EditDocumentModel;
import com.drasalor.lago.lfc.interaction.document.IEditDocDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.FolioPagesResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.views.common.SortDialog;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.DropLocation;
import com.drasalor.lago.views.config.toolbar.PimDocumentToolbarConfigItem;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.document.DocumentsDataLoader2;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.DocumentTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Dialog, um Dokumente in Paginabereich durch Drag&Drop zu sortieren und neue Paginzahlenbereiche zuzuweisen.
 */
public class SortDocumentsInPavDialog extends SortDialog<StructuredDataTO, DocumentsDataLoader2> {

	private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	private final DocumentTableInitializationTO documentTableInitializationTO;
	/**
	 * Supplies the rows in getAllItems, which preloads them sorted on the PAG_FROM column.
	 */
	private final IBasicDataLoader<StructuredDataTO> compressDataLoader;
	/**
	 * Source of the PagData entries of this pagination version, read once in
	 * createFirstCustomData.
	 */
	private final IEditDocDataProvider editDocumentDataProvider;

	/**
	 * Every PagData whose start page was set by a move or a shift; the set holds each entry once,
	 * in first-change order, and saveNumberOrder writes exactly these.
	 */
	private final Set<PagData> pushSortingByItems = new LinkedHashSet<>();
	/**
	 * Rows displaced by the "move and drop" choice; on save their documents get page 0 with empty
	 * prefix and postfix.
	 */
	private final List<StructuredDataTO> dropSortingByItems = new ArrayList<>();
	private final PavKeyObj pavKey;
	/**
	 * Document key to the first DocumentTO seen for it in getAllItems; wpTo - wpFrom + 1 of that
	 * object is the document's page count used in all gap and shift arithmetic.
	 */
	private final Map<Integer, DocumentTO> docKeyToDocTo = new LinkedHashMap<>();
	/**
	 * Document key to its PagData, holding only entries with a start page above 0. Rows without an
	 * entry are removed in setupInternals and skipped by the page arithmetic, and entries of
	 * dropped rows are deleted from it.
	 */
	private final Map<Integer, PagData> docToPag = new LinkedHashMap<>();

	/**
	 * Start page for rows dropped above the first row; stays 1 unless getAllItems finds a smallest
	 * wpFrom.
	 */
	private int firstPage = 1;

	/**
	 * After createFirstCustomData these are null when the documents disagree, meaning each
	 * document keeps its own value on save; otherwise they hold the shared or edited text.
	 */
	private String prefix = "";
	private String postfix = "";


	public SortDocumentsInPavDialog(
			CMCursorFactory cursorFactory,
			IMasterAccessor masterAccessor,
			IBasicDataLoader<StructuredDataTO> compressDataLoader, DocumentTableInitializationTO documentTableInitializationTO, IEditDocDataProvider editDocumentDataProvider) {
		super(cursorFactory, masterAccessor);

		this.documentTableInitializationTO = documentTableInitializationTO;
		this.compressDataLoader = compressDataLoader;
		this.editDocumentDataProvider = editDocumentDataProvider;
		// Key of the pagination version that every read and write in this dialog targets.
		this.pavKey = new PavKeyObj(this.documentTableInitializationTO.getPaginaVersionKey());

		this.tableConfigID = "sortDocsInPav";
		this.width = 800;
		this.mainTextResId = TasksResId.SortDocsInPavDlgDesc;
		this.sortDialogTitleResId = PimDocumentToolbarConfigItem.ACTION_SORT_DOCS_IN_FOLIO.getBlockTextId();
		this.progressTextResId = TasksResId.SortDocsInPavWillBeSaved;
		this.startIndexBy = 1;
	}


	@Override
	protected void setupInternals(List<StructuredDataTO> allItemsLst) {
		// Removes each row whose document has no PagData with a start page above 0. docToPag must
		// already be filled by createFirstCustomData, otherwise every row would be removed.
		List<StructuredDataTO> toRemove = allItemsLst.stream().filter(item -> !this.docToPag.containsKey(DocumentsDataLoader2.getKeyObjectFromRowKey(item.getRealKey()).getDokkeyi())).toList();
		allItemsLst.removeAll(toRemove);
		super.setupInternals(allItemsLst);
	}


	@Override
	protected ITablePropertyData<StructuredDataTO> createTable(DocumentsDataLoader2 dataLoader) throws ComoException {
		StructuredDataInfoTO dataInfoTO = createStructuredDataInfo(dataLoader).asTO();
		// The rows are shown as a flat list, not a tree.
		dataInfoTO.setTreeStructure(false);
		this.table = FACTORY_DATA.createTablePropertyData(
				DefaultPropertyId.valueOf(this.tableConfigID),
				dataInfoTO,
				this.resourceMgr.getText(AssemblyBridgeResId.Text_NoElementsFound));

		this.table.setRowDataAccessor(new StandardModuleView.TableRowAccessor<>(dataLoader));
		this.table.setConfigurationId(this.tableConfigID);
		this.table.setMultiselectionSupported(true);
		// Header sorting is off, so the shown order stays the drag order from which the page
		// numbers are derived.
		this.table.setColumnSortEnabled(false);
		this.table.setAutoSizeHeight(true);
		this.table.setShowStatusBar(false);
		initDnD(this.table, dataLoader);

		return this.table;
	}

	@Override
	protected PropertiesGroup createFirstCustomData() {
		int labelWidth = 180;
		PropertiesGroup firstData = PropertiesGroup.createLayoutGroup("FIRST_DATA_GROUP", true);
		firstData.setWidth(this.width);
		firstData.setHeight(62);
		firstData.setUseSpacingBetweenItems(false);

		try {
			PagData[] pagDatas = this.editDocumentDataProvider.getAllPagination(this.pavKey);
			// Only documents with a start page above 0 count as paginated; a later entry for the
			// same document key overwrites an earlier one.
			Arrays.stream(pagDatas).filter(pagData -> pagData.getPagpags() > 0).forEach(pagData -> this.docToPag.put(pagData.getPagdokkeyi(), pagData));

			HashSet<String> pefixes = new HashSet<>(this.docToPag.values().stream().map(PagData::getPagprec).toList());
			HashSet<String> postfixes = new HashSet<>(this.docToPag.values().stream().map(PagData::getPagposc).toList());
			// A prefix or postfix is only prefilled when all paginated documents share it. Mixed
			// values show empty and are marked as "don't care", and each document keeps its own
			// until the field is edited. No entries also leave both empty.
			this.prefix = pefixes.size() == 1 ? pefixes.iterator().next() : null;
			this.postfix = postfixes.size() == 1 ? postfixes.iterator().next() : null;

			ITypedPropertyData<String> paginationPrefixData = FACTORY.createTextData(EditDocumentModel.PaginationPropertyId.PaginationPrefix);
			paginationPrefixData.setDefaultName(this.resourceMgr.getText(FolioPagesResId.Prefix));
			paginationPrefixData.setValue(this.prefix);
			paginationPrefixData.setCurrentlyDontCare(pefixes.size() > 1);
			paginationPrefixData.setLabelWidth(labelWidth);
			paginationPrefixData.setHeight(28);
			firstData.addPropertyData(paginationPrefixData);
			// Each edit is copied into prefix at once, so saveNumberOrder sees the latest text.
			paginationPrefixData.addPropertyChangeListener(event -> this.prefix = paginationPrefixData.getValue());

			ITypedPropertyData<String> paginationPostfixData = FACTORY.createTextData(EditDocumentModel.PaginationPropertyId.PaginationPostfix);
			paginationPostfixData.setDefaultName(this.resourceMgr.getText(FolioPagesResId.Postfix));
			paginationPostfixData.setValue(this.postfix);
			paginationPostfixData.setCurrentlyDontCare(postfixes.size() > 1);
			paginationPostfixData.setLabelWidth(labelWidth);
			paginationPostfixData.setHeight(28);
			firstData.addPropertyData(paginationPostfixData);
			paginationPostfixData.addPropertyChangeListener(event -> this.postfix = paginationPostfixData.getValue());
		} catch (Exception e) {
			String context = AbstractStandardModuleView.getSimpleName(this);
			String errorMsg = context + " - Cannot read sort order for documents in PAV:" + this.pavKey;
			// Read errors go to logAndThrowRTException with the PAV key in the message.
			DefaultPEModel.logAndThrowRTException(errorMsg, e);
		}

		return firstData;
	}


	@Override
	protected PropertiesGroup createMainDialogGroupAndMainText() {
		// The suffix is added before the base class builds the group, so that group and the
		// question dialog id derived from sortGroupId both carry "_PAV".
		this.sortGroupId = this.sortGroupId + "_PAV";
		PropertiesGroup group = super.createMainDialogGroupAndMainText();
		group.setUseSpacingBetweenItems(false);
		// Every row of the group gets the same height of 28.
		group.getProperties().forEach(peData -> peData.setHeight(28));

		FolioPagesResId hintResId = FolioPagesResId.DlgPaginaConditionHint;
		ILabelPropertyData mainHint = FACTORY_DATA.createLabelData(DefaultPropertyId.valueOf("SortingHintText_" + hintResId.getId()), this.resourceMgr.getText(hintResId));
		mainHint.setHeight(28);
		group.addPropertyData(mainHint);

		return group;
	}

	@Override
	public void handleDrop(UUID target, UUID source) {
		DragNDropItem targetData = DragNDropManager.getInstance().getDragNDropData(target);
		DragNDropItem sourceData = DragNDropManager.getInstance().getDragNDropData(source);
		// Drops whose ids have no registered data in DragNDropManager are ignored.
		if (targetData != null && sourceData != null) {
			if (targetData.getValue() instanceof ITransferObject dropOnItem && sourceData.getValue() instanceof List<?> sourceDataLst) {
				@SuppressWarnings("unchecked") List<StructuredDataTO> draggedItems = (List<StructuredDataTO>) sourceDataLst;
				// Nothing happens when the drag is empty, when a row is dropped onto one of the
				// dragged rows, or when mayReorder refuses.
				if (!draggedItems.isEmpty() && !draggedItems.contains(dropOnItem) && this.mayReorder(targetData, sourceData)) {
					int index = calcateDropIndexForDnD(dropOnItem, targetData);
					if (isDropIndexValid(index)) {

						// When the free pages at the target may be too few, the user chooses. The
						// boolean passed to dndDoMoveItems is isMoveTargetItemAtEnd: false keeps
						// displaced rows and pushes them down, true drops them from the
						// pagination.
						if (isDecisionByDialog(draggedItems, dropOnItem, targetData)) {
							showMoveQuestionDlg(
									() -> dndDoMoveItems(draggedItems, dropOnItem, targetData, false),
									() -> dndDoMoveItems(draggedItems, dropOnItem, targetData, true));
						} else {
							dndDoMoveItems(draggedItems, dropOnItem, targetData, false);
						}

					}
				}
			}
		}
	}

	/**
	 * Ermittelt, ob über einen Dialog entschieden werden muss, wie der Bereich der Ziel-Items angepasst werden muss
	 *
	 * @param draggedItems
	 * @param dropOnItem
	 * @param targetData
	 *
	 * @return
	 */
	private boolean isDecisionByDialog(List<StructuredDataTO> draggedItems, ITransferObject dropOnItem, DragNDropItem targetData) {
		// Starts as true, so an ON_TOP drop, or one whose measured gap is 0 or negative, always
		// asks.
		boolean show = true;
		int index = calcateDropIndexForDnD(dropOnItem, targetData);
		boolean isBelow = DropLocation.BELOW.equals(targetData.getDropLocation());
		boolean isAbove = DropLocation.ABOVE.equals(targetData.getDropLocation());
		if (this.allItems.size() == index && isBelow) {
			// Ganz nach unten gedroppt?
			// Es wird automatisch nach unten geschoben und keine Auswahl ist notwendig
			show = false;
		} else if (isAbove || isBelow) {
			int currentGap = getCurrentGap(dropOnItem, index, isAbove, isBelow);
			if (currentGap > 0) {
				int neededGap = getGap(draggedItems);
				// Example: a gap of 5 pages with dragged documents totalling 3 pages needs no
				// question, while 7 pages would ask.
				show = neededGap > currentGap;
			}
		}
		return show;
	}

	/**
	 * Pages zwischen dem Ziel-Item und dem ersten Target-Item mit Drag&Drop Item errechnen
	 *
	 * @param dropOnItem
	 * @param index
	 * @param isAbove ist über dem OnTop-Item
	 * @param isBelow ist unter dem OnTop-Item
	 *
	 * @return Anzahl zwischen dem Ziel-Item und dem ersten Target-Item mit Drag&Drop Item
	 */
	private int getCurrentGap(ITransferObject dropOnItem, int index, boolean isAbove, boolean isBelow) {
		// For ABOVE, the gap is the start page of the row at the drop index minus the start page
		// of the drop target; if either lacks PagData the method falls through to 0.
		if (isAbove) {
			StructuredDataTO itemAbove = this.allItems.get(index);
			DokKeyObj docKeyAbove = itemAbove != null ? DocumentsDataLoader2.getKeyObjectFromRowKey(itemAbove.getRealKey()) : null;
			PagData pagDataAbove = getPagData(docKeyAbove);

			DokKeyObj docKeyOn = DocumentsDataLoader2.getKeyObjectFromRowKey(dropOnItem.getRealKey());
			PagData pagDataOn = getPagData(docKeyOn);
			if (pagDataAbove != null && pagDataOn != null) {
				return pagDataAbove.getPagpags() - pagDataOn.getPagpags();
			}
		} else if (isBelow) {
			StructuredDataTO itemBelow = this.allItems.get(index);

			DokKeyObj docKeyNext = DocumentsDataLoader2.getKeyObjectFromRowKey(dropOnItem.getRealKey());
			DocumentTO docToNext = getDocTo(docKeyNext);

			DokKeyObj docKeyBelow = DocumentsDataLoader2.getKeyObjectFromRowKey(itemBelow.getRealKey());
			DocumentTO docToBelow = getDocTo(docKeyBelow);

			PagData pagDataNext = getPagData(docKeyNext);
			PagData pagDataBelow = getPagData(docKeyBelow);
			if (pagDataBelow != null && pagDataNext != null && docToNext != null && docToBelow != null) {
				// For BELOW, the row at the index is measured from its start page minus its own
				// page count. Example: that row starts at 20 with wpFrom 1 and wpTo 4 (4 pages),
				// and the target starts at 10, giving 20 - 4 - 10 = 6.
				return pagDataBelow.getPagpags() - (docToBelow.getWpTo() - docToBelow.getWpFrom() + 1) - pagDataNext.getPagpags();
			}
		}
		// ON_TOP drops and cases with missing PagData or DocumentTO yield 0.
		return 0;
	}

	/**
	 * DocumentTO je DokKey
	 *
	 * @param docKey
	 * @return DocumentTO je DokKey
	 */
	private DocumentTO getDocTo(DokKeyObj docKey) {
		return docKey != null ? this.docKeyToDocTo.get(docKey.getDokkeyi()) : null;
	}

	/**
	 * PagData je DokKey
	 *
	 * @param docKey
	 * @return PagData je DokKey
	 */
	private PagData getPagData(DokKeyObj docKey) {
		return docKey != null ? this.docToPag.get(docKey.getDokkeyi()) : null;
	}

	/**
	 * Gesamtgröße im Paginabereich der übergebenen Items
	 *
	 * @param items
	 * @return Gesamtgröße im Paginabereich der übergebenen Items
	 */
	private int getGap(List<StructuredDataTO> items) {
		if (items != null && !items.isEmpty()) {
			// Each document counts once even if several dragged rows belong to it, and documents
			// without a DocumentTO add nothing. Example: documents spanning pages 3-5 and 8-8 give
			// 3 + 1 = 4.
			return items.stream()
					.map(item -> DocumentsDataLoader2.getKeyObjectFromRowKey(item.getRealKey()))
					.map(DokKeyObj::getDokkeyi)
					.distinct()
					.map(this.docKeyToDocTo::get)
					.filter(Objects::nonNull)
					.map(this::getGap)
					.mapToInt(Integer::intValue)
					.sum();
		}
		return 0;
	}

	/**
	 * Größe im Paginabereich für ein DocumentTO errechnen (to-from+1)
	 *
	 * @param docTo
	 * @return Größe im Paginabereich für ein DocumentTO errechnen (to-from+1)
	 */
	private int getGap(DocumentTO docTo) {
		return docTo != null ? docTo.getWpTo() - docTo.getWpFrom() + 1 : 0;
	}

	private void showMoveQuestionDlg(Runnable justMove, Runnable moveAndDrop) {
		// The id is derived from sortGroupId, which already carries the "_PAV" suffix.
		PropertiesGroup group = PropertiesGroup.createLayoutGroup(this.sortGroupId + "_QuestionDlg", true);
		int dlgWidth = 450;
		int dlgHeight = 300;
		group.setWidth(dlgWidth);
		group.setHeight(dlgHeight);
		group.setHorizontalVertical(true);
		group.setUseSpacingBetweenItems(true);

		FolioPagesResId hintResId = FolioPagesResId.Insert_GapToSmall;
		ILabelPropertyData mainHint = FACTORY_DATA.createLabelData(DefaultPropertyId.valueOf("SortingHintText_" + hintResId.getId()), this.resourceMgr.getText(hintResId));
		mainHint.setHeight(56);
		group.addPropertyData(mainHint);

		FolioPagesResId op1ResId = FolioPagesResId.Insert_MoveSimple;
		ITypedPropertyData<Boolean> op1Checkbox = FACTORY_DATA.createBooleanData(DefaultPropertyId.valueOf("justMove_" + hintResId.getId()));
		op1Checkbox.setDefaultName(this.resourceMgr.getText(op1ResId));
		op1Checkbox.setHeight(28);
		// The first option is preselected, so pressing OK without a change means a plain move.
		op1Checkbox.setValue(true);
		group.addPropertyData(op1Checkbox);

		FolioPagesResId op2ResId = FolioPagesResId.Insert_OverwriteOld;
		ITypedPropertyData<Boolean> op2Checkbox = FACTORY_DATA.createBooleanData(DefaultPropertyId.valueOf("moveAndDrop_" + op2ResId.getId()));
		op2Checkbox.setDefaultName(this.resourceMgr.getText(op2ResId));
		op2Checkbox.setHeight(28);
		op2Checkbox.setValue(false);
		group.addPropertyData(op2Checkbox);

		// es ist nur eine Option/Checkbox auswählbar, die andere wird jeweils umgeschaltet
		AtomicBoolean ignoreNextCange = new AtomicBoolean(false);
		// Setting one box inverts the other, so exactly one stays checked. If that setValue
		// notifies this listener again, the flag turns the nested call into a no-op, so the two
		// boxes don't keep flipping each other.
		IPropertyChangeListener checkboxListener = event -> {
			if (!ignoreNextCange.get() && event.isValueChanged()) {
				ignoreNextCange.set(true);
				if (event.getSource() != null && event.getSource().equals(op1Checkbox)) {
					op2Checkbox.setValue(!Boolean.TRUE.equals(op1Checkbox.getValue()));
				} else {
					op1Checkbox.setValue(!Boolean.TRUE.equals(op2Checkbox.getValue()));
				}
				ignoreNextCange.set(false);
			}
		};
		op1Checkbox.addPropertyChangeListener(checkboxListener);
		op2Checkbox.addPropertyChangeListener(checkboxListener);

		AbstractSimpleDialog.getInstance().showCustomDialog(
				this.resourceMgr.getText(this.sortDialogTitleResId),
				group,
				AbstractSimpleDialog.OK_CANCEL,
				type -> {
					// Cancel runs neither action, so the drop leaves the list and page numbers
					// unchanged.
					if (IPEDialog.ButtonId.OK.equals(type)) {
						if (Boolean.TRUE.equals(op1Checkbox.getValue())) {
							justMove.run();
						} else {
							moveAndDrop.run();
						}
					}
				});
	}

	@Override
	protected void dndDoMoveItems(List<StructuredDataTO> draggedItems, ITransferObject dropOnItem, DragNDropItem targetData, boolean isMoveTargetItemAtEnd) {
		// The table is emptied while allItems is edited and is given the rows again at the end.
		this.table.setRowData(Collections.emptyList());
		ArrayList<StructuredDataTO> backup = new ArrayList<>();
		// Copy used to restore the list if the drop index turns out invalid.
		backup.addAll(this.allItems);

		int index = calcateDropIndexForDnD(dropOnItem, targetData);

		if (isDropIndexValid(index)) {
			// The rows at the insertion slots are captured before the list changes, because index
			// refers to the unchanged list.
			List<StructuredDataTO> targetItems = getTargetItems(index, draggedItems);
			// The start page is computed from the current PagData values, before any of them are
			// changed below.
			short startFromPag = getStratFromPagNum(targetData, dropOnItem);

			for (StructuredDataTO item : draggedItems) {
				int indx = this.allItems.indexOf(item);
				DokKeyObj docKey = DocumentsDataLoader2.getKeyObjectFromRowKey(item.getRealKey());
				DocumentTO docTo = getDocTo(docKey);
				PagData pagData = getPagData(docKey);
				if (docTo != null && pagData != null) {
					// Dragged documents get consecutive ranges. Example: a start of 10 with
					// documents of 3 and 2 pages gives 10 and 13, leaving startFromPag at 15.
					pagData.setPagpags(startFromPag);
					this.pushSortingByItems.add(pagData);
					int gap = getGap(docTo);
					// startFromPag is a short; the compound += narrows the int sum back to short.
					startFromPag += gap;
				}
				if (indx > -1) {
					// Old slots are set to null instead of removed, so index still points to the
					// same position when the dragged rows are inserted. The nulls are filtered out
					// right after.
					this.allItems.set(indx, null);
				}
			}
			this.allItems.addAll(index, draggedItems);
			List<StructuredDataTO> nonNulls = this.allItems.stream().filter(Objects::nonNull).toList();
			this.allItems.clear();
			this.allItems.addAll(nonNulls);

			// Displaced rows are removed before shifting, so their old ranges cannot push later
			// rows.
			moveTargetItemAtEnd(targetItems, isMoveTargetItemAtEnd);

			shiftPages(draggedItems);

			updateItemsOrder(this.allItems);
		} else {
			// For an invalid index the list is restored from the backup, and no PagData has been
			// touched.
			this.allItems.clear();
			this.allItems.addAll(backup);
		}

		this.table.setRowData(this.allItems);
	}

	/**
	 * Liefert alle Ziel-Items, die umsortiert werden müssen
	 *
	 * @param index Indes des ersten Ziel Items
	 * @param draggedItems Liste der verschobenen Items
	 *
	 * @return Liste Ziel-Items, die umsortiert werden müssen
	 */
	private List<StructuredDataTO> getTargetItems(int index, List<StructuredDataTO> draggedItems) {
		ArrayList<StructuredDataTO> targetItems = new ArrayList<>();

		// Example: index 4 with 2 dragged rows covers slots 4 and 5, minus any dragged rows among
		// them; an index at or past the end yields an empty list.
		int toIndex = index + draggedItems.size() - 1;
		if (index < this.allItems.size()) {
			for (int i = index; i < this.allItems.size() && i <= toIndex; i++) {
				targetItems.add(this.allItems.get(i));
			}
			targetItems.removeAll(draggedItems);
		}
		return targetItems;
	}

	/**
	 * Startwert für Paginabereich errechnen
	 *
	 * @param targetData Info zu dnd
	 * @param dropOnItem Item, auf welches die verschobenen Items gedroppt worden sind
	 *
	 * @return Startwert für Paginabereich
	 */
	private short getStratFromPagNum(DragNDropItem targetData, ITransferObject dropOnItem) {
		switch (targetData.getDropLocation()) {
			case ABOVE -> {
				// When the target has a previous row, the dragged rows take that row's start page
				// (0 if its PagData or DocumentTO is missing). When the target is the first row or
				// is not found (indexOf returns -1), they start at firstPage.
				int index = this.allItems.indexOf(dropOnItem);
				if (index > 0) {
					DokKeyObj docKey = DocumentsDataLoader2.getKeyObjectFromRowKey(this.allItems.get(index - 1).getRealKey());
					PagData pagData = getPagData(docKey);
					DocumentTO docTo = getDocTo(docKey);
					return pagData != null && docTo != null ? pagData.getPagpags() : 0;
				}
				return (short) this.firstPage;
			}
			case BELOW -> {
				DokKeyObj docKey = DocumentsDataLoader2.getKeyObjectFromRowKey(dropOnItem.getRealKey());
				PagData pagData = getPagData(docKey);
				DocumentTO docTo = getDocTo(docKey);
				// Example: the target starts at 7 with wpFrom 1 and wpTo 3, so the dragged rows
				// start at 10; missing data gives 0.
				return pagData != null && docTo != null ? (short) (pagData.getPagpags() + getGap(docTo)) : 0;
			}
			case ON_TOP -> {
				DokKeyObj docKeyOn = DocumentsDataLoader2.getKeyObjectFromRowKey(dropOnItem.getRealKey());
				PagData pagDataOn = getPagData(docKeyOn);
				// A drop onto a row reuses that row's start page.
				return pagDataOn != null ? pagDataOn.getPagpags() : 0;
			}
		}
		return 0;
	}

	/**
	 * Anhängen der Ziel-Items entfernen
	 *
	 * @param targetItems Ziel-Items
	 * @param isMoveTargetItemAtEnd: Ziel-Items umsortieren und ans Ende verschieben
	 */
	private void moveTargetItemAtEnd(List<StructuredDataTO> targetItems, boolean isMoveTargetItemAtEnd) {
		// Only with the move-and-drop choice: the displaced rows leave the list and are queued for
		// page 0 on save. Their docToPag entries are deleted, so shiftPages and later gap checks
		// no longer see them.
		if (isMoveTargetItemAtEnd) {
			this.allItems.removeAll(targetItems);
			this.dropSortingByItems.addAll(targetItems);
			targetItems.forEach(item -> {
				DokKeyObj docKey = DocumentsDataLoader2.getKeyObjectFromRowKey(item.getRealKey());
				this.docToPag.remove(docKey.getDokkeyi());
			});
		}
	}

	/**
	 * Nun wird der Paginabereich gegebenenfalls verschoben
	 *
	 * @param draggedItems verschobenen Items
	 */
	private void shiftPages(List<StructuredDataTO> draggedItems) {
		// Example: the last dragged row sits at index 3, so rows from index 4 on are checked.
		// List.getLast needs Java 21.
		int shiftFromIndex = this.allItems.indexOf(draggedItems.getLast()) + 1;//ab dieser Indez werden die Items umsortiert
		List<StructuredDataTO> itemsToShift = this.allItems.subList(shiftFromIndex, this.allItems.size());

		for (StructuredDataTO toShift : itemsToShift) {
			int indexPrev = this.allItems.indexOf(toShift) - 1;
			if (indexPrev >= 0 && indexPrev < this.allItems.size()) {//ob in Liste enthalten
				DokKeyObj docKeyPrev = DocumentsDataLoader2.getKeyObjectFromRowKey(this.allItems.get(indexPrev).getRealKey());
				PagData pagDataPrev = getPagData(docKeyPrev);
				DocumentTO docToPrev = getDocTo(docKeyPrev);
				int gapPrev = getGap(docToPrev);

				DokKeyObj docKey = DocumentsDataLoader2.getKeyObjectFromRowKey(toShift.getRealKey());
				PagData pagData = getPagData(docKey);
				// Only rows that overlap the previous row are moved. Example: the previous row
				// starts at 10 with 3 pages, so a row at 12 moves to 13 and a row at 15 stays. The
				// previous row may have just been moved itself, so shifts cascade down the list.
				if (pagData != null && pagDataPrev != null && pagData.getPagpags() < pagDataPrev.getPagpags() + gapPrev) {
					int diff = pagDataPrev.getPagpags() + gapPrev - pagData.getPagpags();
					pagData.setPagpags((short) (pagData.getPagpags() + diff));
					this.pushSortingByItems.add(pagData);
				}
			}
		}
	}

	@Override
	public void showSortDialog(DocumentsDataLoader2 dataLoader, Runnable callback) throws ComoException {
		PropertiesGroup group = createMainDialogGroupAndMainText();
		// Runs before createTable, so docToPag and the prefix and postfix fields exist before the
		// table is built.
		PropertiesGroup firstData = createFirstCustomData();
		int firstDataHeight = 0;
		if (firstData != null) {
			group.addGroup(firstData);
			if (IFComponent.isValueSet(firstData.getHeight())) {
				// With the first group's height of 62 this reserves 62 + 12 = 74.
				firstDataHeight = firstData.getHeight() + 12;
			}
		}
		ITablePropertyData<StructuredDataTO> tablePeData = createTable(dataLoader);
		tablePeData.setAutoSizeHeight(false);
		// The table gets what remains of height after the first group and a further 34.
		tablePeData.setHeight(this.height - firstDataHeight - 34);
		group.addPropertyData(tablePeData);
		boolean hasItems = tablePeData.getRowData() != null && !tablePeData.getRowData().isEmpty();

		IPopupWindowView popup = AbstractSimpleDialog.getInstance().showCustomDialog(
				this.resourceMgr.getText(this.sortDialogTitleResId),
				group,
				AbstractSimpleDialog.OK_CANCEL,
				type -> mainDialogClose(type, dataLoader, callback));

		// OK stays disabled when the table has no rows, so nothing can be saved from an empty
		// list.
		popup.setEnabled(IPEDialog.ButtonId.OK, hasItems);
	}


	@Override
	protected void saveNumberOrder(DocumentsDataLoader2 dataLoader, List<StructuredDataTO> listOrder) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// The PagData objects are changed in place before being written.
			List<PagData> toUpdate = this.pushSortingByItems.stream().map(pagData -> {
				// The edited prefix and postfix are written into the PagData objects themselves
				// and apply to every moved or shifted document; a "don't care" one left unedited
				// keeps each document's own. Documents that were never changed are not written.
				if (this.prefix != null) {
					pagData.setPagprec(this.prefix);
				}
				if (this.postfix != null) {
					pagData.setPagposc(this.postfix);
				}
				return pagData;
			}).toList();

			// Paginabereich aller geänderter Dokumente übernehmen
			FolioWriter fWriter = new FolioWriter(sqlAccess);
			fWriter.update(toUpdate);

			// Paginierung der entfernten Ziel-Items auf 0 ohne Präfix/Postfix setzen
			int[] dropDokBaseKeys = this.dropSortingByItems.stream().map(item -> DocumentsDataLoader2.getKeyObjectFromRowKey(item.getRealKey())).mapToInt(DokKeyObj::getDokkeyi).distinct().toArray();
			if (dropDokBaseKeys.length > 0) {
				// The reset call is skipped when nothing was dropped.
				fWriter.setPagination(dropDokBaseKeys, this.pavKey, 0, "", "");
			}
		} catch (Exception e) {
			String context = AbstractStandardModuleView.getSimpleName(this);
			String errorMsg = context + " - Cannot save sort order for documents in PAV:" + this.pavKey;
			// The try-with-resources closes sqlAccess before this handler logs the error and
			// passes it on with the PAV key.
			DefaultPEModel.logAndThrowRTException(errorMsg, e);
		}
	}


	@Override
	protected List<StructuredDataTO> getAllItems(DocumentsDataLoader2 dataLoader) throws ComoException {
		//Sicherstellen, dass Items nach dem Paginabereich sortiert sind
		List<String> keys = this.compressDataLoader.preloadRowDatas(new IDataLoader.SortKey(DocumentTableColumn.PAG_FROM.getId(), true));
		List<StructuredDataTO> items = this.compressDataLoader.loadCompleteRowDatas(keys);

		// docTos je Key ansammeln
		List<DocumentTO> docTos = items.stream().map(StructuredDataTO::getAttachment).filter(DocumentTO.class::isInstance).map(DocumentTO.class::cast).toList();
		docTos.forEach(docTo -> {
			// The first DocumentTO per key wins; later ones with the same key are not stored.
			if (!this.docKeyToDocTo.containsKey(docTo.getKey())) {
				this.docKeyToDocTo.put(docTo.getKey(), docTo);
			}
		});

		// nur Items behalten, deren DocumentTO in Key und KAV dem zuerst gesammelten DocumentTO entspricht
		items = items.stream().filter(item -> {
			DocumentTO docTo = item.getAttachment() instanceof DocumentTO dto ? dto : null;
			DocumentTO fromMap = docTo != null ? this.docKeyToDocTo.get(docTo.getKey()) : null;
			// The key and KAV are compared by identity (==) against the stored first object for
			// that key.
			return fromMap != null && fromMap.getKey() == docTo.getKey() && fromMap.getKavKey() == docTo.getKavKey();
		}).toList();

		// The minimum covers every gathered DocumentTO, including ones filtered out above; with no
		// rows firstPage stays 1.
		OptionalInt minPage = docTos.stream().mapToInt(DocumentTO::getWpFrom).min();
		if (minPage.isPresent()) {
			this.firstPage = minPage.getAsInt();
		}

		// Returned as an ArrayList because Stream.toList() gives an unmodifiable list.
		return new ArrayList<>(items);
	}

	/**
	 * No per-row order number is set; the result is saved from the PagData entries in
	 * pushSortingByItems.
	 */
	@Override
	protected void setItemOrder(StructuredDataTO item, int orderNumber) {
	}

	@Override
	protected boolean mayReorder(DragNDropItem targetData, DragNDropItem sourceData) {
		// Only an empty dragged list is refused; any other source value, including one that is not
		// a list, is allowed.
		if (sourceData.getValue() instanceof List<?> sourceDataLst) {
			List<ITransferObject> draggedItems = (List<ITransferObject>) sourceDataLst;
			if (draggedItems.isEmpty()) {
				return false;
			}
		}
		return true;
	}
}
