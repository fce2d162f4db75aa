/*
 * Turns story-driver callbacks into XML elements on one shared XmlWriter. startWrite can open a
 * document element and a story element with fixed default attributes, and endWrite closes both and
 * then the writer. Between them, most setters emit one small element, usually with a single val
 * attribute, and most resets emit an end-attribute element naming the attribute that stops
 * applying. write converts text, colors and gradients get nested structures, and marks go to an
 * optional PI writer. Every attribute joins whichever element the writer has open, so calls must
 * come in document order; IOExceptions are logged and not rethrown.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.InTabStop;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrWriter;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of {@link AbstractStoryDriver} that writes a story as XML.
 * Also provides basic initialisation and termination of an XML document.
 */
public class StoryXmlWriteDriver extends AbstractStoryDriver {

	/** The XML document writer. */
	private XmlWriter writer;

	/** A writer for slug PIs. */
	private IxStorageXMLAttrWriter slugsXMLAttrWriter;

	/** A writer for marks PIs. */
	private IxStorageXMLAttrWriter marksXMLAttrWriter;

	/** The document name written to the document element. */
	private String documentName;

	/** The file name written as the namespace attribute of the document element. */
	private String fileName;

	/** The default error message prefix. */
	private static final String ERROR_MESSAGE = "Error in StoryXmlWriteDriver.set: ";

	// general initialisation
	/**
	 * Constructor.
	 * 
	 * @param writer
	 *            the document writer
	 * @param slugsXMLAttrWriter
	 *            the writer for slug PIs
	 * @param marksXMLAttrWriter
	 *            the writer for marks PIs
	 */
	public StoryXmlWriteDriver(final XmlWriter writer,
			final IxStorageXMLAttrWriter slugsXMLAttrWriter,
			final IxStorageXMLAttrWriter marksXMLAttrWriter) {

		// initialise
		this.writer = writer;
		// The PI writers may be null: setTMark checks marksXMLAttrWriter before using it, and
		// slugsXMLAttrWriter is only handed on to the child drivers created below.
		this.slugsXMLAttrWriter = slugsXMLAttrWriter;
		this.marksXMLAttrWriter = marksXMLAttrWriter;
		// These defaults hold until a setter replaces them; startWrite reads both fields, so
		// setDocumentName and setFileName only take effect if called before it.
		this.documentName = InXMLTagEnum.IN_XMLSTORY_TAG_DEFDOCNAME.value;
		// Starts as a string rather than null, so startWrite always has a value to pass to
		// addAttribute for the namespace attribute.
		this.fileName = ""; //$NON-NLS-1$
	}

	public String getDocumentName() {
		return documentName;
	}

	/**
	 * Only affects output if called before startWrite(true), which copies the value into the name
	 * attribute of the document element.
	 */
	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Like setDocumentName, this must precede startWrite(true) to reach the document element's
	 * namespace attribute.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	// internal helper methods
	private void openElement(final InXMLTagEnum elementName) {
		// A failure is logged with the tag and swallowed, so callers go on adding attributes and
		// children even if the start tag was not written.
		try {
			writer.startElement(elementName.value);
		} catch (final IOException exception) {
			Logger.APPLICATION.error(
					"XML error StoryXmlWriteDriver.openElement: "
							+ elementName, exception);
		}
	}

	/**
	 * Takes no tag: it ends the element opened most recently, so callers must pair each
	 * openElement with a closeElement in reverse nesting order.
	 */
	private void closeElement() {
		try {
			writer.endElement();
		} catch (final IOException exception) {
			Logger.APPLICATION.error(
					"XML error StoryXmlWriteDriver.closeElement: ", exception);
		}
	}

	/**
	 * addAttribute names no element, so the attribute joins the element the writer has open at
	 * that moment; it must follow its openElement and precede any nested open.
	 */
	private void addAttribute(final InXMLTagEnum attributeName,
			final String value) {
		writer.addAttribute(attributeName.value, value);
	}

	/**
	 * Overload for attributes whose value is itself a fixed tag constant, such as the defaults in
	 * startWrite, the color-space names and the tag passed by reset.
	 */
	private void addAttribute(final InXMLTagEnum attributeName,
			final InXMLTagEnum attributeValue) {
		writer.addAttribute(attributeName.value, attributeValue.value);
	}

