/*
 * Holds one price record together with lookup maps of the data sets related to it, and turns them
 * into table cell text and key collections for a price view. The nested Builder fills each map
 * from a list, keyed by each data set's own key object. build() then copies the maps, so later
 * builder calls do not change a built object. Reads go through getValue, which maps a column
 * either to a field of the price record or to names joined from the related maps. Writes go
 * through the set*Value methods and updateGenericProperty, which change the price record or its
 * property value records in place. Registering property types also creates an empty property value
 * record for each type that has none, keyed by the price key at that moment.
 */
package com.drasalor.lago.views.pim.pricevalidity.model.data;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.PvfData;
import com.drasalor.lago.model.datasets.PvfKeyObj;
import com.drasalor.lago.model.datasets.PvzData;
import com.drasalor.lago.model.datasets.PvzKeyObj;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.views.pim.pricevalidity.enums.PrvTableColumnEnum;
import com.drasalor.webservices.common.lfc.structureddata.DefaultColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Collects, per price, the related article, variant, assignment, store, variant type and price property data sets.
 * <p>
 * A price is identified by the PRVKEY for an ARTICLE.
 */
public class PriceValidity {

    private static final String COMMA_SEPARATOR = ",";

    /**
     * Renders the three date columns with millisecond precision, for example 2020-01-31
     * 08:05:00.000.
     */
    private final SimpleDateFormat dateTimeFormatter;

    /**
     * Used in both directions for prices: to parse display text into the stored form, and to
     * format the stored form back for display.
     */
    private final Locale locale;
    /**
     * Not final, so setPrvData can swap the record; getKey, isNew and updateGenericProperty always
     * read the current one.
     */
    private PrvData prvData;
    /**
     * Only the first value in iteration order is read, for the article number, article name and
     * article type.
     */
    private final Map<ArtKeyObj, ArtData> artDataMap;

    private final Map<KavKeyObj, KavData> kavDataMap;

    /**
     * Assignment records; a store key or variant type key above zero marks an assignment to that
     * store or type.
     */
    private final Map<PvzKeyObj, PvzData> pvzDataMap;

    private final Map<KvtKeyObj, KvtData> kvtDataMap;

    private final Map<StoKeyObj, StoData> stoDataMap;
    private final Map<PtyKeyObj, PtyData> ptyDataMap;
    /**
     * Keyed by price key plus property type key, and may hold placeholder records created by
     * Builder.setPtyDataSets.
     */
    private final Map<PvfKeyObj, PvfData> pvfDataMap;

    /**
     * Each map is copied into a new HashMap, so adding to or removing from the builder's maps
     * later does not affect this object, while the data set objects themselves are shared.
     */
    public PriceValidity(Builder builder) {
        this.prvData = builder.prvDataSet;
        this.locale = builder.locale;
        this.dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        artDataMap = new HashMap<>(builder.artDataMap);
        kavDataMap = new HashMap<>(builder.kavDataMap);
        pvzDataMap = new HashMap<>(builder.pvzDataMap);
        kvtDataMap = new HashMap<>(builder.kvtDataMap);
        stoDataMap = new HashMap<>(builder.stoDataMap);
        ptyDataMap = new HashMap<>(builder.ptyDataMap);
        pvfDataMap = new HashMap<>(builder.pvfDataMap);
    }

    /**
     * Builds a fresh key object from the current price record on every call.
     */
    public PrvKeyObj getKey() {
        return prvData.createKeyObj();
    }

    public PrvData getPrvData() {
        return prvData;
    }

    public void setPrvData(PrvData prvData) {
        this.prvData = prvData;
    }

    /**
     * Reads the article type from the first article in iteration order; with no article data set,
     * iterator().next() throws NoSuchElementException.
     */
    public AtyKeyObj getArticleType() {
        final int atyKey = artDataMap.entrySet().iterator().next().getValue().getArtatykeyi();
        return new AtyKeyObj(atyKey);
    }

    public List<PvzKeyObj> getPriceValidityAssignmentKeys() {
        return new ArrayList<>(pvzDataMap.keySet());
    }

    /**
     * Returns the internal map itself, so changes made by the caller change this object's
     * assignments.
     */
    public Map<PvzKeyObj, PvzData> getPriceValidityAssginments() {
        return pvzDataMap;
    }

    public List<KavKeyObj> getArticleVariantKeys() {
        return new ArrayList<>(kavDataMap.keySet());
    }

    public List<KavData> getArticleVariantDataSets() {
        return new ArrayList<>(kavDataMap.values());
    }

