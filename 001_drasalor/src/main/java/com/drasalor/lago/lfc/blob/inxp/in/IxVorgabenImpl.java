/*
 * Holds a document template's settings: page, bleed and slug rectangles, margins, column layout,
 * colors, strokes, layers, style groups, styles, text variables and footnote settings. It converts
 * them to and from a tagged binary stream through the StructuredBinary base class. readContents
 * reads one tag at a time and offers it to four private readers in turn; a color or stroke
 * attribute left over for the final switch uses a class type remembered from an earlier tag.
 * writeContents emits a marker string, then each section under the current tag ids. The copy and
 * check methods merge or look up colors, table styles and cell styles by name across two
 * instances.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.lago.lfc.blob.IxDocTemplate;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeFactory;
import com.drasalor.lago.lfc.layout.model.PageMargins;
import com.drasalor.lago.lfc.layout.model.PageSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Equality, hashing and emptiness cover all the template fields below but not the compression flag
 * inherited from the base class.
 */
public class IxVorgabenImpl extends StructuredBinary implements IxDocTemplate {
  /**
   * Tag ids that label each value in the stream. The OLD_ ids are only accepted when reading,
   * where each maps to the same field as its newer id; the writers emit only the newer ids, so a
   * stream read with old ids is written back with new ones.
   */
  private static final int IXVORGABEN_NONE = 0;
  private static final int IXVORGABEN_OLD_PAGESIZELEFT = 1;
  private static final int IXVORGABEN_OLD_PAGESIZETOP = 2;
  private static final int IXVORGABEN_OLD_PAGESIZERIGHT = 3;
  private static final int IXVORGABEN_OLD_PAGESIZEBOTTOM = 4;
  private static final int IXVORGABEN_OLD_MARGINLEFT = 5;
  private static final int IXVORGABEN_OLD_MARGINTOP = 6;
  private static final int IXVORGABEN_OLD_MARGINRIGHT = 7;
  private static final int IXVORGABEN_OLD_MARGINBOTTOM = 8;
  private static final int IXVORGABEN_OLD_UNIFORMMARGINS = 9;
  private static final int IXVORGABEN_OLD_NUMPAGESPERSPREAD = 10;
  private static final int IXVORGABEN_PAGESIZE_LEFT = 11;
  private static final int IXVORGABEN_PAGESIZE_TOP = 12;
  private static final int IXVORGABEN_PAGESIZE_BOTTOM = 13;
  private static final int IXVORGABEN_PAGESIZE_RIGHT = 14;
  private static final int IXVORGABEN_WIDEORIENTATIONPREF = 15;
  private static final int IXVORGABEN_NUMPAGESPREF = 16;
  private static final int IXVORGABEN_NUMPAGESPERSPREAD = 17;
  private static final int IXVORGABEN_ALWAYSUSEPAGESPERSPREADPREF = 18;
  private static final int IXVORGABEN_PAGEBINDINGPREF = 19;
  private static final int IXVORGABEN_RESTARTPAGENUM = 20;
  private static final int IXVORGABEN_BLEEDBOXP_LEFT = 21;
  private static final int IXVORGABEN_BLEEDBOXP_TOP = 22;
  private static final int IXVORGABEN_BLEEDBOXP_RIGHT = 23;
  private static final int IXVORGABEN_BLEEDBOXP_BOTTOM = 24;
  private static final int IXVORGABEN_USEUNIFORMBLEED = 25;
  private static final int IXVORGABEN_SLUGBOXPREF_LEFT = 26;
  private static final int IXVORGABEN_SLUGBOXPREF_TOP = 27;
  private static final int IXVORGABEN_SLUGBOXPREF_RIGHT = 28;
  private static final int IXVORGABEN_SLUGBOXPREF_BOTTOM = 29;
  private static final int IXVORGABEN_USEUNIFORMSLUG = 30;
  private static final int IXVORGABEN_MARGIN_LEFT = 31;
  private static final int IXVORGABEN_MARGIN_TOP = 32;
  private static final int IXVORGABEN_MARGIN_RIGHT = 33;
  private static final int IXVORGABEN_MARGIN_BOTTOM = 34;
  private static final int IXVORGABEN_UNIFORMMARGINS = 35;
  private static final int IXVORGABEN_NUMCOLUMNS = 37;
  private static final int IXVORGABEN_GUTTER = 38;
  private static final int IXVORGABEN_DIRECTION = 39;
  private static final int IXVORGABEN_COLOR_CLASSTYPE = 41;
  private static final int IXVORGABEN_COLOR_ATTRIBUTE = 42;
  private static final int IXVORGABEN_DOCUMENTLAYER = 43;
  private static final int IXVORGABEN_STROKE_CLASSTYPE = 44;
  private static final int IXVORGABEN_STROKE_ATTRIBUTE = 45;
  private static final int IXVORGABEN_PARASTYLEGROUP = 46;
  private static final int IXVORGABEN_CHARSTYLEGROUP = 47;
  private static final int IXVORGABEN_OBJECTSTYLEGROUP = 48;
  private static final int IXVORGABEN_OBJECTSTYLE = 49;
  private static final int IXVORGABEN_TEXTVARIABLE = 50;
  private static final int IXVORGABEN_FOOTNOTESETTINGS = 51;
  private static final int IXVORGABEN_TABLESTYLEGROUP = 52;
  private static final int IXVORGABEN_TABLESTYLE = 53;
  private static final int IXVORGABEN_CELLSTYLEGROUP = 54;
  private static final int IXVORGABEN_CELLSTYLE = 55;

