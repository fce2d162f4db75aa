/*
 * Writes a table's structure and formatting as nested XML. Each driver callback becomes
 * startElement, addAttribute and endElement calls on one shared XmlWriter. The paired set/reset
 * callbacks for table, table attributes, rows, columns, cells and their attribute blocks open an
 * element and leave it open, so that later callbacks nest inside it. Every other setter writes a
 * self-contained leaf element holding one value or a small color subtree. startWrite and endWrite
 * bracket the output with a document root when asked. Stories, page items and slugs go through the
 * same writer, and slugs may be handed to a separate attribute writer.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrWriter;

import java.io.IOException;
import java.util.List;

import static com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum.*;

/**
 * Callers must match every set call that opens an element with its reset call, in reverse order.
 * closeElement ends whichever element the writer opened last, so an unmatched or misordered call
 * moves every later element under the wrong parent.
 */
public class TabObjXmlWriteDriver extends AbstractTabObjDriver {

	/**
	 * The story and page-item drivers created below get this same writer, so all output lands in
	 * one stream in call order.
	 */
	private XmlWriter					writer;
	/**
	 * May be null; setSlug then writes every slug as hex. It is also handed to both kinds of child
	 * driver.
	 */
	private IxStorageXMLAttrWriter		slugsXMLAttrWriter;
	/**
	 * Only passed on to story drivers; no method in this class calls it.
	 */
	private IxStorageXMLAttrWriter		marksXMLAttrWriter;

	/**
	 * Written as the name attribute of the root element, and read only inside startWrite(true).
	 */
	private String				documentName;
	/**
	 * Written under the namespace attribute of the root element, and read only inside
	 * startWrite(true).
	 */
	private String				fileName;

	/**
	 * Stores the writer and both attribute writers as given; of the three, only slugsXMLAttrWriter
	 * is null-checked later, in setSlug.
	 */
	public TabObjXmlWriteDriver(
			XmlWriter writer, 
			IxStorageXMLAttrWriter slugsXMLAttrWriter, 
			IxStorageXMLAttrWriter marksXMLAttrWriter) {
		this.writer = writer;
		this.slugsXMLAttrWriter = slugsXMLAttrWriter;
		this.marksXMLAttrWriter = marksXMLAttrWriter;
		// Starts from the default name constant, so the root always has a name attribute even if
		// setDocumentName is never called.
		this.documentName = InXMLTagEnum.IN_XMLSTORY_TAG_DEFDOCNAME.value; 
		this.fileName = "";
	}

	public String getDocumentName() {
		return documentName;
	}

	/**
	 * Takes effect only if called before startWrite(true), which reads the field once.
	 */
	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Like setDocumentName, this must come before startWrite(true) to appear in the output.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Logs an IOException instead of propagating it, so the caller never sees the failure and goes
	 * on to add attributes and call the matching closeElement.
	 */
	private void openElement(String elementName) {
		try {
			writer.startElement(elementName);
		} catch (IOException e) {
			Logger.APPLICATION.error("XML error TabObjXmlWriteDriver.openElement: " + elementName, e);
		}
	}

	/**
	 * The enum's value field is the literal element name written to the XML.
	 */
	private void openElement(InXMLTagEnum elementName) {
		openElement(elementName.value);
	}

