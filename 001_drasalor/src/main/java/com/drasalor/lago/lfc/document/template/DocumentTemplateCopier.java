/*
 * Reads KYP template rows by key, and copies one component template into a destination catalog
 * variant type. The copy finds the source variant, inserts the KYP row under the destination
 * variant with version 1, then copies its thumbnail, blob, media usage and text assignments to
 * point at the new row and destination variant. It opens, commits and rolls back a transaction
 * only when none was already running on the shared connection.
 */
package com.drasalor.lago.lfc.document.template;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.BlobTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.lfc.textassignment.TextAssignmentDataHandler;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.List;

public class DocumentTemplateCopier {

    /**
     * Every method compiles, executes and ends its selects on this one connection, so each query
     * must finish before the next is compiled.
     */
    private SQLAccess sqlAcc = null;
    
    /**
     * Constructor
     * @param sqlAcc SQLAccess object
     */
    public DocumentTemplateCopier(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Loads all KYP rows with the given key.
     */
    public KypData[] getTemplates(int kypKeyi) throws ComoException {
        List<KypData> result = new ArrayList<KypData>();
        // %A is expanded by DataHandler.parseSQL from the KypData columns, and the :1 marker is
        // bound at index 0 below.
        sqlAcc.compile(DataHandler.parseSQL(new KypData(), "select %A from kyp where kypkeyi = :1", null, null, false));
        sqlAcc.bind(0, kypKeyi);
        sqlAcc.execute();
        while(sqlAcc.fetch()) {
            KypData lvaData = new KypData();
            DataHandler.getRow(lvaData, sqlAcc, 0);
            result.add(lvaData);
        }
        sqlAcc.endSelect();
        // Returns an empty array when no row matches.
        return result.toArray(new KypData[result.size()]);
    }
    
    
    /**
     * Copy (best-version) KYP template
     * @param sourceVar
     * @param destCatVarTyp
     * @return new inserted KYP Data
     * @throws ComoException
     */
    public KypData copyComponentTemplate(KypKeyObj sourceVar, KvtKeyObj destCatVarTyp) throws ComoException{
        
        // Set only when this method began the transaction, so commit and rollback never touch a
        // transaction the caller opened.
        boolean transaction = false;
        int sourceKvt = 0;
        // First choice of source variant is the kvt referenced by the variant type (kty) of the
        // template's own variant.
        String cmd = "SELECT ktykvtkeyi FROM kyp, kvt, kty WHERE kypkeyi = " + sourceVar.getKypkeyi() + " AND kypkvtkeyi = kvtkeyi AND kvtktykeyi = ktykeyi";
        sqlAcc.compile(cmd);
        
        sqlAcc.execute();
        if(sqlAcc.fetch()) {
            sourceKvt = sqlAcc.getLongValue(0);
        }
        sqlAcc.endSelect();
        
        if(sourceKvt == 0){
            // Fallback when the join gives nothing: the smallest kypkvtkeyi among rows with this
            // key.
            cmd = "SELECT min(kypkvtkeyi) FROM kyp WHERE kypkeyi = " + sourceVar.getKypkeyi();
            sqlAcc.compile(cmd);
            
            sqlAcc.execute();
            if(sqlAcc.fetch()) {
                sourceKvt = sqlAcc.getLongValue(0);
            }
            sqlAcc.endSelect();
        }
        
        // A zero here means neither query produced a variant.
        if(sourceKvt == 0)
            throw new ComoException("Can't determine source variant to copy component template", ErrorType.INCONSISTENT_DATA);
        
        try {
        if(!sqlAcc.isInTransaction()) {
            sqlAcc.beginWork();
            transaction = true;
        }
        // get KYP Template
        KypData[] lvaDataArr = getTemplates(sourceVar.getKypkeyi());
        // Only the first loaded row is copied; it is changed in place and inserted as the new
        // template.
        KypData kypData = lvaDataArr[0];
        kypData.setKypkvtkeyi(destCatVarTyp.getKvtkeyi());
        // set best version always to 1 in copy
        kypData.setKypvnrs((short)1);
        // Later steps read getKypkeyi() from this row as the copy's object key.
        DataHandler.insRow(kypData, sqlAcc, true);
        
        // Each dependent object is loaded by source key and source variant, then re-pointed to the
        // new key and destination variant before insertion.
        ThnKeyObj thnKey = new ThnKeyObj(sourceVar.getKypkeyi(), ThumbtypEnum.THN_KYP.value, sourceKvt);
        DataSetLoader loader = new DataSetLoader(sqlAcc);
        ThnData[] thnDataArr = loader.loadSorted(new ThnKeyObj[]{thnKey}, ThnData.class);
        ThnData thnData = thnDataArr[0];
        thnData.setThnobjkeyi(kypData.getKypkeyi());
        thnData.setThnkavkeyi(destCatVarTyp.getKvtkeyi());
        DataHandler.insRow(thnData, sqlAcc, false);
        
        BlobTools blobTools = new BlobTools(sqlAcc);
        BloKeyObj bloKey = new BloKeyObj(sourceVar.getKypkeyi(), BlobTypeEnum.BLOB_KYPKYP.value, sourceKvt);
        BloData bloData = blobTools.get(bloKey);
        bloData.setBloobjkeyi(kypData.getKypkeyi());
        bloData.setBlokavkeyi(destCatVarTyp.getKvtkeyi());
        blobTools.insert(bloData);
        
        MediaUsageTools mediaUsageTools = new MediaUsageTools(sqlAcc);
        BldKeyObj[] bldKeyArr = mediaUsageTools.getMediaUsage(sourceVar.getKypkeyi(), sourceKvt, MediaUsageTypeEnum.BVW_KYP);
        mediaUsageTools.addMediaUsage(kypData.getKypkeyi(), destCatVarTyp.getKvtkeyi(), MediaUsageTypeEnum.BVW_KYP, bldKeyArr);
        
        TextAssignmentDataHandler txHdl = new TextAssignmentDataHandler(sqlAcc);
        boolean bAllGlobal = true;
        TczData[] tczRows = txHdl.getTextAssignments(new KypKeyObj[]{sourceVar});
        // Every text row receives the destination variant key, so bAllGlobal stays true only when
        // that key is 0. For example, destination kvtkeyi 0 leaves all rows at 0 and nothing is
        // written.
        for(TczData tczRow : tczRows){
            tczRow.setTczvarkeyi(destCatVarTyp.getKvtkeyi());
            if(tczRow.getTczvarkeyi() != 0)
                bAllGlobal= false;
        }
        if(!bAllGlobal){
            txHdl.setTextAssignments(kypData.createKeyObj(), tczRows);
        }
        
        // Committed here only when the transaction was opened here; otherwise the caller decides.
        if(transaction){
            sqlAcc.commit();
        }
        return kypData;
        }
        catch (ComoException ce) {
            if(transaction){
                sqlAcc.rollBack();
            }
            throw ce;
        }
    }
}
