/*
 * Parses a table object XML stream and relays everything the parser reports to another driver of
 * the same abstract type. export builds a TabObjXmlHandler around this instance, together with the
 * marks and slugs attribute readers and a logging handler, and XmlReader feeds the stream through
 * it, so the handler's calls land on the overrides below. Each setter, reset and start or end
 * override passes its arguments unchanged to the wrapped writer's method of the same name and does
 * nothing when that writer is null. The story and page item factories wrap the writer's own
 * sub-drivers in new XML read drivers, so nested content follows the same relay pattern. Nothing
 * is stored beyond the three constructor references, so the writer sees calls in exactly the order
 * the handler makes them.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.common.tools.xml.XmlReader;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.ix.xml.IxStorageXMLAttrReader;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads table object XML and forwards every callback to the wrapped writer,
 * if one is set.
 */
public class TabObjXmlReadDriver extends AbstractTabObjDriver {
	/**
	 * Target of every forwarded call. It is assigned only in the constructor and may be null, in
	 * which case each forwarding override does nothing and both factory methods return null.
	 */
	private AbstractTabObjDriver writer = null;
	/**
	 * Handed to the XML handler and to each StoryXmlReadDriver created here; the page item drivers
	 * built below do not receive it, so it never reaches page item content through this class.
	 */
	private IxStorageXMLAttrReader marksAttrReader = null;
	/**
	 * Shared by reference with the handler and with both kinds of nested driver, so the same
	 * reader instance serves the table, its stories and its page items.
	 */
	private IxStorageXMLAttrReader slugsAttrReader = null;

	/**
	 * Stores the three references without checks. A null writer is accepted: export still parses
	 * the whole stream, but every callback then ends in this class and nothing is emitted.
	 */
	public TabObjXmlReadDriver(AbstractTabObjDriver writer,
			IxStorageXMLAttrReader marksAttrReader,
			IxStorageXMLAttrReader slugsAttrReader) {
		this.writer = writer;
		this.marksAttrReader = marksAttrReader;
		this.slugsAttrReader = slugsAttrReader;
	}

	/**
	 * Runs one full parse of the stream. The handler is given this driver rather than the writer,
	 * so every parsed value passes through the null-checked overrides below before it reaches the
	 * writer. logHelper goes only to the handler; this class never uses it directly.
	 */
	public void export(InputStream stream, ILoggingHandler logHelper)
			throws ComoException {
		try {
			// A fresh handler is built on each call, so handler state from an earlier export does
			// not carry into the next one.
			DefaultHandler handler = new TabObjXmlHandler(this,
					marksAttrReader, slugsAttrReader, logHelper);
			XmlReader reader = new XmlReader(handler);
			// An IOException raised while reading ends the parse and is replaced below; exception
			// types other than IOException are not caught in this method and reach the caller as
			// thrown.
			reader.read(stream);
		} catch (IOException e) {
			// The replacement carries a fixed message and ErrorType.UNDEFINED; the IOException is
			// not passed into it, so its own message is not part of what the caller receives.
			throw new ComoException("Can not import InDesign table object xml.",
					ErrorType.UNDEFINED);
		}
	}

	/**
	 * The flag reaches the writer as given, e.g. startWrite(true) becomes writer.startWrite(true).
	 * With a null writer the call is dropped and nothing is recorded for later.
	 */
	@Override
	public void startWrite(boolean startDocument) {
		if (writer != null) {
			writer.startWrite(startDocument);
		}
	}

	/**
	 * Its flag is also named startDocument, as in startWrite, and is passed on untouched. Matching
	 * each start with an end is up to the caller, because this class counts neither.
	 */
	@Override
	public void endWrite(boolean startDocument) {
		if (writer != null) {
			writer.endWrite(startDocument);
		}
	}

	/**
	 * Returns a read driver only when the writer exists and yields its own story driver. Trace:
	 * with writer null, or with writer.startExportStory() returning null, driver stays null and
	 * null is returned, so callers have to check the result. Otherwise the writer's story driver
	 * is wrapped together with both attribute readers, giving story content the same forwarding
	 * layer as the table.
	 */
	@Override
	public AbstractStoryDriver startExportStory() {
		// Starts as null so that the missing-writer and missing-story-driver cases both fall
		// through to the single return.
		StoryXmlReadDriver driver = null;
		if (writer != null) {
			AbstractStoryDriver storyWriter = writer.startExportStory();
			// A null from the writer is returned as null rather than wrapped, so a
			// StoryXmlReadDriver built here always has a non-null target.
			if (storyWriter != null) {
				driver = new StoryXmlReadDriver(storyWriter, marksAttrReader,
						slugsAttrReader);
			}
		}
		return driver;
	}

	/**
	 * Goes to the table writer itself, not to the story wrapper returned earlier; no reference to
	 * that wrapper is kept here, so ending a story always runs through the table writer.
	 */
	@Override
	public void endExportStory() {
		if (writer != null) {
			writer.endExportStory();
		}
	}

	/**
	 * Same pattern as startExportStory, but the PageItemXmlReadDriver is given only
	 * slugsAttrReader. Null comes back when either the writer or its page item driver is missing,
	 * e.g. a writer whose startExportPageItem returns null yields null here.
	 */
	@Override
	public AbstractPageItemDriver startExportPageItem() {
		PageItemXmlReadDriver driver = null;
		if (writer != null) {
			AbstractPageItemDriver pageItemWriter = writer
					.startExportPageItem();
			// As with stories, a wrapper is built only around a real page item driver, never
			// around null.
			if (pageItemWriter != null) {
				driver = new PageItemXmlReadDriver(pageItemWriter,
						slugsAttrReader);
			}
		}
		return driver;
	}

	/**
	 * Like endExportStory, this reaches the table writer directly; a repeated call simply forwards
	 * again, since no open or closed state is tracked here.
	 */
	@Override
	public void endExportPageItem() {
		if (writer != null) {
			writer.endExportPageItem();
		}
	}

