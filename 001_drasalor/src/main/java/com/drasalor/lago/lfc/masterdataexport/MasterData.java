/*
 * Loads, in one pass, every row set an export needs for a single key taken from a KtyKeyObj, then
 * serves it back from memory. getInstance reads the KtyData row first and fails if it is absent,
 * then runs one query per list through getDataList, binding that row's key wherever a query needs
 * it. The other methods never touch the database: they hand out a loaded list as is, filter one
 * with Lists.filter and a Predicate, or scan a list for a key and return null when nothing
 * matches. Nothing reloads, so the lists reflect the database only as of the getInstance call.
 */
package com.drasalor.lago.lfc.masterdataexport;

import com.drasalor.common.tools.collections.Converter;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.SozData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;

import java.util.List;

/**
 * Instances come only from getInstance through the implicit constructor; a bare new MasterData()
 * has every field null, so its getters would return null or throw NullPointerException.
 */
class MasterData {


    /**
     * Fetched by key in getInstance; its getKtykeyi() value is the binding for nearly every later
     * query, so it has to be loaded before them.
     */
    private KtyData ktyData;
    private List<CnfData> cnfDataList;
    private List<MnuData> mnuDataList;
    private List<MniData> mniDataList;
    private List<FdfData> fdfDataList;
    private List<PtyData> ptyDataList;
    private List<PozData> pozDataList;
    private List<KvtData> kvtDataList;
    private List<HirData> hirDataList;
    /**
     * Two lists of the same row type kept apart: this one joins fty under DEST_PROPTYPECATEGFOLDER
     * and ASSIGNMENT_PROPTYPECATEG and is returned by getPropertyCategories, while ohzDataList
     * joins adc under DEST_ADVERTISINGCRICLE and backs getVariantGroupHierarchyItems.
     */
    private List<OhzData> ohzFtyDataList;
    private List<OhzData> ohzDataList;
    private List<AdcData> adcDataList;
    private List<AvzData> avzDataList;
    private List<StoData> stoDataList;
    private List<SozData> sozDataList;
    private List<AtyData> atyDataList;
    private List<FtyData> ftyDataList;
    private List<FazData> fazDataList;
    private List<LanData> lanDataList;
    private List<LsoData> lsoDataList;
    private List<EtyData> etyDataList;


