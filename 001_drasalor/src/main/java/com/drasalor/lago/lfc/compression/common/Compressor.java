/*
 * Drives compression of catalog documents. Each public entry point clears the shared document
 * list, reads the distinct document keys from the data provider into that list, and then runs a
 * private per-document loop. For each document the loop loads its rows, builds an equivalence list
 * of variant keys, and passes that list to Document.compress together with the data modifier.
 * Because every public call rebuilds the document list, two calls on one instance replace each
 * other's documents. Logging happens only when a logging handler was given.
 */
package com.drasalor.lago.lfc.compression.common;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.compression.EquList;
import com.drasalor.lago.lfc.compression.ICompressor;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression.ICompressorDataProvider;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of the compression. It forms the compression logic
 * and it uses a compression data provider and a compression data modifier to 
 * provide the input data from a output data to modify.
 */
public class Compressor implements ICompressor
{
    
    /**
     * Documents gathered by the latest public call, one per distinct document key, in the order
     * the provider returned their DOK rows.
     */
    private ArrayList<Document> documents;
    
    /**
     * Source of every row array and setting read during a run; it is queried again for each
     * document.
     */
    private ICompressorDataProvider dataProvider;
    
    /**
     * Target of all writes; it is handed unchanged to each Document.compress call.
     */
    private ICompressorDataModifier dataModifier;
    
    /**
     * Login data that is not used here and is only passed through to the document writes.
     */
    private LfsloginData lfsLogin;

    /**
     * May be null; both log helpers and Document check it before logging.
     */
    private ILoggingHandler loggingHandler;
    
    /**
     * Passed through to Document.compress together with dokFieldEquiCount, in the order list then
     * count.
     */
    private String dokFieldEquiList;
    
    private String dokFieldEquiCount;
    
    
    /**
     * The data provider goes through SafeGuard before anything is stored; the logging handler and
     * the two field strings are stored as given.
     */
    public Compressor(ICompressorDataProvider inDataProvider, ICompressorDataModifier inDataModifier, LfsloginData inLfsLogin, ILoggingHandler loggingHandler, String dokFieldEquiList, String dokFieldEquiCount)
    {
        SafeGuard.notNull(inDataProvider,"Compressor data provider instance is missing");
        SafeGuard.notNull(inDataProvider,"Compressor data modifier instance is missing");
        
        this.dataProvider = inDataProvider;
        this.dataModifier = inDataModifier;
        lfsLogin = inLfsLogin;
        this.loggingHandler = loggingHandler;
        this.documents = new ArrayList<Document>();
        this.dokFieldEquiList = dokFieldEquiList;
        this.dokFieldEquiCount = dokFieldEquiCount;
    }
    
    
    /**
     * Each public compress and extract call runs this first, so documents from an earlier call are
     * not processed again.
     */
    public void clear()
    {
        this.documents.clear();
    }
    
