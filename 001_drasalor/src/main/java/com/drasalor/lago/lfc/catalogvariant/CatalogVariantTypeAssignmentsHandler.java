package com.drasalor.lago.lfc.catalogvariant;

import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.catvartypesassignment.KKzCreator;
import com.drasalor.lago.lfc.catvartypesassignment.KkzEraser;
import com.drasalor.lago.lfc.catvartypesassignment.KkzLoader;
import com.drasalor.lago.lfc.catvartypesassignment.VariantSelectionFilter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and rewrites kkz rows, which pair a catalog variant with catalog variant types.
 */
public class CatalogVariantTypeAssignmentsHandler {
    
    /**
     * The WHERE clause is completed by an IN clause. Unlike the single-variant query there is no
     * ORDER BY, and a type assigned to several variants is returned once per assignment.
     */
    private static final String SQL_SELECT_VAR_TYPE_ASSIGNMENT =
            "SELECT kkzkvtkeyi FROM kkz WHERE ";
    
    /**
     * The assigned types come back in kkznums order.
     */
    private static final String SQL_SELECT_VAR_TYPE_ASSIGNMENT_BY_KAVKEY =
            "SELECT kkzkvtkeyi FROM kkz WHERE kkzkavkeyi = :1 ORDER BY kkznums";
    
