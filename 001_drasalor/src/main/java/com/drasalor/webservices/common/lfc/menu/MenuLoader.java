package com.drasalor.webservices.common.lfc.menu;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.MenuTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;
import com.drasalor.webservices.common.transfers.objects.MenuTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads MenuTO obejcts.
 */
public class MenuLoader {

    /**
     * Only top-level menus are read: a missing or zero parent key (mnumnukeys) marks a menu that
     * is not a sub menu. The first three queries bind the catalog type to :1, and the AllKty
     * variants have no catalog type filter.
     */
    private final String         getGlobalMenus_SQL             = "SELECT %A FROM mnu WHERE (mnumnukeys IS NULL OR mnumnukeys = 0) AND mnuktykeyi = :1 AND mnuflgi = " + MenuTypeEnum.GLOBAL.value;
    private final String         getLocalMenus_SQL              = "SELECT %A FROM mnu WHERE (mnumnukeys IS NULL OR mnumnukeys = 0) AND mnuktykeyi = :1 AND mnuflgi = " + MenuTypeEnum.LOCAL.value;
    private final String         getLocalAndGlobalMenus_SQL     = "SELECT %A FROM mnu WHERE (mnumnukeys IS NULL OR mnumnukeys = 0) AND mnuktykeyi = :1";
    private final String         getGlobalMenusAllKty_SQL       = "SELECT %A FROM mnu WHERE (mnumnukeys IS NULL OR mnumnukeys = 0) AND mnuflgi = " + MenuTypeEnum.GLOBAL.value;
    private final String         getLocalMenusAllKty_SQL        = "SELECT %A FROM mnu WHERE (mnumnukeys IS NULL OR mnumnukeys = 0) AND mnuflgi = " + MenuTypeEnum.LOCAL.value;
    private final String         getLocalAndGlobalMenusAllKty_SQL = "SELECT %A FROM mnu WHERE mnumnukeys IS NULL OR mnumnukeys = 0";

    private final SQLAccess      sqlAccess;
    private final IMasterDataAccessor masterDataAccessor;
    private final Locale         locale;

    /**
     * Creates a new instance with the specified arguments.
     *
     * @param sqlAccess
     *            the sql accessor
     * @param masterAccessor
     *            the master data accessor
     */
    public MenuLoader(final SQLAccess sqlAccess, final IMasterAccessor masterAccessor) {

        // Takes the data accessor and the locale from the master accessor, so both constructors
        // build the same state.
        this(sqlAccess, masterAccessor.getMasterDataAccessor(), masterAccessor.getLocale());

    }

    /**
     * Creates a new instance with the specified arguments.
     *
     * @param sqlAccess
     *            the sql accessor
     * @param masterDataAccessor
     *            the master data accessor
     * @param locale
     *            the locale for the client
     */
    public MenuLoader(final SQLAccess sqlAccess, final IMasterDataAccessor masterDataAccessor, final Locale locale) {

        super();
        this.sqlAccess = sqlAccess;
        this.masterDataAccessor = masterDataAccessor;
        this.locale = locale;
    }

    /**
     * Gets all menus from type local or global.
     *
     * @param includeLocal
     *            if local menus has to be included
     * @param includeGlobal
     *            if global menus has to be included
     * @return the menus requested
     * @throws ComoException
     *             in case of errors
     */
    public List<MenuTO> getMenus(final boolean includeLocal, final boolean includeGlobal) throws ComoException {

        // If both flags are false, no query runs and the result stays null, so the caller gets an
        // empty list rather than null.
        List<MnuData> result;

        Query<MnuData> query = null;
        result = null;
        if (includeGlobal && includeLocal) {

            query = new Query<MnuData>(this.getLocalAndGlobalMenusAllKty_SQL, MnuData.class, this.sqlAccess);
        } else if (includeGlobal) {

            query = new Query<MnuData>(this.getGlobalMenusAllKty_SQL, MnuData.class, this.sqlAccess);
        } else if (includeLocal) {

            query = new Query<MnuData>(this.getLocalMenusAllKty_SQL, MnuData.class, this.sqlAccess);
        }
        if (query != null) {

            result = query.list();
        }

        return this.fillMenusResult(result);
    }

