/*
 * Reads folio versions (pav), their assignments to catalog variants (kpz) and document paginations
 * (pag) through one shared SQLAccess. Folio lists can be narrowed to a target channel that central
 * configuration names; that lookup is done once per instance and its result is cached in two
 * fields. Most reads run through Query or the private executeSelect helper. The pagination reads
 * compile, bind and fetch on the SQLAccess cursor directly and end the select in a finally block.
 * Pagination rows can be filtered by prefix, minimum page number and suffix, joined with document
 * columns and sorted by FolioDataComparator.
 */
package com.drasalor.lago.lfc.document.folio;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.IndexedHashMap;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FolioData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KpzData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

public class FolioReader {
    @JUnitSQL(params={"%A=*", "%T=pav", ":1i=1"})
    private static final String SELECT_TARGET_PAGINA="SELECT %A FROM %T WHERE pavkatkeyi = :1 ORDER BY pavbezc";
    
    @JUnitSQL(params={"%A=*", "%T=pav", ":1i=1", ":2i=2"})
    private static final String SELECT_TARGET_PAGINA_WITH_CHANNEL="SELECT %A FROM %T WHERE pavkatkeyi = :1 AND pavchakeyi = :2 ORDER BY pavbezc";
    
    /**
     * Variant-based selects join the kpz assignment rows to pav through kpzpavkeyi, so only folio
     * versions assigned to the variant bound as :1 are returned; every folio select is ordered by
     * pavbezc.
     */
    @JUnitSQL(params={"%A=*", "%T=pav", ":1i=1", ":2i=2"})
    private static final String SELECT_TARGET_PAGINA_WITH_KAV_AND_CHANNEL = "SELECT %A FROM %T, kpz WHERE kpzpavkeyi = pavkeyi AND kpzkavkeyi = :1 AND pavchakeyi = :2 ORDER BY pavbezc";

    @JUnitSQL(params={"%A=*", "%T=pav", ":1i=1"})
    private static final String SELECT_TARGET_PAGINA_WITH_KAV = "SELECT %A FROM %T, kpz WHERE kpzpavkeyi = pavkeyi AND kpzkavkeyi = :1 ORDER BY pavbezc";
    
    /**
     * Holds the cached result of the target channel lookup, and isTargetChannelLoaded records that
     * the lookup has finished. The first catalog type passed in therefore decides the channel for
     * every later call on this instance.
     */
    private Optional<ChaData> targetChnlForVariantArchive = Optional.empty();
    private boolean isTargetChannelLoaded;
    
    private final SQLAccess sqlAcc;

    /**
     * Orders folio data by pagination prefix (pagprec), then by page number (pagpags), then by
     * suffix (pagposc). For example, prefix "A" page 2 sorts before prefix "A" page 10, and both
     * sort before prefix "B" page 1.
     */
    public static class FolioDataComparator implements Comparator<FolioData> {
        @Override
        public int compare(FolioData o1, FolioData o2) {
            PagData p1 = o1.getPagdata(), p2 = o2.getPagdata();
            int result = p1.getPagprec().compareTo(p2.getPagprec());
            if (0 != result) return result;
            result = p1.getPagpags() - p2.getPagpags();
            if (0 != result) return result;
            return p1.getPagposc().compareTo(p2.getPagposc());
        }
    }

    public FolioReader(SQLAccess mySqlAcc) {
        sqlAcc = mySqlAcc;
    }

    /**
     * When filtering is off, no configuration is read and no channel is returned. Otherwise the
     * LAGO / ProjectArchive / TargetChannelUsed configuration entry is loaded once, with the three
     * set fields used as conditions. If loading fails, the loaded flag stays false, so the next
     * call tries again.
     */
    public Optional<ChaData> getTargetChannel(boolean filterByChannel, KtyKeyObj ktyKey) {
        if (!filterByChannel) return Optional.empty();
        
        if (!isTargetChannelLoaded) {
            try {
                CnfData condCnf = new CnfData();
                condCnf.setCnfnamc("LAGO");
                condCnf.setCnfsecc("ProjectArchive");
                condCnf.setCnftagc("TargetChannelUsed");
                List<CnfData> cnfEntry = new DataSetLoader(sqlAcc).loadConditional(condCnf,
                        new int[] { 0, 1, 2 });
                if (cnfEntry.isEmpty() || cnfEntry.get(0).getCnfvalc() == null) {
                    // No target channel configured: channel of variant archive is not changed
                    targetChnlForVariantArchive = Optional.empty();
                } else {
                    loadChannels(ktyKey, cnfEntry);
                }
                isTargetChannelLoaded = true;
            } catch (ComoException e) {
                throw new ComoRuntimeException("Unable to load target channels from central configuration.", e);
            }
        }
        return targetChnlForVariantArchive;
    }

