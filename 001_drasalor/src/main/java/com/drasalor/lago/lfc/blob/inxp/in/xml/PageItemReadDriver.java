/*
 * Replays an InPageItem tree as an ordered series of calls on a wrapped AbstractPageItemDriver.
 * export first classifies the item. It then sends the item's identity, geometry, object style,
 * text frame, image, stand-off and slug buffers, followed by the graphic and transparency
 * attributes inside a setPageItemAttr/resetPageItemAttr bracket. Last, it recurses into child
 * items through startExportPageItem and endExportPageItem. Paired set and reset calls frame the
 * data for each sub-part, and the whole item sits between startWrite and endWrite. Apart from
 * startExportPageItem, which wraps the writer's child driver in a new reader, each override
 * forwards to the writer when one is set and does nothing otherwise.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.lago.lfc.blob.box.BoxTypeEnum;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeColor;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeDashStroke;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeGradient;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeStripeStroke;
import com.drasalor.lago.lfc.blob.inxp.in.InClipSettings;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.InImageItem;
import com.drasalor.lago.lfc.blob.inxp.in.InMatrix;
import com.drasalor.lago.lfc.blob.inxp.in.InPageItem;
import com.drasalor.lago.lfc.blob.inxp.in.InPathGeometry;
import com.drasalor.lago.lfc.blob.inxp.in.InStandOff;
import com.drasalor.lago.lfc.blob.inxp.in.InTextColumnSizer;
import com.drasalor.lago.lfc.blob.inxp.in.InTextFrame;
import com.drasalor.lago.lfc.blob.inxp.in.InTextInset;
import com.drasalor.lago.lfc.blob.inxp.in.IxUIDRefImpl;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeDouble;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeIdName;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeLong;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributePoint;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeShort;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeStorage;
import com.drasalor.lago.lfc.blob.inxp.ix.IxBufferReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Holds no output of its own and produces results only through writer. A reader built with a null
 * writer still walks the top item, but every forwarded call is dropped and children are skipped,
 * because startExportPageItem then returns null.
 */
public class PageItemReadDriver extends AbstractPageItemDriver
{
  /**
   * Target of all forwarded calls. Null is allowed: it turns the forwarding methods into no-ops
   * and makes startExportPageItem return null.
   */
  private final AbstractPageItemDriver writer;
  /**
   * Passed to startWrite and endWrite at the start and end of export. Readers created for child
   * items always get false, so only a reader built directly by a caller can pass true.
   */
  private final boolean startDocument;

  /**
   * Stores both values as given; writerEx may be null.
   */
  public PageItemReadDriver(final AbstractPageItemDriver writerEx, final boolean startDocumentEx)
  {
    this.writer = writerEx;
    this.startDocument = startDocumentEx;
  }

