/*
 * Shows a table property's rows in a Vaadin grid or tree grid, inside a vertical layout with an
 * optional header bar above it and an optional status bar below it. The constructor sizes the grid
 * from the model's width and height settings and records the initial rows. bindComponent pushes
 * the rows into the grid, listens to the model, and hooks up the selection, item-click and sort
 * listeners. Each model change event is applied between unbind() and bind(). Selection moves both
 * ways: grid selections are written back as real keys, and the model's selection is re-applied to
 * the grid after rows are reloaded.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssemblyAssignmentPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultTablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.bar.HeaderBar;
import com.drasalor.paladino.ui.ifconnector.components.binders.SimplePropertyBinder;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IAutoSizableHeight;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.statusbar.StatusBar;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VGrid;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VTreeGrid;
import com.drasalor.paladino.ui.structureddata.datawrappers.TreeGridStaticDataWrapper;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridSortOrder;
import com.vaadin.flow.component.grid.ItemClickEvent;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.treegrid.TreeGrid;
import com.vaadin.flow.data.provider.SortDirection;
import com.vaadin.flow.data.selection.MultiSelectionEvent;
import com.vaadin.flow.data.selection.SelectionEvent;
import com.vaadin.flow.data.selection.SelectionListener;
import com.vaadin.flow.shared.Registration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Listens on three channels: bean property changes (propertyChange), property editor changes
 * (propertyChanged) and group actions, which it ignores.
 */