    /**
     * A blank setting leaves the cached channel as it was. Otherwise channels whose name equals
     * the setting are loaded, and the first of them by name that belongs to the given catalog type
     * is kept. If no channel of that type matches, the result is empty.
     */
    private void loadChannels(KtyKeyObj ktyKey, List<CnfData> cnfEntries) throws ComoException {
        String targetChannelSetting = cnfEntries.get(0).getCnfvalc();
        if (!StringTools.isEmpty(targetChannelSetting)) {

            ChaData chaData = new ChaData();
            chaData.setChabezc(targetChannelSetting, ConditionEnum.Equal);
            List<ChaData> chaDatas = new DataSetLoader(sqlAcc).loadConditional(chaData,
                    new int[] { 2 });
            if (chaDatas.isEmpty()) {
                targetChnlForVariantArchive = Optional.empty(); // Abbruch: Kanal wird nicht geändert
            } else {
                // nehme erste passende CHA des Katalogtyps
                targetChnlForVariantArchive = chaDatas.stream().filter(c-> c.getChaktykeyi() == ktyKey.getKtykeyi())
                                            .sorted(Comparator.comparing(ChaData::getChabezc)).findFirst();
            }
        }
    }

    public PavData[] getFolioVersions(KatKeyObj katKey) throws ComoException {
        return getFolioVersions(katKey, false);
    }

    /**
     * A null key is rejected. A key whose catalog cannot be loaded is logged and gives an empty
     * array instead of an exception.
     */
    public PavData[] getFolioVersions(KatKeyObj katKey, boolean filterByChannel) throws ComoException {
        if (katKey == null)
            throw new ComoException("Catalog key missing", ErrorType.REMOTE_EXCEPTION);
        KatData katData = (KatData) new DataSetLoader(sqlAcc).load(katKey);
        if (katData != null) {
            return getFolioVersions(katData, filterByChannel);
        } else {
            Logger.APPLICATION.error("Catalog is missing " + katKey.getKatkeyi());
        }
        return new PavData[0];
    }

    public PavData[] getFolioVersions(KatData katdata) throws ComoException {
        return getFolioVersions(katdata, false);
    }
    
    /**
     * Binds the catalog key, and the channel key as well when a target channel applies, then moves
     * the catalog's default folio (katpavkeyi) to the front. For example, keys [5, 7, 9] with
     * default 9 become [9, 5, 7]. The loop starts at index 1 because a default already in front
     * needs no move, and an absent default leaves the name order unchanged.
     */
    public PavData[] getFolioVersions(KatData katdata, boolean filterByChannel)
            throws ComoException {
        if (katdata == null)
            throw new ComoException("Catalog is missing", ErrorType.REMOTE_EXCEPTION);
        List<DbBinding> bindings = new ArrayList<DbBinding>();
        DbBinding bind = new DbBinding();
        bind.setLong(katdata.getKatkeyi());
        bindings.add(bind);
        int defaultFolio = katdata.getKatpavkeyi();
        List<PavData> list;
        
        final Optional<ChaData> targetChannel = getTargetChannel(filterByChannel, new KtyKeyObj(katdata.getKatktykeyi()));
        
        String cmd;
        if (targetChannel.isPresent()) {
            cmd = SELECT_TARGET_PAGINA_WITH_CHANNEL;
            DbBinding bind2 = new DbBinding();
            bind2.setLong(targetChannel.get().getChakeyi());
            bindings.add(bind2);
        } else {
            cmd = SELECT_TARGET_PAGINA;
        }
        list = executeSelect(cmd, PavData.class, bindings);
        for (int i = 1; i < list.size(); i++) {
            if (defaultFolio == list.get(i).getPavkeyi()) {
                PavData defPav = list.remove(i);
                list.add(0, defPav);
                break;
            }
        }
        return list.toArray(new PavData[list.size()]);
    }

    public PavData[] getFolioVersions(KavKeyObj kavKey) throws ComoException {
        return getFolioVersions(kavKey, false);
    }
    
