/*
 * Callbacks a layout model sends to its listeners when toolbar state, content, tree data or
 * selection change, when a document is printed to a file, and when compression statistics are
 * shown, hidden or updated.
 */
package com.drasalor.paladino.core.modules.whiteboard.provider.layout;

import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;

public interface ILayoutModelListener {
  public void toolbarButtonsStateRefreshed();
  public void contentRefreshed();
  public void treeDataRefreshed(final ITablePropertyData<?> tableData);
  public void selectionChanged();
  public void documentPrinted(String fileName);
  public void showCompressionStatistics();  
  public void hideCompressionStatistics();  
  public void showCompressionStatistics(final boolean show);  
  public void setCompressionStatistics(final CompressionStatisticsModel statistics);  

}
