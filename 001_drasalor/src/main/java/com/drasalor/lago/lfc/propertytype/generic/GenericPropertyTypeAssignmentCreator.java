package com.drasalor.lago.lfc.propertytype.generic;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.SflData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.MenuTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper methods for assigning a generic property type to an object and creating mandatory properties of these assingments. 
 */
public class GenericPropertyTypeAssignmentCreator {
    
    /*
     * The following tokens will be replaced by dynamic values or other tokens:
     *  
     * %KATSPES%: All or selected project state values.
     * %KVT%: All or selected key values.
     * %ATY%: Article type key. It can be a list of article type keys with OR conditional like.
     * %ETY%: Element type key.
     * %INSFIELDS%: Insert field list, with or without the value field depending on the default menu items.
     * %SELFIELDS%: Select field list, with or without the value field depending on the default menu items.
     */
    private static final String KATSPES_TOKEN = "%KATSPES%";
    private static final String KVT_TOKEN = "%KVT%";
    private static final String ATY_TOKEN = "%ATY%";
    private static final String ETY_TOKEN = "%ETY%";
    
    private static final String INS_FIELDS_TOKEN = "%INSFIELDS%";
    private static final String SEL_FIELDS_TOKEN = "%SELFIELDS%";
    /**
     * The insert and select field lists pair up by position: pflobjkeyi gets the object key,
     * pfltyps gets :3, pflvarkeyi the variant, pflosckeyi the number, pflptykeyi :2, pfldlad :4
     * and pflfldc :5. Change both sides together.
     */
    private static final String INS_FIELDS =
        "pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi, pfldlad";
    private static final String INS_FIELDS_WITH_VALUES =
        "pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi, pfldlad, pflfldc";
    /**
     * The optimizer hint sits in the select list because the template puts this text directly
     * after SELECT, which is where the database reads a hint.
     */
    private static final String SEL_FIELDS =
        "/*+ Ordered INDEX(prs pk_prs) */ prsartkeyi, :3, prskavkeyi, prsnums, :2, :4";
    private static final String SEL_FIELDS_WITH_VALUES =
        "/*+ Ordered INDEX(prs pk_prs) */ prsartkeyi, :3, prskavkeyi, prsnums, :2, :4, :5";
    /**
     * Rows from pro have no number column, so 0 is inserted in its place.
     */
    private static final String SEL_FIELDS_PRO =
        "/*+ Ordered INDEX(pro pk_pro) */ prokeyi, :3, prokavkeyi, 0, :2, :4";
    private static final String SEL_FIELDS_PRO_WITH_VALUES =
        "/*+ Ordered INDEX(pro pk_pro) */ prokeyi, :3, prokavkeyi, 0, :2, :4, :5";
    
    /**
     * Appended only for local menus. Only the per-variant branch of createMandatoryProperties
     * binds :6.
     */
    private static final String KVT = "AND kavkvtkeyi = :6";

    private GenericPropertyTypeAssignmentCreator() {
    }

