package com.drasalor.webservices.common.lfc.projectvariant;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.catvartypesassignment.KkzLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache3.CatalogVariantTypeAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.propertytype.common.resources.CommonResources;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.extloaders.CatVariantsLoader;
import com.drasalor.webservices.common.lfc.extloaders.CatalogLoader;
import com.drasalor.webservices.common.transfers.objects.CatalogVariantTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Builds catalog variant transfer objects from raw variant records. Only the fields whose flags
 * are set in fillFields are filled.
 */
public class CatalogVariantPacker {

    private SQLAccess sqlAccess = null;
    private Locale locale = null;
    private final IMasterDataAccessor masterDataAccessor;

    /*
     * The flag which determines whether scripts in the user fields of catalog variant are evaluated
     */
    private boolean evaluateScripts;

    public CatalogVariantPacker(SQLAccess sqlAccess, IMasterDataAccessor masterDataAccessor, Locale locale,
            boolean evaluateScripts) {

        this.sqlAccess = sqlAccess;
        this.masterDataAccessor = masterDataAccessor;
        this.locale = locale;
        this.evaluateScripts = evaluateScripts;
    }

    /**
     * create the catalogue variant transfer objects to return
     * 
     * @param datas the datas of the catalogue variants
     * @param fillFields which fields should be filled
     * @return an array of CatalogVariantTO's
     * @throws ComoException if an error occurs
     */
    public CatalogVariantTO[] fillCatalogVariantContext(KavData[] datas, int[] fillFields) throws ComoException {

        CatalogVariantTO[] cavArray = null;
        // The result has one slot per input record, and index i always describes datas[i]; the
        // fill methods below depend on that pairing.
        cavArray = new CatalogVariantTO[datas.length];

        // Load all KvtData once upfront
        final Map<Integer, KvtData> kvtLookup = new HashMap<>();
        // Loads all variant types once into a map keyed by type key, so the loop does not query
        // per variant. On a duplicate key the later type wins.
        for (final KvtData kvtData : masterDataAccessor.getCatalogVariantTypes().getAll()) {
            kvtLookup.put(kvtData.getKvtkeyi(), kvtData);
        }

        final StructuredDataDataSetColumnValueProvider userFieldValueProvider =
                new StructuredDataDataSetColumnValueProvider(
                        this.masterDataAccessor,
                        new PlaceholderDataProviderCursorFactory(sqlAccess),
                        locale);
        // Script evaluation must be set before any getValue call below.
        userFieldValueProvider.setEvaluateScripts(evaluateScripts);
        // creates KkzLoader objects
        final KkzLoader kkzLoader = new KkzLoader(sqlAccess);

        for (int i = 0; i < datas.length; i++) {
            CatalogVariantTO variant = new CatalogVariantTO();
            final KavData kavData = datas[i];
            final KvtData kvtData = kvtLookup.get(kavData.getKavkvtkeyi());

            // Assigned types become one comma-separated string of their names.
            variant.setAssignedKKZVariants(
                    extractSortedKvts(
                            this.masterDataAccessor,
                            kkzLoader.getAssignments(kavData.createKeyObj())));

            variant.setKey(kavData.getKavkeyi());
            variant.setName(kavData.getKavbezc());
            variant.setCatalogKey(kavData.getKavkatkeyi());

            // The provider is shared across iterations, so the project type must be reset per
            // variant before its user field values are read.
            userFieldValueProvider.setProjectType(new KtyKeyObj(kvtData.getKvtktykeyi()));

            // Flag numbers are not field indices. Variant user fields use flag n for field n+1
            // (flag 8 reads field 9), and type user fields use flag n for field n-9 (flag 22 reads
            // field 13).
            if (LoaderTools.checkField(fillFields, 18)) {
                variant.setOrderNoPrefix(kavData.getKavbprc());
            }
            if (LoaderTools.checkField(fillFields, 19)) {
                variant.setOrderNoPostfix(kavData.getKavbpoc());
            }
            if (LoaderTools.checkField(fillFields, 8)) {
                variant.setUserField1(userFieldValueProvider.getValue(kavData, 9));
            }
            if (LoaderTools.checkField(fillFields, 9)) {
                variant.setUserField2(userFieldValueProvider.getValue(kavData, 10));
            }
            if (LoaderTools.checkField(fillFields, 10)) {
                variant.setUserField3(userFieldValueProvider.getValue(kavData, 11));
            }
            if (LoaderTools.checkField(fillFields, 11)) {
                variant.setUserField4(userFieldValueProvider.getValue(kavData, 12));
            }
            if (LoaderTools.checkField(fillFields, 12)) {
                variant.setUserField5(userFieldValueProvider.getValue(kavData, 13));
            }
            if (LoaderTools.checkField(fillFields, 13)) {
                variant.setUserField6(userFieldValueProvider.getValue(kavData, 14));
            }
            if (LoaderTools.checkField(fillFields, 14)) {
                variant.setUserField7(userFieldValueProvider.getValue(kavData, 15));
            }
            if (LoaderTools.checkField(fillFields, 15)) {
                variant.setUserField8(userFieldValueProvider.getValue(kavData, 16));
            }
            if (LoaderTools.checkField(fillFields, 16)) {
                variant.setUserField9(userFieldValueProvider.getValue(kavData, 17));
            }
            if (LoaderTools.checkField(fillFields, 17)) {
                variant.setUserField10(userFieldValueProvider.getValue(kavData, 18));
            }

            // kvt userfields
            if (LoaderTools.checkField(fillFields, 22)) {
                variant.setKvtUserField1(userFieldValueProvider.getValue(kvtData, 13));
            }
            if (LoaderTools.checkField(fillFields, 23)) {
                variant.setKvtUserField2(userFieldValueProvider.getValue(kvtData, 14));
            }
            if (LoaderTools.checkField(fillFields, 24)) {
                variant.setKvtUserField3(userFieldValueProvider.getValue(kvtData, 15));
            }
            if (LoaderTools.checkField(fillFields, 25)) {
                variant.setKvtUserField4(userFieldValueProvider.getValue(kvtData, 16));
            }
            if (LoaderTools.checkField(fillFields, 26)) {
                variant.setKvtUserField5(userFieldValueProvider.getValue(kvtData, 17));
            }
            if (LoaderTools.checkField(fillFields, 27)) {
                variant.setKvtUserField6(userFieldValueProvider.getValue(kvtData, 18));
            }
            if (LoaderTools.checkField(fillFields, 28)) {
                variant.setKvtUserField7(userFieldValueProvider.getValue(kvtData, 19));
            }
            if (LoaderTools.checkField(fillFields, 29)) {
                variant.setKvtUserField8(userFieldValueProvider.getValue(kvtData, 20));
            }
            if (LoaderTools.checkField(fillFields, 30)) {
                variant.setKvtUserField9(userFieldValueProvider.getValue(kvtData, 21));
            }
            if (LoaderTools.checkField(fillFields, 31)) {
                variant.setKvtUserField10(userFieldValueProvider.getValue(kvtData, 22));
            }
            // The type key is set whatever fillFields holds.
            variant.setCatalogVariantTypeKey(kavData.getKavkvtkeyi());

            cavArray[i] = variant;
        }

        // The loader-backed fills run only when there is at least one record.
        if (datas.length > 0) {
            // fill the last few fields that needed special treatment

            // get the name
            if (LoaderTools.checkField(fillFields, 3)) {
                // Runs after the loop so it can keep the name taken from the record and load one
                // only where that is null or empty.
                this.fillName(datas, cavArray);
            }
            // now get the catalogue info
            if (LoaderTools.checkField(fillFields, 2)) {
                // Overwrites the catalog key set above whenever the catalog is found.
                this.fillCatalogAndDefVariant(datas, cavArray);
            }
            // now get the state
            if (LoaderTools.checkField(fillFields, 6)) {
                this.fillKavState(datas, cavArray);
            }
        }

        return cavArray;
    }

