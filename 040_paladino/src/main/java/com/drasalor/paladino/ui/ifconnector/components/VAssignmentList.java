package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VGrid;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.dnd.GridDropEvent;
import com.vaadin.flow.component.grid.dnd.GridDropLocation;
import com.vaadin.flow.component.grid.dnd.GridDropMode;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.icon.Icon;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.data.provider.DataProvider;
import com.vaadin.flow.data.provider.ListDataProvider;
import com.vaadin.flow.data.selection.SelectionListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.dom.Style;
import com.vaadin.flow.function.ValueProvider;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class VAssignmentList extends HorizontalLayout {

	private static final long serialVersionUID = 1L;

	public static final String CLASS_NAME = "vAssignmentList";

	public static final String ASSIGNMENT_LIST_BUTTONS = "vAssignmentButtons";

	/**
	 * The outer layout.
	 */
	protected final HorizontalLayout mainLayout = createMainLayout();

	/**
	 * The left-side grid showing the available/unassigned items.
	 */
	protected final VGrid<IPropertyOption> availableDataGrid;

	/**
	 * The right-side grid showing the assigned items.
	 */
	protected final VGrid<IPropertyOption> assignedDataGrid;

	/**
	 * The label caption of the availableDataGrid.
	 */
	protected final NativeLabel availableDataGridLabel;

	/**
	 * The label caption of the assignedDataGrid.
	 */
	protected final NativeLabel assignedDataGridLabel;

	protected final Button moveUpButton;
	protected final Button moveDownButton;
	protected final Button moveRightButton;
	protected final Button moveLeftButton;

	/**
	 * Defines if drag and drop is enabled.
	 */
	private boolean enableDragAndDrop;

	protected enum ButtonId {
		MOVE_UP, MOVE_DOWN, MOVE_RIGHT, MOVE_LEFT
	}

	protected static final String STYLE_SCRIPT_EDITOR_BUTTON = "scriptEditorButton";

	private static final String SCRIPT_HIDE_CHECKBOXES_FOR_MULTI_SELECTION_GRID = "this.getElementsByTagName(\"vaadin-grid-flow-selection-column\")[0].hidden = true;";

	/**
	 * Create the assignment list with its two grids and the move buttons.
	 * 
	 * @param enableDragAndDrop <code>true</code> to enable drag and drop between
	 *                          the grids.
	 */
	public VAssignmentList(final boolean enableDragAndDrop) {
		super();

		// Must be set before createGrid, which reads it to decide on drag rows and drop listeners.
		this.enableDragAndDrop = enableDragAndDrop;

		availableDataGridLabel = createLabel("");
		assignedDataGridLabel = createLabel("");

		mainLayout.add(availableDataGridLabel);
		mainLayout.add(assignedDataGridLabel);

		availableDataGrid = createGrid("AVAILABLE_SCRIPTS");
		assignedDataGrid = createGrid("ASSIGNED_SCRIPTS");

		final VerticalLayout buttonLayout = createButtonLayout();
		buttonLayout.setAlignItems(Alignment.CENTER);

		moveUpButton = createButton(ButtonId.MOVE_UP, VaadinIcon.ANGLE_UP);
		// All move buttons start disabled because nothing is selected yet; refreshButtonStates
		// enables them later.
		moveUpButton.setEnabled(false);
		moveRightButton = createButton(ButtonId.MOVE_RIGHT, VaadinIcon.ANGLE_RIGHT);
		moveRightButton.setEnabled(false);
		moveLeftButton = createButton(ButtonId.MOVE_LEFT, VaadinIcon.ANGLE_LEFT);
		moveLeftButton.setEnabled(false);
		moveDownButton = createButton(ButtonId.MOVE_DOWN, VaadinIcon.ANGLE_DOWN);
		moveDownButton.setEnabled(false);

		// Applied after setEnabled(false) so the icons start with the disabled opacity.
		configureButtonRepresentation(moveUpButton);
		configureButtonRepresentation(moveRightButton);
		configureButtonRepresentation(moveDownButton);
		configureButtonRepresentation(moveLeftButton);

		buttonLayout.add(moveRightButton);
		buttonLayout.add(moveLeftButton);
		buttonLayout.add(moveUpButton);
		buttonLayout.add(moveDownButton);

		mainLayout.add(availableDataGrid);
		mainLayout.add(buttonLayout);
		mainLayout.add(assignedDataGrid);

		add(mainLayout);
	}

	/**
	 * Create and configure a new {@link NativeLabel}.
	 * 
	 * @param caption The caption text.
	 * @return The created {@link NativeLabel}.
	 */
	protected NativeLabel createLabel(String caption) {

		final NativeLabel label = new NativeLabel();
		label.setSizeUndefined();
		label.setText(caption);

		return label;
	}

	/**
	 * @return The outer layout.
	 */
	private HorizontalLayout createMainLayout() {
		final HorizontalLayout hLayout = new HorizontalLayout();
		hLayout.setSpacing(false);
		hLayout.setWidth(100f, Unit.PERCENTAGE);
		hLayout.setMinHeight(200f, Unit.PIXELS);
		hLayout.setMaxHeight(400f, Unit.PIXELS);

		return hLayout;
	}

	/**
	 * Factory method for the buttons.
	 * 
	 * @return The created button.
	 */
	protected Button createButton(final ButtonId buttonId, final VaadinIcon vaadinIcon) {

		Icon buttonIcon = null;
		if (vaadinIcon != null) {
			buttonIcon = vaadinIcon.create();
			final Style buttonIconStyle = buttonIcon.getStyle();
			buttonIconStyle.set("padding", "0");
		}

		final Button button = new Button(buttonIcon);
		button.addClassName(STYLE_SCRIPT_EDITOR_BUTTON);

		switch (buttonId) {
		case MOVE_UP:
			// The lambdas are cast to Serializable so the listeners can be serialized along with
			// the component.
			button.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> onMoveUp(event));
			break;
		case MOVE_DOWN:
			button.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> onMoveDown(event));
			break;
		case MOVE_RIGHT:
			button.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> onMoveRight(event));
			break;
		case MOVE_LEFT:
			button.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> onMoveLeft(event));
			break;
		}

		return button;
	}

	/**
	 * Create the UI-component containing the transfer buttons (right, left) and the
	 * change order buttons (up, down).
	 * 
	 * @return The created button-layout.
	 */
	private VerticalLayout createButtonLayout() {

		final VerticalLayout verticalLayout = new VerticalLayout();

		verticalLayout.addClassName(ASSIGNMENT_LIST_BUTTONS);
		verticalLayout.setSizeUndefined();
		verticalLayout.setSpacing(false);
		verticalLayout.setAlignSelf(Alignment.CENTER);
		verticalLayout.setAlignItems(Alignment.CENTER);

		return verticalLayout;
	}

	/**
	 * Create the list data grids.
	 * 
	 * @param columnId The id of the column.
	 * @return The new {@link VGrid}.
	 */
	private VGrid<IPropertyOption> createGrid(final String columnId) {
		final VGrid<IPropertyOption> grid = new VGrid<>(null, null, isDragAndDropEnabled());

		grid.addClassName(CLASS_NAME);

		// The single column shows getText; drag and drop also identifies items by this text.
		Grid.Column<IPropertyOption> gridColumn = grid.addColumn((ValueProvider<IPropertyOption, String> & Serializable) propertyOption -> {
			return propertyOption.getText();
		});

		// Set column id
		gridColumn.setId(columnId);

		// MULTI mode adds a checkbox column, which onAttach hides through the script.
		grid.setSelectionMode(Grid.SelectionMode.MULTI);

		grid.setSizeFull();

		// Every selection change in either grid re-evaluates which move buttons are usable.
		grid.addSelectionListener((SelectionListener<Grid<IPropertyOption>, IPropertyOption> & Serializable) event -> refreshButtonStates());

		grid.setRowsDraggable(isDragAndDropEnabled());
		if (isDragAndDropEnabled()) {
			// ON_TOP_OR_BETWEEN yields the ON_TOP, ABOVE and BELOW locations handled in
			// insertOptionAfterReorder.
			grid.setDropMode(GridDropMode.ON_TOP_OR_BETWEEN);
			grid.addDropListener((ComponentEventListener<GridDropEvent<IPropertyOption>> & Serializable) event -> onDrop(event));
		}

		return grid;
	}

	/**
	 * @return Returns <code>true</code> if drag and drop has been enabled.
	 */
	private boolean isDragAndDropEnabled() {
		return this.enableDragAndDrop;
	}

	/**
	 * Moves the selected assigned items one row up as a block placed before the smallest selected
	 * index. Example: [A,B,C,D] with C selected at index 2 becomes [A,B,D], and inserting at 1
	 * gives [A,C,B,D]. The button is enabled only when the smallest index is above 0, so minIdx -
	 * 1 is never negative when it is clicked.
	 */
	protected void onMoveUp(final ClickEvent<Button> clickEvent) {
		final Set<IPropertyOption> currentSelection = assignedDataGrid.getSelectedItems();

		@SuppressWarnings("unchecked")
		final ListDataProvider<IPropertyOption> dataProvider = (ListDataProvider<IPropertyOption>) assignedDataGrid.getDataProvider();
		final Collection<IPropertyOption> unmodifiableAllItemCollection = dataProvider.getItems();
		// Copied into a modifiable list because the grid may hold an unmodifiable one, for example
		// from setAssignedOptions.
		final List<IPropertyOption> allAssignedItems = unmodifiableAllItemCollection.stream().collect(Collectors.toList());

		final List<Integer> indices = new ArrayList<Integer>();
		for (final IPropertyOption propertyOption : currentSelection) {
			final int idx = getRowIndex(propertyOption, assignedDataGrid);

			allAssignedItems.remove(propertyOption);

			indices.add(idx);
		}

		final int minIdx = getMin(indices);

		allAssignedItems.addAll(minIdx - 1, currentSelection);

		assignedDataGrid.setItems(allAssignedItems);
		dataProvider.refreshAll();

		restoreSelection(assignedDataGrid, currentSelection);
		refreshButtonStates();
	}

	/**
	 * Moves the selection one row down, inserting it after the smallest selected index in the
	 * reduced list. Example: [A,B,C,D] with B selected at index 1 becomes [A,C,D], and inserting
	 * at 2 gives [A,C,B,D]. The button is enabled only while the largest selected index is below
	 * the last row.
	 */
	protected void onMoveDown(final ClickEvent<Button> clickEvent) {
		final Set<IPropertyOption> currentSelection = assignedDataGrid.getSelectedItems();

		@SuppressWarnings("unchecked")
		final ListDataProvider<IPropertyOption> dataProvider = (ListDataProvider<IPropertyOption>) assignedDataGrid.getDataProvider();
		final Collection<IPropertyOption> unmodifiableAllItemCollection = dataProvider.getItems();
		final List<IPropertyOption> allAssignedItems = unmodifiableAllItemCollection.stream().collect(Collectors.toList());

		final List<Integer> indices = new ArrayList<Integer>();
		for (final IPropertyOption propertyOption : currentSelection) {
			final int idx = getRowIndex(propertyOption, assignedDataGrid);

			allAssignedItems.remove(propertyOption);

			indices.add(idx);
		}

		final int minIdx = getMin(indices);

		allAssignedItems.addAll(minIdx + 1, currentSelection);

		assignedDataGrid.setItems(allAssignedItems);
		dataProvider.refreshAll();

		restoreSelection(assignedDataGrid, currentSelection);
		refreshButtonStates();
	}

	/**
	 * Move selected items from the left-side data grid to the right-side data grid.
	 * 
	 * @param clickEvent
	 */
	protected void onMoveRight(final ClickEvent<Button> clickEvent) {

		final Grid<IPropertyOption> availDataGrid = getAvailableDataGrid();
		final Grid<IPropertyOption> assignDataGrid = getAssignedDataGrid();

		final Set<IPropertyOption> availableSelectedItemSet = availDataGrid.getSelectedItems();
		final List<IPropertyOption> allAvailableItems = this.getAvailableItems();

		final List<IPropertyOption> itemsToMove = new ArrayList<>();
		for (final IPropertyOption propertyOption : availableSelectedItemSet) {
			// Only items actually present in the left list are moved, so a stale selection cannot
			// add an item to the right list twice.
			if (allAvailableItems.remove(propertyOption)) {
				itemsToMove.add(propertyOption);
			}
		}

		final Set<IPropertyOption> assigedSelectedItemSet = assignDataGrid.getSelectedItems();
		final List<IPropertyOption> allAssignedItems = this.getAssignedItems();

		if (assigedSelectedItemSet.isEmpty()) {
			allAssignedItems.addAll(itemsToMove);
		} else {
			// The moved items go directly after whichever selected item the set returns first. If
			// that item is not in the list, indexOf gives -1 and the items are inserted at the
			// top.
			final IPropertyOption selectedItem = assigedSelectedItemSet.iterator().next();
			final int index = allAssignedItems.indexOf(selectedItem);
			allAssignedItems.addAll(index + 1, itemsToMove);
		}

		availDataGrid.setItems(allAvailableItems);
		assignDataGrid.setItems(allAssignedItems);

		final ListDataProvider<IPropertyOption> availableGridDataProvider = getListDataProvider(availDataGrid);
		final ListDataProvider<IPropertyOption> assignedGridDataProvider = getListDataProvider(assignDataGrid);

		availableGridDataProvider.refreshAll();
		assignedGridDataProvider.refreshAll();

		refreshButtonStates();
	}

	/**
	 * Move selected items from the right-side data grid to the left-side data grid.
	 * 
	 * @param clickEvent
	 */
	protected void onMoveLeft(final ClickEvent<Button> clickEvent) {

		final Grid<IPropertyOption> assignDataGrid = getAssignedDataGrid();
		final Grid<IPropertyOption> availDataGrid = getAvailableDataGrid();

		final Set<IPropertyOption> assignedSelectedItemSet = assignDataGrid.getSelectedItems();

		List<IPropertyOption> allAssignedItems = this.getAssignedItems();
		final Set<IPropertyOption> availableSelectedItemSet = availDataGrid.getSelectedItems();
		final List<IPropertyOption> allAvailableItems = this.getAvailableItems();

		final List<IPropertyOption> itemsToMove = new ArrayList<>();
		for (final IPropertyOption propertyOption : assignedSelectedItemSet) {
			if (allAssignedItems.remove(propertyOption)) {
				itemsToMove.add(propertyOption);
			}
		}

		if (availableSelectedItemSet.isEmpty()) {
			allAvailableItems.addAll(itemsToMove);
		} else {
			final IPropertyOption selectedItem = availableSelectedItemSet.iterator().next();
			final int index = allAvailableItems.indexOf(selectedItem);
			allAvailableItems.addAll(index + 1, itemsToMove);
		}

		assignDataGrid.setItems(allAssignedItems);
		// The left list is re-sorted by text, so the insertion point chosen above does not survive
		// in the left grid.
		availDataGrid.setItems(allAvailableItems.stream().sorted(Comparator.comparing(IPropertyOption::getText)).toList());

		final ListDataProvider<IPropertyOption> availableGridDataProvider = getListDataProvider(availDataGrid);
		final ListDataProvider<IPropertyOption> assignedGridDataProvider = getListDataProvider(assignDataGrid);

		availableGridDataProvider.refreshAll();
		assignedGridDataProvider.refreshAll();

		refreshButtonStates();
	}

	/**
	 * Clears first so that only the given items end up selected. Null arguments leave the
	 * selection untouched.
	 */
	protected void restoreSelection(final Grid<IPropertyOption> grid, final Collection<IPropertyOption> selectionContext) {
		if (grid != null && selectionContext != null) {
			grid.deselectAll();
			selectionContext.forEach(grid::select);
		}
	}

	/**
	 * Set the options/data for the left-side data grid. The old data will be
	 * removed.
	 * 
	 * @param options
	 */
	public void setAvailableOptions(final List<IPropertyOption> options) {
		// A null argument empties the grid instead of failing.
		if (options == null) {
			availableDataGrid.setItems(Collections.<IPropertyOption>emptyList());
		} else {
			availableDataGrid.setItems(options);
		}

		if (availableDataGrid.getDataProvider() instanceof ListDataProvider<?> availableDataGridDataProvider) {
			availableDataGridDataProvider.refreshAll();
		}
	}

	/**
	 * Set the options/data for the right-side data grid. The old data will be
	 * replaced.
	 * 
	 * @param options
	 */
	public void setAssignedOptions(final List<IPropertyOption> options) {
		if (options == null) {
			assignedDataGrid.setItems(Collections.<IPropertyOption>emptyList());
		} else {
			// The grid receives an unmodifiable list; every mutator in this class copies the items
			// before changing them.
			final List<IPropertyOption> items = options.stream().toList();
			assignedDataGrid.setItems(items);
		}

		@SuppressWarnings("unchecked")
		final ListDataProvider<IPropertyOption> assignedDataGridDataProvider = (ListDataProvider<IPropertyOption>) assignedDataGrid.getDataProvider();
		assignedDataGridDataProvider.refreshAll();
	}

	/**
	 * Get the data of the assigned items.
	 * 
	 * @return The data of the assigned items.
	 */
	public List<Object> getValue() {
		final List<IPropertyOption> assignedItems = this.getAssignedItems();
		final List<Object> value = assignedItems.stream().map(IPropertyOption::getData).toList();

		return value;
	}

	/**
	 * Get the data of the selected items of the assigned data grid.
	 * 
	 * @return The data of the selected items.
	 */
	public List<Object> getSelectedItems() {

		final Grid<IPropertyOption> assignDataGrid = getAssignedDataGrid();

		final Set<IPropertyOption> selectedItems = assignDataGrid.getSelectedItems();

		final List<Object> selectedItemList = selectedItems.stream().map(IPropertyOption::getData).toList();

		return selectedItemList;
	}

	/**
	 * Sets assigned items for the {@link VAssignmentList}. The assigned items list
	 * must be derived from property options per design. The corresponding
	 * available items are determined automatically.
	 * 
	 * @param assignedItemList List of assigned property options.
	 */
	public void setValue(final List<IPropertyOption> assignedItemList) {
		if (assignedItemList != null) {
			// Determine grids
			final Grid<IPropertyOption> availDataGrid = this.getAvailableDataGrid();
			final Grid<IPropertyOption> assignDataGrid = this.getAssignedDataGrid();

			// Retrieve data providers
			final ListDataProvider<IPropertyOption> availableItemsDataProvider = this.getListDataProvider(availDataGrid);
			final ListDataProvider<IPropertyOption> assignedItemsDataProvider = this.getListDataProvider(assignDataGrid);

			// Retrieve all available items
			final Collection<IPropertyOption> availableItems = availableItemsDataProvider.getItems();
			List<IPropertyOption> availableItemList = new ArrayList<IPropertyOption>(availableItems);

			// Create list of available data
			availableItemList.removeAll(assignedItemList);

			// Assign items to grids
			availDataGrid.setItems(availableItemList);
			assignDataGrid.setItems(assignedItemList);

			// Refresh data providers
			availableItemsDataProvider.refreshAll();
			assignedItemsDataProvider.refreshAll();
		}
	}

	/**
	 * @return Return the collection of available data.
	 */
	@SuppressWarnings("unchecked")
	public List<IPropertyOption> getAvailableData() {

		// Falls back to an empty list when the grid does not use a ListDataProvider.
		if (availableDataGrid != null && availableDataGrid.getDataProvider() instanceof ListDataProvider<?> ldp) {
			ListDataProvider<IPropertyOption> dataProvider = (ListDataProvider<IPropertyOption>) ldp;

			return (List<IPropertyOption>) dataProvider.getItems();
		}

		return Collections.<IPropertyOption>emptyList();
	}

	/**
	 * Returns -1 for a null option, a null grid, or an option not in the grid.
	 */
	protected int getRowIndex(final IPropertyOption propertyOption, final Grid<IPropertyOption> grid) {
		if (propertyOption != null && grid != null) {
			final ListDataProvider<IPropertyOption> dataProvider = getListDataProvider(grid);
			final Collection<IPropertyOption> propertyOptionsCollection = dataProvider.getItems();
			final List<IPropertyOption> propertyOptions = new ArrayList<IPropertyOption>(propertyOptionsCollection);

			return propertyOptions.indexOf(propertyOption);
		} else {
			return -1;
		}
	}

	/**
	 * Implement the Grid's <code>dropListener</code>.
	 * 
	 * @param gridDropEvent
	 */
	protected void onDrop(final GridDropEvent<IPropertyOption> gridDropEvent) {

		// Called before the null check. For a non-null event it always returns a present Optional,
		// so the get() below cannot be empty.
		final Optional<Grid<IPropertyOption>> optSourceGrid = getSourceGrid(gridDropEvent);

		if (gridDropEvent != null) {

			final Optional<IPropertyOption> optTargetRow = gridDropEvent.getDropTargetItem();

			@SuppressWarnings("unchecked")
			final Grid<IPropertyOption> targetGrid = gridDropEvent.getSource();

			final Set<IPropertyOption> selectedItems = targetGrid.getSelectedItems();

			// Determine all dragged items (coming from source grid)
			final List<IPropertyOption> draggedItems = getDraggedItems(gridDropEvent);

			@SuppressWarnings("unchecked")
			final ListDataProvider<IPropertyOption> dataProvider = (ListDataProvider<IPropertyOption>) targetGrid.getDataProvider();
			final Collection<IPropertyOption> unmodifiableItemCollection = dataProvider.getItems();
			final List<IPropertyOption> allItems = new ArrayList<IPropertyOption>(unmodifiableItemCollection);

			final GridDropLocation dropLocation = gridDropEvent.getDropLocation();

			if (optTargetRow.isPresent()) {

				final IPropertyOption dropTargetRow = optTargetRow.get();
				final int idx = getRowIndex(dropTargetRow, targetGrid);

				for (final IPropertyOption propertyOption : draggedItems) {

					// Removing the item first lets a drop inside the same grid act as a reorder
					// rather than a duplication.
					if (allItems.contains(propertyOption)) {
						allItems.remove(propertyOption);
					}
					// The target's position after the removal, or the one before it when the target
					// itself is dragged.
					final int targetIdx = allItems.indexOf(dropTargetRow);

					insertOptionAfterReorder(allItems, dropLocation, propertyOption, targetIdx >= 0 ? targetIdx : idx);
				}
			} else {
				// Dropping on empty space appends the dragged items at the end.
				allItems.removeAll(draggedItems);
				allItems.addAll(draggedItems);
			}

			// getSourceGrid always returns a value for a non-null event, so get() cannot fail
			// here.
			final Grid<IPropertyOption> sourceGrid = optSourceGrid.get();

			// Only a drop across grids removes items from the source. A drop within one grid has
			// already been handled by the removal above.
			if (!sourceGrid.equals(targetGrid)) {
				@SuppressWarnings("unchecked")
				final ListDataProvider<IPropertyOption> srcDataProvider = (ListDataProvider<IPropertyOption>) sourceGrid.getDataProvider();
				final Collection<IPropertyOption> srcAllItemsCollection = srcDataProvider.getItems();
				final List<IPropertyOption> srcAllItems = srcAllItemsCollection.stream().collect(Collectors.toList());

				srcAllItems.removeAll(draggedItems);

				sourceGrid.setItems(srcAllItems);
				srcDataProvider.refreshAll();
			}

			// Refresh target grid
			targetGrid.setItems(allItems);
			dataProvider.refreshAll();

			// The target grid's selection was captured before setItems and is re-applied so the
			// user's selection survives the drop.
			restoreSelection(targetGrid, selectedItems);
			refreshButtonStates();
		}
	}

	/**
	 * Each dragged item is placed next to the target row. idx is the target row's position after
	 * the dragged item was removed. Example: target at idx 1 with BELOW puts the item at 2; ABOVE
	 * at idx 0 is clamped to 0.
	 */
	void insertOptionAfterReorder(final List<IPropertyOption> allItems, final GridDropLocation dropLocation, final IPropertyOption propertyOption, final int idx) {

		switch (dropLocation) {
		case ON_TOP:
			allItems.add(idx, propertyOption);
			break;
		case ABOVE:
			if (idx <= 0) {
				allItems.add(0, propertyOption);
			} else {
				allItems.add(idx, propertyOption);
			}

			break;
		case BELOW:
			allItems.add(Math.min(idx + 1, allItems.size()), propertyOption);
			break;
		case EMPTY:
			allItems.add(propertyOption);
			break;
		}
	}

	/**
	 * Determine all dragged items.
	 * 
	 * @return The list of dragged items.
	 */
	protected List<IPropertyOption> getDraggedItems(final GridDropEvent<IPropertyOption> gridDropEvent) {

		if (gridDropEvent != null) {
			final Grid<IPropertyOption> sourceGrid = getSourceGrid(gridDropEvent).orElse(null);

			if (sourceGrid != null) {
				final List<String> transferData = getTransferData(gridDropEvent);

				// Items are matched by text, so every left or right item whose text was
				// transferred counts as dragged.
				return sourceGrid.getListDataView().getItems().filter(propertyOption -> transferData.contains(propertyOption.getText())).toList();
			}
		}

		return Collections.<IPropertyOption>emptyList();
	}

	/**
	 * Return the source grid (the grid the drag event came from).
	 * 
	 * @return The source grid.
	 */
	private Optional<Grid<IPropertyOption>> getSourceGrid(final GridDropEvent<IPropertyOption> gridDropEvent) {

		// The source grid is inferred from item texts, not from the event. If any transferred line
		// equals the text of a left-grid item, the left grid is the source; otherwise the right
		// grid is assumed. Item texts therefore decide where a drag came from.
		if (gridDropEvent != null) {
			final List<String> dataList = getTransferData(gridDropEvent);
			final List<String> availableItemList = availableDataGrid.getListDataView().getItems().map(IPropertyOption::getText).toList();

			final boolean found = dataList.stream().anyMatch(availableItemList::contains);

			if (found) {
				return Optional.of(availableDataGrid);
			} else {
				return Optional.of(assignedDataGrid);
			}
		}

		return Optional.empty();
	}

	/**
	 * Get the transfer data.
	 * 
	 * @return The list of transfer data.
	 */
	private List<String> getTransferData(final GridDropEvent<IPropertyOption> gridDropEvent) {

		if (gridDropEvent != null) {
			final String dndTransferText = gridDropEvent.getDataTransferText();
			// Splits the drag text into one entry per line. Each entry is compared with getText,
			// the single column's value, in getSourceGrid and getDraggedItems.
			return Arrays.asList(dndTransferText.split("\\n"));
		} else {
			return Collections.<String>emptyList();
		}
	}

	/**
	 * Refresh button states.
	 */
	private void refreshButtonStates() {

		// Right button
		final Set<IPropertyOption> availableGridDataSelectedItems = availableDataGrid.getSelectedItems();

		moveRightButton.setEnabled(!availableGridDataSelectedItems.isEmpty());

		final Set<IPropertyOption> assignedGridDataSelectedItems = assignedDataGrid.getSelectedItems();

		if (assignedGridDataSelectedItems.isEmpty()) {
			moveLeftButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			moveUpButton.setEnabled(false);
		} else {

			@SuppressWarnings("unchecked")
			final ListDataProvider<IPropertyOption> dataProvider = (ListDataProvider<IPropertyOption>) assignedDataGrid.getDataProvider();
			final Collection<IPropertyOption> itemCollection = dataProvider.getItems();

			final List<Integer> indices = new ArrayList<Integer>();

			for (final IPropertyOption item : assignedGridDataSelectedItems) {
				final int idx = getRowIndex(item, assignedDataGrid);
				indices.add(idx);
			}

			// getMin and getMax return -1 for an empty list, but this branch always has at least
			// one index. Example: with 4 rows and rows 1 and 3 selected, up is enabled (1 > 0) and
			// down is disabled (3 is not less than 3).
			final int min = getMin(indices);
			final int max = getMax(indices);

			moveUpButton.setEnabled(min > 0);
			moveDownButton.setEnabled(max < itemCollection.size() - 1);

			moveLeftButton.setEnabled(true);
		}

		// Opacity must be re-applied after every setEnabled change; otherwise the icon keeps the
		// look of the previous state.
		configureButtonRepresentation(moveLeftButton);
		configureButtonRepresentation(moveUpButton);
		configureButtonRepresentation(moveRightButton);
		configureButtonRepresentation(moveDownButton);
	}

	/**
	 * Configure the button representation depending of the button's state.
	 * 
	 * @param button
	 */
	private void configureButtonRepresentation(final Button button) {

		if (button != null) {
			final Component iconComponent = button.getIcon();

			if (iconComponent != null) {
				if (iconComponent instanceof Icon icon) {
					final Style style = icon.getStyle();

					if (button.isEnabled()) {
						style.set("opacity", "var(--toolbarButtonNormalOpacity)");
					} else {
						style.set("opacity", "var(--toolbarButtonDisableOpacity)");
					}
				}
			}
		}
	}

	/**
	 * @param indices
	 * @return The max. value of all indices.
	 */
	private int getMax(final List<Integer> indices) {
		// -1 means no index; callers only use the result with a non-empty selection.
		if (indices == null || indices.isEmpty()) {
			return -1;
		} else {
			int max = indices.get(0);

			for (final Integer i : indices) {
				max = Math.max(max, i);
			}

			return max;
		}
	}

	/**
	 * @param indices
	 * @return The min. value of all indices.
	 */
	private int getMin(final List<Integer> indices) {
		// -1 means no index; callers only use the result with a non-empty selection.
		if (indices == null || indices.isEmpty()) {
			return -1;
		} else {
			int min = indices.get(0);

			for (final Integer i : indices) {
				min = Math.min(min, i);
			}

			return min;
		}
	}

	/**
	 * Retrieve the list data provider for the grid (if any).
	 * 
	 * @param grid
	 * @return The list data provider of the grid (if any).
	 */
	@SuppressWarnings("unchecked")
	protected ListDataProvider<IPropertyOption> getListDataProvider(final Grid<IPropertyOption> grid) {

		// Returns null for any other provider. Callers in this class dereference the result, so
		// both grids must be filled through setItems with a collection.
		final DataProvider<IPropertyOption, ?> dataProvider = grid.getDataProvider();

		if (dataProvider instanceof ListDataProvider)
			return (ListDataProvider<IPropertyOption>) dataProvider;

		return null;
	}

	/**
	 * Retrieve all items of available data grid (left grid).
	 * 
	 * @return The list of all available items.
	 */
	public List<IPropertyOption> getAvailableItems() {
		final Grid<IPropertyOption> availDataGrid = getAvailableDataGrid();
		final ListDataProvider<IPropertyOption> dataProvider = getListDataProvider(availDataGrid);

		final Collection<IPropertyOption> allItems = dataProvider.getItems();

		// Returns a fresh modifiable copy, so callers may change it without touching the grid.
		return new ArrayList<IPropertyOption>(allItems.stream().toList());
	}

	/**
	 * Retrieve all items of assigned data grid (right grid).
	 * 
	 * @return The list of all assigned items.
	 */
	public List<IPropertyOption> getAssignedItems() {
		final Grid<IPropertyOption> assignDataGrid = getAssignedDataGrid();
		final ListDataProvider<IPropertyOption> dataProvider = getListDataProvider(assignDataGrid);

		final Collection<IPropertyOption> allItems = dataProvider.getItems();

		// Returns a fresh modifiable copy, so callers may change it without touching the grid.
		return new ArrayList<IPropertyOption>(allItems.stream().toList());
	}

	/**
	 * @return The assigned data grid.
	 */
	public Grid<IPropertyOption> getAssignedDataGrid() {
		return assignedDataGrid;
	}

	/**
	 * @return The available data grid.
	 */
	public Grid<IPropertyOption> getAvailableDataGrid() {
		return availableDataGrid;
	}

	/**
	 * Add a Drop listener to both grids.
	 * 
	 * @param eventListener
	 * @return Return an List of Registrations to remove the eventListener
	 *         registration from the grids.
	 */
	public List<Registration> addGridDropListener(final ComponentEventListener<GridDropEvent<IPropertyOption>> eventListener) {
		List<Registration> registrations = new ArrayList<Registration>();

		if (eventListener != null) {

			// Added in addition to the internal onDrop listener, not instead of it.
			final Registration leftDropTargetRegistration = this.availableDataGrid.addDropListener(eventListener);
			final Registration rightDropTargetRegistration = this.assignedDataGrid.addDropListener(eventListener);

			if (leftDropTargetRegistration != null) {
				registrations.add(leftDropTargetRegistration);
			}

			if (rightDropTargetRegistration != null) {
				registrations.add(rightDropTargetRegistration);
			}
		}

		return registrations;
	}

	/**
	 * Add a click listener to the buttons.
	 * 
	 * @param clickEventListener
	 * @return Return an List of Registrations to remove the eventListener
	 *         registration from the buttons.
	 */
	public List<Registration> addButtonClickListener(final ComponentEventListener<ClickEvent<Button>> clickEventListener) {

		final List<Registration> registrations = new ArrayList<Registration>();

		if (clickEventListener != null) {

			final Registration moveUpButtonRegistration = this.moveUpButton.addClickListener(clickEventListener);
			final Registration moveDownButtonRegistration = this.moveDownButton.addClickListener(clickEventListener);
			final Registration moveLeftButtonRegistration = this.moveLeftButton.addClickListener(clickEventListener);
			final Registration moveRightButtonRegistration = this.moveRightButton.addClickListener(clickEventListener);

			if (moveUpButtonRegistration != null) {
				registrations.add(moveUpButtonRegistration);
			}

			if (moveDownButtonRegistration != null) {
				registrations.add(moveDownButtonRegistration);
			}

			if (moveLeftButtonRegistration != null) {
				registrations.add(moveLeftButtonRegistration);
			}

			if (moveRightButtonRegistration != null) {
				registrations.add(moveRightButtonRegistration);
			}
		}

		return registrations;
	}

	/**
	 * Add a grid selection listener.
	 * 
	 * @param selectionListener
	 * @return The registration.
	 */
	public Registration addSelectionListener(final SelectionListener<Grid<IPropertyOption>, IPropertyOption> selectionListener) {

		if (selectionListener != null) {
			// Only selection changes in the right grid are reported; a null listener yields a null
			// registration.
			return this.assignedDataGrid.addSelectionListener(selectionListener);
		} else {
			return null;
		}
	}

	/**
	 * Sort the available and unassigned data of the left-side grid.
	 */
	public void sortAvailableData() {
		final Comparator<IPropertyOption> comparator = Comparator.comparing(IPropertyOption::getText);

		final Grid<IPropertyOption> availDataGrid = getAvailableDataGrid();
		final ListDataProvider<IPropertyOption> dataProvider = getListDataProvider(availDataGrid);

		final Collection<IPropertyOption> availableItems = dataProvider.getItems();
		// Sorting uses getText, the same key as the displayed column.
		final List<IPropertyOption> sortedAvailableItems = availableItems.stream().sorted(comparator).toList();

		availDataGrid.setItems(sortedAvailableItems);
		dataProvider.refreshAll();
	}

	/**
	 * Hide the selection checkboxes of the multi selection grids.
	 */
	@Override
	protected void onAttach(final AttachEvent attachEvent) {

		// Runs on every attach so the checkbox column is hidden again after the component is
		// re-attached.
		final Component component = attachEvent.getSource();
		final Element element = component.getElement();
		element.executeJs(SCRIPT_HIDE_CHECKBOXES_FOR_MULTI_SELECTION_GRID);
	}

	/**
	 * @param button The button.
	 * @return Return the EventType of the button.
	 */
	public IListPropertyData.EventType getEventType(final Button button) {
		// Move left and right count as ASSIGNMENT and up and down as SORTING. Any other button
		// counts as SELECTION, and null gives null.
		if (button != null) {
			if (button.equals(moveLeftButton) || button.equals(moveRightButton)) {
				return IListPropertyData.EventType.ASSIGNMENT;
			} else if (button.equals(moveDownButton) || button.equals(moveUpButton)) {
				return IListPropertyData.EventType.SORTING;
			} else {
				return IListPropertyData.EventType.SELECTION;
			}
		}

		return null;
	}

	@Override
	public void setWidth(final float width, final Unit unit) {
		super.setWidth(width, unit);
		if (this.mainLayout != null) {
			this.mainLayout.setWidth(width, unit);
		}
	}

	@Override
	public void setHeight(final float height, final Unit unit) {
		super.setHeight(height, unit);
		if (this.mainLayout != null) {
			this.mainLayout.setHeight(height, unit);
		}
	}
}