    /**
     * Assigns a generic property type to objects according to the selected object and data map.
     *
     * @param sqlAcc SQL accessor.
     * @param poz Generic object data to create.
     * @param masterDataAcc Master data accessor.
     * @throws ComoException All exceptions are encapsulated.
     */
    public static void createPropertyAssignment(final SQLAccess sqlAcc, final PozData poz,
            final IMasterDataAccessor masterDataAcc) throws ComoException {
        // The copy is changed for each sub-type below while poz itself is only read, so the master
        // type and object key checks keep using the original values.
        PozData newPoz = poz.clone();
        PtyKeyObj propTypeKey = new PtyKeyObj(poz.getPozptykeyi());
        KtyKeyObj ktyKey = masterDataAcc.getCatalogType(propTypeKey);
        GenericPropertyTypeAccessor propTypeAcc = masterDataAcc.getGenericPropertyTypes(ktyKey);
               
        List<PtyKeyObj> subTypeKeys = new ArrayList<PtyKeyObj>();
        subTypeKeys.addAll(UserFieldAdminUtil.
            getGenericSubPropertyTypeKeys(propTypeAcc, propTypeKey));
        
        // Begin, commit and roll back only when no transaction is open yet. Otherwise every insert
        // joins the caller's transaction, and the caller decides the outcome.
        boolean isOwnTransaction = false;
        try {
            if (!sqlAcc.isInTransaction()) {
                sqlAcc.beginWork();
                isOwnTransaction = true;
            }
            DataHandler.insRow(newPoz, sqlAcc, false);
            
            Map<KvtKeyObj, MniData> defaultMenuItems = null;
            if (poz.getPozmtys() == GenericPropertyMasterEnum.ArticleType.value) {
                defaultMenuItems = createMandatoryPriceProperties(sqlAcc, ktyKey, 
                    new AtyKeyObj(newPoz.getPozobjkeyi()), 
                    propTypeAcc.getPropertyType(propTypeKey).getPropertyTypeData(),
                    masterDataAcc, null);
                
            } else if (poz.getPozmtys() == GenericPropertyMasterEnum.ElementType.value) {
                defaultMenuItems = createMandatoryElementTypeProperties(sqlAcc, ktyKey, 
                    new EtyKeyObj(newPoz.getPozobjkeyi()), 
                    propTypeAcc.getPropertyType(propTypeKey).getPropertyTypeData(),
                    masterDataAcc, null);
            }
            
            // Each call gets the defaults returned by the previous call. A sub-type's default item
            // is kept only if its parent item key matches the default kept one level up. A null or
            // empty map lets every default through.
            for (PtyKeyObj subTypeKey : subTypeKeys) {
                newPoz.setPozptykeyi(subTypeKey.getPtykeyi());
                // Sub-type assignment rows are inserted with number -1. The main assignment keeps
                // the number that came with poz.
                newPoz.setPoznums((short) -1);
                DataHandler.insRow(newPoz, sqlAcc, false);                
                
                if (poz.getPozmtys() == GenericPropertyMasterEnum.ArticleType.value) {
                    defaultMenuItems = createMandatoryPriceProperties(sqlAcc, ktyKey,
                        new AtyKeyObj(newPoz.getPozobjkeyi()),
                        propTypeAcc.getPropertyType(subTypeKey).getPropertyTypeData(),
                        masterDataAcc, defaultMenuItems);
                    
                } else if (poz.getPozmtys() == GenericPropertyMasterEnum.ElementType.value) {
                    defaultMenuItems = createMandatoryElementTypeProperties(sqlAcc, ktyKey,
                        new EtyKeyObj(newPoz.getPozobjkeyi()),
                        propTypeAcc.getPropertyType(subTypeKey).getPropertyTypeData(),
                        masterDataAcc, defaultMenuItems);
                }
            }           
            if (isOwnTransaction) {
                sqlAcc.commit();
            }
            
        } catch (Exception e) {
            try {
                if (isOwnTransaction) {
                    sqlAcc.rollBack();
                }
            } catch (ComoException exc) { }
            
            // ComoException passes through unchanged. Anything else is wrapped, so callers only
            // ever see ComoException.
            if (e instanceof ComoException) {
                throw (ComoException)e;
            } else {
                throw new ComoException("Could not create " 
                    + "generic property assignment.",
                    ErrorType.UNDEFINED, e);
            }
            
        }
        // Stamps are set only after the inserts succeeded, and after the commit when this method
        // owns the transaction.
        StampTools st = new StampTools(sqlAcc);
        st.setStamp(StampId.USERRIGHTS);
        st.setStamp(StampId.TYPES);
    }
    
