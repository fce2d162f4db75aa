package com.drasalor.schawk.placeholder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.ArrayTools;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleMatch;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleMatcher;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.placeholder.marketlist.PageNameEvaluator;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluator für Seitenfolios. Das generierte PlaceholderValue-Textobjekt weist folgende Zusammensetzung auf:
 * [Vertriebslinie][MMDD][Pagetype][6-stellige Folionummer]_[PageName bis zum ersten '_'][ ([Marktkreis-Codes])]
 *
 */
public class PageFolioEvaluator implements IEvaluator {

    private final PageNameEvaluator pgName;
    private final IErrorHandler errorHandler;
    private final String replacement; // Ersatzstring falls Berechnung nicht erfolgreich

    /**
     * erzeugt eine neue Instanz des PageFolioEvaluators. Diese generiert über evaluate() einen strukturierten String, wie in {@code PageFolioEvaluator} beschrieben.
     * 
     * @param errorHandler Behandlung fehlender Daten
     * @param replacement Ersatzstring für leere Werte
     */
    public PageFolioEvaluator(IErrorHandler errorHandler, String replacement) {
        // The page-name part uses the same error handler and substitute string as the folio.
        this.pgName = new PageNameEvaluator(errorHandler, replacement);
        this.errorHandler = errorHandler;
        this.replacement = replacement;
    }

    @Override
    public String getEmptyReplacement() {
        return this.replacement;
    }

    // needed by method getMerchandiseArea()
    private IMerchandiseAreaDataProvider getMerchandiseAreaDataProvider(final IPlaceholderDataProvider dataprovider) {
        return new IMerchandiseAreaDataProvider() {
            @Override
            public Pair<PavKeyObj, KvtKeyObj> getFolioAndType(KavKeyObj variantKey) throws ComoException {
                KavData varData = (KavData) dataprovider.load(variantKey);
                PavData[] varFolios = dataprovider.getAssignedFolios(variantKey);
                // Only the first assigned folio counts; with no folios the key is 0, which
                // getMerchandiseArea treats as "no area".
                return Pair.createPair(new PavKeyObj(varFolios != null && varFolios.length > 0 ? varFolios[0].getPavkeyi() : 0), new KvtKeyObj(varData.getKavkvtkeyi()));
            }
            @Override
            public List<AdcData> getAdvertisingCircles(List<AdcKeyObj> circleKeys) throws ComoException {
                return dataprovider.load(circleKeys);
            }
            @Override
            public List<KvtKeyObj> getVariantTypeAssignments(KavKeyObj variantKey) throws ComoException {
                // Arrays.asList fails on a null array, so the provider must return an array,
                // possibly empty.
                return Arrays.asList(dataprovider.getAssignedVariantTypes(variantKey));
            }
        };
    }