    /**
     * Takes one variant type key per variant, so the list can contain duplicates, unlike the set
     * from getAssignedVariantTypeKeys.
     */
    public List<KvtKeyObj> getArticleKvtKeys() {
        final List<KvtKeyObj> kvtKeys = this.kavDataMap.values().stream().map(kavData -> {
            final int kvtKey = kavData.getKavkvtkeyi();
            return new KvtKeyObj(kvtKey);
        }).toList();
        return kvtKeys;
    }

    /**
     * A key of zero or less counts as new.
     */
    public boolean isNew() {
        return this.prvData.getPrvkeyi() <= 0;
    }

    /**
     * Assignments with a store key of zero or less are skipped; the set removes duplicates when
     * several assignments name the same store.
     */
    public Set<StoKeyObj> getAssignedStoreKeys() {
        return this.pvzDataMap.values().stream().filter(pvzData -> pvzData.getPvzstokeyi() > 0)
                .map(pvzData -> new StoKeyObj(pvzData.getPvzstokeyi())).collect(Collectors.toSet());
    }

    public Set<KvtKeyObj> getAssignedVariantTypeKeys() {
        return this.pvzDataMap.values().stream().filter(pvzData -> pvzData.getPvzkvtkeyi() > 0)
                .map(pvzData -> new KvtKeyObj(pvzData.getPvzkvtkeyi())).collect(Collectors.toSet());
    }

    /**
     * When the record has no valid-from date, this getter writes the default date into the record
     * through setDateValue, so the record no longer holds null afterwards.
     */
    public Date getPrvvfrd() {
        Date date = this.prvData.getPrvvfrd();
        if (date == null) {
            date = CMDate.getDefaultDate();
            this.setDateValue(PrvTableColumnEnum.PRV_VALID_FROM, date);
        }

        return date;
    }

    /**
     * Same lazy defaulting as getPrvvfrd, applied to the valid-to date.
     */
    public Date getPrvtod() {
        Date date = this.prvData.getPrvvtod();
        if (date == null) {
            date = CMDate.getDefaultDate();
            this.setDateValue(PrvTableColumnEnum.PRV_VALID_TO, date);
        }

        return date;
    }

    /**
     * Sorted ascending by numeric key, so the order does not depend on HashMap iteration; for
     * example, keys 7, 3, 5 come back as 3, 5, 7.
     */
    public List<PtyKeyObj> getPricePropertyTypeKeys() {
        return this.ptyDataMap.keySet().stream().sorted(Comparator.comparingInt(PtyKeyObj::getPtykeyi)).toList();
    }
    
    public Map<PvfKeyObj, PvfData> getGenericProperties() {
        return pvfDataMap;
    }

    /**
     * Matches only the property type part of each key and ignores the price part, scanning all
     * entries; a null key or no match yields null.
     */
    public PvfData getGenericPricePropertyAssignment(final PtyKeyObj ptyKey) {
        if (ptyKey != null) {
            return pvfDataMap.entrySet().stream().filter(entry -> entry.getKey().getPvfptykeyi() == ptyKey.getPtykeyi())
                    .map(Map.Entry::getValue)
                    .findFirst()
                    .orElse(null);
        }

        return null;
    }

    /**
     * Direct map lookup, so it depends on PtyKeyObj equality; a null key yields null instead of
     * calling get.
     */
    public PtyData getGenericPricePropertyDefinitionDataSet(final PtyKeyObj ptyKey) {
        if (ptyKey != null) {
            return this.ptyDataMap.get(ptyKey);
        }

        return null;
    }
    
    /**
     * ptyKey must not be null. The lookup key uses the current price key, so placeholders made
     * while the price had another key are not found, and then nothing is written.
     */
    public void updateGenericProperty(final PtyKeyObj ptyKey, final String value) {
        final PrvKeyObj prvKey = getKey();
        final PvfData pvfData = this.pvfDataMap.get(new PvfKeyObj(prvKey.getPrvkeyi(), ptyKey.getPtykeyi()));
        if (pvfData != null) {
            pvfData.setPvffldc(value);
        }
    }

    /**
     * Only the price number column is handled; any other column is ignored without error.
     */
    public void setShortValue(final PrvTableColumnEnum column, final short value) {
        if (PrvTableColumnEnum.PRV_PRICE_NUMBER.equals(column)) {
            this.prvData.setPrvnums(value);
        }
    }

