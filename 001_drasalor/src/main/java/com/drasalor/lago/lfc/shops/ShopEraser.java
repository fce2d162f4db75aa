package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.shops.assignment.PszRemover;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.List;

public class ShopEraser {

    private SQLAccess sqlAcc;

    /**
     * Contructor creates an instance of the class used to erase shop and all
     * dependent shops from the database.
     *
     * @param sqlAcc open connection to database
     */
    public ShopEraser(SQLAccess sqlAcc) {
        SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
        this.sqlAcc = sqlAcc;
    }

    // ===========================================================================================
    //  METHODS
    // ===========================================================================================

    /**
     * This method erases the given master shop and all dependent shops.
     *
     * @param shop The master shop to be erased.
     * @throws ComoException Any kind of database error.
     */
    public void delete(final ShoKeyObj shop) throws ComoException {

        // Sanity checks.
        SafeGuard.notNull(shop, "The shop key is missing");

        // Collect all shop child shops which will be deleted.
        ShopLFC shopLFC = new ShopLFC(this.sqlAcc);
        // Collected before the rows are deleted, so the keys of the removed child shops are still
        // known for the cleanup below.
        List<ShoKeyObj> deleted = shopLFC.getShopStructure(shop);

        // Delete the shop and all dependent shops.
        removeShopHierarchy(shop);

        // Remove obsolete assignments.
        PszRemover remover = new PszRemover(this.sqlAcc);
        // Assignment cleanup uses the shop keys of the whole deleted tree, not just the master
        // shop.
        remover.removeAssignmentsForDeletedHirs(deleted.stream().mapToInt(s -> s.getShokeyi()).toArray());
        this.removePendingClusterAssignments();
    }

    /**
     * This method erases the given master shops and all dependent shops.
     *
     * @param shops Array of master shops to be erased.
     * @throws ComoException Any kind of database error.
     */
    public void delete(final ShoKeyObj[] shops) throws ComoException {

        // Sanity checks.
        SafeGuard.notEmptyArray(shops, "The shop keys are missing");

        // Collect all shop child shops which will be deleted.
        ShopLFC shopLFC = new ShopLFC(this.sqlAcc);
        List<ShoKeyObj> deleted = new ArrayList<>();
        for (ShoKeyObj s : shops) {
            deleted.addAll(shopLFC.getShopStructure(s));
        }

        // Delete the shop and all dependent shops.
        removeShopHierarchy(shops);

        // Remove obsolete assignments.
        PszRemover remover = new PszRemover(this.sqlAcc);
        remover.removeAssignmentsForDeletedHirs(deleted.stream().mapToInt(s -> s.getShokeyi()).toArray());
        this.removePendingClusterAssignments();
    }

    /**
     * This method deletes the master shop and all dependent shop records in
     * all their variants.
     *
     * @param shopKey The master shop key.
     * @return The master shop key combined with the variants of the deleted shops.
     * @throws ComoException Any kind of database error.
     */
    public ShoKeyObj[] deleteInAllVariants(final int shopKey) throws ComoException {

        // Get the shop tree for all variants
        ShopLFC shop = new ShopLFC(this.sqlAcc);
        // The hierarchy is read before the delete, because afterwards the child rows are gone.
        List<ShoKeyObj> shopHierarchy = shop.getShopStructure(shopKey);

        // Delete the shop and all dependent shops in all variants.
        final String command
                = "DELETE FROM sho WHERE (shokeyi, shovarkeyi ) IN ( "
                + "WITH RECURSIVE children( shokeyi, shovarkeyi ) "
                + " AS ( "
                + " SELECT sho.shokeyi, sho.shovarkeyi FROM sho WHERE shokeyi = :1 "
                + "UNION ALL  "
                + "SELECT sho.shokeyi, sho.shovarkeyi FROM sho, children "
                + "WHERE sho.shoshokeyi = children.shokeyi AND sho.shovarkeyi = children.shovarkeyi  "
                + ") SELECT shokeyi, shovarkeyi FROM children )";

        this.sqlAcc.compile(command);
        this.sqlAcc.bind(0, shopKey);
        this.sqlAcc.execute();
        
        // Delete the shop descriptions of all variants.
        ShopDescription.delete(this.sqlAcc, shopKey);        
        
        // Remove obsolete subject area assignments.
        PszRemover remover = new PszRemover(this.sqlAcc);
        // distinct() is needed because the same shop key appears once per variant.
        remover.removeAssignmentsForDeletedHirs(shopHierarchy.stream().mapToInt(w -> w.getShokeyi()).distinct().toArray());
        this.removePendingClusterAssignments();

        // One entry per hierarchy element, each carrying the master shop key and that element's
        // variant.
        List<ShoKeyObj> deleted = new ArrayList<>();
        for (ShoKeyObj shopKeyObj : shopHierarchy) {
            ShoKeyObj shoKeyObj = new ShoKeyObj(shopKey, shopKeyObj.getShovarkeyi());
            deleted.add(shoKeyObj);
        }

        return deleted.toArray(new ShoKeyObj[deleted.size()]);
    }

