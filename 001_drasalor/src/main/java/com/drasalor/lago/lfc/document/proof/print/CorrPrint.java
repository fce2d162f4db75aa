/*
 * Builds a landscape A4 PDF that lists corrections as a table with one row per correction.
 * printCorrectionList keeps the records whose type is in supportedTypes, turns them into
 * CorrectionListRowTO rows and builds Column definitions from the print parameters. printCorrList
 * stores these inputs in instance fields, which preparePrintPages and prepareNewPage then read to
 * lay out every page as PrintPage objects. Each page is finally rendered onto a rotated PDPage
 * through a content stream. Layout coordinates run x along the A4 height and y along its width,
 * and a transform maps them onto the portrait media box.
 */
package com.drasalor.lago.lfc.document.proof.print;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.document.proof.model.CorrListColumnEnum;
import com.drasalor.lago.lfc.pdf.TextUtils;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.resources.enum2resource.CorrListColumnEnum2Resource;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionListPrintParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionListRowTO;
import com.drasalor.webservices.common.transfers.objects.corrections.KorDataTO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.util.Matrix;

public final class CorrPrint {
  /**
   * One table column. The width is a percentage of the print area width, the header is the column
   * caption, and the two alignments are passed to every PrintText or PrintImage placed in that
   * column.
   */
  public static final class Column {
    private final CorrListColumnEnum columnId;
    /**
     * Example: with the landscape print area about 799.8 points wide, a width of 20 gives a column
     * of 0.20 * 799.8 ≈ 160 points.
     */
    private final int width;
    private final String header;
    private final HorizontalAlignEnum horizontalAlign;
    private final VerticalAlignEnum verticalAlign;

    public Column(CorrListColumnEnum columnId, int width, String header, HorizontalAlignEnum horizontalAlign, VerticalAlignEnum verticalAlign) {
      this.columnId = columnId;
      this.width = width;
      this.header = header;
      this.horizontalAlign = horizontalAlign;
      this.verticalAlign = verticalAlign;
    }
  }

  /**
   * The same size is used to measure text during layout and to set the font while rendering, so
   * wrapped heights match what is drawn.
   */
  public final static float FONT_SIZE = 8.0f;
  public final static int DEFAULT_CELL_SIZE = 255;
  private static final PDRectangle PAGE_SIZE = PDRectangle.A4;
  /**
   * Maximum number of characters kept per cell. Longer text is cut to this length before it is
   * measured and printed.
   */
  private final int cellSize;

  /**
   * A new Helvetica instance is returned on every call. It serves both for TextUtils measurement
   * and for the content stream.
   */
  public static PDFont getFont() {
    return new PDType1Font(Standard14Fonts.FontName.HELVETICA);
  }
  
  /**
   * Correction types that printCorrectionList lets into the list. A record whose type maps to
   * anything else is dropped before any row is built.
   */
  private static final Set<CorrTypeEnum> supportedTypes = new HashSet<>(Arrays.asList(new CorrTypeEnum[] {
      CorrTypeEnum.COMMON,
      CorrTypeEnum.GRAPHIC,
      CorrTypeEnum.TEXT,
      CorrTypeEnum.BUYER,
      CorrTypeEnum.HIGHLIGHT,
      CorrTypeEnum.STRIKEOUT,
      CorrTypeEnum.RECT,
      CorrTypeEnum.ELLIPSE,
      CorrTypeEnum.ARROW,
      CorrTypeEnum.DOCUMENT_COMMENT,
      CorrTypeEnum.FREE_DRAW
  }));

  /**
   * These fields hold the inputs of the current printCorrList call. They must be set before
   * preparePrintPages or prepareNewPage run, because both read them.
   */
  private Column[] columns;
  private List<CorrectionListRowTO> rows;
  private String header;
  private String filterDesc;
  private Locale locale;

  public CorrPrint(int maxCellLength) {
    this.cellSize = maxCellLength;
  }

