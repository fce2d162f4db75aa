/*
 * Persists a property row (AflData) and, after saving, mirrors it into generic tag attributes when
 * its catalog type is configured for that. afterPersist resolves the catalog type from the row's
 * fty key through a newly created master data accessor, checks that catalog's GTA settings, and
 * writes the extracted attributes at variant scope. Scope application runs a
 * PropertyExistenceScope update only when the scope info yields a scope for 3. Uniqueness is
 * always granted, and merging is delegated to PropertyMerger.
 */
package com.drasalor.lago.lfc.persistence.persistables;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IPropertyAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.generictag.GenericTagArticleSettings;
import com.drasalor.lago.lfc.generictag.GtaAttributeData;
import com.drasalor.lago.lfc.generictag.GtaAttributeExtractor;
import com.drasalor.lago.lfc.generictag.GtaAttributeWriter;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.PropertyExistenceScope;
import com.drasalor.lago.lfc.property.PropertyMerger;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public class PersistableProperty extends AbstractPersistable<AflData, IPropertyAccessor> {

    private final SQLAccess sqlAcc;

    public PersistableProperty(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    @Override
    public void afterPersist() throws ComoException {
        // save the property member data to the generic tag attributes
        IMasterDataAccessor masterDataCache = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
        // The edited row's fty key selects the catalog type, whose GTA settings decide whether
        // anything is written.
        FtyKeyObj ftyKey = new FtyKeyObj(getEditedDataSet().getAflftykeyi());
        KtyKeyObj ktyKey = masterDataCache.getCatalogType(ftyKey);
        GenericTagArticleSettings gtaArticleSettings = masterDataCache.getGtaArticleSettings(ktyKey);
        // Nothing is written when the catalog type has no GTA settings or when its fty list does
        // not contain this fty key (findKey returns a negative index).
        if (gtaArticleSettings != null) {
            if (gtaArticleSettings.getFtyList().findKey(ftyKey.getFtykeyi()) >= 0) {
                GtaAttributeExtractor gtaAttributeExtractor = new GtaAttributeExtractor(gtaArticleSettings);
                // The writer gets the update-done-catalogs setting from the global central config
                // accessor.
                GtaAttributeWriter gtaAttributeWriter = new GtaAttributeWriter(sqlAcc, masterDataCache.getGlobalCentralConfigAccessor().getUpdateDoneCatalogsSetting());
                GtaAttributeData gtaAttributeData = gtaAttributeExtractor.extract(getEditedDataSet());
                // The extractor may return null, in which case nothing is saved; otherwise the
                // data is saved with SCOPE_VARIANT, false and 0.
                if (gtaAttributeData != null) {
                    gtaAttributeWriter.save(gtaAttributeData, FieldScopeEnum.SCOPE_VARIANT, false, 0);
                }
            }
        }
    }

    @Override
    protected void doApplyScope(ScopeInfo scopeInfo) throws ComoException {
        FieldScopeEnum gtaScope = scopeInfo.getScope(3);
        // A null scope means no scope was chosen here, so no existence update runs.
        if (gtaScope != null) {
            PropertyExistenceScope forward = new PropertyExistenceScope(LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc));
            // Builds a new master data accessor for each call and updates the edited row at the
            // chosen scope.
            forward.update(getEditedDataSet(), sqlAcc, gtaScope);
        }
    }

    @Override
    public int[] beforePersist() throws ComoException {
        getEditedDataSet().setAfldlad(sqlAcc.getCurrentDate());
        // Returns a one-element array; the caller interprets the value.
        return new int[] { 12 };
    }

    @Override
    public AflData merge(DataSet nonConflictingDataSet) throws ComoException {
        PropertyMerger merger = new PropertyMerger(getEditedDataSet(), getOriginalDataSet(), (AflData)nonConflictingDataSet);
        // Merges the edited, original and non-conflicting rows, and the non-conflicting argument
        // must be an AflData or the cast throws.
        return (AflData)merger.merge();
    }

    @Override
    protected boolean doCheckUniqueness(KeyInfo keyInfo) throws ComoException {
        // Always true: no uniqueness constraint is checked for properties.
        return true;
    }

    @Override
    protected ILagoField[] doGetFields() throws ComoException {
        PropertyType propertyType = getEditedDataSetAccessor().getPropertyType();
        // Fields come from the property type reported by the accessor.
        return propertyType.getFields();
    }

    @Override
    public AflData getEditedDataSet() throws ComoException {
        return getEditedDataSetAccessor().getProperty();
    }

}
