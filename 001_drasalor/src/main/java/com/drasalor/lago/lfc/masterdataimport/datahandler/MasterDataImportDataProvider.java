/*
 * Reads the master data an import needs from the database, with one method per request of the
 * import provider interface. Most methods run a single Query that selects all columns (%A) of one
 * table, filtered by bound keys, and return the rows as a list. The other methods hand the shared
 * SQLAccess to a helper loader created fresh on each call. Between calls the class keeps only the
 * two fields set in the constructor, and only getMenuPreset uses the master data accessor.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleReader;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdataimport.MasterDataImportConfig;
import com.drasalor.lago.lfc.menu.MenuAccessor;
import com.drasalor.lago.lfc.store.StoreAssignmentsHandler;
import com.drasalor.lago.lfc.store.StoreLoader;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;

/**
 * This class is responsible for providing data to transfer.
 */
public class MasterDataImportDataProvider implements IMasterDataImportDataProvider {

    /**
     * Passed to every Query and helper loader, so all reads go through this one database access.
     */
    private final SQLAccess                    sqlAcc;
    /**
     * Package-private and not final; only getMenuPreset reads it.
     */
    IMasterDataAccessor                        masterDataAccessor;

    public MasterDataImportDataProvider(SQLAccess sqlAcc, IMasterDataAccessor masterDataAccessor) {
        this.sqlAcc = sqlAcc;
        this.masterDataAccessor = masterDataAccessor;
    }

    @Override
    public List<AdcData> getVariantGroups(KtyKeyObj ktyKey) throws ComoException {
        // Bind indices are zero-based while SQL placeholders start at :1, so bind(0) fills :1
        // here, as bind(1) fills :2 in getTransferConfiguration.
        Query<AdcData> query = new Query<AdcData>("SELECT %A FROM adc WHERE adcktykeyi = :1", AdcData.class, sqlAcc);
        query.bind(0, ktyKey.getKtykeyi());
        return query.list();
    }

    @Override
    public Date getCurrentDate() throws ComoException {
        return sqlAcc.getCurrentDate();
    }

    @Override
    public List<MnuData> getMenus(KtyKeyObj ktyKey) throws ComoException {
        MenuAccessor loader = new MenuAccessor(sqlAcc);
        // Arrays.asList returns a fixed-size list backed by the loader's array, so callers cannot
        // add or remove menus, unlike the ArrayList copies returned by the hierarchy methods.
        return Arrays.asList(loader.getMenus(ktyKey));
    }

    @Override
    public List<KvtData> getVariantTypes(KtyKeyObj ktyKey) throws ComoException {
        Query<KvtData> query = new Query<KvtData>("SELECT %A FROM kvt WHERE kvtktykeyi = :1", KvtData.class, sqlAcc);
        query.bind(0, ktyKey.getKtykeyi());
        return query.list();
    }

    @Override
    public MasterDataImportConfig getTransferConfiguration(KtyKeyObj ktyKey) throws ComoException {
        // The ORDER BY makes the choice fixed when a catalog type has several import-master-data
        // entries: rows with keys 7 and 3 yield a config built from key 3.
        Query<UntData> query = new Query<UntData>(
                "SELECT %A FROM unt WHERE untktykeyi = :1 AND untarts = :2 ORDER BY untkeyi", UntData.class, sqlAcc);
        query.bind(0, ktyKey.getKtykeyi());
        query.bind(1, UntTypeEnum.IMPORT_MASTER_DATA.value);
        List<UntData> untDataArr = query.list();

        // Only the first row is used; null means no import configuration exists for this catalog
        // type, and callers must handle it.
        return untDataArr.size() > 0 ? new MasterDataImportConfig(untDataArr.get(0)) : null;
    }

    @Override
    public List<CnfData> getCentralConfiguration() throws ComoException {
        // There is no WHERE clause, so every row of the table is returned.
        Query<CnfData> query = new Query<CnfData>("SELECT %A FROM %T", CnfData.class, sqlAcc);
        return query.list();
    }

