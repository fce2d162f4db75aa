/*
 * Turns each page-item callback into XML elements and attributes on a shared XmlWriter. Most
 * callbacks write one complete element. setPageItem, setTextFrame, setImageItem, setStandOff and
 * setPageItemAttr open an element and leave it open, so later callbacks nest inside it until the
 * matching reset call closes it. The caller must keep those set/reset pairs in order, because
 * closing always ends whatever element is innermost. startWrite and endWrite wrap everything in a
 * document root element when their flag is true. IOExceptions from opening or closing elements are
 * logged and swallowed, so writing carries on after a failure.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.InMatrix;
import com.drasalor.lago.lfc.blob.inxp.in.InPath;
import com.drasalor.lago.lfc.blob.inxp.in.InPathGeometry;
import com.drasalor.lago.lfc.blob.inxp.in.InPathPoint;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrWriter;

import java.io.IOException;
import java.util.List;

/**
 * Holds no element stack of its own, so the shape of the output depends only on the order in which
 * the driver methods are called.
 */
public class PageItemXmlWriteDriver extends AbstractPageItemDriver {
	/**
	 * Shared with every child driver made by startExportPageItem, so all page items go into the
	 * same XML stream.
	 */
	private XmlWriter writer = null;
	/**
	 * May be null; setSlug checks for null and then falls back to writing slug data as hex.
	 */
	private IxStorageXMLAttrWriter slugsXMLAttrWriter = null;
	/**
	 * Used only by startWrite, as the name attribute of the document root element.
	 */
	private String documentName;
	/**
	 * Written by startWrite as the XMLNSAIC attribute of the root element; it is an empty string
	 * unless setFileName is called first.
	 */
	private String fileName;

