/*
 * Document template contract whose content is set as bytes and which exposes page size and
 * margins. The check methods each take a list of color, table style or cell style names. The copy
 * methods take another template as the source together with the names of the items to bring over.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.PageMargins;
import com.drasalor.lago.lfc.layout.model.PageSize;

import java.util.List;

public interface IxDocTemplate {
void setContent(byte[] content) throws ComoException;
PageSize getPageSize() throws ComoException;
PageMargins getPageMargins() throws ComoException;

List<String> checkColors(List<String> colorNames);
List<String> checkTableStyles(List<String> tableStyleNames);
List<String> checkCellStyles(List<String> cellStyleNames);

void copyColors(IxDocTemplate ixSrcTemplate, List<String> colorNames) throws ComoException;
void copyTableStyles(IxDocTemplate ixSrcTemplate, List<String> tableStyleNames) throws ComoException;
void copyCellStyles(IxDocTemplate ixSrcTemplate, List<String> cellStyleNames) throws ComoException;
}