    @Override
    public KtyData getCatalogType(String name) throws ComoException {
        // Looks the catalog type up by its name text, an exact match on ktybezc.
        Query<KtyData> query = new Query<KtyData>("SELECT %A FROM kty WHERE ktybezc = :1", KtyData.class, sqlAcc);
        query.bind(0, name);
        List<KtyData> ktyDataList = query.list();
        // Without ORDER BY, if several catalog types share the name, which one is returned is left
        // to the database; an unknown name yields null.
        return ktyDataList.size() > 0 ? ktyDataList.get(0) : null;
    }

    @Override
    public List<DepData> getDepartments(KtyKeyObj ktyKey) throws ComoException {
        Query<DepData> query = new Query<DepData>("SELECT %A FROM dep WHERE depktykeyi = :1", DepData.class, sqlAcc);
        query.bind(0, ktyKey.getKtykeyi());
        return query.list();
    }

    @Override
    public List<FdfData> getFields(int masterKey, FieldMasterTypeEnum masterType) throws ComoException {
        // Rows must match both the owner key and the owner kind, so the same masterKey given with
        // another FieldMasterTypeEnum selects different fields.
        Query<FdfData> query = new Query<FdfData>("SELECT %A FROM fdf WHERE fdfobjkeyi = :1 AND fdfmtys = :2",
                FdfData.class, sqlAcc);
        query.bind(0, masterKey);
        query.bind(1, masterType.value);
        return query.list();
    }

    @Override
    public List<PtyData> getGenericProperties(KtyKeyObj ktyKey) throws ComoException {
        Query<PtyData> query = new Query<PtyData>("SELECT %A FROM pty WHERE ptyktykeyi = :1", PtyData.class, sqlAcc);
        query.bind(0, ktyKey.getKtykeyi());
        return query.list();
    }

    @Override
    public List<PozData> getGenericPropertyAssignments(KtyKeyObj ktyKey) throws ComoException {
        // Assignment rows are reached through their property row, because the catalog type filter
        // is on ptyktykeyi; each poz row pairs with one pty row through the key join.
        Query<PozData> query = new Query<PozData>("SELECT %A FROM poz, pty WHERE pozptykeyi = ptykeyi AND ptyktykeyi = :1",
                PozData.class, sqlAcc);
        query.bind(0, ktyKey.getKtykeyi());
        return query.list();
    }

    @Override
    public List<MniData> getMenuItems(MnuKeyObj mnuKey) throws ComoException {
        MenuAccessor loader = new MenuAccessor(sqlAcc);
        return Arrays.asList(loader.getMenuItems(mnuKey));
    }

    @Override
    public List<StoData> getStores(KtyKeyObj ktyKey) throws ComoException {
        StoreLoader loader = new StoreLoader(sqlAcc);
        // Optional.empty() adds no second restriction to the second argument, so the result
        // depends only on the catalog type.
        return loader.getStores(ktyKey, Optional.empty());
    }

    @Override
    public List<StoData> getAssignedStores(TypedKey objKey) throws ComoException {
        StoreAssignmentsHandler stoHdl = new StoreAssignmentsHandler(sqlAcc);
        return stoHdl.getAssignedStores(objKey);
    }

    @Override
    public List<HirData> getVariantGroupHierarchyNodes(KtyKeyObj ktyKey) throws ComoException {
        HirLoader hirLoader = new HirLoader(sqlAcc);

        // First collects only the keys of hierarchy nodes whose master is this catalog type and
        // whose destination is advertising circles; the two trailing nulls leave further criteria
        // unset.
        HirKeyObj[] hirKeyArr = hirLoader.getAllKeysForDest(HirMasterTypeEnum.MASTER_CATTYPE, ktyKey.getKtykeyi(),
                HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE, null, null);
        DataSetLoader daoMgr = new DataSetLoader(sqlAcc);
        // Loads all nodes for the collected keys in one batch and copies them into an ArrayList so
        // the caller gets a modifiable list.
        return new ArrayList<>(Arrays.asList(daoMgr.loadAll(hirKeyArr, HirData.class)));
    }

    @Override
    public List<OhzData> getVariantGroupHierarchyItems(KtyKeyObj ktyKey) throws ComoException {
        OhzLoader ohzLoader = new OhzLoader(sqlAcc);

        // Uses the same master and destination types as getVariantGroupHierarchyNodes, so the
        // items returned belong to that node tree.
        OhzKeyObj[] ohzKeyArr = ohzLoader.getAll(ktyKey.getKtykeyi(), HirMasterTypeEnum.MASTER_CATTYPE,
                HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE);
        DataSetLoader daoMgr = new DataSetLoader(sqlAcc);
        return new ArrayList<>(Arrays.asList(daoMgr.loadAll(ohzKeyArr, OhzData.class)));
    }