    /**
     * Runs the lookup and then each list query in sequence on the given SQLAccess; a ComoException
     * from any step propagates, so no partly filled instance is ever returned.
     */
    static MasterData getInstance(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey) throws ComoException {

        MasterData masterData = new MasterData();

        // Only the key is set before selRow; selRow fills in the rest of the row and returns false
        // when no row matches, which becomes CATALOGTYPE_NOT_FOUND.
        masterData.ktyData = new KtyData();
        masterData.ktyData.setKtykeyi(catalogTypeKey.getKtykeyi());
        if (!DataHandler.selRow(masterData.ktyData, sqlAcc)) {
            throw new ComoException(ErrorType.CATALOGTYPE_NOT_FOUND);
        }

        // Not limited by the key: every row except those whose cnfsecc equals "Private", ordered
        // by name, section and tag.
        masterData.cnfDataList = getDataList(sqlAcc,
                "SELECT %A FROM cnf WHERE cnfsecc <> :1 ORDER BY cnfnamc, cnfsecc, cnftagc",
                CnfData.class,
                "Private");

        // This and most later queries take the key as their only binding, which getDataList puts
        // at index 0.
        masterData.mnuDataList = getDataList(sqlAcc,
                "SELECT %A FROM mnu WHERE mnuktykeyi = :1 ORDER BY mnubezc",
                MnuData.class,
                masterData.ktyData.getKtykeyi());

        // mni rows are reached through the join with mnu, so only items of this key's menus load;
        // getMenuItems later splits this single list per menu.
        masterData.mniDataList = getDataList(sqlAcc,
                "SELECT %A FROM mni, mnu WHERE mnimnukeys = mnukeys AND mnuktykeyi = :1 ORDER BY mnibezc, mnikvtkeyi",
                MniData.class,
                masterData.ktyData.getKtykeyi());

        // The IN subquery unions four sources: rows tied directly to the key with MASTER_CATTYPE,
        // and rows whose object key belongs to an aty, ety or fty row of this key with the
        // matching master type. Placeholder :1 recurs in every branch, so five bound values fill
        // nine placeholders. The field getters then split this list back apart by fdfmtys.
        masterData.fdfDataList = getDataList(sqlAcc,
                "SELECT %A FROM fdf WHERE ( fdfobjkeyi, fdfmtys ) IN (" +
                        " SELECT fdfobjkeyi, fdfmtys FROM fdf" +
                        " WHERE fdfobjkeyi = :1" +
                        " AND fdfmtys = :2" +
                        " UNION SELECT fdfobjkeyi, fdfmtys FROM fdf, aty" +
                        " WHERE fdfobjkeyi = atykeyi" +
                        " AND atyktykeyi = :1" +
                        " AND fdfmtys = :3" +
                        " UNION SELECT fdfobjkeyi, fdfmtys FROM fdf, ety" +
                        " WHERE fdfobjkeyi = etykeyi" +
                        " AND etyktykeyi = :1" +
                        " AND fdfmtys = :4" +
                        " UNION SELECT fdfobjkeyi, fdfmtys FROM fdf, fty" +
                        " WHERE fdfobjkeyi = ftykeyi" +
                        " AND ftyktykeyi = :1" +
                        " AND fdfmtys = :5" +
                        " )" +
                        " ORDER BY fdffldc",
                FdfData.class,
                masterData.ktyData.getKtykeyi(),
                FieldMasterTypeEnum.MASTER_CATTYPE.value,
                FieldMasterTypeEnum.MASTER_ARTTYPE.value,
                FieldMasterTypeEnum.MASTER_ELETYPE.value,
                FieldMasterTypeEnum.MASTER_PROPTYPE.value);

        // Holds every pty row of the key; getGenericProperties returns it whole, and getProperties
        // narrows it through the poz links.
        masterData.ptyDataList = getDataList(sqlAcc,
                "SELECT %A FROM pty WHERE ptyktykeyi = :1 ORDER BY ptybezc",
                PtyData.class,
                masterData.ktyData.getKtykeyi());

        // Loads every poz row whose pty row belongs to this key; getProperties later filters it by
        // pozmtys and pozobjkeyi.
        masterData.pozDataList = getDataList(sqlAcc,
                "SELECT %A FROM poz, pty WHERE pozptykeyi = ptykeyi AND ptyktykeyi = :1 ORDER BY ptybezc",
                PozData.class,
                masterData.ktyData.getKtykeyi());

        masterData.kvtDataList = getDataList(sqlAcc,
                "SELECT %A FROM kvt WHERE kvtktykeyi = :1 ORDER BY kvtbezc",
                KvtData.class,
                masterData.ktyData.getKtykeyi());

        // The same DEST_ADVERTISINGCRICLE value is bound again in the ohzDataList query below, so
        // the nodes here and the items there come from one destination type.
        masterData.hirDataList = getDataList(sqlAcc,
                "SELECT %A FROM hir" +
                        " WHERE hirmtys = :1" +
                        " AND hirmaskeyi = :2" +
                        " AND hirdtys = :3" +
                        " ORDER BY hirbezc",
                HirData.class,
                HirMasterTypeEnum.MASTER_CATTYPE.value,
                masterData.ktyData.getKtykeyi(),
                HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE.value);

        masterData.ohzFtyDataList = getDataList(sqlAcc,
                "SELECT %A FROM ohz, hir, fty" +
                        " WHERE ohzhirkeyi = hirkeyi" +
                        " AND hirmtys = :1" +
                        " AND hirmaskeyi = :2" +
                        " AND hirdtys = :3" +
                        " AND ohztyps = :4" +
                        " AND ohzobjkeyi = ftykeyi" +
                        " ORDER BY ftybezc",
                OhzData.class,
                HirMasterTypeEnum.MASTER_CATTYPE.value,
                masterData.ktyData.getKtykeyi(),
                HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER.value,
                HirAssignmentTypeEnum.ASSIGNMENT_PROPTYPECATEG.value);

        masterData.ohzDataList = getDataList(sqlAcc,
                "SELECT %A FROM ohz, hir, adc" +
                        " WHERE ohzhirkeyi = hirkeyi" +
                        " AND hirmtys = :1" +
                        " AND hirmaskeyi = :2" +
                        " AND hirdtys = :3" +
                        " AND ohztyps = :4" +
                        " AND ohzobjkeyi = adckeyi" +
                        " ORDER BY adcbezc",
                OhzData.class,
                HirMasterTypeEnum.MASTER_CATTYPE.value,
                masterData.ktyData.getKtykeyi(),
                HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE.value,
                HirAssignmentTypeEnum.ASSIGNMENT_ADVERTISINGCIRCLE.value);

        // Ordered by adcinac rather than a bezc column like most lists; getVariantGroup scans it
        // by key.
        masterData.adcDataList = getDataList(sqlAcc,
                "SELECT %A FROM adc WHERE adcktykeyi = :1 ORDER BY adcinac",
                AdcData.class,
                masterData.ktyData.getKtykeyi());

        // Joins both adc and kvt, so an assignment is kept only if its adc row belongs to this key
        // and its kvt row exists; the order follows kvtbezc.
        masterData.avzDataList = getDataList(sqlAcc,
                "SELECT %A FROM avz, adc, kvt" +
                        " WHERE avzadckeyi = adckeyi" +
                        " AND avzkvtkeyi = kvtkeyi" +
                        " AND adcktykeyi = :1" +
                        " ORDER BY kvtbezc",
                AvzData.class,
                masterData.ktyData.getKtykeyi());

        masterData.stoDataList = getDataList(sqlAcc,
                "SELECT %A FROM sto WHERE stoktykeyi = :1 ORDER BY stobezc",
                StoData.class,
                masterData.ktyData.getKtykeyi());

        // Limited only through the join with sto; getStoreAssignments additionally checks soztyps
        // on each call.
        masterData.sozDataList = getDataList(sqlAcc,
                "SELECT %A FROM soz, sto" +
                        " WHERE sozstokeyi = stokeyi" +
                        " AND stoktykeyi = :1" +
                        " ORDER BY stobezc",
                SozData.class,
                masterData.ktyData.getKtykeyi());

        masterData.atyDataList = getDataList(sqlAcc,
                "SELECT %A FROM aty WHERE atyktykeyi = :1 ORDER BY atybezc",
                AtyData.class,
                masterData.ktyData.getKtykeyi());

        masterData.ftyDataList = getDataList(sqlAcc,
                "SELECT %A FROM fty WHERE ftyktykeyi = :1 ORDER BY ftybezc",
                FtyData.class,
                masterData.ktyData.getKtykeyi());

        masterData.fazDataList = getDataList(sqlAcc,
                "SELECT %A FROM faz, aty" +
                        " WHERE fazatykeyi = atykeyi" +
                        " AND atyktykeyi = :1" +
                        " ORDER BY atybezc",
                FazData.class,
                masterData.ktyData.getKtykeyi());

        // The only query without bindings, so the varargs array is empty and getDataList binds
        // nothing.
        masterData.lanDataList = getDataList(sqlAcc,
                "SELECT %A FROM lan ORDER BY lanbezc",
                LanData.class);

        // Same four-branch union as the fdf query, with LsoObjectTypesEnum values in place of
        // FieldMasterTypeEnum ones and :1 again shared by all branches.
        masterData.lsoDataList = getDataList(sqlAcc,
                "SELECT %A FROM lso WHERE ( lsoobjkeyi, lsotyps ) IN (" +
                        " SELECT lsoobjkeyi, lsotyps FROM lso" +
                        " WHERE lsoobjkeyi = :1" +
                        " AND lsotyps = :2" +
                        " UNION SELECT lsoobjkeyi, lsotyps FROM lso, aty" +
                        " WHERE lsoobjkeyi = atykeyi" +
                        " AND atyktykeyi = :1" +
                        " AND lsotyps = :3" +
                        " UNION SELECT lsoobjkeyi, lsotyps FROM lso, ety" +
                        " WHERE lsoobjkeyi = etykeyi" +
                        " AND etyktykeyi = :1" +
                        " AND lsotyps = :4" +
                        " UNION SELECT lsoobjkeyi, lsotyps FROM lso, fty" +
                        " WHERE lsoobjkeyi = ftykeyi" +
                        " AND ftyktykeyi = :1" +
                        " AND lsotyps = :5" +
                        " )" +
                        " ORDER BY lsofldc",
                LsoData.class,
                masterData.ktyData.getKtykeyi(),
                LsoObjectTypesEnum.CatalogType.value,
                LsoObjectTypesEnum.ArticleType.value,
                LsoObjectTypesEnum.ElementType.value,
                LsoObjectTypesEnum.PropertyType.value);

        masterData.etyDataList = getDataList(sqlAcc,
                "SELECT %A FROM ety WHERE etyktykeyi = :1 ORDER BY etybezc",
                EtyData.class,
                masterData.ktyData.getKtykeyi());

        return masterData;
    }


