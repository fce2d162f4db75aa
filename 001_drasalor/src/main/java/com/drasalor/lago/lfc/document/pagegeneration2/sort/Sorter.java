package com.drasalor.lago.lfc.document.pagegeneration2.sort;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ArticlePropertySortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ArticleSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ElementSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ListingSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.PriceSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.SortField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * This class provides the logic for element sorting.<br /><br /> The
 * process of getting sorted elements can be splitted in 2 parts:
 * <ul>
 *     <li>Load element data</li>
 *     <li>Sort elements and get sorted elements</li>
 * </ul>
 *
 * Only the element data needed by the sort fields is loaded.
 */
public class Sorter {

    private final ISortDataProvider dataProvider;
    private final IMasterDataAccessor masterDataAccessor;
    private final KtyKeyObj catalogType;
    private final Locale locale;
    private final List<SortField> sortFields;
    private List<SortEntry> finalSortedEntries = null;

    public Sorter(ISortDataProvider dataProvider, IMasterDataAccessor masterDataAccessor, KtyKeyObj catalogType, List<SortField> sortFields, Locale locale) {
        this.dataProvider = dataProvider;
        this.masterDataAccessor = masterDataAccessor;
        this.catalogType = catalogType;
        this.sortFields = sortFields;
        this.locale = locale;
    }

    /**
     * Executes the element sort.<br /><br /> This method loads required element data from db
     * and executes the element sort.
     *
     * @return Array with sorted product keys.
     * @throws ComoException Thrown in case of data load failure.
     */
    public int[] sort(ProKeyObj[] proKeys) throws ComoException {
        // Throws via SafeGuard when proKeys is null.
        SafeGuard.notNull(proKeys, "The element keys must be specified");

        // Returns without touching finalSortedEntries, so the result of an earlier call remains
        // visible.
        if (proKeys.length == 0) {
            return new int[0];
        }

        ProData[] proDatas = loadElements(proKeys);

        SortContainer sortContainer = createSortContainer(proDatas);
        return sortImpl(sortContainer);
    }

    /**
     * Executes the element sort.<br /><br />
     *
     * @return Array with sorted product keys.
     */
    private int[] sortImpl(SortContainer sortContainer) {
        // Sorts a copy so the container's own entry order is untouched. List.sort is stable, so
        // entries the comparator treats as equal keep container order.
        List<SortEntry> entries = new ArrayList<>(sortContainer.getEntries());

        // sort
        SortComparator comparator = new SortComparator(sortFields, masterDataAccessor, catalogType, locale);
        entries.sort(comparator);
        finalSortedEntries = entries;

        // Returns one element number per loaded element. Input duplicates appear once, and input
        // order is not preserved.
        return entries.stream().mapToInt(entry -> entry.getElement().getProkeyi()).toArray();
    }

    private int[] getUniqueProKeys(ProKeyObj[] proKeys) {
        return Arrays.stream(proKeys)
                .mapToInt(ProKeyObj::getProkeyi)
                .distinct()
                .toArray();
    }

    private ProData[] loadElements(ProKeyObj[] proKeys) throws ComoException {
        // Only the element number is kept. The variant of each input key is dropped, and
        // duplicates collapse to one element.
        int[] keys = getUniqueProKeys(proKeys);

        // The standard variant is taken from the first key only, so every key is treated as
        // belonging to that catalog. proKeys is non-empty here because sort returns early on empty
        // input.
        KavKeyObj stdVar = dataProvider.getStandardVariant(proKeys[0]);
        SafeGuard.isTrue(stdVar != null && stdVar.getKavkeyi() > 0, "Not possible to detect the standard catalog variant");

        return getProDatas(keys, stdVar);
    }

    private ProData[] getProsInStdVar(int[] allProKeys, KavKeyObj stdVar) throws ComoException {
        ProKeyObj[] proKeys = Arrays.stream(allProKeys)
                .mapToObj(key -> new ProKeyObj(key, stdVar.getKavkeyi()))
                .toArray(ProKeyObj[]::new);
        return dataProvider.getElements(proKeys, getElementSortDbFieldNames());
    }

    private int[] getKeysForMinNumberVar(int[] allProKeys, int[] proKeysInStdVar) {
        // Sorts the caller's array in place, because Arrays.binarySearch requires sorted input.
        Arrays.sort(proKeysInStdVar);
        return Arrays.stream(allProKeys)
                .filter(key -> Arrays.binarySearch(proKeysInStdVar, key) < 0)
                .toArray();
    }

    private ProData[] getProsInMinNumberVar(int[] proKeysForMinNumberVar) throws ComoException {
        ProKeyObj[] minVariantKeys = dataProvider.getMinVariantElements(proKeysForMinNumberVar);
        return dataProvider.getElements(minVariantKeys, getElementSortDbFieldNames());
    }

