package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * The class implements Copy for ShoType: Shops, Sets, Arrangements and allows filtering of shops, so that only specific shops are copied.
 */
public class ShopCopier {

    /** The sort items. */
    private final SortItemData[] sortItems;

    /** The sql acc. */
    private final SQLAccess sqlAcc;

    /** The dao. */
    private final DataSetLoader dao;

    /** The loader. */
    private final ShopLoader loader;

    /** The creator. */
    private final ShopCreator creator;

    /**
     * Restricts the copying of shops. Test {@link ShopCopierFilter#shouldBeCopied(ShoData)}. Change data of shop before copying.
     */
    private final ShopCopierFilter shopCopierFilter;

    /**
     * Instantiates a new shop copier.
     * @param sqlAcc the sql acc
     * @param shoCopierFilter the filter deciding which shops are copied
     */
    public ShopCopier(SQLAccess sqlAcc, ShopCopierFilter shoCopierFilter) {

        SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");

        sortItems = new SortItemData[1];
        sortItems[0] = new SortItemData();
        sortItems[0].setField((short) 3);

        this.sqlAcc = sqlAcc;
        this.dao = new DataSetLoader(sqlAcc);
        this.shopCopierFilter = shoCopierFilter;
        this.loader = new ShopLoader(this.sqlAcc);
        this.creator = new ShopCreator(this.sqlAcc);
    }

    /**
     * Copies a shop and all the shops below it.
     *
     * @param key key of the original shop
     * @param newName the new name, may be null
     * @param newShopMasterKey key of the Hir, where the new shops shall be put
     * @param newShopParentKey the key of the parent shop of the shop to be copied; may be null for the shop to copy being on the top level
     * @param detectPositionNumber true if the position number into which the new arrangement shall be copied shall be calculated; false if the position number
     *            provided by the original shops shall be copied
     * @return the keys of all new shops
     * @throws ComoException the como exception
     */
    public List<ShoKeyObj> copy(ShoKeyObj key, String newName, int newShopMasterKey, ShoKeyObj newShopParentKey, boolean detectPositionNumber) throws ComoException {
    	// A null firstLevelNewKeys marks the outermost call. The single name may be null, which
    	// keeps the original name.
    	return copy(new ShoKeyObj[]{key}, new String[]{newName}, newShopMasterKey, newShopParentKey, detectPositionNumber, null);
    }


    /**
     * Copies shops and all the shops below them.
     *
     * @param keys key of the original shop
     * @param newNames the new names, may be null; if not null, must be same length as keys
     * @param newShopMasterKey key of the Hir, where the new shops shall be put
     * @param newShopParentKey the key of the parent shop of the shop to be copied; may be null for the shop to copy being on the top level
     * @param detectPositionNumber true if the position number into which the new arrangement shall be copied shall be calculated; false if the position number
     *            provided by the original shops shall be copied
     * @param firstLevelNewKeys the keys of the first level of shops that are newly copied
     * @return list of the keys of all new shops or null if no keys were given
     * @throws ComoException if something goes wrong
     */
    private List<ShoKeyObj> copy(ShoKeyObj[] keys, String[] newNames, int newShopMasterKey, ShoKeyObj newShopParentKey, boolean detectPositionNumber, List<ShoKeyObj> firstLevelNewKeys) throws ComoException {

        // Only the outermost call gets null; nested calls share the list created below, so all
        // levels see the same top-level copies.
        boolean recursionStart = null == firstLevelNewKeys;

        // Null is also what a shop without children yields from the nested call, which the caller
        // accepts.
        if (null == keys || 0 == keys.length) {
            return null;
        }
        if (null != newNames) {
            SafeGuard.isTrue(keys.length == newNames.length, "Error calling ShopCopier");
        }

        ShoData[] originals = dao.loadAll(keys, ShoData.class);
        List<ShoKeyObj> newkeys = new ArrayList<ShoKeyObj>(originals.length);

        if (recursionStart) {
        	firstLevelNewKeys = new ArrayList<ShoKeyObj>();
        }

        SortItemData[] sortItems = new SortItemData[] {new SortItemData()};
        sortItems[0].setField((short) 3);

        for (int i = 0; i < originals.length; i++) {
            if (shopCopierFilter.shouldBeCopied(originals[i])) {

            	ShoKeyObj oldkey = originals[i].createKeyObj();
            	// The list holds keys of copies, not originals, and only top-level ones. A copy
            	// exists before its original's children are read, so copying a shop below itself
            	// would list the copy as a child; this check keeps it from being copied again.
            	if (firstLevelNewKeys.contains(oldkey)) {
            		// do not copy a shop that is already copied (as son of another copied shop)
            		continue;
            	}
            	ShoData copy = originals[i].clone();

                // The key is cleared and the parent and master are replaced, so the copy lands
                // under newShopParentKey in newShopMasterKey; a null parent gives 0, the top
                // level.
                copy.setShokeyi(0);
                copy.setShoshokeyi(null == newShopParentKey ? 0 : newShopParentKey.getShokeyi());
                copy.setShomaskeyi(newShopMasterKey);

                // Names apply only at the top level; children are copied with null names and keep
                // theirs.
                if (null != newNames && null != newNames[i]) {
                    copy.setShobezc(newNames[i]);
                }

                // Runs last, so the filter can override any field set above.
                shopCopierFilter.applyChangesOnCopy(copy);

                ShoKeyObj newkey = creator.addShop(copy, detectPositionNumber);
                newkeys.add(newkey);

                if (recursionStart) {
                	firstLevelNewKeys.add(newkey);
                }
                // Children are read only in the original's variant and copied below the new key,
                // so the result lists each copy followed by the keys of its descendants.
                List<ShoKeyObj> newkeysOfChildren = copy(loader.getChildrenKeys(null, oldkey.getShokeyi(), new int[] {oldkey.getShovarkeyi()}, sortItems)
                		, null, newShopMasterKey, newkey, detectPositionNumber, firstLevelNewKeys);
                if (null != newkeysOfChildren && !newkeysOfChildren.isEmpty()) {
                	newkeys.addAll(newkeysOfChildren);
                }

                // The description is copied after the whole subtree below it.
                ShopDescription.copy(sqlAcc, oldkey, newkey);
            }
        }

        return newkeys;
    }

    public static interface ShopCopierFilter {

        /**
         * Receives a shop that is source for the copy operation; decides if the shop should be copied
         * @param shopData a shop {@link ShoData} already loaded
         * @return {@link Boolean#TRUE} if shop should be copied, otherwise {@link Boolean#FALSE}
         */
        public boolean shouldBeCopied(ShoData shopData);

        /**
         * A shop is about to be copied and already a copy of the shop data is made.
         * This method receives the copy and gets the chance to changed its fields.
         * @param copy a copy of the original shop; the field values of the copy will be used to create the copied shop
         */
        public void applyChangesOnCopy(ShoData copy);
    }
}
