/*
 * Keeps, for each project variant type of one folio, a list of available epaper pages and an
 * ordered list of assigned pages, and shows them in a property editor: a popup picks the variant,
 * two tables show the two lists, a text editor renames an assigned page and an integer editor sets
 * the move step. A variant's pages are fetched from the data provider the first time it is chosen
 * and cached in a map, so edits survive switching variants. The four actions move selected pages
 * between the lists or reorder assigned ones, always changing the cached list and the table rows
 * in parallel so their indices stay aligned. The constructor only creates the properties and
 * actions; init fills them. saveChanges starts a thread that briefly waits for a name-edit signal,
 * then sends deletes, adds and updates per changed variant.
 */
package com.drasalor.lago.lfc.interaction.cxepaperorder;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.document.cxepaper.CxEpaperAssignedPage;
import com.drasalor.lago.lfc.document.cxepaper.CxEpaperFolioPage;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.CxoKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.resources.enums.CxEpaperExportOrderDlgResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

/**
 * This class implements the property model that is associated with the dialog that makes it possible for the user to assign and sort pages in a
 * project's epaper folio.
 */
@SuppressWarnings("restriction")
public class CxEpaperOrderModel extends DefaultPEModel implements IPropertyChangeListener, IPEActionListener<PropertiesGroupActionEvent> {

    /** ID of the property group that contains the page assignment properties*/
    public static final String PAGE_ASSIGNMENT_GROUP_ID = "PAGE_ASSIGNMENT_GROUP_ID";

    /** ID of the "move up" action */
    public static final String MOVE_UP_ACTION = "MOVE_UP_ACTION";
    /** ID of the "move down" action */
    public static final String MOVE_DOWN_ACTION = "MOVE_DOWN_ACTION";
    /** ID of the "move right" action */
    public static final String MOVE_RIGHT_ACTION = "MOVE_RIGHT_ACTION";
    /** ID of the "move left" action */
    public static final String MOVE_LEFT_ACTION = "MOVE_LEFT_ACTION";



    /**
     * Its selected value is the key into data; every helper that calls
     * data.get(variantTypePopup.getValue()) expects a container for that key, which only
     * checkAndLoadPageDataForProjectVariantType puts into the map.
     */
    private final IPopupPropertyData<KvtKeyObj> variantTypePopup;
    /**
     * Rows are keyed by the page number as a string, and row i always shows availablePages.get(i)
     * of the current variant.
     */
    private final ITablePropertyData<StructuredDataTO> availablePagesTable;
    /**
     * Row i shows assignedPages.get(i) of the current variant; row order is the export order
     * written back as sort order numbers.
     */
    private final ITablePropertyData<StructuredDataTO> assignedPagesTable;
    private final ITypedPropertyData<String> assignedPageNameEditor;
    /**
     * Read by getAssignedPageMoveOffset for both move directions and cleared after each successful
     * move.
     */
    private final ITypedPropertyData<Integer> assignedPageMoveOffsetEditor;
    /**
     * One container per variant type loaded so far; entries are never removed, so unsaved changes
     * for other variants stay here and are all written by save.
     */
    private final Map<KvtKeyObj, PageDataContainer> data = new HashMap<>();
    private final ICxEpaperOrderDataProvider dataProvider;
    private final Locale locale;
    private final PavKeyObj folioKey;

    /**
     * Lock and condition let the save thread wait for the name-edit branch of propertyChanged; a
     * signal sent while no thread awaits is lost, because a Condition keeps no state.
     */
    protected final Lock lock ;
    protected final Condition eventSync;
    /**
     * Replaced by each saveChanges call; nothing in this class joins or reads it afterwards.
     */
    protected Thread storeProcess;
    /**
     * Seconds the save thread waits for a name-edit signal before saving anyway.
     */
    protected static final int AWAIT_TIMEOUT = 2;