    @Override
    public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider dataprovider, Context context, IFormatter formatter) throws ComoException {
        String result = "";
        DokData dokData = context.getDok();
        DpgData dpgData = context.getDpg();
        KatData katData = context.getKat();
        KavData kavData = context.getKav();
        // Only the first missing dataset is reported, and result stays empty.
        if (dokData == null) {
            errorHandler.missingData("Document data missing.", placeholder, context);
        } else if (dpgData == null) {
            errorHandler.missingData("Page data missing.", placeholder, context);
        } else if (katData == null) {
            errorHandler.missingData("Catalog data missing.", placeholder, context);
        } else if (kavData == null) {
            errorHandler.missingData("Catalog variant data missing.", placeholder, context);
        } else {
            // Vertriebslinie
            // KAT23

            // Gültigkeitsdatum Start (Typ MMDD)
            // KAT24

            // Pagetype
            // DOK17

            // Seitenübergreifende Folionummer (Typ N6)
            // DOKSNEI + DPGSNRS
            Date startDate = null;
            // An unparsable start date is ignored. resolve then uses the default date.
            try {
                startDate = CMDate.stringLocaleIndependentToDate(katData.getString(24));
            } catch (IllegalArgumentException e) {
                // ignorieren
            }
            String merchandiseArea = null;
            // The merchandise area is computed only when the catalog variant has folios. Otherwise
            // it stays null and no parentheses are written.
            PavData[] folios = dataprovider.getAssignedFolios(kavData.createKeyObj());
            if (folios != null && folios.length != 0) {
                DokKeyObj documentKey = dokData.createKeyObj();
                // Level 1 here matches the getDvelvls() == 1 filter in getMerchandiseArea.
                merchandiseArea = getMerchandiseArea(documentKey, dataprovider.getDocuments(katData.createKeyObj(), dokData.getDoksnei(), dokData.getDoksnli()), dataprovider.getDocumentEquivalences(documentKey, (short) 1), dataprovider.getAdvertisingCircleMatcher(), getMerchandiseAreaDataProvider(dataprovider));
            }
            // The folio number is the document start number plus the page number, e.g. 100 + 5 =
            // 105, written "000105".
            result = resolve(this.replacement, katData.getString(23), startDate, dokData.getString(17), dokData.getDoksnei() + dpgData.getDpgsnrs(), pgName.evaluate(placeholder, dataprovider, context, formatter), merchandiseArea);
        }
        // An empty result occurs only after a missing-data report and is replaced by the
        // substitute string.
        return result.isEmpty() ? this.replacement : result;
    }

    /**
     * Lets getMerchandiseArea stay static and be fed by any data source, not only an
     * IPlaceholderDataProvider.
     */
    public interface IMerchandiseAreaDataProvider {
        public Pair<PavKeyObj, KvtKeyObj> getFolioAndType(KavKeyObj variantKey) throws ComoException;
        public List<AdcData> getAdvertisingCircles(List<AdcKeyObj> adcKeys) throws ComoException;
        public List<KvtKeyObj> getVariantTypeAssignments(KavKeyObj variantKey) throws ComoException;
    }

    /**
     * extrahiert die Liste von Marktkreis-Codes als kompakte Darstellung der lago-Codes. documentKey: DOK-Objekt, für das die Marktkreise ermittelt werden sollen.
     * docsOfDOK: Katalogdokument-Versionen zu dok. dveLvl1: Dokumentäquivalenzen der Ebene 1.
     */
    public static String getMerchandiseArea(DokKeyObj documentKey, DokKeyObj[] docsOfDOK, DveData[] dveLvl1, AdvertisingCircleMatcher matcher, IMerchandiseAreaDataProvider data) throws ComoException {
        // ennummeriere alle Marktkreise der (Grund-)Seite und ihrer zugehörigen
        // Alternativen
        // Hole zu documentKey das zugehörige folio (PAV)
        // un dessen Vertriebslinie (KVT)
        Pair<PavKeyObj, KvtKeyObj> mPAVeKVT = data.getFolioAndType(new KavKeyObj(documentKey.getDokkavkeyi()));
        PavKeyObj folioVersionKey = mPAVeKVT.getFirst();
        // Key 0 is what the provider returns when the variant has no folio. Null here makes
        // resolve leave out the " (...)" part.
        if (folioVersionKey.getPavkeyi() == 0) {
            return null;
        }

        // Von dieser ausgehend durchiere alle zu diesem Dokument gehörigen
        // Varianten eines "variantgroups"
        // (Dokumentäquivalenzen) und speichere mir die variantgroup-lead assoziierte
        // Variante
        int headKav = documentKey.getDokkavkeyi();
        Map<Integer, Integer> headKavLookUp = new HashMap<>();
        for (DveData dveData : dveLvl1) {
            if (dveData.getDvedokkeyi() == documentKey.getDokkeyi() && dveData.getDvelvls() == 1) {
                headKavLookUp.put(dveData.getDvekvekeyi(), dveData.getDvekavkeyi());
                // headKav becomes the group lead of the starting variant. If that variant has no
                // level-1 equivalence, it stays its own variant, so only documents keyed to itself
                // as lead match below.
                if (dveData.getDvekvekeyi() == documentKey.getDokkavkeyi()) {
                    headKav = dveData.getDvekavkeyi();
                }
            }
        }

        // Nun holen wir alle Varianten, die jener
        // "variantgroup-lead assoziierten Variante" zu diesem Dokument/Seite
        // zugeordnet sind, und speichere wieder mir deren zugehörigen folio und deren
        // Vertriebslinie ab.
        KvtKeyObj variantTypeKey = mPAVeKVT.getSecond();
        List<KvtKeyObj> kvtList = new ArrayList<>();
        kvtList.add(variantTypeKey);
        for (DokKeyObj docOfDOK : docsOfDOK) {
            // The starting variant is skipped because its type is already in kvtList.
            if (docOfDOK.getDokkeyi() == documentKey.getDokkeyi() && docOfDOK.getDokkavkeyi() != documentKey.getDokkavkeyi()) {
                Integer docHeadKav = headKavLookUp.get(docOfDOK.getDokkavkeyi());
                // docHeadKav is unboxed here, so this compares values, not Integer identity.
                if (docHeadKav != null && docHeadKav == headKav) {
                    KavKeyObj kavKey = new KavKeyObj(docOfDOK.getDokkavkeyi());

                    // Wir sammeln nur solche Varianten und Marktkreise, welche einem dem unseren
                    // (Ausgangsfolio) entsprechenden Folio zugeordnet sind.
                    Pair<PavKeyObj, KvtKeyObj> aPAVeKVT = data.getFolioAndType(kavKey);
                    if (aPAVeKVT.getFirst().equals(folioVersionKey)) {
                        kvtList.add(aPAVeKVT.getSecond());
                        kvtList.addAll(data.getVariantTypeAssignments(kavKey));
                    }
                }
            }
        }
        // Nun durchlaufe alle Varianten der Dokumentäquivalenzen, welche
        // jener "variantgroup-lead assoziierten Variante" zu diesem documentKey
        // zugeordnet waren, und speichere mir ihre Marktkreise ab.
        for (DveData dveData : dveLvl1) {
            // This pass can include the starting variant and the lead themselves. The starting
            // variant's extra type assignments are only collected when it appears in such an
            // equivalence row. kvtList may hold duplicates.
            if (dveData.getDvedokkeyi() == documentKey.getDokkeyi() && dveData.getDvelvls() == 1 && dveData.getDvekavkeyi() == headKav) {
                KavKeyObj kavKey = new KavKeyObj(dveData.getDvekvekeyi());

                // Wir sammeln nur solche Varianten und Marktkreise, welche einem dem unseren
                // (Ausgangsfolio) entsprechenden Folio zugeordnet sind.
                Pair<PavKeyObj, KvtKeyObj> aPAVeKVT = data.getFolioAndType(kavKey);
                if (aPAVeKVT.getFirst().equals(folioVersionKey)) {
                    kvtList.add(aPAVeKVT.getSecond());
                    kvtList.addAll(data.getVariantTypeAssignments(kavKey));
                }
            }
        }

        // Extrahiere aus der kvtList nun die assoziierten
        // Marktkreise
        List<AdcKeyObj> circleKeys = new ArrayList<>();
        List<AdcKeyObj> partialMatches = new ArrayList<>();
        // partialMatches is passed in empty and read afterwards as the keys reported as only
        // partly covered.
        for (AdvertisingCircleMatch match : matcher.getCoveredGroups(kvtList, partialMatches)) {
            if (match.isMatch()) {
                circleKeys.add(match.getAdvertisingCircleKey());
            }
        }

        // Existieren Teil-Zuordnungen zu MA-Marktkreisen, so dürfen wir keine MAs extrahieren!
        AdcData[] circles = data.getAdvertisingCircles(partialMatches).toArray(new AdcData[0]);
        for (AdcData adc : circles) {
            if (adc.getAdcbezc().startsWith("MA")) {
                circleKeys.clear();
                break;
            }
        }

        IntArray maCodes = new IntArray();
        circles = data.getAdvertisingCircles(circleKeys).toArray(new AdcData[0]);
        for (AdcData adc : circles) {
            String name = adc.getAdcbezc();
            if (name.startsWith("MA")) {
                name = name.substring(2);
                // Only the digits after "MA" are parsed; "MA12" gives 12. Text that does not parse
                // yields -1 and is skipped, and so is any negative value.
                int maCode = NumberTools.parseInt(name, -1);
                if (maCode > -1) {
                    maCodes.add(maCode);
                }
            }
        }
        maCodes.setSortFlag(true);
        return ArrayTools.toCompactDisplayString(maCodes.getArray()); // kompakte Darstellung der sortierten Codes
    }

    /**
     * @param replacement Ersatz für leere Vertriebslinie bzw. leeren Pagetype
     * @param retailFormat Vertriebslinie
     * @param startDate Gültigkeitsdatum Start, bei null das Standarddatum
     * @param pageFormat Pagetype
     * @param workingPage seitenübergreifende Folionummer
     * @param pageName Seitenname, verwendet bis zum ersten '_'
     * @param merchandiseArea bei null oder leer wird dies unterdrückt
     */
    public static String resolve(String replacement, String retailFormat, Date startDate, String pageFormat, int workingPage, String pageName, String merchandiseArea) {
        final StringBuilder buf = new StringBuilder();
        // retailFormat and pageFormat must not be null; an empty one is replaced by the substitute
        // string.
        if (retailFormat.isEmpty()) {
            retailFormat = replacement;
        }
        buf.append(retailFormat);

        if (startDate == null) {
            startDate = CMDate.getDefaultDate();
        }

        // A new formatter on each call, with the default time zone; 5 March gives "0305".
        SimpleDateFormat df = new SimpleDateFormat("MMdd");
        buf.append(df.format(startDate));

        if (pageFormat.isEmpty()) {
            pageFormat = replacement;
        }
        // Die Seiten in Dokumentennamen werden immer mit 6 stelliger Stringlänge
        // angegeben (für Seitennummern unter 100000 werden führende Nullen angegeben).
        buf.append(pageFormat);
        // The folio number is zero-padded to at least six digits, e.g. 42 becomes "000042".
        // Numbers above 999999 keep all their digits, so the field is wider than six.
        buf.append(String.format("%06d", workingPage));
        buf.append('_');
        // Only the text before the first '_' is kept, e.g. "A12_left_x" gives "A12". A name
        // without '_' is used whole.
        int nameEnd = pageName.indexOf('_');
        buf.append(nameEnd >= 0 ? pageName.substring(0, nameEnd) : pageName);
        if (merchandiseArea != null && merchandiseArea.length() > 0) {
            buf.append(" (").append(merchandiseArea).append(')');
        }
        return buf.length() > 0 ? buf.toString() : replacement;
    }

}
