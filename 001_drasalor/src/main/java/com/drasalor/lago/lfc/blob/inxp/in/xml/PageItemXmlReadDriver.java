/*
 * Reads InDesign page-item XML and relays every value it yields to a wrapped writer driver. export
 * builds a PageItemXmlHandler bound to this instance and lets an XmlReader push the stream through
 * it, so the handler's callbacks land on this class's overrides. Each override passes its
 * arguments unchanged to the same method on the writer, and does nothing when the writer is null.
 * startExportPageItem builds a child read driver around the writer's own child, so parsing and
 * writing stay paired at each nesting level. The slug attribute reader is shared by this driver,
 * its handler and every child it creates.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.common.tools.xml.XmlReader;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.InMatrix;
import com.drasalor.lago.lfc.blob.inxp.in.InPathGeometry;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.helpers.DefaultHandler;

/**
 * PageItem reading XML driver.
 */
public class PageItemXmlReadDriver extends AbstractPageItemDriver {

    /**
     * Downstream driver that receives every forwarded call. It is fixed at construction and may be
     * null; in that case every override becomes a no-op, so parsed values are dropped rather than
     * raising NullPointerException.
     */
    private final AbstractPageItemDriver writer;
    /**
     * Handed to the SAX handler in export and to each child made by startExportPageItem, so one
     * instance serves the whole tree of drivers. The null initializer is always overwritten by the
     * constructor.
     */
    private IxStorageXMLAttrReader slugsAttrReader = null;

    /**
     * Neither argument is checked. A null writer gives a driver that still parses but forwards
     * nothing. A null slug reader is passed on as null to the handler and to any children.
     */
    public PageItemXmlReadDriver(AbstractPageItemDriver writer, IxStorageXMLAttrReader slugsAttrReader) {
        this.writer = writer;
        this.slugsAttrReader = slugsAttrReader;
    }

    /**
     * Parse the InDesign PageItem Xml and pass the contained values on to this driver.
     * @param stream The input stream of the InDesign PageItem Xml.
     * @param logHelper The logging helper.
     * @throws ComoException if an error occurs in the low level reading process.
     */
    public void export(InputStream stream, ILoggingHandler logHelper) throws ComoException {
        try {
            // The handler is given this driver rather than the writer. Parsed values therefore
            // pass through the null-guarded overrides below before they reach the writer, which is
            // why export still works when writer is null.
            DefaultHandler handler = new PageItemXmlHandler(this, slugsAttrReader, logHelper);
            XmlReader reader = new XmlReader(handler, "UTF-8", false);
            reader.read(stream);
        } catch (IOException e) {
            // Only IOException is caught here; it is rewrapped with ErrorType.UNDEFINED, its
            // message is appended after a newline, and the original exception is kept as the
            // cause. A ComoException or an unchecked exception thrown while reading propagates
            // unchanged.
            throw new ComoException("Can not import InDesign story xml:\n" + e.getMessage(), 
                    ErrorType.UNDEFINED, e);
        }
    }

    /**
     * The byte-order flag is not used by this driver itself; it is relayed so that the writer sees
     * the same startWrite and endWrite pair the caller issued.
     */
    @Override
    public void startWrite(boolean isBigEndian) {
        // Every override in this class uses the same guard. With no writer, the call is ignored
        // instead of failing, so the parse can run to completion as a pure consumer.
        if (writer != null) {
            writer.startWrite(isBigEndian);
        }
    }

    @Override
    public void endWrite(boolean isBigEndian) {
        if (writer != null) {
            writer.endWrite(isBigEndian);
        }
    }

    /**
     * Returns a driver for a nested page item, or null when there is no writer or the writer
     * returns null for its own child. Callers must test the result for null before forwarding
     * anything to it.
     */
    @Override
    public AbstractPageItemDriver startExportPageItem() {
        PageItemXmlReadDriver driver = null;
        if (writer != null) {
            AbstractPageItemDriver pageItemWriter = writer.startExportPageItem();
            if (pageItemWriter != null) {
                // Wrapping the writer's child routes values for the nested item through the new
                // driver to that child, not to this driver's writer. For example, if writer W
                // returns child C, the result forwards to C and reuses this driver's
                // slugsAttrReader.
                driver = new PageItemXmlReadDriver(pageItemWriter, slugsAttrReader);
            }
        }
        return driver;
    }

    /**
     * This reaches this driver's own writer, the parent level, not the child created by
     * startExportPageItem, because the child holds a different writer reference.
     */
    @Override
    public void endExportPageItem() {
        if (writer != null) {
            writer.endExportPageItem();
        }
    }

