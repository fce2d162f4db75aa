/*
 * Holds one document's rows and product elements and applies a computed variant equivalence list
 * to them. Compressor calls setRows first, which keeps the document's DOK rows and level-0 DVE
 * rows and builds one Element per distinct product key. It then calls GetEquList so the elements
 * can add groups, and finally compress. compress compares the variant keys already present with
 * the groups, and when something differs it rebuilds the equivalent list through the modifier; it
 * also synchronizes or deletes variant documents and then lets every element compress. The row
 * lists keep growing across setRows calls until clear empties them.
 */
package com.drasalor.lago.lfc.compression.common;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.compression.EquList;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/**
 * Defines data which needs to be processed for a single document. 
 * A document will be compressed and uncompressed in a single process.
 */
public class Document 
{
    
    private int dokKey;
    
    private int katKey;
    
    private int startPage;
    
    private int endPage;
    
    /**
     * One Element per distinct product key, in the order the product rows first appeared.
     */
    private ArrayList<Element> elements;
    
    /**
     * Only the level-0 DVE rows whose document key is this document.
     */
    private ArrayList<DveData> dveDataArray;
    
    /**
     * DOK rows whose document key is this document; compress reads one variant key from each row.
     */
    private ArrayList<DokData> dokDataArray;

    
    public Document(int inDokKey, int inKatlKey, int inStartPage, int inEndPage )
    {
        this.dokKey = inDokKey;
        this.katKey = inKatlKey;
        this.startPage = inStartPage;
        this.endPage = inEndPage;
        
        this.elements = new ArrayList<Element>();
        this.dveDataArray = new ArrayList<DveData>();
        this.dokDataArray = new ArrayList<DokData>();
    }


    /**
     * Returns the key of the related catalog
     * 
     * @return
     */
    public int getCatalogKey() 
    {
        return this.katKey;
    }
    
    /**
     * Returns the key of the document.
     * 
     * @return
     */
    public int getDocumentKey() 
    {
        return this.dokKey;
    }
    
    /**
     * Returns the start page nr.
     * 
     * @return
     */
    public int getStartPage() 
    {
        return this.startPage;
    }
    
    /**
     * Returns the end page nr.
     * @return
     */
    public int getEndPage() 
    {
        return this.endPage;
    }
    
    /**
     * Clears all data from the document instance.
     */
    public void clear() 
    {
        this.elements.clear();
        this.dveDataArray.clear();
        this.dokDataArray.clear();
    }
    
