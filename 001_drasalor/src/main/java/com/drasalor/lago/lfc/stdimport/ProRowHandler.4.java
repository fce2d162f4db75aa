package com.drasalor.lago.lfc.stdimport;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.common.tools.imptools.ImpKeyStorage;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.component.ComponentPlacementUpdater;
import com.drasalor.lago.lfc.stdimport.cmppickup.ImportPickup;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.ProFlags;
import com.drasalor.lago.model.enums.UnkDeleteEnum;
import com.drasalor.lago.scripts.ScheduledScriptTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Per call to savePro, handles all imported variants (kavkeyi) of one element key at once.
 * Variants share catalog-scope fields, a reference element and one key. Counters sum over the
 * whole import.
 */
public class ProRowHandler extends ImpRowHandler
{

    //--------------------- Inner Classes ----------------------

    private static class ImpAez implements CMHashable
    {

        //--------------------- Data members -----------------------

        private final AezData aezData;
        /**
         * 0 on creation; the value 2 makes savePro delete the stored assignment.
         */
        private int state;

        //--------------------- Constructors -----------------------

        ImpAez()
        {
            aezData = new AezData();
            state = 0;
        }

        //------------------------ Methods -------------------------

        public int getCMHash()
        {
            // Assignments are hashed by article key, so findAez looks them up by article.
            return aezData.getAezartkeyi();
        }

        int getState()
        {
            return state;
        }

        void setState(int state)
        {
            this.state = state;
        }

        AezData getData()
        {
            return aezData;
        }

        int getProKey()
        {
            return aezData.getAezprokeyi();
        }

        int getKavKey()
        {
            return aezData.getAezkavkeyi();
        }

        int getArtKey()
        {
            return aezData.getAezartkeyi();
        }
    }

    //--------------------- Data members -----------------------

    private boolean pickComp;
    private boolean pickOnlyNew;
    private boolean pickAezUpd;
    private boolean isOmnActivated;
    private boolean skipPickupForElementsWithoutExistingPage;

    private int layoutMode;
    private boolean layOnNew;
    private boolean onlyDetails;
    private boolean layChanges;

    private boolean globalWorkflow;
    private boolean unplaceMove;
    private boolean unplaceActivate;

    private boolean createPez;
    private boolean delMissPez;

    private int elePickField;

    private boolean copyOldEle;
    private boolean copyExisting;

    private int insertCount;
    private int updateCount;
    private int deleteCount;
    private int activateCount;
    private int scopeCount;
    private int lockInsert;
    private int lockUpdate;

    private int insertAez;
    private int updateAez;
    private int deleteAez;
    private int insertPez;
    private int deletePez;

    private final IntArray useFieldArr;

    private IntArray notEmptyFields;
    private int[] copyFields;

    private int layoutIdx;

    private boolean proErrFlag;

    private final ProKeyObj proKeyObj;

    private boolean handleProps;

    private final ImpKeyStorage proKatStore;
    private final ImpKeyStorage proLayStore;

    private final CMHash<ImpProduct> proList;
    private final CMHash<ImpProduct> oldProList;

    private final AezRowHandler aezRowHandler;

    private ImportPickup importPickup;

    private final IntArray checkPpz;

    private WorkflowHandler workflowHandler;

    //------------------------ Methods -------------------------

