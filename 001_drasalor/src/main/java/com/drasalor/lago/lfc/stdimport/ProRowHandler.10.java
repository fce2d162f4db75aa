package com.drasalor.lago.lfc.stdimport;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpKeyStorage;
import com.drasalor.common.tools.imptools.ImpReferenceHandler;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.element.LogicalElementEraser;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

// Import row handler for element (pro) rows.
public class ProRowHandler extends ImpRowHandler {
    /**
     * Needed temp. keys.
     */
    private int tempProKey;
    
    private int proSnei;
    
    private int proSnli;
        
    /**
     * Entry for one product-article assignment of an element variant. It is hashed by article key,
     * so a product holds at most one entry per article.
     */
    private static class ImpAez implements CMHashable {
        private final AezData aezData;
        // 0 = unchanged, 1 = insert, 2 = delete
        private int state;

        ImpAez() {
            this.aezData = new AezData();
            this.state = 0;
        }

        @Override
        public int getCMHash() {
            // The article key is the hash, which is what findAez looks entries up by.
            return aezData.getAezartkeyi();
        }

        int getState() {
            return this.state;
        }
        
        void setState(int state) {
            this.state = state;
        }
        
        AezData getData() {
            return this.aezData;
        }

        int getProKey() {
            return this.aezData.getAezprokeyi();
        }
        
        int getKavKey() {
            return this.aezData.getAezkavkeyi();
        }
        
        int getArtKey() {
            return this.aezData.getAezartkeyi();
        }    
    }
    
    private boolean softEle;
    
    private boolean doCompress;
    
    private boolean needKey;
    private boolean doComponent;
    private boolean createPez;

    private boolean keyError;
    private boolean emptyKey;
    private int deleteCount;
    private int noUpdCount;
    private int skipCount;

    private final IntArray kavDone;
    private final IntArray kavDel;
    
    private int catchIdx;
    private int layoutIdx;

    private boolean proErrFlag;
 
    private int defEtyKey;
    private final EtyKeyObj etyKeyObj;
    private final ImpReferenceHandler etyRefHandler;
    private final ProKeyObj proKeyObj;
    
    private boolean handleProps;
    
    private final IntArray multiKeys;
    
    /**
     * prospli -> prokeyi
     */
    private final Map<Integer, Integer> splitKeys = new HashMap<>();
    
    private final KeyMapper varProMap;
    
    private final ImpKeyStorage proKatStore;
    private final ImpKeyStorage proLayStore;
    
    private final CMHash<ImpProduct> proList;
    private final CMHash<ImpProduct> oldProList;
    private final AezRowHandler aezRowHandler;
    private final Ranges compressRanges;
    private LogicalElementEraser logicalEraser;
    private final PflRowHandler pflRowHandler;
    
