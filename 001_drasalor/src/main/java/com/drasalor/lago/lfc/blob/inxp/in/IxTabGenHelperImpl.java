/*
 * Builds XML fragment templates for importing InDesign story text and tables, then returns them as
 * strings. Write drivers emit markup into one shared byte buffer, with delimiter markers and
 * sentinel numbers where variable content belongs. The captured output is split at those markers
 * into start, end and format pieces, and the sentinels are turned into %-placeholders. Text
 * templates are built in the constructor; table templates are built on the first call to any
 * getObj* getter. Tab and mark tags reuse the kept story driver, and getTagString drains the
 * buffer after each capture.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.blob.IxStorageData;
import com.drasalor.lago.lfc.blob.IxTabGenHelper;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InTabAlignEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.in.xml.StoryXmlWriteDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.TabObjWriteDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.TabObjXmlReadDriver;
import com.drasalor.lago.lfc.blob.inxp.in.xml.TabObjXmlWriteDriver;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextTabulator;
import com.drasalor.lago.lfc.tablegen.TableFormatUtil;
import com.drasalor.lago.lfc.tablegen.TableObjCreator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of helper object for table generation. Helps to output specific
 * XML tags. This object only helps with translation of tables to InDesign. Other 
 * document types may not require this helper object.
 */
public class IxTabGenHelperImpl implements IxTabGenHelper {

    /**
     * Used both as the writer's encoding name and to decode the buffer, so the captured bytes are
     * read back with the encoding they were written in.
     */
    private static final Charset ENCODING = StandardCharsets.UTF_8;
    /**
     * Marker written where variable content belongs; templates are split at its first occurrence
     * in the captured output. DELIMIT2 gives a second split point inside the remainder.
     */
    private static final String DELIMIT = "YYY";
    private static final String DELIMIT2 = "ZZZ";
    /**
     * Fallback start tag, used only when the generated text output has no DELIMIT in it.
     */
    private static final String TXTSTART =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
            "<aic:document name=\"IxStory\" ver=\"3.0\" page=\"0\" xmlns:aic=\"TableImport.xml\">"+
            "<aic:story xml:space=\"preserve\" track=\"0\" dFont=\"Times New Roman\" optalign=\"0\" optsize=\"40280000 0\">";
    private static final String TXTEND =
            "</aic:story></aic:document>";

    /**
     * Fallback for the stop-line tag: end-attribute elements for paragraph color, offset and rule,
     * used only if the capture returns null.
     */
    private static final String TXTSTOPLINE = "<" + InXMLTagEnum.IN_XMLSTORY_TAG_AICENDATTR.value +
            " " + InXMLTagEnum.IN_XMLSTORY_TAG_VAL.value + "=\"" + InXMLTagEnum.IN_XMLSTORY_TAG_PRACLR.value +
            "\"><" + InXMLTagEnum.IN_XMLSTORY_TAG_AICENDATTR.value +
            " " + InXMLTagEnum.IN_XMLSTORY_TAG_VAL.value + "=\"" + InXMLTagEnum.IN_XMLSTORY_TAG_PRAOFF.value +
            "\"><" + InXMLTagEnum.IN_XMLSTORY_TAG_AICENDATTR.value +
            " " + InXMLTagEnum.IN_XMLSTORY_TAG_VAL.value + "=\"" + InXMLTagEnum.IN_XMLSTORY_TAG_PRULEA.value + "\">";

    private String txtStartTag = null;
    private String txtEndTag = null;
    private String txtStopLineTag =null;

    /**
     * Besides being the table start template, a null objTabStart tells every getObj* getter that
     * the table templates are not built yet.
     */
    private String objTabStart = null;
    private String objTabEnd = null;

    private String objColsStart = null;
    private String objColsEnd = null;
    private String objColFormat = null;

    private String objRowsStart = null;
    private String objRowsEnd = null;
    private String objRowFormat = null;

    /**
     * Prefix and suffix placed around the row number by getObjRowCellsStart.
     */
    private String objRowCellsStart = null;
    private String objRowCellsStart2 = null;
    private String objRowCellsEnd = null;

    private String objCellStart = null;
    private String objCellEnd = null;

    /**
     * Wrapper around the table markup; createTabObj adds it before parsing.
     */
    private String objFileStart = null;
    private String objFileEnd = null;

