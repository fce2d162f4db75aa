/*
 * Gathers page-item data that a caller pushes through driver callbacks and writes it into an
 * InPageItem. Each setter changes a field on that item, its text frame, image item or stand-off,
 * or one of its attribute storages. Graphic style values go to getGraphicAttribute(), and blend,
 * opacity, drop shadow and vignette values go to getXpGraphicAttribute(). Picture colour and tint
 * go to the image item's own storage. Each storage entry is keyed by an InAttributeClassEnum
 * value. Nested items use a child writer: startExportPageItem hands out a driver on a fresh
 * InPageItem, the caller fills it, and endExportPageItem attaches the result here.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeColor;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeGradient;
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
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeStorage;

import java.util.List;

/**
 * Write-side AbstractPageItemDriver that fills one target item in place and keeps at most one open
 * child writer for a nested item.
 */
public class PageItemWriteDriver extends AbstractPageItemDriver{

	/**
	 * Target of every write, and it may be null. When it is null, the setters that test it do
	 * nothing, but setObjectStyle and setPicTint dereference it directly. startWrite clears this
	 * object instead of replacing it, so any other holder of the same reference sees the cleared
	 * state.
	 */
	private InPageItem pageItem = null;
	/**
	 * Child writer opened by startExportPageItem and closed by endExportPageItem, and null outside
	 * that window. Only one reference is held, so opening a second child before ending the first
	 * replaces it, and the first child's item is never attached to this one.
	 */
	private PageItemWriteDriver pageItemWriter = null;
	
	/**
	 * Binds the writer to an existing item, which later calls fill in place; no child writer is
	 * open at first.
	 */
	public PageItemWriteDriver(InPageItem pageItem){
		this.pageItem = pageItem;
		this.pageItemWriter = null;
	}

	@Override
	public void startWrite(boolean reset) {
		if(pageItem != null){
			pageItem.clear();
		}
	}

	@Override
	public void endWrite(boolean reset) {
		
	}

	@Override
	public AbstractPageItemDriver startExportPageItem() {
		pageItemWriter = new PageItemWriteDriver(new InPageItem());
		return pageItemWriter;
	}

	@Override
	public void endExportPageItem() {
		InPageItem newPageItem = pageItemWriter.getPageItem();
		if(!newPageItem.isEmpty())
			this.pageItem.addPageItem(newPageItem);
		// Clearing the reference closes the window, so a stale child cannot be attached twice by a
		// repeated end call without a new start.
		pageItemWriter = null;
	}

	/**
	 * Returns the live target item, not a snapshot; endExportPageItem uses it to collect a child
	 * writer's result.
	 */
	public InPageItem getPageItem() {
		return pageItem;
	}
	
	@Override
	public void setPageItem(int id, short type, int relPage, String layer) {
		if(pageItem != null){
			 IxUIDRefImpl uidRef = new IxUIDRefImpl(0, id);
			 pageItem.setReadUIDRef(uidRef);
			 pageItem.setRelPage(relPage);
			 pageItem.setLayerName(layer);
		}
	}

	@Override
	public void resetPageItem() {
	}

	@Override
	public void setPathGeometry(InPathGeometry value) {
		if(pageItem != null){
			pageItem.setPathGeometry(value);
		}
	}

	@Override
	public void setTextFrame(int id, int firstLineOffsetMetric, double minFirstLineOffset, int verticalJustification, double maxVJInterParaSpace, short ignoreWrap) {
		if(pageItem != null){
			IxUIDRefImpl uidRef = new IxUIDRefImpl(0, id);
			InTextFrame textFrame = pageItem.getTextFrame();
			textFrame.setReadUIDRef(uidRef);
			textFrame.setFirstLineOffsetMetric(firstLineOffsetMetric);
			textFrame.setMinFirstLineOffset(minFirstLineOffset);
			textFrame.setVerticalJustification(verticalJustification);
			textFrame.setMaxVJInterParaSpace(maxVJInterParaSpace);
			textFrame.setIgnoreWrap(ignoreWrap);
		}
	}
	

	@Override
	public void resetTextFrame() {
	}