    /**
     * Builds a Query for the statement and result class, binds each varargs value at its position
     * in argument order, and returns query.list(). For the fdf query, index 0 gets the key and
     * indices 1 to 4 get the four enum values.
     */
    private static <E extends DataSet> List<E> getDataList(SQLAccess sqlAcc,
                                                          String sqlStatement,
                                                          Class<E> resultType,
                                                          Object... bindings) throws ComoException {

        //noinspection unchecked
        Query<E> query = new Query(sqlStatement, resultType, sqlAcc);
        // Values are dispatched by exact runtime class, so a Long or any other type throws
        // UnsupportedOperationException, and a null element throws NullPointerException at
        // getClass().
        for (int i = 0; i < bindings.length; i++) {
            Object binding = bindings[i];
            if (binding.getClass() == Integer.class) {
                query.bind(i, (Integer)binding);
            } else if (binding.getClass() == Short.class) {
                query.bind(i, (Short)binding);
            } else if (binding.getClass() == String.class) {
                // String.valueOf on a String yields the same text; it only moves the Object onto
                // the String overload of bind.
                query.bind(i, String.valueOf(binding));
            } else {
                throw new UnsupportedOperationException("Unsupported bind data type: " + binding.getClass());
            }
        }
        return query.list();
    }


    /**
     * Returns the row read by selRow in getInstance, never null on an instance built there.
     */
    KtyData getCatalogType() {
        return ktyData;
    }


