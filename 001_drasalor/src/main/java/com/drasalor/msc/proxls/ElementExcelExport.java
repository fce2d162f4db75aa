/*
 * Writes one element's content into the workbook's "Pg" sheet, taking components, images and a
 * story updater from the provider. Text components go down column 0, images follow, and tables
 * come last, spread across columns. One rowNumber cursor is shared by all three passes, so each
 * block starts below the one before it. Every blob or story is reduced to plain text through the
 * same updater and utils.
 */
package com.drasalor.msc.proxls;

import com.drasalor.common.tools.excel.CMBorder;
import com.drasalor.common.tools.excel.CMBorderStyle;
import com.drasalor.common.tools.excel.CMColor;
import com.drasalor.common.tools.excel.CMImageData;
import com.drasalor.common.tools.excel.CMSheet;
import com.drasalor.common.tools.excel.CMSheetCell;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxStoryUtils;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.export.tools.text.Component;
import com.drasalor.lago.lfc.export.tools.text.ComponentConverter;
import com.drasalor.lago.lfc.export.tools.text.IStoryUpdater;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

public class ElementExcelExport {
  
  private final IElementExcelExportDataProvider dataProvider;
  
  public ElementExcelExport(IElementExcelExportDataProvider dataProvider) {
    this.dataProvider = dataProvider;
  }

  public void exportElement(ProKeyObj elementKey, CMWorkbook workbook) throws ComoException {
    
    IStoryUpdater updater = this.dataProvider.getStoryUpdater(elementKey);
    IxStoryUtils utils = IxStoryUtils.emptyInstance();
    
    CMSheet sheet = workbook.getSheet("Pg");
    int rowNumber = 0;
    String lastCategory = null;
    
    List<PgComponent> components = this.dataProvider.getComponents(elementKey);
    List<PgComponent> tables = new ArrayList<>();
    
    // Text components are written one per row, with an empty row whenever the category changes;
    // tables are collected and written after the images.
    for (PgComponent component : components) {
      String category = component.getCategory();
      // Any category not listed here is skipped without writing a row. A null category would throw
      // NullPointerException, because switch on a String does.
      switch (category) {
        case "head":
        case "boldcopy":
        case "sub":
        case "bullet":
        case "foot":
          String text = this.getText(component.getBlob(), updater, utils);
          // Example: head, head, sub gives rows 0 and 1, leaves row 2 empty, writes sub at row 3
          // and leaves the cursor at 4.
          if (lastCategory != null && !lastCategory.equals(category)) {
            rowNumber++;
          }
          lastCategory = category;
          sheet.getCell(0, rowNumber).setTextValue(text);
          rowNumber++;
          break;
        case "table":
          tables.add(component);
          break;
      }
    }
    
    // Leaves a blank row after the text block.
    rowNumber++;
    
    List<byte[]> images = this.dataProvider.getImages(elementKey);
    for (byte[] imageData : images) {
      // The cursor moves before each write, so the first image lands one row further down. Text
      // ending with the cursor at 4 puts the first image at row 6. Each image takes one row's
      // cell.
      rowNumber++;
      CMSheetCell cell = sheet.getCell(0, rowNumber);
      cell.setImage(CMImageData.newInstance(imageData));
    }
    // The closing gap row is added only when at least one image was written.
    if (!images.isEmpty()) {
      rowNumber++;
    }

    for (PgComponent table : tables) {
      IxLayObj layObj = table.getBlob();
      // Only the first table of the first story is exported, and tables with no story or no table
      // are skipped.
      if (layObj.getTextCount() == 0) continue;
      IxStory tabStory = layObj.getText(0);
      if (tabStory.getTableCount() == 0) continue;
      IxTabObj tabObj = tabStory.getTable(0);
      
      int numRows = tabObj.getRowCount();
      int numCols = tabObj.getColCount();
      for (int row = 0; row < numRows; row++) {
        for (int col = 0; col < numCols; col++) {
          IxStory story = tabObj.getText(col, row);
          String text = this.getText(story, updater, utils);
          
          // Table rows are offset from the cursor, and columns start at column 0.
          int targetRow = rowNumber + row;
          CMSheetCell cell = sheet.getCell(col, targetRow);
          cell.setTextValue(text);
          
          for (CMBorder border : CMBorder.values()) {
            cell.setBorder(border, CMBorderStyle.THIN);
          }
          
          // The first table row keeps the default background, and every later row is grey.
          if (row > 0) {
            cell.setBackground(CMColor.LIGHT_GREY); 
          }
        }
      }
      
      // Moves past the table and one blank row. A 3-row table starting at row 10 puts the next
      // table at row 14.
      rowNumber += numRows + 1;
    }
    
  }
  
  private String getText(IxLayObj layObj, IStoryUpdater updater, IxStoryUtils utils) throws ComoException {
    return this.getText(new Component(null, layObj), updater, utils);
  }

  private String getText(IxStory story, IStoryUpdater updater, IxStoryUtils utils) throws ComoException {
    return this.getText(new Component(null, story), updater, utils);
  }

  /**
   * Both overloads wrap their input in a Component with a null first argument, so a layout object
   * and a single story convert the same way.
   */
  private String getText(Component component, IStoryUpdater updater, IxStoryUtils utils) throws ComoException {
    ComponentConverter cc = new ComponentConverter(component, updater, null, null, utils, new IntArray());
    return cc.getPlainText();
  }
}