    /**
     * Gets menu from type local or global for the local entity type.
     *
     * @param ktyKey
     *            the local entity type key
     * @param includeLocal
     *            if local menus has to be included
     * @param includeGlobal
     *            if global menus has to be included
     * @return the menus requested
     * @throws ComoException
     *             in case of errors
     */
    public List<MenuTO> getMenus(final KtyKeyObj ktyKey, final boolean includeLocal, final boolean includeGlobal) throws ComoException {

        // Same flag rules as the overload without a catalog type. ktyKey is only read when a query
        // is chosen, so with both flags false a null key is never touched.
        List<MnuData> result;

        Query<MnuData> query = null;
        result = null;
        if (includeGlobal && includeLocal) {

            query = new Query<MnuData>(this.getLocalAndGlobalMenus_SQL, MnuData.class, this.sqlAccess);
        } else if (includeGlobal) {

            query = new Query<MnuData>(this.getGlobalMenus_SQL, MnuData.class, this.sqlAccess);
        } else if (includeLocal) {

            query = new Query<MnuData>(this.getLocalMenus_SQL, MnuData.class, this.sqlAccess);
        }
        if (query != null) {

            query.bind(0, ktyKey.getKtykeyi());
            result = query.list();
        }

        return this.fillMenusResult(result);
    }

    /**
     * Gets the first sub menu of the specified menu.
     *
     * @param masterMenuKey
     *            the specified menu
     * @return the sub menu found for the specified menu or <code>null</code> if none sub menu found
     * @throws ComoException
     *             in case of errors
     */
    public MenuTO getSubMenu(final MnuKeyObj masterMenuKey) throws ComoException {

        final MnuData subMenu;

        subMenu = this.getSubMenuImpl(masterMenuKey);

        return subMenu == null ? null : convertToMenu(subMenu);
    }

    /**
     * Fill up the provided menus into the result
     *
     * @param menusResult
     *            provided menus.
     *
     * @return
     *         the menus result
     *
     * @throws ComoException
     *             thrown if an error has been occured during
     *             the fill
     */
    private List<MenuTO> fillMenusResult(final List<MnuData> menusResult) throws ComoException {

        final List<MenuTO> menus;

        menus = new ArrayList<MenuTO>();
        // A null input is treated like an empty list. Sorting by name happens here, so every
        // getMenus result is name-ordered whatever order the database returned.
        for (int i = 0; menusResult != null && i < menusResult.size(); i++) {

            final MenuTO menuTO;

            menuTO = convertToMenu(menusResult.get(i));
            menus.add(menuTO);
        }
        Collections.sort(menus, new MenusComparator(this.locale));

        return menus;
    }

    /**
     * Get all items of a menu as a list of MenuItemTOs.
     *
     * @param menuKey
     *            the menu key
     * @param noFilter
     *            if set to true, items are not filtered out by their position
     * @return
     *         list of MenuItemTOs
     * @throws ComoException
     *             in case of errors
     */
    public List<MenuItemTO> getMenuItems(final MnuKeyObj menuKey, final boolean noFilter) throws ComoException {

        final IMenuAccessor menuAcc;
        final MniData[] menuDatas;
        final List<MniData> menuDataList;

        menuAcc = this.masterDataAccessor.getMenuAccessor();
        menuDatas = menuAcc.getMenuItems(menuKey);

        menuDataList = Arrays.asList(menuDatas);

        return convertToMenuItems(menuDataList, noFilter);
    }

