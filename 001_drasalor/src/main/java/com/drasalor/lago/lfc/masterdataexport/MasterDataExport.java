/*
 * Converts the master data of one catalog type into a LagoMasterDataTransfer object tree made of
 * CMXML schema objects. Both exportData entry points end in the same sequence: central
 * configuration, then languages, then the catalog type. getCatalogType builds the catalog type
 * section by section, passing single records to helpers that each map one row type. Most container
 * objects are created only when their first child is added, so empty sections stay null. Variant
 * groups, variant types, article types and element types are the exception and are always set. The
 * instance holds the SQLAccess, a cache of hierarchy records for property categories, and a master
 * data accessor used to resolve menu presets.
 */
package com.drasalor.lago.lfc.masterdataexport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.model.HirBuilder;
import com.drasalor.lago.lfc.hierarchy.model.HirItem;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdataimport.LagoMasterDataTransferUtil;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLArticleType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAssignment;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAssignments;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAttributeType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAttributeTypes;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLCatalogType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLCentralConfiguration;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLElementType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFieldDefinition;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFieldSetting;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFieldSettingName;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLLanguage;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLMenu;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLMenuItem;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLMenuItemValue;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLPropertyType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLScript;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLStore;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLTranslation;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLTypeDefinition;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLUserFieldDefinition;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLUserFieldDefinitions;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLVariantGroup;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLVariantGroupFolder;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLVariantType;
import com.drasalor.lago.lfc.masterdataimport.schema.LagoMasterDataTransfer;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.SozData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.enums.FazMandatoryAttributeEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.MenuTypeEnum;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class MasterDataExport {

    /**
     * May be null; the constructor then creates no masterDataAccessor, and getArticleType logs an
     * error instead of resolving menu presets. getPropertyCategory passes it to a DataSetLoader
     * either way.
     */
    private final SQLAccess sqlAcc;
    /**
     * Holds HirData loaded by getPropertyCategory, keyed by the HirKeyObj built from a property
     * category assignment. It lives as long as this exporter and is never cleared, so later
     * exports through the same instance reuse categories already loaded.
     */
    private Map<DataSetKey, AbstractDataSet> cache;
    /**
     * Stays null when the exporter is built without SQLAccess; getArticleType reads it only after
     * checking sqlAcc, so both are present or both absent.
     */
    IMasterDataAccessor masterDataAccessor;

    /**
     * sqlAcc may be null for callers that pass MasterData directly; only menu preset and property
     * category lookups depend on it.
     */
    public MasterDataExport(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
        this.cache = new HashMap<>();
        if (this.sqlAcc != null) {
            // The accessor comes from the shared factory instance and is bound to this SQLAccess.
            // getArticleType uses it for menu items and standard menu values.
            this.masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc);
        }

    }

    /**
     * Obtains the MasterData for the given catalog type key through MasterData.getInstance with
     * this exporter's SQLAccess, then delegates to the MasterData overload.
     */
    public LagoMasterDataTransfer exportData(KtyKeyObj catalogTypeKey) throws ComoException {
        MasterData masterData = MasterData.getInstance(this.sqlAcc, catalogTypeKey);
        return exportData(masterData);
    }

    /**
     * The transfer object starts from LagoMasterDataTransferUtil.newInstance, and the three
     * top-level sections are then set one after another. Any ComoException from the catalog type
     * export propagates, so the caller receives no partial result.
     */
    public LagoMasterDataTransfer exportData(MasterData masterData) throws ComoException {
        LagoMasterDataTransfer xTransfer = LagoMasterDataTransferUtil.newInstance();

        xTransfer.setCentralConfiguration(getCentralConfiguration(masterData));
        xTransfer.setLanguages(getLanguages(masterData));
        xTransfer.setCatalogType(getCatalogType(masterData));

        return xTransfer;
    }

    /**
     * Regroups flat configuration rows into a configuration, section, tag tree. Rows are matched
     * by name with a linear search at each level. For example, rows (A, S1, t1), (A, S1, t2) and
     * (A, S2, t3) give one configuration A holding section S1 with tags t1 and t2 and section S2
     * with t3. Groups appear in the order their first row is seen.
     */
    private static CMXMLCentralConfiguration getCentralConfiguration(MasterData masterData) {
        CMXMLCentralConfiguration xCentralConfiguration = new CMXMLCentralConfiguration();
        for (CnfData cnfData : masterData.getCentralConfiguration()) {
            // get (and potentially create) X objects...
            CMXMLCentralConfiguration.Configuration xConfiguration = null;
            // Finds an existing configuration with the same name so that all rows sharing a name
            // land under one element; if none is found, one is created below.
            for (CMXMLCentralConfiguration.Configuration candidateConfiguration : xCentralConfiguration.getConfiguration()) {
                if (candidateConfiguration.getName().equals(cnfData.getCnfnamc())) {
                    xConfiguration = candidateConfiguration;
                    break;
                }
            }
            if (xConfiguration == null) {
                xConfiguration = new CMXMLCentralConfiguration.Configuration();
                xConfiguration.setName(cnfData.getCnfnamc());
                xCentralConfiguration.getConfiguration().add(xConfiguration);
            }
            // The section search runs only inside the current configuration, so an equal section
            // name under two configurations gives two separate sections.
            CMXMLCentralConfiguration.Configuration.Section xSection = null;
            for (CMXMLCentralConfiguration.Configuration.Section candidateSection : xConfiguration.getSection()) {
                if (candidateSection.getName().equals(cnfData.getCnfsecc())) {
                    xSection = candidateSection;
                    break;
                }
            }
            if (xSection == null) {
                xSection = new CMXMLCentralConfiguration.Configuration.Section();
                xSection.setName(cnfData.getCnfsecc());
                xConfiguration.getSection().add(xSection);
            }
            // add the actual tag...
            CMXMLCentralConfiguration.Configuration.Section.Tag xTag = new CMXMLCentralConfiguration.Configuration.Section.Tag();
            // Tags are never merged: every row appends a new tag, so two rows with the same
            // configuration, section and tag name produce two tags.
            xTag.setName(cnfData.getCnftagc());
            xTag.setValue(cnfData.getCnfvalc());
            xSection.getTag().add(xTag);
        }
        return xCentralConfiguration;
    }

    /**
     * Maps each language row to a CMXMLLanguage with its name and locale, keeping the order of
     * masterData.getLanguages(). The Languages wrapper is returned even when it holds no entries.
     */
    private static LagoMasterDataTransfer.Languages getLanguages(MasterData masterData) {
        LagoMasterDataTransfer.Languages xLanguages = new LagoMasterDataTransfer.Languages();
        for (LanData lanData : masterData.getLanguages()) {
            CMXMLLanguage xLanguage = new CMXMLLanguage();
            xLanguage.setName(lanData.getLanbezc());
            xLanguage.setLocale(lanData.getLanlocc());
            xLanguages.getLanguage().add(xLanguage);
        }
        return xLanguages;
    }

    /**
     * Builds the catalog type in a fixed order that later steps depend on. Menus are exported
     * before property types because the property type step resolves menu names against the menus
     * already added. The article and element type containers are created before the attribute type
     * pass that fills them.
     */
    private CMXMLCatalogType getCatalogType(final MasterData masterData) throws ComoException {
        CMXMLCatalogType xCatalogType = new CMXMLCatalogType();
        xCatalogType.setName(masterData.getCatalogType().getKtybezc());

        // getVariantType returns null when the catalog type's default key matches no variant type,
        // and the default variant type is then left unset.
        KvtData defKvtData = masterData.getVariantType(masterData.getCatalogType().getKtykvtkeyi());
        if (defKvtData != null) {
            xCatalogType.setDefaultVariantType(defKvtData.getKvtbezc());
        }

        // export menu and menu items...
        Map<Short, MnuData> menuLookUp = masterData.getMenus().stream()
            .collect(Collectors.toMap(MnuData::getMnukeys, Function.identity()));
        // menuLookUp maps each menu key to its record so that parent names can be resolved.
        // Collectors.toMap throws IllegalStateException if two menus share the same key.
        for (MnuData mnuData : masterData.getMenus()) {
            CMXMLMenu xMenu = new CMXMLMenu();
            // Only global menus get the flag set explicitly; for other menus it is left at its
            // default. Later, isGlobal() decides whether item values carry a variant type.
            if (mnuData.getMnuflgi() == MenuTypeEnum.GLOBAL.value) {
                xMenu.setGlobal(true);
            }
            xMenu.setName(mnuData.getMnubezc());
            // An empty import name is omitted rather than exported as an empty string; the same
            // rule applies to every import name in this class.
            if (mnuData.getMnuinac().length() > 0) {
                xMenu.setImportName(mnuData.getMnuinac());
            }
            MnuData parentMenu = null;
            // A parent key of zero or below means a top-level menu. A key with no menu in the
            // lookup also leaves the parent name unset, without an error.
            if (mnuData.getMnumnukeys() > 0) {
                parentMenu = menuLookUp.get(mnuData.getMnumnukeys());
                if (parentMenu != null) {
                    xMenu.setParentName(parentMenu.getMnubezc());
                }
            }
            // The field type is resolved once per menu and decides how every item value of that
            // menu is parsed in the switch below.
            FieldTypesEnum type = FieldTypesEnum.getEnum(mnuData.getMnutyps());
            xMenu.setType(LagoMasterDataTransferUtil.fromFieldTypesEnum(type));

            // menu items...
            Map<Integer, CMXMLMenuItem> xItemLookUp = new HashMap<Integer, CMXMLMenuItem>();
            // Several rows may share one item key, typically one per variant type. xItemLookUp
            // merges them into a single CMXMLMenuItem holding several values. For example, two
            // rows with key 5 and different variant type keys give one item 5 with two values.
            for (MniData mniData : masterData.getMenuItems(mnuData)) {
                CMXMLMenuItem xItem = xItemLookUp.get(mniData.getMnikeyi());
                if (xItem == null) {
                    xItem = new CMXMLMenuItem();
                    xItemLookUp.put(mniData.getMnikeyi(), xItem);
                    xMenu.getItem().add(xItem);
                }
                // Name, id, import name and parent id are rewritten for every row of the same key,
                // so the last row read decides them.
                xItem.setName(mniData.getMnibezc());
                xItem.setId(mniData.getMnikeyi());
                if (mniData.getMniinac().length() > 0) {
                    xItem.setImportName(mniData.getMniinac());
                }
                // A parent item key of 0 means a top-level item, and the parent id is left unset.
                if (mniData.getMnimnikeyi() != 0) {
                    xItem.setParentId(mniData.getMnimnikeyi());
                }
                CMXMLMenuItemValue xValue = new CMXMLMenuItemValue();
                // Values of global menus never carry a variant type, and neither do values whose
                // variant type key resolves to nothing; the comparator below sorts such values
                // first.
                if (!xMenu.isGlobal()) {
                    KvtData kvtData = masterData.getVariantType(mniData.getMnikvtkeyi());
                    if (kvtData != null) {
                        xValue.setVariantType(kvtData.getKvtbezc());
                    }
                }
                // The item text is parsed according to the menu's type. Integer.valueOf and
                // Double.valueOf throw NumberFormatException on text they cannot parse, and the
                // BigInteger constructor accepts only an optional sign and digits. Any of these
                // exceptions aborts the whole export.
                switch (type) {
                case FIELDTYPE_CHAR:
                    xValue.setCharValue(mniData.getMniinhc());
                    break;
                case FIELDTYPE_DATE:
                    Date date = CMDate.stringLocaleIndependentToDate(mniData.getMniinhc());
                    xValue.setDateValue(XmlTools.toXMLGregorianCalendar(date));
                    break;
                case FIELDTYPE_DATETIME:
                    Date datetime = CMDate.stringLocaleIndependentToDatetime(mniData.getMniinhc());
                    xValue.setDateTimeValue(XmlTools.toXMLGregorianCalendar(datetime));
                    break;
                case FIELDTYPE_FLOAT:
                    xValue.setFloatValue(Double.valueOf(mniData.getMniinhc()));
                    break;
                case FIELDTYPE_INTEGER:
                    xValue.setIntegerValue(Integer.valueOf(mniData.getMniinhc()));
                    break;
                case FIELDTYPE_MONEY:
                    xValue.setMoneyValue(new BigInteger(mniData.getMniinhc()));
                    break;
                default:
                    // For any other field type no value is added. The item has already been
                    // created and added to the menu, so it appears with its name and id but
                    // without a value.
                    continue;
                }
                xItem.getValue().add(xValue);
                // The value list is sorted again after each addition, with null variant types
                // first and the rest in String order. For example, values added as B, then null,
                // then A end up as null, A, B.
                if (xItem.getValue().size() > 1) {
                    Collections.sort(xItem.getValue(), new Comparator<CMXMLMenuItemValue>() {

                        @Override
                        public int compare(CMXMLMenuItemValue o1, CMXMLMenuItemValue o2) {
                            String v1 = o1.getVariantType();
                            String v2 = o2.getVariantType();
                            if (v1 == null) {
                                if (v2 == null) {
                                    return 0;
                                }
                                return -1;
                            }
                            if (v2 == null) {
                                return 1;
                            }
                            return v1.compareTo(v2);
                        }

                    });
                }
            }

            // The Menus container is created with the first menu, so a catalog type without menus
            // has no Menus element. The property type step relies on this when it reads the
            // container.
            CMXMLCatalogType.Menus xMenus = xCatalogType.getMenus();
            if (xMenus == null) {
                xMenus = new CMXMLCatalogType.Menus();
                xCatalogType.setMenus(xMenus);
            }
            xMenus.getMenu().add(xMenu);
        }

        // export field definitions...
        for (FdfData fdfData : masterData.getCatalogTypeFields()) {
            CMXMLUserFieldDefinition xFieldDef = getFieldDefinition(fdfData, masterData.getCatalogTypeTranslations(),
                masterData);
            if (xFieldDef == null) {
                continue;
            }
            CMXMLTypeDefinition xTypeDef;
            // The first three characters of the database field name choose the target section. For
            // example, a field starting with "kav" goes to the variant fields. Fields with any
            // other prefix are dropped from the export.
            switch (fdfData.getFdffldc().substring(0, 3)) {
            case "kvt":
                xTypeDef = xCatalogType.getVariantTypeFields();
                if (xTypeDef == null) {
                    xTypeDef = new CMXMLTypeDefinition();
                    xCatalogType.setVariantTypeFields(xTypeDef);
                }
                break;
            case "kat":
                xTypeDef = xCatalogType.getCatalogFields();
                if (xTypeDef == null) {
                    xTypeDef = new CMXMLTypeDefinition();
                    xCatalogType.setCatalogFields(xTypeDef);
                }
                break;
            case "kav":
                xTypeDef = xCatalogType.getVariantFields();
                if (xTypeDef == null) {
                    xTypeDef = new CMXMLTypeDefinition();
                    xCatalogType.setVariantFields(xTypeDef);
                }
                break;
            case "dok":
                xTypeDef = xCatalogType.getDocumentFields();
                if (xTypeDef == null) {
                    xTypeDef = new CMXMLTypeDefinition();
                    xCatalogType.setDocumentFields(xTypeDef);
                }
                break;
            case "dpg":
                xTypeDef = xCatalogType.getPageFields();
                if (xTypeDef == null) {
                    xTypeDef = new CMXMLTypeDefinition();
                    xCatalogType.setPageFields(xTypeDef);
                }
                break;
            default:
                continue;
            }
            // Each target section gets its user field list on first use, so sections with no
            // matching fields carry no user fields element.
            CMXMLUserFieldDefinitions xUserFields = xTypeDef.getUserFields();
            if (xUserFields == null) {
                xUserFields = new CMXMLUserFieldDefinitions();
                xTypeDef.setUserFields(xUserFields);
            }
            xUserFields.getUserFieldDefinition().add(xFieldDef);
        }

        // export generic properties...
        for (PtyData ptyData : masterData.getGenericProperties()) {
            CMXMLTypeDefinition xTypeDef;
            switch (GenericPropertyOwnerEnum.getEnum(ptyData.getPtyotys())) {
            case CatalogVariantType:
                xTypeDef = xCatalogType.getVariantTypeFields();
                if (xTypeDef == null) {
                    xTypeDef = new CMXMLTypeDefinition();
                    xCatalogType.setVariantTypeFields(xTypeDef);
                }
                break;
            case Catalog:
                xTypeDef = xCatalogType.getCatalogFields();
                if (xTypeDef == null) {
                    xTypeDef = new CMXMLTypeDefinition();
                    xCatalogType.setCatalogFields(xTypeDef);
                }
                break;
            case CatalogVariant:
                xTypeDef = xCatalogType.getVariantFields();
                if (xTypeDef == null) {
                    xTypeDef = new CMXMLTypeDefinition();
                    xCatalogType.setVariantFields(xTypeDef);
                }
                break;
            default:
                continue;
            }
            CMXMLAttributeTypes xAttributeTypes = xTypeDef.getAttributeTypes();
            if (xAttributeTypes == null) {
                xAttributeTypes = new CMXMLAttributeTypes();
                xTypeDef.setAttributeTypes(xAttributeTypes);
            }
            // Attribute types are appended in the order of masterData.getGenericProperties(), and
            // the attribute type list is created only when the first one is added.
            CMXMLAttributeType xAttributeType = getAttributeType(ptyData, masterData);
            xAttributeTypes.getAttributeType().add(xAttributeType);
        }

        // export stores...
        for (StoData stoData : masterData.getStores()) {
            CMXMLStore xStore = new CMXMLStore();
            xStore.setName(stoData.getStobezc());
            if (stoData.getStoinac().length() > 0) {
                xStore.setImportName(stoData.getStoinac());
            }
            // CMDate.isDefaultDate marks an unset validity date, and such dates are left out
            // rather than exported as an explicit value.
            if (!CMDate.isDefaultDate(stoData.getStovfrd())) {
                xStore.setValidFrom(XmlTools.toXMLGregorianCalendar(stoData.getStovfrd()));
            }
            if (!CMDate.isDefaultDate(stoData.getStovtod())) {
                xStore.setValidTo(XmlTools.toXMLGregorianCalendar(stoData.getStovtod()));
            }
            CMXMLCatalogType.Stores xStores = xCatalogType.getStores();
            if (xStores == null) {
                xStores = new CMXMLCatalogType.Stores();
                xCatalogType.setStores(xStores);
            }
            xStores.getStore().add(xStore);
        }

        // export variant group hierarchy...
        List<HirNode> hirList = HirBuilder.create().nodes(masterData.getVariantGroupHierarchyNodes())
            .items(masterData.getVariantGroupHierarchyItems()).build();
        // VariantGroups is always set, so an empty hierarchy still yields an empty element. The
        // hierarchy nodes built by HirBuilder are turned into nested folders recursively.
        xCatalogType.setVariantGroups(new CMXMLCatalogType.VariantGroups());
        addVariantGroups(xCatalogType.getVariantGroups().getVariantGroupFolder(), hirList, masterData);

        // export variant types...
        xCatalogType.setVariantTypes(new CMXMLCatalogType.VariantTypes());
        // Every variant type is exported, even without assignments. Group and store assignments
        // whose key resolves to nothing are skipped, and store assignments are listed by store
        // name.
        for (KvtData kvtData : masterData.getVariantTypes()) {
            CMXMLVariantType xVariantType = getVariantType(kvtData);
            for (AvzData avzData : masterData.getVariantGroupAssignments(kvtData)) {
                AdcData adcData = masterData.getVariantGroup(avzData.getAvzadckeyi());
                if (adcData != null) {
                    LagoMasterDataTransferUtil.addVariantGroupAssignment(xVariantType, adcData.getAdcbezc());
                }
            }
            for (SozData sozData : masterData.getStoreAssignments(kvtData)) {
                StoData stoData = masterData.getStore(sozData.getSozstokeyi());
                if (stoData != null) {
                    // The store assignment list is created only when the first store resolves, so
                    // a variant type with no resolvable store assignments has none.
                    CMXMLAssignments xStoreAssignments = xVariantType.getStoreAssignments();
                    if (xStoreAssignments == null) {
                        xStoreAssignments = new CMXMLAssignments();
                        xVariantType.setStoreAssignments(xStoreAssignments);
                    }
                    CMXMLAssignment xStoreAssignment = new CMXMLAssignment();
                    xStoreAssignment.setName(stoData.getStobezc());
                    xStoreAssignments.getAssignment().add(xStoreAssignment);
                }
            }
            xCatalogType.getVariantTypes().getVariantType().add(xVariantType);
        }

        // export property types...
        for (FtyData ftyData : masterData.getPropertyTypes()) {
            // Property types carry their scope, type, script, category, menu name, length,
            // settings and user fields. Optional parts are set only when present.
            CMXMLPropertyType xPropType = new CMXMLPropertyType();
            xPropType.setName(ftyData.getFtybezc());
            xPropType
                .setScope(LagoMasterDataTransferUtil.fromFieldScopeEnum(FieldScopeEnum.getEnum(ftyData.getFtyscos())));
            xPropType.setType(LagoMasterDataTransferUtil.fromFieldTypesEnum(FieldTypesEnum.getEnum(ftyData.getFtytyps())));

            // A blank script text, whether whitespace only, empty or null according to
            // StringUtils.isNotBlank, adds no script.
            if (StringUtils.isNotBlank(ftyData.getFtyppdc())) {
                xPropType.setScript(getScript(ftyData.getFtyppdc()));
            }

            // getPropertyCategory returns null when no category assignment exists or loading
            // fails, so the category is then set to null.
            CMXMLAssignment xCategory = getPropertyCategory(ftyData, masterData.getPropertyCategories());
            xPropType.setCategory(xCategory);

            // The property type's menu key is matched against the menu records, and the name is
            // then looked up among the CMXMLMenu objects exported above. A matching record means
            // at least one menu was exported, so getMenus() is non-null inside the inner loop.
            for (MnuData mnu : masterData.getMenus()) {
                if (ftyData.getFtymnukeys() == mnu.getMnukeys()) {
                    for (CMXMLMenu m : xCatalogType.getMenus().getMenu()) {
                        if (m.getName().equals(mnu.getMnubezc())) {
                            xPropType.setMenu(m.getName());
                            break;
                        }
                    }
                }
            }
            // A length of zero or below counts as unset and is not exported.
            if (ftyData.getFtylens() > 0) {
                xPropType.setLength(ftyData.getFtylens());
            }

            // getFieldSettings returns null when no known flag is set, so the settings element is
            // omitted in that case.
            CMXMLFieldDefinition.Settings xSettings = getFieldSettings(ftyData.getFtyflgi());
            if (xSettings != null) {
                xPropType.setSettings(xSettings);
            }

            // Field definitions of a property type use that property type's translations. Rows
            // rejected by getFieldDefinition are skipped, and the user field list is created only
            // when the first one is added.
            for (FdfData fdfData : masterData.getPropertyFields(ftyData)) {
                CMXMLUserFieldDefinition xFieldDef = getFieldDefinition(fdfData,
                    masterData.getPropertyTypeTranslations(ftyData), masterData);
                if (xFieldDef != null) {
                    CMXMLUserFieldDefinitions xUserFields = xPropType.getUserFields();
                    if (xUserFields == null) {
                        xUserFields = new CMXMLUserFieldDefinitions();
                        xPropType.setUserFields(xUserFields);
                    }
                    xUserFields.getUserFieldDefinition().add(xFieldDef);
                }
            }

            CMXMLCatalogType.PropertyTypes xPropertyTypes = xCatalogType.getPropertyTypes();
            if (xPropertyTypes == null) {
                xPropertyTypes = new CMXMLCatalogType.PropertyTypes();
                xCatalogType.setPropertyTypes(xPropertyTypes);
            }

            xPropertyTypes.getPropertyType().add(xPropType);
        }

        // Both containers are set unconditionally here. The following attribute pass and the
        // article and element type loops add to them without null checks.
        xCatalogType.setArticleTypes(new CMXMLCatalogType.ArticleTypes());
        xCatalogType.setElementTypes(new CMXMLCatalogType.ElementTypes());

        // export article price and element attribute types...
        for (PtyData ptyData : masterData.getGenericProperties()) {
            // This second pass adds Element owned properties as element attribute types and Price
            // owned properties as price attribute types. It ignores the owners handled in the
            // first pass.
            switch (GenericPropertyOwnerEnum.getEnum(ptyData.getPtyotys())) {
            case Element:
                CMXMLCatalogType.ElementTypes xElementType = xCatalogType.getElementTypes();
                CMXMLAttributeTypes xElementAttributeTypes = xElementType.getElementAttributeTypes();
                if (xElementAttributeTypes == null) {
                    xElementAttributeTypes = new CMXMLAttributeTypes();
                    xElementType.setElementAttributeTypes(xElementAttributeTypes);
                }
                xElementAttributeTypes.getAttributeType().add(getAttributeType(ptyData, masterData));
                break;
            case Price:
                CMXMLCatalogType.ArticleTypes xArticleTypes = xCatalogType.getArticleTypes();
                CMXMLAttributeTypes xPriceAttributeTypes = xArticleTypes.getPriceAttributeTypes();
                if (xPriceAttributeTypes == null) {
                    xPriceAttributeTypes = new CMXMLAttributeTypes();
                    xArticleTypes.setPriceAttributeTypes(xPriceAttributeTypes);
                }
                xPriceAttributeTypes.getAttributeType().add(getAttributeType(ptyData, masterData));
                break;
            default:
                break;
            }
        }

        // export article types...
        for (AtyData atyData : masterData.getArticleTypesRoot()) {
            // Only root article types are iterated here; getArticleType adds each root's children
            // recursively.
            CMXMLCatalogType.ArticleTypes xArticleTypes = xCatalogType.getArticleTypes();
            xArticleTypes.getArticleType().add(getArticleType(atyData, masterData));
        }

        // export element types...
        for (EtyData etyData : masterData.getElementTypes()) {
            // Element types are flat, so each one is mapped independently and appended in the
            // order of masterData.getElementTypes().
            CMXMLCatalogType.ElementTypes xElementType = xCatalogType.getElementTypes();
            xElementType.getElementType().add(getElementType(etyData, masterData));
        }

        return xCatalogType;
    }

    /**
     * Finds the first category assignment whose object key equals the property type key. It builds
     * a HirKeyObj from the assignment's hierarchy and variant keys, then returns the category name
     * as an assignment. It returns null when no assignment matches, when no category is loaded, or
     * when loading throws.
     */
    private CMXMLAssignment getPropertyCategory(FtyData ftyData, List<OhzData> allPropertyCategoryAss) {

        // get the n:m reference to property category
        OhzData match = null;
        for (OhzData o : allPropertyCategoryAss) {
            if (o.getOhzobjkeyi() == ftyData.getFtykeyi()) {
                match = o;
                break;
            }
        }
        if (match != null) {
            // load the property category
            DataSetLoader loader = new DataSetLoader(this.sqlAcc);
            try {
                HirKeyObj hirKey = new HirKeyObj(match.getOhzhirkeyi(), match.getOhzvarkeyi());
                // The cache is checked before the database, so each category is loaded only once
                // per exporter. A cached null value counts as a miss and triggers a new load.
                HirData category = (HirData) this.cache.get(hirKey);
                if (category == null) {
                    category = (HirData) loader.load(new HirKeyObj(hirKey));
                    cache.put(hirKey, category);
                }
                // A category that cannot be loaded yields no assignment rather than an assignment
                // with an empty name.
                if (category == null) {
                    return null;
                }
                // convert the category
                CMXMLAssignment xCategory = new CMXMLAssignment();
                xCategory.setName(category.getHirbezc());
                return xCategory;
            } catch (ComoException e) {
                // A loading failure is logged and the property type is exported without a
                // category. The exception does not stop the export.
                Logger.APPLICATION.error("Exception loading property category", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null for database field names shorter than three characters, and callers skip such
     * rows. Otherwise it copies name, database name, menu, script, import name, scope, type,
     * length and settings. Translations come from the given list, matched on the same database
     * field name.
     */
    private static CMXMLUserFieldDefinition getFieldDefinition(FdfData fdfData, List<LsoData> lsoDataList,
        MasterData masterData) {
        CMXMLUserFieldDefinition xFieldDef = null;
        if (fdfData.getFdffldc().length() >= 3) {
            xFieldDef = new CMXMLUserFieldDefinition();
            xFieldDef.setName(fdfData.getFdfbezc());
            xFieldDef.setDbFieldName(fdfData.getFdffldc());
            // resolve the menu from the already loaded menus
            if (fdfData.getFdfmnukeys() > 0) {
                // The menu is resolved only from menus already held by masterData. A key with no
                // matching menu leaves the menu unset, and a key of zero or below skips the
                // search.
                for (MnuData mnuData : masterData.getMenus()) {
                    if (mnuData.getMnukeys() == fdfData.getFdfmnukeys()){
                        xFieldDef.setMenu(mnuData.getMnubezc());
                        break;
                    }
                }
            }
            if (StringUtils.isNotBlank(fdfData.getFdfppdc())) {
                xFieldDef.setScript(getScript(fdfData.getFdfppdc()));
            }

            if (fdfData.getFdfinac().length() > 0) {
                xFieldDef.setImportName(fdfData.getFdfinac());
            }
            // Scope and type are stored as numeric codes in the record and mapped to their schema
            // forms through the enums.
            xFieldDef.setScope(LagoMasterDataTransferUtil.fromFieldScopeEnum(FieldScopeEnum.getEnum(fdfData.getFdfscos())));
            xFieldDef.setType(LagoMasterDataTransferUtil.fromFieldTypesEnum(FieldTypesEnum.getEnum(fdfData.getFdftyps())));

            if (fdfData.getFdflens() > 0) {
                xFieldDef.setLength(fdfData.getFdflens());
            }

            CMXMLFieldDefinition.Settings xSettings = getFieldSettings(fdfData.getFdfflgi());
            if (xSettings != null) {
                xFieldDef.setSettings(xSettings);
            }

            // get translations
            for (LsoData lsoData : lsoDataList) {
                // Every matching translation adds one entry, so a field may get several
                // translations for the same language if the list holds them. Entries whose
                // language key does not resolve are skipped, and the alternative text is added
                // only when non-empty.
                if (lsoData.getLsofldc().equals(fdfData.getFdffldc())) {
                    LanData lanData = masterData.getLanguage(lsoData.getLsolankeyi());
                    if (lanData == null) {
                        continue;
                    }
                    // The Translations element is created only with the first translation, so
                    // fields without translations have none.
                    CMXMLFieldDefinition.Translations xTranslations = xFieldDef.getTranslations();
                    if (xTranslations == null) {
                        xTranslations = new CMXMLFieldDefinition.Translations();
                        xFieldDef.setTranslations(xTranslations);
                    }
                    CMXMLTranslation xTranslation = new CMXMLTranslation();
                    xTranslation.setLanguage(lanData.getLanbezc());
                    xTranslation.setValue(lsoData.getLsotxtc());
                    if (lsoData.getLsoatxc().length() > 0) {
                        xTranslation.setAlt(lsoData.getLsoatxc());
                    }
                    xTranslations.getTranslation().add(xTranslation);
                }
            }
        }
        return xFieldDef;
    }

    /**
     * Wraps the stored script text into a CMXMLScript unchanged; callers check for blank text
     * before calling.
     */
    private static CMXMLScript getScript(String value) {
        CMXMLScript script = new CMXMLScript();
        script.setValue(value);
        return script;
    }

    /**
     * Walks all LagoFieldFlags in declaration order and adds one enabled setting for each flag
     * that FlagTools.isFlag reports as set in the given value. It returns null when none is set,
     * so callers can omit the settings element. For example, a value with EDITABLE and
     * MULTIPLE_MENU_VALUES set yields two settings, in enum order.
     */
    private static CMXMLFieldDefinition.Settings getFieldSettings(int flags) {
        CMXMLFieldDefinition.Settings xSettings = null;
        for (LagoFieldFlags flag : LagoFieldFlags.values()) {
            if (FlagTools.isFlag(flags, flag.value)) {
                if (xSettings == null) {
                    xSettings = new CMXMLFieldDefinition.Settings();
                }
                CMXMLFieldSettingName xName = LagoMasterDataTransferUtil.fromLagoFieldFlags(flag);
                CMXMLFieldSetting xSetting = new CMXMLFieldSetting();
                xSetting.setEnabled(true);
                xSetting.setName(xName);
                xSettings.getSetting().add(xSetting);
            }
        }
        return xSettings;
    }

    /**
     * Builds one article type and then recurses through masterData.getChildren, so the tree is
     * exported to its full depth. All entries in the article type's translation list serve all of
     * its fields. Throws ComoException only through recursion or the master data calls.
     */
    private CMXMLArticleType getArticleType(AtyData atyData, MasterData masterData) throws ComoException {
        CMXMLArticleType xArticleType = new CMXMLArticleType();
        xArticleType.setName(atyData.getAtybezc());
        if (atyData.getAtyinac().length() > 0) {
            xArticleType.setImportName(atyData.getAtyinac());
        }

        List<LsoData> lsoDataList = masterData.getArticleTypeTranslations(atyData);
        // Field definitions are split by database name prefix. Names starting with "art" go to
        // article fields and names starting with "prs" go to price fields. Any other prefix is
        // dropped.
        for (FdfData fdfData : masterData.getArticleFields(atyData)) {
            CMXMLUserFieldDefinition xFieldDef = getFieldDefinition(fdfData, lsoDataList, masterData);
            if (xFieldDef == null) {
                continue;
            }
            if (fdfData.getFdffldc().startsWith("art")) {
                CMXMLUserFieldDefinitions xArticleFields = xArticleType.getArticleFields();
                if (xArticleFields == null) {
                    xArticleFields = new CMXMLUserFieldDefinitions();
                    xArticleType.setArticleFields(xArticleFields);
                }
                xArticleFields.getUserFieldDefinition().add(xFieldDef);
            } else if (fdfData.getFdffldc().startsWith("prs")) {
                CMXMLUserFieldDefinitions xPriceFields = xArticleType.getPriceFields();
                if (xPriceFields == null) {
                    xPriceFields = new CMXMLUserFieldDefinitions();
                    xArticleType.setPriceFields(xPriceFields);
                }
                xPriceFields.getUserFieldDefinition().add(xFieldDef);
            }
        }

        // export property type assignments for this article type
        for (FazData fazData : masterData.getPropertyTypeAssignments(atyData)) {
            // property type assigned
            FtyData ftyData = masterData.getPropertyType(fazData.getFazftykeyi());
            // Assignments whose property type key resolves to nothing are skipped, and the
            // assignment list is created only when the first one resolves.
            if (ftyData != null) {
                CMXMLAssignments xPropertyTypeAssignments = xArticleType.getPropertyTypeAssignments();
                if (xPropertyTypeAssignments == null) {
                    xPropertyTypeAssignments = new CMXMLAssignments();
                    xArticleType.setPropertyTypeAssignments(xPropertyTypeAssignments);
                }
                CMXMLAssignment xPropertyTypeAssignment = new CMXMLAssignment();
                xPropertyTypeAssignment.setName(ftyData.getFtybezc());
                if (ftyData.getFtyinac().length() > 0) {
                    xPropertyTypeAssignment.setImportName(ftyData.getFtyinac());
                }

                // The assignment is mandatory only when the stored value equals MANDATORY_YES;
                // every other value exports as not mandatory.
                xPropertyTypeAssignment.setMandatory(fazData.getFazmans() == FazMandatoryAttributeEnum.MANDATORY_YES.value);
                // The assignment is added to the list before its remaining fields are set. The
                // list holds the same object, so the setters below still reach the exported
                // assignment.
                xPropertyTypeAssignments.getAssignment().add(xPropertyTypeAssignment);
                xPropertyTypeAssignment.setOrderNumber(fazData.getFaznums());
                xPropertyTypeAssignment.setEditable(LagoFieldFlags.EDITABLE.isSet(fazData.getFazflgi()));
                xPropertyTypeAssignment.setManualInput(LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(fazData.getFazflgi()));
                xPropertyTypeAssignment.setMultipleValues(LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(fazData.getFazflgi()));
                // A zero flag field on the assignment falls back to the property type's value. For
                // example, an assignment value of 0 with a property type value of 3 exports 3,
                // while an assignment value of 2 exports 2.
                xPropertyTypeAssignment.setFlagField1(fazData.getFazfg1s() == 0 ? ftyData.getFtyfg1s() : fazData.getFazfg1s());
                xPropertyTypeAssignment.setFlagField2(fazData.getFazfg2s() == 0 ? ftyData.getFtyfg2s() : fazData.getFazfg2s());
                xPropertyTypeAssignment.setFlagField3(fazData.getFazfg3s() == 0 ? ftyData.getFtyfg3s() : fazData.getFazfg3s());
                xPropertyTypeAssignment.setFlagField4(fazData.getFazfg4s() == 0 ? ftyData.getFtyfg4s() : fazData.getFazfg4s());
                xPropertyTypeAssignment.setFlagField5(fazData.getFazfg5s() == 0 ? ftyData.getFtyfg5s() : fazData.getFazfg5s());
                // Menu presets need masterDataAccessor, which exists only when the exporter was
                // built with SQLAccess. Without it, the preset stays unset and an error is logged
                // for each assignment.
                if (this.sqlAcc != null) {
                    ArticleType articleType = new ArticleType(atyData);
                    int mniKey = fazData.getFazmnikeyi();
                    MniData mniData = null;
                    // if no menu preset is set in the assignment, get the menu preset from the article type itself
                    if (mniKey <= 0) {
                        // With no preset key on the assignment, the article type supplies one for
                        // this property type. UserFieldAdminUtil then resolves the standard menu
                        // value from that key, the property type and the article type.
                        mniKey = articleType.getMenuPresetForProperty(ftyData.createKeyObj());
                        mniData = UserFieldAdminUtil.getStandardMenuValue(masterDataAccessor, mniKey, ftyData,
                            articleType);
                    } else {
                        // An explicit preset key is looked up directly as a menu item, using 0 as
                        // the second key part.
                        mniData = masterDataAccessor.getMenuAccessor().getMenuItem(new MniKeyObj(mniKey, 0));
                    }
                    // A preset that does not resolve is exported as an empty string rather than
                    // left unset.
                    xPropertyTypeAssignment.setMenuPreset(mniData != null ? mniData.getMniinhc() : "");
                } else {
                    Logger.APPLICATION.error("SQLAccess is null!");
                }
            }
        }

        // Price attribute assignments are listed by name and import name only, and the list is
        // created with the first one.
        for (PtyData ptyData : masterData.getPriceProperties(atyData)) {
            CMXMLAssignments xAttributeTypeAssignments = xArticleType.getPriceAttributeTypeAssignments();
            if (xAttributeTypeAssignments == null) {
                xAttributeTypeAssignments = new CMXMLAssignments();
                xArticleType.setPriceAttributeTypeAssignments(xAttributeTypeAssignments);
            }
            CMXMLAssignment xAssignment = new CMXMLAssignment();
            xAssignment.setName(ptyData.getPtybezc());
            if (ptyData.getPtyinac().length() > 0) {
                xAssignment.setImportName(ptyData.getPtyinac());
            }
            xAttributeTypeAssignments.getAssignment().add(xAssignment);
        }

        // Each child is exported by the same method, so its fields, assignments and own children
        // are included. The Children element is created only when the first child exists.
        for (AtyData childAtyData : masterData.getChildren(atyData)) {
            CMXMLArticleType.Children xChildren = xArticleType.getChildren();
            if (xChildren == null) {
                xChildren = new CMXMLArticleType.Children();
                xArticleType.setChildren(xChildren);
            }
            xChildren.getArticleType().add(getArticleType(childAtyData, masterData));
        }

        return xArticleType;
    }

    /**
     * Maps one element type with its field definitions and attribute assignments. Unlike article
     * types, every field definition accepted by getFieldDefinition is kept whatever its prefix.
     */
    private static CMXMLElementType getElementType(EtyData etyData, MasterData masterData) {
        CMXMLElementType xElementType = new CMXMLElementType();
        xElementType.setName(etyData.getEtybezc());
        if (etyData.getEtyinac().length() > 0) {
            xElementType.setImportName(etyData.getEtyinac());
        }

        List<LsoData> lsoDataList = masterData.getElementTypeTranslations(etyData);
        // All entries in the element type's translation list are shared by its fields, and the
        // element field list is created only when the first field is accepted.
        for (FdfData fdfData : masterData.getElementFields(etyData)) {
            CMXMLUserFieldDefinition xFieldDef = getFieldDefinition(fdfData, lsoDataList, masterData);
            if (xFieldDef == null) {
                continue;
            }
            CMXMLUserFieldDefinitions xElementFields = xElementType.getElementFields();
            if (xElementFields == null) {
                xElementFields = new CMXMLUserFieldDefinitions();
                xElementType.setElementFields(xElementFields);
            }
            xElementFields.getUserFieldDefinition().add(xFieldDef);
        }

        // Attribute assignments carry only name and import name, and their list is created only
        // when the first assignment is added.
        for (PtyData ptyData : masterData.getElementProperties(etyData)) {
            CMXMLAssignments xAttributeTypeAssignments = xElementType.getElementAttributeTypeAssignments();
            if (xAttributeTypeAssignments == null) {
                xAttributeTypeAssignments = new CMXMLAssignments();
                xElementType.setElementAttributeTypeAssignments(xAttributeTypeAssignments);
            }
            CMXMLAssignment xAssignment = new CMXMLAssignment();
            xAssignment.setName(ptyData.getPtybezc());
            if (ptyData.getPtyinac().length() > 0) {
                xAssignment.setImportName(ptyData.getPtyinac());
            }
            xAttributeTypeAssignments.getAssignment().add(xAssignment);
        }

        return xElementType;
    }

    /**
     * Walks the hierarchy depth first. Each node becomes a folder holding the variant groups of
     * its items, and the node's children are expanded into that folder's own list. Sibling order
     * follows hirList. Items whose object id resolves to no variant group are skipped, and the
     * folder is still exported.
     */
    private void addVariantGroups(List<CMXMLVariantGroupFolder> xFolderList, List<HirNode> hirList,
        MasterData masterData) {
        for (HirNode hirNode : hirList) {
            CMXMLVariantGroupFolder xFolder = new CMXMLVariantGroupFolder();
            xFolder.setName(hirNode.getLabel());
            for (HirItem hirItem : hirNode.getItems()) {
                AdcData adcData = masterData.getVariantGroup(hirItem.getObjectId());
                if (adcData != null) {
                    CMXMLVariantGroup xVariantGroup = new CMXMLVariantGroup();
                    xVariantGroup.setName(adcData.getAdcbezc());
                    if (adcData.getAdcinac().length() > 0) {
                        xVariantGroup.setImportName(adcData.getAdcinac());
                    }
                    // A default variant type key of 0 means none. A key that resolves to no
                    // variant type also leaves the default unset.
                    if (adcData.getAdckvtkeyi() != 0) {
                        KvtData kvtData = masterData.getVariantType(adcData.getAdckvtkeyi());
                        if (kvtData != null) {
                            xVariantGroup.setDefaultVariantType(kvtData.getKvtbezc());
                        }
                    }
                    xFolder.getVariantGroup().add(xVariantGroup);
                }
            }
            // The subtree is built before the folder is added to its parent list. This does not
            // change the output order, because the parent list receives folders in node order.
            addVariantGroups(xFolder.getVariantGroupFolder(), hirNode.getChildren(), masterData);
            xFolderList.add(xFolder);
        }
    }

    /**
     * Copies only the name and, when non-empty, the import name. The caller adds group and store
     * assignments afterwards.
     */
    private static CMXMLVariantType getVariantType(KvtData kvtData) {
        CMXMLVariantType xVariantType = new CMXMLVariantType();
        xVariantType.setName(kvtData.getKvtbezc());
        if (kvtData.getKvtinac().length() > 0) {
            xVariantType.setImportName(kvtData.getKvtinac());
        }
        return xVariantType;
    }

    /**
     * Maps one generic property to an attribute type. Length, settings, menu and script are each
     * set only when present: length above zero, at least one flag set, a menu key above zero that
     * matches a loaded menu, and a script that is not blank.
     */
    private static CMXMLAttributeType getAttributeType(PtyData ptyData, MasterData masterData) {
        CMXMLAttributeType xAttributeType = new CMXMLAttributeType();
        xAttributeType.setName(ptyData.getPtybezc());
        xAttributeType
            .setScope(LagoMasterDataTransferUtil.fromFieldScopeEnum(FieldScopeEnum.getEnum(ptyData.getPtyscos())));
        xAttributeType.setType(LagoMasterDataTransferUtil.fromFieldTypesEnum(FieldTypesEnum.getEnum(ptyData.getPtytyps())));
        if (ptyData.getPtylens() > 0) {
            xAttributeType.setLength(ptyData.getPtylens());
        }

        CMXMLFieldDefinition.Settings xSettings = getFieldSettings(ptyData.getPtyflgi());
        if (xSettings != null) {
            xAttributeType.setSettings(xSettings);
        }
        // resolve the menu from the already loaded menus
        if ( ptyData.getPtymnukeys() > 0 ){
            for ( MnuData mnuData : masterData.getMenus() ){
                if ( mnuData.getMnukeys() == ptyData.getPtymnukeys() ){
                    xAttributeType.setMenu(mnuData.getMnubezc());
                    break;
                }
            }
        }

        // The script uses the same blank check as field definitions and property types, so
        // whitespace-only text is not exported.
        if (StringUtils.isNotBlank(ptyData.getPtyppdc())) {
            xAttributeType.setScript(getScript(ptyData.getPtyppdc()));
        }
        return xAttributeType;
    }

}
