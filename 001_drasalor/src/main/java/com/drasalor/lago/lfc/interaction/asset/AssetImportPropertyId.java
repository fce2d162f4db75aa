package com.drasalor.lago.lfc.interaction.asset;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.model.datasets.BldData;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each editor property id to a field index in BldData. Many properties share -1, so an index
 * does not identify a constant; getEnum looks up by id only.
 */
public enum AssetImportPropertyId implements IDataSetFieldId {
    /**
     * The type of the asset.
     */
    TYPE("Type", 1),
    /**
     * determines whether the asset is flagged as layout.
     */
    LAYOUTFLAG("LayoutFlag", 7),
    /**
     * determines whether the asset is flagged as temporary.
     */
    TEMPFLAG("TempFlag", 28),
    /**
     * determines whether the asset is flagged as needing color correction.
     */
    COLORCORFLAG("ColorCorFlag", -1),
    /**
     * determines whether the asset is flagged as being black&white.
     */
    BLACKANDWHITEFLAG("BlackAndWhiteFlag", 37),
    /**
     * determines whether the asset is flagged as not valid.
     */
    NOTVALIDFLAG("NotValidFlag", 32),
    /**
     * determines whether the asset is flagged as locked.
     */
    LOCKEDFLAG("LockedFlag", 33),
    /**
     * determines whether the asset is flagged as visible for all users.
     */
    VISIBLEFORALLFLAG("VisibleForAllFlag", 34),
    /**
     * determines, if this import should be an update or a variant.
     */
    UPDATE_OR_VARIANT("UpdateOrVariant", -1),
    /**
     * determines whether the asset is flagged as needing a data synchronization to all placed placeholder elements.
     */
    RESET_PLACEHOLDER_FLAG("ResetPlaceholderFlag", -1),
    /**
     * The enforced name.
     */
    ENFORCEDNAME("EnforcedName", 4),
    /**
     * Valid from date.
     */
    VALIDFROM("ValidFrom", 35),
    /**
     * Valid until date.
     */
    VALIDUNTIL("ValidUntil", 31),
    /**
     * Information.
     */
    INFO("Info", 5),
    /**
     * Keywords filter.
     */
    KEYWORDS_FILTER("KeywordsFilter", -1),
    /**
     * Keywords.
     */
    KEYWORDS("Keywords", -1),
    /**
     * Clusters in which the asset is contained.
     */
    CLUSTERS("Clusters", -1),
    /**
     * Pool.
     */
    POOL("Pool", -1),
    /**
     * Key.
     */
    KEY("Key", 0),
    /**
     * color depth of the asset.
     */
    COLOR_DEPTH("ColorDepth", -1),
    /**
     * resolution of the asset.
     */
    RESOLUTION("Resolution", -1),
    /**
     * dimension of the asset.
     */
    DIMENSION("Dimension", -1),
    /**
     * filename.
     */
    FILE_NAME("FileName", -1),
    /**
     * file size.
     */
    FILE_SIZE("FileSize", -1),
    /**
     * format.
     */
    FORMAT("Format", -1),
    /**
     * created date.
     */
    CREATED_DATE("CreatedDate", 8),
    /**
     * changed date.
     */
    CHANGED_DATE("ChangedDate", 10),
    /**
     * created by.
     */
    CREATED_BY("CreatedBy", 9),
    /**
     * changed by.
     */
    CHANGED_BY("ChangedBy", 11),
    /**
     * expires date.
     */
    EXPIRES_DATE("ExpiresDate", -1),
    /**
     * Metadata table.
     */
    META_DATA_TABLE("MetaDataTable", -1),
    /**
     * Field 1.
     */
    FIELD1("USERFIELD1", 17),
    /**
     * Field 2.
     */
    FIELD2("USERFIELD2", 18),
    /**
     * Field 3.
     */
    FIELD3("USERFIELD3", 19),
    /**
     * Field 4.
     */
    FIELD4("USERFIELD4", 20),
    /**
     * Field5.
     */
    FIELD5("USERFIELD5", 21),
    /**
     * Field6.
     */
    FIELD6("USERFIELD6", 22),
    /**
     * Field7.
     */
    FIELD7("USERFIELD7", 23),
    /**
     * Field8.
     */
    FIELD8("USERFIELD8", 24),
    /**
     * Field9.
     */
    FIELD9("USERFIELD9", 25),
    /**
     * Field10.
     */
    FIELD10("USERFIELD10", 26);

    /**
     * Public and mutable. It is filled once below, in declaration order, so it holds FIELD1 to
     * FIELD10.
     */
    public static final List<AssetImportPropertyId> USERFIELDS = new ArrayList<>();

    static {
        // values() works here because enum constants are created before the static blocks that
        // follow them.
        for (AssetImportPropertyId val : values()) {
            if (val.isUserField()) {
                USERFIELDS.add(val);
            }
        }
    }

    final String id;
    final int bldFieldIdx;

    private AssetImportPropertyId(String id, int bldFieldIdx) {
        this.bldFieldIdx = bldFieldIdx;
        this.id = id;
    }


    @Override
    public String getPropertyId() {
        return id;
    }

    /**
     * Gets the associated enum value for the given id.
     *
     * @param id The id we search the corresponding enum value for.
     * @return The associated enum value or null, if no enum value is found for the given input parameter.
     */
    public static AssetImportPropertyId getEnum(String id) {
        // Linear, case-sensitive match. "USERFIELD1" finds FIELD1, but "UserField1" or a null id
        // returns null.
        for (AssetImportPropertyId value : values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }

    @Override
    public int getFieldIndex() {
        return bldFieldIdx;
    }

    @Override
    public DataSet getReferncedDataSet() {
        // A new empty BldData is returned on every call.
        return new BldData();
    }

    /**
     * Only FIELD1 to FIELD10 fall in this range. TEMPFLAG at 28 and the -1 entries do not.
     */
    public boolean isUserField() {
        // user field indices 17..26
        return ((17 <= bldFieldIdx && bldFieldIdx <= 26));
    }
}
