/*
 * Supplies the German TableGen texts as rows of two columns. The first column is the name of a
 * TableGenTextEnum constant, because String.valueOf on this enum gives the constant name. The
 * second column is the text shown. getContents hands this same static array to ListResource.
 */
package com.drasalor.lago.lfc.tabledata;

import com.drasalor.common.tools.resource.ListResource;

/** Deutsche Texte für TableGen. */
public class TableGenRes_de extends ListResource {
    /**
     * Holds one row for each of the 23 TableGenTextEnum constants, with the same keys in the same
     * order as TableGenRes_en, so keep all three in step. The trailing space in the three "-Feld "
     * texts is part of the stored value.
     */
    private final static Object[][] contents = {
	    {String.valueOf(TableGenTextEnum.FLDS_PROBEZ), "Element-Bezeichnung"},
	    {String.valueOf(TableGenTextEnum.FLDS_PROPNR), "Positions-Nr."},
	    {String.valueOf(TableGenTextEnum.FLDS_PRONUM), "Positionsreihenfolge"},
	    {String.valueOf(TableGenTextEnum.FLDS_PROPRS), "Eckpreis"},
	    {String.valueOf(TableGenTextEnum.FLDS_PROUSER), "Element-Feld "},
	    {String.valueOf(TableGenTextEnum.FLDS_PPZORDER), "Gruppenreihenfolge"},
	    {String.valueOf(TableGenTextEnum.FLDS_ARTID), "Artikelschlüssel"},
	    {String.valueOf(TableGenTextEnum.FLDS_ARTBEZ), "Artikel-Bezeichnung"},
	    {String.valueOf(TableGenTextEnum.FLDS_ARTANR), "Artikel-Nr."},
	    {String.valueOf(TableGenTextEnum.FLDS_ARTBNR), "Bestell-Nr."},
	    {String.valueOf(TableGenTextEnum.FLDS_ARTNUM), "Artikelreihenfolge"},
	    {String.valueOf(TableGenTextEnum.FLDS_ARTUSER), "Artikel-Feld "},
	    {String.valueOf(TableGenTextEnum.FLDS_PRSNUM), "Preisnummer"},
	    {String.valueOf(TableGenTextEnum.FLDS_PRSPRS), "VK-Preis"},
	    {String.valueOf(TableGenTextEnum.FLDS_PRSUSER), "Preis-Feld "},
	    {String.valueOf(TableGenTextEnum.FLDS_PRSVK), "(Vorkomma)"},
	    {String.valueOf(TableGenTextEnum.FLDS_PRSNK), "(Nachkomma)"},
	    {String.valueOf(TableGenTextEnum.FLDS_PRSGRP), "Preisgruppe"},
	    {String.valueOf(TableGenTextEnum.APFLD_MISSING), "fehlend"},
	    {String.valueOf(TableGenTextEnum.FLSL_SELPREISLAUF), "Preislauf"},
	    {String.valueOf(TableGenTextEnum.FLSL_INTERSECTION), "<Gruppe Schnittmenge>"},
	    {String.valueOf(TableGenTextEnum.FLSL_ADDTOSECTION), "<Gruppe zusätzlich>"},
	    {String.valueOf(TableGenTextEnum.FLSL_MISSFROMUNION), "<Gruppe fehlend>"},
    };

    /** Liefert alle Texte. */
    protected Object[][] getContents() { return contents; }
}
