/*
 * Builds and saves user field descriptors for the columns of one table under one master type,
 * while subclasses supply the master type, which columns are configurable, localized names, extra
 * options and rights checks. Reading runs getUserfields or editUserfield → getHirarchyFields →
 * getFielddefs → createIndexLookup, which turns stored definition rows into descriptors keyed by
 * column index; columns without a row get a default descriptor. Saving runs the other way:
 * saveUserfield validates the descriptor, packs it into a field through convert2LagoField, turns
 * that into a definition row and hands it to UserFieldPersistor. The example data set supplies the
 * table name and the column positions every step relies on.
 */
package com.drasalor.lago.lfc.types;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

abstract class UserfieldAdminGeneralLfc {

    /**
     * Each query in this class opens its own cursor from this factory and closes it through
     * try-with-resources.
     */
    protected final CMCursorFactory cursorFactor;
    /**
     * Used in this class only to reach the menu accessor when menu keys are resolved.
     */
    protected final IMasterDataAccessor masterdataAccessor;
    /**
     * In this class only the table name and column layout are read from it; it decides which
     * definition rows belong here and maps column names to indices.
     */
    protected final DataSet exampleDataSet;

    protected UserfieldAdminGeneralLfc(CMCursorFactory cursorFactor, IMasterDataAccessor masterdataAccessor, DataSet exampleDataSet) {
        this.cursorFactor = cursorFactor;
        this.masterdataAccessor = masterdataAccessor;
        this.exampleDataSet = exampleDataSet;
    }

    /**
     * Return the {@link FieldMasterTypeEnum master type} this instance is
     * working on
     *
     * @return the {@link FieldMasterTypeEnum master type} this instance is
     * working on
     */
    protected abstract FieldMasterTypeEnum getMasterType();

    /**
     * Returns the range of user field indices for this instance, all indices in
     * this array from begin to end are editable.
     *
     * @return the range of user field indices for this instance, all indices in
     * this array between the begin and end indices are editable.
     */
    protected abstract int[] getUserFieldRange();

    /**
     * Returns definition rows ordered by column name whose fdffldc begins with the table name; a
     * global master type ignores typekey, while every other type needs it positive.
     */
    protected FdfData[] getFielddefs(int typekey) throws ComoException {
        final FieldMasterTypeEnum masterType = this.getMasterType();

        // The positive-key rule is skipped for the global type because its query has no object-key
        // condition to bind.
        if (!FieldMasterTypeEnum.MASTER_GLOBAL.equals(masterType)) {
            if (typekey <= 0) {
                throw new IllegalArgumentException("The type key is <= 0");
            }
        }

        final String sql;
        // These five type-scoped master types restrict rows to one object key through the :1
        // parameter bound further down.
        switch (masterType) {
            //<editor-fold defaultstate="collapsed" desc="typekey supported types">
            case MASTER_ARTTYPE:
            case MASTER_ELETYPE:
            case MASTER_CATTYPE:
            case MASTER_PICTTYPE:
            case MASTER_PROPTYPE:
                //</editor-fold>
                sql = "SELECT %A FROM fdf WHERE fdfmtys = " + masterType.value
                        + " AND fdfobjkeyi = :1 AND fdffldc LIKE '"
                        + exampleDataSet.getTabName() + "%' "
                        + " ORDER BY fdffldc";
                break;

            // Global definitions have no object-key filter, so every row of this master type for
            // the table is returned.
            case MASTER_GLOBAL:
                sql = "SELECT %A FROM fdf WHERE fdfmtys = " + masterType.value
                        + " AND fdffldc LIKE '"
                        + exampleDataSet.getTabName() + "%' "
                        + " ORDER BY fdffldc";
                break;

            // Any other master type fails here, before a cursor is opened.
            default:
                throw new IllegalStateException("Unsupported master type: " + masterType);
        }

        try (SQLAccess sqlAcc = cursorFactor.getCursor()) {
            final Query<FdfData> query = new Query<>(sql, FdfData.class, sqlAcc);
            // Binding must match the query text; only the type-scoped query contains :1.
            if (!FieldMasterTypeEnum.MASTER_GLOBAL.equals(masterType)) {
                query.bind(0, typekey);
            }
            final List<FdfData> result = query.list();
            // An empty result yields an empty array, not null.
            return result.toArray(new FdfData[result.size()]);
        }
    }