    @Override
    public void handleKey(StdImportCommon importCommon) throws Exception {
        int proKey = 0;
        if (isKeyChange(importCommon)) {
            endPro(importCommon);
            
            keyError = true;
            emptyKey = false;
            kavDel.clear();
            proErrFlag = false;
            
            // -1 means no page range is known yet; the locking checks below run only when proSnei
            // >= 0.
            proSnei = -1;
            proSnli = -1;
            
            importCommon.setProChange(true);
            importCommon.setProKavExists(true);
            importCommon.setProKavLocked(false);
            importCommon.setProAnyLocked(false);
            // Empty keys are skipped: the element key is set to 0 and every row of that key is
            // counted, here and in the else branch for the rows that follow.
            if (skipEmptyKey() && isKeyEmpty()) {
                multiKeys.clear();
                
                importCommon.setProKey(proKey, true);
                
                emptyKey = true;
                skipCount++;
                
                return;
            }
            
            proKey = findKey(importCommon);
            if (proKey == 0) {
                // With inserting disallowed, no soft elements and a required key, an unknown key
                // only logs a warning. Otherwise the type for the new element comes from the
                // reference handler if it is in use, else from the default.
                if (!mayInsert() && !softEle && needKey) {
                    importCommon.logWarning(151, "Element " + getKeyString(), getName(), 
                            true);
                } else {
                    int etyKey;
                    if (etyRefHandler.isInUse()) {
                        etyRefHandler.handleRecord(importCommon.getFields());
                        etyKey = etyRefHandler.getKey();
                    } else {
                        etyKey = defEtyKey;
                    }
                    
                    setEtyKey(etyKey);
                }
            } else {
                // When rows are not handled, the page range is read from the database. If several
                // distinct ranges exist, the last row fetched wins.
                if (!mayHandle()) {
                    // Seitenbereich aus pro holen:
                    SQLAccess sqlAcc = getCursor();
                    try {
                        sqlAcc.compile("SELECT DISTINCT prosnei, prosnli FROM pro WHERE prokeyi = :1");
                        sqlAcc.bind(0, proKey);
                        sqlAcc.execute();
                        while (sqlAcc.fetch()) {
                            proSnei = sqlAcc.getLongValue(0);
                            proSnli = sqlAcc.getLongValue(1);
                        }
                    }
                    finally {
                        sqlAcc.endSelect();
                    }
                    importCommon.setProAnyLocked(isPageAnyLocked(proSnei, proSnli));
                }
            }
            keyError = false;
        } else {
            importCommon.setProChange(false);
            if (emptyKey) {
                ++skipCount;
            }
        }
        
        // One import key can map to several element keys, so the key is resolved per variant. An
        // unmapped variant gets key 0.
        if (multiKeys.size() > 1) {
            Integer proInt = varProMap.map(importCommon.getKavKey());
            if (proInt != null) {
                proKey = proInt.intValue();
            } else {
                proKey = 0;
            }
            importCommon.setProKey(proKey, false);
        }
        
        if (!mayHandle() && importCommon.getProKey() != 0 && !keyError) {
            importCommon.setProKavExists(proKatStore.hasKey(importCommon.getProKey(), 
                    importCommon.getKavKey()));
            if (proSnei >= 0) {
                importCommon.setProKavLocked(isPageLocked(importCommon.getKavKey(),
                        proSnei, proSnli));
            }
            if (layoutIdx >= 0 && importCommon.getKavKey() != 0) {
                String layStr = importCommon.getField(layoutIdx);
                if (convertBool(layStr)) {
                    proLayStore.addKey(importCommon.getProKey(), 0, importCommon.getKavKey());
                }
            }
        }
    }