	@Override
	public void setCollumns(int numberOfColumns, double gutterWidth, Boolean isFixedColumnSizing, double fixedWidth) {
		if(pageItem != null){
			InTextFrame textFrame = pageItem.getTextFrame();
			InTextColumnSizer textColumnSizer = textFrame.getTextColumnSizer();
			
			textColumnSizer.setNumberOfColumns(numberOfColumns);
			textColumnSizer.setGutterWidth(gutterWidth);
			textColumnSizer.setIsFixedColumnSizing(isFixedColumnSizing);
			textColumnSizer.setFixedWidth(fixedWidth);
		}
	}

	@Override
	public void setInset(double inset, DoubleRect rect) {
		if(pageItem != null){
			InTextFrame textFrame = pageItem.getTextFrame();
			InTextInset textInset = textFrame.getTextInset();
			
			textInset.setInset(inset);
			textInset.setRectInset(rect);
		}	
	}

	@Override
	public void setImageItem(String fileName, DoubleRect rect) {
		if(pageItem != null){
			InImageItem imageItem = pageItem.getImageItem();
			imageItem.setFileName(fileName);
			imageItem.setRect(rect);
		}	
	}

	@Override
	public void resetImageItem() {
	}

	@Override
	public void setImageMatrix(InMatrix value) {
		if(pageItem != null){
			InImageItem imageItem = pageItem.getImageItem();
			imageItem.setMatrix(value);
		}
	}

	@Override
	public void setImageClipPath(InPathGeometry value) {
		if(pageItem != null){
			InImageItem imageItem = pageItem.getImageItem();
			imageItem.setClipPath(value);
		}
	}

	@Override
	public void setImageClipSettings(ImageClipSettings value) {
		if(pageItem != null){
			InImageItem imageItem = pageItem.getImageItem();
			InClipSettings clipSettings = imageItem.getClipSettings();
			clipSettings.setClipType(value.getClipType());
			clipSettings.setTolerance(value.getTolerance());
			clipSettings.setInset(value.getInset());
			clipSettings.setThreshold(value.isThreshold());
			clipSettings.setInvert(value.isInvert());
			clipSettings.setUseHighRes(value.isUseHighRes());
			clipSettings.setAllowHoles(value.isAllowHoles());
			clipSettings.setRestrictToFrame(value.isRestrictToFrame());
			clipSettings.setAlphaIndex(value.getAlphaIndex());
			clipSettings.setEmbeddedPathIndex(value.getEmbeddedPathIndex());
		}
	}

	@Override
	public void setStandOff(short mode, short form, DoubleRect marginRect) {
		if(pageItem != null){
			InStandOff standOff = pageItem.getStandOff();
			standOff.setMode(mode);
			standOff.setForm(form);
			standOff.setMarginRect(marginRect);
		}
	}

	@Override
	public void resetStandOff() {
	}

	@Override
	public void setStandOffPath(InPathGeometry value) {
		if(pageItem != null){
			InStandOff standOff = pageItem.getStandOff();
			standOff.setPathGeometry(value);
		}		
	}

	@Override
	public void setPageItemAttr() {
	}

	@Override
	public void resetPageItemAttr() {
	}