    private ProData[] getProDatas(int[] allProKeys, KavKeyObj stdVar) throws ComoException {
        // get elements in std var
        ProData[] prosInStdVar = getProsInStdVar(allProKeys, stdVar);
        int[] proKeysInStdVar = Arrays.stream(prosInStdVar)
                .mapToInt(ProData::getProkeyi)
                .toArray();

        // get element min var keys
        int[] proKeysInMinNumberVar = getKeysForMinNumberVar(allProKeys, proKeysInStdVar);

        // get elements min var
        ProData[] prosInMinNumberVar = getProsInMinNumberVar(proKeysInMinNumberVar);

        // combine
        return combineArrays(prosInStdVar, prosInMinNumberVar);
    }

    private SortContainer createSortContainer(ProData[] proDatas) throws ComoException {
        SortContainer sortContainer = new SortContainer();
        Arrays.stream(proDatas).forEach(sortContainer::createEntry);

        // Articles are attached first because the property and listing steps read
        // entry.getArticle(). Entries without a flash or detected article get no properties or
        // listing.
        if (needLoadArticles()) {
            addFlashArticles(sortContainer, proDatas);
            addDetectedFlashData(sortContainer, proDatas);

            if (needLoadArticleProperties()) {
                addArticleProperties(sortContainer, proDatas);
            }

            if (needLoadListings()) {
                addListings(sortContainer, proDatas);
            }
        }
        return sortContainer;
    }

    private void addFlashArticles(SortContainer container, ProData[] proDatas) throws ComoException {
        // Elements that share the same article key and variant are grouped under that article.
        Map<ArtKeyObj, List<ProData>> articleToElementMap = Arrays.stream(proDatas)
                .filter(p -> p.getProartkeyi() > 0)
                .collect(Collectors.groupingBy(
                        p -> new ArtKeyObj(p.getProartkeyi(), p.getProkavkeyi())
                ));

        if (articleToElementMap.isEmpty()) {
            return;
        }
        ArtKeyObj[] articleKeys = articleToElementMap.keySet().toArray(ArtKeyObj[]::new);
        ArtData[] artDatas = dataProvider.getArticles(articleKeys, getArticleSortDbFieldNames());

        for (ArtKeyObj artKey : articleKeys) {
            ArtData artData = Arrays.stream(artDatas)
                    .filter(a -> a.getArtkeyi() == artKey.getArtkeyi() && a.getArtkavkeyi() == artKey.getArtkavkeyi())
                    .findFirst()
                    .orElse(null);

            // artData is null when the article was not returned, and that null is still passed to
            // the entry.
            for (ProData proData : articleToElementMap.get(artKey)) {
                container.setEntryValue(proData, artData);
            }
        }
    }

    private void addArticleProperties(SortContainer container, ProData[] proDatas) throws ComoException {
        // article properties
        List<FtyKeyObj> propertyTypes = sortFields.stream()
                .filter(ArticlePropertySortField.class::isInstance)
                .map(ArticlePropertySortField.class::cast)
                .map(ArticlePropertySortField::getPropertyKey)
                .distinct()
                .toList();
        if (propertyTypes.isEmpty()) {
            return;
        }

        // articles of the entries
        List<ArtKeyObj> articleKeys = collectArticleKeys(container);
        if (articleKeys.isEmpty()) {
            return;
        }

        // get article properties from DB
        List<AflData> articleProperties = dataProvider.getArticleProperties(articleKeys, propertyTypes);
        if (articleProperties.isEmpty()) {
            return;
        }

        // Groups by article key plus variant, matching the key built from each entry's article.
        Map<ArtKeyObj, List<AflData>> propertiesByArticle = articleProperties.stream()
                .collect(Collectors.groupingBy(a -> new ArtKeyObj(
                        a.getAflartkeyi(),
                        a.getAflkavkeyi()
                )));

        for (ProData proData : proDatas) {
            SortEntry entry = container.getEntry(proData.createKeyObj());

            if (entry.getArticle() != null) {
                ArtKeyObj artKey = entry.getArticle().createKeyObj();
                List<AflData> foundProperties = propertiesByArticle.get(artKey);
                // An empty or missing group leaves the entry's properties unset rather than
                // setting an empty list.
                if (foundProperties != null && !foundProperties.isEmpty()) {
                    entry.setArticleProperties(foundProperties);
                }
            }
        }
    }

