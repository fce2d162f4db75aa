/*
 * Tests each structured-data helper on its own, from column values and row compression to central
 * configuration keys, filtered iteration, CSV quoting, property headers, the preload registry and
 * child preloading. The enum below supplies the columns where a test needs them. Some tests share
 * process-wide state, such as the registry singleton, and clear it at the end.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drasalor.lago.frameworks.structureddata.DefaultComposedRowKeyAccessor;
import com.drasalor.lago.frameworks.structureddata.StructuredDataTOCompressor;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.centralconfig.structured.CentralConfigUtils;
import com.drasalor.webservices.common.lfc.property2.generic.table.GenericPropertyColumnTools;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataType;
import com.drasalor.webservices.common.lfc.common.PreloadRegistry;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ColumnStructureTest {

	/**
	 * Two string columns, NAME and INFO. Each uses its enum name as id, has no default text and
	 * reports field index 0.
	 */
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
		// The structure keeps the order of the list. INFO gets a value, and NAME keeps its
		// starting empty string.
		ColumnStructure structure = ColumnStructure.createCheckedStructure(Arrays.asList(Column.values()));
		structure.setColumnValue(Column.INFO, "new");

		assertArrayEquals(new String[] { "NAME", "INFO" }, structure.getColumnIds());
		assertArrayEquals(new String[] { "", "new" }, structure.getColumnValues());
	}

	@Test
	void unknownAndDuplicateColumnIdsAreRejected() {
		ColumnStructure structure = ColumnStructure.createCheckedStructure(List.of(Column.NAME));
		List<Column> twice = List.of(Column.NAME, Column.NAME);

		// INFO is a valid column but not part of this structure, so setting it by id throws.
		// Listing NAME twice already fails at creation.
		assertThrows(IllegalArgumentException.class, () -> structure.setColumnValue("INFO", "x"));
		assertThrows(IllegalArgumentException.class, () -> ColumnStructure.createCheckedStructure(twice));
	}

	@Test
	void variantRowsOfOneMasterKeyAreCompressedIntoOneRow() {
		// price rows keyed article, variant, price number: the first two parts are variant parts
		List<StructuredDataTO> rows = new ArrayList<>();
		for (String key : new String[] { "7,100,1", "7,100,2", "7,200,1", "7,200,2" }) {
			StructuredDataTO row = new StructuredDataTO();
			row.setKey(key);
			// The data ends in the last character of the key, so row 7,100,1 gets Price 1.
			row.setColumnData(new String[] { "Price " + key.charAt(key.length() - 1) });
			rows.add(row);
		}
		StructuredDataTOCompressor compressor = new StructuredDataTOCompressor(List.of("NAME"), null,
				new DefaultComposedRowKeyAccessor(), new int[] { 0, 1 });

		List<StructuredDataTO> masters = compressor.compress(rows, true);

		// With parts 0 and 1 zeroed, the four rows fall into one master per price number, 0,0,1
		// and 0,0,2. The first of these carries Price 1.
		assertEquals(List.of("0,0,1", "0,0,2"), masters.stream().map(StructuredDataTO::getKey).toList());
		assertEquals("Price 1", masters.get(0).getColumnData()[0]);
	}

	@Test
	void centralConfigKeySplitsBackIntoItsNamesAndTheEmptyKeyIsTheRoot() {
		List<String> names = List.of("a/b", "c");

		// the slash escaped by createKey stays inside the first name; no name at all lists the configurations
		assertEquals(names, CentralConfigUtils.splitKeySegments(CentralConfigUtils.createKey(names)));
		assertEquals(List.of(), CentralConfigUtils.splitKeySegments(""));
	}

	@Test
	void aBatchFilteredToNothingDoesNotEndTheIteration() {
		// The filter drops 1 and 2. Iteration must still go on to yield 3, 4 and 5.
		FilteredDataIterator<Integer> it = new FilteredDataIterator<>(List.of(1, 2, 3, 4, 5).iterator(),
				batch -> batch.stream().filter(i -> i > 2).toList(), 2);
		List<Integer> seen = new ArrayList<>();
		it.forEachRemaining(seen::add);

		assertEquals(List.of(3, 4, 5), seen);
	}

	@Test
	void aQuotedCsvValueHasItsQuotesDoubled() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SD2CSVExport export = new SD2CSVExport(out, ";", "\n", "\"");
		export.exportHeaders(new String[] { "A" }, new String[] { "12\" screen; matte" });

		// The value holds both a quote and the separator, so it is wrapped in quotes and its inner
		// quote is doubled. The separator is written after the last header, before the line end.
		assertEquals("\"12\"\" screen; matte\";\n", out.toString(StandardCharsets.UTF_8));
	}

	@Test
	void aPropertyHiddenDuringExportGetsAHeaderForItsCell() {
		UserfieldDescriptor property = new UserfieldDescriptor();
		// Both the feature and the property's own flag are set, so the property takes part in
		// hiding during export.
		property.getCapabilities().featureHideDuringExport = true;
		property.hideDuringExport = true;
		List<UserfieldDescriptor> properties = List.of(property);

		int headers = GenericPropertyColumnTools.filtered(properties, false).size();
		String[] cells = GenericPropertyColumnTools
				.convert(properties, properties, 0, null, Locale.ENGLISH, false, null).get(0).getColumnData();

		// The row built by convert must have as many cells as filtered gives headers, whether or
		// not the hidden property is left out.
		assertEquals(headers, cells.length);
	}

	@Test
	void aChildRequestIsFoundOnlyInTheSessionThatOpenedIt() {
		PreloadRegistry registry = PreloadRegistry.getInstance();
		registry.register("session-a", 9001, "dir", 50, StructuredDataType.DOCUMENT_TABLE, null, "", false);
		// Request 9002 is attached to 9001 as its children request, for the key 7,1.
		registry.getPreloadInfo("session-a", 9001).setChildrenRequest(9002, "7,1");

		// Looking up the child id in the same session returns the parent's info, so its request id
		// is 9001.
		assertEquals(9001, registry.getPreloadInfo("session-a", 9002).getRequestUID());
		assertNull(registry.getPreloadInfo("session-b", 9002));
		// The registry is a shared singleton, so the session is cleared so that no state leaks
		// into other tests.
		registry.clearUserRegistry("session-a");
	}

	@Test
	void aSingleVariantParentKeepsTheChildRowsOfItsPreload() throws Exception {
		// one variant (1): the row 7,1 and its child 8,1, which names it as parent
		StructuredDataTO parent = new StructuredDataTO();
		parent.setKey("7,1");
		parent.setColumnData(new String[] { "Parent", "" });
		StructuredDataTO child = new StructuredDataTO();
		child.setKey("8,1");
		child.setParentKey("7,1");
		child.setColumnData(new String[] { "Child", "" });
		// A loader over exactly the two rows. Keys are split on commas, values are read by column
		// ordinal, and loadRowDatas returns nothing, so the child counted below can only come from
		// the preloaded rows.
		IDataLoader<StructuredDataTO> rows = new IDataLoader<>() {
			public StructuredDataInfo getStructuredDataInfo() { return new StructuredDataInfo(Locale.ENGLISH, Arrays.asList(Column.values()), true); }
			public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
				return new IColumnValueProvider<>() {
					public String getValue(String columnId, StructuredDataTO row) { return row.getColumnData()[Column.valueOf(columnId).ordinal()]; }
					public DateFormat getDateFormat() { return null; }
				};
			}
			public int getRowKeyLength() { return 2; }
			public int[] getRowKey(StructuredDataTO row) { return Arrays.stream(row.getKey().split(",")).mapToInt(Integer::parseInt).toArray(); }
			public Iterator<StructuredDataTO> preloadRowDatas(String columnId) { return List.of(parent, child).iterator(); }
			public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) { return List.of(); }
			public SortKey getInitialSorting() { return new SortKey("NAME", false); }
			public void setInitialSorting(SortKey sortKey) { }
			public Comparator<String> getColumnValueComparator(String columnId, boolean descending) { return Comparator.naturalOrder(); }
		};
		IStructuredDataLoader<StructuredDataTO> loader = new StructuredDataLoaderFactory(null, false)
				.createCompressingDataLoader(rows, Locale.ENGLISH, 50, new int[] { 1 }, 1, List.of(), Column.values());

		((IStructuredDataLoader.IPreloadingDataLoader) loader).preload("NAME", false);

		// Only row 8,1 names 7,1 as its parent, so the children preload of 7,1 must report one
		// item in total.
		assertEquals(1, ((IStructuredDataLoader.IPreloadingDataLoader) loader).preloadChildren("7,1", "NAME", false).getTotalItems());
	}
}