    /**
     * Creates the mandatory property with price property type according
     * to all selected key values and data, if it is activated.
     *
     * @param sqlAcc SQL accessor.
     * @param ktyKey Catalog type key.
     * @param atyKey Article type key.
     * @param pty Property type data.
     * @param masterDataAcc Master data accessor.
     * @param parentDefaultMenuItems Menu item data overwritten by a parent menu.
     * @return Default menu entries if the property has a menu.
     * @throws ComoException All exceptions are encapsulated.
     */
    private static Map<KvtKeyObj, MniData> createMandatoryPriceProperties(final SQLAccess sqlAcc, final KtyKeyObj ktyKey,
            final AtyKeyObj atyKey, final PtyData pty,
            final IMasterDataAccessor masterDataAcc, 
            final Map<KvtKeyObj, MniData> parentDefaultMenuItems)
        throws ComoException {
        
        Map<KvtKeyObj, MniData> defaultMenuItems = null;
        List<KvtKeyObj> kvts = null;
        
        // Without a menu key, defaults and variant list stay null, and the statement is built
        // without a value column or variant filter.
        if (pty.getPtymnukeys() != 0) {
            MnuKeyObj mnuKey = new MnuKeyObj(pty.getPtymnukeys());
            defaultMenuItems = getDefaultMenuItems(masterDataAcc,
                parentDefaultMenuItems, mnuKey);
            kvts = getKvtKeyObjects(ktyKey, mnuKey, masterDataAcc);
        }
               
        // The set keeps each article type key out of the IN clause twice. The clause covers the
        // given type plus all of its descendants.
        Set<Integer> atyKeys = new HashSet<Integer>();
        atyKeys.add(atyKey.getAtykeyi());
        
        InClauseCreator atyInClause = new InClauseCreator("artatykeyi");
        atyInClause.addkey(atyKey.getAtykeyi());
        
        for (ArticleType type : masterDataAcc.getArticleTypes(ktyKey)
            .getArticleTypeAllChildren(atyKey)) {
            
            Integer tmpAtyKey = type.getArticleTypeData().getAtykeyi();
            if (!atyKeys.contains(tmpAtyKey)) {
                atyKeys.add(tmpAtyKey);
                atyInClause.addkey(tmpAtyKey);
            }
        }
        
        String cmd = sqlInsMandatoryPriceProperties.replace(ATY_TOKEN, atyInClause.getClause());
        
        // A value column is only added when the menu has default items. A local menu further
        // restricts the rows to one variant type per execution.
        if (defaultMenuItems != null && !defaultMenuItems.isEmpty()) {
            cmd = cmd.replace(INS_FIELDS_TOKEN, INS_FIELDS_WITH_VALUES).replace(
                SEL_FIELDS_TOKEN, SEL_FIELDS_WITH_VALUES);
            if (kvts == null) {
                cmd = cmd.replace(KVT_TOKEN, "");                
            } else {
                cmd = cmd.replace(KVT_TOKEN, KVT);
            }
            
        } else {
            cmd = cmd.replace(INS_FIELDS_TOKEN, INS_FIELDS).replace(
                SEL_FIELDS_TOKEN, SEL_FIELDS).replace(KVT_TOKEN, "");
        }
        
        // Replaced last, after the field tokens, because this token sits inside the sub-select of
        // the template.
        cmd = cmd.replace(KATSPES_TOKEN, UserFieldAdminUtil.getProjectStateValues(masterDataAcc));
        
        createMandatoryProperties(GenericPropertyOwnerEnum.Price, cmd, sqlAcc,
            ktyKey, pty, defaultMenuItems, kvts);
        
        return defaultMenuItems;
    }
    
    /**
     * Creates the mandatory property with element type property type according
     * to all selected key values and data, if it is activated.
     *
     * @param sqlAcc SQL accessor.
     * @param ktyKey Catalog type key.
     * @param etyKey Element type key.
     * @param pty Property type data.
     * @param masterDataAcc Master data accessor.
     * @param parentDefaultMenuItems Menu item data overwritten by a parent menu.
     * @return Default menu entries if the property has a menu.
     * @throws ComoException All exceptions are encapsulated.
     */
    private static Map<KvtKeyObj, MniData> createMandatoryElementTypeProperties(final SQLAccess sqlAcc,
            final KtyKeyObj ktyKey, final EtyKeyObj etyKey, final PtyData pty,
            final IMasterDataAccessor masterDataAcc, final 
            Map<KvtKeyObj, MniData> parentDefaultMenuItems) throws ComoException {
        
        Map<KvtKeyObj, MniData> defaultMenuItems = null;
        List<KvtKeyObj> kvts = null;
        
        if (pty.getPtymnukeys() != 0) {
            MnuKeyObj mnuKey = new MnuKeyObj(pty.getPtymnukeys());
            defaultMenuItems = getDefaultMenuItems(masterDataAcc,
                parentDefaultMenuItems, mnuKey);
            kvts = getKvtKeyObjects(ktyKey, mnuKey, masterDataAcc);
        }
        
        String cmd = sqlInsMandatoryElementTypeProperties.replace(ETY_TOKEN, String.valueOf(etyKey.getEtykeyi()));
        
        if (defaultMenuItems != null && !defaultMenuItems.isEmpty()) {
            cmd = cmd.replace(INS_FIELDS_TOKEN, INS_FIELDS_WITH_VALUES).replace(
                SEL_FIELDS_TOKEN, SEL_FIELDS_PRO_WITH_VALUES);
            if (kvts == null) {
                cmd = cmd.replace(KVT_TOKEN, "");
            } else {
                cmd = cmd.replace(KVT_TOKEN, KVT);
            }
        } else {
        	cmd = cmd.replace(INS_FIELDS_TOKEN, INS_FIELDS).replace(
                SEL_FIELDS_TOKEN, SEL_FIELDS_PRO).replace(KVT_TOKEN, "");
        }
        
        cmd = cmd.replace(KATSPES_TOKEN, UserFieldAdminUtil.getProjectStateValues(masterDataAcc));
        
        createMandatoryProperties(GenericPropertyOwnerEnum.Element, cmd, sqlAcc,
            ktyKey, pty, defaultMenuItems, kvts);
        
        return defaultMenuItems;
    }
    
