/*
 * Builds Vaadin grids for structured row data, either a flat VGrid or a hierarchical VTreeGrid,
 * and connects them to their data, sorting, filtering and stored per-table settings.
 * createUIComponent picks the grid kind and adds one column per shown column id, each with a cell
 * value provider chosen from the property data. It also sets the selection mode, static rows and
 * the grid's listeners. connectComponent then attaches a data container as a list or callback data
 * provider, with optional search headers and a sort listener, and ends in adjustGridConfig.
 * adjustGridConfig applies stored column order, widths and sorting, looked up by the grid id that
 * createUIComponent sets to the configuration id.
 */
package com.drasalor.paladino.ui.structureddata;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.base.ComponentListenerLifecycle;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasConfig;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IAutoSizableHeight;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IItemsPreloadedAndValueChangeNotifier;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VGrid;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VTreeGrid;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider.DivCellValueProvider;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider.EmptyCellValueProvider;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider.StructuredCellComponentValueProvider;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider.ThumbnailCellValueProvider;
import com.drasalor.paladino.ui.modules.shared.GridCellIdent;
import com.drasalor.paladino.ui.modules.shared.GridCellRendererFactory;
import com.drasalor.paladino.ui.structureddata.config.GridConfigurationDialog;
import com.drasalor.paladino.ui.structureddata.containers.HierarchicalStructuredDataContainer;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.IStructuredDataContainer;
import com.drasalor.paladino.ui.structureddata.datawrappers.TreeGridDataWrapper;
import com.drasalor.paladino.ui.structureddata.datawrappers.TreeGridStaticDataWrapper;
import com.drasalor.paladino.ui.structureddata.listeners.GridColumnChangeListener;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.AbstractField.ComponentValueChangeEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasValue.ValueChangeListener;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.Grid.Column;
import com.vaadin.flow.component.grid.GridSortOrder;
import com.vaadin.flow.component.grid.HeaderRow;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.component.treegrid.TreeGrid;
import com.vaadin.flow.data.event.SortEvent;
import com.vaadin.flow.data.provider.CallbackDataProvider.CountCallback;
import com.vaadin.flow.data.provider.CallbackDataProvider.FetchCallback;
import com.vaadin.flow.data.provider.DataProvider;
import com.vaadin.flow.data.provider.InMemoryDataProvider;
import com.vaadin.flow.data.provider.ListDataProvider;
import com.vaadin.flow.data.provider.SortDirection;
import com.vaadin.flow.data.selection.SelectionListener;
import com.vaadin.flow.function.SerializableComparator;
import com.vaadin.flow.function.SerializablePredicate;
import com.vaadin.flow.function.SerializableSupplier;
import com.vaadin.flow.function.ValueProvider;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers only; the private constructor below keeps the class from being instantiated.
 */
public class StructuredDataUI {

	/**
	 * When true, a log line is written each time getColumnConfig or getGridConfig falls back to a
	 * fresh default configuration, and each time saveGridConfig writes a configuration.
	 */
	public static final boolean EXTENDED_CONFIG_LOG = true;

	private StructuredDataUI() {}