    private void addListings(SortContainer container, ProData[] proDatas) throws ComoException {
        List<ArtKeyObj> artKeys = collectArticleKeys(container);
        if (artKeys.isEmpty()) {
            return;
        }

        // The catalog of the first element is used as the project for every entry's listing
        // choice.
        KatData projectData = dataProvider.getCatalog(new KatKeyObj(proDatas[0].getProkatkeyi()));
        Map<ArtKeyObj, List<LisData>> artToListingMap = dataProvider.getListings(artKeys);

        for (ProData proData : proDatas) {
            SortEntry entry = container.getEntry(proData.createKeyObj());
            if (entry.getArticle() != null) {
                ArtKeyObj artKey = entry.getArticle().createKeyObj();
                List<LisData> foundListings = artToListingMap.get(artKey);
                if (foundListings != null && !foundListings.isEmpty()) {
                    LisData lisData = filterListings(foundListings, projectData);
                    entry.setListing(lisData);
                }
            }
        }
    }

    /**
     * Filters the list of {@link LisData} objects to find the most suitable listing
     * for the given project based on the following criteria:
     *
     * <ul>
     *     <li>The listing's validity period (LISVFRD to LISVTOD) must overlap with
     *     the project's validity period (KATVFRD to KATVTOD).</li>
     *     <li>If multiple listings match the validity period, the listing with the
     *     most recent LISDLAD (change timestamp) is selected.</li>
     * </ul>
     *
     * @param listings    the list of listings to filter
     * @param projectData the data of the project, containing KATVFRD and KATVTOD dates
     * @return the most suitable {@link LisData} object, or {@code null} if no listings match
     */
    public static LisData filterListings(List<LisData> listings, KatData projectData) {
        if (listings == null || listings.isEmpty()) {
            return null;
        }

        // A default date means an open bound, so a project without a start or end date overlaps
        // any listing on that side.
        long projectStart = CMDate.isDefaultDate(projectData.getKatvfrd()) ? Long.MIN_VALUE : projectData.getKatvfrd().getTime();
        long projectEnd = CMDate.isDefaultDate(projectData.getKatvtod()) ? Long.MAX_VALUE : projectData.getKatvtod().getTime();

        LisData latest = null;
        long latestUpdated = Long.MIN_VALUE;

        for (LisData lis : listings) {
            long listingStart = CMDate.isDefaultDate(lis.getLisvfrd()) ? Long.MIN_VALUE : lis.getLisvfrd().getTime();
            long listingEnd = CMDate.isDefaultDate(lis.getLisvtod()) ? Long.MAX_VALUE : lis.getLisvtod().getTime();

            // Check overlap only
            if (listingStart <= projectEnd && listingEnd >= projectStart) {
                // A missing change timestamp counts as 0, so any dated listing beats it. Because
                // the test is strictly greater, the earlier listing in list order wins a tie.
                long updated = (lis.getLisdlad() != null) ? lis.getLisdlad().getTime() : 0L;
                if (latest == null || updated > latestUpdated) {
                    latest = lis;
                    latestUpdated = updated;
                }
            }
        }
        return latest;
    }

    private List<ArtKeyObj> collectArticleKeys(SortContainer container) {
        return container.getEntries().stream()
                .map(SortEntry::getArticle)
                .filter(Objects::nonNull)
                .map(ArtData::createKeyObj)
                .distinct()
                .toList();
    }