  /**
   * Each row is first measured to find its tallest wrapped cell. The row is then either placed at
   * curY or pushed to a new page. Page numbers are added once the total page count is known.
   */
  private List<PrintPage> preparePrintPages(PDRectangle printRect) throws IOException {

    List<PrintPage> printPages = new ArrayList<>();
    PrintPage printPage = null;
    float curY = 0;
    float pageTopY = 0;
    boolean isNewPage = true;
    for (int rowIdx = 0; rowIdx < rows.size(); rowIdx++) {
      CorrectionListRowTO row = rows.get(rowIdx);
      float maxRowHeight = 0;

      // A page starts with its header block, and pageTopY remembers where the first row may go.
      if (isNewPage) {
        isNewPage = false;
        printPage = new PrintPage();
        printPages.add(printPage);
        curY = prepareNewPage(printRect, printPage);
        pageTopY = curY;
      }

      float curX = printRect.getLowerLeftX();
      // calculate max row height
      for (int colIdx = 0; colIdx < columns.length; colIdx++) {
        String text = getRowText(columns[colIdx].columnId, row);
        if (!text.isEmpty()) {
            if (text.length() > cellSize) {
                text = text.substring(0, cellSize);
            }
            // Text gets 2.5% padding on the left and spans 95% of the column width. For a
            // 160-point column it starts 4 points in and wraps at 152 points.
            float nWidth = (columns[colIdx].width / 100.0f) * printRect.getWidth();
            
            // Only the height of the measured box matters here, so the full print height is passed
            // as a dummy top y.
            PDRectangle rect = TextUtils.getBoundingRect(getFont(), FONT_SIZE, text,
                curX + (nWidth * 0.025f),
                printRect.getHeight(), nWidth - (nWidth * 0.05f));
            if (maxRowHeight < rect.getHeight()) {
                maxRowHeight = rect.getHeight();
            }
        }
        
      }

      // A row that does not fit is retried on a fresh page by decrementing rowIdx. The curY <
      // pageTopY test means a row already at the top of a page is placed even if it overflows, so
      // the loop cannot repeat forever.
      if ((curY - maxRowHeight <= printRect.getLowerLeftY()) && (curY < pageTopY)) {
        isNewPage = true;
        rowIdx--;
      } else {
        // row spacer
        printPage.addLine(new PrintLine(printRect.getLowerLeftX(), curY, printRect.getUpperRightX() - 1, curY));

        // print text
        for (int colIdx = 0; colIdx < columns.length; colIdx++) {
            float width = (columns[colIdx].width / 100.0f) * printRect.getWidth();
            
            // Type, Global and Processed columns show an icon instead of text, and getRowText
            // returns "" for them, so they add no height during measuring.
            if ((columns[colIdx].columnId != CorrListColumnEnum.Type) && (columns[colIdx].columnId != CorrListColumnEnum.Global)
                && (columns[colIdx].columnId != CorrListColumnEnum.Processed)) {
            String text = getRowText(columns[colIdx].columnId, row);
            if (!text.isEmpty()) {
                // Printed text is cut to cellSize characters and then marked with "..." to show it
                // was shortened.
                if (text.length() > cellSize) {
                  text = text.substring(0, cellSize);
                  text += "...";
                }
                PDRectangle rect = TextUtils.getBoundingRect(getFont(), FONT_SIZE, text,
                    curX + (width * 0.025f),
                    curY, width - (width * 0.05f));
                printPage.addText(new PrintText(rect, columns[colIdx].horizontalAlign, columns[colIdx].verticalAlign, text));
            }
          } else {
              PrintImage.PrintImageId imgId = getRowImage(columns[colIdx].columnId, row);
              if (imgId != PrintImage.PrintImageId.None) {
                PDRectangle rect = new PDRectangle();
                rect.setLowerLeftX(curX);
                // Icons get a fixed box 9.6 points tall below the row top, spanning the whole
                // column width. PrintImage applies the column alignments within that box.
                rect.setLowerLeftY(curY - 9.6f);
                rect.setUpperRightX(curX + width);
                rect.setUpperRightY(curY);
                printPage.addImage(new PrintImage(rect, imgId, columns[colIdx].horizontalAlign, columns[colIdx].verticalAlign));
                
              }
          }

          curX += width;
        }
        // The next row starts below the tallest cell plus a 1.6-point gap.
        curY -= (maxRowHeight + 1.6f);
      }
    }

    // A closing rule is drawn under the last row. With no rows printPage was never created, so a
    // blank page is added instead; it gets no header block, only the page number.
    if (!rows.isEmpty()) {
      printPage.addLine(new PrintLine(printRect.getLowerLeftX(), curY, printRect.getUpperRightX() - 1, curY));
    } else {
      // empty result is also one page
      PrintPage emptyPrintPage = new PrintPage();
      printPages.add(emptyPrintPage);
    }

    // Numbering needs the final count. With three pages the texts are "1 / 3", "2 / 3" and "3 /
    // 3", right-aligned in the rightmost 10% of the print area at its top edge.
    int count = printPages.size();
    for (int pageIdx = 0; pageIdx < count; pageIdx++) {
      String numText = (pageIdx + 1) + " / " + count;
      PDRectangle rect = TextUtils.getBoundingRect(getFont(), FONT_SIZE, numText,
          printRect.getLowerLeftX() + printRect.getWidth() * 0.9f,
          printRect.getUpperRightY(),
          printRect.getWidth() * 0.1f);
      printPages.get(pageIdx).addText(new PrintText(rect, HorizontalAlignEnum.RIGHT, VerticalAlignEnum.TOP, numText));
    }

    return printPages;
  }