    /**
     * The channel-filtered query is used only when filtering is requested, the variant and its
     * catalog both load, and a target channel is found. In every other case the unfiltered variant
     * query is built, so the query is always set before list() is called.
     */
    public PavData[] getFolioVersions(KavKeyObj kavKey, boolean filterByChannel) throws ComoException {
        if (kavKey == null)
            throw new ComoException("Project variant key missing", ErrorType.REMOTE_EXCEPTION);

        Query<PavData> query = null;
        Optional<ChaData> targetChannel = Optional.empty();

        if (filterByChannel) {
            DataSetLoader dao = new DataSetLoader(sqlAcc);
            KavData kavData = (KavData) dao.load(kavKey);
            if (kavData != null) {
                KatData katData = (KatData) dao.load(new KatKeyObj(kavData.getKavkatkeyi()));
                if (katData != null) {
                    targetChannel = getTargetChannel(filterByChannel, new KtyKeyObj(katData.getKatktykeyi()));
                    if (targetChannel.isPresent()) {
                        query = new Query<PavData>(SELECT_TARGET_PAGINA_WITH_KAV_AND_CHANNEL, PavData.class, sqlAcc);
                        query.bind(0, kavKey.getKavkeyi());
                        query.bind(1, targetChannel.get().getChakeyi());
                    }
                }
            }
        }
        if (targetChannel.isEmpty()) {
            query = new Query<PavData>(SELECT_TARGET_PAGINA_WITH_KAV, PavData.class, sqlAcc);
            query.bind(0, kavKey.getKavkeyi());
        }
        return query.list().toArray(PavData[]::new);
    }

    /**
     * Returns the kpz assignment rows of every variant of the catalog, found through
     * kav.kavkatkeyi.
     */
    public KpzData[] getFolioAssignments(KatKeyObj katKey) throws ComoException {
        if (katKey == null)
            throw new ComoException("Catalog  key missing", ErrorType.REMOTE_EXCEPTION);
        Query<KpzData> query = new Query<KpzData>("SELECT %A FROM %T, kav WHERE kpzkavkeyi = kavkeyi AND kavkatkeyi = :1",
                KpzData.class, sqlAcc);
        query.bind(0, katKey.getKatkeyi());
        return query.list().toArray(KpzData[]::new);
    }

    /**
     * Returns the pagination only when exactly one row matches the document and folio; none or
     * several rows give null.
     */
    public PagData getDocumentPagination(int dokkeyi, PavKeyObj pavKey) throws ComoException {
        String cmd = "SELECT %A FROM pag WHERE pagdokkeyi=" + dokkeyi + " AND pagpavkeyi=" + pavKey.getPavkeyi();

        List<PagData> result = new Query<PagData>(cmd, PagData.class, sqlAcc).list();

        if (result.size() == 1)
            return result.get(0);
        else
            return null;

    }

    /**
     * Builds one condition row per document, with the folio key in each, and drops duplicates
     * before the lookup. An empty result, for example from an empty key list, returns an empty
     * list without touching the database.
     */
    public List<PagData> getDocumentPaginations(List<DokKeyObj> docKeys, PavKeyObj pavKey) throws ComoException {
        List<PagData> condsGlobal = docKeys.stream().map(docKey -> {
            PagData pagData = new PagData();
            pagData.setPagdokkeyi(docKey.getDokkeyi());
            pagData.setPagpavkeyi(pavKey.getPavkeyi());
            return pagData;
        }).distinct().toList();

        if (!condsGlobal.isEmpty()) {
            return DataSetTools.getRows(this.sqlAcc, PagData.class, condsGlobal);
        }
        return Collections.emptyList();
    }

    /**
     * Returns one of the Folio Versions of a catalog. A Folio can have multiple flags assigned to indicate its semantic
     * purpose, like head-, back pages. If there are more than one such folios, only the first one will be returned. If
     * there is no folio with the flag specified, null will be returned.
     *
     * @param katkey
     * @param folioFlagMask
     * @return
     * @throws ComoException
     */
    public PavData getFolioVersion(KatKeyObj katkey, int folioFlagMask) throws ComoException {
        PavData[] pavs = this.getFolioVersions(katkey);
        if (null == pavs) return null;
        for (int i = 0; i < pavs.length; i++) {
            if (0 != (pavs[i].getPavflgi() & folioFlagMask)) return pavs[i];
        }
        return null;
    }

    /**
     * Looks the folio up by its own key and returns null unless exactly one row comes back.
     */
    public PavData getFolioVersion(PavKeyObj folio) throws ComoException {
        if (folio == null)
            throw new ComoException("Folio version key missing", ErrorType.REMOTE_EXCEPTION);

        List<DbBinding> bindings = new ArrayList<DbBinding>();
        DbBinding bind = new DbBinding();
        bind.setLong(folio.getPavkeyi());
        bindings.add(bind);
        List<PavData> list = executeSelect("SELECT %A FROM %T WHERE pavkeyi = :1 ORDER BY pavbezc", PavData.class,
                bindings);

        PavData[] result = list.toArray(new PavData[list.size()]);
        if (result == null || result.length != 1)
            return null;
        else
            return result[0];
    }