	@Override
	public void setStrokeWeight(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleStrokeWeightAttrBoss.value, value);
		}		
	}

	@Override
	public void setGradientFillAngle(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleGradientFillAngleAttrBoss.value, value);
		}
	}

	@Override
	public void setGradientStrokeAngle(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleGradientStrokeAngleAttrBoss.value, value);
		}
	}

	@Override
	public void setGradientFillLength(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleGradientFillLengthAttrBoss.value, value);
		}
	}

	@Override
	public void setGradientStrokeLength(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleGradientStrokeLengthAttrBoss.value, value);
		}
	}

	@Override
	public void setGradientFillGradCenter(DoublePoint value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setPointAttribute(InAttributeClassEnum.kGraphicStyleGradientFillGradCenterAttrBoss.value, value);
		}
	}

	@Override
	public void setGradientStrokeGradCenter(DoublePoint value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setPointAttribute(InAttributeClassEnum.kGraphicStyleGradientStrokeGradCenterAttrBoss.value, value);
		}		
	}

	@Override
	public void setGradientFillRadius(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleGradientFillRadiusAttrBoss.value, value);
		}	
	}

	@Override
	public void setGradientStrokeRadius(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleGradientStrokeRadiusAttrBoss.value, value);
		}	
	}

	@Override
	public void setGradientFillHiliteLength(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleGradientFillHiliteLengthAttrBoss.value, value);
		}	
	}

	@Override
	public void setGradientStrokeHiliteLength(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleGradientStrokeHiliteLengthAttrBoss.value, value);
		}	
	}

	@Override
	public void setGradientFillHiliteAngle(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleGradientFillHiliteAngleAttrBoss.value, value);
		}	
	}

	@Override
	public void setGradientStrokeHiliteAngle(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleGradientStrokeHiliteAngleAttrBoss.value, value);
		}	
	}

	@Override
	public void setCornerRadius(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleCornerRadiusAttrBoss.value, value);
		}		
	}

	@Override
	public void setMiterLimit(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleMiterLimitAttrBoss.value, value);
		}		
	}

	@Override
	public void setOverprintFill(short value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setShortAttribute(InAttributeClassEnum.kGraphicStyleOverprintFillAttrBoss.value, value);
		}		
		
	}

	@Override
	public void setOverprintStroke(short value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setShortAttribute(InAttributeClassEnum.kGraphicStyleOverprintStrokeAttrBoss.value, value);
		}		
	}

	@Override
	public void setLineCap(int value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setLongAttribute(InAttributeClassEnum.kGraphicStyleLineCapAttrBoss.value, value);
		}		
	}

	@Override
	public void setJoinType(int value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setLongAttribute(InAttributeClassEnum.kGraphicStyleJoinTypeAttrBoss.value, value);
		}		
	}

	@Override
	public void setLineImplementation(String name, int value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setStringAttribute(InAttributeClassEnum.kGraphicStyleStrokeLineImplAttrBoss.value, name, value);
		}		
	}

	@Override
	public void setLineEndStartImplementation(int value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setLongAttribute(InAttributeClassEnum.kGraphicStyleLineEndStartAttrBoss.value, value);
		}		
	}

	@Override
	public void setLineEndEndImplementation(int value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setLongAttribute(InAttributeClassEnum.kGraphicStyleLineEndEndAttrBoss.value, value);
		}				
	}

	@Override
	public void setCornerImplementation(int value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setLongAttribute(InAttributeClassEnum.kGraphicStyleCornerImplAttrBoss.value, value);
		}	
	}

	@Override
	public void setStrokeColor(String colorName) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			InAttributeColor attribute = (InAttributeColor) graphicAttribute.getAttribute(9,InAttributeClassEnum.kGraphicStyleStrokeRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
		}
	}

	@Override
	public void setStrokeColor(String colorName, InColorData value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			InAttributeColor attribute= (InAttributeColor) graphicAttribute.getAttribute(9, InAttributeClassEnum.kGraphicStyleStrokeRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setColorData(value);
		}
	}

	@Override
	public void setStrokeColor(String colorName, double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			InAttributeColor attribute= (InAttributeColor) graphicAttribute.getAttribute(9, InAttributeClassEnum.kGraphicStyleStrokeRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setTint(value);
		}		
	}

	@Override
	public void setStrokeColor(String colorName, InGradientData value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			InAttributeGradient attribute= (InAttributeGradient) graphicAttribute.getAttribute(9, InAttributeClassEnum.kGraphicStyleStrokeRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setGradientData(value);
		}		
	}

	@Override
	public void setFillColor(String colorName) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			InAttributeColor attribute = (InAttributeColor) graphicAttribute.getAttribute(9,InAttributeClassEnum.kGraphicStyleFillRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
		}		
	}

	@Override
	public void setFillColor(String colorName, InColorData value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			InAttributeColor attribute= (InAttributeColor) graphicAttribute.getAttribute(9, InAttributeClassEnum.kGraphicStyleFillRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setColorData(value);
		}		
	}

	@Override
	public void setFillColor(String colorName, double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			InAttributeColor attribute= (InAttributeColor) graphicAttribute.getAttribute(9, InAttributeClassEnum.kGraphicStyleFillRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setTint(value);
		}		
	}

	@Override
	public void setFillColor(String colorName, InGradientData value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			InAttributeGradient attribute= (InAttributeGradient) graphicAttribute.getAttribute(9, InAttributeClassEnum.kGraphicStyleFillRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setGradientData(value);
		}		
	}

	@Override
	public void setFillTint(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleFillTintAttrBoss.value, value);
		}		
	}

	@Override
	public void setStrokeTint(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleStrokeTintAttrBoss.value, value);
		}
	
	}

	@Override
	public void setEvenOddFill(short value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setShortAttribute(InAttributeClassEnum.kGraphicStyleEvenOddAttrBoss.value, value);
		}	
	}

	@Override
	public void setNonPrint(short value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setShortAttribute(InAttributeClassEnum.kGraphicStyleNonPrintAttrBoss.value, value);
		}	
	}

	@Override
	public void setGapColor(String colorName) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			InAttributeColor attribute = (InAttributeColor) graphicAttribute.getAttribute(9,InAttributeClassEnum.kGraphicStyleGapRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
		}
	}

	@Override
	public void setGapColor(String colorName, InColorData value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			InAttributeColor attribute= (InAttributeColor) graphicAttribute.getAttribute(9, InAttributeClassEnum.kGraphicStyleGapRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setColorData(value);
		}
	}

	@Override
	public void setGapColor(String colorName, double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			InAttributeColor attribute= (InAttributeColor) graphicAttribute.getAttribute(9, InAttributeClassEnum.kGraphicStyleGapRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setTint(value);
		}		
	}

	@Override
	public void setGapColor(String colorName, InGradientData value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			InAttributeGradient attribute= (InAttributeGradient) graphicAttribute.getAttribute(9, InAttributeClassEnum.kGraphicStyleGapRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setGradientData(value);
		}	
	}

	@Override
	public void setGapTint(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kGraphicStyleGapTintAttrBoss.value, value);
		}	
	}

	@Override
	public void setOverprintGap(short value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setShortAttribute(InAttributeClassEnum.kGraphicStyleOverprintGapAttrBoss.value, value);
		}	
	}

	@Override
	public void setStrokeAlignment(int value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getGraphicAttribute();
			graphicAttribute.setLongAttribute(InAttributeClassEnum.kGraphicStyleStrokeAlignmentAttrBoss.value, value);
		}	
	}


	@Override
	public void setBasicBlendMode(int value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setLongAttribute(InAttributeClassEnum.kXPBasicBlendModeAttrBoss.value, value);
		}	
	}

	@Override
	public void setBasicOpacity(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kXPBasicOpacityAttrBoss.value, value);
		}		
	}

	@Override
	public void setBasicKnockoutGroup(short value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setShortAttribute(InAttributeClassEnum.kXPBasicKnockoutGroupAttrBoss.value, value);
		}	
	}

	@Override
	public void setBasicIsolationGroup(short value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setShortAttribute(InAttributeClassEnum.kXPBasicIsolationGroupAttrBoss.value, value);
		}	
	}

	@Override
	public void setDropShadowMode(int value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setLongAttribute(InAttributeClassEnum.kXPDropShadowModeAttrBoss.value, value);
		}			
	}

	@Override
	public void setDropShadowBlendMode(int value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setLongAttribute(InAttributeClassEnum.kXPDropShadowBlendModeAttrBoss.value, value);
		}	
	}

	@Override
	public void setDropShadowOpacity(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kXPDropShadowOpacityAttrBoss.value, value);
		}
	}

	@Override
	public void setDropShadowOffsetX(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kXPDropShadowOffsetXAttrBoss.value, value);
		}		
	}

	@Override
	public void setDropShadowOffsetY(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kXPDropShadowOffsetYAttrBoss.value, value);
		}		
	}

	@Override
	public void setDropShadowBlurRadius(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kXPDropShadowBlurRadiusAttrBoss.value, value);
		}	
	}

	@Override
	public void setDropShadowColor(String colorName) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			InAttributeColor attribute = (InAttributeColor) graphicAttribute.getAttribute(9,InAttributeClassEnum.kXPDropShadowColorAttrBoss.value, true);
			attribute.setColorName(colorName);
		}
	}

	@Override
	public void setDropShadowColor(String colorName, InColorData value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			InAttributeColor attribute= (InAttributeColor) graphicAttribute.getAttribute(9,InAttributeClassEnum.kXPDropShadowColorAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setColorData(value);
		}
	}

	@Override
	public void setDropShadowColor(String colorName, double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			InAttributeColor attribute= (InAttributeColor) graphicAttribute.getAttribute(9,InAttributeClassEnum.kXPDropShadowColorAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setTint(value);
		}		
	}

	@Override
	public void setDropShadowColor(String colorName, InGradientData value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			InAttributeGradient attribute= (InAttributeGradient) graphicAttribute.getAttribute(9,InAttributeClassEnum.kXPDropShadowColorAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setGradientData(value);
		}	
	}

	@Override
	public void setVignetteMode(int value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setLongAttribute(InAttributeClassEnum.kXPVignetteModeAttrBoss.value, value);
		}	
	}

	@Override
	public void setVignetteWidth(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kXPVignetteWidthAttrBoss.value, value);
		}	
	}

	@Override
	public void setVignetteOuterOpacity(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kXPVignetteOuterOpacityAttrBoss.value, value);
		}			
	}

	@Override
	public void setVignetteInnerOpacity(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kXPVignetteInnerOpacityAttrBoss.value, value);
		}	
	}

	@Override
	public void setVignetteCorners(int value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setLongAttribute(InAttributeClassEnum.kXPVignetteCornersAttrBoss.value, value);
		}	
	}

	@Override
	public void setSlug(int slugType, CMBuffer value) {
		if(pageItem != null){
			List<CMBuffer> buffers = pageItem.getBufferArr();
			CMBuffer buffer = new CMBuffer(value);
			buffers.add(buffer);
		}
	}

	@Override
	public void setObjectStyle(String value) {
		pageItem.setObjectStyleName(value);
		
	}

	@Override
	public void setStrokeBlendMode(int value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setLongAttribute(InAttributeClassEnum.kXPStrokeBlendingBlendModeAttrBoss.value, value);
		}	
	}

	@Override
	public void setStrokeOpacity(double value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setDoubleAttribute(InAttributeClassEnum.kXPStrokeBlendingOpacityAttrBoss.value, value);
		}			
	}

	@Override
	public void setStrokeKnockoutGroup(short value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setShortAttribute(InAttributeClassEnum.kXPStrokeBlendingKnockoutGroupAttrBoss.value, value);
		}	
	}

	@Override
	public void setStrokeIsolationGroup(short value) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getXpGraphicAttribute();
			graphicAttribute.setShortAttribute(InAttributeClassEnum.kXPStrokeBlendingIsolationGroupAttrBoss.value, value);
		}	
	}
	
	@Override
	public void setPicTint(double value) {
		pageItem.getImageItem().getGraphicAttribute().setDoubleAttribute(InAttributeClassEnum.kGraphicStyleFillTintAttrBoss.value, value);
	}
	
	@Override
	public void setPicColor(String standardColorName) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getImageItem().getGraphicAttribute();
			InAttributeColor attribute = (InAttributeColor) graphicAttribute.getAttribute(9, InAttributeClassEnum.kGraphicStyleFillRenderingAttrBoss.value, true);
			attribute.setColorName(standardColorName);
		}
		
	}

	@Override
	public void setPicColor(String colorName, InColorData colorData) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getImageItem().getGraphicAttribute();
			InAttributeColor attribute= (InAttributeColor) graphicAttribute.getAttribute(9, InAttributeClassEnum.kGraphicStyleFillRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setColorData(colorData);		
		}
	}

	@Override
	public void setPicColor(String colorName, double tint) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getImageItem().getGraphicAttribute();
			InAttributeColor attribute= (InAttributeColor) graphicAttribute.getAttribute(9, InAttributeClassEnum.kGraphicStyleFillRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setTint(tint);		
		}
	}

	@Override
	public void setPicColor(String colorName, InGradientData colorData) {
		if(pageItem != null){
			IxAttributeStorage graphicAttribute = pageItem.getImageItem().getGraphicAttribute();
			InAttributeGradient attribute= (InAttributeGradient) graphicAttribute.getAttribute(11, InAttributeClassEnum.kGraphicStyleFillRenderingAttrBoss.value, true);
			attribute.setColorName(colorName);
			attribute.setGradientData(colorData);		
		}
	}
	
}