    /**
     * This method removes the shop entries of the given shop and all dependent
     * shops.
     *
     * @param shop Shop key object for the master shop tree.
     * @throws ComoException Any kind of database error
     */
    private void removeShopHierarchy(final ShoKeyObj shop) throws ComoException {

        // A useful recursive cte
        final String command
                = "DELETE FROM sho WHERE (shokeyi, shovarkeyi ) IN ( "
                + "WITH RECURSIVE children( shokeyi, shovarkeyi ) "
                + " AS ( "
                + " SELECT sho.shokeyi, sho.shovarkeyi FROM sho WHERE shokeyi = :1 AND shovarkeyi = :2 "
                + "UNION ALL  "
                + "SELECT sho.shokeyi, sho.shovarkeyi FROM sho, children "
                + "WHERE sho.shoshokeyi = children.shokeyi AND sho.shovarkeyi = children.shovarkeyi  ) "
                + "SELECT shokeyi, shovarkeyi FROM children )";

        this.sqlAcc.compile(command);
        this.sqlAcc.bind(0, shop.getShokeyi());
        this.sqlAcc.bind(1, shop.getShovarkeyi());
        this.sqlAcc.execute();

    }

    /**
     * This method erases the given master shops and all dependent shops.
     *
     * @param shop Shop key object for the master shop tree.
     * @throws ComoException Any kind of database error.
     */
    private void removeShopHierarchy(final ShoKeyObj[] shop) throws ComoException {

        final String command
                = "DELETE FROM sho WHERE (shokeyi, shovarkeyi) "
                + " IN ( "
                + "WITH RECURSIVE children( shokeyi, shovarkeyi ) "
                + " AS ( "
                + " SELECT sho.shokeyi, sho.shovarkeyi FROM sho WHERE (shokeyi, shovarkeyi) IN  $INCLAUSE$ "
                + "UNION ALL  "
                + "SELECT sho.shokeyi, sho.shovarkeyi FROM sho, children "
                + "WHERE sho.shoshokeyi = children.shokeyi AND sho.shovarkeyi = children.shovarkeyi  "
                + ") SELECT shokeyi, shovarkeyi FROM children )";

        // Both key parts are written into the generated IN clauses as numbers. Each clause is run
        // as a separate statement, so no values are bound.
        String[] inClauses = SqlTools.getInClauses(shop, new SqlTools.IDataDescriptor() {
            @Override
            public int getFieldCount() {
                return 2;
            }

            @Override
            public boolean isStringField(int index) {
                return false;
            }

            @Override
            public String getString(Object data, int index) {
                // Never called for string values, because isStringField always returns false.
                return null;
            }

            @Override
            public long getInt(Object data, int index) {

                ShoKeyObj shoKey = (ShoKeyObj) data;
                // Index 0 is the shop key, and any other index is the variant key.
                if(index == 0){
                    return shoKey.getShokeyi();
                }
                return shoKey.getShovarkeyi();
            }
        });

        for (String inClause : inClauses) {
            final String finalCommand = StringTools.searchAndReplace(command, "$INCLAUSE$", inClause);
            this.sqlAcc.compile(finalCommand);
            this.sqlAcc.execute();
        }
    }

    /**
     * This method removes all cluster assignments for shops which don't exist
     * anymore.
     *
     * @throws ComoException Any kind of database error.
     */
    private void removePendingClusterAssignments() throws ComoException {
        // Removes shop cluster assignments whose object key no longer has a shop row. Both :1
        // placeholders take the single value bound at index 0.
        final String command
                = "DELETE FROM ocz WHERE ocztyps = :1 AND ";
        this.sqlAcc.compile(command + " NOT EXISTS ( SELECT 1 FROM sho WHERE oczobjkeyi = shokeyi AND  ocztyps = :1 ) ");
        this.sqlAcc.bind(0, LagoDbObjType.DBOBJTYPE_SHOP.value);
        this.sqlAcc.execute();
    }
}