    private final SQLAccess sqlAcc;

    
    /**
     * Constructor.
     *
     * @param sqlAcc the SQLAccess instance to get the data from.
     */
    public CatalogVariantTypeAssignmentsHandler(final SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    
    /**
     * Returns a list of catalog variant type keys that are assigned to the given catalog variant.
     *  
     * @param variantKey the primary key of the catalog variant the assignments are requested for.
     * @return a list of catalog variant type keys that are assigned to the given catalog variant
     * or an empty list if there are no such assignments.
     * @throws ComoException in case of a database failure.
     */
    public List<KvtKeyObj> getAssignedVariantTypeKeys(KavKeyObj variantKey)
            throws ComoException {
        Query<KvtKeyObj> query = new Query<KvtKeyObj>(SQL_SELECT_VAR_TYPE_ASSIGNMENT_BY_KAVKEY,
                KvtKeyObj.class, this.sqlAcc);
        query.bind(0, variantKey.getKavkeyi());
        return query.list();
    }

    
    /**
     * Returns a list of all catalog variant type keys that are assigned to the given catalog variants.
     * 
     * @param variantKeys the primary keys of the catalog variants the assignments are requested for.
     * @return a list of catalog variant type keys that are assigned to at least one of the given catalog variants
     * or an empty list if there are no such assignments.
     * @throws ComoException in case of a database failure.
     */
    public List<KvtKeyObj> getAssignedVariantTypeKeys(List<KavKeyObj> variantKeys)
            throws ComoException {
        
        InClauseCreator inClause = new InClauseCreator("kkzkavkeyi");
        variantKeys.forEach(key -> inClause.addkey(key));
        
        Query<KvtKeyObj> query =
                new Query<KvtKeyObj>(SQL_SELECT_VAR_TYPE_ASSIGNMENT + inClause.getClause(),
                        KvtKeyObj.class, this.sqlAcc);
        
        return query.list();
    }

    
    /**
     * Creates variant type assignments for newly created as well as updated catalog variants.
     *
     * @param masterDataAcc the master data accessor used for master data lookups.
     * @param createdOrUpdatedVariants newly created or updated catalog variant(s).
     * @param variantCreationSettings all settings for which modifications should be applied
     * @throws ComoException in case of a database failure.
     */
    public void createVariantTypeAssignments(IMasterDataAccessor masterDataAcc,
            List<KavData> createdOrUpdatedVariants,
            ListMap<KavData, KvtKeyObj> variantCreationSettings)
                    throws ComoException {
        
        // An empty list returns at once, so nothing is deleted or created.
        if (createdOrUpdatedVariants.isEmpty()) {
            return;
        }

        // assignments (variant key, variant type key) to be created
        Set<KkzKeyObj> kkzToBeCreated = new HashSet<>();
        // all variant type keys used by the created or updated variants
        Set<KvtKeyObj> usedKvtKeys = new HashSet<>();

        // determine the catalog of the variants and its catalog type
        KatKeyObj projectKey = new KatKeyObj(createdOrUpdatedVariants.get(0).getKavkatkeyi());
        // All variants are taken to belong to the first one's catalog; only that catalog's type
        // drives the filter and only its assignments are candidates for deletion.
        KatData project = masterDataAcc.getCatalog(projectKey);
        KtyKeyObj projectTypeKey = new KtyKeyObj(project.getKatktykeyi());
        
        // filter for variant types that may be assigned for the catalog type.
        final Predicate<KvtKeyObj> filter =
                new VariantSelectionFilter(masterDataAcc, projectTypeKey,
                        this.sqlAcc.getCurrentDate(),
                        new ArrayList<>(),
                        new ArrayList<>());

        // check, for each variant, the variant type key
        for (KavData createdVariant : createdOrUpdatedVariants) {
            
            // A variant's own type counts as used even when no template matches it.
            usedKvtKeys.add(new KvtKeyObj(createdVariant.getKavkvtkeyi()));

            // check the settings matching the variant type of each variant
            for (KavData kavTemplate : variantCreationSettings.keySet()) {

                // A template applies only to variants of its own type; every matching template is
                // applied.
                if (kavTemplate.getKavkvtkeyi() != createdVariant.getKavkvtkeyi()) {
                    continue;
                }

                KavKeyObj createdVariantKey = createdVariant.createKeyObj();
                List<KvtKeyObj> variantTypesToBeAssigned = variantCreationSettings.get(kavTemplate);

                // The pairing with the variant's own type is added without passing the filter.
                kkzToBeCreated.add(new KkzKeyObj(createdVariantKey.getKavkeyi(), kavTemplate.getKavkvtkeyi()));

                for (KvtKeyObj variantTypeAssignment : variantTypesToBeAssigned) {
                    // skip variant types rejected by the filter
                    if (!filter.apply(variantTypeAssignment)) {
                        continue;
                    }

                    // The set ignores a pair that is already queued, so overlapping templates
                    // create each pair once.
                    kkzToBeCreated
                            .add(new KkzKeyObj(createdVariantKey.getKavkeyi(),
                                    variantTypeAssignment.getKvtkeyi()));

                    usedKvtKeys.add(variantTypeAssignment);
                }

            }
        }

        List<KavKeyObj> createdOrUpdatedKeys = DataSetHelper.getPrimaryKeyList(createdOrUpdatedVariants);

        List<KkzData> kkzForCatalog = new KkzLoader(this.sqlAcc).getAssignments(projectKey);
        Set<KvtKeyObj> variantAssignmentsToDelete = new HashSet<>();

        /*
         * delete all kkz entries which have a kvtkey which is used already or
         * at least have a kavkey belonging to one of the edited kav entries
         */
        for (KkzData existingKKZ : kkzForCatalog) {
            KvtKeyObj kvtKey = new KvtKeyObj(existingKKZ.getKkzkvtkeyi());
            // An assignment is dropped if its type is used by any edited variant, even when it
            // sits on an unedited variant of the catalog. Example: A edited with type 5 and B
            // holding type 5 means type 5 is unassigned for the catalog.
            if (usedKvtKeys.contains(kvtKey)) {
                variantAssignmentsToDelete.add(kvtKey);
            } else if (createdOrUpdatedKeys.contains(new KavKeyObj(existingKKZ.getKkzkavkeyi()))) {
                variantAssignmentsToDelete.add(kvtKey);
            }
        }

        if (!variantAssignmentsToDelete.isEmpty()) {
            KkzEraser eraser = new KkzEraser(this.sqlAcc);
            // Removal is done per catalog and type, and it precedes creation so the recreated
            // pairs are not deleted again.
            eraser.unassign(projectKey, variantAssignmentsToDelete.stream().toArray(KvtKeyObj[]::new));
        }

        // persist the variant type assignments of the catalog.
        if (!kkzToBeCreated.isEmpty()) {
            KkzData[] kkzDatas = kkzToBeCreated.stream().map(KkzData::new).toArray(KkzData[]::new);
            KKzCreator creator = new KKzCreator(this.sqlAcc);
            creator.set(kkzDatas);
        }
    }

}