    /**
     * Get all items of a menu with the specified parent menu item
     * as a list of MenuItemTOs.
     *
     * @param menuKey
     *            the menu key
     * @param parentMenuItemKey
     *            only return items who have the specified parent key
     * @param noFilter
     *            if set to true, items are not filtered out by their position
     * @return
     *         list of MenuItemTOs
     * @throws ComoException
     *             in case of errors
     */
    public List<MenuItemTO> getMenuItems(final MnuKeyObj menuKey, final int parentMenuItemKey, final boolean noFilter) throws ComoException {

        final IMenuAccessor menuAcc;
        final MniData[] menuDatas;
        final List<MniData> menuDataList;

        menuAcc = this.masterDataAccessor.getMenuAccessor();
        menuDatas = menuAcc.getMenuItems(menuKey, parentMenuItemKey);

        menuDataList = Arrays.asList(menuDatas);

        return convertToMenuItems(menuDataList, noFilter);
    }

    /**
     * Get submenu items with given parent-id as key.
     *
     * @param menuKey
     *            the menu to get the submenu items of
     * @param itemKey
     *            the submenu specified by the key (the parent-id)
     * @return
     *         a list of submenu items with same parent set
     * @throws ComoException
     *             thrown if an error has been occured during the fill
     */
    public List<MenuItemTO> getItemsOfMenuItem(final MnuKeyObj menuKey, final MniKeyObj itemKey) throws ComoException {

        // A menu without a sub menu cannot have items that belong to sub items, so the lookup is
        // skipped and an empty list is returned.
        if (getSubMenuKey(menuKey) == null) {

            return new ArrayList<>();
        }
        final IMenuAccessor menuAcc;
        menuAcc = this.masterDataAccessor.getMenuAccessor();

        final List<MniData> allItems;
        allItems = Arrays.asList(menuAcc.getMenuItems(itemKey));

        final List<MniData> assignedItems;
        assignedItems = new ArrayList<>();
        for (final MniData item : allItems) {

            // Keeps only the items whose parent item key equals the requested item key, so the
            // result holds the direct children of that item.
            if (item.getMnimnikeyi() == itemKey.getMnikeyi()) {

                assignedItems.add(item);
            }
        }

        return convertToMenuItems(assignedItems, false);
    }

    /**
     * Get single menu item.
     *
     * @param menuKey
     *            the menu
     * @param itemKey
     *            the menu item key
     * @return
     *         MenuItemTO or null if an item cannot be found
     *         with the given menuKey and itemKey
     * @throws ComoException
     *             in case of errors
     */
    public MenuItemTO getMenuItem(final MnuKeyObj menuKey, final MniKeyObj itemKey) throws ComoException {

        final IMenuAccessor menuAcc;
        menuAcc = this.masterDataAccessor.getMenuAccessor();

        final List<MniData> allItems;
        allItems = Arrays.asList(menuAcc.getMenuItems(menuKey));

        // First tries an exact key match, including the variant (kvt) part of the key.
        List<MniData> filtered = allItems.stream().filter(a -> a.createKeyObj().equals(itemKey)).toList();

        // A key with a zero kvt part stands for the item as a whole, so any variant with the same
        // item key is accepted. A key with a non-zero kvt part gets no fallback and yields null
        // when nothing matches exactly.
        if (filtered.isEmpty() && itemKey.getMnikvtkeyi() == 0) {

            filtered = allItems.stream().filter(a -> a.getMnikeyi() == itemKey.getMnikeyi()).toList();
        }

        // All variants of the item are merged into one MenuItemTO, so at most one element comes
        // back.
        final List<MenuItemTO> itemTOs = convertToMenuItems(new ArrayList<>(filtered), false);
        return !itemTOs.isEmpty() ? itemTOs.get(0) : null;
    }