    /**
     * Gets the KVT key objects according to the menu assignment.
     *
     * @param ktyKey Catalog type key.
     * @param mnuKey Menu key.
     * @param masterDataAcc Master data accessor.
     * @return KVT key object list.
     * @throws ComoException All exceptions are encapsulated.
     */
    private static List<KvtKeyObj> getKvtKeyObjects(final KtyKeyObj ktyKey, final MnuKeyObj mnuKey,
            final IMasterDataAccessor masterDataAcc) throws ComoException {
        List<KvtKeyObj> kvts = null;
        
        MnuData mnu = masterDataAcc.getMenuAccessor().getMenu(mnuKey);
        // Only a local menu yields a variant type list, one entry per variant type of the catalog
        // type. Every other menu type returns null, which leads to a single insert for all
        // variants.
        if (mnu.getMnuflgi() == MenuTypeEnum.LOCAL.value) {
            kvts = new ArrayList<KvtKeyObj>();
            for (KvtData kvt : masterDataAcc.getCatalogVariantTypes().get(ktyKey)) {
                kvts.add(kvt.createKeyObj());
            }
        }
        
        return kvts;
    }
    
    /**
     * Creates mandatory properties of the specified owner according
     * to the key filter.
     * 
     * @param type Owner type.
     * @param insertCommand Insert statement.
     * @param sqlAcc SQL accessor.
     * @param ktyKey Catalog type key.
     * @param pty Property type data.
     * @param defaultMenuItems Menu item data overwritten by a parent menu.
     * @param kvts KVT key objects.
     * @return Given default menu entries.
     * @throws ComoException All exceptions are encapsulated.
     */
    private static Map<KvtKeyObj, MniData> createMandatoryProperties(final GenericPropertyOwnerEnum type,
            final String insertCommand, final SQLAccess sqlAcc, final KtyKeyObj ktyKey, final 
            PtyData pty, final Map<KvtKeyObj, MniData> defaultMenuItems, final 
            List<KvtKeyObj> kvts) throws ComoException {
        
        // One execution per variant type, each with its own default value bound to :5 and variant
        // key to :6. Variant types whose default value is null get no rows.
        if (defaultMenuItems != null && !defaultMenuItems.isEmpty() && kvts != null) {
            Date date = sqlAcc.getCurrentDate();
            for (KvtKeyObj kvtKey : kvts) {
                MniData defaultItem = defaultMenuItems.get(kvtKey);
                String value = defaultItem == null ? null : defaultItem.getMniinhc();
                if (value != null) {
                    sqlAcc.compile(insertCommand);
                    // Bind positions are zero-based against the one-based placeholders: 0 fills :1
                    // (catalog type), 1 fills :2 (property type), 2 fills :3 (owner type), 3 fills
                    // :4 (date).
                    sqlAcc.bind(0, ktyKey.getKtykeyi());
                    sqlAcc.bind(1, pty.getPtykeyi());
                    sqlAcc.bind(2, type.value);
                    sqlAcc.bind(3, date);
                    sqlAcc.bind(4, value);
                    sqlAcc.bind(5, kvtKey.getKvtkeyi());
                    sqlAcc.execute();
                }
            }
        } else {
            // Reached with no defaults, or with defaults from a non-local menu. In the latter case
            // the statement contains :5.
            Date date = sqlAcc.getCurrentDate();
            sqlAcc.compile(insertCommand);
            sqlAcc.bind(0, ktyKey.getKtykeyi());
            sqlAcc.bind(1, pty.getPtykeyi());
            sqlAcc.bind(2, type.value);
            sqlAcc.bind(3, date);
            // A single default is looked up under variant type 0, and its value is written for
            // every variant.
            if (defaultMenuItems != null && defaultMenuItems.size() == 1) {
                sqlAcc.bind(4, defaultMenuItems.get(new KvtKeyObj(0)).getMniinhc());
            }
            sqlAcc.execute();
        }
        
        return defaultMenuItems;
    }
    