    /**
     * Shared by every XmlWriter this class creates. getTagString resets it after each read, so
     * each capture holds only the markup written since the previous one.
     */
    private ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    private XmlWriter xmlWriter = null;
    /**
     * The driver created last in initTextTab; the tab and mark tag methods keep writing through
     * it.
     */
    private StoryXmlWriteDriver storyXmlWriter = null;

    /**
     * Helper constructor. Immediately initiates the tab helper.
     */
    public IxTabGenHelperImpl() {
        txtStartTag = null;
        txtEndTag = null;
        txtStopLineTag =null;

        objTabStart = null;
        objTabEnd = null;

        objColsStart = null;
        objColsEnd = null;
        objColFormat = null;

        objRowsStart = null;
        objRowsEnd = null;
        objRowFormat = null;

        objRowCellsStart = null;
        objRowCellsStart2 = null;
        objRowCellsEnd = null;

        objCellStart = null;
        objCellEnd = null;

        objFileStart = null;
        objFileEnd = null;

        // Only the text templates are built here; table templates wait for the first getObj* call.
        initTextTab();
    }

    /**
     * Returns the XML string from the internal XmlWriter object. Forces flush and clears
     * the ByteArrayOutputStream buffer before exiting.
     * @return XML Template for tab
     */
    private String getTagString() {
        String tagString = null;

        try {
            // Flushing first pushes any output still held by the writer into byteStream before it
            // is read.
            xmlWriter.flush();
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
        }
        try {
            tagString = byteStream.toString(ENCODING);
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
        }
        // Reset runs even when decoding failed, so a failed capture does not leak into the next
        // one. The method then returns null.
        byteStream.reset();

        return tagString;
    }

    /**
     * Constructs XML template for text tab.
     */
    private void initTextTab() {
        String tStr= null;
        int idx = -1;

        try {
            xmlWriter = new XmlWriter(byteStream, ENCODING.name(), false);
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
        }

        // Turns off automatic new lines, so the captured tags are exactly what the drivers write.
        xmlWriter.setAutoNewLine(false);

    ////////////////////////////
    // text templates
        storyXmlWriter = new StoryXmlWriteDriver(xmlWriter, null, null);
        storyXmlWriter.setFileName("TableImport.xml");
        // Opens the document, writes DELIMIT as the story content and closes it. For output
        // "AYYYB", the start tag becomes A and the end tag becomes B.
        storyXmlWriter.startWrite(true);

        storyXmlWriter.write(DELIMIT);

        storyXmlWriter.endWrite(true);

        tStr = getTagString();
        if (tStr != null) {
            idx = tStr.indexOf(DELIMIT);
        }
        if ((tStr != null) && (idx >= 0)) {
            txtStartTag = tStr.substring(0,idx);
            txtEndTag = tStr.substring(idx + DELIMIT.length());
        } else {
            txtStartTag = TXTSTART;
            txtEndTag = TXTEND;
        }

        // A new writer and driver are used for the stop-line capture. This driver is the one kept
        // in storyXmlWriter.
        try {
            xmlWriter = new XmlWriter(byteStream, ENCODING.name(), false);
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
        }

        xmlWriter.setAutoNewLine(false);

        storyXmlWriter = new StoryXmlWriteDriver(xmlWriter, null, null);
        storyXmlWriter.setFileName("TableImport.xml");

        // end tags for paragraph color, offset and rule attributes
        storyXmlWriter.resetPRaClr();
        storyXmlWriter.resetPRaOff();
        storyXmlWriter.resetPRuleA();

        // The output of the three reset calls above is the whole stop-line tag.
        txtStopLineTag = getTagString();
        if (txtStopLineTag == null) {
            txtStopLineTag = TXTSTOPLINE;
        }
    }