    public IndexedHashMap<Integer, FolioData> getFolioDataMap(PavKeyObj pavKeyObj) throws ComoException {
        return this.getFolioDataMap(pavKeyObj, null, -1, null);
    }

    /**
     * Passing null for prefix or suffix and -1 for the page number means no filter; each row is
     * stored under its document key in the order the query returns them.
     */
    public IndexedHashMap<Integer, FolioData> getFolioDataMap(PavKeyObj pavKeyObj, String pagprec, int minPagpags, String pagposc) throws ComoException {
        FolioData[] folioArr = this.getFolioData(pavKeyObj, pagprec, minPagpags, pagposc);
        IndexedHashMap<Integer, FolioData> pagination = new IndexedHashMap<>();
        for (int idx = 0; idx < folioArr.length; idx++) {
            FolioData folioData = folioArr[idx];
            Integer dokKey = folioData.getPagdata().getPagdokkeyi();
            pagination.put(dokKey, folioData);
        }

        return pagination;
    }

    public PagData[] getPagination(PavKeyObj folio) throws ComoException {
        String cmd;
        PagData pagData = new PagData();
        List<PagData> pagList = new ArrayList<PagData>();

        // The EXISTS condition keeps only paginations whose document still exists in dok.
        cmd = "SELECT %A FROM %T WHERE pagpavkeyi = :1 AND EXISTS ( SELECT 1 FROM dok WHERE dokkeyi = pag.pagdokkeyi )";
        try {
            this.sqlAcc.compile(DataHandler.parseSQL(pagData, cmd, null, null, false));
            this.sqlAcc.bind(0, folio.getPavkeyi());
            this.sqlAcc.execute();
            while (this.sqlAcc.fetch()) {
                pagData = new PagData();
                DataHandler.getRow(pagData, this.sqlAcc, 0);
                pagList.add(pagData);
            }
        } finally {
            // Ending the select in finally releases the shared cursor even when the fetch loop
            // fails.
            this.sqlAcc.endSelect();
        }

        return pagList.toArray(new PagData[pagList.size()]);
    }

    /**
     * Builds the pagination query for one folio, appending optional filters, and joins dok to
     * carry each document's doksnei and doksnli columns alongside the pag row. Any failure,
     * including SQL errors, is rethrown as a ComoException with the cause attached.
     */
    public FolioData[] getFolioData(PavKeyObj pavKeyObj, String pagprec, int minPagpags, String pagposc) throws ComoException {

        if (pavKeyObj == null)
            throw new ComoException("Folio version key missing", ErrorType.REMOTE_EXCEPTION);

        String cmd;
        List<FolioData> folioList = new ArrayList<>();

        try {

            PagData pagData = new PagData();

            cmd = "SELECT DISTINCT %A, doksnei, doksnli FROM %T, dok WHERE pagpavkeyi = :1";

            // quotes in the values are doubled to keep them inside the SQL string literal
            if (pagprec != null) {
                // An empty prefix also matches NULL. For example, "" yields AND ( pagprec ='' OR
                // pagprec IS NULL), while "A" yields AND ( pagprec ='A').
                cmd += " AND ( pagprec =" + "'" + pagprec.replace("'", "''") + "'" + (pagprec.isEmpty()?" OR pagprec IS NULL)":")");
            }
            if (pagposc != null) {
                cmd += " AND (pagposc =" + "'" + pagposc.replace("'", "''") + "'" + (pagposc.isEmpty()?" OR pagposc IS NULL)":")");
            }
            // Only values of 0 or more add a page number bound, so -1 disables it.
            if (minPagpags > -1) {
                cmd += " AND pagpags >= " + minPagpags;
            }

            cmd += " AND dokkeyi = pagdokkeyi";

            this.sqlAcc.compile(DataHandler.parseSQL(pagData, cmd, null, null, false));
            this.sqlAcc.bind(0, pavKeyObj.getPavkeyi());
            this.sqlAcc.execute();
            while (this.sqlAcc.fetch()) {
                pagData = new PagData();
                DataHandler.getRow(pagData, this.sqlAcc, 0);
                // The two dok columns follow directly after the pag columns, so their zero-based
                // positions are numFields() and numFields() + 1.
                int dokSne = this.sqlAcc.getLongValue(pagData.numFields());
                int dokSnl = this.sqlAcc.getLongValue(pagData.numFields() + 1);
                FolioData value = new FolioData();
                value.setPagdata(pagData);
                value.setDoksnei(dokSne);
                value.setDoksnli(dokSnl);
                folioList.add(value);
            }

        } catch (Exception e) {
            throw new ComoException("Could not read pagination", ErrorType.SERVICES_INTERNAL_ERROR, e);
        } finally {
            this.sqlAcc.endSelect();
        }

        return folioList.toArray(new FolioData[folioList.size()]);
    }