public class StructuredDataComponentStaticData extends IBoundComponent
		implements PropertyChangeListener, IPEActionListener<PropertiesGroupActionEvent>, IPropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Prefix for log entries, followed by the property id of the model.
	 */
	private static final String CANNOT_POPULATE_ERR = "Not possible to populate value change by ";
	private final VerticalLayout layout = new VerticalLayout();
	/**
	 * Holds the empty-data text; it is not added to the layout here and is handed out by
	 * getTextForEmptyDisplayLable.
	 */
	private final NativeLabel textForEmptyDisplayLabel;

	/**
	 * Raw grid whose concrete type (TreeGrid, VGrid, VTreeGrid) decides which branches below run.
	 */
	private final Grid dataComponent;

	private final transient ITablePropertyData<ITransferObject> tablePropertyData;

	/**
	 * Kept so a rebind removes the previous selection listener before adding a new one, leaving
	 * only one registered.
	 */
	private Registration selectionChangedLstnReg;

	/**
	 * Last row list given to the grid; setRows compares against it with equals and skips the
	 * reload when nothing changed.
	 */
	private transient List<ITransferObject> rowsBefore;

	/**
	 * Fixed at construction from the model's type; it switches click, selection and expansion
	 * handling throughout.
	 */
	private final boolean isAssignmentProperty;

	private Registration assignmentPropItemClkLstnReg;

	/**
	 * Rows in the order of the current column sort; calculateAndStoreFirstDisplayIndex searches
	 * it; it starts as the model rows, or an empty list when there are none.
	 */
	private transient List<ITransferObject> sortedList;
	private Registration sortLstnReg;

	public StructuredDataComponentStaticData(final Grid dataComponent, final HeaderBar headerBar,
			final ITablePropertyData<ITransferObject> tablePropertyData) {
		super();
		layout.setSpacing(false);
		layout.addClassName("componentWrapper");
		layout.setId("StructuredDataComponentStaticDataVerticalLayoutId");
		layout.setSizeFull();
		add(layout);
		if (headerBar != null) {
			layout.add(headerBar);
		}
		textForEmptyDisplayLabel = new NativeLabel();
		textForEmptyDisplayLabel.setWidth(100, Unit.PERCENTAGE);
		// Both fields must be assigned before applySizeStuff, which reads them.
		this.tablePropertyData = tablePropertyData;
		this.dataComponent = dataComponent;
		applySizeStuff();

		// Seeding rowsBefore with the model rows means a first bind with an equal list makes
		// setRows skip setItems.
		rowsBefore = tablePropertyData.getRowData();
		isAssignmentProperty = this.tablePropertyData instanceof IAssignmentPropertyData;
		// Runs after applySizeStuff and may override its height, e.g. with no pixel or percent
		// height the grid ends up at 100%.
		applyHeightAutoSizeHeight();

		// Nothing is registered yet, so this only adds the click listener for assignment models;
		// bindComponent calls it again and replaces it.
		addAssignmentPropertyItemClickListener();

		sortedList = tablePropertyData.getRowData() == null ? new ArrayList<>() : this.tablePropertyData.getRowData();
		// Added after the header bar so the header sits above the grid.
		layout.add(dataComponent);

	}

	/**
	 * Pixel width takes precedence over percent width, else both default to 100%; with a label
	 * width set the grid fills the wrapper, e.g. width 400 gives a 400px wrapper and a 100% grid.
	 */
	private void applySizeStuff() {

		final boolean isLabelWidthSet = IFComponent.isValueSet(tablePropertyData.getLabelWidth())||IFComponent.isValueSet(tablePropertyData.getLabelPercentWidth());
		
		if (IFComponent.isValueSet(tablePropertyData.getWidth())) {
			if(isLabelWidthSet) {
				dataComponent.setWidth(100, Unit.PERCENTAGE);
				setWidth(tablePropertyData.getWidth(), Unit.PIXELS);
			}else {
				dataComponent.setWidth(tablePropertyData.getWidth(), Unit.PIXELS);
				setWidth(tablePropertyData.getWidth(), Unit.PIXELS);
			}
			
		}

		else if (IFComponent.isValueSet(tablePropertyData.getPercentWidth())) {
			if(isLabelWidthSet) {
				dataComponent.setWidth(100, Unit.PERCENTAGE);
				setWidth(tablePropertyData.getPercentWidth(), Unit.PERCENTAGE);
			}else {
				dataComponent.setWidth(tablePropertyData.getPercentWidth(), Unit.PERCENTAGE);
				setWidth(tablePropertyData.getPercentWidth(), Unit.PERCENTAGE);
			}
		} else {
			dataComponent.setWidth(100f, Unit.PERCENTAGE);
			setWidth(100f, Unit.PERCENTAGE);
		}

		// Height is only set when a pixel or percent height is configured; otherwise
		// applyHeightAutoSizeHeight decides it.
		if (IFComponent.isValueSet(tablePropertyData.getHeight())) {
			dataComponent.setHeight(tablePropertyData.getHeight(), Unit.PIXELS);
			setHeight(tablePropertyData.getHeight(), Unit.PIXELS);
		} else if (IFComponent.isValueSet(tablePropertyData.getPercentHeight())) {
			dataComponent.setHeight(tablePropertyData.getPercentHeight(), Unit.PERCENTAGE);
			setHeight(tablePropertyData.getPercentHeight(), Unit.PERCENTAGE);
		}
	}

	/**
	 * Delegates height to the grid when auto-sizing is on and supported; otherwise a positive
	 * pixel height wins, then a positive percent height, else 100%.
	 */
	@SuppressWarnings("java:S3776")
	private void applyHeightAutoSizeHeight() {
		if (tablePropertyData.isAutoSizeHeight() && dataComponent instanceof IAutoSizableHeight) {
			((IAutoSizableHeight) dataComponent).setAutoSizeHeight(tablePropertyData.isAutoSizeHeight());
		} else {
			if (tablePropertyData.getHeight() > 0) {
				dataComponent.setHeight(tablePropertyData.getHeight(), Unit.PIXELS);
				setHeight(tablePropertyData.getHeight(), Unit.PIXELS);
			} else if (tablePropertyData.getPercentHeight() > 0) {
				dataComponent.setHeight(tablePropertyData.getPercentHeight(), Unit.PERCENTAGE);
				setHeight(tablePropertyData.getPercentHeight(), Unit.PERCENTAGE);
			} else {
				dataComponent.setHeight(100, Unit.PERCENTAGE);
				setHeight(100, Unit.PERCENTAGE);
			}
		}
	}

	/**
	 * Removes any earlier registration first, so repeated calls keep a single click listener.
	 */
	private void addAssignmentPropertyItemClickListener() {
		if (assignmentPropItemClkLstnReg != null) {
			assignmentPropItemClkLstnReg.remove();
			assignmentPropItemClkLstnReg = null;
		}
		if (isAssignmentProperty) {
			assignmentPropItemClkLstnReg = dataComponent.addItemClickListener((ComponentEventListener<ItemClickEvent<?>>) (
					ComponentEventListener<ItemClickEvent<?>> & Serializable) event -> {
				// Thread locals stay configured only while the click is handled, and are closed by
				// the try-with-resources.
				try (final AutoCloseable paladinoContext = paladinoUI.configueThreadLocals()) {
					if (event.getItem() != null) {
						// Shift-clicks, clicks without a row and clicks on a read-only model are
						// ignored; otherwise the row's real key goes to processClick.
						if (!event.isShiftKey()) {
							if (!tablePropertyData.isReadOnly())
								((IAssignmentPropertyData) tablePropertyData)
										.processClick(((ITransferObject) event.getItem()).getRealKey());
						}
					}
				} catch (Exception e) {
					// Exceptions go to the global handler instead of leaving the listener.
					PaladinoErrorHandler.handleUncaughtException(e);
				}

			});
		}
	}

	public Grid getDataComponent() {
		return dataComponent;
	}

	Component getTextForEmptyDisplayLable() {
		return textForEmptyDisplayLabel;
	}

	/**
	 * Only VGrid and VTreeGrid get the no-items description; other grids only update the label.
	 */
	public void setTextForEmptyDisplay(final String textForEmptyDisplay) {
		textForEmptyDisplayLabel.setText(textForEmptyDisplay);
		if (dataComponent instanceof VGrid) {
			((VGrid) dataComponent).setDescriptionForNoItems(textForEmptyDisplay);
		} else if (dataComponent instanceof VTreeGrid) {
			((VTreeGrid) dataComponent).setDescriptionForNoItems(textForEmptyDisplay);
		}
	}

	/**
	 * Called at the end of each setRows with whether any rows are present; subclasses can override
	 * it.
	 */
	public void dataLoaded(boolean dataAvailable) {
		// nothing by default

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void bindComponent() {
		final List<ITransferObject> rows = tablePropertyData.getRowData();
		setRows(rows != null ? rows : List.of(), false);

		tablePropertyData.addFrameworkPropertyChangeListener(this);
		tablePropertyData.addPropertyChangeListener(this);

		// With selection mode NONE no selection listener is added, so grid selections never reach
		// the model.
		if (tablePropertyData.getSelectionMode() != IStructuredSelectPropertyData.SelectionMode.NONE) {
			if (selectionChangedLstnReg != null) {
				selectionChangedLstnReg.remove();
				selectionChangedLstnReg = null;
			}
			selectionChangedLstnReg = dataComponent.addSelectionListener(
					(SelectionListener<Grid, ITransferObject> & Serializable) this::selectionListener);
		}

		addAssignmentPropertyItemClickListener();

		applyReadOnlyState();
		// For tree grids, selected rows are expanded only when the value is a non-empty list and
		// auto-expand is on.
		if (dataComponent instanceof VTreeGrid) {
			@SuppressWarnings("rawtypes")
			final VTreeGrid treeGrid = (VTreeGrid) dataComponent;

			if (tablePropertyData.getValue() != null && !((List) tablePropertyData.getValue()).isEmpty()
					&& tablePropertyData.isAutoExpandSelected())
				treeGrid.expandWithSelectedChildren();

			// Element and article result grids that are also VGrids keep sortedList in step with
			// the column sort and scroll to the stored position.
			if (isElementsArticlesResultId(tablePropertyData.getId().getPropertyId())) {
				if (dataComponent instanceof VGrid) {

					final VGrid vgrid = (VGrid) dataComponent;

					if (sortLstnReg != null) {
						sortLstnReg.remove();
						sortLstnReg = null;
					}
					// The event is not read by onSort, so a null call seeds sortedList from the
					// current sort order before the listener exists.
					onSort(null);
					sortLstnReg = vgrid.addSortListener((ComponentEventListener & Serializable) this::onSort);
					vgrid.scrollToIndex(tablePropertyData.getScrollToPosition());
				}
			}
		}
	}

	private boolean isElementsArticlesResultId(final String propertyId) {
		return AssemblyAssignmentPropertyId.ID_RESULT_ELEMENTS.getPropertyId().equals(propertyId)
				|| AssemblyAssignmentPropertyId.ID_RESULT_ARTICLES.getPropertyId().equals(propertyId);
	}

	/**
	 * Collects the real keys of all selected transfer objects and sends them to the model.
	 */
	private void selectionListener(SelectionEvent event) {
		try (final AutoCloseable paladinoContext = paladinoUI.configueThreadLocals()) {
			if (!event.getAllSelectedItems().isEmpty()) {
				final ArrayList<String> selection = new ArrayList<>();
				for (Object item : event.getAllSelectedItems()) {
					if (item instanceof ITransferObject) {
						selection.add(((ITransferObject) item).getRealKey());
					}

				}
				if (!isAssignmentProperty) {
					// Compared as sets, so order and duplicates are ignored: grid [a,b] against
					// value [b,a] is not written back.
					if (tablePropertyData.getValue() == null
							|| !new HashSet<>(selection).equals(new HashSet<>((Collection) tablePropertyData.getValue()))) {
						tablePropertyData.setValue(selection);
					}
				} else {
					// Assignment models react only to multi-selection events, e.g. rows a and b
					// give processClick("a;b").
					if (event instanceof MultiSelectionEvent) {
						final MultiSelectionEvent<?, ?> multiSelectionEvent = (MultiSelectionEvent<?, ?>) event;
						final String joinedSelection = multiSelectionEvent.getValue().stream()
								.filter(ITransferObject.class::isInstance).map(ITransferObject.class::cast)
								.map(ITransferObject::getRealKey).collect(Collectors.joining(";"));
						((IAssignmentPropertyData) tablePropertyData).processClick(joinedSelection);
					}
				}
			} else {
				// An empty selection clears the value of normal models; assignment models are left
				// as they are.
				if (!isAssignmentProperty) {
					tablePropertyData.setValue(new ArrayList<>());
				}
			}
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	@Override
	protected void unbindComponent() {
		tablePropertyData.removeFrameworkPropertyChangeListener(this);
		tablePropertyData.removePropertyChangeListener(this);
		if (sortLstnReg != null) {
			sortLstnReg.remove();
			sortLstnReg = null;
		}
		if (assignmentPropItemClkLstnReg != null) {
			assignmentPropItemClkLstnReg.remove();
			assignmentPropItemClkLstnReg = null;
		}
		if (selectionChangedLstnReg != null) {
			selectionChangedLstnReg.remove();
			selectionChangedLstnReg = null;
		}
	}

	@Override
	public void actionPerformed(PropertiesGroupActionEvent event) {
		// nothing to do.

	}

	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		try {

			unbind();

			// With a label width set the grid fills its wrapper and only the wrapper gets the
			// configured width.
			final boolean labelWidthSet = IFComponent.isValueSet(tablePropertyData.getLabelWidth())||IFComponent.isValueSet(tablePropertyData.getLabelPercentWidth());
			
			if (VComponentFactory.isEventFromProperty(IFComponent.Properties.width, event)) {
				if(labelWidthSet) {
					dataComponent.setWidth(100, Unit.PERCENTAGE);
					setWidth(tablePropertyData.getWidth(), Unit.PIXELS);
				}else {
					dataComponent.setWidth(tablePropertyData.getWidth(), Unit.PIXELS);
					setWidth(tablePropertyData.getWidth(), Unit.PIXELS);
				}
				
			} else if (VComponentFactory.isEventFromProperty(IFComponent.Properties.height, event)) {
				dataComponent.setHeight(tablePropertyData.getHeight(), Unit.PIXELS);
				setHeight(tablePropertyData.getHeight(), Unit.PIXELS);
			} else if (VComponentFactory.isEventFromProperty(IFComponent.Properties.percentWidth, event)) {
				if(labelWidthSet) {
					dataComponent.setWidth(100, Unit.PERCENTAGE);
					setWidth(tablePropertyData.getPercentWidth(), Unit.PERCENTAGE);
					
				}else {
					dataComponent.setWidth(tablePropertyData.getPercentWidth(), Unit.PERCENTAGE);
					setWidth(tablePropertyData.getPercentWidth(), Unit.PERCENTAGE);
				}
				
			} else if (VComponentFactory.isEventFromProperty(IFComponent.Properties.percentHeight, event)) {
				dataComponent.setHeight(tablePropertyData.getPercentHeight(), Unit.PERCENTAGE);
				setHeight(tablePropertyData.getPercentHeight(), Unit.PERCENTAGE);
			} else if (IPropertyData.Properties.readOnly.name().equals(event.getPropertyName())) {
				applyReadOnlyState();
			}
			handleChangesByItems(event);
			handleChangesBySelectionMode(event);

			bind();

		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}

	}

	/**
	 * Acts only when the grid has a data provider; full reloads scroll to the selection, while row
	 * updates only refresh the changed items.
	 */
	private void handleChangesByItems(final PropertyChangeEvent event) {
		try {

			// Assigned-row and row-data changes both reload the whole list from the model.
			if ((IAssignmentPropertyData.Property.assignedRows.name().equals(event.getPropertyName()))
					&& dataComponent.getDataProvider() != null) {
				final List<ITransferObject> rows = tablePropertyData.getRowData();
				setRows(rows);
			} else if ((ITablePropertyData.Properties.rowData.name().equals(event.getPropertyName()))
					&& dataComponent.getDataProvider() != null) {
				final List<ITransferObject> rows = tablePropertyData.getRowData();
				setRows(rows);
			} else if (ITablePropertyData.Properties.rowsToRemove.name().equals(event.getPropertyName()) &&
					dataComponent.getDataProvider() != null) {
				List<ITransferObject> rows = tablePropertyData.getRowData();
				// The cast assumes the default table model; any failure is logged below.
				List rowsIdsToRemove = ((DefaultTablePropertyData)tablePropertyData).getRowsToRemove();		
				// Filters by real key without changing the model's rows, e.g. keys [a,b,c] with
				// removal [b] shows [a,c].
				setRows(rows.stream().filter(item -> !rowsIdsToRemove.contains(item.getRealKey())).toList());
			} else if ((ITablePropertyData.Properties.rowDataToUpdate.name().equals(event.getPropertyName()))
					&& dataComponent.getDataProvider() != null) {
				// Each updated row is refreshed in place; tree grids also refresh its children.
				final List<ITransferObject> rowDataToUpdate = tablePropertyData.getRowDataToUpdate();
				for (final ITransferObject row : rowDataToUpdate)
					dataComponent.getDataProvider().refreshItem(row,
							dataComponent instanceof VTreeGrid);

			}

		} catch (Exception e) {
			// Logged rather than passed to the global handler, so propertyChange still goes on to
			// the selection-mode step.
			Logger.APPLICATION.error(CANNOT_POPULATE_ERR + tablePropertyData.getId(), e);
		}

	}

	private void handleChangesBySelectionMode(final PropertyChangeEvent event) {
		try {

			// Single selection only when multiselection is off and the model is not an assignment
			// model; assignment models are always multi.
			if (ITablePropertyData.Properties.multiselectionSupported.name().equals(event.getPropertyName())) {

				final Boolean isAssignmentProperty = tablePropertyData instanceof IAssignmentPropertyData;
				dataComponent.setSelectionMode(
						!tablePropertyData.isMultiselectionSupported() && !isAssignmentProperty.booleanValue()
								? Grid.SelectionMode.SINGLE
								: Grid.SelectionMode.MULTI);
			}
		} catch (Exception e) {
			Logger.APPLICATION.error(CANNOT_POPULATE_ERR + tablePropertyData.getId(), e);
		}

	}

	private void applyReadOnlyState() {
		// Read-only disables the whole grid, which also stops selection and item clicks from the
		// user.
		dataComponent.setEnabled(!tablePropertyData.isReadOnly());

	}

	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {

		// For default models shown in a VGrid with an id, only display values are looked up; the
		// rows are not reloaded.
		if(tablePropertyData instanceof DefaultTablePropertyData) {
			if (dataComponent instanceof VGrid) {
				final VGrid vgrid = (VGrid) dataComponent;
				final Optional<String> optId = vgrid.getId();
				if (optId.isPresent()) {
					vgrid.lookUpDisplayValues(optId.get());
				}
			}else {
				processPropertyChange();
			}			
		}else {
			processPropertyChange();
		}
	}

	/**
	 * Does nothing unless the model is a DefaultTablePropertyData; then reloads rows and shows or
	 * clears the validation message.
	 */
	private void processPropertyChange() {
		if(tablePropertyData instanceof DefaultTablePropertyData) {
			unbind();
			try {
				final List<ITransferObject> rows = tablePropertyData.getRowData();
				setRows(rows);

				final IValidationResult validationResult = tablePropertyData.getValidationResult();
				if (validationResult.getState() == IValidationResult.State.VALID) {
					SimplePropertyBinder.setErrorMessage(dataComponent, null, paladinoUI.getTooltipEnable());
				} else {
					SimplePropertyBinder.setErrorMessage(dataComponent, validationResult.getMessage(),
							paladinoUI.getTooltipEnable());
				}

			} catch (Exception e) {
				Logger.APPLICATION.error(CANNOT_POPULATE_ERR + tablePropertyData.getId(), e);
			}
			// Outside the try, so the component is rebound even when loading failed and was
			// logged.
			bind();
		}
	}

	private void setRows(final List<ITransferObject> rows) {
		setRows(rows, true);
	}

	/**
	 * Rows count as changed when none were shown before or the lists differ by equals; selection,
	 * expansion and dataLoaded are still handled when unchanged.
	 */
	private void setRows(final List<ITransferObject> rows, final boolean scrollToSelection) {
		final boolean changed = rowsBefore == null || !rowsBefore.equals(rows);

		// Tree grids get a new tree data wrapper; flat grids get the list directly.
		if (changed && (dataComponent instanceof TreeGrid)) {
			final TreeGrid treeGrid = (TreeGrid) dataComponent;
			treeGrid.setTreeData(new TreeGridStaticDataWrapper<>(rows));
			treeGrid.getDataProvider().refreshAll();
		} else if (changed) {
			dataComponent.setItems(rows);
			dataComponent.getDataProvider().refreshAll();
		}

		propagateSelectionToUI(rows, scrollToSelection);

		// Expansion state is restored only for non-assignment tree grids.
		if (!isAssignmentProperty && dataComponent instanceof VTreeGrid)
			((VTreeGrid) dataComponent).restoreExpandedRows();

		rowsBefore = rows;
		dataLoaded((rows != null) && !rows.isEmpty());
	}

	/**
	 * Leaves the grid alone when both sides hold the same distinct keys, e.g. model [a,b] and grid
	 * [b,a]; otherwise deselects all and selects the model's keys.
	 */
	private void propagateSelectionToUI(final List<ITransferObject> rows, final boolean scrollToSelection) {
		final List<String> backendSelectionIds = getSelectedItemIds().stream().distinct().toList();
		final List<ITransferObject> uiSelection = dataComponent.getSelectedItems().stream()
				.filter(ITransferObject.class::isInstance).map(ITransferObject.class::cast).toList();
		final List<String> uiSelectionIds = uiSelection.stream().map(ITransferObject::getRealKey).distinct().toList();

		if (uiSelectionIds.size() == backendSelectionIds.size() && uiSelectionIds.containsAll(backendSelectionIds)) {
			return;
		}

		dataComponent.deselectAll();

		// Rows without a real key are skipped; with duplicate keys the first row wins.
		final Map<String, ITransferObject> rowsByRealKey = rows.stream()
				.filter(item -> item.getRealKey() != null)
				.collect(Collectors.toMap(ITransferObject::getRealKey, item -> item, (a, b) -> a));

		for (final String rowKey : backendSelectionIds) {
			final ITransferObject row = rowsByRealKey.get(rowKey);
			// Model keys with no matching row are ignored.
			if (row == null) {
				continue;
			}
			dataComponent.select(row);
			if (scrollToSelection) {
				scrollToItem(row);
			}
		}
	}

	/**
	 * VTreeGrid scrolls by the row's index in its item list and only when the row is found; other
	 * grids scroll by item.
	 */
	private void scrollToItem(final ITransferObject row) {
		if (row == null)
			return;

		dataComponent.select(row);

		if (dataComponent instanceof VTreeGrid) {
			@SuppressWarnings("unchecked")
			final VTreeGrid<ITransferObject> vtreeGrid = (VTreeGrid<ITransferObject>) dataComponent;
			final int index = vtreeGrid.getItems().indexOf(row);
			if (index >= 0) {
				vtreeGrid.scrollToIndex(index);
			}

		} else {
			dataComponent.scrollToItem(row);
		}
	}

	@SuppressWarnings("unchecked")
	private List<String> getSelectedItemIds() {
		final ArrayList<String> list = new ArrayList<>();

		if (isAssignmentProperty) {
			list.addAll(((IAssignmentPropertyData) tablePropertyData).getAssignedRows());
		} else if (tablePropertyData.getValue() != null) {
			list.addAll((Collection<? extends String>) tablePropertyData.getValue());
		}

		return list;
	}

	@SuppressWarnings("java:S3776")
	private boolean isMatchingRange(final int startIdx, final List<String> displayValues) {
		int j = 0;
		for (int idx = startIdx; (idx < sortedList.size()) && (j < displayValues.size()); idx++, j++) {
			final ITransferObject ito = sortedList.get(idx);
			if (ito instanceof StructuredDataTO) {
				final StructuredDataTO sdto = (StructuredDataTO) ito;
				final String columnNameValue = sdto.getColumnData()[0];
				final String displayValue = displayValues.get(j);
				if (!columnNameValue.equals(displayValue)) {
					return false;
				}
			}
		}
		return true;
	}

	@SuppressWarnings("java:S3776")
	public void calculateAndStoreFirstDisplayIndex(final List<String> displayValues) {
		if ((displayValues != null) && !displayValues.isEmpty()) {
			final String displayValue = displayValues.get(0);
			for (int idx = 0; idx < sortedList.size(); idx++) {
				final ITransferObject to = sortedList.get(idx);
				if (to instanceof StructuredDataTO) {
					final StructuredDataTO sdto = (StructuredDataTO) to;
					final String columnValue = sdto.getColumnData()[0];
					if (columnValue.equals(displayValue)) {
						if (isMatchingRange(idx, displayValues)) {
							tablePropertyData.setScrollToPosition(idx);
							break;
						}
					}
				}
			}
		} else {
			// Null or empty display values reset the position to the top.
			tablePropertyData.setScrollToPosition(0);
		}
		// Reloads the rows so the stored position takes effect; this only happens for default
		// models.
		processPropertyChange();
	}

	@SuppressWarnings({ "unused", "unchecked" })
	private void onSort(final ComponentEvent sortEvent) {
		final List sortOrderList = dataComponent.getSortOrder();
		for (final Object sortOrder : sortOrderList) {
			if (sortOrder instanceof GridSortOrder) {
				final Grid.Column column = ((GridSortOrder) sortOrder).getSorted();
				final List gridColumns = dataComponent.getColumns();
				final int columnIdx = gridColumns.indexOf(column);
				final SortDirection sortDirection = ((GridSortOrder) sortOrder).getDirection();
				final List<ITransferObject> rowDataList = tablePropertyData.getRowData();
				final List<StructuredDataTO> structuredDataList = rowDataList.stream().map(StructuredDataTO.class::cast)
						.toList();
				final List list;

				switch (sortDirection) {
				case ASCENDING:
					list = structuredDataList.stream()
							.sorted(Comparator.comparing(sdto -> sdto.getColumnData()[columnIdx]))
							.toList();
					break;
				case DESCENDING:
					list = structuredDataList.stream()
							.sorted(Comparator.comparing(sdto -> sdto.getColumnData()[columnIdx],
									Comparator.reverseOrder()))
							.toList();
					break;
				// An unknown direction keeps the model's original row order.
				default:
					list = tablePropertyData.getRowData();
				}
				sortedList = list;
			}
		}
	}

	/**
	 * Re-adding only the grid when the layout has more than one child also removes any header bar
	 * or earlier status bar.
	 */
	public void addStatusBar(final StatusBar statusBar) {
		layout.removeClassName("itemWithStatusBar");

		if (layout.getComponentCount() > 1) {
			layout.removeAll();
			layout.add(dataComponent);
		}

		// A null status bar leaves the grid without a status bar and without the status bar class.
		if (statusBar != null) {
			layout.addClassName("itemWithStatusBar");
			layout.add(statusBar);
		}
	}

}