    /**
     * Constructs XML template for table.
     */
    private void initObjTab() {

        String tStr= null, tStr2 = null;
        int idx = -1;
        // This method swaps in temporary writers. The saved writer is restored at the end so
        // getTagString flushes the writer that storyXmlWriter writes into.
        XmlWriter saveWriter = xmlWriter;

        try {
            xmlWriter = new XmlWriter(byteStream, ENCODING.name(), false);
            xmlWriter.setAutoNewLine(false);
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
        }

        if (xmlWriter == null) {
            // If no writer could be created, every table field stays null, so the next getter call
            // tries initialisation again.
            return;
        }

    ////////////////////
    // table templates
        try {
            TabObjXmlWriteDriver tabObjXmlWriter = new TabObjXmlWriteDriver(xmlWriter, null, null);
            tabObjXmlWriter.setFileName("TableObjImport.xml");

            tabObjXmlWriter.startWrite(true);

            // Sentinel values are replaced by placeholders in objTabStart below: 333 becomes %C,
            // 444 %B, 222 %T and 111 %F.
            tabObjXmlWriter.setTable(333, 444, 222, 111);

            tabObjXmlWriter.setTableAttr();

            tabObjXmlWriter.setTRWHeight(16.0);
            tabObjXmlWriter.setTCLWidth(100.0);

            tabObjXmlWriter.resetTableAttr();

            // Marks the point between the opened table (with its attributes) and the closing tags.
            xmlWriter.addHeadlessXml(DELIMIT);

            tabObjXmlWriter.resetTable();

            tabObjXmlWriter.endWrite(true);

        }
        catch (Exception e) {
            Logger.APPLICATION.error(e);
        }

        // Text before DELIMIT is the file start plus the table start, and text after it is the
        // table end plus the file end. Each part is then split after its first '>'.
        tStr = getTagString();

        if (tStr != null) {
            idx = tStr.indexOf(DELIMIT);
        }

        if ((tStr != null) && (idx >= 0)) {
            tStr2 = tStr.substring(idx + DELIMIT.length());
            tStr = tStr.substring(0,idx);
        }

        if (tStr != null) {
            idx = tStr.indexOf(">");
        }
        if ((tStr != null) && (idx >= 0) ) {
            // Everything up to and including the first '>' is taken as the file start element; the
            // rest is the table start tag.
            objFileStart = tStr.substring(0, idx+1);
            objTabStart = tStr.substring(idx+1);
            // replace IxTextTabContent variables and parameters
            objTabStart = objTabStart.replace("333", "%C");
            objTabStart = objTabStart.replace("444", "%B");
            objTabStart = objTabStart.replace("222", "%T");
            objTabStart = objTabStart.replace("111", "%F");
        }
        if (tStr2 != null) {
            idx = tStr2.indexOf(">");
        }
        if ((tStr2 != null) && (idx >= 0) ) {
            // The first complete tag after the delimiter closes the table; anything after it
            // closes the file.
            objTabEnd = tStr2.substring(0, idx+1);
            objFileEnd = tStr2.substring(idx+1);
        }

        // A new writer without startWrite, so the row, column and cell pieces carry no file
        // wrapper.
        try {
            xmlWriter = new XmlWriter(byteStream, ENCODING.name(), false);
            xmlWriter.setAutoNewLine(false);
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
        }
        TabObjXmlWriteDriver tabObjXmlWriter = new TabObjXmlWriteDriver(xmlWriter, null, null);
        tabObjXmlWriter.setFileName("TableObjImport.xml");

        try {
            tabObjXmlWriter.setRAttr();
            xmlWriter.addHeadlessXml(DELIMIT);

            // The sentinel row 111 becomes %R in objRowFormat. The height value is not replaced,
            // so it stays literal in the format.
            tabObjXmlWriter.setRow(111);
            tabObjXmlWriter.setTRWHeight(16.0);

            tabObjXmlWriter.resetRow();

            xmlWriter.addHeadlessXml(DELIMIT2);

            tabObjXmlWriter.resetRAttr();
        }
        catch (Exception e) {
            Logger.APPLICATION.error(e);
        }

        // Split as rows start | DELIMIT | row format | DELIMIT2 | rows end.
        tStr = getTagString();
        if (tStr != null) {
            idx = tStr.indexOf(DELIMIT);
        }
        if ((tStr != null) && (idx >= 0) ) {
            objRowsStart = tStr.substring(0, idx);
            tStr = tStr.substring(idx+DELIMIT.length());
            idx = tStr.indexOf(DELIMIT2);
        }
        if ((tStr != null) && (idx >= 0) ) {
            objRowsEnd = tStr.substring(idx+DELIMIT2.length());
            tStr = tStr.substring(0, idx);
            objRowFormat = tStr.replace("111", "%R");
        }

        try {
            tabObjXmlWriter.setCAttr();
            xmlWriter.addHeadlessXml(DELIMIT);

            // Same three-way split as for rows, with the sentinel column 111 becoming %C.
            tabObjXmlWriter.setCol(111);
            tabObjXmlWriter.setTCLWidth(100.0);

            tabObjXmlWriter.resetCol();

            xmlWriter.addHeadlessXml(DELIMIT2);

            tabObjXmlWriter.resetCAttr();
        }
        catch (Exception e) {
            Logger.APPLICATION.error(e);
        }

        tStr = getTagString();
        if (tStr != null) {
            idx = tStr.indexOf(DELIMIT);
        }
        if ((tStr != null) && (idx >= 0) ) {
            objColsStart = tStr.substring(0, idx);
            tStr = tStr.substring(idx+DELIMIT.length());
            idx = tStr.indexOf(DELIMIT2);
        }
        if ((tStr != null) && (idx >= 0) ) {
            objColsEnd = tStr.substring(idx+DELIMIT2.length());
            tStr = tStr.substring(0, idx);
            objColFormat = tStr.replace("111", "%C");
        }

        try {
            // The row-cells open tag carries the sentinel 111 and is split around it. For an open
            // tag X111Y, the start is X and start2 is Y, so getObjRowCellsStart(5) returns X5Y.
            tabObjXmlWriter.setTr(111);
            xmlWriter.addHeadlessXml(DELIMIT);

            tabObjXmlWriter.resetTr();
        }
        catch (Exception e) {
            Logger.APPLICATION.error(e);
        }

        tStr = getTagString();
        if (tStr != null) {
            idx = tStr.indexOf(DELIMIT);
        }
        if ((tStr != null) && (idx >= 0) ) {
            objRowCellsEnd = tStr.substring(idx+DELIMIT.length());
            tStr = tStr.substring(0, idx);
            idx = tStr.indexOf("111");
        }
        if ((tStr != null) && (idx >= 0) ) {
            objRowCellsStart = tStr.substring(0, idx);
            // idx+3 skips the three sentinel digits.
            objRowCellsStart2 = tStr.substring(idx+3);
        }

        // Cell tags are built by hand instead of captured. The placeholders %C, %R, %H and %V are
        // left for the caller to fill.
        objCellStart = "<" + InXMLTagEnum.IN_XMLSTORY_TAG_AICTD.value +
                       " l=\"%C\" t=\"%R\" w=\"%H\" h=\"%V\">";
        objCellEnd = "</" + InXMLTagEnum.IN_XMLSTORY_TAG_AICTD.value + ">";

        xmlWriter = saveWriter;
    }