    /**
     * Get multiple menu items.
     *
     * @param menuKey
     *            the menu
     * @param mniKeys
     *            the menu item keys
     * @return
     *         list of MenuItemTOs
     * @throws ComoException
     *             in case of errors
     */
    public List<MenuItemTO> getMenuItems(final MnuKeyObj menuKey, final List<MniKeyObj> mniKeys) throws ComoException {

        final DataSetLoader loader;
        List<MniData> mniDatas;

        loader = new DataSetLoader(this.sqlAccess);

        mniDatas = new ArrayList<>();

        // The first key's kvt part decides the lookup mode for the whole list, so mixing zero and
        // non-zero kvt parts follows the first key. An empty list fails here, because get(0)
        // throws.
        if (mniKeys.get(0).getMnikvtkeyi() == 0) {
            // select all variants of the items by mnikeyi only

            for (final MniKeyObj mniKey : mniKeys) {

                final MniData condMniData = new MniData();
                condMniData.setMnikeyi(mniKey.getMnikeyi());
                mniDatas.addAll(loader.loadConditional(condMniData, new int[1]));
            }
        } else {

            mniDatas = loader.load(mniKeys);
        }

        mniDatas = new ArrayList<>(mniDatas);

        return convertToMenuItems(new ArrayList<>(mniDatas), false);
    }

    /**
     * Converts MenuItemData into their transfer object representation.
     *
     * @param menuItemsDatas
     *            the list of MenuItemsData extracted from the menu
     * @param noFilter
     *            if set to true, items are not filtered out by their position
     * @return list of MenuItemTO objects
     * @throws ComoException
     *             in case of errors
     */
    private List<MenuItemTO> convertToMenuItems(final List<MniData> menuItemsDatas, final boolean noFilter) throws ComoException {

        // Builds one MenuItemTO per distinct item key and merges all variants of that item into
        // the kvtKeys and values arrays.
        final ListMap<Short, MenuItemTO> menuItems;
        final Map<Integer, String> itemValues;

        boolean hasSubMenu;
        int subLevelCount;
        List<MenuItemTO> itemsList;

        final List<MenuItemTO> itemsNoFilter;

        hasSubMenu = false;
        subLevelCount = 0;

        itemsNoFilter = new ArrayList<>();
        menuItems = new ListMap<>();
        itemValues = new HashMap<>();

        // Group item variants by item key
        final ListMap<Integer, MniData> menueToVariants = new ListMap<>();
        for (final MniData mni : menuItemsDatas) {
            menueToVariants.add(mni.getMnikeyi(), mni);
        }

        // Determine the sub menu depth from the first item
        for (int i = 0; i < menuItemsDatas.size(); i++) {

            // All items have the same mnukey
            if (i == 0) {

                MnuKeyObj subMenuKey;

                // Find the sub menu
                subMenuKey = getSubMenuKey(new MnuKeyObj(menuItemsDatas.get(0).getMnimnukeys()));

                // If first MnuData has a sub menu
                if (subMenuKey != null) {

                    // Counts the menus below the item's menu. For a chain A -> B -> C starting at
                    // A, the count is 2.
                    hasSubMenu = true;
                    // Go down to the last possible submenu
                    while (subMenuKey != null) {

                        subLevelCount++;
                        subMenuKey = getSubMenuKey(subMenuKey);
                    }
                }
            }
        }

        this.createMenuItemTO(noFilter, menuItems, itemValues, hasSubMenu, subLevelCount, itemsNoFilter, menueToVariants);

        // With noFilter the caller gets the separately collected list, built in createMenuItemTO,
        // and not the values of the position map. Both paths are sorted the same way.
        if (noFilter) {

            // Sort the items in the order as they should be displayed
            Collections.sort(itemsNoFilter, new MenuItemsComparator(this.locale));
            return itemsNoFilter;
        }

        itemsList = new ArrayList<>(menuItems.values());
        Collections.sort(itemsList, new MenuItemsComparator(this.locale));

        return itemsList;
    }