  /**
   * Lays out the header block: the title at top left, the date at top right, and the filter text
   * below them. It then draws the outer frame and the column captions with vertical separators. It
   * returns the y at which the first data row starts.
   */
  private float prepareNewPage(PDRectangle printRect, PrintPage printPage) throws IOException {
    float curX = printRect.getLowerLeftX();
    float curY = printRect.getUpperRightY();
    float minDY = printRect.getHeight();

    // date
    String date = CMDate.getInstance(locale).dateToString(new Date(System.currentTimeMillis()));
    // draw header
    PDRectangle rect = TextUtils.getBoundingRect(getFont(), FONT_SIZE, header,
        printRect.getLowerLeftX(),
        printRect.getUpperRightY(), printRect.getWidth() * 0.6f);
    printPage.addText(new PrintText(rect, HorizontalAlignEnum.LEFT, VerticalAlignEnum.TOP, header));
    // Only the title moves curY down, by 1.2 times its wrapped height. The date shares the title's
    // top line.
    curY -= (rect.getHeight() * 1.2f);

    // draw date
    rect = TextUtils.getBoundingRect(getFont(), FONT_SIZE, date,
        printRect.getWidth() * 0.65f,
        printRect.getUpperRightY(), printRect.getWidth() * 0.25f);
    printPage.addText(new PrintText(rect, HorizontalAlignEnum.RIGHT, VerticalAlignEnum.TOP, date));

    // draw filter desc
    rect = TextUtils.getBoundingRect(getFont(), FONT_SIZE, filterDesc,
        printRect.getWidth() * 0.05f,
        curY, printRect.getWidth() * 0.9f);
    printPage.addText(new PrintText(rect, HorizontalAlignEnum.LEFT, VerticalAlignEnum.TOP, filterDesc));
    curY -= (rect.getHeight() * 1.2f);

    // upper line
    printPage.addLine(new PrintLine(printRect.getLowerLeftX(), curY, printRect.getUpperRightX() - 1, curY));
    // right line
    printPage.addLine(
        new PrintLine(printRect.getUpperRightX() - 1, curY, printRect.getUpperRightX() - 1, printRect.getLowerLeftY()));
    // lower line
    printPage.addLine(
        new PrintLine(printRect.getUpperRightX() - 1, printRect.getLowerLeftY(), printRect.getLowerLeftX(), printRect.getLowerLeftY()));
    // left line
    printPage.addLine(
        new PrintLine(printRect.getLowerLeftX(), printRect.getLowerLeftY(), printRect.getLowerLeftX(), curY));

    // Captions may wrap. minDY tracks the lowest caption bottom, so the tallest caption sets the
    // height of the header row.
    for (int colIdx = 0; colIdx < columns.length; colIdx++) {
      float width = (columns[colIdx].width / 100.0f) * printRect.getWidth();
      rect = TextUtils.getBoundingRect(getFont(), FONT_SIZE, columns[colIdx].header,
          curX + (width * 0.025f), curY,
          width - (width * 0.05f));
      printPage.addText(new PrintText(rect, columns[colIdx].horizontalAlign, columns[colIdx].verticalAlign, columns[colIdx].header));
      if (minDY > rect.getLowerLeftY()) {
        minDY = rect.getLowerLeftY();
      }
      curX += width;
      
      // No separator follows the last column because the right frame line already closes the
      // table.
      if (colIdx < columns.length - 1) {
        printPage.addLine(new PrintLine(curX, curY, curX, printRect.getLowerLeftY()));
      }
    }

    // The header row ends 1.6 points below the lowest caption. The same gap is used between data
    // rows.
    curY = minDY - 1.6f;

    // lower header line
    printPage.addLine(new PrintLine(printRect.getLowerLeftX(), curY, printRect.getUpperRightX() - 1, curY));
    return curY;
  }

