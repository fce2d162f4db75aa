/*
 * Decides whether a hierarchy node counts as valid on the export day and whether it became valid
 * after the last export. Dates are compared by day, and each node's validity window can be shifted
 * by the configured offsets.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;

import java.util.Calendar;
import java.util.Date;

public class NodeValidator {
    private int invalidFromOffset;

    private int invalidToOffset;

    private final boolean treatInvalidAsDeleted;

    private Date dayOfExport;

    private Date dayOfLastExport;

    public NodeValidator(Date timeOfExport, Date timeOfLastExport, boolean treatInvalidAsDeleted, int invalidFromOffset,
                         int invalidToOffset) {
        // The offsets are negated here and negated again when applied, so a window moves by the
        // offset as passed: invalidFromOffset 2 is stored as -2 and moves validFrom two days
        // later.
        this.invalidFromOffset = invalidFromOffset * -1;
        this.invalidToOffset = invalidToOffset * -1;
        this.treatInvalidAsDeleted = treatInvalidAsDeleted;
        dayOfExport = CMDate.removeTime(timeOfExport);
        if (timeOfLastExport != null) {
            dayOfLastExport = CMDate.removeTime(timeOfLastExport);
        }
    }

    public boolean isTurnedValid(HirNode node) {
        boolean valid = isValid(node, dayOfExport);
        // True only if the node is valid now and either there was no earlier export or the node
        // was invalid on that day.
        return valid
                && (dayOfLastExport == null || !isValid(node, dayOfLastExport));
    }

    public boolean isValid(HirNode node) {
        return isValid(node, dayOfExport);
    }

    public boolean isValid(HirNode node, Date refDate) {

        // A disabled node is invalid in every mode; when treatInvalidAsDeleted is off, being
        // enabled is enough.
        if (!node.isEnabled()) {
            return false;
        }

        boolean valid = true;

        if (treatInvalidAsDeleted) {
            Date shopValidFrom_WithOffset = getShopValidFromWithOffset(node);
            Date shopValidTo_WithOffset = getShopValidToWithOffset(node);
            // A node whose validFrom is the default date is valid with no window check; otherwise
            // refDate must lie within the shifted from and to days, with both ends included.
            valid = CMDate.isDefaultDate(node.getValidFrom());
            if (!valid) {
                valid = !shopValidFrom_WithOffset.after(refDate)
                        && !shopValidTo_WithOffset.before(refDate);
            }
        }
        return valid;
    }

    private Date getShopValidFromWithOffset(HirNode node) {
        Date shopValidFrom = CMDate.removeTime(node.getValidFrom());

        Calendar cal = Calendar.getInstance();
        cal.setTime(shopValidFrom);
        cal.add(Calendar.DAY_OF_YEAR, -this.invalidFromOffset);

        Date shopValidFromWithOffset = cal.getTime();
        return shopValidFromWithOffset;
    }

    private Date getShopValidToWithOffset(HirNode node) {
        Date shopValidTo = CMDate.removeTime(node.getValidTo());

        Calendar cal = Calendar.getInstance();
        cal.setTime(shopValidTo);
        cal.add(Calendar.DAY_OF_YEAR, -this.invalidToOffset);

        Date shopValidToWithOffset = cal.getTime();
        return shopValidToWithOffset;
    }
}