	// initialisation of the document object
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startWrite(final boolean startDocument) {
		// With false nothing is written and the caller owns the enclosing elements; endWrite must
		// get the same flag so its two closes match these two opens.
		if (startDocument) {
			this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICDOCUMENT);
			// The next five attributes belong to the document element, so they must all be added
			// before the story element is opened below.
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, documentName);
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VER,
					InXMLTagEnum.IN_XMLSTORY_TAG_DEFVER);
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_PAGE,
					InXMLTagEnum.IN_XMLSTORY_TAG_DEFPAGE);
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_XMLNSAIC, fileName);
			// The story element nests inside the document element and stays open; all later setter
			// output becomes its children until endWrite.
			this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTORY);
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_XMLSPACE,
					InXMLTagEnum.IN_XMLSTORY_TAG_DEFXMLSPACE);
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TRACK,
					InXMLTagEnum.IN_XMLSTORY_TAG_DEFTRACK);
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_DFONT,
					InXMLTagEnum.IN_XMLSTORY_TAG_DEFDFONT);
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_OPTALIGN,
					InXMLTagEnum.IN_XMLSTORY_TAG_DEFOPTALIGN);
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_OPTSIZE,
					InXMLTagEnum.IN_XMLSTORY_TAG_DEFOPTSIZE);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void endWrite(final boolean startDocument) {
		// The first close ends the story element and the second the document element, the reverse
		// of the order startWrite opened them.
		if (startDocument) {
			try {
				this.closeElement();
				this.closeElement();
				// The writer itself is closed only when this driver opened the document; with
				// false the caller keeps it open for further output.
				writer.close(false);
			} catch (final IOException exception) {
				Logger.APPLICATION.error(
						"XML error StoryXmlWriteDriver.endWrite: ", exception);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractTabObjDriver startExportTabObj() {
		// The child driver gets this same writer, so its elements land at the current position in
		// the story's output; both PI writers are shared as well.
		return new TabObjXmlWriteDriver(writer, slugsXMLAttrWriter,
				marksXMLAttrWriter);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void endExportTabObj() {
		/* nothing */
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractLayObjDriver startExportLayObj() {
		// Same sharing as for table objects: the layout driver writes into the same stream with
		// the same two PI writers.
		return new LayObjXmlWriteDriver(writer, slugsXMLAttrWriter,
				marksXMLAttrWriter);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void endExportLayObj() {
		/* nothing */
	}

	/**
	 * Writes a self-contained element with one attribute, e.g. a short -1 gives val="-1". One try
	 * covers all three writer calls, so an IOException in startElement also skips the attribute
	 * and the end tag.
	 */
	public void set(final InXMLTagEnum elementName,
			final InXMLTagEnum attributeName, final short nValue) {

		try {
			writer.startElement(elementName.value);
			writer.addAttribute(attributeName.value, Short.toString(nValue));
			writer.endElement();
		} catch (final IOException exception) {
			Logger.APPLICATION.error(ERROR_MESSAGE, exception);
		}
	}

	/**
	 * A call with a short argument picks the short overload and one with an int picks this one;
	 * both give plain decimal text, e.g. 3 becomes "3".
	 */
	public void set(final InXMLTagEnum elementName,
			final InXMLTagEnum attributeName, final int nValue) {

		try {
			writer.startElement(elementName.value);
			writer.addAttribute(attributeName.value, Integer.toString(nValue));
			writer.endElement();
		} catch (final IOException exception) {
			Logger.APPLICATION.error(ERROR_MESSAGE, exception);
		}
	}

	/**
	 * Writes an element with both an id and a name attribute; the list-style, char-style and
	 * numbering setters at the end reuse it, some passing 0 as the id.
	 */
	public void set(final InXMLTagEnum elementName, final int id,
			final String name) {

		try {
			writer.startElement(elementName.value);
			writer.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_ID.value,
					Integer.toString(id));
			writer.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME.value, name);
			writer.endElement();
		} catch (final IOException exception) {
			Logger.APPLICATION.error(ERROR_MESSAGE, exception);
		}
	}

	/**
	 * %e with its default precision of six gives scientific notation, e.g. 12.5 becomes
	 * 1.250000e+01; Locale.ENGLISH keeps the decimal separator a dot whatever the platform locale.
	 */
	public void set(final InXMLTagEnum elementName,
			final InXMLTagEnum attributeName, final double nValue) {

		try {
			writer.startElement(elementName.value);
			writer.addAttribute(
					attributeName.value,
					String.format(Locale.ENGLISH, "%e",
							Double.valueOf(nValue)));
			writer.endElement();
		} catch (final IOException exception) {
			Logger.APPLICATION.error(ERROR_MESSAGE, exception);
		}
	}

	/**
	 * The String variant writes the value unchanged; the style, font and language setters go
	 * through it.
	 */
	public void set(final InXMLTagEnum elementName,
			final InXMLTagEnum attributeName, final String value) {
		try {
			writer.startElement(elementName.value);
			writer.addAttribute(attributeName.value, value);
			writer.endElement();
		} catch (final IOException exception) {
			Logger.APPLICATION.error(ERROR_MESSAGE, exception);
		}
	}

	// maps the numeric color space (5 RGB, 6 CMYK, 7 Lab, 8 separation, 9 DeviceN)
	private void setColorSpace(final int nColorSpace) {
		// Adds attributes to whichever element is open, so callers invoke it straight after
		// opening a color element. Values outside 5 to 9 add no color-space attribute at all,
		// while the type attribute below is written in every case.
		if (nColorSpace == 5) {
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE,
					InXMLTagEnum.IN_XMLSTORY_TAG_RGB);
		} else if (nColorSpace == 6) {
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE,
					InXMLTagEnum.IN_XMLSTORY_TAG_CMYK);
		} else if (nColorSpace == 7) {
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE,
					InXMLTagEnum.IN_XMLSTORY_TAG_LAB);
		} else if (nColorSpace == 8) {
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE,
					InXMLTagEnum.IN_XMLSTORY_TAG_SEP);
		} else if (nColorSpace == 9) {
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_CSPACE,
					InXMLTagEnum.IN_XMLSTORY_TAG_DEVN);
		}
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE,
				InXMLTagEnum.IN_XMLSTORY_TAG_PROCESS);
	}

	/**
	 * Builds the outer element, then a gradient element with name and optional type, then for each
	 * stop position a stop element holding a loc attribute and a nested color, followed by an
	 * optional mid element; finally it closes the gradient and the outer element.
	 */
	public void set(final InXMLTagEnum elementName, final String colorName,
			final InGradientData gradientData) {

		this.openElement(elementName);
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICGRADIENT);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, colorName);
		// Fill types other than 1 and 2 match no case, so the gradient element then carries no
		// type attribute.
		short nGradientFillType = gradientData.getFillType();
		// fill type 1 is linear, 2 is radial
		switch (nGradientFillType) {
		case 1:
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE,
					InXMLTagEnum.IN_XMLSTORY_TAG_LIN);
			break;
		case 2:
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE,
					InXMLTagEnum.IN_XMLSTORY_TAG_RAD);
			break;
		}

		// The loop is driven by the stop list alone: colorDataArr must hold at least as many
		// entries or get(nInx) throws, while midPositionArr may be shorter and is checked per
		// index.
		List<InColorData> colorDataArr = gradientData.getColorDataArr();
		List<Double> stopPositionArr = gradientData.getStopPositionArr();
		List<Double> midPositionArr = gradientData.getMidPositionArr();
		// Example: three stops and two mid positions give stop, mid, stop, mid, stop as children
		// of the gradient element.
		for (int nInx = 0; nInx < stopPositionArr.size(); nInx++) {
			// Stops
			this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICSTP);
			// Locations use XmlTools.doubleToString, not the %e format of the scalar setters, so
			// the two kinds of number look different in the output.
			String aLoc = XmlTools.doubleToString(
					stopPositionArr.get(nInx).doubleValue(), true);
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_LOC, aLoc);

			// StopColor
			InColorData colorData = colorDataArr.get(nInx);
			// The color element nests inside the still-open stop element, which is why the stop's
			// loc attribute has to be added before this open.
			this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOLOR);
			this.setColorSpace(colorData.getColorSpace());

			int colorIndex;
			// Components are joined with commas and no spaces; four values give their four
			// converted strings separated by three commas.
			StringBuilder vals = new StringBuilder();
			List<Double> colorArr = colorData.getColorArr();
			int colorCount = colorArr.size();
			for (colorIndex = 0; colorIndex < colorCount; ++colorIndex) {
				if (colorIndex != 0) {
					vals.append(",");
				}
				vals.append(XmlTools.doubleToString(
						colorArr.get(colorIndex).doubleValue(), true));
			}
			// An empty component list leaves the vals attribute out instead of writing an empty
			// one.
			if (!vals.isEmpty()) {
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VALS,
						vals.toString());
			}
			// The first close ends the color element and the second the stop, so the mid element
			// below becomes a sibling of the stop rather than its child.
			this.closeElement();
			this.closeElement();

			// mid location
			if (nInx < midPositionArr.size()) {
				String midPosition = XmlTools.doubleToString(
						midPositionArr.get(nInx).doubleValue(), true);
				this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICMID);
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_LOC, midPosition);
				this.closeElement();
			}
		}
		// Closes the gradient element and then the outer element opened at the start of the
		// method.
		this.closeElement();
		this.closeElement();
	}

	/**
	 * Same shape as the gradient form without stops: the outer element wraps one color element
	 * with name, color space, process type and optional vals, then both are closed.
	 */
	public void set(final InXMLTagEnum elementName, final String colorName,
			final InColorData colorData) {

		this.openElement(elementName);
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOLOR);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, colorName);
		this.setColorSpace(colorData.getColorSpace());

		int colorIndex;
		StringBuilder vals = new StringBuilder();
		List<Double> colorArr = colorData.getColorArr();
		int colorCount = colorArr.size();
		for (colorIndex = 0; colorIndex < colorCount; ++colorIndex) {
			if (colorIndex != 0) {
				vals.append(",");
			}
			vals.append(XmlTools.doubleToString(
					colorArr.get(colorIndex).doubleValue(), true));
		}
		// As with gradient stops, a color with no components gets no vals attribute.
		if (!vals.isEmpty()) {
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VALS,
					vals.toString());
		}
		this.closeElement();
		this.closeElement();
	}

	/**
	 * Tint form: the outer element wraps a tint element naming the color, with the tint converted
	 * by XmlTools.doubleToString rather than the %e format.
	 */
	public void set(final InXMLTagEnum elementName, final String colorName,
			final double value) {

		this.openElement(elementName);
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICTINT);
		String aTint = XmlTools.doubleToString(value, true);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, colorName);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TINT, aTint);
		this.closeElement();
		this.closeElement();
	}

	/**
	 * Nothing earlier is removed; an end-attribute element is appended whose val is the given
	 * tag's string. Set methods pass the AIC-prefixed element tag and their resets the matching
	 * tag without that prefix, while the bullet and numbering methods at the end use one tag for
	 * both.
	 */
	public void reset(final InXMLTagEnum elementName) {
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICENDATTR);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VAL, elementName);
		this.closeElement();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFrameIDList(final List<Integer> valueArr) {

		// Unlike setPTabR, an empty list still writes the list element, just with no children.
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICFRAMEIDLIST);
		int count = valueArr.size();
		for (int index = 0; index < count; index++) {
			// Each id is written with Integer's decimal toString, e.g. 42 becomes "42"; entries
			// must be non-null or toString throws.
			Integer value = valueArr.get(index);
			this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICFRAMEID);
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_ID,
					value.toString());
			this.closeElement();
		}
		this.closeElement();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void write(final String value) {
		// The whole converted text is built first and handed to addHeadlessXml in one call; an
		// IOException from that call is logged and the text is lost.
		try {
			StringBuilder builder = new StringBuilder();
			String sequance;
			int count = value.length();
			for (int index = 0; index < count; index++) {
				char charValue = value.charAt(index);
				// A carriage return becomes U+2029 and a line feed U+2028, so "a\r\nb" yields a,
				// U+2029, U+2028, b: the pair is not merged into one separator.
				if (charValue == '\r') {
					// paragraph separator
					charValue = '\u2029';
					builder.append(charValue);
				} else if (charValue == '\n') {
					// line separator
					charValue = '\u2028';
					builder.append(charValue);
				} else if (charValue < ' ') {
					builder.append("<?");
					builder.append(InXMLTagEnum.IN_XMLSTORY_TAG_ACE.value);
					builder.append(" ");
					builder.append((int) charValue);
					builder.append("?>");
				} else {
					// Everything from the space upward goes through XmlTools.charToXml one char at
					// a time, so a surrogate pair is passed as two separate chars.
					sequance = XmlTools.charToXml(charValue);
					builder.append(sequance);
				}
			}
			// An empty input string writes nothing at all.
			if (builder.length() != 0) {
				writer.addHeadlessXml(builder.toString());
			}
		} catch (final IOException exception) {
			Logger.APPLICATION.error(ERROR_MESSAGE, exception);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPStyle(final String styleName) {
		// The style name becomes a single name attribute through the String overload of set.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPSTYLE,
				InXMLTagEnum.IN_XMLSTORY_TAG_NAME, styleName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCStyle(final String styleName) {
		// Same single-attribute form as the paragraph style, under the character-style element.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTYLE,
				InXMLTagEnum.IN_XMLSTORY_TAG_NAME, styleName);
	}

	// character attribute commands
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCFont(final String fontName) {
		// Writes only the font name; the two-argument form below can add a face.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCFONT,
				InXMLTagEnum.IN_XMLSTORY_TAG_FONTNAME, fontName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCFont(final String fontName, final String rFontFace) {
		// Opening through the helper means a failed start tag is logged and the attribute calls
		// still follow.
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICCFONT);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_FONTNAME, fontName);
		// An empty face leaves the face attribute out, so the output then matches
		// setCFont(fontName): the same element with only the font-name attribute.
		if (rFontFace.length() != 0) {
			this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_FACE, rFontFace);
		}
		this.closeElement();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCFont() {
		// Uses the CFONT tag, the unprefixed partner of the element tag written by both setCFont
		// forms.
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CFONT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCFace(final String fontName, final boolean nIaxis,
			final int nNaxe) {

		// write the opening tag
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICCFACE);

		// write the attributes
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_FONTNAME, fontName);
		// The boolean is written as the value of the TRUE or FALSE tag constant.
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_IAXIS,
				nIaxis ? InXMLTagEnum.IN_XMLSTORY_TAG_TRUE
						: InXMLTagEnum.IN_XMLSTORY_TAG_FALSE);
		// nNaxe goes out as plain decimal, e.g. 2 becomes "2".
		String aNaxe = Integer.toString(nNaxe);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAXE, aNaxe);

		// write the closing tag
		this.closeElement();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCFace() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CFACE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCClr(final String colorName,
			final InGradientData gradientData) {
		// All three color forms share the character-color element, so the child inside it
		// (gradient, color or tint) tells the forms apart.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCCLR, colorName, gradientData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCClr(final String colorName, final InColorData colorData) {
		// Goes through the single-color overload, so a color with an out-of-range space still gets
		// its type attribute but no color-space attribute.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCCLR, colorName, colorData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCClr(final String colorName, final double nTint) {
		// The double argument selects the tint overload, written inside a tint element by
		// XmlTools.doubleToString, not in the %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCCLR, colorName, nTint);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCClr() {
		// One reset covers all three color forms, since they share the same tag pair.
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CCLR);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCSize(final double nSize) {
		// Doubles use the %e overload: a size of 12 becomes val="1.200000e+01".
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSIZE,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nSize);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCSize() {
		// The size reset names the CSIZE tag, not the AICCSIZE element written by setCSize.
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CSIZE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCLead(final double nLead) {
		// A value of 14.4 is written as 1.440000e+01.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLEAD,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nLead);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCLead() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CLEAD);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCTrack(final double nTrack) {
		// Negative values keep their sign: -25 becomes -2.500000e+01.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCTRACK,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTrack);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCTrack() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CTRACK);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCVerts(final double nVerts) {
		// Zero is still written, as 0.000000e+00; no value is skipped.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCVERTS,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nVerts);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCVerts() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CVERTS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCHScale(final double nHScale) {
		// A value of 100 becomes 1.000000e+02 in the val attribute.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCHSCALE,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nHScale);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCHScale() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CHSCALE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCSkew(final double nSkew) {
		// Fractions keep six digits after the point: 7.5 gives 7.500000e+00.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSKEW,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nSkew);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCSkew() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CSKEW);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCAutoPK(final int nAutoPK) {
		// The int overload writes plain decimal, so 1 becomes "1" with no exponent.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCAUTOPK,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nAutoPK);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCAutoPK() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CAUTOPK);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCIlgs(final double nIlgs) {
		// A value of 0.5 becomes 5.000000e-01.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCILGS,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nIlgs);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCIlgs() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CILGS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCKern(final double nKern) {
		// A value of -50 gives -5.000000e+01.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCKERN,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nKern);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCKern() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CKERN);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCCase(final int nCase) {
		// An int, so it is written through Integer.toString with no exponent.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCCASE,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nCase);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCCase() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CCASE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCPos(final int nPos) {
		// Negative ints keep their minus sign, e.g. -1 gives "-1".
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCPOS,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPos);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCPos() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CPOS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCUnd(final int nUnd) {
		// Same plain int form as the case and position setters.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCUND,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nUnd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCUnd() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CUND);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCSpecG(final int nGlyphID, final String rValue) {

		// Writes id and name attributes on one element through the logging helpers, unlike the
		// id/name overload of set, which uses the raw writer in one try.
		String aValue = Integer.toString(nGlyphID);
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSPECG);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_ID, aValue);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_NAME, rValue);
		this.closeElement();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCSpecG() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CSPECG);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCSThru(final short nSThru) {
		// The short argument selects the short overload; Short.toString gives the same decimal
		// text an int would.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTHRU,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nSThru);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCSThru() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CSTHRU);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCLang(final String value) {
		// The language string is written unchanged under the LANG attribute rather than VAL.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLANG,
				InXMLTagEnum.IN_XMLSTORY_TAG_LANG, value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCLang() {
		// The end-attribute element only names the tag; it carries no language value.
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CLANG);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCNBrk(final short nNBrk) {
		// Short overload; a value of 0 is written as "0", not omitted.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCNBRK,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nNBrk);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCNBrk() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CNBRK);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCOTFFrac(final short nOTFFrac) {
		// Short values become decimal text, e.g. 1 gives "1".
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFFRAC,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nOTFFrac);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCOTFFrac() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_COTFFRAC);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCOTFDLig(final short nOTFDLig) {
		// Same short form as the other OTF flag setters.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFDLIG,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nOTFDLig);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCOTFDLig() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_COTFDLIG);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCOTFOrd(final short nOTFOrd) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFORD,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nOTFOrd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCOTFOrd() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_COTFORD);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCOTFSwa(final short nOTFSwa) {
		// Short overload; negative values keep their sign.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFSWA,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nOTFSwa);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCOTFSwa() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_COTFSWA);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCOTFTia(final short nOTFTia) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFTIA,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nOTFTia);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCOTFTia() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_COTFTIA);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCOTFSta(final short nOTFSta) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFSTA,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nOTFSta);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCOTFSta() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_COTFSTA);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCLeadMod(final int nLeadMod) {
		// Unlike setCLead, which takes a double and uses %e, this takes an int and writes plain
		// decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLEADMOD,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nLeadMod);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCLeadMod() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CLEADMOD);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCLig(final short nLig) {
		// Short overload; 2 gives "2".
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLIG,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nLig);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCLig() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CLIG);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCOTFCa(final short nCa) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFCA,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nCa);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCOTFCa() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_COTFCA);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCOTFRi(final short nRi) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFRI,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nRi);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCOTFRi() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_COTFRI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCOTFUhvk(final short nUhvk) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFUHVK,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nUhvk);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCOTFUhvk() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_COTFUHVK);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCOTFUpm(final short nUpm) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOTFUPM,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nUpm);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCOTFUpm() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_COTFUPM);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCFigs(final int nFigs) {
		// Int overload; 0 gives "0".
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCFIGS,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nFigs);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCFigs() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CFIGS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCOp(final short nOp) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCOP,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nOp);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCOp() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_COP);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCNextXC(final int nNextXC) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCNEXTXC,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nNextXC);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCNextXC() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CNEXTXC);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCNType(final int nNType) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCNTYPE,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nNType);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCNType() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CNTYPE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCSOp(final short nSOp) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSOP,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nSOp);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCSOp() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CSOP);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCAGlyph(final int nAGlyph) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCAGLYPH,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nAGlyph);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCAGlyph() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CAGLYPH);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOJoin(final int oJoin) {
		// Follows the same prefix rule as the character setters: AICOJOIN for the element, OJOIN
		// for its reset.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICOJOIN,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, oJoin);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetOJoin() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_OJOIN);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCClrTint(final double nClrTint) {
		// The tint is a double, so it uses %e here, unlike the tint form of setCClr: 0.3 becomes
		// 3.000000e-01.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCLRTINT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nClrTint);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCClrTint() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CLRTINT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCForceVG(final short nForceVG) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCFORCEVG,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nForceVG);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCForceVG() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CFORCEVG);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCSTint(final double nSTint) {
		// A value of 0.25 becomes 2.500000e-01.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTINT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nSTint);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCSTint() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CSTINT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCBShift(final double value) {
		// A value of -3 gives -3.000000e+00.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCBSHIFT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCBShift() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CBSHIFT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCGradAng(final double nGradAng) {
		// A value of 45 becomes 4.500000e+01.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCGRADANG,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nGradAng);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCGradAng() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CGRADANG);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCGradCent(final double nGradCent) {
		// A double, so %e form, e.g. 0.02 gives 2.000000e-02.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCGRADCENT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nGradCent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCGradCent() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CGRADCENT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCGradLen(final double nGradLen) {
		// A value of 250 gives 2.500000e+02.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCGRADLEN,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nGradLen);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCGradLen() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CGRADLEN);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCHang(final int nHang) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCHANG,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nHang);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCHang() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CHANG);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCHla(final double nHla) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCHLA,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nHla);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCHla() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CHLA);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCHll(final double nHll) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCHLL,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nHll);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCHll() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CHLL);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCSGradAng(final double nGradAng) {
		// Same %e form as setCGradAng, under its own element tag.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSGRADANG,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nGradAng);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCSGradAng() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CSGRADANG);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCSGradCent(final double nGradCent) {
		// Same %e form as setCGradCent, under its own element tag.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSGRADCENT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nGradCent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCSGradCent() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CSGRADCENT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCSGradLen(final double nGradLen) {
		// Same %e form as setCGradLen, under its own element tag.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSGRADLEN,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nGradLen);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCSGradLen() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CSGRADLEN);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCStrHla(final double nHla) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTRHLA,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nHla);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCStrHla() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CSTRHLA);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCStrHll(final double nHll) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTRHLL,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nHll);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCStrHll() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CSTRHLL);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCStrAlign(final int nAlign) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTRALIGN,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nAlign);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCStrAlign() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CSTRALIGN);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCRot(final double nRot) {
		// A value of -90 becomes -9.000000e+01.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCROT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nRot);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCRot() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CROT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCStrokeClr(final String colorName,
			final InGradientData gradientData) {
		// Stroke colors mirror the three forms of setCClr under their own element tag.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTROKECLR, colorName,
				gradientData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCStrokeClr(final String colorName,
			final InColorData colorData) {
		// Single-color form: the outer stroke element wraps one color element.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTROKECLR, colorName,
				colorData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCStrokeClr(final String colorName, final double nTint) {
		// Tint form, with the tint written by XmlTools.doubleToString.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSTROKECLR, colorName, nTint);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCStrokeClr() {
		// One reset covers all three stroke-color forms.
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CSTROKECLR);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCSWeight(final double nSWeight) {
		// A value of 1.5 becomes 1.500000e+00.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICCSWEIGHT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nSWeight);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetCSWeight() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_CSWEIGHT);
	}

	// Text commands
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTaCJkgt(final short nTaCJkgt) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTACJKGT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTaCJkgt);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTaCJkgt() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TACJKGT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTaImecm(final int nTaImecm) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTAIMECM,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTaImecm);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTaImecm() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TAIMECM);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTaSelh(final short nTaSelh) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTASELH,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTaSelh);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTaSelh() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TASELH);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCStsc(final String colorName,
			final InGradientData gradientData) {
		// The TCStsc color has the same three forms as setCClr, each under the AICTCSTSC element.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTSC, colorName, gradientData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCStsc(final String colorName, final InColorData colorData) {
		// Single-color form of the same element.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTSC, colorName, colorData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCStsc(final String colorName, final double nTint) {
		// Tint form of the same element.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTSC, colorName, nTint);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCStsc() {
		// One reset covers all three forms.
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTSC);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCStgc(final String colorName,
			final InGradientData gradientData) {
		// The TCStgc color follows the same three-form pattern under its own element.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTGC, colorName, gradientData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCStgc(final String colorName, final InColorData colorData) {
		// Single-color form of the same element.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTGC, colorName, colorData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCStgc(final String colorName, final double nTint) {
		// Tint form of the same element.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTGC, colorName, nTint);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCStgc() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTGC);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCStgo(final short nTCStgo) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTGO,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTCStgo);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCStgo() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTGO);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCStgt(final double nTCStgt) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTGT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTCStgt);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCStgt() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTGT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCStof(final double nTCStof) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTOF,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTCStof);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCStof() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTOF);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCStov(final short nTCStov) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTOV,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTCStov);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCStov() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTOV);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCStti(final double nTCStti) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTTI,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTCStti);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCStti() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTTI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCStty(final int nTCStty) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTTY,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTCStty);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCStty() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTTY);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCStwo(final double nTCStwo) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCSTWO,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTCStwo);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCStwo() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCSTWO);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCuc(final String colorName,
			final InGradientData gradientData) {
		// The TCuc color repeats the three-form pattern under its own element.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUC, colorName, gradientData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCuc(final String colorName, final InColorData colorData) {
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUC, colorName, colorData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCuc(final String colorName, final double nTint) {
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUC, colorName, nTint);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCuc() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCUC);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCugc(final String colorName,
			final InGradientData gradientData) {
		// The TCugc color repeats the three-form pattern under its own element.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUGC, colorName, gradientData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCugc(final String colorName, final InColorData colorData) {
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUGC, colorName, colorData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCugc(final String colorName, final double nTint) {
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUGC, colorName, nTint);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCugc() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCUGC);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCugo(final short nTCugo) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUGO,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTCugo);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCugo() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCUGO);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCugt(final double nTCugt) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUGT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTCugt);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCugt() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCUGT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCuof(final double nTCuof) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUOF,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTCuof);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCuof() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCUOF);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCuov(final short nTCuov) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUOV,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTCuov);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCuov() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCUOV);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCuti(final double nTCuti) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUTI,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTCuti);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCuti() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCUTI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCuty(final int nTCuty) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUTY,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTCuty);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCuty() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCUTY);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTCuwo(final double nTCuwo) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTCUWO,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTCuwo);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTCuwo() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TCUWO);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPAutoLP(final double nAutoLP) {
		// A value of 120 becomes 1.200000e+02.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPAUTOLP,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nAutoLP);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPAutoLP() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PAUTOLP);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPBrkB(final int nBrkB) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPBRKB,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nBrkB);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPBrkB() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PBRKB);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPComp(final int nComp) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPCOMP,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nComp);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPComp() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PCOMP);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPDCChars(final short nDCChars) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPDCCHARS,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nDCChars);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPDCChars() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PDCCHARS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPDCLines(final short nDCLines) {
		// Short overload; 3 gives "3".
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPDCLINES,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nDCLines);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPDCLines() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PDCLINES);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPDesGS(final double nDesGS) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPDESGS,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nDesGS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPDesGS() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PDESGS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPDesLS(final double nDesLS) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPDESLS,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nDesLS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPDesLS() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PDESLS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPDesWS(final double nDesWS) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPDESWS,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nDesWS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPDesWS() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PDESWS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPFirstLI(final double nFirstLI) {
		// Negative values keep their sign: -18 gives -1.800000e+01.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPFIRSTLI,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nFirstLI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPFirstLI() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PFIRSTLI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPGAlign(final int nGAlign) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPGALIGN,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nGAlign);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPGAlign() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PGALIGN);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPGFirst(final short nGFirst) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPGFIRST,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nGFirst);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPGFirst() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PGFIRST);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPHyph(final int nHyph) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPHYPH,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nHyph);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPHyph() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PHYPH);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPHyphCap(final short nHyphCap) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPHYPHCAP,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nHyphCap);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPHyphCap() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PHYPHCAP);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPHyphLL(final short nHyphLL) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPHYPHLL,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nHyphLL);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPHyphLL() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PHYPHLL);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPHyphW(final short nHyphW) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPHYPHW,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nHyphW);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPHyphW() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PHYPHW);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPHyphZ(final double nHyphZ) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPHYPHZ,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nHyphZ);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPHyphZ() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PHYPHZ);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPKFirst(final short nKFirst) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPKFIRST,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nKFirst);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPKFirst() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PKFIRST);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPKLast(final short nKLast) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPKLAST,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nKLast);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPKLast() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PKLAST);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPKLines(final short nKLines) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPKLINES,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nKLines);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPKLines() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PKLINES);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPKTog(final short nKTog) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPKTOG,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nKTog);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPKTog() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PKTOG);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPKWith(final short nKWith) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPKWITH,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nKWith);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPKWith() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PKWITH);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPLeftI(final double nLeftI) {
		// A value of 36 becomes 3.600000e+01.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPLEFTI,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nLeftI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPLeftI() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PLEFTI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPMaxGS(final double nMaxGS) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMAXGS,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nMaxGS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPMaxGS() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PMAXGS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPMaxLS(final double nMaxLS) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMAXLS,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nMaxLS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPMaxLS() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PMAXLS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPMaxWS(final double nMaxWS) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMAXWS,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nMaxWS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPMaxWS() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PMAXWS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPMinCAH(final short nMinCAH) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMINCAH,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nMinCAH);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPMinCAH() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PMINCAH);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPMinCBH(final short nMinCBH) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMINCBH,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nMinCBH);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPMinCBH() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PMINCBH);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPMinGS(final double nMinGS) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMINGS,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nMinGS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPMinGS() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PMINGS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPMinLS(final double nMinLS) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMINLS,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nMinLS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPMinLS() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PMINLS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPMinWS(final double nMinWS) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPMINWS,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nMinWS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPMinWS() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PMINWS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRaClr(final String colorName,
			final InGradientData gradientData) {
		// The PRa color follows the same three-form pattern as setCClr under its own element.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRACLR, colorName, gradientData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRaClr(final String colorName, final InColorData colorData) {
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRACLR, colorName, colorData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRaClr(final String colorName, final double nTint) {
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRACLR, colorName, nTint);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRaClr() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRACLR);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRaLeftI(final double nPraLeftI) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRALEFTI,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPraLeftI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRaLeftI() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRALEFTI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRaMode(final int nPraMode) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRAMODE,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPraMode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRaMode() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRAMODE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRaOff(final double nPraOff) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRAOFF,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPraOff);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRaOff() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRAOFF);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRaOp(final short nPraOp) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRAOP,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPraOp);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRaOp() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRAOP);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRaRightI(final double nPraRightI) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRARIGHTI,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPraRightI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRaRightI() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRARIGHTI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRaStroke(final double nPraStroke) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRASTROKE,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPraStroke);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRaStroke() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRASTROKE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRaTint(final double nPraTint) {
		// Through the double overload, so the %e form, not the tint form of the color setters.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRATINT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPraTint);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRaTint() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRATINT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRbClr(final String colorName,
			final InGradientData gradientData) {
		// The PRb color mirrors the PRa color with its own element tags.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBCLR, colorName, gradientData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRbClr(final String colorName, final InColorData colorData) {
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBCLR, colorName, colorData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRbClr(final String colorName, final double nTint) {
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBCLR, colorName, nTint);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRbClr() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRBCLR);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRbLeftI(final double nPrbLeftI) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBLEFTI,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPrbLeftI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRbLeftI() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRBLEFTI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRbMode(final int nPrbMode) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBMODE,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPrbMode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRbMode() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRBMODE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRbOff(final double nPrbOff) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBOFF,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPrbOff);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRbOff() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRBOFF);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRbOp(final short nPrbOp) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBOP,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPrbOp);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRbOp() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRBOP);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRbRightI(final double nPrbRightI) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBRIGHTI,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPrbRightI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRbRightI() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRBRIGHTI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRbStroke(final double nPrbStroke) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBSTROKE,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPrbStroke);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRbStroke() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRBSTROKE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRbTint(final double nPrbTint) {
		// Double overload, so the %e form like setPRaTint.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRBTINT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nPrbTint);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRbTint() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRBTINT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRightI(final double nRightI) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRIGHTI,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nRightI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRightI() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRIGHTI);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRotR(final short nRotR) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPROTR,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nRotR);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRotR() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PROTR);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRuleA(final short nRuleA) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRULEA,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nRuleA);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRuleA() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRULEA);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPRuleB(final short nRuleB) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPRULEB,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nRuleB);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPRuleB() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PRULEB);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPSpaceA(final double nSpaceA) {
		// A value of 6 becomes 6.000000e+00.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPSPACEA,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nSpaceA);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPSpaceA() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PSPACEA);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPSpaceB(final double nSpaceB) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPSPACEB,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nSpaceB);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPSpaceB() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PSPACEB);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPSWAlign(final int nSWAlign) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPSWALIGN,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nSWAlign);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPSWAlign() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PSWALIGN);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPSWHyph(final short nSWHyph) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICPSWHYPH,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nSWHyph);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPSWHyph() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PSWHYPH);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPTabR(final List<InTabStop> valueArr) {

		// An empty ruler writes nothing at all, not even an empty ruler element, unlike
		// setFrameIDList.
		if (!valueArr.isEmpty()) {
			this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICPTABR);
			for (int nInx = 0; nInx < valueArr.size(); nInx++) {
				InTabStop tabStop = valueArr.get(nInx);
				this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICTBSTP);
				// Alignment and default flag are shorts and the align-to value goes through
				// Integer.toString, all written as decimal; an align-to character of '.' would
				// appear as its code 46.
				String aValue = Short.toString(tabStop.getAlignment());
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TBALIGN, aValue);
				aValue = Integer.toString(tabStop.getAlignToChar());
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TBATOC, aValue);
				aValue = Short.toString(tabStop.getDefaultTab());
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TBIDEF, aValue);
				// Leaders go out twice: as the string itself and, in the next attribute, as its
				// length, so ".." gives a count of 2.
				aValue = tabStop.getLeaders();
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TBLDR, aValue);
				aValue = Integer.toString(tabStop.getLeaders().length());
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TBNLDR, aValue);
				// The position uses XmlTools.doubleToString like the gradient locations, not the
				// %e form.
				aValue = XmlTools.doubleToString(tabStop.getLocation(), true);
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TBPOS, aValue);
				// Each tab-stop element is closed inside the loop; the ruler element is closed
				// once after all stops.
				this.closeElement();
			}
			this.closeElement();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetPTabR() {
		// The reset names the PTABR tag and carries no stops, even though setPTabR may have
		// written none for an empty list.
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_PTABR);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTAlign(final int nTAlign) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTALIGN,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTAlign);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTAlign() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TALIGN);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTapG(final short nTapG) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTAPG,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTapG);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTapG() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TAPG);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTbl(final short nTbl) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTBL,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTbl);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTbl() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TBL);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTPraGC(final String colorName,
			final InGradientData gradientData) {
		// The TPraGC color follows the same three-form pattern under its own element.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRAGC, colorName, gradientData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTPraGC(final String colorName, final InColorData colorData) {
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRAGC, colorName, colorData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTPraGC(final String colorName, final double nTint) {
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRAGC, colorName, nTint);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTPraGC() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TPRAGC);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTPraGO(final short nTPraGO) {
		// Short overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRAGO,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTPraGO);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTPraGO() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TPRAGO);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTPraGT(final double nTPraGT) {
		// Double, written in %e form.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRAGT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTPraGT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTPraGT() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TPRAGT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTPraST(final int nTPraST) {
		// Int overload, written as plain decimal.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRAST,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTPraST);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTPraST() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TPRAST);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTPrbGC(final String colorName,
			final InGradientData gradientData) {
		// The TPrbGC color mirrors the TPraGC color with its own element tags.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRBGC, colorName, gradientData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTPrbGC(final String colorName, final InColorData colorData) {
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRBGC, colorName, colorData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTPrbGC(final String colorName, final double nTint) {
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRBGC, colorName, nTint);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTPrbGC() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TPRBGC);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTPrbGO(final short nTPraGO) {
		// Uses the TPRB element tag; the parameter name does not change which element is written.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRBGO,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTPraGO);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTPrbGO() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TPRBGO);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTPrbGT(final double nTPraGT) {
		// Double, written in %e form under the TPRB element.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRBGT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTPraGT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTPrbGT() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TPRBGT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTPrbST(final int nTPraST) {
		// Int overload, written as plain decimal under the TPRB element.
		this.set(InXMLTagEnum.IN_XMLSTORY_TAG_AICTPRBST,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, nTPraST);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTPrbST() {
		this.reset(InXMLTagEnum.IN_XMLSTORY_TAG_TPRBST);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTMark(final int markType, final short version,
			final CMBuffer buffer) {
		try {
			// Structured output needs a marks writer that accepts this mark type; with no writer,
			// or one that declines, the buffer is written as hex in a data attribute instead.
			if (marksXMLAttrWriter != null
					&& marksXMLAttrWriter.mayWrite(markType)) {
				this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICBEGINMARK);
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE,
						Integer.toString(markType));
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VERSION,
						Short.toString(version));
				// Runs after type and version are added and before the close, so what it writes
				// lands inside the begin-mark element; it gets the raw writer, not these helpers.
				marksXMLAttrWriter.write(markType, version, buffer, writer);
				this.closeElement();
			} else {
				// The hex string is built before the element is opened, so a failure in the
				// conversion happens before any element is started.
				String aData = XmlTools.bufferToHex(buffer);
				this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICBEGINMARK);
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE,
						Integer.toString(markType));
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VERSION,
						Short.toString(version));
				this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_DATA, aData);
				this.closeElement();
			}
		} catch (final ComoException exception) {
			Logger.APPLICATION.error(ERROR_MESSAGE, exception);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetTMark(final int markType) {
		// The end mark carries only the type, not the version or data written by setTMark.
		String stringValue = Integer.toString(markType);
		this.openElement(InXMLTagEnum.IN_XMLSTORY_TAG_AICENDMARK);
		this.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE, stringValue);
		this.closeElement();
	}

	/**
	 * The bullet and numbering setters pass the same tag that their reset uses, unlike the
	 * AIC-prefixed pairs above.
	 */
	@Override
	public void setBNListType(int value) {
		set(InXMLTagEnum.IN_XMLSTORY_TAG_BNLISTTYPE,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void resetBNListType() {
		reset(InXMLTagEnum.IN_XMLSTORY_TAG_BNLISTTYPE);
	}

	/**
	 * Writes type and val on one element through the raw writer inside a single try, like the set
	 * overloads.
	 */
	@Override
	public void setBNBulletCharacter(int type, int value) {
		try {
			writer.startElement(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETCHARACTER.value);
			writer.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_TYPE.value,
					Integer.toString(type));
			writer.addAttribute(InXMLTagEnum.IN_XMLSTORY_TAG_VAL.value,
					Integer.toString(value));
			writer.endElement();
		} catch (final IOException exception) {
			Logger.APPLICATION.error(ERROR_MESSAGE, exception);
		}

	}

	/**
	 * The reset names the same tag the setter used as its element.
	 */
	@Override
	public void resetBNBulletCharacter() {
		reset(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETCHARACTER);
	}

	/**
	 * Int overload, written as plain decimal.
	 */
	@Override
	public void setBNNumberingStyle(int value) {
		set(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERINGSTYLE,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void resetBNNumberingStyle() {
		reset(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERINGSTYLE);
	}

	/**
	 * The list style goes through the id/name overload, so the int value becomes the id attribute.
	 */
	@Override
	public void setBNListStyle(int value, String name) {
		set(InXMLTagEnum.IN_XMLSTORY_TAG_BNLISTSTYLE, value, name);
	}

	@Override
	public void resetBNListStyle() {
		reset(InXMLTagEnum.IN_XMLSTORY_TAG_BNLISTSTYLE);
	}

	/**
	 * Same id/name form as setBNListStyle, under the bullet char-style element.
	 */
	@Override
	public void setBNBulletCharStyle(int value, String name) {
		set(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETCHARSTYLE, value, name);
	}

	@Override
	public void resetBNBulletCharStyle() {
		reset(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETCHARSTYLE);
	}

	/**
	 * Same id/name form, under the number char-style element.
	 */
	@Override
	public void setBNNumberCharStyle(int value, String name) {
		set(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERCHARSTYLE, value, name);

	}

	@Override
	public void resetBNNumberCharStyle() {
		reset(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERCHARSTYLE);
	}

	/**
	 * Int overload, written as plain decimal.
	 */
	@Override
	public void setBNBulletAlignment(int value) {
		set(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETALIGNMENT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void resetBNBulletAlignment() {
		reset(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETALIGNMENT);
	}

	/**
	 * Int overload, written as plain decimal.
	 */
	@Override
	public void setBNNumberAlignment(int value) {
		set(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERALIGNMENT,
				InXMLTagEnum.IN_XMLSTORY_TAG_VAL, value);
	}

	@Override
	public void resetBNNumberAlignment() {
		reset(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERALIGNMENT);
	}

	/**
	 * Passes 0 as the id, so this element always carries id="0" beside the given string as its
	 * name.
	 */
	@Override
	public void setBNNumberingNumber(String value) {
		set(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERINGNUMBER, 0, value);
	}

	@Override
	public void resetBNNumberingNumber() {
		reset(InXMLTagEnum.IN_XMLSTORY_TAG_BNNUMBERINGNUMBER);
	}

	/**
	 * Same fixed id of 0 as setBNNumberingNumber, with the text as the name attribute.
	 */
	@Override
	public void setBNBulletTextAfter(String value) {
		set(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETTEXTAFTER, 0, value);
	}

	@Override
	public void resetBNBulletTextAfter() {
		// Ends the text-after attribute with the same tag its setter used as the element name.
		reset(InXMLTagEnum.IN_XMLSTORY_TAG_BNBULLETTEXTAFTER);
	}
}
