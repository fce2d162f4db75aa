/*
 * Turns property type master data and the stored field texts of edited objects into property
 * editor models, and writes edited generic models back as PflData rows. Generic, asset, listing
 * and price validity properties each follow one path: load the types, build one model per type (a
 * menu model or a typed model chosen by field type), apply name, validators, read-only state and
 * control type, then, when asked, fill values from the stored rows. Where the rows of several
 * edited objects hold different texts, the model is put into the don't care state instead of
 * getting a value. When scripts are enabled they compute values from contextData, which each init
 * run refills, and the item separator is read once and cached.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.util.IFieldValueProvider;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IOptionHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.ids.AssetPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.ids.GenericPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.ids.ListingPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu.HierarchicMenuListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu.MenuItemConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu.MenuNotEmptyListValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu.MenuNotEmptyPopupValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu.MenuUtils;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultVariantTypeResolver;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyType;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyTypesAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptCompiler;
import com.drasalor.lago.lfc.scripting.ScriptEvaluateHelperLFC;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.model.datasets.LprData;
import com.drasalor.lago.model.datasets.LptKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.PvfData;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper to convert generic property type datasets with values to a property editor model and to save models to
 * database.
 */
public class GenericPropertiesTool {
    /**
     * Logged when the translated name of a property type cannot be read; the model then falls back
     * to the type's own name text.
     */
    private static final String ERROR_IN_TRANSLATING_PROPERTY_FIELD_NAME = "Error in translating property field name.";
    /**
     * Message of the IllegalStateException that every createNonMenuProperty variant throws when a
     * field type is not one of the six it handles.
     */
    private static final String PROPERTIES_OF_TYPE_UNUSED_FAILURE =
            "Properties of type unused cannot be assigned to whatever entity.";
    /**
     * Length limit given to every integer model's MaxLengthValidator in place of the type's stored
     * length; the largest long value has 19 digits.
     */
    public static final int MAX_INTEGER_FIELD_LENGTH = 19;
    /**
     * Shown in typed input fields as the don't care value when the stored texts of the edited
     * objects differ.
     */
    public static final String DONT_CARE_SYMBOL_FOR_INPUT_FIELDS = "?";

    /**
     * Source of type and value rows and target of the inserts and updates in
     * saveGenericProperties; the constructor reads the placeholder provider from it at once, so it
     * must not be null.
     */
    private IGenericPropertiesDataProvider dataProvider;
    /**
     * Creates the concrete model for each control kind: text, long, double, date, date-time,
     * money, popup, combo box and list.
     */
    private IPropertyDataFactory factory;
    private final IMasterDataAccessor masterDataAccessor;
    /**
     * Used for validator messages, translated property names, money formatting and the text of the
     * empty menu item.
     */
    private Locale locale;
    /**
     * Separator cache that getDbItemSeparator fills on first use; it stays null until then.
     */
    private String dBItemSeparator;
    /**
     * Datasets of the edited objects, handed to scripts as context. Every init run with scripts
     * clears it and then fills it with the datasets of the current objects.
     */
    private List<DataSet> contextData = new ArrayList<>();
    /**
     * When true, init runs compile each type's script text and let the script result replace the
     * stored field text.
     */
    private boolean useScripts;
    /**
     * Handed to the script evaluator together with contextData.
     */
    private final IPlaceholderDataProvider placeholderDataProvider;
	/**
	 * is used to decide if object set is editable. Default is all are editable.
	 */
    private UnaryOperator<Boolean> editableCheck;