  /**
   * Written first by writeContents under PLATFORM_TAG_MARK. readContents has no case for that tag,
   * so on reading it goes to the default branch and is skipped.
   */
  private static final String PLATFORM_TAG = "INDESIGN";

  /*
   * Tag for the whole block
   */
  private static final short PLATFORM_TAG_MARK = 4094;

  /*
   * Page size and position
   */
  private DoubleRect pageSizeRect;

  private short wideOrientationPref;

  /**
   * Starts at 1 in the default constructor but is set to 0 by clear(), so the two starting states
   * differ.
   */
  private int numPagesPref;

  private int numPagesPerSpread;

  private short alwaysUsePagesPerSpreadPref;

  private int pageBindingPref;

  private short restartPageNum;

  /*
   * Bleed/Slug settings
   */
  private DoubleRect bleedBoxPref;

  private short useUniformBleed;

  private DoubleRect slugBoxPref;

  private short useUniformSlug;

  /*
   * Margins
   */
  private DoubleRect marginRect;

  private short uniformMargins;

  /*
   * Columns
   */
  private int numColumns;

  private double gutter;

  private short direction;

  /*
   * Default color set
   */
  private List<IxAttribute> colorArr;

  /*
   * Layer set
   */
  private List<InDocumentLayer> documentLayerArr;

  /*
   * Stroke set
   */
  private List<IxAttribute> strokeArr;

  /*
   * Styles
   */
  private InStyleGroup paraStyleGroup;

  private InStyleGroup charStyleGroup;

  private InStyleGroup objectStyleGroup;

  private InStyleGroup tableStyleGroup;

  private InStyleGroup cellStyleGroup;

  private List<InObjectStyle> objectStyleArr;

  private List<InTextVariable> textVariableArr;

  private InFootnoteSettings footnoteSettings;

  /*
   * Table / Cell styles
   */
  private List<InTableStyle> tableStyleArr;

  private List<InCellStyle> cellStyleArr;

  /**
   * Some defaults are non-zero: numPagesPref, numPagesPerSpread and numColumns start at 1.
   * isEmpty() therefore returns false for a freshly built instance and only true after clear().
   */
  public IxVorgabenImpl() {
    pageSizeRect = new DoubleRect();

    wideOrientationPref = 0;
    numPagesPref = 1;
    numPagesPerSpread = 1;
    alwaysUsePagesPerSpreadPref = 0;
    pageBindingPref = 0;
    restartPageNum = 0;

    bleedBoxPref = new DoubleRect();
    useUniformBleed = 0;

    slugBoxPref = new DoubleRect();
    useUniformSlug = 0;

    marginRect = new DoubleRect();
    uniformMargins = 0;

    numColumns = 1;
    gutter = 0.0;
    direction = 0;

    colorArr = new ArrayList<>();
    documentLayerArr = new ArrayList<>();
    strokeArr = new ArrayList<>();

    paraStyleGroup = new InStyleGroup();
    charStyleGroup = new InStyleGroup();
    objectStyleGroup = new InStyleGroup();
    tableStyleGroup = new InStyleGroup();
    cellStyleGroup = new InStyleGroup();
    objectStyleArr = new ArrayList<>();
    tableStyleArr = new ArrayList<>();
    cellStyleArr = new ArrayList<>();
    textVariableArr = new ArrayList<>();

    footnoteSettings = new InFootnoteSettings();
  }