    /**
     * Compresses a list od document objects.
     * 
     * @param ignoreProFields the field ids to ignore when calculating the octab index
     * @param deleteEquDoc if all duplicated document instances will be deleted
     * @param allElements if all elements should be removed (including unique keys)
     * @param extractVariants explicitly defined varaints to extract from documents
     * @throws ComoException
     */
    private void compress( Set<Integer> ignoreProFields, boolean deleteEquDoc, boolean allElements, @Nullable IntArray extractVariants ) throws ComoException 
    {
        // Documents are processed one after another. An exception stops the loop, and documents
        // earlier in the list have already been written through the modifier by then.
        for (int nInx=0; nInx <this.documents.size(); nInx++)
        {
            Document document = this.documents.get(nInx);
        
            int startPage = document.getStartPage();
            int endPage = document.getEndPage();
            int dokKey = document.getDocumentKey();
            int katKey = document.getCatalogKey();
        
            KatKeyObj katKeyObj = new KatKeyObj(katKey);
            
            // A zero key counts as "no default variant" and aborts the run, because the default
            // key is needed to evaluate the list and as the fallback variant below.
            int defKavKey = this.dataProvider.getDefKavKey( katKeyObj );
            if ( defKavKey == 0 )
                throw new ComoException("Default catalog variant not defined",ErrorType.COMPRESSOR_NO_DEFKATVAR_FOUND);
        
            // Rows are fetched for the document's whole catalog page range; setRows keeps only the
            // DOK and DVE rows whose document key matches this document.
            DokData[] dokArray = this.dataProvider.getDokArray( katKeyObj, startPage, endPage );
            DveData[] dveArray = this.dataProvider.getDveArray( katKeyObj, startPage, endPage );
            ProData[] proArray = this.dataProvider.getProArray( katKeyObj, startPage, endPage );
            AezData[] aezArray = this.dataProvider.getAezArray( katKeyObj, startPage, endPage );
            ArtData[] artArray = this.dataProvider.getArtArray( katKeyObj, startPage, endPage );
            PrsData[] prsArray = this.dataProvider.getPrsArray( katKeyObj, startPage, endPage );
            AflData[] aflArray = this.dataProvider.getAflArray( katKeyObj, startPage, endPage );
            // Variant rows are read for the whole catalog rather than for the page range; they are
            // used only by the fallback below.
            KavData[] kavArray = this.dataProvider.getKavArray( katKeyObj);
            
            document.setRows(dokArray, dveArray, proArray, aezArray, artArray, prsArray, aflArray, ignoreProFields );

            log( "Start compression", katKeyObj, dokKey, startPage, endPage );
            
            // The explicit variants are added as one group before the elements add theirs; a null
            // or empty array adds nothing.
            EquList equList = new EquList();
            if ( extractVariants != null && extractVariants.size() != 0 )
                equList.add( extractVariants );
        
            document.GetEquList(equList, allElements, this.loggingHandler );
            // The list is evaluated with the default variant key, and the result of get() is what
            // is logged and then written.
            equList.evaluate(defKavKey);
        
            log( "DVE", equList.get() );
        
            log( "End compression", katKeyObj, dokKey, startPage, endPage );

            // When not compressing all elements, no group came out of evaluation, and product rows
            // exist, every catalog variant that has no group is put together with the default
            // variant. For example, with default 3 and catalog variants 5 and 7, variant 5 creates
            // the group [3,5] through addUni, and 7 is then added to the group that find(3)
            // returns.
            if ( !allElements && equList.get().isEmpty() && proArray.length != 0 )
            {
                for (int nIny=0; nIny < kavArray.length; nIny++)
                {
                    KavData kavData = kavArray[nIny];
                    IntArray variants = equList.find( kavData.getKavkeyi() );
                    if ( variants == null )
                    {
                        variants = equList.find( defKavKey );
                        if ( variants != null )
                        {
                            variants.add( kavData.getKavkeyi() );
                        }
                        else
                        {
                            variants = new IntArray();
                            variants.addUni( defKavKey );
                            variants.addUni( kavData.getKavkeyi() );
                            equList.add(variants);
                        }
                    }
                }
            }

            // All writes for this document happen inside this call.
            document.compress(this.dataModifier, this.lfsLogin, this.loggingHandler, equList, defKavKey, deleteEquDoc, allElements, this.dokFieldEquiList, this.dokFieldEquiCount );
        }
    }
    
    /**
     * Compresses all documents in a defined catalog range.
     * 
     * @param katKeyObj
     * @param startPage
     * @param endPage
     * @param deleteEquDoc
     */
    @Override
    public void compress( KatKeyObj katKeyObj, int startPage, int endPage, boolean deleteEquDoc ) throws ComoException 
    {
        // The previous document list is dropped before the new range is read.
        this.clear();
        
        // Both settings are read once per call and are shared by every document in the range.
        Set<Integer> ignoreProFields = this.dataProvider.getIgnoreProFields();
        boolean allElements = this.dataProvider.getCompressAllElemenets();
        DokData[] dokArray = this.dataProvider.getDokArray( katKeyObj, startPage, endPage );
        // The provider may return several DOK rows with one document key. Only the first such row
        // creates a Document, and its catalog key and page numbers are used.
        Set<Integer> dokKeyArray = new HashSet<Integer>();
        for (DokData dokData : dokArray)
            if ( dokKeyArray.add( dokData.getDokkeyi() ) )
                this.documents.add( new Document( dokData.getDokkeyi(), dokData.getDokkatkeyi(), dokData.getDoksnei(),dokData.getDoksnli()) );
        // No explicit variants are seeded when compressing by range.
        compress(ignoreProFields, deleteEquDoc, allElements, null );
    }