    /**
     * Compression or decompression of the document according to the provided equlist.
     * 
     * @param modifier
     * @param lfsLogin
     * @param loggingHandler
     * @param equList
     * @param defKavKey
     * @param deleteEquDoc
     * @param allElements
     * @param dokFieldEquiCount
     * @param dokFieldEquiList
     * 
     * @throws ComoException
     */
    public void compress(ICompressorDataModifier modifier, LfsloginData lfsLogin, ILoggingHandler loggingHandler, EquList equList, int defKavKey, boolean deleteEquDoc, boolean allElements, String dokFieldEquiCount, String dokFieldEquiList ) throws ComoException 
    {
        // The dve arrays collect the variant keys already present. The del and new arrays record
        // disagreements with the list and are used as change flags. addUni keeps every array free
        // of duplicates.
        IntArray dveKavKeyArray = new IntArray();
        IntArray dveKveKeyArray = new IntArray();
        IntArray delKavKeyArray = new IntArray();
        IntArray delKveKeyArray = new IntArray();
        IntArray newKavKeyArray = new IntArray();
        IntArray newKveKeyArray = new IntArray();
        
        // A DVE row's KVE key is marked when it has no group, or when the head of its group
        // differs from the row's KAV key. For example, row (kav 3, kve 5) is kept with group [3,5]
        // and marked with group [4,5].
        for (int nInx=0; nInx <this.dveDataArray.size(); nInx++)
        {
            DveData dveData = this.dveDataArray.get(nInx);
            dveKavKeyArray.addUni( dveData.getDvekavkeyi() );
            dveKveKeyArray.addUni( dveData.getDvekvekeyi() );
            IntArray equDokKeyArray = equList.find(dveData.getDvekvekeyi());
            if ( equDokKeyArray != null )
            {
                if ( dveData.getDvekavkeyi() != equDokKeyArray.get(0) )
                    delKveKeyArray.addUni( dveData.getDvekvekeyi() );
            }
            else
                delKveKeyArray.addUni( dveData.getDvekvekeyi() );
        }

        // DOK variant keys that appear in no DVE row are registered as present and marked unless
        // they head their own group. For example, 8 is kept with group [8,9] and marked with group
        // [3,8].
        for (int nInx=0; nInx <this.dokDataArray.size(); nInx++)
        {
            DokData dokData = this.dokDataArray.get(nInx);
            if ( dveKveKeyArray.find( dokData.getDokkavkeyi() ) < 0 && dveKavKeyArray.find( dokData.getDokkavkeyi() ) < 0 )
            {
                dveKavKeyArray.addUni( dokData.getDokkavkeyi() );
                IntArray equDokKeyArray = equList.find(dokData.getDokkavkeyi());
                if ( equDokKeyArray == null || equDokKeyArray.get(0) != dokData.getDokkavkeyi() )
                    delKavKeyArray.addUni( dokData.getDokkavkeyi() );
            }
        }
        
        ArrayList<IntArray> documentExtractList = equList.get();
        
        for (int nInx=0; nInx <documentExtractList.size(); nInx++)
        {
            IntArray equDokKeyArray = documentExtractList.get(nInx);
            // A group head is new when no row registered it, or when it was registered only
            // through DVE rows and has no DOK row of its own.
            int kavKey =equDokKeyArray.get(0);
            if ( dveKavKeyArray.find( kavKey ) < 0 )
                newKavKeyArray.addUni( kavKey );
            else
            {
                boolean bFound = false;
                for (int nIny=0; !bFound && nIny <this.dokDataArray.size(); nIny++)
                {
                    DokData dokData = this.dokDataArray.get(nIny);
                    if (  dokData.getDokkavkeyi()== kavKey )
                        bFound = true;
                }

                if ( !bFound )
                    newKavKeyArray.addUni( kavKey );
            }
            // Any key of the group that is not registered as present is recorded, the head
            // included. The array only serves as a change flag below.
            for (int nIny=0; nIny <equDokKeyArray.size(); nIny++)
            {
                int kveKey =equDokKeyArray.get(nIny);
                if ( dveKavKeyArray.find( kveKey ) < 0 )
                    newKveKeyArray.addUni( kveKey );
            }
        }
        
        // DOK variants without a group are appended to the group found for the default key. This
        // runs after change detection, so it does not affect the flags.
        IntArray equDokKeyArray = equList.find( defKavKey );
        if ( equDokKeyArray != null )
        {
            for (int nInx=0; nInx <this.dokDataArray.size(); nInx++)
            {
                DokData dokData = this.dokDataArray.get(nInx);
                IntArray equDokKeyArray2 = equList.find(dokData.getDokkavkeyi());
                if ( equDokKeyArray2 == null )
                    equDokKeyArray.addUni( dokData.getDokkavkeyi() );
            }
        }
        
        // The equivalent list is deleted only when a key was found new or marked; the same test
        // guards its recreation below, so an unchanged document keeps its stored list.
        if ( newKavKeyArray.size() != 0 || newKveKeyArray.size() != 0 || delKavKeyArray.size() != 0 || delKveKeyArray.size() != 0 )
            modifier.deleteEquivalentList(this.dokKey);

        // Each new head variant is synchronized from the first DVE row whose KVE is the new key
        // and whose KAV differs, or else from the default variant. For example, new key 6 with row
        // (kav 3, kve 6) is synchronized from variant 3.
        for (int nInx=0; nInx <newKavKeyArray.size(); nInx++)
        {
            int newKavKey = newKavKeyArray.get(nInx);
            DokKeyObj dokKeyObj = null;
            for (int nIny=0; dokKeyObj == null && nIny <this.dveDataArray.size(); nIny++)
            {
                DveData dveData = this.dveDataArray.get(nIny);
                if (  dveData.getDvekvekeyi()== newKavKey && dveData.getDvekavkeyi() != newKavKey )
                    dokKeyObj = new DokKeyObj( this.dokKey, dveData.getDvekavkeyi() );
            }
            if ( dokKeyObj == null )
                dokKeyObj = new DokKeyObj( this.dokKey, defKavKey );
            KavKeyObj[] kavKeyObjArray = new KavKeyObj[1];
            kavKeyObjArray[0] = new KavKeyObj(newKavKey);
            modifier.synchronizeDocument( dokKeyObj, kavKeyObjArray, lfsLogin, true, true, false );
            if ( loggingHandler != null )
            {
                String text = new String("\nSynchronize document ");
                text += " document: ";
                text += Integer.toString(dokKeyObj.getDokkeyi());
                text += " variant: ";
                text += Integer.toString(dokKeyObj.getDokkavkeyi());
                text += " variants: ";
                text += Integer.toString(newKavKey);
                loggingHandler.log( text ); 
            }
        }
        
        
        // DOK variants that do not head their group are deleted, and so are groupless variants
        // other than the default. For example, with group [3,5] and DOK variants 3 and 5, variant
        // 5 is deleted.
        if ( deleteEquDoc )
        {
            for (int nInx=0; nInx < this.dokDataArray.size(); nInx++)
            {
                DokData dokData = this.dokDataArray.get(nInx);
                IntArray equDokKeyArray3 = equList.find(dokData.getDokkavkeyi());
                if ( 
                     ( equDokKeyArray3 == null && defKavKey != dokData.getDokkavkeyi() ) ||
                     ( equDokKeyArray3 != null && equDokKeyArray3.get(0) != dokData.getDokkavkeyi() )
                   )
                {
                    DokKeyObj dokKeyObj = new DokKeyObj( this.dokKey, dokData.getDokkavkeyi() );
                    modifier.deleteDocument( Arrays.asList(dokKeyObj), lfsLogin );	
                    if ( loggingHandler != null )
                    {
                        String text = new String("\nDelete document ");
                        text += " document: ";
                        text += Integer.toString(dokKeyObj.getDokkeyi());
                        text += " variant: ";
                        text += Integer.toString(dokKeyObj.getDokkavkeyi());
                        loggingHandler.log( text ); 
                    }
                }
            }
        }
        else
        {
            // Each group with more than one key synchronizes its head document onto the remaining
            // keys: [3,5,7] uses (document, 3) as the source and 5 and 7 as the targets.
            for (int nInx=0; nInx <documentExtractList.size(); nInx++)
            {
                IntArray equDokKeyArray2 = documentExtractList.get(nInx);
                if ( equDokKeyArray2.size() > 1 )
                {
                    DokKeyObj dokKeyObj = new DokKeyObj( this.dokKey, equDokKeyArray2.get(0) );
                    KavKeyObj[] kavKeyObjArray = new KavKeyObj[equDokKeyArray2.size()-1];
                    for (int nIny=1; nIny < equDokKeyArray2.size(); nIny++)
                        kavKeyObjArray[nIny-1] = new KavKeyObj( equDokKeyArray2.get(nIny) );
                    modifier.synchronizeDocument( dokKeyObj, kavKeyObjArray, lfsLogin, false, false, false);		
                    if ( loggingHandler != null )
                    {
                        String text = new String("\nSynchronize document ");
                        text += " document: ";
                        text += Integer.toString(dokKeyObj.getDokkeyi());
                        text += " variant: ";
                        text += Integer.toString(dokKeyObj.getDokkavkeyi());
                        text += " variants: ";
                        for (int nIny=1; nIny < equDokKeyArray2.size(); nIny++)
                        {
                            text += Integer.toString(equDokKeyArray2.get(nIny));
                            if ( nIny+1 < equDokKeyArray2.size() )
                                text += ", ";
                        }
                        loggingHandler.log( text ); 
                    }
                }
            }
        }
        
        // Recreates the equivalent list, keyed by each group's head, only for groups with more
        // than one key.
        if ( newKavKeyArray.size() != 0 || newKveKeyArray.size() != 0 || delKavKeyArray.size() != 0 || delKveKeyArray.size() != 0 )
        {
            for (int nInx=0; nInx <documentExtractList.size(); nInx++)
            {
                IntArray equDokKeyArray2 = documentExtractList.get(nInx);
                if ( equDokKeyArray2.size() > 1 )
                {
                    DokKeyObj dokKeyObj = new DokKeyObj( this.dokKey, equDokKeyArray2.get(0) );
                    modifier.createEquivalentList( dokKeyObj, equDokKeyArray2 );	
                }
            }
        }
        
        
        // Elements are compressed last, with the same list and default key, after the
        // document-level writes.
        for (int nInx=0; nInx < this.elements.size(); nInx++)
        {
            Element element = this.elements.get(nInx);
            element.compress(modifier, loggingHandler, equList, defKavKey, allElements );
        }
    }  