  /**
   * Rectangles, style groups, footnote settings and list elements get new instances through copy
   * constructors or clone(), so adding to or removing from one instance's lists leaves the other's
   * lists untouched.
   */
  public IxVorgabenImpl(IxVorgabenImpl object) {
    pageSizeRect = new DoubleRect(object.pageSizeRect);

    wideOrientationPref = object.wideOrientationPref;
    numPagesPref = object.numPagesPref;
    numPagesPerSpread = object.numPagesPerSpread;
    alwaysUsePagesPerSpreadPref = object.alwaysUsePagesPerSpreadPref;
    pageBindingPref = object.pageBindingPref;
    restartPageNum = object.restartPageNum;

    bleedBoxPref = new DoubleRect(object.bleedBoxPref);
    useUniformBleed = object.useUniformBleed;

    slugBoxPref = new DoubleRect(object.slugBoxPref);
    useUniformSlug = object.useUniformSlug;

    marginRect = new DoubleRect(object.marginRect);
    uniformMargins = object.uniformMargins;

    numColumns = object.numColumns;
    gutter = object.gutter;
    direction = object.direction;

    colorArr = new ArrayList<>();
    int colorCount = object.colorArr.size();
    // The copy keeps the source's order, so find and check results on the copy match those on the
    // source.
    for (int index = 0; index < colorCount; index++) {
      IxAttribute attribute = object.colorArr.get(index);
      try {
        colorArr.add((IxAttribute) attribute.clone());
      } catch (CloneNotSupportedException e) {
        Logger.APPLICATION.error("Can not clone color attribute: ", e);
      }
    }

    documentLayerArr = new ArrayList<>();
    int documentLayerCount = object.documentLayerArr.size();
    for (int index = 0; index < documentLayerCount; index++) {
      InDocumentLayer documentLayer = new InDocumentLayer(object.documentLayerArr.get(index));
      documentLayerArr.add(documentLayer);
    }

    strokeArr = new ArrayList<>();
    int strokeCount = object.strokeArr.size();
    for (int index = 0; index < strokeCount; index++) {
      IxAttribute attribute = object.strokeArr.get(index);
      try {
        // Same treatment as colors: a stroke that fails to clone is logged and omitted rather than
        // aborting the copy.
        strokeArr.add((IxAttribute) attribute.clone());
      } catch (CloneNotSupportedException e) {
        Logger.APPLICATION.error("Can not clone stroke attribute: ", e);
      }
    }

    paraStyleGroup = new InStyleGroup(object.paraStyleGroup);
    charStyleGroup = new InStyleGroup(object.charStyleGroup);
    objectStyleGroup = new InStyleGroup(object.objectStyleGroup);
    tableStyleGroup = new InStyleGroup(object.tableStyleGroup);
    cellStyleGroup = new InStyleGroup(object.cellStyleGroup);
    objectStyleArr = new ArrayList<>();
    int objectStyleCount = object.objectStyleArr.size();
    for (int index = 0; index < objectStyleCount; index++) {
      InObjectStyle objectStyle = new InObjectStyle(object.objectStyleArr.get(index));
      objectStyleArr.add(objectStyle);
    }

    tableStyleArr = new ArrayList<>();
    int tableStyleCount = object.tableStyleArr.size();
    for (int index = 0; index < tableStyleCount; index++) {
      InTableStyle style = new InTableStyle(object.tableStyleArr.get(index));
      tableStyleArr.add(style);
    }

    cellStyleArr = new ArrayList<>();
    int cellStyleCount = object.cellStyleArr.size();
    for (int index = 0; index < cellStyleCount; index++) {
      InCellStyle style = new InCellStyle(object.cellStyleArr.get(index));
      cellStyleArr.add(style);
    }

    textVariableArr = new ArrayList<>();
    int textVariableCount = object.textVariableArr.size();
    for (int index = 0; index < textVariableCount; index++) {
      InTextVariable textVariable = new InTextVariable(object.textVariableArr.get(index));
      textVariableArr.add(textVariable);
    }
    footnoteSettings = new InFootnoteSettings(object.footnoteSettings);

    // The compression setting lives in the base class and is not part of equals or hashCode, so it
    // is carried over explicitly here.
    setCompression(object.isCompression());
  }

  @Override
  public boolean isEmpty() {
    // True only when every scalar is zero and every rectangle, list, group and footnote setting is
    // empty. This is exactly the state that clear() produces.
    return pageSizeRect.isEmpty()
        && wideOrientationPref == 0
        && numPagesPref == 0
        && numPagesPerSpread == 0
        && alwaysUsePagesPerSpreadPref == 0
        && pageBindingPref == 0
        && restartPageNum == 0
        && bleedBoxPref.isEmpty()
        && useUniformBleed == 0
        && slugBoxPref.isEmpty()
        && useUniformSlug == 0
        && marginRect.isEmpty()
        && uniformMargins == 0
        && numColumns == 0
        && gutter == 0.0
        && direction == 0
        && colorArr.isEmpty()
        && documentLayerArr.isEmpty()
        && strokeArr.isEmpty()
        && paraStyleGroup.isEmpty()
        && charStyleGroup.isEmpty()
        && objectStyleGroup.isEmpty()
        && tableStyleGroup.isEmpty()
        && cellStyleGroup.isEmpty()
        && objectStyleArr.isEmpty()
        && tableStyleArr.isEmpty()
        && cellStyleArr.isEmpty()
        && textVariableArr.isEmpty()
        && footnoteSettings.isEmpty();
  }

  /**
   * Empties lists and groups in place instead of replacing them, so any outside references to
   * these objects see the cleared contents. Scalars go to 0, not to the constructor defaults of 1.
   */
  public void clear() {
    pageSizeRect.clear();

    wideOrientationPref = 0;
    numPagesPref = 0;
    numPagesPerSpread = 0;
    alwaysUsePagesPerSpreadPref = 0;
    pageBindingPref = 0;
    restartPageNum = 0;

    bleedBoxPref.clear();
    useUniformBleed = 0;

    slugBoxPref.clear();
    useUniformSlug = 0;

    marginRect.clear();
    uniformMargins = 0;
    numColumns = 0;
    gutter = 0.0;
    direction = 0;

    colorArr.clear();
    documentLayerArr.clear();
    strokeArr.clear();

    paraStyleGroup.clear();
    charStyleGroup.clear();
    objectStyleGroup.clear();
    tableStyleGroup.clear();
    cellStyleGroup.clear();
    objectStyleArr.clear();
    tableStyleArr.clear();
    cellStyleArr.clear();
    textVariableArr.clear();

    footnoteSettings.clear();
  }

