/*
 * Compresses catalog documents by grouping variants that share content and handing those groups to
 * each document to apply. Each public entry point first clears the shared document list and loads
 * document rows from the data provider. It then creates one Document per distinct document key and
 * runs a per-document loop. That loop loads the rows for the document's catalog and page range,
 * fills the Document, and builds two EquList groupings (step 0 and step 1), each evaluated against
 * the catalog's default variant. It reorders every group so a document variant leads, then calls
 * Document.compress; variant extraction follows the same path with only document and variant rows
 * loaded.
 */
package com.drasalor.lago.lfc.compression.kaufland;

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
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Catalog compressor working on documents and their variants
 *
 */
public class Compressor implements ICompressor
{
    /**
     * Documents built by the most recent public call; every entry point clears it before refilling
     * it, so concurrent calls on one instance would overwrite each other's documents.
     */
    private ArrayList<Document>                              documents;
    private ICompressorDataProvider                          dataProvider;
    private ICompressorDataModifier                          dataModifier;
    /**
     * May be null; every logging step in this class checks it before use, and it is passed as is
     * to Document.compress.
     */
    private ILoggingHandler                                  loggingHandler;
    /**
     * Not read here; handed unchanged to each Document.compress call.
     */
    private LfsloginData                                     lfsLogin;
    
    public Compressor(
        ICompressorDataProvider dataProvider,
        ICompressorDataModifier dataModifier,
        LfsloginData lfsLogin,
        ILoggingHandler loggingHandler)
    {
        // Guards against a missing data provider, which every compression path queries; modifier,
        // login and logging handler are stored as given.
        SafeGuard.notNull(dataProvider, "Compressor data provider instance is missing");
        SafeGuard.notNull(dataProvider, "Compressor data modifier instance is missing");
        this.dataProvider = dataProvider;
        this.dataModifier = dataModifier;
        this.lfsLogin = lfsLogin;
        this.loggingHandler = loggingHandler;
        // Starts empty; documents are only added by the public entry points.
        this.documents = new ArrayList<Document>();
    }

    /**
     * Drops documents left from an earlier call so a run works only on the documents it loads
     * itself.
     */
    public void clear()
    {
        this.documents.clear();
    }