    /**
     * The IDs, type and layer ID are forwarded exactly as received. No range check or null check
     * on layerID happens at this level.
     */
    @Override
    public void setPageItem(int pageItemID, short pageItemType, int parentStoryID, String layerID) {
        if (writer != null) {
            writer.setPageItem(pageItemID, pageItemType, parentStoryID, layerID);
        }
    }

    /**
     * Reset calls take no arguments and are only relayed. This applies here and to resetTextFrame,
     * resetImageItem, resetStandOff and resetPageItemAttr, so whatever state they clear lives in
     * the writer.
     */
    @Override
    public void resetPageItem() {
        if (writer != null) {
            writer.resetPageItem();
        }
    }

    @Override
    public void setPathGeometry(InPathGeometry pathGeometry) {
        if (writer != null) {
            writer.setPathGeometry(pathGeometry);
        }
    }

    /**
     * Parameter types follow the abstract signature, so parentStoryID arrives here as a double and
     * is passed on without conversion. lastTextFrameInStory stays a short.
     */
    @Override
    public void setTextFrame(int nextTextFrameID,
            int previousTextFrameID, double parentStoryID, int textDirection,
            double frameTypeData, short lastTextFrameInStory) {
        if (writer != null) {
            writer.setTextFrame(nextTextFrameID, previousTextFrameID, parentStoryID, textDirection,
                    frameTypeData, lastTextFrameInStory);
        }
    }

    @Override
    public void resetTextFrame() {
        if (writer != null) {
            writer.resetTextFrame();
        }
    }

    /**
     * isFixedWidth is a boxed Boolean and is passed on without unboxing. A null value therefore
     * reaches the writer rather than throwing here.
     */
    @Override
    public void setCollumns(int numberOfColumns, double gutterWidth,
            Boolean isFixedWidth, double fixedWidth) {
        if (writer != null) {
            writer.setCollumns(numberOfColumns, gutterWidth, isFixedWidth, fixedWidth);
        }
    }

    /**
     * The inset rectangle is passed as the same object reference, so the writer and the handler
     * see one shared DoubleRect.
     */
    @Override
    public void setInset(double insetSpacingVal, DoubleRect insetSpacingBoundsRect) {
        if (writer != null) {
            writer.setInset(insetSpacingVal, insetSpacingBoundsRect);
        }
    }

    /**
     * The import policy string and bounds rectangle are relayed together in one call; neither is
     * checked for null.
     */
    @Override
    public void setImageItem(String xRayImportPolicy, DoubleRect imageBoundsRect) {
        if (writer != null) {
            writer.setImageItem(xRayImportPolicy, imageBoundsRect);
        }
    }

    @Override
    public void resetImageItem() {
        if (writer != null) {
            writer.resetImageItem();
        }
    }

    @Override
    public void setImageMatrix(InMatrix matrix) {
        if (writer != null) {
            writer.setImageMatrix(matrix);
        }
    }

    @Override
    public void setImageClipPath(InPathGeometry clipPath) {
        if (writer != null) {
            writer.setImageClipPath(clipPath);
        }
    }

    @Override
    public void setImageClipSettings(ImageClipSettings clipSettings) {
        if (writer != null) {
            writer.setImageClipSettings(clipSettings);
        }
    }

    /**
     * Both standoff flags are raw shorts and are not interpreted here. The optional bounding box
     * may be null and is forwarded as is.
     */
    @Override
    public void setStandOff(short standoffSettings, short standoffUse, DoubleRect optionalPrintableBoundingBox) {
        if (writer != null) {
            writer.setStandOff(standoffSettings, standoffUse, optionalPrintableBoundingBox);
        }
    }

    @Override
    public void resetStandOff() {
        if (writer != null) {
            writer.resetStandOff();
        }
    }

    @Override
    public void setStandOffPath(InPathGeometry standoffPath) {
        if (writer != null) {
            writer.setStandOffPath(standoffPath);
        }
    }

    @Override
    public void setPageItemAttr() {
        if (writer != null) {
            writer.setPageItemAttr();
        }
    }

    @Override
    public void resetPageItemAttr() {
        if (writer != null) {
            writer.resetPageItemAttr();
        }
    }

    /**
     * Stroke and gradient numeric setters are relayed without range checks, so a negative, zero or
     * NaN value reaches the writer unchanged.
     */
    @Override
    public void setStrokeWeight(double strokeWeight) {
        if (writer != null) {
            writer.setStrokeWeight(strokeWeight);
        }
    }

