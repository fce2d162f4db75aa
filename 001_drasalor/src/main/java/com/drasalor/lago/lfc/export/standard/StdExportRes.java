/*
 * Holds the text templates for the standard export log: line lists for the job header and the
 * result summary, single-line messages, and a helper that joins lists. Template lines start with
 * %var%, which StdExportEventHandler replaces with a formatted date. Other %name% tokens are
 * filled from a token map built there.
 */
package com.drasalor.lago.lfc.export.standard;

import java.util.ArrayList;
import java.util.List;

public class StdExportRes {

    /**
     * Header lines; openLog fills %untkeyi%, %categories%, %diffexport% and the other tokens from
     * the export's configuration and data.
     */
    public static List<String> preamble = new ArrayList<String>();

    /**
     * Summary lines filled by closeLog from a StdExportResult; the last line carries a newline of
     * its own.
     */
    public static List<String> result  = new ArrayList<String>();

    public static List<String> nilsExportPreamble = new ArrayList<String>(); 

    static
    {
        preamble.add("%var% --------------------------------------------------");
        preamble.add("%var%     Standard Export Transfer Log");
        preamble.add("%var% --------------------------------------------------");
        preamble.add("%var% ");
        preamble.add("%var% ---- Transfer Type ----");
        preamble.add("%var% untkeyi = %untkeyi%");
        preamble.add("%var% configuration name:  %untbezc%");
        preamble.add("%var% ");
        preamble.add("%var% ---- Transfer Categories ----");
        preamble.add("%var% %categories%");
        preamble.add("%var% ");
        preamble.add("%var% ---- Transfer Context ----");
        preamble.add("%var% Export mode: %exportmode%");
        preamble.add("%var% Differential export mode: %diffexport%");
        preamble.add("%var% Affected catalog(s) (name[key]): %katnames%");
        preamble.add("%var% Export variant types: %variantnames%");
        preamble.add("%var% Page range: %pagerange%");
        preamble.add("%var% Export group members: %groups%");

        result.add("%var% ");
        result.add("%var% Lines ok\t\t:\t%linesOk%");
        result.add("%var% Lines not ok\t:\t%linesNotOk%\t(Lines with Errors:  %errors%)");
        result.add("%var% Lines total\t\t:\t%linesTotal%");
        result.add("%var% ");
        result.add("%var% Errors\t\t:\t%errors%");
        result.add("%var% Warnings\t\t:\t%warnings%");
        result.add("%var% Scripting duration\t:\t%scripting%");
        result.add("%var% ");
        result.add("%var% Lines written\t:\t%linesWritten%");
        result.add("%var% File name\t: %fileName%");

        result.add("%var% transfer log END\n");
        
        nilsExportPreamble.add("%var% Northwind NILS Export Log");
        nilsExportPreamble.add("Exported for catalog type: %ktykeyi% (kty.ktykeyi)");
    }



    /**
     * Joins lines with "\n" and removes the newline added after the last line, so ["a", "b"]
     * becomes "a\nb". A last line that already ends in "\n", like the summary's, keeps that
     * newline. The list must not be empty, because with no lines the substring start would be -1
     * and the call would throw.
     */
    public static String toString(List<String> list) {
        String result = "";
        for (String s : list) {
            result = result + s + "\n";
        }
        if (result.substring(result.length()-1,result.length()).equals("\n")) {
            result = result.substring(0,result.length()-1);

        }
        return result;
    }

    /**
     * Written by openLog right after the header.
     */
    public static final String loggingStart = "%var% ### Standard export started ###";

    public static final String errorLogEncoding = "%var% encoding not supported.";

    public static final String errorLogWriteFailed = "log write failed";

    public static final String exportDone = "%var%\n%var% ### Standard export terminated ###";

    public static final String errorLogClosing = "Closing";

    public static final String errorLogUserCancel = "User Cancel";

    public static final String errorLogGeneric = "errorLogGeneric";

    public static final String errorLogFileNotFound = "File not found";

    public static final String nilsStart = "%var% ### NILS export started ###";

    public static final String nilsDone = "%var%\n%var% ### NILS export terminated ###";

}