    /**
     * Shared loop for both compress entry points. A null or empty extractVariants adds no preset
     * group. A catalog without a default variant throws and ends the loop, so documents after it
     * are skipped while earlier ones have already been compressed.
     */
    private void compress(Set<Integer> ignoreProFields
            , boolean deleteEquDoc
            , boolean allElements
            , boolean compressEmptyVariants
            , boolean ignorePageLayout
            , @Nullable IntArray extractVariants)
            throws ComoException
    {
        // Documents are processed in the order they were added, which is the order their keys
        // first appeared in the provider rows.
        for (int i = 0; i < documents.size(); ++i)
        {
            Document d = documents.get(i);

            // The page range limits every provider query below, so the document sees only rows
            // inside it.
            int startPage = d.getStartPage();
            int endPage   = d.getEndPage();

            /// the document key
            int dokKey = d.getDocumentKey();

            /// the catalog key
            KatKeyObj    katKeyObj = new KatKeyObj(d.getCatalogKey());

            /// get the default catalog variant
            int defKavKey = dataProvider.getDefKavKey(katKeyObj);
            // A key of 0 means no default variant; the check comes before any row data is loaded
            // for this document.
            if (defKavKey == 0)
                throw new ComoException("Default catalog variant not defined"
                    , ErrorType.COMPRESSOR_NO_DEFKATVAR_FOUND);

            /// ask the data provider to fill up the document data

            DokData[]    dokArray = dataProvider.getDokArray(katKeyObj, startPage, endPage);
            // These arrays are queried by catalog and page range, not by document key, so they can
            // include rows of other documents in the same pages.
            DveData[]    dveArray = dataProvider.getDveArray(katKeyObj, startPage, endPage);
            ProData[]    proArray = dataProvider.getProArray(katKeyObj, startPage, endPage);
            KomData[]    komArray = dataProvider.getKomArray(katKeyObj, startPage, endPage);
            AezData[]    aezArray = dataProvider.getAezArray(katKeyObj, startPage, endPage);
            ArtData[]    artArray = dataProvider.getArtArray(katKeyObj, startPage, endPage);
            PrsData[]    prsArray = dataProvider.getPrsArray(katKeyObj, startPage, endPage);
            AflData[]    aflArray = dataProvider.getAflArray(katKeyObj, startPage, endPage);
            // The ignore keys take no catalog or range argument, so the same sets are fetched for
            // every document.
            RakKeyObj[]  rakKeysL = dataProvider.getIgnoreRakKeys();
            AtyKeyObj[]  atyKeysL = dataProvider.getIgnoreAtyKeys();
            Map<ProKeyObj, Set<String>> pageNoUsageMap = dataProvider.getLinkedProductPaginations(katKeyObj, startPage, endPage);

            /// get page layout structure
            DpgData[] dpgArray = null;
            // When page layout is ignored, dpgArray stays null and null is what setRows receives.
            if (ignorePageLayout == false)
                dpgArray = dataProvider.getDpgArray(katKeyObj, startPage, endPage);

            // The rows and the ignored product fields are handed to the document before either
            // grouping is built from it below.
            d.setRows(dokArray, dveArray, proArray, komArray, aezArray, artArray, prsArray, aflArray, ignoreProFields, dpgArray, pageNoUsageMap);

            /// start of compression
            log("Start compression", katKeyObj, dokKey, startPage, endPage);

            /// the list of found variants with common content
            EquList le = new EquList();
            // A non-empty extractVariants becomes one preset group in the step 0 list before
            // GetEquList adds to it; null and empty arrays add nothing.
            if (extractVariants != null)
            {
                if (extractVariants.isEmpty() != true)
                {
                    le.add(extractVariants);
                }
            }

            /// get the list for evaluation step 0
            d.GetEquList(CompressorSteps.COMPRESSORSTEP_0, atyKeysL, rakKeysL, compressEmptyVariants, le, allElements, this.loggingHandler);
            // Evaluation runs right after filling, before the reordering below reads the groups.
            le.evaluate(defKavKey);

            /// get the list for evaluation step 1
            EquList le2 = new EquList();
            // The step 1 list never gets a preset group; it is filled only by GetEquList.
            d.GetEquList(CompressorSteps.COMPRESSORSTEP_1, atyKeysL, rakKeysL, compressEmptyVariants, le2, allElements, this.loggingHandler);
            le2.evaluate(defKavKey);

            /// movement of document variants to position 0
            {
                ArrayList<IntArray> equListL = le.get();
                
                for (int j = 0; j < equListL.size(); ++j)
                {
                    IntArray equL = equListL.get(j);

                    // Reordering is skipped only when some document row carries the default
                    // variant key and that key already sits at index 0 of the group.
                    boolean doSwitch = true;

                    /// no switch if the default catalog variant already is at position 0
                    for (DokData dokData : dokArray)
                    {
                        if (dokData.getDokkavkeyi() != defKavKey)
                            continue;

                        if (equL.find(defKavKey) == 0)
                        {
                            doSwitch = false;
                            break;
                        }
                    }

                    if (doSwitch == true)
                    {
                        // Each row variant found in the group is moved to the front in array
                        // order, so the last matching row's variant ends up leading. Example: rows
                        // with variants 3 then 7 and group [9,7,3]; after 3 the group is [3,9,7],
                        // after 7 it is [7,3,9].
                        for (int index = 0; index < dokArray.length; ++index)
                        {
                            DokData dokData = dokArray[index];

                            int pos = equL.find(dokData.getDokkavkeyi());
                            if (pos != -1)
                            {
                                // A variant already at index 0 is left in place, avoiding a remove
                                // and insert of the same value.
                                if (pos != 0)
                                {
                                    equL.removeByIndex(pos);
                                    equL.insertAt(0, dokData.getDokkavkeyi());
                                }
                            }
                        }
                    }

                    /// list 1 - move the leading variant of list 0 to position 0
                    IntArray list2 = le2.find(equL.get(0));
                    // When a step 1 group contains the step 0 leader, that variant is moved to its
                    // front, so matching groups in both lists lead with the same variant.
                    if (list2 != null)
                    {
                        int pos = list2.find(equL.get(0));
                        if (pos != -1)
                        {
                            if (pos != 0)
                            {
                                list2.removeByIndex(pos);
                                list2.insertAt(0, equL.get(0));
                            }
                        }
                    }

                    // Example: group [7,3,9] is logged on a new line as "0 DVE 7,3,9"; nothing is
                    // built when no handler is set.
                    if (this.loggingHandler != null)
                    {
                        StringBuilder sb = new StringBuilder();
                        sb.append("\n0 DVE ");
                        for (int index = 0; index < equL.size(); ++index)
                        {
                            sb.append(equL.get(index));
                            if (index + 1 < equL.size())
                                sb.append(",");
                        }
                        this.loggingHandler.log(sb.toString());
                    }
                }

                // Step 1 groups are logged only after every step 0 group has been reordered, so
                // they show their final leaders; the end message is also logged only here.
                if (this.loggingHandler != null)
                {
                    ArrayList<IntArray> equListLX = le2.get();
                    for (int j = 0; j < equListLX.size(); ++j)
                    {
                        IntArray equPosL = equListLX.get(j);
                        StringBuilder sb = new StringBuilder();
                        sb.append("\n1 DVE ");
                        for (int index = 0; index < equPosL.size(); ++index)
                        {
                            sb.append(equPosL.get(index));
                            if (index + 1 < equPosL.size())
                                sb.append(",");
                        }
                        loggingHandler.log(sb.toString());
                    }

                    /// end of compression
                    log("End compression", katKeyObj, dokKey, startPage, endPage);
                }
            }

            /// execute the compression operations
            d.compress(dataProvider, dataModifier, this.lfsLogin, loggingHandler, le, le2, katKeyObj, defKavKey
                    , deleteEquDoc);
        }
    }

