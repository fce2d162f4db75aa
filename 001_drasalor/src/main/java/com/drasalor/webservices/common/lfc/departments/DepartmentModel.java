/*
 * Builds the property-editor model for one department, and saves it back. The constructor loads
 * the department through the nested provider and fills three property groups: general fields, a
 * workgroup selection tree, and generic value properties. doSaveChanges reads the edited values
 * back into a transfer object, saves it, and then saves the generic properties under the returned
 * key. The provider owns the admin handler, the cursor factory and the generic property provider,
 * and turns checked ComoExceptions into ComoRuntimeException. Workgroup rows carry "agr{n}" keys
 * from DepartmentUtils, and saving parses n back out of the selected keys.
 */
package com.drasalor.webservices.common.lfc.departments;

import com.drasalor.common.nullable.NonNullByDefault;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.workflowadmin.AdminDepartmentWeb;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.TypeEditResId;
import com.drasalor.lago.resources.enums.UsersDlgResId;
import com.drasalor.webservices.common.transfers.objects.admin.AdminDepartmentTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DepartmentModel extends DefaultRemotePEModelAdapter {

    /**
     * Group id for the generic value properties. doSaveChanges collects that group's properties by
     * this same id to save them, so the two uses must match.
     */
    private static final String VALUE_GROUP = "GENERIC_PROP_VALUES";

    /**
     * Groups the data-access collaborators for one account key and rethrows their checked
     * ComoException as ComoRuntimeException, so the model's methods need no throws clauses.
     */
    private static class DepartmentProvider {

        private final CMCursorFactory cursorFactory;
        private AdminDepartmentWeb adminHandler;
        private KtyKeyObj ktyKey;
        private IMasterDataAccessor dataAccessor;
        private RightsChecker rightsChecker;
        private Locale locale;
        private String username;
        private GenericPropertiesDataProviderLFC genericPropertyProvider;

        public DepartmentProvider(CMCursorFactory cursorFactory, IMasterDataAccessor dataAccessor, RightsChecker rightsChecker, Locale locale, String username, KtyKeyObj ktyKey) {
            this.cursorFactory = cursorFactory;
            this.dataAccessor = dataAccessor;
            this.rightsChecker = rightsChecker;
            this.locale = locale;
            this.username = username;
            this.ktyKey = ktyKey;
            // The admin handler and the generic property provider are built from the same cursor
            // factory, rights checker, locale and user that are passed in.
            this.adminHandler = new AdminDepartmentWeb(cursorFactory, this.locale, this.rightsChecker, this.username, this.dataAccessor);
            this.genericPropertyProvider = new GenericPropertiesDataProviderLFC(cursorFactory, new PlaceholderDataProviderCursorFactory(this.cursorFactory));

        }

        /**
         * Loads the department's transfer object for the stored account key; prepare relies on it
         * to fill every field.
         */
        public AdminDepartmentTO getDep(DepKeyObj depKey) {
            try {
                return adminHandler.getDepartment(ktyKey, depKey);
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }

        /**
         * Opens a cursor in try-with-resources, so it is closed on return or on error. Without
         * clusters the result is a flat list of all workgroups. With clusters it holds the
         * accessible cluster nodes first, then the workgroups of those clusters.
         */
        public List<StructuredDataTO> getWorkGroupTree(boolean withClusters) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                WorkgroupLoader groupReader = new WorkgroupLoader(sqlAcc);
                List<AgrData> workGroups = Arrays.asList(groupReader.getAll());
                List<StructuredDataTO> ret = new ArrayList<>();
                // Both workgroups and clusters are cut down to the clusters the rights checker
                // reports as accessible. If none are accessible, the tree is empty.
                if (withClusters) {
                    List<CltKeyObj> accessibleClusters = Arrays.asList(rightsChecker.getAccessibleClusters());
                    workGroups = DepartmentUtils.filterByClusters(workGroups, accessibleClusters);
                    List<CltData> cltData = Arrays.asList(dataAccessor.getCluster());
                    cltData = DepartmentUtils.filterClusterByClusters(cltData, accessibleClusters);
                    ret.addAll(DepartmentUtils.buildClusterNodes(cltData));
                }
                // With clusters, each workgroup node gets its cluster's "clt{n}" key as parent,
                // which matches a cluster node added above.
                ret.addAll(DepartmentUtils.buildWgrNodes(workGroups, withClusters));
                return ret;
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }

        /**
         * Saves through the admin handler and returns the department key; doSaveChanges uses that
         * key to save the generic properties.
         */
        public DepKeyObj save(AdminDepartmentTO data) {
            try {
                return adminHandler.save(data);
            } catch (ComoException e) {
                throw new ComoRuntimeException(e);
            }
        }
    }

    /**
     * Group id and caption key source for the workgroup table.
     */
    private static String WORKGROUP_GROUP = "WORK_GROUPS";
    private DepartmentProvider dataProvider;
    private KtyKeyObj ktyKey;
    /**
     * Key of the edited department. It is copied into the saved transfer object, and generic
     * properties are loaded under it.
     */
    private int depKey;
    private final Locale locale;
    /**
     * Starts as the constructor argument; prepare replaces it with the stored parent when that is
     * non-zero, and doSaveChanges writes it back.
     */
    private int parentDep;
    private IMasterDataAccessor dataAccessor;
    private GenericPropertiesTool gpt;

    public DepartmentModel(CMCursorFactory cursorFactory, IMasterDataAccessor dataAccessor, RightsChecker rightsChecker, Locale locale, String username, int ktyKey, int depKey, int parentDep) {
        this.dataAccessor = dataAccessor;
        this.locale = locale;
        this.depKey = depKey;
        this.parentDep = parentDep;
        this.ktyKey = new KtyKeyObj(ktyKey);
        this.dataProvider = new DepartmentProvider(cursorFactory, dataAccessor, rightsChecker, locale, username, this.ktyKey);
        // gpt must be assigned before prepare runs, because prepare reaches
        // propertiesSilVousPlait, which uses it.
        this.gpt = new GenericPropertiesTool(dataProvider.genericPropertyProvider, IF.getPropertyDataFactory(), dataAccessor, locale);
        prepare();
    }

    /**
     * Order matters: the stored parent is taken first, then the groups are added as general,
     * workgroups, values. The read-only loop in createWorkgroups only reaches properties
     * registered before it.
     */
    private void prepare() {
        AdminDepartmentTO data = dataProvider.getDep(new DepKeyObj(depKey));
        // A zero parent key keeps the parentDep passed to the constructor.
        if (data.parentKey != 0) {
            parentDep = data.parentKey;
        }
        ResourceMgr rmgr = ResourceMgr.getInstance(locale);
        IPropertyDataFactory factory = IF.getPropertyDataFactory();

        createGeneralFields(data, rmgr, factory);

        createWorkgroups(data, rmgr, factory);

        PropertiesGroup group = new BridgePropertiesGroup(VALUE_GROUP, ResourceMgr.getInstance(locale).getText(TypeEditResId.Value));
        addPropertiesGroup(group);
        propertiesSilVousPlait(factory);
    }

    /**
     * Creates the generic properties owned by this department (typed by its key and the DEP object
     * type) and places each one in the value group.
     */
    private void propertiesSilVousPlait(IPropertyDataFactory factory) {
        List<IPropertyData<?>> props = gpt.createGenericProperties(ktyKey.getKtykeyi(), null, 0, GenericPropertyOwnerEnum.Department, new TypedKey[]{new TypedKey(depKey, 0, LagoDbObjType.DBOBJTYPE_DEP)}, null);
        for (IPropertyData<?> foo : props) {
            addToGroup(VALUE_GROUP, foo);
        }
    }

    /**
     * The table's values are serialized keys such as "agr{12}", the same form as the row keys
     * built by DepartmentUtils, so assigned workgroups match their rows.
     */
    private void createWorkgroups(AdminDepartmentTO data, ResourceMgr rmgr, IPropertyDataFactory factory) {
        addPropertiesGroup(new BridgePropertiesGroup(WORKGROUP_GROUP, rmgr.getText(UsersDlgResId.Workgroups)));
        StructuredDataInfoTO structuredDataInfoTO = new StructuredDataInfoTO();
        structuredDataInfoTO.setTreeStructure(true);
        structuredDataInfoTO.setColumnIds(new String[]{"WG_TREE_NODE"});

        ITablePropertyData<StructuredDataTO> workgroups = factory.createTablePropertyData(DepartmentIds.WORKGROUPS, structuredDataInfoTO, WORKGROUP_GROUP);
        workgroups.setMultiselectionSupported(true);

        boolean clusterEnabled = false;
        try {
            IAccessor globalCentralConfigAccessor = dataAccessor.getGlobalCentralConfigAccessor();
            // Reads the UseCluster flag from the global central config, defaulting to false. It
            // decides whether the tree is grouped under cluster nodes.
            clusterEnabled = globalCentralConfigAccessor.getBooleanValue("LAGO", "Admin", "UseCluster", false);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
        List<StructuredDataTO> workGroupTree = dataProvider.getWorkGroupTree(clusterEnabled);
        workgroups.setRowData(workGroupTree);

        List<String> assignedWgrKeys = new ArrayList<>();
        // A null key array leaves the selection empty rather than failing.
        if (data.assignedworkgroupkeys != null) {
            for (int i = 0; i < data.assignedworkgroupkeys.length; i++) {
                assignedWgrKeys.add(DepartmentUtils.serialize(new AgrKeyObj(data.assignedworkgroupkeys[i])));
            }
        }
        workgroups.setValue(assignedWgrKeys);
        // Any value other than 1, for example 0 or 2, makes the properties read-only. This runs
        // before the table is added to its group below.
        for (IPropertyId pd : getAllProperties()) {
            getPropertyData(pd).setReadOnly(data.tristateRightsSufficient != 1);
        }
        addToGroup(WORKGROUP_GROUP, workgroups);
    }

    /**
     * Fills the general group with name, import key, color and the two expiration dates, each
     * seeded from the loaded transfer object.
     */
    private void createGeneralFields(AdminDepartmentTO data, ResourceMgr rmgr, IPropertyDataFactory factory) {
        PropertiesGroup group = BridgePropertiesGroup.generalPropertiesGroup(locale);
        addPropertiesGroup(group);

        ITypedPropertyData<String> name = factory.createTextData(DepartmentIds.NAME);
        name.setDefaultName(rmgr.getText(DepartmentIds.NAME.getDefaultText()));
        name.setValue(data.name);
        name.addValidator(new MandatoryValidator<String>(locale));
        // The name is mandatory, length-limited, and must differ from the other department names
        // of the same account key.
        name.addValidator(MaxLengthValidator.createValidator(locale, DepData.getDepFieldLength(3)));
        name.addValidator(NameUniquenessValidator.createValidator(locale, getNotAllowedNames(dataAccessor, data.name)));
        addToGroup("ID_GENERAL_FIELDS_GROUP", name);

        ITypedPropertyData<String> importKey = factory.createTextData(DepartmentIds.IMPORT_KEY);
        importKey.setDefaultName(rmgr.getText(DepartmentIds.IMPORT_KEY.getDefaultText()));
        importKey.setValue(data.importkey);
        // The import key is not mandatory; it only has to differ from the other import keys of the
        // same account key.
        importKey.addValidator(NameUniquenessValidator.createValidator(locale, getNotAllowedKeys(dataAccessor, data.importkey)));
        addToGroup("ID_GENERAL_FIELDS_GROUP", importKey);

        // color packed as 0xRRGGBB
        ITypedPropertyData<Integer> color = factory.createIntegerData(DepartmentIds.COLOR);
        color.setDefaultName(rmgr.getText(DepartmentIds.COLOR.getDefaultText()));
        // For example, red 255, green 128, blue 0 gives 0xFF8000, which is 16744448.
        color.setValue(data.colorred << 16 | data.colorgreen << 8 | data.colorblue);
        addToGroup("ID_GENERAL_FIELDS_GROUP", color);

        ITypedPropertyData<Date> expFromDate = factory.createDateData(DepartmentIds.EXPIRATION_FROM_DATE);
        expFromDate.setDefaultName(rmgr.getText(DepartmentIds.EXPIRATION_FROM_DATE.getDefaultText()));
        expFromDate.setValue(CMDate.getInstance().stringToDate(data.fromDate));
        addToGroup("ID_GENERAL_FIELDS_GROUP", expFromDate);

        ITypedPropertyData<Date> expToDate = factory.createDateData(DepartmentIds.EXPIRATION_TO_DATE);
        expToDate.setDefaultName(rmgr.getText(DepartmentIds.EXPIRATION_TO_DATE.getDefaultText()));
        expToDate.setValue(CMDate.getInstance().stringToDate(data.toDate));
        addToGroup("ID_GENERAL_FIELDS_GROUP", expToDate);

        // Registers one shared validator on both date fields.
        DatesValidator.addValidatorForFields(expFromDate, expToDate);
    }

    /**
     * Rebuilds a transfer object from the property values, saves the department, and then saves
     * the generic value properties against the key the save returned. A new department only has
     * that key after the first save.
     */
    @Override
    @NonNullByDefault(false)
    protected Object doSaveChanges(ICMProgressMonitor progressMonitor,
                                   IPEModel.AnswerOption option) {
        AdminDepartmentTO data = new AdminDepartmentTO();
        data.key = depKey;
        data.kty = ktyKey.getKtykeyi();
        data.parentKey = parentDep;
        // String.valueOf turns a null name into the text "null", while a null import key becomes
        // an empty string.
        data.name = String.valueOf(getPropertyData(DepartmentIds.NAME).getValue());
        data.importkey = Objects.toString(getPropertyData(DepartmentIds.IMPORT_KEY).getValue(), "");
        // unpack 0xRRGGBB color
        Integer color = (Integer) getPropertyData(DepartmentIds.COLOR).getValue();
        // With no color value, the three channels are not set here. Otherwise, 16744448 unpacks to
        // 255, 128 and 0.
        if (color != null) {
            data.colorred = (color >> 16) & 0xff;
            data.colorgreen = (color >> 8) & 0xff;
            data.colorblue = color & 0xff;
        }

        Date expFromDate = (Date) getPropertyData(DepartmentIds.EXPIRATION_FROM_DATE).getValue();
        data.fromDate = CMDate.datetimeToLocaleIndependentString(expFromDate);
        Date expToDate = (Date) getPropertyData(DepartmentIds.EXPIRATION_TO_DATE).getValue();
        data.toDate = CMDate.datetimeToLocaleIndependentString(expToDate);

        // The selection holds serialized keys such as "agr{42}"; each is reduced to its number
        // below.
        List<String> assWG = (List<String>) getPropertyData(DepartmentIds.WORKGROUPS).getValue();
        int[] assignedWorkGroups = new int[assWG.size()];
        // Captures the digits between braces, so "agr{42}" yields 42.
        Pattern p = Pattern.compile("\\{(\\d+)\\}");
        for (int i = 0; i < assignedWorkGroups.length; i++) {
            String key = assWG.get(i);
            Matcher m = p.matcher(key);
            m.find();
            assignedWorkGroups[i] = Integer.parseInt(m.group(1));
        }
        data.assignedworkgroupkeys = assignedWorkGroups;

        // Properties of the value group, looked up by id, to be passed to saveGenericProperties.
        final List<IPropertyId> ids = getProperties(VALUE_GROUP);
        final List<IPropertyData<?>> properties = Lists.transform(ids, new Function<IPropertyId, IPropertyData<?>>() {
            @Override
            public IPropertyData<?> apply(IPropertyId in) {
                return getPropertyData(in);
            }
        });

        DepKeyObj k = dataProvider.save(data);
        new GenericPropertiesTool(dataProvider.genericPropertyProvider, IF.getPropertyDataFactory(), dataAccessor, locale)
                .saveGenericProperties(properties, GenericPropertyOwnerEnum.Department, new TypedKey[]{
                        new TypedKey(k.getDepkeyi(), 0, LagoDbObjType.DBOBJTYPE_DEP)}, null);
        return k;

    }

    /**
     * Collects the names of departments with the same account key, except the current one. If
     * ComoException occurs it is only logged, and the set holds whatever had been gathered.
     */
    private Set<String> getNotAllowedNames(IMasterDataAccessor masterAccessor, String nameToExclude) {
        Set<String> names = new HashSet<String>();
        try {
            for (DepData[] datas : masterAccessor.getDepartments()) {
                for (DepData data : datas) {
                    if (data.getDepktykeyi() == ktyKey.getKtykeyi()) {
                        names.add(data.getDepbezc());
                    }
                }
            }
            // Remove the name to exclude so that validation does NOT fail with the unchanged name
            names.remove(nameToExclude);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e.getMessage());
        }
        return names;
    }

    /**
     * Same as getNotAllowedNames, but for import keys.
     */
    private Set<String> getNotAllowedKeys(IMasterDataAccessor masterAccessor, String keyToExclude) {
        Set<String> keys = new HashSet<String>();
        try {
            for (DepData[] datas : masterAccessor.getDepartments()) {
                for (DepData data : datas) {
                    if (data.getDepktykeyi() == ktyKey.getKtykeyi()) {
                        keys.add(data.getDepinac());
                    }
                }
            }
            // Remove the key to exclude so that validation does NOT fail with the unchanged key
            keys.remove(keyToExclude);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e.getMessage());
        }
        return keys;
    }

    /**
     * Cross-field check that the from date lies strictly before the to date. Because validating
     * one field revalidates the other, the two flags record which side started the round.
     */
    static class DatesValidator implements IValidator<Date> {
        private final IPropertyData<Date> from, to;
        private boolean fromChecked;
        private boolean toChecked;

        private DatesValidator(IPropertyData<Date> from, IPropertyData<Date> to) {
            this.from = from;
            this.to = to;
            this.from.addValidator(this);
            this.to.addValidator(this);
        }

        @Override
        public IValidationResult validate(IPropertyData<Date> data) {
            Date fromDate = null;
            Date toDate = null;

            // Once both sides have run, the flags are cleared so that the next edit starts a fresh
            // round.
            if (fromChecked && toChecked) {
                // reset control flags and go on
                fromChecked = false;
                toChecked = false;
            }

            // A nested call for the other field returns valid at once and sets its flag, which
            // stops endless mutual revalidation.
            if (data == from && toChecked) {
                // triggered by validating the other field
                fromChecked = true;
                return ValidationResult.valid();
            } else if (data == to && fromChecked) {
                // triggered by validating the other field
                toChecked = true;
                return ValidationResult.valid();
            }

            // Whichever side starts reads both dates, sets its flag, and then re-sets the other
            // field's value so that its validation runs too.
            if (data == from && !toChecked) {
                fromDate = data.getValue();
                toDate = to.getValue();
                fromChecked = true;
                // fire validation events for the other field
                to.setValue(to.getValue());
            } else if (data == to && !fromChecked) {
                fromDate = from.getValue();
                toDate = data.getValue();
                toChecked = true;
                // fire validation events for the other field
                from.setValue(from.getValue());
            }

            // Equal dates count as invalid because before is strict. A missing date on either side
            // is accepted.
            if (fromDate != null && toDate != null) {
                if (fromDate.before(toDate)) {
                    // all good
                    return ValidationResult.valid();
                } else {
                    // from date is not before to date
                    return ValidationResult.invalid();
                }
            } else {
                return ValidationResult.valid();
            }
        }

        /**
         * The validator registers itself in its constructor; callers need not keep the returned
         * instance.
         */
        public static DatesValidator addValidatorForFields(IPropertyData<Date> from, IPropertyData<Date> to) {
            return new DatesValidator(from, to);
        }
    }
}