    /**
     * Constructor
     *
     * @param dataProvider a {@link ICxEpaperOrderDataProvider} object
     * @param locale the {@link Locale} of the client
     * @param folioKey a {@link PavKeyObj} object that represents the Folio for which pages are to be assigned
     */
    public CxEpaperOrderModel(final ICxEpaperOrderDataProvider dataProvider, final Locale locale, final PavKeyObj folioKey) {
        this.dataProvider = dataProvider;
        this.locale = locale;
        this.folioKey = folioKey;
        lock = new ReentrantLock();
        eventSync = lock.newCondition();

        // The group must exist before the addToGroup and getGroup calls below, which look it up by
        // this ID.
        addPropertiesGroup(new PropertiesGroup(PAGE_ASSIGNMENT_GROUP_ID));

        final IPropertyDataFactory factory = IF.getPropertyDataFactory();

        // Each property is created and added to the group in the same order as getAllProperties
        // lists them.
        variantTypePopup = factory.createPopupPropertyData(CxEpaperOrderPropertyId.VARIANT_TYPE_POPUP, KvtKeyObj.class);
        addToGroup(PAGE_ASSIGNMENT_GROUP_ID, variantTypePopup);
        availablePagesTable = factory.createTablePropertyData(CxEpaperOrderPropertyId.AVAILABLE_PAGES_TABLE, createTableInfo(false), "");
        addToGroup(PAGE_ASSIGNMENT_GROUP_ID, availablePagesTable);
        assignedPagesTable = factory.createTablePropertyData(CxEpaperOrderPropertyId.ASSIGNED_PAGES_TABLE, createTableInfo(true), "");
        addToGroup(PAGE_ASSIGNMENT_GROUP_ID, assignedPagesTable);
        assignedPageNameEditor = factory.createTextData(CxEpaperOrderPropertyId.ASSIGNED_PAGE_NAME_EDITOR);
        addToGroup(PAGE_ASSIGNMENT_GROUP_ID, assignedPageNameEditor);
        assignedPageMoveOffsetEditor = factory.createIntegerData(CxEpaperOrderPropertyId.ASSIGNED_PAGE_MOVE_OFFSET_EDITOR);
        addToGroup(PAGE_ASSIGNMENT_GROUP_ID, assignedPageMoveOffsetEditor);

        // Each action registers this model as listener, so actionPerformed receives it and
        // dispatches on the action ID; the names are empty here.
        final IPropertiesGroupAction moveUpAction = factory.createAction(MOVE_UP_ACTION, "", "");
        moveUpAction.addListener(this);
        getGroup(PAGE_ASSIGNMENT_GROUP_ID).addAction(moveUpAction);
        final IPropertiesGroupAction moveDownAction = factory.createAction(MOVE_DOWN_ACTION, "", "");
        moveDownAction.addListener(this);
        getGroup(PAGE_ASSIGNMENT_GROUP_ID).addAction(moveDownAction);
        final IPropertiesGroupAction moveRightAction = factory.createAction(MOVE_RIGHT_ACTION, "", "");
        moveRightAction.addListener(this);
        getGroup(PAGE_ASSIGNMENT_GROUP_ID).addAction(moveRightAction);
        final IPropertiesGroupAction moveLeftAction = factory.createAction(MOVE_LEFT_ACTION, "", "");
        moveLeftAction.addListener(this);
        getGroup(PAGE_ASSIGNMENT_GROUP_ID).addAction(moveLeftAction);
    }

