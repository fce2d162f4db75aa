/*
 * Wraps one recipient data row of a job and reads from it the job key, the recipient kind, the
 * user, role or workgroup it names, and two mail flags. Equality and hashing rest only on the
 * wrapped row, so recipients compare equal exactly when their rows do.
 */
package com.drasalor.lago.lfc.workplan.model;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.enums.JobRecipientEnum;

/**
 * A recipient describes who will get the job and how this will happen with regard to mails.
 *
 */
public class WfRecipient {

    private final AfnData afnData;

    public WfRecipient(final AfnData afnData) {
        this.afnData = afnData;
    }

    public AfnData createAfnData() {
        return afnData;
    }

    public AufKeyObj getJobKey() {
        return new AufKeyObj(afnData.getAfnaufkeyi());
    }

    /**
     * Checks in a fixed order and keeps the first hit: a non-zero role key wins, then a non-zero
     * workgroup key, then the two by-field recipient modes, and with none of these the type stays
     * USER. A row with role key 5 and workgroup key 3 is thus ROLE.
     */
    public WfRecipientType getRecipientType() {
        WfRecipientType type = WfRecipientType.USER;
        if(afnData.getAfnrolkeyi() != 0) {
            type = WfRecipientType.ROLE;
        } else if(afnData.getAfnagrkeyi() != 0) {
            type = WfRecipientType.WORKGROUP;
        } else if(afnData.getAfnpros() == JobRecipientEnum.UsernameByField.value) {
            type = WfRecipientType.USER_BY_FIELD;
        } else if(afnData.getAfnpros() == JobRecipientEnum.GroupnameByField.value) {
            type = WfRecipientType.WORKGROUP_BY_FIELD;
        }
        return type;
    }

    /**
     * Reads the same column as getUser.
     */
    public String getFieldName() {
        return afnData.getAfnbnunamc();
    }

    public String getUser() {
        return afnData.getAfnbnunamc();
    }

    public AgrKeyObj getWorkgroup() {
        return new AgrKeyObj(afnData.getAfnagrkeyi());
    }

    public RolKeyObj getRole() {
        return new RolKeyObj(afnData.getAfnrolkeyi());
    }

    /**
     * Flag value 1 marks a sent mail and flag value 2 a failed send; each is tested on its own
     * against the same flag word.
     */
    public boolean isMailSent() {
        return FlagTools.isFlag(afnData.getAfnflgi(), 1);
    }

    public boolean isSentMailFailed() {
        return FlagTools.isFlag(afnData.getAfnflgi(), 2);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((afnData == null) ? 0 : afnData.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final WfRecipient other = (WfRecipient)obj;
        if (afnData == null) {
            if (other.afnData != null)
                return false;
        } else if (!afnData.equals(other.afnData))
            return false;
        return true;
    }

}
