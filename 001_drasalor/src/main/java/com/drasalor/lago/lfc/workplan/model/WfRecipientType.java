/*
 * Kinds of job recipient, as derived by WfRecipient.getRecipientType from its row.
 */
package com.drasalor.lago.lfc.workplan.model;

public enum WfRecipientType {

    USER, USER_BY_FIELD, ROLE, WORKGROUP, WORKGROUP_BY_FIELD;

}