    /**
     * Descriptor for a column with no stored definition: name equals the localized name, editable
     * is true and the script is empty. The index must be below numFields; the check runs before
     * getLocalisedFieldName, so that method never sees an index at or past the end. Negative
     * indices are not checked here.
     */
    protected UserfieldDescriptor createDefaultField(int dbFieldIndex, int typekey) {
        UserfieldDescriptor to = new UserfieldDescriptor();
        to.typekey = typekey;
        to.table = this.exampleDataSet.getTabName();
        to.dbFieldIndex = dbFieldIndex;
        if (to.dbFieldIndex >= exampleDataSet.numFields()) {
            throw new IllegalStateException("inconsistency in dbFieldIndex: "
                    + dbFieldIndex + " for table:" + to.table);
        }
        to.localizedName = this.getLocalisedFieldName(to.dbFieldIndex, typekey);
        to.name = to.localizedName;
        to.editable = true;
        to.script = "";
        return to;
    }

    protected abstract String getLocalisedFieldName(int dbFieldIndex, int typekey);

    /**
     * Maps column index to a descriptor built from the first definition row naming that column.
     * fdffldc is lowercased before the prefix test and findField, while the table name is used as
     * given, so rows only match a table name in lowercase.
     */
    protected Map<Integer, UserfieldDescriptor> createIndexLookup(final FdfData[] fdfs, final int typekey) throws ComoException {
        String table = exampleDataSet.getTabName();

        final Map<Integer, UserfieldDescriptor> map = new HashMap<>();

        final IMenuAccessor menuAcc = masterdataAccessor.getMenuAccessor();

        for (int i = 0; i < fdfs.length; i++) {

            String fdffldc = fdfs[i].getFdffldc().toLowerCase();
            if (fdffldc.startsWith(table)) {

                int dbFieldIndex = exampleDataSet.findField(fdffldc);
                // A result of 0 or below, column 0 included, is treated as an inconsistency and
                // aborts the whole lookup.
                if (dbFieldIndex <= 0) {
                    throw new IllegalStateException("inconsistency in fdffldc: "
                            + fdffldc + " for table:" + table);
                }

                // The row earliest in fdfs wins, so for article types the popping order of the
                // hierarchy stack decides which type's definition shadows the others.
                if (!map.containsKey(dbFieldIndex)) {
                    //take first occurrence
                    UserfieldDescriptor to = new UserfieldDescriptor();
                    to.typekey = typekey;
                    to.table = table;
                    to.dbFieldIndex = dbFieldIndex;
                    // True when the row belongs to a different object key than the requested one,
                    // i.e. it came from another type in the hierarchy.
                    to.inherited = fdfs[i].getFdfobjkeyi() != typekey;
                    to.name = fdfs[i].getFdfbezc();
                    to.localizedName = this.getLocalisedFieldName(to.dbFieldIndex, typekey);
                    to.datatype = fdfs[i].getFdftyps();
                    to.length = fdfs[i].getFdflens();
                    to.menuKey = fdfs[i].getFdfmnukeys();
                    // A menu-backed field is reported with datatype 20; if the menu cannot be
                    // found the key is cleared to 0, and subMenu is true only when the menu's
                    // mnumnukeys is positive.
                    if (to.menuKey != 0) {
                        to.datatype = 20;
                        MnuData mnuData = menuAcc.getMenu(new MnuKeyObj((short) to.menuKey));
                        if (mnuData != null) {
                            to.subMenu = mnuData.getMnumnukeys() > 0;
                        } else {
                            to.menuKey = 0;
                        }
                    }
                    to.scope = fdfs[i].getFdfscos();
                    to.script = fdfs[i].getFdfppdc();
                    // The flag word is decoded into booleans that convert2LagoField packs back;
                    // placeholder is the inverse of NOTPLACEHOLDER, so a row with flags 0 reads as
                    // placeholder true and every other flag false.
                    to.editable = LagoFieldFlags.EDITABLE.isSet(fdfs[i].getFdfflgi());
                    to.privileged = LagoFieldFlags.CATEGORY_1.isSet(fdfs[i].getFdfflgi());
                    to.notEmpty = LagoFieldFlags.NOTEMPTY.isSet(fdfs[i].getFdfflgi());
                    to.placeholder = !LagoFieldFlags.NOTPLACEHOLDER.isSet(fdfs[i].getFdfflgi());
                    to.text_chunk = LagoFieldFlags.TEXT_CHUNK.isSet(fdfs[i].getFdfflgi());
                    to.restricted_update = LagoFieldFlags.RESTRICTED_UPDATE.isSet(fdfs[i].getFdfflgi());
                    to.restricted_update2 = LagoFieldFlags.RESTRICTED_UPDATE2.isSet(fdfs[i].getFdfflgi());
                    to.export_for_lagomobile = LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.isSet(fdfs[i].getFdfflgi());
                    to.translatable = LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.isSet(fdfs[i].getFdfflgi());
                    to.menuMultipleValues = LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(fdfs[i].getFdfflgi());
                    to.menuManualValues = LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(fdfs[i].getFdfflgi());
                    to.indexable = LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(fdfs[i].getFdfflgi());
                    to.indexableArchive = LagoFieldFlags.FULL_TEXT_ARCHIVEABLE.isSet(fdfs[i].getFdfflgi());
                    to.createHeadVariantIfDiffers = LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(fdfs[i].getFdfflgi());
                    to.hideDuringExport = LagoFieldFlags.HIDE_DURING_EXPORT.isSet(fdfs[i].getFdfflgi());

                    map.put(to.dbFieldIndex, to);
                }
            }
        }

        return map;
    }

