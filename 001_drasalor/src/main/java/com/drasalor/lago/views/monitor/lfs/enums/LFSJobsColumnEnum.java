/*
 * Describes the columns of a job list table. Each constant carries a field type, the text resource
 * used as its heading and an index of its own. It implements IColumn so that generic
 * structured-data code can read each column's id, type and heading, and getEnum maps a column id
 * string back to its constant.
 */
package com.drasalor.lago.views.monitor.lfs.enums;

import com.drasalor.lago.resources.enums.PrefetchViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

/**
 * Declaration order is not index order: JobId is declared last but holds index 0, and ServletName
 * holds 1.
 */
public enum LFSJobsColumnEnum implements IColumn{

    ServletName(FieldTypeEnum.STRING, PrefetchViewResId.Servlet, 1),
    JobType(FieldTypeEnum.STRING, PrefetchViewResId.JobType, 4),
    Info(FieldTypeEnum.STRING, PrefetchViewResId.Info, 12),
    DueDate(FieldTypeEnum.DATE, PrefetchViewResId.DueDate, 5),
    JobStatus(FieldTypeEnum.STRING, PrefetchViewResId.Status, 7),
    DoneDate(FieldTypeEnum.DATE, PrefetchViewResId.Done, 6),
    ErrorText(FieldTypeEnum.STRING, PrefetchViewResId.Error, 9),
    Repeat(FieldTypeEnum.INTEGER, PrefetchViewResId.Repeat, 10),
    UserName(FieldTypeEnum.STRING, PrefetchViewResId.User, 11),
    JobId(FieldTypeEnum.INTEGER, PrefetchViewResId.Id, 0);

    /**
     * Always equal to name(), so the id of a constant is its Java name, for example "DueDate".
     * Both getEnum and getId rely on this.
     */
    public final String id;

    private final FieldTypeEnum fieldType;

    private final BlockTextId textId;
    /**
     * Exposed only through getFieldIdx. The indices run from 0 to 12, and no constant uses 2, 3 or
     * 8.
     */
    private final int fieldIdx;

    LFSJobsColumnEnum(FieldTypeEnum type, BlockTextId textId, int fieldIdx) {
        this.id = name();
        this.fieldType = type;
        this.textId = textId;
        this.fieldIdx = fieldIdx;
    }

    /**
     * Filled with values() on the first getEnum call. values() returns a new array on every call,
     * so keeping it here avoids repeated copies.
     */
    private static LFSJobsColumnEnum[] enums = null;

    /**
     * Linear search by exact, case-sensitive id. It returns null when no constant matches: "jobId"
     * gives null, and so does null, because equals(null) is false for every id.
     */
    public static LFSJobsColumnEnum getEnum(String name) {
        if (enums == null) {
            enums = values();
        }
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].id.equals(name)) {
                return enums[i];
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.webservices.common.lfc.structureddata.IColumn#getFieldIndex()
     */
    @Override
    public int getFieldIndex() {
        return 0;
    }                

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.webservices.common.lfc.structureddata.IColumn#getId()
     */
    @Override
    public String getId() {
        return id;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.webservices.common.lfc.structureddata.IColumn#getDefaultType()
     */
    @Override
    public FieldTypeEnum getDefaultType() {
        return fieldType;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.webservices.common.lfc.structureddata.IColumn#getDefaultText()
     */
    @Override
    public BlockTextId getDefaultText() {
        return textId;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.webservices.common.lfc.structureddata.IColumn#isValueNeededForVariableColumnNameResolution()
     */
    @Override
    public boolean isValueNeededForVariableColumnNameResolution() {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.webservices.common.lfc.structureddata.IColumn#isInvisibleDataColumn()
     */
    @Override
    public boolean isInvisibleDataColumn() {
        return false;
    }

    public int getFieldIdx() {
        return fieldIdx;
    }

}