	/**
	 * Writes two levels: an outer element named by elementName wrapping a color element with name,
	 * color space, type and a comma-joined component list. For example, space code 6 with four
	 * components gives the CMYK space constant and a vals string of the four numbers, each
	 * formatted by XmlTools.doubleToString and joined by commas in list order.
	 */
	private void setColorElement(final InXMLTagEnum elementName, final String colorName, final InColorData value) {
		openElement(elementName);
		openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOLOR);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, colorName);
		// Codes 5 through 9 each select one space constant. Any other code writes no space
		// attribute at all, but the type attribute below is still written.
		final int nColorSpace = value.getColorSpace();
		if (nColorSpace == 5) {
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_RGB);
		} else if (nColorSpace == 6) {
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_CMYK);
		} else if (nColorSpace == 7) { //IDColorSpace_Lab
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_LAB);
		} else if (nColorSpace == 8) { //IDColorSpace_sep
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_SEP);
		} else if (nColorSpace == 9) { //IDColorSpace_dnv
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_DEVN);
		}
		// The type is always the process constant here, whatever the color space turned out to be.
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE, InXMLTagEnum.IN_XMLSTORY_TAG_PROCESS);
		final StringBuilder vals = new StringBuilder();
		final List<Double> colorArr = value.getColorArr();
		final int colorCount = colorArr.size();
		// A comma goes before every component except the first, so n components give n-1
		// separators and no trailing comma.
		for (int colorIndex = 0; colorIndex < colorCount; colorIndex++) {
			if (colorIndex != 0) {
				vals.append(",");
			}
			vals.append(XmlTools.doubleToString(colorArr.get(colorIndex), true));
		}
		// An empty component list leaves the builder empty, so the vals attribute is left out
		// rather than written as an empty string.
		if (!vals.isEmpty()) {
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VALS, vals.toString());
		}
		// Two closes match the two opens above: first the inner color element, then the outer
		// property element.
		closeElement();
		closeElement();
	}

	/**
	 * Uses the same code-to-constant mapping as the plain color overload, for gradient stops. It
	 * only adds attributes, so the caller must already have opened the color element they belong
	 * to.
	 */
	private void setColorSpace(final int nColorSpace) {
		if (nColorSpace == 5) {
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_RGB);
		} else if (nColorSpace == 6) {
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_CMYK);
		} else if (nColorSpace == 7) { //IDColorSpace_Lab
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_LAB);
		} else if (nColorSpace == 8) { //IDColorSpace_sep
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_SEP);
		} else if (nColorSpace == 9) { //IDColorSpace_dnv
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE, InXMLTagEnum.IN_XMLSTORY_TAG_DEVN);
		}
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE, InXMLTagEnum.IN_XMLSTORY_TAG_PROCESS);
	}

	/**
	 * Writes the outer property element and a gradient element with name and fill type. Then, for
	 * each stop position, it writes a stop element holding its location and a nested color,
	 * followed by a midpoint element when one exists at the same index. Unlike the plain-color and
	 * tint overloads, this one is public.
	 */
	public void setColorElement(final InXMLTagEnum elementName, final String colorName, final InGradientData value) {
		openElement(elementName);
		openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICGRADIENT);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, colorName);
		// Fill type 1 writes the linear constant and 2 the radial one. Any other value falls
		// through the switch, and the gradient gets no type attribute.
		final short nGradientFillType = value.getFillType();
		switch(nGradientFillType) {
		case 1: //itkLinearFill
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE, InXMLTagEnum.IN_XMLSTORY_TAG_LIN);
			break;
		case 2: //itkRadialFill
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE, InXMLTagEnum.IN_XMLSTORY_TAG_RAD);
			break;
		}

		// The stop list alone drives the loop. The color list is read at the same index, so it
		// must have at least as many entries as there are stops, or List.get throws
		// IndexOutOfBoundsException.
		final List<InColorData> colorDataArr = value.getColorDataArr();
		final List<Double> stopPositionArr = value.getStopPositionArr();
		final List<Double> midPositionArr = value.getMidPositionArr();
		for (int nInx = 0;nInx < stopPositionArr.size();nInx++) {
			openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTP);
			final String aLoc = XmlTools.doubleToString(stopPositionArr.get(nInx), true);
			addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_LOC, aLoc);
			//AICTagsXMLTgrAICColor
			final InColorData colorData = colorDataArr.get(nInx);
			openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOLOR);
			// Adds both the space and the process type attributes to the color element just
			// opened.
			setColorSpace(colorData.getColorSpace());

			// Builds the same comma-joined component list as the plain color overload, for this
			// stop's color only, and again skips the attribute when the list is empty.
			final StringBuilder vals = new StringBuilder();
			final List<Double> colorArr = colorData.getColorArr();
			final int colorCount = colorArr.size();
			for (int colorIndex = 0; colorIndex < colorCount; colorIndex++) {
				if (colorIndex != 0) {
					vals.append(",");
				}
				vals.append(XmlTools.doubleToString(colorArr.get(colorIndex), true));
			}
			if (!vals.isEmpty()) {
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VALS, vals.toString());
			}
			// Closes the color element and then the stop element, so the midpoint below becomes a
			// sibling of the stop inside the gradient, not its child.
			closeElement();
			closeElement();

			// Midpoints are optional per stop. With three stops and two midpoints, stops 0 and 1
			// are each followed by a midpoint and stop 2 is not, giving stop, mid, stop, mid,
			// stop.
			if (nInx < midPositionArr.size()) {
				final String midPosition = XmlTools.doubleToString(midPositionArr.get(nInx), true);
				openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICMID);
				addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_LOC, midPosition);
				closeElement();
			}
		}
		// Closes the gradient element and then the outer property element opened at the top of the
		// method.
		closeElement();
		closeElement();
	}

	/**
	 * Wraps a tint element that carries the color name and the tint number, formatted by
	 * XmlTools.doubleToString, with no color space or component list.
	 */
	private void setColorElement(final InXMLTagEnum elementName, final String name, final double value) {
		openElement(elementName);
		openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICTINT);
		final String tint = XmlTools.doubleToString(value, true);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, name);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TINT, tint);
		closeElement();
		closeElement();
	}

	/**
	 * Writes a leaf element with both a name attribute and a val attribute. The overloads below
	 * write a leaf with exactly one attribute whose tag is supplied by the caller.
	 */
	private void setElement(final InXMLTagEnum elementName, final String name, final int value) {
		openElement(elementName);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, name);
		addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
		closeElement();
	}

	/**
	 * Each of these overloads opens, adds one attribute and closes, so none leaves an element
	 * open, and they can be called inside any set/reset pair.
	 */
	private void setElement(final InXMLTagEnum elementName, final InXMLTagEnum attributeName, final String value) {
		openElement(elementName);
		addAttribute(attributeName, value);
		closeElement();
	}

	/**
	 * Doubles here go through Double.toString rather than XmlTools.doubleToString, as color values
	 * do. So 2 is written as 2.0, and a value such as 0.00001 appears as 1.0E-5.
	 */
	private void setElement(final InXMLTagEnum elementName, final InXMLTagEnum attributeName, final double value) {
		openElement(elementName);
		addAttribute(attributeName, value);
		closeElement();
	}

	private void setElement(final InXMLTagEnum elementName, final InXMLTagEnum attributeName, final int value) {
		openElement(elementName);
		addAttribute(attributeName, value);
		closeElement();
	}

	private void setElement(final InXMLTagEnum elementName, final InXMLTagEnum attributeName, final short value) {
		openElement(elementName);
		addAttribute(attributeName, value);
		closeElement();
	}

	/**
	 * Ends the innermost open element. Like openElement, it logs an IOException and returns
	 * normally, so callers carry on without knowing it failed.
	 */
	private void closeElement() {
		try {
			writer.endElement();
		} catch (IOException e) {
			Logger.APPLICATION.error("XML error TabObjXmlWriteDriver.closeElement: ", e);
		}
	}

	/**
	 * The addAttribute overloads turn each value into text under the enum's value as attribute
	 * name. They never open or close elements, so each call must come after the openElement of the
	 * element it belongs to.
	 */
	private void addAttribute(final InXMLTagEnum attributeName, final String value) {
		writer.addAttribute(attributeName.value, value);
	}

	private void addAttribute(final InXMLTagEnum attributeName, final double value) {
		writer.addAttribute(attributeName.value, Double.toString(value));
	}

	private void addAttribute(final InXMLTagEnum attributeName, final int value) {
		writer.addAttribute(attributeName.value, Integer.toString(value));
	}

	/**
	 * Shorts are written in plain decimal through Short.toString, so -1 becomes -1.
	 */
	private void addAttribute(final InXMLTagEnum attributeName, final short value) {
		writer.addAttribute(attributeName.value, Short.toString(value));
	}

	/**
	 * Booleans become 1 or 0, not true or false.
	 */
	private void addAttribute(final InXMLTagEnum attributeName, final boolean value) {
		if (value) {
			writer.addAttribute(attributeName.value, "1");
		} else {
			writer.addAttribute(attributeName.value, "0");
		}
	}

	/**
	 * Used for fixed values such as color spaces and fill types, where the written value is itself
	 * a tag constant's text.
	 */
	private void addAttribute(final InXMLTagEnum attributeName, final InXMLTagEnum attributeValue) {
		writer.addAttribute(attributeName.value, attributeValue.value);
	}

	/**
	 * When startDocument is true, opens the root document element and leaves it open, so
	 * everything written afterwards nests inside it. The root carries documentName, the default
	 * version and page constants, and fileName. When the flag is false, nothing is written.
	 */
	@Override
	public void startWrite(final boolean startDocument) {
		if(startDocument) {
			openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICDOCUMENT);
			addAttribute(
					InXMLTagEnum.IN_XMLSTORY_TAG_NAME,
					documentName);
			addAttribute(
					InXMLTagEnum.IN_XMLSTORY_TAG_VER,
					InXMLTagEnum.IN_XMLSTORY_TAG_DEFVER);
			addAttribute(
					InXMLTagEnum.IN_XMLSTORY_TAG_PAGE,
					InXMLTagEnum.IN_XMLSTORY_TAG_DEFPAGE);
			// fileName is written exactly as stored, so the attribute is present even when
			// setFileName was never called.
			addAttribute(
					InXMLTagEnum.IN_XMLSTORY_TAG_XMLNSAIC,
					fileName);
		}
	}

	/**
	 * Must be called with the same flag given to startWrite. With true, it closes the root element
	 * and then the writer; with false, it does neither. Any table, row, column or cell still open
	 * would take the root's place in that close, so all pairs must be balanced by now.
	 */
	@Override
	public void endWrite(final boolean startDocument) {
		if(startDocument) {
			try {
				closeElement();
				// The writer is closed only after the root element has ended, so the root's end
				// tag is written before the writer shuts.
				writer.close(false);
			} catch (IOException e) {
				Logger.APPLICATION.error("XML error TabObjXmlWriteDriver.endWrite: ", e);
			}
		}
	}

	/**
	 * Each call returns a new story driver bound to the same writer and both attribute writers, so
	 * story output appears at the current nesting point.
	 */
	@Override
	public AbstractStoryDriver startExportStory() {
		return new StoryXmlWriteDriver(writer, slugsXMLAttrWriter, marksXMLAttrWriter);
	}

	/**
	 * Writes nothing, so a story driver must balance its own elements before control returns here.
	 */
	@Override
	public void endExportStory() {
	}

	/**
	 * Same pattern for page items, which get the writer and the slug attribute writer but not the
	 * marks writer.
	 */
	@Override
	public AbstractPageItemDriver startExportPageItem() {
		return new PageItemXmlWriteDriver(writer, slugsXMLAttrWriter);
	}

	/**
	 * Writes nothing; as with stories, the page-item driver must close its own elements.
	 */
	@Override
	public void endExportPageItem() {
	}

	/**
	 * Opens the table element with the column count and the body, header and footer row counts,
	 * and leaves it open. resetTable closes it, and all row, column and cell callbacks made in
	 * between nest inside it.
	 */
	@Override
	public void setTable(final int colCount, final int bodyRowCount, final int headerRowCount, final int footerRowCount) {
		openElement(IN_XMLSTORY_TAG_AICTABLE);
		addAttribute(IN_XMLSTORY_TAG_COLS, colCount);
		addAttribute(IN_XMLSTORY_TAG_ROWS, bodyRowCount);
		addAttribute(IN_XMLSTORY_TAG_HEADS, headerRowCount);
		addAttribute(IN_XMLSTORY_TAG_FEET, footerRowCount);
	}

	/**
	 * Closes the innermost element, which is the table only if every nested set call has already
	 * been reset.
	 */
	@Override
	public void resetTable() {
		closeElement();
	}

	/**
	 * Opens a container for table-level settings. The leaf setters called before resetTableAttr
	 * become its children.
	 */
	@Override
	public void setTableAttr() {
		openElement(IN_XMLSTORY_TAG_AICTABLEATTR);
	}

	@Override
	public void resetTableAttr() {
		closeElement();
	}

	/**
	 * Unlike the val-based setters, the style goes under a name attribute.
	 */
	@Override
	public void setTableStyle(final String name) {
		setElement(IN_XMLSTORY_TAG_AICTABLESTYLE, IN_XMLSTORY_TAG_NAME, name);
	}

	/**
	 * The setters from here on each write one leaf element of their own tag with a single val
	 * attribute. The parameter's Java type picks the addAttribute overload and so the text format:
	 * an int such as 3 becomes 3.
	 */
	@Override
	public void setTCDCType(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCDCTYPE, IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Short setters go through the short overload, producing plain decimal text.
	 */
	@Override
	public void setSfh(final short value) {
		setElement(IN_XMLSTORY_TAG_AICSFH, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setSfo(final int value) {
		setElement(IN_XMLSTORY_TAG_AICSFO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setSho(final int value) {
		setElement(IN_XMLSTORY_TAG_AICSHO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setSlf(final short value) {
		setElement(IN_XMLSTORY_TAG_AICSLF, IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Double setters produce Double.toString text, so a spacing of 0 is written as 0.0, not 0.
	 */
	@Override
	public void setTASpace(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTASPACE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTBSpace(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTBSPACE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLFPev(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCLFPEV, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLFPfc(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCLFPFC, IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Each color property has three overloads under one tag: gradient, plain color and tint. The
	 * caller picks one through the type of the second argument.
	 */
	@Override
	public void setTCLFPfClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLFPFCLR, colorName, value);
	}

	@Override
	public void setTCLFPfClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLFPFCLR, colorName, value);
	}

	/**
	 * The double overload writes a tint element, with colorName as its name and the double as its
	 * tint.
	 */
	@Override
	public void setTCLFPfClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLFPFCLR, colorName, value);
	}

	@Override
	public void setTCLFPfOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCLFPFOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLFPft(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCLFPFT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLFPsc(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCLFPSC, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLFPsClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLFPSCLR, colorName, value);
	}

	@Override
	public void setTCLFPsClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLFPSCLR, colorName, value);
	}

	@Override
	public void setTCLFPsClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLFPSCLR, colorName, value);
	}

	@Override
	public void setTCLFPsOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCLFPSOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLFPst(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCLFPST, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLFPsv(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCLFPSV, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLSPe(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSPE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLSPfc(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSPFC, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLSPfClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLSPFCLR, colorName, value);
	}

	@Override
	public void setTCLSPfClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLSPFCLR, colorName, value);
	}

	@Override
	public void setTCLSPfClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLSPFCLR, colorName, value);
	}

	@Override
	public void setTCLSPfOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSPFOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLSPft(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSPFT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLSPfty(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSPFTY, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLSPfw(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSPFW, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLSPs(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSPS, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLSPsc(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSPSC, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLSPsClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLSPSCLR, colorName, value);
	}

	@Override
	public void setTCLSPsClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLSPSCLR, colorName, value);
	}

	@Override
	public void setTCLSPsClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLSPSCLR, colorName, value);
	}

	@Override
	public void setTCLSPsOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSPSOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLSPst(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSPST, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLSPsty(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSPSTY, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCLSPsw(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSPSW, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCSPfGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCSPFGC, colorName, value);
	}

	@Override
	public void setTCSPfGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCSPFGC, colorName, value);
	}

	@Override
	public void setTCSPfGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCSPFGC, colorName, value);
	}

	@Override
	public void setTCSPfGo(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCSPFGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCSPfGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCSPFGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCSPsGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCSPSGC, colorName, value);
	}

	@Override
	public void setTCSPsGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCSPSGC, colorName, value);
	}

	@Override
	public void setTCSPsGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCSPSGC, colorName, value);
	}

	@Override
	public void setTCSPsGo(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCSPSGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCSPsGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCSPSGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTFillPP(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTFILLPP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOBsClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOBSCLR, colorName, value);
	}

	@Override
	public void setTOBsClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOBSCLR, colorName, value);
	}

	@Override
	public void setTOBsClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOBSCLR, colorName, value);
	}

	@Override
	public void setTOBsGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOBSGC, colorName, value);
	}

	@Override
	public void setTOBsGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOBSGC, colorName, value);
	}

	@Override
	public void setTOBsGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOBSGC, colorName, value);
	}

	@Override
	public void setTOBsGo(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTOBSGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOBsGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTOBSGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOBsOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTOBSOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOBsT(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTOBST, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOBsType(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTOBSTYPE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOBsWeight(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTOBSWEIGHT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOLsClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOLSCLR, colorName, value);
	}

	@Override
	public void setTOLsClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOLSCLR, colorName, value);
	}

	@Override
	public void setTOLsClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOLSCLR, colorName, value);
	}

	@Override
	public void setTOLsGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOLSGC, colorName, value);
	}

	@Override
	public void setTOLsGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOLSGC, colorName, value);
	}

	@Override
	public void setTOLsGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOLSGC, colorName, value);
	}

	@Override
	public void setTOLsGo(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTOLSGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOLsGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTOLSGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOLsOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTOLSOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOLsT(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTOLST, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOLsType(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTOLSTYPE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOLsWeight(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTOLSWEIGHT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTORsClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTORSCLR, colorName, value);
	}

	@Override
	public void setTORsClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTORSCLR, colorName, value);
	}

	@Override
	public void setTORsClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTORSCLR, colorName, value);
	}

	@Override
	public void setTORsGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTORSGC, colorName, value);
	}

	@Override
	public void setTORsGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTORSGC, colorName, value);
	}

	@Override
	public void setTORsGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTORSGC, colorName, value);
	}

	@Override
	public void setTORsGo(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTORSGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTORsGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTORSGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTORsOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTORSOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTORsT(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTORST, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTORsType(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTORSTYPE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTORsWeight(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTORSWEIGHT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOTsClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOTSCLR, colorName, value);
	}

	@Override
	public void setTOTsClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOTSCLR, colorName, value);
	}

	@Override
	public void setTOTsClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOTSCLR, colorName, value);
	}

	@Override
	public void setTOTsGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOTSGC, colorName, value);
	}

	@Override
	public void setTOTsGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOTSGC, colorName, value);
	}

	@Override
	public void setTOTsGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTOTSGC, colorName, value);
	}

	@Override
	public void setTOTsGo(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTOTSGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOTsGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTOTSGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOTsOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTOTSOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOTsT(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTOTST, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOTsType(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTOTSTYPE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTOTsWeight(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTOTSWEIGHT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRSPfGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRSPFGC, colorName, value);
	}

	@Override
	public void setTRSPfGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRSPFGC, colorName, value);
	}

	@Override
	public void setTRSPfGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRSPFGC, colorName, value);
	}

	@Override
	public void setTRSPfGo(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTRSPFGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRSPfGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTRSPFGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRSPsGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRSPSGC, colorName, value);
	}

	@Override
	public void setTRSPsGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRSPSGC, colorName, value);
	}

	@Override
	public void setTRSPsGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRSPSGC, colorName, value);
	}

	@Override
	public void setTRSPsGo(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTRSPSGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRSPsGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTRSPSGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWFPev(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTRWFPEV, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWFPfc(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTRWFPFC, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWFPfClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRWFPFCLR, colorName, value);
	}

	@Override
	public void setTRWFPfClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRWFPFCLR, colorName, value);
	}

	@Override
	public void setTRWFPfClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRWFPFCLR, colorName, value);
	}

	@Override
	public void setTRWFPfOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTRWFPFOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWFPfT(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTRWFPFT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWFPsClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRWFPSCLR, colorName, value);
	}

	@Override
	public void setTRWFPsClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRWFPSCLR, colorName, value);
	}

	@Override
	public void setTRWFPsClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRWFPSCLR, colorName, value);
	}

	@Override
	public void setTRWFPsOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTRWFPSOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWFPsT(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTRWFPST, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWFPsr(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTRWFPSR, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWFPsv(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTRWFPSV, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWSPe(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTRWSPE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWSPfc(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTRWSPFC, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWSPfClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRWSPFCLR, colorName, value);
	}

	@Override
	public void setTRWSPfClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRWSPFCLR, colorName, value);
	}

	@Override
	public void setTRWSPfClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRWSPFCLR, colorName, value);
	}

	@Override
	public void setTRWSPfOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTRWSPFOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWSPfT(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTRWSPFT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWSPfTy(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTRWSPFTY, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWSPfw(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTRWSPFW, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWSPs(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTRWSPS, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWSPsc(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTRWSPSC, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWSPsClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRWSPSCLR, colorName, value);
	}

	@Override
	public void setTRWSPsClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRWSPSCLR, colorName, value);
	}

	@Override
	public void setTRWSPsClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRWSPSCLR, colorName, value);
	}

	@Override
	public void setTRWSPsOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTRWSPSOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWSPsT(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTRWSPST, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWSPsTy(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTRWSPSTY, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRWSPsw(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTRWSPSW, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTSO(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTSO, IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Opens a row-attribute container and holds it open, so the leaf setters that follow become
	 * its children until resetRAttr.
	 */
	@Override
	public void setRAttr() {
		openElement(IN_XMLSTORY_TAG_AICRATTR);
	}

	@Override
	public void resetRAttr() {
		closeElement();
	}

	/**
	 * Opens a row element numbered by num and leaves it open until resetRow.
	 */
	@Override
	public void setRow(final int num) {
		openElement(IN_XMLSTORY_TAG_AICROW);
		addAttribute(IN_XMLSTORY_TAG_NUM, num);
	}

	@Override
	public void resetRow() {
		closeElement();
	}

	@Override 
	public void setRKSO(final int value) {
		setElement(IN_XMLSTORY_TAG_AICRKSO, IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Row-size doubles follow the Double.toString format of the other double setters.
	 */
	@Override
	public void setTCMaxRs(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCMAXRS, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCMinRs(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCMINRS, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRowSClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTROWSCLR, colorName, value);
	}

	@Override
	public void setTRowSClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTROWSCLR, colorName, value);
	}

	@Override
	public void setTRowSClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTROWSCLR, colorName, value);
	}

	@Override
	public void setTRowSOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTROWSOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRowSType(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTROWSTYPE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTRowSWeight(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTROWSWEIGHT, IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * The tag alone does not fix where a leaf lands: it becomes a child of whichever row,
	 * row-attribute, table-attribute or other element is open at call time.
	 */
	@Override 
	public void setTRSGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRSGC, colorName, value);
	}

	@Override 
	public void setTRSGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRSGC, colorName, value);
	}

	@Override 
	public void setTRSGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTRSGC, colorName, value);
	}

	@Override 
	public void setTRSGo(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTRSGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTRSGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTRSGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTRWGrow(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTRWGROW, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTRWHeight(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTRWHEIGHT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTRWKeep(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTRWKEEP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTRWSTint(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTRWSTINT, IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Same open-and-hold pattern as setRow under a different tag, with num as its number; resetTr
	 * closes it.
	 */
	@Override 
	public void setTr(final int num) {
		openElement(IN_XMLSTORY_TAG_AICTR);
		addAttribute(IN_XMLSTORY_TAG_NUM, num);
	}

	@Override 
	public void resetTr() {
		closeElement();
	}

	/**
	 * Opens a column-attribute container; the leaf setters called before resetCAttr become its
	 * children.
	 */
	@Override 
	public void setCAttr() {
		openElement(IN_XMLSTORY_TAG_AICCATTR);
	}

	@Override 
	public void resetCAttr() {
		closeElement();
	}

	/**
	 * Opens a column element numbered by num and holds it open until resetCol.
	 */
	@Override 
	public void setCol(final int num) {
		openElement(IN_XMLSTORY_TAG_AICCOL);
		addAttribute(IN_XMLSTORY_TAG_NUM, num);
	}

	@Override 
	public void resetCol() {
		closeElement();
	}

	@Override 
	public void setTCLSTint(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSTINT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCLWidth(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCLWIDTH, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTColSClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCOLSCLR, colorName, value);
	}

	@Override 
	public void setTColSClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCOLSCLR, colorName, value);
	}

	@Override 
	public void setTColSClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCOLSCLR, colorName, value);
	}

	@Override 
	public void setTColSOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCOLSOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTColSType(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCOLSTYPE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTColSWeight(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCOLSWEIGHT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCSGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCSGC, colorName, value);
	}

	@Override 
	public void setTCSGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCSGC, colorName, value);
	}

	@Override 
	public void setTCSGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCSGC, colorName, value);
	}

	@Override
	public void setTCSGo(short value) {
		setElement(IN_XMLSTORY_TAG_AICTCSGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCSGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCSGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTMaxLScl(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTMAXLSCL, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTMaxRScl(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTMAXRSCL, IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Like setTableStyle, this writes the style under a name attribute, not a val attribute.
	 */
	@Override 
	public void setCellStyle(final String name) {
		setElement(IN_XMLSTORY_TAG_AICCELLSTYLE, IN_XMLSTORY_TAG_NAME, name);
	}

	@Override 
	public void setCBSGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICCBSGC, colorName, value);
	}

	@Override 
	public void setCBSGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICCBSGC, colorName, value);
	}

	@Override 
	public void setCBSGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICCBSGC, colorName, value);
	}

	@Override 
	public void setCBSGo(final short value) {
		setElement(IN_XMLSTORY_TAG_AICCBSGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setCBSGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICCBSGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setCDGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICCDGC, colorName, value);
	}

	@Override 
	public void setCDGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICCDGC, colorName, value);
	}

	@Override 
	public void setCDGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICCDGC, colorName, value);
	}

	@Override 
	public void setCDGo(final short value) {
		setElement(IN_XMLSTORY_TAG_AICCDGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setCDGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICCDGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setCLSGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICCLSGC, colorName, value);
	}

	@Override 
	public void setCLSGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICCLSGC, colorName, value);
	}

	@Override 
	public void setCLSGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICCLSGC, colorName, value);
	}

	@Override 
	public void setCLSGo(final short value) {
		setElement(IN_XMLSTORY_TAG_AICCLSGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setCLSGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICCLSGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setCRSGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICCRSGC, colorName, value);
	}

	@Override 
	public void setCRSGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICCRSGC, colorName, value);
	}

	@Override 
	public void setCRSGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICCRSGC, colorName, value);
	}

	@Override 
	public void setCRSGo(final short value) {
		setElement(IN_XMLSTORY_TAG_AICCRSGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setCRSGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICCRSGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setCTSGc(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICCTSGC, colorName, value);
	}

	@Override 
	public void setCTSGc(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICCTSGC, colorName, value);
	}

	@Override 
	public void setCTSGc(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICCTSGC, colorName, value);
	}

	@Override 
	public void setCTSGo(final short value) {
		setElement(IN_XMLSTORY_TAG_AICCTSGO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setCTSGt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICCTSGT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCBi(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCBI, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCBSClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCBSCLR, colorName, value);
	}

	@Override 
	public void setTCBSClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCBSCLR, colorName, value);
	}

	@Override 
	public void setTCBSClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCBSCLR, colorName, value);
	}

	@Override 
	public void setTCBSOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCBSOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCBSt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCBST, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCBSTrp(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCBSTRP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCBSType(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCBSTYPE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCBSWeight(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCBSWEIGHT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCClip(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCCLIP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCFClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCFCLR, colorName, value);
	}

	@Override 
	public void setTCFClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCFCLR, colorName, value);
	}

	@Override 
	public void setTCFClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCFCLR, colorName, value);
	}

	@Override 
	public void setTCFLo(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCFLO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCFOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCFOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCFTint(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCFTINT, IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Packs six numbers into one val string, separated by semicolons, in the order start h, start
	 * v, angle, length, hAngle, hLength. For start (10, 20), angle 45, length 100, hAngle 0 and
	 * hLength 50, the value is 10.0;20.0;45.0;100.0;0.0;50.0, because Double.toString always keeps
	 * a decimal part.
	 */
	@Override 
	public void setTCGFill(final DoublePoint startPoint, final double angle, final double length, final double hAngle, final double hLength) {
		final String value = 
				Double.toString(startPoint.h) + ";" +
				Double.toString(startPoint.v) + ";" +
				Double.toString(angle) + ";" +
				Double.toString(length) + ";" +
				Double.toString(hAngle) + ";" +
				Double.toString(hLength);
				setElement(IN_XMLSTORY_TAG_AICTCGFILL, IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Uses the same six-field semicolon layout as setTCGFill under the stroke tag, so a reader
	 * must split the val string in the same order.
	 */
	@Override 
	public void setTCGStroke(final DoublePoint startPoint, final double angle, final double length, final double hAngle, final double hLength) {
		final String value = 
				Double.toString(startPoint.h) + ";" +
				Double.toString(startPoint.v) + ";" +
				Double.toString(angle) + ";" +
				Double.toString(length) + ";" +
				Double.toString(hAngle) + ";" +
				Double.toString(hLength);
				setElement(IN_XMLSTORY_TAG_AICTCGSTROKE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCLi(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCLI, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCLSClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLSCLR, colorName, value);
	}

	@Override 
	public void setTCLSClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLSCLR, colorName, value);
	}

	@Override 
	public void setTCLSClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCLSCLR, colorName, value);
	}

	@Override 
	public void setTCLSOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCLSt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCLST, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCLSTrp(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSTRP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCLSType(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSTYPE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCLSWeight(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCLSWEIGHT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCLTl(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCLTL, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCMaxVJiPs(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCMAXVJIPS, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCMinFlo(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCMINFLO, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCRi(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCRI, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCRot(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCROT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCRSClr(final String colorName,final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCRSCLR, colorName, value);
	}

	@Override 
	public void setTCRSClr(final String colorName,final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCRSCLR, colorName, value);
	}

	@Override 
	public void setTCRSClr(final String colorName,final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCRSCLR, colorName, value);
	}

	@Override 
	public void setTCRSOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCRSOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCRSt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCRST, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCRSTrp(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCRSTRP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCRSType(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCRSTYPE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCRSWeight(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCRSWEIGHT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCRTl(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCRTL, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCTi(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCTI, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCTSClr(final String colorName, final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCTSCLR, colorName, value);
	}

	@Override 
	public void setTCTSClr(final String colorName, final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCTSCLR, colorName, value);
	}

	@Override 
	public void setTCTSClr(final String colorName, final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTCTSCLR, colorName, value);
	}

	@Override 
	public void setTCTSOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTCTSOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCTSt(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCTST, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCTSTrp(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCTSTRP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCTSType(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCTSTYPE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void setTCTSWeight(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTCTSWEIGHT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCType(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCTYPE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCVComp(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCVCOMP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTCVJ(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTCVJ, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTDAdorn(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTDADORN, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTDClr(final String colorName,final InGradientData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTDCLR, colorName, value);
	}

	@Override 
	public void setTDClr(final String colorName,final InColorData value) {
		setColorElement(IN_XMLSTORY_TAG_AICTDCLR, colorName, value);
	}

	@Override 
	public void setTDClr(final String colorName,final double value) {
		setColorElement(IN_XMLSTORY_TAG_AICTDCLR, colorName, value);
	}

	@Override 
	public void setTDOp(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTDOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTDStroke(final int value) {
		setElement(IN_XMLSTORY_TAG_AICTDSTROKE, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTDTint(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTDTINT, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTDTop(final short value) {
		setElement(IN_XMLSTORY_TAG_AICTDTOP, IN_XMLSTORY_TAG_VAL, value);
	}

	@Override 
	public void setTDWeight(final double value) {
		setElement(IN_XMLSTORY_TAG_AICTDWEIGHT, IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * Opens a cell element with its left, top, width and height as integer attributes and leaves
	 * it open, so the cell setters called before resetTd become its children.
	 */
	@Override 
	public void setTd(final int left, final int top, final int width, final int height) {
		openElement(IN_XMLSTORY_TAG_AICTD);
		addAttribute(IN_XMLSTORY_TAG_L, left);
		addAttribute(IN_XMLSTORY_TAG_T, top);
		addAttribute(IN_XMLSTORY_TAG_W, width);
		addAttribute(IN_XMLSTORY_TAG_H, height);
	}

	@Override 
	public void resetTd() {
		closeElement();
	}

	/**
	 * Writes one slug element per call. If an attribute writer exists and accepts this type, that
	 * writer puts the buffer onto the element. Otherwise the whole buffer is written as a hex
	 * string in a data attribute.
	 */
	@Override 
	public void setSlug(final int slugType, final CMBuffer buffer) {
		try {
			// The null check comes first, so with no attribute writer every slug takes the hex
			// path and mayWrite is never called.
			if(slugsXMLAttrWriter != null && slugsXMLAttrWriter.mayWrite(slugType)) {
				openElement(IN_XMLSTORY_TAG_AICSLUG);
				// The version is fixed at 1 and passed only to the attribute writer; it is not
				// written as an attribute here.
				final short version = 1;
				// The type attribute is added before delegating, so it is on the element before
				// anything the attribute writer adds.
				addAttribute(IN_XMLSTORY_TAG_TYPE, slugType);
				// The finally block closes the slug element even if write throws, which keeps the
				// nesting balanced while the exception goes on to the outer catch.
				try {
					slugsXMLAttrWriter.write(slugType, version, buffer, writer);
				} finally {
					closeElement();
				}
			} else {
				// The buffer is converted before the element is opened, so an exception during
				// conversion leaves no slug element open.
				final String data = XmlTools.bufferToHex(buffer);
				openElement(IN_XMLSTORY_TAG_AICSLUG);
				addAttribute(IN_XMLSTORY_TAG_TYPE, slugType);
				addAttribute(IN_XMLSTORY_TAG_DATA, data);
				closeElement();
			}
		} catch (ComoException e) {
		}
	}

}