	/**
	 * Returns a grid with columns, selection mode and listeners set up, but without a data
	 * container; connectComponent attaches that afterwards. Columns are added in the order of
	 * dataInfo's column ids, and the hidden ones are skipped.
	 */
	@SuppressWarnings("unchecked")
	public static <DATA_TO extends ITransferObject> Grid<DATA_TO> createUIComponent(boolean userSelectionSupport,
			IStructuredSelectPropertyData structuredSelectPropertyData,
			final StructuredDataInfoTO dataInfo
	) {

		// The assignment view of the property data is passed only when the same object implements
		// IAssignmentPropertyData; otherwise the grid gets null.
		var assignmentPropertyData = structuredSelectPropertyData instanceof IAssignmentPropertyData apd ? apd : null;
		// A tree structure yields a VTreeGrid cast to Grid<DATA_TO>, which is why unchecked
		// warnings are suppressed on this method.
		Grid<DATA_TO> grid = (dataInfo.isTreeStructure()) ? (Grid<DATA_TO>) new VTreeGrid<>(structuredSelectPropertyData, assignmentPropertyData, structuredSelectPropertyData.isDragAllowed())
				: new VGrid<DATA_TO>(structuredSelectPropertyData, assignmentPropertyData, structuredSelectPropertyData.isDragAllowed());

		boolean oneLevelDeep = structuredSelectPropertyData.isOneLevelDeep();
		initSelectionListener(structuredSelectPropertyData, grid);

		final String configurationId = structuredSelectPropertyData.getConfigurationId();
		// The grid id doubles as the table id: adjustGridConfig and addSeachHeaders read it back
		// to load and store this grid's configuration.
		grid.setId(configurationId);

		if (grid instanceof IItemsPreloadedAndValueChangeNotifier ipvcn) {
			ipvcn.setDescriptionForNoItems(structuredSelectPropertyData.getTextForEmptyDisplay());
		}
		// An edit requester exists only when in-place editing is enabled and the model implements
		// IPropertyDataRequester. It decides per column whether an editable cell is used, and it
		// supplies edited values to the sort comparator.
		IPropertyDataRequester propertyDataRequester = structuredSelectPropertyData.isInplaceEditEnable()
				&& structuredSelectPropertyData.getModel() instanceof IPropertyDataRequester pdr ? pdr : null;
		String structuredPropertyDataId = structuredSelectPropertyData.getId().getPropertyId();

		if (null != dataInfo) {
			// Ids listed as invisible data columns never get a grid column, whatever the stored
			// configuration says.
			List<String> invisible = Arrays.asList(dataInfo.getInvisibleDataColumnIds());

			if (grid instanceof IHasConfig hc
					&& StringUtils.isNotBlank(configurationId)) {
				// The dialog is built lazily by the supplier, and only when a non-blank
				// configuration id exists to store its result under.
				hc.setConfigurationDialog(() -> new GridConfigurationDialog(configurationId, dataInfo));
			}
			// Without a session model the configuration stays null, so every column counts as
			// having no column config and every non-invisible column is shown.
			PaladinoSessionModel sessionModel = getSessionModel(grid);
			ModelConfigurationAccessor.StructuredDataConfiguration configuration = null;
			if (null != sessionModel) {
				IFConfigurationAccessor ifConfigurationAccessor = sessionModel.getIFConfigurationAccessor();
				configuration = getGridConfig(ifConfigurationAccessor, configurationId);
			}

			var ids = Arrays.asList(dataInfo.getColumnIds());
			// Counts ids that are not invisible, ignoring stored visibility. addComponentColumn
			// uses the count to decide whether a tree grid needs a separate toggle column.
			// Example: ids A, B, C with C invisible give 2.
			long visibleCount = ids.stream().filter(id -> !invisible.contains(id)).count();
			for (var idx = 0; null != structuredSelectPropertyData && idx < ids.size(); idx++) {
				var columnId = ids.get(idx);
				IStructuredSelectPropertyData.IRowDataAccessor rowDataAccessor;
				int columnType = 0;
				// A column is shown when no stored column config exists for it, or when its stored
				// config says visible. A stored config with visible false hides it.
				boolean noColumnConfig = (configuration == null || configuration.getColumnConfiguration(columnId) == null);
				boolean columnVisible = (configuration != null && configuration.getColumnConfiguration(columnId) != null)
						&& configuration.getColumnConfiguration(columnId).isVisible();
				// Column types are used only when the types array matches the ids one to one.
				// Otherwise columnType stays 0 for every column.
				if (ids.size() == dataInfo.getColumnTypes().length) {
					columnType = dataInfo.getColumnTypes()[idx];
				}
				var columnTypeEnum = FieldTypesEnum.getEnum((short) columnType);
				if (!invisible.contains(columnId) && (noColumnConfig || columnVisible)) {
					IBasicDataLoader.IRowAccessor rowAccessor = null;
					rowDataAccessor = null;
					Column<DATA_TO> column = null;
					int columnWidth = dataInfo.getColumnWidths().length > idx ? dataInfo.getColumnWidths()[idx] : -1;
					// A final copy of the loop index, captured by the comparator built further
					// down.
					final int dataIndex = idx;
					// Display cells are used unless the requester reports edited property data for
					// this column; in that case an editable StructuredCellComponentValueProvider
					// is bound to the grid's edit restore handler.
					if (!(propertyDataRequester != null
							&& propertyDataRequester.hasEditedPropertyData(structuredPropertyDataId, columnId, idx))) {
						var isThumbnail = false;
						// Loader-backed data supplies a row accessor and takes the thumbnail flag
						// from the loader's own info. Table data supplies a row data accessor and
						// checks dataInfo. Any other property data leaves both accessors null.
						if (structuredSelectPropertyData instanceof IDataLoaderPropertyData dpd) {
							rowAccessor = dpd.getDataLoader().getRowAccessor();
							isThumbnail = dpd.getDataLoader().getStructuredDataInfo().isThumbnailColumn(columnId);
						} else if (structuredSelectPropertyData instanceof ITablePropertyData tpd) {
							rowDataAccessor = tpd.getRowDataAccessor();
							isThumbnail = dataInfo.isThumbnailColumn(columnId);
						}
						var valueProvider = GridCellRendererFactory.getCellComponentRenderer(
								new GridCellIdent(structuredSelectPropertyData.getObjectId(), idx, columnId),
								rowAccessor, rowDataAccessor,
								dataInfo, structuredSelectPropertyData, (Grid) grid);
						// Thumbnail columns ignore the factory renderer. Other columns use it, and
						// fall back to a DivCellValueProvider when the factory returns null.
						if (isThumbnail) {
							column = addComponentColumn(grid,
									new ThumbnailCellValueProvider<>(idx, columnId, rowAccessor, rowDataAccessor, (Grid) grid),
									visibleCount, oneLevelDeep);
						} else {
							if (null != valueProvider) {
								// The "Actions" column is sized to its content and does not take
								// spare width (flex grow 0).
								if (columnId.equals("Actions")) {
									column = addComponentColumn(grid, valueProvider, visibleCount, oneLevelDeep);
									column.setAutoWidth(true);
									column.setFlexGrow(0);
								} else {
									column = addComponentColumn(grid, valueProvider, visibleCount, oneLevelDeep);
								}
							} else {
								column = addComponentColumn(grid,
										new DivCellValueProvider<>(idx, columnId, rowAccessor, rowDataAccessor, dataInfo, (Grid) grid),
										visibleCount,
										oneLevelDeep);
							}
						}
					} else if (grid instanceof VGrid vGrid) {
						// Editable cell for a flat grid. The tree grid branch below differs only
						// in which grid's edit restore handler it passes.
						column = addComponentColumn(grid,
								new StructuredCellComponentValueProvider<>(structuredPropertyDataId, dataInfo, idx,
										propertyDataRequester, vGrid.getDefaultEditRestoreHandler(),
										(Grid) grid),
								visibleCount, oneLevelDeep);
					} else if (grid instanceof VTreeGrid vTreeGrid) {
						column = addComponentColumn(grid,
								new StructuredCellComponentValueProvider<>(structuredPropertyDataId, dataInfo, idx,
										propertyDataRequester, vTreeGrid.getDefaultEditRestoreHandler(),
										(Grid) grid),
								visibleCount, oneLevelDeep);
					}

					// column stays null only on the edit path when the grid is neither a VGrid nor
					// a VTreeGrid.
					if (column != null) {
						// A header text is set only when headers are shown and a default name
						// exists at this index. "VariantName" and "Actions" never get a header
						// text.
						if (dataInfo.isShowHeaders() && dataInfo.getDefaultColumnNames() != null
								&& idx < dataInfo.getDefaultColumnNames().length
								&& dataInfo.getDefaultColumnNames()[idx] != null && !columnId.equals("VariantName")
								&& !columnId.equals("Actions")) {
							column.setHeader(dataInfo.getDefaultColumnNames()[idx]);
						}
						// The column id equals the data column id. getColumnById,
						// adjustGridConfig, the sort listener and the search headers all find
						// columns by it.
						column.setId(columnId);
						column.setResizable(true);
						if (structuredSelectPropertyData.isColumnSortEnabled()) {
							// The comparator is used by in-memory sorting. The raw casts bridge
							// Column<DATA_TO> and Comparator<ITransferObject>.
							column.setComparator((Comparator) getComparator(structuredPropertyDataId, columnId, columnTypeEnum, rowAccessor,
									rowDataAccessor, propertyDataRequester, dataIndex));
						}
						column.setSortable(structuredSelectPropertyData.isColumnSortEnabled());
					}
				}
			}
			// Maps the property's selection mode onto the grid. NONE also clears the local
			// userSelectionSupport flag.
			switch (structuredSelectPropertyData.getSelectionMode()) {
				case NONE:
					grid.setSelectionMode(Grid.SelectionMode.NONE);
					userSelectionSupport = false;
					break;
				case SINGLE:
					grid.setSelectionMode(Grid.SelectionMode.SINGLE);
					break;
				case MULTIPLE:
					grid.setSelectionMode(Grid.SelectionMode.MULTI);
					break;
			}

			// Reordering is always allowed. Reorder events are handed to the
			// GridColumnChangeListener registered in adjustGridConfig.
			grid.setColumnReorderingAllowed(true);

			// Static rows are installed only for table property data with non-empty rows. A tree
			// grid needs them wrapped as tree data, while a flat grid takes them as items.
			if (structuredSelectPropertyData instanceof ITablePropertyData tpd && null != tpd.getRowData() && !tpd.getRowData().isEmpty()) {
				var rows = tpd.getRowData();
				if (grid instanceof TreeGrid tg) {
					tg.setTreeData(new TreeGridStaticDataWrapper<>(rows));
					tg.getDataProvider().refreshAll();
				} else {
					grid.setItems(rows);
					grid.getDataProvider().refreshAll();
				}
				// Preselects rows whose real key appears in the value list, comparing every key
				// with every row. Example: keys [k2] over rows with real keys k1, k2, k3 select
				// only the k2 row.
				if (structuredSelectPropertyData.getValue() instanceof List) {
					var list = structuredSelectPropertyData.getValue();
					for (var key : list) {
						for (var row : (List<DATA_TO>) rows) {
							if (row.getRealKey().equals(key)) {
								grid.select(row);
							}
						}
					}
				}
			}
			// Flat and tree grids get the same drag, drop, auto-size and copy/paste setup. Only
			// the flat grid also gets select-all support and a row reorder helper.
			if (grid instanceof VGrid vGrid) {
				for (var listener : structuredSelectPropertyData.getDoubleClickEventListeners()) {
					vGrid.addDoubleClickEventListener(listener);
				}
				vGrid.setDragAllowed(structuredSelectPropertyData.isDragAllowed());
				vGrid.setDropAllowed(structuredSelectPropertyData.isDropAllowed());
				vGrid.setAutoSizeHeight(structuredSelectPropertyData.isAutoSizeHeight());
				if (structuredSelectPropertyData instanceof ITablePropertyData table) {
					vGrid.setSelectAllSupport(table.isSelectAllSupport());
				}
				vGrid.setCopyNPasteEnabled(structuredSelectPropertyData.isCopyNPasteEnabled());
				for (var listener : structuredSelectPropertyData.getCopyNPasteListeners()) {
					vGrid.addCopyNPasteListener(listener);
				}
				for (var listener : structuredSelectPropertyData.getDropListeners()) {
					vGrid.addDropListener(listener);
				}
				if (structuredSelectPropertyData instanceof IDataLoaderPropertyData dlpd) {
					// Row reordering is wired only for loader-backed property data, and init must
					// run after the helper is built.
					var helper = new GridRowsReorderHelper(vGrid, dlpd);
					helper.init();
				}
			} else if (grid instanceof VTreeGrid vTreeGrid) {
				for (var listener : structuredSelectPropertyData.getDoubleClickEventListeners()) {
					vTreeGrid.addDoubleClickEventListener(listener);
				}
				vTreeGrid.setDragAllowed(structuredSelectPropertyData.isDragAllowed());
				vTreeGrid.setDropAllowed(structuredSelectPropertyData.isDropAllowed());
				vTreeGrid.setAutoSizeHeight(structuredSelectPropertyData.isAutoSizeHeight());
				vTreeGrid.setCopyNPasteEnabled(structuredSelectPropertyData.isCopyNPasteEnabled());
				for (var listener : structuredSelectPropertyData.getCopyNPasteListeners()) {
					vTreeGrid.addCopyNPasteListener(listener);
				}
				for (var listener : structuredSelectPropertyData.getDropListeners()) {
					vTreeGrid.addDropListener(listener);
				}
			}
		}
		return grid;
	}