    /**
     * Price text is converted from the locale's display form to the stored form before it is
     * written; columns other than these two are ignored.
     */
    public void setStringValue(final PrvTableColumnEnum column, final String value) {
        if (PrvTableColumnEnum.PRV_CHANGED_FROM.equals(column)) {
            this.prvData.setString(30, value);
        } else if (PrvTableColumnEnum.PRV_PRICE.equals(column)) {
            final String dbPrice = CMPrice.convertToDBPrice(value, locale);
            this.prvData.setString(4, dbPrice);
        }
    }

    /**
     * null is replaced by the default date before the switch runs, so the null branches inside the
     * cases are never taken.
     */
    public void setDateValue(final PrvTableColumnEnum column, final Date d) {
        final Date date = d != null ? d : CMDate.getDefaultDate();

        // Columns without a case, such as PRV_PRICE, leave the record unchanged.
        switch (column) {
            case PRV_CHANGED_AT -> {
                this.prvData.setPrvdlad(date);
            }
            case PRV_VALID_FROM -> {
                if (date == null) {
                    this.prvData.setPrvvfrd(CMDate.getDefaultDate());
                } else {
                    this.prvData.setPrvvfrd(date);
                }
            }
            case PRV_VALID_TO -> {
                if (date == null) {
                    this.prvData.setPrvvtod(CMDate.getDefaultDate());
                } else {
                    this.prvData.setPrvvtod(date);
                }
            }
        }
    }

    /**
     * Accepts either the enum column itself or a DefaultColumn whose id resolves to an enum
     * column; anything else, including an unknown id, yields an empty string.
     */
    public String getValue(final IColumn column) {
        if (column instanceof PrvTableColumnEnum) {
            return getPriceValidityColumnValue((PrvTableColumnEnum) column);
        } else if (column instanceof DefaultColumn) {
            DefaultColumn defaultColumn = (DefaultColumn) column;
            Optional<PrvTableColumnEnum> optPrvColumn = PrvTableColumnEnum.getColumn(defaultColumn.getId());
            if (optPrvColumn.isPresent()) {
                final PrvTableColumnEnum prvColumn = optPrvColumn.get();
                return getPriceValidityColumnValue(prvColumn);
            }
        }

        return "";
    }