    /**
     * Reads all paginations of the folio without filters and sorts them by prefix, page number and
     * suffix.
     */
    public FolioData[] getFolioData(PavKeyObj pavKeyObj) throws ComoException {
        FolioData[] folioArr = this.getFolioData(pavKeyObj, null, -1, null);
        Arrays.sort(folioArr, new FolioDataComparator());
        return folioArr;
    }

    /**
     * Parameter :1 appears twice and takes the single binding for both. The query returns the
     * variants assigned to the folio through kpz, restricted to the folio's own catalog and
     * ordered by kavkvtkeyi, and converts each of them to its key.
     */
    public KavKeyObj[] getCatalogVariantsOfFolio(PavKeyObj folio) throws ComoException {
        if (folio == null)
            throw new ComoException("Folio version key missing", ErrorType.REMOTE_EXCEPTION);

        List<DbBinding> bindings = new ArrayList<DbBinding>();
        DbBinding bind = new DbBinding();
        bind.setLong(folio.getPavkeyi());
        bindings.add(bind);
        List<KavData> list = executeSelect(
                "SELECT %A FROM %T, kpz WHERE kpzkavkeyi = kavkeyi AND kpzpavkeyi = :1"
                        + " AND kavkatkeyi IN (SELECT pavkatkeyi FROM pav WHERE pavkeyi = :1) ORDER BY kavkvtkeyi",
                KavData.class, bindings);

        KavData[] result = list.toArray(new KavData[list.size()]);
        if (null == result || 0 == result.length)
            return new KavKeyObj[0];
        KavKeyObj[] keys = new KavKeyObj[result.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = result[i].createKeyObj();
        }
        return keys;
    }

    /**
     * Bindings are applied in list order to positions 0, 1 and so on, so the list order must match
     * the parameter order in the SQL.
     */
    private <T extends DataSet> List<T> executeSelect(String sqlCmd, Class<T> resultType, List<DbBinding> bindings)
            throws ComoException {
        List<T> result = null;
        try {
            Query<T> query = new Query<T>(sqlCmd, resultType, sqlAcc);
            for (int i = 0; i < bindings.size(); i++) {
                query.bind(i, bindings.get(i));
            }
            result = query.list();
        } catch (Exception e) {
            throw new ComoException("Could not execute query", ErrorType.SERVICES_INTERNAL_ERROR, e);
        }
        return result;
    }
    
    /**
     * For a document given and a list of folios as filter parameter - 
     * This function gives all folios of the document.
     **/
    public PavKeyObj[] getFolioVersionsForDocumentAndVariants(DokKeyObj dokKeyObj, PavKeyObj[] folios) throws ComoException {
        // An empty folio array returns at once without a query. Otherwise the folio keys are
        // written into the IN list, so keys 4 and 8 give "(4,8)". The result holds each filter
        // folio that has a pagination row for the document.
        List<PavKeyObj> result = new ArrayList<PavKeyObj>();
        if (folios.length == 0) return new PavKeyObj[0];
        
        StringBuilder inclause = new StringBuilder("(");
        for (PavKeyObj pav : folios) {
            inclause.append(pav.getPavkeyi()+ ",");
        }
        // drop the trailing comma
        if (!inclause.isEmpty())
            inclause.setLength(inclause.length() - 1);
        inclause.append(")");

        String command = "SELECT pagpavkeyi FROM pag WHERE pagdokkeyi=:1 AND pagpavkeyi IN %INCLAUSE%";
        command = StringTools.searchAndReplace(command, "%INCLAUSE%", inclause.toString());
        sqlAcc.compile(command);
        sqlAcc.bind(0, dokKeyObj.getDokkeyi());
        sqlAcc.execute();

        List<Integer> listDokPavKeys = new ArrayList<Integer>();
        while (sqlAcc.fetch()) 
        {
            // The query selects only pagpavkeyi, so column 0 holds the folio key.
            int pagpavkeyi = sqlAcc.getLongValue(0);
            result.add(new PavKeyObj(pagpavkeyi));
        }
        sqlAcc.endSelect();
        return result.toArray(new PavKeyObj[listDokPavKeys.size()]);
    }
}
