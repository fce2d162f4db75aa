/*
 * Turns generic property type rows of one catalog type into UserfieldDescriptor objects for the
 * admin interface, and saves edited descriptors back. Reading for lists goes through the master
 * data accessor, while editing and saving open their own database cursors. createAndConfigureField
 * maps a PtyData row onto a descriptor and updatePtyData maps a descriptor back onto a copy of the
 * stored row. saveType checks rights first, then merges the descriptor into the loaded row, stores
 * the sort number on the property or on a position row, updates or creates the property, and
 * finally sets the USERRIGHTS and TYPES stamps.
 */
package com.drasalor.lago.lfc.types;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeCreator;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeUpdater;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PozKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each instance is bound to one catalog type key, and every master data lookup except getSubFields
 * is scoped by it.
 */
public class GenericPropertyTypeAdmin {

    /**
     * Supplies a fresh SQLAccess for each database operation; each one is closed by its own
     * try-with-resources block.
     */
    private final CMCursorFactory cursorFactory;

    private final IMasterDataAccessor masterdataAccessor;

    private final RightsChecker rightsChecker;

    /**
     * Catalog type that scopes property lookups, rights checks and the catalog type set on rows
     * being saved.
     */
    private final KtyKeyObj ktykey;

    /**
     * Stores the collaborators as given; none is checked for null here.
     */
    public GenericPropertyTypeAdmin(CMCursorFactory cursorFactory, IMasterDataAccessor masterdataAccessor,
            RightsChecker rightsChecker, KtyKeyObj ktykey) {
        super();

        this.cursorFactory = cursorFactory;
        this.masterdataAccessor = masterdataAccessor;
        this.rightsChecker = rightsChecker;
        this.ktykey = ktykey;
    }

    /**
     * A null key, a key of zero or less, or a key with no matching row all lead to a blank
     * descriptor for objectType, which saveType later treats as new because its typekey is 0.
     */
    public UserfieldDescriptor editType(PtyKeyObj ptyKey, GenericPropertyOwnerEnum objectType,
            DataSetKey masterKey) throws ComoException {
        UserfieldDescriptor to;

        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

            PtyData ptyData = null;

            if (ptyKey != null && ptyKey.getPtykeyi() > 0) {
                ptyData = new PtyData();
                ptyData.setPtykeyi(ptyKey.getPtykeyi());

                // selRow reports whether a row was found; a miss is handled as a new type rather
                // than as an error.
                if (!DataHandler.selRow(ptyData, sqlAcc))
                    ptyData = null;
            }

            if (ptyData != null) {

                to = this.createAndConfigureField(ptyData);

                // For price properties, masterKey must be an AtyKeyObj, since the cast fails for
                // any other DataSetKey type.
                if (ptyData.getPtyotys() == GenericPropertyOwnerEnum.Price.value) {
                    ArticleType artType = this.determineArticleType(this.ktykey, (AtyKeyObj) masterKey);

                    if (artType != null) {
                        // Assignment, inheritance and sort number come from the article type, so
                        // its sort index replaces the ptynums value copied from the row.
                        to.unassigned = (! artType.getGenericPricePropertyTypeKeys().contains(ptyKey));
                        to.inherited = (! artType.isOwnGenericPricePropertyType(ptyKey));
                        to.sortNo = artType.getGenericPricePropertySortIndex(ptyKey);
                    }
                }
            }
            else
                to = this.createDefaultField(objectType);

            // The default descriptor gets its capability and scope settings only here, because
            // createDefaultField does not call setConfigurableOptions.
            this.setConfigurableOptions(to);
        }