    protected abstract boolean isConfigurableField(int dbFieldIndex);

    protected abstract void setConfigurableOptions(UserfieldDescriptor userfieldto) throws ComoException;

    /**
     * Walks column indices 0 to numFields - 1 and keeps only configurable ones, so the list
     * follows column order; looked-up descriptors for non-configurable columns are dropped, and
     * configurable columns without a row get defaults.
     */
    public List<UserfieldDescriptor> getUserfields(int typekey) throws ComoException {
        final FdfData[] fdfs = this.getHirarchyFields(typekey).toArray(new FdfData[0]);

        final Map<Integer, UserfieldDescriptor> indexLookup = this.createIndexLookup(fdfs, typekey);

        final List<UserfieldDescriptor> tos = new ArrayList<>();
        int fieldCount = this.exampleDataSet.numFields();
        for (int dbFieldIndex = 0; dbFieldIndex < fieldCount; dbFieldIndex++) {

            if (this.isConfigurableField(dbFieldIndex)) {

                UserfieldDescriptor to = indexLookup.get(dbFieldIndex);
                if (null == to) {
                    to = this.createDefaultField(dbFieldIndex, typekey);
                }

                // Options are applied to both stored and default descriptors, after the descriptor
                // is complete.
                this.setConfigurableOptions(to);

                tos.add(to);
            }
        }

        return tos;
    }