    /// execute the compression operations for a page range of a catalog
    @Override
    public void compress(KatKeyObj katKeyObj, int startPage, int endPage, boolean deleteEquDoc) throws ComoException
    {
        // Clears leftovers before this call loads its own documents.
        clear();

        /// get data
        Set<Integer> ignoreProFields        = dataProvider.getIgnoreProFields();
        // These flags come from the provider, not from the caller, and are read once for all
        // documents of this call.
        boolean      allElements            = dataProvider.getCompressAllElemenets();
        boolean      compressEmptyVariants  = dataProvider.getCompressEmptyVariants();
        boolean      ignorePageLayout       = dataProvider.getIgnorePageLayout();


        /// query the documents
        DokData[] dokArray0 = dataProvider.getDokArray(katKeyObj, startPage, endPage);

        /// create one document per document key
        Set<Integer> doKeysL = new HashSet<Integer>();
        // The provider can return several rows for one document key. HashSet.add returns false for
        // a repeat, so only the first row of each key creates a Document and supplies its catalog
        // key and page values.
        for (DokData dokData : dokArray0)
        {
            if (doKeysL.add(dokData.getDokkeyi()) == true)
            {
                Document d = new Document(dokData.getDokkeyi(), dokData.getDokkatkeyi(), dokData.getDoksnei(), dokData.getDoksnli());
                this.documents.add(d);
            }
        }

        // Passing null means no preset variant group for any document.
        compress(ignoreProFields, deleteEquDoc, allElements, compressEmptyVariants, ignorePageLayout, null);
    }

    /// execute the compression operations for an array of documents
    @Override
    public void compress(DokKeyObj[] dokKeyArray, boolean deleteEquDoc) throws ComoException
    {
        // Same as the three-argument overload with no variants to extract.
        compress(dokKeyArray, deleteEquDoc, null);
    }

    @Override
    public boolean isCompressionRequired(DokKeyObj documentKey) throws ComoException
    {
        return false;
    }

    /// execute the compression operations for an array of documents and possibly extracted variants
    @Override
    public void compress(DokKeyObj[] dokKeyArray, boolean deleteEquDoc, IntArray extractVariants)
        throws ComoException
    {
        // Same flow as the page-range overload, except documents are selected by key.
        clear();

        /// get data
        Set<Integer> ignoreProFields        = dataProvider.getIgnoreProFields();
        boolean      allElements            = dataProvider.getCompressAllElemenets();
        boolean      compressEmptyVariants  = dataProvider.getCompressEmptyVariants();
        boolean      ignorePageLayout       = dataProvider.getIgnorePageLayout();

        /// query the documents
        DokData[] dokArray0 = dataProvider.getDokArray(dokKeyArray);

        /// create one document per document key
        Set<Integer> doKeysL = new HashSet<Integer>();
        // Same first-row-per-key rule as above; rows for keys not requested are not expected here
        // since the query is by key.
        for (DokData dokData : dokArray0)
        {
            if (doKeysL.add(dokData.getDokkeyi()) == true)
            {
                Document d = new Document(dokData.getDokkeyi(), dokData.getDokkatkeyi(), dokData.getDoksnei(), dokData.getDoksnli());
                this.documents.add(d);
            }
        }

        // A non-empty extractVariants becomes one preset step 0 group for every document.
        compress(ignoreProFields, deleteEquDoc, allElements, compressEmptyVariants, ignorePageLayout, extractVariants);
    }

