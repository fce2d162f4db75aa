/*
 * Describes the columns of a structured data table for one locale and converts that description to
 * and from StructuredDataInfoTO. Each column is wrapped in a ColumnInfo whose name and type can be
 * overridden later. Until then, names come from the column's text id through the locale's
 * ResourceMgr, and types come from the column's default. The order of the column list fixes the
 * index used by getColumnIds, getColumnNames, indexOf, the widths and every array that asTO
 * writes, and fromTO rebuilds an instance from those parallel arrays.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredDataRowAction;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StructuredDataInfo {

	/**
	 * Turns column field types into FieldTypesEnum codes for asTO; both floating types share FLOAT
	 * and the three integral types share INTEGER. A column whose effective type has no entry here
	 * makes asTO throw a NullPointerException when it reads the code.
	 */
	private static final Map<FieldTypeEnum, FieldTypesEnum> typeMap = new HashMap<>();

	static {
		typeMap.put(FieldTypeEnum.DATE, FieldTypesEnum.FIELDTYPE_DATE);
		typeMap.put(FieldTypeEnum.DOUBLE, FieldTypesEnum.FIELDTYPE_FLOAT);
		typeMap.put(FieldTypeEnum.FLOAT, FieldTypesEnum.FIELDTYPE_FLOAT);
		typeMap.put(FieldTypeEnum.INTEGER, FieldTypesEnum.FIELDTYPE_INTEGER);
		typeMap.put(FieldTypeEnum.SHORT, FieldTypesEnum.FIELDTYPE_INTEGER);
		typeMap.put(FieldTypeEnum.LONG, FieldTypesEnum.FIELDTYPE_INTEGER);
		typeMap.put(FieldTypeEnum.STRING, FieldTypesEnum.FIELDTYPE_CHAR);
	}

	private final List<ColumnInfo> columns;
	private final List<String> thumbnailColumnIds;
	private final ResourceMgr resourceMgr;
	private final boolean treeStructure;
	private final boolean showHeaders;
	private final int additionalMediaDetailsCounter;

	private final List<IStructuredDataRowAction> actions;
	/**
	 * Empty means no widths were given. Otherwise setColumnWidths checked for one entry per column
	 * when it was set; later column changes do not check it again.
	 */
	private int[] columnWidths = new int[0];

	public StructuredDataInfo(final Locale locale, final List<? extends IColumn> cols, final boolean hasTreeStructure) {
		this(locale, cols, hasTreeStructure, true, 0);
	}

	public StructuredDataInfo(final Locale locale, final List<? extends IColumn> cols, final boolean hasTreeStructure, final int additionalMediaDetailsCounter) {
		this(locale, cols, hasTreeStructure, true, additionalMediaDetailsCounter);
	}

	public StructuredDataInfo(final Locale locale, final List<? extends IColumn> cols, final boolean hasTreeStructure, final boolean showHeaders) {
		this(locale, cols, hasTreeStructure, showHeaders, 0);
	}

	/**
	 * Every constructor ends here. The given columns keep their order and all share the
	 * ResourceMgr resolved for the locale, while actions and thumbnail ids start empty.
	 */
	public StructuredDataInfo(final Locale locale, final List<? extends IColumn> cols, final boolean hasTreeStructure, final boolean showHeaders,
			final int additionalMediaDetailsCounter) {
		treeStructure = hasTreeStructure;
		columns = new ArrayList<>();

		resourceMgr = ResourceMgr.getInstance(locale);

		for (IColumn column : cols) {
			columns.add(new ColumnInfo(column, resourceMgr));
		}

		this.showHeaders = showHeaders;

		actions = new ArrayList<>();
		thumbnailColumnIds = new ArrayList<>();

		this.additionalMediaDetailsCounter = additionalMediaDetailsCounter;
	}

	public ColumnStructure createEmptyColumnStructure() {
		return ColumnStructure.createCheckedStructure(columns);
	}

	public int getColumnsCount() {
		return columns.size();
	}

	public int[] getColumnWidths() {
		return columnWidths;
	}

	public int getAdditionalMediaDetailsCounter() {
		return additionalMediaDetailsCounter;
	}

	/**
	 * Linear scan over the ids from setThumbnailColumns; a null id is never a thumbnail column.
	 */
	public boolean isThumbnailColumn(final String columnId) {
		for (int i = 0; columnId != null && thumbnailColumnIds != null && i < thumbnailColumnIds.size(); i++) {
			if (thumbnailColumnIds.get(i).equals(columnId)) {
				return true;
			}
		}
		return false;
	}

	public void setColumnWidths(final int[] columnWidths) {
		// An empty array is allowed and means no widths. Any other length must equal the column
		// count, so with 3 columns a 2-element array is rejected.
		if (columnWidths.length > 0 && columnWidths.length != getColumnsCount()) {
			throw new IllegalArgumentException("columnWidths must contain szes for all " + getColumnsCount() + " columns");
		}
		this.columnWidths = columnWidths;
	}

	public void setThumbnailColumns(List<String> colIds) {
		thumbnailColumnIds.clear();
		thumbnailColumnIds.addAll(colIds);
	}

	public void addColumn(final String columnId, final FieldTypeEnum type, final BlockTextId textId) {
		addColumn(columnId, type, textId, false);
	}

	public void addColumn(final String columnId, final FieldTypeEnum type, final BlockTextId textId, final boolean invisibleColumn) {
		// Ids must be unique: every lookup by id stops at its first match, so a second column with
		// the same id could never be reached.
		if (getColumn(columnId) != null) {
			throw new IllegalArgumentException("Cant add a column twice, column exists already: " + columnId);
		}
		IColumn column = new DefaultColumn(columnId, type, textId, invisibleColumn);

		columns.add(new ColumnInfo(column, resourceMgr));
	}

	public void addColumnWithName(final String columnId, final FieldTypeEnum type, final String name) {
		// No text id is passed, so the name would resolve to an empty string until the override
		// set on the next line.
		addColumn(columnId, type, null, false);
		updateColumnName(getColumn(columnId), name);
	}

	/**
	 * The column is found by id, so any IColumn with a matching id works. An unknown id throws
	 * IllegalArgumentException, and a null name falls back to the default text again.
	 */
	public void updateColumnName(IColumn column, final String name) {
		final ColumnInfo col = getColumn(column);
		col.name = name;
	}

	public String getColumnName(IColumn column) {
		final ColumnInfo col = getColumn(column);
		return col.getName();
	}

	/**
	 * The stored ColumnInfo is looked up first, so an unknown column throws instead of being
	 * ignored. Later columns move down one index.
	 */
	public void removeColumn(final IColumn column) {
		ColumnInfo columnInfo = getColumn(column);
		columns.remove(columnInfo);
	}

	public void addAction(final IStructuredDataRowAction action) {
		actions.add(action);
	}

	/**
	 * Overrides the column's default type, which asTO then maps through typeMap; null restores the
	 * default.
	 */
	public void updateColumnType(final IColumn column, final FieldTypeEnum type) {
		final ColumnInfo col = getColumn(column);
		col.type = type;
	}

	public FieldTypeEnum getColumnType(final IColumn column) {
		final ColumnInfo col = getColumn(column);
		return col.getType();
	}

	/**
	 * Returns the internal ColumnInfo, which carries any name or type override, or null when no
	 * column has this id.
	 */
	public IColumn getColumn(String columnId) {
		for (ColumnInfo columnInfo : columns) {
			if (columnInfo.column.getId().equals(columnId)) {
				return columnInfo;
			}
		}
		return null;
	}

	/**
	 * The position matches getColumnIds and getColumnNames; -1 means the id is absent.
	 */
	public int indexOf(String columnId) {
		for (int index = 0; index < columns.size(); index++) {
			ColumnInfo columnInfo = columns.get(index);
			if (columnInfo.column.getId().equals(columnId)) {
				return index;
			}
		}
		return -1;
	}

	public boolean isTreeStructure() {
		return treeStructure;
	}

	/**
	 * Unlike the public lookup by id, this throws for an unknown column, so callers can use the
	 * result without a null check.
	 */
	private ColumnInfo getColumn(final IColumn column) {
		for (ColumnInfo columnInfo : columns) {
			if (columnInfo.equals(column)) {
				return columnInfo;
			}
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	public String[] getColumnIds() {
		String[] retval = new String[columns.size()];
		for (int i = 0; i < retval.length; i++) {
			retval[i] = columns.get(i).getId();
		}
		return retval;
	}

	public boolean isShowHeaders() {
		return showHeaders;
	}

	public String[] getColumnNames() {
		String[] retval = new String[columns.size()];
		for (int i = 0; i < retval.length; i++) {
			final ColumnInfo columnInfo = columns.get(i);
			retval[i] = columnInfo.getName();
		}
		return retval;
	}

	/**
	 * Wraps a column with optional name and type overrides and delegates everything else to it.
	 * Equality and hash code use only the id, so a ColumnInfo equals any IColumn with the same id.
	 * This is how lookups given outside column objects, such as those built in fromTO, find it.
	 */
	private static class ColumnInfo implements IColumn {

		private String name;
		private FieldTypeEnum type;
		private final IColumn column;
		private final ResourceMgr resourceMgr;

		ColumnInfo(final IColumn column, ResourceMgr resourceMgr) {
			name = null;
			type = null;
			this.column = column;
			this.resourceMgr = resourceMgr;
		}

		public String getName() {
			// The localized text is looked up even when an override exists. A column without a
			// text id yields an empty string.
			final String defoultText = getDefaultText() != null ? resourceMgr.getText(getDefaultText()) : "";
			return name != null ? name : defoultText;
		}

		public FieldTypeEnum getType() {
			return type != null ? type : getDefaultType();
		}

		@Override
		public String getId() {
			return column.getId();
		}

		@Override
		public FieldTypeEnum getDefaultType() {
			return column.getDefaultType();
		}

		@Override
		public BlockTextId getDefaultText() {
			return column.getDefaultText();
		}

		@Override
		public PresentationTypeEnum getPresentationType() {
			return column.getPresentationType();
		}

		@Override
		public boolean isValueNeededForVariableColumnNameResolution() {
			return column.isValueNeededForVariableColumnNameResolution();
		}

		@Override
		public boolean isInvisibleDataColumn() {
			return column.isInvisibleDataColumn();
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Accepts any IColumn, not only ColumnInfo. The result only reflects this side,
			// because the other object's equals is not consulted.
			if (!(obj instanceof IColumn))
				return false;
			final IColumn other = (IColumn) obj;
			if (getId() == null) {
				if (other.getId() != null)
					return false;
			} else if (!getId().equals(other.getId()))
				return false;
			return true;
		}

		@Override
		public int getFieldIndex() {
			return -1;
		}

		@Override
		public String toString() {
			return "ColumnInfo [name=" + name + ", type=" + type + ", column=" + column + "]";
		}

	}

	@NonNull
	public StructuredDataInfoTO asTO() {
		final StructuredDataInfoTO retval = new StructuredDataInfoTO();
		retval.setColumnIds(getColumnIds());
		retval.setThumbnailColumnIds(thumbnailColumnIds);
		retval.setDefaultColumnNames(getColumnNames());
		retval.setTreeStructure(isTreeStructure());
		final ArrayList<String> invisibleColumnIds = new ArrayList<>();
		final ArrayList<String> nameResolutionColumnIds = new ArrayList<>();
		for (ColumnInfo column : columns) {
			if (column.isInvisibleDataColumn()) {
				invisibleColumnIds.add(column.getId());
			}
			if (column.isValueNeededForVariableColumnNameResolution()) {
				nameResolutionColumnIds.add(column.getId());
			}
		}
		retval.setInvisibleDataColumnIds(invisibleColumnIds.toArray(new String[invisibleColumnIds.size()]));
		retval.setVariableColumnNamesResolutionColumnIds(nameResolutionColumnIds.toArray(new String[nameResolutionColumnIds.size()]));
		retval.setShowHeaders(showHeaders);
		retval.setColumnWidths(columnWidths);
		retval.setAdditionalMediaDetailsCounter(additionalMediaDetailsCounter);

		int[] columnTypes = new int[columns.size()];
		// map each column type to its FieldTypesEnum code
		for (int i = 0; i < columnTypes.length; i++) {
			FieldTypeEnum wsType = columns.get(i).getType();
			columnTypes[i] = typeMap.get(wsType).value;
		}

		retval.setColumnTypes(columnTypes);

		writeActions(retval, actions);
		return retval;
	}

	/**
	 * Fills three parallel arrays so that index i of ids, icons and tooltips all belong to the
	 * same action. With no actions, the action fields of the TO are left untouched.
	 */
	public static void writeActions(final StructuredDataInfoTO infoTO, final List<IStructuredDataRowAction> actions) {
		if (!actions.isEmpty()) {
			final String[] actionIds = new String[actions.size()];
			final String[] actionIcons = new String[actions.size()];
			final String[] actionTooltips = new String[actions.size()];

			for (int i = 0; i < actionIds.length; i++) {
				final IStructuredDataRowAction action = actions.get(i);

				actionIds[i] = action.getObjectId();
				actionIcons[i] = action.getIconId();
				actionTooltips[i] = action.getToolTip();
			}

			infoTO.setActionIds(actionIds);
			infoTO.setActionIcons(actionIcons);
			infoTO.setActionTooltips(actionTooltips);
		}
	}

	/**
	 * Rebuilds an instance using the locale of the current session. Each column id becomes a
	 * StructuredDataInfoColumn whose type and name come from the same index of the type and name
	 * arrays. The additional media details counter and the thumbnail ids are not read from the TO,
	 * so the result has 0 and no thumbnail columns.
	 */
	public static StructuredDataInfo fromTO(final StructuredDataInfoTO to) {
		Iterator<StructuredDataInfoColumn> columnIterator = new Iterator<StructuredDataInfoColumn>() {

			int ind = 0;
			// Wrapped as lists so each column can test its id with contains.
			List<String> invisibleColumnIds = Arrays.asList(to.getInvisibleDataColumnIds());
			List<String> variableColumnNamesResolutionColumnIds = Arrays.asList(to.getVariableColumnNamesResolutionColumnIds());

			@Override
			public boolean hasNext() {
				return ind < to.getColumnIds().length;
			}

			@Override
			public StructuredDataInfoColumn next() {
				String id = to.getColumnIds()[ind];
				FieldTypeEnum type = FieldTypeEnum.STRING;
				// Shorter type or name arrays are tolerated: missing types default to STRING, and
				// missing names default to an empty string.
				if (ind < to.getColumnTypes().length) {
					type = FieldTypeEnum.getEnum((short) to.getColumnTypes()[ind]);
				}
				String name = to.getDefaultColumnNames().length > ind ? to.getDefaultColumnNames()[ind] : "";
				ind++;
				return new StructuredDataInfoColumn(id, name, type, invisibleColumnIds.contains(id), variableColumnNamesResolutionColumnIds.contains(id));
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};

		ArrayList<StructuredDataInfoColumn> columns = new ArrayList<>();
		while (columnIterator.hasNext()) {
			columns.add(columnIterator.next());
		}
		StructuredDataInfo retval = new StructuredDataInfo(LagoSession.getCurrent().getLocale(), columns, to.isTreeStructure(), to.isShowHeaders());

		// These columns have no text id, so without copying their names in as overrides every name
		// would resolve to an empty string.
		for (StructuredDataInfoColumn column : columns) {
			retval.updateColumnName(column, column.getName());
		}
		// The TO's widths must be empty or hold one per column; otherwise this throws
		// IllegalArgumentException.
		retval.setColumnWidths(to.getColumnWidths());

		String[] actionIds = to.getActionIds();
		String[] actionTooltips = to.getActionTooltips();
		String[] actionIcons = to.getActionIcons();

		final IPropertyDataFactory factory = IF.getPropertyDataFactory();
		// The loop runs over the id count, so the icon and tooltip arrays must be at least as long
		// as the id array.
		for (int i = 0; i < actionIds.length; i++) {
			retval.addAction(factory.createRowAction(actionIds[i], actionIcons[i], actionTooltips[i]));
		}
		return retval;
	}
}
