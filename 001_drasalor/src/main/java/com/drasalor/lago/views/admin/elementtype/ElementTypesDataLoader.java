/*
 * Supplies the element type list of one project type to a structured data table. preloadRowDatas
 * loads all element types through ElementTypesLoader, and loadRowDatas reloads single ones by key,
 * each call opening and closing its own cursor. The one-part row key is the element type key,
 * which loadRowDatas reads back from key part 0. Table columns come from ElementTypeDefs.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.elementtype.ElementTypesLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class ElementTypesDataLoader extends AdminDataLoader implements IDataLoader<ElementTypeTO> {

	private final RightsChecker rightsChecker;
	private final IMasterDataAccessor masterDataAccessor;
	private final StructuredDataInfo structuredDataInfo;

	private SortKey sortKey;

	private final KtyKeyObj projectType;

	public ElementTypesDataLoader(KtyKeyObj projectType, IMasterDataAccessor masterDataAccessor, CMCursorFactory cursorFactory,
			RightsChecker rightsChecker, Locale locale) {
		super(cursorFactory, locale);
		// Every argument is checked for null, but only after the base constructor has been called
		// with them.
		if (locale == null) {
			throw new IllegalArgumentException("Locale may not be NULL");
		}
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (masterDataAccessor == null) {
			throw new IllegalArgumentException("masterDataAccessor may not be NULL");
		}
		if (rightsChecker == null) {
			throw new IllegalArgumentException("rightsChecker may not be NULL");
		}
		if (projectType == null) {
			throw new IllegalArgumentException("projectType may not be NULL");
		}
		this.projectType = projectType;
		this.rightsChecker = rightsChecker;
		this.masterDataAccessor = masterDataAccessor;
		// Columns follow the declaration order of ElementTypeDefs.
		this.structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(ElementTypeDefs.values()), false);
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public Iterator<ElementTypeTO> preloadRowDatas(String sortColumnId) {
		// sortColumnId is not used; all element types of the project type are loaded with the flag
		// true, and the iterator walks a list that stays usable after the cursor closes.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ElementTypesLoader loader = new ElementTypesLoader(sqlAccess, this.locale, this.rightsChecker,
					this.masterDataAccessor);
			List<ElementTypeTO> mediaTypes = loader.getElementTypes(this.projectType, true);
			return mediaTypes.iterator();
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public List<ElementTypeTO> loadRowDatas(List<IEntryKey> entryKeys) {
		// Key part 0 holds the element type key written by getRowKey; e.g. entry key [42] loads
		// element type 42.
		List<EtyKeyObj> keyList = entryKeys.stream().map(s -> new EtyKeyObj(s.getKeyPart(0)))
				.collect(Collectors.toList());
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ElementTypesLoader loader = new ElementTypesLoader(sqlAccess, this.locale, this.rightsChecker,
					this.masterDataAccessor);
			List<ElementTypeTO> retval = new ArrayList<>();
			// One lookup per key on a shared cursor, so the results keep the order of entryKeys.
			for (EtyKeyObj etyKey : keyList)
				retval.add(loader.getElementType(etyKey));
			return retval;

		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public SortKey getInitialSorting() {
		if (this.sortKey == null)
			this.sortKey = new SortKey(ElementTypeDefs.NAME.getId(), false);
		return this.sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public IColumnValueProvider<ElementTypeTO> getColumnValueProvider() {
		return new ElementTypeColumnValueProvider();
	}

	@Override
	public int getRowKeyLength() {
		// Must match the array length from getRowKey and the single key part read in loadRowDatas.
		return 1;
	}

	@Override
	public int[] getRowKey(ElementTypeTO rowData) {
		return new int[] { rowData.getKey() };
	}

}
