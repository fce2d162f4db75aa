/*
 * Lists the property identifiers of the job edit dialog for the property editor, each constant
 * carrying the string id returned by getPropertyId. getEnum maps an id string back to its
 * constant, and getAll returns every constant. Both share one lazily filled array.
 */
package com.drasalor.lago.lfc.interaction.wobjob;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum WobJobPropertyId implements IPropertyId {
    FIELD_TITLE("FIELD_TITLE"),
    FIELD_RECIPIENTS("FIELD_RECIPIENTS"),
    CB_CREATE_COPY_FOR_EACH_RECIPIENT("CB_CREATE_COPY_FOR_EACH_RECIPIENT"),
    CB_SUM_UP_WORKGROUPS("CB_SUM_UP_WORKGROUPS"),
    CB_SEND_TO_EACH_RECIPIENT_ONLY_ONCE("CB_SEND_TO_EACH_RECIENT_ONLY_ONCE"),
    CB_SEND_JOB_SUDDENLY("CB_SEND_JOB_SUDDENLY"),
    CB_JOB_IS_ACCESSIBLE_TO_EACH_RECIPIENT("CB_JOB_IS_ACCESSIBLE_TO_EACH_RECIPIENT"),
    CB_EMAIL_NOTIFICATION("CB_EMAIL_NOTIFICATION"),
    FIELD_WORKDED_BY("FIELD_WORKDED_BY"),
    COMBOBOX_STATUS("COMBOBOX_STATUS"),
    FIELD_CREATED_ON("FIELD_CREATED_ON"),
    RADIO_GROUP_STARTDATE("RADIO_GROUP_STARTDATE"),
    FIELD_WORKSDAY_UNTIL("FIELD_WORKSDAY_UNTIL"),
    RADIO_GROUP_ENDDATE("RADIO_GROUP_ENDDATE"),
    DATE_END_DATE("DATE_END_DATE"),
    COMBOBOX_DONE_UNTIL("COMBOBOX_DONE_UNTIL"),
    FIELD_DURATION("FIELD_DURATION"),
    TEXT_INPUT_DESCRIPTION("TEXT_INPUT_DESCRIPTION"),
    TEXT_INPUT_COMMENT("TEXT_INPUT_COMMENT"),
    CB_FORWARD_COMMENT("CB_FORWARD_COMMENT"),
    TEXT_BOX_FORWARDED_COMMENTS("TEXT_BOX_FORWARDED_COMMENTS"),
    COMBOBOX_ATTACHMENTS("COMBOBOX_ATTACHMENTS");

    /**
     * Filled on first use from values(), so getEnum and getAll share one array instead of copying
     * it on each call.
     */
    private static WobJobPropertyId[] values = null;

    private final String id;

    private WobJobPropertyId(String id) {
        this.id = id;
    }


    @Override
    public String getPropertyId() {
        return id;
    }

    /**
     * Compares with the id string given to each constant, not with name(), and stops at the first
     * match. It returns null for an unknown or null value.
     */
    public static WobJobPropertyId getEnum(String value) {
        if (values == null) {
            values = values();
        }

        WobJobPropertyId result = null;
        for (int i = 0; i < values.length && result == null; i++) {
            if (values[i].id.equals(value)) {
                result = values[i];
            }
        }

        return result;
    }

    public static WobJobPropertyId[] getAll() {
        if (values == null) {
            values = values();
        }
        // Callers get the shared cached array itself, so writing into it affects later getEnum and
        // getAll calls.
        return values;
    }


}