    @Override
    public String getTxtStartTag() {
        return txtStartTag;
    }

    @Override
    public String getTxtEndTag() {
        return txtEndTag;
    }

    @Override
    public String getTxtStopLineTag() {
        return txtStopLineTag;
    }

    @Override
    public String getTxtLineEndTag(char endChar) {
        // A carriage return becomes U+2029 (paragraph separator) and a line feed becomes U+2028
        // (line separator). Any other character is returned unchanged as a one-character string.
        if (endChar == '\r') {
            endChar = (char) 0x2029;
        } else if (endChar == '\n') {
            endChar = (char) 0x2028;
        }
        return Character.toString(endChar);
    }

    @Override
    public String getTxtTabulatorTag(List<IxTextTabulator> tabulatorArr,
            boolean relative) throws ComoException {
        // Converts each tabulator into an InTabStop, then emits one paragraph tab tag for the
        // whole list.
        List<InTabStop> inTabArr = new ArrayList<>();

        double pos = 0;
        short align = 0;

        for (int idx = 0; idx < tabulatorArr.size(); idx++) {
            IxTextTabulator textTab = tabulatorArr.get(idx);
            // Only align codes 0 to 3 are mapped. Any other code keeps the alignment of the
            // previous tab, or 0 for the first tab.
            switch (textTab.getAlign()){
            case 0:
                align = InTabAlignEnum.kTabAlignLeft.value;
                break;
            case 1:
                align = InTabAlignEnum.kTabAlignCenter.value;
                break;
            case 2:
                align = InTabAlignEnum.kTabAlignRight.value;
                break;
            case 3:
                align = InTabAlignEnum.kTabAlignChar.value;
                break;
            }

            // In relative mode positions accumulate: tabs at 10, 20 and 5 give 10, 30 and 35. In
            // absolute mode they stay 10, 20 and 5.
            if (relative) {
                pos += textTab.getPosition();
            } else {
                pos = textTab.getPosition();
            }

            InTabStop inTab = new InTabStop();
            inTab.setAlignment(align);
            // The align character only matters for character alignment, so it is set only then.
            if (align == InTabAlignEnum.kTabAlignChar.value) {
                inTab.setAlignToChar(textTab.getAlignChar());
            }

            inTab.setLocation(pos);

            if (textTab.getDefaultFlag()) {
                inTab.setDefaultTab((short)1);
            }

            inTab.setLeaders(textTab.getLeading());
            inTabArr.add(inTab);
        }

        // The tag is written into the shared buffer and then collected by getTagString.
        storyXmlWriter.setPTabR(inTabArr);
        return getTagString();
    }