  @Override
  public int hashCode() {
    // Hashes the same 29 fields that equals compares, so equal instances get equal hashes.
    // Objects.hash boxes gutter, and Double.hashCode agrees with the doubleToLongBits comparison
    // in equals.
    final int prime = 31;
    int result = 1;
    result =
        prime * result
            + Objects.hash(
                alwaysUsePagesPerSpreadPref,
                bleedBoxPref,
                charStyleGroup,
                colorArr,
                direction,
                documentLayerArr,
                footnoteSettings,
                gutter,
                marginRect,
                numColumns,
                numPagesPerSpread,
                numPagesPref,
                objectStyleArr,
                tableStyleArr,
                cellStyleArr,
                objectStyleGroup,
                tableStyleGroup,
                cellStyleGroup,
                pageBindingPref,
                pageSizeRect,
                paraStyleGroup,
                restartPageNum,
                slugBoxPref,
                strokeArr,
                textVariableArr,
                uniformMargins,
                useUniformBleed,
                useUniformSlug,
                wideOrientationPref);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    // An exact class match is required, so an instance of a subclass never equals an
    // IxVorgabenImpl even with identical fields.
    if (getClass() != obj.getClass()) return false;
    IxVorgabenImpl other = (IxVorgabenImpl) obj;
    // gutter is compared by bit pattern, so two NaN gutters count as equal while 0.0 and -0.0 do
    // not. Lists are compared element by element in order.
    return alwaysUsePagesPerSpreadPref == other.alwaysUsePagesPerSpreadPref
        && Objects.equals(bleedBoxPref, other.bleedBoxPref)
        && Objects.equals(charStyleGroup, other.charStyleGroup)
        && Objects.equals(colorArr, other.colorArr)
        && direction == other.direction
        && Objects.equals(documentLayerArr, other.documentLayerArr)
        && Objects.equals(footnoteSettings, other.footnoteSettings)
        && Double.doubleToLongBits(gutter) == Double.doubleToLongBits(other.gutter)
        && Objects.equals(marginRect, other.marginRect)
        && numColumns == other.numColumns
        && numPagesPerSpread == other.numPagesPerSpread
        && numPagesPref == other.numPagesPref
        && Objects.equals(objectStyleArr, other.objectStyleArr)
        && Objects.equals(tableStyleArr, other.tableStyleArr)
        && Objects.equals(cellStyleArr, other.cellStyleArr)
        && Objects.equals(objectStyleGroup, other.objectStyleGroup)
        && Objects.equals(tableStyleGroup, other.tableStyleGroup)
        && Objects.equals(cellStyleGroup, other.cellStyleGroup)
        && pageBindingPref == other.pageBindingPref
        && Objects.equals(pageSizeRect, other.pageSizeRect)
        && Objects.equals(paraStyleGroup, other.paraStyleGroup)
        && restartPageNum == other.restartPageNum
        && Objects.equals(slugBoxPref, other.slugBoxPref)
        && Objects.equals(strokeArr, other.strokeArr)
        && Objects.equals(textVariableArr, other.textVariableArr)
        && uniformMargins == other.uniformMargins
        && useUniformBleed == other.useUniformBleed
        && useUniformSlug == other.useUniformSlug
        && wideOrientationPref == other.wideOrientationPref;
  }

  /**
   * Returns true once it has read the value for a page, margin, spread, bleed or slug tag, and
   * false otherwise, without touching the stream. Rectangle edges are set one at a time, so an
   * edge whose tag is absent keeps its previous value.
   */
  private boolean readPageContents(Tag tag) throws ComoException {
    switch (tag.tag) {
      case IXVORGABEN_OLD_PAGESIZELEFT:
      case IXVORGABEN_PAGESIZE_LEFT:
        pageSizeRect.left = readDoubleValue();
        return true;
      case IXVORGABEN_OLD_PAGESIZETOP:
      case IXVORGABEN_PAGESIZE_TOP:
        pageSizeRect.top = readDoubleValue();
        return true;
      case IXVORGABEN_OLD_PAGESIZERIGHT:
      case IXVORGABEN_PAGESIZE_RIGHT:
        pageSizeRect.right = readDoubleValue();
        return true;
      case IXVORGABEN_OLD_PAGESIZEBOTTOM:
      case IXVORGABEN_PAGESIZE_BOTTOM:
        pageSizeRect.bottom = readDoubleValue();
        return true;

      case IXVORGABEN_OLD_MARGINLEFT:
      case IXVORGABEN_MARGIN_LEFT:
        marginRect.left = readDoubleValue();
        return true;
      case IXVORGABEN_OLD_MARGINTOP:
      case IXVORGABEN_MARGIN_TOP:
        marginRect.top = readDoubleValue();
        return true;
      case IXVORGABEN_OLD_MARGINRIGHT:
      case IXVORGABEN_MARGIN_RIGHT:
        marginRect.right = readDoubleValue();
        return true;
      case IXVORGABEN_OLD_MARGINBOTTOM:
      case IXVORGABEN_MARGIN_BOTTOM:
        marginRect.bottom = readDoubleValue();
        return true;
      case IXVORGABEN_OLD_UNIFORMMARGINS:
        // The old uniform-margins id is read as a signed char, while the newer id further down is
        // read as a signed short. Both land in the same field, which is written back only as a
        // short.
        uniformMargins = (short) readSignedCharValue();
        return true;

      case IXVORGABEN_OLD_NUMPAGESPERSPREAD:
      case IXVORGABEN_NUMPAGESPERSPREAD:
        // The (int) cast keeps only the low 32 bits of the signed long that is read.
        numPagesPerSpread = (int) readSignedLongValue();
        return true;
      case IXVORGABEN_WIDEORIENTATIONPREF:
        wideOrientationPref = (short) readSignedShortValue();
        return true;
      case IXVORGABEN_NUMPAGESPREF:
        numPagesPref = (int) readSignedLongValue();
        return true;
      case IXVORGABEN_ALWAYSUSEPAGESPERSPREADPREF:
        alwaysUsePagesPerSpreadPref = (short) readSignedShortValue();
        return true;
      case IXVORGABEN_PAGEBINDINGPREF:
        pageBindingPref = (int) readSignedLongValue();
        return true;
      case IXVORGABEN_RESTARTPAGENUM:
        restartPageNum = (short) readSignedShortValue();
        return true;

      case IXVORGABEN_BLEEDBOXP_LEFT:
        bleedBoxPref.left = readDoubleValue();
        return true;
      case IXVORGABEN_BLEEDBOXP_TOP:
        bleedBoxPref.top = readDoubleValue();
        return true;
      case IXVORGABEN_BLEEDBOXP_RIGHT:
        bleedBoxPref.right = readDoubleValue();
        return true;
      case IXVORGABEN_BLEEDBOXP_BOTTOM:
        bleedBoxPref.bottom = readDoubleValue();
        return true;
      case IXVORGABEN_USEUNIFORMBLEED:
        useUniformBleed = (short) readSignedShortValue();
        return true;

      case IXVORGABEN_SLUGBOXPREF_LEFT:
        slugBoxPref.left = readDoubleValue();
        return true;
      case IXVORGABEN_SLUGBOXPREF_TOP:
        slugBoxPref.top = readDoubleValue();
        return true;
      case IXVORGABEN_SLUGBOXPREF_RIGHT:
        slugBoxPref.right = readDoubleValue();
        return true;
      case IXVORGABEN_SLUGBOXPREF_BOTTOM:
        slugBoxPref.bottom = readDoubleValue();
        return true;
      case IXVORGABEN_USEUNIFORMSLUG:
        useUniformSlug = (short) readSignedShortValue();
        return true;

      case IXVORGABEN_UNIFORMMARGINS:
        uniformMargins = (short) readSignedShortValue();
        return true;
    }

    return false;
  }

