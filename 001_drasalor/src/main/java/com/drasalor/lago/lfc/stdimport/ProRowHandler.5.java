package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.element.ElementCreatorReverseScope;
import com.drasalor.lago.lfc.element.ElementReverseScope;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.generic.GenericPropertyReverseScope;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//>Import function
public class ProRowHandler extends ImpRowHandler
{

    //>Product extension for assigned article data
    private static class ImpAez implements CMHashable
    {
        /**
         * Hashed by article key.
         */
        private final AezData aezData = new AezData();

        private int state = 0;

        ImpAez()
        {
        }

        @Override
        public int getCMHash()
        {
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

    //>Variant list of a product (used for given Artikel and new Products)
    private static class PrhProVarList implements CMHashable
    {
        private final int proKey;
        private final IntArray kavArr = new IntArray();

        PrhProVarList(int proKey)
        {
            this.proKey = proKey;
        }

        /**
         * Hashed by product key. Variants are kept unique through addUni.
         */
        @Override
        public int getCMHash()
        {
            return proKey;
        }

        int getProKey()
        {
            return proKey;
        }

        void addVariant(int kavKey)
        {
            kavArr.addUni(kavKey);
        }
    }

    //>This determines whether a soft-matching import should be performed
    private boolean softEle;

    private boolean allNew;

    //>Various flags for input row status evaluation
    private boolean keyError;

    //>Counter for products that were not updated
    private int noUpdCount;

    private final IntArray useFieldArr;

    private final IntArray fixedKeys;

    private final IntArray softKeys;

    private final IntArray kavDone;

    private boolean proErrFlag;

    private final IntArray multiKeys;

    private final CMHash<ImpProduct> proList;

    //>Old Products (loaded from catalog)
    private final CMHash<ImpProduct> oldProList;

    private final AezRowHandler aezRowHandler;

    private final IMasterDataAccessor masterDataAccessor;

    private final PflRowHandler pflRowHandler;

    /**
     * Insert element, with property scope
     */
    private ProData insertElement(StdImportCommon importCommon, SQLAccess sqlAcc,
                                  ProData proData) throws ComoException
    {
        // prepare element reverse scope
        ElementReverseScope eleReverseScope = new ElementReverseScope(sqlAcc, proData.getProkeyi(), masterDataAccessor);
        eleReverseScope.setImportFields(useFieldArr.getArray());

        // create the element
        ElementCreatorReverseScope creator = new ElementCreatorReverseScope(sqlAcc,
                                                                            masterDataAccessor,
                                                                            eleReverseScope,
                                                                            proData.clone(), new BloData(), new ThnData());
        ProData addedElement = creator.create();

        // insert default values for property types prior to execution of property scope

        // first, fetch defined element types
        KtyKeyObj ktyKey = importCommon.getImportConfig().getKtyKey();
        ElementTypeHierarchyAccessor elementTypes = masterDataAccessor.getElementTypes(ktyKey);
        // The element type comes from the import data's type key, not from the created element.
        ElementType elementType = elementTypes.getElementType(new EtyKeyObj(proData.getProetykeyi()));
        PtyKeyObj[] ptyKeys = elementType.getGenericPropertyTypeKeys();

        GenericPropertyTypeAccessor genericPropertyTypes = masterDataAccessor.getGenericPropertyTypes(ktyKey);

        List<GenericPropertyType> currElementPropertyTypes = Arrays.stream(ptyKeys)
                                                                   .map(genericPropertyTypes::getPropertyType).toList();

        // prepare property data, to be refined per property type
        PflData pflDataTemp = new PflData();
        pflDataTemp.setPflobjkeyi(proData.getProkeyi());
        pflDataTemp.setPflvarkeyi(proData.getProkavkeyi());
        pflDataTemp.setPfltyps(GenericPropertyOwnerEnum.Element.value);

        // property fields already provided by the import
        Map<PflKeyObj, PflData> pflMap = pflRowHandler.getPflDataMap();

        for (GenericPropertyType elePropType : currElementPropertyTypes)
        {
            PflData pflData = pflDataTemp.clone();
            pflData.setPflptykeyi(elePropType.getPropertyTypeDataKey().getPtykeyi());

            PflKeyObj pflKeyForScope = pflData.createKeyObj();

            // check whether property already exists, if yes - skip creation
            if (pflMap == null || pflMap.get(pflKeyForScope) == null)
            {
                // The lookup above used the variant key. The scope is resolved on the key with
                // variant 0, while pflData keeps the variant.
                pflKeyForScope.setPflvarkeyi(0);

                // if not, apply property scope to the property data
                GenericPropertyReverseScope uncleReverseScope = new GenericPropertyReverseScope(sqlAcc, masterDataAccessor, new CatalogInfoAccessor(sqlAcc), pflKeyForScope);

                uncleReverseScope.processScope(masterDataAccessor.getGenericPropertyScopeInfo(new PtyKeyObj(pflData.getPflptykeyi())),
                                               pflData);

                pflRowHandler.addImplicitPfl(pflData);
            }

        }

        return addedElement;

    }

    /**
     * Errors are logged, not rethrown.
     */
    private void endPro(StdImportCommon importCommon) throws Exception
    {
        try
        {
            if (mayHandle())
            {
                // The multi-key save applies only outside soft mode, or when everything is new.
                // Otherwise softEleUpdate does the saving.
                if (!softEle || allNew)
                {
                    if (!multiKeys.isEmpty())
                    {
                        if (!proList.isEmpty())
                        {
                            for (int i = 0; i < multiKeys.size(); i++)
                            {
                                int proKey = multiKeys.get(i);
                                // Under a key error nothing is saved, but the keys are still
                                // removed from proList.
                                if (!keyError)
                                {
                                    savePro(importCommon, proKey);
                                }
                                proList.removeKey(proKey);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            importCommon.logError(ex, getName() + ".endPro", false);
        }
        // Cleared even after a logged exception, so the next product starts without old data.
        oldProList.clear();
        kavDone.clear();
    }

    //>Find match between new and old products
    private boolean matchPro(ImpProduct oldProduct, ImpProduct newProduct)
    {
        // Every fixed-key field must be equal. With no fixed keys every pair matches.
        for (int i = 0; i < fixedKeys.size(); i++)
        {
            if (!oldProduct.getData().isFieldValueEqual(fixedKeys.get(i), newProduct.getData()))
            {
                return false;
            }
        }
        return true;
    }

    //>Calculate match probability for article data
    private double calcAezMatch(ImpProduct oldProduct, ImpProduct newProduct,
                                CMHash<PrhArtAssign> artAssignArr)
    {
        double weight = 0;
        double allWeight = 0;
        ImpAez newAez;
        Iterator<ImpAez> aezIter = oldProduct.getAezIter();
        while (aezIter.hasNext())
        {
            ImpAez oldAez = aezIter.next();
            int artKey = oldAez.getArtKey();
            PrhArtAssign artAssign = (PrhArtAssign) artAssignArr.find(artKey);
            // Every article of the old product counts toward the total. buildArtAssignArr must
            // have registered each article key, or find returns null here.
            allWeight += artAssign.getWeigth();
            if ((newAez = newProduct.findAez(artKey)) != null)
            {
                // New article entries in state 2 are ignored both here and in the total below.
                if (newAez.getState() != 2)
                {
                    // a differing article number counts half
                    if (aezRowHandler.isBnrDifferent(oldAez.getData(), newAez.getData()))
                    {
                        weight += artAssign.getWeigth() / 2;
                    }
                    else
                    {
                        weight += artAssign.getWeigth();
                    }
                }
            }
        }
        // With no shared article the result is 0, and the new product's articles are never summed.
        if (weight != 0)
        {
            weight += weight;
            aezIter = newProduct.getAezIter();
            while (aezIter.hasNext())
            {
                newAez = aezIter.next();
                if (newAez.getState() == 2)
                {
                    continue;
                }
                PrhArtAssign artAssign = (PrhArtAssign) artAssignArr.find(newAez.getArtKey());
                allWeight += artAssign.getWeigth();
            }
            // The result is 2 × matched weight / (old article weight + new article weight).
            // Example: the old product has articles weighing 1 and 1, and the new product shares
            // one with the same number and adds another of weight 1. That gives 2 × 1 / (2 + 2) =
            // 0.5.
            weight /= allWeight;
        }
        return weight;
    }

    //>Calculate match probability for product data
    private double calcProMatch(ImpProduct oldProduct, ImpProduct newProduct)
    {
        double addWeight = 0.0;
        int fldCount = getRowFields().size();
        int softCount = softKeys.size();
        int softDiff = 0;
        IntArray diffArr = getDataSetDifference(oldProduct.getData(), newProduct.getData(), getRowFields());
        int found;
        // field 3 is not taken into account
        if ((found = diffArr.find(3)) >= 0)
        {
            diffArr.removeByIndex(found);
        }
        for (int i = 0; i < softKeys.size(); i++)
        {
            if (diffArr.find(softKeys.get(i)) >= 0)
            {
                softDiff++;
            }
        }
        // a differing sequence number adds a weight that decreases with the distance
        if ((found = diffArr.find(15)) >= 0)
        {
            int diff = oldProduct.getData().getProsnei() - newProduct.getData().getProsnei();
            if (diff < 0)
            {
                diff = -diff;
            }
            // Example: sequence numbers 5 and 8 add 0.3 / 3 = 0.1.
            addWeight = 0.3 / diff;
        }
        // Field score is the share of equal fields plus the sequence bonus. Example: 20 fields
        // with 2 differences and no sequence difference give (20 - 2) / 20 = 0.9.
        double weight = (fldCount - diffArr.size() + addWeight) / fldCount;
        // Each matching soft key is worth fldCount, so soft keys decide and the field score only
        // breaks ties. Example: 20 fields, 2 soft keys, 1 differing: (20 × 1 + 0.9) / 41 ≈ 0.51.
        // With no soft keys the result is the field score alone.
        weight = (fldCount * (softCount - softDiff) + weight) / (fldCount * softCount + 1);
        return weight;
    }

    //>Build the article assignment of new and old products
    private CMHash<PrhArtAssign> buildArtAssignArr()
    {
        // Maps each article key to the new and old products (with variant) that carry it. Both
        // lists are included so that later lookups by article key always find an entry.
        CMHash<PrhArtAssign> artAssignArr = new CMHash();
        Iterator<ImpProduct> proIter = proList.getIterator();
        artAssignArr.clear(proList.size());
        while (proIter.hasNext())
        {
            ImpProduct impProduct = proIter.next();
            int proKey = impProduct.getProKey();
            int kavKey = impProduct.getKavKey();
            Iterator<ImpAez> aezIter = impProduct.getAezIter();
            while (aezIter.hasNext())
            {
                int artKey = aezIter.next().getArtKey();
                PrhArtAssign artAssign = (PrhArtAssign) artAssignArr.find(artKey);
                if (artAssign == null)
                {
                    artAssign = new PrhArtAssign(artKey);
                    artAssignArr.add(artAssign);
                }
                artAssign.addNewPro(proKey, kavKey);
            }
        }
        proIter = oldProList.getIterator();
        while (proIter.hasNext())
        {
            ImpProduct impProduct = proIter.next();
            int proKey = impProduct.getProKey();
            int kavKey = impProduct.getKavKey();
            Iterator<ImpAez> aezIter = impProduct.getAezIter();
            while (aezIter.hasNext())
            {
                int artKey = aezIter.next().getArtKey();
                PrhArtAssign artAssign = (PrhArtAssign) artAssignArr.find(artKey);
                if (artAssign == null)
                {
                    artAssign = new PrhArtAssign(artKey);
                    artAssignArr.add(artAssign);
                }
                artAssign.addOldPro(proKey, kavKey);
            }
        }
        artAssignArr.adaptSize();
        return artAssignArr;
    }

    //>Build the possible matches between old and new products
    private ArrayList<PrhProJoin> buildJoinArr(CMHash<PrhArtAssign> artAssignArr)
    {
        ArrayList<PrhProJoin> proJoinArr = new ArrayList<>();
        IntArray oldProArr = new IntArray();
        IntArray newProArr = new IntArray();
        IntArray oldKavArr = new IntArray();
        Iterator<ImpProduct> oldProIter = oldProList.getIterator();
        oldProArr.setSortFlag(true);
        while (oldProIter.hasNext())
        {
            ImpProduct oldProduct = oldProIter.next();
            oldProArr.addUni(oldProduct.getProKey());
        }
        for (int oIdx = 0; oIdx < oldProArr.size(); oIdx++)
        {
            int oldProKey = oldProArr.get(oIdx);
            newProArr.clear();
            newProArr.setSortFlag(true);
            oldKavArr.clear();
            boolean anyKavMatch = false;
            // Collects all variants of this old product key, together with the candidates for any
            // of them.
            oldProIter = oldProList.getKeyIterator(oldProKey);
            while (oldProIter.hasNext())
            {
                ImpProduct oldProduct = oldProIter.next();
                oldKavArr.add(oldProduct.getKavKey());
                // Without fixed keys, candidates are new products carrying at least one article of
                // the old product. An old product without articles then gets no candidates.
                if (fixedKeys.isEmpty())
                {
                    // candidates are new products sharing an article
                    Iterator<ImpAez> aezIter = oldProduct.getAezIter();
                    while (aezIter.hasNext())
                    {
                        // Never null, because buildArtAssignArr also registered the articles of
                        // old products.
                        PrhArtAssign artAssign = (PrhArtAssign) artAssignArr.find(aezIter.next().getArtKey());
                        Iterator<PrhProVarList> proVarIter = artAssign.getNewProIter();
                        while (proVarIter.hasNext())
                        {
                            PrhProVarList proVarList = proVarIter.next();
                            newProArr.addUni(proVarList.getProKey());
                        }
                    }
                    continue;
                }
                // candidates are new products matching the fixed keys
                Iterator<ImpProduct> newProIter = proList.getIterator();
                while (newProIter.hasNext())
                {
                    ImpProduct newProduct = newProIter.next();
                    if (matchPro(oldProduct, newProduct))
                    {
                        newProArr.addUni(newProduct.getProKey());
                    }
                }
            }
            int nIdx;
            // Stops at the first candidate that shares a variant key with the old product.
            for (nIdx = 0; !anyKavMatch && nIdx < newProArr.size(); nIdx++)
            {
                int newProKey = newProArr.get(nIdx);
                Iterator<ImpProduct> newProIter = proList.getKeyIterator(newProKey);
                while (newProIter.hasNext())
                {
                    ImpProduct newProduct = newProIter.next();
                    if (oldKavArr.find(newProduct.getKavKey()) >= 0)
                    {
                        anyKavMatch = true;
                        break;
                    }
                }
            }
            for (nIdx = 0; nIdx < newProArr.size(); nIdx++)
            {
                int newProKey = newProArr.get(nIdx);
                int count = 0;
                double aezWeight = 0.0;
                double proWeight = 0.0;
                boolean kavMatch = false;
                // if any candidate shares a variant, only such candidates are considered
                if (anyKavMatch)
                {
                    Iterator<ImpProduct> newProIter = proList.getKeyIterator(newProKey);
                    while (newProIter.hasNext())
                    {
                        ImpProduct newProduct = newProIter.next();
                        if (oldKavArr.find(newProduct.getKavKey()) >= 0)
                        {
                            kavMatch = true;
                            break;
                        }
                    }
                    if (!kavMatch)
                    {
                        continue;
                    }
                }
                PrhProJoin proJoin = new PrhProJoin(newProKey, oldProKey);
                oldProIter = oldProList.getKeyIterator(oldProKey);
                while (oldProIter.hasNext())
                {
                    ImpProduct oldProduct = oldProIter.next();
                    Iterator<ImpProduct> newProIter = proList.getKeyIterator(newProKey);
                    while (newProIter.hasNext())
                    {
                        ImpProduct newProduct = newProIter.next();
                        if (kavMatch && oldProduct.getKavKey() != newProduct.getKavKey())
                        {
                            continue;
                        }
                        count++;
                        aezWeight += calcAezMatch(oldProduct, newProduct, artAssignArr);
                        proWeight += calcProMatch(oldProduct, newProduct);
                    }
                }
                // Weights are averaged over the variant pairs compared. A candidate with no
                // comparable pair produces no join.
                if (count > 0)
                {
                    proJoin.setAezWeight(aezWeight / count);
                    proJoin.setProWeight(proWeight / count);
                    proJoinArr.add(proJoin);
                }
            }
        }
        return proJoinArr;
    }

    //>Soft element identification: assign new products to old ones by match value
    private void softEleUpdate(StdImportCommon importCommon) throws Exception
    {
        int joinCount = 0;
        String msgStr;
        if (fixedKeys.isEmpty())
        {
            msgStr = "Start soft element identification";
        }
        else
        {
            msgStr = "Start partial soft element identification";
        }
        importCommon.logInfo(msgStr, getName());
        loadKat(importCommon);
        msgStr = "Catalog contains " + oldProList.size() + " old and " + proList.size() + " new elements";
        importCommon.logInfo(msgStr, getName());
        CMHash<PrhArtAssign> artAssignArr = buildArtAssignArr();
        ArrayList<PrhProJoin> proJoinArr = buildJoinArr(artAssignArr);
        Collections.sort(proJoinArr);
        if (fixedKeys.isEmpty())
        {
            msgStr = "Soft";
        }
        else
        {
            msgStr = "Partial soft";
        }
        msgStr = msgStr + " element identification found " + proJoinArr.size() + " pair";
        if (proJoinArr.size() != 1)
        {
            msgStr = msgStr + "s";
        }
        msgStr = msgStr + " of elements";
        importCommon.logInfo(msgStr, getName());
        int idx;
        for (idx = 0; idx < proJoinArr.size(); idx++)
        {
            PrhProJoin proJoin = proJoinArr.get(idx);
            // The loop stops at the first pair below 0.5 and reports all remaining pairs as
            // skipped. It relies on the sort putting higher match values first. With fixed keys
            // there is no threshold.
            if (fixedKeys.isEmpty() && proJoin.getWeight() < 0.5)
            {
                break;
            }
            int oldProKey = proJoin.getOldPro();
            int newProKey = proJoin.getNewPro();
            ImpProduct oldImpProduct = (ImpProduct) oldProList.find(oldProKey);
            // An old key already joined by an earlier pair was removed in the finally block below,
            // so each old product is joined at most once.
            if (oldImpProduct != null)
            {
                int oldEtyKey = oldImpProduct.getData().getProetykeyi();
                boolean etyMismatch = false;
                proErrFlag = false;
                ImpProduct impProduct;
                // re-key all variants of the new product to the old product key
                while ((impProduct = (ImpProduct) proList.find(newProKey)) != null)
                {
                    // The entry is removed before its key changes and added again afterwards. Each
                    // pass moves one variant off newProKey, and the loop ends when find no longer
                    // locates one.
                    proList.remove(impProduct);
                    impProduct.getData().setProkeyi(oldProKey);
                    proList.add(impProduct);
                    if (impProduct.getData().getProetykeyi() != oldEtyKey)
                    {
                        etyMismatch = true;
                    }
                    // Field 19 is not imported, so the value is taken over from the old product.
                    if (!useFieldArr.contains(19))
                    {
                        impProduct.getData().setProptys(oldImpProduct.getData().getProptys());
                    }
                }
                try
                {
                    if (etyMismatch)
                    {
                        importCommon.logError("Matching elements have different element type: prokeyi=" + oldProKey,
                                              getName(), false);
                    }
                    else
                    {
                        joinCount++;
                        savePro(importCommon, oldProKey);
                    }
                }
                catch (Exception ex)
                {
                    importCommon.logError(ex, getName() + ".savePro", false);
                }
                finally
                {
                    // Both keys are dropped whether the save succeeded, failed or was refused for
                    // a type mismatch. The leftover counts and the insert step below then only see
                    // unassigned products.
                    proList.removeKey(oldProKey);
                    oldProList.removeKey(oldProKey);
                }
            }
        }
        msgStr = "Soft element identification matched " + joinCount + " element";
        if (joinCount != 1)
        {
            msgStr = msgStr + "s";
        }
        if (idx < proJoinArr.size())
        {
            msgStr = msgStr + "\nSkipped " + (proJoinArr.size() - idx) + " pairs with match value < 0.5";
        }
        if (!proList.isEmpty() || !oldProList.isEmpty())
        {
            msgStr = msgStr + "\n" + oldProList.size() + " old and " + proList.size() + " new elements not assigned";
        }
        importCommon.logInfo(msgStr, getName());
        if (!proList.isEmpty())
        {
            if (mayInsert())
            {
                // Sorted unique keys, so each new product with all its variants is saved once. A
                // failure is logged and the next key is still tried.
                IntArray proKeys = new IntArray();
                Iterator<ImpProduct> newProIter = proList.getIterator();
                proKeys.setSortFlag(true);
                while (newProIter.hasNext())
                {
                    ImpProduct impProduct = newProIter.next();
                    proKeys.addUni(impProduct.getData().getProkeyi());
                }
                for (idx = 0; idx < proKeys.size(); idx++)
                {
                    try
                    {
                        savePro(importCommon, proKeys.get(idx));
                    }
                    catch (Exception ex)
                    {
                        importCommon.logError(ex, getName() + ".savePro", false);
                    }
                }
            }
            else
            {
                // Counts entries of proList, one per variant, not distinct product keys.
                noUpdCount += proList.size();
                msgStr = "Soft element identification found no match for " + proList.size() + " element";
                if (proList.size() != 1)
                {
                    msgStr = msgStr + "s";
                }
                importCommon.logWarning(msgStr, getName(), false);
            }
        }
    }

}
