/*
 * Supplies the string fragments for emitting tables as tagged text. These are start and end tags
 * for text, lines, tabulators and marks, plus formats for rows, columns, grids, cells, stories,
 * tabs and files. buildObjTable produces the table text from a TableObjCreator, and createTabObj
 * creates an IxTabObj from a table text.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextTabulator;
import com.drasalor.lago.lfc.tablegen.TableObjCreator;

import java.util.List;

public interface IxTabGenHelper {
String getTxtStartTag();
String getTxtEndTag();
String getTxtStopLineTag();
String getTxtLineEndTag(char vertJust) throws ComoException;
String getTxtTabulatorTag(List<IxTextTabulator> tabulators, boolean bClearAll) throws ComoException;
String getMarkStartTag(IxStorageData storageData) throws ComoException;
String getMarkEndTag(IxStorageData storageData) throws ComoException;
String getObjRowsStart();
String getObjRowsEnd();
String getObjRowFormat();
String getObjColsStart();
String getObjColsEnd();
String getObjColFormat();
boolean useObjGrids();
String getObjHGridFormat();
String getObjVGridFormat();
/**
 * Only the row cell tags take the row number, so their text may differ from row to row.
 */
String getObjRowCellsStart(int nRow);
String getObjRowCellsEnd(int nRow);
String getObjCellStart();
String getObjCellEnd();
String getObjStoryStart();
String getObjStoryEnd();
String getObjTabStart();
String getObjTabEnd();
String getObjFileStart();
String getObjFileEnd();
String buildObjTable(TableObjCreator tableObjCreator) throws ComoException;
IxTabObj createTabObj(String tabText) throws ComoException;
}