	/**
	 * The document name starts as the enum default and the file name as an empty string, so a
	 * child driver made by startExportPageItem does not inherit values set on its parent.
	 */
	public PageItemXmlWriteDriver(XmlWriter writer,
			IxStorageXMLAttrWriter slugsXMLAttrWriter) {
		this.writer = writer;
		this.slugsXMLAttrWriter = slugsXMLAttrWriter;
		this.documentName = InXMLTagEnum.IN_XMLSTORY_TAG_DEFDOCNAME.value;
		this.fileName = "";
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Logs an IOException instead of throwing it, so a failed open does not stop the caller, which
	 * will still call closeElement afterwards.
	 */
	private void openElement(InXMLTagEnum elementName) {
		try {
			this.writer.startElement(elementName.value);
		} catch (IOException e) {
			Logger.APPLICATION.error("XML error PageItemXmlWriteDriver.openElement: " + elementName, e);
		}
	}

	/**
	 * Writes rotation, x skew, the two scales and the two translations of the matrix as attributes
	 * of one self-contained element; setImageMatrix also uses it.
	 */
	private void setElement(InMatrix value) {
		InMatrix matrix = value;
		openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICMATRIX);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_RANGLE,
				matrix.getRotationAngle());
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_SANGLE,
				matrix.getXSkewAngle());
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_XSCALE, matrix.getXScale());
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_YSCALE, matrix.getYScale());
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_XTRANSLATION, matrix.getXTranslation());
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_YTRANSLATION, matrix.getYTranslation());
		closeElement();
	}

	/**
	 * Nests the output as geometry, then matrix, then one element per path, each holding one
	 * element per point with left direction, anchor and right direction children. Empty path or
	 * point lists give elements with no children.
	 */
	private void setElement(InXMLTagEnum elementName, InPathGeometry value) {
		openElement(elementName);
		InMatrix matrix  = value.getMatrix();
		setElement(matrix);
		List<InPath> pathArr = value.getPathArr();
		final int pathCount = pathArr.size();
		for (int pathIndex = 0; pathIndex < pathCount; pathIndex++) {
			InPath path = pathArr.get(pathIndex);
			openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPATH);
			// The open flag is written with the enum's true/false tag values, not with the "1"/"0"
			// form that addAttribute(boolean) uses.
			if (path.getOpen() ) {
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_OPEN, InXMLTagEnum.IN_XMLSTORY_TAG_TRUE);
			} else {
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_OPEN, InXMLTagEnum.IN_XMLSTORY_TAG_FALSE);
			}
			List<InPathPoint> pathPointArr = path.getPathPointArr();
			final int pointCount = pathPointArr.size();
			for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
				InPathPoint pathPoint = pathPointArr.get(pointIndex);
				// Each point element carries its anchor type and three child elements whose h and
				// v coordinates become the X and Y attributes.
				openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPATHPOINT);
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE, pathPoint.getAnchorType());
				DoublePoint leftDirPoint = pathPoint.getLeftDirPoint();
				openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICLEFTDIRPOINT);
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_X, leftDirPoint.h);
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_Y, leftDirPoint.v);
				closeElement();
				DoublePoint anchorPoint = pathPoint.getAnchorPoint();
				openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICANCHORPOINT);
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_X, anchorPoint.h);
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_Y, anchorPoint.v);
				closeElement();
				DoublePoint rightDirPoint = pathPoint.getRightDirPoint();
				openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICRIGHTDIRPOINT);
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_X, rightDirPoint.h);
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_Y, rightDirPoint.v);
				closeElement();
				// Closes the point element; the three closes just before it belong to its
				// direction and anchor children.
				closeElement();
			}
			// Closes the path element opened at the top of this loop iteration.
			closeElement();
		}
		closeElement();
	}

	/**
	 * Writes h as X and v as Y; used for the gradient centre points.
	 */
	private void setElement(InXMLTagEnum elementName, DoublePoint value) {
		openElement(elementName);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_X, value.h);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_Y, value.v);
		closeElement();
	}

	// color space ids: 5 RGB, 6 CMYK, 7 Lab, 8 separation, 9 DeviceN
	private void setColorSpace(int nColorSpace) {
		// An id outside 5 to 9 writes no colour space attribute at all, but the process type
		// attribute below is still written.
		if (nColorSpace == 5) {
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_RGB);
		} else if (nColorSpace == 6) {
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_CMYK);
		} else if (nColorSpace == 7) {
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_LAB);
		} else if (nColorSpace == 8) {
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_SEP);
		} else if (nColorSpace == 9) {
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_DEVN);
		}
		// The type is process for every colour written through this method, whatever the colour
		// space id is.
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE, InXMLTagEnum.IN_XMLSTORY_TAG_PROCESS);
	}

	/**
	 * Writes a named flat colour as the outer element wrapping one colour element with name,
	 * colour space, type and a comma-joined value list.
	 */
	private void setColorElement(InXMLTagEnum elementName, String colorName, InColorData value) {
		openElement(elementName);
		openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOLOR);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, colorName);
		setColorSpace(value.getColorSpace());
		// Joins components with commas and no trailing comma; for example, components 0.1 and 0.2
		// give the first formatted value, a comma, then the second.
		StringBuilder vals = new StringBuilder();
		List<Double> colorArr = value.getColorArr();
		final int colorCount = colorArr.size();
		for (int colorIndex=0; colorIndex<colorCount; colorIndex++) {
			if (colorIndex!=0) {
				vals.append(",");
			}
			double aColor = colorArr.get(colorIndex).doubleValue();
			String attVal = XmlTools.doubleToString(aColor,true);
			vals.append(attVal);
		}
		// An empty component list leaves out the values attribute instead of writing an empty
		// string.
		if (vals.isEmpty() == false) {
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VALS, vals.toString());
		}
		closeElement();
		closeElement();
	}

	/**
	 * Writes a gradient as the outer element wrapping one gradient element. The gradient holds one
	 * stop element per stop position, and each stop holds a colour child with no name attribute.
	 */
	public void setColorElement(InXMLTagEnum elementName, String colorName, InGradientData value) {
		openElement(elementName);
		openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICGRADIENT);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, colorName);
		// A fill type other than 1 or 2 matches no case, so the gradient element gets no type
		// attribute.
		short nGradientFillType = value.getFillType();
		// fill types: 1 linear, 2 radial
		switch( nGradientFillType ) {
			case 1:
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE, InXMLTagEnum.IN_XMLSTORY_TAG_LIN);
				break;
			case 2:
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE, InXMLTagEnum.IN_XMLSTORY_TAG_RAD);
				break;
		}
		List<InColorData> colorDataArr  = value.getColorDataArr();
		List<Double> stopPositionArr = value.getStopPositionArr();
		List<Double> midPositionArr = value.getMidPositionArr();
		// The stop count comes from stopPositionArr, so colorDataArr must have at least as many
		// entries, or get throws IndexOutOfBoundsException.
		for (int nInx = 0; nInx < stopPositionArr.size(); nInx++) {
			openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTP);
			double aLocationValue = stopPositionArr.get(nInx).doubleValue();
			String aLoc = XmlTools.doubleToString(aLocationValue,true);
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_LOC, aLoc);
			InColorData colorData = colorDataArr.get(nInx);
			openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOLOR);
			setColorSpace(colorData.getColorSpace());
			// Builds the same comma-joined value list as the flat colour overload; an empty list
			// again leaves out the values attribute.
			StringBuilder vals = new StringBuilder();
			List<Double> colorArr = colorData.getColorArr();
			final int colorCount = colorArr.size();
			for (int colorIndex=0; colorIndex<colorCount; colorIndex++) {
				if (colorIndex!=0) {
					vals.append(",");
				}
				double aColor = colorArr.get(colorIndex).doubleValue();
				String attVal = XmlTools.doubleToString(aColor,true);
				vals.append(attVal);
			}
			if (vals.isEmpty() == false) {
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VALS, vals.toString());
			}
			// The first close ends the colour child and the second ends the stop, so any midpoint
			// is written beside the stop rather than inside it.
			closeElement();
			closeElement();
			// Midpoints are written only while an entry exists at this index; for example, with 3
			// stops and 2 midpoints the output goes stop, mid, stop, mid, stop.
			if (nInx < midPositionArr.size()) {
				double aValue = midPositionArr.get(nInx).doubleValue();
				String midPosition = XmlTools.doubleToString(aValue,true);
				openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICMID);
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_LOC, midPosition);
				closeElement();
			}
		}
		// Closes the gradient element and then the outer element opened at the start of the
		// method.
		closeElement();
		closeElement();
	}

	/**
	 * Writes a named colour with a tint. The single-argument colour setters call this with tint
	 * 0.0, so their output always has a tint attribute.
	 */
	private void setColorElement(InXMLTagEnum elementName, String name, double value) {
		openElement(elementName);
		openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICTINT);
		String tint = XmlTools.doubleToString(value,true);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, name);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TINT, tint);
		closeElement();
		closeElement();
	}

	/**
	 * Writes an element whose only attribute is the name; setObjectStyle uses it.
	 */
	private void setElement(InXMLTagEnum elementName, String name) {
		openElement(elementName);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, name);
		closeElement();
	}

	/**
	 * Used for the line implementation. A value of 0 leaves out the val attribute, so its absence
	 * means 0.
	 */
	private void setElement(InXMLTagEnum elementName, String name, int value) {
		openElement(elementName);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, name);
		if (value != 0) {
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
		}
		closeElement();
	}

	/**
	 * This overload and the two after it each write one element with one attribute, and they
	 * differ only in the numeric type. Java overload resolution picks one from the static type of
	 * the value, which decides how the number is formatted.
	 */
	private void setElement(InXMLTagEnum elementName, InXMLTagEnum attributeName, double value) {
		this.openElement(elementName);
		addAttribute(attributeName, value);
		closeElement();
	}

	private void setElement(InXMLTagEnum elementName, InXMLTagEnum attributeName,	int value) {
		this.openElement(elementName);
		addAttribute(attributeName, value);
		closeElement();
	}

	private void setElement(InXMLTagEnum elementName, InXMLTagEnum attributeName,short value) {
		this.openElement(elementName);
		addAttribute(attributeName, value);
		closeElement();
	}

	/**
	 * Ends the innermost open element in the writer. Like openElement, it only logs an
	 * IOException.
	 */
	private void closeElement() {
		try {
			this.writer.endElement();
		} catch (IOException e) {
			Logger.APPLICATION.error("XML error PageItemXmlWriteDriver.closeElement: ", e);
		}
	}

	/**
	 * All addAttribute overloads go to whatever element the writer has most recently opened, so
	 * they must follow the matching openElement.
	 */
	private void addAttribute(InXMLTagEnum attributeName, String value) {
		this.writer.addAttribute(attributeName.value, value);
	}

	/**
	 * Uses Double.toString, unlike the colour and gradient values, which go through
	 * XmlTools.doubleToString.
	 */
	private void addAttribute(InXMLTagEnum attributeName, double value) {
		this.writer.addAttribute(attributeName.value, Double.toString(value));
	}

	private void addAttribute(InXMLTagEnum attributeName, int value) {
		this.writer.addAttribute(attributeName.value, Integer.toString(value));
	}

	private void addAttribute(InXMLTagEnum attributeName, short value) {
		this.writer.addAttribute(attributeName.value, Short.toString(value));
	}

	/**
	 * Booleans are written as "1" or "0".
	 */
	private void addAttribute(InXMLTagEnum attributeName, boolean value) {
		if (value) {
			this.writer.addAttribute(attributeName.value, "1");
		} else {
			this.writer.addAttribute(attributeName.value, "0");
		}
	}

	/**
	 * Writes the enum constant's value string, not its Java name.
	 */
	private void addAttribute(InXMLTagEnum attributeName, InXMLTagEnum attributeValue) {
		this.writer.addAttribute(attributeName.value, attributeValue.value);
	}

	/**
	 * With false, nothing is opened and attributes from later calls attach to whatever element is
	 * already open in the shared writer. With true, it opens the root element, which
	 * endWrite(true) closes.
	 */
	@Override
	public void startWrite(boolean startDocument) {
		if (startDocument) {
			this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICDOCUMENT);
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, documentName);
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VER, InXMLTagEnum.IN_XMLSTORY_TAG_DEFVER);
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_PAGE, InXMLTagEnum.IN_XMLSTORY_TAG_DEFPAGE);
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_XMLNSAIC, this.fileName);
		}
	}

	/**
	 * The flag must match the one passed to startWrite; with true it closes the root element and
	 * then calls close(false) on the writer.
	 */
	@Override
	public void endWrite(boolean startDocument) {
		if (startDocument) {
			try {
				this.closeElement();
				// An IOException from close is caught here and logged.
				this.writer.close(false);
			} catch (IOException e) {
				Logger.APPLICATION.error("XML error StoryXmlWriteDriver.endWrite: ", e);
			}
		}
	}

	/**
	 * The new driver shares this driver's writer and slug writer but starts with the default
	 * document and file names.
	 */
	@Override
	public AbstractPageItemDriver startExportPageItem() {
		return new PageItemXmlWriteDriver(this.writer, this.slugsXMLAttrWriter);
	}

	@Override
	public void endExportPageItem() {
	}

	/**
	 * Opens the page item element and leaves it open; everything written before resetPageItem
	 * becomes its child.
	 */
	@Override
	public void setPageItem(int pageItemId, short pageItemType, int relPage, String layerName) {
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAGEITEM);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_ID, pageItemId);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE, pageItemType);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_PAGE, relPage);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_LAYER, layerName);
	}

	/**
	 * Ends the innermost open element, which is the page item only if every element opened inside
	 * it has already been closed.
	 */
	@Override
	public void resetPageItem() {
		this.closeElement();
	}

	/**
	 * Writes a complete geometry element, which the caller can place inside an open page item.
	 */
	@Override
	public void setPathGeometry(InPathGeometry value) {
		this.setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPATHGEOMETRY, value);
	}

	/**
	 * Opens a text frame element that stays open until resetTextFrame, so column and inset
	 * elements can nest inside it.
	 */
	@Override
	public void setTextFrame(int frameId, int firstLineOffsetMetric,
			double minFirstLineOffset, int verticalJustification,	double maxVJInterParaSpace, short ignoreWrap) {
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICTEXTFRAME);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_ID, frameId);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_FLOM, firstLineOffsetMetric);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_MINFLO, minFirstLineOffset);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VJUST, verticalJustification);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_MAXVJUSTPS, maxVJInterParaSpace);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_IWRAP, ignoreWrap);
	}

	/**
	 * Closes the text frame opened by setTextFrame.
	 */
	@Override
	public void resetTextFrame() {
		this.closeElement();
	}

	/**
	 * Writes a complete column element; fixed must not be null, because unboxing null throws
	 * NullPointerException.
	 */
	@Override
	public void setCollumns(int count, double gutterWidth, Boolean fixed, double fixedWidth) {
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOLLUMNS);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_COUNT, count);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_GUTTERWIDTH,	gutterWidth);
		// The boolean is written as "1" or "0" through addAttribute(boolean).
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_FIXED, fixed.booleanValue());
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_FIXEDWIDTH, fixedWidth);
		this.closeElement();
	}

	/**
	 * Writes the inset value and the four rectangle edges as one self-contained element.
	 */
	@Override
	public void setInset(double value, DoubleRect insetRect) {
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICTEXTINSET);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_INSET, value);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_LEFT, insetRect.left);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TOP, insetRect.top);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_RIGHT,	insetRect.right);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_BOTTOM,insetRect.bottom);
		this.closeElement();
	}

	/**
	 * Opens the image item with its name and bounds and leaves it open, so the matrix, clip path
	 * and clip settings can nest inside until resetImageItem.
	 */
	@Override
	public void setImageItem(String fileName,DoubleRect imageRect) {
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICIMAGEITEM);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, fileName);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_LEFT, imageRect.left);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TOP, imageRect.top);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_RIGHT, imageRect.right);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_BOTTOM, imageRect.bottom);
	}

	/**
	 * Closes the image item opened by setImageItem.
	 */
	@Override
	public void resetImageItem() {
		this.closeElement();
	}

	/**
	 * Writes the same matrix element that path geometry uses, without a separate wrapper.
	 */
	@Override
	public void setImageMatrix(InMatrix value) {
		setElement(value);
	}

	/**
	 * Writes the clip path in the same nested form as the page item geometry, under the image clip
	 * path element.
	 */
	@Override
	public void setImageClipPath(InPathGeometry value) {
		this.setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICIMAGECLIPPATH, value);
	}

	/**
	 * The boolean flags of the settings are written as "1" or "0", and the other fields through
	 * whichever addAttribute overload matches their return type.
	 */
	@Override
	public void setImageClipSettings(
			AbstractPageItemDriver.ImageClipSettings value) {
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICIMAGECLIPSETTINGS);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE, value.getClipType());
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TOLERANCE, value.getTolerance());
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_INSET, value.getInset());
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_THRESHOLD, value.isThreshold());
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_INVERT, value.isInvert());
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_HIGHRES, value.isUseHighRes());
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_ALLOWHOLS, value.	isAllowHoles());
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_RESTRICTTOFRAME, value.isRestrictToFrame());
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_ALPHAINDEX, value.getAlphaIndex());
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_EMBPATHINDEX, value.getEmbeddedPathIndex());
		this.closeElement();
	}

	/**
	 * Opens a standoff element with mode, form and margins and leaves it open until resetStandOff,
	 * so setStandOffPath can nest inside it.
	 */
	@Override
	public void setStandOff(short mode, short form,	DoubleRect marginRect) {
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTANDOFF);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_MODE, mode);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_FORM, form);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_LEFT, marginRect.left);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TOP, marginRect.top);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_RIGHT, marginRect.right);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_BOTTOM, marginRect.bottom);
	}

	/**
	 * Closes the standoff opened by setStandOff.
	 */
	@Override
	public void resetStandOff() {
		this.closeElement();
	}

	/**
	 * Writes the standoff path in the same nested form as the page item geometry.
	 */
	@Override
	public void setStandOffPath(InPathGeometry value) {
		this.setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTANDOFFPATH, value);
	}

	/**
	 * Opens an attribute container element with no attributes; the stroke, fill, gradient and
	 * effect elements that follow nest inside it until resetPageItemAttr.
	 */
	@Override
	public void setPageItemAttr() {
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAGEITEMATTR);
	}

	/**
	 * Closes the container opened by setPageItemAttr.
	 */
	@Override
	public void resetPageItemAttr() {
		this.closeElement();
	}

	/**
	 * Each setter from here on writes one self-contained element with a single val attribute, as
	 * long as no colour or slug data is involved.
	 */
	@Override
	public void setStrokeWeight(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKEWEIGHT, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setGradientFillAngle(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTFILLANGLE, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setGradientStrokeAngle(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTSTROKEANGLE, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setGradientFillLength(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTFILLLENGTH, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setGradientStrokeLength(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTSTROKELENGTH, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setGradientFillGradCenter(DoublePoint value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTFILLGRADCENTER, value);
	}

	@Override
	public void setGradientStrokeGradCenter(DoublePoint value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTSTROKEGRADCENTER,	value);
	}

	@Override
	public void setGradientFillRadius(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTFILLRADIUS, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setGradientStrokeRadius(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTSTROKERADIUS, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setGradientFillHiliteLength(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTFILLHILITELENGTH, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setGradientStrokeHiliteLength(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTSTROKEHILITELENGTH,InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setGradientFillHiliteAngle(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTFILLHILITEANGLE,InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setGradientStrokeHiliteAngle(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGRADIENTSTROKEHILITEANGLE,InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setCornerRadius(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPICORNERRADIUS, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setMiterLimit(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIMITERLIMIT, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * A short value goes to the short overload, so the val attribute is formatted with
	 * Short.toString.
	 */
	@Override
	public void setOverprintFill(short value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIOVERPRINTFILL, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setOverprintStroke(short value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIOVERPRINTSTROKE, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setLineCap(int value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPILINECAP, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setJoinType(int value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIJOINTYPE, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Unlike the other line settings, this one also carries a name, and its val attribute is left
	 * out when the value is 0.
	 */
	@Override
	public void setLineImplementation(String name, int value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPILINEIMPL, name, value);
	}

	@Override
	public void setLineEndStartImplementation(int value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPILINEENDSTARTIMPL, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setLineEndEndImplementation(int value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPILINEENDENDIMPL, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setCornerImplementation(int value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPICORNERIMPL, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Each colour property has four setters for a name only, a flat colour, a tint and a gradient.
	 * The name-only form writes a tint element with tint 0.0.
	 */
	@Override
	public void setStrokeColor(String colorName) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKECOLOR, colorName, 0.0D);
	}

	@Override
	public void setStrokeColor(String colorName, InColorData value) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKECOLOR, colorName, value);
	}

	@Override
	public void setStrokeColor(String colorName, double value) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKECOLOR, colorName, value);
	}

	@Override
	public void setStrokeColor(String colorName, InGradientData value) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKECOLOR, colorName, value);
	}

	/**
	 * Fill colour uses the same four forms as stroke colour but under the fill colour element.
	 */
	@Override
	public void setFillColor(String colorName) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIFILLCOLOR, colorName, 0.0D);
	}

	@Override
	public void setFillColor(String colorName, InColorData value) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIFILLCOLOR, colorName, value);
	}

	@Override
	public void setFillColor(String colorName, double value) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIFILLCOLOR, colorName, value);
	}

	@Override
	public void setFillColor(String colorName, InGradientData value) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIFILLCOLOR, colorName, value);
	}

	@Override
	public void setFillTint(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIFILLTINT, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setStrokeTint(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKETINT, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setEvenOddFill(short value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIEVENODDFILL, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setNonPrint(short value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPINONPRINT, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Gap colour follows the same four-form pattern.
	 */
	@Override
	public void setGapColor(String colorName) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGAPCOLOR, colorName, 0.0D);
	}

	@Override
	public void setGapColor(String colorName, InColorData value) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGAPCOLOR, colorName, value);
	}

	@Override
	public void setGapColor(String colorName, double value) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGAPCOLOR, colorName, value);
	}

	@Override
	public void setGapColor(String colorName, InGradientData value) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGAPCOLOR, colorName, value);
	}

	@Override
	public void setGapTint(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIGAPTINT,	InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setOverprintGap(short value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIOVERPRINTGAP, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setStrokeAlignment(int value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKEALIGN, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setBasicBlendMode(int value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIBLENDMODE, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setBasicOpacity(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIOPACITY, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setBasicKnockoutGroup(short value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIKNOCKOUT, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setBasicIsolationGroup(short value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIISOLATION, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setDropShadowMode(int value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIDROPSHADOW, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setDropShadowBlendMode(int value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWBLENDMODE, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setDropShadowOpacity(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWOPACITY, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setDropShadowOffsetX(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWOFFSETX, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setDropShadowOffsetY(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWOFFSETY, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setDropShadowBlurRadius(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWBLURRADIUS, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Drop shadow colour follows the same four-form pattern.
	 */
	@Override
	public void setDropShadowColor(String colorName) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWCOLOR, colorName, 0.0D);
	}

	@Override
	public void setDropShadowColor(String colorName, InColorData value) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWCOLOR, colorName, value);
	}

	@Override
	public void setDropShadowColor(String colorName, double value) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWCOLOR, colorName, value);
	}

	@Override
	public void setDropShadowColor(String colorName, InGradientData value) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISHADOWCOLOR, colorName, value);
	}

	@Override
	public void setVignetteMode(int value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIVIGNETTEMODE, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setVignetteWidth(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIVIGNETTEWIDTH, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setVignetteOuterOpacity(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIVIGNETTEOOPACITY, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setVignetteInnerOpacity(double value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIVIGNETTEIOPACITY, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setVignetteCorners(int value) {
		setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIVIGNETTECORNERS, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Writes a slug element of the given type. Its content comes from the slug writer when one is
	 * set and accepts this type, and otherwise it is written as a hex data attribute.
	 */
	@Override
	public void setSlug(int slugType, CMBuffer buffer) {
		try {
			// The null check comes first, so mayWrite is never called on a missing slug writer.
			if ((this.slugsXMLAttrWriter != null) && (this.slugsXMLAttrWriter.mayWrite(slugType))) {
				this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICSLUG);
				// The slug writer is always handed version 1 here.
				short version = 1;
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE, slugType);
				// The finally block closes the slug element even when write throws, so later
				// elements are not nested inside an unfinished slug.
				try {
					this.slugsXMLAttrWriter.write(slugType, version, buffer, this.writer);
				} finally {
					this.closeElement();
				}
			} else {
				// The buffer is turned into hex before the element is opened, so a ComoException
				// thrown during that step leaves no element open.
				String buf = XmlTools.bufferToHex(buffer);
				this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICSLUG);
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE, slugType);
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_DATA, buf);
				this.closeElement();
			}
		} catch (ComoException e) {
			// A ComoException from either branch is logged and not thrown again, so export
			// continues with the next callback.
			Logger.APPLICATION.error("XML error PageItemXmlWriteDriver.setSlug: ", e);
		}
	}

	/**
	 * Writes the object style as an element whose only attribute is the name.
	 */
	@Override
	public void setObjectStyle(String value) {
		this.setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICOBJECTSTYLE, value);
	}

	@Override
	public void setStrokeBlendMode(int blendMode) {
		this.setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKEBLENDMODE, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, blendMode);
	}

	@Override
	public void setStrokeOpacity(double opacity) {
		this.setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKEOPACITY, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, opacity);
	}

	@Override
	public void setStrokeKnockoutGroup(short knockoutGroup) {
		this.setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKEKNOCKOUT, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, knockoutGroup);
	}

	@Override
	public void setStrokeIsolationGroup(short isolationGroup) {
		this.setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPISTROKEISOLATION,	InXMLTagEnum.IN_XMLSTORY_TAG_VAL, isolationGroup);
	}

	/**
	 * The picture tint is written like the other tints, as a single val attribute.
	 */
	@Override
	public void setPicTint(double nFillTint) {
		this.setElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIPICTINT, InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nFillTint);
	}

	/**
	 * Picture colour uses the same four-form pattern as the other colour setters.
	 */
	@Override
	public void setPicColor(String colorName) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIPICCOLOR, colorName, 0.0D);
	}

	@Override
	public void setPicColor(String colorName, InColorData colorData) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIPICCOLOR, colorName, colorData);
	}

	@Override
	public void setPicColor(String colorName, double nTint) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIPICCOLOR, colorName, nTint);
	}

	@Override
	public void setPicColor(String colorName, InGradientData colorData) {
		setColorElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPIPICCOLOR, colorName, colorData);
	}
}