	/**
	 * All four counts are ints, so the compiler would not catch a swapped order; they reach the
	 * writer as colCount, bodyRowCount, headerRowCount, footerRowCount. For example setTable(3,
	 * 10, 1, 0) calls writer.setTable(3, 10, 1, 0). No range check is made, so zero or negative
	 * counts pass through unchanged.
	 */
	@Override
	public void setTable(int colCount, int bodyRowCount, int headerRowCount,
			int footerRowCount) {
		if (writer != null) {
			writer.setTable(colCount, bodyRowCount, headerRowCount,
					footerRowCount);
		}
	}

	/**
	 * Takes no arguments; pairing it with setTable is left to the handler, since this driver
	 * forwards each call at once and keeps no table state of its own.
	 */
	@Override
	public void resetTable() {
		if (writer != null) {
			writer.resetTable();
		}
	}

	/**
	 * setTableAttr and resetTableAttr are bare markers with no arguments. The attribute setters
	 * that follow are forwarded whether or not a marker came first, because no call order is
	 * checked here.
	 */
	@Override
	public void setTableAttr() {
		if (writer != null) {
			writer.setTableAttr();
		}
	}

	@Override
	public void resetTableAttr() {
		if (writer != null) {
			writer.resetTableAttr();
		}
	}

	/**
	 * The style string, null and empty included, goes to the writer untouched; no lookup, trimming
	 * or default is applied here.
	 */
	@Override
	public void setTableStyle(String value) {
		if (writer != null) {
			writer.setTableStyle(value);
		}
	}

	@Override
	public void setTCDCType(int value) {
		if (writer != null) {
			writer.setTCDCType(value);
		}
	}

	@Override
	public void setSfh(short value) {
		if (writer != null) {
			writer.setSfh(value);
		}
	}

	@Override
	public void setSfo(int value) {
		if (writer != null) {
			writer.setSfo(value);
		}
	}

	@Override
	public void setSho(int value) {
		if (writer != null) {
			writer.setSho(value);
		}
	}

	@Override
	public void setSlf(short value) {
		if (writer != null) {
			writer.setSlf(value);
		}
	}

	/**
	 * Double values are handed on as they arrive, so NaN, infinity or negative spacing reach the
	 * writer unchanged.
	 */
	@Override
	public void setTASpace(double value) {
		if (writer != null) {
			writer.setTASpace(value);
		}
	}

	@Override
	public void setTBSpace(double value) {
		if (writer != null) {
			writer.setTBSpace(value);
		}
	}

	/**
	 * First member of the TCLFP family; the names are used as they stand, and each member forwards
	 * one value per call to the writer method of the same name.
	 */
	@Override
	public void setTCLFPev(int value) {
		if (writer != null) {
			writer.setTCLFPev(value);
		}
	}

	@Override
	public void setTCLFPfc(int value) {
		if (writer != null) {
			writer.setTCLFPfc(value);
		}
	}