    /**
     * For article types the hierarchy stack is popped until empty and each type's rows are
     * appended in pop order; any other master type gets one query for typeKey. For article types
     * each getFielddefs call opens a second cursor while the outer one stays open.
     */
    protected List<FdfData> getHirarchyFields(int typeKey) throws ComoException {
        List<FdfData> ret = new ArrayList<>();
        switch (this.getMasterType()) {
            case MASTER_ARTTYPE:
                try (SQLAccess sqlAcc = this.cursorFactor.getCursor()) {
                    final Stack<AtyData> articleHirarchy = TypeHierarchyTools.getArticleHierarchy(sqlAcc, typeKey);

                    while (!articleHirarchy.isEmpty()) {
                        AtyData nextType = articleHirarchy.pop();
                        ret.addAll(Arrays.asList(getFielddefs(nextType.getAtykeyi())));
                    }
                }
                break;

            default:
                ret.addAll(Arrays.asList(getFielddefs(typeKey)));
                break;
        }
        return ret;
    }

    /**
     * The name is resolved through the example data set; the index it yields is not checked before
     * use.
     */
    public UserfieldDescriptor editUserfield(int typekey, String dbFieldName) throws ComoException {
        return this.editUserfield(typekey, this.exampleDataSet.findField(dbFieldName));
    }

    /**
     * Unlike getUserfields this does not consult isConfigurableField, so any column can be opened.
     * The descriptor is built exactly as in the list path, then checkRights runs before
     * setConfigurableOptions; a subclass that throws from checkRights stops the edit before
     * options are set.
     */
    public UserfieldDescriptor editUserfield(int typekey, int dbFieldIndex) throws ComoException {
        final FdfData[] fdfs = this.getHirarchyFields(typekey).toArray(new FdfData[0]);

        final Map<Integer, UserfieldDescriptor> indexLookup = this.createIndexLookup(fdfs, typekey);

        UserfieldDescriptor userfieldto = indexLookup.get(dbFieldIndex);
        if (null == userfieldto) {
            userfieldto = this.createDefaultField(dbFieldIndex, typekey);
        }

        this.checkRights(userfieldto);
        this.setConfigurableOptions(userfieldto);

        return userfieldto;
    }

    /**
     * Checks whether the current user may edit the specified user field.
     *
     * @param userfieldto
     * @return <b>true</b> if the user may edit the field
     * @throws ComoException if the rights cannot be determined
     */
    protected abstract boolean checkRights(UserfieldDescriptor userfieldto) throws ComoException;

    /**
     * Rights are checked before any validation or database work, and a refusal raises
     * NO_PERMISSION.
     */
    public void saveUserfield(UserfieldDescriptor userfieldto) throws ComoException {

        if (!this.checkRights(userfieldto)) {
            throw new ComoException(ErrorType.NO_PERMISSION);
        }

        final String table2 = userfieldto.table;
        // The table, index and typekey checks all sit under this test, so a descriptor with a null
        // table skips every one of them.
        if (table2 != null) {
            if (!table2.equals(this.exampleDataSet.getTabName())) {
                throw new IllegalStateException(String.format(
                        "Error, table mismatch, loaded %s but trying to save %s",
                        exampleDataSet.getTabName(), userfieldto.table));
            } else if (userfieldto.dbFieldIndex <= 0) {
                throw new IllegalArgumentException(String.format(
                        "illegal userfieldto.dbFieldIndex: %d",
                        userfieldto.dbFieldIndex));
            } else if (!FieldMasterTypeEnum.MASTER_GLOBAL.equals(this.getMasterType())
                    && userfieldto.typekey <= 0) {
                throw new IllegalArgumentException("illegal userfieldto.typekey");
            }
        }

        final FieldMasterTypeEnum masterType = this.getMasterType();

        final String dbFieldName = exampleDataSet.getFieldName(userfieldto.dbFieldIndex);
        // Non-configurable columns are saved with an empty name, since convert2LagoField only
        // keeps the name for configurable ones.
        final ILagoField lagoField = convert2LagoField(userfieldto, dbFieldName, this.isConfigurableField(userfieldto.dbFieldIndex));
        // We must ask the field for the FdfData, the logic to do this fully defined in {@link AbstractLagoField}.
        final FdfData fdfData = ((AbstractLagoField) lagoField).toFieldDefinition();
        // Master type and object key are set after toFieldDefinition, so they come from this
        // instance and the descriptor whatever the field produced.
        fdfData.setFdfmtys(masterType.value);
        fdfData.setFdfobjkeyi(userfieldto.typekey);

        // The persistor uses its own cursor, closed once the update returns or throws.
        try (SQLAccess sqlAcc = this.cursorFactor.getCursor()) {
            UserFieldPersistor persistor = new UserFieldPersistor(sqlAcc);
            persistor.update(fdfData);
        }
    }

