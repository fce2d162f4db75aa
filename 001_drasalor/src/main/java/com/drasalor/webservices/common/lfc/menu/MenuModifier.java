package com.drasalor.webservices.common.lfc.menu;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.MenuEraser;
import com.drasalor.lago.lfc.menu.MenuTools;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.MenuTypeEnum;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.menu.resources.MenuResources;
import com.drasalor.webservices.common.transfers.objects.MenuTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Responsible for modify Menu data. Modifications are: insert, update, delete
 */
public class MenuModifier {

    /**
     * %UPPER% is replaced by the database's upper-case function, so names are compared
     * case-insensitively within one catalog type.
     */
    private static final String checkNameSQL = "SELECT COUNT(mnubezc) FROM mnu WHERE %UPPER%(mnubezc) = %UPPER%(:1) AND mnuktykeyi = :2";

    private final SQLAccess     sqlAccess;
    private final IMasterDataAccessor masterDataAccessor;
    private final Locale        locale;

    /**
     * Creates a new instance with the specified arguments.
     * 
     * @param sqlAccess
     *            the sql accessor
     * @param masterAccessor
     *            the master data accessor
     */
    public MenuModifier(final SQLAccess sqlAccess, final IMasterAccessor masterAccessor) {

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
    public MenuModifier(final SQLAccess sqlAccess, final IMasterDataAccessor masterDataAccessor, final Locale locale) {

        super();
        this.sqlAccess = sqlAccess;
        this.masterDataAccessor = masterDataAccessor;
        this.locale = locale;
    }

    /**
     * Creates and inserts new menu with the specified data
     * (null is not allowed). The name of the menu has to be
     * setted.
     * 
     * @param menuTO
     *            menu data that represent the new menu
     * @return the created menu key
     * @throws ComoException
     *             in case of errors
     */
    public MnuKeyObj createMenu(final MenuTO menuTO) throws ComoException {

        MnuData mnuData;
        MnuKeyObj retMnuKey;

        mnuData = null;
        retMnuKey = null;

        SafeGuard.notNull(menuTO, "The menu TO object must be not null");
        // A null TO or a null name fails here, and an empty name is rejected. The name is checked
        // for uniqueness before the parent is checked.
        SafeGuard.isTrue(menuTO.getName().length() > 0, "The menu name must be setted");

        if (isNameInUse(new KtyKeyObj(menuTO.getCatalogTypeKey()), menuTO.getName())) {

            throw ErrorsFactory.createException(ErrorId.MENUS_NAME_IN_USE, locale);
        }

        if (menuTO.getParentKey() > 0) {

            final String errorCreateSubMenu;

            // A parent key greater than 0 makes the new menu a sub menu. This is refused if the
            // parent already has a sub menu or is in use.
            errorCreateSubMenu = this.mayCreateSubMenu(new MnuKeyObj(menuTO.getParentKey()));
            if (!StringTools.isEmpty(errorCreateSubMenu)) {
                throw ErrorsFactory.createException(errorCreateSubMenu);
            }
        }

        mnuData = new MnuData();
        // A key of 0 is set before the insert. The returned key is read from mnuData after insRow,
        // so it reflects what the insert stored there.
        mnuData.setMnukeys((short) 0);
        mnuData.setMnumnukeys(menuTO.getParentKey());
        mnuData.setMnubezc(menuTO.getName());
        mnuData.setMnuktykeyi(menuTO.getCatalogTypeKey());
        mnuData.setMnutyps(menuTO.getType());
        if (menuTO.isGlobal()) {

            mnuData.setMnuflgi(MenuTypeEnum.GLOBAL.value);
        } else {

            mnuData.setMnuflgi(MenuTypeEnum.LOCAL.value);
        }

        DataHandler.insRow(mnuData, this.sqlAccess, true);
        // Every write path in this class ends by calling updateStamp after the data change.
        MenuTools.updateStamp(this.sqlAccess);

        retMnuKey = mnuData.createKeyObj();

        return retMnuKey;
    }

    /**
     * Updates the specified menu with the specified data
     * (null is not allowed). The name of the menu has to be
     * setted.
     * 
     * @param menuTO
     *            menu data that represent the new menu
     * @throws ComoException
     *             in case of errors
     */
    public void updateMenu(final MenuTO menuTO) throws ComoException {

        MnuData mnuData;
        MnuData oldMnuData;

        DataSetLoader loader;

        mnuData = null;
        oldMnuData = null;
        loader = null;

        SafeGuard.notNull(menuTO, "The menu TO object must be not null");
        SafeGuard.isTrue(menuTO.getName().length() > 0, "The menu name must be setted");
        SafeGuard.isTrue(menuTO.getKey() > 0, "The menu key must be not 0");

        loader = new DataSetLoader(this.sqlAccess);

        // If no menu has this key, the method returns without changing anything and without an
        // error.
        oldMnuData = (MnuData) loader.load(new MnuKeyObj(menuTO.getKey()));
        if (oldMnuData != null) {

            // Starts from a clone of the stored row, so the parent key and any fields not taken
            // from the TO stay as they are.
            mnuData = oldMnuData.clone();
            mnuData.setMnubezc(menuTO.getName());
            mnuData.setMnuktykeyi(menuTO.getCatalogTypeKey());
            mnuData.setMnutyps(menuTO.getType());
            if (menuTO.isGlobal()) {

                mnuData.setMnuflgi(MenuTypeEnum.GLOBAL.value);
            } else {

                mnuData.setMnuflgi(MenuTypeEnum.LOCAL.value);
            }

            // The uniqueness check runs only when the name actually changes. The comparison here
            // is case-sensitive, while the SQL check is case-insensitive, so a case-only rename is
            // checked and would also count this menu's own row.
            if (!oldMnuData.getMnubezc().equals(mnuData.getMnubezc())) {

                if (isNameInUse(new KtyKeyObj(menuTO.getCatalogTypeKey()), menuTO.getName())) {

                    throw ErrorsFactory.createException(ErrorId.MENUS_NAME_IN_USE, locale);
                }
            }

            DataHandler.updRow(mnuData, this.sqlAccess);
            MenuTools.updateStamp(this.sqlAccess);
        }
    }

    /**
     * Determine if the specified menu name for the specified catalog type key is
     * already in use.
     * 
     * @param catalogTypeKey
     *            defines the catalog type to test the specified name
     * @param menuName
     *            defines the menu name to search for
     * @return <code>true</code> if the specified name is already in use, <code>false</code> otherwise
     * @throws ComoException
     *             in case of errors
     */
    private boolean isNameInUse(final KtyKeyObj catalogTypeKey, final String menuName) throws ComoException {

        String sqlCmd;
        int count;

        count = 0;
        sqlCmd = null;

        // The shared sqlAccess runs compile, bind, execute, fetch and endSelect in this fixed
        // order. Bind indexes 0 and 1 fill :1 and :2.
        sqlCmd = MenuModifier.checkNameSQL.replace("%UPPER%", this.sqlAccess.getDb().getUpperFunc());
        this.sqlAccess.compile(sqlCmd);
        this.sqlAccess.bind(0, menuName);
        this.sqlAccess.bind(1, catalogTypeKey.getKtykeyi());
        this.sqlAccess.execute();
        if (this.sqlAccess.fetch()) {

            count = this.sqlAccess.getLongValue(0);
        }
        this.sqlAccess.endSelect();

        return count != 0;
    }

    /**
     * Determines if the specified menu key could be deleted. A
     * menu cannot be deleted if it is in use.
     * 
     * @param menuKey
     *            defines the key of the menu to test deletion
     * @return <code>empty</code> if the menu can be deleted, a non-empty
     *         String that contains the reason, otherwise
     * @throws ComoException
     *             in case of errors
     */
    public String mayDeleteMenu(final MnuKeyObj menuKey) throws ComoException {

        String retStr;

        // Returns an empty string when deletion is allowed and a localized reason otherwise. It
        // never returns null.
        retStr = null;
        if (!MenuEraser.mayDelete(this.sqlAccess, menuKey)) {

            retStr = Utils.getResourceString(MenuResources.class, this.locale, "menuInUse");
        } else {

            retStr = "";
        }

        return retStr;
    }

    /**
     * Determines if the specified menu key could have sub menu. A
     * menu can have a sub menu if it has none yet and it may be
     * deleted.
     * 
     * @param masterMenuKey
     *            defines the key of the menu to test sub menu
     * @return <code>empty</code> if the menu can have sub menu, a non-empty
     *         String that contains the reason, otherwise
     * @throws ComoException
     *             in case of errors
     */
    public String mayCreateSubMenu(final MnuKeyObj masterMenuKey) throws ComoException {

        String retStr;

        MenuLoader loader;

        retStr = null;
        loader = new MenuLoader(this.sqlAccess, this.masterDataAccessor, this.locale);
        // A menu that is in use may not get a sub menu, using the same rule that blocks deleting
        // it.
        if ((loader.getSubMenuKey(masterMenuKey) != null) || !MenuEraser.mayDelete(this.sqlAccess, masterMenuKey)) {

            retStr = Utils.getResourceString(MenuResources.class, this.locale, "submenuForbidden");
        } else {

            retStr = "";
        }

        return retStr;
    }

    /**
     * Deletes the specified menu key and all sub menu related.
     * 
     * @param key
     *            defines the menu to delete
     * @throws ComoException
     *             in case of errors
     */
    public void deleteMenu(final MnuKeyObj key) throws ComoException {

        MenuLoader loader;
        List<MnuKeyObj> menuKeys;

        loader = new MenuLoader(this.sqlAccess, this.masterDataAccessor, this.locale);
        menuKeys = new ArrayList<>();

        // The whole chain, the given menu first and then each sub menu, is collected before
        // anything is deleted, so the sub menu lookups run against unchanged data.
        menuKeys.add(key);
        MnuKeyObj subMenuKey = key;

        while (subMenuKey != null) {

            subMenuKey = loader.getSubMenuKey(subMenuKey);
            if (subMenuKey != null) {

                menuKeys.add(subMenuKey);
            }
        }

        int count;
        count = menuKeys.size();
        for (int i = 0; i < count; i++) {

            MenuEraser.delete(this.sqlAccess, menuKeys.get(i));
        }
        MenuTools.updateStamp(this.sqlAccess);

    }
}
