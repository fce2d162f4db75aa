/*
 * Imports menus and their items from the XML catalog into the stored menu data, in two passes that
 * share the cached menu list from getCommon(). doMenusImport creates, updates or deletes the menu
 * records and adds new ones to that list. doMenuItemImport looks menus up in the same list, so it
 * must run after doMenusImport for menus new in this import to be found. Per menu, the item pass
 * converts stored items between global and local form when the imported flag differs, reconciles
 * imported items with stored ones by name and import name, and deletes stored items that are not
 * imported.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLCatalogType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFieldType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLMenu;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLMenuItem;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLMenuItemValue;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.MenuTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MenuHandler extends Handler {

    /**
     * A found menu is copied so the copy can be edited and compared with equals, and only a
     * differing copy is written. New menus get the key from getKtyData and are added to the cached
     * list, so later lookups in this import see them.
     */
    public void doMenusImport(CMXMLCatalogType.Menus xMenus) throws ComoException {
        for (CMXMLMenu xMenu : xMenus.getMenu()) {
            // look up by import name, fall back to the menu name
            int idx = 6;
            String key = xMenu.getImportName();
            if (StringTools.isEmpty(key)) {
                idx = 4;
                key = xMenu.getName();
            }
            MnuData currentMnuData = find(getCommon().getMnuDataList(), idx, key);
            MnuData mnuData;
            if (currentMnuData != null) {
                mnuData = new MnuData(currentMnuData);
            } else {
                mnuData = new MnuData();
                mnuData.setMnuktykeyi(getCommon().getKtyData().getKtykeyi());
                if (xMenu.getImportName() != null)
                    mnuData.setMnuinac(xMenu.getImportName());
            }
            mnuData.setMnubezc(xMenu.getName());
            CMXMLFieldType xType = xMenu.getType();
            FieldTypesEnum type = LagoMasterDataTransferUtil.fromCMXMLFieldType(xType);
            mnuData.setMnutyps(type.value);
            // The flag is written on every pass, so switching only between global and local makes
            // the copy differ and triggers an update.
            MenuTypeEnum flags = MenuTypeEnum.LOCAL;
            if (xMenu.isGlobal()) {
                flags = MenuTypeEnum.GLOBAL;
            }
            mnuData.setMnuflgi(flags.value);
            // A deleted menu that is not stored is skipped without a log entry; a stored one
            // counts as deleted only when deleteMenu reports success, otherwise the refusal is
            // logged as an error.
            if (Boolean.TRUE.equals(xMenu.isDeleted())) {
                if (currentMnuData != null) {
                    MnuKeyObj mnuKey = currentMnuData.createKeyObj();
                    if (getCommon().getDataModifier().deleteMenu(mnuKey)) {
                        logDelete("Menu", mnuData.getMnubezc());
                    } else {
                        getCommon().getLogger().logError(
                                String.format("Must not delete menus currently in use: %s", mnuData.getMnubezc()),
                                "Menu");
                    }
                }
            } else if (currentMnuData == null) {
                getCommon().getDataModifier().createMenu(mnuData);
                getCommon().getMnuDataList().add(mnuData);
                logCreate("Menu", mnuData.getMnubezc());
            } else if (!currentMnuData.equals(mnuData)) {
                getCommon().getDataModifier().updateMenu(mnuData);
                logUpdate("Menu", mnuData.getMnubezc());
            }
        }
    }

    /**
     * Builds two-way maps between variant type keys and names from the KvtData list; if two
     * variants share a name, the later one wins in kvtKeyLookUp because HashMap.put overwrites.
     */
    public void doMenuItemImport(CMXMLCatalogType.Menus xMenus) throws ComoException {
        Map<Integer, String> kvtNameLookUp = new HashMap<Integer, String>();
        Map<String, Integer> kvtKeyLookUp = new HashMap<String, Integer>();
        for (KvtData kvtData : getCommon().getKvtDataList()) {
            kvtNameLookUp.put(kvtData.getKvtkeyi(), kvtData.getKvtbezc());
            kvtKeyLookUp.put(kvtData.getKvtbezc(), kvtData.getKvtkeyi());
        }
        List<MnuData> mnuDataArr = getCommon().getMnuDataList();
        // Set by any create, update, delete or conversion, and checked once after all menus, so
        // stamps are updated at most once per call.
        boolean updateStamp = false;
        mainloop:
        for (CMXMLMenu xMenu : xMenus.getMenu()) {
            // Deleted menus are left to doMenusImport; a local menu whose items fail
            // checkLocalMenuItemsValid is skipped as a whole, with the reason already logged by
            // that check.
            if ((Boolean.TRUE.equals(xMenu.isDeleted()))
                    || ((!xMenu.isGlobal()) && (!checkLocalMenuItemsValid(xMenu, kvtKeyLookUp)))) {
                continue;
            }
            int idx = 6;
            String key = xMenu.getImportName();
            if (StringTools.isEmpty(key)) {
                idx = 4;
                key = xMenu.getName();
            }
            MnuData mnuData = find(mnuDataArr, idx, key);
            if (mnuData == null) {
                getCommon().getLogger().logError(
                        String.format("Import error, menu not found: %s", xMenu.getName()),
                        "Menu item");
                continue;
            }

            // Groups the stored items of this menu by name and import name; a group can hold
            // several entries, one per variant type for a local menu.
            ListMap<NameKey, MniData> mniLookUp = new ListMap<NameKey, MniData>();
            boolean makeLocal = false;
            boolean makeGlobal = false;
            for (MniData mniData : getCommon().getDataProvider().getMenuItems(mnuData.createKeyObj())) {
                mniLookUp.add(new NameKey(mniData.getMnibezc(), mniData.getMniinac()), mniData);
                // An imported global menu whose stored items carry a variant key needs conversion
                // to global; an imported local menu whose stored items have variant key 0 needs
                // conversion to local.
                if (xMenu.isGlobal() && mniData.getMnikvtkeyi() != 0) {
                    if (makeLocal) {
                        getCommon().getLogger().logError(
                                String.format("Menu items global and local mixed: %s", xMenu.getName()),
                                "Menu item");
                        continue mainloop;
                    }
                    makeGlobal = true;
                } else if ((!xMenu.isGlobal()) && mniData.getMnikvtkeyi() == 0) {
                    if (makeGlobal) {
                        getCommon().getLogger().logError(
                                String.format("Menu items global and local mixed: %s", xMenu.getName()),
                                "Menu item");
                        continue mainloop;
                    }
                    makeLocal = true;
                }

            }
            List<MniData> newMniDataArr = null;
            // Local conversion expects one stored item per key and copies it once for every
            // variant type, each copy carrying that variant's key; for example 2 items and 3
            // variant types yield 6 items.
            if (makeLocal) {
                newMniDataArr = new ArrayList<MniData>();
                for (NameKey key2 : mniLookUp.keySet()) {
                    List<MniData> mniDataArr = mniLookUp.get(key2);
                    if (mniDataArr.size() != 1) {
                        getCommon().getLogger().logError(
                                String.format("Menu items not global: %s", xMenu.getName()),
                                "Menu item");
                        continue mainloop;
                    }
                    MniData mniData = mniDataArr.get(0);
                    for (KvtData kvtData : getCommon().getKvtDataList()) {
                        mniData = new MniData(mniData);
                        mniData.setMnikvtkeyi(kvtData.getKvtkeyi());
                        newMniDataArr.add(mniData);
                    }
                }
            }
            // Global conversion keeps the first item of each group and clears its variant key, so
            // the other entries of the group are not carried over.
            if (makeGlobal) {
                newMniDataArr = new ArrayList<MniData>();
                for (NameKey key2 : mniLookUp.keySet()) {
                    List<MniData> mniDataArr = mniLookUp.get(key2);
                    MniData mniData = mniDataArr.get(0);
                    mniData.setMnikvtkeyi(0);
                    newMniDataArr.add(mniData);
                }
            }
            // Conversion deletes all stored items of the menu, creates the new list and rebuilds
            // the lookup from it, so the reconciliation below compares against the converted
            // items.
            if (newMniDataArr != null) {
                getCommon().getDataModifier().deleteMenuItems(mnuData.createKeyObj());
                updateStamp = true;
                mniLookUp.clear();
                for (MniData mniData : newMniDataArr) {
                    getCommon().getDataModifier().createMenuItem(mniData);
                    mniLookUp.add(new NameKey(mniData.getMnibezc(), mniData.getMniinac()), mniData);
                }
                String message = "Menu changed from global to local: %s";
                if (makeGlobal) {
                    message = "Menu changed from local to global: %s";
                }
                getCommon().getLogger().logMessage(
                        String.format(message, mnuData.getMnubezc()), "Menu item");
            }
            // Sort numbers follow import order, starting at 1 and shared by all values of one
            // item; for example the third imported item gets 3.
            short nextSortNumber = 1;
            for (CMXMLMenuItem xItem : xMenu.getItem()) {
                // Removing the matched group marks it as handled; whatever is still in the lookup
                // after this loop is deleted below.
                List<MniData> mniDataArr = mniLookUp.remove(new NameKey(xItem.getName(), xItem.getImportName()));
                Map<Short, MniData> createdMnis = new HashMap<Short, MniData>();
                for (CMXMLMenuItemValue xValue : xItem.getValue()) {
                    MniData mniData = null, currentMniData = null;
                    // A global menu takes the first stored item; a local menu looks for the stored
                    // item whose variant type name equals the value's variant type, and
                    // currentMniData stays null when none matches.
                    for (MniData mniData2 : mniDataArr) {
                        mniData = mniData2;
                        if (xMenu.isGlobal()) {
                            currentMniData = new MniData(mniData);
                            break;
                        } else {
                            String kvtName = kvtNameLookUp.get(mniData2.getMnikvtkeyi());
                            if (xValue.getVariantType().equals(kvtName)) {
                                currentMniData = new MniData(mniData);
                                break;
                            }
                        }
                    }
                    // No stored item under this key, so a new item is started on this menu.
                    if (mniData == null) {
                        mniData = new MniData();
                        mniData.setMnimnukeys(mnuData.getMnukeys());
                        if (xItem.getImportName() != null)
                            mniData.setMniinac(xItem.getImportName());
                    }

                    if (xMenu.isGlobal()) {
                        mniData.setMnikvtkeyi(0);
                    } else {
                        // A local value without a matching stored item becomes a new copy keyed to
                        // its variant; an unknown variant name is logged and only that value is
                        // skipped.
                        if (currentMniData == null) {
                            Integer kvtKey = kvtKeyLookUp.get(xValue.getVariantType());
                            if (kvtKey == null) {
                                getCommon().getLogger().logError(String.format("Menu item variant not found: %s",
                                        xValue.getVariantType()), "Menu item");
                                continue;
                            }
                            mniData = new MniData(mniData);
                            mniData.setMnikvtkeyi(kvtKey);
                            if (xItem.getImportName() != null)
                                mniData.setMniinac(xItem.getImportName());
                        }
                    }
                    mniData.setMnibezc(xItem.getName());
                    // Field 6 receives the value converted according to the menu's field type.
                    setStringField(mniData, 6, xMenu.getType(), xValue);
                    mniData.setMninums(nextSortNumber);
                    // A new value of the same imported item takes over the key held by the clone
                    // of the first one created, so its variants end up under one item key;
                    // createdMnis is reset for every imported item.
                    if (mniData.getMnikeyi() == 0) {
                        MniData prototypeOfSameMenu = createdMnis.get(mniData.getMnimnukeys());
                        if (prototypeOfSameMenu != null) {
                            mniData.setMnikeyi(prototypeOfSameMenu.getMnikeyi());
                        }
                    }
                    // Only values without a stored counterpart are created; existing ones are
                    // updated just when the edited copy differs.
                    if (currentMniData == null) {
                        getCommon().getDataModifier().createMenuItem(mniData);
                        createdMnis.put(mniData.getMnimnukeys(), mniData.clone());
                        updateStamp = true;
                        logCreate("Menu item", mniData.getMnibezc());

                    } else if (!currentMniData.equals(mniData)) {
                        getCommon().getDataModifier().updateMenuItem(mniData);
                        updateStamp = true;
                        logUpdate("Menu item", mniData.getMnibezc());
                    }
                }
                nextSortNumber++;
            }
            // Iterates over a copied key array because entries are removed during the loop; each
            // leftover group is a stored item absent from the import, and its first entry is
            // deleted.
            for (Object key2 : mniLookUp.keySet().toArray()) {
                List<MniData> mniDataArr = mniLookUp.remove((NameKey) key2);
                MniData mniData = mniDataArr.get(0);
                getCommon().getDataModifier().deleteMenuItem(mniData.createKeyObj());
                updateStamp = true;
                logDelete("Menu item", mniData.getMnibezc());
            }
        }
        // Stamps for every type in StampTools.STAMP_TYPES are updated in one call.
        if (updateStamp) {
            getCommon().getDataModifier().updateStamps(Arrays.asList(StampTools.STAMP_TYPES));
        }
    }

    /**
     * A local menu is valid when every value names a known variant type, each item names every
     * variant type exactly once, and within one variant type no two items share a value. The last
     * rule compares the count of distinct values per variant type with the item count: with 3
     * items whose values for one variant are x, y and x, only 2 distinct values are listed and the
     * menu is rejected. The first failure is logged and ends the check.
     */
    boolean checkLocalMenuItemsValid(CMXMLMenu xMenu, Map<String, Integer> kvtKeyLookUp) {
        ListMap<Integer, String> allMenuValues = new ListMap<Integer, String>();
        for (CMXMLMenuItem xItem : xMenu.getItem()) {
            Set<Integer> itemVariantTypes = new HashSet<Integer>();
            for (CMXMLMenuItemValue xValue : xItem.getValue()) {
                String variantTypeName = xValue.getVariantType();
                if (StringTools.isEmpty(variantTypeName)) {
                    getCommon().getLogger().logError(
                            String.format("Menu items not local: %s", xMenu.getName()),
                            "Menu item");
                    return false;
                }
                Integer kvtkeyi = kvtKeyLookUp.get(variantTypeName);
                if (kvtkeyi == null) {
                    getCommon().getLogger().logError(
                            String.format("Menu item variant type not found, menu %s, variant type %s", xMenu.getName(),
                                    variantTypeName),
                            "Menu item");
                    return false;
                }
                boolean added = itemVariantTypes.add(kvtkeyi);
                if (!added) {
                    getCommon().getLogger().logError(
                            String.format(
                                    "Menu item variant type must not occur multiple times for an item, menu %s, variant type %s",
                                    xMenu.getName(), variantTypeName),
                            "Menu item");
                    return false;
                }
                // Converts the value through a scratch MniData so values are compared in the same
                // stored form the import writes.
                MniData mniData = new MniData();
                setStringField(mniData, 6, xMenu.getType(), xValue);
                String value = mniData.getStringField(6);
                if (!allMenuValues.get(kvtkeyi).contains(value)) {
                    allMenuValues.add(kvtkeyi, value);
                }
            }
            // Both size and containment are checked, so the item's set of variant keys equals the
            // full set of known variant keys.
            if ((itemVariantTypes.size() != kvtKeyLookUp.values().size())
                    || (!itemVariantTypes.containsAll(kvtKeyLookUp.values()))) {
                getCommon().getLogger().logError(
                        String.format(
                                "Menu item must declare values for all available varaint types, menu %s, item %s",
                                xMenu.getName(), xItem.getName()),
                        "Menu item");
                return false;
            }
        }
        int entriesCount = xMenu.getItem().size();
        for (Integer kvtkeyi : allMenuValues.keySet()) {
            List<String> allEntryValuesForVariant = allMenuValues.get(kvtkeyi);
            if (entriesCount != allEntryValuesForVariant.size()) {
                getCommon().getLogger().logError(
                        String.format(
                                "Menu must not contain same values for different entries in the same variant type, menu %s",
                                xMenu.getName()),
                        "Menu item");
                return false;
            }
        }
        return true;
    }
}
