/*
 * Holds one hierarchy folder definition: a master key (catalog type, cluster or catalog), a
 * destination type, edit rights, one search configuration per data area and up to ten grouping
 * ("threading") levels. The constructors resolve the related keys and rights through the data
 * provider and rights checker, and setHirData then fills the search and grouping configuration
 * from the stored definition string. getHirData writes name, owner and serialized definition back
 * into the same HirData record. getSearchItemDatas turns the folder into a flat SearchItemData
 * criteria list: master criteria first, then inherited folders from the root down, then this
 * folder's own containers. getRangeFunction builds vendor-specific substring SQL for ranged
 * grouping fields.
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.ContainerArticle;
import com.drasalor.lago.lfc.search.ContainerCatalog;
import com.drasalor.lago.lfc.search.ContainerComponent;
import com.drasalor.lago.lfc.search.ContainerDocument;
import com.drasalor.lago.lfc.search.ContainerElement;
import com.drasalor.lago.lfc.search.ContainerFulltext;
import com.drasalor.lago.lfc.search.ContainerPrice;
import com.drasalor.lago.lfc.search.ContainerProperty;
import com.drasalor.lago.lfc.search.ContainerStatic;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumFieldsWrapper;
import com.drasalor.lago.lfc.search.ISearchConfigDataProvider;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class ContainerLoaderFolder extends ContainerLoader {

    protected final HirMasterTypeEnum masterType;
    protected final int hirmaskeyi;
    private final KtyKeyObj ktykey;
    private final CltKeyObj cltkey;
    private final KatKeyObj katkey;
    private final HirKeyObj parentHirkey;

    private HirData hirdata = null;

    public final boolean allowEditOwner;
    public final boolean allowEdit;
    private final boolean hasSubfolder;

    private final ContainerGroup groupConfig;
    private final ContainerCatalog catalogConfig;
    private final ContainerArticle articleConfig;
    private final ContainerElement elementConfig;
    private final ContainerFulltext fulltextConfig;
    private final ContainerDocument documentConfig;
    private final ContainerProperty propertyConfig;
    private final ContainerPrice priceConfig;
    private final ContainerComponent componentConfig;

    /**
     * Owner value that isFolderisglobal compares against to mark a folder as global.
     */
    private static final String PUBLIC = "";

    public ContainerLoaderFolder(final HirMasterTypeEnum mastertype, final int masterkey,
            final HirDestinationTypeEnum destinationtype, final HirKeyObj parentHirkey,
            final RightsChecker rightsChecker, final ISearchConfigDataProvider dataProvider) throws ComoException {

        // Passes no own HirKeyObj, so hasSubfolder is false and allowEdit depends only on the
        // parent key.
        this(mastertype, masterkey, null, destinationtype, parentHirkey, rightsChecker, dataProvider);

    }

    public ContainerLoaderFolder(final ISearchConfigDataProvider dataProvider, final HirData hirdata,
            final RightsChecker rightsChecker) throws ComoException {

        // Keys of zero or below become null, and both keys take the record's hirvarkeyi; e.g.
        // hirkeyi 0 with hirhirkeyi 7 gives no own key and parent key (7, hirvarkeyi).
        this(HirMasterTypeEnum.getEnum(hirdata.getHirmtys()), hirdata.getHirmaskeyi(),
                (0 < hirdata.getHirkeyi()) ? new HirKeyObj(hirdata.getHirkeyi(), hirdata.getHirvarkeyi()) : null,
                HirDestinationTypeEnum.getEnum(hirdata.getHirdtys()),
                (0 < hirdata.getHirhirkeyi()) ? new HirKeyObj(hirdata.getHirhirkeyi(), hirdata.getHirvarkeyi()) : null,
                rightsChecker, dataProvider);
        setHirData(dataProvider, hirdata);
    }

    protected void setHirData(final ISearchConfigDataProvider dataProvider, final HirData hirdata) throws ComoException {

        // masterType is set only by the constructor, so this fails if called before the object is
        // fully built.
        SafeGuard.notNull(this.masterType);
        // A read-only record is cloned because setFoldername, setOwner, clear and getHirData later
        // write into this.hirdata.
        if (hirdata.isReadOnly()) {
            this.hirdata = hirdata.clone();
        } else {
            this.hirdata = hirdata;
        }
        // Fills the inherited search configuration and, through deserializeMore, the grouping
        // levels.
        this.deserialize(dataProvider, this.hirdata.getHirdefc());
    }

    private ContainerLoaderFolder(final HirMasterTypeEnum mastertype, final int masterkey, final HirKeyObj hirkey,
            final HirDestinationTypeEnum destinationtype, final HirKeyObj parentHirkey,
            final RightsChecker rightsChecker, final ISearchConfigDataProvider dataProvider) throws ComoException {

        super(destinationtype);

        this.masterType = mastertype;
        this.hirmaskeyi = masterkey;
        this.parentHirkey = parentHirkey;
        this.hirdata = null;

        this.groupConfig = new ContainerGroup(super.destType);
        // The catalog container is the only one given the master type and central-config settings
        // for case sensitivity and blacklisted wildcards.
        this.catalogConfig = new ContainerCatalog(masterType, getSearchConfig(),
                CentralConfigAggregator.getCaseSensivityOverwrite(dataProvider.getCentralConfigAccessor()),
                CentralConfigAggregator.isUnderscoreWildcardBlacklisted(dataProvider.getCentralConfigAccessor()),
                CentralConfigAggregator.isPercentSignWildcardBlacklisted(dataProvider.getCentralConfigAccessor()));
        this.fulltextConfig = new ContainerFulltext(getSearchConfig());
        this.articleConfig = new ContainerArticle(getSearchConfig());
        this.elementConfig = new ContainerElement(getSearchConfig());
        this.propertyConfig = new ContainerProperty(getSearchConfig());
        this.priceConfig = new ContainerPrice(getSearchConfig());
        this.componentConfig = new ContainerComponent(getSearchConfig());
        // Without a rights checker neither right is granted, except the both-keys-absent case
        // below.
        this.allowEditOwner = (null == rightsChecker) ? false : rightsChecker.mayAddOrEditAllSearchfolders();
        // The parent key takes precedence over the folder's own key; when neither is positive, as
        // for a new top-level folder, editing is always allowed.
        if ((null != this.parentHirkey) && (0 < this.parentHirkey.getHirkeyi())) {
            this.allowEdit = (null == rightsChecker) ? false
                    : rightsChecker.mayEditSearchfolder(this.parentHirkey);
        } else if ((null != hirkey) && (0 < hirkey.getHirkeyi())) {
            this.allowEdit = (null == rightsChecker) ? false
                    : rightsChecker.mayEditSearchfolder(hirkey);
        } else {
            this.allowEdit = true;
        }

        // Children are looked up only for a stored folder; the result is fixed for the object's
        // lifetime and drives isThreadingAllowed.
        if ((null != hirkey) && (0 < hirkey.getHirkeyi())) {
            final HirKeyObj[] children = dataProvider.getChildrenKeys(hirkey);
            this.hasSubfolder = (null != children) && (0 < children.length);
        } else {
            this.hasSubfolder = false;
        }

        KatData kat = null;
        CltData clu = null;
        // Every branch assigns all three final keys. A cluster master takes its catalog type from
        // the cluster unless that is 0. A catalog master takes the cluster (unless 0) and catalog
        // type from the catalog. Keys left null fall back to catalogConfig in the getters.
        switch (this.masterType) {
        case MASTER_CATTYPE:
            this.ktykey = new KtyKeyObj(this.hirmaskeyi);
            this.cltkey = null;
            this.katkey = null;
            break;
        case MASTER_CLUSTER:
            this.cltkey = new CltKeyObj(this.hirmaskeyi);
            this.katkey = null;
            clu = dataProvider.getCluster(this.cltkey);
            if ((null != clu) && (0 != clu.getCltktykeyi())) {
                this.ktykey = new KtyKeyObj(clu.getCltktykeyi());
            } else {
                this.ktykey = null;
            }
            break;
        case MASTER_CATALOG:
            this.katkey = new KatKeyObj(this.hirmaskeyi);
            kat = dataProvider.getCatalog(this.katkey);
            if (null != kat) {
                this.cltkey = (0 == kat.getKatcltkeyi()) ? null : new CltKeyObj(kat.getKatcltkeyi());
                this.ktykey = new KtyKeyObj(kat.getKatktykeyi());
            } else {
                this.ktykey = null;
                this.cltkey = null;
            }
            break;
        default:
            this.ktykey = null;
            this.cltkey = null;
            this.katkey = null;
        }
        this.documentConfig = new ContainerDocument(getSearchConfig());

    }

    /**
     * Affects getKatkey only when the master did not supply a catalog key.
     */
    public void setProjectKey(KatKeyObj projectKey) {
        if (catalogConfig != null) {
            catalogConfig.setKatkey(projectKey);
        }
    }

    public void setExcludeNullValues(boolean isExclude) {
        if (elementConfig != null) {
            elementConfig.setExcludeNullValues(isExclude);
        }
        if (articleConfig != null) {
            articleConfig.setExcludeNullValues(isExclude);
        }
    }

    /**
     * Resets the name and all grouping and search criteria; keys, owner and rights stay as they
     * are.
     */
    public void clear() {
        if (null != hirdata) {
            hirdata.setHirbezc("");      // Wir verwenden "" für den Anfangswert!
        }
        this.groupConfig.clear();
        super.getSearchConfig().clear();
    }

    @Override
    protected void deserializeMore(final DefinitionSerializer deserializerWorker) throws ComoException {
        // Level i from the definition goes to grouping slot i, keeping its field and optional
        // character range.
        final int count = deserializerWorker.getThreadingCount();
        EnumFieldsWrapper field;
        int[] range;

        for (int i = 0; i < count; i++) {
            field = deserializerWorker.getThreading(i);
            range = deserializerWorker.getThreadingRange(i);
            groupConfig.setThreadField(i, field, range);
        }
    }

    @Override
    protected void serializeMore(final DefinitionSerializer serializerWorker) throws ComoException {
        // Clears first so no earlier levels remain in the serializer's list.
        serializerWorker.clearThreading();
        EnumFieldsWrapper field;
        int[] range;
        // Only slots 0 to 9 are read and empty slots are skipped, so levels set in slots 0 and 2
        // are written as two consecutive entries and read back by deserializeMore into slots 0 and
        // 1.
        for (int levelIdx = 0; levelIdx < 10; levelIdx++) {
            field = groupConfig.getThreadLevelValue(levelIdx);
            if (null != field) {
                range = groupConfig.getThreadLevelRange(levelIdx);
                serializerWorker.addThreading(field, range);
            }
        }
    }

    /**
     * The folder's own key wins; otherwise the key chosen in the catalog search configuration is
     * returned, which may be null.
     */
    public KtyKeyObj getKtykey() {
        if (null == ktykey) {
            return catalogConfig.getKtykey();
        }
        return ktykey;
    }

    public CltKeyObj getClukey() {
        if (null == cltkey) {
            return catalogConfig.getClukey();
        }
        return cltkey;
    }

    public KatKeyObj getKatkey() {
        if (null == katkey) {
            return catalogConfig.getKatkey();
        }
        return katkey;
    }

    protected DataSetKey getMasterKey() {
        // Builds a new key object of the master's type from hirmaskeyi each call; any other master
        // type yields null.
        switch (this.masterType) {
        case MASTER_CATTYPE:
            return new KtyKeyObj(this.hirmaskeyi);
        case MASTER_CLUSTER:
            return new CltKeyObj(this.hirmaskeyi);
        case MASTER_CATALOG:
            return new KatKeyObj(this.hirmaskeyi);
        default:
            return null;
        }
    }

    public ContainerGroup getGroupConfig() {
        return groupConfig;
    }

    @Deprecated
    public ContainerCatalog getCatalogConfig() {
        return this.catalogConfig;
    }

    @Deprecated
    public ContainerArticle getArticleConfig() {
        return this.articleConfig;
    }

    @Deprecated
    public ContainerElement getElementConfig() {
        return this.elementConfig;
    }

    @Deprecated
    public ContainerProperty getPropertyConfig() {
        return this.propertyConfig;
    }

    /**
     * Creates the record lazily from constructor values only; a missing parent key is stored as 0
     * and no own key is set here.
     */
    private final void createHirdata() {
        if (null == this.hirdata) {
            this.hirdata = new HirData();
            this.hirdata.setHirhirkeyi((null == this.parentHirkey) ? 0 : this.parentHirkey.getHirkeyi());
            this.hirdata.setHirmtys(this.masterType.value);
            this.hirdata.setHirmaskeyi(this.hirmaskeyi);
            this.hirdata.setHirdtys(super.destType.value);
        }
    }

    /**
     * Returns the internal record itself, not a copy, after pushing name and owner into it.
     */
    public final HirData getHirData() throws ComoException {
        createHirdata();
        hirdata.setHirbezc(getFoldername());
        hirdata.setHirbnunamc(getOwner());
        // Asset search folders keep the definition string they were loaded with; all other types
        // get it re-serialized from the current configuration.
        if (HirDestinationTypeEnum.DEST_ASSET_SEARCH_FOLDER.value != this.hirdata.getHirdtys()) {
            this.hirdata.setHirdefc(this.serialize());
        }
        return this.hirdata;
    }

    public final HirKeyObj getHirKey() {
        // Does not create a record, so a folder never read or written through HirData has no key.
        if (null == this.hirdata) {
            return null;
        }
        return this.hirdata.createKeyObj();
    }

    public final String getFoldername() {
        createHirdata();
        // A null name is reported as an empty string, and getOwner treats a null owner the same
        // way.
        if (null == this.hirdata.getHirbezc()) {
            return "";
        } else {
            return this.hirdata.getHirbezc();
        }
    }

    public final String getOwner() {
        createHirdata();
        if (null == hirdata.getHirbnunamc()) {
            return "";
        } else {
            return this.hirdata.getHirbnunamc();
        }
    }

    public final void setFoldername(String folderName) {
        createHirdata();
        this.hirdata.setHirbezc(folderName);
    }

    public final void setOwner(String owner) {
        createHirdata();
        this.hirdata.setHirbnunamc(owner);
    }

    public final boolean isFolderisglobal() {
        // getOwner maps a null owner first, so an unset owner is compared like any other value.
        return this.getOwner().equals(PUBLIC);
    }

    public final HirKeyObj getParentHirKey() {
        // Accepts a key of 0 here, while the constructor needs a positive parent key before it
        // checks edit rights on it.
        if ((null != this.parentHirkey) && (0 <= this.parentHirkey.getHirkeyi())) {
            return this.parentHirkey;
        } else {
            return null;
        }
    }

    public boolean isJustHierarchyFolder() {
        // True when the folder has no extra filter, no criteria and no grouping; inherited folders
        // in this state add nothing to the search.
        if (this.isFilterCriteriaSet() && (0 == this.groupConfig.countCriteria())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFilterCriteriaSet() {
        // true, wenn weder Extrafilter noch Kriterien noch Gruppierung gesetzt sind
        if ((null == super.getSearchConfig().extrafiltername) && (0 == super.getSearchConfig().criterias.size())
                && (0 == this.groupConfig.countCriteria())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isThreadingAllowed() {
        // Grouping is allowed only for folders found to have no children when constructed.
        return !this.hasSubfolder;
    }

    public boolean isThreadingDefined() {
        return 0 < this.groupConfig.countCriteria();
    }

    public int getThreadingDepth() {
        return this.groupConfig.countCriteria();
    }

    private void addMasterCriteria(final List<SearchItemData> list) throws ComoException {
        // Adds one criterion with operator 1 on the master key, with table and field chosen by
        // master and destination type; e.g. catalog master 42 in a product folder gives
        // pro.prokatkeyi with value 42. Other master types add nothing.
        switch (this.masterType) {
        case MASTER_CATALOG:
            switch (this.destType) {
            case DEST_PRODUCTFOLDER:
                addIntCriteria(list, hirmaskeyi, "pro", "prokatkeyi");
                break;
            case DEST_DOCUMENTFOLDER:
                addIntCriteria(list, hirmaskeyi, "dok", "dokkatkeyi");
                break;
            default:
                addIntCriteria(list, hirmaskeyi, EnumFields.KAT_KATKEY);
                break;
            }
            break;
        case MASTER_CATTYPE:
            if (HirDestinationTypeEnum.DEST_ARTICLEFOLDER.equals(this.destType)) {
                addIntCriteria(list, hirmaskeyi, "art", "artktykeyi");
            } else {
                addIntCriteria(list, hirmaskeyi, EnumFields.KTY_KTYKEY);
            }
            break;
        case MASTER_CLUSTER:
            if (HirDestinationTypeEnum.DEST_CATALOGFOLDER.equals(this.destType)) {
                addIntCriteria(list, hirmaskeyi, EnumFields.KAT_KATCLUKEY);
            } else {
                addIntCriteria(list, hirmaskeyi, EnumFields.KVT_KVTCLUKEY);
            }
            break;
        default:
        }
    }

    public List<SearchItemData> getSearchItemDatas(final ISearchConfigDataProvider dataProvider,
            final HirData[] foldersToInheritFrom, final boolean includeMasterCriterias) throws ComoException {

        final List<SearchItemData> list = new ArrayList<>();
        // Master criteria go in first, so every later criterion is joined to them with AND by
        // addIntCriteria or the containers.
        if (includeMasterCriterias) {
            this.addMasterCriteria(list);
        }
        try {
            this.getSearchItemDatas(dataProvider, foldersToInheritFrom, list);
        } catch (final Throwable exc) { // Wenn Fehler, wird nix gefunden, damit nicht fehlerhafte Listen angezeigt werden!
            Logger.APPLICATION.error("Error creating search filter criterias", exc);

            // Appends operator 50 unless the last item already has operator 50 or 51, before
            // adding the never-true condition.
            if (!list.isEmpty()) {
                final SearchItemData lastSi = list.get(list.size() - 1);
                if ((50 != lastSi.getOperator()) && (51 != lastSi.getOperator())) {
                    list.add(SearchItemDataExt.create((short) 50)); // Klammer
                }
            }
            list.add(SearchItemDataExt.create("5=12")); // 5=12 ist nie erfüllt

            // The criteria list is not returned on failure; the error is rethrown, wrapped in a
            // ComoException unless it already is one.
            if (exc instanceof ComoException) {
                throw (ComoException) exc;
            } else {
                throw new ComoException("Error creating search filter criterias", ErrorType.SEARCH_THREAD_FOLDER_EXCEPTION, exc);
            }
        }

        // An empty list is reported as null, e.g. with no master criteria and no configured search
        // criteria.
        return (list.isEmpty()) ? null : list;
    }

    public void setKtyKeyValue(KtyKeyObj ktyKeyI) {
        // Null or non-positive keys are ignored; otherwise a new key copy is handed to the catalog
        // configuration, which getKtykey consults only when no own catalog-type key exists.
        if ((ktyKeyI != null) && (ktyKeyI.getKtykeyi() > 0)) {
            catalogConfig.setKtykey(new KtyKeyObj(ktyKeyI.getKtykeyi()));
        }
    }

    private void getSearchItemDatas(final ISearchConfigDataProvider dataProvider, final HirData[] foldersToInheritFrom, final List<SearchItemData> list) throws ComoException {
        if (null != foldersToInheritFrom) {
            // Wir müssen die RootFolder zuerst nehmen, damit in den Unterordnern auch der Rootordner einsehbar ist!
            ContainerLoaderFolder cl;
            // The last array element is processed first, so the array is ordered from the deepest
            // folder up to the root.
            for (int i = foldersToInheritFrom.length - 1; -1 < i; i--) {
                // Inherited folders are built without a rights checker and get a null inheritance
                // array, so their criteria go straight into the shared list without recursing
                // further.
                cl = new ContainerLoaderFolder(dataProvider, foldersToInheritFrom[i], null);
                cl.deserialize(dataProvider, foldersToInheritFrom[i].getHirdefc());
                if (!cl.isJustHierarchyFolder()) {
                    cl.getSearchItemDatas(dataProvider, null, list);
                }
            }
        }

        // Flag bits: 1 ignore case, 2 escape underscore, 8 escape percent sign; e.g. ignore case
        // plus underscore escaping gives 3.
        short flags = 0;
        if (catalogConfig.getEscapeUnderscore()) {
            flags |= 2;
        }

        if (catalogConfig.getEscapePercentSign()) {
            flags |= 8;
        }
        if (catalogConfig.getIgnorecase()) {
            flags |= 1;
        }

        catalogConfig.addCriteria(dataProvider, list, flags);

        boolean tempFolioVersionCriteria = false;
        PavKeyObj pavkey = null;
        // When a folio range is given without a version, the version of the folder's catalog is
        // set only for building the criteria and removed again at the end, so later serialization
        // does not store it.
        if ((null != documentConfig) && (null == documentConfig.getFolioVersion())
                && ((null != documentConfig.getFolio_From()) || (null != documentConfig.getFolio_To()))) {

            KatKeyObj katkey = getKatkey();
            KatData katdata = null;
            if (null != katkey) {
                katdata = dataProvider.getCatalog(katkey);
            }
            if (null != katdata) {
                pavkey = new PavKeyObj(katdata.getKatpavkeyi());
                documentConfig.setFolioVersion(pavkey);
                tempFolioVersionCriteria = true;
                pavkey = null;
            }
        }

        // Must happen before fulltextConfig.addCriteria so the fulltext criteria see the catalog's
        // archived-project setting.
        fulltextConfig.setArchivedProjectContext(catalogConfig.isArchivedProjectContext());

        // The call order fixes the order of the criteria groups in the list.
        articleConfig.addCriteria(list, flags);
        elementConfig.addCriteria(list, flags);
        documentConfig.addCriteria(list, flags);
        propertyConfig.addCriteria(list, flags);
        fulltextConfig.addCriteria(list, flags);
        priceConfig.addCriteria(list, flags);
        componentConfig.addCriteria(list, flags);

        if (tempFolioVersionCriteria) {
            documentConfig.setFolioVersion(null);
            tempFolioVersionCriteria = false;
        }
    }

    private static void addIntCriteria(final List<SearchItemData> list, final int value, final EnumFields field) {
        // The first criterion in the list gets no leading AND; each later one is joined with AND.
        if (!list.isEmpty()) {
            list.add(ContainerStatic.AND);
        }
        list.add(SearchItemDataExt.create(field.table.tablename, field.fieldName(), (short) 1, value, 0));
    }

    private static void addIntCriteria(final List<SearchItemData> list, final int value, final String table, final String field) {
        if (!list.isEmpty()) {
            list.add(ContainerStatic.AND);
        }
        list.add(SearchItemDataExt.create(table, field, (short) 1, value, 0));
    }

    static protected String getRangeFunction(final DbVendor vendor, final EnumFields field, final int[] range) {

        String substringFunction;
        // H2 and Oracle share substr, Postgres uses substring, and any other vendor throws
        // IllegalArgumentException.
        switch (vendor) {
            case H2 :
            case ORACLE :
                substringFunction = "substr";
                break;
            case POSTGRES:
                substringFunction = "substring";
                break;
            default:
                throw new IllegalArgumentException("Unknown or unsupported Database: " + vendor);
            }

        // The field type comes from a new empty dataset of the field's table; a field not found
        // there gets type 14.
        final DataSet dataSet = field.table.createDataSet();
        final int fieldIndex = dataSet.indexOf(field.fieldName());
        final int fieldType = (fieldIndex != -1) ? dataSet.getFieldType(fieldIndex) : 14;

        final String rangeFunction;
        // No function is built for a missing or empty range or for field types 1 to 4, and the
        // caller gets null.
        if ((null == range) || (0 == range.length) || (2 == fieldType) || (1 == fieldType)
                || (4 == fieldType) || (3 == fieldType)) {

            rangeFunction = null;
        } else if (2 == range.length) {
            // A two-element range is [start, end] inclusive and becomes start and length; e.g. [3,
            // 5] gives "substr( field, 3, 3 )".
            rangeFunction = substringFunction + "( " + field.fieldName() + ", " + range[0] + ", " + (range[1] - range[0] + 1) + " )";
        } else if (1 == range.length) {
            // A single start position takes the rest of the value from that position.
            rangeFunction = substringFunction + "( " + field.fieldName() + ", " + range[0] + " )";
        } else {
            // Ranges longer than two elements fail the safeguard; null is returned if the
            // safeguard does not throw.
            SafeGuard.fail("Unsupported range in threading");
            rangeFunction = null;
        }
        return rangeFunction;
    }

}
