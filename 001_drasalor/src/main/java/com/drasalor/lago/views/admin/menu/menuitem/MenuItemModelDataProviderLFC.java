/*
 * Serves the menu-item editor with reads from the master data cache, and writes through
 * MenuItemsModifier. Each method opens a cursor from the factory in try-with-resources, so it is
 * closed when the call ends. Read methods turn ComoException into AdminException, while update and
 * create let ComoException reach the caller. Variant types offered for a new item come sorted by
 * their names with a locale-aware comparator.
 */
package com.drasalor.lago.views.admin.menu.menuitem;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.MenuTypeEnum;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.webservices.common.lfc.menu.MenuItemsModifier;
import com.drasalor.webservices.common.lfc.menu.MenuLoader;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * getMenuItem always uses the menu key given to the constructor. The other lookups use the menu
 * key passed to them.
 */
class MenuItemModelDataProviderLFC implements IMenuItemModelDataProvider
{
    private final Locale locale;
    private final IMasterDataAccessor masterDataAccessor;
    private final CMCursorFactory cursorFactory;
    private final CMComparator comparator;
    private final MnuKeyObj menu;

    /**
     * Rejects any null argument with IllegalArgumentException, so the methods below can use every
     * field without null checks.
     */
    public MenuItemModelDataProviderLFC(final MnuKeyObj mnuKey, final CMCursorFactory cursorFactory, final Locale locale, final IMasterDataAccessor masterDataAccessor)
    {
        if (cursorFactory == null)
            throw new IllegalArgumentException("cursorFactory may not be NULL");

        if (masterDataAccessor == null)
            throw new IllegalArgumentException("masterDataAccessor may not be NULL");

        if (locale == null)
            throw new IllegalArgumentException("locale may not be NULL");

        if (mnuKey == null)
            throw new IllegalArgumentException("mnuKey may not be NULL");

        this.menu = mnuKey;
        this.cursorFactory = cursorFactory;
        this.locale = locale;
        this.masterDataAccessor = masterDataAccessor;
        this.comparator = new CMComparator(locale);
    }

    @Override
    public List<String> getMenuItemNames(final MnuKeyObj mnuKey)
    {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor())
        {
            // distinct() drops only exact duplicate names, so names differing only in case both
            // stay. The name check in MenuItemModel handles the ignore-case comparison.
            return Stream.of(this.masterDataAccessor.getMenuAccessor().getMenuItems(mnuKey))
                    .map(mni -> mni.getMnibezc())
                    .distinct()
                    .collect(Collectors.toList());
        }
        catch (ComoException e)
        {
            throw new AdminException(e);
        }
    }

    @Override
    public List<String> getMenuItemNames(MnuKeyObj mnuKey, int parentMenuItemKey)
    {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor())
        {
            // Same as the one-argument form, but limited to the items under the given parent item.
            return Stream.of(this.masterDataAccessor.getMenuAccessor().getMenuItems(mnuKey, parentMenuItemKey))
                    .map(mni -> mni.getMnibezc())
                    .distinct()
                    .collect(Collectors.toList());
        }
        catch (ComoException e)
        {
            throw new AdminException(e);
        }
    }

    @Override
    public MnuData getMenu(MnuKeyObj menuKey)
    {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor())
        {
            return this.masterDataAccessor.getMenuAccessor().getMenu(menuKey);
        }
        catch (ComoException e)
        {
            throw new AdminException(e);
        }
    }

    @Override
    public MenuItemTO getMenuItem(final int mnikeyi)
    {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor())
        {
            MenuLoader menuLoader = new MenuLoader(sqlAccess, this.masterDataAccessor, this.locale);
            // The item key is paired with 0 as its second key part.
            return menuLoader.getMenuItem(this.menu, new MniKeyObj(mnikeyi, 0));
        }
        catch (ComoException e)
        {
            throw new AdminException(e);
        }
    }

    @Override
    public void update(final MenuItemTO menuItem) throws ComoException
    {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor())
        {
            MenuItemsModifier updater = new MenuItemsModifier(sqlAccess, this.masterDataAccessor, this.locale);
            // No catch here, so a failed update reaches the caller as ComoException.
            updater.updateMenuItem(menuItem);
        }
    }

    @Override
    public int create(MenuItemTO menuItem) throws ComoException
    {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor())
        {
            MenuItemsModifier updater = new MenuItemsModifier(sqlAccess, this.masterDataAccessor, this.locale);
            updater.addMenuItem(menuItem);
            // Returns the key held by the transfer object after addMenuItem has run.
            return menuItem.getKey();
        }
    }

    @Override
    public List<KvtKeyObj> getVariantTypesForMenuItemCreation(MnuKeyObj mnuKey)
    {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor())
        {
            MnuData menu = this.masterDataAccessor.getMenuAccessor().getMenu(mnuKey);

            // A global menu offers no variant types, so an empty list is returned.
            if (MenuTypeEnum.GLOBAL.equals(MenuTypeEnum.valueOf(menu.getMnuflgi())))
                return Collections.emptyList();

            // For variant types named "Small" and "Large", the keys come back with "Large" first,
            // ordered by the locale comparator.
            return this.masterDataAccessor.getCatalogVariantTypes().get(new KtyKeyObj(menu.getMnuktykeyi())).stream()
                    .sorted((kvt1, kvt2) -> this.comparator.compare(kvt1.getKvtbezc(), kvt2.getKvtbezc()))
                    .map(KvtData::createKeyObj)
                    .collect(Collectors.toList());
        }
        catch (ComoException e)
        {
            throw new AdminException(e);
        }
    }

    @Override
    public KvtData getVariantType(KvtKeyObj variantType)
    {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor())
        {
            return this.masterDataAccessor.getCatalogVariantTypes().get(variantType);
        }
        catch (ComoException e)
        {
            throw new AdminException(e);
        }
    }
}