    private void savePro(StdImportCommon importCommon, int proKey) throws Exception
    {
        // Save found elements with same prokeyi in pro and oldPro
        int katKey = 0;
        int oldProKey = 0;
        int proFlag = 0;
        int tmpProKey = 0;
        SQLAccess sqlAcc = getCursor();
        ImpProduct impProduct = null;
        ImpProduct oldProduct = null;
        ImpProduct globProduct = null;
        ImpProduct tmpProduct;
        ImpProduct refProduct = null;
        ProData proData = null;
        ProData oldProData = null;
        WobData oldWobData = null;
        ImpProScope impProScope = null;
        IntArray diffArr = null;
        IntArray sectionArr;
        IntArray kavArr = new IntArray();
        IntArray copyKavArr = new IntArray();
        IntArray updKavArr = new IntArray();
        int[] katScopeArr = null;
        Iterator<ImpProduct> proIter;
        Iterator<ImpProduct> oldProIter;
        boolean globUpd = false;
        boolean aezUpd;
        boolean anyLock = false;
        boolean allLock = true;
        boolean newPro = false;
        boolean noOld = true;
        boolean chkPlacement = false;
        boolean aezDelWarn = false;
        boolean pageLock;
        boolean globLayout = false;
        boolean proLayout;
        boolean doPickup;
        boolean doCopyOldEle = false;
        boolean didWorkflow = false;
        IntArray pickKavArr = null;
        IntArray pickUpdArr = null;
        List<String> katPickList = null;
        boolean checkActive = true;
        boolean allActive = false;
        String infoStr;
        String warnStr;
        String impIdent = "";

        updKavArr.setSortFlag(true);
        copyKavArr.setSortFlag(true);

        // The first product under the key supplies the type key, catalog key, scope and identifier
        // for all variants.
        impProduct = (ImpProduct) proList.find(proKey);

        if (!onlyDetails)
        {
            refProduct = (ImpProduct) oldProList.find(proKey);
        }

        if (impProduct != null)
        {
            if (pickComp && elePickField >= 0)
            {
                katPickList = new ArrayList<>();
            }

            proData = impProduct.getData();

            // A stored reference element decides the type key. Otherwise the imported data decides
            // it.
            if (refProduct != null)
            {
                setEtyKey(refProduct.getData().getProetykeyi());
            }
            else
            {
                setEtyKey(proData.getProetykeyi());
            }

            katKey = proData.getProkatkeyi();

            impProScope = getEleScope(importCommon);

            katScopeArr = impProScope.getForwardScopeFields(FieldScopeEnum.SCOPE_CATALOG);

            impIdent = getKeyString(proData);
        }

        proIter = proList.getKeyIterator(proKey);

        while (proIter.hasNext())
        {
            impProduct = proIter.next();
            proErrFlag = impProduct.getError();
            proData = impProduct.getData();

            // The lock is checked on both the imported and the stored page range.
            pageLock = isPageLocked(proData.getProkavkeyi(), proData.getProsnei(), proData.getProsnli());

            oldProduct = findProduct(proKey, impProduct.getKavKey(), true);

            // An inactive variant that is not stored yet is dropped from the list.
            if (oldProduct == null && proData.getProdels() != ElementDeletionStatusEnum.Active.value)
            {
                // not active and not stored yet: nothing to save
                proIter.remove();
                continue;
            }

            // globProduct is the first variant without a stored counterpart. Failing that, it is
            // the variant flagged as first. Its data is the master for catalog-scope fields.
            if (!newPro && oldProduct == null)
            {
                globProduct = impProduct;
                newPro = true;
            }
            else if (impProduct.getFirst() && globProduct == null)
            {
                globProduct = impProduct;
            }

            if (oldProduct != null)
            {
                oldProData = oldProduct.getData();
                noOld = false;

                if (!pageLock)
                {
                    pageLock = isPageLocked(proData.getProkavkeyi(), oldProData.getProsnei(), oldProData.getProsnli());
                }
            }

            if (pageLock)
            {
                anyLock = true;
            }
            else
            {
                allLock = false;
            }
        }

        // allLock stays true when every variant is locked, and also when the loop found no
        // variant. Then no reference fields are copied to new variants.
        if (allLock)
        {
            refProduct = null;
        }

        // Catalog-scope fields must be equal across all variants of one import. Any difference to
        // globProduct aborts the whole element with error 171 before anything is written.
        if (!onlyDetails && katScopeArr != null && katScopeArr.length > 0)
        {
            proIter = proList.getKeyIterator(proKey);
            while (proIter.hasNext())
            {
                impProduct = proIter.next();
                proData = impProduct.getData();

                if (globProduct != null && globProduct != impProduct)
                {
                    diffArr = getDataSetDifference(proData, globProduct.getData(), useFieldArr);
                    sectionArr = diffArr.section(katScopeArr);
                    if (sectionArr != null && !sectionArr.isEmpty())
                    {
                        StringBuilder errParam = new StringBuilder("fields ");
                        for (int idx = 0; idx < sectionArr.size(); idx++)
                        {
                            if (idx > 0)
                            {
                                errParam.append(", ");
                            }
                            errParam.append(proData.getFieldName(sectionArr.get(idx)));
                        }
                        errParam.append(" (").append(impIdent).append(")");
                        throw new StdImportException(171, errParam.toString(),
                                getName());
                    }
                }

                oldProIter = oldProList.getKeyIterator(proKey);

                oldProduct = null;
                while (oldProIter.hasNext())
                {
                    tmpProduct = oldProIter.next();

                    // When no variant matched a stored one in the first loop, the first stored
                    // variant of any kavkeyi serves as comparison once. After that the kavkeyi
                    // must match.
                    if (noOld || tmpProduct.getKavKey() == impProduct.getKavKey())
                    {
                        noOld = false;
                        oldProduct = tmpProduct;
                        break;
                    }
                }

                // Only the first catalog-scope change is looked for. globUpd stays set and later
                // variants are not compared again.
                if (oldProduct != null && !globUpd)
                {
                    oldProData = oldProduct.getData();
                    diffArr = getDataSetDifference(proData, oldProData, useFieldArr);
                    sectionArr = diffArr.section(katScopeArr);
                    if (sectionArr != null && !sectionArr.isEmpty())
                    {
                        globUpd = true;

                        // attention: check layoutProrest if new field added
                        if (!layOnNew && layoutMode != 0 && (layoutMode == 1 || proData.getProrafkeyi() != 0)
                                && (sectionArr.find(37) >= 0
                                        || sectionArr.find(5) >= 0
                                        || sectionArr.find(15) >= 0
                                        || sectionArr.find(16) >= 0
                                        || sectionArr.find(25) >= 0
                                        || sectionArr.find(26) >= 0
                                        || sectionArr.find(22) >= 0
                                        || sectionArr.find(24) >= 0))
                        {
                            globLayout = true;
                        }
                    }
                }
            }
        }

        // For a new variant that has a reference element with a prorafkeyi, the layout flags are
        // those shared by the reference and all stored variants. Only the two layout bits are
        // kept.
        if (layChanges && newPro && refProduct != null && refProduct.getData().getProrafkeyi() != 0)
        {
            // keep only the layout flags that all variants share
            proFlag = refProduct.getData().getProflgi();
            oldProIter = oldProList.getKeyIterator(proKey);
            while (oldProIter.hasNext())
            {
                oldProduct = oldProIter.next();
                proFlag &= oldProduct.getData().getProflgi();
            }

            proFlag &= ProFlags.PRO_FLG_LAYOUT_TYPE_MUSTER.value
                    | ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED.value;

            // When the layout is marked applied but the catalog layout changes or local components
            // exist, only the pattern bit is kept, so the new variant is laid out again.
            if ((proFlag & ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED.value) != 0 && (globLayout
                    || hasLocalComps(proKey)))
            {
                proFlag = ProFlags.PRO_FLG_LAYOUT_TYPE_MUSTER.value;
            }
        }

        // Stored variants get back their old values for fields not taken from the import. New
        // variants copy the reverse-scope fields from the reference element, plus the flags
        // computed above.
        if (!onlyDetails && refProduct != null && impProScope != null)
        {
            // new variants take the reverse scope fields of the reference element
            proIter = proList.getKeyIterator(proKey);

            while (proIter.hasNext())
            {
                impProduct = proIter.next();
                proData = impProduct.getData();

                oldProduct = findProduct(proKey, impProduct.getKavKey(), true);
                if (oldProduct != null)
                {
                    oldProData = oldProduct.getData();
                    resetToOld(oldProData, proData);
                }
                else
                {
                    copyFields(proData, refProduct.getData(), impProScope.getReverseScopeFields());
                    if (proFlag != 0)
                    {
                        proData.setProflgi(proFlag);
                    }
                }
            }
        }

        // A catalog-scope change cannot be written to only some variants. So mixing locked and
        // unlocked variants aborts the element.
        if (globUpd && anyLock && !allLock)
        {
            throw new StdImportException(171,
                    "Fields with catalog scope change, but variant locked (" + impIdent + ")", getName());
        }

        if (globLayout)
        {
            // With a single stored variant and single-kav configuration, every variant in the
            // database is queued for layout, not just the stored one.
            if (oldProList.size() == 1 && importCommon.getImportConfig().isSingleKav())
            {
                try
                {
                    sqlAcc.compile("SELECT prokavkeyi FROM pro WHERE prokeyi = :1");
                    sqlAcc.bind(0, proKey);
                    sqlAcc.execute();
                    while (sqlAcc.fetch())
                    {
                        int kavKey = sqlAcc.getLongValue(0);
                        proLayStore.addKey(proKey, 0, kavKey);
                    }
                }
                finally
                {
                    sqlAcc.endSelect();
                }
            }
            else
            {
                oldProIter = oldProList.getKeyIterator(proKey);
                while (oldProIter.hasNext())
                {
                    oldProduct = oldProIter.next();
                    proLayStore.addKey(proKey, 0, oldProduct.getKavKey());
                }
            }
        }

        if (proKey > 0)
        {
            noOld = false;
        }

        // A negative proKey is a temporary key for an element not yet stored. When every variant
        // is locked, nothing is inserted and the temporary key stays.
        if (!allLock && proKey < 0)
        {
            // replace the temporary prokeyi with a new key for all elements
            int newProKey = 0;
            // Kept so the properties stored under the temporary key can be moved afterwards.
            tmpProKey = proKey;
            // Each variant is removed and re-added under the new key, so find(proKey) on the
            // temporary key ends once all are moved. Only the first variant draws a key from
            // DataHandler.newKey; the rest reuse it. Example: three variants under -3 all end up
            // under the one new key.
            while ((impProduct = (ImpProduct) proList.find(proKey)) != null)
            {
                proList.remove(impProduct);
                proData = impProduct.getData();
                proData.setProkeyi(newProKey);
                if (newProKey == 0)
                {
                    DataHandler.newKey(proData, sqlAcc);
                    newProKey = proData.getProkeyi();
                }
                proList.add(impProduct);
            }
            // From here on proKey is the stored key. Article assignments, workflow objects,
            // properties and pickup all use it.
            proKey = newProKey;
        }

        proIter = proList.getKeyIterator(proKey);
        // impProScope is null when no product was found under the key at the start. Then no
        // variant is saved.
        while (proIter.hasNext() && impProScope != null)
        {
            // An error in one variant is logged at the end of the loop and the next variant
            // continues. Steps after the loop still run.
            try
            {
                proLayout = false;
                impProduct = proIter.next();
                proData = impProduct.getData();
                katKey = proData.getProkatkeyi();

                pageLock = isPageLocked(proData.getProkavkeyi(), proData.getProsnei(), proData.getProsnli());

                kavArr.addUni(proData.getProkavkeyi());
                if (proKey > 0)
                {
                    proKatStore.addKey(proKey, 0, proData.getProkavkeyi());
                }

                oldProduct = findProduct(proKey, impProduct.getKavKey(), true);
                if (oldProduct != null)
                {
                    oldProData = oldProduct.getData();

                    if (!onlyDetails)
                    {
                        diffArr = getDataSetDifference(proData, oldProData, useFieldArr);
                    }

                    if (!pageLock)
                    {
                        pageLock = isPageLocked(proData.getProkavkeyi(), oldProData.getProsnei(),
                                oldProData.getProsnli());
                    }
                }

                // Locked variants are skipped entirely. A message is logged only for new variants
                // or changed stored ones.
                if (pageLock)
                {
                    if (diffArr == null || !diffArr.isEmpty())
                    {
                        infoStr = "Element page locked, element not ";
                        if (oldProduct == null)
                        {
                            infoStr += "inserted";
                            lockInsert++;
                        }
                        else
                        {
                            infoStr += "updated";
                            lockUpdate++;
                        }
                        infoStr += ": (" + impIdent;
                        infoStr += ", prokavkeyi=" + proData.getProkavkeyi();
                        infoStr += ")";
                        importCommon.logInfo(infoStr, getName());
                    }
                    continue;
                }

                doPickup = false;
                aezUpd = false;

                if (oldProduct == null)
                {
                    // check if empty fields can be accepted
                    if (getCheckEmpty())
                    {
                        int fldIdx;
                        for (int idx = 0; idx < notEmptyFields.size(); idx++)
                        {
                            fldIdx = notEmptyFields.get(idx);
                            if (proData.getString(fldIdx) == null || proData.getString(fldIdx).isEmpty())
                            {
                                throw new StdImportException(135,
                                        "Element variant field not filled: " + proData.getFieldName(fldIdx) + " ("
                                                + impIdent + ")", getName());
                            }
                        }
                    }

                    proLayout = layoutMode != 0 && (layoutMode == 1 || proData.getProrafkeyi() != 0);
                    doPickup = pickComp;
                    doCopyOldEle = copyOldEle;

                    // A new variant starts at version 1 with the current date.
                    proData.setProvnrs((short) 1);
                    proData.setProdlad(sqlAcc.getCurrentDate());
                    proData = insertElement(importCommon, sqlAcc, proData);

                    if (importCommon.getImportConfig().hasPostprocessCommand())
                    {
                        ScheduledScriptTools.insertElements(sqlAcc, List.of(proData.createKeyObj()));
                    }

                    // With pool-key scoping, inserting a variant may update other rows. Those are
                    // counted as updates, and also as a post-process event when configured.
                    if (impProScope.getForwardScope().getSettings().isElementScopingUsePoolKey())
                    {
                        List<ProKeyObj> updatedProKeys = impProScope.getForwardScope()
                                .updateAllRows(sqlAcc, proData, true, true);
                        if (importCommon.getImportConfig().hasPostprocessCommand())
                        {
                            ScheduledScriptTools.insertElements(sqlAcc, updatedProKeys);
                        }
                        updateCount += updatedProKeys.size();
                    }

                    insertCount++;
                }
                else
                {
                    oldProData = oldProduct.getData();
                    updKavArr.addUni(proData.getProkavkeyi());
                    // oldProKey is taken from the first stored variant only and is used when
                    // copying old elements.
                    if (oldProKey == 0)
                    {
                        oldProKey = oldProData.getProkopi();
                    }
                    // Stored variants are copied only when copyExisting is also set.
                    doCopyOldEle = copyOldEle && copyExisting;

                    if (diffArr != null && !diffArr.isEmpty())
                    {
                        // For an active variant with a changed catalog layout, a change of field
                        // 5, 15 or 16 always forces a new layout. Otherwise layout mode 1 reacts
                        // to field 37, and other modes to field 22, 24, 25 or 26.
                        if (!layOnNew && globLayout && layoutMode != 0
                                && (layoutMode == 1 || proData.getProrafkeyi() != 0)
                                && proData.getProdels() == ElementDeletionStatusEnum.Active.value)
                        {
                            // attention: check layoutProrest if new field added
                            if (diffArr.find(5) < 0
                                    && diffArr.find(15) < 0
                                    && diffArr.find(16) < 0)
                            {
                                if (layoutMode == 1)
                                {
                                    if (diffArr.find(37) >= 0)
                                    {
                                        proLayout = true;
                                    }
                                }
                                else if (diffArr.find(25) >= 0
                                        || diffArr.find(26) >= 0
                                        || diffArr.find(22) >= 0
                                        || diffArr.find(24) >= 0)
                                {
                                    proLayout = true;
                                }
                            }
                            else
                            {
                                proLayout = true;
                            }
                        }

                        // The flags come from the stored variant. The pattern bit is set and the
                        // applied bit cleared. Setting the highest bit of the import flags also
                        // requests the assigned element layout.
                        if (globLayout || proLayout)
                        {
                            // mark the element for a new layout
                            int oldProFlag = oldProData.getProflgi();
                            oldProFlag |= ProFlags.PRO_FLG_LAYOUT_TYPE_MUSTER.value;
                            oldProFlag &= ~ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED.value;
                            if (FlagTools.isFlag(importCommon.getImportConfig().getImportFlags(),
                                    Integer.MIN_VALUE))
                            {
                                oldProFlag |= ProFlags.PRO_FLG_USE_ASSIGNED_ELEMENT_LAYOUT.value;
                            }
                            proData.setProflgi(oldProFlag);
                        }

                        if (diffArr.find(15) >= 0
                         || diffArr.find(16) >= 0 )
                        {
                            chkPlacement = true;
                        }

                        // A change of the pickup field triggers a pickup. A negative elePickField
                        // disables this.
                        if (elePickField >= 0 && diffArr.find(elePickField) >= 0)
                        {
                            doPickup = pickComp;
                        }

                        // When field 47 changes on an active variant with unplaceActivate, a
                        // placed variant becomes NotPlacedValid and any other becomes
                        // NotPlacedInvalid.
                        if (diffArr.find(47) >= 0 && unplaceActivate
                                && proData.getProdels() == ElementDeletionStatusEnum.Active.value)
                        {
                            if (proData.getPropfgs() == ElementPlacementStatusEnum.Placed.value)
                            {
                                proData.setPropfgs(ElementPlacementStatusEnum.NotPlacedValid.value);
                            }
                            else
                            {
                                proData.setPropfgs(ElementPlacementStatusEnum.NotPlacedInvalid.value);
                            }
                        }

                        proData.setProdlad(sqlAcc.getCurrentDate());

                        if (impProScope.getForwardScope().getSettings().isElementScopingUsePoolKey())
                        {
                            List<ProKeyObj> updatedProKeys = impProScope.getForwardScope()
                                    .updateAllRows(sqlAcc, proData, true, false);
                            if (importCommon.getImportConfig().hasPostprocessCommand())
                            {
                                ScheduledScriptTools.insertElements(sqlAcc, updatedProKeys);
                            }
                            updateCount += updatedProKeys.size();
                        }
                        else
                        {
                            List<ProKeyObj> updatedProKeys = impProScope.getForwardScope()
                                    .updateRows(sqlAcc, FieldScopeEnum.SCOPE_VARIANT, proData, true);
                            if (importCommon.getImportConfig().hasPostprocessCommand())
                            {
                                ScheduledScriptTools.insertElements(sqlAcc, updatedProKeys);
                            }
                            updateCount += updatedProKeys.size();
                        }

                        // A change of field 47 counts as a deletion or an activation. When
                        // useFieldArr holds exactly four fields, the update counted above is taken
                        // back.
                        if (diffArr.find(47) >= 0)
                        {
                            if (useFieldArr.size() == 4)
                            {
                                updateCount--;
                            }

                            if (proData.getProdels() == ElementDeletionStatusEnum.MarkedForDeletion.value)
                            {
                                deleteCount++;
                            }
                            else
                            {
                                activateCount++;
                                if (unplaceActivate)
                                {
                                    ComponentPlacementUpdater compPlaceUpdater = new ComponentPlacementUpdater(sqlAcc);
                                    // allActive is evaluated once per element. If true, all its
                                    // components are unplaced once. Otherwise each activated
                                    // variant unplaces its own components.
                                    if (checkActive)
                                    {
                                        checkActive = false;
                                        allActive = allActive(importCommon, proKey);
                                        if (allActive)
                                        {
                                            compPlaceUpdater.unplaceComponents(proKey,
                                                    "Import");
                                        }
                                    }
                                    if (!allActive)
                                    {
                                        proKeyObj.setProkeyi(proKey);
                                        proKeyObj.setProkavkeyi(proData.getProkavkeyi());
                                        compPlaceUpdater.unplaceComponents(proKeyObj,
                                                "Import");
                                    }
                                }
                            }
                        }
                    }
                }

                if (doCopyOldEle)
                {
                    copyKavArr.addUni(proData.getProkavkeyi());
                }

                // article assignments

                if (aezRowHandler.mayHandle())
                {
                    Iterator<ImpAez> aezIter = impProduct.getAezIter();
                    ImpAez oldImpAez = null;
                    ImpAez impAez;
                    AezData aezData;
                    UnkDeleteEnum aezDelMode = aezRowHandler.getDelMode();

                    while (aezIter.hasNext())
                    {
                        impAez = aezIter.next();
                        aezData = impAez.getData();
                        // Assignments always take the final element key, which matters after a
                        // temporary key was replaced.
                        aezData.setAezprokeyi(proKey);

                        if (oldProduct != null)
                        {
                            oldImpAez = oldProduct.findAez(impAez.getArtKey());
                        }

                        // State 2 deletes the stored assignment. It does nothing when none is
                        // stored.
                        if (impAez.getState() == 2)
                        {
                            if (oldImpAez != null)
                            {
                                aezUpd = true;
                                DataHandler.delRow(aezData, sqlAcc);
                                deleteAez++;
                            }
                        }
                        else if (oldImpAez == null)
                        {
                            if (aezRowHandler.mayInsert())
                            {
                                aezUpd = true;
                                DataHandler.insRow(aezData, sqlAcc, false, true);
                                // Counted only when a row was actually inserted.
                                if (sqlAcc.getCount() > 0)
                                {
                                    insertAez++;
                                }
                            }
                        }
                        else if (aezRowHandler.mayChange())
                        {
                            // Old values are copied first so that fields not imported do not show
                            // up as differences.
                            aezRowHandler.copyOldFields(oldImpAez.getData(), aezData);
                            diffArr = getDataSetDifference(aezData, oldImpAez.getData(), aezRowHandler.getRowFields());
                            if (!diffArr.isEmpty())
                            {
                                DataHandler.updRow(aezData, sqlAcc);
                                updateAez++;
                            }
                        }
                    }

                    // UNKDEL_MISSING deletes every stored assignment absent from the import.
                    // UNKDEL_MISSIMPORT deletes only those carrying an import key. On a row error
                    // nothing is deleted; a warning is logged after the loop instead.
                    if (oldProduct != null && (aezDelMode == UnkDeleteEnum.UNKDEL_MISSING
                            || aezDelMode == UnkDeleteEnum.UNKDEL_MISSIMPORT))
                    {
                        aezIter = oldProduct.getAezIter();
                        while (aezIter.hasNext())
                        {
                            impAez = aezIter.next();
                            aezData = impAez.getData();
                            if (impProduct.findAez(impAez.getArtKey()) == null
                                    && (aezDelMode == UnkDeleteEnum.UNKDEL_MISSING
                                    || ImpKeyHandler.isImportKey(aezData.getAezimpc())))
                            {
                                if (proErrFlag)
                                {
                                    aezDelWarn = true;
                                }
                                else
                                {
                                    aezUpd = true;
                                    DataHandler.delRow(aezData, sqlAcc);
                                    deleteAez++;
                                }
                            }
                        }
                    }
                }

                // Price assignments

                if (createPez)
                {
                    IntArray artKeys = impProduct.getPezArticles();
                    IntArray prsNums;
                    int artKey;
                    int prsNumInt;
                    short prsNum;
                    PezData pezData = new PezData();

                    pezData.setPezprokeyi(impProduct.getProKey());
                    pezData.setPezkavkeyi(impProduct.getKavKey());

                    for (int aIdx = 0; aIdx < artKeys.size(); aIdx++)
                    {
                        artKey = artKeys.get(aIdx);
                        prsNums = impProduct.getPrices(artKey);
                        if (prsNums == null)
                        {
                            continue;
                        }
                        pezData.setPezartkeyi(artKey);
                        for (int pIdx = 0; pIdx < prsNums.size(); pIdx++)
                        {
                            prsNumInt = prsNums.get(pIdx);
                            // Price numbers must fit a short, 0 to 32767. For example, 40000
                            // raises error 130 and stops this variant.
                            if (prsNumInt < 0 || prsNumInt > Short.MAX_VALUE)
                            {
                                throw new StdImportException(130,
                                        "Number is outside of range of " + "type 'short': " + prsNumInt);
                            }

                            prsNum = (short) prsNumInt;
                            
                            // Only prices not already stored are inserted. Duplicates within the
                            // import would be inserted again.
                            if (oldProduct == null || !oldProduct.hasPez(artKey, prsNum))
                            {
                                pezData.setPezprsnums(prsNum);
                                DataHandler.insRow(pezData, sqlAcc, false);
                                insertPez++;
                            }
                        }
                    }

                    // With delMissPez, stored prices absent from the import are deleted.
                    if (oldProduct != null && delMissPez)
                    {
                        artKeys = oldProduct.getPezArticles();
                        for (int aIdx = 0; aIdx < artKeys.size(); aIdx++)
                        {
                            artKey = artKeys.get(aIdx);
                            prsNums = oldProduct.getPrices(artKey);
                            if (prsNums == null)
                            {
                                continue;
                            }
                            pezData.setPezartkeyi(artKey);
                            for (int pIdx = 0; pIdx < prsNums.size(); pIdx++)
                            {
                                prsNumInt = prsNums.get(pIdx);
                                if (prsNumInt < 0 || prsNumInt > Short.MAX_VALUE)
                                {
                                    throw new StdImportException(130,
                                            "Number is outside of range of " + "type 'short': " + prsNumInt);
                                }

                                prsNum = (short) prsNumInt;
                                
                                if (!impProduct.hasPez(artKey, prsNum))
                                {
                                    pezData.setPezprsnums(prsNum);
                                    DataHandler.delRow(pezData, sqlAcc);
                                    deletePez++;
                                }
                            }
                        }
                    }
                }

                // WorkflowInfo
                if (workflowHandler != null)
                {
                    WobData wobData;
                    boolean updWob;
                    short newStaKey;
                    boolean doWorkflow = false;
                    boolean doDfs = false;

                    // Once a workflow object without a variant key has been saved, later variants
                    // of this element skip it.
                    if (!didWorkflow)
                    {
                        wobData = impProduct.getWobData();
                    }
                    else
                    {
                        wobData = null;
                    }
                    if (wobData != null)
                    {
                        updWob = false;
                        // With a global workflow, a new variant compares against the stored
                        // product under kavkeyi 0. It does not when that object already belongs to
                        // a variant.
                        if (globalWorkflow && oldProduct == null)
                        {
                            oldProduct = findProduct(proKey, 0, true);
                            if (oldProduct != null && oldProduct.getWobData() != null
                                    && oldProduct.getWobData().getWobvarkeyi() != 0)
                            {
                                // do not change variant
                                oldProduct = null;
                            }
                        }
                        if (oldProduct != null)
                        {
                            oldWobData = oldProduct.getWobData();
                        }
                        else
                        {
                            oldWobData = null;
                        }
                        if (oldWobData != null)
                        {
                            // An object without a key takes its key and unset fields from the
                            // stored object.
                            if (wobData.getWobkeyi() == 0)
                            {
                                workflowHandler.resetToOld(oldWobData, wobData);
                            }
                            if (oldWobData.getWobabpkeyi() != wobData.getWobabpkeyi())
                            {
                                updWob = true;
                                doWorkflow = true;
                            }
                            if (oldWobData.getWobzplkeyi() != wobData.getWobzplkeyi())
                            {
                                updWob = true;
                                doDfs = true;
                            }
                            if (oldWobData.getWobstakeys() != wobData.getWobstakeys())
                            {
                                if (workflowHandler.isWorkflow())
                                {
                                    doWorkflow = true;
                                }
                                else
                                {
                                    updWob = true;
                                }
                            }
                        }
                        else
                        {
                            // new element
                            doDfs = true;
                            // A new object without a time plan gets the default due date, unless
                            // due dates are computed without one.
                            if (wobData.getWobzplkeyi() == 0
                                    && !workflowHandler.isCalcDueDateWithoutTimeplan())
                            {
                                wobData.setWobdstd(CMDate.getDefaultDate());
                            }
                        }

                        wobData.setWobobjkeyi(impProduct.getProKey());
                        if (wobData.getWobkeyi() == 0)
                        {
                            DataHandler.insRow(wobData, sqlAcc, true);
                            doWorkflow = true;
                        }
                        else if (updWob)
                        {
                            newStaKey = wobData.getWobstakeys();
                            // With workflow handling and an unchanged abp key, the old status is
                            // written. The new status is put back in memory only, so
                            // handleWorkflow still sees the change.
                            if (oldWobData != null && workflowHandler.isWorkflow()
                                    && oldWobData.getWobabpkeyi() == wobData.getWobabpkeyi())
                            {
                                // store the old status, the new one is kept in memory
                                wobData.setWobstakeys(oldWobData.getWobstakeys());
                            }
                            DataHandler.updRow(wobData, sqlAcc);
                            wobData.setWobstakeys(newStaKey);
                        }

                        if (wobData.getWobvarkeyi() == 0)
                        {
                            // noVar implies only one global wobData
                            didWorkflow = true;
                        }
                    }

                    if (workflowHandler.mayAssign() && impProduct.agrKeys != null
                            && impProduct.saveAssign(workflowHandler, oldProduct != null))
                    {
                        doWorkflow = true;
                    }

                    if (wobData != null)
                    {
                        if (doWorkflow && workflowHandler.isWorkflow())
                        {
                            workflowHandler.handleWorkflow(importCommon, wobData, oldWobData != null);
                        }
                        if (doDfs && wobData.getWobzplkeyi() != 0)
                        {
                            workflowHandler.handleSchedule(importCommon, wobData);
                        }
                    }
                }

                // A non-negative layoutIdx makes the import's layout flag override the computed
                // decision. The variant also needs a prorafkeyi.
                if (layoutIdx >= 0)
                {
                    // the layout flag of the import decides
                    if (impProduct.isLayoutFlag() && proData.getProrafkeyi() != 0)
                    {
                        proLayout = true;
                    }
                    else
                    {
                        proLayout = false;
                    }
                }

                if (proLayout)
                {
                    proLayStore.addKey(proKey, 0, impProduct.getKavKey());
                }

                // When no pickup field is configured, a changed article assignment of a stored
                // variant triggers pickup if pickAezUpd is set.
                if (oldProduct != null && aezUpd && pickAezUpd && elePickField < 0)
                {
                    doPickup = pickComp;
                }

                if (doPickup)
                {
                    if (pickKavArr == null)
                    {
                        pickKavArr = new IntArray();
                    }
                    pickKavArr.add(impProduct.getKavKey());
                    if (oldProduct != null)
                    {
                        if (pickUpdArr == null)
                        {
                            pickUpdArr = new IntArray();
                        }
                        pickUpdArr.add(impProduct.getKavKey());
                    }
                    // katPickList exists only when a pickup field is configured, so the field
                    // value is collected per picked variant.
                    if (katPickList != null)
                    {
                        katPickList.add(proData.getString(elePickField));
                    }
                }
            }
            catch (Exception e)
            {
                StdImportException importException = StdImportException.toImportException(e, getName());
                importCommon.logError(importException, getName(), false);
            }
        }

        if (aezDelWarn)
        {
            warnStr = "No article assignment deletion for prokeyi ";
            warnStr += proKey;
            warnStr += " due to errors";
            importCommon.logWarning(warnStr, getName(), false);
        }

        // Catalog-scope changes go to the remaining variants of the catalog. This is skipped when
        // the import already covered exactly the catalog's variants.
        if (globUpd && globProduct != null && impProScope != null
                && !kavArr.equals(importCommon.getKatKavArr()))
        {
            try
            {
                proData = globProduct.getData();
                List<ProKeyObj> updatedProKeys = impProScope.getForwardScope().updateRows(sqlAcc,
                        FieldScopeEnum.SCOPE_CATALOG, proData, true);
                if (importCommon.getImportConfig().hasPostprocessCommand())
                {
                    ScheduledScriptTools.insertElements(sqlAcc, updatedProKeys);
                }
                scopeCount += updatedProKeys.size();
            }
            catch (Exception e)
            {
                StdImportException importException = StdImportException.toImportException(e, getName());
                importCommon.logError(importException, getName(), false);
            }
        }

        // Properties written under the temporary element key are moved to the new key. tmpProKey
        // is 0 when the element already had a stored key.
        if (handleProps && tmpProKey != 0)
        {
            try
            {
                sqlAcc.compile("UPDATE pfl SET pflobjkeyi = :2 WHERE pflobjkeyi = :1 "
                        + "AND pfltyps = " + GenericPropertyOwnerEnum.Element.value);
                sqlAcc.bind(0, tmpProKey);
                sqlAcc.bind(1, proKey);
                sqlAcc.execute();
            }
            catch (Exception e)
            {
                StdImportException importException = StdImportException.toImportException(e, getName());
                importCommon.logError(importException, getName(), false);
            }
        }

        // The element is done. Its entries leave both lists even if a variant failed.
        proList.removeKey(proKey);
        oldProList.removeKey(proKey);

        if (doCopyOldEle)
        {
            try
            {
                copyOldPro(importCommon, proKey, katKey, oldProKey, copyKavArr, updKavArr);
            }
            catch (Exception e)
            {
                importCommon.logError(e, getName() + ".save/copyOld", false);
            }
        }

        // noOld is false when the element had a stored key or a stored variant, so pickOnlyNew
        // limits pickup to completely new elements.
        if (pickOnlyNew && !noOld)
        {
            pickKavArr = null;
        }

        if (pickKavArr != null)
        {
            try
            {
                // Components of updated variants are deleted before pickup. On a row error,
                // deletion is skipped and those variants are dropped from the pickup.
                if (pickUpdArr != null && !pickUpdArr.isEmpty())
                {
                    if (proErrFlag)
                    {
                        warnStr = "No component deletion before pickup for prokeyi " + proKey + " due to errors";
                        importCommon.logWarning(warnStr, getName(), false);
                        pickKavArr.remove(pickUpdArr);
                    }
                    else
                    {
                        infoStr = "Component deletion before pickup for prokeyi " + proKey;
                        importCommon.logInfo(infoStr, getName());
                        // When the updated variants are exactly the catalog's variants, one
                        // deletion with kavkeyi 0 replaces the per-variant calls.
                        if (pickUpdArr.equals(importCommon.getKatKavArr()))
                        {
                            deletePick(proKey, 0);
                        }
                        else
                        {
                            for (int idx = 0; idx < pickUpdArr.size(); idx++)
                            {
                                deletePick(proKey, pickUpdArr.get(idx));
                            }
                        }
                    }
                }
                if (!pickKavArr.isEmpty())
                {
                    List<KavKeyObj> kavList = new ArrayList<>();
                    for (int idx = 0; idx < pickKavArr.size(); idx++)
                    {
                        kavList.add(new KavKeyObj(pickKavArr.get(idx)));
                    }
                    infoStr = "Component pickup for prokeyi " + proKey;
                    importCommon.logInfo(infoStr, getName());
                    // With isOmnActivated, the collected pickup field values are not passed on.
                    if(isOmnActivated)
                    {
                        importPickup.pickupComponents(proKey, kavList, null,
                            false, false, new HashSet<>(),isOmnActivated,
                            skipPickupForElementsWithoutExistingPage);
                    }
                    else
                    {
                        importPickup.pickupComponents(proKey, kavList, katPickList,
                            false, false, new HashSet<>(),isOmnActivated,skipPickupForElementsWithoutExistingPage);
                    }
                }
            }
            catch (Exception e)
            {
                importCommon.logError(e, getName() + ".save/pickup", false);
            }
        }

        // Runs when field 15 or 16 changed on any stored variant. Components with komplas 1 whose
        // document page range no longer overlaps the element's prosnei..prosnli lose their
        // document (komdokkeyi 0).
        if (chkPlacement)
        {
            String sqlCmd = "UPDATE kom SET komdokkeyi = 0";
            if (unplaceMove)
            {
                sqlCmd += ", komplas = 2";
            }
            sqlCmd += " WHERE komprokeyi = :1" + " AND komplas = 1"
                    + " AND EXISTS ( SELECT 1 FROM pro, dok WHERE prokeyi = komprokeyi AND dokkeyi = komdokkeyi AND dokkavkeyi = prokavkeyi AND ( prosnei > doksnli OR prosnli < doksnei ) )";
            
            // Records the element key in checkPpz so it can be checked again after this placement
            // reset.
            checkPpz.addUni(proKey);
            try
            {
                // This statement must run before the main one. It resets rows already holding
                // komplas 2 to 0 first. Run afterwards, it would also reset the rows the main
                // statement has just marked 2.
                if (unplaceMove)
                {
                    sqlAcc.compile(
                            "UPDATE kom SET komplas = 0 WHERE komprokeyi = :1" + " AND komplas = 2"
                            + " AND EXISTS ( SELECT 1 FROM pro, dok WHERE prokeyi = komprokeyi AND dokkeyi = komdokkeyi AND dokkavkeyi = prokavkeyi AND ( prosnei > doksnli OR prosnli < doksnei ) )");
                    sqlAcc.bind(0, proKey);
                    sqlAcc.execute();
                }
                sqlAcc.compile(sqlCmd);
                sqlAcc.bind(0, proKey);
                sqlAcc.execute();
            }
            catch (Exception e)
            {
                importCommon.logError(e, getName() + ".savePro", false);
            }
        }
    }
}