    /**
     * Columns are read from the current price record, except the article, variant, store and
     * variant type columns, which come from the related maps.
     */
    private String getPriceValidityColumnValue(PrvTableColumnEnum column) {
        switch (column) {
            case PRV_CHANGED_AT -> {
                // Only the changed-at date is checked for null here; the two validity dates are
                // passed to the formatter as they are.
                return this.prvData.getPrvdlad() == null ? "" : dateTimeFormatter.format(this.prvData.getPrvdlad());
            }
            case PRV_VALID_FROM -> {
                return dateTimeFormatter.format(this.prvData.getPrvvfrd());
            }
            case PRV_VALID_TO -> {
                return dateTimeFormatter.format(this.prvData.getPrvvtod());
            }
            case PRV_KEY -> {
                return String.valueOf(this.prvData.getPrvkeyi());
            }
            case PRV_ARTICLE_KEY -> {
                return String.valueOf(this.prvData.getPrvartkeyi());
            }
            case ART_ARTICLE_NUMBER -> {
                // With several articles, only the first in HashMap iteration order is shown.
                return this.artDataMap.isEmpty() ? "" : this.artDataMap.values().iterator().next().getArtanrc();
            }
            case ART_ARTICLE_NAME -> {
                return this.artDataMap.isEmpty() ? "" : this.artDataMap.values().iterator().next().getArtbezc();
            }
            case KAV_PROJECT_VARIANT_NAME -> {
                // Names are joined with a bare comma and no space, in HashMap iteration order,
                // which is not sorted; an empty map gives an empty string.
                return this.kavDataMap.values().stream().map(KavData::getKavbezc)
                        .collect(Collectors.joining(COMMA_SEPARATOR));
            }
            case PRV_PRICE_NUMBER -> {
                return String.valueOf(this.prvData.getPrvnums());
            }
            case PRV_IMPORT_JOB_KEY -> {
                return String.valueOf(this.prvData.getPrvunjkeyi());
            }
            case PRV_PRICE -> {
                // Inverse of the conversion in setStringValue, using the same locale.
                return CMPrice.convertToRealPrice(this.prvData.getPrvprsc(), locale);
            }
            case PRV_USERFIELD01 -> {
                return this.prvData.getPrvvf1c();
            }
            case PRV_USERFIELD02 -> {
                return this.prvData.getPrvvf2c();
            }
            case PRV_USERFIELD03 -> {
                return this.prvData.getPrvvf3c();
            }
            case PRV_USERFIELD04 -> {
                return this.prvData.getPrvvf4c();
            }
            case PRV_USERFIELD05 -> {
                return this.prvData.getPrvvf5c();
            }
            case PRV_USERFIELD06 -> {
                return this.prvData.getPrvvf6c();
            }
            case PRV_USERFIELD07 -> {
                return this.prvData.getPrvvf7c();
            }
            case PRV_USERFIELD08 -> {
                return this.prvData.getPrvvf8c();
            }
            case PRV_USERFIELD09 -> {
                return this.prvData.getPrvvf9c();
            }
            case PRV_USERFIELD10 -> {
                return this.prvData.getPrvvf10c();
            }
            case PRV_USERFIELD11 -> {
                return this.prvData.getPrvvf11c();
            }
            case PRV_USERFIELD12 -> {
                return this.prvData.getPrvvf12c();
            }
            case PRV_USERFIELD13 -> {
                return this.prvData.getPrvvf13c();
            }
            case PRV_USERFIELD14 -> {
                return this.prvData.getPrvvf14c();
            }
            case PRV_USERFIELD15 -> {
                return this.prvData.getPrvvf15c();
            }
            case PRV_USERFIELD16 -> {
                return this.prvData.getPrvvf16c();
            }
            case PRV_USERFIELD17 -> {
                return this.prvData.getPrvvf17c();
            }
            case PRV_USERFIELD18 -> {
                return this.prvData.getPrvvf18c();
            }
            case PRV_USERFIELD19 -> {
                return this.prvData.getPrvvf19c();
            }
            case PRV_USERFIELD20 -> {
                return this.prvData.getPrvvf20c();
            }
            case PRV_IMP_IDENTIFIER -> {
                return this.prvData.getPrvimpc();
            }
            case PRV_CHANGED_FROM -> {
                return this.prvData.getPrvnlbc();
            }
            case STO_NAME -> {
                return this.stoDataMap.values().stream().map(StoData::getStobezc)
                        .collect(Collectors.joining(COMMA_SEPARATOR));
            }
            case KVT_NAME -> {
                return this.kvtDataMap.values().stream().map(KvtData::getKvtbezc)
                        .collect(Collectors.joining(COMMA_SEPARATOR));
            }
        }
        // Reached for enum columns that have no case above.
        return "";
    }

    /**
     * True as soon as any assignment has a store key above zero, matching the filter in
     * getAssignedStoreKeys.
     */
    public boolean isAssignedToStores() {
        return this.pvzDataMap.values().stream().anyMatch(pvzData -> pvzData.getPvzstokeyi() > 0);
    }

    /**
     * Keys of the loaded store data sets, which can differ from the store keys named by
     * assignments.
     */
    public List<StoKeyObj> getStoreKeys() {
        return new ArrayList<>(this.stoDataMap.keySet());
    }

    public boolean isAssignedToProjectVariantTypes() {
        return this.pvzDataMap.values().stream().anyMatch(pvzData -> pvzData.getPvzkvtkeyi() > 0);
    }

    public List<KvtKeyObj> getProjectVariantTypeKeys() {
        return new ArrayList<>(this.kvtDataMap.keySet());
    }

    /**
     * Uses the same ascending key order as getPricePropertyTypeKeys, so the two lists line up
     * index by index.
     */
    public List<PtyData> getGenericPricePropertyDataSets() {
        final List<PtyKeyObj> ptyKeys = this.ptyDataMap.keySet().stream().sorted(Comparator.comparingInt(PtyKeyObj::getPtykeyi)).toList();

        return ptyKeys.stream().map(ptyDataMap::get).toList();
    }

    /**
     * Compares raw keys without the above-zero filter, so a key of 0 matches every assignment
     * whose variant type key is 0.
     */
    public boolean isAssignedTo(KvtKeyObj kvtKey) {
        return this.pvzDataMap.values().stream()
                .anyMatch(pvzData -> pvzData.getPvzkvtkeyi() == kvtKey.getKvtkeyi());
    }

    /**
     * Same exact comparison for stores; a store key of 0 matches assignments without a store.
     */
    public boolean isAssignedTo(StoKeyObj stoKey) {
        return this.pvzDataMap.values().stream()
                .anyMatch(pvzData -> pvzData.getPvzstokeyi() == stoKey.getStokeyi());
    }