	/**
	 * Keeps the grid selection in line with the property value when user selection is not supported.
	 */
	private static void initSelectionListener(IStructuredSelectPropertyData structuredSelectPropertyData, Grid grid) {
		// On every selection event, when user selection is not supported, each table row whose
		// real key is in the property value is selected again, so the grid keeps showing the
		// value's rows. The property value is cast to a collection of strings. The listener is
		// registered through ComponentListenerLifecycle under a name, with a supplier that creates
		// the Registration.
		SelectionListener selectLst = (SelectionListener & Serializable) event -> {
			if (!structuredSelectPropertyData.getUserSelectionSupported()) {
				if (structuredSelectPropertyData instanceof ITablePropertyData tablePropertyData) {
					HashSet<String> selected = new HashSet<>((Collection<String>) structuredSelectPropertyData.getValue());
					List<ITransferObject> rows = tablePropertyData.getRowData();
					for (var row : rows) {
						if (selected.contains(row.getRealKey())) {
							grid.select(row);
						}
					}
				}
			}
		};
		ComponentListenerLifecycle.register(grid, "structuredSelectionLifecycle", (SerializableSupplier<Registration> & Serializable) () -> grid.addSelectionListener(selectLst));
	}

	/**
	 * The comparator compares the cell text of one column through CMComparator. For two
	 * StructuredDataTO rows it uses the column data at dataIndex, replaced by the requester's hot
	 * data when that is non-null. Rows missing data at that index compare as equal (0). For other
	 * row types it reads by column id through the row accessor, or else the row data accessor, and
	 * returns 0 when neither exists.
	 */
	private static Comparator<ITransferObject> getComparator(String structuredPropertyDataId, String columnId, FieldTypesEnum columnTypeEnum,
			IBasicDataLoader.IRowAccessor ra,
			IStructuredSelectPropertyData.IRowDataAccessor rda,
			IPropertyDataRequester propertyDataRequester, final int dataIndex) {
		return new SerializableComparator<ITransferObject>() {
			private static final long serialVersionUID = 1L;

			// Built once per comparator, with the locale current at creation and the column's
			// field type.
			private final CMComparator comparator = new CMComparator(VComponentFactory.getLocale(), columnTypeEnum);

			@Override
			public int compare(ITransferObject o1, ITransferObject o2) {
				String str1, str2;
				// If only one of the two rows is a StructuredDataTO, the accessor branch below
				// handles the pair.
				if (o1 instanceof StructuredDataTO s1 && o2 instanceof StructuredDataTO s2) {
					if (s1.getColumnData() != null && s2.getColumnData() != null
							&& s1.getColumnData().length > dataIndex && s2.getColumnData().length > dataIndex
							&& s1.getColumnData()[dataIndex] != null && s2.getColumnData()[dataIndex] != null) {
						str1 = s1.getColumnData()[dataIndex];
						str2 = s2.getColumnData()[dataIndex];
						if (propertyDataRequester != null) {
							String hotData = propertyDataRequester.getHotData(structuredPropertyDataId, s1.getKey(),
									columnId, dataIndex);
							str1 = hotData != null ? hotData : str1;
							hotData = propertyDataRequester.getHotData(structuredPropertyDataId, s2.getKey(),
									columnId, dataIndex);
							str2 = hotData != null ? hotData : str2;
						}
						return comparator.compare(str1, str2);
					}
				} else {
					if (ra != null) {
						str1 = ra.getValue(columnId, o1);
						str2 = ra.getValue(columnId, o2);
						return comparator.compare(str1, str2);
					} else if (rda != null) {
						str1 = rda.getText(columnId, o1);
						str2 = rda.getText(columnId, o2);
						return comparator.compare(str1, str2);
					}
				}
				return 0;
			}
		};
	}

