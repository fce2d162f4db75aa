/*
 * Supplies the rows of the menu list for one project type. preloadRowDatas lists the menus from
 * the master data accessor's menu accessor, keeps those whose getMnumnukeys() is 0, and wraps each
 * in a MenuViewTO. loadRowDatas reloads rows by the keys that getRowKey produced, one int per row.
 * The column layout comes from MenuColumn, and cell text comes from a MenuColumnValueProvider.
 */
package com.drasalor.lago.views.admin.menu;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.elementtype.ElementTypeDefs;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * {@link IDataLoader} implementation for the {@link MenuView}
 *
 */
public class MenusDataLoader extends AdminDataLoader
implements IDataLoader<MenuViewTO> {

	private final IMasterDataAccessor masterDataAccessor;
	
	private final StructuredDataInfo structuredDataInfo;
	
	/** the initial sort key */
	private SortKey sortKey;

	/** the project type currently selected in the menu view */
	private final KtyKeyObj projectType;
	
	public MenusDataLoader(KtyKeyObj projectType, IMasterDataAccessor masterDataAccessor, CMCursorFactory cursorFactory,
						Locale locale) {
		
		// The superclass receives the cursor factory before the null checks run, because the super
		// call must come first; the checks still reject null right afterwards.
		super(cursorFactory, locale);
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (masterDataAccessor == null) {
			throw new IllegalArgumentException("masterDataAccessor may not be NULL");
		}
		if (projectType == null) {
			throw new IllegalArgumentException("projectType may not be NULL");
		}		
		
		this.projectType = projectType;
		this.masterDataAccessor = masterDataAccessor;
		// Every MenuColumn becomes a column of the list.
		structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(MenuColumn.values()), 
						false);
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public Iterator<MenuViewTO> preloadRowDatas(String sortColumnId) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// The menus array is fetched while the cursor is open; filtering and wrapping then run
			// lazily on that array as the caller iterates, after the cursor is closed.
			return Stream.of(masterDataAccessor
					.getMenuAccessor()
					.getMenus(projectType))
			.filter(mnu -> mnu.getMnumnukeys() == 0)
			.map(mnu -> new MenuViewTO(mnu))
			.iterator();
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public List<MenuViewTO> loadRowDatas(List<IEntryKey> entryKeys) {
		// Each entry key's first part is narrowed to short, which inverts getRowKey; for example,
		// key part 5 gives MnuKeyObj 5. Results keep the order of the given keys.
		List<MnuKeyObj> keyList = entryKeys.stream()
		.map(s -> new MnuKeyObj((short) s.getKeyPart(0)))
		.collect(Collectors.toList());
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			List<MenuViewTO> retval = new ArrayList<>();
			for (MnuKeyObj mnuKey : keyList) {
				retval.add(new MenuViewTO(
						masterDataAccessor.getMenuAccessor().getMenu(
								mnuKey)));
			}
			return retval;
		} catch (ComoException e) {
			throw new AdminException(e);
		}
	}

	@Override
	public SortKey getInitialSorting() {
		// The default key is created on the first call and cached; setInitialSorting replaces it,
		// and setting null brings the default back on the next call.
		if (sortKey == null) {
			sortKey = new SortKey(ElementTypeDefs.NAME.getId(), false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public IColumnValueProvider<MenuViewTO> getColumnValueProvider() {
		return new MenuColumnValueProvider();
	}

	@Override
	public int[] getRowKey(MenuViewTO rowData) {
		// One part per row key, which matches getRowKeyLength and the single part that
		// loadRowDatas reads.
		return new int[] { rowData.getMenuKey() };
	}

	@Override
	public int getRowKeyLength() {
		return 1;
	}

	
}
