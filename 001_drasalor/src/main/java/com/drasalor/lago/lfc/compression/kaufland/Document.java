/*
 * Holds the rows of one document of a catalog and derives and applies its variant equivalence
 * groups. setRows first loads the document's DOK rows, its DVE rows split into level 0 and level
 * 1, a page-layout map per variant built from DPG rows, and one Element per distinct PRO key.
 * GetEquList then lets every element add groups to an EquList, and at step 0 adds groups for
 * variants the elements left out and for variants with identical page layouts. compress compares
 * those groups with the stored DVE rows and pushes the differences through the data modifier. It
 * synchronizes new variants, deletes or synchronizes superseded ones, and rebuilds the level 0 and
 * level 1 equivalent lists and their GKO entries.
 */
package com.drasalor.lago.lfc.compression.kaufland;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.compression.EquList;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression.ICompressorDataProvider;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Instances accumulate rows across setRows calls; clear() empties them again while keeping the
 * document key, catalog key and page range given to the constructor.
 */
public class Document
{
    /**
     * Filter key used by setRows to pick rows of this document; inside compress several local
     * DokKeyObj variables share this name, so the field is reached there as this.dokKey or,
     * outside those blocks, as plain dokKey.
     */
    private int dokKey;
    private int katKey;
    private int startPage;
    private int endPage;
    
    /**
     * One entry per distinct PRO key, in the order the keys first appear in the PRO rows passed to
     * setRows.
     */
    private ArrayList<Element> elements;
    /**
     * DVE rows of this document whose level equals LEVEL_0; each pairs an original variant (kav
     * key) with an equivalent variant (kve key).
     */
    private ArrayList<DveData> dveDataLevel0;
    /**
     * DVE rows of this document whose level equals LEVEL_1; rows of any other level are dropped by
     * setRows.
     */
    private ArrayList<DveData> dveDataLevel1;
    private ArrayList<DokData> dokDataArray;
    /**
     * Variant key mapped to a map from page number to non-zero raster key; null until setRows
     * receives a DPG array and again after clear().
     */
    private Map<Integer, Map<Short, Integer>> pageLayouts;
    
    public Document(int dokKey, int katKey, int startPage, int endPage)
    {
        this.dokKey = dokKey;
        this.katKey = katKey;
        this.startPage = startPage;
        this.endPage = endPage;
        elements = new ArrayList<Element>();
        dveDataLevel0 = new ArrayList<DveData>();
        dveDataLevel1 = new ArrayList<DveData>();
        dokDataArray = new ArrayList<DokData>();
    }

    public int getCatalogKey()
    {
        return katKey;
    }
    
    public int getDocumentKey()
    {
        return dokKey;
    }

    public int getStartPage()
    {
        return startPage;
    }
    
    public int getEndPage()
    {
        return endPage;
    }
    
    /**
     * The keys and page range stay as set by the constructor, so the same instance can be refilled
     * by setRows for the same document.
     */
    public void clear()
    {
        this.elements.clear();
        this.dveDataLevel0.clear();
        this.dveDataLevel1.clear();
        this.dokDataArray.clear();
        this.pageLayouts = null;
    }
    