        return to;
    }

    /**
     * With no position key, the sort number is written into the property row itself.
     */
    public PtyKeyObj saveType(UserfieldDescriptor userfieldto) throws ComoException {
        return this.saveType(userfieldto,null);
    }

    public PtyKeyObj saveType(UserfieldDescriptor userfieldto, PozKeyObj pozKey) throws ComoException {
        // Rights are checked before any cursor is opened, so a refused caller causes no database
        // access.
        if (this.checkRights() == false)
            throw new ComoException(ErrorType.NO_PERMISSION);

        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

            PtyKeyObj ptyKey = null;
            PtyData oldPtyData = new PtyData();

            // A typekey of 0 means a new property; only a non-zero key is loaded, and the result
            // of selRow is not consulted.
            oldPtyData.setPtykeyi(userfieldto.typekey);
            oldPtyData.setPtyktykeyi(this.ktykey.getKtykeyi());

            if (oldPtyData.getPtykeyi() != 0)
                DataHandler.selRow(oldPtyData, sqlAcc);

            // oldPtyData stays untouched so the updater receives both the before and after images
            // of the row.
            PtyData ptyData = this.updatePtyData(oldPtyData, userfieldto);

            // Runs before the update or creation so that, without a position key, the new ptynums
            // is part of what gets saved; the position row path uses a cursor of its own, not
            // sqlAcc.
            this.setupSortIndexToPtyOrPozData(userfieldto, pozKey, ptyData);

            if (ptyData.getPtykeyi() != 0) {
                ptyKey = ptyData.createKeyObj();

                GenericPropertyTypeUpdater updater = new GenericPropertyTypeUpdater(sqlAcc);
                updater.updatePropertyType(ptyData, oldPtyData);

            }
            else {
                // A transaction is begun only when none is active and is committed only when it
                // was begun here, so an outer transaction of the caller stays open.
                boolean startedTransaction = false;
                if (sqlAcc.isInTransaction() == false) {
                    sqlAcc.beginWork();
                    startedTransaction = true;
                }

                try {
                    GenericPropertyTypeCreator creator = new GenericPropertyTypeCreator(sqlAcc);
                    ptyKey = creator.createPropertyType(ptyData);

                    if (startedTransaction)
                        sqlAcc.commit();
                }
                catch (ComoException e) {
                    // On a ComoException the current transaction is rolled back whether or not it
                    // was begun here, and the error leaves as an unchecked RuntimeException.
                    sqlAcc.rollBack();
                    throw new RuntimeException(e);
                }
            }
            // Both stamps are set after an update and after a creation alike, but a failed
            // creation never reaches them because the exception has already propagated.
            StampTools st = new StampTools(sqlAcc);
            st.setStamp(StampId.USERRIGHTS);
            st.setStamp(StampId.TYPES);

            return ptyKey;
        }
    }

    /**
     * sortNo is narrowed to short, so a value such as 70000 is stored as 4464 (70000 minus 65536).
     */
    private void setupSortIndexToPtyOrPozData(UserfieldDescriptor userfieldto, PozKeyObj pozKey, PtyData ptyData)
            throws ComoException {

        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {

            // Here the value only goes into the in-memory ptyData, which saveType persists
            // afterwards.
            if (pozKey == null)
                ptyData.setPtynums((short) userfieldto.sortNo);
            else {
                // The position row is selected by its three key parts and updated at once, while
                // ptyData keeps the ptynums of the loaded row.
                PozData pozData = new PozData();
                pozData.setPozobjkeyi(pozKey.getPozobjkeyi());
                pozData.setPozptykeyi(pozKey.getPozptykeyi());
                pozData.setPozmtys(pozKey.getPozmtys());
                DataHandler.selRow(pozData, sqlAcc);
                pozData.setPoznums((short) userfieldto.sortNo);
                DataHandler.updRow(pozData, sqlAcc);
            }
        }
    }

    /**
     * Either returns a list or throws ComoRuntimeException, since each ComoException from the
     * helpers is logged and wrapped.
     */
    @NonNull
    public List<UserfieldDescriptor> getAll(GenericPropertyOwnerEnum objectType, int masterKey, boolean showAssigned,
            boolean showUnassigned) {
        try {
            final List<UserfieldDescriptor> result;

            switch (objectType) {
                case Asset:
                    result = this.getForAssets(masterKey, showAssigned, showUnassigned);
                    break;

                case Price:
                    result = this.getForPrices(masterKey, showAssigned, showUnassigned);
                    break;

                case Element:
                    result = this.getForElementTypes(masterKey, showAssigned, showUnassigned);
                    break;

                // For other owner kinds, masterKey and both show flags are ignored, and only
                // unassigned properties whose object type equals objectType are listed.
                default: {
                    result = new ArrayList<UserfieldDescriptor>();

                    GenericPropertyTypeAccessor ptyAcc = this.masterdataAccessor.getGenericPropertyTypes(this.ktykey);

                    for (GenericPropertyType pty : ptyAcc.getProperties())
                        if (pty.isAssigned() == false && objectType.value == pty.getObjType())
                            result.add(this.createAndConfigureField(pty.getPropertyTypeData()));
                    break;
                }
            }

            return result;
        }
        catch (ComoException e) {
            Logger.SERVER.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * The assigned properties are those linked to the asset type with key masterKey.
     */
    @NonNull
    private List<UserfieldDescriptor> getForAssets(int masterKey, boolean showAssigned, boolean showUnassigned)
            throws ComoException {
        List<UserfieldDescriptor> ret = new ArrayList<UserfieldDescriptor>();

        GenericPropertyTypeAccessor ptyAcc = this.masterdataAccessor.getGenericPropertyTypes(this.ktykey);
        List<GenericPropertyType> assignedPtys =
                ptyAcc.getPropertyTypes(GenericPropertyMasterEnum.AssetType, masterKey);

        if (showAssigned)
            for (GenericPropertyType pty : assignedPtys)
                ret.add(this.createAndConfigureField(pty.getPropertyTypeData()));

        // This loop covers every asset-owned property, including assigned ones, so with both flags
        // set an assigned property is listed twice, the second time with unassigned false.
        if (showUnassigned)
            for (GenericPropertyType pty : ptyAcc.getProperties())
                if (GenericPropertyOwnerEnum.Asset.value == pty.getObjType()) {
                    UserfieldDescriptor descriptor = this.createAndConfigureField(pty.getPropertyTypeData());
                    // Membership uses the equals of GenericPropertyType against the assigned list.
                    descriptor.unassigned = (! assignedPtys.contains(pty));
                    ret.add(descriptor);
                }

        return ret;
    }

    /**
     * Returns an empty list when no article type exists for masterKey, whatever the show flags
     * are.
     */
    @NonNull
    private List<UserfieldDescriptor> getForPrices(int masterKey, boolean showAssigned, boolean showUnassigned)
            throws ComoException {

        ArrayList<UserfieldDescriptor> ret = new ArrayList<>();

        ArticleType artType = this.determineArticleType(this.ktykey, new AtyKeyObj(masterKey));
        if (artType == null)
            return ret;

        List<AtyKeyObj> parentATs = artType.getParentKeys();

        GenericPropertyTypeAccessor propTypeAcc = this.masterdataAccessor.getGenericPropertyTypes(this.ktykey);

        ArrayList<PtyKeyObj> assignedPropTypeKeys = new ArrayList<>();
        // The assigned keys are copied into a list so that the unassigned pass can test membership
        // with contains.
        Collections.addAll(assignedPropTypeKeys, artType.getGenericPricePropertyTypeKeys().toArray(PtyKeyObj[]::new));

        if (showAssigned)
            for (PtyKeyObj propTypeKey : assignedPropTypeKeys) {
                GenericPropertyType pty = propTypeAcc.getPropertyType(propTypeKey);
                // Keys that the property type accessor does not know are skipped rather than
                // failing.
                if (pty != null) {
                    UserfieldDescriptor desc =
                            this.createField(pty.getPropertyTypeData(),
                                artType.getGenericPricePropertySortIndex(propTypeKey));
                    desc.unassigned = false;
                    desc.inherited = (! artType.isOwnGenericPricePropertyType(propTypeKey));

                    // Inherited properties have their master key and sort number moved to the
                    // parent article type that owns them.
                    this.correctContextByInheritedProperty(desc, propTypeKey, parentATs);

                    ret.add(desc);
                }
            }

        if (showUnassigned) {
            // Every price-owned key that is not assigned becomes one descriptor, flagged
            // unassigned.
            PtyKeyObj[] allPropTypeKeys = propTypeAcc.getPropertyKeysForType(GenericPropertyOwnerEnum.Price);

            for (PtyKeyObj propTypeKey : allPropTypeKeys)
                if (assignedPropTypeKeys.contains(propTypeKey) == false) {
                    UserfieldDescriptor desc =
                            this.createAndConfigureField(propTypeAcc.getPropertyType(propTypeKey).getPropertyTypeData());

                    desc.unassigned = true;
                    ret.add(desc);
                }
        }

        return ret;
    }

    /**
     * Only changes inherited descriptors. Parents are checked in list order and the first one that
     * owns the property wins. Example: with parents [A, B] where only B owns P, the descriptor
     * gets B's atykeyi and B's sort index for P. If no parent owns it, the descriptor keeps the
     * child's values.
     */
    private void correctContextByInheritedProperty(UserfieldDescriptor poropDesc, PtyKeyObj propTypeKey,
            List<AtyKeyObj> parentATs) throws ComoException {

        if (poropDesc.inherited)
            for (AtyKeyObj atyKey : parentATs) {
                ArticleType parentAT = this.determineArticleType(this.ktykey, atyKey);

                if (parentAT != null && parentAT.isOwnGenericPricePropertyType(propTypeKey)) {
                    poropDesc.setMasterKey(atyKey.getAtykeyi());
                    poropDesc.sortNo = parentAT.getGenericPricePropertySortIndex(propTypeKey);
                    break;
                }
            }
    }

    /**
     * Looks the key up in the article type hierarchy of the given catalog type through a copied
     * AtyKeyObj; callers handle a null result as a missing article type.
     */
    private ArticleType determineArticleType(KtyKeyObj ktykey, AtyKeyObj articleTypekey) throws ComoException {

        ArticleTypeHierarchyAccessor athAcc = this.masterdataAccessor.getArticleTypes(ktykey);

        AtyKeyObj atyKey = new AtyKeyObj(articleTypekey);
        return athAcc.getArticleType(atyKey);
    }

    /**
     * An unknown element type gives an empty assigned list, so only the unassigned pass can add
     * entries.
     */
    @NonNull
    private List<UserfieldDescriptor> getForElementTypes(int masterKey, boolean showAssigned, boolean showUnassigned)
            throws ComoException {

        List<UserfieldDescriptor> ret = new ArrayList<>();
        ElementType elType = this.masterdataAccessor.getElementTypes(this.ktykey).getElementType(new EtyKeyObj(masterKey));

        GenericPropertyTypeAccessor propTypeAcc = this.masterdataAccessor.getGenericPropertyTypes(this.ktykey);

        List<PtyKeyObj> assignedPropTypeKeys = new ArrayList<PtyKeyObj>();
        if (elType != null)
            Collections.addAll(assignedPropTypeKeys, elType.getGenericPropertyTypeKeys());

        if (showAssigned)
            for (PtyKeyObj propTypeKey : assignedPropTypeKeys) {
                // elType is non-null here because assignedPropTypeKeys can only be filled when
                // elType exists.
                UserfieldDescriptor desc = this.createField(propTypeAcc.getPropertyType(propTypeKey).getPropertyTypeData(),
                        elType.getGenericPropertySortIndex(propTypeKey));
                desc.unassigned = false;
                ret.add(desc);
            }

        if (showUnassigned) {
            PtyKeyObj[] allPropTypeKeys = propTypeAcc.getPropertyKeysForType(GenericPropertyOwnerEnum.Element);

            for (PtyKeyObj propTypeKey : allPropTypeKeys)
                if (assignedPropTypeKeys.contains(propTypeKey) == false) {
                    UserfieldDescriptor desc =
                            this.createAndConfigureField(propTypeAcc.getPropertyType(propTypeKey).getPropertyTypeData());

                    desc.unassigned = true;
                    ret.add(desc);
                }
        }

        return ret;
    }

    /**
     * Same mapping as createAndConfigureField, except that the caller's sort index replaces the
     * row's ptynums.
     */
    public UserfieldDescriptor createField(PtyData pty, int sortIndex) {
        UserfieldDescriptor to = this.createAndConfigureField(pty);
        to.sortNo = sortIndex;

        return to;
    }

    /**
     * Maps row columns onto the descriptor and turns the flag word into booleans;
     * setConfigurableOptions at the end overrides some fields set here, including
     * editableDatatype.
     */
    private UserfieldDescriptor createAndConfigureField(PtyData pty) {
        UserfieldDescriptor to = new UserfieldDescriptor();

        to.typekey = pty.getPtykeyi();
        to.objectType = pty.getPtyotys();
        to.table = pty.getTabName();
        to.dbFieldIndex = 0;
        to.name = pty.getPtybezc();
        to.localizedName = "";
        to.datatype = pty.getPtytyps();
        to.length = pty.getPtylens();
        to.menuKey = pty.getPtymnukeys();
        to.scope = pty.getPtyscos();
        to.script = pty.getPtyppdc();
        to.history = (pty.getPtyhiss() != 0);
        to.parenttypekey = pty.getPtyptykeyi();
        // A positive parent key marks the property as a sub-menu entry.
        to.subMenu = to.parenttypekey > 0;

        // fields with a menu are shown with the menu data type
        if (0 < to.menuKey)
            to.datatype = 20;

        // This value does not last, because setConfigurableOptions sets editableDatatype to true
        // on every call.
        to.editableDatatype = (pty.getPtyptykeyi() > 0);
        to.sortNo = pty.getPtynums();

        int flags = pty.getPtyflgi();
        to.editable = LagoFieldFlags.EDITABLE.isSet(flags);
        to.privileged = LagoFieldFlags.CATEGORY_1.isSet(flags);
        to.notEmpty = LagoFieldFlags.NOTEMPTY.isSet(flags);
        // The stored bit means "not a placeholder", so the descriptor field holds its inverse.
        to.placeholder = ! LagoFieldFlags.NOTPLACEHOLDER.isSet(flags);
        to.text_chunk = LagoFieldFlags.TEXT_CHUNK.isSet(flags);
        to.restricted_update = LagoFieldFlags.RESTRICTED_UPDATE.isSet(flags);
        to.restricted_update2 = LagoFieldFlags.RESTRICTED_UPDATE2.isSet(flags);
        to.export_for_lagomobile = LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.isSet(flags);
        to.translatable = LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.isSet(flags);
        to.menuMultipleValues = LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(flags);
        to.menuManualValues = LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(flags);
        to.indexable = LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(flags);
        to.indexableArchive = LagoFieldFlags.FULL_TEXT_ARCHIVEABLE.isSet(flags);
        to.createHeadVariantIfDiffers = LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(flags);
        to.hideDuringExport = LagoFieldFlags.HIDE_DURING_EXPORT.isSet(flags);

        // The rights check runs again for each descriptor built, which means two rights checker
        // calls per descriptor.
        to.rightsToEdit = this.checkRights();

        to.getCapabilities().featureAdvancedMenu = true;

        this.setConfigurableOptions(to);
        return to;
    }

    /**
     * Turns on every capability switch except scope, which depends on the owner kind; archive
     * indexing is offered only while the project archive feature is visible.
     */
    private void setConfigurableOptions(UserfieldDescriptor userfieldto) {
        this.setScopeOptions(userfieldto);

        userfieldto.editableDatatype = true;
        userfieldto.getCapabilities().featureHistory = true;

        userfieldto.getCapabilities().featureScript = true;
        userfieldto.getCapabilities().featureUpdateRestrict = true;

        userfieldto.getCapabilities().featurePlaceholder = true;

        userfieldto.getCapabilities().featureTextChunk = true;
        userfieldto.getCapabilities().featurePrivileged = true;
        userfieldto.getCapabilities().featureNotEmpty = true;
        userfieldto.getCapabilities().featureTranslatable = true;

        userfieldto.getCapabilities().featureExportForMobile = true;
        userfieldto.getCapabilities().featureUnique = true;

        userfieldto.getCapabilities().featureHirMenu = true;

        userfieldto.getCapabilities().featureIndexable = true;
        userfieldto.getCapabilities().featureArchiveIndexable = LagoFeature.PROJECT_ARCHIVE.isVisible()
                && userfieldto.getCapabilities().featureIndexable;

        userfieldto.getCapabilities().featureCreateHeadVariantIfDiffers = true;
        userfieldto.getCapabilities().featureHideDuringExport = true;
    }

    private void setScopeOptions(UserfieldDescriptor userfieldto) {
        boolean featureScope;
        int[] featureScopeOptionsFilter;

        GenericPropertyOwnerEnum genericPropertyOwner =
                GenericPropertyOwnerEnum.getEnum((short) userfieldto.objectType);

        // Only element properties offer a scope choice, limited to the variant and catalog scopes;
        // every other owner kind gets no scope option and an empty filter.
        switch (genericPropertyOwner) {
            case Element: {
                featureScope = true;
                featureScopeOptionsFilter = new int[] { FieldScopeEnum.SCOPE_VARIANT.value, FieldScopeEnum.SCOPE_CATALOG.value };
                break;
            }
            default: {
                featureScope = false;
                featureScopeOptionsFilter = new int[] {};
                break;
            }
        }

        userfieldto.getCapabilities().featureScope = featureScope;
        userfieldto.getCapabilities().featureScopeOptionsFilter = featureScopeOptionsFilter;
    }

    /**
     * Builds an empty editable descriptor with typekey 0 and table "pty"; its other capabilities
     * are set by the caller through setConfigurableOptions.
     */
    private UserfieldDescriptor createDefaultField(GenericPropertyOwnerEnum objectType) {
        UserfieldDescriptor to = new UserfieldDescriptor();

        to.typekey = 0;
        to.objectType = objectType.value;
        to.table = "pty";
        to.dbFieldIndex = 0;
        to.name = "";
        to.localizedName = "";
        to.editable = true;
        to.script = "";

        to.getCapabilities().featureAdvancedMenu = true;
        return to;
    }

    /**
     * Both master data administration rights and access to this catalog type are required.
     */
    private boolean checkRights() {
        return (this.rightsChecker.mayAdministrateStammData()
                && this.rightsChecker.mayAccessCatalogType(this.ktykey));
    }

    /**
     * Works on a clone, so the key, catalog type and any columns not mapped here keep their stored
     * values.
     */
    private PtyData updatePtyData(PtyData oldPtyData, UserfieldDescriptor userfieldto) {
        // The flag word starts from zero instead of the stored value, so it is rebuilt entirely
        // from the descriptor fields below. Example: editable, notEmpty and placeholder true, with
        // everything else false, yields only the EDITABLE and NOTEMPTY bits.
        int flags = 0;
        PtyData ptyData = oldPtyData.clone();

        if (userfieldto.editable)
            flags = LagoFieldFlags.EDITABLE.setFlag(flags);

        if (userfieldto.notEmpty)
            flags = LagoFieldFlags.NOTEMPTY.setFlag(flags);

        if (! userfieldto.placeholder)
            flags = LagoFieldFlags.NOTPLACEHOLDER.setFlag(flags);

        if (userfieldto.privileged)
            flags = LagoFieldFlags.CATEGORY_1.setFlag(flags);

        if (userfieldto.restricted_update)
            flags = LagoFieldFlags.RESTRICTED_UPDATE.setFlag(flags);

        if (userfieldto.restricted_update2)
            flags = LagoFieldFlags.RESTRICTED_UPDATE2.setFlag(flags);

        if (userfieldto.export_for_lagomobile)
            flags = LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.setFlag(flags);

        if (userfieldto.translatable)
            flags = LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.setFlag(flags);
        if (userfieldto.text_chunk)
            flags = LagoFieldFlags.TEXT_CHUNK.setFlag(flags);
        if (userfieldto.menuMultipleValues)
            flags = LagoFieldFlags.MULTIPLE_MENU_VALUES.setFlag(flags);
        if (userfieldto.menuManualValues)
            flags = LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.setFlag(flags);

        if (userfieldto.indexable)
            flags = LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.setFlag(flags);

        if (userfieldto.indexableArchive)
            flags = LagoFieldFlags.FULL_TEXT_ARCHIVEABLE.setFlag(flags);

        if (userfieldto.createHeadVariantIfDiffers)
            flags = LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.setFlag(flags);
        if (userfieldto.hideDuringExport)
            flags = LagoFieldFlags.HIDE_DURING_EXPORT.setFlag(flags);

        // A positive menu key always stores FIELDTYPE_CHAR, which reverses the menu data type 20
        // that createAndConfigureField shows for such fields.
        FieldTypesEnum fieldType =
                (0 < userfieldto.menuKey) ? FieldTypesEnum.FIELDTYPE_CHAR : FieldTypesEnum
                        .getEnum((short) userfieldto.datatype);

        ptyData.setPtybezc(userfieldto.name);
        ptyData.setPtytyps(fieldType.value);
        ptyData.setPtymnukeys((short) userfieldto.menuKey);
        ptyData.setPtyflgi(flags);
        // Length, menu key, scope and object type are narrowed to short without any range check.
        ptyData.setPtylens((short) userfieldto.length);
        ptyData.setPtyppdc(userfieldto.script);
        ptyData.setPtyscos((short) userfieldto.scope);
        ptyData.setPtyotys((short) userfieldto.objectType);
        ptyData.setPtyhiss((short) (userfieldto.history ? 1 : 0));
        ptyData.setPtyptykeyi(userfieldto.parenttypekey);

        return ptyData;
    }

    /**
     * The catalog type comes from the key itself rather than this.ktykey, and an unknown key gives
     * an immutable empty list.
     */
    public List<UserfieldDescriptor> getSubFields(PtyKeyObj key) {
        try {
            KtyKeyObj ktyKey = this.masterdataAccessor.getCatalogType(key);
            if (ktyKey == null)
                return Collections.emptyList();

            GenericPropertyTypeAccessor ptyAcc = this.masterdataAccessor.getGenericPropertyTypes(ktyKey);

            List<UserfieldDescriptor> list = new ArrayList<UserfieldDescriptor>();
            PtyData ptyData;
            // Follows a chain, not a set of siblings: each step asks for the sub property of the
            // current key and then moves on to that child. Example: with A to B to C, starting
            // from A gives [B, C], and A itself is never included.
            while ((ptyData = ptyAcc.getSubPropertyType(key)) != null) {
                list.add(this.createAndConfigureField(ptyData));
                key = ptyData.createKeyObj();
            }
            return list;
        }
        catch (ComoException e) {
            // The error is logged with its localized message and rethrown as an unchecked
            // RuntimeException.
            Logger.APPLICATION.error(e.getLocalizedMessage(), e);
            throw new RuntimeException(e);
        }
    }
}
