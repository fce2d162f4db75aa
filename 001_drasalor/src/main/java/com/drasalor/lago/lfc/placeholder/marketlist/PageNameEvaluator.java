/*
 * Builds a virtual page name from five parts: a two-digit folio, an optional art-alternative
 * letter, an optional two-digit type-alternative number, the page format and a six-digit working
 * page number. evaluate takes the document, page, variant and catalog records from the context. If
 * one of them is missing, it reports the first missing one to the error handler and keeps the
 * replacement text. Otherwise it loads the level-0 and level-1 document equivalences, the
 * catalog's documents and a freshly read config, then passes everything to resolve. resolve runs
 * the two head-finding helpers in order and turns the current variant's position in each ordered
 * list into a suffix.
 */
package com.drasalor.lago.lfc.placeholder.marketlist;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.format.NumberFormatUtils;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.schawk.SchawkConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Evaluates virtual page name
 * 
 */
public class PageNameEvaluator implements IEvaluator
{

    /**
     * Receives one missingData report per evaluate call when a required context record is absent.
     */
    private final IErrorHandler errorHandler;
    /**
     * Returned both as the empty replacement and as the result when a required context record is
     * missing.
     */
    private final String replacement;
    
    public PageNameEvaluator(IErrorHandler errorHandler, String replacement)
    {
        this.errorHandler = errorHandler;
        this.replacement = replacement;
    }

    /**
     * The config is rebuilt from the accessor on every call. An empty page format field name falls
     * back to SchawkConstants.DOK_PAGE_FORMAT_NAME.
     */
    public static PageNameConfig getPageNameConfig(IAccessor accessor) throws ComoException
    {
        PageNameConfig config = new PageNameConfig();
        config.setAlphaNegList(accessor.getValue("LAGO", "Placeholder", "PageNameAlphaNumberNegList"));
        
        config.setPageFormatFieldName(accessor.getValue("LAGO", "Placeholder", "PageNamePageFormatFieldName"));
        if (StringTools.isEmpty(config.getPageFormatFieldName()))
            config.setPageFormatFieldName(SchawkConstants.DOK_PAGE_FORMAT_NAME);

        String pageFormatLookUp = accessor.getValue("LAGO", "Placeholder", "PageNamePageFormatLookUp");
        // When the lookup key is empty, no lookup map is set here.
        if (!StringTools.isEmpty(pageFormatLookUp))
        {
            String[] arr = pageFormatLookUp.split(",");
            config.setPageFormatLookUp(new HashMap<String, String>());
            // Reads the comma-separated list as key,value pairs; for example "A4,X,A3,Y" gives
            // A4→X and A3→Y. An odd trailing item is ignored, and a repeated key keeps its last
            // value.
            for (int i = 1; i < arr.length; i += 2)
                config.getPageFormatLookUp().put(arr[i - 1], arr[i]);
        }

        return config;
    }
    
    @Override
    public String getEmptyReplacement()
    {
        return replacement;
    }