    /**
     * Calls the GetEquList-method of all document elements.
     * 
     * @param equList
     * @param allElements
     * @param loggingHandler
     */
    public void GetEquList(EquList equList, boolean allElements, ILoggingHandler loggingHandler ) 
    {
        // Each element adds its groups to the shared list in element order; the document itself
        // adds nothing.
        for (int nInx=0; nInx < this.elements.size(); nInx++)
        {
            Element element = this.elements.get(nInx);
            element.GetEquList(equList, allElements, loggingHandler );
        }
    }   
    
    /**
     * Aggregates the document obejtk keys to obejct instances and adds them to the related element instance.
     * 
     * @param dokArray
     * @param dveArray
     * @param proArray
     * @param aezArray
     * @param artArray
     * @param prsArray
     * @param aflArray
     * @param ignoreProFields
     */
    public void setRows( DokData[] dokArray, DveData[] dveArray, ProData[] proArray, AezData[] aezArray, ArtData[] artArray, PrsData[] prsArray, AflData[] aflArray, Set<Integer> ignoreProFields ) throws ComoException
    {
        // Only DOK rows of this document are kept, and rows from an earlier call remain in the
        // list.
        for(int nInx=0; nInx <dokArray.length; nInx++)
        {
            if ( dokArray[nInx].getDokkeyi() == this.dokKey )
            {
                this.dokDataArray.add( dokArray[nInx] );
            }
        }
        
        // DVE rows must belong to this document and have the level that DveLevelEnum.valueOf maps
        // to LEVEL_0.
        for(int nInx=0; nInx <dveArray.length; nInx++)
        {
            if (    dveArray[nInx].getDvedokkeyi()== this.dokKey 
                    && DveLevelEnum.LEVEL_0.equals( DveLevelEnum.valueOf( dveArray[nInx].getDvelvls() ) ) )
            {
                this.dveDataArray.add( dveArray[nInx] );
            }
        }
        
        // Records product keys that already have an Element, so a product with several rows gets
        // only one.
        IntArray proKeyArray = new IntArray();
        

        // A null product array is accepted and produces no elements; each new Element receives all
        // arrays and the ignored fields for its own setRows.
        for (int nInx=0; proArray != null && nInx <proArray.length; nInx++)
        {
            int proKey = proArray[nInx].getProkeyi();
            if ( !proKeyArray.contains( proKey ) )
            {
                Element element = new Element( proKey, ignoreProFields );
                this.elements.add( element );
                element.setRows( proArray, aezArray, artArray, prsArray, aflArray );
                proKeyArray.add( proKey );
            }
        }
    }
}
