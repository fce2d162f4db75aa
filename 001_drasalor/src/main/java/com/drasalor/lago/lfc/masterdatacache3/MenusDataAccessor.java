/*
 * Adapts MenusData to the AbstractMenuAccessor contract by binding one MasterDataCacheDbAccessor,
 * so callers pass only keys while every lookup goes through the MenusData caches. Most methods
 * delegate one to one. A few derive their result from cached data: child items are filtered by
 * their parent item key, a submenu is picked from the menus of the parent's catalog type, and all
 * items of a catalog type are gathered menu by menu.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.menu.AbstractMenuAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MenusDataAccessor extends AbstractMenuAccessor {

    /**
     * The cache that every call reads and fills.
     */
    private final MenusData menuData;
    /**
     * Handed to MenusData on each call, to load whatever the cache lacks.
     */
    private final MasterDataCacheDbAccessor dataProvider;

    public MenusDataAccessor(final MenusData menuData, final MasterDataCacheDbAccessor dataProvider) {
        this.menuData = menuData;
        this.dataProvider = dataProvider;
    }

    @Override
    public MnuData[] getMenus(KtyKeyObj catalogTypeKey) throws ComoException {
        return menuData.getMenus(dataProvider, catalogTypeKey);
    }

    @Override
    public MnuData getMenu(MnuKeyObj menuKey) throws ComoException {
        return menuData.getMenu(dataProvider, menuKey);
    }

    @Override
    public MniData[] getMenuItems(MnuKeyObj menuKey) throws ComoException {
        return menuData.getMenuItems(dataProvider, menuKey);
    }

    @Override
    public MniData[] getMenuItems(MnuKeyObj menuKey, int parentMenuItemKey) throws ComoException {
        // Keeps only those root-level items of the menu whose mnimnikeyi equals parentMenuItemKey.
        // For example, parent 12 returns the items that point at item 12. No match gives an empty
        // array.
        return Arrays.stream(menuData.getMenuItems(dataProvider, menuKey)).filter(mni -> mni.getMnimnikeyi() == parentMenuItemKey).toArray(MniData[]::new);
    }

    @Override
    public MnuData getSubMenu(final MnuKeyObj parentKey) throws ComoException {
        // Loads the parent menu to learn its catalog type, then keeps the menus of that type whose
        // mnumnukeys equals the parent's mnukeys.
        List<MnuData> list = Lists.filter(Arrays.asList(menuData.getMenus(dataProvider, new KtyKeyObj(getMenu(parentKey).getMnuktykeyi()))), new Predicate<MnuData>() {

            @Override
            public boolean apply(MnuData element) {
                return element.getMnumnukeys() == parentKey.getMnukeys();
            }
        });
        // No child menu gives null and exactly one is returned. More than one is treated as
        // inconsistent data and raised as a ComoException.
        if (list.isEmpty()) {
            return null;
        }
        if (list.size() == 1) {
            return list.get(0);
        }
        throw new ComoException(ErrorType.UNDEFINED, new IllegalStateException("more than one mnu has the same parent, broken data"));
    }

    @Override
    public MniData[] getItemVariants(MnuKeyObj menuKey, int itemKey) throws ComoException {
        return menuData.getItemVariants(dataProvider, menuKey, itemKey);
    }

    @Override
    public MniData[] getMenuItems(MniKeyObj mniKey) throws ComoException {
        return menuData.getMenuItems(dataProvider, mniKey);

    }

    @Override
    public List<MniData> getMenuItemsByContent(String mniinhc) throws ComoException {
        return menuData.getMenuItemsByContent(dataProvider, mniinhc);
    }

    @Override
    public List<MniData> getMenuItemsByContent(final MnuKeyObj mnuKey, String mniinhc) throws ComoException {
        return menuData.getMenuItemsByContent(dataProvider, mnuKey, mniinhc);
    }

    @Override
    public List<MniData> getMenuItemsByContent(MnuKeyObj mnuKey, KvtKeyObj kvtKey, String mniinhc) throws ComoException {
        return menuData.getMenuItemsByContent(dataProvider, mnuKey, kvtKey, mniinhc);
    }

    @Override
    public MniData getMenuItem(final MniKeyObj mniKey) throws ComoException {
        return menuData.getMenuItem(dataProvider, mniKey);
    }

    @Override
    public List<MniData> getMenuItemsByName(String mnibezc, String mnubezc, boolean exactMatch) throws ComoException {
        return menuData.getMenuItemsByName(dataProvider, mnibezc, mnubezc, exactMatch);
    }

    @Override
    public MniData[] getMenuItems(KtyKeyObj catalogTypeKey) throws ComoException {
        List<MniData> mniItems = new ArrayList<>();
        // Concatenates the root-level items of each menu of the catalog type, in the order
        // getMenus returns the menus. Each menu's items come from the cache, or are loaded one
        // menu at a time.
        for (MnuData mnuData : menuData.getMenus(dataProvider, catalogTypeKey)) {
            mniItems.addAll(List.of(menuData.getMenuItems(dataProvider, mnuData.createKeyObj())));
        }
        return mniItems.toArray(MniData[]::new);
    }

    @Override
    public boolean isMemberOfMenu(String mniinhc, String mnubezc, KtyKeyObj ktyKey) throws ComoException {
        return menuData.isMemberOfMenu(dataProvider, mniinhc, mnubezc, ktyKey);
    }
}