  /**
   * Sends one page item and, recursively, its children. The writer sees a fixed order: startWrite
   * first, setPageItem before any part data, each sub-part between its set and reset calls,
   * attributes between setPageItemAttr and resetPageItemAttr, children before resetPageItem, and
   * endWrite last. The getters on pageItem and its parts are dereferenced without null checks, so
   * each must return an object, possibly an empty one. A slug buffer that can't be read throws
   * ComoRuntimeException; calls made before that point have already reached the writer.
   */
  public void export(final InPageItem pageItem) throws ComoException
  {
    this.startWrite(this.startDocument);

    // Both parts are fetched once and used twice: for the type decision and for their own sections
    // below.
    final InTextFrame textFrame = pageItem.getTextFrame();
    final InImageItem imageItem = pageItem.getImageItem();
    // Starts at NONE. It becomes TEXT when the text frame has content, and IMAGE when the image
    // has content, overriding TEXT. Otherwise it becomes GROUP when there are child items. The
    // else-if binds only to the image test. So a text frame with two children ends as GROUP, and a
    // text frame plus an image ends as IMAGE. The enum value is narrowed to short for setPageItem.
    short pageItemType = (short) BoxTypeEnum.IXBOXTYPE_NONE.getValue();
    if (!textFrame.isEmpty())
    {
      pageItemType = (short) BoxTypeEnum.IXBOXTYPE_TEXT.getValue();
    }
    if (!imageItem.isEmpty())
    {
      pageItemType = (short) BoxTypeEnum.IXBOXTYPE_IMAGE.getValue();
    }
    else if (!pageItem.getPageItemArr().isEmpty())
    {
      pageItemType = (short) BoxTypeEnum.IXBOXTYPE_GROUP.getValue();
    }

    // The item's id comes from its read UID reference; the text frame below has its own reference
    // and id.
    final IxUIDRefImpl uidRef = pageItem.getReadUIDRef();
    final int pageItemId = uidRef.getId();
    final int relPage = pageItem.getRelPage();
    final String layerName = pageItem.getLayerName();
    // Opens the page item on the writer; all calls up to resetPageItem apply to it.
    this.setPageItem(pageItemId, pageItemType, relPage, layerName);

    final InPathGeometry pathGeometry = pageItem.getPathGeometry();
    // Empty geometry is skipped rather than sent as an empty path.
    if (!pathGeometry.isEmpty())
    {
      this.setPathGeometry(pathGeometry);
    }

    final String styleName = pageItem.getObjectStyleName();
    // Only a non-empty style name is forwarded; a null name would throw NullPointerException at
    // this test.
    if (!styleName.isEmpty())
    {
      this.setObjectStyle(styleName);
    }

    // Text frame section: setTextFrame opens it, column and inset data go inside it, and
    // resetTextFrame closes it.
    if (!textFrame.isEmpty())
    {
      final IxUIDRefImpl frameUIDRef = textFrame.getReadUIDRef();
      this.setTextFrame(
          frameUIDRef.getId(),
          textFrame.getFirstLineOffsetMetric(),
          textFrame.getMinFirstLineOffset(),
          textFrame.getVerticalJustification(),
          textFrame.getMaxVJInterParaSpace(),
          textFrame.getIgnoreWrap());

      final InTextColumnSizer textColumnSizer = textFrame.getTextColumnSizer();
      // Column data is sent only when the sizer holds some; the fixed-sizing flag passes through
      // as a boxed Boolean.
      if (!textColumnSizer.isEmpty())
      {
        this.setCollumns(
            textColumnSizer.getNumberOfColumns(),
            textColumnSizer.getGutterWidth(),
            textColumnSizer.getIsFixedColumnSizing(),
            textColumnSizer.getFixedWidth());
      }

      final InTextInset textInset = textFrame.getTextInset();
      if (!textInset.isEmpty())
      {
        // The inset goes out as a single value plus a rectangle, both read from the same
        // InTextInset.
        final DoubleRect rect = textInset.getRectInset();
        this.setInset(textInset.getInset(), rect);
      }

      // Closes the text frame section, so any further text frame data has to be sent before this
      // call.
      this.resetTextFrame();
    }

    // Image section, opened by setImageItem and closed by resetImageItem. Matrix, clip path, clip
    // settings, picture color and picture tint all go in between.
    if (!imageItem.isEmpty())
    {
      final String fileName = imageItem.getFileName();
      final DoubleRect rect = imageItem.getRect();
      this.setImageItem(fileName, rect);

      final InMatrix matrix = imageItem.getMatrix();
      if (!matrix.isEmpty())
      {
        this.setImageMatrix(matrix);
      }

      // The clip path is a separate geometry from the item's own path sent above, and it is
      // skipped when empty.
      final InPathGeometry clipPathGeometry = imageItem.getClipPath();
      if (!clipPathGeometry.isEmpty())
      {
        this.setImageClipPath(clipPathGeometry);
      }

      final InClipSettings clipSettings = imageItem.getClipSettings();
      if (!clipSettings.isEmpty())
      {
        // Clip settings are copied field by field into a new ImageClipSettings. The writer
        // therefore receives the driver's own settings type rather than the InClipSettings input.
        final ImageClipSettings value = new ImageClipSettings();
        value.setClipType(clipSettings.getClipType());
        value.setTolerance(clipSettings.getTolerance());
        value.setInset(clipSettings.getInset());
        value.setThreshold(clipSettings.getThreshold());
        value.setInvert(clipSettings.getInvert());
        value.setUseHighRes(clipSettings.getUseHighRes());
        value.setAllowHoles(clipSettings.getAllowHoles());
        value.setRestrictToFrame(clipSettings.getRestrictToFrame());
        value.setAlphaIndex(clipSettings.getAlphaIndex());
        value.setEmbeddedPathIndex(clipSettings.getEmbeddedPathIndex());
        this.setImageClipSettings(value);
      }

      final IxAttributeStorage imageItemGraphicAttribute = imageItem.getGraphicAttribute();
      // Looks up the fill rendering attribute in the image's own storage, which is separate from
      // the page item's fill handled in the attribute loop. A null result sends no picture color.
      IxAttribute attribute = imageItemGraphicAttribute.getAttribute(InAttributeClassEnum.kGraphicStyleFillRenderingAttrBoss.value);
      if (attribute != null)
      {
        // Class type 9 is handled as a plain color and 11 as a gradient, matching the casts; any
        // other type sends no picture color.
        switch (attribute.getClassType())
        {
        case 9:
            final InAttributeColor attributeColor = (InAttributeColor) attribute;
            final String colorName = attributeColor.getColorName();
            final InColorData colorData = attributeColor.getColorData();
            final double nTint = attributeColor.getTint();
            // A tint of -1 marks "no tint". Precedence is tint, then color data, then name only.
            // For example, tint 30 sends (name, 30.0) even when color data is present. Tint -1
            // with non-empty data sends (name, data), and tint -1 with empty data sends the name
            // alone.
            if (nTint != -1) {
              this.setPicColor(colorName, nTint);
            } else if (!colorData.isEmpty()) {
                this.setPicColor(colorName, colorData);
            } else {
                this.setPicColor(colorName);
            }
          break;
        case 11:
            final InAttributeGradient attributeColor2 = (InAttributeGradient) attribute;
            final String colorName2 = attributeColor2.getColorName();
            final InGradientData gradientData = attributeColor2.getGradientData();
            this.setPicColor(colorName2, gradientData);
          break;
        }
      }

      // Reads the image's fill tint with -1 as the default. Because -1 also means absent, a stored
      // tint of exactly -1 is never forwarded.
      final double nDouble = imageItem.getGraphicAttribute().getDoubleAttribute(InAttributeClassEnum.kGraphicStyleFillTintAttrBoss.value, -1);
      if (nDouble != -1)
      {
        this.setPicTint(nDouble);
      }

      // Closes the image section opened by setImageItem.
      this.resetImageItem();
    }

    // Stand-off section: mode, form and margin open it, an optional contour path follows, and
    // resetStandOff closes it.
    final InStandOff standOff = pageItem.getStandOff();
    if (!standOff.isEmpty())
    {
      this.setStandOff(standOff.getMode(), standOff.getForm(), standOff.getMarginRect());
      final InPathGeometry standOffpathGeometry = standOff.getPathGeometry();
      if (!standOffpathGeometry.isEmpty())
      {
        this.setStandOffPath(standOffpathGeometry);
      }
      this.resetStandOff();
    }

    // Each slug buffer is sent whole, tagged with the type read from its start, in list order.
    final List<CMBuffer> bufferArr = pageItem.getBufferArr();
    for (int index = 0, count = bufferArr.size(); index < count; index++)
    {
      final CMBuffer buffer = bufferArr.get(index);

      // try-with-resources closes the stream after each buffer; the stream reads the bytes
      // returned by buffer.get().
      try (final ByteArrayInputStream stream = new ByteArrayInputStream(buffer.get()))
      {
        final IxBufferReader bufferReader = new IxBufferReader(stream);
        // Only the leading value is read, to get the slug type. setSlug still receives the full
        // buffer, so that value appears again in what the writer gets.
        final int slugType = bufferReader.readLong();
        this.setSlug(slugType, buffer);
      }
      catch (final IOException e)
      {
        // The IOException is rethrown unchecked, which stops export for this item and its
        // children. Slug calls for earlier buffers have already been sent.
        throw new ComoRuntimeException("Error reading page item slug buffer", e);
      }
    }

    // Opens the attribute section shared by both loops below; it stays open until
    // resetPageItemAttr after the transparency loop.
    this.setPageItemAttr();
    final IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
    final List<IxAttribute> attributeArr = graphicAttribute.getAttributeArr();
    // Dispatches each attribute by class id and checks its class type before casting, so a payload
    // of an unexpected type is skipped instead of throwing ClassCastException. Type codes as the
    // casts use them: 3 short, 4 int, 5 double, 6 id and name, 8 point, 9 color, 11 gradient, 15
    // dash stroke, 16 stripe stroke. Attributes go out in list order, so a repeated class id
    // reaches the writer once per occurrence.
    for (int attributeIndex = 0, attributeCount = attributeArr.size(); attributeIndex < attributeCount; attributeIndex++)
    {
      final IxAttribute attribute = attributeArr.get(attributeIndex);
      final int classId = attribute.getClassId();
      final int classType = attribute.getClassType();
      final InAttributeClassEnum attributeClass = InAttributeClassEnum.getEnum(classId);
      switch (attributeClass)
      {
      case kGraphicStyleStrokeWeightAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setStrokeWeight(value);
        }
      }
        break;
      case kGraphicStyleGradientFillAngleAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setGradientFillAngle(value);
        }
      }
        break;
      case kGraphicStyleGradientStrokeAngleAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setGradientStrokeAngle(value);
        }
      }
        break;
      case kGraphicStyleGradientFillLengthAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setGradientFillLength(value);
        }
      }
        break;
      case kGraphicStyleGradientStrokeLengthAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setGradientStrokeLength(value);
        }
      }
        break;
      case kGraphicStyleGradientFillGradCenterAttrBoss:
      {
        // Gradient centers are the only point-typed attributes here; they are checked against type
        // 8 rather than 5.
        if (classType == 8)
        {
          final DoublePoint value = ((IxAttributePoint) attribute).getValue();
          this.setGradientFillGradCenter(value);
        }
      }
        break;
      case kGraphicStyleGradientStrokeGradCenterAttrBoss:
      {
        if (classType == 8)
        {
          final DoublePoint value = ((IxAttributePoint) attribute).getValue();
          this.setGradientStrokeGradCenter(value);
        }
      }
        break;
      case kGraphicStyleGradientFillRadiusAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setGradientFillRadius(value);
        }
      }
        break;
      case kGraphicStyleGradientStrokeRadiusAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setGradientStrokeRadius(value);
        }
      }
        break;
      case kGraphicStyleGradientFillHiliteLengthAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setGradientFillHiliteLength(value);
        }
      }
        break;
      case kGraphicStyleGradientStrokeHiliteLengthAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setGradientStrokeHiliteLength(value);
        }
      }
        break;
      case kGraphicStyleGradientFillHiliteAngleAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setGradientFillHiliteAngle(value);
        }
      }
        break;
      case kGraphicStyleGradientStrokeHiliteAngleAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setGradientStrokeHiliteAngle(value);
        }
      }
        break;
      case kGraphicStyleCornerRadiusAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setCornerRadius(value);
        }
      }
        break;
      case kGraphicStyleMiterLimitAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setMiterLimit(value);
        }
      }
        break;
      case kGraphicStyleOverprintFillAttrBoss:
      {
        // Overprint flags arrive as raw short values and are forwarded unchanged, with no
        // conversion to boolean.
        if (classType == 3)
        {
          final short value = ((IxAttributeShort) attribute).getValue();
          this.setOverprintFill(value);
        }
      }
        break;
      case kGraphicStyleOverprintStrokeAttrBoss:
      {
        if (classType == 3)
        {
          final short value = ((IxAttributeShort) attribute).getValue();
          this.setOverprintStroke(value);
        }
      }
        break;
      case kGraphicStyleLineCapAttrBoss:
      {
        if (classType == 4)
        {
          final int value = ((IxAttributeLong) attribute).getValue();
          this.setLineCap(value);
        }
      }
        break;
      case kGraphicStyleJoinTypeAttrBoss:
      {
        if (classType == 4)
        {
          final int value = ((IxAttributeLong) attribute).getValue();
          this.setJoinType(value);
        }
      }
        break;
      // Three payload types can carry the line implementation, and each is reduced to a name and
      // an int before forwarding. Type 6 supplies getId, while types 15 and 16 supply
      // getStrokeClassID.
      case kGraphicStyleStrokeLineImplAttrBoss:
      {
        if (classType == 15)
        {
          final String name = ((InAttributeDashStroke) attribute).getName();
          final int value = ((InAttributeDashStroke) attribute).getStrokeClassID();
          this.setLineImplementation(name, value);
        }
        else if (classType == 16)
        {
          final String name = ((InAttributeStripeStroke) attribute).getName();
          final int value = ((InAttributeStripeStroke) attribute).getStrokeClassID();
          this.setLineImplementation(name, value);
        }
        else if (classType == 6)
        {
          final String name = ((IxAttributeIdName) attribute).getName();
          final int value = ((IxAttributeIdName) attribute).getId();
          this.setLineImplementation(name, value);
        }
      }
        break;
      case kGraphicStyleLineEndStartAttrBoss:
      {
        if (classType == 4)
        {
          final int value = ((IxAttributeLong) attribute).getValue();
          this.setLineEndStartImplementation(value);
        }
      }
        break;
      case kGraphicStyleLineEndEndAttrBoss:
      {
        if (classType == 4)
        {
          final int value = ((IxAttributeLong) attribute).getValue();
          this.setLineEndEndImplementation(value);
        }
      }
        break;
      case kGraphicStyleCornerImplAttrBoss:
      {
        if (classType == 4)
        {
          final int value = ((IxAttributeLong) attribute).getValue();
          this.setCornerImplementation(value);
        }
      }
        break;
      // Stroke, fill and gap rendering share one rule. Type 9 goes through the tint, then color
      // data, then name precedence; type 11 sends the gradient; any other type sends nothing.
      case kGraphicStyleStrokeRenderingAttrBoss:
      {
        switch (classType)
        {
        case 9:
            final InAttributeColor attributeColor = (InAttributeColor) attribute;
            final String colorName = attributeColor.getColorName();
            final InColorData colorData = attributeColor.getColorData();
            final double nTint = attributeColor.getTint();
            if (nTint != -1) {
              this.setStrokeColor(colorName, nTint);
            } else if (!colorData.isEmpty()) {
                this.setStrokeColor(colorName, colorData);
            } else {
                this.setStrokeColor(colorName);
            }
          break;
        case 11:
            final InAttributeGradient attributeColor2 = (InAttributeGradient) attribute;
            final String colorName2 = attributeColor2.getColorName();
            final InGradientData gradientData = attributeColor2.getGradientData();
            this.setStrokeColor(colorName2, gradientData);
          break;
        }
      }
        break;
      // This is the page item's own fill, distinct from the picture color sent from the image
      // section.
      case kGraphicStyleFillRenderingAttrBoss:
      {
        switch (classType)
        {
        case 9:
            final InAttributeColor attributeColor = (InAttributeColor) attribute;
            final String colorName = attributeColor.getColorName();
            final InColorData colorData = attributeColor.getColorData();
            final double nTint = attributeColor.getTint();
            if (nTint != -1) {
              this.setFillColor(colorName, nTint);
            } else if (!colorData.isEmpty()) {
                this.setFillColor(colorName, colorData);
            } else {
                this.setFillColor(colorName);
            }
          break;
        case 11:
            final InAttributeGradient attributeColor2 = (InAttributeGradient) attribute;
            final String colorName2 = attributeColor2.getColorName();
            final InGradientData gradientData = attributeColor2.getGradientData();
            this.setFillColor(colorName2, gradientData);
          break;
        }
      }
        break;
      case kGraphicStyleGapRenderingAttrBoss:
      {
        switch (classType)
        {
        case 9:
            final InAttributeColor attributeColor = (InAttributeColor) attribute;
            final String colorName = attributeColor.getColorName();
            final InColorData colorData = attributeColor.getColorData();
            final double nTint = attributeColor.getTint();
            if (nTint != -1) {
              this.setGapColor(colorName, nTint);
            } else if (!colorData.isEmpty()) {
                this.setGapColor(colorName, colorData);
            } else {
                this.setGapColor(colorName);
            }
          break;
        case 11:
            final InAttributeGradient attributeColor2 = (InAttributeGradient) attribute;
            final String colorName2 = attributeColor2.getColorName();
            final InGradientData gradientData = attributeColor2.getGradientData();
            this.setGapColor(colorName2, gradientData);
          break;
        }
      }
        break;
      // The fill tint arrives as its own attribute and is forwarded separately from any tint
      // carried inside a fill color attribute.
      case kGraphicStyleFillTintAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setFillTint(value);
        }
      }
        break;
      case kGraphicStyleStrokeTintAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setStrokeTint(value);
        }
      }
        break;
      // Even-odd and non-print flags are forwarded as the raw short value.
      case kGraphicStyleEvenOddAttrBoss:
      {
        if (classType == 3)
        {
          final short value = ((IxAttributeShort) attribute).getValue();
          this.setEvenOddFill(value);
        }
      }
        break;
      case kGraphicStyleNonPrintAttrBoss:
      {
        if (classType == 3)
        {
          final short value = ((IxAttributeShort) attribute).getValue();
          this.setNonPrint(value);
        }
      }
        break;
      case kGraphicStyleGapTintAttrBoss:
      {
        if (classType == 5)
        {
          final double value = ((IxAttributeDouble) attribute).getValue();
          this.setGapTint(value);
        }
      }
        break;
      case kGraphicStyleOverprintGapAttrBoss:
      {
        if (classType == 3)
        {
          final short value = ((IxAttributeShort) attribute).getValue();
          this.setOverprintGap(value);
        }
      }
        break;
      case kGraphicStyleStrokeAlignmentAttrBoss:
      {
        if (classType == 4)
        {
          final int value = ((IxAttributeLong) attribute).getValue();
          this.setStrokeAlignment(value);
        }
      }
        break;
      // Attribute classes without a case above are not forwarded.
      default:
        break;
      }
    }

    // A second pass over the transparency attribute storage, using the same id dispatch and type
    // checks. It runs inside the same setPageItemAttr bracket as the graphic attributes.
    final IxAttributeStorage xpGraphicAttribute = pageItem.getXpGraphicAttribute();
    final List<IxAttribute> xpAttributeArr = xpGraphicAttribute.getAttributeArr();
    for (int xpAttributeIndex = 0, xpAttributeCount = xpAttributeArr.size(); xpAttributeIndex < xpAttributeCount; xpAttributeIndex++)
    {
      final IxAttribute attribute = xpAttributeArr.get(xpAttributeIndex);
      final int classId = attribute.getClassId();
      final int classType = attribute.getClassType();
      final InAttributeClassEnum attributeClass = InAttributeClassEnum.getEnum(classId);
      switch (attributeClass)
      {
      case kXPBasicBlendModeAttrBoss:
      {
        if (classType == 4)
        {
          this.setBasicBlendMode(((IxAttributeLong) attribute).getValue());
        }
      }
        break;
      case kXPBasicOpacityAttrBoss:
      {
        if (classType == 5)
        {
          this.setBasicOpacity(((IxAttributeDouble) attribute).getValue());
        }
      }
        break;
      case kXPBasicKnockoutGroupAttrBoss:
      {
        if (classType == 3)
        {
          this.setBasicKnockoutGroup(((IxAttributeShort) attribute).getValue());
        }
      }
        break;
      case kXPBasicIsolationGroupAttrBoss:
      {
        if (classType == 3)
        {
          this.setBasicIsolationGroup(((IxAttributeShort) attribute).getValue());
        }
      }
        break;
      case kXPStrokeBlendingBlendModeAttrBoss:
      {
        if (classType == 4)
        {
          this.setStrokeBlendMode(((IxAttributeLong) attribute).getValue());
        }
      }
        break;
      case kXPStrokeBlendingOpacityAttrBoss:
      {
        if (classType == 5)
        {
          this.setStrokeOpacity(((IxAttributeDouble) attribute).getValue());
        }
      }
        break;
      case kXPStrokeBlendingKnockoutGroupAttrBoss:
      {
        if (classType == 3)
        {
          this.setStrokeKnockoutGroup(((IxAttributeShort) attribute).getValue());
        }
      }
        break;
      case kXPStrokeBlendingIsolationGroupAttrBoss:
      {
        if (classType == 3)
        {
          this.setStrokeIsolationGroup(((IxAttributeShort) attribute).getValue());
        }
      }
        break;
      // The short payload widens to the int parameter of setDropShadowMode.
      case kXPDropShadowModeAttrBoss:
      {
        if (classType == 3)
        {
          this.setDropShadowMode(((IxAttributeShort) attribute).getValue());
        }
      }
        break;
      case kXPDropShadowBlendModeAttrBoss:
      {
        if (classType == 4)
        {
          this.setDropShadowBlendMode(((IxAttributeLong) attribute).getValue());
        }
      }
        break;
      case kXPDropShadowOpacityAttrBoss:
      {
        if (classType == 5)
        {
          this.setDropShadowOpacity(((IxAttributeDouble) attribute).getValue());
        }
      }
        break;
      case kXPDropShadowOffsetXAttrBoss:
      {
        if (classType == 5)
        {
          this.setDropShadowOffsetX(((IxAttributeDouble) attribute).getValue());
        }
      }
        break;
      case kXPDropShadowOffsetYAttrBoss:
      {
        if (classType == 5)
        {
          this.setDropShadowOffsetY(((IxAttributeDouble) attribute).getValue());
        }
      }
        break;
      case kXPDropShadowBlurRadiusAttrBoss:
      {
        if (classType == 5)
        {
          this.setDropShadowBlurRadius(((IxAttributeDouble) attribute).getValue());
        }
      }
        break;
      // Same color precedence as the rendering attributes, written as if/else; a type other than 9
      // or 11 is ignored.
      case kXPDropShadowColorAttrBoss:
      {
        if (classType == 9)
        {
          final InAttributeColor attributeColor = (InAttributeColor) attribute;
          final String colorName = attributeColor.getColorName();
          final InColorData colorData = attributeColor.getColorData();
          final double nTint = attributeColor.getTint();
          if (nTint != -1) {
            this.setDropShadowColor(colorName, nTint);
          } else if (!colorData.isEmpty()) {
            this.setDropShadowColor(colorName, colorData);
          } else {
              this.setDropShadowColor(colorName);
          }
        }
        else if (classType == 11)
        {
          final InAttributeGradient attributeColor2 = (InAttributeGradient) attribute;
          final String colorName2 = attributeColor2.getColorName();
          final InGradientData gradientData = attributeColor2.getGradientData();
          this.setDropShadowColor(colorName2, gradientData);
        }
      }
        break;
      case kXPVignetteModeAttrBoss:
      {
        if (classType == 4)
        {
          this.setVignetteMode(((IxAttributeLong) attribute).getValue());
        }
      }
        break;
      case kXPVignetteWidthAttrBoss:
      {
        if (classType == 5)
        {
          this.setVignetteWidth(((IxAttributeDouble) attribute).getValue());
        }
      }
        break;
      case kXPVignetteOuterOpacityAttrBoss:
      {
        if (classType == 5)
        {
          this.setVignetteOuterOpacity(((IxAttributeDouble) attribute).getValue());
        }
      }
        break;
      case kXPVignetteInnerOpacityAttrBoss:
      {
        if (classType == 5)
        {
          this.setVignetteInnerOpacity(((IxAttributeDouble) attribute).getValue());
        }
      }
        break;
      case kXPVignetteCornersAttrBoss:
      {
        if (classType == 4)
        {
          this.setVignetteCorners(((IxAttributeLong) attribute).getValue());
        }
      }
      break;
      default:
        break;
      }
    }
    // Closes the attribute section opened before the graphic attribute loop.
    this.resetPageItemAttr();

    // Children are sent after the parent's attributes and before resetPageItem, so the writer sees
    // them inside the parent's page item.
    final List<InPageItem> pageItemArr = pageItem.getPageItemArr();
    for (int pageItemIndex = 0, pageItemCount = pageItemArr.size(); pageItemIndex < pageItemCount; pageItemIndex++)
    {
      final InPageItem tempPageItem = pageItemArr.get(pageItemIndex);
      // Gets a new reader around the writer's child driver, or null when there is no writer or the
      // writer returns no child driver. The cast matches this class's override, which returns only
      // a PageItemReadDriver or null.
      final PageItemReadDriver reader = (PageItemReadDriver) this.startExportPageItem();
      // Without a reader the child is skipped and endExportPageItem is not called, keeping start
      // and end calls paired.
      if (reader != null)
      {
        // Recursion depth equals the nesting depth of the item tree. The child reader passes false
        // to its own startWrite and endWrite.
        reader.export(tempPageItem);
        this.endExportPageItem();
      }
    }
    // Closes the page item opened by setPageItem, after all children.
    this.resetPageItem();

    // Mirrors the opening startWrite call with the same flag.
    this.endWrite(this.startDocument);
  }

  /**
   * Forwards its parameter, not the startDocument field; export supplies the field as the
   * argument.
   */
  @Override
  public void startWrite(final boolean startDocument)
  {
    if (this.writer != null)
    {
      this.writer.startWrite(startDocument);
    }
  }

  @Override
  public void endWrite(final boolean startDocument)
  {
    if (this.writer != null)
    {
      this.writer.endWrite(startDocument);
    }
  }

  /**
   * Wraps rather than forwards: the writer's child driver becomes the target of a new reader with
   * startDocument false, so export can drive the child through it. A missing writer, or a null
   * from the writer, yields null.
   */
  @Override
  public AbstractPageItemDriver startExportPageItem()
  {
    PageItemReadDriver driver = null;
    if (this.writer != null)
    {
      final AbstractPageItemDriver pageItemWriter = this.writer.startExportPageItem();
      if (pageItemWriter != null)
      {
        driver = new PageItemReadDriver(pageItemWriter, false);
      }
    }
    return driver;
  }

  /**
   * export calls this only after startExportPageItem returned a reader, closing the child the
   * writer opened.
   */
  @Override
  public void endExportPageItem()
  {
    if (this.writer != null)
    {
      this.writer.endExportPageItem();
    }
  }

  /**
   * pageItemType arrives already chosen by export from text frame, image and child presence.
   */
  @Override
  public void setPageItem(final int pageItemId, final short pageItemType, final int relPage, final String layerName)
  {
    if (this.writer != null)
    {
      this.writer.setPageItem(pageItemId, pageItemType, relPage, layerName);
    }
  }

  /**
   * export calls this only after all children have been exported.
   */
  @Override
  public void resetPageItem()
  {
    if (this.writer != null)
    {
      this.writer.resetPageItem();
    }
  }

  @Override
  public void setPathGeometry(final InPathGeometry pathGeometry)
  {
    if (this.writer != null)
    {
      this.writer.setPathGeometry(pathGeometry);
    }
  }

  /**
   * frameId is the text frame's own UID id, not the page item id passed to setPageItem.
   */
  @Override
  public void setTextFrame(
      final int frameId,
      final int firstLineOffsetMetric,
      final double minFirstLineOffset,
      final int verticalJustification,
      final double maxVJInterParaSpace,
      final short ignoreWrap)
  {
    if (this.writer != null)
    {
      this.writer.setTextFrame(frameId, firstLineOffsetMetric, minFirstLineOffset, verticalJustification, maxVJInterParaSpace, ignoreWrap);
    }
  }

  @Override
  public void resetTextFrame()
  {
    if (this.writer != null)
    {
      this.writer.resetTextFrame();
    }
  }

  /**
   * fixed is a boxed Boolean passed on unchanged, so a null reaches the writer as null.
   */
  @Override
  public void setCollumns(final int count, final double gutterWidth, final Boolean fixed, final double fixedWidth)
  {
    if (this.writer != null)
    {
      this.writer.setCollumns(count, gutterWidth, fixed, fixedWidth);
    }
  }

  /**
   * Receives the inset value and rectangle taken from InTextInset as separate arguments.
   */
  @Override
  public void setInset(final double value, final DoubleRect insetRect)
  {
    if (this.writer != null)
    {
      this.writer.setInset(value, insetRect);
    }
  }

  @Override
  public void setImageItem(final String fileName, final DoubleRect imageRect)
  {
    if (this.writer != null)
    {
      this.writer.setImageItem(fileName, imageRect);
    }
  }

  @Override
  public void resetImageItem()
  {
    if (this.writer != null)
    {
      this.writer.resetImageItem();
    }
  }

  @Override
  public void setImageMatrix(final InMatrix value)
  {
    if (this.writer != null)
    {
      this.writer.setImageMatrix(value);
    }
  }

  @Override
  public void setImageClipPath(final InPathGeometry value)
  {
    if (this.writer != null)
    {
      this.writer.setImageClipPath(value);
    }
  }

  /**
   * export builds a new ImageClipSettings for each image that has clip settings.
   */
  @Override
  public void setImageClipSettings(final ImageClipSettings value)
  {
    if (this.writer != null)
    {
      this.writer.setImageClipSettings(value);
    }
  }

  @Override
  public void setStandOff(final short mode, final short form, final DoubleRect marginRect)
  {
    if (this.writer != null)
    {
      this.writer.setStandOff(mode, form, marginRect);
    }
  }

  @Override
  public void resetStandOff()
  {
    if (this.writer != null)
    {
      this.writer.resetStandOff();
    }
  }

  @Override
  public void setStandOffPath(final InPathGeometry value)
  {
    if (this.writer != null)
    {
      this.writer.setStandOffPath(value);
    }
  }

  /**
   * Pairs with resetPageItemAttr; both attribute loops in export run between the two calls.
   */
  @Override
  public void setPageItemAttr()
  {
    if (this.writer != null)
    {
      this.writer.setPageItemAttr();
    }
  }

  @Override
  public void resetPageItemAttr()
  {
    if (this.writer != null)
    {
      this.writer.resetPageItemAttr();
    }
  }

  @Override
  public void setStrokeWeight(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setStrokeWeight(value);
    }
  }

  @Override
  public void setGradientFillAngle(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setGradientFillAngle(value);
    }
  }

  @Override
  public void setGradientStrokeAngle(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setGradientStrokeAngle(value);
    }
  }

  @Override
  public void setGradientFillLength(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setGradientFillLength(value);
    }
  }

  @Override
  public void setGradientStrokeLength(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setGradientStrokeLength(value);
    }
  }

  @Override
  public void setGradientFillGradCenter(final DoublePoint value)
  {
    if (this.writer != null)
    {
      this.writer.setGradientFillGradCenter(value);
    }
  }

  @Override
  public void setGradientStrokeGradCenter(final DoublePoint value)
  {
    if (this.writer != null)
    {
      this.writer.setGradientStrokeGradCenter(value);
    }
  }

  @Override
  public void setGradientFillRadius(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setGradientFillRadius(value);
    }
  }

  @Override
  public void setGradientStrokeRadius(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setGradientStrokeRadius(value);
    }
  }

  @Override
  public void setGradientFillHiliteLength(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setGradientFillHiliteLength(value);
    }
  }

  @Override
  public void setGradientStrokeHiliteLength(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setGradientStrokeHiliteLength(value);
    }
  }

  @Override
  public void setGradientFillHiliteAngle(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setGradientFillHiliteAngle(value);
    }
  }

  @Override
  public void setGradientStrokeHiliteAngle(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setGradientStrokeHiliteAngle(value);
    }
  }

  @Override
  public void setCornerRadius(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setCornerRadius(value);
    }
  }

  @Override
  public void setMiterLimit(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setMiterLimit(value);
    }
  }

  @Override
  public void setOverprintFill(final short value)
  {
    if (this.writer != null)
    {
      this.writer.setOverprintFill(value);
    }
  }

  @Override
  public void setOverprintStroke(final short value)
  {
    if (this.writer != null)
    {
      this.writer.setOverprintStroke(value);
    }
  }

  @Override
  public void setLineCap(final int value)
  {
    if (this.writer != null)
    {
      this.writer.setLineCap(value);
    }
  }

  @Override
  public void setJoinType(final int value)
  {
    if (this.writer != null)
    {
      this.writer.setJoinType(value);
    }
  }

  /**
   * Called with the name and int taken from whichever of the three payload types held the line
   * implementation.
   */
  @Override
  public void setLineImplementation(final String name, final int value)
  {
    if (this.writer != null)
    {
      this.writer.setLineImplementation(name, value);
    }
  }

  @Override
  public void setLineEndStartImplementation(final int value)
  {
    if (this.writer != null)
    {
      this.writer.setLineEndStartImplementation(value);
    }
  }

  @Override
  public void setLineEndEndImplementation(final int value)
  {
    if (this.writer != null)
    {
      this.writer.setLineEndEndImplementation(value);
    }
  }

  @Override
  public void setCornerImplementation(final int value)
  {
    if (this.writer != null)
    {
      this.writer.setCornerImplementation(value);
    }
  }

  /**
   * The setStrokeColor overloads follow export's precedence. The name-only form is used when there
   * is no tint and no color data, the double form for a tint, InColorData for color data, and
   * InGradientData for gradients.
   */
  @Override
  public void setStrokeColor(final String colorName)
  {
    if (this.writer != null)
    {
      this.writer.setStrokeColor(colorName);
    }
  }

  @Override
  public void setStrokeColor(final String colorName, final InColorData value)
  {
    if (this.writer != null)
    {
      this.writer.setStrokeColor(colorName, value);
    }
  }

  @Override
  public void setStrokeColor(final String colorName, final double value)
  {
    if (this.writer != null)
    {
      this.writer.setStrokeColor(colorName, value);
    }
  }

  @Override
  public void setStrokeColor(final String colorName, final InGradientData value)
  {
    if (this.writer != null)
    {
      this.writer.setStrokeColor(colorName, value);
    }
  }

  @Override
  public void setFillColor(final String colorName)
  {
    if (this.writer != null)
    {
      this.writer.setFillColor(colorName);
    }
  }

  @Override
  public void setFillColor(final String colorName, final InColorData value)
  {
    if (this.writer != null)
    {
      this.writer.setFillColor(colorName, value);
    }
  }

  @Override
  public void setFillColor(final String colorName, final double value)
  {
    if (this.writer != null)
    {
      this.writer.setFillColor(colorName, value);
    }
  }

  @Override
  public void setFillColor(final String colorName, final InGradientData value)
  {
    if (this.writer != null)
    {
      this.writer.setFillColor(colorName, value);
    }
  }

  /**
   * Reached from the page item's fill tint attribute, only when its class type is 5.
   */
  @Override
  public void setFillTint(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setFillTint(value);
    }
  }

  @Override
  public void setStrokeTint(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setStrokeTint(value);
    }
  }

  @Override
  public void setEvenOddFill(final short value)
  {
    if (this.writer != null)
    {
      this.writer.setEvenOddFill(value);
    }
  }

  @Override
  public void setNonPrint(final short value)
  {
    if (this.writer != null)
    {
      this.writer.setNonPrint(value);
    }
  }

  @Override
  public void setGapColor(final String colorName)
  {
    if (this.writer != null)
    {
      this.writer.setGapColor(colorName);
    }
  }

  @Override
  public void setGapColor(final String colorName, final InColorData value)
  {
    if (this.writer != null)
    {
      this.writer.setGapColor(colorName, value);
    }
  }

  @Override
  public void setGapColor(final String colorName, final double value)
  {
    if (this.writer != null)
    {
      this.writer.setGapColor(colorName, value);
    }
  }

  @Override
  public void setGapColor(final String colorName, final InGradientData value)
  {
    if (this.writer != null)
    {
      this.writer.setGapColor(colorName, value);
    }
  }

  @Override
  public void setGapTint(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setGapTint(value);
    }
  }

  @Override
  public void setOverprintGap(final short value)
  {
    if (this.writer != null)
    {
      this.writer.setOverprintGap(value);
    }
  }

  @Override
  public void setStrokeAlignment(final int value)
  {
    if (this.writer != null)
    {
      this.writer.setStrokeAlignment(value);
    }
  }

  /**
   * Reached from the transparency loop for type-4 basic blend mode attributes.
   */
  @Override
  public void setBasicBlendMode(final int value)
  {
    if (this.writer != null)
    {
      this.writer.setBasicBlendMode(value);
    }
  }

  @Override
  public void setBasicOpacity(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setBasicOpacity(value);
    }
  }

  @Override
  public void setBasicKnockoutGroup(final short value)
  {
    if (this.writer != null)
    {
      this.writer.setBasicKnockoutGroup(value);
    }
  }

  @Override
  public void setBasicIsolationGroup(final short value)
  {
    if (this.writer != null)
    {
      this.writer.setBasicIsolationGroup(value);
    }
  }

  /**
   * Takes an int, although export reads the drop shadow mode from a short attribute.
   */
  @Override
  public void setDropShadowMode(final int value)
  {
    if (this.writer != null)
    {
      this.writer.setDropShadowMode(value);
    }
  }

  @Override
  public void setDropShadowBlendMode(final int value)
  {
    if (this.writer != null)
    {
      this.writer.setDropShadowBlendMode(value);
    }
  }

  @Override
  public void setDropShadowOpacity(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setDropShadowOpacity(value);
    }
  }

  @Override
  public void setDropShadowOffsetX(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setDropShadowOffsetX(value);
    }
  }

  @Override
  public void setDropShadowOffsetY(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setDropShadowOffsetY(value);
    }
  }

  @Override
  public void setDropShadowBlurRadius(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setDropShadowBlurRadius(value);
    }
  }

  /**
   * Used for drop shadow colors that have neither a tint nor color data.
   */
  @Override
  public void setDropShadowColor(final String colorName)
  {
    if (this.writer != null)
    {
      this.writer.setDropShadowColor(colorName);
    }
  }

  @Override
  public void setDropShadowColor(final String colorName, final InColorData value)
  {
    if (this.writer != null)
    {
      this.writer.setDropShadowColor(colorName, value);
    }
  }

  @Override
  public void setDropShadowColor(final String colorName, final double value)
  {
    if (this.writer != null)
    {
      this.writer.setDropShadowColor(colorName, value);
    }
  }

  @Override
  public void setDropShadowColor(final String colorName, final InGradientData value)
  {
    if (this.writer != null)
    {
      this.writer.setDropShadowColor(colorName, value);
    }
  }

  @Override
  public void setVignetteMode(final int value)
  {
    if (this.writer != null)
    {
      this.writer.setVignetteMode(value);
    }
  }

  @Override
  public void setVignetteWidth(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setVignetteWidth(value);
    }
  }

  @Override
  public void setVignetteOuterOpacity(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setVignetteOuterOpacity(value);
    }
  }

  @Override
  public void setVignetteInnerOpacity(final double value)
  {
    if (this.writer != null)
    {
      this.writer.setVignetteInnerOpacity(value);
    }
  }

  @Override
  public void setVignetteCorners(final int value)
  {
    if (this.writer != null)
    {
      this.writer.setVignetteCorners(value);
    }
  }

  /**
   * value is the whole slug buffer, including the leading value that export read as slugType.
   */
  @Override
  public void setSlug(final int slugType, final CMBuffer value)
  {
    if (this.writer != null)
    {
      this.writer.setSlug(slugType, value);
    }
  }

  /**
   * export calls this only for a non-empty style name.
   */
  @Override
  public void setObjectStyle(final String styleName)
  {
    if (this.writer != null)
    {
      this.writer.setObjectStyle(styleName);
    }
  }

  /**
   * Reached from the transparency loop's stroke blending attributes, not from the graphic
   * attribute loop.
   */
  @Override
  public void setStrokeBlendMode(final int blendMode)
  {
    if (this.writer != null)
    {
      this.writer.setStrokeBlendMode(blendMode);
    }
  }

  @Override
  public void setStrokeOpacity(final double opacity)
  {
    if (this.writer != null)
    {
      this.writer.setStrokeOpacity(opacity);
    }
  }

  @Override
  public void setStrokeKnockoutGroup(final short knockoutGroup)
  {
    if (this.writer != null)
    {
      this.writer.setStrokeKnockoutGroup(knockoutGroup);
    }
  }

  @Override
  public void setStrokeIsolationGroup(final short isolationGroup)
  {
    if (this.writer != null)
    {
      this.writer.setStrokeIsolationGroup(isolationGroup);
    }
  }

  /**
   * Sent from the image's own fill tint, only when that tint differs from -1.
   */
  @Override
  public void setPicTint(final double nFillTint)
  {
    if (this.writer != null)
    {
      this.writer.setPicTint(nFillTint);
    }
  }

  /**
   * The picture color overloads follow the same precedence as stroke, fill and gap colors, but
   * export reads them from the image's graphic attribute storage.
   */
  @Override
  public void setPicColor(final String colorName)
  {
    if (this.writer != null)
    {
      this.writer.setPicColor(colorName);
    }
  }

  @Override
  public void setPicColor(final String colorName, final InColorData colorData)
  {
    if (this.writer != null)
    {
      this.writer.setPicColor(colorName, colorData);
    }
  }

  @Override
  public void setPicColor(final String colorName, final double nTint)
  {
    if (this.writer != null)
    {
      this.writer.setPicColor(colorName, nTint);
    }
  }

  @Override
  public void setPicColor(final String colorName, final InGradientData colorData)
  {
    if (this.writer != null)
    {
      this.writer.setPicColor(colorName, colorData);
    }
  }

}
