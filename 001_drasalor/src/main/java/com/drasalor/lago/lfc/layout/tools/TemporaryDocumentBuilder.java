/*
 * Gathers into one map, keyed by each row's own key object, the database rows needed to lay out a
 * set of elements against one template. getDocumentData loads the template side first: the vgb
 * row, its ras and raf rows, and the rkp, rak, blo and kyp rows that hang off those raf rows. It
 * then loads the element side: pro rows, their kom components, and the blo and gko rows of those
 * components. Only after both are loaded does it scan the rkp rows to decide whether article,
 * property and generic-property rows are also needed. Every query runs through fetchAll on the one
 * shared SQLAccess, so the calls happen strictly one after another, and a row whose key equals an
 * earlier one replaces it in the map.
 */
package com.drasalor.lago.lfc.layout.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemporaryDocumentBuilder {
    
    /**
     * templateKey must be non-null because its vgb key is read straight away; a null or empty
     * elementKeys list makes each pro-keyed fetch return without querying.
     */
    public static Map<DataSetKey, DataSet> getDocumentData(SQLAccess sqlAcc, VgbKeyObj templateKey, List<ProKeyObj> elementKeys) throws ComoException {
        Map<DataSetKey, DataSet> data = new HashMap<>();
        
        addTemplates(sqlAcc, templateKey, data);
        
        addElements(sqlAcc, elementKeys, data);
        
        // Each rkpcidc prefix switches on one flag; e.g. rows with "art..." and "pty..." load
        // articles and generic properties but not properties.
        boolean loadArticles = false;
        boolean loadProperties = false;
        boolean loadGenericProperties = false;
        for (DataSet temp : data.values()) {
            // Only rows whose class is exactly RkpData are examined; a subclass instance would be
            // passed over.
            if (temp.getClass() != RkpData.class) {
                continue;
            }
            RkpData raster = (RkpData) temp;
            if (raster.getRkpcidc().length() > 0) {
                loadArticles |= raster.getRkpcidc().startsWith("art");
                loadProperties |= raster.getRkpcidc().startsWith("fty");
                loadGenericProperties |= raster.getRkpcidc().startsWith("pty");
            }
            // Once all three flags are set, later rows cannot change the outcome.
            if (loadArticles && loadProperties && loadGenericProperties) {
                break;
            }
        }
        // The optional loads are filtered by the caller's element keys, not by the raster rows
        // that switched them on.
        if (loadArticles) {
            addArticles(sqlAcc, elementKeys, data);
        }
        if (loadProperties) {
            addProperties(sqlAcc, elementKeys, data);
        }
        if (loadGenericProperties) {
            addGenericProperties(sqlAcc, elementKeys, data);
        }
        
        return data;
    }
    
    /**
     * Article rows are reached through aez, matching article key and kav key, for the aez rows
     * whose (pro key, kav key) pair is among the element keys.
     */
    private static void addArticles(SQLAccess sqlAcc, List<ProKeyObj> elementKeys, Map<DataSetKey, DataSet> data) throws ComoException {
        fetchAllForPro(
                sqlAcc,
                new ArtData(),
                "SELECT %A FROM art, aez WHERE artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi AND ( aezprokeyi, aezkavkeyi ) IN $k$",
                elementKeys,
                "$k$",
                data
        );
    }
    
    /**
     * Same aez join as addArticles, but returns afl rows instead of art rows.
     */
    private static void addProperties(SQLAccess sqlAcc, List<ProKeyObj> elementKeys, Map<DataSetKey, DataSet> data) throws ComoException {
        fetchAllForPro(
                sqlAcc,
                new AflData(),
                "SELECT %A FROM afl, aez WHERE aflartkeyi = aezartkeyi AND aflkavkeyi = aezkavkeyi AND ( aezprokeyi, aezkavkeyi ) IN $k$",
                elementKeys,
                "$k$",
                data
        );
    }
    
    /**
     * Matches pfl rows whose (object key, variant key) pair is an element key, limited to the
     * Element owner type.
     */
    private static void addGenericProperties(SQLAccess sqlAcc, List<ProKeyObj> elementKeys, Map<DataSetKey, DataSet> data) throws ComoException {
        fetchAllForPro(
                sqlAcc,
                new PflData(),
                "SELECT %A FROM %T WHERE ( pflobjkeyi, pflvarkeyi ) IN $k$ AND pfltyps = " + GenericPropertyOwnerEnum.Element.value,
                elementKeys,
                "$k$",
                data
        );
    }
    
    /**
     * All template-side rows are filtered by this one vgb key.
     */
    private static void addTemplates(SQLAccess sqlAcc, VgbKeyObj templateKey, Map<DataSetKey, DataSet> data) throws ComoException {
        fetchAll(sqlAcc, new VgbData(), "SELECT %A FROM vgb WHERE vgbkeyi = :1", Arrays.asList(templateKey.getVgbkeyi()), data);
        
        addPageLayouts(sqlAcc, templateKey, data);
        addElementLayouts(sqlAcc, templateKey, data);
    }
    
    /**
     * Runs one query and adds every row to data. Binding i goes to placeholder :(i+1), as the
     * two-value blo query in addRasterComponents shows; an empty list binds nothing.
     */
    private static void fetchAll(SQLAccess sqlAcc, DataSet template, String command, List<Integer> bindings, Map<DataSetKey, DataSet> data) throws ComoException {
        sqlAcc.compile(DataHandler.parseSQL(template, command, null, null, false));
        for (int i = 0; i < bindings.size(); i++) {
            sqlAcc.bind(i, bindings.get(i).intValue());
        }
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            // A fresh dataset is made per row from the template, so the template object itself is
            // never stored in the map.
            DataSet row = (DataSet) template.createDataSet();
            DataHandler.getRow(row, sqlAcc, 0);
            data.put(row.createKeyObj(), row);
        }
    }
    
    private static void addPageLayouts(SQLAccess sqlAcc, VgbKeyObj templateKey, Map<DataSetKey, DataSet> data) throws ComoException {
        fetchAll(sqlAcc, new RasData(), "SELECT %A FROM ras WHERE rasvgbkeyi = :1", Arrays.asList(templateKey.getVgbkeyi()), data);
    }
    
    private static void addElementLayouts(SQLAccess sqlAcc, VgbKeyObj templateKey, Map<DataSetKey, DataSet> data) throws ComoException {
        fetchAll(sqlAcc, new RafData(), "SELECT %A FROM raf WHERE rafvgbkeyi = :1", Arrays.asList(templateKey.getVgbkeyi()), data);
        
        addRasterComponents(sqlAcc, templateKey, data);
        addComponentTemplates(sqlAcc, templateKey, data);
    }
    
    /**
     * Loads the rkp rows of every raf of the template, the rak rows those rkp rows point to, and
     * their BLOB_RKPRKP blo rows with kav key 0.
     */
    private static void addRasterComponents(SQLAccess sqlAcc, VgbKeyObj templateKey, Map<DataSetKey, DataSet> data) throws ComoException {
        fetchAll(
                sqlAcc,
                new RkpData(),
                "SELECT %A FROM rkp WHERE rkprafkeyi IN ( SELECT rafkeyi FROM raf WHERE rafvgbkeyi = :1 )",
                Arrays.asList(templateKey.getVgbkeyi()),
                data
        );
        
        // The join returns a rak row once per rkp that points to it; repeats collapse because they
        // share a key in the map.
        fetchAll(
                sqlAcc,
                new RakData(),
                "SELECT %A FROM rak JOIN rkp ON rkprafkeyi IN ( SELECT rafkeyi FROM raf WHERE rafvgbkeyi = :1 ) AND rakkeyi = rkprakkeyi",
                Arrays.asList(templateKey.getVgbkeyi()),
                data
        );
        
        // The list order matches the placeholders: blob type for :1, template key for :2.
        fetchAll(
                sqlAcc,
                new BloData(),
                "SELECT %A FROM rkp JOIN blo ON rkpkeyi = bloobjkeyi AND blokavkeyi = 0 AND blotyps = :1 WHERE rkprafkeyi IN ( SELECT rafkeyi FROM raf WHERE rafvgbkeyi = :2 )",
                Arrays.asList((int) BlobTypeEnum.BLOB_RKPRKP.value, templateKey.getVgbkeyi()),
                data
        );
    }
    
    /**
     * Loads the kyp rows that the template's rkp rows reference, through the same raf subquery.
     */
    private static void addComponentTemplates(SQLAccess sqlAcc, VgbKeyObj templateKey, Map<DataSetKey, DataSet> data) throws ComoException {
        fetchAll(
                sqlAcc,
                new KypData(),
                "SELECT %A FROM kyp WHERE kypkeyi IN ( SELECT rkpkypkeyi FROM rkp WHERE rkprafkeyi IN ( SELECT rafkeyi FROM raf WHERE rafvgbkeyi = :1 ) )",
                Arrays.asList(templateKey.getVgbkeyi()),
                data
        );
    }
    
    /**
     * Substitutes each IN clause built from the keys for the token and runs one bind-free query
     * per clause, all feeding the same map.
     */
    private static void fetchAllForPro(SQLAccess sqlAcc, DataSet template, String command, List<ProKeyObj> elementKeys, String token, Map<DataSetKey, DataSet> data) throws ComoException {
        if (elementKeys == null || elementKeys.size() == 0) {
            return;
        }
        String[] inClauses = SqlTools.getInClauses(elementKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
        List<Integer> empty = Collections.emptyList();
        for (String inClause : inClauses) {
            fetchAll(sqlAcc, template, StringTools.searchAndReplace(command, token, inClause), empty, data);
        }
    }
    
    /**
     * pro rows must match both key and kav key; their components are loaded next from the same key
     * list.
     */
    private static void addElements(SQLAccess sqlAcc, List<ProKeyObj> elementKeys, Map<DataSetKey, DataSet> data) throws ComoException {
        fetchAllForPro(
                sqlAcc,
                new ProData(),
                "SELECT %A FROM pro WHERE ( prokeyi, prokavkeyi ) IN $k$",
                elementKeys,
                "$k$",
                data
        );
        
        addComponents(sqlAcc, elementKeys, data);
    }
    
    private static void addComponents(SQLAccess sqlAcc, List<ProKeyObj> elementKeys, Map<DataSetKey, DataSet> data) throws ComoException {
        // Components are collected in their own map first so their keys can be gathered without
        // scanning other row types in data.
        Map<DataSetKey, DataSet> components = new HashMap<>();
        // Takes kom rows whose kav key equals the element's kav key or is 0.
        fetchAllForPro(
                sqlAcc,
                new KomData(),
                "SELECT %A FROM kom JOIN pro ON ( prokeyi, prokavkeyi ) IN $k$ AND komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 )",
                elementKeys,
                "$k$",
                components
        );
        data.putAll(components);
        
        List<KomKeyObj> componentKeys = new ArrayList<>();
        // The cast relies on KomData rows producing KomKeyObj keys, as only KomData rows are in
        // components.
        for (DataSetKey key : components.keySet()) {
            componentKeys.add((KomKeyObj) key);
        }
        // Blob and z-order lookups use the component keys, so they must run after the kom fetch.
        addComponentBlobs(sqlAcc, componentKeys, data);
        addZOrder(sqlAcc, componentKeys, data);
    }
    
    /**
     * Same as fetchAllForPro but without the null or empty guard; addComponents always passes a
     * list, though it may be empty.
     */
    private static void fetchAllForKom(SQLAccess sqlAcc, DataSet template, String command, List<KomKeyObj> componentKeys, String token, Map<DataSetKey, DataSet> data) throws ComoException {
        String[] inClauses = SqlTools.getInClauses(componentKeys, new SqlTools.DataSetKeyDescriptor(KomKeyObj.class));
        List<Integer> empty = Collections.emptyList();
        for (String inClause : inClauses) {
            fetchAll(sqlAcc, template, StringTools.searchAndReplace(command, token, inClause), empty, data);
        }
    }
    
    /**
     * Matches BLOB_KOMKOM blo rows whose (object key, kav key) pair is a component key.
     */
    private static void addComponentBlobs(SQLAccess sqlAcc, List<KomKeyObj> componentKeys, Map<DataSetKey, DataSet> data) throws ComoException {
        fetchAllForKom(
                sqlAcc,
                new BloData(),
                "SELECT %A FROM blo WHERE ( bloobjkeyi, blokavkeyi ) IN $k$ AND blotyps = " + BlobTypeEnum.BLOB_KOMKOM.value,
                componentKeys,
                "$k$",
                data
        );
    }
    
    /**
     * For a component with kav key 0, gko rows of any kav key are matched; otherwise the gko kav
     * key must equal the component's.
     */
    private static void addZOrder(SQLAccess sqlAcc, List<KomKeyObj> componentKeys, Map<DataSetKey, DataSet> data) throws ComoException {
        fetchAllForKom(
                sqlAcc,
                new GkoData(),
                "SELECT %A FROM gko JOIN kom ON ( komkeyi, komkavkeyi ) IN $k$ AND gkokomkeyi = komkeyi AND ( gkokavkeyi = komkavkeyi OR komkavkeyi = 0 )",
                componentKeys,
                "$k$",
                data
        );
    }
    
    /**
     * Private so the class is used only through its static methods.
     */
    private TemporaryDocumentBuilder() {
        
    }
    
}
