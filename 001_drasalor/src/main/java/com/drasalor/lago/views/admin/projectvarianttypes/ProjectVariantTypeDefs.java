/*
 * Identifies each editable field of a variant type to the property editor, the table columns and
 * the data-set layer. Each constant carries the resource text used as its label. The ten
 * user-field constants also carry a field index. Id and property id are both the constant's name,
 * and getEnum reverses that mapping.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CatalogVariantTypeResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.stream.Stream;

public enum ProjectVariantTypeDefs implements IColumn, IPropertyId, IDataSetFieldId {
    NAME(CommonStringsResId.CommonStrings_name),
    IMPORT_KEY(TypesResId.ImportKey),
    MASTER(CatalogVariantTypeResId.MasterVariantType),
    LANGUAGE(CatalogVariantTypeResId.Col_kvtlankeyi),
    SORTING(ViewsResId.SortingLabelText),
    CLUSTER(CatalogVariantTypeResId.Col_cluster),
    COPY_FROM(CatalogVariantTypeResId.KvtEditControl_copyFrom),
    ASSGNED_USERS(AdminViewResId.UserRole_LabelUsers),

    /**
     * The user-field constants share one label resource and carry consecutive indexes 13 to 22,
     * e.g. USERFIELD3 gives 15; all other constants use the one-argument constructor and report
     * index 0.
     */
    USERFIELD1(AdminViewResId.FieldDef_UserField, 13), USERFIELD2(AdminViewResId.FieldDef_UserField, 14),
    USERFIELD3(AdminViewResId.FieldDef_UserField, 15), USERFIELD4(AdminViewResId.FieldDef_UserField, 16),
    USERFIELD5(AdminViewResId.FieldDef_UserField, 17), USERFIELD6(AdminViewResId.FieldDef_UserField, 18),
    USERFIELD7(AdminViewResId.FieldDef_UserField, 19), USERFIELD8(AdminViewResId.FieldDef_UserField, 20),
    USERFIELD9(AdminViewResId.FieldDef_UserField, 21), USERFIELD10(AdminViewResId.FieldDef_UserField, 22);

    /**
     * Keeps the ten user-field constants in order; the model hands this list to the user-field
     * tool and walks it again when saving.
     */
    public final static ProjectVariantTypeDefs[] USERFIELDS = { USERFIELD1, USERFIELD2, USERFIELD3, USERFIELD4,
	USERFIELD5, USERFIELD6, USERFIELD7, USERFIELD8, USERFIELD9, USERFIELD10 };

    private ProjectVariantTypeDefs(BlockTextId res) {
	defaultText = res;
	kvtFieldIdx = 0;
    }

    private ProjectVariantTypeDefs(BlockTextId res, int kvtFieldIdx) {
	defaultText = res;
	this.kvtFieldIdx = kvtFieldIdx;
    }

    private BlockTextId defaultText;
    private final int kvtFieldIdx;

    @Override
    public String getId() {
	return this.toString();
    }

    @Override
    public FieldTypeEnum getDefaultType() {
	return FieldTypeEnum.STRING;
    }

    @Override
    public BlockTextId getDefaultText() {
	return defaultText;
    }

    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
	return false;
    }

    @Override
    public boolean isInvisibleDataColumn() {
	return false;
    }

    @Override
    public String getPropertyId() {
	return this.toString();
    }

    @Override
    public int getFieldIndex() {

	return kvtFieldIdx;
    }

    public static ProjectVariantTypeDefs getEnum(String id) {

	return Stream.of(values()).filter(e -> e.getId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public DataSet getReferncedDataSet() {

	return new KvtData();
    }

}