  /**
   * Column count, gutter and direction. Any of them left unwritten by writeColumnContents keeps
   * the value the target object already has.
   */
  private boolean readColumnContents(Tag tag) throws ComoException {
    switch (tag.tag) {
      case IXVORGABEN_NUMCOLUMNS:
        numColumns = (int) readSignedLongValue();
        return true;
      case IXVORGABEN_GUTTER:
        gutter = readDoubleValue();
        return true;
      case IXVORGABEN_DIRECTION:
        direction = (short) readSignedShortValue();
        return true;
    }

    return false;
  }

  /**
   * Each layer or text variable tag appends a newly read instance, so repeated tags build up the
   * list in stream order.
   */
  private boolean readOtherContents(Tag tag) throws ComoException {
    switch (tag.tag) {
      case IXVORGABEN_DOCUMENTLAYER:
        {
          InDocumentLayer documentLayer = new InDocumentLayer();
          readStructValue(documentLayer);
          documentLayerArr.add(documentLayer);
          return true;
        }

      case IXVORGABEN_TEXTVARIABLE:
        {
          InTextVariable textVariable = new InTextVariable();
          readStructValue(textVariable);
          textVariableArr.add(textVariable);
          return true;
        }

      case IXVORGABEN_FOOTNOTESETTINGS:
        // Footnote settings are read into the existing instance rather than a new one, so every
        // occurrence of this tag goes into the same object.
        readStructValue(footnoteSettings);
        return true;
    }
    return false;
  }

  /**
   * The five style groups are single objects read in place, while object, table and cell style
   * tags each append a new entry to their list.
   */
  private boolean readStylesContents(Tag tag) throws ComoException {
    switch (tag.tag) {
      case IXVORGABEN_PARASTYLEGROUP:
        readStructValue(paraStyleGroup);
        return true;
      case IXVORGABEN_CHARSTYLEGROUP:
        readStructValue(charStyleGroup);
        return true;
      case IXVORGABEN_OBJECTSTYLEGROUP:
        readStructValue(objectStyleGroup);
        return true;
      case IXVORGABEN_OBJECTSTYLE:
        {
          InObjectStyle objectStyle = new InObjectStyle();
          readStructValue(objectStyle);
          objectStyleArr.add(objectStyle);
          return true;
        }

      case IXVORGABEN_TABLESTYLEGROUP:
        readStructValue(tableStyleGroup);
        return true;
      case IXVORGABEN_TABLESTYLE:
        {
          InTableStyle style = new InTableStyle();
          readStructValue(style);
          tableStyleArr.add(style);
          return true;
        }

      case IXVORGABEN_CELLSTYLEGROUP:
        readStructValue(cellStyleGroup);
        return true;
      case IXVORGABEN_CELLSTYLE:
        {
          InCellStyle style = new InCellStyle();
          readStructValue(style);
          cellStyleArr.add(style);
          return true;
        }
    }
    return false;
  }

