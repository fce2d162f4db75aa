/*
 * Serves the search folders of one master as single-column "Name" rows to a structured data view.
 * The constructor fixes the master type, key and destination and builds the folder data provider
 * from the session, cursor factory and accessor. getDataPaged fetches the root folders, caches
 * each one as a row in itemsMap under its serialized key, and returns every cached row sorted by
 * name. loadRows only resolves keys already in that cache, so it yields rows only after
 * getDataPaged has run. Row keys round-trip through getRowKey and createDataSetKey.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.DefaultColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFoldersStructuredDataLoader implements IStructuredDataLoader<StructuredDataTO> {
	private final ExtendableSession extendableSession;
	private final CMCursorFactory cursorFactory;
	private final IMasterAccessor masterAccessor;
	private HirMasterTypeEnum hirMasterTypeEnum;
	private int masterKey;
	private HirDestinationTypeEnum hirDestinationType;
	private final InteractionSearchFoldersDataProvider searchFoldersDataProvider;
	/**
	 * Cache of rows by serialized key, filled by getDataPaged. Entries from earlier calls stay,
	 * and a folder seen again is overwritten with its current name.
	 */
	private Map<String, StructuredDataTO> itemsMap = new HashMap<>();

	public SearchFoldersStructuredDataLoader(ExtendableSession extendableSession, CMCursorFactory cursorFactory,
			IMasterAccessor masterAccessor, HirMasterTypeEnum hirMasterTypeEnum, int masterKey,
			HirDestinationTypeEnum hirDestinationType) {
		super();
		this.extendableSession = extendableSession;
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.hirMasterTypeEnum = hirMasterTypeEnum;
		this.masterKey = masterKey;
		this.hirDestinationType = hirDestinationType;
		this.searchFoldersDataProvider = new InteractionSearchFoldersDataProvider(this.extendableSession,
				this.cursorFactory, this.masterAccessor);
	}

	/**
	 * pageNumber, parentKey, requestUID and sortColumnId are not used; each call returns the whole
	 * cache as one list, ordered by the name column.
	 */
	@Override
	public List<StructuredDataTO> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId,
			boolean descending) throws ComoException {
		List<SearchfolderTO> rootSearchFolders = this.searchFoldersDataProvider.getSearchfoldersRoot(
				this.hirMasterTypeEnum, this.masterKey, this.hirDestinationType);
		for (SearchfolderTO rootSearchFolder : rootSearchFolders) {
			// Folders whose key is zero or negative get no row and so can never be loaded by key.
			if (rootSearchFolder.key > 0) {
				StructuredDataTO to = new StructuredDataTO();
				// The row key wraps the folder key with 0 as its second part, so folder 42 becomes
				// the serialized form of HirKeyObj(42, 0).
				to.setKey(getRowKey(new HirKeyObj(rootSearchFolder.key, 0)));

				to.setColumnData(new String[] { rootSearchFolder.name });

				this.itemsMap.put(to.getKey(), to);
			}
		}
		// Copying the map values lets the sort run without touching the cache; the copy also holds
		// rows cached by earlier calls.
		List<StructuredDataTO> retval = new ArrayList<>(this.itemsMap.values());
		// Names are compared through a Collator for the master's locale, so the order follows that
		// language's rules rather than raw character codes.
		CMComparator comparator = new CMComparator(Collator.getInstance(this.masterAccessor.getLocale()));
		Collections.sort(retval, new Comparator<StructuredDataTO>() {
			@Override
			public int compare(StructuredDataTO o1, StructuredDataTO o2) {
				return comparator.compare(o1.getColumnData()[0], o2.getColumnData()[0]);
			}
		});
		// Descending just reverses the ascending result, e.g. names A, B, C become C, B, A.
		if (descending) {
			Collections.reverse(retval);
		}
		return retval;
	}

	/**
	 * Describes the single string column "Name", the same column getDataPaged fills at index 0 of
	 * each row's column data.
	 */
	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		String columnId = "Name";
		DefaultColumn column = new DefaultColumn("Name", FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name,
				false);
		return new StructuredDataInfo(this.masterAccessor.getLocale(), Arrays.asList(column), false).asTO();
	}

	/**
	 * A null list gives an empty result, and keys not in the cache are skipped silently; the found
	 * rows keep the order of rowKeys.
	 */
	@Override
	public List<StructuredDataTO> loadRows(List<String> rowKeys) throws ComoException {
		List<StructuredDataTO> retval = new ArrayList<>();
		if (rowKeys == null) {
			return retval;
		}
		rowKeys.forEach(key -> {
			StructuredDataTO data = this.itemsMap.get(key);
			if (data != null) {
				retval.add(data);
			}
		});
		return retval;
	}

	/**
	 * Builds a new provider on every call, using the column ids from getStructuredDataInfoTo and
	 * the master's locale.
	 */
	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(),
				masterAccessor.getLocale());
	}

	/**
	 * Reverses getRowKey: parses a serialized row key back into the HirKeyObj it was made from.
	 */
	public static HirKeyObj createDataSetKey(String rowKey) {
		return DataSetEntryKey.fromString(rowKey, HirKeyObj.class);
	}

	public static String getRowKey(DataSetKey hirKey) {
		return new DataSetEntryKey(hirKey).serialize();
	}

}
