/*
 * Deletes components (kom rows) and their dependent rows in related tables in one of three ways: a
 * single variant, every variant of one component key, or all components local to one element
 * variant. Each way runs an ordered array of DELETE commands as an SqlBatch through
 * SqlBatchProcessor on the shared SQLAccess, with the values passed to execute bound to :1 and :2.
 * Most paths first set the element's prodlad to the database's current date. The stamp that works
 * from component keys binds kom keys, so it runs while the kom rows still exist. Checked
 * ComoExceptions raised inside lambdas are rethrown wrapped in ComoRuntimeException.
 */
package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ComponentEraser {

    /**
     * Every count, lookup, stamp and batch in this class is compiled and run through this one
     * access object.
     */
    SQLAccess sqlAcc;

    /**
     * Per-variant deletes with :1 = komkeyi and :2 = variant key. spz runs before srf because its
     * subquery reads srf keys. kom comes last because the ioz EXISTS check and the other rows
     * belong to it.
     */
    private static final SqlBatch.Cmd[] removeVariantDefs = {
            new SqlBatch.Cmd("DELETE FROM blo WHERE bloobjkeyi = :1 AND blotyps = 2 AND blokavkeyi = :2", "blo (kom)"),
            new SqlBatch.Cmd("DELETE FROM thn WHERE thnobjkeyi = :1 AND thntyps = 5 AND thnkavkeyi = :2", "thn (kom)"),
            new SqlBatch.Cmd("DELETE FROM bvw WHERE bvwobjkeyi = :1 AND bvwtyps = 0 AND bvwkavkeyi = :2", "bvw (kom)"),
            new SqlBatch.Cmd("DELETE FROM spz WHERE spzsrfkeyi IN ( SELECT srfkeyi FROM srf  WHERE srfkomkeyi = :1 AND srfkavkeyi = :2 )", "spz (kom)"),
            new SqlBatch.Cmd("DELETE FROM srf WHERE srfkomkeyi = :1 AND srfkavkeyi = :2", "srf (kom)"),
            new SqlBatch.Cmd("DELETE FROM gko WHERE gkokomkeyi = :1 AND gkokavkeyi = :2", "gko (kom)"),
            new SqlBatch.Cmd("DELETE FROM tcz WHERE ( tczcobkeyi = :1 OR tcztobkeyi = :1 ) AND tcztyps = " + LagoDbObjType.DBOBJTYPE_KOM.value + " AND tczvarkeyi = :2", "tcz (kom)"),
            new SqlBatch.Cmd("DELETE FROM ioz WHERE iozobjkeyi = :1 AND iozvarkeyi = :2 AND EXISTS (SELECT 1 FROM kom WHERE komkeyi = :1 AND komkavkeyi = :2 ) AND ioztyps = " + LagoDbObjType.DBOBJTYPE_KOM.value, "ioz(kom)"),
            new SqlBatch.Cmd("DELETE FROM akz WHERE akzkomkeyi = :1 AND akzkavkeyi = :2", "akz"),
            new SqlBatch.Cmd("DELETE FROM kom WHERE komkeyi = :1 AND komkavkeyi = :2", "kom")
    };

    /**
     * All-variant deletes bound only to :1 = komkeyi. This batch also clears kaz, which the
     * per-variant batch does not touch. ioz runs before kom because its subquery reads the variant
     * keys from kom.
     */
    private static final SqlBatch.Cmd[] removeAllVariantsDefs = {
            new SqlBatch.Cmd("DELETE FROM blo WHERE bloobjkeyi = :1 AND blotyps = 2", "blo (kom)"),
            new SqlBatch.Cmd("DELETE FROM thn WHERE thnobjkeyi = :1 AND thntyps = 5", "thn (kom)"),
            new SqlBatch.Cmd("DELETE FROM bvw WHERE bvwobjkeyi = :1 AND bvwtyps = 0", "bvw (kom)"),
            new SqlBatch.Cmd("DELETE FROM spz WHERE spzsrfkeyi IN ( SELECT srfkeyi FROM srf  WHERE srfkomkeyi = :1 )", "spz (kom)"),
            new SqlBatch.Cmd("DELETE FROM srf WHERE srfkomkeyi = :1", "srf (kom)"),
            new SqlBatch.Cmd("DELETE FROM gko WHERE gkokomkeyi = :1", "gko (kom)"),
            new SqlBatch.Cmd("DELETE FROM kaz WHERE kazkomkeyi = :1", "kaz (kom)"),
            new SqlBatch.Cmd("DELETE FROM akz WHERE akzkomkeyi = :1", "akz"),
            new SqlBatch.Cmd("DELETE FROM tcz WHERE ( tczcobkeyi = :1 OR tcztobkeyi = :1 ) AND tcztyps = " + LagoDbObjType.DBOBJTYPE_KOM.value, "tcz (kom)"),
            new SqlBatch.Cmd("DELETE FROM ioz WHERE iozobjkeyi = :1 AND iozvarkeyi IN ( SELECT komkavkeyi FROM kom WHERE komkeyi = :1 ) AND ioztyps = " + LagoDbObjType.DBOBJTYPE_KOM.value, "ioz(kom)"),
            new SqlBatch.Cmd("DELETE FROM kom WHERE komkeyi = :1", "kom")
    };

    private static final SqlBatch.Cmd[] removeLocalComponentsDefs = {

            new SqlBatch.Cmd("DELETE FROM blo WHERE ( bloobjkeyi, blotyps, blokavkeyi ) "
                    + "IN ( SELECT /*+ Ordered INDEX(kom kom_i2) */ komkeyi, 2, komkavkeyi FROM pro, kom WHERE prokeyi = :1 AND prokavkeyi = :2 AND komprokeyi = prokeyi  AND komkavkeyi = prokavkeyi )", "blo (pro)"),
            new SqlBatch.Cmd("DELETE FROM thn WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) "
                    + "IN ( SELECT /*+ Ordered INDEX(kom kom_i2) */ komkeyi, 5, komkavkeyi FROM pro, kom WHERE prokeyi = :1 AND prokavkeyi = :2 AND komprokeyi = prokeyi  AND komkavkeyi = prokavkeyi )", "thn (pro)"),
            new SqlBatch.Cmd("DELETE FROM bvw WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) "
                    + "IN ( SELECT /*+ Ordered INDEX(kom kom_i2) */ komkeyi, 0, komkavkeyi FROM pro, kom WHERE prokeyi = :1 AND prokavkeyi = :2 AND komprokeyi = prokeyi  AND komkavkeyi = prokavkeyi )", "bvw (pro)"),
            new SqlBatch.Cmd("DELETE FROM spz WHERE spzsrfkeyi "
                    + "IN ( SELECT /*+ Ordered INDEX(kom kom_i2) INDEX(srf srfkomkeyi_FK) */ srfkeyi "
                    + "FROM pro, kom, srf "
                    + "WHERE prokeyi = :1 AND prokavkeyi = :2 AND komprokeyi = prokeyi AND komkavkeyi = prokavkeyi "
                    + "AND srfkomkeyi = komkeyi AND srfkavkeyi = komkavkeyi )", "spz (pro)"),
            new SqlBatch.Cmd("DELETE FROM srf WHERE ( srfkomkeyi, srfkavkeyi ) "
                    + "IN ( SELECT /*+ Ordered INDEX(kom kom_i2) */ komkeyi, komkavkeyi FROM pro, kom WHERE prokeyi = :1 AND prokavkeyi = :2 AND komprokeyi = prokeyi  AND komkavkeyi = prokavkeyi )", "srf (pro)"),
            new SqlBatch.Cmd("DELETE FROM ioz WHERE ( iozobjkeyi, iozvarkeyi ) IN ( SELECT komkeyi, komkavkeyi FROM kom WHERE komprokeyi = :1 AND komkavkeyi = :2 ) AND ioztyps = " + LagoDbObjType.DBOBJTYPE_KOM.value, "ioz(kom)"),
            new SqlBatch.Cmd("DELETE FROM akz WHERE ( akzkomkeyi, akzkavkeyi ) IN ( SELECT komkeyi, komkavkeyi FROM kom WHERE komprokeyi = :1 AND komkavkeyi = :2 )", "akz"),
            new SqlBatch.Cmd("DELETE FROM kom WHERE komprokeyi = :1 AND komkavkeyi = :2", "kom (pro)")
    };

    public ComponentEraser(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Delegates without change; the component is stamped and then removed completely.
     */
    public KomKeyObj[] eraseAllVariants(int componentKey) throws ComoException {
        return eraseAllVariantsDB(componentKey);
    }
    
    /**
     * Deletes all variants of the component with passed in keyi.
     * 
     * @param componentKey - the komkeyi identifying the component
     * @return array containing all variant-keys that belonged to that component
     * @throws ComoException
     */
    public KomKeyObj[] eraseAllVariantsDB(int componentKey) throws ComoException {
        
        // The variant keys are collected before the delete, because afterwards no kom rows are
        // left to read them from.
        List<KomKeyObj> keys = new ArrayList<>();
        
        // (1) find all variants kavkeyis for the given componentKey
        this.sqlAcc.compile("SELECT komkavkeyi FROM kom WHERE komkeyi = :1");
        // Bind index 0 fills placeholder :1.
        this.sqlAcc.bind(0, componentKey);
        this.sqlAcc.execute();
        
        // One KomKeyObj is added per kom row, so an unknown componentKey gives an empty array
        // while the delete batch still runs.
        while (this.sqlAcc.fetch()) {
            int kavKey = this.sqlAcc.getLongValue(0);
            keys.add(new KomKeyObj(componentKey, kavKey));
        }
        
        // (2) remove the component with all dependencies
        this.removeAllVariantsImpl( componentKey, true /* update timestamp */ );

        KomKeyObj[] result = new KomKeyObj[keys.size()];
        
        keys.toArray(result);
        
        return result;
    }
    
    /**
     * Deletes all variants of the component with passed in key. Optionally updates the timestamp (prodlad) of the element.
     * 
     * @param componentKey - the komkeyi identifying the component
     * @param updateElementTimeStamp - whether the element timestamp is updated first
     * @throws ComoException
     */
    public void removeAllVariantsImpl( int componentKey, boolean updateElementTimeStamp ) throws ComoException {

        // The stamp has to come before the batch, because it finds the element through the kom
        // rows that the batch deletes.
        if (updateElementTimeStamp) {
            
            this.updateElementTimestamp(componentKey);
        }
        
        SqlBatch batch = new SqlBatch(removeAllVariantsDefs);
        SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);
        // Only :1 is bound, since removeAllVariantsDefs uses no second placeholder.
        processor.execute( this.sqlAcc, componentKey );
    }
    
    /**
     * Deletes a specific variant of a component.
     * 
     * @param componentKey: ComponentKey object whose component is to be deleted for given elementKey
     * @throws ComoException
     */

    public void eraseVariantDB(KomKeyObj componentKey) throws ComoException {

        // A null key is ignored and deletes nothing.
        if(componentKey != null) {

            // (1) find out if there are more than one variant referring to the same elment + component pair
            int numAllVariants = numExistingCompVariants(componentKey.getKomkeyi());

            // With exactly one variant left, the component is removed whole through the
            // all-variants batch, which also clears kaz. A count of 0 matches neither branch, so
            // nothing is stamped or deleted.
            if (numAllVariants == 1) {

                // if there is only one variant, we can simply delete it with all referencers
                removeAllVariantsImpl(componentKey.getKomkeyi(), true /* update timestamp */);

            } else if(numAllVariants > 1) {

                // The stamp is narrowed to this variant's element when the variant key is above 0.
                this.updateElementTimestamp(componentKey);
                
                SqlBatch batch = new SqlBatch(removeVariantDefs);
                SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);
                // :1 = komkeyi and :2 = komkavkeyi, so only this variant's rows are deleted and
                // the other variants stay.
                processor.execute(this.sqlAcc, componentKey.getKomkeyi(), componentKey.getKomkavkeyi());
            }
        }
    }
    
    /**
     * Deletes a specific variant of a component.
     * 
     * @param componentKey: ComponentKey object whose component is to be deleted for given elementKey
     * @throws ComoException
     */


    public void eraseVariant(KomKeyObj componentKey) throws ComoException {
        
        // Single-key form; the list overload below is the batch version.
        this.eraseVariantDB(componentKey);
    }

    /**
     * Deletes specific variants of multiple components.
     *
     * @param components - the component variants to delete
     * @throws ComoException
    */
    public void eraseVariant(List<KomData> components) throws ComoException {

        // Group components by their base komkeyi
        ListMap<Integer, KomData> baseKeyToComponents = new ListMap<>();
        // Entries are grouped by komkeyi so that each component's variant count is queried only
        // once.
        for (var kom : components) {
            baseKeyToComponents.add(kom.getKomkeyi(), kom);
        }

        // collect keys of elements / components whose elements must be stamped (modified)
        Set<ProKeyObj> stampUs = new HashSet<>();
        // stampUsGlob collects the komkeyi values of components removed whole, and stampUs
        // collects the element-variant keys of variants removed one by one.
        Set<Integer> stampUsGlob = new HashSet<>();


        // When the list names as many entries as the database holds variants, the component is
        // removed in one pass and stamped before its kom rows are deleted. Otherwise each
        // listed variant is deleted separately, and an unknown component (count 0) is skipped.
        for (Integer compBaseKey: baseKeyToComponents.keySet()) {
            // count the existing variants of this component
            int numAllVariants = numExistingCompVariants(compBaseKey);
            List<KomData> compVariantsToDelete = baseKeyToComponents.get(compBaseKey);

            // Example: the database holds 3 variants of a component. If the list names 3 of them,
            // the component is removed whole. If it names 2, each of those is deleted with the
            // per-variant batch. If the database holds 0, the component is skipped.
            if (numAllVariants == compVariantsToDelete.size()) {
                // if all variants are to be deleted, we can simply delete the component with all references
                stampUsGlob.add(compBaseKey);
                // This call already stamps by komkeyi before its kom rows are deleted.
                this.removeAllVariantsImpl(compBaseKey, true);
            } else if (numAllVariants > 0) {
                compVariantsToDelete.forEach(k -> {

                    // Remove references to specific variant
                    KomKeyObj komKey = k.createKeyObj();
                    try {
                        // The element key comes from komprokeyi and komkavkeyi, so the stamp done
                        // later binds the pro key directly and does not need the kom rows that are
                        // deleted here.
                        stampUs.add(new ProKeyObj(k.getKomprokeyi(), k.getKomkavkeyi()));
                        SqlBatch batch = new SqlBatch(removeVariantDefs);
                        SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);
                        processor.execute(this.sqlAcc, komKey.getKomkeyi(), komKey.getKomkavkeyi());
                    } catch ( ComoException e ){
                        // Wrapping the exception lets it leave the lambda, and it stops all
                        // remaining variants and stamps.
                        throw new ComoRuntimeException(e);
                    }
                });
            }
        }

        // Update elements affected by component deletion
        stampUsGlob.forEach(prokeyi -> {
            try {
                // Stamps by komkeyi once again for each component that was removed whole.
                this.updateElementTimestamp(prokeyi);
            } catch ( ComoException e ) {
                throw new ComoRuntimeException(e);
            }
        });

        stampUs.forEach(proKeyObj -> {
            try {
                // An element variant is skipped when its prokeyi is one of the keys stamped in the
                // loop above.
                if (!stampUsGlob.contains(proKeyObj.getProkeyi())) {
                    this.updateElementTimestamp(proKeyObj);
                }
            } catch ( ComoException e ){
                throw new ComoRuntimeException(e);
            }
        });
    }

    /**
     * Counts the kom rows sharing this komkeyi, which is the number of its variants across every
     * kavkeyi.
     */
    private int numExistingCompVariants(int componentKey) throws ComoException {
        this.sqlAcc.compile("SELECT COUNT(1) FROM kom WHERE komkeyi = :1 ");   // all variants of the component
        this.sqlAcc.bind(0, componentKey);
        this.sqlAcc.execute();

        int count =  0;
        // COUNT returns one row, and endSelect closes that select before the access object is used
        // again.
        if ( this.sqlAcc.fetch() ) {
            count = this.sqlAcc.getLongValue(0);
            this.sqlAcc.endSelect();
        }
        return count;
    }

    /**
     * Removes every component bound to this element variant, not just one component.
     */
    public void eraseLocalComponents(ProKeyObj elementKey) throws ComoException {
        
        // A null key is ignored.
        if( elementKey == null )
            return;
        
        // This stamp addresses the pro row directly, so it does not rely on the kom rows that the
        // batch deletes.
        this.updateElementTimestamp(elementKey);
        
        SqlBatch batch = new SqlBatch(removeLocalComponentsDefs);
        
        SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);
        
        // :1 = prokeyi and :2 = prokavkeyi, which removeLocalComponentsDefs matches against
        // komprokeyi and komkavkeyi.
        processor.execute(this.sqlAcc, elementKey.getProkeyi(), elementKey.getProkavkeyi());
    }

    /**
     * Each key is stamped and then removed with all its variants. The first failure is rethrown
     * unchecked and the remaining keys are not processed.
     */
    public void deleteGlobalComponents(List<KomKeyObj> componentKeys) {

        componentKeys.forEach(komKey -> {
            try {
               // The one-argument overload always stamps the element first.
               this.removeAllVariantsImpl( komKey.getKomkeyi() );
            } catch ( ComoException e ) {
                throw new ComoRuntimeException(e);
            }
        });
    }
    /**
     * A null list does nothing. Two entries of the same element variant run the batch twice, and
     * the second run finds no rows.
     */
    public void deleteLocalComponents(List<KomData> componentsData) {

        if ( componentsData != null ) {
            componentsData.forEach(komData -> {
                try {
                    eraseLocalComponents(new ProKeyObj(komData.getKomprokeyi(), komData.getKomkavkeyi()));
                } catch ( ComoException e ) {
                    throw new ComoRuntimeException(e);
                }
            });
        }
    }

    /**
     * Entries are split by variant key. A value of 0 marks a global component, which is removed
     * with all its variants. A value above 0 marks a local one, which clears every local component
     * of its element variant. Example: (7,0) and (9,3) remove component 7 completely and then
     * clear the locals of element 9's variant 3. Negative variant keys fall into neither list.
     */
    public void deleteGlobalAndLocalComponents(List<KomData> componentsData) throws ComoException {

        if ( componentsData != null && !componentsData.isEmpty() ) {
            List<Integer> globalComponentKeys = componentsData.stream().filter(component -> component.getKomkavkeyi() == 0)
                    .mapToInt(KomData::getKomkeyi).boxed().toList();
            List<KomData> localComponentsData = componentsData.stream().filter(component -> component.getKomkavkeyi() > 0).toList();

            if ( !globalComponentKeys.isEmpty() ) {
                for (Integer globalComponentKey : globalComponentKeys) {
                    // Each removal stamps first and throws ComoException directly, so a failure
                    // stops all remaining removals.
                    this.removeAllVariantsImpl(globalComponentKey);
                }
            }

            if ( !localComponentsData.isEmpty() ) {
                for (KomData component : localComponentsData) {
                    // The element key is built from komprokeyi and komkavkeyi of the local
                    // component.
                    this.eraseLocalComponents(new ProKeyObj(component.getKomprokeyi(), component.getKomkavkeyi()));
                }
            }
        }
    }

    /**
     * Deletes all variants of the component with passed in key. Updates the timestamp (prodlad) of the element.
     *
     * @param componentKey - the komkeyi identifying the component
     * @throws ComoException
     */
    public void removeAllVariantsImpl( int componentKey ) throws ComoException {

        // Unlike the two-argument form, this overload always stamps first.
        this.updateElementTimestamp(componentKey);

        SqlBatch batch = new SqlBatch(removeAllVariantsDefs);
        SqlBatchProcessor processor = new SqlBatchProcessor(batch, false);
        processor.execute( this.sqlAcc, componentKey );
    }

    /**
     * Stamps the element variant found through the kom row when the variant key is above 0.
     * Otherwise it stamps by komkeyi alone, which covers every variant.
     */
    private void updateElementTimestamp(KomKeyObj componentKey) throws ComoException {

        // The variant key is bound as a second KomData condition, next to komkeyi.
        if(componentKey.getKomkavkeyi() > 0) {
            DataSetUtils.update(
                            new ProData.Builder().setProdlad(this.sqlAcc.getCurrentDate()).build())
                    .bind(ProData.class)
                    .bind(new KomData.Builder().setKomkeyi(componentKey.getKomkeyi()).build())
                    .bind(new KomData.Builder().setKomkavkeyi(componentKey.getKomkavkeyi()).build())
                    .execute(sqlAcc);
        } else {
            this.updateElementTimestamp( componentKey.getKomkeyi() );
        }
    }

    /**
     * Sets prodlad to the database date on the ProData rows bound through KomData by komkeyi
     * alone, so elements linked to any variant of the component are stamped.
     */
    private void updateElementTimestamp(int componentKey) throws ComoException {
        DataSetUtils.update(new ProData.Builder().setProdlad(this.sqlAcc.getCurrentDate()).build()).bind(ProData.class)
                .bind(new KomData.Builder().setKomkeyi(componentKey).build()).execute(sqlAcc);
    }

    private void updateElementTimestamp(ProKeyObj elementKey) throws ComoException {
        // The pro key is bound directly, so this stamp needs no kom rows.
        DataSetUtils.update(new ProData.Builder().setProdlad(this.sqlAcc.getCurrentDate()).build()).bind(elementKey).execute(sqlAcc);
    }
}
