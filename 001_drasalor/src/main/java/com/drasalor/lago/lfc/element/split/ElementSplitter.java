/*
 * Routes element split and merge requests to one of two implementations chosen per call from the
 * configuration, then maintains the manual split bit in proflgi and the prospli column of the pro
 * rows those operations touch. Split- and merge-required checks pass straight through, while
 * splitElement and mergeElement post-process the change log the implementation returns. The
 * isAutomatic flag fixed at construction decides whether merges use every requested variant or
 * only manually split ones, and whether touched rows start out with the bit set or cleared. All
 * reads and updates run through the one SQLAccess handed to the implementations.
 */
package com.drasalor.lago.lfc.element.split;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ProFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dispatcher for classes handling the splitting/merging of elements.
 *
 * <p>
 * The proper implementation is chosen by the primary key field index of the {@link ElementSplitConfig}.
 */
public class ElementSplitter implements IElementSplitter {

    private final SQLAccess sqlAcc;
    /**
     * True sends mergeElement down its automatic branch and makes updateManualSplitFlag start from
     * clearing the bit instead of setting it.
     */
    private final boolean isAutomatic;

    public ElementSplitter(SQLAccess sqlAcc, boolean isAutomatic) {
        this.sqlAcc = sqlAcc;
        this.isAutomatic = isAutomatic;
    }

    /**
     * A fresh implementation is built on every call, so none keeps state between calls; only the
     * primary key field index of the config picks it.
     */
    private IElementSplitter getImpl(ElementSplitConfig config) {
        if (56 == config.getPrimaryKeyFieldIndex()) {
            return new ElementSplitter2(sqlAcc);
        }
        return new ElementSplitter1(sqlAcc);
    }

    @Override
    public boolean isSplitElementRequired(int elementKey, KavKeyObj[] variantKeys, ElementSplitConfig config) throws ComoException {
        return getImpl(config).isSplitElementRequired(elementKey, variantKeys, config);
    }

    @Override
    public ElementSplitChangeLog splitElement(int elementKey, KavKeyObj[] variantKeys, ElementSplitConfig config) throws ComoException {
        IElementSplitter elementSplitter = getImpl(config);
        ElementSplitChangeLog log = elementSplitter.splitElement(elementKey, variantKeys, config);

        // Only newly created elements get the flag update; when the implementation reports none,
        // no UPDATE is issued.
        List<ProKeyObj> newElements = new ArrayList<>();
        newElements.addAll(Arrays.asList(log.getNewElements()));
        if (!newElements.isEmpty()) {
            updateManualSplitFlag(newElements, isAutomatic);
        }

        return log;
    }

    @Override
    public boolean isMergeElementRequired(ProKeyObj elementKey, KavKeyObj[] variantKeys, ElementSplitConfig config) throws ComoException {
        return getImpl(config).isMergeElementRequired(elementKey, variantKeys, config);
    }

    @Override
    public ElementSplitChangeLog mergeElement(ProKeyObj elementKey, KavKeyObj[] variantKeys, ElementSplitConfig config) throws ComoException {
        // In automatic mode a null or empty variant array returns an empty log without calling the
        // implementation.
        if (isAutomatic) {
            ElementSplitChangeLog resultLog = new ElementSplitChangeLog();
            if (variantKeys != null && variantKeys.length > 0) {
                IElementSplitter elementSplitter = getImpl(config);

                // Split state and row data are read before the implementation runs, so the prospli
                // copied below is the element's value from before the merge.
                boolean isSplittedElement = isElementSplit(elementKey);
                ProData proData = isSplittedElement ? getElementData(elementKey) : null;
                resultLog = elementSplitter.mergeElement(elementKey, variantKeys, config);

                if (isSplittedElement) {
                    ProKeyObj[] newElementKeys = resultLog.getNewElements();
                    ProKeyObj[] updatedElementKeys = resultLog.getUpdatedElements();


                    if (proData != null) {
                        // A dataset holding only the element's prospli is applied to the new and
                        // updated rows so they carry the same prospli; an unsplit element (prospli
                        // 0 or equal to its own prokeyi) skips this.
                        int proSpli = proData.getProspli();

                        ProData condProData = new ProData();
                        condProData.setProspli(proSpli);

                        if (newElementKeys != null && newElementKeys.length > 0) {
                            DataSetTools.updRows(sqlAcc, condProData, newElementKeys);
                        }
                        if (updatedElementKeys != null && updatedElementKeys.length > 0) {
                            DataSetTools.updRows(sqlAcc, condProData, updatedElementKeys);
                        }
                    }
                }
            }
            return resultLog;
        }

        // Manual mode merges only the variants whose pro row has prospli equal to this element's
        // prokeyi and the manual split bit set; if none qualify, nothing is merged.
        List<KavKeyObj> filteredVariantKeys = filterOutManualSplits(elementKey, Arrays.asList(variantKeys));
        if (filteredVariantKeys.isEmpty()) {
            return new ElementSplitChangeLog();
        }

        KavKeyObj[] filteredOutVariantKeys = filteredVariantKeys.toArray(KavKeyObj[]::new);

        IElementSplitter elementSplitter = getImpl(config);
        ElementSplitChangeLog resultLog = elementSplitter.mergeElement(elementKey, filteredOutVariantKeys, config);

        ProData proData = getElementData(elementKey);
        // The bit reaches new and updated elements only when the source element itself carries it.
        if (FlagTools.isFlag(proData.getProflgi(), ProFlags.PRO_FLG_MANUAL_SPLIT.value)) {
            ArrayList<ProKeyObj> newAndModifiedElements = new ArrayList<>();
            newAndModifiedElements.addAll(Arrays.asList(resultLog.getNewElements()));
            newAndModifiedElements.addAll(Arrays.asList(resultLog.getUpdatedElements()));
            if (!newAndModifiedElements.isEmpty()) {
                updateManualSplitFlag(newAndModifiedElements, isAutomatic);
            }
        }

        return resultLog;
    }