    /**
     * Create menu item transfer objects and put them into a
     * list.
     *
     * @param noFilter
     *            if set to true, items are not filtered out by their position
     * @param menuItems
     *            the created items by their position
     * @param itemValues
     *            working map of the item values by their kvt key
     * @param hasSubMenu
     *            if the menu has a sub menu
     * @param subLevelCount
     *            the number of sub menu levels
     * @param itemsNoFilter
     *            list of items with noFilter = true
     * @param menuToVariants
     *            the item variants by item key
     * @throws ComoException
     *             when an error occurs while extracting master data
     */
    private void createMenuItemTO(final boolean noFilter, final ListMap<Short, MenuItemTO> menuItems, final Map<Integer, String> itemValues, final boolean hasSubMenu, final int subLevelCount, final List<MenuItemTO> itemsNoFilter, final ListMap<Integer, MniData> menuToVariants) throws ComoException {

        // Fills menuItems, and also itemsNoFilter when noFilter is true. itemValues is reused and
        // cleared for every item, so its earlier content does not matter.
        MenuItemTO menuItem;

        final IMenuAccessor menuAcc = this.masterDataAccessor.getMenuAccessor();

        // Iterate for every unique menu item
        for (final Integer mniKey : menuToVariants.keySet()) {

            final List<MniData> allMniVariants = menuToVariants.get(mniKey);
            // The first variant supplies the name, position, parent and default flag. The other
            // variants only add their kvt key and value.
            final MniData mniData = allMniVariants.getFirst();
            final MnuData data = menuAcc.getMenu(new MnuKeyObj(mniData.getMnimnukeys()));
            // The field type comes from the item's menu. If the menu cannot be found, the type is
            // null and the values are taken unformatted.
            final FieldTypesEnum type = data != null ? FieldTypesEnum.getEnum(data.getMnutyps()) : null;

            itemValues.clear();

            allMniVariants.forEach(mniVar -> this.mapItemToKvt(itemValues, mniVar, type));

            // vars and values are filled in the same loop, so index i of both arrays refers to the
            // same kvt key. Their common order is the HashMap's key order, which is unspecified.
            final List<Integer> variants = new ArrayList<>(itemValues.keySet());
            final List<String> values = new ArrayList<>();

            final int[] vars = new int[variants.size()];
            for (int i = 0; i < variants.size(); i++) {
                vars[i] = variants.get(i);
                values.add(itemValues.get(vars[i]));
            }

            final short position = mniData.getMninums();
            // Get the menu by items position
            final List<MenuItemTO> menus = menuItems.get(position);
            // Look for an item with the same key already added at this position
            menuItem = menus.stream().filter(menu -> menu.getKey() == mniData.getMnikeyi()).findFirst().orElse(null);

            // Skip items already added unless no filtering is requested
            if (!noFilter && menuItem != null) {

                continue;
            }

            menuItem = new MenuItemTO();
            menuItem.setKey(mniData.getMnikeyi());

            menuItem.setParentMenuItemKey(mniData.getMnimnikeyi());
            menuItem.setMayHaveSubItems(hasSubMenu);
            menuItem.setSubLevelCount(subLevelCount);

            menuItem.setName(mniData.getMnibezc());
            menuItem.setMenuKey(mniData.getMnimnukeys());
            menuItem.setItemPosition(position);
            menuItem.setIsDefault(mniData.getMnidfgs() != 0);
            menuItem.setKvtKeys(vars);
            menuItem.setValues(values.toArray(new String[0]));
            menuItems.put(position, menuItem);
            if (noFilter) {

                itemsNoFilter.add(menuItem);
            }
        }
    }

    /**
     * Map a "mniInhc" from MniData to the correspondung KvtKeyi.
     *
     * @param itemValues
     *            Map with the mniInhc values and their keys
     * @param mniData
     *            MniData object where its mniInhc value must be mapped
     *
     * @param type
     *            type of MnuData
     */
    private void mapItemToKvt(final Map<Integer, String> itemValues, final MniData mniData, final FieldTypesEnum type) {

        String value;

        // Values of money-typed menus are formatted for the client locale. A later variant with
        // the same kvt key overwrites the earlier value.
        if (FieldTypesEnum.FIELDTYPE_MONEY.equals(type)) {

            value = CMPrice.convertToRealPrice(mniData.getMniinhc(), this.locale);
        } else {

            value = mniData.getMniinhc();
        }

        itemValues.put(mniData.getMnikvtkeyi(), value);
    }