    /**
     * Returns the stored list itself, so a caller's changes are seen by every later caller; the
     * other plain list getters behave the same way.
     */
    List<CnfData> getCentralConfiguration() {
        return cnfDataList;
    }


    List<MnuData> getMenus() {
        return mnuDataList;
    }


    // Elements are already sorted by *mnibezc*
    List<MniData> getMenuItems(final MnuData mnuData) {
        // Linear filter over all loaded mni rows on each call, keeping those whose mnimnukeys
        // equals the menu's key; the query's order survives the filter.
        return Lists.filter(mniDataList, new Predicate<MniData>() {
            public boolean apply(MniData element) {
                return element.getMnimnukeys() == mnuData.getMnukeys();
            }
        });
    }


    List<KvtData> getVariantTypes() {
        return kvtDataList;
    }

    /**
     * Linear scan returning the first kvt row with that key, or null; getVariantGroup, getStore,
     * getPropertyType and getLanguage follow the same pattern.
     */
    KvtData getVariantType(int nKvtKey) {
        for (KvtData kvtData : kvtDataList) {
            if (kvtData.getKvtkeyi() == nKvtKey) {
                return kvtData;
            }
        }
        return null;
    }


    /**
     * Only nodes under DEST_ADVERTISINGCRICLE for this key; the matching items come from
     * getVariantGroupHierarchyItems.
     */
    List<HirData> getVariantGroupHierarchyNodes() {
        return hirDataList;
    }


    List<OhzData> getVariantGroupHierarchyItems() {
        return ohzDataList;
    }


    List<OhzData> getPropertyCategories() {
        return ohzFtyDataList;
    }