    /**
     * Reverses the flag decoding in createIndexLookup: each true boolean sets its bit, and
     * placeholder false sets NOTPLACEHOLDER. For example, editable and notEmpty true with
     * placeholder true and the rest false gives a word with only EDITABLE and NOTEMPTY set.
     */
    private static ILagoField convert2LagoField(UserfieldDescriptor userfieldto, final String dbFieldName, final boolean isConfigurable) {

        int flags = 0;
        if (userfieldto.editable) {
            flags = LagoFieldFlags.EDITABLE.setFlag(flags);
        }
        if (userfieldto.notEmpty) {
            flags = LagoFieldFlags.NOTEMPTY.setFlag(flags);
        }
        if (!userfieldto.placeholder) {
            flags = LagoFieldFlags.NOTPLACEHOLDER.setFlag(flags);
        }
        if (userfieldto.privileged) {
            flags = LagoFieldFlags.CATEGORY_1.setFlag(flags);
        }
        if (userfieldto.restricted_update) {
            flags = LagoFieldFlags.RESTRICTED_UPDATE.setFlag(flags);
        }
        if (userfieldto.restricted_update2) {
            flags = LagoFieldFlags.RESTRICTED_UPDATE2.setFlag(flags);
        }
        if (userfieldto.export_for_lagomobile) {
            flags = LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.setFlag(flags);
        }
        // in WorkFlow possible
        if (userfieldto.translatable) {
            flags = LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.setFlag(flags);
        }
        if (userfieldto.text_chunk) {
            flags = LagoFieldFlags.TEXT_CHUNK.setFlag(flags);
        }
        if (userfieldto.menuMultipleValues) {
            flags = LagoFieldFlags.MULTIPLE_MENU_VALUES.setFlag(flags);
        }
        if (userfieldto.menuManualValues) {
            flags = LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.setFlag(flags);
        }
        if (userfieldto.indexable) {
            flags = LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.setFlag(flags);
        }
        if (userfieldto.indexableArchive) {
            flags = LagoFieldFlags.FULL_TEXT_ARCHIVEABLE.setFlag(flags);
        }
        if (userfieldto.createHeadVariantIfDiffers) {
            flags = LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.setFlag(flags);
        }
        if (userfieldto.hideDuringExport) {
            flags = LagoFieldFlags.HIDE_DURING_EXPORT.setFlag(flags);
        }

        // A positive menu key forces the char type whatever datatype holds, so the 20 that
        // createIndexLookup assigns to menu fields never reaches FieldTypesEnum; a key of 0 or
        // below uses datatype.
        final FieldTypesEnum fieldType = 0 < userfieldto.menuKey
                ? FieldTypesEnum.FIELDTYPE_CHAR
                : FieldTypesEnum.getEnum((short) userfieldto.datatype);

        // datatype, length and scope are narrowed to short on the way in, so values outside the
        // short range wrap.
        final ILagoField lagoField = new AbstractLagoField(
                isConfigurable ? userfieldto.name : "",
                fieldType,
                userfieldto.menuKey,
                0,
                flags,
                (short) userfieldto.length,
                "",
                dbFieldName,
                userfieldto.script,
                FieldScopeEnum.getEnum((short) userfieldto.scope)
        );
        return lagoField;
    }
}
