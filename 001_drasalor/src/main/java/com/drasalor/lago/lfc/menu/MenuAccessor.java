/*
 * Implements the menu and menu item lookups with SQL over the mni and mnu tables through one
 * shared SQLAccess. Most methods build a Query for MniData or MnuData, bind parameters by
 * zero-based index to :1, :2 and :3, and return the listed rows. getItemVariants and the inherited
 * path methods reuse these lookups. Item queries sort by mninums and then by mnikvtkeyi
 * descending, so at one position higher variant keys come first and a generic 0 row comes after
 * positive ones. loadMenusAndItems instead drives SQLAccess directly.
 */
package com.drasalor.lago.lfc.menu;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datahandler.utils.ExistsBind;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache3.MenusData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * This class implements the access to menus and menu items
 *
 */
public class MenuAccessor extends AbstractMenuAccessor {

	@JUnitSQL(params = { "%A=*", ":1i=12" })
	private static final String SELECT_MENU_ITEMS = "SELECT %A FROM mni WHERE mnimnukeys = :1 ORDER BY mninums ASC, mnikvtkeyi DESC";

	/**
	 * Selects the items of one menu whose parent item key equals :2.
	 */
	@JUnitSQL(params = { "%A=*", ":1i=12", ":2i=12" })
	private static final String SELECT_PARENT_MENU_ITEMS = "SELECT %A FROM mni WHERE mnimnukeys = :1 AND mnimnikeyi = :2 "
			+ "ORDER BY mninums ASC, mnikvtkeyi DESC";

	/**
	 * The exact variant compares the item name with =, while the LIKE variant below receives a
	 * pattern built by getMenuItemsByName.
	 */
	@JUnitSQL(params = { "%A=*", "%T=mni", ":1s=item", ":2s=menu" })
	private static final String SELECT_MENU_ITEMS_BY_NAME_EXACT = "SELECT %A FROM %T, mnu "
			+ "WHERE mnimnukeys = mnukeys AND  mnibezc = :1 AND mnubezc = :2 ORDER BY mninums ASC, mnikvtkeyi DESC";
	private static final String SELECT_MENU_ITEMS_BY_NAME_LIKE = "SELECT %A FROM %T, mnu "
			+ "WHERE mnimnukeys = mnukeys AND  mnibezc like :1 AND mnubezc = :2 ORDER BY mninums ASC, mnikvtkeyi DESC";
	/**
	 * Selects the items of all menus of one catalog type, grouped by menu through the leading
	 * mnimnukeys sort.
	 */
	@JUnitSQL(params = { "%A=*", ":1i=12" })
	private static final String SELECT_ALL_MENU_ITEMS = "SELECT %A FROM mni, mnu WHERE mnuktykeyi = :1 AND mnimnukeys = "
			+ "mnukeys ORDER BY mnimnukeys, mninums ASC, mnikvtkeyi DESC";

	/**
	 * Yields each distinct pair of menu name and item content once, restricted to one catalog
	 * type; the NO_KTY form below drops that restriction and binds nothing.
	 */
	@JUnitSQL(params = ":1i=12")
	private static final String SELECT_MENUES_AND_ITEMS = "SELECT DISTINCT mnubezc, mniinhc FROM mni\n" + "INNER JOIN mnu ON mnukeys = mnimnukeys\n"
			+ "AND mnuktykeyi=:1\n" + "    ORDER BY mnubezc, mniinhc\n";

	@JUnitSQL(params = {})
	private static final String SELECT_MENUES_AND_ITEMS_NO_KTY = "        SELECT DISTINCT mnubezc, mniinhc FROM mni\n"
			+ "        INNER JOIN mnu ON mnukeys = mnimnukeys\n" + "        ORDER BY mnubezc, mniinhc\n";

	private final SQLAccess sqlAcc;

