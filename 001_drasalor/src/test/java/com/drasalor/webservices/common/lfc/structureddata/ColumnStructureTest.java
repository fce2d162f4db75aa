package com.drasalor.webservices.common.lfc.structureddata;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ColumnStructureTest {

	private enum Column implements IColumn {
		NAME, INFO;

		@Override
		public String getId() {
			return name();
		}

		@Override
		public FieldTypeEnum getDefaultType() {
			return FieldTypeEnum.STRING;
		}

		@Override
		public BlockTextId getDefaultText() {
			return null;
		}

		@Override
		public boolean isValueNeededForVariableColumnNameResolution() {
			return false;
		}

		@Override
		public boolean isInvisibleDataColumn() {
			return false;
		}

		@Override
		public int getFieldIndex() {
			return 0;
		}
	}

	@Test
	void valuesFollowTheColumnOrderAndStartEmpty() {
		ColumnStructure structure = ColumnStructure.createCheckedStructure(Arrays.asList(Column.values()));
		structure.setColumnValue(Column.INFO, "new");

		assertArrayEquals(new String[] { "NAME", "INFO" }, structure.getColumnIds());
		assertArrayEquals(new String[] { "", "new" }, structure.getColumnValues());
	}

	@Test
	void unknownAndDuplicateColumnIdsAreRejected() {
		ColumnStructure structure = ColumnStructure.createCheckedStructure(List.of(Column.NAME));
		List<Column> twice = List.of(Column.NAME, Column.NAME);

		assertThrows(IllegalArgumentException.class, () -> structure.setColumnValue("INFO", "x"));
		assertThrows(IllegalArgumentException.class, () -> ColumnStructure.createCheckedStructure(twice));
	}
}