    /**
     * Fills the four output arrays by comparing the DVE rows of one level with the groups of
     * equList; a group's head is its element at index 0. Example: DVE rows (10,10) and (10,11)
     * with the single group [10,11,12] give no deletions, no new kav key because a DOK row for 10
     * exists, and newKveKeys {12}.
     */
    public void getModifiedVariants(ArrayList<DveData> dveDataArray, EquList equList, int nLevel, IntArray newKavKeys, IntArray newKveKeys, IntArray delKavKeys, IntArray delKveKeys)
    {
        newKavKeys.clear();
        newKveKeys.clear();
        delKavKeys.clear();
        delKveKeys.clear();
        IntArray dveKavKeys = new IntArray();
        IntArray dveKveKeys = new IntArray();
        // Collects every kav and kve key of the rows; a kve key is marked for deletion when no
        // group contains it or when its group's head differs from the row's kav key.
        for(int nInx = 0; nInx < dveDataArray.size(); nInx++)
        {
            DveData dveData = dveDataArray.get(nInx);
            dveKavKeys.addUni(dveData.getDvekavkeyi());
            dveKveKeys.addUni(dveData.getDvekvekeyi());
            IntArray array = equList.find(dveData.getDvekvekeyi());
            if(array != null)
            {
                if(dveData.getDvekavkeyi() != array.get(0))
                {
                    delKveKeys.addUni(dveData.getDvekvekeyi());
                }
            } else
            {
                delKveKeys.addUni(dveData.getDvekvekeyi());
            }
        }
        // Runs only for level 0: DOK variants not yet collected are added to the kav keys, and
        // marked for deletion unless they head a group.
        for(int nInx = 0; nLevel == 0 && nInx < dokDataArray.size(); nInx++)
        {
            DokData dokData = dokDataArray.get(nInx);
            if(dveKveKeys.find(dokData.getDokkavkeyi()) < 0 && dveKavKeys.find(dokData.getDokkavkeyi()) < 0)
            {
                dveKavKeys.addUni(dokData.getDokkavkeyi());
                IntArray array = equList.find(dokData.getDokkavkeyi());
                if(array == null || array.get(0) != dokData.getDokkavkeyi())
                {
                    delKavKeys.addUni(dokData.getDokkavkeyi());
                }
            }
        }

        // A group head is new when no DVE row names it as original, or when it is named but the
        // document has no DOK row for that variant.
        ArrayList<IntArray> arrayList = equList.get();
        for(int nInx = 0; nInx < arrayList.size(); nInx++)
        {
            IntArray array = arrayList.get(nInx);
            int kavKey = array.get(0);
            if(dveKavKeys.find(kavKey) < 0)
            {
                newKavKeys.addUni(kavKey);
            } else
            {
                // Linear scan over the DOK rows; stops at the first row whose variant equals the
                // head.
                boolean documentFound = false;
                for(int nIny = 0; !documentFound && nIny < dokDataArray.size(); nIny++)
                {
                    DokData dokData = dokDataArray.get(nIny);
                    if(dokData.getDokkavkeyi() == kavKey)
                    {
                        documentFound = true;
                    }
                }
                if(!documentFound)
                {
                    newKavKeys.addUni(kavKey);
                }
            }
            // Starts at 0, so the head itself is listed when it is among neither the collected
            // kav keys nor the collected kve keys.
            for(int nIny = 0; nIny < array.size(); nIny++)
            {
                int kveKey = array.get(nIny);
                if(dveKavKeys.find(kveKey) < 0 && dveKveKeys.find(kveKey) < 0)
                {
                    newKveKeys.addUni(kveKey);
                }
            }
        }
    }