	public MenuAccessor(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Binding index 0 fills placeholder :1 of the statement.
	 */
	@Override
	public MniData[] getMenuItems(MnuKeyObj menuKey) throws ComoException {
		Query<MniData> query = new Query<>(SELECT_MENU_ITEMS, MniData.class, sqlAcc);
		query.bind(0, menuKey.getMnukeys());
		List<MniData> result = query.list();
		return result.toArray(new MniData[result.size()]);
	}

	@Override
	public MniData[] getMenuItems(KtyKeyObj catalogTypeKey) throws ComoException {
		final Query<MniData> query = new Query<>(SELECT_ALL_MENU_ITEMS, MniData.class, sqlAcc);
		query.bind(0, catalogTypeKey.getKtykeyi());
		List<MniData> result = query.list();
		return result.toArray(new MniData[result.size()]);
	}

	@Override
	public MniData[] getMenuItems(MnuKeyObj menuKey, int parentMnikeyi) throws ComoException {
		final Query<MniData> query = new Query<>(SELECT_PARENT_MENU_ITEMS, MniData.class, sqlAcc);
		query.bind(0, menuKey.getMnukeys());
		query.bind(1, parentMnikeyi);
		List<MniData> result = query.list();
		return result.toArray(new MniData[result.size()]);
	}

	/**
	 * The key object alone decides which row DataSetLoader reads, and the result is cast to
	 * MnuData.
	 */
	@Override
	public MnuData getMenu(MnuKeyObj menuKey) throws ComoException {
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		return (MnuData) loader.load(menuKey);
	}

	@Override
	public MnuData[] getMenus(KtyKeyObj catalogTypeKey) throws ComoException {
		Query<MnuData> query = new Query<>("SELECT %A FROM %T WHERE mnuktykeyi = :1", MnuData.class, sqlAcc);
		query.bind(0, catalogTypeKey.getKtykeyi());
		List<MnuData> list = query.list();
		return list.toArray(new MnuData[list.size()]);
	}

	/**
	 * No child menu returns null and exactly one returns it. Several children are treated as
	 * inconsistent data and raise a ComoException.
	 */
	@Override
	public MnuData getSubMenu(MnuKeyObj parentKey) throws ComoException {
		Query<MnuData> query = new Query<>("SELECT %A FROM %T WHERE mnumnukeys = :1", MnuData.class, sqlAcc);
		query.bind(0, parentKey.getMnukeys());
		List<MnuData> list = query.list();
		if (list.isEmpty()) {
			return null;
		} else if (list.size() == 1) {
			return list.get(0);
		} else {
			throw new ComoException(ErrorType.UNDEFINED,
					new IllegalStateException("more than one mnu has the same parent, broken data"));
		}
	}

	/**
	 * Sorts ascending by variant key, so for non-negative keys the generic 0 variant comes first.
	 */
	private static final class MniComparator implements Comparator<MniData> {
		@Override
		public int compare(MniData o1, MniData o2) {
			return o1.getMnikvtkeyi() - o2.getMnikvtkeyi();
		}
	}

	/**
	 * Loads every item of the menu and keeps, in memory, those whose item key equals itemKey. For
	 * a key present as variants 0 and 3, the result is [variant 0, variant 3].
	 */
	@Override
	public MniData[] getItemVariants(MnuKeyObj menuKey, int itemKey) throws ComoException {
		List<MniData> mniList = new ArrayList<>();
		MniData[] menuItems = getMenuItems(menuKey);
		for (int idx = 0; idx < menuItems.length; idx++) {
			if (menuItems[idx].getMnikeyi() == itemKey) {
				mniList.add(menuItems[idx]);
			}
		}
		if (mniList.size() > 1) {
			mniList.sort(new MniComparator());
		}
		return mniList.toArray(MniData[]::new);
	}

	/**
	 * Returns the child items of the given item, meaning rows whose parent key equals its mnikeyi,
	 * from any menu. The variant part of mniKey is not used.
	 */
	@Override
	public MniData[] getMenuItems(MniKeyObj mniKey) throws ComoException {
		Query<MniData> query = new Query<>("SELECT %A FROM %T WHERE mnimnikeyi = :1 ORDER BY mninums ASC, mnikvtkeyi DESC",
				MniData.class, sqlAcc);
		query.bind(0, mniKey.getMnikeyi());
		return query.list().toArray(MniData[]::new);
	}

	@Override
	public List<MniData> getMenuItemsByContent(String mniinhc) throws ComoException {
		Query<MniData> query = new Query<>("SELECT %A FROM %T WHERE mniinhc = :1 ORDER BY mninums ASC, mnikvtkeyi DESC",
				MniData.class, sqlAcc);
		query.bind(0, mniinhc);
		return query.list();
	}

	@Override
	public List<MniData> getMenuItemsByContent(MnuKeyObj mnuKey, String mniinhc) throws ComoException {
		Query<MniData> query = new Query<>("SELECT %A FROM %T WHERE mnimnukeys = :1 AND mniinhc = :2 ORDER BY mninums ASC, mnikvtkeyi DESC",
				MniData.class, sqlAcc);
		query.bind(0, mnuKey.getMnukeys());
		query.bind(1, mniinhc);
		return query.list();
	}

	/**
	 * Besides the requested variant, this also matches generic items stored with variant 0 or
	 * NULL.
	 */
	@Override
	public List<MniData> getMenuItemsByContent(MnuKeyObj mnuKey, KvtKeyObj kvtkey, String mniinhc) throws ComoException {
		Query<MniData> query = new Query<>("SELECT %A FROM %T WHERE mnimnukeys = :1 AND ( mnikvtkeyi = :2 OR mnikvtkeyi = 0 OR mnikvtkeyi IS NULL ) AND mniinhc = :3 ORDER BY mninums ASC, mnikvtkeyi DESC",
				MniData.class, sqlAcc);
		query.bind(0, mnuKey.getMnukeys());
		query.bind(1, kvtkey.getKvtkeyi());
		query.bind(2, mniinhc);
		return query.list();
	}

	/**
	 * Needs both item key and variant to match. It returns the first row, or null when none match.
	 */
	@Override
	public MniData getMenuItem(MniKeyObj mniKey) throws ComoException {
		Query<MniData> query = new Query<>("SELECT %A FROM %T WHERE mnikeyi = :1 AND mnikvtkeyi = :2", MniData.class,
				sqlAcc);
		query.bind(0, mniKey.getMnikeyi());
		query.bind(1, mniKey.getMnikvtkeyi());
		List<MniData> list = query.list();
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		} else {
			return null;
		}
	}

