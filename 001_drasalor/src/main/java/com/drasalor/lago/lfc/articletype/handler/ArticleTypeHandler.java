/*
 * Serves the article types of one project type, held in contextProjectTypeId, to admin callers.
 * Reads come from the cached hierarchy of IMasterDataAccessor, with a direct database load as
 * fallback in getById; writes and workgroup queries run inside DbTemplate.call with a SQLAccess.
 * Saving creates or updates the AtyData and then replaces the type's workgroup ObzData rows, which
 * addWorkgroupsInfo reads back into row models. Property type listing marks each loaded
 * AdminPropertyFieldTO as assigned, groups FazData by owning ancestor, numbers the assigned
 * entries root first and filters by category and assignment. The context id is read at call time
 * and stays 0 until set.
 */
package com.drasalor.lago.lfc.articletype.handler;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeCreator;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.ArticleTypeUpdater;
import com.drasalor.lago.lfc.articletype.AssignedPropertyComparator;
import com.drasalor.lago.lfc.articletype.model.ArticleTypeBasicsRowModel;
import com.drasalor.lago.lfc.articletype.model.ArticleTypeConverter;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.deprecated.PropertyTypesLoader;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.enums.FazMandatoryAttributeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentFlagsEnum;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbTemplate;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPropertyFieldTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class ArticleTypeHandler implements IArticleTypeHandler, ProjectTypeContextAware {

    /**
     * Each SQLAccess used in this class comes from its call method, which hands it to the given
     * DbFunction and returns that function's result.
     */
    private final DbTemplate dbTemplate;
    private final IMasterDataAccessor masterDataAccessor;
    /**
     * Stays 0 after the three-argument constructor until setContextProjectTypeId runs; hierarchy
     * lookups and newly created article types read it at call time.
     */
    private int contextProjectTypeId;
    /**
     * Handed to PropertyTypesLoader when listing property types and returned by getLocale.
     */
    private final Locale locale;

    public ArticleTypeHandler(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, Locale locale) {
        dbTemplate = new DbTemplate(cursorFactory);
        this.masterDataAccessor = masterDataAccessor;
        this.locale = locale;
    }

    /**
     * Delegates to the three-argument constructor first, so the context id is the only extra state
     * set here.
     */
    public ArticleTypeHandler(int contextProjectTypeId, CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, Locale locale) {
        this(cursorFactory, masterDataAccessor, locale);
        this.contextProjectTypeId = contextProjectTypeId;
    }

    @Override
    public List<ArticleTypeBasicsRowModel> getArticleTypes() throws ComoException {
        return new ArrayList<>();
    }

    @Override
    public ArticleTypeBasicsRowModel getBasicsRowById(int articleTypeId) throws ComoException {
        return null;
    }

    @Override
    public Integer save(ArticleTypeBasicsRowModel model) throws ComoException {
        // A positive id names a stored article type to update; 0 or less means the model is new
        // and gets created.
        int articleTypeId = model.getId();

        return dbTemplate.call(new DbFunction<Integer>() {
            @Override
            public Integer call(SQLAccess sqlAcc) throws ComoException {
                if (articleTypeId > 0) {
                    // Falls back to a database load if the cache lacks the id, so the updater
                    // receives the stored AtyData alongside the edited copy.
                    ArticleType articleType = getById(articleTypeId);
                    AtyData atyData = articleType.getArticleTypeData();
                    ArticleTypeUpdater updater = new ArticleTypeUpdater(sqlAcc, masterDataAccessor);

                    // Edits a clone so atyData keeps the stored values; only name and import key
                    // change, and updateArticleType gets the edited copy first and the original
                    // second.
                    AtyData clonedAtyData = atyData.clone();
                    clonedAtyData.setAtybezc(model.getName());
                    clonedAtyData.setAtyinac(model.getImportKey());
                    updater.updateArticleType(clonedAtyData, atyData, true);

                    // Runs in the same SQLAccess after the update, using the existing id as the
                    // ObzData object key.
                    updateWorkgroupAssignments(sqlAcc, model);

                    return articleTypeId;
                } else {
                    ArticleTypeCreator creator = new ArticleTypeCreator(sqlAcc, masterDataAccessor);
                    AtyData atyData = new AtyData();
                    atyData.setAtybezc(model.getName());
                    atyData.setAtyinac(model.getImportKey());
                    // A new type always belongs to the current context project type; its parent id
                    // comes from the model.
                    atyData.setAtyktykeyi(contextProjectTypeId);
                    atyData.setAtyatykeyi(model.getParentId());

                    // The key is read from atyData afterwards, so createArticleType is expected to
                    // write the new key back into it.
                    creator.createArticleType(atyData, true);
                    // Must come before updateWorkgroupAssignments, which uses model.getId() as the
                    // ObzData object key, so the new key has to be in the model first.
                    model.setId(atyData.getAtykeyi());
                    updateWorkgroupAssignments(sqlAcc, model);
                    return atyData.getAtykeyi();
                }
            }
        });
    }

    /**
     * Replaces the article type's workgroup rows in full: one ObzData per workgroup id, HIDDEN and
     * READ_ONLY bits set from the two sublists, then all old ArticleType rows for model.getId()
     * deleted and the new set inserted.
     */
    private void updateWorkgroupAssignments(SQLAccess sqlAcc, ArticleTypeBasicsRowModel model) throws ComoException {
        Map<Integer, ObzData> workgroupAssignments = new HashMap<>();
        // Keyed by workgroup id, so a workgroup listed twice yields a single row.
        for (int workgroup : model.getWorkgroups()) {
            ObzData obzData = new ObzData();
            obzData.setObztyps(ObjectUserAssignmentEnum.ArticleType.value);
            obzData.setObzagrkeyi(workgroup);
            obzData.setObzobjkeyi(model.getId());

            workgroupAssignments.put(workgroup, obzData);
        }

        // Each hidden or read-only workgroup must also be in getWorkgroups(), since its ObzData is
        // fetched from the map; a workgroup in both sublists carries both bits.
        for (int workgroup : model.getHiddenWorkgroups()) {
            ObzData obzData = workgroupAssignments.get(workgroup);
            obzData.setObzflgi(FlagTools.setFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.HIDDEN.value));
        }

        for (int workgroup : model.getReadOnlyWorkgroups()) {
            ObzData obzData = workgroupAssignments.get(workgroup);
            obzData.setObzflgi(FlagTools.setFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.READ_ONLY.value));
        }

        // delete old obz
        ObzData deleteObzData = new ObzData();
        deleteObzData.setObztyps(ObjectUserAssignmentEnum.ArticleType.value);
        deleteObzData.setObzobjkeyi(model.getId());
        // Must run before the insert, so workgroups dropped from the model do not keep their old
        // rows next to the new ones.
        DataSetTools.delRows(sqlAcc, ObzData.class, deleteObzData);

        // save new obz
        List<ObzData> obzDataList = workgroupAssignments.entrySet().stream()
                .map(entry -> entry.getValue())
                .collect(Collectors.toList());

        // An empty list skips the insert, so clearing all workgroups leaves only the delete in
        // effect.
        if (!obzDataList.isEmpty()) {
            DataSetTools.insRows(sqlAcc, obzDataList);
        }
    }

    @Override
    public void deleteArticleType(ArticleTypeBasicsRowModel model) throws ComoException {

    }

    @Override
    public int getContextProjectTypeId() {
        return contextProjectTypeId;
    }

    @Override
    public void setContextProjectTypeId(int projectTypeId) {
        this.contextProjectTypeId = projectTypeId;
    }

    @Override
    public List<AdminPropertyFieldTO> getArticlePropertyTypes(int articleTypeId,
                                                              Integer categoryId,
                                                              boolean includeAssigned,
                                                              boolean includeUnassigned,
                                                              boolean simpleSort) throws ComoException {
        // Opens a SQLAccess and delegates to getArticlePropertyTypesImpl, which callers holding
        // their own SQLAccess can use directly.
        return dbTemplate.call(new DbFunction<List<AdminPropertyFieldTO>>() {
            @Override
            public List<AdminPropertyFieldTO> call(SQLAccess sqlAcc) throws ComoException {
                return getArticlePropertyTypesImpl(articleTypeId, categoryId, includeAssigned, includeUnassigned,
                        sqlAcc, simpleSort);
            }
        });
    }

    /**
     * Returns the property type fields of the context project type, marked and ordered for the
     * given article type, then narrowed by category and assignment. Assigned entries get idx from
     * 1 in hierarchy order and notEmpty from their NOTEMPTY flag; an unknown type or both include
     * flags false yields an empty list.
     */
    public List<AdminPropertyFieldTO> getArticlePropertyTypesImpl(int articleTypeId, Integer categoryId, boolean includeAssigned, boolean includeUnassigned,
                                                                  SQLAccess sqlAccess, boolean simpleSort) throws ComoException {
        ArticleType artType = getById(articleTypeId);

        if( null != artType && (includeAssigned || includeUnassigned)) {
            // Plain int keys so contains can test the int ftyKey of each AdminPropertyFieldTO.
            Set<Integer> assignedPropertyTypeKeys = Arrays.stream(artType.getPropertyTypeKeys())
                    .map(ftyKey -> ftyKey.getFtykeyi())
                    .collect(Collectors.toSet());

            List<AdminPropertyFieldTO> propTypeDefs = new ArrayList<>();
            PropertyTypesLoader propertyTypeLoader = new PropertyTypesLoader(sqlAccess, masterDataAccessor, locale);
            // Loads every property type field of the project type, assigned or not; addFaz marks
            // the assignment per entry.
            propTypeDefs.addAll( propertyTypeLoader.getPropertyTypesField(contextProjectTypeId) );
            final List<FtyKeyObj> mandatoryList = Arrays.asList(artType.getMandatoryPropKeys());

            // tos maps each assigned key to its TO for numbering below; indexes groups FazData by
            // the AtyKeyObj of the type that owns each assignment.
            Map<FtyKeyObj, AdminPropertyFieldTO> tos = new HashMap<>();
            Map<AtyKeyObj, List<FazData>> indexes = new HashMap<>();

            propTypeDefs.forEach(propFieldTO -> {
                addFaz(artType, assignedPropertyTypeKeys, mandatoryList, tos, indexes, propFieldTO);
            } );


            // Root-first order of all assignments, each owner group sorted by
            // AssignedPropertyComparator.
            List<FazData> fazlist = sortPropertyTypesForHierarchy(artType, indexes, simpleSort);
            for (int i = 0; i < fazlist.size(); i++) {
                FazData curFaz = fazlist.get(i);
                AdminPropertyFieldTO propTypeFieldTO = tos.get(new FtyKeyObj(curFaz.getFazftykeyi()));
                // 1-based position in the merged order: two assignments owned by the root and one
                // owned by artType itself get 1, 2 and then 3. Unassigned TOs are not numbered
                // here.
                propTypeFieldTO.idx = i + 1;
                propTypeFieldTO.notEmpty = LagoFieldFlags.NOTEMPTY.isSet(curFaz.getFazflgi());
            }

            // A null or non-positive categoryId keeps all entries; walking backwards lets
            // remove(i) run without shifting entries not yet checked.
            if (categoryId != null && categoryId > 0) {
                List<FtyKeyObj> filtered = propertyTypeLoader.getPropertyTypeKeysCategory(categoryId);
                for (int i = propTypeDefs.size() - 1; i >= 0; i--) {
                    if (!filtered.contains(new FtyKeyObj(propTypeDefs.get(i).ftyKey))) {
                        propTypeDefs.remove(i);
                    }
                }
            }


            // At most one filter below runs, because both flags false already returned early, so
            // each may start from the full propTypeDefs; with both flags true the list comes back
            // unfiltered.
            List<AdminPropertyFieldTO> propTypeDefsFiltered = propTypeDefs;
            if( !includeAssigned ) {
                propTypeDefsFiltered = Lists.filter(propTypeDefs, new Predicate<AdminPropertyFieldTO>() {
                    @Override
                    public boolean apply(AdminPropertyFieldTO element) {
                        // A parent whose child is assigned counts as assigned here and is left
                        // out.
                        return !(element.contextAssigned || childIsAssigned(propTypeDefs, element));
                    }
                });
            }

            if( !includeUnassigned ) {
                propTypeDefsFiltered = Lists.filter(propTypeDefs, new Predicate<AdminPropertyFieldTO>() {
                    @Override
                    public boolean apply(AdminPropertyFieldTO element) {
                        // Because childIsAssigned recurses, every ancestor of an assigned type is
                        // kept too, not only its direct parent.
                        return element.contextAssigned || childIsAssigned(propTypeDefs, element);
                    }
                });
            }
            return propTypeDefsFiltered;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Marks propFieldTO as assigned when artType carries its key and only then records a FazData
     * under the owning type; sort index and mandatory value come from artType, assignment flags
     * from the owner.
     */
    private void addFaz(ArticleType artType, Set<Integer> assignedPropertyTypeKeys, List<FtyKeyObj> mandatoryList, Map<FtyKeyObj, AdminPropertyFieldTO> tos, Map<AtyKeyObj, List<FazData>> indexes, AdminPropertyFieldTO propFieldTO) {
        FtyKeyObj ftyKey = new FtyKeyObj( propFieldTO.ftyKey);
        propFieldTO.contextAssigned = assignedPropertyTypeKeys.contains( propFieldTO.ftyKey );

        ArticleType type = artType;
        if( propFieldTO.contextAssigned ) {
            tos.put(ftyKey, propFieldTO);
            // Needs the key to be owned by artType or one of its ancestors; the loop stops only at
            // an owner.
            do {
                if( type.isOwnPropertyType( ftyKey ) ) {
                    break;
                }
                type = type.getParent();
            } while( true );

            AtyKeyObj atyKey = type.getArticleTypeDataKey();
            if( !indexes.containsKey( atyKey ) ) {
                indexes.put(atyKey, new ArrayList<>());
            }

            FazData fazData = new FazData();
            fazData.setFazatykeyi( atyKey.getAtykeyi() );
            fazData.setFazftykeyi( ftyKey.getFtykeyi() );
            // Asked of artType, not of the owning type, so an inherited property takes the
            // position artType gives it.
            fazData.setFaznums( (short)artType.getPropertySortIndex( ftyKey ) );
            fazData.setFazmans( mandatoryList.contains(ftyKey) ? FazMandatoryAttributeEnum.MANDATORY_YES.value : FazMandatoryAttributeEnum.MANDATORY_NO.value );
            // Read from the owning type; its NOTEMPTY bit later sets notEmpty on the TO.
            int fazflgi = type.getPropertyTypeAssignmentFlags( ftyKey );
            fazData.setFazflgi( fazflgi );

            indexes.get(atyKey).add(fazData);
        }
    }

    /**
     * Lists keys from the root down to artType: C under B under A gives [A, B, C]; the loop ends
     * when getParent returns null.
     */
    public static List< AtyKeyObj > getAtyKeys( ArticleType artType ) {
        LinkedList< AtyKeyObj > result = new LinkedList<>();
        ArticleType type = artType;
        do {
            // first in last out
            // prepends the element to the linked list
            result.addFirst( type.getArticleTypeDataKey() );
            type = type.getParent();
        } while( type != null );
        return result;
    }

    /**
     * A ComoException becomes null, which the comparator then receives exactly as in simple sort
     * mode.
     */
    private ArticleTypeHierarchyAccessor getArticleTypeHierarchyAccessor( KtyKeyObj ktyKey ) {
        try {
            return masterDataAccessor.getArticleTypes( ktyKey );
        } catch (ComoException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private List<FazData> sortPropertyTypesForHierarchy( ArticleType artType, Map<AtyKeyObj, List<FazData>> indexes, boolean simpleSort ) {
        ArticleTypeHierarchyAccessor articleTypeAccessor = getArticleTypeHierarchyAccessor( artType.getKtyKey() );
        // With simpleSort, or when the accessor could not be fetched, the comparator gets no
        // hierarchy accessor.
        Comparator< FazData > comparator = AssignedPropertyComparator.forPropertyTypeAssignment( !simpleSort ? articleTypeAccessor : null, artType );
        // Sorts each owner group in place; the groups are then concatenated in getAtyKeys order,
        // skipping types that own none of the assignments.
        for( Map.Entry<AtyKeyObj, List<FazData>> entry : indexes.entrySet() ) {
            Collections.sort( entry.getValue(), comparator );
        }

        List<AtyKeyObj> hierarchy = getAtyKeys(artType);
        List<FazData> list = new LinkedList<>();
        for( int i = 0; i < hierarchy.size(); i++ ) {
            AtyKeyObj atyKey = hierarchy.get(i);
            List<FazData> assignments = indexes.get( atyKey );
            if( assignments != null ) {
                for( FazData data : assignments ) {
                    list.add( data );
                }
            }
        }

        return list;
    }

    /**
     * True when some entry whose ftyftyKey equals element.ftyKey is assigned or, recursively, has
     * an assigned child, so descendants at any depth count.
     */
    private boolean childIsAssigned(List<AdminPropertyFieldTO> propertyTypeDefinitions, AdminPropertyFieldTO element) {
        for( AdminPropertyFieldTO toTest : propertyTypeDefinitions ) {
            if( element.ftyKey == toTest.ftyftyKey && (toTest.contextAssigned || childIsAssigned(propertyTypeDefinitions, toTest))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ArticleType getById(int articleTypeId) throws ComoException {
        // Hierarchy of the current context project type; an id missing there falls through to the
        // database load below.
        ArticleTypeHierarchyAccessor athAcc = masterDataAccessor.getArticleTypes(createKytKeyObj());
        ArticleType artType = athAcc.getArticleType(new AtyKeyObj(articleTypeId));
        // A non-positive id missing from the cache returns null without a query.
        if( artType == null && articleTypeId > 0 ) {
            // not in the cached hierarchy: load the article type directly from the database
            artType = dbTemplate.call(new DbFunction<ArticleType>() {
                @Override
                public ArticleType call(SQLAccess sqlAcc) throws ComoException {
                    DataSetLoader loader = new DataSetLoader(sqlAcc);
                    // No row gives null to the caller; a found row is wrapped in a new ArticleType
                    // built from that row.
                    AtyData atyData = loader.load(new AtyKeyObj(articleTypeId));
                    if (atyData != null) {
                        return new ArticleType(atyData);
                    } else {
                        return null;
                    }
                }
            });
        }

        return artType;
    }

    @Override
    public List<ArticleTypeBasicsRowModel> getBasicRows(Integer articleTypeId) throws ComoException {
        ArticleTypeHierarchyAccessor athAcc = masterDataAccessor.getArticleTypes(createKytKeyObj());

        List<ArticleType> articleTypes;
        // A given id yields that one type or an empty list, without the database fallback of
        // getById; a null id converts only the root entries.
        if (articleTypeId != null) {
            ArticleType articleType = athAcc.getArticleType(new AtyKeyObj(articleTypeId));
            articleTypes = articleType != null ? Collections.singletonList(articleType) : Collections.emptyList();
        } else {
            ArticleType[] rootEntries = athAcc.getRootEntries();
            articleTypes = new ArrayList<>();

            if (rootEntries != null) {
                for (ArticleType rootEntry : rootEntries) {
                    articleTypes.add(rootEntry);
                }
            }
        }

        List<ArticleTypeBasicsRowModel> ret = new ArrayList<>();
        for (ArticleType articleType : articleTypes) {
            ret.add(ArticleTypeConverter.articleTypeToBasicsRowModel(articleType));
        }

        // article type workgroups
        addWorkgroupsInfo(ret);
        return ret;
    }

    @Override
    public ArticleTypeBasicsRowModel getBasicRowById(int id) throws ComoException {
        // Goes through getById, so unlike getBasicRows it also finds types missing from the cache.
        ArticleType articleType = getById(id);
        ArticleTypeBasicsRowModel basicRow = ArticleTypeConverter.articleTypeToBasicsRowModel(articleType);
        // workgroups info
        addWorkgroupsInfo(List.of(basicRow));
        return basicRow;
    }


    /**
     * Fills the three workgroup arrays of each model from a single query over all their ids; rows
     * with workgroup key 0 are ignored, and hidden and read-only ids are always a subset of the
     * workgroup ids, as updateWorkgroupAssignments needs.
     */
    private void addWorkgroupsInfo(List<ArticleTypeBasicsRowModel> models) throws ComoException {
        // Null or empty input returns before any query.
        if (models == null || models.isEmpty()) {
            return;
        }

        List<ObzData> obzDataList = dbTemplate.call(new DbFunction<List<ObzData>>() {
            @Override
            public List<ObzData> call(SQLAccess sqlAcc) throws ComoException {
                ObzData loadObzData = new ObzData();
                loadObzData.setObztyps(ObjectUserAssignmentEnum.ArticleType.value);

                // obz selector, select by atykeyi
                DataSetSelector obzSelector = new DataSetSelector(new ObzData[]{loadObzData});
                // One AtyKeyObj per model id, so the rows of all models come back together and are
                // split per model below.
                obzSelector.add(
                        models.stream()
                                .map(type -> new AtyKeyObj(type.getId()))
                                .collect(Collectors.toList())
                );


                return DataSetTools.getRows(sqlAcc, ObzData.class, obzSelector);
            }
        });

        // Either branch sets all three arrays, so none is left null; with no rows at all each
        // model gets empty arrays.
        for (ArticleTypeBasicsRowModel model : models) {
            if (!CollectionUtils.isEmpty(obzDataList)) {
                model.setWorkgroups(
                        obzDataList.stream()
                                .filter(obzData -> obzData.getObzobjkeyi() == model.getId() && obzData.getObzagrkeyi() != 0)
                                .mapToInt(ObzData::getObzagrkeyi)
                                .toArray()
                );

                model.setHiddenWorkgroups(
                        obzDataList.stream()
                                .filter(obzData -> obzData.getObzobjkeyi() == model.getId() && obzData.getObzagrkeyi() != 0 && FlagTools.isFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.HIDDEN.value))
                                .mapToInt(ObzData::getObzagrkeyi)
                                .toArray()
                );

                model.setReadOnlyWorkgroups(
                        obzDataList.stream()
                                .filter(obzData -> obzData.getObzobjkeyi() == model.getId() && obzData.getObzagrkeyi() != 0 && FlagTools.isFlag(obzData.getObzflgi(), ObjectUserAssignmentFlagsEnum.READ_ONLY.value))
                                .mapToInt(ObzData::getObzagrkeyi)
                                .toArray()
                );
            } else {
                model.setWorkgroups(new int[0]);
                model.setHiddenWorkgroups(new int[0]);
                model.setReadOnlyWorkgroups(new int[0]);
            }
        }
    }

    /**
     * Built on each call, so a later setContextProjectTypeId changes which hierarchy the following
     * lookups use.
     */
    private KtyKeyObj createKytKeyObj() {
        return new KtyKeyObj(contextProjectTypeId);
    }

    @Override
    public List<ArticleType> getRootArticleTypes() throws ComoException {
        ArticleTypeHierarchyAccessor athAcc = masterDataAccessor.getArticleTypes(createKytKeyObj());
        // A null root array becomes an empty list; otherwise Arrays.asList gives a fixed-size list
        // backed by that array.
        ArticleType[] rootEntries = athAcc.getRootEntries();
        if (rootEntries != null) {
            return Arrays.asList(rootEntries);
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public List<AgrData> getAvailableWorkgroups(BnuKeyObj userKey) throws ComoException {
        // Opens a SQLAccess only to read the workgroups WorkgroupLoader reports as available to
        // userKey.
        return dbTemplate.call(new DbFunction<List<AgrData>>() {
            @Override
            public List<AgrData> call(SQLAccess sqlAcc) throws ComoException {
                WorkgroupLoader reader = new WorkgroupLoader(sqlAcc);
                AgrData[] agrs = reader.getAvailableGroupsForUser(userKey, null);
                return Arrays.asList(agrs);
            }
        });
    }

    @Override
    public Locale getLocale() {
        return locale;
    }
}
