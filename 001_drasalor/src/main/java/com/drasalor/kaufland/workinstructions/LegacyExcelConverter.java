/*
 * Turns WorkInstructions into an XLSX workbook with one landscape sheet per variant, in stored
 * order. addHeader writes three header rows and returns 3, the first page row. fillCMSheet writes
 * each page as a five-cell block from a given column. With an even page count two blocks share a
 * row, pairing pages from the front and back; otherwise each page gets its own row in one block.
 */
package com.drasalor.kaufland.workinstructions;

import com.drasalor.common.tools.excel.CMBorder;
import com.drasalor.common.tools.excel.CMBorderStyle;
import com.drasalor.common.tools.excel.CMSheet;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.print.ppmodel.VariantAssignment;
import com.drasalor.lago.model.datasets.KatData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LegacyExcelConverter {

    public static CMWorkbook convert(WorkInstructions instructions) {
        CMWorkbook workbook = CMWorkbook.newXLSX();
        for (int i = 0; i < instructions.getVariantCount(); i++) {
            VariantInstructions catalog = instructions.getVariantInstructions(i);
            // The sheet is found by the name in string field 14 of the variant type, which also
            // appears in header row 1.
            CMSheet sheet = workbook.getSheet(catalog.getVariantAssignment().getVariantType().getStringField(14));
            sheet.setLandscape(true);
            // Zero pages also count as even, giving a two-block header and no page rows.
            boolean even = (catalog.getPageCount() % 2) == 0;
            int offset = addHeader(sheet, catalog, even);
            // Pages pair outside in: with 4 pages, row 3 holds indexes 0 and 3 and row 4 holds 1
            // and 2, the second block starting at column 5, the column spec length.
            if (even) {
                int cnt1 = 0;
                int cnt2 = catalog.getPageCount() / 2;
                int cnt3 = catalog.getPageCount() - 1;
                while (cnt1 < cnt2) {
                    PageInstructions pi1 = catalog.getPageInstructions(cnt1);
                    PageInstructions pi2 = catalog.getPageInstructions(cnt3);
                    // When half-sized, each page's marker merges its own colour with its partner's
                    // through getColor; otherwise passing the page's own colour returns it
                    // unchanged.
                    if (instructions.isHalfsized()) {
                        fillCMSheet(sheet, pi1, pi2.getDokColor(), 0, cnt1 + offset);
                        fillCMSheet(sheet, pi2, pi1.getDokColor(), PageInstructions.getColumnSpec().length, cnt1 + offset);
                    } else {
                        fillCMSheet(sheet, pi1, pi1.getDokColor(), 0, cnt1 + offset);
                        fillCMSheet(sheet, pi2, pi2.getDokColor(), PageInstructions.getColumnSpec().length, cnt1 + offset);
                    }
                    cnt1++;
                    cnt3--;
                }
            } else {
                for (int page = 0; page < catalog.getPageCount(); page++) {
                    PageInstructions pi = catalog.getPageInstructions(page);
                    fillCMSheet(sheet, pi, pi.getDokColor(), 0, page + offset);
                }
            }

            // resize columns
            int n = sheet.getRow(0).getColumnCount();
            // Widths are optimised for as many columns as row 0 reports; addHeader writes row 0 up
            // to column 9.
            for (int colIdx = 0; colIdx < n; colIdx++)
                sheet.setOptimalWidth(colIdx);
        }

        return workbook;
    }
    
    /**
     * Reads string field 26 of the catalog data as a locale-independent date, returning null when
     * parsing throws IllegalArgumentException, yields null or gives the default date, so the
     * header then omits it.
     */
    public static Date getETVon(KatData ktd) {
        String s = ktd.getStringField(26);
        try {
        	Date d = CMDate.stringLocaleIndependentToDate(s);
        	return (d == null || CMDate.isDefaultDate(d)) ? null : d;
        } catch (IllegalArgumentException ex) {
        	return null;
        }
    }
    
    /**
     * Row 0 holds the issue text (merged 0-2), the printing plant (merged 3-7), the "Blatt Nr."
     * label and the 1-based sheet index; row 1 the variant type text merged over 0-9; row 2 the
     * column titles, repeated spec.length columns further when even is true.
     */
    private static int addHeader(CMSheet sheet, VariantInstructions variant, boolean even) {
    	SimpleDateFormat sf = new SimpleDateFormat("dd.MM.yyyy");
        Date etVon = LegacyExcelConverter.getETVon(variant.getVariantAssignment().getPrinter().getCatalog().getData());
        Calendar etVonCal = null;
    	if (etVon != null) {
    		etVonCal = Calendar.getInstance();
    		etVonCal.setTime(etVon);
        }
        VariantAssignment assignment = variant.getVariantAssignment();
        String ausgabe = SheetRes.AusgabeVom;
        if (etVonCal != null) {
        	ausgabe += " " + sf.format(etVonCal.getTime());
        	// The week number comes from Calendar.getInstance(), so its week rules follow the
        	// default locale.
        	ausgabe += " " + SheetRes.KW + ": " + etVonCal.get(Calendar.WEEK_OF_YEAR);
        }
        sheet.getCell(0, 0).setTextValue(ausgabe);
        sheet.getCell(0, 0).setBorder(CMBorder.BOTTOM, CMBorderStyle.THIN);
        sheet.mergeCells(sheet.getCell(0, 0), sheet.getCell(2, 0));

        sheet.getCell(3, 0).setTextValue(assignment.getPrinter().getPrintingPlant().getData().getDrubezc());
        sheet.getCell(3, 0).setBorder(CMBorder.BOTTOM, CMBorderStyle.THIN);
        sheet.mergeCells(sheet.getCell(3, 0), sheet.getCell(7, 0));

        sheet.getCell(8, 0).setTextValue(SheetRes.BlattNr);
        sheet.getCell(8, 0).setBorder(CMBorder.BOTTOM, CMBorderStyle.THIN);

        sheet.getCell(9, 0).setIntegerValue(sheet.getIndex() + 1);
        sheet.getCell(9, 0).setBorder(CMBorder.BOTTOM, CMBorderStyle.THIN);
        sheet.getCell(0, 1).setTextValue(assignment.getVariantType().getStringField(13) + " - " + assignment.getVariantType().getStringField(14) + " - " + assignment.getVariantType().getKvtbezc());
        sheet.getCell(0, 1).setBold(true);
        sheet.mergeCells(sheet.getCell(0, 1), sheet.getCell(9, 1));
        String[] spec = PageInstructions.getColumnSpec();
        sheet.getCell(0, 2).setBorder(CMBorder.LEFT, CMBorderStyle.DOUBLE);
        for (int i = 0; i < spec.length; i++) {
            sheet.getCell(i, 2).setTextValue(spec[i]);
            sheet.getCell(i, 2).setBold(true);
            sheet.getCell(i, 2).setBorder(CMBorder.TOP, CMBorderStyle.DOUBLE);
            sheet.getCell(i, 2).setBorder(CMBorder.BOTTOM, CMBorderStyle.DOUBLE);
            if (even) {
                sheet.getCell(i + spec.length, 2).setTextValue(spec[i]);
                sheet.getCell(i + spec.length, 2).setBold(true);
                sheet.getCell(i + spec.length, 2).setBorder(CMBorder.TOP, CMBorderStyle.DOUBLE);
                sheet.getCell(i + spec.length, 2).setBorder(CMBorder.BOTTOM, CMBorderStyle.DOUBLE);
            }
        }
        // The closing double border goes on column 9 for two blocks or column 4 for one.
        if (even)
            sheet.getCell((spec.length * 2) - 1, 2).setBorder(CMBorder.RIGHT, CMBorderStyle.DOUBLE);
        else
        	sheet.getCell(spec.length - 1, 2).setBorder(CMBorder.RIGHT, CMBorderStyle.DOUBLE);

        return 3;
    }

    /**
     * Equal colours pass through, COLOR wins over anything else, and any other mix such as BLACK
     * with NONE gives BLACK.
     */
    private static FieldTool.DokColor getColor(FieldTool.DokColor dc1, FieldTool.DokColor dc2) {
        if (dc1 == dc2)
            return dc1;
        else if (dc1 == FieldTool.DokColor.COLOR || dc2 == FieldTool.DokColor.COLOR)
            return FieldTool.DokColor.COLOR;
        else
            return FieldTool.DokColor.BLACK;
    }

    /**
     * Writes page number, PDF and market list into columns x to x+2, then marks "x" in the black
     * (x+3) or colour (x+4) column; NONE leaves both blank. The five cells match the five column
     * spec entries.
     */
    private static void fillCMSheet(CMSheet sheet, PageInstructions pi, FieldTool.DokColor dc, int x, int y) {
        sheet.getCell(x, y).setIntegerValue(pi.getPage());
        sheet.getCell(x + 1, y).setTextValue(pi.getPDF());
        sheet.getCell(x + 2, y).setTextValue(pi.getMarketList());
        sheet.getCell(x + 3, y).setTextValue("");
        sheet.getCell(x + 4, y).setTextValue("");
        FieldTool.DokColor color = getColor(pi.getDokColor(), dc);
        if (color == FieldTool.DokColor.BLACK)
            sheet.getCell(x + 3, y).setTextValue("x");
        else if (color == FieldTool.DokColor.COLOR)
            sheet.getCell(x + 4, y).setTextValue("x");
        for (int i = 0; i < 5; i++)
            setBorder(sheet, x + i, y);
    }

    /**
     * No top edge is set here.
     */
    private static void setBorder(CMSheet sheet, int x, int y) {
        sheet.getCell(x, y).setBorder(CMBorder.LEFT, CMBorderStyle.THIN);
        sheet.getCell(x, y).setBorder(CMBorder.BOTTOM, CMBorderStyle.THIN);
        sheet.getCell(x, y).setBorder(CMBorder.RIGHT, CMBorderStyle.THIN);
    }

    private LegacyExcelConverter() {
    }
}