  /**
   * Nothing is reset before reading, so reading into an instance that already holds entries
   * appends to its lists. Each tag is offered to the page, column, other and style readers in that
   * order, and the first one that returns true ends that iteration.
   */
  public void readContents() throws ComoException {
    // Holds the class type from the most recent color or stroke class-type tag. It stays 0 if an
    // attribute arrives before any such tag, and it carries over to every later attribute until
    // the next class-type tag.
    int classType = 0;
    IxAttributeFactory factory = new InAttributeFactory();

    Tag tag = new Tag();
    while (!eof) {
      readTag(tag);
      // readTag can reach the end of the stream, so eof is checked again before the tag is used.
      if (eof) {
        break;
      }
      if (readPageContents(tag)) {
        continue;
      }
      if (readColumnContents(tag)) {
        continue;
      }
      if (readOtherContents(tag)) {
        continue;
      }
      if (readStylesContents(tag)) {
        continue;
      }

      // Only color and stroke tags, plus tags no reader recognises, reach this switch.
      switch (tag.tag) {
        case IXVORGABEN_COLOR_CLASSTYPE:
        // Colors and strokes share one class-type variable. This works because the writers always
        // emit a class-type tag directly before each attribute, for example tag 41 then tag 42 for
        // every color.
        case IXVORGABEN_STROKE_CLASSTYPE:
          {
            classType = (int) readSignedLongValue();
            break;
          }
        case IXVORGABEN_COLOR_ATTRIBUTE:
          {
            try {
              // The factory builds an empty attribute of the remembered class type, and
              // readStructValue then fills it from the stream.
              IxAttribute attribute = factory.CreateClass(classType, 0);
              readStructValue(attribute);
              colorArr.add(attribute);
            } catch (CloneNotSupportedException e) {
              // If CloneNotSupportedException is raised here, the attribute is logged and
              // skipValue is called, and the loop goes on with the next tag instead of aborting
              // the whole read.
              Logger.APPLICATION.error("Can not de-serialize attribute: ", e);
              skipValue();
            }
            break;
          }
        case IXVORGABEN_STROKE_ATTRIBUTE:
          {
            try {
              IxAttribute attribute = factory.CreateClass(classType, 0);
              readStructValue(attribute);
              strokeArr.add(attribute);
            } catch (CloneNotSupportedException e) {
              Logger.APPLICATION.error("Can not de-serialize attribute: ", e);
              skipValue();
            }
            break;
          }
        default:
          {
            // Unknown tags have their value skipped so the next readTag starts at the following
            // tag. The platform marker written under PLATFORM_TAG_MARK is one of them.
            skipValue();
            break;
          }
      }
    }
  }

  /**
   * Section order only matters within a list and for each class-type tag coming right before its
   * attribute. readContents dispatches by tag id, so scalar fields can appear in any order.
   */
  public void writeContents() throws ComoException {
    writeStringValue(PLATFORM_TAG_MARK, PLATFORM_TAG);

    writePageContents();
    writeMaginContents();
    writeColumnContents();
    writeColorContents();
    writeDocumentLayerContents();

    // As with colors, each stroke's class type goes out right before the stroke itself, so the
    // reader can build the right attribute type.
    for (IxAttribute attribute : strokeArr) {
      writeSignedLongValue(IXVORGABEN_STROKE_CLASSTYPE, attribute.getClassType());
      writeStructValue(IXVORGABEN_STROKE_ATTRIBUTE, attribute);
    }

    writeStyleContents();

    for (InTextVariable textVAriable : textVariableArr) {
      writeStructValue(IXVORGABEN_TEXTVARIABLE, textVAriable);
    }

    // Footnote settings are only written when non-empty. On read, a missing tag leaves the
    // target's own footnoteSettings unchanged.
    if (!footnoteSettings.isEmpty()) {
      writeStructValue(IXVORGABEN_FOOTNOTESETTINGS, footnoteSettings);
    }

    writeTableStyleContents();
  }

  /**
   * Layers are written in list order, which readOtherContents rebuilds by appending.
   */
  private void writeDocumentLayerContents() throws ComoException {
    for (InDocumentLayer documentLayer : documentLayerArr) {
      writeStructValue(IXVORGABEN_DOCUMENTLAYER, documentLayer);
    }
  }

  /**
   * Each color goes out as a class-type tag followed by the attribute tag; findColorByName and
   * copyColors depend on the order the reader rebuilds from this.
   */
  private void writeColorContents() throws ComoException {
    for (IxAttribute attribute : colorArr) {
      writeSignedLongValue(IXVORGABEN_COLOR_CLASSTYPE, attribute.getClassType());
      writeStructValue(IXVORGABEN_COLOR_ATTRIBUTE, attribute);
    }
  }

  /**
   * Table styles are written before cell styles, and each list keeps its order, since the reader
   * appends entries as they arrive.
   */
  private void writeTableStyleContents() throws ComoException {
    for (InTableStyle tableStyle : tableStyleArr) {
      writeStructValue(IXVORGABEN_TABLESTYLE, tableStyle);
    }

    for (InCellStyle cellStyle : cellStyleArr) {
      writeStructValue(IXVORGABEN_CELLSTYLE, cellStyle);
    }
  }