    /**
     * Returns an empty string when there are no assignments. Otherwise the type names are sorted
     * in natural String order (case-sensitive, not by locale) and joined with ", ": "B", "A" gives
     * "A, B". Duplicate names are kept.
     */
    private static String extractSortedKvts(IMasterDataAccessor masterDataAccessor, KkzData[] kkzDatas) throws ComoException
    {
        String sortedKvtNames = "";
        if (kkzDatas.length > 0) {
            List<String> kvtbezcs = new ArrayList<>();

            CatalogVariantTypeAccessor kvtAccessor = masterDataAccessor.getCatalogVariantTypes();
            for (KkzData kkzData : kkzDatas) {

                KvtData currentKvtData = kvtAccessor.get(new KvtKeyObj(kkzData.getKkzkvtkeyi()));
                kvtbezcs.add(currentKvtData.getKvtbezc());
            }

            List<String> sortedKvtbezc = kvtbezcs.stream().sorted(Comparator.comparing(String::toString))
                    .collect(Collectors.toList());

            sortedKvtNames = String.join(", ", sortedKvtbezc);
        }
        return sortedKvtNames;
    }

    /**
     * Fills the name the catalogue variants. This is done by the CatVariantsLoader class.
     * 
     * @param datas the database datas
     * @param cavsArray the context object to fill
     * @throws ComoException if an error occurs
     */
    private void fillName(KavData[] datas, CatalogVariantTO[] cavsArray) throws ComoException {

        CatVariantsLoader loader = null;
        Map<KavKeyObj, String> resMap = null;

        // create the loader objects

        loader = new CatVariantsLoader(this.sqlAccess);

        // loads the descriptions
        resMap = loader.loadName(datas, 0);

        // fills the context objects with the descriptions
        for (int i = 0; i < cavsArray.length; i++) {
            // get the catalogue and its name
            CatalogVariantTO cav = cavsArray[i];
            // if there is no name use the name from the db
            String name = cavsArray[i].getName();

            // Only null or empty names are replaced by the loaded name, looked up by the variant
            // key.
            if ((name == null) || name.isEmpty()) {
                name = resMap.get(new KavKeyObj(datas[i].getKavkeyi()));
            }
            // If no loaded name exists either, the variant keeps the name it had.
            if (name != null) {
                cav.setName(name); // set the name of the project variant
            }

        }
    }

