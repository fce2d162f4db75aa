/*
 * Writes the export to a temporary XLSX file and returns the id under which the file is
 * registered. saveChangesImpl picks a random id and records the file name for it in
 * FilesContainer. It then builds one sheet: a bold, wrapped header row of column labels, then one
 * row per data row. Finally it writes the workbook into the temp files directory under that id.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.sqlreport.excelexport;

import com.drasalor.common.tools.excel.CMSheet;
import com.drasalor.common.tools.excel.CMSheetCell;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.rest.service.file.FilesContainer;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.table.core.configuration.NxTableColumn;
import com.drasalor.netix.component.table.transport.data.NxTableRowDTO;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

public class ExcelExportEditController extends ExcelExportBaseController {

    public ExcelExportEditController(IExcelExportDataHandler dataHandler) {
        super(dataHandler);
        setState(NxBridgeState.EDIT);
    }

    private void addSheet(CMWorkbook workbook) {
        CMSheet sheet = workbook.getSheet("SQL Report");
        sheet.setLandscape(true);
        List<NxTableColumn> columns = dataHandler.getColumns();
        List<NxTableRowDTO> rows = dataHandler.getAllRows();

        // print column headers
        for (int columnIndex = 0; columnIndex < columns.size(); columnIndex++) {
            CMSheetCell cell = sheet.getCell(columnIndex, 0);
            cell.setTextValue(columns.get(columnIndex).getLabel());
            cell.setBold(true);
            cell.setWrapText(true);
            sheet.setOptimalWidth(columnIndex);
        }

        // print all data rows
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            NxTableRowDTO row = rows.get(rowIndex);
            for (int columnIndex = 0; columnIndex < columns.size(); columnIndex++) {
                // Row 0 holds the headers, so data rows start at sheet row 1; getCell takes the
                // column first.
                CMSheetCell cell = sheet.getCell(columnIndex, 1 + rowIndex);
                // Relies on every row holding one value per column, which getAllRows produces by
                // construction.
                String value = row.getValues().get(columnIndex);
                cell.setTextValue(value);
            }
        }
    }

    @Override
    protected String saveChangesImpl() {
        final String fileId = UUID.randomUUID().toString();
        final FilesContainer.FileInfo fileInfo = new FilesContainer.FileInfo();
        // An empty file name falls back to DEFAULT_FILENAME. The file on disk is named by fileId,
        // not by this name.
        fileInfo.setFileName(unitFilename.getValue().isEmpty() ? DEFAULT_FILENAME : unitFilename.getValue());
        // Registered before writing, so the entry exists even if writing the workbook fails
        // afterwards.
        FilesContainer.putFileInformation(fileId, fileInfo);
        Path path = Path.of(LagoGlobalContext.getConfigSystem().getTempFilesDir(), fileId);

        // Both the workbook and the stream are closed on exit, in reverse order of opening.
        try (
                FileOutputStream fos = new FileOutputStream(path.toFile());
                CMWorkbook workbook = CMWorkbook.newXLSX();
        ) {
            addSheet(workbook);
            CMWorkbook.write(workbook, fos);
        } catch (IOException ioe) {
            throw new NxException(ioe);
        }
        return fileId;
    }

}