    @Override
    public void handleRecord(StdImportCommon importCommon) throws Exception {
        
        // Rows of a key that failed or was skipped as empty are ignored.
        if (keyError) {
            return;
        }
        
        int proKey = importCommon.getProKey();
        int kavKey = importCommon.getKavKey();
        
        importCommon.setProKavExists(true);

        boolean handle = false;
        boolean first = true;
        // Marker zum Setzen, des Logischen Loeschens bei einem Loeschen von ELement/Variante einer Variantenmutter
        boolean logicalDelete = false;
        ImpProduct impProduct = null;
        if (multiKeys.size() > 1 && proKey == 0) { // temporaer, wenn veraenderliche Eindeutigkeit noetig
            Integer proInt = varProMap.map(kavKey);
            if (proInt != null) {
                proKey = proInt.intValue();
                importCommon.setProKey(proKey, false);
            }
        }
        
        if (importCommon.isProChange()) {
            startPro(importCommon);
        }

        // Each variant is handled only on its first row for this element. Later rows only look up
        // the product already built.
        if (kavDone.find(kavKey) < 0) {
            handle = true;
            kavDone.add(kavKey);
        }
        
        if (handle && proKey > 0) {
            impProduct = findProduct(proKey, kavKey, true);
        }

        if (doCompress && impProduct != null) {
            ProData proData = impProduct.getData();
            if (proData.getProsnei() > 0) {
                compressRanges.add(proData.getProsnei(), proData.getProsnli());
            }
        }
        
        // Explicit delete. A locked page only logs info and nothing is deleted. Logical deletion
        // keeps the row handled so that it is filled and marked.
        if (handle && getDelMode() == UnkDeleteEnum.UNKDEL_EXPLICIT && isDelete(importCommon.getFields())) {
            handle = false;
            importCommon.setProKavExists(false);
            
            if (impProduct != null) {
                ProData proData = impProduct.getData();
                if (isPageLocked(kavKey, proData.getProsnei(), proData.getProsnli())) {
                    String warnStr = "Element page locked, element not deleted: (prokeyi=";
                    warnStr += proKey;
                    warnStr += ", prokavkeyi=";
                    warnStr += kavKey;
                    warnStr += ")";
                    importCommon.logInfo(warnStr, getName());
                } else {
                    if (isDeleteLogical()) {
                        logicalDelete = true;
                        handle = true;
                        importCommon.setProKavExists(true);
                    } else {
                        PhysicalElementEraser elementEraser = new PhysicalElementEraser(getCursor());
                        proKeyObj.setProkeyi(proKey);
                        proKeyObj.setProkavkeyi(kavKey);
                        
                        try {
                            elementEraser.erase(Arrays.asList(proKeyObj), false);
                        } catch (Exception e) {
                            throw StdImportException.toImportException(e, getName());
                        }
                        ++deleteCount;
                    }
                }
                // Locked and physically deleted variants alike are recorded in kavDel, so later
                // rows of that variant find no product and skip AEZ and PEZ handling.
                if (!logicalDelete) {
                    kavDel.add(kavKey);
                    impProduct = null;
                }
            }
        }
        // With soft elements a delete row only drops the variant; nothing is erased.
        if (handle && softEle && !logicalDelete && isDelete(importCommon.getFields())) {
            handle = false;
            importCommon.setProKavExists(false);
        }

        // Update-only mode: a missing variant is counted and not created.
        if (handle && impProduct == null && !mayInsert() && !softEle) {
            importCommon.setProKavExists(false);
            ++noUpdCount;
            handle = false;
            if (proKey != 0) {
                String infoMsg = "Element for update does not exist (prokeyi=" + proKey;
                infoMsg += ", prokavkeyi=" + importCommon.getKavKey() + ")";
                importCommon.logInfo(infoMsg, getName());
            }
        }

        if (handle) {
            boolean insert = true;
            ImpProduct oldProduct = impProduct;
            
            impProduct = new ImpProduct();
            ProData proData = impProduct.getData();
            // Existing variant data is copied. Otherwise data from oldProList is taken over and
            // marked active again.
            if (oldProduct != null) {
                impProduct.assign(oldProduct);
                insert = false;
            }  else {
                if (proKey > 0 && !oldProList.isEmpty()) {
                    oldProduct = (ImpProduct) oldProList.find(proKey);
                    if (oldProduct != null) {
                        // Daten aus oldProList uebernehmen
                        proData.assign(oldProduct.getData());
                        proData.setProdels(ElementDeletionStatusEnum.Active.value);
                    }
                }
            }
            
            // first is true only when no earlier data existed. Only then does the page range come
            // from the filled data.
            if (oldProduct != null) {
                first = false;
            } else {
                impProduct.setFirst();
            }

            if (proKey == 0) { // neues pro
                if (multiKeys.size() > 1) { // veraenderlicher Key
                    // Im Fall eines splitted Elements wird prospli befuellt,
                    // dabei wird das Element mit der niedrigsten prokeyi gewaehlt
                    int prospli = Arrays.stream(multiKeys.getArray())
                                        .filter(m -> m > 0)
                                        .min()
                                        .orElse(-1);
                    if (prospli > 0) {
                        String warningMsg =
                                "Ambiguity for creation of splitted element with import identifier " + getImportKey()
                                        + ". Import is choosing lowest prokeyi (" + prospli + ") as split key.";
                        importCommon.logWarning(warningMsg, getName(), true);
                        proData.setProspli(prospli);
                        proKey = splitKeys.getOrDefault(prospli, 0);
                    }
                }
                
                // Erzeugung eines eindeutigen proKeyi
                if (doComponent || handleProps) {
                    proData.setProkeyi(proKey);
                    if (proKey == 0) {
                        DataHandler.newKey(proData, getCursor());
                    }
                    if (proData.getProspli() != 0) {
                        splitKeys.put(proData.getProspli(), proData.getProkeyi());
                    }
                    proKey = proData.getProkeyi();
                } else {
                    if (multiKeys.contains(tempProKey)) {
                        proKey = tempProKey;
                    } else {
                        proKey = --tempProKey;
                    }
                    proData.setProkeyi(proKey);
                }
                if (!multiKeys.contains(proKey)) {
                    multiKeys.add(proKey);
                }
                // true marks the key as newly generated.
                importCommon.setProKey(proKey, true); // Indikator: Key wurde erzeugt
            } // if (proKey == 0)
            
            fillDataSet(importCommon, impProduct, !insert);
            
            // Under logical deletion a non-deleting row resets the status to active, undoing an
            // earlier mark.
            if (isDeleteLogical()) {
                if (logicalDelete) {
                    getLogicalEraser().eraseVariant(proData.createKeyObj(), "Import");
                    proData.setProdels(ElementDeletionStatusEnum.MarkedForDeletion.value);
                } else {
                    proData.setProdels(ElementDeletionStatusEnum.Active.value);
                }
            }
            
            if (first) {
                proSnei = proData.getProsnei();
                proSnli = proData.getProsnli();
                importCommon.setProAnyLocked(isPageAnyLocked(proSnei, proSnli));
            }
            
            // The range is added here as well as above, so both the old and the newly filled page
            // ranges are compressed.
            if (doCompress && proData.getProsnei() > 0) {
                compressRanges.add(proData.getProsnei(), proData.getProsnli());
            }
            
            proList.add(impProduct);
            
        } else {
            // impProduct ermitteln, sofern die Variante nicht geloescht wurde:
            if (kavDel.find(kavKey) < 0) {
                impProduct = findProduct(proKey, kavKey, false);
            } else {
                impProduct = null;
            }
        }
        
        if (impProduct != null && proErrFlag) {
            impProduct.setError();
        }
        if (impProduct != null && importCommon.isProKavExists() && proSnei >= 0) {
            importCommon.setProKavLocked(isPageLocked(importCommon.getKavKey(), 
                    proSnei, proSnli));
        }
        
        if (impProduct != null && catchIdx >= 0 && importCommon.getArtKey() != 0) {
            String catchStr = importCommon.getField(catchIdx);
            if (convertBool(catchStr)) {
                ProData proData = impProduct.getData();
                proData.setProartkeyi(importCommon.getArtKey());
                proData.setProprsnums((short) importCommon.getPrsNum());
            }
        }
        
        // One AEZ entry is created per article and product. A delete row marks it with state 2,
        // even one just created for insert.
        if (impProduct != null && aezRowHandler.mayHandle() && importCommon.getArtKey() != 0
                && importCommon.isArtKavExists()) {
            ImpAez impAez = null;
           
            impAez = impProduct.findAez(importCommon.getArtKey());
            if (impAez == null) {
                impAez = new ImpAez();
                
                impAez.setState(1); // insert
                AezData aezData = impAez.getData();
                
                aezData.setAezprokeyi(proKey);
                aezData.setAezkavkeyi(kavKey);
                aezData.setAezartkeyi(importCommon.getArtKey());
                aezRowHandler.fillDataSet(importCommon, aezData, false);
                impProduct.addAez(impAez);
            }
            
            if (aezRowHandler.isDelete(importCommon)) {
                impAez.setState(2);
            }
        }
        
        // PEZ entries are added only for a nonzero prsNum.
        if (impProduct != null && createPez && importCommon.getArtKey() != 0 && importCommon.isArtKavExists() && importCommon.getPrsNum() != 0) {
            impProduct.addPez(importCommon.getArtKey(), importCommon.getPrsNum());
        }
    }

    /**
     * The eraser is created on first use and then reused for the rest of the import.
     */
    private LogicalElementEraser getLogicalEraser() {
        if (logicalEraser == null) {
            logicalEraser = new LogicalElementEraser(getCursor(),
                    LFCMasterDataAccessorFactory.getInstance().createAccessor(getCursor())
                    .getGlobalCentralConfigAccessor());
        }

        return logicalEraser;
    }

    /**
     * @return the pflRowHandler
     */
    PflRowHandler getPflRowHandler() {
        return pflRowHandler;
    }

    /**
     * The type key goes to both the key object and the pfl row handler.
     */
    private void setEtyKey(int etyKey) {
        this.etyKeyObj.setEtykeyi(etyKey);
        this.pflRowHandler.setObjTypeKey(etyKey);
    }
}