    /**
     * Compresses all data of a documents defined by multiple document obejct keys.
     * 
     * @param dokKeyArray
     * @param deleteEquDoc
     */
    @Override
    public void compress(DokKeyObj[] dokKeyArray, boolean deleteEquDoc) throws ComoException
    {
        // Passing null means no explicit variant group is seeded.
        this.compress(dokKeyArray, deleteEquDoc, null);
    }
    
    /**
     * Determies if a defined document needs to be compressed or not.
     * Currently always answers false.
     * 
     * @param dokKeyObj
     * @return true if compression is required, otherwise false
     */
    @Override
    public boolean isCompressionRequired(DokKeyObj dokKeyObj) throws ComoException 
    {
        return false;
    }
    
    /**
     * Compresses all data of a documents defined by multiple document obejct keys.
     * 
     * @param dokKeyArray
     * @param deleteEquDoc
     */
    @Override
    public void compress( DokKeyObj[] dokKeyArray, boolean deleteEquDoc, IntArray extractVariants ) throws ComoException 
    {
        this.clear();
        
        Set<Integer> ignoreProFields = this.dataProvider.getIgnoreProFields();
        boolean allElements = this.dataProvider.getCompressAllElemenets();
        // Rows are selected by the given document keys instead of by a page range; duplicates are
        // then removed exactly as in the range variant.
        DokData[] dokArray = this.dataProvider.getDokArray( dokKeyArray);
        Set<Integer> dokKeyArray2 = new HashSet<Integer>();
        for (DokData dokData : dokArray)
            if ( dokKeyArray2.add( dokData.getDokkeyi() ) )
                this.documents.add( new Document( dokData.getDokkeyi(), dokData.getDokkatkeyi(), dokData.getDoksnei(),dokData.getDoksnli()) );
        // Explicit variants given by the caller become one group before the elements contribute
        // theirs.
        compress(ignoreProFields, deleteEquDoc, allElements, extractVariants );
    }
    
    /**
     * Extracts all defined variants from a list of document object keys.
     * 
     * @param dokKeyArray
     * @param extractVariants
     * @param singleVariant
     */
    @Override
    public void extractVariants(DokKeyObj[] dokKeyArray, IntArray extractVariants, boolean singleVariant) throws ComoException
    {
        this.clear();
        
        DokData[] dokArray = this.dataProvider.getDokArray( dokKeyArray);
        Set<Integer> dokKeyArray2 = new HashSet<Integer>();
        for (DokData dokData : dokArray)
            if ( dokKeyArray2.add( dokData.getDokkeyi() ) )
                this.documents.add( new Document( dokData.getDokkeyi(), dokData.getDokkatkeyi(), dokData.getDoksnei(),dokData.getDoksnli()) );
        // Runs the extraction loop over the documents just collected.
        this.extractVariants(extractVariants, singleVariant);
    }
    
