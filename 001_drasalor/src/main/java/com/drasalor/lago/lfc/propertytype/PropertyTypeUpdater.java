/*
 * Writes property type changes to the database through the one SQLAccess given to the constructor.
 * It saves or deletes user field definitions for AflData field positions 7 to 11, and can blank
 * those fields' stored values for a type and all its descendant types. updatePropertyType runs in
 * a fixed order: it validates the input, checks the new name for uniqueness, writes the row, and
 * refreshes the placeholder flags of user fields. It then either touches change dates after a
 * rename or propagates changed fixed-field values to article types that inherit them.
 * PropertyTypeTools.updateStamp is called after each group of writes.
 */
package com.drasalor.lago.lfc.propertytype;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.FieldFlags;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.PropertyChangeDateUpdater;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryUpdater;
import com.drasalor.lago.lfc.types.FieldDefinitionLoader;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.PropFixedFieldsEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Allows the updating of property type fields data e.g. the field settings.
 */
public final class PropertyTypeUpdater {
    //
    //................................. Members .........................................
    //
    private final SQLAccess sqlAccess;

    /**
     * Recursive query that starts at the type bound to :1 and follows ftyftykeyi parent links
     * downwards, so the result holds that type and every descendant type; %A is the select list
     * the Query fills in.
     */
    @JUnitSQL(params = {":1i=1", "%A=*"})
    private static String SELECT_ALL_CHILDREN_CMD = "WITH RECURSIVE children( ftykeyi )  AS ( SELECT fty.ftykeyi FROM fty WHERE ftykeyi  = :1 UNION ALL SELECT fty.ftykeyi FROM fty, children WHERE fty.ftyftykeyi = children.ftykeyi  ) SELECT %A FROM fty, children WHERE fty.ftykeyi = children.ftykeyi";


    //
    //............................ Constructor ..................................
    //

    /**
     * Constructs a new instance of <code>{@link PropertyTypeUpdater}</code>.
     *
     * @param sqlAccess the underlying JDBC connection object
     */
    public PropertyTypeUpdater(SQLAccess sqlAccess) {
        this.sqlAccess = sqlAccess;
    }

    //
    //..................................... Methods ..................................
    //

