/*
 * Supplies the English TableGen texts as rows of enum constant name and text, returned by
 * getContents. TableGenRes extends this class without adding anything, so these rows are also the
 * texts of the base TableGenRes.
 */
package com.drasalor.lago.lfc.tabledata;

import com.drasalor.common.tools.resource.ListResource;

/** Englische Texte für TableGen. */
public class TableGenRes_en extends ListResource {
    /**
     * Covers all 23 TableGenTextEnum constants with the same keys and order as TableGenRes_de. The
     * "Element field ", "Article field " and "Price field " values end in a space that belongs to
     * the text. For example, String.valueOf(FLDS_PRSVK) gives the key "FLDS_PRSVK", which is
     * paired with "(integer)".
     */
    private final static Object[][] contents = {
	    {String.valueOf(TableGenTextEnum.FLDS_PROBEZ), "Element name"},
	    {String.valueOf(TableGenTextEnum.FLDS_PROPNR), "Position no."},
	    {String.valueOf(TableGenTextEnum.FLDS_PRONUM), "Position order"},
	    {String.valueOf(TableGenTextEnum.FLDS_PROPRS), "Flash price"},
	    {String.valueOf(TableGenTextEnum.FLDS_PROUSER), "Element field "},
	    {String.valueOf(TableGenTextEnum.FLDS_PPZORDER), "Group ordering"},
	    {String.valueOf(TableGenTextEnum.FLDS_ARTID), "Article key"},
	    {String.valueOf(TableGenTextEnum.FLDS_ARTBEZ), "Article name"},
	    {String.valueOf(TableGenTextEnum.FLDS_ARTANR), "Article no."},
	    {String.valueOf(TableGenTextEnum.FLDS_ARTBNR), "Order no."},
	    {String.valueOf(TableGenTextEnum.FLDS_ARTNUM), "Article ordering"},
	    {String.valueOf(TableGenTextEnum.FLDS_ARTUSER), "Article field "},
	    {String.valueOf(TableGenTextEnum.FLDS_PRSNUM), "Price number"},
	    {String.valueOf(TableGenTextEnum.FLDS_PRSPRS), "Retail price"},
	    {String.valueOf(TableGenTextEnum.FLDS_PRSUSER), "Price field "},
	    {String.valueOf(TableGenTextEnum.FLDS_PRSVK), "(integer)"},
	    {String.valueOf(TableGenTextEnum.FLDS_PRSNK), "(fraction)"},
	    {String.valueOf(TableGenTextEnum.FLDS_PRSGRP), "Price group"},
	    {String.valueOf(TableGenTextEnum.APFLD_MISSING), "missing"},
	    {String.valueOf(TableGenTextEnum.FLSL_SELPREISLAUF), "Pricing run"},
	    {String.valueOf(TableGenTextEnum.FLSL_INTERSECTION), "<Group intersection>"},
	    {String.valueOf(TableGenTextEnum.FLSL_ADDTOSECTION), "<Group additional>"},
	    {String.valueOf(TableGenTextEnum.FLSL_MISSFROMUNION), "<Group missing>"},
    };

    /** Liefert alle Texte. */
    protected Object[][] getContents() { return contents; }
}
