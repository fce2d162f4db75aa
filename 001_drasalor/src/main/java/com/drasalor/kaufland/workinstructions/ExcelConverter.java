/*
 * Builds an XLSX workbook that lists the page PDFs of each catalog variant, one row per distinct
 * PDF sequence. The first variant supplies the printing plant name for the sheet and the catalog
 * for the heading date. The headers span as many page columns as the longest variant. Variants
 * with identical PDF lists are merged into one row whose label joins their format descriptions.
 * Rows are written below the two header rows and columns are sized afterwards.
 */
package com.drasalor.kaufland.workinstructions;

import com.drasalor.common.tools.excel.CMBorder;
import com.drasalor.common.tools.excel.CMBorderStyle;
import com.drasalor.common.tools.excel.CMSheet;
import com.drasalor.common.tools.excel.CMSheetCell;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.KatData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExcelConverter {

    /** Delimiter for the variant specification list.
     */
    private static final String VARSPEC_DELIMITER = ", ";
    
    /** Generates a new Workbook file containing all infos from the work instructions
     * 
     * @param workInstructions
     * @return the Workbook file
     */
    public static CMWorkbook convert(WorkInstructions workInstructions) {
        final CMWorkbook wb = CMWorkbook.newXLSX();
        // Plant name and catalog come from the first variant only, so at least one variant must be
        // present.
        final VariantInstructions vi = workInstructions.getVariantInstructions(0);
        final String nameOfPrintingPlant = vi.getVariantAssignment().getPrinter().getPrintingPlant().getData().getDrubezc();
        final CMSheet sheet = wb.getSheet(nameOfPrintingPlant);
        sheet.setLandscape(true);
        //Get catalog reference
        KatData catalogReference = vi.getVariantAssignment().getPrinter().getCatalog().getData();
        String dateString = null;
        // The heading date is shown as the day followed by the calendar week. Week numbering
        // follows the default locale's Calendar rules.
        final Date et_von = getETVon(catalogReference);
        if(et_von != null) {
            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy"); 
            final Calendar cal = Calendar.getInstance();
            cal.setTime(et_von);
            dateString = dateFormat.format(cal.getTime()) + " " + SheetRes.KW 
                    + ": " + cal.get(Calendar.WEEK_OF_YEAR); 
        }
        // The longest variant decides how many page columns the headers cover.
        int maxPagina = 0;
        for(int i = 0; i < workInstructions.getVariantCount(); ++i) {
            int pages = workInstructions.getVariantInstructions(i).getPageCount();
            if(maxPagina < pages) {
                maxPagina = pages;
            }
        }
        final int noOfHeaderRows = addHeaders(sheet, dateString, nameOfPrintingPlant, maxPagina);
        StringBuilder builder = new StringBuilder();
        List<String> pdfs = new ArrayList<String>();
       
        int sheetRow = 0;
        
        // prepare data structures for compressing the sheet contents
        List<String> varSpecs = new ArrayList<String>();
        List<ArrayList<String>> fileNamesList = new ArrayList<ArrayList<String>>();
        for(int i = 0; i < workInstructions.getVariantCount(); ++i) {
            final VariantInstructions varInstruction = workInstructions.getVariantInstructions(i);
            
            // The row label is the variant type's string field 14, then " - ", then its
            // description.
            String varFormat = new StringBuilder(varInstruction.getVariantAssignment().getVariantType().getStringField(14)).append(" - ").append(varInstruction.getVariantAssignment().getVariantType().getKvtbezc()).toString();
            
            ArrayList<String> fileNames = new ArrayList<String>();
            final int pageCount = varInstruction.getPageCount();
            for(int p = 0; p < pageCount; ++p) {
                PageInstructions pageInstruction = varInstruction.getPageInstructions(p);
                fileNames.add(pageInstruction.getPDF());
            }
            varSpecs.add(varFormat);
            fileNamesList.add(fileNames);
        }
        
        // compress the sheet contents
        List<String> cVarSpecs = new ArrayList<String>();
        List<ArrayList<String>> cFileNames = new ArrayList<ArrayList<String>>();
        int i = 0; // index of the current compressed row
        // Each round takes the first remaining variant as a new row and folds in every later
        // variant with an equal PDF list. Example: A [p1,p2], B [p1,p3], C [p1,p2] gives row "A,
        // C" [p1,p2] and row "B" [p1,p3].
        while(!fileNamesList.isEmpty()) {
            int j = 0; // index of the remaining row to compare
            cVarSpecs.add(varSpecs.remove(j));
            cFileNames.add(fileNamesList .remove(j));
            
            // compare equal lines and put their varSpec into one String
            while(j < fileNamesList.size()) {
                ArrayList<String> a = fileNamesList.get(j);
                ArrayList<String> b= cFileNames.get(i);
                // List equality compares element by element in order, so the same PDFs in another
                // order stay separate rows.
                if(fileNamesList.get(j).equals(cFileNames.get(i))) {
                    String s = cVarSpecs.get(i);
                    cVarSpecs.set(i,s+VARSPEC_DELIMITER+varSpecs.get(j));
                    // Removing at j without incrementing j keeps the next candidate at the same
                    // index.
                    varSpecs.remove(j);
                    fileNamesList.remove(j);
                } else {
                    // compare now by common prefix of the file names
                    for(int k = 0; k< b.size() && k < a.size(); ++k) {
                        // if pdfname is not the same
                        if(!b.get(k).equals(a.get(k))) {
                            break;
                        }
                    }

                    // Unmatched variants stay in the lists and start their own row in a later
                    // round.
                    j++;
                }
            }
            i++;
        }
        
        // append lines into sheet
        for(i = 0; i < cFileNames.size(); i++) {
            // Compressed rows are written directly below the header rows.
            addRowToSheet(sheet, noOfHeaderRows + i, cVarSpecs.get(i), cFileNames.get(i));
        }
        
        // Sizes column 0 (the labels) plus one column per page, up to maxPagina.
        for(i = 0; i <= maxPagina; i++) {
            sheet.setOptimalWidth(i);
        }
        return wb;
    }

    /**
     * Writes the label into column 0 and the i-th PDF into column i + 1, each with a thin border.
     */
    private static void addRowToSheet(final CMSheet sheet,
            final int absRow, 
            final String varSpec,
            final List<String> pdfs) {
        CMSheetCell cell = sheet.getCell(0, absRow);
        cell.setTextValue(varSpec);
        setBorders(sheet.getCell(0, absRow));
        for(int i = 0; i < pdfs.size(); ++i) {
            sheet.getCell(i + 1, absRow).setTextValue(pdfs.get(i));
            setBorders(sheet.getCell(i + 1, absRow));
        }
    }

    /**
     * Reads catalog string field 26 and parses it. A parse failure or the library's default date
     * yields null, which leaves the date header cell empty.
     */
    public static Date getETVon(KatData catalogData) {
        final String field = catalogData.getStringField(26);
        try {
            final Date et_von = CMDate.stringLocaleIndependentToDate(field);
            return ((et_von == null) || CMDate.isDefaultDate(et_von)) ? null : et_von;
        } catch(IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Row 0 holds the date in column 0 and the plant name merged from column 1 through column
     * maxPages + 1. Row 1 holds the bold SheetRes.Ausgabe label and one "Seite n" heading per
     * page. The return value is always 2, the first row free for data.
     */
    private static int addHeaders(final CMSheet sheet,
            final String dateString,
            final String namePrintingPlant,
            final int maxPages) {
        int noOfRows = 0;
        if(dateString != null) {
            sheet.getCell(0, 0).setTextValue(dateString);
            setBorders(sheet.getCell(0, 0));
        }
        sheet.getCell(1, 0).setTextValue(namePrintingPlant);
        setBorders(sheet.getCell(1, 0));

        // The merge is skipped when there are no pages, leaving the plant name in a single cell.
        if(maxPages > 0) {
            sheet.mergeCells(sheet.getCell(1, 0), sheet.getCell(maxPages + 1, 0));
        }
        sheet.getCell(0, 1).setTextValue(SheetRes.Ausgabe);
        sheet.getCell(0, 1).setBold(true);
        setBorders(sheet.getCell(0, 1));

        for(int p = 0; p < maxPages; ++p) {
            sheet.getCell(p + 1, 1).setTextValue(SheetRes.Seite + " " + (p + 1));
            sheet.getCell(p + 1, 1).setBold(true);
            setBorders(sheet.getCell(p + 1, 1));
        }
        noOfRows= 2;
        return noOfRows;
    }
    
    /** Sets a thin border on all sides of a sheet cell
     *  @param cell: a Cell in a sheet which should have borders
     */
    private static void setBorders(CMSheetCell cell) {
        cell.setBorder(CMBorder.LEFT, CMBorderStyle.THIN);
        cell.setBorder(CMBorder.TOP, CMBorderStyle.THIN);
        cell.setBorder(CMBorder.BOTTOM, CMBorderStyle.THIN);
        cell.setBorder(CMBorder.RIGHT, CMBorderStyle.THIN);
    }
    
    private ExcelConverter() {}
}