    /**
     * Saves parameters for user field's. Old values will be overwritten if this field already exists.
     *
     * @param catalogTypeKey  catalog type key
     * @param propertyTypeKey property type key
     * @param lagoFields      user field's parameters
     * @throws ComoException if a database error occurs
     */
    public void saveFields(KtyKeyObj catalogTypeKey, FtyKeyObj propertyTypeKey, ILagoField[] lagoFields)
            throws ComoException {
        FdfData fdfData = null;

        // A null array does nothing, not even a stamp update.
        if (lagoFields != null) {
            for (ILagoField lagoField : lagoFields) {
                // Null entries, FIELDTYPE_UNUSED fields and any field whose DB name is not AflData
                // field name 7 to 11 are skipped without error.
                if (lagoField != null && lagoField.getType() != FieldTypesEnum.FIELDTYPE_UNUSED &&
                        (AflData.getAflFieldName(7).equals(lagoField.getDBFieldName()) || AflData.getAflFieldName(8).equals(lagoField.getDBFieldName()) ||
                                AflData.getAflFieldName(9).equals(lagoField.getDBFieldName()) || AflData.getAflFieldName(10).equals(lagoField.getDBFieldName()) ||
                                AflData.getAflFieldName(11).equals(lagoField.getDBFieldName()))) {

                    // The cast requires every accepted ILagoField to be an AbstractLagoField; any
                    // other implementation throws ClassCastException.
                    fdfData = ((AbstractLagoField) lagoField).toFieldDefinition();
                    // The master type and object key make the definition row belong to this
                    // property type, so saveRow overwrites an earlier definition of the same
                    // field.
                    fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_PROPTYPE.value);
                    fdfData.setFdfobjkeyi(propertyTypeKey.getFtykeyi());
                    DataHandler.saveRow(fdfData, sqlAccess);
                }
            }
            // Runs once per call, even when no field matched.
            PropertyTypeTools.updateStamp(sqlAccess);
        }
    }

    /**
     * Removes parameters for user field's from metadata and optional values.
     *
     * @param propertyTypeKey   property type key
     * @param lagoFields        user field's parameters
     * @param dropUserFieldsValues if true user's field data will be droped.
     * @throws ComoException if a database error occurs
     */
    public void removeUserFields(FtyKeyObj propertyTypeKey, ILagoField[] lagoFields, boolean dropUserFieldsValues)
            throws ComoException {
        FdfData fdfData = null;

        if (lagoFields != null) {
            for (ILagoField lagoField : lagoFields) {
                // Unlike saveFields there is no FIELDTYPE_UNUSED check, so unused fields with a
                // matching name are deleted as well.
                if (lagoField != null && (AflData.getAflFieldName(7).equals(lagoField.getDBFieldName()) || AflData.getAflFieldName(8).equals(lagoField.getDBFieldName()) ||
                        AflData.getAflFieldName(9).equals(lagoField.getDBFieldName()) || AflData.getAflFieldName(10).equals(lagoField.getDBFieldName()) ||
                        AflData.getAflFieldName(11).equals(lagoField.getDBFieldName()))) {

                    fdfData = ((AbstractLagoField) lagoField).toFieldDefinition();
                    fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_PROPTYPE.value);
                    fdfData.setFdfobjkeyi(propertyTypeKey.getFtykeyi());
                    DataHandler.delRow(fdfData, sqlAccess);
                }
            }
            PropertyTypeTools.updateStamp(sqlAccess);

            // This one instance collects blank values across all iterations of the loop below;
            // only its modified fields are written.
            AflData updateAflData = new AflData();

            //Reset user fields value to empty
            if (dropUserFieldsValues) {

                for (ILagoField lagoField : lagoFields) {
                    if (lagoField != null) {
                        String dbFieldName = lagoField.getDBFieldName();
                        int indexOf = -1;

                        // Only names starting with aflvf whose index falls in 7 to 11 are blanked;
                        // for example, an index of 12 leaves the object unmodified.
                        if (dbFieldName.startsWith("aflvf")) {
                            indexOf = updateAflData.indexOf(dbFieldName);
                            if (indexOf >= 7 && indexOf <= 11) {
                                updateAflData.setStringField(indexOf, "");
                            }
                        }
                        // Because updateAflData keeps marks from earlier fields, each later field
                        // repeats the update with every column marked so far.
                        if (!updateAflData.getModifiedFields().isEmpty()) {
                            // The keys are re-read on each pass and include the type itself; they
                            // are split into chunks of 1000 so that each statement binds at most
                            // 1000 keys.
                            for (List<FtyKeyObj> ftyKeys : DataSetTools.split(getAllPropertyTypeKeys(propertyTypeKey), 1000)) {
                                DataSetUtils.update(updateAflData).bind(ftyKeys).bind(new AflData[]{new AflData()}).execute(sqlAccess);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the key of the given type plus every descendant reachable through ftyftykeyi; for
     * example, type 5 with child 8 and grandchild 12 yields keys 5, 8 and 12.
     */
    public List<FtyKeyObj> getAllPropertyTypeKeys(FtyKeyObj ftyKey) throws ComoException {
        Query<FtyKeyObj> query = new Query<FtyKeyObj>(SELECT_ALL_CHILDREN_CMD, FtyKeyObj.class, sqlAccess);

        // Binds ftykeyi of the start type to the :1 parameter at index 0.
        query.bind(0, ftyKey.getFtykeyi());

        return query.list();
    }

    /**
     * Updates a property type in database.
     *
     * @param data    property type object new data
     * @param oldData property type object old data
     * @throws IllegalArgumentException if:<br/>
     *                                  The ftyData's Bezeichnung is empty<br/>
     *                                  The ftyData's key is 0<br/>
     * @throws ComoException            if a database error occurs or the new name is already in use
     */
    public void updatePropertyType(FtyData data, FtyData oldData) throws ComoException {
        // Both checks run before any database access, so invalid input leaves the database
        // untouched.
        if (data.getFtybezc().isEmpty()) {
            throw new IllegalArgumentException("The property type name must be specified");
        } else if (data.getFtykeyi() == 0) {
            throw new IllegalArgumentException("The catalog type key must be not 0");
        }

        KtyKeyObj ktyKey = new KtyKeyObj(data.getFtyktykeyi());

        // Uniqueness is only checked when the name changes beyond letter case; renaming "Color" to
        // "COLOR" skips the check.
        if (!oldData.getFtybezc().equalsIgnoreCase(data.getFtybezc())) {
            boolean isInUse = PropertyTypeTools.isNameInUse(sqlAccess, ktyKey, false, data.getFtybezc());

            if (isInUse)
                throw new ComoException("This name already exists", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
        }


        // The row is written, with ftydlad set to the database's current date, only when the new
        // data differs from the old.
        if (!data.equals(oldData)) {
            data.setFtydlad(sqlAccess.getCurrentDate());
            DataHandler.updRow(data, sqlAccess);
            PropertyTypeTools.updateStamp(sqlAccess);
        }

        // One accessor serves both the placeholder flag refresh and the fixed-field propagation
        // below.
        IMasterDataAccessor masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAccess);

        // Placeholder flags of user fields are recomputed only when at least one of the three
        // flags in ftyflgi was toggled.
        if (LagoFieldFlags.NOTPLACEHOLDER.isSet(oldData.getFtyflgi()) != LagoFieldFlags.NOTPLACEHOLDER.isSet(data.getFtyflgi()) ||
                LagoFieldFlags.RESTRICTED_UPDATE.isSet(oldData.getFtyflgi()) != LagoFieldFlags.RESTRICTED_UPDATE.isSet(data.getFtyflgi()) ||
                LagoFieldFlags.RESTRICTED_UPDATE2.isSet(oldData.getFtyflgi()) != LagoFieldFlags.RESTRICTED_UPDATE2.isSet(data.getFtyflgi())) {

            FieldDefinitionLoader flds = new FieldDefinitionLoader(this.sqlAccess);

            FdfData[] userFields = flds.getFdfsForFtys(new FtyKeyObj[]{data.createKeyObj()});

            for (FdfData userField : userFields) {
                // setPlaceholderFlags returns the adjusted definition, and that result is what
                // gets written back.
                userField = UserFieldAdminUtil.setPlaceholderFlags(masterDataAccessor, userField);
                DataHandler.updRow(userField, sqlAccess);
            }

            PropertyTypeTools.updateStamp(sqlAccess);
        }

        // Here names are compared case-sensitively, so a case-only rename still touches change
        // dates. When both the name and fixed fields change, only this rename branch runs.
        if (!oldData.getFtybezc().equals(data.getFtybezc())) {
            PropertyChangeDateUpdater updater = new PropertyChangeDateUpdater(sqlAccess);
            updater.touch(data.createKeyObj());

        } else if (isFixedFieldsChanged(oldData, data)) {
            // Reached only when the name is unchanged.
            updateForFixedFieldsChange(masterDataAccessor, ktyKey, data, oldData);
        }
    }

    private void updateForFixedFieldsChange(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey, FtyData data, FtyData oldData) throws ComoException {
        // Repeated here so the method does nothing when called with unchanged fixed fields.
        if (isFixedFieldsChanged(oldData, data)) {
            // A set removes duplicate pairs, since a descendant can be reached both from its own
            // traversal and from an ancestor's.
            HashSet<FazAtyFtyKeyObj> fazToUpdate = new HashSet<FazAtyFtyKeyObj>();

            ArticleTypeHierarchyAccessor lookUp = masterDataAccessor.getArticleTypes(ktyKey);

            FtyKeyObj ftyKey = data.createKeyObj();

            for (ArticleType rootType : lookUp.getRootEntries()) {
                AtyKeyObj rootKey = rootType.getArticleTypeDataKey();

                for (ArticleType articleType : lookUp.getArticleTypeAllChildren(rootKey)) {
                    // A null result means this article type has no assignment for the property
                    // type, so it is skipped.
                    FieldFlags flags = articleType.getPropertyAssignmentFlags(ftyKey);

                    if (flags == null)
                        continue;

                    updateByFlagsForFixedFieldsChange(data, oldData, lookUp, articleType, flags, fazToUpdate);
                }
            }

            if (!fazToUpdate.isEmpty()) {
                PropertyChangeDateUpdater updater = new PropertyChangeDateUpdater(sqlAccess);
                // The collected pairs are touched in one call; nothing is touched when no
                // inheriting assignment was found.
                updater.touch(ktyKey, masterDataAccessor, new ArrayList<FazAtyFtyKeyObj>(fazToUpdate), true);
            }
        }
    }

    private void updateByFlagsForFixedFieldsChange(FtyData data, FtyData oldData, ArticleTypeHierarchyAccessor lookUp,
                                                   ArticleType articleType, FieldFlags flags, Set<FazAtyFtyKeyObj> fazToUpdate) {

        // A pair is marked when any of the five fixed fields changed and the assignment inherits
        // that field, meaning its own flag is VALUE_UNUSED. For example, fg2 going from 1 to 3
        // marks an assignment whose pureFlag2 is VALUE_UNUSED, but not one that sets its own
        // value.
        if (isInheritedAndChanged(flags.getPureFlag1(), oldData.getFtyfg1s(), data.getFtyfg1s()) ||
                isInheritedAndChanged(flags.getPureFlag2(), oldData.getFtyfg2s(), data.getFtyfg2s()) ||
                isInheritedAndChanged(flags.getPureFlag3(), oldData.getFtyfg3s(), data.getFtyfg3s()) ||
                isInheritedAndChanged(flags.getPureFlag4(), oldData.getFtyfg4s(), data.getFtyfg4s()) ||
                isInheritedAndChanged(flags.getPureFlag5(), oldData.getFtyfg5s(), data.getFtyfg5s())) {

            AtyKeyObj atyKey = articleType.getArticleTypeDataKey();

            fazToUpdate.add(new FazAtyFtyKeyObj(atyKey.getAtykeyi(), oldData.getFtykeyi()));

            // Every descendant of a marked article type is added too, since it sees the changed
            // value through that article type.
            for (ArticleType child : lookUp.getArticleTypeAllChildren(atyKey)) {
                atyKey = child.getArticleTypeDataKey();
                fazToUpdate.add(new FazAtyFtyKeyObj(atyKey.getAtykeyi(), oldData.getFtykeyi()));
            }
        }
    }

    /**
     * True when any of the five fixed-field values differs between the two objects.
     */
    private boolean isFixedFieldsChanged(FtyData oldFtyData, FtyData newFtyData) {
        return oldFtyData.getFtyfg1s() != newFtyData.getFtyfg1s() ||
                oldFtyData.getFtyfg2s() != newFtyData.getFtyfg2s() ||
                oldFtyData.getFtyfg3s() != newFtyData.getFtyfg3s() ||
                oldFtyData.getFtyfg4s() != newFtyData.getFtyfg4s() ||
                oldFtyData.getFtyfg5s() != newFtyData.getFtyfg5s();
    }

    private boolean isInheritedAndChanged(int pureFlag, int oldFtyFlag, int newFtyFlag) {
        // Both conditions must hold: the assignment has no value of its own for this field, and
        // the type's value changed.
        return pureFlag == PropFixedFieldsEnum.VALUE_UNUSED.value && oldFtyFlag != newFtyFlag;
    }

    public void assignToCategory(FtyKeyObj ftyKey, HirKeyObj categoryKey) throws ComoException {
        PropertyCategoryUpdater updater = null;

        updater = new PropertyCategoryUpdater(this.sqlAccess);

        // Delegates to PropertyCategoryUpdater with a one-element key list.
        updater.assignToCategory(Lists.newArrayList(new FtyKeyObj[]{ftyKey}), categoryKey);
    }
}