	@Override
	public List<MniData> getMenuItemsByName(String mnibezc, String mnubezc, boolean exactMatch) throws ComoException {
		Query<MniData> query;
		if (exactMatch) {
			query = new Query<>(SELECT_MENU_ITEMS_BY_NAME_EXACT, MniData.class, sqlAcc);
			query.bind(0, mnibezc);
			query.bind(1, mnubezc);
		} else {
			query = new Query<>(SELECT_MENU_ITEMS_BY_NAME_LIKE, MniData.class, sqlAcc);
			// A non-exact search wraps the name in %, so "Box" becomes "%Box%" and matches any
			// item name containing it within the named menu.
			query.bind(0, "%" + mnibezc + "%");
			query.bind(1, mnubezc);
		}

		return query.list();

	}

	@Override
	public boolean isMemberOfMenu(String mniinhc, String mnubezc, KtyKeyObj ktyKey) throws ComoException {
		ExistsBind<MniData> cmd = DataSetUtils.exists(MniData.class)
				.bind(new MniData.Builder().setMniinhc(mniinhc).build()).bind(new MnuData.Builder().setMnubezc(mnubezc).build());
		// The catalog type only narrows the check when its key is positive, so a null or 0 key
		// checks every catalog type.
		if (ktyKey != null && ktyKey.getKtykeyi() > 0) {
			cmd.bind(ktyKey);
		}
		return cmd.execute(sqlAcc);
	}

	/**
	 * Collects each distinct pair of menu name and item content as a MenuKey that carries the
	 * passed catalog key, also when that key is not positive. Duplicate MenuKeys collapse in the
	 * set.
	 */
	public Set<MenusData.MenuKey> loadMenusAndItems(KtyKeyObj ktyKey) throws ComoException
	{
		Set<MenusData.MenuKey> menuEntries = new HashSet<>();
		String cmd;

		if (ktyKey.getKtykeyi() > 0) {
			cmd = SELECT_MENUES_AND_ITEMS;
		} else {
			cmd = SELECT_MENUES_AND_ITEMS_NO_KTY;
		}

		// compile must precede bind and execute, and fetch then steps through the rows. The bind
		// repeats the earlier key test, so :1 is only bound for the statement that contains it.
		sqlAcc.compile(cmd);
		if (ktyKey.getKtykeyi() > 0) {
			sqlAcc.bind(0, ktyKey.getKtykeyi());
		}
		sqlAcc.execute();

		while (sqlAcc.fetch())
		{
			menuEntries.add(new MenusData.MenuKey(sqlAcc.getStringValue(0), sqlAcc.getStringValue(1), ktyKey));
		}

		return menuEntries;
	}
}