    @Override
    public String getMarkStartTag(IxStorageData mark) throws ComoException {
        try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            // getContent serializes the mark into os and returns its version. Both are passed on
            // to the mark tag.
            short version = mark.getContent(os);
            CMBuffer buffer = new CMBuffer(os.toByteArray());
            storyXmlWriter.setTMark(mark.getType(), version, buffer);
            return getTagString();
        } catch (IOException e) {
            // A failure while writing the mark content is reported as a ComoException with
            // CANNOT_PARSE_MARK.
            throw new ComoException("Cannot get content of a  mark.", ErrorType.CANNOT_PARSE_MARK, e);
        }
    }

    @Override
    public String getMarkEndTag(IxStorageData mark) {
        // Only the mark type is needed to close the mark.
        storyXmlWriter.resetTMark(mark.getType());
        return getTagString();
    }

    @Override
    public String getObjTabStart() {
        // Each table getter checks objTabStart, not its own field. All table templates are built
        // together in one initObjTab call.
        if (objTabStart == null) {
            initObjTab();
        }
        return objTabStart;
    }

    @Override
    public String getObjTabEnd() {
        if (objTabStart == null) {
            initObjTab();
        }
        return objTabEnd;
    }

    @Override
    public String getObjColsStart() {
        if (objTabStart == null) {
            initObjTab();
        }
        return objColsStart;
    }

    @Override
    public String getObjColsEnd() {
        if (objTabStart == null) {
            initObjTab();
        }
        return objColsEnd;
    }

    @Override
    public String getObjColFormat() {
        if (objTabStart == null) {
            initObjTab();
        }
        return objColFormat;
    }

    @Override
    public String getObjRowsStart() {
        if (objTabStart == null) {
            initObjTab();
        }
        return objRowsStart;
    }

    @Override
    public String getObjRowsEnd() {
        if (objTabStart == null) {
            initObjTab();
        }
        return objRowsEnd;
    }

    @Override
    public String getObjRowFormat() {
        if (objTabStart == null) {
            initObjTab();
        }
        return objRowFormat;
    }

    @Override
    public String getObjRowCellsStart(int rowNum) {
        if (objTabStart == null) {
            initObjTab();
        }
        return objRowCellsStart + String.valueOf(rowNum) + objRowCellsStart2;
    }

    @Override
    public String getObjRowCellsEnd(int rowNum) {
        if (objTabStart == null) {
            initObjTab();
        }
        return objRowCellsEnd;
    }

    @Override
    public String getObjCellStart() {
        if (objTabStart == null) {
            initObjTab();
        }
        return objCellStart;
    }

    @Override
    public String getObjCellEnd() {
        if (objTabStart == null) {
            initObjTab();
        }
        return objCellEnd;
    }

    @Override
    public String getObjFileStart() {
        if (objTabStart == null) {
            initObjTab();
        }
        return objFileStart;
    }

    @Override
    public String getObjFileEnd() {
        if (objTabStart == null) {
            initObjTab();
        }
        return objFileEnd;
    }

    /**
     * Does InDesign use grids?
     * @return false for InDesign
     */
    @Override
    public boolean useObjGrids() {
        return false;
    }

    @Override
    public String getObjHGridFormat() {
        // Grid formats are empty, matching useObjGrids returning false.
        return "";
    }

    @Override
    public String getObjVGridFormat() {
        return "";
    }

    @Override
    public String getObjStoryStart() {
        // Table objects here get no story wrapper, so the story start and end are empty.
        return "";
    }

    @Override
    public String getObjStoryEnd() {
        return "";
    }

    /**
     * Builds table from underlying custom object.
     * @param tabCreator Custom object that stores table representation.
     * @return table XML string
     * @throws com.drasalor.common.tools.exceptions.ComoException
     */
    @Override
    public String buildObjTable(TableObjCreator tabCreator) throws ComoException {
        StringBuilder buffer = new StringBuilder();
        // The table start comes from the creator's own table tag, filled with the counts. No file
        // wrapper is added; createTabObj adds one when needed.
        String tStr = TableFormatUtil.parseTabDefString(tabCreator.getTableTag(), tabCreator.getRowCount(),
                                                        tabCreator.getColCount(), tabCreator.getHeadRows(),
                                                        tabCreator.getFootRows());
        buffer.append(tStr);

        tStr = getObjRowsStart();
        buffer.append(tStr);

        for( int rowIdx = 0; rowIdx < tabCreator.getRowCount(); rowIdx++) {
            TableObjCreator.TabObjCreaRow creaRow = tabCreator.getRow(rowIdx);

            // Each row tag is formatted with its row index, with -1 in the other index slots.
            tStr = TableFormatUtil.parseTableString(creaRow.getRowTag(), rowIdx, -1, -1, -1, 0);

            buffer.append(tStr);
        }
        tStr = getObjRowsEnd();
        buffer.append(tStr);

        tStr = getObjColsStart();
        buffer.append(tStr);

        for( int colIdx = 0; colIdx < tabCreator.getColCount(); colIdx++) {
            TableObjCreator.TabObjCreaColumn creaCol = tabCreator.getColumn(colIdx);

            tStr = TableFormatUtil.parseTableString(creaCol.getColTag(), -1, colIdx, -1, -1, 0);

            buffer.append(tStr);
        }
        tStr = getObjColsEnd();
        buffer.append(tStr);

        // Output order is row definitions, then column definitions, then the cells grouped by row
        // inside the row-cells tags, then the table end.
        for( int rowIdx = 0; rowIdx < tabCreator.getRowCount(); rowIdx++) {
            tStr = getObjRowCellsStart(rowIdx);

            buffer.append(tStr);

            for( int colIdx = 0; colIdx < tabCreator.getColCount(); colIdx++) {
                TableObjCreator.TabObjCreaCell creaCell = tabCreator.getCell(rowIdx,colIdx);

                // Null and reference cells are skipped. A cell whose own column index differs from
                // the loop position is also skipped, so it is written only at its own column.
                if ((creaCell != null) && !creaCell.isReference()
                      && (creaCell.getColIdx() == colIdx)) {

                    // Passes the column count and this helper to the cell, which returns its
                    // markup.
                    tStr = creaCell.getCell(tabCreator.getColCount(),0, this);

                    buffer.append(tStr);
                }
            }
            tStr = getObjRowCellsEnd(rowIdx);
            buffer.append(tStr);
        }

        tStr = getObjTabEnd();
        buffer.append(tStr);

        return buffer.toString();
    }

    /**
     * Creates a table object from XML String.
     * @param xmlStr table XML without file start and end
     * @return table object
     * @throws ComoException
     */
    @Override
    public IxTabObj createTabObj(String xmlStr) throws ComoException {
        // xmlStr comes without the file wrapper, for example buildObjTable output. The wrapper is
        // added so the reader gets a complete document.
        String tmpXml = getObjFileStart() + xmlStr + getObjFileEnd();
        IxTabObjImpl tabObj = new IxTabObjImpl();

        TabObjWriteDriver tabObjWriter = new TabObjWriteDriver(tabObj);
        TabObjXmlReadDriver tabObjXMLReader = new TabObjXmlReadDriver(tabObjWriter, null, null);

        try (ByteArrayInputStream stream = new ByteArrayInputStream(
                                tmpXml.getBytes(StandardCharsets.UTF_8))
            ) {
            // The reader parses the stream and passes its content through TabObjWriteDriver, which
            // fills tabObj.
            tabObjXMLReader.export(stream, null);
            return tabObj;
        }
        catch (IOException e) {
            // Read errors are thrown unchecked as ComoRuntimeException, not as the declared
            // ComoException.
            throw new ComoRuntimeException("Cannot read table object XML string.", e);
        }
    }
}
