/*
 * Chooses the value provider that renders a component into a grid cell, based on the table and
 * column ids, and also offers a null-safe string value provider. The cell checks run in a fixed
 * order and the first match wins, so a table that fits several checks gets the earliest one. When
 * none fits, the result is null. Some checks match the table id exactly, while others only require
 * it to contain a known id, which also matches longer composed ids.
 */
package com.drasalor.paladino.ui.modules.shared;

import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssemblyAssignmentPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.modes.pagelayout.AssemblyPagelayoutPropertyId;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgePropertyId;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionTableColumnId;
import com.drasalor.lago.lfc.interaction.element.EditElementPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.views.admin.departments.DepartmentsColumnEnum;
import com.drasalor.lago.views.admin.departments.DepartmentsViewConfigItem;
import com.drasalor.lago.views.admin.workflow.status.StatusesColumnEnum;
import com.drasalor.paladino.ui.ifconnector.components.LocaleSupportImpl;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider.ColorCellValueProvider;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider.ColumnCheckedCellValueProvider;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider.CorrectionCellValueProvider;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider.DeleteCellValueProvider;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider.DepartmentCellValueProvider;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider.PlaceHolderTreeNodeValueProvider;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider.PrelayoutCellComponentValueProvider;
import com.drasalor.webservices.common.lfc.article.ArticleTableColumn;
import com.drasalor.webservices.common.lfc.historyview.GenericHistoryColumn;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.function.ValueProvider;

import java.util.function.Function;

public class GridCellRendererFactory {

	/**
	 * Shared instance; every other member is static, so it carries no state.
	 */
	private static final GridCellRendererFactory INSTANCE = new GridCellRendererFactory();

	private GridCellRendererFactory() {
	}

	/**
	 * Needs a non-null table id, because the later checks call contains on it. Each provider takes
	 * only the arguments it needs: the delete provider gets just the property data, and the
	 * placeholder provider gets the property data's double-click listeners and the parent grid.
	 */
	public static ValueProvider getCellComponentRenderer(final GridCellIdent ident,
														 final IBasicDataLoader.IRowAccessor rowAccessor,
														 final IStructuredSelectPropertyData.IRowDataAccessor rowDataAccessor,
														 final StructuredDataInfoTO dataInfo,
														 final IStructuredSelectPropertyData structuredSelectPropertyData,
														 final Grid<ITransferObject> parentGrid)
	{
		ValueProvider tableRenderer = null;

		// Exact table match, and only for the VariantName column of the prelayout tree.
		if (isForPrelayoutCell(ident.getTableId(), ident.getColumnId())) {
			tableRenderer = new PrelayoutCellComponentValueProvider(ident.getColumnIdx(), ident.getColumnId(), rowAccessor, rowDataAccessor, dataInfo, parentGrid);
		} else if (isForDeleteCell(ident.getTableId(), ident.getColumnId())) {
			tableRenderer = new DeleteCellValueProvider(structuredSelectPropertyData);
		} else if (isForCheckedCell(ident.getTableId(), ident.getColumnId())) {
			tableRenderer = new ColumnCheckedCellValueProvider<>(ident.getColumnIdx(), ident.getColumnId(), rowAccessor, rowDataAccessor, dataInfo, parentGrid);
		} else if (isForCorrectionCell(ident.getTableId(), ident.getColumnId())) {
			tableRenderer = new CorrectionCellValueProvider<>(ident.getColumnIdx(), ident.getColumnId(), rowAccessor, rowDataAccessor, dataInfo, parentGrid);
		} else if (ident.getTableId().contains(AssemblyPagelayoutPropertyId.ID_RESULT_DEPARTMENTS.getPropertyId())) {
			tableRenderer = new DepartmentCellValueProvider<>(ident.getColumnIdx(), ident.getColumnId(), rowAccessor, rowDataAccessor, dataInfo, parentGrid);
		} else if (isForColorCell(ident.getTableId(), ident.getColumnId())) {
			tableRenderer = new ColorCellValueProvider<>(ident.getColumnIdx(), ident.getColumnId(), rowAccessor, rowDataAccessor, dataInfo, parentGrid);
		} else if (isForPlaceHolder(ident.getTableId(), ident.getColumnId(), structuredSelectPropertyData)) {
			tableRenderer = new PlaceHolderTreeNodeValueProvider(new LocaleSupportImpl(), structuredSelectPropertyData.getDoubleClickEventListeners(), parentGrid);
		}

		// Null when no check matched.
		return tableRenderer;
	}