    AdcData getVariantGroup(int nAdcKey) {
        for (AdcData adcData : adcDataList) {
            if (adcData.getAdckeyi() == nAdcKey) {
                return adcData;
            }
        }
        return null;
    }


    /**
     * Keeps only MASTER_CATTYPE rows; no object key test is needed because the query admitted
     * those rows only for this key.
     */
    List<FdfData> getCatalogTypeFields() {
        return Lists.filter(fdfDataList, new Predicate<FdfData>() {
            public boolean apply(FdfData element) {
                return element.getFdfmtys() == FieldMasterTypeEnum.MASTER_CATTYPE.value;
            }
        });
    }

    /**
     * Both master type and object key must match; the type test stops an aty key from matching an
     * ety or fty row that shares the same number.
     */
    List<FdfData> getArticleFields(final AtyData atyData) {
        return Lists.filter(fdfDataList, new Predicate<FdfData>() {
            public boolean apply(FdfData element) {
                return element.getFdfmtys() == FieldMasterTypeEnum.MASTER_ARTTYPE.value
                        && element.getFdfobjkeyi() == atyData.getAtykeyi();
            }
        });
    }

    List<FdfData> getElementFields(final EtyData etyData) {
        return Lists.filter(fdfDataList, new Predicate<FdfData>() {
            public boolean apply(FdfData element) {
                return element.getFdfmtys() == FieldMasterTypeEnum.MASTER_ELETYPE.value
                        && element.getFdfobjkeyi() == etyData.getEtykeyi();
            }
        });
    }

    List<FdfData> getPropertyFields(final FtyData ftyData) {
        return Lists.filter(fdfDataList, new Predicate<FdfData>() {
            public boolean apply(FdfData element) {
                return element.getFdfmtys() == FieldMasterTypeEnum.MASTER_PROPTYPE.value
                        && element.getFdfobjkeyi() == ftyData.getFtykeyi();
            }
        });
    }


    List<PtyData> getGenericProperties() {
        return ptyDataList;
    }

    List<PtyData> getPriceProperties(final AtyData atyData) {
        return getProperties(atyData.getAtykeyi(), LagoDbObjType.DBOBJTYPE_ATY);
    }

    List<PtyData> getElementProperties(final EtyData etyData) {
        return getProperties(etyData.getEtykeyi(), LagoDbObjType.DBOBJTYPE_ETY);
    }

    /**
     * Two passes: first collect the pozptykeyi of each poz row whose type and object key match,
     * then keep the pty rows whose key is in that list. Example: poz rows (ATY, obj 7, pty 3) and
     * (ETY, obj 7, pty 4) with key 7 and DBOBJTYPE_ATY give [3], so only pty 3 is returned. Output
     * follows ptyDataList order, and a pty key listed twice still yields its row once.
     */
    private List<PtyData> getProperties(final int key, final LagoDbObjType type) {
        final List<Integer> ptyKeyList = Lists.filter(pozDataList, new Predicate<PozData>() {
            public boolean apply(PozData element) {
                return element.getPozmtys() == type.value
                    && element.getPozobjkeyi() == key;
            }
        }, new Converter<Integer, PozData>() {
            public Integer convert(PozData source) {
                return source.getPozptykeyi();
            }
        });
        // contains on a List is a linear search, so the cost grows with the number of pty rows
        // times the number of matching poz rows.
        return Lists.filter(ptyDataList, new Predicate<PtyData>() {
            public boolean apply(PtyData element) {
                return ptyKeyList.contains(element.getPtykeyi());
            }
        });
    }


    /**
     * Direct children only: rows whose atyatykeyi equals the given row's key; start from
     * getArticleTypesRoot to walk the whole tree.
     */
    List<AtyData> getChildren(final AtyData atyData) {
        return Lists.filter(atyDataList, new Predicate<AtyData>() {
            public boolean apply(AtyData element) {
                return element.getAtyatykeyi() == atyData.getAtykeyi();
            }
        });
    }


    /**
     * Matches on kvt key alone; the adc side was already limited to this key by the query.
     */
    List<AvzData> getVariantGroupAssignments(final KvtData kvtData) {
        return Lists.filter(avzDataList, new Predicate<AvzData>() {
            public boolean apply(AvzData element) {
                return element.getAvzkvtkeyi() == kvtData.getKvtkeyi();
            }
        });
    }


