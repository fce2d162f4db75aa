/*
 * Declares, as abstract callbacks only, what a page-item writer must accept. A caller opens a
 * write stage, describes an item with setPageItem, then adds text-frame, image, stand-off and
 * drawing-attribute data, and closes blocks with the matching reset or end call.
 * startExportPageItem returns another driver of this same type, so nested children are written
 * through their own driver, and endExportPageItem closes that level. Nothing here stores state or
 * checks call order; each subclass keeps that bookkeeping. ImageClipSettings is the only concrete
 * part: a plain value holder handed to setImageClipSettings.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.InMatrix;
import com.drasalor.lago.lfc.blob.inxp.in.InPathGeometry;

/**
 * There are no fields, so whatever counts as the current item, open nesting level or pending
 * attribute lives in the subclass, and each set/reset pair means something only against that
 * subclass's state.
 */
public abstract class AbstractPageItemDriver {

	// begin & end export stage
	public abstract void startWrite(boolean compact);
	/**
	 * startWrite and endWrite each receive the compact flag separately and return nothing, so the
	 * contract does not tie the two calls together; the caller has to pass the same value to both.
	 */
	public abstract void endWrite(boolean compact);
	
	// stack managment
	public abstract AbstractPageItemDriver startExportPageItem();
	/**
	 * Takes no argument, so the implementation must itself know which driver returned by
	 * startExportPageItem it is closing; calls pair up like a stack, innermost level first.
	 */
	public abstract void endExportPageItem();
	
	/**
	 * nchildren is a short, so it holds at most 32767; a larger count forced in by a cast wraps
	 * around, for example (short) 40000 arrives as -25536. The declaration puts no limits on ptr,
	 * type or style, so style may be null.
	 */
	public abstract void setPageItem(int ptr, short nchildren, int type, String style);
	public abstract void resetPageItem();
	
	public abstract void setPathGeometry(InPathGeometry path);

	public abstract void setTextFrame(int header, int input, double linespp, int version, double first, short orientation);
	public abstract void resetTextFrame();
	
	/**
	 * textToFill is a boxed Boolean, unlike the primitive flags elsewhere, so null is a legal
	 * argument, and an implementation that unboxes it throws NullPointerException; gutterWidth is
	 * an int while the other sizes are doubles.
	 */
	public abstract void setCollumns(int gutterWidth,double height,Boolean textToFill,double  width);
	public abstract void setInset(double bottomInset,DoubleRect insetSpacing);

	// set Pageitem Image Data
	public abstract void setImageItem(String crop, DoubleRect flop);
	public abstract void resetImageItem();
		/**
		 * The indented calls below setImageItem form its image group, as setStandOffPath does
		 * under setStandOff and the colour overloads do under their key-only forms.
		 */
		public abstract void setImageMatrix(InMatrix matrix); // begin InImageMatrix
		
		public abstract void setImageClipPath(InPathGeometry path);
		/**
		 * The settings object is mutable and is passed by reference, so an implementation that
		 * keeps the object, rather than copying its fields, sees any changes the caller makes
		 * after this call.
		 */
		public abstract void setImageClipSettings(ImageClipSettings settings);
	
	public abstract void setStandOff(short standoffMode, short standoffSide,
			DoubleRect standoffInset);
	public abstract void resetStandOff();
		public abstract void setStandOffPath(InPathGeometry stroke);
		
	// set Pageitem AttributeData
	public abstract void setPageItemAttr();
	public abstract void resetPageItemAttr();

	public abstract void setObjectStyle(String slug);	// InObjectStyle Slug

	public abstract void setStrokeWeight(double weight);
	public abstract void setGradientFillAngle(double angle);
	public abstract void setGradientStrokeAngle(double angle);
	public abstract void setGradientFillLength(double length);
	public abstract void setGradientStrokeLength(double  length);
	public abstract void setGradientFillGradCenter(DoublePoint center);
	public abstract void setGradientStrokeGradCenter(DoublePoint center);
	public abstract void setGradientFillRadius(double radius);
	public abstract void setGradientStrokeRadius(double radius);
	public abstract void setGradientFillHiliteLength(double length);
	public abstract void setGradientStrokeHiliteLength(double length);
	public abstract void setGradientFillHiliteAngle(double length);
	public abstract void setGradientStrokeHiliteAngle(double length);
	public abstract void setCornerRadius(double radius);
	public abstract void setMiterLimit(double limit);
	public abstract void setOverprintFill(short overPrintFill);
	public abstract void setOverprintStroke(short overPrintStroke);
	public abstract void setLineCap(int lineCap);
	public abstract void setJoinType(int join);
	public abstract void setLineImplementation(String lineImpl, int lineEnd);
	public abstract void setLineEndStartImplementation(int lineEndStartImpl);
	public abstract void setLineEndEndImplementation(int lineEndEndImpl);
	public abstract void setCornerImplementation(int cornerImpl);
	/**
	 * Four overloads share one name: key alone, key with colour data, key with a tint, key with
	 * gradient data. A literal null as the second argument does not compile, because it matches
	 * both the InColorData and InGradientData forms; cast it to choose one. Fill, gap, drop-shadow
	 * and pic colours follow the same shape.
	 */
	public abstract void setStrokeColor(String colorKey);
		public abstract void setStrokeColor(String colorKey, InColorData inColorDataSwatchColor); // begin data
		public abstract void setStrokeColor(String colorKey, double colorTint);
		public abstract void setStrokeColor(String colorKey, InGradientData inGradientDataSwatchColor);
	