    /**
     * Same per-document flow as the private compress, but only DOK and DVE rows are loaded. The
     * remaining arrays are empty, so setRows creates no elements, element processing adds no
     * groups, and the groups come only from extractVariants. deleteEquDoc and allElements are
     * fixed to false, so grouped variants are synchronized rather than deleted.
     */
    private void extractVariants(IntArray extractVariants, boolean singleVariant) throws ComoException 
    {
        for (int nInx=0; nInx <this.documents.size(); nInx++)
        {
            Document document = this.documents.get(nInx);
        
            int startPage = document.getStartPage();
            int endPage = document.getEndPage();
            int dokKey = document.getDocumentKey();
            int katKey = document.getCatalogKey();
        
            KatKeyObj katKeyObj = new KatKeyObj(katKey);
            
            int defKavKey = this.dataProvider.getDefKavKey( katKeyObj );
            if ( defKavKey == 0 )
                throw new ComoException("Default catalog variant not defined",ErrorType.COMPRESSOR_NO_DEFKATVAR_FOUND);
        
            DokData[] dokArray = this.dataProvider.getDokArray( katKeyObj, startPage, endPage );
            DveData[] dveArray = this.dataProvider.getDveArray( katKeyObj, startPage, endPage );
            // Empty product-related arrays mean the document gets no Element instances.
            ProData[] proArray = new ProData[0];
            AezData[] aezArray = new AezData[0];
            ArtData[] artArray = new ArtData[0];
            PrsData[] prsArray = new PrsData[0];
            AflData[] aflArray = new AflData[0];
            

            document.setRows(dokArray, dveArray, proArray, aezArray, artArray, prsArray, aflArray, Collections.emptySet() );

            log( "Start compression", katKeyObj, dokKey, startPage, endPage );
            
            EquList equList = new EquList();
            if ( extractVariants != null && extractVariants.size() != 0 )
            {
                // With singleVariant each key forms its own group: [4,9] gives the groups [4] and
                // [9]. Otherwise the keys form the single group [4,9].
                if ( singleVariant )
                {
                    for (int nIny=0; nIny <extractVariants.size(); nIny++)
                    {
                        IntArray variants = new IntArray();
                        variants.add(extractVariants.get(nIny));
                        equList.add( variants );
                    }
                }
                else
                    equList.add( extractVariants );
            }
        
            // The document has no elements here, so this call adds no groups.
            document.GetEquList(equList, false, this.loggingHandler );
            equList.evaluate(defKavKey);
        
            log( "DVE", equList.get() );
        
            log( "End compression", katKeyObj, dokKey, startPage, endPage );


            // Both flags are false, so the else branch of Document.compress synchronizes multi-key
            // groups and element compression does nothing.
            document.compress(this.dataModifier, this.lfsLogin, this.loggingHandler, equList, defKavKey, false, false, this.dokFieldEquiList, this.dokFieldEquiCount );
        }
    }
 
    /**
     * Writes log messages to the defined logging handler.
     * 
     * @param text
     * @param containers
     */
    private void log( String text, ArrayList<IntArray> containers ) 
    {
        // Writes one line per group, made of the text followed by the group's keys separated by
        // commas. For example, "DVE" with [3,5,7] gives "\n DVE3,5,7".
        if ( this.loggingHandler != null )
        {
            for (int nIny=0; nIny <containers.size(); nIny++)
            {
                IntArray container = containers.get(nIny);
                StringBuilder builder = new StringBuilder( "\n " );
                builder.append( text );
                for (int nInz=0; nInz <container.size(); nInz++)
                {
                    builder.append( container.get(nInz) );
                    if ( nInz+1 < container.size() )
                        builder.append( "," );
                }
                this.loggingHandler.log( builder.toString() );
            }
        }
    }
    
    /**
     * Produces, for example, "\nStart compression catalog: 12 document: 40 pages start: 1 end: 4".
     */
    private void log( String text, KatKeyObj katKeyObj, int dokKey, int startPage, int endPage ) 
    {
        if ( this.loggingHandler != null )
        {
            StringBuilder builder = new StringBuilder( "\n" );
            builder.append( text );
            builder.append( " catalog: " ).append( katKeyObj.getKatkeyi() );
            builder.append( " document: ").append( dokKey );
            builder.append( " pages start: ").append( startPage );
            builder.append( " end: ").append( endPage );
            this.loggingHandler.log( builder.toString() );
        }
    }
}