    /**
     * Collects related data sets from lists; each set* method merges into the existing map, so
     * repeated calls add entries and replace entries with equal keys.
     */
    public static class Builder {
        private final Locale locale;
        private PrvData prvDataSet;

        private final Map<ArtKeyObj, ArtData> artDataMap;

        private final Map<KavKeyObj, KavData> kavDataMap;

        private final Map<PvzKeyObj, PvzData> pvzDataMap;

        private final Map<KvtKeyObj, KvtData> kvtDataMap;

        private final Map<StoKeyObj, StoData> stoDataMap;

        private final Map<PtyKeyObj, PtyData> ptyDataMap;

        private final Map<PvfKeyObj, PvfData> pvfDataMap;

        /**
         * The price record must be non-null before setPtyDataSets is called, because that method
         * reads its key.
         */
        public Builder(PrvData prvData, Locale locale) {
            this.locale = locale;
            this.prvDataSet = prvData;

            this.pvzDataMap = new HashMap<>();
            this.artDataMap = new HashMap<>();
            this.kvtDataMap = new HashMap<>();
            this.stoDataMap = new HashMap<>();
            this.kavDataMap = new HashMap<>();
            this.pvfDataMap = new HashMap<>();
            this.ptyDataMap = new HashMap<>();
        }

        /**
         * A null list is ignored; a list with two data sets of equal key makes Collectors.toMap
         * throw IllegalStateException.
         */
        public Builder setArtDataSets(final List<ArtData> artDataSetList) {
            if (artDataSetList != null) {
                this.artDataMap.putAll(
                        artDataSetList.stream().collect(Collectors.toMap(ArtData::createKeyObj, Function.identity())));
            }

            return this;
        }

        public Builder setKavDataSets(final List<KavData> kavDataSetList) {
            if (kavDataSetList != null) {
                this.kavDataMap.putAll(
                        kavDataSetList.stream().collect(Collectors.toMap(KavData::createKeyObj, Function.identity())));
            }
            return this;
        }

        public Builder setPvzDataSets(final List<PvzData> pvzDataSetList) {
            if (pvzDataSetList != null) {
                this.pvzDataMap.putAll(
                        pvzDataSetList.stream().collect(Collectors.toMap(PvzData::createKeyObj, Function.identity())));
            }

            return this;
        }

        public Builder setStoDataSets(final List<StoData> stoDataSetList) {
            if (stoDataSetList != null) {
                this.stoDataMap.putAll(
                        stoDataSetList.stream().collect(Collectors.toMap(StoData::createKeyObj, Function.identity())));
            }

            return this;
        }

        public Builder setKvtDataSets(final List<KvtData> kvtDataSetList) {
            if (kvtDataSetList != null) {
                this.kvtDataMap.putAll(
                        kvtDataSetList.stream().collect(Collectors.toMap(KvtData::createKeyObj, Function.identity())));
            }
            return this;
        }

        /**
         * putAll replaces any placeholder with the same key, so real property values win whether
         * this runs before or after setPtyDataSets.
         */
        public Builder setPvfDataSets(final List<PvfData> pvfDataSetList) {
            if (pvfDataSetList != null) {
                this.pvfDataMap.putAll(
                        pvfDataSetList.stream().collect(Collectors.toMap(PvfData::createKeyObj, Function.identity())));
            }

            return this;
        }

        /**
         * After merging, every property type key is checked, including keys from earlier calls,
         * against the property value map.
         */
        public Builder setPtyDataSets(final List<PtyData> ptyDataSetList) {
            if (ptyDataSetList != null) {
                this.ptyDataMap.putAll(
                        ptyDataSetList.stream().collect(Collectors.toMap(PtyData::createKeyObj, Function.identity())));

                // create dummy entries for PvfData
                this.ptyDataMap.forEach((ptyKey, ptyValue) -> {
                    // computeIfAbsent keeps an existing value record and only creates an empty one
                    // carrying the price and type keys when none exists; for example, price 12
                    // with type 3 gets key (12, 3).
                    this.pvfDataMap.computeIfAbsent(new PvfKeyObj(this.prvDataSet.getPrvkeyi(), ptyKey.getPtykeyi()),
                            k -> new PvfData.Builder().setPvfprvkeyi(this.prvDataSet.getPrvkeyi())
                                    .setPvfptykeyi(k.getPvfptykeyi()).build());
                });
            }

            return this;
        }

        /**
         * Each call creates a new object with its own copies of the current maps.
         */
        public PriceValidity build() {
            return new PriceValidity(this);
        }

    }
}