    @Override
    public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataprovider, Context context, IFormatter formatter) throws ComoException
    {
        // Stays the replacement unless all four records are present and resolve produces a name.
        String value = replacement;

        DokData dokData = context.getDok();
        DpgData dpgData = context.getDpg();
        KavData kavData = context.getKav();
        KatData katData = context.getKat();

        if (dokData == null)
            errorHandler.missingData("Document data missing.", placeholder, context);
        else if (dpgData == null)
            errorHandler.missingData("Page data missing.", placeholder, context);
        else if (kavData == null)
            errorHandler.missingData("Variant data missing.", placeholder, context);
        else if (katData == null)
            errorHandler.missingData("Catalog data missing.", placeholder, context);
        else
        {
            DokKeyObj documentKey = dokData.createKeyObj();

            DveData[] dveLvl0 = dataprovider.getDocumentEquivalences(documentKey, (short)0);
            DveData[] dveLvl1 = dataprovider.getDocumentEquivalences(documentKey, (short)1);

            // The folio defaults to the document's doksnei. When a pag record is in the context,
            // it becomes that page's pagpags plus the page offset dpgsnrs.
            short folio = (short)dokData.getDoksnei();
            PagData pagData = context.getPag();
            if (pagData != null)
                folio = (short)(pagData.getPagpags() + dpgData.getDpgsnrs());

            // Fetches the catalog's documents for the document's doksnei and doksnli. The art-alt
            // search later picks the ones that share this document's key.
            DokKeyObj[] docsOfDOK = dataprovider.getDocuments(new KatKeyObj(dokData.getDokkatkeyi()), dokData.getDoksnei(), dokData.getDoksnli());
            
            PageNameConfig config = getPageNameConfig(dataprovider.getCentralConfig());
            String pageFormat = "";
            if (config.getPageFormatFieldName() != null)
            {
                // An index of -1 leaves pageFormat empty. Index 3 reads the VGB name instead of a
                // document field, and stays empty when no VGB record is in the context.
                final int idx = dokData.indexOf(config.getPageFormatFieldName());
                switch (idx)
                {
                case 3: // page format taken from the VGB name
                    VgbData vgbData = context.getVgb();
                    if (vgbData != null)
                        pageFormat = vgbData.getVgbbezc();
                    break;
                    
                default:
                    if (idx > -1)
                        pageFormat = dokData.getString(idx);
                    break;
                }
            }

            // The key pairs the document with the current variant, so both head searches are
            // relative to that variant. The working page is doksnei plus dpgsnrs.
            value = resolve(new DokKeyObj(dokData.getDokkeyi(), kavData.getKavkeyi()), pageFormat, dokData.getDoksnei() + dpgData.getDpgsnrs(), folio, 
                    dveLvl0, dveLvl1, docsOfDOK, katData.getKatkavkeyi(), config);
        }

        return value;
    }
    
    /**
     * Example: folio 5, art-alt position 2, type-alt position 1, format A4 and working page 123
     * give "05", then the letters toAlphaNumber returns for 2, then "-01_A4_000123".
     */
    public static String resolve(DokKeyObj documentKey, String pageFormat, int workingPage, short folio, DveData[] dveLvl0, DveData[] dveLvl1, DokKeyObj[] docsOfDOK, int defaultCatalogVariant, PageNameConfig config)
    {
        final String alphabet;
        {
            String alphabetBase = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            String alphaNegList = config.getAlphaNegList();
            // Each character of the negative list is removed from A–Z; for example "IO" leaves a
            // 24-letter alphabet for the art-alt suffix.
            if (alphaNegList != null)
            {
                int n = alphaNegList.length();
                for (int i = 0; i < n; i++)
                    alphabetBase = StringTools.remove(alphabetBase, alphaNegList.charAt(i));
            }
            
            alphabet = alphabetBase;
        }
        
        IntArray artAlts = new IntArray();
        // Must run first, because its head variant and ordered artAlts feed the type-alternative
        // search.
        int artAltVar = findHeadAndFillArtAlts(documentKey, dveLvl0, artAlts, docsOfDOK, defaultCatalogVariant);
        
        IntArray typeAlts = new IntArray();
        int typeAltVar = findHeadAndFillTypeAlts(documentKey, dveLvl0, dveLvl1, typeAlts, artAltVar, artAlts);
        
        StringBuilder buf = new StringBuilder();
        // folio
        buf.append(String.format("%02d", folio));
        // artalt
        int artAltIdx = getSequenceNumber(artAlts, artAltVar);
        // A position of 0 means the head or an unknown variant, and adds no letter.
        if (artAltIdx > 0)
            buf.append(NumberFormatUtils.toAlphaNumber(artAltIdx, alphabet));
        // typalt
        int typeAltIdx = getSequenceNumber(typeAlts, typeAltVar);
        // Only non-head type alternatives get the "-NN" part, zero-padded to two digits.
        if (typeAltIdx > 0)
        {
            buf.append('-');
            buf.append(String.format("%02d", typeAltIdx));
        }
        
        buf.append('_');
        
        // map the page format name through the configured lookup
        if (config.getPageFormatLookUp() != null && config.getPageFormatLookUp().containsKey(pageFormat))
            pageFormat = config.getPageFormatLookUp().get(pageFormat);
            
        // Names absent from the lookup are appended unchanged, including an empty format.
        buf.append(pageFormat);
        
        buf.append('_');
        
        // working page no.
        buf.append(String.format("%06d", workingPage));
        
        return buf.toString();
    }
    
    /**
     * Find the "head"-variant physically in a group, and collect all physical artalts of the document
     * @param documentKey The document.
     * @param dveList Document equivalences for the document.
     * @param artAlts Result parameter: collected physical artalts.
     * @param docsOfDOK All documents of the layout.
     * @param defaultCatalogVariant The default catalog variant.
     * @return The variant key of the head variant.
     */
    private static int findHeadAndFillArtAlts(DokKeyObj documentKey, DveData[] dveList, IntArray artAlts, DokKeyObj[] docsOfDOK, int defaultCatalogVariant)
    {
        // Defaults to the document's own variant. It is replaced by the head (kav) of any level-0
        // equivalence whose member (kve) is this variant.
        int artAltVar = documentKey.getDokkavkeyi(); // artalt-Bezug

        for (DveData dveData : dveList)
            if (dveData.getDvedokkeyi() == documentKey.getDokkeyi() && dveData.getDvelvls() == 0) // DocumentEquivalences on horizontal level
            {
                // Entries whose kav equals kve are group heads, so each head is collected once per
                // such entry.
                if (dveData.getDvekavkeyi() == dveData.getDvekvekeyi())
                    artAlts.add(dveData.getDvekavkeyi());
                if (dveData.getDvekvekeyi() == documentKey.getDokkavkeyi())
                    artAltVar = dveData.getDvekavkeyi();
            }
        
        
        for (DokKeyObj docOfDOK : docsOfDOK)
            if (docOfDOK.getDokkeyi() == documentKey.getDokkeyi())
            {
                // Adds the variant of every catalog document with the same document key through
                // addUni.
                artAlts.addUni(docOfDOK.getDokkavkeyi());
            }

        // Sorting gives a stable order, so the same variant always gets the same position number.
        artAlts.sort();
        
        // put the default catalog variant first as artalt-head
        if (defaultCatalogVariant != 0 && artAlts.size() > 1)
        {
            int defKavIndex = artAlts.find(defaultCatalogVariant);
            // A result of 0 means the default is already first, and -1 means it is absent; in both
            // cases the list is left alone. Example: [3,7,9] with default 7 becomes [7,3,9].
            if (defKavIndex > 0)
            {
                artAlts.removeByIndex(defKavIndex);
                artAlts.insertAt(0, defaultCatalogVariant);
            }
        }
        
        return artAltVar;
    }
    
    private static int findHeadAndFillTypeAlts(DokKeyObj documentKey, DveData[] dveLvl0, DveData[] dveLvl1, IntArray typeAlts, int artAltVar, IntArray artAlts)
    {
        // Collects every member variant of the current art-alt head's level-0 group. Type-alt
        // heads outside that group are not counted.
        Set<Integer> eqArtAlts = new HashSet<Integer>();
        for (DveData dveData0 : dveLvl0)
            if (dveData0.getDvedokkeyi() == documentKey.getDokkeyi() && dveData0.getDvelvls() == 0) // DocumentEquivalences on horizontal level
            {    
                if (dveData0.getDvekavkeyi() == artAltVar)
                    eqArtAlts.add(dveData0.getDvekvekeyi());
            }
        
        int typeAltVar = documentKey.getDokkavkeyi(); // typalt-Bezug
            
        for (DveData dveData1 : dveLvl1)
            if (dveData1.getDvedokkeyi() == documentKey.getDokkeyi() && dveData1.getDvelvls() == 1)
            {
                // A level-1 head is accepted only when it also belongs to the current art-alt
                // group.
                if (dveData1.getDvekavkeyi() == dveData1.getDvekvekeyi() && eqArtAlts.contains(dveData1.getDvekavkeyi()))
                    typeAlts.add(dveData1.getDvekavkeyi());
                // The type-alt head of the current variant, found the same way as the art-alt
                // head.
                if (dveData1.getDvekvekeyi() == documentKey.getDokkavkeyi())
                    typeAltVar = dveData1.getDvekavkeyi();
            }

        typeAlts.sort();
        
        // Removes heads whose level-1 group holds the same content as their level-0 group.
        IntArray typeAltFree = getVariantsWithoutTypeAlts(documentKey, dveLvl0, dveLvl1);

        // ignore type alternatives that are not physically connected (e.g. if a (partial) technical variation of layout exists)
        typeAlts.remove(typeAltFree);
        
        // put the artalt-head first in the typeAlts list
        
        if (typeAlts.size() > 0)
        {
            int[] aArtAlts = artAlts.getArray();
            // Walking artAlts backwards while inserting at 0 keeps their order at the front.
            // Example: artAlts [7,3] and typeAlts [2,3,7] give [3,2,7] and then [7,3,2].
            for (int i = aArtAlts.length - 1; i > -1; i--)
            {
                int artAlt = aArtAlts[i];
                int index = typeAlts.find(artAlt);
                if (index > -1)
                {
                    typeAlts.removeByIndex(index);
                    typeAlts.insertAt(0, artAlt);
                }
            }
        }
        
        return typeAltVar;
    }
    
    private static IntArray getVariantsWithoutTypeAlts(DokKeyObj documentKey, 
            DveData[] dveLvl0, DveData[] dveLvl1)
    {
        IntArray typeAltFree = new IntArray();

        // find pairs of artalt, typalt where typalts without pages exist
        Map<Integer, IntArray> lookUp0 = getGroupLookUp(documentKey, dveLvl0, 0);
        Map<Integer, IntArray> lookUp1 = getGroupLookUp(documentKey, dveLvl1, 1);
        
        // A head appears here only if it owns level-0 entries; heads that exist only at level 1
        // are never marked.
        for (Integer physicalHeadVariant : lookUp0.keySet())
        {
            IntArray group0 = lookUp0.get(physicalHeadVariant);
            IntArray group1 = lookUp1.get(physicalHeadVariant);

            // if all pages under/behind the head variant are excluded this typalt type is also excluded
            if (group1 != null && group1.equalContent(group0))
                typeAltFree.add(physicalHeadVariant);
        }
        
        return typeAltFree;
    }
    
    /**
     * Get all pages under variant of given level for given document
     * @param documentKey
     * @param dveList
     * @param level The variant level (0=artalt, 1=typalt)
     * @return Pages by variant (key = variant, value = pages)
     */
    private static Map<Integer, IntArray> getGroupLookUp(DokKeyObj documentKey, DveData[] dveList, int level)
    {
        // Maps each head variant (kav) to its member variants (kve) at the given level. Repeated
        // entries are kept because add is used.
        Map<Integer, IntArray> lookUp = new HashMap<Integer, IntArray>();
        
        for (DveData dveData : dveList)
            if (dveData.getDvelvls() == level && dveData.getDvedokkeyi() == documentKey.getDokkeyi())
            {
                IntArray variants = lookUp.get(dveData.getDvekavkeyi());
                if (variants == null)
                {
                    variants = new IntArray();
                    lookUp.put(dveData.getDvekavkeyi(), variants);
                }

                variants.add(dveData.getDvekvekeyi());
            }
        
        return lookUp;
    }
    
    private static int getSequenceNumber(IntArray variants, int headVariant)
    {
        return Math.max(0, variants.find(headVariant)); // the head variant (index 0) and unknown variants both yield 0
    }
}