    @Override
    public void setGradientFillAngle(double angle) {
        if (writer != null) {
            writer.setGradientFillAngle(angle);
        }
    }

    @Override
    public void setGradientStrokeAngle(double angle) {
        if (writer != null) {
            writer.setGradientStrokeAngle(angle);
        }
    }

    @Override
    public void setGradientFillLength(double length) {
        if (writer != null) {
            writer.setGradientFillLength(length);
        }
    }

    @Override
    public void setGradientStrokeLength(double length) {
        if (writer != null) {
            writer.setGradientStrokeLength(length);
        }
    }

    /**
     * The gradient centre point is forwarded as the same DoublePoint object that the caller
     * supplied.
     */
    @Override
    public void setGradientFillGradCenter(DoublePoint center) {
        if (writer != null) {
            writer.setGradientFillGradCenter(center);
        }
    }

    @Override
    public void setGradientStrokeGradCenter(DoublePoint center) {
        if (writer != null) {
            writer.setGradientStrokeGradCenter(center);
        }
    }

    @Override
    public void setGradientFillRadius(double radius) {
        if (writer != null) {
            writer.setGradientFillRadius(radius);
        }
    }

    @Override
    public void setGradientStrokeRadius(double radius) {
        if (writer != null) {
            writer.setGradientStrokeRadius(radius);
        }
    }

    @Override
    public void setGradientFillHiliteLength(double hiliteLength) {
        if (writer != null) {
            writer.setGradientFillHiliteLength(hiliteLength);
        }
    }

    @Override
    public void setGradientStrokeHiliteLength(double hiliteLength) {
        if (writer != null) {
            writer.setGradientStrokeHiliteLength(hiliteLength);
        }
    }

    @Override
    public void setGradientFillHiliteAngle(double hiliteAngle) {
        if (writer != null) {
            writer.setGradientFillHiliteAngle(hiliteAngle);
        }
    }

    @Override
    public void setGradientStrokeHiliteAngle(double hiliteAngle) {
        if (writer != null) {
            writer.setGradientStrokeHiliteAngle(hiliteAngle);
        }
    }

    @Override
    public void setCornerRadius(double cornerRadius) {
        if (writer != null) {
            writer.setCornerRadius(cornerRadius);
        }
    }

    @Override
    public void setMiterLimit(double miterLimit) {
        if (writer != null) {
            writer.setMiterLimit(miterLimit);
        }
    }

    @Override
    public void setOverprintFill(short overprintFill) {
        if (writer != null) {
            writer.setOverprintFill(overprintFill);
        }
    }

    @Override
    public void setOverprintStroke(short overprintStroke) {
        if (writer != null) {
            writer.setOverprintStroke(overprintStroke);
        }
    }

    @Override
    public void setLineCap(int lineCap) {
        if (writer != null) {
            writer.setLineCap(lineCap);
        }
    }

    @Override
    public void setJoinType(int joinType) {
        if (writer != null) {
            writer.setJoinType(joinType);
        }
    }

    /**
     * The implementation name and its extended column count travel in one call, so the writer
     * receives them together.
     */
    @Override
    public void setLineImplementation(String lineImpl, int extendedColumns) {
        if (writer != null) {
            writer.setLineImplementation(lineImpl, extendedColumns);
        }
    }

    @Override
    public void setLineEndStartImplementation(int extendedValue4) {
        if (writer != null) {
            writer.setLineEndStartImplementation(extendedValue4);
        }
    }

    @Override
    public void setLineEndEndImplementation(int extendedValue5) {
        if (writer != null) {
            writer.setLineEndEndImplementation(extendedValue5);
        }
    }

    @Override
    public void setCornerImplementation(int cornerImplementation) {
        if (writer != null) {
            writer.setCornerImplementation(cornerImplementation);
        }
    }

    /**
     * Colors arrive through four overloads per target: name only, name with InColorData, name with
     * a tint, and name with InGradientData. Each forwards to the writer overload with the same
     * parameter types, so the variant chosen by the caller is preserved. The same pattern repeats
     * for fill, gap, drop-shadow and picture colors.
     */
    @Override
    public void setStrokeColor(String strokeColorName) {
        if (writer != null) {
            writer.setStrokeColor(strokeColorName);
        }
    }

    @Override
    public void setStrokeColor(String strokeColorName, InColorData colorValue) {
        if (writer != null) {
            writer.setStrokeColor(strokeColorName, colorValue);
        }
    }