    private void addDetectedFlashData(SortContainer container, ProData[] proDatas) throws ComoException {
        // elements without flash product
        Map<ProKeyObj, ProData> elementsWithoutFlashArticle = Arrays.stream(proDatas)
                .filter(p -> p.getProartkeyi() == 0)
                .collect(Collectors.toMap(
                        ProData::createKeyObj,
                        p -> p
                ));

        if (elementsWithoutFlashArticle.isEmpty()) {
            return;
        }

        // detect flash articles and prices
        ProKeyObj[] elementKeys = elementsWithoutFlashArticle.keySet().toArray(ProKeyObj[]::new);
        ISortDataProvider.FlashData[] detectedFlashData = dataProvider.detectFlashData(elementKeys);
        if (detectedFlashData == null || detectedFlashData.length == 0) {
            return;
        }

        // get detected flash articles
        ArtKeyObj[] detectedArtKeys = Arrays.stream(detectedFlashData)
                .filter(Objects::nonNull)
                .map(ISortDataProvider.FlashData::artKey)
                .filter(Objects::nonNull)
                .distinct()
                .toArray(ArtKeyObj[]::new);

        ArtData[] artDatas = dataProvider.getArticles(detectedArtKeys, getArticleSortDbFieldNames());

        // get detected flash prices
        PrsData[] prsDatas = null;
        // Prices are loaded only for detected flash data. Elements that already carry a flash
        // article get no price here.
        if (needLoadPrices()) {
            PrsKeyObj[] detectedPrsKeys = Arrays.stream(detectedFlashData)
                    .filter(Objects::nonNull)
                    .map(ISortDataProvider.FlashData::prsKey)
                    .distinct()
                    .toArray(PrsKeyObj[]::new);

            prsDatas = dataProvider.getPrices(detectedPrsKeys, getPriceSortDbFieldNames());
        }

        // set detected flash product & flash prices
        for (int i = 0; i < elementKeys.length; i++) {

            // element
            ProData proData = elementsWithoutFlashArticle.get(elementKeys[i]);

            // detected flash article
            ArtKeyObj artKey = detectedFlashData[i].artKey();
            if (artKey == null || artKey.getArtkeyi() == 0) {
                continue;
            }

            ArtData artData = Arrays.stream(artDatas)
                    .filter(a -> a.getArtkeyi() == artKey.getArtkeyi() && a.getArtkavkeyi() == artKey.getArtkavkeyi())
                    .findFirst()
                    .orElse(null);

            // set detected flash product to entry
            container.setEntryValue(proData, artData);


            if (prsDatas != null) {
                // detected flash price
                PrsKeyObj prsKey = detectedFlashData[i].prsKey();
                // Ends only this element's iteration. The flash article set just above stays on
                // the entry even when no price was detected.
                if (prsKey == null || prsKey.getPrsartkeyi() == 0) {
                    continue;
                }

                PrsData prsData = Arrays.stream(prsDatas)
                        .filter(a -> a.getPrsartkeyi() == prsKey.getPrsartkeyi() && a.getPrskavkeyi() == prsKey.getPrskavkeyi() && a.getPrsnums() == prsKey.getPrsnums())
                        .findFirst()
                        .orElse(null);

                // set detected flash price to entry
                container.setEntryValue(proData, prsData);
            }
        }
    }

    /**
     * Returns null only if both inputs are null. If one is null, the other array itself is
     * returned, not a copy.
     */
    private ProData[] combineArrays(ProData[] arr1, ProData[] arr2) {
        ProData[] retArr = null;
        if (arr1 != null && arr2 != null) {
            retArr = new ProData[arr1.length + arr2.length];
            System.arraycopy(arr1, 0, retArr, 0, arr1.length);
            System.arraycopy(arr2, 0, retArr, arr1.length, arr2.length);
        } else if (arr1 != null) {
            retArr = arr1;
        } else if (arr2 != null) {
            retArr = arr2;
        }
        return retArr;
    }

    /**
     * Checks if article, article property, price or listing sort fields have been specified.
     */
    private boolean needLoadArticles() {
        for (SortField sortField : sortFields) {
            if (sortField instanceof ArticleSortField
                    || sortField instanceof ArticlePropertySortField
                    || sortField instanceof PriceSortField
                    || sortField instanceof ListingSortField) {
                return true;
            }
        }
        return false;
    }

    private boolean needLoadArticleProperties() {
        for (SortField sortField : sortFields) {
            if (sortField instanceof ArticlePropertySortField) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if price sort fields are specified.
     */
    private boolean needLoadPrices() {
        for (SortField sortField : sortFields) {
            if (sortField instanceof PriceSortField) {
                return true;
            }
        }
        return false;
    }

    private boolean needLoadListings() {
        for (SortField sortField : sortFields) {
            if (sortField instanceof ListingSortField) {
                return true;
            }
        }
        return false;
    }


    /**
     * @return DB field names of the article sort fields.
     */
    private String[] getArticleSortDbFieldNames() {
        return sortFields.stream()
                .filter(ArticleSortField.class::isInstance)
                .map(field -> ((ArticleSortField) field).getDbFieldName())
                .toArray(String[]::new);
    }

    /**
     * @return DB field names of the price sort fields.
     */
    private String[] getPriceSortDbFieldNames() {
        return sortFields.stream()
                .filter(PriceSortField.class::isInstance)
                .map(field -> ((PriceSortField) field).getDbFieldName())
                .toArray(String[]::new);
    }

    /**
     * @return DB field names of the element sort fields.
     */
    private String[] getElementSortDbFieldNames() {
        return sortFields.stream()
                .filter(ElementSortField.class::isInstance)
                .map(field -> ((ElementSortField) field).getDbFieldName())
                .toArray(String[]::new);
    }

    /**
     * Returns final sorted entries.
     * <p>
     * This method allows retrieving the sorted list of elements along with
     * all additional data that were loaded and used during the sorting process,
     * such as {@link ArtData}, {@link AflData}, {@link PrsData}, and {@link LisData}.
     * </p>
     *
     * @return a list of {@link SortEntry} objects representing the final sorted elements
     */
    public List<SortEntry> getFinalSortedEntries() {
        // Null until sort has ordered at least one element. Each entry also carries the article,
        // properties, price and listing attached during loading.
        return finalSortedEntries;
    }
}