	/**
	 * True for the checked-status column of any history view table, and for the Global and
	 * Processed columns of a correction mark table.
	 */
	private static boolean isForCheckedCell(final String tableId, final String columnId) {
		final boolean cond1 = tableId.contains("HistoryViewTable")
				&& GenericHistoryColumn.CheckedStatus.name().equals(columnId);
		final boolean cond2 = tableId.contains(CorrDocBridgePropertyId.CorrectionMarkTable.getPropertyId())
				&& (CorrectionTableColumnId.Global.name().equals(columnId)
				|| CorrectionTableColumnId.Processed.name().equals(columnId));
		return cond1 || cond2;
	}

	private static boolean isForPrelayoutCell(final String tableId, final String columnId) {
		return LayoutInteractionPropertyId.ID_PRELAYOUT_TREE.getPropertyId().equals(tableId)
				&& "VariantName".equals(columnId);
	}

	/**
	 * The Type column of a correction mark table; the Global and Processed columns there are
	 * already taken by the checked-cell test.
	 */
	private static boolean isForCorrectionCell(final String tableId, final String columnId) {
		return tableId.contains(CorrDocBridgePropertyId.CorrectionMarkTable.getPropertyId())
				&& CorrectionTableColumnId.Type.name().equals(columnId);
	}

	/**
	 * Since && binds tighter than ||, this matches two exact table and column pairs: the delete
	 * column of article assignments, and deleteArticleAssignment of raster field articles.
	 */
	private static boolean isForDeleteCell(final String tableId, final String columnId) {
		return EditElementPropertyId.ArticleAssignments.getPropertyId().equals(tableId) && ArticleTableColumn.DELETE.getId().equals(columnId)
				|| AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES.getPropertyId().equals(tableId)
				&& "deleteArticleAssignment".equals(columnId);
	}

	/**
	 * Requires the property data, because the placeholder provider is built from its double-click
	 * listeners.
	 */
	private static boolean isForPlaceHolder(final String tableId, final String columnId, final IStructuredSelectPropertyData structuredSelectPropertyData) {
		return tableId.equals("TextPlaceholderTree") && "name".equals(columnId) && structuredSelectPropertyData != null;
	}

	/**
	 * Colour column of either the workplan statuses view or the departments view, with the table
	 * id matched by substring.
	 */
	private static boolean isForColorCell(final String tableId, final String columnId) {
		return (tableId.contains(ConfigurableUiItem.VIEW_WORKPLAN_STATUSES.getId())
				&& StatusesColumnEnum.COLOR.name().equals(columnId))
				|| (tableId.contains(DepartmentsViewConfigItem.VIEW_DEPARTMENTS.getId())
				&& DepartmentsColumnEnum.COLOR.name().equals(columnId));
	}

	public static GridCellRendererFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Kind of map function, returns a {@code ValueProvider} that maps a non-null source to a string
	 * with the given function and a null source to an empty string.
	 *
	 * @param <T>
	 * the typus of the source / input object
	 * @param function
	 * the function mapping the object of type T to a string
	 * @return
	 * a simple {@code ValueProvider}
	 */
	public static  <T> ValueProvider<T, String> createStringValueProvider(Function<T,String> function){
		// Vaadin's ValueProvider is serializable, so the anonymous class declares its own version
		// id; a null source never reaches the function, so the function need not handle null.
		return new ValueProvider<T,String>(){

			private static final long serialVersionUID = 1L;

			@Override
			public String apply(T source) {
				if (source!=null){
					return function.apply(source);
				}else{
					return "";
				}
			}

		};
	}
}