    /**
     * Both tests must hold; a soz row with a matching object key but another soztyps value is left
     * out.
     */
    List<SozData> getStoreAssignments(final KvtData kvtData) {
        return Lists.filter(sozDataList, new Predicate<SozData>() {
            public boolean apply(SozData element) {
                return element.getSozobjkeyi() == kvtData.getKvtkeyi()
                        && element.getSoztyps() == LagoDbObjType.DBOBJTYPE_KVT.value;
            }
        });
    }


    List<StoData> getStores() {
        return stoDataList;
    }

    StoData getStore(int nStoKey) {
        for (StoData stoData : stoDataList) {
            if (stoData.getStokeyi() == nStoKey) {
                return stoData;
            }
        }
        return null;
    }


    /**
     * A parent key of 0 marks a top-level row; getChildren then descends from these.
     */
    List<AtyData> getArticleTypesRoot() {
        return Lists.filter(atyDataList, new Predicate<AtyData>() {
            public boolean apply(AtyData element) {
                return element.getAtyatykeyi() == 0;
            }
        });
    }


    /**
     * Returns faz rows whose fazatykeyi is the given row's key; the join with aty at load time
     * means rows of other keys never appear.
     */
    List<FazData> getPropertyTypeAssignments(final AtyData atyData) {
        return Lists.filter(fazDataList, new Predicate<FazData>() {
            public boolean apply(FazData element) {
                return element.getFazatykeyi() == atyData.getAtykeyi();
            }
        });
    }


    List<FtyData> getPropertyTypes() {
        return ftyDataList;
    }

    FtyData getPropertyType(int nFtyKey) {
        for (FtyData ftyData : ftyDataList) {
            if (ftyData.getFtykeyi() == nFtyKey) {
                return ftyData;
            }
        }
        return null;
    }


    List<LanData> getLanguages() {
        return lanDataList;
    }

    LanData getLanguage(int nLanKey) {
        for (LanData lanData : lanDataList) {
            if (lanData.getLankeyi() == nLanKey) {
                return lanData;
            }
        }
        return null;
    }


    /**
     * Selects by lsotyps alone with no object key test, since the first union branch admitted such
     * rows only for this key's object.
     */
    List<LsoData> getCatalogTypeTranslations() {
        return Lists.filter(lsoDataList, new Predicate<LsoData>() {
            public boolean apply(LsoData element) {
                return element.getLsotyps() == LagoDbObjType.DBOBJTYPE_KTY.value;
            }
        });
    }

    /**
     * Matches on type and object key like getArticleFields, and keeps the lsofldc order from the
     * query.
     */
    List<LsoData> getArticleTypeTranslations(final AtyData atyData) {
        return Lists.filter(lsoDataList, new Predicate<LsoData>() {
            public boolean apply(LsoData element) {
                return element.getLsotyps() == LagoDbObjType.DBOBJTYPE_ATY.value
                    && element.getLsoobjkeyi() == atyData.getAtykeyi();
            }
        });
    }

    List<LsoData> getElementTypeTranslations(final EtyData etyData) {
        return Lists.filter(lsoDataList, new Predicate<LsoData>() {
            public boolean apply(LsoData element) {
                return element.getLsotyps() == LagoDbObjType.DBOBJTYPE_ETY.value
                    && element.getLsoobjkeyi() == etyData.getEtykeyi();
            }
        });
    }

    List<LsoData> getPropertyTypeTranslations(final FtyData ftyData) {
        return Lists.filter(lsoDataList, new Predicate<LsoData>() {
            public boolean apply(LsoData element) {
                return element.getLsotyps() == LagoDbObjType.DBOBJTYPE_FTY.value
                    && element.getLsoobjkeyi() == ftyData.getFtykeyi();
            }
        });
    }


    /**
     * The ety rows of this key in etybezc order; getElementFields and getElementTypeTranslations
     * take one of these rows.
     */
    List<EtyData> getElementTypes() {
        return etyDataList;
    }

}