    protected boolean isElementSplit(ProKeyObj proKey) throws ComoException {
        if (proKey != null) {
            ProData proData = (ProData) DataSetTools.getRow(sqlAcc, proKey);
            // Example: prokeyi 10 with prospli 10 or 0 is not split; with prospli 7 it is.
            return proData.getProspli() != 0 && proData.getProspli() != proData.getProkeyi();
        }
        return false;
    }

    protected ProData getElementData(ProKeyObj proKey) throws ComoException {
        if (proKey != null) {
            return (ProData) DataSetTools.getRow(sqlAcc, proKey);
        }
        return null;
    }

    /**
     * Builds a set-or-clear fragment for the manual split bit, may override it to clear, then
     * issues one UPDATE over every given (prokeyi, prokavkeyi) pair.
     */
    private void updateManualSplitFlag(List<ProKeyObj> elementKeys, boolean isAutomatic) throws ComoException {
        DbVendor dbVendor = sqlAcc.getDb().getVendor();

        String flag;
        if (isAutomatic) {
            flag = SqlTools.removeBitFlag(dbVendor, "proflgi", ProFlags.PRO_FLG_MANUAL_SPLIT.value);
        } else {
            flag = SqlTools.setBitFlag(dbVendor, "proflgi", ProFlags.PRO_FLG_MANUAL_SPLIT.value);
        }

        List<ProData> elementData = DataSetTools.getRows(sqlAcc, elementKeys);
        // Example: a manual call whose rows all have prospli 0 clears the bit instead of setting
        // it.
        boolean resetManualSplitFlag =
                !isAutomatic && elementData.stream().allMatch(proData -> proData.getProspli() == 0);

        // In either mode the bit is cleared when every row's prospli equals its own prokeyi, e.g.
        // rows with keys 10/10 and 12/12; callers pass non-empty lists, since allMatch on an empty
        // list is true.
        if (resetManualSplitFlag ||
                elementData.stream().allMatch(proData -> proData.getProkeyi() == proData.getProspli())) {
            flag = SqlTools.removeBitFlag(dbVendor, "proflgi", ProFlags.PRO_FLG_MANUAL_SPLIT.value);
        }

        InClauseCreator inClause = new InClauseCreator("(prokeyi, prokavkeyi)");
        elementKeys.forEach(key -> inClause.addkey(key));
        sqlAcc.compile("UPDATE pro SET " + flag + " WHERE " + inClause.getClause());
        sqlAcc.execute();
    }

    private List<KavKeyObj> filterOutManualSplits(ProKeyObj elementKey, List<KavKeyObj> variantKeys)
            throws ComoException {
        List<KavKeyObj> result = new ArrayList<>();

        InClauseCreator inClause = new InClauseCreator("prokavkeyi");
        variantKeys.forEach(inClause::addkey);
        String cmd = "SELECT prokavkeyi FROM pro WHERE prospli = :1 AND " +
                inClause.getClause() + " AND " +
                SqlTools.isBitFlag(sqlAcc.getDb().getVendor(), "proflgi", ProFlags.PRO_FLG_MANUAL_SPLIT.value);

        sqlAcc.compile(cmd);
        // Bind index 0 fills placeholder :1, restricting the result to rows whose prospli is this
        // element's prokeyi.
        sqlAcc.bind(0, elementKey.getProkeyi());
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            result.add(new KavKeyObj(sqlAcc.getLongValue(0)));
        }

        return result;
    }
}