    /**
     * Gets the default menu entries of the given menu.
     *
     * @param masterDataAcc Master data accessor.
     * @param defaultParentMenuItems Menu item data overwritten by a parent menu.
     * @param mnuKey Menu key.
     * @return Default menu entries by catalog variant type.
     * @throws ComoException All exceptions are encapsulated.
     */
    private static Map<KvtKeyObj, MniData> getDefaultMenuItems(final IMasterDataAccessor masterDataAcc,
            final Map<KvtKeyObj, MniData> defaultParentMenuItems,
            final MnuKeyObj mnuKey) throws ComoException {
        
        Map<KvtKeyObj, MniData> values = new HashMap<KvtKeyObj, MniData>();
        MniData[] items = masterDataAcc.getMenuAccessor().getMenuItems(mnuKey);
        
        for (MniData item : items) {
            // Only items with a positive default flag count as default entries.
            if (item.getMnidfgs() > 0) {
                boolean isFound = false;
                
                if (defaultParentMenuItems != null && !defaultParentMenuItems.isEmpty()) {
                    MniData parentItem = defaultParentMenuItems.get(
                        new KvtKeyObj(item.getMnikvtkeyi()));
                    isFound = (parentItem != null && item.getMnimnikeyi() == parentItem.getMnikeyi());
                } else {
                    isFound = true;
                }
                
                if (isFound) {
                    values.put(new KvtKeyObj(item.getMnikvtkeyi()), item);
                    // A default for variant type 0 ends the scan. Later items are ignored, and
                    // entries added before it stay in the map.
                    if (item.getMnikvtkeyi() == 0) {
                        break;
                    }
                }
            }
        }
        
        return values;
    }
    
    /**
     * Creates store assignments for the generic property specified
     * by the given PtyData object to all stores of its catalog type.
     * 
     * @param sqlAccess Database access
     * @param pty Generic property for which the store assignments are created
     */
    public static void createStorePropertyAssignment(final SQLAccess sqlAccess,
            final PtyData pty)
    {
        // Inserts one sfl row per store of the property type's catalog type. With no stores
        // nothing is written. There is no own transaction handling.
        try {
            List<StoData> allStores = DataSetUtils.select(StoData.class).
                    bind(new StoData.Builder().setStoktykeyi(pty.getPtyktykeyi()).build()).execute(sqlAccess);
            
            for (StoData store : allStores) {
                SflData sflData = new SflData();
                sflData.setSflstokeyi(store.getStokeyi());
                sflData.setSflptykeyi(pty.getPtykeyi());
                DataHandler.insRow(sflData, sqlAccess, false);
            }
        } catch (ComoException e) {
            // Wrapped because this method declares no checked exception.
            throw new ComoRuntimeException(e);
        }
    }
    
    /**
     * NOT EXISTS skips objects that already have a pfl row for this variant and property type.
     * Running the statement again therefore adds no duplicates. It selects only articles of the
     * given types whose variant belongs to a catalog of the catalog type in an allowed project
     * state.
     */
    private static final String sqlInsMandatoryPriceProperties =
        "INSERT INTO pfl (" + INS_FIELDS_TOKEN + ") SELECT " +
        SEL_FIELDS_TOKEN + " FROM prs, art WHERE prsartkeyi = artkeyi AND " +
            "prskavkeyi = artkavkeyi AND (" + ATY_TOKEN + ") AND artkavkeyi IN " +
            "(SELECT /*+ Ordered INDEX(kav pk_kav) INDEX(kat pk_kat) */ " +
            "kavkeyi FROM kat, kav WHERE katktykeyi = :1 AND katspes IN (" +
            KATSPES_TOKEN + ") AND kavkatkeyi = katkeyi " + KVT_TOKEN + ") AND " +
            "NOT EXISTS (SELECT 1 FROM pfl WHERE pflobjkeyi = prsartkeyi AND " +
                "pflvarkeyi = prskavkeyi AND pflptykeyi = :2)";
    
    /**
     * The IN list gets exactly one element type key here, with no child types.
     */
    private static final String sqlInsMandatoryElementTypeProperties =
        "INSERT INTO pfl (" + INS_FIELDS_TOKEN + ") SELECT " + SEL_FIELDS_TOKEN +
        " FROM pro WHERE proetykeyi IN (" + ETY_TOKEN + ") AND prokavkeyi IN " +
            "(SELECT /*+ Ordered INDEX(kav pk_kav) INDEX(kat pk_kat) */ kavkeyi " +
            "FROM kat, kav WHERE katktykeyi = :1 AND katspes IN (" + KATSPES_TOKEN + 
            ") AND kavkatkeyi = katkeyi " + KVT_TOKEN + ") AND NOT EXISTS " +
            "(SELECT 1 FROM pfl WHERE pflobjkeyi = prokeyi AND " +
                "pflvarkeyi = prokavkeyi AND pflptykeyi = :2)";
    
}
