/*
 * Session-bound entry point for automatic shop assignment. Each method opens a statement for the
 * stored session id through DataSourceAccessHandler.createStatement, runs one operation on
 * AutoShopAssignment or KLShopAssignmentOrder, and closes the statement by try-with-resources.
 * Only sort writes to the manager cache.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.shops.autoshopassignment.AutoShopAssignment;
import com.drasalor.lago.lfc.shops.autoshopassignment.AutoShopChangeLog;
import com.drasalor.lago.lfc.shops.autoshopassignment.KLShopAssignmentOrder;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;

public class AutoShopAssignmentMgr implements IMgr {

    private final String sid;
    /**
     * Cache reference taken once in the constructor and used only by sort.
     */
    private final Cache cache;

    public AutoShopAssignmentMgr(final String sid) {
        this.sid = sid;
        this.cache = ManagerCache.getInstance();
    }

    @Override
    public String sid() {
        return this.sid;
    }


    /**
     * isPreview goes to the AutoShopAssignment constructor, and null is passed as the third
     * argument of createShopAssignmentsForShop.
     */
    public AutoShopChangeLog getShopAssigmentsForShop(final ShoData theShop, final boolean applyGlobal,
            final boolean keepAssignmentsInOtherVariants, final boolean isPreview) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
            final AutoShopAssignment assignmentsCreator = new AutoShopAssignment(sqlAcc, isPreview);
            return assignmentsCreator.createShopAssignmentsForShop(theShop, applyGlobal, null, keepAssignmentsInOtherVariants);
        }
    }

    /**
     * Always runs in non-preview mode, since false is passed to the constructor.
     */
    public AutoShopChangeLog getShopAssigmentsForElements(final ProKeyObj[] elementKeys,
            final boolean applyGlobal, final boolean keepAssignmentsInOtherVariants) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
            final AutoShopAssignment assignmentsCreator = new AutoShopAssignment(sqlAcc, false);
            return assignmentsCreator.getShopAssignmentsForElements(elementKeys, applyGlobal, keepAssignmentsInOtherVariants);
        }
    }

    /**
     * The statement is closed when the try block ends, before caching, so caching does not hold
     * the database statement. Only a non-empty result is cached: a null or zero-length array is
     * returned unchanged.
     */
    public PszData[] sort(final ShoKeyObj theShop) throws ComoException {
        PszData[] result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
            final KLShopAssignmentOrder assignmentOrder = new KLShopAssignmentOrder(sqlAcc);
            result = assignmentOrder.sort(theShop);
        }

        if ((result != null) && (result.length > 0)) {
            this.cache.put(result);
        }
        return result;

    }


    /**
     * Uses a non-preview AutoShopAssignment only to answer whether the shop's rules are global.
     */
    public boolean areRulesOfShopsGlobal(final ShoData shop) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
            final AutoShopAssignment assignmentsCreator = new AutoShopAssignment(sqlAcc, false);
            return assignmentsCreator.areRulesOfShopsGlobal(shop);
        }
    }
}