    @Override
    public List<AvzData> getVariantGroupAssignments(KtyKeyObj ktyKey) throws ComoException {
        AdvertisingCircleReader loader = new AdvertisingCircleReader(sqlAcc);
        // The reader builds the assignment list itself; no further filtering is applied here.
        return loader.getAssignments(ktyKey);
    }

    @Override
    public List<FtyData> getPropertyTypes(KtyKeyObj catalogTypeKey) throws ComoException {
        Query<FtyData> query = new Query<FtyData>("SELECT %A FROM fty WHERE ftyktykeyi = :1", FtyData.class, sqlAcc);
        query.bind(0, catalogTypeKey.getKtykeyi());
        return query.list();
    }

    @Override
    public List<LanData> getLanguages() throws ComoException {
        Query<LanData> query = new Query<LanData>("SELECT %A FROM lan", LanData.class, sqlAcc);
        return query.list();
    }

    @Override
    public List<LsoData> getTranslations(int objectKey, LsoObjectTypesEnum type) throws ComoException {
        // Like getFields, the key alone is not enough; the object type value narrows it to
        // translations of one kind of object.
        Query<LsoData> query = new Query<LsoData>("SELECT %A FROM lso WHERE lsoobjkeyi = :1 AND lsotyps = :2",
                LsoData.class, sqlAcc);
        query.bind(0, objectKey);
        query.bind(1, type.value);
        return query.list();
    }

    @Override
    public List<AtyData> getArticleTypes(KtyKeyObj projectTypeKey) throws ComoException {
        Query<AtyData> query = new Query<AtyData>("SELECT %A FROM aty WHERE atyktykeyi = :1", AtyData.class, sqlAcc);
        query.bind(0, projectTypeKey.getKtykeyi());
        return query.list();
    }

    @Override
    public List<FazData> getPropertyTypeAssignments(KtyKeyObj projectTypeKey) throws ComoException {
        // Property type assignments are tied to article types, so the catalog type filter goes
        // through atyktykeyi on the joined aty row.
        Query<FazData> query = new Query<FazData>(
                "SELECT %A FROM faz, aty WHERE fazatykeyi = atykeyi AND atyktykeyi = :1", FazData.class, sqlAcc);
        query.bind(0, projectTypeKey.getKtykeyi());
        return query.list();
    }

    @Override
    public List<EtyData> getElementTypes(KtyKeyObj projectTypeKey) throws ComoException {
        Query<EtyData> query = new Query<EtyData>("SELECT %A FROM ety WHERE etyktykeyi = :1", EtyData.class, sqlAcc);
        query.bind(0, projectTypeKey.getKtykeyi());
        return query.list();
    }

    @Override
    public List<HirData> getPropertyTypeCategories(KtyKeyObj catalogTypeKey) throws ComoException {
        // Unlike the variant group nodes, these hierarchy rows are queried directly, selecting
        // nodes whose destination is the property type category folder under this catalog type.
        Query<HirData> query = new Query<HirData>("SELECT %A FROM hir WHERE hirmaskeyi = :1 AND hirmtys = :2 AND hirdtys = :3", HirData.class, sqlAcc);
        query.bind(0, catalogTypeKey.getKtykeyi());
        query.bind(1, HirMasterTypeEnum.MASTER_CATTYPE.value);
        query.bind(2, HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER.value);
        return query.list();
    }

    @Override
    public MniData getMenuPreset(FtyData ftyData, AtyData atyData) {
        // Wraps the article type record so its stored menu presets can be looked up per property
        // type.
        ArticleType articleType = new ArticleType(atyData);

        // Gives the key of the menu item preset for this property type within the article type.
        int mniKey = articleType.getMenuPresetForProperty(ftyData.createKeyObj());

        // Resolves that key to the standard menu value via the master data accessor; unlike the
        // other methods, this one declares no ComoException and runs no query of its own.
        MniData result =  UserFieldAdminUtil.getStandardMenuValue(masterDataAccessor, mniKey, ftyData, articleType);
        return result;
    }

}
