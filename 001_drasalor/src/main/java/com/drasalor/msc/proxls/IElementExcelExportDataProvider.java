/*
 * Gives the export what it needs for one element key: ordered text and table components, image
 * bytes, and the updater that turns stories into text.
 */
package com.drasalor.msc.proxls;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.tools.text.IStoryUpdater;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public interface IElementExcelExportDataProvider {
  List<PgComponent> getComponents(ProKeyObj elementKey) throws ComoException;
  
  List<byte[]> getImages(ProKeyObj elementKey) throws ComoException;
  
  IStoryUpdater getStoryUpdater(ProKeyObj elementKey) throws ComoException;
}