	/**
	 * Attaches a data container to a grid built by createUIComponent, adds search headers and
	 * sorting when requested, then applies the stored configuration. With a null container no data
	 * is attached, and adjustGridConfig is skipped with an error log.
	 */
	@SuppressWarnings("unchecked")
	public static <DATA_TO extends ITransferObject> void connectComponent(PaladinoUI paladinoUI, Grid component,
			IStructuredDataContainer dataContainer,
			IStructuredSelectPropertyData tablePropertyData, boolean withSearchField,
			final IBasicDataLoader.IRowAccessor rowAccessor) {
		if (component instanceof VGrid grid && null != dataContainer) {
			// With a search field, all rows are loaded at once into a ListDataProvider, because
			// the header filters act only on in-memory providers. Without one, rows are fetched
			// page by page through callbacks.
			if (withSearchField) {
				grid.setDataProvider(new ListDataProvider<DATA_TO>(
						(List<DATA_TO>) dataContainer.getItems(0, dataContainer.size())));
			} else {
				DataProvider<DATA_TO, ?> dataProvider = (DataProvider<DATA_TO, ?>) DataProvider
						.<DATA_TO>fromCallbacks((FetchCallback<DATA_TO, Void> & Serializable) query -> {
							try {
								// Each fetch and count runs inside the UI's thread-local context,
								// which the try-with-resources closes again. Failures are reported
								// and answered with no rows or a count of 0, so the grid shows
								// nothing instead of failing.
								try (AutoCloseable context = grid.getPaladinoUI().configueThreadLocals()) {
									return (Stream<DATA_TO>) fetchItems(dataContainer, query.getOffset(),
											query.getLimit());
								}
							} catch (Exception e) {
								PaladinoErrorHandler.handleUncaughtException(e);
								return Stream.empty();
							}
						}, (CountCallback<DATA_TO, Void> & Serializable) query -> {
							try {
								try (AutoCloseable context = grid.getPaladinoUI().configueThreadLocals()) {
									return dataContainer.size();
								}
							} catch (Exception e) {
								PaladinoErrorHandler.handleUncaughtException(e);
							}
							return 0;
						});
				grid.setDataProvider(dataProvider);
			}
			if (null != tablePropertyData) {
				grid.setAutoSizeHeight(tablePropertyData.isAutoSizeHeight());
			}
			if (withSearchField) {
				addSeachHeaders(grid.getPaladinoUI(), grid, dataContainer, rowAccessor);
			}
			// Set in both cases, so a grid reused without search has its header search switched
			// off.
			grid.setHeaderSearchOn(withSearchField);
		} else if (component instanceof VTreeGrid treeGrid && null != dataContainer) {
			// Tree data is attached only for a hierarchical container; any other container leaves
			// the tree grid's data unchanged here.
			if (dataContainer instanceof HierarchicalStructuredDataContainer hsdc) {
				TreeGridDataWrapper tgw = new TreeGridDataWrapper<DATA_TO>(hsdc);
				if (null != tablePropertyData) {
					treeGrid.setAutoSizeHeight(tablePropertyData.isAutoSizeHeight());
				}
				treeGrid.setTreeData(tgw);
				treeGrid.getDataProvider().refreshAll();
			}
			if (withSearchField) {
				addSeachHeaders(treeGrid.getPaladinoUI(), treeGrid, dataContainer, rowAccessor);
			}
			treeGrid.setHeaderSearchOn(withSearchField);
		}

		// The sort listener is added when there is no property data or column sorting is enabled.
		// Only the first sort order entry counts. Example: sorting the "Name" column descending
		// sets SortKey("Name", true) on the container and refreshes the provider.
		if (null == tablePropertyData || tablePropertyData.isColumnSortEnabled()) {
			ComponentEventListener<SortEvent<Grid<?>, GridSortOrder<?>>> sortListener
					= (ComponentEventListener<SortEvent<Grid<?>, GridSortOrder<?>>> & Serializable) event -> {
				try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
					if (!event.getSortOrder().isEmpty() && event.getSortOrder().get(0).getSorted().getId().isPresent()) {
						IDataLoader.SortKey sorting = new IDataLoader.SortKey(
								event.getSortOrder().get(0).getSorted().getId().orElse(""),
								event.getSortOrder().get(0).getDirection() == SortDirection.DESCENDING ? true
										: false);
						dataContainer.setSorting(sorting);
						component.getDataProvider().refreshAll();
					} else if (event.getSortOrder().isEmpty() && dataContainer.getSorting() != null
							&& StringUtils.isNotBlank(dataContainer.getSorting().getColumnId())) {
						// sort order was cleared: show the current column again with the direction flipped
						final IDataLoader.SortKey sortKey = new IDataLoader.SortKey(dataContainer.getSorting().getColumnId(),
								!dataContainer.getSorting().isDescending());
						// setGridOrder puts the flipped key back on the grid; it does not change
						// the container's sorting directly.
						setGridOrder(component, sortKey);
					}
				} catch (Exception e) {
					PaladinoErrorHandler.handleUncaughtException(e);
				}
			};
			// When the supplier registers the listener, it first copies the grid's current sort
			// order into the container, so sorting set while no listener was attached still
			// reaches the data.
			ComponentListenerLifecycle.register(component, "structuredSortLifecycle", (SerializableSupplier<Registration> & Serializable) () -> {
				synchronizeGridSorting(paladinoUI, component, dataContainer);
				return component.addSortListener(sortListener);
			});
		}
		if (null != dataContainer) {
			// The container's current sorting is the fallback when the stored configuration has no
			// sorting of its own.
			adjustGridConfig(component, dataContainer.getStructuredDataInfo(), dataContainer.getSorting());
		} else {
			Logger.APPLICATION.error("StructuredDataUI.connectComponent() - cannot adjust grid configuration!");
		}
	}

	private static void synchronizeGridSorting(final PaladinoUI paladinoUI,
	                                           final Grid<?> grid,
	                                           final IStructuredDataContainer dataContainer
					                                              ) {
		// Nothing to do without a container, without a sort order, or when the first sorted column
		// has no id.
		if(dataContainer == null || grid.getSortOrder().isEmpty()){ return; }

		var order = grid.getSortOrder().getFirst();
		var columnId = order.getSorted().getId();
		if (columnId.isEmpty()) {
			return;
		}
		try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
			final IDataLoader.SortKey sorting = new IDataLoader.SortKey(columnId.orElseThrow(),
					order.getDirection() == SortDirection.DESCENDING);
			// do not trigger a request to server if this is the same sorting
			if (!sorting.equals(dataContainer.getSorting())) {
				dataContainer.setSorting(sorting);
				grid.getDataProvider().refreshAll();
			}
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	/**
	 * Returns empty for a null container, a negative offset or a limit of 0 or less. Null rows are
	 * dropped, so a page can hold fewer rows than requested: offset 50 and limit 50 with 2 null
	 * entries gives 48 rows.
	 */
	private static  Stream<ITransferObject> fetchItems(final IStructuredDataContainer dataContainer, final int offset, final int limit) {
		if ((dataContainer == null) || (offset < 0) || (limit <= 0)) {
			return Stream.empty();
		}
		return dataContainer.getItems(offset, limit).
				stream().filter(Objects::nonNull).map(ITransferObject.class::cast);
	}

	@SuppressWarnings("unchecked")
	private static void addSeachHeaders(PaladinoUI pui,
			Grid grid,
			IStructuredDataContainer dataContainer,
			final IBasicDataLoader.IRowAccessor rowAccessor) {
		String tableId = grid.getId().orElse("");
		final var sessionModel = pui.getSessionModel();
		HeaderRow filterRow = grid.appendHeaderRow();
		StructuredDataInfo structuredDataInfo = dataContainer.getStructuredDataInfo();
		var ids = Arrays.asList(structuredDataInfo.getColumnIds());
		for (var columnIndex = 0; columnIndex < ids.size(); columnIndex++) {
			final var columnId = ids.get(columnIndex);
			// Null when no grid column has this id, for example a column that createUIComponent
			// skipped.
			final var column = (Column<ITransferObject>) getColumnById(grid, columnId);
			try {
				if (filterRow != null) {
					var cell = filterRow.getCell(column);
					// A final copy of the index, used to read StructuredDataTO column data when
					// there is no row accessor.
					final int indx = columnIndex;
					final TextField filter = new TextField();
					filter.setWidth(100, Unit.PERCENTAGE);
					filter.setHeight(28, Unit.PIXELS);
					filter.addClassName("filterField");
					ComponentListenerLifecycle.register(filter, "structuredFilterLifecycle", (SerializableSupplier<Registration> & Serializable) () -> {
						return filter.addValueChangeListener((ValueChangeListener<ComponentValueChangeEvent<TextField, String>> & Serializable) event -> {
							try (AutoCloseable context = pui.configueThreadLocals()) {
								var filterValue = filter.getValue();
								// The filter text is saved into the stored column config only when
								// a table id, a session, a table config and a config for this
								// column all exist.
								if(!StringTools.isEmpty(tableId) && sessionModel != null) {
									final IFConfigurationAccessor ifConfigurationAccessor = sessionModel.getIFConfigurationAccessor();
									final ModelConfigurationAccessor.StructuredDataConfiguration configuration = ifConfigurationAccessor.getStructuredDataConfiguration(tableId);
									ModelConfigurationAccessor.ColumnConfiguration config = configuration != null ? configuration.getColumnConfiguration(columnId) : null;
									if(config != null) {
										config.setFilter(filterValue);
										ifConfigurationAccessor.writeStructuredDataConfiguration(configuration);
									}
								}

								var dp = grid.getDataProvider();
								// The predicate is case-insensitive: the filter "ab" matches
								// "xABy". Rows with no value, and every row while the field is
								// empty, pass. Each change installs a new predicate through
								// setFilter.
								if (dp instanceof InMemoryDataProvider<?> imdp) {
									((InMemoryDataProvider<ITransferObject>) imdp).setFilter((SerializablePredicate<ITransferObject> & Serializable) rowData -> {
										String dataValue = null;
										if (rowAccessor != null) {
											dataValue = rowAccessor.getValue(columnId, rowData);
										} else if (rowData instanceof StructuredDataTO structuredDataTO) {
											dataValue = structuredDataTO.getColumnData()[indx];
										}
										return dataValue == null || filterValue.isEmpty()
												|| dataValue.toUpperCase().contains(filterValue.toUpperCase());
									});
									if (grid instanceof IAutoSizableHeight ash) {
										// Re-applies the grid's current auto-size setting after
										// filtering has changed the visible rows.
										ash.setAutoSizeHeight(ash.isAutoSizeHeight());
									}
								}
							} catch (Exception e) {
								PaladinoErrorHandler.handleUncaughtException(e);
							}
						});
					});

					cell.setComponent(filter);
				}
			} catch (Exception e) {
				Logger.APPLICATION.error("Header cell not found!", e);
			}
		}
	}

	/**
	 * Adds a component column. A tree grid with 1 or fewer shown columns makes that column the
	 * hierarchy column. With more, the first call also adds a frozen, unsortable, non-resizable
	 * "emptyToggleCell" hierarchy column that only carries the tree toggle. Example: 3 shown
	 * columns give a tree grid 4 columns.
	 */
	@SuppressWarnings("unchecked")
	public static Column addComponentColumn(Grid grid, ValueProvider componentValueProvider, long columnsCount,
			boolean oneLevelDeep) {

		if (grid instanceof TreeGrid treeGrid) {
			if (columnsCount <= 1) {
				return treeGrid.addComponentHierarchyColumn(componentValueProvider);
			}

			List<Column> columns = treeGrid.getColumns();
			if (columns.isEmpty()) {
				// empty hierarchy column that only carries the tree toggle
				Column hierarchyColumn = treeGrid.addComponentHierarchyColumn(new EmptyCellValueProvider<>(-1, "emptyToggleCell", null, null, null, treeGrid));
				hierarchyColumn.setId("emptyToggleCell");
				hierarchyColumn.setFrozen(true);
				hierarchyColumn.setSortable(false);
				hierarchyColumn.setResizable(false);
				// For trees only one level deep, the toggle column is a fixed 30 px with no flex
				// grow.
				if (oneLevelDeep) {
					hierarchyColumn.setFlexGrow(0);
					hierarchyColumn.setWidth(HasSize.getCssSize(30, Unit.PIXELS));
				}
			}
		}

		return grid.addComponentColumn(componentValueProvider);
	}

	/**
	 * Applies the stored table configuration: it works out the shown column ids, orders and sizes
	 * those columns, picks the sorting, and registers the column change listener. The table id is
	 * the grid id set by createUIComponent.
	 */
	@SuppressWarnings({"unchecked", "unused"})
	public static void adjustGridConfig(Grid grid, StructuredDataInfo dataInfo, IDataLoader.SortKey sortKey) {
		List<String> visibleColumns = new ArrayList<>();
		StructuredDataInfoTO dataInfoTo = dataInfo.asTO();
		String tableId = grid.getId().orElse("");
		List<String> invisibleIds = Arrays.asList(dataInfoTo.getInvisibleDataColumnIds());
		var ids = Arrays.asList(dataInfoTo.getColumnIds());
		IFConfigurationAccessor ifConfigurationAccessor = getSessionModel(grid).getIFConfigurationAccessor();
		ModelConfigurationAccessor.StructuredDataConfiguration configuration = getGridConfig(ifConfigurationAccessor, tableId);
		// With stored column configs, visibility comes from them and the invisible list. Otherwise
		// the info's IColumn must exist and must not be an invisible data column.
		if (configuration != null && configuration.getColumnConfigurations() != null) {
			for (var columnId : ids) {
				boolean noColumnConfig = (configuration == null || configuration.getColumnConfiguration(columnId) == null);
				boolean columnVisible = (configuration != null && configuration.getColumnConfiguration(columnId) != null)
						&& configuration.getColumnConfiguration(columnId).isVisible();
				if (noColumnConfig || columnVisible) {
					if (!invisibleIds.contains(columnId)) {
						visibleColumns.add(columnId);
					}
				}
			}
		} else {
			for (var columnId : ids) {
				IColumn column = dataInfo.getColumn(columnId);
				boolean noColumnConfig = (configuration == null || configuration.getColumnConfiguration(columnId) == null);
				boolean columnVisible = (configuration != null && configuration.getColumnConfiguration(columnId) != null)
						&& configuration.getColumnConfiguration(columnId).isVisible();
				if (noColumnConfig || columnVisible) {
					if (null != column && !column.isInvisibleDataColumn() && !invisibleIds.contains(columnId)) {
						visibleColumns.add(columnId);
					}
				}
			}
		}
		if (!visibleColumns.isEmpty()) {
			ArrayList<Column> visibleClms = new ArrayList<>();
			// When stored column configs exist, their list order decides the column order;
			// otherwise the info's column order does. Ids without a grid column are dropped.
			if (!configuration.getColumnConfigurations().isEmpty()) {
				List<Column> lst = configuration.getColumnConfigurations().stream()
						.filter(columnConfig -> visibleColumns.contains(columnConfig.getColumnId()))
						.map(columnConfig -> getColumnById(grid, columnConfig.getColumnId()))
						.filter(Objects::nonNull)
						.toList();
				visibleClms.addAll(lst);
			} else {
				List<Column> lst = visibleColumns.stream()
						.map(columnId -> getColumnById(grid, columnId))
						.filter(Objects::nonNull)
						.toList();
				visibleClms.addAll(lst);
			}
			for (var column : visibleClms) {
				String columnId = column.getId().orElse("");
				ModelConfigurationAccessor.ColumnConfiguration columnConfig = configuration.getColumnConfiguration(columnId);
				// Only stored widths above 0 are applied; they fix the column in pixels and stop
				// it from growing.
				if (columnConfig != null && columnConfig.getWidth() > 0) {
					column.setWidth(HasSize.getCssSize(columnConfig.getWidth(), Unit.PIXELS));
					column.setFlexGrow(0);
				}
			}
			try {
				// For tree grids the toggle column is put first, so the reorder keeps the tree
				// toggle in front.
				if (grid instanceof TreeGrid) {
					Column toggler = getColumnById(grid,"emptyToggleCell");
					if (null != toggler && ! visibleClms.contains(toggler)) {
						ArrayList<Column> lst = new ArrayList<Column>();
						lst.add(toggler);
						lst.addAll(visibleClms);
						visibleClms.clear();
						visibleClms.addAll(lst);
					}
				}
				List<Column> nonNullColumns = visibleClms.stream()
						.filter(Objects::nonNull)
						.toList();

				if (!nonNullColumns.isEmpty()) {
					grid.setColumnOrder(nonNullColumns);
				}
			} catch (IllegalArgumentException e) {
				String errorMsg = "Mismatch in configuration for table: " + tableId
						+ ". The configuration will be reset to default!";
				Logger.APPLICATION.error(errorMsg, e);
				saveGridConfig(ifConfigurationAccessor, tableId, ModelConfigurationAccessor.StructuredDataConfiguration.forViewerId(tableId));
			}
		}
		// Stored sorting wins unless it is UNDEFINED, in which case the passed key is used. Either
		// is applied only to a shown column. Example: stored UNDEFINED with key ("Date", true) and
		// Date shown sorts Date descending.
		IDataLoader.SortKey sortingKey = configuration.getSorting();
		if (sortingKey.equals(IDataLoader.SortKey.UNDEFINED)) {
			sortingKey = sortKey;
		}
		if (null != sortingKey && visibleColumns.contains(sortingKey.columnId)) {
			setGridOrder(grid, sortingKey);
		}
		// Reorder, resize and sort events go to one GridColumnChangeListener built for this table
		// id. The combined Registration removes all three listeners together.
		final var gridColumnListener = new GridColumnChangeListener(ifConfigurationAccessor, tableId, dataInfoTo);
		ComponentListenerLifecycle.register(grid, "structuredColumnLifecycle", (SerializableSupplier<Registration> & Serializable) () ->
				Registration.combine(
						grid.addColumnReorderListener(gridColumnListener.getColumnReorderListener()),
						grid.addColumnResizeListener(gridColumnListener.getColumnResizeListener()),
						grid.addSortListener(gridColumnListener.getColumnSortListener()))
		);

	}

	/**
	 * Maps the descending flag to a sort direction and sorts by that single column. An id with no
	 * matching column leaves the grid unchanged.
	 */
	public static void setGridOrder(Grid grid, IDataLoader.SortKey sortingKey) {
		final var sortDirection = sortingKey.descending ? SortDirection.DESCENDING : SortDirection.ASCENDING;
		Column column = getColumnById(grid, sortingKey.columnId);
		if (null != column) {
			GridSortOrder<ITransferObject> order = new GridSortOrder<ITransferObject>(column, sortDirection);
			grid.sort(List.of(order));
		}
	}

	/**
	 * Linear search by column id that returns the first match. A null grid, a grid without
	 * columns, or no match gives null.
	 */
	@SuppressWarnings("rawtypes")
	public static <DATA_TO extends ITransferObject>  Column getColumnById(Grid<DATA_TO> grid, String columnId) {
		if(null != grid && ! grid.getColumns().isEmpty()) {
			for(Column<DATA_TO> column: grid.getColumns()) {
				if(column.getId().isPresent() && column.getId().get().equals(columnId)) {
					return column;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the session model from the grid's Paladino UI. A missing session goes through
	 * SafeGuard.notNull, and any Throwable here is logged rather than thrown, so callers may
	 * receive null.
	 */
	private static PaladinoSessionModel getSessionModel(Grid grid) {
		PaladinoSessionModel sessionModel = null;
		try {
			if (grid instanceof IHasPaladinoUI hasPUI && hasPUI.getPaladinoUI() != null) {
				sessionModel = hasPUI.getPaladinoUI().getSessionModel();
			}
			SafeGuard.notNull(sessionModel, "Session is null!");
		} catch (Throwable t) {
			Logger.APPLICATION.error("Cannot get session!", t);
		}
		return sessionModel;
	}

	/**
	 * Never returns null. A column missing from an existing config gets a fresh column config,
	 * which is logged when EXTENDED_CONFIG_LOG is on.
	 */
	public static ModelConfigurationAccessor.ColumnConfiguration getColumnConfig(ModelConfigurationAccessor.StructuredDataConfiguration config, String columnId) {
		if (config != null && config.getColumnConfiguration(columnId) != null) {
			return config.getColumnConfiguration(columnId);
		} else if (config != null && EXTENDED_CONFIG_LOG) {
			Logger.PERFORMANCE.log("tableId: " + config.getId() + " columnId:" + columnId + " config reset!");
		}
		return ModelConfigurationAccessor.ColumnConfiguration.forColumn(columnId);
	}

	/**
	 * Never returns null. A null accessor, a blank id or a missing stored config yields a fresh
	 * default for the id, which is not written back here.
	 */
	public static ModelConfigurationAccessor.StructuredDataConfiguration getGridConfig(final IFConfigurationAccessor configurationAccessor, final String configurationId) {
		if (configurationAccessor != null && StringUtils.isNotBlank(configurationId)) {
			ModelConfigurationAccessor.StructuredDataConfiguration config = configurationAccessor.getStructuredDataConfiguration(configurationId);
			if (config == null) {
				config = ModelConfigurationAccessor.StructuredDataConfiguration.forViewerId(configurationId);
				if (EXTENDED_CONFIG_LOG) {
					Logger.PERFORMANCE.log("tableId: " + configurationId + " no config, config reset!");
				}
			}
			return config;
		} else {
			return ModelConfigurationAccessor.StructuredDataConfiguration.forViewerId(configurationId);
		}
	}

	/**
	 * Writes only when there is an accessor and a non-blank id; otherwise the call does nothing.
	 */
	public static void saveGridConfig(final IFConfigurationAccessor configurationAccessor, final String configurationId,
			ModelConfigurationAccessor.StructuredDataConfiguration config) {
		if (configurationAccessor != null && StringUtils.isNotBlank(configurationId)) {
			configurationAccessor.writeStructuredDataConfiguration(config);
			if (EXTENDED_CONFIG_LOG) {
				Logger.APPLICATION.log("Configuration for id: " + configurationId + " has been saved!");
			}
		}
	}
}