    /**
     * Fills the state on the catalogue variant context objects which have been created from the raw data objects.<br>
     * 
     * @param datas the database datas
     * @param cavsArray the context object to fill
     * @throws ComoException if an error occurs
     */
    private void fillKavState(KavData[] datas, CatalogVariantTO[] cavsArray) throws ComoException {

        String str = null;
        CatalogVariantTO cav = null;
        KatspesEnum statusEnum = null;
        // override the state of the from the database
        for (int i = 0; i < cavsArray.length; i++) {
            cav = cavsArray[i];

            // get the status enum value
            statusEnum = KatspesEnum.getEnum(datas[i].getKavspes());

            // Every branch assigns str, so no value carries over from the previous variant.
            switch (statusEnum) {
            case CAT_LOCK_PLANNING:
                str = Utils.getResourceString(CommonResources.class, this.locale, "catalogStatusPreplanning");
                break;
            case CAT_LOCK_INWORK:
                str = Utils.getResourceString(CommonResources.class, this.locale, "catalogStatusInWork");
                break;
            case CAT_LOCK_DONE:
                str = Utils.getResourceString(CommonResources.class, this.locale, "catalogStatusDone");
                break;
            case CAT_LOCK_CLOSED:
                str = Utils.getResourceString(CommonResources.class, this.locale, "catalogStatusClosed");
                break;
            case CAT_LOCK_ARCHIVED:
                str = Utils.getResourceString(CommonResources.class, this.locale, "catalogStatusArchived");
                break;
            // Unknown status values get a fixed English error text instead of an exception.
            default:
                str = "ERROR - Catalog variant status enum value is wrong!";
            }
            cav.setStatus(str);
        }
    }

    /**
     * Fills the catalogue on the catalogue variant context objects which have been created from the raw data objects.<br>
     * This is done by the CatalogLoader class that returns the catalogue data objects and fills them.
     * 
     * @param datas the database datas
     * @param cavsArray the context object to fill
     * @throws ComoException if an error occurs
     */
    private void fillCatalogAndDefVariant(KavData[] datas, CatalogVariantTO[] cavsArray) throws ComoException {

        CatalogLoader loader = null;
        Map<KatKeyObj, KatData> resMap = null;
        String strYes = null;
        String strNo = null;

        // get localized yes, no
        strYes = Utils.getResourceString(CommonResources.class, this.locale, "commonYes");
        // Localized yes and no are fetched once, outside the loop.
        strNo = Utils.getResourceString(CommonResources.class, this.locale, "commonNo");

        // create the loader objects
        loader = new CatalogLoader(this.sqlAccess);

        // load the catalogue data
        resMap = loader.load(
                datas,
                1,
                new int[] { 8, 4 });

        for (int i = 0; i < cavsArray.length; i++) {
            // get the catalogue variant
            CatalogVariantTO cav = cavsArray[i];
            // get the catalogue for the catalogue variant
            KatData katData = resMap.get(new KatKeyObj(datas[i].getKavkatkeyi()));
            // If the catalog is not found, the variant keeps the catalog key from its record and
            // gets no catalog name or default flag.
            if (katData != null) {
                // set the name of the catalogue on the catalogue variant
                cav.setCatalogName(katData.getKatbezc());
                // also set the key of the catalogue
                cav.setCatalogKey(katData.getKatkeyi());
                // set the default variant
                if (katData.getKatkavkeyi() == cav.getKey()) {
                    cav.setDefVariant(strYes);
                }
                else {
                    cav.setDefVariant(strNo);
                }
            }
        }
    }
}
