package com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;

import java.util.List;
import java.util.Locale;

/**
 * Misc utilities to introspect properties of {@link MniData} and more.
 */
public class MenuUtils {

    /**
     * Menu key for a special entry, which is the combo box drop field itself.
     */
    public static final int FREE_TEXT_MNI_KEY = -100;

    /**
     * Use this identifier to represent the standard empty string as menu item.
     */
    public static final int EMPTY_MENU_ENTRY_KEY = -1;

    /**
     * Create a free text menu item with the key {@value #FREE_TEXT_MNI_KEY}.
     * 
     * @param freeText to set
     * @return an {@link MniData} object representing our special case of free text menu item.
     */
    public static MniData createFreeTextItem(final String freeText) {
        final MniData retval = new MniData();
        // -100 keeps free text apart from EMPTY_MENU_ENTRY_KEY (-1). The text is stored as
        // content, and the label stays empty.
        retval.setMnikeyi(FREE_TEXT_MNI_KEY);
        retval.setMnibezc("");
        retval.setMniinhc(freeText);
        retval.setMninums((short) -1);
        return retval;
    }

    /**
     * Evaluate the provided list of options and find the default option in it. <br/>
     * Default option may be <code>null</code>.
     * 
     * @param propertyOptions list of options to find a default option in
     * @return a default option, or <code>null</code> if it was not found.
     */
    public static MniData getDefaultOption(final List<? extends IPropertyOption<MniData>> propertyOptions) {
        for (final IPropertyOption<MniData> propertyOption : propertyOptions) {
            final MniData mniData = propertyOption.getData();
            // The first option with a positive default flag wins, and later flagged options are
            // ignored. An empty list returns null.
            if (mniData.getMnidfgs() > 0) {
                return mniData;
            }
        }
        return null;
    }

    /**
     * Create a special {@link MniData} object that can be used as indication for a combo box item, which is not
     * connected to a menu. In order to at least activate some values that are not based on a main menu, we use this
     * entry to indicate, that the corresponding combo box value can have any value.
     * 
     * @param menuKey the key of the menu to add that item to
     * @param variantType optional object that defines the variant type. <code>null</code>, if the menu item is not
     *            variant-specific
     * @param locale currently active locale
     * @return a freshly created {@link MniData} object with the key {@value #EMPTY_MENU_ENTRY_KEY}
     */
    public static MniData createEmptyItem(final short menuKey, final KvtKeyObj variantType, final Locale locale) {
        final MniData retval = new MniData();
        // The visible label is localized, but the content stays empty, so both not-empty
        // validators reject this item.
        final String emptyStr = ResourceMgr.getInstance(locale).getText(
                CommonResourcesResId.MenuItemEmptyString_text);
        retval.setMnikeyi(EMPTY_MENU_ENTRY_KEY);
        // Without a variant type, the variant key keeps whatever a new MniData holds.
        if (variantType != null) {
            retval.setMnikvtkeyi(variantType.getKvtkeyi());
        }
        retval.setMnibezc(emptyStr);
        retval.setMnimnukeys(menuKey);
        retval.setMniinhc("");
        retval.setMninums((short) -1);
        return retval;
    }

    public static MnuData getMenu(final IMasterDataAccessor masterDataAccessor, final short menuKey) {
        // The checked failure is logged and then rethrown unchecked, so callers need no throws
        // clause, but the failure still propagates.
        try {
            final IMenuAccessor menus = masterDataAccessor.getMenuAccessor();
            return menus.getMenu(new MnuKeyObj(menuKey));
        } catch (final ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    public static MniData[] getMenuItems(final IMasterDataAccessor masterDataAccessor, final short menuKey) {
        // Same wrapping as getMenu: the failure is logged and rethrown unchecked instead of
        // returning an empty array.
        try {
            final IMenuAccessor menus = masterDataAccessor.getMenuAccessor();
            return menus.getMenuItems(new MnuKeyObj(menuKey));
        } catch (final ComoException e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * @param mniData to check
     * @return True, if the provided entry does not have any menu key
     */
    public static boolean isNotUsedMenuKey(final MniData mniData) {
        // Only the -1 key counts, so a free text item with -100 returns false.
        return mniData.getMnikeyi() == EMPTY_MENU_ENTRY_KEY;
    }
}
