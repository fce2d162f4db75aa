/*
 * Maps each document property to a string property id and an index into the DokData dataset, which
 * getReferncedDataSet supplies as a new instance on each call. Entries with index -1 have no
 * dataset field index. The ten user fields hold the contiguous indices 14 to 23, which isUserField
 * tests and the static block uses to fill USERFIELDS in declaration order. The two getEnum methods
 * find an entry by property id or by an EnumFields index, each by a linear scan in declaration
 * order, and return null when nothing matches.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.DokData;

import java.util.ArrayList;
import java.util.List;

public enum EditDocumentPropertyId implements IDataSetFieldId {

    CatalogVariant(1, "fieldCatalogVariants"),
    DocTemplate(3, "fieldDocTemplate"),
    Section(5, "fieldSection"),
    Responsible(28, "fieldResponsible"),
    FirstPage(7, "fieldFirstPage"),
    LastPage(8, "fieldLastPage"),
    /**
     * -1 marks an entry without a DokData field index. Several entries share it, so
     * getEnum(EnumFields) cannot tell them apart and returns PagesPerDoc, the first of them.
     */
    PagesPerDoc(-1, "fieldPagesPerDoc"),
    PosNumberType(9, "fieldPosNumberType"),
    LayoutVariants(31, "fieldLayoutVariants"),
    Info(24, "fieldInfo"),
    Jobs(-1, "jobsOfDocument"),
    Elements(-1, "elementsOfDocument"),
    Preview(-1, "preview"),
    PaginaVersions(-1, "PaginaVersions"),
    ASSIGNED_CHANNEL_KEYS(-1, "AssignedChannelKeys"),
    VariantTypesAssignment(-1, "CatalogVariantTypes"),
    WobJobEditor(-1,"WobJobEditor"),
    // ---------------------------------------------------------------------------------------
    // USER FIELDS
    Userfield01(14, "fieldUser01"),
    Userfield02(15, "fieldUser02"),
    Userfield03(16, "fieldUser03"),
    Userfield04(17, "fieldUser04"),
    Userfield05(18, "fieldUser05"),
    Userfield06(19, "fieldUser06"),
    Userfield07(20, "fieldUser07"),
    Userfield08(21, "fieldUser08"),
    Userfield09(22, "fieldUser09"),
    Userfield10(23, "fieldUser10"),
    ;

    /**
     * Filled once by the static block below, which in an enum runs after all constants are built,
     * so values() is complete there. It ends up holding Userfield01 to Userfield10 in that order.
     */
    public static final List<IDataSetFieldId> USERFIELDS = new ArrayList<>();
    static {
        for (EditDocumentPropertyId value : values()) {
            if (value.isUserField()) {
                USERFIELDS.add(value);
            }
        }
    }

    final String id;
    final int docFieldIdx;

    private EditDocumentPropertyId(int docFieldIdx, String id) {
        this.docFieldIdx = docFieldIdx;
        this.id = id;
    }

    @Override
    public String getPropertyId() {
        return this.id;
    }

    /**
     * Returns null for an unknown or null id, since equals(null) is false. The ids are unique, so
     * the break only stops the scan early and never changes which entry is returned.
     */
    public static EditDocumentPropertyId getEnum(String id) {
        EditDocumentPropertyId result = null;
        for (EditDocumentPropertyId values : values()) {
            if (values.id.equals(id)) {
                result = values;
                break;
            }
        }
        return result;
    }

    @Override
    public int getFieldIndex() {
        return this.docFieldIdx;
    }

    @Override
    public DataSet getReferncedDataSet() {
        return new DokData();
    }

    public boolean isUserField() {
        // field indices of Userfield01 to Userfield10
        if ((14 <= docFieldIdx) && (docFieldIdx <= 23)) {
            return true;
        }
        return false;
    }

    /**
     * This method is intended to resolve {@link EnumFields} to the corresponding {@link EditDocumentPropertyId}.
     * 
     * @param enumField
     * @return corresponding {@link EditDocumentPropertyId} matching the given {@link EnumFields}
     */
    public static EditDocumentPropertyId getEnum(EnumFields enumField) {
        EditDocumentPropertyId result = null;
        for (EditDocumentPropertyId values : values()) {
            // Reads enumField.fieldIndex directly, so a null enumField throws
            // NullPointerException. An index of -1 returns PagesPerDoc, and an index that no entry
            // holds returns null.
            if (values.docFieldIdx == enumField.fieldIndex) {
                result = values;
                break;
            }
        }
        return result;

    }

}