    /**
     * Gets the specified menu.
     *
     * @param menuKey
     *            the key of the menu to get
     * @return the menu requested or <code>null</code> if not any menu found with the specified key
     * @throws ComoException
     *             in case of errors
     */
    public MenuTO getMenu(final MnuKeyObj menuKey) throws ComoException {

        final DataSetLoader loader;
        final MnuData mnuData;

        // Rejects a null key or a non-positive key before any database access.
        SafeGuard.notNull(menuKey, "The menu key must be not null");
        SafeGuard.isTrue(menuKey.getMnukeys() > 0, "The menu key be not 0");

        loader = new DataSetLoader(this.sqlAccess);
        mnuData = (MnuData) loader.load(menuKey);

        return mnuData == null ? null : convertToMenu(mnuData);
    }

    /**
     * Gets the first sub menu of the specified menu.
     *
     * @param masterMenuKey
     *            the specified menu
     * @return the sub menu found for the specified menu or <code>null</code> if none sub menu found
     * @throws ComoException
     *             in case of errors
     */
    MnuKeyObj getSubMenuKey(final MnuKeyObj masterMenuKey) throws ComoException {

        final MnuData menu;

        // Package-private so that MenuModifier can walk and check sub menu chains.
        menu = this.getSubMenuImpl(masterMenuKey);

        return menu != null ? menu.createKeyObj() : null;
    }

    /**
     * Gets the first sub menu of the specified menu.
     *
     * @param masterMenuKey
     *            the specified menu
     * @return the sub menu found for the specified menu or <code>null</code> if none sub menu found
     * @throws ComoException
     *             in case of errors
     */
    private MnuData getSubMenuImpl(final MnuKeyObj masterMenuKey) throws ComoException {

        final IMenuAccessor menuAcc;
        final MnuData mnuData;

        MnuData subMenu;
        MnuData[] menus;

        menuAcc = this.masterDataAccessor.getMenuAccessor();
        mnuData = menuAcc.getMenu(masterMenuKey);
        if (mnuData == null) {

            return null;
        }

        // Sub menus are searched among all menus of the same catalog type as the master menu. An
        // unknown master menu yields null.
        menus = menuAcc.getMenus(new KtyKeyObj(mnuData.getMnuktykeyi()));
        subMenu = null;
        for (int i = 0; i < menus.length && subMenu == null; i++) {

            // Returns the first menu whose parent key equals the master key. Only one sub menu per
            // menu is expected, because mayCreateSubMenu refuses a second one.
            if (menus[i].getMnumnukeys() == masterMenuKey.getMnukeys()) {

                subMenu = menus[i];
                break;
            }
        }

        return subMenu;
    }

    /**
     * Convert MnuData for the specified MnuKeyObj into the transfer object representation.
     *
     * @param mnuData
     *            defines the key of the menu to get and its data graph
     * @return the specified MenuTO
     * @throws ComoException
     *             in case of errors
     */
    private MenuTO convertToMenu(final MnuData mnuData) throws ComoException {

        final MenuTO subTO;
        final MenuTO to;

        // getSubMenu converts the sub menu through this method again, so the whole chain below a
        // menu is loaded recursively, one lookup per level.
        subTO = getSubMenu(mnuData.createKeyObj());

        to = new MenuTO();
        to.setKey(mnuData.getMnukeys());
        to.setParentKey(mnuData.getMnumnukeys());
        // A child key of 0 means there is no sub menu.
        to.setChildKey(subTO != null ? subTO.getKey() : 0);
        // True only when no sub menu exists yet, matching the rule that a menu may get at most one
        // sub menu.
        to.setMayHaveSubMenu(subTO == null);
        to.setName(mnuData.getMnubezc());
        to.setType(mnuData.getMnutyps());
        to.setCatalogTypeKey(mnuData.getMnuktykeyi());
        to.setGlobal(MenuTypeEnum.GLOBAL.equals(MenuTypeEnum.valueOf(mnuData.getMnuflgi())));

        return to;
    }

}
