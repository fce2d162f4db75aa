/*
 * Loads the article types of a catalog type's hierarchy from the master data accessor, keeps only
 * those the current user may see or administrate, sorts them with the configured locale and packs
 * them into transfer objects. Lookups by article type key resolve the catalog type first, then
 * that catalog type's hierarchy, then the type itself; a null at any step gives an empty result,
 * or null from getArticleType. The class also builds user field transfer objects for an article
 * type's fields and assigned property types. It also builds admin views of property assignments,
 * with filtered menu items and fixed field flags. The locale passed in at construction is shared
 * by every sort and by the field loaders it creates.
 */
package com.drasalor.lago.lfc.articletype;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Iterables;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoriesHierarchyAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.deprecated.UserFieldTools;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.PropFixedFieldsEnum;
import com.drasalor.webservices.common.transfers.objects.ArticleTypeTO;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminAssignedPropertyTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ArticleTypesLoader {
    /**
     * Not used by this class's own queries; it is only passed on to ArticleTypeFieldsLoader and
     * UserFieldTools.
     */
    private final SQLAccess        sqlAccess;
    private final IMasterDataAccessor      masterAccessor;
    /**
     * Used for the article type comparator, for the Collator that sorts assigned properties by
     * name, and by the field loaders.
     */
    private Locale                 locale;
    /**
     * A new ArticleRightsChecker is derived from this on every getArticleTypesImpl call, so rights
     * are evaluated per request.
     */
    private RightsChecker          rightsChecker;

    public ArticleTypesLoader(SQLAccess sqlAccess, IMasterDataAccessor masterAccessor,
            RightsChecker rightsChecker, Locale locale) {
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;
        this.rightsChecker = rightsChecker;
        this.locale = locale;
    }

    /**
     * Get the list of available article types in an article type hierarchy.
     * @param ktyKey         catalog type key
     * @param forAdministration  to check rights
     * @return                list of article types
     */
    public List<ArticleTypeTO> getArticleTypes(KtyKeyObj ktyKey, boolean forAdministration)
        throws ComoException {
        ArticleTypeHierarchyAccessor      hierarchy = null;
        ArticleType[]                  children  = null;
        List<ArticleType>              types     = null;

        // Only the root entries are taken, not their descendants; getArticleTypesAll walks the
        // whole tree instead.
        hierarchy = masterAccessor.getArticleTypes(ktyKey);
        if (hierarchy != null) {
            children = hierarchy.getRootEntries();
            types = Arrays.asList(children);
        }
        // Covers a missing hierarchy, so the rights filter always receives a list.
        if (types == null) {
            types = new ArrayList<ArticleType>();
        }
        return getArticleTypesImpl(types, forAdministration);
    }

    /**
     * Returns every type of the catalog type's tree, flattened. Rights are checked with maySee,
     * because forAdministration is passed as false.
     */
    public List<ArticleTypeTO> getArticleTypesAll(KtyKeyObj ktyKey)
        throws ComoException {
        List<ArticleType> types = null;
        ArticleTypeHierarchyAccessor hierarchy = masterAccessor.getArticleTypes(ktyKey);
        if (hierarchy != null) {
            ArticleType[] children = hierarchy.getRootEntries();
            if (children == null) {
                types = new ArrayList<ArticleType>();
            } else {
                // The null check on the root array is done here, because Arrays.asList cannot wrap
                // a null array.
                types = recursiveArticleTypeChildren(Arrays.asList(children));
            }
        } else {
            types = new ArrayList<ArticleType>();
        }

        return getArticleTypesImpl(types, false);
    }

    /**
     * Flattens depth first, with each type followed by all its descendants before its next
     * sibling. Example: roots A (children A1, A2) and B give A, A1, A2, B. getArticleTypesImpl
     * later re-sorts this order.
     */
    private List<ArticleType> recursiveArticleTypeChildren(List<ArticleType> types) {
        List<ArticleType> all = new ArrayList<ArticleType>();
        for (ArticleType type : types) {
            all.add(type);
            List<ArticleType> children2 = type.getChildren();
            all.addAll(recursiveArticleTypeChildren(children2));
        }
        return all;
    }

    /**
     * Get the parent list of the current article type.
     * @param atyKey         article type key
     * @param forAdministration  to check rights
     * @return                list of parent article types
     */
    public List<ArticleTypeTO> getArticleTypeParents(AtyKeyObj atyKey, boolean forAdministration)
        throws ComoException {
        KtyKeyObj                         ctyKey    = null;
        ArticleTypeHierarchyAccessor      hierarchy = null;
        ArticleType                    tempType  = null;
        List<ArticleType>              parents   = null;

        parents = new ArrayList<ArticleType>();
        // Hierarchies are stored per catalog type, so the catalog type owning atyKey must be found
        // before the type can be looked up.
        ctyKey = masterAccessor.getCatalogType(atyKey);

        if (ctyKey != null) {
            hierarchy = masterAccessor.getArticleTypes(ctyKey);
        }
        if (hierarchy != null) {
            tempType = hierarchy.getArticleType(atyKey);
            if (tempType != null) {
                // Inserting at index 0 builds the chain root first, ending with the requested type
                // itself. The order returned is still set by the sort in getArticleTypesImpl, and
                // ancestors the user may not see are dropped.
                parents.add(0, tempType);
            }
            // Walks up getParent until it returns null at the root. Example: C under B under A
            // gives A, B, C.
            while (tempType != null) {
                tempType = tempType.getParent();
                if (tempType != null) {
                    parents.add(0, tempType);
                }
            }
        }
        return getArticleTypesImpl(parents, forAdministration);
    }

    /**
     * Get the child list of the current article type.
     * @param atyKey         article type key
     * @param forAdministration  to check rights
     * @return                list of child article types
     */
    public List<ArticleTypeTO> getArticleTypeChildren(AtyKeyObj atyKey, boolean forAdministration)
        throws ComoException {
        KtyKeyObj                         ctyKey    = masterAccessor.getCatalogType(atyKey);
        ArticleTypeHierarchyAccessor      hierarchy = null;
        List<ArticleType>              children  = null;

        if (ctyKey != null) {
            hierarchy = masterAccessor.getArticleTypes(ctyKey);
        }
        if (hierarchy != null) {
            ArticleType tempType = hierarchy.getArticleType(atyKey);
            if (tempType != null) {
                // Copies the type's children into a new list, so only the copy is handed to the
                // filter.
                children = new ArrayList<ArticleType>(tempType.getChildren());
            }
        }
        if (children == null) {
            children = new ArrayList<ArticleType>();
        }
        return getArticleTypesImpl(children, forAdministration);
    }

    /**
     * Fill the article type transfer object with data from the given data.
     * @param atyKey         article type key
     */
    public ArticleTypeTO getArticleType(AtyKeyObj atyKey) throws ComoException {
        ArticleTypeHierarchyAccessor      hierarchy = null;
        ArticleTypePacker                 packer    = null;
        ArticleTypeTO                  retTO     = null;
        ArticleType                    type      = null;
        KtyKeyObj ktyKey = null;

        // Unlike the list methods, this lookup applies no rights check. It returns null if the
        // catalog type, the hierarchy or the article type cannot be found.
        ktyKey = masterAccessor.getCatalogType(atyKey);
        if (ktyKey != null) {
            hierarchy = masterAccessor.getArticleTypes(ktyKey);
        }
        if (hierarchy != null) {
            type = hierarchy.getArticleType(atyKey);
        }

        if (type != null) {
            packer = new ArticleTypePacker();
            retTO = packer.fillArticleTypeContext(type);
        }
        return retTO;
    }

    /**
     * Fill the article type list transfer object with data from the given data.
     * @param types      list of article types
     */
    private List<ArticleTypeTO> getArticleTypesImpl(List<ArticleType> types,
            boolean forAdministration) throws ComoException {
        
        List<ArticleTypeTO>         list        = null;
        List<ArticleType>           visibleTypes = null;
        ArticleTypePacker           packer      = null;
        ArticleRightsChecker        rightsChecker = null;

        // One checker serves the whole loop, so every type in this call is judged against the same
        // rights state.
        rightsChecker = this.rightsChecker.createArticleRightsChecker();

        visibleTypes = new ArrayList<ArticleType>();

        // forAdministration selects the test: mayAdministrate for admin views, maySee otherwise.
        // Types failing the test are left out of the result.
        for (int i = 0; i < types.size();i++) {
            if (!forAdministration) {
                if (rightsChecker.maySee(types.get(i).getArticleTypeDataKey())) {
                    visibleTypes.add(types.get(i));
                }
            } else{
                if (rightsChecker.mayAdministrate(types.get(i).getArticleTypeDataKey())) {
                    visibleTypes.add(types.get(i));
                }
            }
        }

        // Sort the article types according to the comparator in ascending order.
        Collections.sort(visibleTypes, new ArticleTypesComparator(locale));
        // The packer receives the types already filtered and sorted.
        packer = new ArticleTypePacker();
        list = packer.fillArticleTypeContext(visibleTypes);
        return list;
    }

    /**
     * Get all user fields for an article type.
     * @param atyKey               article type key
     * @param includeUndefined     if true, fill values for user fields that have not yet been assigned to a column
     * @param includeFixed         if true, create also user fields for fixed fields
     * @return                     list of user fields
     */
    public UserFieldTO[] getUserFields(AtyKeyObj atyKey, Boolean includeUndefined, Boolean includeFixed)
        throws ComoException {
        List<UserFieldTO>       fields  = null;
        ArticleType             artType = null;
        // Same resolution chain as the other lookups; if any step fails, artType stays null and an
        // empty array is returned.
        KtyKeyObj ctyKey = masterAccessor.getCatalogType(atyKey);
        if (ctyKey != null) {
            ArticleTypeHierarchyAccessor      hierarchy = null;
            hierarchy = masterAccessor.getArticleTypes(ctyKey);
            if (hierarchy != null) {
                artType = hierarchy.getArticleType(atyKey);
            }
        }
        if (artType != null) {
            ArticleTypeFieldsLoader   fieldsLoader    = null;
            // A new fields loader per call. The include flags are passed through unchanged, so
            // their meaning is decided there.
            fieldsLoader = new ArticleTypeFieldsLoader(sqlAccess, masterAccessor, locale);
            fields = fieldsLoader.getFields(artType, includeUndefined, includeFixed);
        }
        // Callers always get an array, possibly of length zero, never null.
        if (fields == null) {
            fields = new ArrayList<UserFieldTO>();
        }
        return fields.toArray(new UserFieldTO[fields.size()]);
    }

    /**
     * Get all user fields for an article type's property assignments.
     * @param atyKey               article type key
     * @return                     list of user fields
     */
    public UserFieldTO[] getAssignedPropertyUserFields(AtyKeyObj atyKey) throws ComoException {
        List<UserFieldTO>            fields         = null;
        KtyKeyObj                    catType        = null;
        FtyKeyObj[]                  assignedKeys   = null;
        List<PropertyType>              types          = null;

        fields = new ArrayList<UserFieldTO>();
        types = new ArrayList<PropertyType>();

        // Assigned property keys whose property type cannot be resolved in the catalog type's
        // accessor are skipped without error.
        assignedKeys = masterAccessor.getAssignedProperties(atyKey);
        catType = masterAccessor.getCatalogType(atyKey);
        if ((catType != null) && (assignedKeys != null)) {
            PropertyTypeAccessor              accessor    = null;
            PropertyType                   propType    = null;

            accessor = masterAccessor.getPropertyTypes(catType);
            for (int i = 0; i < assignedKeys.length; i++) {
                propType = accessor.getPropertyType(assignedKeys[i]);
                if (propType != null) {
                    types.add(propType);
                }
            }
        }
        // UserFieldTools is only created when at least one property type was resolved.
        if (types.size() > 0) {
            UserFieldTools        userFieldTools   = null;

            userFieldTools = new UserFieldTools(sqlAccess, masterAccessor, locale);
            for (int i = 0; i < types.size(); i++) {
                addAssignedPropertyTypeFieldImpl(types.get(i), userFieldTools, fields);
            }
        }
        return fields.toArray(new UserFieldTO[fields.size()]);
    }

    /**
     * Adds at most one user field per property type. A property type that returns no field for
     * index 2 adds nothing to the list.
     */
    public static void addAssignedPropertyTypeFieldImpl(PropertyType propType, UserFieldTools tools,
            List<UserFieldTO> list) throws ComoException {

        ILagoField field;
        UserFieldTO userField;
        field = propType.getField(2);

        if (field != null) {
            userField = tools.getUserField(field, 0, 2, null);
            list.add(userField);
        }
    }

    @Nullable
    public AdminAssignedPropertyTO getAssignedProperty(AtyKeyObj atyKeyObj, final FtyKeyObj ftyKeyObj) throws ComoException {
        // Loads all property types of the catalog type (category key -1) as admin transfer
        // objects, then searches them for the one whose key equals the property type key's int
        // value.
        return Iterables.find(getAssignedProperties(atyKeyObj, -1), new Predicate() {
            @Override
            public boolean apply(Object element) {
                return ((AdminAssignedPropertyTO)element).key == ftyKeyObj.getFtykeyi();
            }
        });
    }

    @NonNull
    public List<AdminAssignedPropertyTO> getAssignedProperties(AtyKeyObj atyKey, int categoryKey) throws ComoException {
        // categoryKey chooses the set of property types. -1 takes all types of the catalog type, 0
        // takes those with no category, and any other value takes the types assigned to the
        // category with that key.
        KtyKeyObj catalogTypeKey = masterAccessor.getCatalogType(atyKey);
        ArticleTypeHierarchyAccessor atyAccessor = masterAccessor.getArticleTypes(catalogTypeKey);
        ArticleType articleType = null;
        // If the article type cannot be found, articleType stays null and the method falls through
        // to the empty list.
        if (atyAccessor != null)
            articleType = atyAccessor.getArticleType(atyKey);
        PropertyType[] types = null;
        if (categoryKey == -1) {
            PropertyTypeAccessor accessor = masterAccessor.getPropertyTypes(catalogTypeKey);
            if (accessor != null) {
                types = accessor.getProperties();
            }
        } else if (categoryKey == 0) {
            PropertyTypeAccessor accessor = masterAccessor.getPropertyTypesWithNoCategory(catalogTypeKey);
            if (accessor != null) {
                types = accessor.getProperties();
            }
        } else {
            PropertyCategoriesHierarchyAccessor<FtyKeyObj> accessor =
                    masterAccessor.getArticleTypePropertyCategories(catalogTypeKey);
            PropertyTypeAccessor propAccessor = masterAccessor.getPropertyTypes(catalogTypeKey);
            if (accessor != null && propAccessor != null) {
                PropertyCategory<FtyKeyObj> category = null;
                List<FtyKeyObj>             assignments = null;
                // The category is looked up with a HirKeyObj built from categoryKey and 0.
                // Assignment keys that do not resolve to a property type are skipped.
                category = accessor.getPropertyCategory(new HirKeyObj(categoryKey, 0));
                if (category != null) {
                    assignments = category.getAssignments();
                }
                if (assignments != null) {
                    List<PropertyType> tempTypes = null;
                    PropertyType tempType = null;
                    tempTypes = new ArrayList<PropertyType>();
                    for (int i = 0; i < assignments.size(); i++) {
                        tempType = propAccessor.getPropertyType(assignments.get(i));
                        if (tempType != null) {
                            tempTypes.add(tempType);
                        }
                    }
                    types = tempTypes.toArray(new PropertyType[tempTypes.size()]);
                }
            }
        }
        // Both the property types and the article type are needed to fill the transfer objects.
        // Otherwise the immutable empty list from Collections.emptyList is returned, so callers
        // must not add to it.
        if (types != null && articleType != null) {
            List<AdminAssignedPropertyTO> props = fillAssignedProperties(types, articleType);

            // Sorts by property name with a Collator for the loader's locale. The instance
            // initializer builds the CMComparator once per sort rather than once per comparison.
            Collections.sort(props, new Comparator<AdminAssignedPropertyTO>() {
                private CMComparator cmp;
                
                {
                    cmp = new CMComparator(Collator.getInstance(locale));
                }
                
                @Override
                public int compare(AdminAssignedPropertyTO o1, AdminAssignedPropertyTO o2) {
                    return cmp.compare(o1.name, o2.name);
                }    
            });

            return props;

        }
        return Collections.emptyList();
    }

    @NonNull
    private List<AdminAssignedPropertyTO> fillAssignedProperties(PropertyType[] types, ArticleType artType)
            throws ComoException {
        List<AdminAssignedPropertyTO> ret = new ArrayList<AdminAssignedPropertyTO>(types.length);
        // One menu accessor is fetched and shared by all property types in the loop.
        IMenuAccessor menuAccessor = masterAccessor.getMenuAccessor();
        for (PropertyType t : types) {
            ret.add(fillAssignedProperty(t, artType, menuAccessor));
        }
        return ret;
    }

    @NonNull
    public static AdminAssignedPropertyTO fillAssignedProperty(
            PropertyType t, ArticleType artType, IMenuAccessor menuAccessor)
                    throws ComoException {
        AdminAssignedPropertyTO prop = new AdminAssignedPropertyTO();
        FtyData ftyData = t.getPropertyTypeData();
        FtyKeyObj ftyKey = t.getPropertyTypeDataKey();
        
        prop.key = ftyData.getFtykeyi();
        prop.parentKey = ftyData.getFtyftykeyi();
        prop.name = ftyData.getFtybezc();
        // mandatory and assigned are read from the article type, not from the property type data.
        prop.mandatory = artType.isMandatoryProperty(ftyKey);
        prop.assigned = artType.existPropertyTypeKey(ftyKey);
        // initialAssignment keeps the assignment state as loaded, so it stays comparable after
        // assigned is changed.
        prop.initialAssignment = prop.assigned;
        // Menu items are only filled for property types with a non-zero menu key; otherwise
        // menuItems and menuKey are left as created.
        if (ftyData.getFtymnukeys() != 0) {
            int presetParent;
            // For a property with a parent property, the article type's preset menu item for that
            // parent becomes the filter. Without a parent, 0 is used, which keeps only items whose
            // parent item key is 0.
            if (ftyData.getFtyftykeyi() != 0) {
                presetParent = artType.getMenuPresetForProperty(new FtyKeyObj(ftyData.getFtyftykeyi()));
            } else {
                presetParent = 0;
            }
            List<MniData> allItems = Arrays.asList(menuAccessor.getMenuItems(
                    new MnuKeyObj(ftyData.getFtymnukeys())));
            // Keep each menu item once, and only those below the parent's preset
            List<MniData> itemsFiltered = Lists.filter(allItems, new Predicate<MniData>() {
                // The set lives in this predicate instance, so duplicates are only detected within
                // one call. Because add runs before the parent test, only the first item with a
                // given key is ever tested. Example: keys 5, 5 with parents 9, 7 and preset 7 keep
                // neither.
                HashSet<Integer> added = new HashSet<Integer>();

                @Override
                public boolean apply(MniData element) {
                    return added.add(element.getMnikeyi()) && element.getMnimnikeyi() == presetParent;
                }
            }); 
            prop.menuItems = itemsFiltered.toArray(new MniData[0]);
            prop.menuKey = ftyData.getFtymnukeys();
        }
        // The preset and menu flags are read for the property itself, independent of whether it
        // has a menu.
        prop.mniPreset = artType.getMenuPresetForProperty(ftyKey);
        prop.menuFlags = artType.getPropertyTypeAssignmentFlags(ftyKey);
        // Only the pure flags are copied, not the effective flags computed by calculateFlags. With
        // no flags object, all five fixed fields are set to VALUE_UNUSED.
        FieldFlags fieldFlags = artType.getPropertyAssignmentFlags(ftyKey);
        if (fieldFlags != null) {
            prop.fixedField1 = fieldFlags.getPureFlag1();
            prop.fixedField2 = fieldFlags.getPureFlag2();
            prop.fixedField3 = fieldFlags.getPureFlag3();
            prop.fixedField4 = fieldFlags.getPureFlag4();
            prop.fixedField5 = fieldFlags.getPureFlag5();
        } else {
            prop.fixedField1 = PropFixedFieldsEnum.VALUE_UNUSED.value;
            prop.fixedField2 = PropFixedFieldsEnum.VALUE_UNUSED.value;
            prop.fixedField3 = PropFixedFieldsEnum.VALUE_UNUSED.value;
            prop.fixedField4 = PropFixedFieldsEnum.VALUE_UNUSED.value;
            prop.fixedField5 = PropFixedFieldsEnum.VALUE_UNUSED.value;
        }
        return prop;
    }    
}