    /**
     * Must be called after setRows and GetEquList have filled this instance and the two lists;
     * nothing is written unless equListLevel0 holds at least one group. Level 1 entries are
     * rebuilt when level 0 changed or, failing that, when level 1 itself changed.
     */
    public void compress(ICompressorDataProvider dataProvider, ICompressorDataModifier dataModifier, LfsloginData lfsLogin,
            ILoggingHandler loggingHandler, EquList equListLevel0, EquList equListLevel1, KatKeyObj catalogKey, int defKavKey,
            boolean deleteEquDoc) throws ComoException
    {
        // Categorize the variants by their actions to be taken.
        IntArray delKavKeys = new IntArray();
        IntArray delKveKeys = new IntArray();
        IntArray newKavKeys = new IntArray();
        IntArray newKveKeys = new IntArray();
        // Outputs are reused later for level 1, where getModifiedVariants clears them again before
        // refilling.
        getModifiedVariants(dveDataLevel0, equListLevel0, DveLevelEnum.LEVEL_0.value, newKavKeys, newKveKeys, delKavKeys, delKveKeys);

        // If the default variant is equivalent (original variants group) then
        // keep all variants of the original document.
        IntArray variants = equListLevel0.find(defKavKey);
        // Adds to the default variant's group every DOK variant that no level 0 group contains.
        if(variants != null)
        {
            for(int nInx = 0; nInx < dokDataArray.size(); nInx++)
            {
                DokData dokData = dokDataArray.get(nInx);
                if(equListLevel0.find(dokData.getDokkavkeyi()) == null)
                {
                    variants.addUni(dokData.getDokkavkeyi());
                }
            }
        }

        // Create the equivalent document according to the table DVE for each
        // single KAV group and delete the remaining variants.
        if(!equListLevel0.isEmpty())
        {
            boolean createEquivalentList = false;
            // Any new or deleted key at level 0 drops the stored equivalent list of this document
            // and forces it to be rebuilt below.
            if(newKavKeys.size() != 0 || newKveKeys.size() != 0 || delKavKeys.size() != 0 || delKveKeys.size() != 0)
            {
                // Delete equivalent list entries
                dataModifier.deleteEquivalentList(dokKey);
                createEquivalentList = true;
            }

            // Synchronize all new variants through an existing variant.
            for(int nInx = 0; nInx < newKavKeys.size(); nInx++)
            {
                int kavKey = newKavKeys.get(nInx);

                // Find the original document variant represented by the new
                // variant. 
                DokKeyObj dokKey = null;
                // Looks for a level 0 DVE row that lists the new variant as equivalent of another
                // original; its original becomes the source document.
                for(int nIny = 0; dokKey == null && nIny < dveDataLevel0.size(); nIny++)
                {
                    DveData dveData = dveDataLevel0.get(nIny);
                    if(dveData.getDvekvekeyi() == kavKey && dveData.getDvekavkeyi() != kavKey)
                    {
                        dokKey = new DokKeyObj(this.dokKey, dveData.getDvekavkeyi());
                    }
                }

                // If the equivalent variant for the new variant cannot be
                // found, the first variant (or the default variant) is used.
                if(dokKey == null)
                {
                    // Fallback order: the first DOK row of this document, then the default variant
                    // when the document has no DOK rows.
                    if(dokDataArray.size() > 0)
                    {
                        dokKey = new DokKeyObj(this.dokKey, dokDataArray.get(0).getDokkavkeyi());
                    } else
                    {
                        dokKey = new DokKeyObj(this.dokKey, defKavKey);
                    }
                }

                // Synchronize the new variant by the equivalent one
                KavKeyObj[] targetVariants = new KavKeyObj[1];
                targetVariants[0] = new KavKeyObj(kavKey);
                // Only this call passes true as the first flag; the synchronizations of the
                // remaining groups below pass false.
                dataModifier.synchronizeDocument(dokKey, targetVariants, lfsLogin, true, false, false);
                if(loggingHandler != null)
                {
                    String traceString = new String("\nSynchronize document ");
                    traceString += (" document: ");
                    traceString += (Integer.toString(dokKey.getDokkeyi()));
                    traceString += (" variant: ");
                    traceString += (Integer.toString(dokKey.getDokkavkeyi()));
                    traceString += (" variants: ");
                    traceString += (Integer.toString(kavKey));
                    loggingHandler.log(traceString);
                }

                // Retrigger the variant to refresh the document layout
                KatData katData = dataProvider.getKatData(catalogKey);
                // Reads the source DOK row to get its DVA key; the refresh job is created for the
                // new variant and the catalog's PAV key.
                DokData dokData = dataProvider.getDokData(dokKey);
                DvaKeyObj documentKey = new DvaKeyObj(dokData.getDokdvakeyi());
                KavKeyObj variantKey = new KavKeyObj(kavKey);
                PavKeyObj paginaKey = new PavKeyObj(katData.getKatpavkeyi());
                BnuKeyObj userKey = new BnuKeyObj(lfsLogin.getLfsUser());
                dataModifier.createRefreshLayoutDocumentJob(documentKey, variantKey, paginaKey, userKey);
                if(loggingHandler != null)
                {
                    String traceString = new String("\nCreate automat job(21) ");
                    traceString += (" document: ");
                    traceString += (Integer.toString(dokKey.getDokkeyi()));
                    traceString += (" variant: ");
                    traceString += (Integer.toString(dokKey.getDokkavkeyi()));
                    loggingHandler.log(traceString);
                }
            }

            // Remove the equivalent documents according to the table DVE. The
            // remaining documents are used to create the equivalent list entries.
            if(deleteEquDoc)
            {
                for(int nInx = 0; nInx < dokDataArray.size(); nInx++)
                {
                    DokData dokData = dokDataArray.get(nInx);
                    IntArray array = equListLevel0.find(dokData.getDokkavkeyi());
                    // Deletes a DOK variant when it is ungrouped and not the default, or when it
                    // belongs to a group it does not head; group heads and an ungrouped default
                    // variant survive.
                    if((array == null && defKavKey != dokData.getDokkavkeyi()) ||
                       (array != null && array.get(0) != dokData.getDokkavkeyi()))
                    {
                        DokKeyObj dokKey = new DokKeyObj(this.dokKey, dokData.getDokkavkeyi());
                        // Issued one document per call, so each deletion is logged separately.
                        dataModifier.deleteDocument(Arrays.asList(dokKey), lfsLogin);
                        if(loggingHandler != null)
                        {
                            String traceString = new String("\nDelete document ");
                            traceString += (" document: ");
                            traceString += (Integer.toString(dokKey.getDokkeyi()));
                            traceString += (" variant: ");
                            traceString += (Integer.toString(dokKey.getDokkavkeyi()));
                            loggingHandler.log(traceString);
                        }
                    }
                }
            } else
            {
                // Synchronize the remaining documents
                ArrayList<IntArray> arrayList = equListLevel0.get();
                for(int nInx = 0; nInx < arrayList.size(); nInx++)
                {
                    IntArray array = arrayList.get(nInx);
                    // Single-member groups have no other variant to copy into and are skipped.
                    if(array.size() > 1)
                    {
                        DokKeyObj dokKey = new DokKeyObj(this.dokKey, array.get(0));
                        KavKeyObj[] targetVariants = new KavKeyObj[array.size() - 1];
                        for(int nIny = 1; nIny < array.size(); nIny++)
                        {
                            targetVariants[nIny - 1] = new KavKeyObj(array.get(nIny));
                        }
                        // The head's document is the source; every other member of the group is a
                        // target in one call.
                        dataModifier.synchronizeDocument(dokKey, targetVariants, lfsLogin, false, false, false);
                        if(loggingHandler != null)
                        {
                            String traceString = new String("\nSynchronize document ");
                            traceString += (" document: ");
                            traceString += (Integer.toString(dokKey.getDokkeyi()));
                            traceString += (" variant: ");
                            traceString += (Integer.toString(dokKey.getDokkavkeyi()));
                            traceString += (" variants: ");
                            for(int nIny = 1; nIny < array.size(); nIny++)
                            {
                                traceString += (Integer.toString(array.get(nIny)));
                                if(nIny + 1 < array.size())
                                    traceString += (", ");
                            }
                            loggingHandler.log(traceString);
                        }
                    }
                }
            }
    
            // Create the level 0 equivalent list entries
            if(createEquivalentList)
            {
                ArrayList<IntArray> level0Lists = equListLevel0.get();
                for(int nInx = 0; nInx < level0Lists.size(); nInx++)
                {
                    IntArray level0List = level0Lists.get(nInx);
                    // Only groups with at least two members produce a level 0 entry, keyed by the
                    // group head.
                    if(level0List.size() > 1)
                    {
                        DokKeyObj dokKey = new DokKeyObj(this.dokKey, level0List.get(0));
                        dataModifier.createEquivalentList(dokKey, level0List);
                    }
                }
            }
            
            // If level 0 is unchanged, check the level 1 variants.
            if(!createEquivalentList)
            {
                // Check if the level 1 variants have modified.
                getModifiedVariants(dveDataLevel1, equListLevel1, DveLevelEnum.LEVEL_1.value, newKavKeys, newKveKeys, delKavKeys, delKveKeys);
                // getModifiedVariants with LEVEL_1 skips the DOK loop, so only DVE-driven changes
                // count here.
                if(newKavKeys.size() != 0 || newKveKeys.size() != 0 || delKavKeys.size() != 0 || delKveKeys.size() != 0)
                {
                    // Delete the equivalent list entries of level 1.
                    dataModifier.deleteEquivalentList(dokKey, DveLevelEnum.LEVEL_1.value);
                    createEquivalentList = true;
                }
            }

            // Create the new level 1 and corresponding level 0 equivalent list entries.
            if(createEquivalentList)
            {
                ArrayList<IntArray> level1Lists = equListLevel1.get();
                for(int nInx = 0; nInx < level1Lists.size(); nInx++)
                {
                    IntArray level1List = level1Lists.get(nInx);
                    // Unlike level 0, a single-member level 1 group also gets an entry.
                    if(level1List.size() > 0)
                    {
                        DokKeyObj dokKey = new DokKeyObj(this.dokKey, level1List.get(0));
                        dataModifier.createEquivalentList(dokKey, level1List, DveLevelEnum.LEVEL_1.value);
                    }
                }
                // For each level 0 group, collects the distinct heads of the level 1 groups
                // containing its non-head members, leaving out the level 0 head itself. Example:
                // level 0 [10,11,12] with level 1 groups [20,11] and [10,12] yields targets [20],
                // since 12 maps to head 10.
                ArrayList<IntArray> level0Lists = equListLevel0.get();
                for(int nInx = 0; nInx < level0Lists.size(); nInx++)
                {
                    IntArray level0List = level0Lists.get(nInx);
                    IntArray tmpList = new IntArray(); 
                    for(int nIny = 1; nIny < level0List.size(); nIny++)
                    {
                        IntArray level1Match = equListLevel1.find(level0List.get(nIny)); 
                        // find returning -1 keeps tmpList free of duplicates.
                        if(level1Match != null && level1Match.get(0) != level0List.get(0) && tmpList.find(level1Match.get(0)) == -1)
                        {
                            tmpList.add(level1Match.get(0));
                        }
                    }
                    KavKeyObj[] targetVariants = new KavKeyObj[tmpList.size()];
                    for(int nIny = 0; nIny < tmpList.size(); nIny++)
                    {
                        targetVariants[nIny] = new KavKeyObj(tmpList.get(nIny));
                    }
                    
                    if(targetVariants.length != 0)
                    {
                        DokKeyObj dokKey = new DokKeyObj(this.dokKey, level0List.get(0));
                        dataModifier.synchronizeGkoEntries(dokKey, targetVariants);
                    }
                }
                // Runs once after every level 0 group has been synchronized, for the whole
                // document.
                dataModifier.removeNotReferencedGkoEntries(dokKey);
            }
        }
    }