    /**
     * Starts from the full constructor with scripts off and an editable check that returns true
     * for every input, then sets scripts from the global "ScriptEnabled" switch, which defaults to
     * true. If reading the setting throws ComoException, the error is logged and scripts stay off.
     */
    public GenericPropertiesTool(IGenericPropertiesDataProvider dataProvider, IPropertyDataFactory factory,
            IMasterDataAccessor masterDataAcc, Locale locale) {

        this(dataProvider, factory, masterDataAcc, locale, false, t -> true);
        try {
            useScripts = masterDataAccessor.getGlobalCentralConfigAccessor()
                    .getBooleanValue("LAGO", "Script", "ScriptEnabled", true);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
    }

    /**
     * Same as the four-argument constructor, except that the caller's editable check takes part in
     * deciding whether models become read-only.
     */
    public GenericPropertiesTool(IGenericPropertiesDataProvider dataProvider, IPropertyDataFactory factory,
            IMasterDataAccessor masterDataAcc, Locale locale, UnaryOperator<Boolean> editableCheck) {

        this(dataProvider, factory, masterDataAcc, locale, false, editableCheck);
        try {
            useScripts = masterDataAccessor.getGlobalCentralConfigAccessor()
                    .getBooleanValue("LAGO", "Script", "ScriptEnabled", true);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }

    }

    /**
     * Stores its arguments as given; unlike the shorter constructors, it takes the script switch
     * from the caller and does not read the central config.
     */
    public GenericPropertiesTool(IGenericPropertiesDataProvider dataProvider, IPropertyDataFactory factory,
            IMasterDataAccessor masterDataAcc, Locale locale, boolean useScripts, UnaryOperator<Boolean> editableCheck) {
        this.dataProvider = dataProvider;
        this.placeholderDataProvider = dataProvider.getPlaceholderDataProvider();
        this.factory = factory;
        this.masterDataAccessor = masterDataAcc;
        this.locale = locale;
        this.useScripts = useScripts;
        this.editableCheck = editableCheck;
    }

    /**
     * @param allPropIdList - the IPropertyId list to be filtered
     * @return filtered property id list containing only generic property ids.
     */
    public List<IPropertyId> filterGenericPropertyIds(List<IPropertyId> allPropIdList) {
        // The result is a new list in the input's order; asset and listing ids are left out
        // because they are not GenericPropertyId instances.
        ArrayList<IPropertyId> result = new ArrayList<>();
        for (IPropertyId id : allPropIdList) {
            if (id instanceof GenericPropertyId) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * @param genProps - generic property datas to be converted
     * @param objectType - type of attached objects
     * @param objectKeys - keys of entities the generic properties are attached to
     * @param secondaryKeys - variant types of entities the generic properties are attached to. Must be either null or
     *            match count of array.
     * @return The set of all property field datasets which have been changed due to this saving action.
     */
    public Set<PflData> saveGenericProperties(List<IPropertyData<?>> genProps, GenericPropertyOwnerEnum objectType,
            TypedKey[] objectKeys, int[] secondaryKeys) {
        // Collects each row that was inserted or changed; a row whose stored text already equals
        // the new text is neither written nor returned.
        Set<PflData> updatedKeys = new HashSet<>();
        // Variant types are resolved once for all keys; propertyValue2DbValue needs them to map
        // selections of non-global menus to the item of the object's variant type.
        DefaultVariantTypeResolver<?> variantTypeResolver = new DefaultVariantTypeResolver<>(dataProvider);
        Map<TypedKey, KvtKeyObj> variantTypesMap =
                variantTypeResolver.getVariantTypesOfTypedKeys(Arrays.asList(objectKeys));
        // When secondaryKeys is given, it is read at the same index as objectKeys; without it the
        // secondary key 0 is used, both for loading and for new rows.
        for (int objIdx = 0; objIdx < objectKeys.length; objIdx++) {
            TypedKey objKey = objectKeys[objIdx];

            // One load per object returns all of that object's existing rows, which the inner loop
            // searches by type key.
            List<PflData> updPflList = dataProvider.getGenericProperties(objKey.getObjectKey(), objectType,
                    objKey.getVarKey(), (secondaryKeys != null) ? secondaryKeys[objIdx] : 0);
            for (IPropertyData<?> propData : genProps) {
                // A model in the don't care state is not written at all, so objects that held
                // different texts keep them.
                if (!propData.isCurrentlyDontCare()) {
                    // variantTypesMap.get yields null for a key the resolver left out; the
                    // conversion only uses the variant type for selections of non-global menus.
                    String dbValue = propertyValue2DbValue(propData, variantTypesMap.get(objKey));
                    GenericPropertyId genPropId = (GenericPropertyId) propData.getId();

                    int ptykeyi = genPropId.getPtykeyi();
                    PflData updPfl = null;
                    // Search for existing field. If found, update. Else, insert.
                    for (int i = 0; (updPfl == null) && (i < updPflList.size()); i++) {
                        PflData pflData = updPflList.get(i);
                        if (pflData.getPflptykeyi() == ptykeyi) {
                            updPfl = pflData;
                        }
                    }
                    if (updPfl != null) { // Update field.
                        // Example: stored "10" and model text "10" means nothing is written; with
                        // model text "12", a clone of the row gets "12" and the current database
                        // date, and that clone is updated and returned.
                        if (!updPfl.getPflfldc().equals(dbValue)) {
                            updPfl = updPfl.clone();
                            updPfl.setPflfldc(dbValue);
                            updPfl.setPfldlad(dataProvider.getCurrentDbDate());
                            dataProvider.updateGenericProperty(updPfl);
                            updatedKeys.add(updPfl);
                        }
                    } else { // Insert new field.
                        // When no row exists yet, the new row takes its object key, object type
                        // value and variant key from the typed key, so a later load for the same
                        // object finds it.
                        PflData pflData = new PflData();
                        pflData.setPflobjkeyi(objKey.getObjectKey());
                        pflData.setPfltyps(objKey.getType().value);
                        pflData.setPflvarkeyi(objKey.getVarKey());
                        pflData.setPflosckeyi((secondaryKeys != null) ? secondaryKeys[objIdx] : 0);
                        pflData.setPflptykeyi(ptykeyi);
                        pflData.setPflfldc(dbValue);
                        pflData.setPfldlad(dataProvider.getCurrentDbDate());

                        dataProvider.insertGenericProperty(pflData);
                        updatedKeys.add(pflData);
                    }
                }
            }
        }
        return updatedKeys;
    }

    /**
     * @param ktykeyi Project Type Key.
     * @param masterType Optional master type of all property types, must be assigned to the master area
     * @param masterKey Optional master key of some master entity having generic property types assigned, must be set up
     *            if masterType is not null.
     * @param objectType Type of data object that can be the owner of property values
     * @param objectKeys array of primary entity keys (objkeyi)
     * @param secondaryKeys array of secondary entity keys (osckeyi)
     * @return A list object containing property ids, property models and control types. Property values are already
     *         loaded from the database.
     */
    public List<IPropertyData<?>> createGenericProperties(int ktykeyi, GenericPropertyMasterEnum masterType,
            int masterKey, GenericPropertyOwnerEnum objectType, TypedKey[] objectKeys, int[] secondaryKeys) {
        // Builds the models and also fills them from the database, since init is passed as true.
        return createGenericProperties(ktykeyi, masterType, masterKey, objectType, objectKeys, secondaryKeys, true);
    }

    /**
     * @param ktykeyi Project Type Key.
     * @param masterType Optional master type of all property types, must be assigned to the master area
     * @param masterKey Optional master key of some master entity having generic property types assigned, must be set up
     *            if masterType is not null.
     * @param objectType Type of data object that can be the owner of property values
     * @param objectKeys array of primary entity keys (objkeyi)
     * @param secondaryKeys array of secondary entity keys (osckeyi)
     * @param init Should the property values be initialized with the values loaded from db?
     * @return A list object containing property ids, property models and control types.
     */
    public List<IPropertyData<?>> createGenericProperties(int ktykeyi, GenericPropertyMasterEnum masterType,
            int masterKey, GenericPropertyOwnerEnum objectType, TypedKey[] objectKeys, int[] secondaryKeys,
            boolean init) {

        // If loading the types fails, the error is logged and an empty list is returned, so the
        // editor gets no models at all.
        List<PtyData> assignedTypes = null;
        try {
            assignedTypes = getGenericPropertyTypeDataSets(ktykeyi, masterType, masterKey, objectType);
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            return Collections.emptyList();
        }

        Map<Integer, PtyData> typeLUT = new HashMap<>();
        for (PtyData t : assignedTypes) {
            typeLUT.put(t.getPtykeyi(), t);
        }

        // Step 2: Load properties and fill lookup map
        Map<Integer, List<PflData>> pflLookup = createPflLUT(objectType, objectKeys, secondaryKeys);

        // Step 2.1: Prepare props
        Map<Integer, IPropertyData<?>> propLUT = new HashMap<>();

        // Builds one model per type, in the order of assignedTypes. Menu types (ptymnukeys above
        // 0) get a menu model and are set up here; other types are set up inside
        // createNonMenuProperty. editableCheck is called with null, and its result can only add
        // read-only state: a model already read-only because of its flags stays read-only.
        List<IPropertyData<?>> ret = new ArrayList<>();
        for (PtyData ptyData : assignedTypes) {

            GenericPropertyId propId = new GenericPropertyId(ptyData.getPtykeyi());

            if (ptyData.getPtymnukeys() > 0) {
                IPropertyData<?> prop = createMenuProperty(ptyData, propId);
                setupPropertyData(prop, ptyData);
                prop.setReadOnly(prop.isReadOnly() || !editableCheck.apply(null));
                propLUT.put(ptyData.getPtykeyi(), prop);
                ret.add(prop);
            } else {
                IPropertyData<?> prop = createNonMenuProperty(ptyData, propId);
                prop.setReadOnly(prop.isReadOnly() || !editableCheck.apply(null));
                propLUT.put(ptyData.getPtykeyi(), prop);
                ret.add(prop);
            }
        }

        // Runs after every model is in propLUT, because each child menu's listener is attached to
        // its parent type's model, looked up there.
        setupHierarchicMenus(assignedTypes, pflLookup, propLUT);

        // step 3: initialize again
        if (init) {
            // compiler stays null when scripts are off; the loops below touch it only when
            // useScripts is true.
            ScriptCompiler compiler = null;

            if (useScripts) {
                compiler = new ScriptCompiler();
                // Cleared first, so scripts in this run never see datasets of objects edited in an
                // earlier run.
                contextData.clear();
                // Set up context data
                Map<LagoDbObjType, ArrayList<TypedKey>> keysMap = new EnumMap<>(LagoDbObjType.class);
                for (TypedKey key : objectKeys) {
                    ArrayList<TypedKey> keysList = keysMap.get(key.getType());
                    if (keysList == null) {
                        keysList = new ArrayList<>();
                        keysMap.put(key.getType(), keysList);
                    }
                    keysList.add(key);
                }
                for (Entry<LagoDbObjType, ArrayList<TypedKey>> entry : keysMap.entrySet()) {
                    LagoDbObjType objKey = entry.getKey();
                    List<DataSetKey> keys = new ArrayList<>();
                    for (TypedKey typedKey : keysMap.get(objKey)) {
                        keys.add(typedKey.createKeyObj());
                    }

                    DataSetKey[] keysArray = new DataSetKey[keys.size()];
                    DataSet[] datas = this.dataProvider.loadAll(keys.toArray(keysArray));
                    for (DataSet ds : datas) {
                        contextData.add(ds);
                    }
                }
            }

            // For each type, the script text ptyppdc is compiled as a character field under
            // PflData field name 5, and the compiled result is passed on; getCompiledScript is
            // read right after compile because one compiler serves every type.
            for (PtyData ptyData : assignedTypes) {
                CompiledScript compiledScript = null;

                if (useScripts) {
                    String dbFieldName = PflData.getPflFieldName(5);
                    compiler.compile(dbFieldName, ptyData.getPtyppdc(), FieldTypesEnum.FIELDTYPE_CHAR,
                            ptyData.getPtybezc());
                    compiledScript = compiler.getCompiledScript();
                }

                IPropertyData<?> propData = propLUT.get(ptyData.getPtykeyi());
                // pflLookup has no entry for a type without stored rows; initGenericProperty
                // treats the resulting null as an empty list.
                initGenericProperty(pflLookup.get(ptyData.getPtykeyi()), propData, compiledScript);
            }
        }

        return ret;
    }

    /**
     * @param context the context with all information to create generic properties.
     * @return A list object containing property ids, property models and control types. Property values are already
     *         loaded from the database.
     */
    public List<IPropertyData<?>> createGenericProperties(GenericPropertiesContext context) {
        // Same steps as the seven-argument createGenericProperties, with every input read from the
        // context and the types narrowed to the context's property type filter; an empty filter
        // keeps every type.
        int ktyKey = context.getProjectTypeKey().getKtykeyi();
        GenericPropertyMasterEnum masterType = context.getMasterType();
        int masterKey = context.getMasterKey();
        GenericPropertyOwnerEnum objectType = context.getOwnerType();
        TypedKey[] objectKeys = context.getTypedKeysArray();
        int[] secondaryKeys = context.getSeondaryKeysArray();
        boolean init = context.isInitializePropertyDatas();
        List<PtyData> assignedTypes = null;
        try {
            assignedTypes = getGenericPropertyTypeDataSets(ktyKey, masterType, masterKey, objectType,
                    context.getPropertyTypeFilter().toArray(PtyKeyObj[]::new));
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce);
            return Collections.emptyList();
        }
        // Step 2: Load properties and fill lookup map
        Map<Integer, List<PflData>> pflLookup = createPflLUT(objectType, objectKeys, secondaryKeys);

        // Step 2.1: Prepare props
        Map<Integer, IPropertyData<?>> propLUT = new HashMap<>();

        List<IPropertyData<?>> ret = new ArrayList<>();
        for (PtyData ptyData : assignedTypes) {

            GenericPropertyId propId = new GenericPropertyId(ptyData.getPtykeyi());

            if (ptyData.getPtymnukeys() > 0) {
                IPropertyData<?> prop = createMenuProperty(ptyData, propId);
                setupPropertyData(prop, ptyData);
                prop.setReadOnly(prop.isReadOnly() || !editableCheck.apply(null));
                propLUT.put(ptyData.getPtykeyi(), prop);
                ret.add(prop);
            } else {
                IPropertyData<?> prop = createNonMenuProperty(ptyData, propId);
                prop.setReadOnly(prop.isReadOnly() || !editableCheck.apply(null));
                propLUT.put(ptyData.getPtykeyi(), prop);
                ret.add(prop);
            }
        }

        setupHierarchicMenus(assignedTypes, pflLookup, propLUT);

        // step 3: initialize again
        if (init) {
            // This init block matches the one in the seven-argument variant: context data is
            // reloaded when scripts are on, then every model is filled from its rows.
            ScriptCompiler compiler = null;

            if (useScripts) {
                compiler = new ScriptCompiler();
                contextData.clear();
                // Set up context data
                Map<LagoDbObjType, ArrayList<TypedKey>> keysMap = new EnumMap<>(LagoDbObjType.class);
                for (TypedKey key : objectKeys) {
                    ArrayList<TypedKey> keysList = keysMap.get(key.getType());
                    if (keysList == null) {
                        keysList = new ArrayList<>();
                        keysMap.put(key.getType(), keysList);
                    }
                    keysList.add(key);
                }
                for (Entry<LagoDbObjType, ArrayList<TypedKey>> entry : keysMap.entrySet()) {
                    ArrayList<DataSetKey> keys = new ArrayList<>();
                    for (TypedKey typedKey : keysMap.get(entry.getKey())) {
                        keys.add(typedKey.createKeyObj());
                    }

                    DataSetKey[] keysArray = new DataSetKey[keys.size()];
                    DataSet[] datas = this.dataProvider.loadAll(keys.toArray(keysArray));
                    for (DataSet ds : datas) {
                        contextData.add(ds);
                    }
                }

            }

            for (PtyData ptyData : assignedTypes) {
                CompiledScript compiledScript = null;

                if (useScripts) {
                    String dbFieldName = PflData.getPflFieldName(5);
                    compiler.compile(dbFieldName, ptyData.getPtyppdc(), FieldTypesEnum.FIELDTYPE_CHAR,
                            ptyData.getPtybezc());
                    compiledScript = compiler.getCompiledScript();
                }

                IPropertyData<?> propData = propLUT.get(ptyData.getPtykeyi());
                initGenericProperty(pflLookup.get(ptyData.getPtykeyi()), propData, compiledScript);
            }
        }

        return ret;
    }

    /**
     * Picks where the types come from. With a master type, the types are those assigned to the
     * master entity, except for price owners under an article type, whose types come from that
     * article type's list of price property type keys. Without a master type, every type of the
     * owner is loaded, sorted and reordered so that children follow their parents. The optional
     * filter then keeps only the types whose key object is among the given keys.
     */
    private List<PtyData> getGenericPropertyTypeDataSets(int ktykeyi, GenericPropertyMasterEnum masterType, int masterKey, 
    		GenericPropertyOwnerEnum objectType, PtyKeyObj... filter) throws ComoException {
        List<PtyData> assignedTypes;
        if (masterType != null) {
            // Step 1: Load assigned types
            if (objectType.equals(GenericPropertyOwnerEnum.Price) && masterType.equals(GenericPropertyMasterEnum.ArticleType)) {
                // special case: generic properties of type "price" must be attached via treeview to an article type. Filtering by assigned generic
                // properties is not possible.
                KtyKeyObj ktyKey = new KtyKeyObj(ktykeyi);
                ArticleTypeHierarchyAccessor articleTypesHierarchyAccessor = masterDataAccessor.getArticleTypes(ktyKey);
                AtyKeyObj atyKey = new AtyKeyObj(masterKey);
                ArticleType currArticleType = articleTypesHierarchyAccessor.getArticleType(atyKey);

                GenericPropertyTypeAccessor genericPropertyTypeAccessor = masterDataAccessor.getGenericPropertyTypes(ktyKey);
                List<PtyKeyObj> pricePropertyTypeKeys = currArticleType.getGenericPricePropertyTypeKeys();
                // The order follows the article type's key list; toList makes the result
                // unmodifiable.
                assignedTypes = pricePropertyTypeKeys.stream().map(genericPropertyTypeAccessor::getPropertyType).map(GenericPropertyType::getPtyData).toList();
            } else {
                assignedTypes = dataProvider.getAssignedGenericPropertyTypes(ktykeyi, masterType, masterKey);
            }

        } else {
            // Catalog variant type assignments use the types of the CatalogVariant owner.
            GenericPropertyOwnerEnum propertyOwner = objectType.equals(GenericPropertyOwnerEnum.CatalogVariantTypeAssignment)
                    ? GenericPropertyOwnerEnum.CatalogVariant
                    : objectType;
            List<PtyData> types = dataProvider.getGenericPropertyTypes(ktykeyi, propertyOwner);
            // Sorting by ascending ptynums puts entries with -1 ahead of any with 0 or more, which
            // sortChildren relies on, because it only walks the leading run of -1 entries.
            Collections.sort(types, (o1, o2) -> o1.getPtynums() - o2.getPtynums());
            assignedTypes = sortChildren(types);
        }

        // Keys are compared with equals and the original order is kept. Example: a filter holding
        // the key objects of types 3 and 8, with assignedTypes 8, 5, 3, gives 8, 3.
        if (filter.length > 0) {
        	List<PtyKeyObj> filterList = List.of(filter);
        	return assignedTypes.stream()
        			.filter(ptyData -> filterList.contains(ptyData.createKeyObj()))
        			.toList();
        }
        return assignedTypes;
    }

    /**
     * Creates generic properties for given assetKeys
     * 
     * @param assetKeys
     * @param init
     * @return list of property datas
     */
    public List<IPropertyData<?>> createAssetProperties(List<BldKeyObj> assetKeys, boolean init) {
        // Builds the models, and fills them when init is set, without a name filter.
        return createAssetProperties(assetKeys, init, null);
    }

    /**
     * Creates generic properties for given assetKeys
     * 
     * @param assetKeys
     * @param init
     * @param propNameFilter
     * @return list of property datas
     */
    public List<IPropertyData<?>> createAssetProperties(List<BldKeyObj> assetKeys, boolean init, List<String> propNameFilter) {
        List<IPropertyData<?>> ret = new ArrayList<>();
        try {
            // All value rows of all given assets are loaded in one call and grouped by type below.
            List<BflData> bflDatas = dataProvider.getAssetProperties(assetKeys);
            List<BftData> assignedTypes = getAssetPropertyTypes(assetKeys, true, propNameFilter);
            // Types are ordered by their name text bftbezc using String.compareTo, so upper-case
            // names come before lower-case ones.
            Collections.sort(assignedTypes, (o1, o2) -> {
                return (o1 == null || o2 == null || o1.getBftbezc() == null) ? -1 : o1.getBftbezc().compareTo(o2.getBftbezc());
            });
            // fill lookup map
            Map<Integer, List<BflData>> bflLookup = createBftLUT(assignedTypes, bflDatas);

            // Step 2.1: Prepare props
            HashMap<Integer, IPropertyData<?>> propLUT = new HashMap<>();
            // Asset types never use menus, so each one becomes a typed model set up inside
            // createNonMenuProperty; editableCheck is not applied here.
            for (BftData bftData : assignedTypes) {
                AssetPropertyId propId = new AssetPropertyId(bftData.getBftkeyi());
                IPropertyData<?> prop = createNonMenuProperty(bftData, propId);
                propLUT.put(bftData.getBftkeyi(), prop);
                ret.add(prop);
            }

            // step 3: initialize again
            if (init) {
                ScriptCompiler compiler = null;

                if (useScripts) {
                    compiler = new ScriptCompiler();
                    // contextData is refilled from the datasets of the assets themselves, so
                    // scripts evaluate against the edited assets.
                    contextData.clear();
                    // Set up context data

                    DataSet[] datas = this.dataProvider.loadAll(assetKeys.toArray(BldKeyObj[]::new));
                    for (DataSet ds : datas) {
                        contextData.add(ds);
                    }

                }

                for (BftData bftData : assignedTypes) {
                    CompiledScript compiledScript = null;

                    if (useScripts && compiler != null) {
                        String dbFieldName = PflData.getPflFieldName(5);
                        compiler.compile(dbFieldName, bftData.getBftppdc(), FieldTypesEnum.FIELDTYPE_CHAR,
                                bftData.getBftbezc());
                        compiledScript = compiler.getCompiledScript();
                    }

                    IPropertyData<?> propData = propLUT.get(bftData.getBftkeyi());
                    List<BflData> values = bflLookup.get(bftData.getBftkeyi());
                    // allValuesPresent compares the number of value rows with the number of
                    // assets. Example: three assets with two rows for this type gives false, so a
                    // non-empty value ends up in the don't care state.
                    initAssetProperty(values, propData, compiledScript, assetKeys.size() == values.size());
                }
            }

        } catch (ComoException e) {
            // On ComoException the models built so far are returned; when the first load fails,
            // that is an empty list.
            Logger.APPLICATION.error("Cannot create asset properties!", e);
        }
        return ret;
    }

    /**
     * Creates property list for given list of listing item keys.
     * 
     * @param lisKeys
     * @param ktyKey
     * @param init
     * @return property list based on listing data.
     * @throws ComoException
     */
    public List<IPropertyData<?>> createArticleListingProperties(List<LisKeyObj> lisKeys, KtyKeyObj ktyKey,
            boolean init) throws ComoException {
        // Listing types go into a TreeMap keyed by LptKeyObj, so models come out in key order;
        // when a key appears twice, the first type is kept.
        ListingPropertyTypesAccessor lpta = masterDataAccessor.getListingPropertyTypes(ktyKey);
        List<ListingPropertyType> propTypes = lpta.getPropertyTypes();
        TreeMap<LptKeyObj, ListingPropertyType> propTypeAssignments =
                propTypes.stream().collect(Collectors.toMap(ListingPropertyType::getLptKeyObj, Function.identity(),
                        (o1, o2) -> o1, TreeMap::new));

        // The value rows of all listing items are grouped by type key; a type without rows has no
        // entry, so its lookup gives null.
        List<LprData> articleListingProperties = dataProvider.getArticleListingProperties(lisKeys);
        Map<LptKeyObj, List<LprData>> propertyTypeValueMap = articleListingProperties.stream()
                .collect(Collectors.groupingBy(lprData -> new LptKeyObj(lprData.getLprlptkeyi())));

        List<IPropertyData<?>> resultList = new ArrayList<>();
        for (Entry<LptKeyObj, ListingPropertyType> entry : propTypeAssignments.entrySet()) {
            ListingPropertyType listingPropertyType = entry.getValue();
            ListingPropertyId propId = new ListingPropertyId(listingPropertyType.getKey());
            IPropertyData<?> propData;
            // isMenu chooses a menu model; other types become typed models, whose name, validators
            // and read-only state are applied in createNonMenuProperty.
            if (listingPropertyType.isMenu()) {
                propData = createMenuProperty(listingPropertyType, propId);
            } else {
                propData = createNonMenuProperty(propId, listingPropertyType);
            }

            if (init) {
                List<LprData> values = propertyTypeValueMap.get(listingPropertyType.getLptKeyObj());
                // No script is passed, so listing values come only from the stored rows.
                initListingProperty(values, propData, null);
            }

            resultList.add(propData);
        }
        return resultList;
    }

    /**
     * Fetch asset property types for given buildings with property field content from the data source
     * 
     * @param assetKeys the asset keys
     * @param overlap whether to filter out property types which values conflict with the values of the other data sets
     * @param propNameFilter
     * @return a list of BftData
     * @throws ComoException if data fetch failed
     */
    public List<BftData> getAssetPropertyTypes(List<BldKeyObj> assetKeys, boolean overlap, List<String> propNameFilter) throws ComoException {
    	// The provider result is copied into an ArrayList so that the filter can replace its
    	// content.
    	ArrayList<BftData> assignedTypes = new ArrayList<>(dataProvider.getAssetPropertyTypes(assetKeys, overlap));
    	if (propNameFilter != null && !propNameFilter.isEmpty()) {
    		// Names are upper-cased before the lookup, so only upper-case filter entries can
    		// match. Example: the name "Height" matches the entry "HEIGHT" but not "Height".
    		List<BftData> filtredAT = assignedTypes.stream()
    				.filter(bftData -> propNameFilter.contains(bftData.getBftbezc().toUpperCase())).toList(); 
    		assignedTypes.clear();
    		assignedTypes.addAll(filtredAT);
    	}
    	return assignedTypes;
    }

    /**
     * Reorders the types so that child types come right after their parent type. Only the leading
     * entries with ptynums -1 are handled; the first other entry ends the walk. An entry with
     * parent key 0 stays where it is. An entry whose parent is found is moved, together with the
     * chain getNext returns, to just after the parent. Example: A (key 1, parent 0), B (key 2,
     * parent 3), C (key 3, parent 0), all -1, end up as A, C, B.
     */
    private List<PtyData> sortChildren(List<PtyData> assignedTypes) {
        // Works on a LinkedList copy, so the list passed in is not reordered.
        List<PtyData> types = new LinkedList<>(assignedTypes);
        int ii = 0;
        while (ii < types.size()) {
            PtyData f = types.get(ii);
            if (f.getPtynums() != -1) {
                break;
            }
            if (f.getPtyptykeyi() == 0) {
                ii++;
                continue;
            }
            for (int i = 0; i < types.size(); i++) {
                PtyData d = types.get(i);
                if (f.getPtyptykeyi() == d.getPtykeyi()) {
                    List<PtyData> toAdd = getNext(ii, types);
                    types.removeAll(toAdd);
                    types.addAll(types.indexOf(d) + 1, toAdd);
                    break;
                }
            }
            // Identity check: if f still sits at ii, it was not moved, or was put back at the same
            // place right after its parent, so the walk moves on; otherwise the entry that has now
            // moved to ii is examined next.
            if (f == types.get(ii)) {
                // There is no parent type. Move to next element.
                ii++;
            }
        }
        return types;
    }

    /**
     * Returns the entry at startIndex plus the run of entries after it in which each entry's
     * parent key equals the key of the entry just before it. Example: keys 4, 7 (parent 4), 9
     * (parent 7), 2 (parent 4), starting at index 0, give 4, 7, 9; entry 2 ends the run because
     * its parent is not 9.
     */
    private List<PtyData> getNext(int startIndex, List<PtyData> list) {
        List<PtyData> next = new ArrayList<>();
        next.add(list.get(startIndex));
        for (int i = startIndex; i < list.size() - 1 && list.get(i).getPtykeyi() == list.get(i + 1).getPtyptykeyi(); i++) {
            next.add(list.get(i + 1));
        }
        return next;
    }

    /**
     * Gives menu models their options. A type whose menu has a parent menu gets no options now: a
     * HierarchicMenuListener on the model of its parent type (ptyptykeyi) fills them when the
     * parent's selection changes. A type whose menu has no parent gets its full option list once,
     * here. A type whose menu cannot be found is left without options.
     */
    private void setupHierarchicMenus(List<PtyData> assignedTypes, Map<Integer, List<PflData>> pflLookup,
            Map<Integer, IPropertyData<?>> propLUT) {
        for (PtyData ptyData : assignedTypes) {
            short menuKey = ptyData.getPtymnukeys();
            if (menuKey == 0) {
                continue;
            }

            MnuData mnuData = MenuUtils.getMenu(masterDataAccessor, menuKey);
            // The empty item is offered unless the type carries the NOTEMPTY flag.
            boolean emptyItemAllowed = !FlagTools.isFlag(ptyData.getPtyflgi(), LagoFieldFlags.NOTEMPTY.value);
            if (mnuData != null) {
                if (mnuData.getMnumnukeys() > 0) { // Menu has a parent
                    // Set up menu hierarchy listener
                    IPopupPropertyData<MniData> parentData =
                            (IPopupPropertyData<MniData>) propLUT.get(ptyData.getPtyptykeyi());
                    IPopupPropertyData<MniData> childData = (IPopupPropertyData<MniData>) propLUT.get(ptyData.getPtykeyi());
                    parentData.addPropertyChangeListener(new HierarchicMenuListener(this, parentData, childData, menuKey,
                            emptyItemAllowed, pflLookup.get(ptyData.getPtykeyi())));
                } else { // no parent.
                    IOptionHolder<MniData> iOptionHolder = (IOptionHolder<MniData>) propLUT.get(ptyData.getPtykeyi());
                    iOptionHolder.setPropertyOptions(createOptionList(menuKey, null, emptyItemAllowed));
                }
            }
        }
    }

    /**
     * Maps the type's field type to a typed model. Character models get a length validator from
     * ptylens and integer models one with MAX_INTEGER_FIELD_LENGTH; float, date, date-time and
     * money models get none. The length validator is added before setupPropertyData adds the
     * mandatory one.
     */
    private IPropertyData<?> createNonMenuProperty(PtyData ptyData, GenericPropertyId propId) {
        switch (FieldTypesEnum.getEnum(ptyData.getPtytyps())) {
            case FIELDTYPE_CHAR -> {
                ITypedPropertyData<String> propData = factory.createTextData(propId);
                propData.addValidator(MaxLengthValidator.createValidator(locale, ptyData.getPtylens()));
                setupPropertyData(propData, ptyData);
                return propData;
            }
            case FIELDTYPE_INTEGER -> {
                ITypedPropertyData<Long> propData = factory.createLongData(propId);
                propData.addValidator(MaxLengthValidator.createValidator(locale, MAX_INTEGER_FIELD_LENGTH));
                setupPropertyData(propData, ptyData);
                return propData;
            }
            case FIELDTYPE_FLOAT -> {
                ITypedPropertyData<Double> propData = factory.createDoubleData(propId);
                setupPropertyData(propData, ptyData);
                return propData;
            }
            case FIELDTYPE_DATE -> {
                ITypedPropertyData<Date> propData = factory.createDateData(propId);
                setupPropertyData(propData, ptyData);
                return propData;
            }
            case FIELDTYPE_DATETIME -> {
                ITypedPropertyData<Date> propData = factory.createDateTimeData(propId);
                setupPropertyData(propData, ptyData);
                return propData;
            }
            case FIELDTYPE_MONEY -> {
                ITypedPropertyData<String> propData = factory.createMoneyData(propId);
                setupPropertyData(propData, ptyData);
                return propData;
            }
            default -> throw new IllegalStateException(PROPERTIES_OF_TYPE_UNUSED_FAILURE);
        }
    }

    /**
     * Listing counterpart of the PtyData variant, with the same rules per field type; the field
     * type comes straight from the listing type rather than from a code lookup.
     */
    private IPropertyData<?> createNonMenuProperty(IPropertyId propId, ListingPropertyType propertyType) {
        switch (propertyType.getType()) {
            case FIELDTYPE_CHAR -> {
                ITypedPropertyData<String> propData = factory.createTextData(propId);
                propData.addValidator(MaxLengthValidator.createValidator(locale, propertyType.getLength()));
                setupPropertyData(propData, propertyType);
                return propData;
            }
            case FIELDTYPE_INTEGER -> {
                ITypedPropertyData<Long> propData = factory.createLongData(propId);
                propData.addValidator(MaxLengthValidator.createValidator(locale, MAX_INTEGER_FIELD_LENGTH));
                setupPropertyData(propData, propertyType);
                return propData;
            }
            case FIELDTYPE_FLOAT -> {
                ITypedPropertyData<Double> propData = factory.createDoubleData(propId);
                setupPropertyData(propData, propertyType);
                return propData;
            }
            case FIELDTYPE_DATE -> {
                ITypedPropertyData<Date> propData = factory.createDateData(propId);
                setupPropertyData(propData, propertyType);
                return propData;
            }
            case FIELDTYPE_DATETIME -> {
                ITypedPropertyData<Date> propData = factory.createDateTimeData(propId);
                setupPropertyData(propData, propertyType);
                return propData;
            }
            case FIELDTYPE_MONEY -> {
                ITypedPropertyData<String> propData = factory.createMoneyData(propId);
                setupPropertyData(propData, propertyType);
                return propData;
            }
            default -> throw new IllegalStateException(PROPERTIES_OF_TYPE_UNUSED_FAILURE);
        }
    }

    /**
     * Asset counterpart; the character length comes from bftlens, and setup uses the asset variant
     * of setupPropertyData.
     */
    private IPropertyData<?> createNonMenuProperty(BftData bftData, AssetPropertyId propId) {
        switch (FieldTypesEnum.getEnum(bftData.getBfttyps())) {
            case FIELDTYPE_CHAR -> {
                ITypedPropertyData<String> propData = factory.createTextData(propId);
                propData.addValidator(MaxLengthValidator.createValidator(locale, bftData.getBftlens()));
                setupPropertyData(propData, bftData);
                return propData;
            }
            case FIELDTYPE_INTEGER -> {
                ITypedPropertyData<Long> propData = factory.createLongData(propId);
                propData.addValidator(MaxLengthValidator.createValidator(locale, MAX_INTEGER_FIELD_LENGTH));
                setupPropertyData(propData, bftData);
                return propData;
            }
            case FIELDTYPE_FLOAT -> {
                ITypedPropertyData<Double> propData = factory.createDoubleData(propId);
                setupPropertyData(propData, bftData);
                return propData;
            }
            case FIELDTYPE_DATE -> {
                ITypedPropertyData<Date> propData = factory.createDateData(propId);
                setupPropertyData(propData, bftData);
                return propData;
            }
            case FIELDTYPE_DATETIME -> {
                ITypedPropertyData<Date> propData = factory.createDateTimeData(propId);
                setupPropertyData(propData, bftData);
                return propData;
            }
            case FIELDTYPE_MONEY -> {
                ITypedPropertyData<String> propData = factory.createMoneyData(propId);
                setupPropertyData(propData, bftData);
                return propData;
            }
            default -> throw new IllegalStateException(PROPERTIES_OF_TYPE_UNUSED_FAILURE);
        }
    }

    /**
     * Picks the menu control from the flags, checked in this order: MULTIPLE_MENU_VALUES gives a
     * list model, MANUALLY_ENTERED_MENU_VALUES a combo box that converts free text through
     * MenuItemConverter, and any other menu type a popup. No options are set here.
     */
    public IPropertyData<?> createMenuProperty(PtyData ptyData, GenericPropertyId propId) {
        if (LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(ptyData.getPtyflgi())) {
            IListPropertyData<MniData> propData = factory.createListPropertyData(propId, MniData.class);
            final IListPropertyData<MniData> listData = propData;
            // Keeps a not-used item exclusive: when a change leaves more than one item selected
            // and one of them is a not-used item, the selection becomes that item alone. Example:
            // A, not-used, B becomes just the not-used item. If that setValue raises another
            // change event, the listener sees a single item and leaves it.
            listData.addPropertyChangeListener(new IPropertyChangeListener() {

                @Override
                public void propertyChanged(PEPropertyChangeEvent event) {
                    if (event.isValueChanged()) {
                        @SuppressWarnings("unchecked")
                        List<MniData> selection = listData.getValue();
                        if (selection != null && selection.size() > 1) {
                            for (MniData mniData : selection) {
                                if (MenuUtils.isNotUsedMenuKey(mniData)) {
                                    // If the selection holds several not-used items, the last one
                                    // wins, because the loop keeps running over the original
                                    // selection.
                                    listData.setValue(Arrays.asList(mniData));
                                }
                            }
                        }
                    }
                }
            });
            return propData;
        } else if (LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(ptyData.getPtyflgi())) {
            return factory.createComboBoxPropertyData(propId, MniData.class, new MenuItemConverter());
        } else {
            return factory.createPopupPropertyData(propId, MniData.class);
        }
    }

    /**
     * Listing counterpart; its list model uses handlePropertyChanged, which applies the same rule
     * as the anonymous listener in the PtyData variant.
     */
    public IPropertyData<?> createMenuProperty(ListingPropertyType listingPropertyType, ListingPropertyId propId) {
        if (LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(listingPropertyType.getFlags())) {
            IListPropertyData<MniData> propData = factory.createListPropertyData(propId, MniData.class);
            propData.addPropertyChangeListener(this::handlePropertyChanged);
            return propData;
        } else if (LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(listingPropertyType.getFlags())) {
            return factory.createComboBoxPropertyData(propId, MniData.class, new MenuItemConverter());
        } else {
            return factory.createPopupPropertyData(propId, MniData.class);
        }
    }

    /**
     * The event source must be a list model of menu items; the selection is read back from that
     * source.
     */
    private void handlePropertyChanged(PEPropertyChangeEvent event) {
        if (event.isValueChanged()) {
            @SuppressWarnings("unchecked")
            IListPropertyData<MniData> listPropertyData = (IListPropertyData<MniData>) event.getSource();
            List<MniData> selection = listPropertyData.getValue();
            if (selection != null && selection.size() > 1) {
                for (MniData mniData : selection) {
                    if (MenuUtils.isNotUsedMenuKey(mniData)) {
                        listPropertyData.setValue(Arrays.asList(mniData));
                    }
                }
            }
        }
    }

    /**
     * Use this method to create a lookuptable which prevents multiple requests to the data provider, when more than one
     * properties are loaded for the same objects.
     * 
     * @param objectType
     * @param objectKeys
     * @param secondaryKeys
     * @return a lookup table.
     */
    public Map<Integer, List<PflData>> createPflLUT(GenericPropertyOwnerEnum objectType, TypedKey[] objectKeys,
            int[] secondaryKeys) {

        // Precondition: secondaryKeys is null or has the same length as objectKeys; a mismatch
        // fails through SafeGuard before anything is loaded.
        SafeGuard.isTrue(secondaryKeys == null || secondaryKeys.length == objectKeys.length,
                "Secondary keys array size must match the size of primary keys array.");

        HashMap<Integer, List<PflData>> pflLookup = new HashMap<>();

        List<PflData> pflList = new ArrayList<>();
        // Element owners are loaded through ProKeyObj keys built from object key and variant key,
        // and every key must be of type DBOBJTYPE_PRO; other owners use one bulk load by owner
        // type and typed keys.
        if (objectType.equals(GenericPropertyOwnerEnum.Element)) {
            List<ProKeyObj> elementKeys = new ArrayList<>();
            for (TypedKey o : objectKeys) {
                SafeGuard.isTrue(o.getType() == LagoDbObjType.DBOBJTYPE_PRO,
                        "Contract violation: all typed object keys have to match with the object type.");
                elementKeys.add(new ProKeyObj(o.getObjectKey(), o.getVarKey()));
            }
            pflList = dataProvider.getElementProperties(elementKeys, (PtyKeyObj) null);
            fillTypesMap(pflLookup, pflList);
        } else {
            pflList = dataProvider.getBulkGenericProperties(objectType, objectKeys);
            fillTypesMap(pflLookup, pflList);
        }

        // The map holds each type key that has at least one row, with the rows of all objects in
        // one list; a type without rows has no entry.
        return pflLookup;
    }

    /**
     * Create a lookup map for BftData to BflData.
     * 
     * @param bftDatas the bft datas
     * @param bflDatas the bfl datas
     * @return a map containing bfl lists indexed by bft key.
     */
    public static Map<Integer, List<BflData>> createBftLUT(List<BftData> bftDatas, List<BflData> bflDatas) {
        // Every type gets an entry up front, so a lookup by any type key in bftDatas returns a
        // list, never null. Rows whose type key belongs to none of the given types are dropped.
        // Example: types 1 and 2 with rows for 1, 1 and 7 give 1 → two rows, 2 → empty, and no
        // entry for 7.
        Map<Integer, List<BflData>> lut = new HashMap<>();

        bftDatas.forEach(bftData -> {
            lut.put(bftData.getBftkeyi(), new ArrayList<>());
        });

        for (BflData bflData : bflDatas) {
            List<BflData> items = lut.get(bflData.getBflbftkeyi());
            if (items != null) {
                items.add(bflData);
                lut.put(bflData.getBflbftkeyi(), items);
            }
        }

        return lut;
    }

    /**
     * Groups rows by pflptykeyi in input order, creating the list the first time a type key
     * appears.
     */
    private static void fillTypesMap(Map<Integer, List<PflData>> pflLookup, List<PflData> pflList) {
        for (PflData pflData : pflList) {
            List<PflData> listForPty = pflLookup.get(pflData.getPflptykeyi());
            if (listForPty == null) {
                listForPty = new ArrayList<>();
                pflLookup.put(pflData.getPflptykeyi(), listForPty);
            }
            listForPty.add(pflData);
        }
    }

    /**
     * Sets up name, validators, read-only state and control type of the given property data.
     * 
     * @param <T> type of the given property data
     * @param propData the property data to set up
     * @param ptyData the property type data with setup information
     */
    public <T> void setupPropertyData(IPropertyData<T> propData, PtyData ptyData) {
        setDefaultName(propData, ptyData);
        // Set some kind of validator according to setup.
        if (FlagTools.isFlag(ptyData.getPtyflgi(), LagoFieldFlags.NOTEMPTY.value)) {
            // NOTEMPTY adds a general mandatory validator to every model, plus a menu-specific
            // not-empty validator for popup and list models.
            propData.addValidator(new MandatoryValidator<>(locale));
			if (propData instanceof IPopupPropertyData<?>) {
				@SuppressWarnings("unchecked")
				IPopupPropertyData<MniData> popupData = (IPopupPropertyData<MniData>) propData;
                popupData.addValidator(new MenuNotEmptyPopupValidator(locale));
            } else if (propData instanceof IListPropertyData<?>) {
				@SuppressWarnings("unchecked")
				IListPropertyData<MniData> listData = (IListPropertyData<MniData>) propData;
                listData.addValidator(new MenuNotEmptyListValidator(locale));
            }
        }

        // This only ever sets read-only; a model that is read-only for another reason is not made
        // editable here.
        if (!FlagTools.isFlag(ptyData.getPtyflgi(), LagoFieldFlags.EDITABLE.value)) {
            propData.setReadOnly(true);
        }

        // Example: a character type of length 40 gets the TEXT_EXTRA_DIALOG control, while a date
        // type of length 40, or a character type of length 20, keeps its default control.
        if (ptyData.getPtylens() > 20) {
            FieldTypesEnum fieldType = FieldTypesEnum.getEnum(ptyData.getPtytyps());
			if (FieldTypesEnum.FIELDTYPE_CHAR.equals(fieldType) || FieldTypesEnum.FIELDTYPE_INTEGER.equals(fieldType)
					|| FieldTypesEnum.FIELDTYPE_FLOAT.equals(fieldType)
					|| FieldTypesEnum.FIELDTYPE_MONEY.equals(fieldType)) {
                propData.setControlType(ControlType.TEXT_EXTRA_DIALOG);
            }
        }
    }

    /**
     * @param <T>
     * @param propData
     * @param bftData
     */
    public <T> void setupPropertyData(IPropertyData<T> propData, BftData bftData) {
        // Asset counterpart working on the bft fields; the name is bftbezc as stored, with no
        // translation lookup.
        setDefaultName(propData, bftData);
        // Set some kind of validator according to setup.
        if (FlagTools.isFlag(bftData.getBftflgi(), LagoFieldFlags.NOTEMPTY.value)) {
            propData.addValidator(new MandatoryValidator<>(locale));
            if (propData instanceof IPopupPropertyData<?>) {
                @SuppressWarnings("unchecked")
				IPopupPropertyData<MniData> popupData = (IPopupPropertyData<MniData>) propData;
                popupData.addValidator(new MenuNotEmptyPopupValidator(locale));
            } else if (propData instanceof IListPropertyData<?>) {
                @SuppressWarnings("unchecked")
				IListPropertyData<MniData> listData = (IListPropertyData<MniData>) propData;
                listData.addValidator(new MenuNotEmptyListValidator(locale));
            }
        }

        if (!FlagTools.isFlag(bftData.getBftflgi(), LagoFieldFlags.EDITABLE.value)) {
            propData.setReadOnly(true);
        }

        if (bftData.getBftlens() > 20) {
            FieldTypesEnum fieldType = FieldTypesEnum.getEnum(bftData.getBfttyps());
			if (FieldTypesEnum.FIELDTYPE_CHAR.equals(fieldType) || FieldTypesEnum.FIELDTYPE_INTEGER.equals(fieldType)
					|| FieldTypesEnum.FIELDTYPE_FLOAT.equals(fieldType)
					|| FieldTypesEnum.FIELDTYPE_MONEY.equals(fieldType)) {
                propData.setControlType(ControlType.TEXT_EXTRA_DIALOG);
            }
        }
    }

    /**
     * Sets up the given propertyData using the given propertyType
     * 
     * @param propData
     * @param propertyType
     * @param <T>
     */
    public <T> void setupPropertyData(IPropertyData<T> propData, ListingPropertyType propertyType) {

        setDefaultName(propData, propertyType);
        // Set some kind of validator according to setup.
        if (FlagTools.isFlag(propertyType.getFlags(), LagoFieldFlags.NOTEMPTY.value)) {
            propData.addValidator(new MandatoryValidator<>(locale));
            if (propData instanceof IPopupPropertyData<?>) {
                @SuppressWarnings("unchecked")
                IPopupPropertyData<MniData> popupData = (IPopupPropertyData<MniData>) propData;
                popupData.addValidator(new MenuNotEmptyPopupValidator(locale));
            } else if (propData instanceof IListPropertyData<?>) {
                @SuppressWarnings("unchecked")
                IListPropertyData<MniData> listData = (IListPropertyData<MniData>) propData;
                listData.addValidator(new MenuNotEmptyListValidator(locale));
            }
        }

        // Unlike the PtyData and BftData variants, this sets read-only in both directions, so a
        // model made read-only earlier becomes editable again when EDITABLE is set.
        propData.setReadOnly(!FlagTools.isFlag(propertyType.getFlags(), LagoFieldFlags.EDITABLE.value));

        if (propertyType.getLength() > 20) {
            FieldTypesEnum fieldType = propertyType.getType();
            if (FieldTypesEnum.FIELDTYPE_CHAR.equals(fieldType)
                    || FieldTypesEnum.FIELDTYPE_INTEGER.equals(fieldType)
                    || FieldTypesEnum.FIELDTYPE_FLOAT.equals(fieldType)
                    || FieldTypesEnum.FIELDTYPE_MONEY.equals(fieldType)) {
                propData.setControlType(ControlType.TEXT_EXTRA_DIALOG);
            }
        }
    }

    /**
     * Looks up the translated name by type key for the tool's locale; if the lookup throws (the
     * error is logged) or returns null or empty text, ptybezc is used instead.
     */
    private <T> void setDefaultName(IPropertyData<T> propData, PtyData ptyData) {
        String propName = null;
        try {
            propName = masterDataAccessor.getFieldsResourcesAccessor().getResourceText(
                    LagoFieldResourceTypeEnum.GenericProperty, ptyData.getPtykeyi(), "", locale);
        } catch (ComoException e) {
            Logger.APPLICATION.error(ERROR_IN_TRANSLATING_PROPERTY_FIELD_NAME, e);
        }
        propData.setDefaultName(StringUtils.isNotEmpty(propName) ? propName : ptyData.getPtybezc());
    }

    /**
     * Asset property names are not translated.
     */
    private <T> void setDefaultName(IPropertyData<T> propData, BftData bftData) {
        propData.setDefaultName(bftData.getBftbezc());
    }

    /**
     * Sets the default name of the given propertyData using the given propertyType
     * 
     * @param propData
     * @param propertyType
     * @param <T>
     */
    public <T> void setDefaultName(IPropertyData<T> propData, ListingPropertyType propertyType) {
        // Listing names are looked up under the GenericProperty resource type with the listing
        // type key, falling back to the listing type's own name.
        String propName = null;
        try {
            propName = masterDataAccessor.getFieldsResourcesAccessor().getResourceText(LagoFieldResourceTypeEnum.GenericProperty,
                            propertyType.getLptKeyObj().getLptkeyi(), "", locale);
        } catch (ComoException e) {
            Logger.APPLICATION.error(ERROR_IN_TRANSLATING_PROPERTY_FIELD_NAME, e);
        }
        propData.setDefaultName(StringUtils.isNotEmpty(propName) ? propName : propertyType.getName());
    }

    /**
     * @param menuKey
     * @param parentSelection
     * @param emptyItemAllowed
     * @return a list of options for the given menu. Options for child menu require a parentSelection to be set.
     */
    public List<PropertyOption<MniData>> createOptionList(short menuKey, MniData parentSelection,
            boolean emptyItemAllowed) {
        List<PropertyOption<MniData>> menuOptions = new ArrayList<>();

        // Creating menu options
        MnuData menu = MenuUtils.getMenu(masterDataAccessor, menuKey);
        MniData[] mniDatas = MenuUtils.getMenuItems(masterDataAccessor, menuKey);
        List<MniData> menuOptionDatas = new ArrayList<>();
        KvtKeyObj variantType = null;

        // Items are offered only for a menu without a parent, or for a child menu whose parent
        // selection is set and is not the not-used item; otherwise the list holds at most the
        // empty item.
        if (menu.getMnumnukeys() == 0
                || ((menu.getMnumnukeys() != 0) && parentSelection != null && !MenuUtils.isNotUsedMenuKey(parentSelection))) {
            // The first item decides: a variant type key above 0 marks a non-global menu, whose
            // items are narrowed to one variant type, taken from the parent selection or, without
            // one, from that first item.
            if (mniDatas.length > 0 && mniDatas[0].getMnikvtkeyi() > 0) { // non-global menu
                variantType = parentSelection != null ? new KvtKeyObj(parentSelection.getMnikvtkeyi())
                        : new KvtKeyObj(mniDatas[0].getMnikvtkeyi());
                menuOptionDatas = filterMenuItems(mniDatas, variantType);
            } else { // Global menu
                menuOptionDatas = new ArrayList<>();
                menuOptionDatas.addAll(Arrays.asList(mniDatas));
            }
        }
        // With a parent selection, only items whose parent item key mnimnikeyi equals the
        // selection's mnikeyi remain. Example: a selection with mnikeyi 10 and variant 3, and
        // items a (variant 3, parent 10), b (variant 0, parent 11) and c (variant 5, parent 10):
        // the variant filter keeps a and b, and the parent filter keeps a.
        for (MniData mniData : menuOptionDatas) {
            // filter with parent item
            if ((parentSelection != null && (mniData.getMnimnikeyi() == parentSelection.getMnikeyi()))
                    || parentSelection == null) {
                menuOptions.add(new PropertyOption<>(mniData.getMnibezc(), mniData));
            }
        }

        // The empty item goes first; it is built with the variant type found above, which is null
        // for a global menu or when no items were considered.
        if (emptyItemAllowed) {
            MniData emptyItem = MenuUtils.createEmptyItem(menuKey, variantType, locale);
            menuOptions.add(0, new PropertyOption<>(emptyItem.getMnibezc(), emptyItem));
        }
        return menuOptions;
    }

    /**
     * Keeps the items with variant type key 0 as well as those of the given variant type;
     * variantType must not be null.
     */
    private List<MniData> filterMenuItems(MniData[] items, KvtKeyObj variantType) {
        List<MniData> retval = new ArrayList<>();
        for (MniData mniData : items) {
            if (mniData.getMnikvtkeyi() == 0 || mniData.getMnikvtkeyi() == variantType.getKvtkeyi()) {
                retval.add(mniData);
            }
        }
        return retval;
    }

    /**
     * Returns the selection as a list: a popup gives a one-element list holding its value, which
     * may be null; a list model gives all selected items; any other model throws.
     */
    private List<MniData> getOptionDataValue(IPropertyData<?> propertyData) {
        List<MniData> retval = new ArrayList<>();
        if (propertyData instanceof IPopupPropertyData) {
            retval.add((MniData) ((IPopupPropertyData<?>) propertyData).getValue());
        } else if (propertyData instanceof IListPropertyData) {
            retval.addAll((List<MniData>) ((IListPropertyData<?>) propertyData).getValue());
        } else {
            throw new IllegalArgumentException("Unexpected type of property data!");
        }
        return retval;
    }

    /**
     * Finds the item in menu with the same item key and the given variant type key, or returns
     * null when the menu has none.
     */
    private MniData mapMenuItem(MniData[] menu, MniData item, int variantTypeKey) {
        for (MniData mniData : menu) {
            if (mniData.getMnikeyi() == item.getMnikeyi() && mniData.getMnikvtkeyi() == variantTypeKey) {
                return mniData;
            }
        }
        return null;
    }

    /**
     * Used internally by factory method to set values
     * 
     * @param in
     * @param propertyData
     * @param compiledScript
     */
    public void initGenericProperty(List<PflData> in, IPropertyData<?> propertyData, CompiledScript compiledScript) {

        List<PflData> dbObjects;
        // A null list means there are no rows; otherwise only rows of this property's type key are
        // used, which matters when a caller passes rows of several types.
        if (in == null) {
            dbObjects = Collections.emptyList();
        } else {
            dbObjects = Lists.filter(in, element -> element.getPflptykeyi() == ((GenericPropertyId) propertyData.getId()).getPtykeyi());
        }

        // Typed models are filled by initTypedGenericProperty; every other model is treated as a
        // menu option holder.
        if (propertyData instanceof ITypedPropertyData) {
            initTypedGenericProperty(dbObjects, (ITypedPropertyData<Object>) propertyData, compiledScript);
        } else {
			@SuppressWarnings("unchecked")
			IOptionHolder<MniData> optionHolder = (IOptionHolder<MniData>) propertyData;
            List<IPropertyOption<MniData>> propertyOptions = optionHolder.getPropertyOptions();
            if (!dbObjects.isEmpty()) {

                IPropertyOption<MniData> firstOption = !propertyOptions.isEmpty() ? propertyOptions.get(0) : null;
                // Stored texts are matched against the items of the menu of the first option;
                // without any options, no text can match.
                MniData[] menuItems = firstOption != null
                        ? MenuUtils.getMenuItems(masterDataAccessor, firstOption.getData().getMnimnukeys())
                        : new MniData[0];

                ListMap<PflData, MniData> initValue = new ListMap<>();
                // For each row, each stored text (the whole text for a popup, or the
                // separator-split parts for a list) is matched to a menu item by its content
                // mniinhc, then to the option with the same item key. Example: a list model with
                // separator ",", stored text "A,B" and items with contents "A" and "B" collects
                // both options.
                for (PflData dbObject : dbObjects) {
                    String dbFieldContent = dbObject.getPflfldc();
                    List<String> dbObjectOptions = getOptionsFromFieldContent(propertyData, dbFieldContent);
                    for (String content : dbObjectOptions) {
                        MniData matchedItem = Arrays.stream(menuItems).filter(mniData -> mniData.getMniinhc().equals(content)).findFirst().orElse(null);
                        if (matchedItem == null) {
                            continue;
                        }
                        propertyOptions.stream().filter(propertyOption -> propertyOption.getData().getMnikeyi() == matchedItem.getMnikeyi())
                                .findFirst()
                                .ifPresent(propertyOption -> initValue.add(dbObject, propertyOption.getData()));
                    }

                    List<MniData> options = initValue.get(dbObject);
                    // When no option matched: an editable holder keeps a non-empty text as a free
                    // text item; an empty text takes the default option, or else the first option
                    // when that is the not-used item; a non-empty text on a non-editable holder
                    // clears the model's value.
                    if (options.isEmpty()) {
                        if (!dbFieldContent.isEmpty() && optionHolder.isEditable()) {
                            initValue.add(dbObject, MenuUtils.createFreeTextItem(dbFieldContent));
                        } else if (dbFieldContent.isEmpty()) {
                            // No content stored - use the default option
                            MniData defaultOption = MenuUtils.getDefaultOption(propertyOptions);
                            if (defaultOption != null) {
                                initValue.add(dbObject, defaultOption);
                            } else if (firstOption != null && MenuUtils.isNotUsedMenuKey(firstOption.getData())) {
                                initValue.add(dbObject, firstOption.getData());
                            }
                        } else {
                            propertyData.setValue(null);
                        }
                    }

                }

                boolean dontCare = false;
                // Don't care is judged on the raw stored texts of all rows; a menu model in that
                // state gets no don't care text, unlike typed models.
                dontCare = DontCareStateHelper.checkDontCareState(dbObjects, PflData::getPflfldc);

                if (dontCare) {
                    propertyData.setCurrentlyDontCare(dontCare);
                } else {
                    // Otherwise the options collected for the first row become the value; if that
                    // row collected none, the value is left as it is.
                    List<MniData> options = initValue.get(dbObjects.get(0));
                    if (!options.isEmpty()) {
                        setOptionDataValue(propertyData, options);
                    }
                }
            } else if (!propertyOptions.isEmpty()) {
                // With no stored rows, the default option is used, or else the first option if it
                // is the not-used item; the value set may be null when neither applies.
                MniData initValue = MenuUtils.getDefaultOption(propertyOptions);
                if (initValue == null && MenuUtils.isNotUsedMenuKey(propertyOptions.get(0).getData())) {
                    initValue = propertyOptions.get(0).getData();
                }
                setOptionDataValue(propertyData, Arrays.asList(initValue));
            }
        }
    }

    /**
     * Listing counterpart of initGenericProperty. A non-empty stored text that matches no item on
     * a non-editable holder leaves the value as it is instead of clearing it, and typed models
     * only get the don't care check.
     */
    public void initListingProperty(List<LprData> in, IPropertyData<?> propertyData, CompiledScript compiledScript) {
        List<LprData> dbObjects;
        if (in == null) {
            dbObjects = Collections.emptyList();
        } else {
            // Rows are narrowed to this property's listing type key.
            dbObjects =
                    Lists.filter(in, element -> element.getLprlptkeyi() == ((ListingPropertyId) propertyData.getId()).getLptkeyi());
        }

        if (propertyData instanceof ITypedPropertyData) {
            initTypedListingProperty(dbObjects, (ITypedPropertyData<Object>) propertyData);
        } else {
            @SuppressWarnings("unchecked")
            IOptionHolder<MniData> optionHolder = (IOptionHolder<MniData>) propertyData;
            List<IPropertyOption<MniData>> propertyOptions = optionHolder.getPropertyOptions();
            if (!dbObjects.isEmpty()) {
                IPropertyOption<MniData> firstOption = !propertyOptions.isEmpty() ? propertyOptions.get(0) : null;
                MniData[] menuItems = firstOption != null
                        ? MenuUtils.getMenuItems(masterDataAccessor, firstOption.getData().getMnimnukeys())
                        : new MniData[0];

                ListMap<LprData, MniData> initValue = new ListMap<>();
                for (LprData dbObject : dbObjects) {
                    String dbFieldContent = dbObject.getLprfldc();
                    List<String> dbObjectOptions = getOptionsFromFieldContent(propertyData, dbFieldContent);
                    for (String content : dbObjectOptions) {
                        MniData matchedItem = Arrays.stream(menuItems).filter(mniData -> mniData.getMniinhc().equals(content)).findFirst().orElse(null);
                        if (matchedItem == null) {
                            continue;
                        }
                        propertyOptions.stream().filter(propertyOption -> propertyOption.getData().getMnikeyi() == matchedItem.getMnikeyi())
                                .findFirst()
                                .ifPresent(propertyOption -> initValue.add(dbObject, propertyOption.getData()));
                    }

                    List<MniData> options = initValue.get(dbObject);
                    if (options.isEmpty()) {
                        if (!dbFieldContent.isEmpty() && optionHolder.isEditable()) {
                            initValue.add(dbObject, MenuUtils.createFreeTextItem(dbFieldContent));
                        } else if (dbFieldContent.isEmpty()) {
                            // No content stored - use the default option
                            MniData defaultOption = MenuUtils.getDefaultOption(propertyOptions);
                            if (defaultOption != null) {
                                initValue.add(dbObject, defaultOption);
                            } else if (firstOption != null && MenuUtils.isNotUsedMenuKey(firstOption.getData())) {
                                initValue.add(dbObject, firstOption.getData());
                            }
                        }
                    }

                }

                boolean dontCare = false;
                // Don't care is judged over the raw field text of all listing items.
                dontCare = DontCareStateHelper.checkDontCareState(dbObjects, LprData::getLprfldc);

                if (dontCare) {
                    propertyData.setCurrentlyDontCare(dontCare);
                } else {
                    List<MniData> options = initValue.get(dbObjects.get(0));
                    if (!options.isEmpty()) {
                        setOptionDataValue(propertyData, options);
                    }
                }
            } else if (!propertyOptions.isEmpty()) {
                MniData initValue = MenuUtils.getDefaultOption(propertyOptions);
                if (initValue == null && MenuUtils.isNotUsedMenuKey(propertyOptions.get(0).getData())) {
                    initValue = propertyOptions.get(0).getData();
                }
                setOptionDataValue(propertyData, Arrays.asList(initValue));
            }
        }
    }

    /**
     * initializes the given propertyData
     * 
     * @param values List of datas that represent values of the given propertyData
     * @param propertyData propertyData that should get values
     * @param compiledScript Script that is run in order to retrieve the value of the propertyData. If null, the first
     *            element of the list "values" gives the value.
     * @param allValuesPresent true if every asset has a value for the property. If false and the property gets a
     *            non-empty value, the propertyData is set to dont care.
     */
    public void initAssetProperty(List<BflData> values, IPropertyData<?> propertyData, CompiledScript compiledScript,
            boolean allValuesPresent) {
        // Only typed models are filled; any other model is left untouched.
        if (propertyData instanceof ITypedPropertyData) {
            initTypedAssetProperty(values, (ITypedPropertyData<Object>) propertyData, compiledScript, allValuesPresent);
        }
    }

    /**
     * Sets the value of the generic property corresponding to the given ITypedPropertyData propertyData from the value
     * of the first element within the given List sourceObjects.
     * 
     * @param sourceObjects List of IDataSets containing the values for the generic properties that have to be set
     * @param propertyData the propertyData to set the value of
     * @param compiledScript Compiled Script used to retrieve the value of the property
     */
    private void initTypedGenericProperty(List<PflData> sourceObjects, ITypedPropertyData<Object> propertyData,
            CompiledScript compiledScript) {

        boolean dontCare = false;
        IPropertyId id = propertyData.getId();

        if (id instanceof GenericPropertyId) {
            GenericPropertyId realId = (GenericPropertyId) id;

            // Rows are narrowed again to this property's type key before the don't care check.
            List<PflData> relevantSourceObjects =
                    Lists.filter(sourceObjects, element -> element.getPflptykeyi() == realId.getPtykeyi());

            dontCare = DontCareStateHelper.checkDontCareState(relevantSourceObjects, PflData::getPflfldc);

            // When the texts differ across objects, the model shows
            // DONT_CARE_SYMBOL_FOR_INPUT_FIELDS and gets no value.
            if (dontCare) {
                propertyData.setCurrentlyDontCare(dontCare);
                propertyData.setDontCareValue(DONT_CARE_SYMBOL_FOR_INPUT_FIELDS);
            } else {
                Object value = null;
                // A script with code replaces the stored text entirely, and a null result counts
                // as empty text. Without a script, the first row's text is used, or empty text
                // when there is no row. The script result is cast to String, so it must be a
                // String or null.
                if (useScripts && (compiledScript != null) && (compiledScript.getCodeArray() != null)) {
                    value = ScriptEvaluateHelperLFC.getScriptResultUnsafe(compiledScript, contextData,
                            placeholderDataProvider, locale);
                    if (value == null) {
                        value = "";
                    }
                } else {
                    value = relevantSourceObjects.isEmpty() ? ""
                            : relevantSourceObjects.get(0).getPflfldc();
                }

                // Example: for a LONG model, stored "42" gives 42L; stored "" fails to parse,
                // dbValue2PropertyValue returns null, and the model stays empty.
                value = dbValue2PropertyValue((String) value, propertyData.getPropertyValueType());
                propertyData.setValue(value);
            }
        }
    }

    /**
     * @param sourceObjects as list of {@link LprData}
     * @param propertyData the {@link IPropertyData} instance
     */
    private void initTypedListingProperty(List<LprData> sourceObjects, ITypedPropertyData<Object> propertyData) {

        // Only judges the don't care state; this method never sets a value on the model.
        boolean dontCare = false;

        if (propertyData.getId() instanceof ListingPropertyId) {
            ListingPropertyId realId = (ListingPropertyId) propertyData.getId();

            List<LprData> relevantSourceObjects =
                    Lists.filter(sourceObjects, element -> element.getLprlptkeyi() == realId.getLptkeyi());

            dontCare = DontCareStateHelper.checkDontCareState(relevantSourceObjects, LprData::getLprfldc);
            if (dontCare) {
                propertyData.setCurrentlyDontCare(dontCare);
                propertyData.setDontCareValue(DONT_CARE_SYMBOL_FOR_INPUT_FIELDS);
            }
        }
    }

    private void initTypedAssetProperty(List<BflData> sourceObjects, ITypedPropertyData<Object> propertyData,
            CompiledScript compiledScript, boolean allValuesPresent) {

        boolean dontCare = false;
        IPropertyId id = propertyData.getId();

        if (id instanceof AssetPropertyId) {
            // The list comes from createBftLUT already narrowed to one type, so no further filter
            // is applied; the provider reads each row's text bflfldc.
            dontCare = DontCareStateHelper.checkDontCareState(sourceObjects, new IFieldValueProvider<DataSet>() {

                @Override
                public Object getValue(DataSet dataSet) {
                    return ((BflData) dataSet).getBflfldc();
                }
            });

            if (dontCare) {
                propertyData.setCurrentlyDontCare(dontCare);
                propertyData.setDontCareValue(DONT_CARE_SYMBOL_FOR_INPUT_FIELDS);
            } else {
                Object value = null;
                // The value follows the same rule as the generic path: the script result when a
                // compiled script with code exists, otherwise the first row's text, or empty text.
                if (useScripts && (compiledScript != null) && (compiledScript.getCodeArray() != null)) {
                    value = ScriptEvaluateHelperLFC.getScriptResultUnsafe(compiledScript, contextData,
                            placeholderDataProvider, locale);
                    if (value == null) {
                        value = "";
                    }
                } else {
                    value = sourceObjects.isEmpty() ? ""
                            : sourceObjects.get(0).getBflfldc();
                }

                value = dbValue2PropertyValue((String) value, propertyData.getPropertyValueType());
                propertyData.setValue(value);
                // Applied after the value is set: when some asset has no row and the model shows
                // non-empty text, the model switches to don't care. Example: three assets with two
                // rows, both "red": the texts agree and the value becomes "red", then the missing
                // row turns the model to don't care.
                if (!allValuesPresent && StringUtils.isNotEmpty(propertyData.getInputText())) {
                    // not every asset has a value for this property
                    propertyData.setCurrentlyDontCare(true);
                    propertyData.setDontCareValue(DONT_CARE_SYMBOL_FOR_INPUT_FIELDS);
                }
            }
        }
    }

    /**
     * @param string
     * @param type
     * @return an object being representation of string depending on type.
     */
    public Object dbValue2PropertyValue(String string, PropertyValueTypeEnum type) {
        // Any exception during conversion yields null, so a malformed stored text gives an empty
        // model value rather than an error. Example: "12" as LONG gives 12L, and "abc" as DOUBLE
        // gives null. STRING and unknown types return the text unchanged.
        try {
            if (PropertyValueTypeEnum.STRING.equals(type)) {
                return string;
            } else if (PropertyValueTypeEnum.LONG.equals(type)) {
                return Long.parseLong(string);
            } else if (PropertyValueTypeEnum.DOUBLE.equals(type)) {
                return Double.parseDouble(string);
            } else if (PropertyValueTypeEnum.DATE.equals(type)) {
                // Dates and date-times are read in the locale-independent format that
                // propertyValue2DbValue writes.
                return CMDate.stringLocaleIndependentToDate(string);
            } else if (PropertyValueTypeEnum.DATE_TIME.equals(type)) {
                return CMDate.stringLocaleIndependentToDatetime(string);
            } else if (PropertyValueTypeEnum.MONEY.equals(type)) {
                // Money text is formatted for the tool's locale through DefaultFormatter with the
                // MONEY field type.
                DefaultFormatter formatter = new DefaultFormatter(locale);
                return formatter.formatString(string, FieldType.MONEY);
            } else {
                return string;
            }
        } catch (Exception e) {
            return null;// Ignore wrong db value.
        }
    }

    /**
     * @param propertyData
     * @param variantType - the variant type along with the menu items will be init. The menu items are needed
     *            for the global menu items feature to flag, whether to save only the menu value or to set also the
     *            free text
     * @return the string being a representation of propertyData depending on type.
     */
    public String propertyValue2DbValue(IPropertyData<?> propertyData, KvtKeyObj variantType) {
        // Reverse of dbValue2PropertyValue; the result is never null, and a missing or
        // unconvertible value is stored as empty text.
        String dbValue = null;
        if (propertyData instanceof ITypedPropertyData) {
            PropertyValueTypeEnum propertyValueType = ((ITypedPropertyData<?>) propertyData).getPropertyValueType();
            if (propertyValueType == PropertyValueTypeEnum.DATE) {
                Date date = (Date) propertyData.getValue();
                if (null != date) {
                    dbValue = CMDate.dateToLocaleIndependentString(date);
                }
            } else if (propertyValueType == PropertyValueTypeEnum.DATE_TIME) {
                Date date = (Date) propertyData.getValue();
                if (null != date) {
                    dbValue = CMDate.datetimeToLocaleIndependentString(date);
                }
            } else if (propertyValueType == PropertyValueTypeEnum.STRING) {
                dbValue = (String) propertyData.getValue();
            } else if (propertyValueType == PropertyValueTypeEnum.DOUBLE) {
                Double value = (Double) propertyData.getValue();
                if (null != value) {
                    // Example: 2.5 is stored as "2.5" and 3.0 as "3.0", as produced by
                    // Double.toString.
                    dbValue = Double.toString(value.doubleValue());
                }
            } else if (propertyValueType == PropertyValueTypeEnum.LONG) {
                Long value = (Long) propertyData.getValue();
                if (null != value) {
                    dbValue = Long.toString(value.longValue());
                }
            } else if (propertyValueType == PropertyValueTypeEnum.MONEY) {
                dbValue = (String) propertyData.getValue();
                if (null != dbValue) {
                    try {
                        // The converted price must parse as a long; any other text is dropped, so
                        // only whole-number price texts reach the database.
                        dbValue = CMPrice.convertToDBPrice(dbValue, locale);
                        if (dbValue != null && dbValue.length() > 0) {
                            try {
                                Long.parseLong(dbValue);
                                // dbValue is valid money value.
                            } catch (NumberFormatException e) {
                                dbValue = null; // dbValue is not a valid money value.
                            }
                        }
                    } catch (NumberFormatException e) {// Do not store invalid money values.
                        Logger.APPLICATION.log(e);
                    }
                }
            }
        } else if (propertyData instanceof IPopupPropertyData || propertyData instanceof IListPropertyData) {
            boolean globalMenu = false;
            // A menu model with a null value or an empty list is stored as empty text.
            if (propertyData.getValue() != null && !(propertyData instanceof IListPropertyData && ((List<?>) ((IListPropertyData<?>) propertyData).getValue()).isEmpty())) {
                List<MniData> selectedOptions = getOptionDataValue(propertyData);
                MniData firstOption = selectedOptions.get(0);
                // A selection that starts with the not-used item stores only that item's content
                // text, even if other items are also selected.
                if (MenuUtils.isNotUsedMenuKey(firstOption)) {
                    dbValue = firstOption.getMniinhc();
                } else {
                    MniData[] items = MenuUtils.getMenuItems(masterDataAccessor, selectedOptions.get(0).getMnimnukeys());
                    // Whether the menu is global is judged from the first selected item. Variant
                    // type key 0 means each item is stored as selected; otherwise each item is
                    // replaced by the item with the same key for the object's variant type, which
                    // requires variantType to be non-null.
                    if (firstOption.getMnikvtkeyi() == 0) {
                        globalMenu = true;
                    }

                    List<String> optionStrings = new ArrayList<>();
                    for (MniData menuItem : selectedOptions) {
                        String itemValue = "";
                        // Items with a negative mninums, and items with no counterpart for the
                        // variant type, contribute empty text.
                        if (!(menuItem.getMninums() < 0)) {
                            MniData mappedItem = null;
                            if (globalMenu) {
                                // if menu is global then we don't check variant type
                                mappedItem = menuItem;
                            } else {
                                // else we get the menu item for specified variant type
                                mappedItem = mapMenuItem(items, menuItem, variantType.getKvtkeyi());
                            }
                            if (mappedItem != null) {
                                itemValue = mappedItem.getMniinhc();
                            }
                        }
                        if (itemValue != null) {
                            optionStrings.add(itemValue);
                        }
                    }
                    // The collected texts are combined by StringTools.stringArrayToString with the
                    // separator from getDbItemSeparator, the same separator
                    // getOptionsFromFieldContent splits on when reading.
                    if (optionStrings.size() > 0) {
                        String delim = getDbItemSeparator();
                        dbValue = StringTools.stringArrayToString(optionStrings.toArray(new String[optionStrings.size()]),
                                "", delim);
                    }
                }

            } else {
                dbValue = "";
            }
        }
        if (null == dbValue) {
            dbValue = "";
        }
        return dbValue;
    }

    /**
     * @return The database item separator.
     */
    @Nullable
    public String getDbItemSeparator() {
        // Read once from the central config key LAGO/Placeholder/DbItemSeparator and cached. A
        // load failure is logged, and the finally block puts "," in place of a null or empty
        // value, so the method returns a non-empty separator despite the Nullable mark.
        if (dBItemSeparator != null) {
            return dBItemSeparator;
        } else {
            try {
                dBItemSeparator = masterDataAccessor.getGlobalCentralConfigAccessor().getValue("LAGO", "Placeholder",
                        "DbItemSeparator");
            } catch (ComoException e) {
                Logger.APPLICATION.error("Problems loading DbItemSeparator from central config.", e);
            } finally {
                if (dBItemSeparator == null || dBItemSeparator.isEmpty()) {
                    dBItemSeparator = ",";
                }
            }
            return dBItemSeparator;
        }
    }

    /**
     * Splits a stored text into option texts. Empty text gives an empty, unmodifiable list; a
     * popup keeps the whole text as one option; a list model splits it at the separator. Example
     * with separator ",": "A,B" gives "A" and "B" for a list model, and "A,B" for a popup.
     */
    public List<String> getOptionsFromFieldContent(IPropertyData<?> propertyData, String dbFieldContent) {
        List<String> retval = new ArrayList<>();
        if (dbFieldContent.isEmpty()) {
            return Collections.emptyList();
        }
        if (propertyData instanceof IPopupPropertyData) {
            return Lists.newArrayList(dbFieldContent);
        } else if (propertyData instanceof IListPropertyData) {
            retval.addAll(Arrays.asList(StringTools.stringToArray(dbFieldContent, getDbItemSeparator())));
        } else {
            throw new IllegalArgumentException("Unexpected type of property data!");
        }
        return retval;
    }

    /**
     * A popup takes only the first element, so values must not be empty for it; a list model takes
     * the whole list; any other model throws.
     */
    public void setOptionDataValue(IPropertyData<?> propertyData, List<MniData> values) {
        if (propertyData instanceof IPopupPropertyData) {
            ((IPopupPropertyData<MniData>) propertyData).setValue(values.get(0));
        } else if (propertyData instanceof IListPropertyData) {
            ((IListPropertyData<MniData>) propertyData).setValue(values);
        } else {
            throw new IllegalArgumentException("Unexpected type of property data!");
        }
    }

    /**
     * Returns a boolean flag showing whether there is script set up for this generic property type.
     */

    public static boolean isScript(PtyData propertyTypeData) {
        // Requires a non-null type with ptyktykeyi above 0. The script text is compiled the same
        // way as in the init paths, and the type counts as having a script when a compiled result
        // exists and is not marked as no script.
        SafeGuard.notNull(propertyTypeData);
        SafeGuard.greaterThan(propertyTypeData.getPtyktykeyi(), 0L);

        ScriptCompiler compiler = new ScriptCompiler();
        compiler.compile(PflData.getPflFieldName(5), propertyTypeData.getPtyppdc(),
                FieldTypesEnum.FIELDTYPE_CHAR, propertyTypeData.getPtybezc());
        CompiledScript compiledScript = compiler.getCompiledScript();
        return compiledScript != null && !compiledScript.isNoScript();
    }

    /**
     * Sets the value of the generic property corresponding to the given ITypedPropertyData propertyData from the value
     * of the first element within the given List prvPropertyTypeFieldDataSets.
     * 
     * @param prvPropertyTypeFieldDataSets List of IDataSets containing the values for the generic properties that have
     *            to be set
     * @param propertyData the propertyData to set the value of
     */
    private void initPriceValidityTypedPropertyData(List<PvfData> prvPropertyTypeFieldDataSets,
            ITypedPropertyData<Object> propertyData) {

        // Price validity counterpart of initTypedGenericProperty without script support: rows of
        // other types are dropped, differing texts give don't care, and otherwise the first row's
        // text (or empty text) is converted and set.
        boolean dontCare = false;
        IPropertyId id = propertyData.getId();

        if (id instanceof GenericPropertyId) {
            GenericPropertyId realId = (GenericPropertyId) id;

            // Analyze the source objects to detect DONTCARE state changes
            List<PvfData> relevantSourceObjects = Lists.filter(prvPropertyTypeFieldDataSets,
                    element -> element.getPvfptykeyi() == realId.getPtykeyi());

            dontCare = DontCareStateHelper.checkDontCareState(relevantSourceObjects, PvfData::getPvffldc);

            if (dontCare) {
                propertyData.setCurrentlyDontCare(dontCare);
                propertyData.setDontCareValue(DONT_CARE_SYMBOL_FOR_INPUT_FIELDS);
            } else {
                final Object value = relevantSourceObjects.isEmpty() ? ""
                        : relevantSourceObjects.get(0).getPvffldc();
                propertyData.setValue(dbValue2PropertyValue((String) value, propertyData.getPropertyValueType()));
            }
        }
    }

    /**
     * Used by factory method to set values
     * 
     * @param pvfDatas
     * @param propertyData
     */
    private void initPriceValidityProperty(List<PvfData> pvfDatas, IPropertyData<?> propertyData) {
        // Uses the same option matching as initGenericProperty; a non-empty text that matches
        // nothing on a non-editable holder leaves the value unchanged.
        if (propertyData instanceof ITypedPropertyData) {
            initPriceValidityTypedPropertyData(pvfDatas, (ITypedPropertyData<Object>) propertyData);
        } else {
            @SuppressWarnings("unchecked")
            IOptionHolder<MniData> optionHolder = (IOptionHolder<MniData>) propertyData;
            List<IPropertyOption<MniData>> propertyOptions = optionHolder.getPropertyOptions();
            if (!pvfDatas.isEmpty()) {

                IPropertyOption<MniData> firstOption = !propertyOptions.isEmpty() ? propertyOptions.get(0) : null;
                MniData[] menuItems = firstOption != null
                        ? MenuUtils.getMenuItems(masterDataAccessor, firstOption.getData().getMnimnukeys())
                        : new MniData[0];

                ListMap<PvfData, MniData> initValue = new ListMap<>();
                for (PvfData pvfData : pvfDatas) {
                    String dbFieldContent = pvfData.getPvffldc();
                    List<String> dbObjectOptions = getOptionsFromFieldContent(propertyData, dbFieldContent);
                    for (String content : dbObjectOptions) {
                        MniData matchedItem = Arrays.stream(menuItems).filter(mniData -> mniData.getMniinhc().equals(content)).findFirst().orElse(null);
                        if (matchedItem == null) {
                            continue;
                        }
                        propertyOptions.stream().filter(propertyOption -> propertyOption.getData().getMnikeyi() == matchedItem.getMnikeyi())
                                .findFirst()
                                .ifPresent(propertyOption -> initValue.add(pvfData, propertyOption.getData()));
                    }

                    List<MniData> options = initValue.get(pvfData);
                    if (options.isEmpty()) {
                        if (!dbFieldContent.isEmpty() && optionHolder.isEditable()) {
                            initValue.add(pvfData, MenuUtils.createFreeTextItem(dbFieldContent));
                        } else if (dbFieldContent.isEmpty()) {
                            // No content stored - use the default option
                            MniData defaultOption = MenuUtils.getDefaultOption(propertyOptions);
                            if (defaultOption != null) {
                                initValue.add(pvfData, defaultOption);
                            } else if (firstOption != null && MenuUtils.isNotUsedMenuKey(firstOption.getData())) {
                                initValue.add(pvfData, firstOption.getData());
                            }
                        }
                    }

                }

                boolean dontCare = false;
                dontCare = DontCareStateHelper.checkDontCareState(pvfDatas, PvfData::getPvffldc);

                if (dontCare) {
                    propertyData.setCurrentlyDontCare(dontCare);
                } else {
                    List<MniData> options = initValue.get(pvfDatas.get(0));
                    if (!options.isEmpty()) {
                        setOptionDataValue(propertyData, options);
                    }
                }
            } else if (!propertyOptions.isEmpty()) {
                MniData initValue = MenuUtils.getDefaultOption(propertyOptions);
                if (initValue == null && MenuUtils.isNotUsedMenuKey(propertyOptions.get(0).getData())) {
                    initValue = propertyOptions.get(0).getData();
                }
                setOptionDataValue(propertyData, Arrays.asList(initValue));
            }
        }
    }

    /**
     * @param ktyKey
     * @param prvKeys
     * @param init
     * @return a list of IPropertyData's represents {@link PtyData} of generic properties that could be assigned to all
     *         given price validity objects.
     * @throws ComoException
     */
    public List<IPropertyData<?>> createPriceValidityProperties(KtyKeyObj ktyKey, List<PrvKeyObj> prvKeys,
            boolean init) throws ComoException {
        // A null or empty key list gives an empty list without any load. The types offered are
        // those that occur in the loaded rows, each key once, looked up as types of ktyKey.
        List<IPropertyData<?>> result = new ArrayList<>();
        if (prvKeys != null && !prvKeys.isEmpty()) {
            List<PvfData> pvfDatas = dataProvider.getPriceValidityProperties(prvKeys);
            List<PtyKeyObj> ptyKeys = pvfDatas.stream().map(pvfData -> new PtyKeyObj(pvfData.getPvfptykeyi())).distinct().toList();
            List<PtyData> ptyDatas = dataProvider.getAssignedPropertyTypes(ktyKey, ptyKeys);
            for (PtyData ptyData : ptyDatas) {
                GenericPropertyId propId = new GenericPropertyId(ptyData.getPtykeyi());
                IPropertyData<?> prop = null;
                if (ptyData.getPtymnukeys() > 0) {
                    prop = createMenuProperty(ptyData, propId);
                    setupPropertyData(prop, ptyData);
                } else {
                    prop = createNonMenuProperty(ptyData, propId);
                }
                // Every price validity model is made editable, overriding the EDITABLE flag
                // applied during setup; editableCheck plays no part here.
                prop.setReadOnly(false);
                if (init) {
                    initPriceValidityProperty(pvfDatas, prop);
                }
                result.add(prop);
            }
        }
        return result;
    }

    /**
     * Creates an IPropertyData represents given generic property type.
     * 
     * @param ptyData
     * @param propertyDataSets
     * @param init
     * @return IPropertyData.
     */
    public Optional<IPropertyData<?>> createPriceValidityPropertyData(PtyData ptyData, List<PvfData> propertyDataSets, boolean init) {
        // A null type or a null row list gives an empty Optional. Unlike
        // createPriceValidityProperties, this keeps the read-only state that the type's flags set
        // during setup.
        if (ptyData != null && propertyDataSets != null) {
            GenericPropertyId propId = new GenericPropertyId(ptyData.getPtykeyi());
            IPropertyData<?> prop = null;
            if (ptyData.getPtymnukeys() > 0) {
                prop = createMenuProperty(ptyData, propId);
                setupPropertyData(prop, ptyData);
            } else {
                prop = createNonMenuProperty(ptyData, propId);
            }
            if (init) {
                initPriceValidityProperty(propertyDataSets, prop);
            }
            return Optional.of(prop);
        }
        return Optional.empty();
    }

}