  /**
   * Empty style groups are left out. Reading into a fresh instance then leaves its new, empty
   * group in place, so an empty group survives the round trip.
   */
  private void writeStyleContents() throws ComoException {
    if (!paraStyleGroup.isEmpty()) {
      writeStructValue(IXVORGABEN_PARASTYLEGROUP, paraStyleGroup);
    }
    if (!charStyleGroup.isEmpty()) {
      writeStructValue(IXVORGABEN_CHARSTYLEGROUP, charStyleGroup);
    }
    if (!objectStyleGroup.isEmpty()) {
      writeStructValue(IXVORGABEN_OBJECTSTYLEGROUP, objectStyleGroup);
    }
    if (!tableStyleGroup.isEmpty()) {
      writeStructValue(IXVORGABEN_TABLESTYLEGROUP, tableStyleGroup);
    }

    if (!cellStyleGroup.isEmpty()) {
      writeStructValue(IXVORGABEN_CELLSTYLEGROUP, cellStyleGroup);
    }

    for (InObjectStyle objectStyle : objectStyleArr) {
      writeStructValue(IXVORGABEN_OBJECTSTYLE, objectStyle);
    }
  }

  /**
   * Each value is written only when it differs from the constructor default. For example,
   * numColumns = 1 is omitted and read back as 1 into a new instance, but reading into a cleared
   * instance leaves it at 0.
   */
  private void writeColumnContents() throws ComoException {
    if (numColumns != 1) {
      writeSignedLongValue(IXVORGABEN_NUMCOLUMNS, numColumns);
    }
    if (gutter != 0.0) {
      writeDoubleValue(IXVORGABEN_GUTTER, gutter);
    }
    if (direction != 0) {
      writeSignedShortValue(IXVORGABEN_DIRECTION, direction);
    }
  }

  /**
   * A zero edge or a zero uniformMargins flag is not written at all, so the reader keeps whatever
   * value the target object already holds for it.
   */
  private void writeMaginContents() throws ComoException {
    if (marginRect.left != 0) {
      writeDoubleValue(IXVORGABEN_MARGIN_LEFT, marginRect.left);
    }
    if (marginRect.top != 0) {
      writeDoubleValue(IXVORGABEN_MARGIN_TOP, marginRect.top);
    }
    if (marginRect.right != 0) {
      writeDoubleValue(IXVORGABEN_MARGIN_RIGHT, marginRect.right);
    }
    if (marginRect.bottom != 0) {
      writeDoubleValue(IXVORGABEN_MARGIN_BOTTOM, marginRect.bottom);
    }
    if (uniformMargins != 0) {
      writeSignedShortValue(IXVORGABEN_UNIFORMMARGINS, uniformMargins);
    }
  }

  /**
   * Page, spread, bleed and slug values are written with a trailing false argument and no explicit
   * zero checks, unlike the margin and column writers.
   */
  private void writePageContents() throws ComoException {
    writeDoubleValue(IXVORGABEN_PAGESIZE_LEFT, pageSizeRect.left, false);
    writeDoubleValue(IXVORGABEN_PAGESIZE_TOP, pageSizeRect.top, false);
    writeDoubleValue(IXVORGABEN_PAGESIZE_RIGHT, pageSizeRect.right, false);
    writeDoubleValue(IXVORGABEN_PAGESIZE_BOTTOM, pageSizeRect.bottom, false);

    writeSignedShortValue(IXVORGABEN_WIDEORIENTATIONPREF, wideOrientationPref, false);
    writeSignedLongValue(IXVORGABEN_NUMPAGESPREF, numPagesPref, false);
    writeSignedLongValue(IXVORGABEN_NUMPAGESPERSPREAD, numPagesPerSpread, false);
    writeSignedShortValue(
        IXVORGABEN_ALWAYSUSEPAGESPERSPREADPREF, alwaysUsePagesPerSpreadPref, false);
    writeSignedLongValue(IXVORGABEN_PAGEBINDINGPREF, pageBindingPref, false);
    writeSignedShortValue(IXVORGABEN_RESTARTPAGENUM, restartPageNum, false);

    writeDoubleValue(IXVORGABEN_BLEEDBOXP_LEFT, bleedBoxPref.left, false);
    writeDoubleValue(IXVORGABEN_BLEEDBOXP_TOP, bleedBoxPref.top, false);
    writeDoubleValue(IXVORGABEN_BLEEDBOXP_RIGHT, bleedBoxPref.right, false);
    writeDoubleValue(IXVORGABEN_BLEEDBOXP_BOTTOM, bleedBoxPref.bottom, false);
    writeSignedShortValue(IXVORGABEN_USEUNIFORMBLEED, useUniformBleed, false);

    writeDoubleValue(IXVORGABEN_SLUGBOXPREF_LEFT, slugBoxPref.left, false);
    writeDoubleValue(IXVORGABEN_SLUGBOXPREF_TOP, slugBoxPref.top, false);
    writeDoubleValue(IXVORGABEN_SLUGBOXPREF_RIGHT, slugBoxPref.right, false);
    writeDoubleValue(IXVORGABEN_SLUGBOXPREF_BOTTOM, slugBoxPref.bottom, false);
    writeSignedShortValue(IXVORGABEN_USEUNIFORMSLUG, useUniformSlug, false);
  }

  /**
   * Built from the margin rectangle each time it is called.
   */
  @Override
  public PageMargins getPageMargins() throws ComoException {
    return new PageMargins(marginRect);
  }

  /**
   * Built from the page size rectangle each time it is called.
   */
  @Override
  public PageSize getPageSize() throws ComoException {
    return new PageSize(pageSizeRect);
  }