  /**
   * Returns the cell text with non-printable characters replaced. Columns without a text mapping,
   * and null values, yield "", and callers skip empty text.
   */
  private static String getRowText(CorrListColumnEnum colId, CorrectionListRowTO row) {
    String text;
    switch (colId) {
      case Number:
        text = Integer.toString(row.getNumber());
        break;
      case Name:
        text = row.getName();
        break;
      case Info:
        text = row.getInfo();
        break;
      case CreatedBy:
        text = row.getCreatedBy();
        break;
      case CreatedOn:
        text = row.getCreatedOn();
        break;
      case ChangedOn:
        text = row.getChangedOn();
        break;
      case ProcessedBy:
        text = row.getProcessedBy();
        break;
      case ProcessedOn:
        text = row.getProcessedOn();
        break;
      default:
        text = null;
    }
    return (text != null) ? StringTools.replaceNonprintableChars(text) : "";
  }

  /**
   * Global and Processed show a checkbox only when the flag is set; otherwise they return None and
   * nothing is drawn. Every other column gets an icon chosen by correction type, and a type not
   * listed falls back to CorrCommon.
   */
  private static PrintImage.PrintImageId getRowImage(CorrListColumnEnum colId, CorrectionListRowTO row) {
    PrintImage.PrintImageId imageId = PrintImage.PrintImageId.None;
    switch (colId) {
      case Global:
        if (row.isGlobal()) {
          imageId = PrintImage.PrintImageId.Checkbox;
        }
        break;
      case Processed:
        if (row.isProcessed()) {
          imageId = PrintImage.PrintImageId.Checkbox;
        }
        break;
      default:
        // The row type is stored as an int and narrowed to short before lookup.
        switch (CorrTypeEnum.getEnum((short) row.getType())) {
          case GRAPHIC:
            imageId = PrintImage.PrintImageId.CorrGraphic;
            break;
          case TEXT:
            imageId = PrintImage.PrintImageId.CorrText;
            break;
          case BUYER:
            imageId = PrintImage.PrintImageId.CorrBuyer;
            break;
          case HIGHLIGHT:
            imageId = PrintImage.PrintImageId.CorrHighlight;
            break;
          case STRIKEOUT:
            imageId = PrintImage.PrintImageId.CorrStrikeout;
            break;
          case RECT:
            imageId = PrintImage.PrintImageId.CorrRect;
            break;
          case ELLIPSE:
            imageId = PrintImage.PrintImageId.CorrEllipse;
            break;
          case ARROW:
            imageId = PrintImage.PrintImageId.CorrArrow;
            break;
          case DOCUMENT_COMMENT:
            imageId = PrintImage.PrintImageId.CorrDocumentComment;
            break;
          case FREE_DRAW:
            imageId = PrintImage.PrintImageId.FreeDraw;
            break;
          default:
            imageId = PrintImage.PrintImageId.CorrCommon;
            break;
        }
    }
    return imageId;
  }