    /**
     * Each element adds its groups for the given step first; only step 0 then adds groups from
     * this document's own DOK, DVE and page-layout data. Variants already placed in a group by the
     * elements are never added again here.
     */
    public void GetEquList(int step, AtyKeyObj[] atyKeys, RakKeyObj[] rakKeys, boolean compressEmptyVariants, EquList equList, boolean allElements, ILoggingHandler loggingHandler)
        throws ComoException
    {
        for(int nInx = 0; nInx < elements.size(); nInx++)
        {
            Element element = elements.get(nInx);
            element.GetEquList(step, atyKeys, rakKeys, equList, allElements, loggingHandler);
        }
        // Steps other than 0 add nothing beyond what the elements contributed.
        switch(step)
        {
            case 0 :
                // With compressEmptyVariants set, every DOK variant and level 0 equivalent variant
                // not yet grouped goes into one shared group. Example: ungrouped DOK variants 10,
                // 20 and DVE equivalent 11 yield [10,20,11].
                if(compressEmptyVariants)
                {
                    IntArray array = new IntArray();
                    for(int dokInx = 0; dokInx < dokDataArray.size(); dokInx++)
                    {
                        DokData dokData = dokDataArray.get(dokInx);
                        IntArray dokFound = equList.find(dokData.getDokkavkeyi());
                        if(dokFound == null)
                            array.addUni(dokData.getDokkavkeyi());
                    }
                    for(int dveInx = 0; dveInx < dveDataLevel0.size(); dveInx++)
                    {
                        DveData dveData = dveDataLevel0.get(dveInx);
                        IntArray dveFound = equList.find(dveData.getDvekvekeyi());
                        if(dveFound == null)
                            array.addUni(dveData.getDvekvekeyi());
                    }
                    if(array.size() != 0)
                    {
                        if(loggingHandler != null)
                        {
                            String traceString = new String("\nDOK ");
                            traceString += (": ");
                            traceString += (Integer.toString(dokKey));
                            traceString += (" ");
                            for(int nInz = 0; nInz < array.size(); nInz++)
                            {
                                traceString += (Integer.toString(array.get(nInz)));
                                if(nInz + 1 < array.size())
                                    traceString += (",");
                            }
                            loggingHandler.log(traceString);
                        }
                        // Trace lines have the form DOK : document key, then the grouped variant
                        // keys separated by commas.
                        equList.add(array);
                    }
                } else if(!equList.isEmpty())
                {
                    // Otherwise each ungrouped DOK variant gets its own group, together with those
                    // of its level 0 equivalents that are still ungrouped.
                    for(int dokInx = 0; dokInx < dokDataArray.size(); dokInx++)
                    {
                        DokData dokData = dokDataArray.get(dokInx);
                        IntArray array = new IntArray();
                        IntArray dokFound = equList.find(dokData.getDokkavkeyi());
                        // A DOK variant that is already grouped leaves the array empty, so it and
                        // its DVE rows add no group here.
                        if(dokFound == null)
                        {
                            array.addUni(dokData.getDokkavkeyi());
                            for(int dveInx = 0; dveInx < dveDataLevel0.size(); dveInx++)
                            {
                                DveData dveData = dveDataLevel0.get(dveInx);
                                if(dveData.getDvekavkeyi() == dokData.getDokkavkeyi())
                                {
                                    IntArray dveFound = equList.find(dveData.getDvekvekeyi());
                                    if(dveFound == null)
                                        array.addUni(dveData.getDvekvekeyi());
                                }
                            }
                        }

                        if(array.size() != 0)
                        {
                            if(loggingHandler != null)
                            {
                                String traceString = new String("\nDOK ");
                                traceString += (": ");
                                traceString += (Integer.toString(dokKey));
                                traceString += (" ");
                                for(int nInz = 0; nInz < array.size(); nInz++)
                                {
                                    traceString += (Integer.toString(array.get(nInz)));
                                    if(nInz + 1 < array.size())
                                        traceString += (",");
                                }
                                loggingHandler.log(traceString);
                            }
                            equList.add(array);
                        }
                    }

                    // Catches level 0 equivalents whose original variant has no DOK row in this
                    // document, grouping them by their shared original.
                    for(int dveInx1 = 0; dveInx1 < dveDataLevel0.size(); dveInx1++)
                    {
                        DveData dveData1 = dveDataLevel0.get(dveInx1);
                        IntArray array = new IntArray();
                        for(int dveInx2 = 0; dveInx2 < dveDataLevel0.size(); dveInx2++)
                        {
                            DveData dveData2 = dveDataLevel0.get(dveInx2);
                            // Rows of the same original variant are grouped. Later passes for
                            // that variant add nothing once its keys are found in equList.
                            if(dveData1.getDvekavkeyi() == dveData2.getDvekavkeyi())
                            {
                                IntArray found = equList.find(dveData2.getDvekvekeyi());
                                if(found == null)
                                    array.addUni(dveData2.getDvekvekeyi());
                            }
                        }
                        if(array.size() != 0)
                        {
                            if(loggingHandler != null)
                            {
                                String traceString = new String("\nDOK ");
                                traceString += (": ");
                                traceString += (Integer.toString(dokKey));
                                traceString += (" ");
                                for(int nInz = 0; nInz < array.size(); nInz++)
                                {
                                    traceString += (Integer.toString(array.get(nInz)));
                                    if(nInz + 1 < array.size())
                                        traceString += (",");
                                }
                                loggingHandler.log(traceString);
                            }
                            equList.add(array);
                        }
                    }
                }
                // Consider page layouts (registered layouts for some variants by DPG and DVE)  
                if(pageLayouts != null)
                {
                    // Groups every variant with all variants whose page-to-raster maps are equal,
                    // itself included. Example: {10:{1:5}, 11:{1:5}, 12:{1:7}} gives [10,11] or
                    // [11,10] for both 10 and 11, and [12] for 12.
                    for(Map.Entry<Integer, Map<Short, Integer>> entry1 : pageLayouts.entrySet())
                    {
                        IntArray array = new IntArray();
                        for(Map.Entry<Integer, Map<Short, Integer>> entry2 : pageLayouts.entrySet())
                        {
                            // Map.equals compares the page and raster entries, so variants with
                            // separately built but identical layouts match; HashMap iteration
                            // order decides which variant becomes the group head.
                            if(entry1.getValue().equals(entry2.getValue()))
                                array.addUni(entry2.getKey());
                        }
                        equList.add(array);
                    }
                }
                break;
        }
    }
    