    /// Extract an array of variants from a collection of documents
    @Override
    public void extractVariants(DokKeyObj[] dokKeyArray, IntArray extractVariants, boolean singleVariant) throws ComoException
    {
        // No provider flags are read; extraction uses fixed false values and an empty
        // ignored-field set instead.
        clear();

        /// query the documents
        DokData[] dokArray0 = dataProvider.getDokArray(dokKeyArray);

        /// create one document per document key
        Set<Integer> doKeysL = new HashSet<Integer>();
        for (DokData dokData : dokArray0)
        {
            if (doKeysL.add(dokData.getDokkeyi()) == true)
            {
                Document d = new Document(dokData.getDokkeyi(), dokData.getDokkatkeyi(), dokData.getDoksnei(), dokData.getDoksnli());
                this.documents.add(d);
            }
        }

        // Runs the extraction loop over the documents just created.
        extractVariants(extractVariants, singleVariant);
    }

    /**
     * Mirrors the private compress loop but loads only document and variant rows. Content arrays,
     * ignore keys and page layout are empty, not null, and the compress-empty-variants,
     * all-elements and delete flags are all false. The same default-variant check throws and stops
     * the loop.
     */
    private void extractVariants(IntArray extractVariants, boolean singleVariant) throws ComoException
    {
        for (int i = 0; i < documents.size(); ++i)
        {
            Document d = documents.get(i);

            int startPage = d.getStartPage();
            int endPage   = d.getEndPage();

            /// the document key
            int dokKey = d.getDocumentKey();

            /// the catalog key
            KatKeyObj    katKeyObj = new KatKeyObj(d.getCatalogKey());

            /// get the default catalog variant
            int defKavKey = dataProvider.getDefKavKey(katKeyObj);
            // Same stop rule as in compress: later documents are not processed once this throws.
            if (defKavKey == 0)
                throw new ComoException("Default catalog variant not defined", ErrorType.COMPRESSOR_NO_DEFKATVAR_FOUND);

            /// ask the data provider for the document and variant data only

            DokData[]    dokArray = dataProvider.getDokArray(katKeyObj, startPage, endPage);
            DveData[]    dveArray = dataProvider.getDveArray(katKeyObj, startPage, endPage);

            ProData[]    proArray = new ProData[0];
            KomData[]    komArray = new KomData[0];
            AezData[]    aezArray = new AezData[0];
            ArtData[]    artArray = new ArtData[0];
            PrsData[]    prsArray = new PrsData[0];
            AflData[]    aflArray = new AflData[0];
            RakKeyObj[]  rakKeysL = new RakKeyObj[0];
            AtyKeyObj[]  atyKeysL = new AtyKeyObj[0];
            // An empty map means no linked product paginations reach the document.
            Map<ProKeyObj, Set<String>> pageNoUsageMap = Collections.emptyMap();

            /// empty page layout structure
            DpgData[] dspArray = new DpgData[0];

            // The empty ignored-field set replaces the provider's ignore list, since no product
            // rows are supplied anyway.
            d.setRows(dokArray, dveArray, proArray, komArray,
                    aezArray, artArray, prsArray, aflArray,
                    Collections.<Integer>emptySet(), dspArray, pageNoUsageMap);

            /// start of compression
            log("Start compression", katKeyObj, dokKey, startPage, endPage);

            /// the list of found variants with common content
            EquList le = new EquList();
            if (extractVariants != null)
            {
                if (extractVariants.isEmpty() != true)
                {
                    // With singleVariant each requested variant becomes its own one-element group;
                    // otherwise all form one group. Example: [4,6] gives groups [4] and [6], or
                    // one group [4,6].
                    if (singleVariant)
                    {
                        for (int n = 0; n < extractVariants.size(); ++n)
                        {
                            IntArray ui = new IntArray();
                            ui.add(extractVariants.get(n));
                            le.add(ui);
                        }
                    }
                    else
                    {
                        le.add(extractVariants);
                    }
                }
            }

            /// get the list for evaluation step 0
            d.GetEquList(CompressorSteps.COMPRESSORSTEP_0, atyKeysL, rakKeysL, false, le, false, this.loggingHandler);
            // Evaluated against the default variant before the reordering below, as in compress.
            le.evaluate(defKavKey);

            /// get the list for evaluation step 1
            EquList le2 = new EquList();
            // The step 1 list gets no preset group and uses false for both flags.
            d.GetEquList(CompressorSteps.COMPRESSORSTEP_1, atyKeysL, rakKeysL, false, le2, false, this.loggingHandler);
            le2.evaluate(defKavKey);

            /// movement of document variants to position 0
            {
                ArrayList<IntArray> equListL = le.get();

                for (int j = 0; j < equListL.size(); ++j)
                {
                    IntArray equL = equListL.get(j);

                    // Same leader rule as in compress: only a default variant already at index 0
                    // of the group prevents the switch.
                    boolean doSwitch = true;

                    /// no switch if the default catalog variant already is at position 0
                    for (DokData dokData : dokArray)
                    {
                        if (dokData.getDokkavkeyi() != defKavKey)
                            continue;

                        if (equL.find(defKavKey) == 0)
                        {
                            doSwitch = false;
                            break;
                        }
                    }

                    if (doSwitch == true)
                    {
                        // Each matching row variant moves to the front in array order, so the last
                        // match leads the group.
                        for (int index = 0; index < dokArray.length; ++index)
                        {
                            DokData dokData = dokArray[index];

                            int pos = equL.find(dokData.getDokkavkeyi());
                            if (pos != -1)
                            {
                                if (pos != 0)
                                {
                                    equL.removeByIndex(pos);
                                    equL.insertAt(0, dokData.getDokkavkeyi());
                                }
                            }
                        }
                    }

                    /// list 1 - move the leading variant of list 0 to position 0
                    IntArray list2 = le2.find(equL.get(0));
                    // Aligns the step 1 group with the step 0 leader, as in compress.
                    if (list2 != null)
                    {
                        int pos = list2.find(equL.get(0));
                        if (pos != -1)
                        {
                            if (pos != 0)
                            {
                                list2.removeByIndex(pos);
                                list2.insertAt(0, equL.get(0));
                            }
                        }
                    }

                    // Logs the reordered step 0 group in the same "0 DVE" format used by compress.
                    if (this.loggingHandler != null)
                    {
                        StringBuilder sb = new StringBuilder();
                        sb.append("\n0 DVE ");
                        for (int index = 0; index < equL.size(); ++index)
                        {
                            sb.append(equL.get(index));
                            if (index + 1 < equL.size())
                                sb.append(",");
                        }
                        this.loggingHandler.log(sb.toString());
                    }
                }

                // Step 1 groups and the end message are logged only when a handler is set.
                if (this.loggingHandler != null)
                {
                    ArrayList<IntArray> equListLX = le2.get();
                    for (int j = 0; j < equListLX.size(); ++j)
                    {
                        IntArray equPosL = equListLX.get(j);
                        StringBuilder sb = new StringBuilder();
                        sb.append("\n1 DVE ");
                        for (int index = 0; index < equPosL.size(); ++index)
                        {
                            sb.append(equPosL.get(index));
                            if (index + 1 < equPosL.size())
                                sb.append(",");
                        }
                        loggingHandler.log(sb.toString());
                    }

                    /// end of compression
                    log("End compression", katKeyObj, dokKey, startPage, endPage);
                }
            }

            /// execute the compression operations
            d.compress(dataProvider, dataModifier, this.lfsLogin, loggingHandler, le, le2, katKeyObj, defKavKey
                    , false);
        }
    }

    /**
     * Writes one line per call, or nothing without a handler. Example: text "Start compression",
     * catalog 12, document 40, pages 1 to 8 gives "Start compression catalog: 12 document: 40
     * pages start: 1 end: 8" after a newline.
     */
    private void log(String text, KatKeyObj katKeyObj, int dokKey, int startPage, int endPage)
    {
        if (this.loggingHandler != null)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            sb.append(text);

            sb.append(" catalog: ");
            sb.append(katKeyObj.getKatkeyi());

            sb.append(" document: ");
            sb.append(dokKey);

            sb.append(" pages start: ");
            sb.append(startPage);

            sb.append(" end: ");
            sb.append(endPage);

            this.loggingHandler.log(sb.toString());
        }
    }
}