	public abstract void setFillColor(String colorKey);
		public abstract void setFillColor(String colorKey, InColorData inColorDataSwatchColor); // begin data
		public abstract void setFillColor(String colorKey, double colorTint);
		public abstract void setFillColor(String colorKey, InGradientData inGradientDataSwatchColor);
		
	/**
	 * A tint can reach the driver either through this setter or through the tinted setFillColor
	 * overload; the contract does not say how the two relate.
	 */
	public abstract void setFillTint(double attrFillTint);
	public abstract void setStrokeTint(double attrStrokeTint);
	public abstract void setEvenOddFill(short attrFrameFill);
	public abstract void setNonPrint(short attrNonPrint);	
	
	public abstract void setGapColor(String colorKey);
		public abstract void setGapColor(String colorKey, InColorData inColorDataSwatchColor); // begin data
		public abstract void setGapColor(String colorKey, double colorTint);
		public abstract void setGapColor(String colorKey, InGradientData inGradientDataSwatchColor);
	
	public abstract void setGapTint(double attrGapTint);
	public abstract void setOverprintGap(short attrOverprintGap);
	public abstract void setStrokeAlignment(int attrStrokeAlignment);
	public abstract void setBasicBlendMode(int attrBasicBlendMode);
	public abstract void setBasicOpacity(double attrBasicOpacity);
	public abstract void setBasicKnockoutGroup(short attrBasicKnockoutGroup);
	public abstract void setBasicIsolationGroup(short attrBasicIsolationGroup);
	public abstract void setDropShadowMode(int  attrDropShadowMode);
	public abstract void setDropShadowBlendMode(int attrDropShadowBlendMode);
	public abstract void setDropShadowOpacity(double attrDropShadowOpacity);
	public abstract void setDropShadowOffsetX(double attrDropShadowOffsetX);
	public abstract void setDropShadowOffsetY(double attrDropShadowOffsetY);
	public abstract void setDropShadowBlurRadius(double attrDropShadowBlurRadius);
	public abstract void setDropShadowColor(String colorKey);
		public abstract void setDropShadowColor(String colorKey, InColorData inColorDataSwatchColor); // begin data
		public abstract void setDropShadowColor(String colorKey, double colorTint);
		public abstract void setDropShadowColor(String colorKey, InGradientData inGradientDataSwatchColor);
		
	public abstract void setVignetteMode(int attrVignetteMode);
	public abstract void setVignetteWidth(double attrVignetteWidth);
	public abstract void setVignetteOuterOpacity(double attrVignetteOuterOpacity);
	public abstract void setVignetteInnerOpacity(double attrVignetteInnerOpacity);
	public abstract void setVignetteCorners(int attrVignetteCorners);
	public abstract void setPicColor(String colorKey);
		public abstract void setPicColor(String colorKey, InColorData inColorDataSwatchColor); // begin data
		public abstract void setPicColor(String colorKey, double colorTint);
		public abstract void setPicColor(String colorKey, InGradientData inGradientDataSwatchColor);
	
	public abstract void setStrokeBlendMode(int attrStrokeBlendMode);
	public abstract void setStrokeOpacity(double attrStrokeOpacity);
	public abstract void setStrokeKnockoutGroup(short attrStrokeKnockoutGroup);
	public abstract void setStrokeIsolationGroup(short attrStrokeIsolationGroup);
	public abstract void setPicTint(double attrPicTint);
	public abstract void setSlug(int id, CMBuffer data);
	
	/**
	 * Static, so it can be created without a driver instance. All fields start at Java's defaults,
	 * 0 or false, and every setter stores its argument unchanged with no range check, so a
	 * tolerance of -5.0 is kept as -5.0.
	 */
	public static class ImageClipSettings {
		
		private short clipType;
		private double tolerance;
		private double inset;
		private boolean threshold;
		private boolean invert;
		private boolean useHighRes;
		private boolean allowHoles;
		private boolean restrictToFrame;
		/**
		 * alphaIndex and embeddedPathIndex default to 0, so an untouched object cannot be told
		 * apart from one where index 0 was set explicitly.
		 */
		private short alphaIndex;
		private short embeddedPathIndex;
		
		
		
		public short getClipType() {
			return clipType;
		}
		public void setClipType( short clipType) {
			this.clipType = clipType;
		}
		public double getTolerance() {
			return tolerance;
		}
		public void setTolerance( double tolerance) {
			this.tolerance = tolerance;
		}
		public double getInset() {
			return inset;
		}
		public void setInset( double inset) {
			this.inset = inset;
		}
		public boolean isThreshold() {
			return threshold;
		}
		public void setThreshold( boolean threshold) {
			this.threshold = threshold;
		}
		public boolean isInvert() {
			return invert;
		}
		public void setInvert( boolean invert) {
			this.invert = invert;
		}
		public boolean isUseHighRes() {
			return useHighRes;
		}
		public void setUseHighRes( boolean useHighRes) {
			this.useHighRes = useHighRes;
		}
		public boolean isAllowHoles() {
			return allowHoles;
		}
		public void setAllowHoles( boolean allowHoles) {
			this.allowHoles = allowHoles;
		}
		public boolean isRestrictToFrame() {
			return restrictToFrame;
		}
		public void setRestrictToFrame( boolean restrictToFrame) {
			this.restrictToFrame = restrictToFrame;
		}
		public short getAlphaIndex() {
			return alphaIndex;
		}
		public void setAlphaIndex( short alphaIndex) {
			this.alphaIndex = alphaIndex;
		}
		public short getEmbeddedPathIndex() {
			return embeddedPathIndex;
		}
		public void setEmbeddedPathIndex( short embeddedPathIndex) {
			this.embeddedPathIndex = embeddedPathIndex;
		}
		
	}
	
}