    /**
     * A double argument selects this tint overload. The tint is passed through without any
     * clamping to a range.
     */
    @Override
    public void setStrokeColor(String strokeColorName, double tintValue) {
        if (writer != null) {
            writer.setStrokeColor(strokeColorName, tintValue);
        }
    }

    @Override
    public void setStrokeColor(String strokeColorName, InGradientData gradientValue) {
        if (writer != null) {
            writer.setStrokeColor(strokeColorName, gradientValue);
        }
    }

    @Override
    public void setFillColor(String fillColorName) {
        if (writer != null) {
            writer.setFillColor(fillColorName);
        }
    }

    @Override
    public void setFillColor(String fillColorName, InColorData colorValue) {
        if (writer != null) {
            writer.setFillColor(fillColorName, colorValue);
        }
    }

    @Override
    public void setFillColor(String fillColorName, double tintValue) {
        if (writer != null) {
            writer.setFillColor(fillColorName, tintValue);
        }
    }

    @Override
    public void setFillColor(String fillColorName, InGradientData gradientValue) {
        if (writer != null) {
            writer.setFillColor(fillColorName, gradientValue);
        }
    }

    /**
     * Fill and stroke tints can also be set apart from the color overloads that take a tint. Both
     * paths are relayed independently, and this driver does not reconcile them.
     */
    @Override
    public void setFillTint(double fillTint) {
        if (writer != null) {
            writer.setFillTint(fillTint);
        }
    }

    @Override
    public void setStrokeTint(double dStrokeTint) {
        if (writer != null) {
            writer.setStrokeTint(dStrokeTint);
        }
    }

    /**
     * Flag values like this one are raw shorts passed straight through; their meaning is decided
     * by the writer.
     */
    @Override
    public void setEvenOddFill(short evenOddFill) {
        if (writer != null) {
            writer.setEvenOddFill(evenOddFill);
        }
    }

    @Override
    public void setNonPrint(short nonPrint) {
        if (writer != null) {
            writer.setNonPrint(nonPrint);
        }
    }

    @Override
    public void setGapColor(String gapColorName) {
        if (writer != null) {
            writer.setGapColor(gapColorName);
        }
    }

    @Override
    public void setGapColor(String gapColorName, InColorData colorValue) {
        if (writer != null) {
            writer.setGapColor(gapColorName, colorValue);
        }
    }

    @Override
    public void setGapColor(String gapColorName, double tintValue) {
        if (writer != null) {
            writer.setGapColor(gapColorName, tintValue);
        }
    }

    @Override
    public void setGapColor(String gapColorName, InGradientData gradientValue) {
        if (writer != null) {
            writer.setGapColor(gapColorName, gradientValue);
        }
    }

    @Override
    public void setGapTint(double gapTint) {
        if (writer != null) {
            writer.setGapTint(gapTint);
        }
    }

    @Override
    public void setOverprintGap(short overprintGap) {
        if (writer != null) {
            writer.setOverprintGap(overprintGap);
        }
    }

    @Override
    public void setStrokeAlignment(int strokeAlignment) {
        if (writer != null) {
            writer.setStrokeAlignment(strokeAlignment);
        }
    }

    /**
     * Blend mode and opacity values for the basic transparency group are relayed without clamping
     * or validation.
     */
    @Override
    public void setBasicBlendMode(int blendMode) {
        if (writer != null) {
            writer.setBasicBlendMode(blendMode);
        }
    }

    @Override
    public void setBasicOpacity(double opacity) {
        if (writer != null) {
            writer.setBasicOpacity(opacity);
        }
    }

    @Override
    public void setBasicKnockoutGroup(short knockoutGroup) {
        if (writer != null) {
            writer.setBasicKnockoutGroup(knockoutGroup);
        }
    }

    @Override
    public void setBasicIsolationGroup(short isolationGroup) {
        if (writer != null) {
            writer.setBasicIsolationGroup(isolationGroup);
        }
    }

    /**
     * Drop-shadow settings reach the writer one property per call, so the writer sees them in the
     * order the caller makes the calls.
     */
    @Override
    public void setDropShadowMode(int dropShadowMode) {
        if (writer != null) {
            writer.setDropShadowMode(dropShadowMode);
        }
    }

    @Override
    public void setDropShadowBlendMode(int dropShadowBlendMode) {
        if (writer != null) {
            writer.setDropShadowBlendMode(dropShadowBlendMode);
        }
    }

    @Override
    public void setDropShadowOpacity(double opacity) {
        if (writer != null) {
            writer.setDropShadowOpacity(opacity);
        }
    }

    @Override
    public void setDropShadowOffsetX(double dropShadowOffsetX) {
        if (writer != null) {
            writer.setDropShadowOffsetX(dropShadowOffsetX);
        }
    }

