/*
 * Supplies the rows and column layout for a table of menu items. The columns are fixed in the
 * constructor from the menu's type: an optional sort-order column, then the name column, then
 * either one value column for a global menu or one string column per variant type of the menu's
 * catalog type. Rows are loaded through MenuLoader with a cursor that is closed after each call.
 * They are either the items of the whole menu or only the children of one parent item, and
 * individual rows can be reloaded by their entry keys.
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.MenuTypeEnum;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.menu.MenuLoader;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class MenuItemsDataLoader extends AdminDataLoader implements IDataLoader<MenuItemTO>
{
    private final IMasterDataAccessor masterDataAccessor;
    private final StructuredDataInfo structuredDataInfo;
    /**
     * Stays null until the first getInitialSorting() call, unless setInitialSorting() sets it
     * first.
     */
    private IDataLoader.SortKey sortKey;
    private final MnuKeyObj menuKey;
    /**
     * A null value means top-level items of the whole menu; a non-null value means the children of
     * that item.
     */
    private final Integer parentMenuItemKey;
    private final boolean isShowSortOrderCol;

    /**
     * The null checks come after super() because the superclass call must come first.
     * createDataInfo() runs last because it reads menuKey and masterDataAccessor.
     */
    public MenuItemsDataLoader(final MnuKeyObj menuKey, final Integer parentMenuItemKey, final IMasterDataAccessor masterDataAccessor, final CMCursorFactory cursorFactory, final Locale locale, final boolean isShowSortOrderCol)
    {
        super(cursorFactory, locale);
        this.parentMenuItemKey = parentMenuItemKey;
        this.isShowSortOrderCol = isShowSortOrderCol;

        if (locale == null)
            throw new IllegalArgumentException("Locale may not be NULL");

        if (cursorFactory == null)
            throw new IllegalArgumentException("cursorFactory may not be NULL");

        if (masterDataAccessor == null)
            throw new IllegalArgumentException("masterDataAccessor may not be NULL");

        if (menuKey == null)
            throw new IllegalArgumentException("menuKey may not be NULL");

        this.menuKey = menuKey;
        this.masterDataAccessor = masterDataAccessor;
        this.structuredDataInfo = this.createDataInfo();
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo()
    {
        return this.structuredDataInfo;
    }

    /**
     * The column set never changes after construction. Any ComoException while reading the menu or
     * its variant types is rethrown as AdminException from the constructor.
     */
    private StructuredDataInfo createDataInfo()
    {
        StructuredDataInfo dataInfo = new StructuredDataInfo(this.locale, Collections.emptyList(), false);

        try
        {
            MnuData menu = this.masterDataAccessor.getMenuAccessor().getMenu(this.menuKey);
            boolean isGlobal = MenuTypeEnum.GLOBAL.equals(MenuTypeEnum.valueOf(menu.getMnuflgi()));

            if (this.isShowSortOrderCol)
                dataInfo.addColumn(MenuItemColumn.SORT_ORDER_NO.getId(), MenuItemColumn.SORT_ORDER_NO.getDefaultType(), MenuItemColumn.SORT_ORDER_NO.getDefaultText());
            dataInfo.addColumn(MenuItemColumn.NAME.getId(), MenuItemColumn.NAME.getDefaultType(), MenuItemColumn.NAME.getDefaultText());

            if (isGlobal)
                dataInfo.addColumn(MenuItemColumn.VALUE.getId(), MenuItemColumn.VALUE.getDefaultType(), MenuItemColumn.VALUE.getDefaultText());
            else
            {
                CMComparator comparator = new CMComparator(this.locale);
                List<KvtData> variantTypes = this.masterDataAccessor.getCatalogVariantTypes().get(new KtyKeyObj(menu.getMnuktykeyi()));
                // Each variant column's id is its variant key as text, for example "12", and its
                // label is the variant name. Columns appear in locale-aware name order.
                variantTypes.stream().sorted((v1, v2) -> comparator.compare(v1.getKvtbezc(), v2.getKvtbezc()))
                        .forEach(kvtData -> dataInfo.addColumnWithName(String.valueOf(kvtData.getKvtkeyi()), FieldTypeEnum.STRING, kvtData.getKvtbezc()));
            }

            return dataInfo;
        }
        catch (ComoException e)
        {
            throw new AdminException(e);
        }
    }

    @Override
    public Iterator<MenuItemTO> preloadRowDatas(final String sortColumnId)
    {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor())
        {
            MenuLoader menuLoader = new MenuLoader(sqlAccess, this.masterDataAccessor, this.locale);

            // For child items the menu key comes from the loaded menu record's getMnumnukeys(),
            // not from menuKey directly. The parent key is paired with 0.
            if (this.parentMenuItemKey != null)
            {
                MnuData menuData = this.masterDataAccessor.getMenuAccessor().getMenu(this.menuKey);
                return menuLoader.getItemsOfMenuItem(new MnuKeyObj(menuData.getMnumnukeys()), new MniKeyObj(this.parentMenuItemKey, 0)).iterator();
            }
            else
                return menuLoader.getMenuItems(this.menuKey, false).iterator();
        }
        catch (ComoException e)
        {
            throw new AdminException(e);
        }
    }

    @Override
    public List<MenuItemTO> loadRowDatas(final List<IEntryKey> entryKeys)
    {
        // A one-part key "17" becomes item key (17, 0), and a two-part key "17","3" becomes (17,
        // 3). A part that is not numeric throws NumberFormatException.
        List<MniKeyObj> keyList = entryKeys.stream()
                .map(e -> (e.getKeysLength() == 1 ? new MniKeyObj(Integer.valueOf(e.getKeyPart(0)), 0) : new MniKeyObj(Integer.valueOf(e.getKeyPart(0)), Integer.valueOf(e.getKeyPart(1)))))
                .toList();

        try (SQLAccess sqlAccess = this.cursorFactory.getCursor())
        {
            MenuLoader menuLoader = new MenuLoader(sqlAccess, this.masterDataAccessor, this.locale);
            return menuLoader.getMenuItems(this.menuKey, keyList);
        }
        catch (ComoException e)
        {
            throw new AdminException(e);
        }
    }

    /**
     * The default sort is by sort order when that column is shown, otherwise by name. Setting null
     * through setInitialSorting() brings this default back on the next call.
     */
    @Override
    public IDataLoader.SortKey getInitialSorting()
    {
        if (this.sortKey == null)
        {
            if (this.isShowSortOrderCol)
                this.sortKey = new IDataLoader.SortKey(MenuItemColumn.SORT_ORDER_NO.getId(), false);
            else
                this.sortKey = new IDataLoader.SortKey(MenuItemColumn.NAME.getId(), false);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(final IDataLoader.SortKey sortKey)
    {
        this.sortKey = sortKey;
    }

    @Override
    public IColumnValueProvider<MenuItemTO> getColumnValueProvider()
    {
        return new MenuItemColumnValueProvider();
    }

    @Override
    public int getRowKeyLength()
    {
        return 1;
    }

    /**
     * Items with no variant keys, or whose first variant key is 0, get the one-part key {key}. All
     * others get {key, 0}.
     */
    @Override
    public int[] getRowKey(MenuItemTO rowData)
    {
        if (rowData.getKvtKeys().length == 0)
            return new int[]{rowData.getKey()};

        if (rowData.getKvtKeys()[0] == 0)
            return new int[]{rowData.getKey()};

        return new int[]{rowData.getKey(), 0};
    }
}