	/**
	 * First of three overloads that differ only in the second parameter: InGradientData,
	 * InColorData or double. Java picks among them by the static type of the argument at the call
	 * site, so a handler passing a double reaches the double version, and each version calls the
	 * matching writer overload.
	 */
	@Override
	public void setTCLFPfClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTCLFPfClr(colorName, value);
		}
	}

	/**
	 * The InColorData reference is handed on as is; this driver makes no copy of it.
	 */
	@Override
	public void setTCLFPfClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTCLFPfClr(colorName, value);
		}
	}

	/**
	 * In the double overload colorName still comes first; none of the three versions rejects a
	 * null colorName.
	 */
	@Override
	public void setTCLFPfClr(String colorName, double value) {
		if (writer != null) {
			writer.setTCLFPfClr(colorName, value);
		}
	}

	/**
	 * The short is forwarded without widening, matching the short parameter of the writer method
	 * it calls.
	 */
	@Override
	public void setTCLFPfOp(short value) {
		if (writer != null) {
			writer.setTCLFPfOp(value);
		}
	}

	@Override
	public void setTCLFPft(double value) {
		if (writer != null) {
			writer.setTCLFPft(value);
		}
	}

	/**
	 * setTCLFPsc, setTCLFPsClr, setTCLFPsOp and setTCLFPst take the same parameter types as
	 * setTCLFPfc, setTCLFPfClr, setTCLFPfOp and setTCLFPft above; setTCLFPev and setTCLFPsv are
	 * the two members with no such pair.
	 */
	@Override
	public void setTCLFPsc(int value) {
		if (writer != null) {
			writer.setTCLFPsc(value);
		}
	}

	@Override
	public void setTCLFPsClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTCLFPsClr(colorName, value);
		}
	}

	@Override
	public void setTCLFPsClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTCLFPsClr(colorName, value);
		}
	}

	@Override
	public void setTCLFPsClr(String colorName, double value) {
		if (writer != null) {
			writer.setTCLFPsClr(colorName, value);
		}
	}

	@Override
	public void setTCLFPsOp(short value) {
		if (writer != null) {
			writer.setTCLFPsOp(value);
		}
	}

	@Override
	public void setTCLFPst(double value) {
		if (writer != null) {
			writer.setTCLFPst(value);
		}
	}

	@Override
	public void setTCLFPsv(int value) {
		if (writer != null) {
			writer.setTCLFPsv(value);
		}
	}

	/**
	 * Start of the TCLSP family, which has the same fc, fClr, fOp, ft and sc, sClr, sOp, st
	 * members as TCLFP but adds e, s, fty, fw, sty and sw.
	 */
	@Override
	public void setTCLSPe(int value) {
		if (writer != null) {
			writer.setTCLSPe(value);
		}
	}

	@Override
	public void setTCLSPfc(int value) {
		if (writer != null) {
			writer.setTCLSPfc(value);
		}
	}

	@Override
	public void setTCLSPfClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTCLSPfClr(colorName, value);
		}
	}

	@Override
	public void setTCLSPfClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTCLSPfClr(colorName, value);
		}
	}

	@Override
	public void setTCLSPfClr(String colorName, double value) {
		if (writer != null) {
			writer.setTCLSPfClr(colorName, value);
		}
	}

	@Override
	public void setTCLSPfOp(short value) {
		if (writer != null) {
			writer.setTCLSPfOp(value);
		}
	}

	@Override
	public void setTCLSPft(double value) {
		if (writer != null) {
			writer.setTCLSPft(value);
		}
	}

	/**
	 * setTCLSPfty and setTCLSPsty both take an int, while setTCLSPfw and setTCLSPsw both take a
	 * double; these types have to stay aligned with the abstract class for each method to remain
	 * an override.
	 */
	@Override
	public void setTCLSPfty(int value) {
		if (writer != null) {
			writer.setTCLSPfty(value);
		}
	}

	@Override
	public void setTCLSPfw(double value) {
		if (writer != null) {
			writer.setTCLSPfw(value);
		}
	}

	@Override
	public void setTCLSPs(int value) {
		if (writer != null) {
			writer.setTCLSPs(value);
		}
	}

	@Override
	public void setTCLSPsc(int value) {
		if (writer != null) {
			writer.setTCLSPsc(value);
		}
	}

	@Override
	public void setTCLSPsClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTCLSPsClr(colorName, value);
		}
	}

	@Override
	public void setTCLSPsClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTCLSPsClr(colorName, value);
		}
	}

	@Override
	public void setTCLSPsClr(String colorName, double value) {
		if (writer != null) {
			writer.setTCLSPsClr(colorName, value);
		}
	}

	@Override
	public void setTCLSPsOp(short value) {
		if (writer != null) {
			writer.setTCLSPsOp(value);
		}
	}

	@Override
	public void setTCLSPst(double value) {
		if (writer != null) {
			writer.setTCLSPst(value);
		}
	}

	@Override
	public void setTCLSPsty(int value) {
		if (writer != null) {
			writer.setTCLSPsty(value);
		}
	}

	@Override
	public void setTCLSPsw(double value) {
		if (writer != null) {
			writer.setTCLSPsw(value);
		}
	}

	/**
	 * The Gc setters share the three-overload shape of the Clr setters, and each Gc triple is
	 * followed by a Go setter taking a short and a Gt setter taking a double.
	 */
	@Override
	public void setTCSPfGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTCSPfGc(colorName, value);
		}
	}

	@Override
	public void setTCSPfGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTCSPfGc(colorName, value);
		}
	}

	@Override
	public void setTCSPfGc(String colorName, double value) {
		if (writer != null) {
			writer.setTCSPfGc(colorName, value);
		}
	}

	@Override
	public void setTCSPfGo(short value) {
		if (writer != null) {
			writer.setTCSPfGo(value);
		}
	}

	/**
	 * Every Gt setter in this class takes a double and every Go setter a short; values pass
	 * through without conversion between the two.
	 */
	@Override
	public void setTCSPfGt(double value) {
		if (writer != null) {
			writer.setTCSPfGt(value);
		}
	}

	@Override
	public void setTCSPsGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTCSPsGc(colorName, value);
		}
	}

	@Override
	public void setTCSPsGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTCSPsGc(colorName, value);
		}
	}

	@Override
	public void setTCSPsGc(String colorName, double value) {
		if (writer != null) {
			writer.setTCSPsGc(colorName, value);
		}
	}

	@Override
	public void setTCSPsGo(short value) {
		if (writer != null) {
			writer.setTCSPsGo(value);
		}
	}

	@Override
	public void setTCSPsGt(double value) {
		if (writer != null) {
			writer.setTCSPsGt(value);
		}
	}

	@Override
	public void setTFillPP(int value) {
		if (writer != null) {
			writer.setTFillPP(value);
		}
	}

	/**
	 * Four families follow, TOBs, TOLs, TORs and TOTs, each with a Clr triple, a Gc triple and Go,
	 * Gt, Op, T, Type and Weight setters of identical parameter types, all forwarded the same way.
	 */
	@Override
	public void setTOBsClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTOBsClr(colorName, value);
		}
	}

	@Override
	public void setTOBsClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTOBsClr(colorName, value);
		}
	}

	@Override
	public void setTOBsClr(String colorName, double value) {
		if (writer != null) {
			writer.setTOBsClr(colorName, value);
		}
	}

	@Override
	public void setTOBsGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTOBsGc(colorName, value);
		}
	}

	@Override
	public void setTOBsGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTOBsGc(colorName, value);
		}
	}

	@Override
	public void setTOBsGc(String colorName, double value) {
		if (writer != null) {
			writer.setTOBsGc(colorName, value);
		}
	}

	@Override
	public void setTOBsGo(short value) {
		if (writer != null) {
			writer.setTOBsGo(value);
		}
	}

	@Override
	public void setTOBsGt(double value) {
		if (writer != null) {
			writer.setTOBsGt(value);
		}
	}

	@Override
	public void setTOBsOp(short value) {
		if (writer != null) {
			writer.setTOBsOp(value);
		}
	}

	@Override
	public void setTOBsT(double value) {
		if (writer != null) {
			writer.setTOBsT(value);
		}
	}

	/**
	 * Type is forwarded as a plain int with no mapping or validation, so any value the handler
	 * produces reaches the writer.
	 */
	@Override
	public void setTOBsType(int value) {
		if (writer != null) {
			writer.setTOBsType(value);
		}
	}

	/**
	 * Weight is not clamped, so zero or negative weights reach the writer unchanged.
	 */
	@Override
	public void setTOBsWeight(double value) {
		if (writer != null) {
			writer.setTOBsWeight(value);
		}
	}

	/**
	 * Matches the TOBs family member for member, with the same parameter types and the same
	 * null-writer rule.
	 */
	@Override
	public void setTOLsClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTOLsClr(colorName, value);
		}
	}

	@Override
	public void setTOLsClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTOLsClr(colorName, value);
		}
	}

	@Override
	public void setTOLsClr(String colorName, double value) {
		if (writer != null) {
			writer.setTOLsClr(colorName, value);
		}
	}

	@Override
	public void setTOLsGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTOLsGc(colorName, value);
		}
	}

	@Override
	public void setTOLsGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTOLsGc(colorName, value);
		}
	}

	@Override
	public void setTOLsGc(String colorName, double value) {
		if (writer != null) {
			writer.setTOLsGc(colorName, value);
		}
	}

	@Override
	public void setTOLsGo(short value) {
		if (writer != null) {
			writer.setTOLsGo(value);
		}
	}

	@Override
	public void setTOLsGt(double value) {
		if (writer != null) {
			writer.setTOLsGt(value);
		}
	}

	@Override
	public void setTOLsOp(short value) {
		if (writer != null) {
			writer.setTOLsOp(value);
		}
	}

	@Override
	public void setTOLsT(double value) {
		if (writer != null) {
			writer.setTOLsT(value);
		}
	}

	@Override
	public void setTOLsType(int value) {
		if (writer != null) {
			writer.setTOLsType(value);
		}
	}

	@Override
	public void setTOLsWeight(double value) {
		if (writer != null) {
			writer.setTOLsWeight(value);
		}
	}

	/**
	 * The TORs family repeats the TOBs shape; only the method names differ, and each still calls
	 * its writer namesake.
	 */
	@Override
	public void setTORsClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTORsClr(colorName, value);
		}
	}

	@Override
	public void setTORsClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTORsClr(colorName, value);
		}
	}

	@Override
	public void setTORsClr(String colorName, double value) {
		if (writer != null) {
			writer.setTORsClr(colorName, value);
		}
	}

	@Override
	public void setTORsGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTORsGc(colorName, value);
		}
	}

	@Override
	public void setTORsGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTORsGc(colorName, value);
		}
	}

	@Override
	public void setTORsGc(String colorName, double value) {
		if (writer != null) {
			writer.setTORsGc(colorName, value);
		}
	}

	@Override
	public void setTORsGo(short value) {
		if (writer != null) {
			writer.setTORsGo(value);
		}
	}

	@Override
	public void setTORsGt(double value) {
		if (writer != null) {
			writer.setTORsGt(value);
		}
	}

	@Override
	public void setTORsOp(short value) {
		if (writer != null) {
			writer.setTORsOp(value);
		}
	}

	@Override
	public void setTORsT(double value) {
		if (writer != null) {
			writer.setTORsT(value);
		}
	}

	@Override
	public void setTORsType(int value) {
		if (writer != null) {
			writer.setTORsType(value);
		}
	}

	@Override
	public void setTORsWeight(double value) {
		if (writer != null) {
			writer.setTORsWeight(value);
		}
	}

	/**
	 * Last of the four families; its members follow the TOBs pattern exactly, ending with a double
	 * Weight setter.
	 */
	@Override
	public void setTOTsClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTOTsClr(colorName, value);
		}
	}

	@Override
	public void setTOTsClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTOTsClr(colorName, value);
		}
	}

	@Override
	public void setTOTsClr(String colorName, double value) {
		if (writer != null) {
			writer.setTOTsClr(colorName, value);
		}
	}

	@Override
	public void setTOTsGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTOTsGc(colorName, value);
		}
	}

	@Override
	public void setTOTsGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTOTsGc(colorName, value);
		}
	}

	@Override
	public void setTOTsGc(String colorName, double value) {
		if (writer != null) {
			writer.setTOTsGc(colorName, value);
		}
	}

	@Override
	public void setTOTsGo(short value) {
		if (writer != null) {
			writer.setTOTsGo(value);
		}
	}

	@Override
	public void setTOTsGt(double value) {
		if (writer != null) {
			writer.setTOTsGt(value);
		}
	}

	@Override
	public void setTOTsOp(short value) {
		if (writer != null) {
			writer.setTOTsOp(value);
		}
	}

	@Override
	public void setTOTsT(double value) {
		if (writer != null) {
			writer.setTOTsT(value);
		}
	}

	@Override
	public void setTOTsType(int value) {
		if (writer != null) {
			writer.setTOTsType(value);
		}
	}

	@Override
	public void setTOTsWeight(double value) {
		if (writer != null) {
			writer.setTOTsWeight(value);
		}
	}

	/**
	 * TRSPf and TRSPs repeat the TCSPf and TCSPs shape: a Gc triple, a short Go and a double Gt
	 * each.
	 */
	@Override
	public void setTRSPfGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTRSPfGc(colorName, value);
		}
	}

	@Override
	public void setTRSPfGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTRSPfGc(colorName, value);
		}
	}

	@Override
	public void setTRSPfGc(String colorName, double value) {
		if (writer != null) {
			writer.setTRSPfGc(colorName, value);
		}
	}

	@Override
	public void setTRSPfGo(short value) {
		if (writer != null) {
			writer.setTRSPfGo(value);
		}
	}

	@Override
	public void setTRSPfGt(double value) {
		if (writer != null) {
			writer.setTRSPfGt(value);
		}
	}

	@Override
	public void setTRSPsGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTRSPsGc(colorName, value);
		}
	}

	@Override
	public void setTRSPsGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTRSPsGc(colorName, value);
		}
	}

	@Override
	public void setTRSPsGc(String colorName, double value) {
		if (writer != null) {
			writer.setTRSPsGc(colorName, value);
		}
	}

	@Override
	public void setTRSPsGo(short value) {
		if (writer != null) {
			writer.setTRSPsGo(value);
		}
	}

	@Override
	public void setTRSPsGt(double value) {
		if (writer != null) {
			writer.setTRSPsGt(value);
		}
	}

	/**
	 * TRWFP parallels TCLFP: ev, fc, the fClr triple, fOp, the sClr triple, sOp and sv match, fT
	 * and sT stand in place of ft and st, setTRWFPsr is an extra int setter, and there is no sc
	 * member.
	 */
	@Override
	public void setTRWFPev(int value) {
		if (writer != null) {
			writer.setTRWFPev(value);
		}
	}

	@Override
	public void setTRWFPfc(int value) {
		if (writer != null) {
			writer.setTRWFPfc(value);
		}
	}

	@Override
	public void setTRWFPfClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTRWFPfClr(colorName, value);
		}
	}

	@Override
	public void setTRWFPfClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTRWFPfClr(colorName, value);
		}
	}

	@Override
	public void setTRWFPfClr(String colorName, double value) {
		if (writer != null) {
			writer.setTRWFPfClr(colorName, value);
		}
	}

	@Override
	public void setTRWFPfOp(short value) {
		if (writer != null) {
			writer.setTRWFPfOp(value);
		}
	}

	@Override
	public void setTRWFPfT(double value) {
		if (writer != null) {
			writer.setTRWFPfT(value);
		}
	}

	@Override
	public void setTRWFPsClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTRWFPsClr(colorName, value);
		}
	}

	@Override
	public void setTRWFPsClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTRWFPsClr(colorName, value);
		}
	}

	@Override
	public void setTRWFPsClr(String colorName, double value) {
		if (writer != null) {
			writer.setTRWFPsClr(colorName, value);
		}
	}

	@Override
	public void setTRWFPsOp(short value) {
		if (writer != null) {
			writer.setTRWFPsOp(value);
		}
	}

	@Override
	public void setTRWFPsT(double value) {
		if (writer != null) {
			writer.setTRWFPsT(value);
		}
	}

	@Override
	public void setTRWFPsr(int value) {
		if (writer != null) {
			writer.setTRWFPsr(value);
		}
	}

	@Override
	public void setTRWFPsv(int value) {
		if (writer != null) {
			writer.setTRWFPsv(value);
		}
	}

	@Override
	public void setTRWSPe(int value) {
		if (writer != null) {
			writer.setTRWSPe(value);
		}
	}

	@Override
	public void setTRWSPfc(int value) {
		if (writer != null) {
			writer.setTRWSPfc(value);
		}
	}

	@Override
	public void setTRWSPfClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTRWSPfClr(colorName, value);
		}
	}

	@Override
	public void setTRWSPfClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTRWSPfClr(colorName, value);
		}
	}

	@Override
	public void setTRWSPfClr(String colorName, double value) {
		if (writer != null) {
			writer.setTRWSPfClr(colorName, value);
		}
	}

	@Override
	public void setTRWSPfOp(short value) {
		if (writer != null) {
			writer.setTRWSPfOp(value);
		}
	}

	@Override
	public void setTRWSPfT(double value) {
		if (writer != null) {
			writer.setTRWSPfT(value);
		}
	}

	@Override
	public void setTRWSPfTy(int value) {
		if (writer != null) {
			writer.setTRWSPfTy(value);
		}
	}

	@Override
	public void setTRWSPfw(double value) {
		if (writer != null) {
			writer.setTRWSPfw(value);
		}
	}

	@Override
	public void setTRWSPs(int value) {
		if (writer != null) {
			writer.setTRWSPs(value);
		}
	}

	@Override
	public void setTRWSPsc(int value) {
		if (writer != null) {
			writer.setTRWSPsc(value);
		}
	}

	@Override
	public void setTRWSPsClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTRWSPsClr(colorName, value);
		}
	}

	@Override
	public void setTRWSPsClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTRWSPsClr(colorName, value);
		}
	}

	@Override
	public void setTRWSPsClr(String colorName, double value) {
		if (writer != null) {
			writer.setTRWSPsClr(colorName, value);
		}
	}

	@Override
	public void setTRWSPsOp(short value) {
		if (writer != null) {
			writer.setTRWSPsOp(value);
		}
	}

	@Override
	public void setTRWSPsT(double value) {
		if (writer != null) {
			writer.setTRWSPsT(value);
		}
	}

	@Override
	public void setTRWSPsTy(int value) {
		if (writer != null) {
			writer.setTRWSPsTy(value);
		}
	}

	@Override
	public void setTRWSPsw(double value) {
		if (writer != null) {
			writer.setTRWSPsw(value);
		}
	}

	@Override
	public void setTSO(int value) {
		if (writer != null) {
			writer.setTSO(value);
		}
	}

	/**
	 * setRAttr and resetRAttr, setRow and resetRow, and later setTr and resetTr are separate
	 * pairs; this class does not link them, so each reaches the writer only when the handler calls
	 * it.
	 */
	@Override
	public void setRAttr() {
		if (writer != null) {
			writer.setRAttr();
		}
	}

	@Override
	public void resetRAttr() {
		if (writer != null) {
			writer.resetRAttr();
		}
	}

	/**
	 * num is forwarded as given and is not checked against the counts from setTable; after
	 * setTable(3, 10, 1, 0), a call of setRow(12) still reaches the writer as setRow(12).
	 */
	@Override
	public void setRow(int num) {
		if (writer != null) {
			writer.setRow(num);
		}
	}

	@Override
	public void resetRow() {
		if (writer != null) {
			writer.resetRow();
		}
	}

	@Override
	public void setRKSO(int value) {
		if (writer != null) {
			writer.setRKSO(value);
		}
	}

	/**
	 * setTCMaxRs and setTCMinRs are forwarded independently; nothing here checks that the minimum
	 * stays at or below the maximum.
	 */
	@Override
	public void setTCMaxRs(double value) {
		if (writer != null) {
			writer.setTCMaxRs(value);
		}
	}

	@Override
	public void setTCMinRs(double value) {
		if (writer != null) {
			writer.setTCMinRs(value);
		}
	}

	/**
	 * The TRowS group has the Clr triple plus Op (short), Type (int) and Weight (double), and is
	 * followed by the TRSG Gc, Go and Gt setters.
	 */
	@Override
	public void setTRowSClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTRowSClr(colorName, value);
		}
	}

	@Override
	public void setTRowSClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTRowSClr(colorName, value);
		}
	}

	@Override
	public void setTRowSClr(String colorName, double value) {
		if (writer != null) {
			writer.setTRowSClr(colorName, value);
		}
	}

	@Override
	public void setTRowSOp(short value) {
		if (writer != null) {
			writer.setTRowSOp(value);
		}
	}

	@Override
	public void setTRowSType(int value) {
		if (writer != null) {
			writer.setTRowSType(value);
		}
	}

	@Override
	public void setTRowSWeight(double value) {
		if (writer != null) {
			writer.setTRowSWeight(value);
		}
	}

	@Override
	public void setTRSGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTRSGc(colorName, value);
		}
	}

	@Override
	public void setTRSGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTRSGc(colorName, value);
		}
	}

	@Override
	public void setTRSGc(String colorName, double value) {
		if (writer != null) {
			writer.setTRSGc(colorName, value);
		}
	}

	@Override
	public void setTRSGo(short value) {
		if (writer != null) {
			writer.setTRSGo(value);
		}
	}

	@Override
	public void setTRSGt(double value) {
		if (writer != null) {
			writer.setTRSGt(value);
		}
	}

	@Override
	public void setTRWGrow(int value) {
		if (writer != null) {
			writer.setTRWGrow(value);
		}
	}

	/**
	 * The height arrives as a double and is passed on without rounding or clamping.
	 */
	@Override
	public void setTRWHeight(double value) {
		if (writer != null) {
			writer.setTRWHeight(value);
		}
	}

	@Override
	public void setTRWKeep(int value) {
		if (writer != null) {
			writer.setTRWKeep(value);
		}
	}

	@Override
	public void setTRWSTint(double value) {
		if (writer != null) {
			writer.setTRWSTint(value);
		}
	}

	/**
	 * Like setRow, num goes to the writer unchecked; resetTr below takes no argument, so the
	 * writer is not told which num it closes.
	 */
	@Override
	public void setTr(int num) {
		if (writer != null) {
			writer.setTr(num);
		}
	}

	@Override
	public void resetTr() {
		if (writer != null) {
			writer.resetTr();
		}
	}

	/**
	 * setCAttr, resetCAttr, setCol and resetCol follow the same rules as the RAttr and Row pairs
	 * above: the same argument shapes, no stored state and no order check.
	 */
	@Override
	public void setCAttr() {
		if (writer != null) {
			writer.setCAttr();
		}
	}

	@Override
	public void resetCAttr() {
		if (writer != null) {
			writer.resetCAttr();
		}
	}

	/**
	 * An index that is not checked against colCount, so setCol(5) after setTable(3, 10, 1, 0) is
	 * still forwarded.
	 */
	@Override
	public void setCol(int num) {
		if (writer != null) {
			writer.setCol(num);
		}
	}

	@Override
	public void resetCol() {
		if (writer != null) {
			writer.resetCol();
		}
	}

	@Override
	public void setTCLSTint(double value) {
		if (writer != null) {
			writer.setTCLSTint(value);
		}
	}

	@Override
	public void setTCLWidth(double value) {
		if (writer != null) {
			writer.setTCLWidth(value);
		}
	}

	@Override
	public void setTColSClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTColSClr(colorName, value);
		}
	}

	@Override
	public void setTColSClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTColSClr(colorName, value);
		}
	}

	@Override
	public void setTColSClr(String colorName, double value) {
		if (writer != null) {
			writer.setTColSClr(colorName, value);
		}
	}

	@Override
	public void setTColSOp(short value) {
		if (writer != null) {
			writer.setTColSOp(value);
		}
	}

	@Override
	public void setTColSType(int value) {
		if (writer != null) {
			writer.setTColSType(value);
		}
	}

	/**
	 * Weight setters in the TColS group, like the others, take a double and forward it unchanged.
	 */
	@Override
	public void setTColSWeight(double value) {
		if (writer != null) {
			writer.setTColSWeight(value);
		}
	}

	@Override
	public void setTCSGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTCSGc(colorName, value);
		}
	}

	@Override
	public void setTCSGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTCSGc(colorName, value);
		}
	}

	@Override
	public void setTCSGc(String colorName, double value) {
		if (writer != null) {
			writer.setTCSGc(colorName, value);
		}
	}

	@Override
	public void setTCSGo(short value) {
		if (writer != null) {
			writer.setTCSGo(value);
		}
	}

	@Override
	public void setTCSGt(double value) {
		if (writer != null) {
			writer.setTCSGt(value);
		}
	}

	/**
	 * setTMaxLScl and setTMaxRScl take doubles that are forwarded separately, with no relation
	 * between them enforced here.
	 */
	@Override
	public void setTMaxLScl(double value) {
		if (writer != null) {
			writer.setTMaxLScl(value);
		}
	}

	@Override
	public void setTMaxRScl(double value) {
		if (writer != null) {
			writer.setTMaxRScl(value);
		}
	}

	/**
	 * Like setTableStyle, the string is handed on unchanged, null included.
	 */
	@Override
	public void setCellStyle(String value) {
		if (writer != null) {
			writer.setCellStyle(value);
		}
	}

	/**
	 * The CBS, CD, CLS, CRS and CTS groups that follow share one shape: a Gc triple, a short Go
	 * and a double Gt.
	 */
	@Override
	public void setCBSGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setCBSGc(colorName, value);
		}
	}

	@Override
	public void setCBSGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setCBSGc(colorName, value);
		}
	}

	@Override
	public void setCBSGc(String colorName, double value) {
		if (writer != null) {
			writer.setCBSGc(colorName, value);
		}
	}

	@Override
	public void setCBSGo(short value) {
		if (writer != null) {
			writer.setCBSGo(value);
		}
	}

	@Override
	public void setCBSGt(double value) {
		if (writer != null) {
			writer.setCBSGt(value);
		}
	}

	@Override
	public void setCDGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setCDGc(colorName, value);
		}
	}

	@Override
	public void setCDGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setCDGc(colorName, value);
		}
	}

	@Override
	public void setCDGc(String colorName, double value) {
		if (writer != null) {
			writer.setCDGc(colorName, value);
		}
	}

	@Override
	public void setCDGo(short value) {
		if (writer != null) {
			writer.setCDGo(value);
		}
	}

	@Override
	public void setCDGt(double value) {
		if (writer != null) {
			writer.setCDGt(value);
		}
	}

	@Override
	public void setCLSGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setCLSGc(colorName, value);
		}
	}

	@Override
	public void setCLSGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setCLSGc(colorName, value);
		}
	}

	@Override
	public void setCLSGc(String colorName, double value) {
		if (writer != null) {
			writer.setCLSGc(colorName, value);
		}
	}

	@Override
	public void setCLSGo(short value) {
		if (writer != null) {
			writer.setCLSGo(value);
		}
	}

	@Override
	public void setCLSGt(double value) {
		if (writer != null) {
			writer.setCLSGt(value);
		}
	}

	@Override
	public void setCRSGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setCRSGc(colorName, value);
		}
	}

	@Override
	public void setCRSGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setCRSGc(colorName, value);
		}
	}

	@Override
	public void setCRSGc(String colorName, double value) {
		if (writer != null) {
			writer.setCRSGc(colorName, value);
		}
	}

	@Override
	public void setCRSGo(short value) {
		if (writer != null) {
			writer.setCRSGo(value);
		}
	}

	@Override
	public void setCRSGt(double value) {
		if (writer != null) {
			writer.setCRSGt(value);
		}
	}

	@Override
	public void setCTSGc(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setCTSGc(colorName, value);
		}
	}

	@Override
	public void setCTSGc(String colorName, InColorData value) {
		if (writer != null) {
			writer.setCTSGc(colorName, value);
		}
	}

	@Override
	public void setCTSGc(String colorName, double value) {
		if (writer != null) {
			writer.setCTSGc(colorName, value);
		}
	}

	@Override
	public void setCTSGo(short value) {
		if (writer != null) {
			writer.setCTSGo(value);
		}
	}

	@Override
	public void setCTSGt(double value) {
		if (writer != null) {
			writer.setCTSGt(value);
		}
	}

	/**
	 * setTCBi, setTCLi, setTCRi and setTCTi each take a single double, forwarded as received.
	 */
	@Override
	public void setTCBi(double value) {
		if (writer != null) {
			writer.setTCBi(value);
		}
	}

	/**
	 * TCBS, TCLS, TCRS and TCTS each have a Clr triple plus Op (short), St (double), Trp (int),
	 * Type (int) and Weight (double).
	 */
	@Override
	public void setTCBSClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTCBSClr(colorName, value);
		}
	}

	@Override
	public void setTCBSClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTCBSClr(colorName, value);
		}
	}

	@Override
	public void setTCBSClr(String colorName, double value) {
		if (writer != null) {
			writer.setTCBSClr(colorName, value);
		}
	}

	@Override
	public void setTCBSOp(short value) {
		if (writer != null) {
			writer.setTCBSOp(value);
		}
	}

	@Override
	public void setTCBSt(double value) {
		if (writer != null) {
			writer.setTCBSt(value);
		}
	}

	@Override
	public void setTCBSTrp(int value) {
		if (writer != null) {
			writer.setTCBSTrp(value);
		}
	}

	@Override
	public void setTCBSType(int value) {
		if (writer != null) {
			writer.setTCBSType(value);
		}
	}

	@Override
	public void setTCBSWeight(double value) {
		if (writer != null) {
			writer.setTCBSWeight(value);
		}
	}

	/**
	 * A short forwarded without widening, like the Op and Tl setters.
	 */
	@Override
	public void setTCClip(short value) {
		if (writer != null) {
			writer.setTCClip(value);
		}
	}

	/**
	 * Another Clr triple; the overload reached depends on whether the handler passes
	 * InGradientData, InColorData or a double.
	 */
	@Override
	public void setTCFClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTCFClr(colorName, value);
		}
	}

	@Override
	public void setTCFClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTCFClr(colorName, value);
		}
	}

	@Override
	public void setTCFClr(String colorName, double value) {
		if (writer != null) {
			writer.setTCFClr(colorName, value);
		}
	}

	@Override
	public void setTCFLo(int value) {
		if (writer != null) {
			writer.setTCFLo(value);
		}
	}

	@Override
	public void setTCFOp(short value) {
		if (writer != null) {
			writer.setTCFOp(value);
		}
	}

	@Override
	public void setTCFTint(double value) {
		if (writer != null) {
			writer.setTCFTint(value);
		}
	}

	/**
	 * Five arguments pass in order: startPoint, angle, length, hAngle, hLength. The four doubles
	 * share one type, so swapping angle with hAngle would still compile; the DoublePoint goes on
	 * as the same object, with no copy made here.
	 */
	@Override
	public void setTCGFill(DoublePoint startPoint, double angle, double length,
			double hAngle, double hLength) {
		if (writer != null) {
			writer.setTCGFill(startPoint, angle, length, hAngle, hLength);
		}
	}

	/**
	 * Same five-argument shape as setTCGFill, forwarded the same way to the writer's setTCGStroke.
	 */
	@Override
	public void setTCGStroke(DoublePoint startPoint, double angle,
			double length, double hAngle, double hLength) {
		if (writer != null) {
			writer.setTCGStroke(startPoint, angle, length, hAngle, hLength);
		}
	}

	@Override
	public void setTCLi(double value) {
		if (writer != null) {
			writer.setTCLi(value);
		}
	}

	@Override
	public void setTCLSClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTCLSClr(colorName, value);
		}
	}

	@Override
	public void setTCLSClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTCLSClr(colorName, value);
		}
	}

	@Override
	public void setTCLSClr(String colorName, double value) {
		if (writer != null) {
			writer.setTCLSClr(colorName, value);
		}
	}

	@Override
	public void setTCLSOp(short value) {
		if (writer != null) {
			writer.setTCLSOp(value);
		}
	}

	@Override
	public void setTCLSt(double value) {
		if (writer != null) {
			writer.setTCLSt(value);
		}
	}

	@Override
	public void setTCLSTrp(int value) {
		if (writer != null) {
			writer.setTCLSTrp(value);
		}
	}

	@Override
	public void setTCLSType(int value) {
		if (writer != null) {
			writer.setTCLSType(value);
		}
	}

	@Override
	public void setTCLSWeight(double value) {
		if (writer != null) {
			writer.setTCLSWeight(value);
		}
	}

	/**
	 * setTCLTl and setTCRTl take a short and forward it as is.
	 */
	@Override
	public void setTCLTl(short value) {
		if (writer != null) {
			writer.setTCLTl(value);
		}
	}

	@Override
	public void setTCMaxVJiPs(double value) {
		if (writer != null) {
			writer.setTCMaxVJiPs(value);
		}
	}

	@Override
	public void setTCMinFlo(double value) {
		if (writer != null) {
			writer.setTCMinFlo(value);
		}
	}

	@Override
	public void setTCRi(double value) {
		if (writer != null) {
			writer.setTCRi(value);
		}
	}

	/**
	 * The double is neither normalised nor rounded: a value of 450 reaches the writer as 450.
	 */
	@Override
	public void setTCRot(double value) {
		if (writer != null) {
			writer.setTCRot(value);
		}
	}

	@Override
	public void setTCRSClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTCRSClr(colorName, value);
		}
	}

	@Override
	public void setTCRSClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTCRSClr(colorName, value);
		}
	}

	@Override
	public void setTCRSClr(String colorName, double value) {
		if (writer != null) {
			writer.setTCRSClr(colorName, value);
		}
	}

	@Override
	public void setTCRSOp(short value) {
		if (writer != null) {
			writer.setTCRSOp(value);
		}
	}

	@Override
	public void setTCRSt(double value) {
		if (writer != null) {
			writer.setTCRSt(value);
		}
	}

	@Override
	public void setTCRSTrp(int value) {
		if (writer != null) {
			writer.setTCRSTrp(value);
		}
	}

	@Override
	public void setTCRSType(int value) {
		if (writer != null) {
			writer.setTCRSType(value);
		}
	}

	@Override
	public void setTCRSWeight(double value) {
		if (writer != null) {
			writer.setTCRSWeight(value);
		}
	}

	@Override
	public void setTCRTl(short value) {
		if (writer != null) {
			writer.setTCRTl(value);
		}
	}

	@Override
	public void setTCTi(double value) {
		if (writer != null) {
			writer.setTCTi(value);
		}
	}

	@Override
	public void setTCTSClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTCTSClr(colorName, value);
		}
	}

	@Override
	public void setTCTSClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTCTSClr(colorName, value);
		}
	}

	@Override
	public void setTCTSClr(String colorName, double value) {
		if (writer != null) {
			writer.setTCTSClr(colorName, value);
		}
	}

	@Override
	public void setTCTSOp(short value) {
		if (writer != null) {
			writer.setTCTSOp(value);
		}
	}

	@Override
	public void setTCTSt(double value) {
		if (writer != null) {
			writer.setTCTSt(value);
		}
	}

	@Override
	public void setTCTSTrp(int value) {
		if (writer != null) {
			writer.setTCTSTrp(value);
		}
	}

	@Override
	public void setTCTSType(int value) {
		if (writer != null) {
			writer.setTCTSType(value);
		}
	}

	@Override
	public void setTCTSWeight(double value) {
		if (writer != null) {
			writer.setTCTSWeight(value);
		}
	}

	/**
	 * setTCType, setTCVComp and setTCVJ forward plain ints with no mapping from names or ranges.
	 */
	@Override
	public void setTCType(int value) {
		if (writer != null) {
			writer.setTCType(value);
		}
	}

	@Override
	public void setTCVComp(int value) {
		if (writer != null) {
			writer.setTCVComp(value);
		}
	}

	@Override
	public void setTCVJ(int value) {
		if (writer != null) {
			writer.setTCVJ(value);
		}
	}

	/**
	 * The TD group mixes types: Adorn, Op and Top take a short, Stroke an int, Tint and Weight a
	 * double, plus a Clr triple.
	 */
	@Override
	public void setTDAdorn(short value) {
		if (writer != null) {
			writer.setTDAdorn(value);
		}
	}

	@Override
	public void setTDClr(String colorName, InGradientData value) {
		if (writer != null) {
			writer.setTDClr(colorName, value);
		}
	}

	@Override
	public void setTDClr(String colorName, InColorData value) {
		if (writer != null) {
			writer.setTDClr(colorName, value);
		}
	}

	@Override
	public void setTDClr(String colorName, double value) {
		if (writer != null) {
			writer.setTDClr(colorName, value);
		}
	}

	@Override
	public void setTDOp(short value) {
		if (writer != null) {
			writer.setTDOp(value);
		}
	}

	@Override
	public void setTDStroke(int value) {
		if (writer != null) {
			writer.setTDStroke(value);
		}
	}

	@Override
	public void setTDTint(double value) {
		if (writer != null) {
			writer.setTDTint(value);
		}
	}

	@Override
	public void setTDTop(short value) {
		if (writer != null) {
			writer.setTDTop(value);
		}
	}

	@Override
	public void setTDWeight(double value) {
		if (writer != null) {
			writer.setTDWeight(value);
		}
	}

	/**
	 * Four ints are forwarded as left, top, width, height; setTd(0, 2, 1, 3) becomes
	 * writer.setTd(0, 2, 1, 3). No check is made that width or height is positive or that the area
	 * fits within the counts from setTable.
	 */
	@Override
	public void setTd(int left, int top, int width, int height) {
		if (writer != null) {
			writer.setTd(left, top, width, height);
		}
	}

	/**
	 * Takes no arguments, like the other reset methods; pairing with setTd is left to the handler.
	 */
	@Override
	public void resetTd() {
		if (writer != null) {
			writer.resetTd();
		}
	}

	/**
	 * slugType and buffer go to the writer as received; the CMBuffer is neither read nor copied
	 * here, so the writer receives the handler's own object.
	 */
	@Override
	public void setSlug(int slugType, CMBuffer buffer) {
		if (writer != null) {
			writer.setSlug(slugType, buffer);
		}
	}
}
