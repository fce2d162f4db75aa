/*
 * Supplies the admin editor for article property types with data and storage. It loads and saves
 * type descriptors through ArticlePropertyTypeAdminLfc and pushes edit flags, scope, mandatory
 * state and menu changes from a property type down to its sub property types. It also stores the
 * per-article-type assignment row. Most operations open their own SQLAccess cursor from the
 * inherited cursorFactory in try-with-resources, so no database state is shared between calls; the
 * master data accessor, locale and rights checker are shared fields used to build helpers. Menu
 * changes combine getSubMenuKeys, getField, decorateSubTypeName and saveField to build a
 * parent-child chain of new sub types.
 */
package com.drasalor.lago.lfc.interaction.admin.userfield;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.articletype.ArticleTypeTools;
import com.drasalor.lago.lfc.articletype.ArticleTypeUpdater;
import com.drasalor.lago.lfc.articletype.ArticleTypesLoader;
import com.drasalor.lago.lfc.articletype.handler.ArticleTypeHandler;
import com.drasalor.lago.lfc.fields.handler.FieldDefHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.PropertyChangeDateUpdater;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeEraser;
import com.drasalor.lago.lfc.propertytype.PropertyTypeTools;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.types.ArticlePropertyTypeAdminLfc;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.lfc.types.UserfieldAdminLocalizedLfc;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.enums.FazMandatoryAttributeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.views.admin.articletype.dataloaders.ArticleTypeArtPropsDataLoader;
import com.drasalor.webservices.common.lfc.articletype.ArticleTypeModifier;
import com.drasalor.webservices.common.transfers.objects.admin.AdminAssignedPropertyTO;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EditArticlePropertyDataProvider extends LFCUncheckedDataSetLoader implements IEditUserFieldDataProvider<FtyKeyObj>
{
    private IMasterDataAccessor masterDataAccessor;
    private Locale locale;
    private RightsChecker rightsChecker;
    private AbstractSimpleDialog simpleDialog;
    /**
     * Placeholder replaced by plain text substitution with an IN list from SqlTools.getInClauses
     * in both update statements below; it is not a bind parameter.
     */
    private final String IN_CLAUSE_STR = "$inClause$";

    /**
     * Sets the mandatory attribute (:1, a FazMandatoryAttributeEnum value) and change date (:2) on
     * assignment rows of the article type bound as :3, for every property type key in the
     * substituted list.
     */
    @JUnitSQL(params = {
            ":1i=1",
            ":2d=DEFAULT",
            ":3i=42",
            "$inClause$=(1,2,3)"
    })
    private final static String SQL_UPDATE_FAZMANS = "UPDATE faz "+
            "SET fazmans = :1, fazdlad = :2 "+
            "WHERE fazftykeyi IN $inClause$ "+
            "AND fazatykeyi = :3";

    /**
     * Touches the change date of afl rows whose property type key is in the list and whose article
     * has the article type bound as :2, selected through the art subquery.
     */
    @JUnitSQL(params = {
            ":1d=DEFAULT",
            ":2i=42",
            "$inClause$=(1,2,3)"
    })
    private final static String SQL_UPDATE_AFLDLAD = "UPDATE afl "+
            "SET afldlad = :1 "+
            "WHERE aflftykeyi IN $inClause$"+
            "AND aflartkeyi IN (SELECT DISTINCT artkeyi FROM art WHERE artatykeyi = :2)";

    /**
     * Full constructor; the dialog is only kept so getSimpleDialog can hand it out.
     */
    public EditArticlePropertyDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterdataAccessor, Locale locale, RightsChecker rightsChecker, AbstractSimpleDialog simpleDialog)
    {
        super(cursorFactory);
        this.masterDataAccessor = masterdataAccessor;
        this.locale = locale;
        this.rightsChecker = rightsChecker;
        this.simpleDialog = simpleDialog;
    }

    /**
     * Leaves simpleDialog null, so getSimpleDialog returns null for instances built this way.
     */
    public EditArticlePropertyDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterdataAccessor, Locale locale, RightsChecker rightsChecker)
    {
        super(cursorFactory);
        this.masterDataAccessor = masterdataAccessor;
        this.locale = locale;
        this.rightsChecker = rightsChecker;
    }

    /**
     * Builds the descriptor with ArticlePropertyTypeAdminLfc.editType. The assignment is passed on
     * only when it is a FazData; any other value or null passes null. A null objectType leaves
     * objectType as editType set it. Calls inside this class pass null for everything but kty and
     * key, and processMenuChange passes a null key to get a template for a new sub type.
     */
    @Override
    public UserfieldDescriptor getField(KtyKeyObj catalogTypeKey, FtyKeyObj propertyTypeKey, GenericPropertyOwnerEnum objectType, DataSetKey masterKey, @Nullable AbstractDataSet assignment)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            ArticlePropertyTypeAdminLfc typeAdmin = new ArticlePropertyTypeAdminLfc(sqlAcc, masterDataAccessor, rightsChecker, catalogTypeKey);
            UserfieldDescriptor ufd = typeAdmin.editType(propertyTypeKey, assignment instanceof FazData ? (FazData)assignment : null);
            if(objectType != null)
            {
                ufd.objectType = objectType.value;
            }
            return ufd;
        }
        catch(ComoException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isNew(KtyKeyObj kty, FtyKeyObj key)
    {
        // A key counts as new when it is absent or its ftykeyi is zero; the catalog type is not
        // consulted.
        return (key == null || key.getFtykeyi() == 0);
    }

    /**
     * Reads the FtyData from the master data accessor's property types of the catalog type, not
     * with a database cursor.
     */
    public FtyData getPropertyTypeData(KtyKeyObj catalogTypeKey, FtyKeyObj propertyTypeKey)
    {
        try
        {
            return masterDataAccessor.getPropertyTypes(catalogTypeKey).getPropertyType(propertyTypeKey).getPropertyTypeData();
        }
        catch(ComoException e)
        {
            DefaultPEModel.logAndThrowRTException(e);
            return null;
        }
    }

    public HirKeyObj getPropertyTypeCategory(FtyKeyObj propertyTypeKey)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            final OhzLoader loader = new OhzLoader(sqlAcc);
            // Only hierarchy assignments of kind ASSIGNMENT_PROPTYPECATEG are loaded; when there
            // are several, the first one's hierarchy key is used, with 0 as the second key part,
            // and null is returned when there are none.
            final OhzKeyObj[] keys = loader.getAllForObject(propertyTypeKey.getFtykeyi(), HirAssignmentTypeEnum.ASSIGNMENT_PROPTYPECATEG);
            return keys.length == 0 ? null : new HirKeyObj(keys[0].getOhzhirkeyi(), 0);
        }
        catch(ComoException e)
        {
            DefaultPEModel.logAndThrowRTException(e);
            return null;
        }
    }

    /**
     * Asks PropertyTypeTools whether the name is taken in the catalog type; decorateSubTypeName
     * calls it for each candidate name.
     */
    public boolean isPropertyTypeNameUsed(KtyKeyObj catalogTypeKey, String name)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            return PropertyTypeTools.isNameInUse(sqlAcc, catalogTypeKey, false, name);
        }
        catch(ComoException e)
        {
            DefaultPEModel.logAndThrowRTException(e);
            return false;
        }
    }

    /**
     * Reloads each sub property type, overwrites only editable and translatable, and saves it
     * under category hir. getField and saveField each open their own cursor per sub type.
     */
    @Override
    public void propagateSubMenuEditFlags(KtyKeyObj kty, FtyKeyObj key, UserfieldDescriptor field, HirKeyObj hir, boolean editable, boolean editableInTranslation)
    {
        FtyKeyObj[] subTypeKeys = getSubPropertyTypeKeys(kty, key);
        for(FtyKeyObj subPropertyKey : subTypeKeys)
        {
            UserfieldDescriptor subType = getField(kty, subPropertyKey, null, null, null);
            subType.editable = editable;
            subType.translatable = editableInTranslation;
            saveField(kty, subPropertyKey, subType, hir);
        }
    }

    @Override
    public void propagateMandatoryFlag(KtyKeyObj kty, FtyKeyObj fty, AtyKeyObj articleTypeKey, boolean mandatory)
    {
        FtyKeyObj[] subTypeKeys = getSubPropertyTypeKeys(kty, fty);
        // The copy has one extra slot at the end for the root type, so the updates cover the whole
        // hierarchy; for example, sub types [5, 7] under type 3 give [5, 7, 3].
        FtyKeyObj[] propTypeHierarchy = Arrays.copyOf(subTypeKeys, subTypeKeys.length+1);
        propTypeHierarchy[propTypeHierarchy.length-1] = fty;

        try(SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            // One database timestamp is taken for all statements, so every row touched here gets
            // the same change date.
            Date now = sqlAcc.getCurrentDate();
            // getInClauses turns the int keys into one or more parenthesized lists; both
            // statements run once per list.
            for(String inClause : SqlTools.getInClauses(Arrays.stream(propTypeHierarchy).mapToInt(s -> s.getFtykeyi()).toArray()))
            {
                String command = SQL_UPDATE_FAZMANS;
                command = StringTools.searchAndReplace(command, IN_CLAUSE_STR, inClause);

                // Bind indices are zero based and follow :1, :2, :3 in order.
                sqlAcc.compile(command);
                sqlAcc.bind(0, mandatory ? FazMandatoryAttributeEnum.MANDATORY_YES.value : FazMandatoryAttributeEnum.MANDATORY_NO.value);
                sqlAcc.bind(1, now);
                sqlAcc.bind(2, articleTypeKey.getAtykeyi());
                sqlAcc.execute();

                // For the same keys, the afl change dates of all articles of this article type are
                // touched as well.
                String updateAflCmd = SQL_UPDATE_AFLDLAD;
                updateAflCmd = StringTools.searchAndReplace(updateAflCmd, IN_CLAUSE_STR, inClause);

                sqlAcc.compile(updateAflCmd);
                sqlAcc.bind(0, now);
                sqlAcc.bind(1, articleTypeKey.getAtykeyi());
                sqlAcc.execute();
            }
        }
        catch(ComoException e)
        {
            DefaultPEModel.logAndThrowRTException(e);
        }
    }

    /**
     * Same loop as propagateSubMenuEditFlags, but only scope is overwritten and the category
     * passed to saveField is null.
     */
    @Override
    public void propagateScope(KtyKeyObj kty, FtyKeyObj key, UserfieldDescriptor field, HirKeyObj hir, int scope)
    {
        FtyKeyObj[] subTypeKeys = getSubPropertyTypeKeys(kty, key);
        for(FtyKeyObj subTypeKey : subTypeKeys)
        {
            UserfieldDescriptor subType = getField(kty, subTypeKey, null, null, null);
            subType.scope = scope;
            saveField(kty, subTypeKey, subType, null);
        }
    }

    protected FtyKeyObj[] getSubPropertyTypeKeys(KtyKeyObj catalogTypeKey, FtyKeyObj propertyTypeKey)
    {
        try
        {
            // Resolves sub types from the cached property types of the catalog type; callers loop
            // over the result directly.
            return UserFieldAdminUtil.getSubPropertyTypeKeys(masterDataAccessor.getPropertyTypes(catalogTypeKey), propertyTypeKey);
        }
        catch(ComoException e)
        {
            DefaultPEModel.logAndThrowRTException(e);
            return null;
        }
    }

    @Override
    public void deleteField(FtyKeyObj fieldKey)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            // Removal is done by PropertyTypeEraser with a cursor opened just for this call.
            PropertyTypeEraser.delete(sqlAcc, fieldKey);
        }
        catch(ComoException e)
        {
            DefaultPEModel.logAndThrowRTException(e);
        }
    }

    /**
     * The stored type is chosen by the descriptor's contents inside saveType, and the key it
     * returns is the one callers use. processMenuChange relies on this by passing a null key and
     * typekey 0 for new sub types.
     */
    @Override
    public FtyKeyObj saveField(KtyKeyObj catalogTypeKey, FtyKeyObj key, UserfieldDescriptor propertyType, HirKeyObj categoryKey)
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            ArticlePropertyTypeAdminLfc typeAdmin = new ArticlePropertyTypeAdminLfc(sqlAcc, masterDataAccessor, rightsChecker, catalogTypeKey);
            return typeAdmin.saveType(categoryKey, propertyType);
        }
        catch(ComoException e)
        {
            DefaultPEModel.logAndThrowRTException(e);
            return null;
        }
    }

    @Override
    public void assignField(FtyKeyObj ftyKey, DataSetKey masterObjKey)
    {
        // do nothing
    }

    @Override
    public MnuData getMenuData(MnuKeyObj menuKey)
    {
        try
        {
            // Menu data comes from the master data accessor's menu accessor, not from a cursor.
            return masterDataAccessor.getMenuAccessor().getMenu(menuKey);
        }
        catch(ComoException e)
        {
            DefaultPEModel.logAndThrowRTException(e);
            return null;
        }
    }

    @Override
    public MniData[] getMenuItems(MnuKeyObj menuKey)
    {
        try
        {
            return masterDataAccessor.getMenuAccessor().getMenuItems(menuKey);
        }
        catch(ComoException e)
        {
            DefaultPEModel.logAndThrowRTException(e);
            return null;
        }
    }

    @Override
    public MnuKeyObj[] getSubMenuKeys(MnuKeyObj menuKey)
    {
        try
        {
            // Sub menus are resolved by UserFieldAdminUtil from the menu accessor;
            // processMenuChange creates one sub type per key returned.
            return UserFieldAdminUtil.getSubMenuKeys(masterDataAccessor.getMenuAccessor(), menuKey);
        }
        catch(ComoException e)
        {
            DefaultPEModel.logAndThrowRTException(e);
            return null;
        }
    }

    @Override
    public MnuData[] getMenus(KtyKeyObj catalogTypeKey)
    {
        // Menus of the catalog type are listed for this provider's locale.
        return UserFieldAdminUtil.getMenus(masterDataAccessor, catalogTypeKey, locale);
    }

    /**
     * Called after a type's menu changed from oldMenuKey to newMenuKey; a key of 0 or less means
     * no menu on that side.
     */
    @Override
    public void processMenuChange(KtyKeyObj kty, FtyKeyObj key, UserfieldDescriptor field, HirKeyObj hir,
                                  short oldMenuKey, short newMenuKey)
    {
        // If a menu was set before, every existing sub type of the type is deleted before any new
        // ones are created.
        if(oldMenuKey > 0)
        {
            FtyKeyObj[] subTypeKeys = getSubPropertyTypeKeys(kty, key);
            for(FtyKeyObj typeKey : subTypeKeys)
            {
                deleteField(typeKey);
            }
        }
        if(newMenuKey > 0)
        {
            MnuKeyObj[] subMenuKeys = getSubMenuKeys(new MnuKeyObj(newMenuKey));
            // A new type has no stored category yet, so the given hir is used; an existing type
            // keeps its stored category.
            HirKeyObj parentCategoryKey = isNew(kty, key) ? hir : getPropertyTypeCategory(key);
            int parentTypeKey = key.getFtykeyi();
            for(MnuKeyObj subMenuKey : subMenuKeys)
            {
                // Each sub type starts from a blank descriptor, copies the parent field's
                // settings, takes the sub menu key and a name from the sub menu's mnubezc made
                // unique, and gets typekey 0 so it is saved as a new type.
                UserfieldDescriptor subType = getField(kty, null, null, null, null);
                UserFieldAdminUtil.copyFieldSettings(field, subType);
                subType.menuKey = subMenuKey.getMnukeys();
                subType.name = decorateSubTypeName(kty, getMenuData(subMenuKey).getMnubezc());
                subType.typekey = 0;
                subType.parenttypekey = parentTypeKey;
                // Each saved sub type becomes the parent of the next, so sub menus m1, m2 under
                // type 10 give 10 -> A (parent 10) -> B (parent A).
                parentTypeKey = saveField(kty, null, subType, parentCategoryKey).getFtykeyi();
            }
        }
    }

    /**
     * Tries name, then name_1, name_2 and so on up to name_99; for example, if "Color" and
     * "Color_1" are taken, the result is "Color_2". Once i reaches 100 the loop stops and the last
     * candidate is returned without another check.
     */
    private String decorateSubTypeName(KtyKeyObj kty, String name)
    {
        String result = name;
        int i = 1;
        while(isPropertyTypeNameUsed(kty, result) && i < 100)
        {
            result = name + '_' + Integer.toString(i++);
        }
        return result;
    }

    @Override
    public int getNextAvailableFieldCount(KtyKeyObj kty, FtyKeyObj key, UserfieldDescriptor field)
    {
        return -1;
    }

    @Override
    public int getMaxNameFieldLength()
    {
        return FtyData.getFtyFieldLength(6);
    }

    /**
     * Collects the ftybezc of every property type of the catalog type into a set, so duplicate
     * names collapse; the field argument is not consulted.
     */
    @Override
    public Set<String> getExistingNames(KtyKeyObj kty, UserfieldDescriptor field)
    {
        try
        {
            PropertyType[] types = masterDataAccessor.getPropertyTypes(kty).getProperties();
            return new HashSet<>(Lists.transform(Arrays.asList(types), new Function<PropertyType, String>()
            {
                @Override
                public String apply(PropertyType in)
                {
                    return in.getPropertyTypeData().getFtybezc();
                }
            }));
        }
        catch(ComoException e)
        {
            DefaultPEModel.logAndThrowRTException(e);
            return null;
        }
    }

    /**
     * For a new assignment it starts from a blank FazData keyed by article type and property type.
     * Otherwise it loads the stored row, which SafeGuard requires to exist. It then writes the
     * requested settings and stores the row.
     */
    @Override
    public void saveAssignmentSettings(FtyKeyObj fieldKey, UserfieldDescriptor field, AtyKeyObj articleTypeKey, boolean isNew)
    {
        try(SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            FazAtyFtyKeyObj fazKey = new FazAtyFtyKeyObj(articleTypeKey.getAtykeyi(), fieldKey.getFtykeyi());
            FazData saveFazData = new FazData();
            saveFazData.setFazatykeyi(fazKey.getFazatykeyi());
            saveFazData.setFazftykeyi(fazKey.getFazftykeyi());
            if(!isNew)
            {
                saveFazData = (FazData) DataSetTools.getRow(sqlAcc, fazKey);
                SafeGuard.notNull(saveFazData);
            }
            // The row's fields are changed only when the row's article type key matches the
            // requested one.
            if(articleTypeKey.getAtykeyi() == saveFazData.getFazatykeyi())
            {
                // A flag value of -1 is reset to 0 before the first bit is set, so with -1 and
                // fazMenuEditable true the result is just the EDITABLE bit. If every flag field is
                // null, -1 is kept; a null Boolean leaves its bit unchanged.
                int flags = saveFazData.getFazflgi();
                if(field.fazMenuEditable != null)
                {
                    if(flags == -1)
                    {
                        flags = 0;
                    }
                    flags = FlagTools.setFlag(flags, LagoFieldFlags.EDITABLE.value, field.fazMenuEditable);
                }
                if(field.fazMenuManuallyAllowed != null)
                {
                    if(flags == -1)
                    {
                        flags = 0;
                    }
                    flags = FlagTools.setFlag(flags, LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.value, field.fazMenuManuallyAllowed);
                }
                if(field.fazMenuMultipleAllowed != null)
                {
                    if(flags == -1)
                    {
                        flags = 0;
                    }
                    flags = FlagTools.setFlag(flags, LagoFieldFlags.MULTIPLE_MENU_VALUES.value, field.fazMenuMultipleAllowed);
                }
                if(field.getFazNotEmpty() != null)
                {
                    if(flags == -1)
                    {
                        flags = 0;
                    }
                    flags = FlagTools.setFlag(flags, LagoFieldFlags.NOTEMPTY.value, field.getFazNotEmpty());
                }
                saveFazData.setFazflgi(flags);
                // Null mandatory or preset values leave the row's current values as they are.
                if(field.fazMandatoryValues != null)
                {
                    saveFazData.setFazmans(field.fazMandatoryValues ? FazMandatoryAttributeEnum.MANDATORY_YES.value : FazMandatoryAttributeEnum.MANDATORY_NO.value);
                }
                if(field.getFazMenuPreset() != null)
                {
                    saveFazData.setFazmnikeyi(field.getFazMenuPreset());
                }
                // The fixed field settings are always written, narrowed to short.
                saveFazData.setFazfg1s((short) field.fixedField1);
                saveFazData.setFazfg2s((short) field.fixedField2);
                saveFazData.setFazfg3s((short) field.fixedField3);
                saveFazData.setFazfg4s((short) field.fixedField4);
                saveFazData.setFazfg5s((short) field.fixedField5);
            }

            KtyKeyObj ktyKey = masterDataAccessor.getCatalogType(articleTypeKey);
            // New assignments go through ArticleTypeUpdater.assignPropertyType. Existing rows are
            // saved directly and their property change dates touched for the catalog type looked
            // up above. Both paths then refresh the article type stamp.
            if(isNew)
            {
                ArticleTypeUpdater updater = new ArticleTypeUpdater(sqlAcc, masterDataAccessor);
                updater.assignPropertyType(saveFazData);
                ArticleTypeTools.updateStamp(sqlAcc);
            }
            else
            {
                DataHandler.saveRow(saveFazData, sqlAcc);
                PropertyChangeDateUpdater updater = new PropertyChangeDateUpdater(sqlAcc);
                updater.touch(ktyKey, masterDataAccessor, List.of(fazKey), false);
                ArticleTypeTools.updateStamp(sqlAcc);
            }
        }
        catch(ComoException e)
        {
            DefaultPEModel.logAndThrowRTException(e);
        }
    }

    @Override
    public void updateFtyTimestamps(List<AtyKeyObj> changedAtyKeys, List<FtyKeyObj> changedFtyKeys) throws ComoException
    {
        // Unlike most methods here, a ComoException is passed to the caller instead of being
        // logged and rethrown.
        try(SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            PropertyChangeDateUpdater updater = new PropertyChangeDateUpdater(sqlAcc);
            updater.touch(changedAtyKeys, changedFtyKeys);
            ArticleTypeTools.updateStamp(sqlAcc);
        }
    }


    /**
     * Gives one key per entry in the map returned by preloadRowDatasMainNodes with an empty string
     * argument, in that map's iteration order.
     */
    private List<FtyKeyObj> loadSorting(final ArticleTypeArtPropsDataLoader fazLoader) throws ComoException
    {
        final List<FtyKeyObj> result = new ArrayList<>();
        Map<Integer, FieldDefModel> sortedFieldDefs = fazLoader.preloadRowDatasMainNodes("");
        for(Integer id : sortedFieldDefs.keySet())
        {
            FieldDefModel fieldDef = sortedFieldDefs.get(id);
            result.add(new FtyKeyObj(fieldDef.getFtyId()));
        }

        return result;
    }

    /**
     * Builds the handler chain the admin loader needs, with both handlers set to the article
     * type's catalog type. The loader is restricted to this article type, category -1, assigned
     * properties only, and its order is returned by loadSorting.
     */
    @Override
    public List<FtyKeyObj> getSorting(final AtyKeyObj articleTypeKey) throws ComoException
    {
        final KtyKeyObj ktyKey = masterDataAccessor.getCatalogType(articleTypeKey);

        ArticleTypeHandler articleTypeHandler = new ArticleTypeHandler(cursorFactory, masterDataAccessor, locale);
        articleTypeHandler.setContextProjectTypeId(ktyKey.getKtykeyi());
        FieldDefHandler fieldDefHandler = new FieldDefHandler(cursorFactory, articleTypeHandler, rightsChecker, locale);
        fieldDefHandler.setContextProjectTypeId(ktyKey.getKtykeyi());

        ArticleTypeArtPropsDataLoader fazLoader = new ArticleTypeArtPropsDataLoader(cursorFactory, articleTypeHandler, fieldDefHandler, locale);
        fazLoader.setSelectedArticleTypeId(articleTypeKey.getAtykeyi());
        fazLoader.setSelectedCategoryId(-1);
        fazLoader.setShowAssigned(true);
        fazLoader.setShowUnassigned(false);

        final List<FtyKeyObj> result = loadSorting(fazLoader);
        return result;
    }



    @Override
    public AdminAssignedPropertyTO loadAssignedProperty(AtyKeyObj atyKey, FtyKeyObj ftyKey)
    {
        try(SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            // Reads the assignment's transfer object with ArticleTypesLoader using this provider's
            // rights checker and locale.
            return new ArticleTypesLoader(sqlAcc, masterDataAccessor, rightsChecker, locale).getAssignedProperty(atyKey, ftyKey);
        }
        catch(ComoException e)
        {
            DefaultPEModel.logAndThrowRTException(e);
            return null;
        }
    }

    @Override
    public FazAtyFtyKeyObj saveAssignedProperty(AdminAssignedPropertyTO prop, AtyKeyObj atyKey)
    {
        try(SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            // The single transfer object is wrapped in a list for updateAssignedProperties; the
            // returned key combines the article type key with prop.key.
            new ArticleTypeModifier(sqlAcc, masterDataAccessor, locale).updateAssignedProperties(Lists.newArrayList(prop), atyKey);
            return new FazAtyFtyKeyObj(atyKey.getAtykeyi(), prop.key);
        }
        catch(ComoException e)
        {
            DefaultPEModel.logAndThrowRTException(e);
            return null;
        }
    }

    @Override
    public boolean mayEditField(KtyKeyObj projectTypeKey, UserfieldDescriptor field)
    {
        // The permission check is made by a helper built for the field's table and the given
        // project type.
        UserfieldAdminLocalizedLfc fieldAdmin = new UserfieldAdminLocalizedLfc(cursorFactory, masterDataAccessor, locale, rightsChecker, projectTypeKey, field.table);
        return fieldAdmin.mayEditField(field);
    }

    @Override
    public AbstractSimpleDialog getSimpleDialog()
    {
        return simpleDialog;
    }
}