    @Override
    public void setDropShadowOffsetY(double dropShadowOffsetY) {
        if (writer != null) {
            writer.setDropShadowOffsetY(dropShadowOffsetY);
        }
    }

    @Override
    public void setDropShadowBlurRadius(double blurRadius) {
        if (writer != null) {
            writer.setDropShadowBlurRadius(blurRadius);
        }
    }

    @Override
    public void setDropShadowColor(String dropShadowColorName) {
        if (writer != null) {
            writer.setDropShadowColor(dropShadowColorName);
        }
    }

    @Override
    public void setDropShadowColor(String dropShadowColorName, InColorData colorValue) {
        if (writer != null) {
            writer.setDropShadowColor(dropShadowColorName, colorValue);
        }
    }

    @Override
    public void setDropShadowColor(String dropShadowColorName, double tintValue) {
        if (writer != null) {
            writer.setDropShadowColor(dropShadowColorName, tintValue);
        }
    }

    @Override
    public void setDropShadowColor(String dropShadowColorName, InGradientData gradientValue) {
        if (writer != null) {
            writer.setDropShadowColor(dropShadowColorName, gradientValue);
        }
    }

    /**
     * Vignette values, including the corner mode, are forwarded as raw ints and doubles.
     */
    @Override
    public void setVignetteMode(int vignetteMode) {
        if (writer != null) {
            writer.setVignetteMode(vignetteMode);
        }
    }

    @Override
    public void setVignetteWidth(double vignetteWidth) {
        if (writer != null) {
            writer.setVignetteWidth(vignetteWidth);
        }
    }

    @Override
    public void setVignetteOuterOpacity(double outerOpacity) {
        if (writer != null) {
            writer.setVignetteOuterOpacity(outerOpacity);
        }
    }

    @Override
    public void setVignetteInnerOpacity(double innerOpacity) {
        if (writer != null) {
            writer.setVignetteInnerOpacity(innerOpacity);
        }
    }

    @Override
    public void setVignetteCorners(int vignetteCorners) {
        if (writer != null) {
            writer.setVignetteCorners(vignetteCorners);
        }
    }

    /**
     * The slug buffer is forwarded as the same object together with its index, and slugIndex is
     * not checked against any range here.
     */
    @Override
    public void setSlug(int slugIndex, CMBuffer buffer) {
        if (writer != null) {
            writer.setSlug(slugIndex, buffer);
        }
    }

    @Override
    public void setObjectStyle(String objectStyle) {
        if (writer != null) {
            writer.setObjectStyle(objectStyle);
        }
    }

    /**
     * Stroke transparency has its own blend mode, opacity and group flags, separate from the basic
     * ones above, and each is relayed on its own.
     */
    @Override
    public void setStrokeBlendMode(int strokeBlendMode) {
        if (writer != null) {
            writer.setStrokeBlendMode(strokeBlendMode);
        }
    }

    @Override
    public void setStrokeOpacity(double strokeOpacity) {
        if (writer != null) {
            writer.setStrokeOpacity(strokeOpacity);
        }
    }

    @Override
    public void setStrokeKnockoutGroup(short strokeKnockoutGroup) {
        if (writer != null) {
            writer.setStrokeKnockoutGroup(strokeKnockoutGroup);
        }
    }

    @Override
    public void setStrokeIsolationGroup(short strokeIsolationGroup) {
        if (writer != null) {
            writer.setStrokeIsolationGroup(strokeIsolationGroup);
        }
    }

    /**
     * The picture tint is relayed on its own, separate from the picture-color overloads below.
     */
    @Override
    public void setPicTint(double dValue) {
        if (writer != null) {
            writer.setPicTint(dValue);
        }
    }

    @Override
    public void setPicColor(String colorName) {
        if (writer != null) {
            writer.setPicColor(colorName);
        }
    }

    @Override
    public void setPicColor(String colorName, InColorData colorData) {
        if (writer != null) {
            writer.setPicColor(colorName, colorData);
        }
    }

    @Override
    public void setPicColor(String colorName, double nTint) {
        if (writer != null) {
            writer.setPicColor(colorName, nTint);
        }
    }

    /**
     * This gradient overload is the last of the four picture-color variants and forwards its
     * InGradientData unchanged to the matching writer overload.
     */
    @Override
    public void setPicColor(String colorName, InGradientData colorData) {
        if (writer != null) {
            writer.setPicColor(colorName, colorData);
        }
    }
} // PageItemXmlReadDriver
