/*
 * Indexes the rows of one document load by their key fields, so the compressor objects can fetch
 * the rows of a document, element or article. setRows fills every lookup from the given arrays. It
 * splits DveData rows into two tables by level and copies only those reference-page sets whose key
 * matches a loaded ProData row; the getters then hand back the grouped lists. ProData rows are
 * held twice, grouped by key in lookUpPRO and in load order in proDataList, and addProData and
 * removeProData change both together. setRows must run before addProData, because until then
 * proDataList is the unmodifiable empty list.
 */
package com.drasalor.lago.lfc.compression2.model;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompressorDocumentData
{
    /**
     * Each lookup groups rows under an integer key read from the row itself; setRows chooses which
     * key field is used for each table.
     */
    private final ListMap<Integer, DokData> lookUpDOK;
    /**
     * DveData rows are split by level: level 0 rows go here and level 1 rows go to lookUpDVE1,
     * while rows of any other level are not kept.
     */
    private final ListMap<Integer, DveData> lookUpDVE0;
    private final ListMap<Integer, DveData> lookUpDVE1;
    private final ListMap<Integer, DpgData> lookUpDPG;
    private final ListMap<Integer, RfaData> lookUpRFA;
    private final ListMap<Integer, ProData> lookUpPRO;
    private final ListMap<Integer, PflData> lookUpPFL;
    /**
     * ProData rows in the order they were added; addProData and removeProData change it together
     * with lookUpPRO.
     */
    private List<ProData> proDataList;
    private final ListMap<Integer, KomData> lookUpKOM;
    private final ListMap<Integer, AezData> lookUpAEZ;
    private final ListMap<Integer, ArtData> lookUpART;
    private final ListMap<Integer, PrsData> lookUpPRS;
    private final ListMap<Integer, AflData> lookUpAFL;
    private final ListMap<Integer, PagData> lookUpPAG;
    /**
     * Reference-page sets per product key, holding entries only for ProData rows passed to
     * setRows.
     */
    private final Map<ProKeyObj, Set<String>> refPages; 
    
    public CompressorDocumentData()
    {
        lookUpDOK = new ListMap<>();
        lookUpDVE0 = new ListMap<>();
        lookUpDVE1 = new ListMap<>();
        lookUpDPG = new ListMap<>();
        lookUpRFA = new ListMap<>();
        lookUpPRO = new ListMap<>();
        lookUpPFL = new ListMap<>();
        // Unmodifiable placeholder: addProData throws UnsupportedOperationException until setRows
        // puts an ArrayList in its place.
        proDataList = Collections.emptyList();
        lookUpKOM = new ListMap<>();
        lookUpAEZ = new ListMap<>();
        lookUpART = new ListMap<>();
        lookUpPRS = new ListMap<>();
        lookUpAFL = new ListMap<>();
        lookUpPAG = new ListMap<>();
        refPages = new HashMap<>();
    }
    
    /**
     * The dok, dve, pro, kom, aez, art, prs and afl arrays are iterated without a null check and
     * must not be null. The dpg, rfa, pfl and pag arrays and the refPages map may be null and are
     * then skipped.
     */
    public void setRows(DokData[] dokArray,
                        DveData[] dveArray,
                        ProData[] proArray,
                        PflData[] pflArray,
                        KomData[] komArray,
                        AezData[] aezArray,
                        ArtData[] artArray,
                        PrsData[] prsArray,
                        AflData[] aflArray,
                        DpgData[] dpgArray,
                        RfaData[] rfaArray,
                        PagData[] pagArray,
                        Map<ProKeyObj, Set<String>> refPages)
    {
        for (DokData data : dokArray)
        {
            lookUpDOK.add(data.getDokkeyi(), data);
        }
        
        for (DveData data : dveArray)
        {
            // Example: a row whose level equals LEVEL_1.value lands in lookUpDVE1 and is later
            // returned by getDveData(key, LEVEL_1); a level matching neither constant is dropped.
            if (data.getDvelvls() == DveLevelEnum.LEVEL_0.value)
            {
                lookUpDVE0.add(data.getDvedokkeyi(), data);
            }
            else if (data.getDvelvls() == DveLevelEnum.LEVEL_1.value)
            {
                lookUpDVE1.add(data.getDvedokkeyi(), data);
            }
        }
        
        if (dpgArray != null)
        {
            for (DpgData data : dpgArray)
            {
                lookUpDPG.add(data.getDpgdokkeyi(), data);
            }
        }
        
        if (rfaArray != null)
        {
            for (RfaData data : rfaArray)
            {
                lookUpRFA.add(data.getRfadokkeyi(), data);
            }
        }

        // A fresh mutable list lets addProData append, and each row goes through addProData, so
        // the list and the lookup receive the same rows in array order.
        proDataList = new ArrayList<>();
        for (ProData data : proArray)
        {
            addProData(data);
            final ProKeyObj proKey = new ProKeyObj(data.getProkeyi(), data.getProkavkeyi()); 
            if (refPages != null)
            {
                // Only sets whose key is built from a loaded row's prokeyi and prokavkeyi are
                // kept, and other entries of the given map are ignored; the set object itself is
                // stored, not a copy.
                final Set<String> refPage = refPages.get(proKey);
                if (refPage != null)
                {
                    this.refPages.put(proKey, refPage);
                }
            }
        }
        
        if (pflArray != null)
        {
            for (PflData data : pflArray)
            {
                lookUpPFL.add(data.getPflobjkeyi(), data);
            }
        }
        
        for (KomData data : komArray)
        {
            lookUpKOM.add(data.getKomprokeyi(), data);
        }
        
        for (AezData data : aezArray)
        {
            lookUpAEZ.add(data.getAezprokeyi(), data);
        }
        
        for (ArtData data : artArray)
        {
            lookUpART.add(data.getArtkeyi(), data);
        }
        
        for (PrsData data : prsArray)
        {
            lookUpPRS.add(data.getPrsartkeyi(), data);
        }
        
        for (AflData data : aflArray)
        {
            lookUpAFL.add(data.getAflartkeyi(), data);
        }

        if (pagArray != null)
        {
            for (PagData data : pagArray)
            {
                lookUpPAG.add(data.getPagdokkeyi(), data);
            }
        }
    }

    /**
     * Removes the first equal row from the ordered list, and the same row from the lookup under
     * its prokeyi.
     */
    public void removeProData(ProData proData)
    {
        proDataList.remove(proData);
        lookUpPRO.remove(proData.getProkeyi(), proData);
    }
    
    public void addProData(ProData proData)
    {
        // Adds to the lookup and the ordered list together, so getProData and getProDataList see
        // the same rows.
        lookUpPRO.add(proData.getProkeyi(), proData);
        proDataList.add(proData);
    }

    public List<DokData> getDokData(int documentKey)
    {
        return lookUpDOK.get(documentKey);
    }
    
    /**
     * Any level other than LEVEL_0 or LEVEL_1 yields an empty, unmodifiable list, in line with
     * setRows, which stores no rows for other levels.
     */
    public List<DveData> getDveData(int documentKey, DveLevelEnum dveLevel)
    {
        switch (dveLevel)
        {
        case LEVEL_0:
            return lookUpDVE0.get(documentKey);
            
        case LEVEL_1:
            return lookUpDVE1.get(documentKey);
            
        default:
            return Collections.emptyList();   
        }
    }
    
    public List<DpgData> getDpgData(int documentKey)
    {
        return lookUpDPG.get(documentKey);
    }
    
    public List<RfaData> getRfaData(int documentKey)
    {
        return lookUpRFA.get(documentKey);
    }
    
    public List<ProData> getProData(int elementKey)
    {
        return lookUpPRO.get(elementKey);
    }
    
    public Set<String> getRefPages(ProKeyObj proKey)
    {
        return refPages.get(proKey);
    }
    
    /**
     * Returns the live list, so a caller that keeps it sees later addProData and removeProData
     * calls.
     */
    public List<ProData> getProDataList()
    {
        return proDataList;
    }

    public List<PflData> getPflData(int elementKey)
    {
        return lookUpPFL.get(elementKey);
    }

    public List<KomData> getKomData(int elementKey)
    {
        return lookUpKOM.get(elementKey);
    }
    
    public List<AezData> getAezData(int elementKey)
    {
        return lookUpAEZ.get(elementKey);
    }
    
    public List<ArtData> getArtData(int articleKey)
    {
        return lookUpART.get(articleKey);
    }
    
    public List<PrsData> getPrsData(int articleKey)
    {
        return lookUpPRS.get(articleKey);
    }
    
    public List<AflData> getAflData(int articleKey)
    {
        return lookUpAFL.get(articleKey);
    }
    
    public List<PagData> getPagData(int documentKey)
    {
        return lookUpPAG.get(documentKey);
    }
}