  /**
   * Matches both plain colors and gradients by color name (&& binds tighter than ||, so the two
   * type-and-name tests are alternatives). Returns the first matching index, or -1 when none
   * matches, which includes every attribute of another type.
   */
  private int findColorByName(String colorName) {
    for (int index = 0; index < colorArr.size(); index++) {
      IxAttribute color = colorArr.get(index);
      if (color instanceof InAttributeColor colorAttribute
              && colorAttribute.getColorName().equals(colorName)
          || color instanceof InAttributeGradient gradientAttribute
              && gradientAttribute.getColorName().equals(colorName)) {
        return index;
      }
    }

    return -1;
  }

  @Override
  public void copyColors(IxDocTemplate source, List<String> colorNames) throws ComoException {
    // Does nothing unless the source is also an IxVorgabenImpl. Names the source lacks are
    // skipped, and the names are processed in list order.
    if (source instanceof IxVorgabenImpl other) {
      for (String colorName : colorNames) {
        int otherIndexOf = other.findColorByName(colorName);
        if (otherIndexOf != -1) {
          int indexOf = this.findColorByName(colorName);
          if (indexOf != -1) {
            // Only the first local entry with that name is removed before the source's copy is
            // appended, so the replaced color moves to the end. For example, [A, B, C] with B
            // copied becomes [A, C, B'], and any further local duplicates of B stay.
            colorArr.remove(indexOf);
          }
          try {
            IxAttribute color = (IxAttribute) other.colorArr.get(otherIndexOf).clone();
            colorArr.add(color);
          } catch (CloneNotSupportedException e) {
            // Stops at the first color that cannot be cloned. Colors already copied for earlier
            // names remain in the list.
            throw new ComoException(
                "Can not clone color attribute: " + colorName, ErrorType.UNDEFINED, e);
          }
        } else {
          continue;
        }
      }
    }
  }

  /**
   * Linear scan that returns the first table style whose name equals styleName, or -1 if there is
   * none.
   */
  private int findTableStyleByName(String styleName) {
    for (int index = 0; index < tableStyleArr.size(); index++) {
      InTableStyle style = tableStyleArr.get(index);
      if (style.getStyleName().equals(styleName)) {
        return index;
      }
    }

    return -1;
  }

  @Override
  public void copyTableStyles(IxDocTemplate source, List<String> styleNames) throws ComoException {
    // Same replace-then-append rule as copyColors: a matching local style is removed and the
    // source's style, copied through its copy constructor, is added at the end of the list.
    if (source instanceof IxVorgabenImpl other) {
      for (String styleName : styleNames) {
        int otherIndexOf = other.findTableStyleByName(styleName);
        if (otherIndexOf != -1) {
          int indexOf = this.findTableStyleByName(styleName);
          if (indexOf != -1) {
            tableStyleArr.remove(indexOf);
          }
          InTableStyle style = new InTableStyle(other.tableStyleArr.get(otherIndexOf));
          tableStyleArr.add(style);
        } else {
          continue;
        }
      }
    }
  }

  /**
   * Linear scan that returns the first cell style whose name equals styleName, or -1 if there is
   * none.
   */
  private int findCellStyleByName(String styleName) {
    for (int index = 0; index < cellStyleArr.size(); index++) {
      InCellStyle style = cellStyleArr.get(index);
      if (style.getStyleName().equals(styleName)) {
        return index;
      }
    }

    return -1;
  }

  @Override
  public void copyCellStyles(IxDocTemplate source, List<String> styleNames) throws ComoException {
    // Works like copyTableStyles for cell styles, including the silent skip of names the source
    // lacks and of sources that are not IxVorgabenImpl.
    if (source instanceof IxVorgabenImpl other) {
      for (String styleName : styleNames) {
        int otherIndexOf = other.findCellStyleByName(styleName);
        if (otherIndexOf != -1) {
          int indexOf = this.findCellStyleByName(styleName);
          if (indexOf != -1) {
            cellStyleArr.remove(indexOf);
          }
          InCellStyle style = new InCellStyle(other.cellStyleArr.get(otherIndexOf));
          cellStyleArr.add(style);
        } else {
          continue;
        }
      }
    }
  }

  @Override
  public List<String> checkColors(List<String> colorNames) {
    List<String> result = new ArrayList<String>();
    for (String colorName : colorNames) {
      for (IxAttribute color : colorArr) {
        if (color instanceof InAttributeColor colorAttribute
                && colorAttribute.getColorName().equals(colorName)
            || color instanceof InAttributeGradient gradientAttribute
                && gradientAttribute.getColorName().equals(colorName)) {
          result.add(colorName);
        }
      }
    }

    return result;
  }

  @Override
  public List<String> checkTableStyles(List<String> styleNames) {
    List<String> result = new ArrayList<String>();
    for (String colorName : styleNames) {
      for (InTableStyle tableStyle : tableStyleArr) {
        if (tableStyle.getStyleName().equals(colorName)) {
          result.add(colorName);
        }
      }
    }

    return result;
  }

  @Override
  public List<String> checkCellStyles(List<String> styleNames) {
    List<String> result = new ArrayList<String>();
    for (String colorName : styleNames) {
      for (InCellStyle cellStyle : cellStyleArr) {
        if (cellStyle.getStyleName().equals(colorName)) {
          result.add(colorName);
        }
      }
    }

    return result;
  }
}