    /**
     * Rows are appended to the lists, so clear() must be called before reloading. All arrays
     * except the DPG and PRO arrays must be non-null, and the DVE rows are sorted before the DPG
     * rows because the layout sharing below reads dveDataLevel0.
     */
    public void setRows(DokData[] dokDataArray, DveData[] dveDataArray, ProData[] proDataArray, KomData[] komDataArray, AezData[] aezDataArray,
            ArtData[] artDataArray, PrsData[] prsDataArray, AflData[] aflDataArray, Set<Integer> ignoreProFields, DpgData[] dpgDataArray, Map<ProKeyObj, Set<String>> refPages)
        throws ComoException
    {
        // Keeps only DOK rows whose document key matches this instance.
        for(int nInx = 0; nInx < dokDataArray.length; nInx++)
        {
            if(dokDataArray[nInx].getDokkeyi() == dokKey)
            {
                this.dokDataArray.add(dokDataArray[nInx]);
            }
        }
        
        for(int nInx = 0; nInx < dveDataArray.length; nInx++)
        {
            DveData dveData = dveDataArray[nInx];
            // DVE rows of other documents are skipped; the rest are split by level, and any other
            // level value is discarded.
            if(dveData.getDvedokkeyi() == dokKey)
            {
                if(DveLevelEnum.LEVEL_0.value == dveData.getDvelvls())
                    dveDataLevel0.add(dveDataArray[nInx]);
                else if(DveLevelEnum.LEVEL_1.value == dveData.getDvelvls())
                    dveDataLevel1.add(dveData);
            }
        }

        // A null DPG array leaves pageLayouts as it was, which after construction or clear() is
        // null.
        if(dpgDataArray != null)
        {
            pageLayouts = new HashMap<>();
            for(int i = 0; i < dpgDataArray.length; i++)
            {
                DpgData dpgData = dpgDataArray[i];
                // Rows with raster key 0 are ignored; a later row for the same variant and page
                // number replaces the earlier raster key.
                if(dpgData.getDpgdokkeyi() == dokKey && dpgData.getDpgraskeyi() != 0)
                {
                    Map<Short, Integer> layout = pageLayouts.get(dpgData.getDpgkavkeyi());
                    if(layout == null)
                    {
                        layout = new HashMap<>();
                        pageLayouts.put(dpgData.getDpgkavkeyi(), layout);
                    }
                    layout.put(dpgData.getDpgsnrs(), dpgData.getDpgraskeyi());
                }
            }
            // According to the DVE.LVL = 0 records the page layouts used from original variants will also be used for some equivalent variants.  
            for(DveData dveData : dveDataLevel0)
            {
                // Rows pairing a variant with itself are skipped.
                if(dveData.getDvekavkeyi() != dveData.getDvekvekeyi())
                {
                    Map<Short, Integer> layout = pageLayouts.get(dveData.getDvekavkeyi());
                    if(layout != null)
                    {
                        if(!pageLayouts.containsKey(dveData.getDvekvekeyi()))
                        {
                            // An equivalent variant without its own layout receives the very map
                            // instance of its original. Example: DPG (10, page 1, raster 5) with
                            // DVE (10,11) yields {10:{1:5}, 11: same map}, which GetEquList later
                            // groups together.
                            pageLayouts.put(dveData.getDvekvekeyi(), layout);
                        }
                    }
                }
            }
        }
        
        IntArray proKeyArray = new IntArray();
        // A null PRO array creates no elements.
        for(int nInx = 0; proDataArray != null && nInx < proDataArray.length; nInx++)
        {
            int proKey = proDataArray[nInx].getProkeyi();
            // Builds only one Element per PRO key; each receives the complete unfiltered arrays
            // and the ignored-field set and reference pages.
            if(!proKeyArray.contains(proKey))
            {
                Element element = new Element(proKey, ignoreProFields);
                elements.add(element);
                element.setRows(proDataArray, komDataArray, aezDataArray, artDataArray, prsDataArray, aflDataArray, refPages);
                proKeyArray.add(proKey);
            }
        }
    }
}