    /** {@inheritDoc} */
    @Override
    public void init() {
        try {
            // Texts come from the resource manager for the client locale given to the constructor.
            final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
            variantTypePopup.setDefaultName(resMgr.getText(CxEpaperExportOrderDlgResId.ProjectVariant));
            setupVariantTypePopupContent();
            // The listener is attached before the first value is set; the table setup calls below
            // read the container for that value.
            variantTypePopup.addPropertyChangeListener(this);
            // Picks the first option, that is, the first variant after the sort in
            // setupVariantTypePopupContent; an empty variant list from the provider makes get(0)
            // throw.
            variantTypePopup.setValue(variantTypePopup.getPropertyOptions().get(0).getData());

            availablePagesTable.setDefaultName(resMgr.getText(CxEpaperExportOrderDlgResId.AvailablePages));
            availablePagesTable.setMultiselectionSupported(true);
            availablePagesTable.addPropertyChangeListener(this);
            // Table content is built only after the popup has a value, because it reads the
            // container for the selected variant.
            setupAvailablePagesTableContent();

            assignedPagesTable.setDefaultName(resMgr.getText(CxEpaperExportOrderDlgResId.AssignedPages));
            assignedPagesTable.setMultiselectionSupported(true);
            assignedPagesTable.addPropertyChangeListener(this);
            setupAssignedPagesTableContent();

            assignedPageNameEditor.addPropertyChangeListener(this);

            // Sets the four actions' enabled state from whatever selection the tables hold after
            // setup.
            updateActionsEnabledState();
        }
        catch (final ComoException e) {
            // init declares no checked exception, so the provider failure is logged and rethrown
            // unchecked.
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public List<IPropertyId> getAllProperties() {
        return Arrays.asList(
            CxEpaperOrderPropertyId.VARIANT_TYPE_POPUP,
            CxEpaperOrderPropertyId.AVAILABLE_PAGES_TABLE,
            CxEpaperOrderPropertyId.ASSIGNED_PAGES_TABLE,
            CxEpaperOrderPropertyId.ASSIGNED_PAGE_NAME_EDITOR,
            CxEpaperOrderPropertyId.ASSIGNED_PAGE_MOVE_OFFSET_EDITOR
        );
    }

    /** {@inheritDoc} */
    @Override
    public void propertyChanged(final PEPropertyChangeEvent event) {
        try {
            // A variant change loads its pages if not cached, rebuilds both tables from the cache,
            // restores that variant's remembered selection and then recomputes the action states
            // against the restored selection.
            if (event.getSourceId().getPropertyId().equals(CxEpaperOrderPropertyId.VARIANT_TYPE_POPUP.getPropertyId())) {
                checkAndLoadPageDataForProjectVariantType();
                setupAvailablePagesTableContent();
                setupAssignedPagesTableContent();
                restoreAvailableAndAssignedPagesSelection();
                updateActionsEnabledState();
            }
            else if (event.getSourceId().getPropertyId().equals(CxEpaperOrderPropertyId.ASSIGNED_PAGE_NAME_EDITOR.getPropertyId())) {
                // Stores the new name on the first selected assigned page and rebuilds the
                // assigned rows, then signals the condition so a save thread waiting in
                // saveChanges can continue before its timeout.
                setEditedAssignedPageName();
                // While the save thread holds the lock during save, this blocks until saving has
                // finished.
                lock.lock();
                try {
                    eventSync.signal();
                } finally {
                    lock.unlock();
                }
            }
            else if (event.getSourceId().getPropertyId().equals(CxEpaperOrderPropertyId.AVAILABLE_PAGES_TABLE.getPropertyId()) ||
                    event.getSourceId().getPropertyId().equals(CxEpaperOrderPropertyId.ASSIGNED_PAGES_TABLE.getPropertyId())) {
                // A selection change in either table only updates the actions and remembers the
                // selection for the current variant; the lists are not changed.
                updateActionsEnabledState();
                storeAvailableAndAssignedPagesSelection();
            }
        }
        catch (final ComoException e) {
            throw new RuntimeException("Can't process property change event", e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(final PropertiesGroupActionEvent event) {
        // Action IDs are the constants above; any other ID is ignored.
        switch (event.getSource().getObjectId()) {
            case MOVE_RIGHT_ACTION:
                assignPages();
                break;
            case MOVE_LEFT_ACTION:
                unassignPages();
                break;
            case MOVE_UP_ACTION:
                moveAssignedPagesUp();
                break;
            case MOVE_DOWN_ACTION:
                moveAssignedPagesDown();
                break;
            default:
                break;
        }
    }

    /** {@inheritDoc} */
    @Override
    public Object saveChanges(final ICMProgressMonitor t, IPEModel.AnswerOption answer) throws ComoException {
        // Saving runs on a new thread and the method returns null at once, so the caller sees
        // neither the outcome nor any failure; errors are only logged.
        this.storeProcess = new Thread() {
            @Override
            public void run() {
                lock.lock();
                try {
                	// wait briefly for a pending page name edit before saving
                	eventSync.await( AWAIT_TIMEOUT,TimeUnit.SECONDS);
                	save();
                } 
                catch (InterruptedException | ComoException ex) {
            		Logger.APPLICATION.log(ex.getLocalizedMessage());
        		}finally {
                    lock.unlock();
                }
            }
        };
        this.storeProcess.start();
        return null;
    }

    private StructuredDataInfoTO createTableInfo(final boolean isAssignedPagesTable) {
        // Both tables show page number and folio page number; only the assigned table adds the
        // page name, so its rows carry three column values.
        final List<TableColumnId> columns = new ArrayList<>(Arrays.asList(new TableColumnId[] {TableColumnId.PAGE_NUMBER, TableColumnId.FOLIO_PAGE_NUMBER}));
        if (isAssignedPagesTable) {
            columns.add(TableColumnId.PAGE_NAME);
        }
        final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
        final String[] ids = new String[columns.size()];
        final String[] titles = new String[columns.size()];
        final int[] widths = new int[columns.size()];
        final StructuredDataInfoTO info = new StructuredDataInfoTO();
        // Fills three parallel arrays from the enum; for the assigned table this gives ids PAGE,
        // FOLIO_PAGE, PAGE_NAME with widths 30, 30, 70.
        for (int i = 0; i < columns.size(); i++) {
            ids[i] = columns.get(i).id;
            titles[i] = resMgr.getText(columns.get(i).resId);
            widths[i] = columns.get(i).width;
        }
        info.setColumnIds(ids);
        info.setDefaultColumnNames(titles);
        info.setColumnWidths(widths);
        return info;
    }

    private void checkAndLoadPageDataForProjectVariantType() throws ComoException {
        final KvtKeyObj variantTypeKey = variantTypePopup.getValue();
        // A variant already loaded keeps its cached, possibly edited lists; the provider is asked
        // only once per variant.
        if (data.get(variantTypeKey) != null) {
            return;
        }
        final List<CxEpaperFolioPage> availablePages = dataProvider.getAvailablePages(folioKey, variantTypeKey);
        // Available pages are kept in ascending page number order, which unassignPages relies on
        // when it reinserts a page.
        availablePages.sort(new Comparator<CxEpaperFolioPage>() {
            @Override
            public int compare(final CxEpaperFolioPage page1, final CxEpaperFolioPage page2) {
                return page1.getPageNumber() - page2.getPageNumber();
            }
        });
        final List<CxEpaperAssignedPage> assignedPages = dataProvider.getAssignedPages(folioKey, variantTypeKey);
        // Assigned pages are ordered by their stored sort order number, giving the table's initial
        // order.
        assignedPages.sort(new Comparator<CxEpaperAssignedPage>() {
            @Override
            public int compare(final CxEpaperAssignedPage order1, final CxEpaperAssignedPage order2) {
                return order1.getSortOrderNumber() - order2.getSortOrderNumber();
            }
        });
        // The container's constructor takes the snapshot that save compares against, so this
        // loaded state counts as unchanged.
        data.put(variantTypeKey, new PageDataContainer(availablePages, assignedPages));
    }

    private void assignPages() {
        final List<Integer> selectedAvailablePageIndices = getIndicesOfSelectedAvailablePages();
        if (selectedAvailablePageIndices.isEmpty()) {
            return;
        }
        // Selected available pages are converted in ascending index order, so they land in the
        // assigned list in page number order.
        final PageDataContainer pageDataContainer = data.get(variantTypePopup.getValue());
        final List<StructuredDataTO> rowsToAssign = new ArrayList<>();
        final List<CxEpaperAssignedPage> pagesToAssign = new ArrayList<>();
        for (Integer idx : selectedAvailablePageIndices) {
            final CxEpaperFolioPage availablePage = pageDataContainer.availablePages.get(idx);
            final CxEpaperAssignedPage newAssignedPage = CxEpaperAssignedPage.createFromFolioPage(availablePage);
            pagesToAssign.add(newAssignedPage);
            rowsToAssign.add(createAssignedPagesTableRow(newAssignedPage));
        }
        final List<Integer> assignedPageIndices = getIndicesOfSelectedAssignedPages();
        // New pages go right after the last selected assigned row; for example with 5 assigned
        // rows and rows 1 and 3 selected, assignIdx is 4 and they are inserted before the last
        // row.
        int assignIdx = -1;
        if (!assignedPageIndices.isEmpty()) {
            assignIdx = assignedPageIndices.get(assignedPageIndices.size() - 1) + 1;
        }
        final List<StructuredDataTO> assignedPagesTableRows = assignedPagesTable.getRowData();
        // With no assigned selection, or when the last row is selected so assignIdx equals the
        // list size, the pages are appended instead.
        if (assignIdx != -1 && assignIdx < pageDataContainer.assignedPages.size()) {
            pageDataContainer.assignedPages.addAll(assignIdx, pagesToAssign);
            assignedPagesTableRows.addAll(assignIdx, rowsToAssign);
        }
        else {
            pageDataContainer.assignedPages.addAll(pagesToAssign);
            assignedPagesTableRows.addAll(rowsToAssign);
        }
        assignedPagesTable.setRowData(assignedPagesTableRows);
        // Selects only the last newly assigned row, so later moves act on that page.
        assignedPagesTable.setValue(Arrays.asList(rowsToAssign.get(rowsToAssign.size() - 1).getKey()));
        // Sort order numbers are renumbered from the new positions.
        updateAssignedPagesSortOrderNumbers();

        final List<StructuredDataTO> availablePagesTableRows = availablePagesTable.getRowData();
        // Removal runs from the highest index down, so each removal leaves the lower indices still
        // to be removed unchanged.
        Collections.reverse(selectedAvailablePageIndices);
        for (Integer idx : selectedAvailablePageIndices) {
            pageDataContainer.availablePages.remove(idx.intValue());
            availablePagesTableRows.remove(idx.intValue());
        }
        availablePagesTable.setRowData(availablePagesTableRows);
        // After the reversal, get(0) is the highest removed index; the row now at that index
        // becomes selected. For 10 rows with rows 2 and 5 removed, index 5 then holds the row that
        // was at 7. If no row is left at that index, the selection is cleared.
        if (selectedAvailablePageIndices.get(0) < availablePagesTableRows.size()) {
            availablePagesTable.setValue(Arrays.asList(availablePagesTableRows.get(selectedAvailablePageIndices.get(0)).getKey()));
        }
        else {
            availablePagesTable.setValue(null);
        }
        updateActionsEnabledState();
    }

    private void unassignPages() {
        final List<Integer> selectedAssignedPageIndices = getIndicesOfSelectedAssignedPages();
        if (selectedAssignedPageIndices.isEmpty()) {
            return;
        }
        final PageDataContainer pageDataContainer = data.get(variantTypePopup.getValue());
        final List<StructuredDataTO> availablePagesTableRows = availablePagesTable.getRowData();
        final List<StructuredDataTO> assignedPagesTableRows = assignedPagesTable.getRowData();
        // Processed from the highest index down so that removing a page does not shift the indices
        // still to be handled.
        Collections.reverse(selectedAssignedPageIndices);
        for (Integer idx : selectedAssignedPageIndices) {
            final CxEpaperAssignedPage assignedPage = pageDataContainer.assignedPages.get(idx);
            // The new available page copies only page number, folio page number, prefix and
            // postfix; the page name and sort order of the assigned page are dropped.
            final CxEpaperFolioPage newAvailablePage = new CxEpaperFolioPage();
            newAvailablePage.setPageNumber(assignedPage.getPageNumber());
            newAvailablePage.setFolioPageNumber(assignedPage.getFolioPageNumber());
            newAvailablePage.setFolioPrefix(assignedPage.getFolioPrefix());
            newAvailablePage.setFolioPostfix(assignedPage.getFolioPostfix());
            int insIdx = -1;
            // Finds the first available page with a larger page number to keep the list ascending;
            // for numbers 1, 4, 9, page 6 gets insIdx 2, and a page above all of them is appended.
            for (int i = 0; i < pageDataContainer.availablePages.size() && insIdx == -1; i++) {
                if (assignedPage.getPageNumber() < pageDataContainer.availablePages.get(i).getPageNumber()) {
                    insIdx = i;
                }
            }
            if (insIdx == -1) {
                pageDataContainer.availablePages.add(newAvailablePage);
                availablePagesTableRows.add(createAvailablePagesTableRow(newAvailablePage));
            }
            else {
                pageDataContainer.availablePages.add(insIdx, newAvailablePage);
                availablePagesTableRows.add(insIdx, createAvailablePagesTableRow(newAvailablePage));
            }
            pageDataContainer.assignedPages.remove(idx.intValue());
            assignedPagesTableRows.remove(idx.intValue());
        }
        availablePagesTable.setRowData(availablePagesTableRows);
        assignedPagesTable.setRowData(assignedPagesTableRows);
        updateAssignedPagesSortOrderNumbers();
        // get(0) is the highest removed index after the reversal; the assigned row now at that
        // index is selected, or the selection is cleared when none is left there.
        if (selectedAssignedPageIndices.get(0) < assignedPagesTableRows.size()) {
            assignedPagesTable.setValue(Arrays.asList(assignedPagesTableRows.get(selectedAssignedPageIndices.get(0)).getKey()));
        }
        else {
            assignedPagesTable.setValue(null);
        }
        updateActionsEnabledState();
    }

    private void moveAssignedPagesUp() {
        final int offset = getAssignedPageMoveOffset();
        final List<Integer> selectedAssignedPageIndices = getIndicesOfSelectedAssignedPages();
        // The lowest selected index must stay at or above zero after the shift, so either all
        // selected pages move by the full offset or nothing moves.
        if (selectedAssignedPageIndices.isEmpty() || selectedAssignedPageIndices.get(0) - offset < 0) {
            return;
        }
        final PageDataContainer pageDataContainer = data.get(variantTypePopup.getValue());
        final List<StructuredDataTO> assignedPagesTableRows = assignedPagesTable.getRowData();
        // Ascending order lets each page move up past rows already moved; with rows 3 and 5
        // selected and offset 2, row 3 goes to 1 and then row 5 goes to 3, keeping their gap.
        for (Integer idx : selectedAssignedPageIndices) {
            CxEpaperAssignedPage assignedPage = pageDataContainer.assignedPages.remove(idx.intValue());
            pageDataContainer.assignedPages.add(idx - offset, assignedPage);
            final StructuredDataTO assignedRow = assignedPagesTableRows.remove(idx.intValue());
            assignedPagesTableRows.add(idx - offset, assignedRow);
        }
        assignedPagesTable.setRowData(assignedPagesTableRows);
        updateAssignedPagesSortOrderNumbers();
        updateActionsEnabledState();
        // Clearing the editor makes the next move use the default step of 1.
        resetAssignedPageMoveOffset();
    }

    private void moveAssignedPagesDown() {
        final int offset = getAssignedPageMoveOffset();
        final PageDataContainer pageDataContainer = data.get(variantTypePopup.getValue());
        final List<Integer> selectedAssignedPageIndices = getIndicesOfSelectedAssignedPages();
        // Reversed so that the highest selected index is checked against the last position and
        // moved first.
        Collections.reverse(selectedAssignedPageIndices);
        if (selectedAssignedPageIndices.isEmpty()
            || selectedAssignedPageIndices.get(0) + offset > pageDataContainer.assignedPages.size() - 1) {
            return;
        }
        final List<StructuredDataTO> assignedPagesTableRows = assignedPagesTable.getRowData();
        for (Integer idx : selectedAssignedPageIndices) {
            CxEpaperAssignedPage assignedPage = pageDataContainer.assignedPages.remove(idx.intValue());
            pageDataContainer.assignedPages.add(idx + offset, assignedPage);
            final StructuredDataTO assignedRow = assignedPagesTableRows.remove(idx.intValue());
            assignedPagesTableRows.add(idx + offset, assignedRow);
        }
        assignedPagesTable.setRowData(assignedPagesTableRows);
        updateAssignedPagesSortOrderNumbers();
        updateActionsEnabledState();
        resetAssignedPageMoveOffset();
    }

    private void setEditedAssignedPageName() {
        final List<Integer> indices = getIndicesOfSelectedAssignedPages();
        if (indices.isEmpty()) {
            return;
        }
        // Only the first, lowest-index selected page is renamed, even when several are selected.
        data.get(variantTypePopup.getValue()).assignedPages.get(indices.get(0)).setPageName(assignedPageNameEditor.getValue());
        // Rebuilds all assigned rows so the name column shows the new text.
        setupAssignedPagesTableContent();
    }

    private List<Integer> getIndicesOfSelectedAvailablePages() {
        final List<Integer> indices = new ArrayList<>();
        // The table value is the list of selected row keys, which createAvailablePagesTableRow
        // makes from page numbers.
        final List<String> selection = availablePagesTable.getValue();
        if (selection != null) {
            for (String selectionKey : selection) {
                int idx = -1;
                // Each key is parsed back to a page number; a key that is not a number throws
                // NumberFormatException.
                final int pageNumber = Integer.parseInt(selectionKey);
                final List<CxEpaperFolioPage> pages = data.get(variantTypePopup.getValue()).availablePages;
                // A linear search takes the first page with that number; keys with no matching
                // page are skipped.
                for (int i = 0; i < pages.size() && idx == -1; i++) {
                    if (pages.get(i).getPageNumber() == pageNumber) {
                        idx = i;
                    }
                }
                if (idx != -1) {
                    indices.add(idx);
                }
            }
            // Sorted ascending so callers can take get(0) as the lowest and the last element as
            // the highest selected index.
            Collections.sort(indices);
        }
        return indices;
    }

    private List<Integer> getIndicesOfSelectedAssignedPages() {
        final List<Integer> indices = new ArrayList<>();
        // Same lookup as for available pages, against the assigned list of the current variant; a
        // null selection yields an empty list.
        final List<String> selection = assignedPagesTable.getValue();
        if (selection != null) {
            for (String selectionKey : selection) {
                int idx = -1;
                final int pageNumber = Integer.parseInt(selectionKey);
                final List<CxEpaperAssignedPage> pages = data.get(variantTypePopup.getValue()).assignedPages;
                for (int i = 0; i < pages.size() && idx == -1; i++) {
                    if (pages.get(i).getPageNumber() == pageNumber) {
                        idx = i;
                    }
                }
                if (idx != -1) {
                    indices.add(idx);
                }
            }
            Collections.sort(indices);
        }
        return indices;
    }

    private int getAssignedPageMoveOffset() {
        final Integer offset = assignedPageMoveOffsetEditor.getValue();
        // Null, zero and negative values all become 1; for example 0 gives 1 and 3 gives 3.
        return offset != null && offset.intValue() >= 1 ? offset.intValue() : 1;
    }

    private void resetAssignedPageMoveOffset() {
        assignedPageMoveOffsetEditor.setValue(null);
    }

    private void updateAssignedPagesSortOrderNumbers() {
        final List<CxEpaperAssignedPage> pages = data.get(variantTypePopup.getValue()).assignedPages;
        for (int i = 0; i < pages.size(); i++) {
            // The sort order number is the position in the list; the cast to short keeps positions
            // up to 32767 unchanged.
            pages.get(i).setSortOrderNumber((short) i);
        }
    }

    private void setupVariantTypePopupContent() throws ComoException {
        final List<KvtData> variantTypes = dataProvider.getProjectVariantTypes(folioKey);
        // The comparator created for KvtData with argument 4 fixes the popup order and therefore
        // the variant that init selects first.
        Collections.sort(variantTypes, DataSetComparator.createComparator(new KvtData(), 4));
        final List<IPropertyOption<KvtKeyObj>> variantItems = variantTypes.stream().<IPropertyOption<KvtKeyObj>>map(variant ->
            new PropertyOption<KvtKeyObj>(variant.getKvtbezc(), variant.createKeyObj())).collect(Collectors.toList());
        variantTypePopup.setPropertyOptions(variantItems);
    }

    /**
     * Rebuilds every row of the available table from the cached list of the selected variant; the
     * table's selection value is not touched here.
     */
    private void setupAvailablePagesTableContent() {
        final List<CxEpaperFolioPage> pages = data.get(variantTypePopup.getValue()).availablePages;
        final List<StructuredDataTO> rows = new ArrayList<>();
        pages.forEach(page -> rows.add(createAvailablePagesTableRow(page)));
        availablePagesTable.setRowData(rows);
    }

    /**
     * Same rebuild for the assigned table, which also picks up renamed pages and changed order.
     */
    private void setupAssignedPagesTableContent() {
        final List<CxEpaperAssignedPage> pages = data.get(variantTypePopup.getValue()).assignedPages;
        final List<StructuredDataTO> rows = new ArrayList<>();
        pages.forEach(page -> rows.add(createAssignedPagesTableRow(page)));
        assignedPagesTable.setRowData(rows);
    }

    private void updateActionsEnabledState() {
        final List<Integer> selectedAvailablePageIndices = getIndicesOfSelectedAvailablePages();
        final List<Integer> selectedAssignedPageIndices = getIndicesOfSelectedAssignedPages();
        final PropertiesGroup group = getGroup(PAGE_ASSIGNMENT_GROUP_ID);
        // Right needs an available selection and left an assigned selection; up needs the lowest
        // selected row above 0, and down needs the highest selected row before the last one.
        group.getActionByID(MOVE_RIGHT_ACTION).setEnabled(!selectedAvailablePageIndices.isEmpty());
        group.getActionByID(MOVE_LEFT_ACTION).setEnabled(!selectedAssignedPageIndices.isEmpty());
        group.getActionByID(MOVE_UP_ACTION).setEnabled(!selectedAssignedPageIndices.isEmpty() ? selectedAssignedPageIndices.get(0) > 0 : false);
        if (selectedAssignedPageIndices.isEmpty()) {
            group.getActionByID(MOVE_DOWN_ACTION).setEnabled(false);
        }
        else {
            // Only a step of 1 is checked here; with 4 rows and rows 1 and 3 selected, up is
            // enabled and down is not. Larger offsets are checked again in the move methods.
            int lastSelectedAssignedPageIdx = selectedAssignedPageIndices.get(selectedAssignedPageIndices.size() - 1);
            group.getActionByID(MOVE_DOWN_ACTION).setEnabled(lastSelectedAssignedPageIdx < assignedPagesTable.getRowData().size() - 1);
        }
    }

    private void storeAvailableAndAssignedPagesSelection() {
        final PageDataContainer pageDataContainer = data.get(variantTypePopup.getValue());
        // Kept per variant so restoreAvailableAndAssignedPagesSelection can put it back after
        // switching variants.
        pageDataContainer.availablePagesSelectedKeys = availablePagesTable.getValue();
        pageDataContainer.assignedPagesSelectedKeys = assignedPagesTable.getValue();
    }

    private void restoreAvailableAndAssignedPagesSelection() {
        try {
            // This model is detached as listener while the stored keys are set, and the finally
            // block reattaches it even if setting a value throws.
            availablePagesTable.removePropertyChangeListener(this);
            assignedPagesTable.removePropertyChangeListener(this);
            final PageDataContainer pageDataContainer = data.get(variantTypePopup.getValue());
            availablePagesTable.setValue(pageDataContainer.availablePagesSelectedKeys);
            assignedPagesTable.setValue(pageDataContainer.assignedPagesSelectedKeys);
        }
        finally {
            availablePagesTable.addPropertyChangeListener(this);
            assignedPagesTable.addPropertyChangeListener(this);
        }
    }

    private void save() throws ComoException {
        for (IPropertyOption<KvtKeyObj> option : variantTypePopup.getPropertyOptions()) {
            final KvtKeyObj variantTypeKey = option.getData();
            final PageDataContainer pageDataContainer = data.get(variantTypeKey);
            // Skips variants never loaded, and variants whose assigned list equals the snapshot
            // element by element, including order.
            if (pageDataContainer == null || pageDataContainer.assignedPages.equals(pageDataContainer.originalAssignedPages)) {
                continue;
            }
            // Both versions are indexed by page number, so each page number stands for one
            // assigned page; if two pages shared a number, the later one would win.
            final Map<Integer, CxEpaperAssignedPage> assignedPagesMap = new HashMap<>();
            pageDataContainer.assignedPages.forEach(page -> assignedPagesMap.put(page.getPageNumber(), page));
            final Map<Integer, CxEpaperAssignedPage> originalAssignedPagesMap = new HashMap<>();
            pageDataContainer.originalAssignedPages.forEach(page -> originalAssignedPagesMap.put(page.getPageNumber(), page));

            // Deleted pages are in the snapshot only and added pages in the current list only; for
            // original pages 3 and 7 and current pages 7 and 9 with page 7 renamed, page 3 is
            // deleted, 9 added and 7 updated.
            final Set<Integer> numbersOfDeletedPages = originalAssignedPagesMap.keySet().stream()
                .filter(pageNumber -> !assignedPagesMap.keySet().contains(pageNumber)).collect(Collectors.toSet());
            final Set<Integer> numbersOfAddedPages = assignedPagesMap.keySet().stream()
                .filter(pageNumber -> !originalAssignedPagesMap.keySet().contains(pageNumber)).collect(Collectors.toSet());

            // Delete keys are built from the folio key, the variant key and the page number.
            final List<CxoKeyObj> keysOfDeletedPages = numbersOfDeletedPages.stream()
                .map(pageNumber -> new CxoKeyObj(folioKey.getPavkeyi(), variantTypeKey.getKvtkeyi(), pageNumber)).collect(Collectors.toList());
            dataProvider.deletePageExportOrders(keysOfDeletedPages);
            final List<CxEpaperAssignedPage> addedPages = numbersOfAddedPages.stream().map(assignedPagesMap::get).collect(Collectors.toList());
            dataProvider.addAssignedPages(folioKey, variantTypeKey, addedPages);
            // Updated pages exist in both versions but are not equal, for example after a rename
            // or a changed sort order number.
            final List<CxEpaperAssignedPage> updatedPages = assignedPagesMap.keySet().stream()
                .filter(pageNumber -> originalAssignedPagesMap.get(pageNumber) != null && !originalAssignedPagesMap.get(pageNumber).equals(assignedPagesMap.get(pageNumber))).map(assignedPagesMap::get).collect(Collectors.toList());
            dataProvider.updateAssignedPages(folioKey, variantTypeKey, updatedPages);
            // A new snapshot is taken only after all three provider calls succeed; if one throws,
            // later variants are not saved and this snapshot stays as it was.
            pageDataContainer.resetOriginalAssignedPages();
        }
    }

    private static StructuredDataTO createAvailablePagesTableRow(final CxEpaperFolioPage page) {
        final StructuredDataTO to = new StructuredDataTO();
        // The key is the page number as text, the same value the selection lookups parse back.
        to.setKey(Integer.toString(page.getPageNumber()));
        // Column values follow the order of createTableInfo for the available table: page number,
        // then folio page number.
        to.setColumnData(new String[] {to.getKey(), createFolioPageNumber(page)});
        return to;
    }

    private static StructuredDataTO createAssignedPagesTableRow(final CxEpaperAssignedPage assignedPage) {
        final StructuredDataTO to = new StructuredDataTO();
        to.setKey(Integer.toString(assignedPage.getPageNumber()));
        // The name column is added here to match the third column of the assigned table.
        to.setColumnData(new String[] {to.getKey(), createFolioPageNumber(assignedPage), assignedPage.getPageName()});
        return to;
    }

    private static String createFolioPageNumber(final CxEpaperFolioPage page) {
        // String concatenation turns a null prefix or postfix into the text null.
        return page.getFolioPrefix() + page.getFolioPageNumber() + page.getFolioPostfix();
    }

    /**
     * Each column carries its table column ID, a width and the resource ID of its header text.
     */
    private enum TableColumnId {
        PAGE_NUMBER("PAGE", 30, CxEpaperExportOrderDlgResId.ColumnHeaderPageNumber),
        FOLIO_PAGE_NUMBER("FOLIO_PAGE", 30, CxEpaperExportOrderDlgResId.ColumnHeaderFolioPageNumber),
        PAGE_NAME("PAGE_NAME", 70, CxEpaperExportOrderDlgResId.ColumnHeaderName);

        private final String id;
        private final int width;
        private final BlockTextId resId;

        private TableColumnId(final String id, final int width, final BlockTextId resId) {
            this.id = id;
            this.width = width;
            this.resId = resId;
        }
    }

    /**
     * Working lists for one variant plus a snapshot of the assigned pages as last loaded or saved,
     * which save diffs against.
     */
    private static class PageDataContainer {
        private final List<CxEpaperFolioPage> availablePages;
        private final List<CxEpaperAssignedPage> assignedPages;
        /**
         * Holds separate objects built with new CxEpaperAssignedPage from each working page, so
         * save compares current pages against objects created at load or save time.
         */
        private final List<CxEpaperAssignedPage> originalAssignedPages = new ArrayList<>();

        // for restoring current selection in the table when all of the tables' content was rebuilt due to a change (e.g. changing the project variant type)
        private List<String> availablePagesSelectedKeys;
        /**
         * Stays null until a selection change is seen for this variant; restoring then sets a null
         * selection.
         */
        private List<String> assignedPagesSelectedKeys;

        private PageDataContainer(
            final List<CxEpaperFolioPage> availablePages,
            final List<CxEpaperAssignedPage> assignedPages
        ) {
            this.availablePages = availablePages;
            this.assignedPages = assignedPages;
            // Taking the snapshot here makes a freshly loaded variant count as unchanged.
            resetOriginalAssignedPages();
        }

        private void resetOriginalAssignedPages() {
            // Cleared first so that after a save the snapshot matches the current list exactly.
            originalAssignedPages.clear();
            originalAssignedPages.addAll(assignedPages.stream().map(page -> new CxEpaperAssignedPage(page)).collect(Collectors.toList()));
        }
    }
}
