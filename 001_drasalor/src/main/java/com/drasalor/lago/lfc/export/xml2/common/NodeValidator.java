package com.drasalor.lago.lfc.export.xml2.common;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;

import java.util.Date;

public class NodeValidator {
    private final boolean validate;
    private final Date timeOfExportValidFrom;
    private final Date timeOfExportValidTo;
    private final boolean validateFirstTime;
    private final Date lastTimeOfExportValidFrom;

    public NodeValidator(Date timeOfExport, Date timeOfLastExport, boolean validate, int invalidFromOffset,
            int invalidToOffset) {
        super();
        this.validate = validate;
        long time = timeOfExport.getTime();
        // Bounds are midnights: an export at 15:30 with invalidFromOffset 1 gives the start of the
        // previous day.
        timeOfExportValidFrom = CMDate.removeTime(new Date(time - millis(invalidFromOffset)));
        timeOfExportValidTo = CMDate.removeTime(new Date(time - millis(invalidToOffset)));
        Date dayOfExport = CMDate.removeTime(timeOfExport);
        Date dayOfLastExport = CMDate.removeTime(timeOfLastExport);
        // First-time checks run only on the first export of a calendar day; a second export on the
        // same day reports no node as valid for the first time.
        validateFirstTime = !dayOfExport.equals(dayOfLastExport);
        lastTimeOfExportValidFrom = CMDate.removeTime(new Date(timeOfLastExport.getTime() - millis(invalidFromOffset)));
    }

    /**
     * Treats a day as exactly 86,400,000 ms, so 2 days give 172,800,000.
     */
    private static long millis(long days) {
        long factor = 86400000L;
        return days * factor;
    }

    public boolean isValidFirstTime(HirNode node) {
        boolean validFirstTime = false;
        if (validateFirstTime) {
            if (isValid(node)) {
                // Valid now and valid from a time after the boundary computed for the last export.
                if (node.getValidFrom().after(lastTimeOfExportValidFrom)) {
                    validFirstTime = true;
                }
            }

        }
        return validFirstTime;
    }

    public boolean isValid(HirNode node) {
        // With validation off every node counts as valid.
        boolean valid = true;

        if (validate) {
            // validity is given with a date
            // validity for today is ensured by comparing (CMDate.removeTime()) timeOfExport to node.getValidFrom().
            // validFrom "in the future" (tomorrow 00:00) is invalid because removeTime(tomorrow 00:00) is surely after
            // removeTime(timeOfExport). But for today removeTime on validFrom does not turn the validity into invalid.
            // validTo "in the future" is only removed because: node.getValidTo().before(timeOfExportValidTo) will not
            // return true. But for today removeTime(yesterday 00:00) does not turn the validity into valid.

            if (!CMDate.isDefaultDate(node.getValidFrom()) && node.getValidFrom().after(timeOfExportValidFrom)) {
                valid = false;
            } else if (!CMDate.isDefaultDate(node.getValidTo()) && node.getValidTo().before(timeOfExportValidTo)) {
                valid = false;
            }
        }
        return valid;
    }
}