  /**
   * Entry point for drawing a prepared list. It stores the inputs, lays out all pages, renders one
   * rotated A4 page per PrintPage and saves the document to filepath.
   */
  public void printCorrList(String filepath, Column[] columns, List<CorrectionListRowTO> rows, String title, String subTitle,
      Locale locale) throws ComoException {
    this.columns = columns;
    this.rows = rows;
    this.header = title;
    this.filterDesc = subTitle;
    this.locale = locale;

    try (PDDocument doc = new PDDocument();) {

      PDRectangle printRect = new PDRectangle();
      // Width and height are swapped to get a landscape area with 2.5% margins. On A4 this spans x
      // from about 21.0 to 820.8 and y from about 14.9 to 580.4.
      printRect.setLowerLeftX(PAGE_SIZE.getHeight() * 0.025f);
      printRect.setLowerLeftY(PAGE_SIZE.getWidth() * 0.025f);
      printRect.setUpperRightX(PAGE_SIZE.getHeight() * 0.975f);
      printRect.setUpperRightY(PAGE_SIZE.getWidth() * 0.975f);

      List<PrintPage> printPages = preparePrintPages(printRect);
      int count = printPages.size();
      for (int pageIdx = 0; pageIdx < count; pageIdx++) {
        PDPage page = new PDPage();
        page.setMediaBox(PAGE_SIZE);
        // The rotation makes viewers show the portrait media box as landscape.
        page.setRotation(90);

        doc.addPage(page);
        try (PDPageContentStream contentStream = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.OVERWRITE, false)) {
          // The matrix maps a layout point (x, y) to (pageWidth - y, x), so landscape coordinates
          // land on the portrait page. For example, the print area's top-left corner (21.0, 580.4)
          // becomes (14.9, 21.0).
          contentStream.transform(new Matrix(0, 1, -1, 0, PAGE_SIZE.getWidth(), 0));
          contentStream.setFont(getFont(), FONT_SIZE);
          contentStream.setLineWidth(0.1f);
          printPages.get(pageIdx).render(FONT_SIZE, getFont(), contentStream);
        }
      }

      doc.save(filepath);
    } catch (IOException ioE) {
      throw new ComoException(ErrorType.IO_EXCEPTION, ioE);
    } catch (Exception cosE) {
      throw new ComoException(ErrorType.IO_EXCEPTION, cosE);
    }
  }

  /**
   * Standalone drawing test. It writes an A4 portrait page and a rotated A3 page, each holding a
   * single stroked rectangle, to the path in args[0] or to a fixed default path.
   */
  public static void main(String[] args) throws Exception {
    try (PDDocument doc = new PDDocument();) {

      PDRectangle printRect = new PDRectangle();
      printRect.setLowerLeftX(PAGE_SIZE.getHeight() * 0.025f);
      printRect.setLowerLeftY(PAGE_SIZE.getWidth() * 0.025f);
      printRect.setUpperRightX(PAGE_SIZE.getHeight() * 0.975f);
      printRect.setUpperRightY(PAGE_SIZE.getWidth() * 0.975f);

      PDPage page1 = new PDPage();
      page1.setMediaBox(PDRectangle.A4);

      doc.addPage(page1);

      PDPage page2 = new PDPage();
      page2.setMediaBox(PDRectangle.A3);
      page2.setRotation(90);

      doc.addPage(page2);

      try (PDPageContentStream contentStream = new PDPageContentStream(doc, page1, PDPageContentStream.AppendMode.OVERWRITE, false)) {
        contentStream.setFont(getFont(), FONT_SIZE);
        contentStream.setLineWidth(0.1f);
        contentStream.addRect(10f, 10f, 100, 100);
        contentStream.stroke();

      }

      try (PDPageContentStream contentStream = new PDPageContentStream(doc, page2, PDPageContentStream.AppendMode.OVERWRITE, false)) {

        contentStream.setFont(getFont(), FONT_SIZE);
        contentStream.setLineWidth(1f);
        contentStream.addRect(310f, 310f, 100, 100);
        contentStream.stroke();

      }

      // The target file may be given as first argument.
      doc.save(args.length > 0 ? args[0] : "C:/tmp/pdfdrawer.pdf");
    } catch (Exception cosE) {
      throw new ComoException(ErrorType.IO_EXCEPTION, cosE);
    }
  }

  /**
   * Builds rows and columns from the request parameters and passes them to printCorrList, with
   * fileName as the title and the filter description as the subtitle.
   */
  public void printCorrectionList(String filepath, CorrectionListPrintParamsTO params, Map<Integer, KorDataTO> korDatas, Locale locale,
      String fileName) throws ComoException {

    List<KorDataTO> corrDataList = new ArrayList<>();
    if (params.getTempCorrIds() != null) {
      for (int tempCorrId : params.getTempCorrIds()) {
        // Each temp id is looked up in korDatas, and the record's type decides whether it is
        // listed at all.
        KorDataTO data = korDatas.get(tempCorrId);
        if (supportedTypes.contains(CorrTypeEnum.getEnum(data.getKorsyms()))) {
          corrDataList.add(data);
        }
      }
    }

    List<CorrectionListRowTO> rows = new ArrayList<>();
    int count = corrDataList.size();
    for (int i = 0; i < count; i++) {
      // Rows are built with tempCorrId 0, because the printed list does not use it.
      rows.add(corrData2CorrListRow(locale, 0, corrDataList.get(i)));
    }

    // The visible column ids, widths and both alignment arrays are read with the same index. The
    // width and alignment arrays must be at least as long as the visible column array, or an
    // ArrayIndexOutOfBoundsException is thrown.
    Column[] visibleColumns = new Column[params.getVisibleColumns().length];
    for (int i = 0; i < visibleColumns.length; i++) {
      CorrListColumnEnum columnId = CorrListColumnEnum.getEnum(params.getVisibleColumns()[i]);
      visibleColumns[i] = new Column(
          columnId,
          params.getColumnWidths()[i],
          CorrListColumnEnum2Resource.getText(locale, columnId),
          HorizontalAlignEnum.getEnum(params.getColumnHorizontalAlignments()[i]),
          VerticalAlignEnum.getEnum(params.getColumnVerticalAlignments()[i]));
    }

    printCorrList(filepath, visibleColumns, rows, fileName, params.getFilterDesc(), locale);
  }

  /**
   * Builds the target path from the request data. The file path form keeps pathTranslated up to
   * the end of the last occurrence of the context path, without its slash. With "/srv/app/web/x"
   * and "/app" it keeps "/srv/app" and appends the separator, modelId and ".pdf". The URL form
   * keeps requestUrl up to the end of the first occurrence of contextPath, then appends "/" +
   * modelId + ".pdf".
   */
  public static String getCorrListFilePath(boolean isUrl, String pathTranslated, String contextPath, String requestUrl, String modelId) {
    String filePath;
    if (!isUrl) {
      // web file path
      filePath = pathTranslated.substring(0, pathTranslated.lastIndexOf(contextPath.substring(1)) + contextPath.length() - 1)
          + File.separator
          + modelId + ".pdf";
    } else {
      // web http(s) url
      filePath = requestUrl.substring(0, requestUrl.indexOf(contextPath) + contextPath.length())
          + "/"
          + modelId + ".pdf";
    }
    return filePath;
  }

  /**
   * Copies one correction record into a list row. Date fields are formatted as date-time for the
   * given locale.
   */
  public static CorrectionListRowTO corrData2CorrListRow(Locale locale, int tempCorrId, KorDataTO corrData) {
    CMDate cmDate = CMDate.getInstance(locale);

    CorrectionListRowTO row = new CorrectionListRowTO();

    row.setTempCorrId(tempCorrId);
    row.setType(corrData.getKorsyms());
    row.setNumber(corrData.getKorshas());
    row.setName(corrData.getKorbezc());
    row.setInfo(corrData.getKorinfc());
    // A row counts as global when korvarkeyi is 0, and as processed when korflfs is nonzero.
    row.setGlobal(corrData.getKorvarkeyi() == 0);
    row.setCreatedBy(corrData.getKorbnac());
    row.setCreatedOn(cmDate.datetimeToString(corrData.getKordatd()));
    row.setChangedOn(cmDate.datetimeToString(corrData.getKordted()));
    row.setProcessed((corrData.getKorflfs() != 0));
    row.setProcessedBy(corrData.getKorbnec());
    row.setProcessedOn(cmDate.datetimeToString(corrData.getKordfsd()));

    return row;
  }

}
