/*
 * Builds a spreadsheet that lists a project's variant types as rows and its document pages as
 * columns. reportCatalog loads and sorts the variant types, groups the project's documents by
 * start page, and then fills two regions of the first sheet: fixed columns for each variant type,
 * then one column per page holding the placeholder text resolved for that row's variant. Row 0
 * holds headlines and row i+1 belongs to the i-th sorted variant type, so both fill steps must use
 * the same sorted list. Column widths are fitted last, after all text is in.
 */
package com.drasalor.menards.paginationreport;

import com.drasalor.common.tools.excel.CMSheet;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PagKeyObj;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MenardsPagReport {
  private final IMenardsPagReportDataProvider dataProvider;

  /**
   * Fixed leading columns in output order: the ordinal is the column index, and kvtFieldIdx is the
   * field read from a variant type for that column. The page count uses -1 because it is not read
   * from a field.
   */
  private enum ReportColumn {
    COL_IMPRINT("Imprint", 20),
    COL_STORE_CODE("Store Code", 12),
    COL_YARD("Yard", 14),
    COL_STORE_NAMES("Store Names", 13),
    COL_MARKET("Market", 17),
    COL_PRICE_ZONE("Price Zone", 15),
    COL_DISCLAIMER_ZONE("Disclaimer Zone", 16),
    COL_PG_COUNT("Pg Count", -1);

    private final String title;
    private final int kvtFieldIdx;

    private ReportColumn(String title, int kvtFieldIdx) {
      this.title = title;
      this.kvtFieldIdx = kvtFieldIdx;
    }
  }

  public MenardsPagReport(IMenardsPagReportDataProvider menardsPagReportDataProvider) {
    this.dataProvider = menardsPagReportDataProvider;
  }

  public void reportCatalog(KatKeyObj katKey, CMWorkbook workbook) throws ComoException {
    // KVT in project
    List<KvtData> kvtDatas = dataProvider.loadProjectVariantTypes(katKey);
    // An empty list is rejected as well, so the report always has at least one variant type row.
    if(kvtDatas == null || kvtDatas.isEmpty()) {
      throw new ComoException("Project variant type data can not be loaded for project " + katKey.getKatkeyi() +
              ".", ErrorType.DB_ENTRY_NOT_FOUND);
    }

    // init the sheet:
    CMSheet sheet = initSheet(workbook);

    // first put the KVTs in - ordered by market, then by field 21
    kvtDatas.sort(Comparator.comparing((KvtData kvt) -> kvt.getString(ReportColumn.COL_MARKET.kvtFieldIdx),
            new CMComparator())
            .thenComparing((KvtData kvt) -> kvt.getString(21), new CMComparator()));

    // Now load the document pages of this project
    List<DokData> documentOfKat = dataProvider.loadDocumentsOfProject(katKey);
    // Documents are grouped under a one-page range built from the pagpags value of their page
    // record, so documents of different variants on the same page share one key; for example, two
    // variants starting on page 4 both land under range 4-4.
    ListMap<PageRange, DokData> documentsByPageRange = new ListMap<>();
    for(DokData d:documentOfKat) {
      KatData katData = dataProvider.load(new KatKeyObj(d.getDokkatkeyi()));
      // The page record is found from the document key, 0 and the catalog's katpavkeyi, so the
      // document's catalog is loaded first.
      PagData pagData = dataProvider.load(new PagKeyObj(d.getDokkeyi(), 0, katData.getKatpavkeyi()));
      documentsByPageRange.add(new PageRange(pagData.getPagpags(), pagData.getPagpags()), d);
    }

    // variant type rows and document columns
    putProjectVariantTypeInformation(sheet, katKey, kvtDatas, documentsByPageRange.keySet().size());
    // The number of distinct page ranges, passed on the line above, becomes the Pg Count cell of
    // every row.
    putDocumentInformation(sheet, katKey, kvtDatas, documentsByPageRange);
    finalizeSheet(sheet);
  }

  /**
   * Fills the fixed columns of rows 1..n from the sorted variant types; companion types for all
   * keys are fetched once, before the loop.
   */
  private void putProjectVariantTypeInformation(CMSheet sheet, KatKeyObj katKey, List<KvtData> kvtDatas, int documentCnt) throws ComoException {
    ListMap<KvtKeyObj, KvtData> allAssignedKvts = dataProvider.getKkzVariants(katKey,
            kvtDatas.stream().map(kvt -> kvt.createKeyObj()).collect(Collectors.toList()));
    for(int i = 0; i < kvtDatas.size(); i++) {
      // The map's list is copied, so removing the row's own type does not change the map; the
      // removal relies on KvtData equality.
      List<KvtData> assignedKvts = new ArrayList<>(allAssignedKvts.get(kvtDatas.get(i).createKeyObj()));
      assignedKvts.remove(kvtDatas.get(i));

      ReportColumn[] columns = ReportColumn.values();
      for(int colIdx = 0; colIdx < columns.length; colIdx++) {
        ReportColumn column = columns[colIdx];
        switch(column) {
          case COL_IMPRINT:
            sheet.getCell(colIdx, i + 1).setTextValue(kvtDatas.get(i).getString(column.kvtFieldIdx));
            break;
          case COL_STORE_CODE:
          case COL_YARD:
          case COL_STORE_NAMES:
            String assignedKavsStr = "";
            // Companion values follow the row's own value; for example, own A with companions B
            // and C gives "A, B, C". With no companions, only the own value is written.
            if(!assignedKvts.isEmpty()) {
              assignedKavsStr = ", " + assignedKvts.stream()
                      .map(kvt -> kvt.getString(column.kvtFieldIdx))
                      .collect(Collectors.joining(", "));
            }
            sheet.getCell(colIdx, i + 1).setTextValue(kvtDatas.get(i).getString(column.kvtFieldIdx) + assignedKavsStr);
            break;
          case COL_MARKET:
          case COL_PRICE_ZONE:
          case COL_DISCLAIMER_ZONE:
            sheet.getCell(colIdx, i + 1).setTextValue(kvtDatas.get(i).getString(column.kvtFieldIdx));
            break;
          case COL_PG_COUNT:
            // Same value in every row: the count of distinct page ranges.
            sheet.getCell(colIdx, i + 1).setTextValue("" + documentCnt);
            break;
        }
      }
    }
  }

  /**
   * Adds one column per page range after the fixed columns, filling each variant type row with the
   * resolved text of the page's document for that row's variant.
   */
  private void putDocumentInformation(CMSheet sheet, KatKeyObj katKey, List<KvtData> kvtDatas, ListMap<PageRange, DokData> documentsByPageRange) throws ComoException {
    // Variants are keyed by their variant type; toMap throws IllegalStateException if two variants
    // of the project share a variant type.
    Map<KvtKeyObj, KavData> kavDatasByKvtKey = dataProvider.getProjectVariants(katKey).stream()
            .collect(Collectors.toMap(kav -> new KvtKeyObj(kav.getKavkvtkeyi()), kav -> kav));

    // for each kvt:
    for(int i = 0; i < kvtDatas.size(); i++) {
      // find out what each document says.
      KavData mainKav = kavDatasByKvtKey.get(kvtDatas.get(i).createKeyObj());
      // Page columns start right after the fixed columns, which puts the first one at index 8 with
      // the eight enum entries.
      int colIdx = ReportColumn.values().length;
      int dokIdx = 0;
      List<PageRange> pageRanges = new ArrayList<>();
      pageRanges.addAll(documentsByPageRange.keySet());
      // Sorting by first page gives the same column order for every row; for example, keys for
      // pages 5, 1 and 3 become columns 8, 9 and 10 for pages 1, 3 and 5.
      pageRanges.sort((a, b) -> a.getFirstPage() - b.getFirstPage());
      for(PageRange currPageRange:pageRanges) {
        List<DokData> currDokVariants = documentsByPageRange.get(currPageRange);
        // Among the documents sharing this page, only one whose variant key matches the row's
        // variant is used; findAny picks any one if several match.
        DokData currDok = currDokVariants.stream().filter(d -> d.getDokkavkeyi() == mainKav.getKavkeyi()).findAny().orElse(null);
        if(currDok != null) {
          // Placeholder
          DokData dokRow = new DokData();
          dokRow.setDokkeyi(currDok.getDokkeyi());
          dokRow.setDokkavkeyi(mainKav.getKavkeyi());
          String exportString = dataProvider.resolveMenardsPlaceholder(dokRow);
          // A trailing asterisk makes the code retry with the variant of the level-1 equivalence
          // type. If the project has no variant for that type, the first result, asterisk
          // included, is kept.
          if(exportString.endsWith("*")) {
            // we haven't found the imprint text here... but have found the placeholder with equivalences.
            // resolve them:
            KvtData level1EquiKvt = dataProvider.getLevel1EquiKvt(dokRow.createKeyObj());
            if(level1EquiKvt != null) {
              // resolve the placeholder again for the variant of the first equivalence kvt.
              DokData equiDokData = new DokData();
              equiDokData.setDokkeyi(dokRow.getDokkeyi());
              KavData kavKey = kavDatasByKvtKey.get(level1EquiKvt.createKeyObj());
              if(kavKey != null) {
                equiDokData.setDokkavkeyi(kavKey.getKavkeyi());
                exportString = dataProvider.resolveMenardsPlaceholder(equiDokData);
              }
            }
          }

          // Header
          sheet.getCell(colIdx + dokIdx, 0).setTextValue(currDok.getDokvf1c() + " " + currPageRange.getFirstPage());
          // Each row with a document on this page rewrites the header cell, so the dokvf1c value
          // of the last such row, plus the page number, remains.
          sheet.getCell(colIdx + dokIdx, 0).setBold(true);

          // DocumentContent:
          sheet.getCell(colIdx + dokIdx, i + 1).setTextValue(exportString);
        }
        // This advances even when no document matched, so a page keeps the same column in every
        // row and unmatched cells stay empty.
        dokIdx++;
      }
    }
  }

  /**
   * Uses the workbook's first sheet and writes bold titles into row 0 for the fixed columns only;
   * page column headers are written later.
   */
  private static CMSheet initSheet(CMWorkbook workbook) {
    CMSheet sheet = workbook.getSheet(0);
    // column headlines:
    ReportColumn[] columns = ReportColumn.values();
    for(int colIdx = 0; colIdx < columns.length; colIdx++) {
      sheet.getCell(colIdx, 0).setBold(true);
      sheet.getCell(colIdx, 0).setTextValue(columns[colIdx].title);
    }
    return sheet;
  }

  private static void finalizeSheet(CMSheet sheet) {
    // Only the fixed columns are fitted; page columns keep their default width.
    for(int colIdx = 0; colIdx < ReportColumn.values().length; colIdx++) {
      sheet.setOptimalWidth(colIdx);
    }
  }
}
