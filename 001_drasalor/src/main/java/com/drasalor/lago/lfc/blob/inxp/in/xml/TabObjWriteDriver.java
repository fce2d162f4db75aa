/*
 * Fills an IxTabObjImpl table object from a sequence of setter calls: startWrite empties it,
 * setTable creates its rows and columns and tags header and footer rows, and the set* methods
 * store typed attributes on the table, on one row, on one column or on one cell. Table-level
 * setters write into the table object's own attribute list. Row, column and cell setters write
 * into whatever setRow, setCol or setTd last selected, and most of them skip the write while that
 * selection is null. Every attribute write goes through a private setAttribute overload that finds
 * an entry by class id and updates it, or appends a new one, so repeating a setter overwrites
 * instead of adding. Text and page-item content of the selected cell go through StoryWriteDriver
 * and PageItemWriteDriver objects wrapped around that cell's story thread and page item.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeColor;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeGradient;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeTableGradient;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.InPageItem;
import com.drasalor.lago.lfc.blob.inxp.in.InStoryThread;
import com.drasalor.lago.lfc.blob.inxp.in.InTableCell;
import com.drasalor.lago.lfc.blob.inxp.in.InTableCol;
import com.drasalor.lago.lfc.blob.inxp.in.InTableRow;
import com.drasalor.lago.lfc.blob.inxp.in.IxTabObjImpl;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeDouble;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeIdName;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeLong;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeShort;

import java.util.List;

public class TabObjWriteDriver extends AbstractTabObjDriver 
{

	/**
	 * Target of every write. Only the constructor assigns it and startWrite empties it, and all
	 * table, row, column and cell setters of this driver share it.
	 */
	private IxTabObjImpl tabObj = null;	
	/**
	 * Driver handed out by startExportStory. It is kept until endExportStory sets it back to null,
	 * and a second startExportStory simply replaces it.
	 */
	private StoryWriteDriver storyWriter = null;
	/**
	 * Same lifetime rule as storyWriter, for the page-item driver handed out by
	 * startExportPageItem and dropped by endExportPageItem.
	 */
	private PageItemWriteDriver pageItemWriter = null;
	/**
	 * Cell chosen by setTd and cleared by resetTd. All cell setters, setTCGFill, setTCGStroke and
	 * both export starters act on it.
	 */
	private InTableCell  tableCell = null;	
	/**
	 * Row chosen by setRow and cleared by resetRow. Row setters skip their write while it is null,
	 * but setTRWHeight calls it directly and needs a selected row.
	 */
	private InTableRow  tableRow = null;
	/**
	 * Column chosen by setCol and cleared by resetCol. setTCLWidth needs it selected, while the
	 * other column setters skip their write when it is null.
	 */
	private InTableCol tableCol = null;
	
	/**
	 * Only keeps the reference. The table object is not emptied until startWrite runs, so whatever
	 * it already holds survives construction.
	 */
	public TabObjWriteDriver(IxTabObjImpl tabObj)
	{
		this.tabObj = tabObj;
	}
		
	/**
	 * Clears the table object on every pass, whatever the startDocument flag says, so any value
	 * set before startWrite is lost. setTable then calls create with the counts that later setRow,
	 * setCol and setTd calls index into.
	 */
	public void startWrite(boolean startDocument)
	{
		tabObj.clear();
	}
	
	/**
	 * Has nothing to flush, because each setter has already written straight into the table
	 * object; the flag is not consulted.
	 */
	public void endWrite(boolean startDocument)
	{
	}
		
	/**
	 * Wraps the selected cell's story thread in a new StoryWriteDriver and returns it for the
	 * caller to fill. tableCell is read without a check, so setTd has to come first, and
	 * endExportStory follows once the story is done.
	 */
	public AbstractStoryDriver startExportStory()
	{
		InStoryThread storyThread = tableCell.getStoryThread();
		storyWriter = new StoryWriteDriver(storyThread);
		return storyWriter;
	}
	
	/**
	 * Only drops the stored driver reference; nothing written through that driver is undone here.
	 */
	public void endExportStory()
	{
		storyWriter = null;
	}										
		
	/**
	 * Page-item counterpart of startExportStory. The selected cell's page item is wrapped in a new
	 * PageItemWriteDriver, so setTd is again needed beforehand.
	 */
	public AbstractPageItemDriver startExportPageItem()
	{
		InPageItem pageItem = tableCell.getPageItem();
		pageItemWriter = new PageItemWriteDriver(pageItem);
		return pageItemWriter;		
	}
	
	public void endExportPageItem()
	{
		pageItemWriter = null;
	}
			
	/**
	 * Returns the same object passed to the constructor, so a caller can read the filled table
	 * after the setters have run.
	 */
	public IxTabObjImpl getTabObj()
	{
		return tabObj;
	}
	
	/**
	 * Returns the first entry of attributeArr whose class id equals classId.value, or null when
	 * the list is empty or has no match. The setAttribute overloads take null as the signal to
	 * append a new entry. It is package-private rather than private, so other classes of this
	 * package can call it too.
	 */
	IxAttribute getAttribute(List<IxAttribute> attributeArr, InAttributeClassEnum classId)
	{
		IxAttribute attribute = null;
		
		// The attribute==null test in the loop condition stops the scan at the first hit. For
		// stored ids [5, 7, 7] and a search for 7, it returns the entry at index 1 and never reads
		// index 2.
		for(int nInx	=	0; attribute==null && nInx < attributeArr.size(); nInx++)
		{
			IxAttribute tempAttribute = attributeArr.get(nInx);
			// Matching uses only the numeric id, not the entry's class. The callers' casts
			// therefore depend on each id always being written with one attribute type.
			if(tempAttribute.getClassId()	==	classId.value)
			{
				attribute = tempAttribute;
			}
		}
		return attribute;
	}
	
	/**
	 * Short upsert that stores an IxAttributeShort. The value goes into the existing entry for
	 * classId, or into a new one appended at the end of the list. The lookup result is cast to
	 * IxAttributeShort, so an id has to be written through this overload every time; an entry of
	 * another class under the same id makes the cast throw ClassCastException.
	 */
	private void setAttribute(List<IxAttribute> attributeArr, InAttributeClassEnum classId, short value)
	{
		IxAttributeShort attribute = null;
		
		// Assigning inside the condition keeps the found entry, so setValue below updates it in
		// place when it already exists.
		if((attribute = (IxAttributeShort)getAttribute(attributeArr, classId)) == null)
		{
			attribute = new IxAttributeShort(classId.value);
			// The list holds a reference to the new object, so setting its value after the add
			// still shows up in the list.
			attributeArr.add(attribute);
		}	
		attribute.setValue(value);
	}

	/**
	 * Same upsert for an int, stored as IxAttributeLong. Counts, types, priorities and the other
	 * int-valued setters in this class go through it.
	 */
	private void setAttribute(List<IxAttribute> attributeArr, InAttributeClassEnum classId, int value)
	{
		IxAttributeLong attribute = null;
		
		if((attribute = (IxAttributeLong)getAttribute(attributeArr, classId)) == null)
		{
			attribute = new IxAttributeLong(classId.value);
			attributeArr.add(attribute);
		}	
		attribute.setValue(value);
	}

	
	/**
	 * Double variant that stores an IxAttributeDouble. Tints, weights, insets, spaces and sizes
	 * passed as double end up here.
	 */
	private void setAttribute(List<IxAttribute> attributeArr, InAttributeClassEnum classId, double value)
	{
		IxAttributeDouble attribute = null;		
		if((attribute = (IxAttributeDouble)getAttribute(attributeArr, classId)) == null)
		{
			attribute = new IxAttributeDouble(classId.value);
			attributeArr.add(attribute);
		}	
		attribute.setValue(value);
	}
	
	/**
	 * Upsert for an IxAttributeIdName. Both id and name are overwritten on each call, so a second
	 * style call replaces the first name instead of adding another entry. The two style setters in
	 * this class both pass an id of 0.
	 */
	private void setAttribute(List<IxAttribute> attributeArr, InAttributeClassEnum classId, int id, String name)
	{
		IxAttributeIdName attribute = null;
		
		if((attribute = (IxAttributeIdName)getAttribute(attributeArr, classId)) == null)
		{
			attribute = new IxAttributeIdName(classId.value);
			attributeArr.add(attribute);
		}	
		attribute.setId(id);
		attribute.setName(name);
	}

	/**
	 * Stores a color name with gradient data in an InAttributeGradient and replaces both on each
	 * call. An id once stored here as a gradient cannot be rewritten through the color overloads,
	 * and the reverse holds too, because the lookup result is cast to the overload's class.
	 */
	private void setAttribute(List<IxAttribute> attributeArr, InAttributeClassEnum classId , String colorName, InGradientData value)
	{
		InAttributeGradient attribute = null;
		
		if((attribute = (InAttributeGradient)getAttribute(attributeArr, classId)) == null)
		{
			attribute = new InAttributeGradient(classId.value);
			attributeArr.add(attribute);
		}	
		attribute.setColorName(colorName);
		attribute.setGradientData(value);
	}

	/**
	 * Sets the name and color data of an InAttributeColor but not its tint, so a tint stored
	 * earlier under the same id stays in place.
	 */
	private void setAttribute(List<IxAttribute> attributeArr, InAttributeClassEnum classId , String colorName, InColorData value)
	{
		InAttributeColor attribute = null;
		
		if((attribute = (InAttributeColor)getAttribute(attributeArr, classId)) == null)
		{
			attribute = new InAttributeColor(classId.value);
			attributeArr.add(attribute);
		}	
		attribute.setColorName(colorName);
		attribute.setColorData(value);
	}

	/**
	 * Tint variant on the same InAttributeColor class: it sets name and tint and leaves the color
	 * data alone. For example, setTCFClr("A", colorData) followed by setTCFClr("A", 40.0) on one
	 * cell leaves a single entry holding name A, that color data and tint 40.0.
	 */
	private void setAttribute(List<IxAttribute> attributeArr, InAttributeClassEnum classId , String colorName, double value)
	{
		InAttributeColor attribute = null;
		
		if((attribute = (InAttributeColor)getAttribute(attributeArr, classId)) == null)
		{
			attribute = new InAttributeColor(classId.value);
			attributeArr.add(attribute);
		}	
		attribute.setColorName(colorName);
		attribute.setTint(value);
	}

	
	/**
	 * Creates colCount columns and header + body + footer rows through tabObj.create, passing the
	 * two constant 20 arguments through unchanged. It then tags rows by position: the first
	 * headerRowCount rows get row type 1 and the last footerRowCount rows get type 2, while body
	 * rows keep whatever create gave them. For 2 header, 5 body and 1 footer rows, rowCount is 8,
	 * rows 0 and 1 get type 1, and row 8 - 1 + 0 = 7 gets type 2.
	 */
	public void setTable(int colCount,
						 int bodyRowCount,
						 int headerRowCount,
						 int footerRowCount) {

		// Headers, body and footers share one row list, with headers first and footers last, so
		// the total row count is their sum.
		int rowCount = bodyRowCount + headerRowCount + footerRowCount;
		tabObj.create(colCount, rowCount, 20, 20);

		// With headerRowCount 0 the loop body never runs and no row is tagged as a header.
		for (int index = 0; index < headerRowCount; index++)
		{
			InTableRow row = tabObj.getRow(index);
			row.setRowType((short)1);
		}

		for (int index = 0; index < footerRowCount; index++)
		{
			// Footer positions count back from the end. The first footer sits at rowCount -
			// footerRowCount, so the last one lands on rowCount - 1.
			InTableRow row = tabObj.getRow(rowCount - footerRowCount + index);
			row.setRowType((short)2);
		}
	}

	/**
	 * Nothing is undone at table level here; the row, column and cell selections are cleared by
	 * their own reset methods.
	 */
	public void resetTable() {
	}

	public void setTableAttr(){};
																
	public void resetTableAttr(){};
			
	/**
	 * The table style is stored as an id-and-name attribute with id 0. Calling again with another
	 * name replaces the stored name.
	 */
	public void setTableStyle(String styleName)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableStyleBoss, 0, styleName);
	}
	
	/**
	 * Like every table-level setter down to setTSO, this writes into tabObj's list without any
	 * selection check. It works whether or not a row, column or cell is selected, but a value set
	 * before startWrite is wiped by the clear there.
	 */
	public void setTCDCType(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrDefaultCellTypeBoss, value);
	}

	/**
	 * Takes a short, so the value becomes an IxAttributeShort. Callers holding an int must cast,
	 * since Java does not narrow an int argument to short in a method call.
	 */
	public void setSfh(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kSkipFirstHeaderAttrBoss, value);
	}
	
	/**
	 * An int goes through the int overload and is stored as an IxAttributeLong under
	 * kStartFootersOnAttrBoss.
	 */
	public void setSfo(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kStartFootersOnAttrBoss, value);
	}
	
	/**
	 * Header counterpart of setSfo, also stored as an IxAttributeLong. The two ids are separate
	 * entries and never affect each other.
	 */
	public void setSho(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kStartHeadersOnAttrBoss, value);
	}

	/**
	 * Short-valued like setSfh, so int callers need the same explicit cast.
	 */
	public void setSlf(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kSkipLastFooterAttrBoss, value);
	}
		
	/**
	 * Double values become an IxAttributeDouble. Calling with 6.0 after 4.0 leaves one entry
	 * holding 6.0.
	 */
	public void setTASpace(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrAfterSpaceBoss, value);
	}
	
	/**
	 * Before-space counterpart of setTASpace. It is kept under its own class id, so both values
	 * coexist in the table list.
	 */
	public void setTBSpace(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrBeforeSpaceBoss, value);
	}
	
	/**
	 * Column fill pattern setters start here. End value and counts are ints stored as
	 * IxAttributeLong, colors take one of three overloads, overprint flags are shorts and tints
	 * are doubles.
	 */
	public void setTCLFPev(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColFillPatternEndValueBoss, value);
	}
	
	public void setTCLFPfc(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColFillPatternFirstCountBoss, value);
	}
	/**
	 * The overload the caller picks decides the stored class. InGradientData gives an
	 * InAttributeGradient, while InColorData or a double give an InAttributeColor; all three share
	 * the first-color class id.
	 */
	public void setTCLFPfClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColFillPatternFirstColorBoss, colorName, value);
	}
		
	public void setTCLFPfClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColFillPatternFirstColorBoss, colorName, value);
	}
		
	/**
	 * An int argument such as setTCLFPfClr("A", 30) resolves here, because 30 widens to 30.0 and
	 * no other overload accepts an int.
	 */
	public void setTCLFPfClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColFillPatternFirstColorBoss, colorName, value);
	}
		
	/**
	 * Overprint is stored as an IxAttributeShort, so passing a literal needs a cast such as
	 * (short)1.
	 */
	public void setTCLFPfOp(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColFillPatternFirstOverprintBoss, value);
	}
	
	/**
	 * The first tint is stored as a double under its own id. It is kept apart from any tint held
	 * inside the first-color entry, because the class ids differ.
	 */
	public void setTCLFPft(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColFillPatternFirstTintBoss, value);
	}
		
	/**
	 * First and second counts live in separate entries, so setting one never alters the other.
	 */
	public void setTCLFPsc(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColFillPatternSecondCountBoss, value);
	}
	
	
	/**
	 * The second-color overloads mirror the first-color ones. The same rule applies: a gradient
	 * and a color cannot both be stored under this id.
	 */
	public void setTCLFPsClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColFillPatternSecondColorBoss, colorName, value);
	}
	
	public void setTCLFPsClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColFillPatternSecondColorBoss, colorName, value);
	}
	
	public void setTCLFPsClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColFillPatternSecondColorBoss, colorName, value);
	}
		
	public void setTCLFPsOp(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColFillPatternSecondOverprintBoss, value);
	}
	
	public void setTCLFPst(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColFillPatternSecondTintBoss, value);
	}
		
	/**
	 * The start value is stored under its own id, separate from the end value written by
	 * setTCLFPev.
	 */
	public void setTCLFPsv(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColFillPatternStartValueBoss, value);
	}
	
	/**
	 * Column stroke pattern setters start here and follow the same typing. End, counts, types and
	 * start are ints, tint and weight are doubles, and overprint is a short.
	 */
	public void setTCLSPe(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternEndValueBoss, value);
	}
	
	public void setTCLSPfc(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternFirstCountBoss, value);
	}
	
	/**
	 * As with the fill pattern, the overload chosen decides whether a gradient entry or a color
	 * entry is created for kTableAttrColStrokePatternFirstColorBoss.
	 */
	public void setTCLSPfClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternFirstColorBoss, colorName, value);
	}
	
	public void setTCLSPfClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternFirstColorBoss, colorName, value);
	}
	
	public void setTCLSPfClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternFirstColorBoss, colorName, value);
	}

	
	public void setTCLSPfOp(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternFirstOverprintBoss, value);
	}
	
	public void setTCLSPft(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternFirstTintBoss, value);
	}

	/**
	 * The type is an int and lands in an IxAttributeLong; the weight in setTCLSPfw right after is
	 * a double under a different id.
	 */
	public void setTCLSPfty(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternFirstTypeBoss, value);
	}
	
	public void setTCLSPfw(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternFirstWeightBoss, value);
	}
	
	public void setTCLSPs(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternStartValueBoss, value);
	}
	
	public void setTCLSPsc(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternSecondCountBoss, value);
	}
	
	/**
	 * All three second-color overloads of the stroke pattern write to
	 * kTableAttrColStrokePatternSecondColorBoss. The entry class again follows the overload
	 * chosen.
	 */
	public void setTCLSPsClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternSecondColorBoss, colorName, value);
	}
	
	
	public void setTCLSPsClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternSecondColorBoss, colorName, value);
	}
	
	public void setTCLSPsClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternSecondColorBoss, colorName, value);
	}
	
	public void setTCLSPsOp(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternSecondOverprintBoss, value);
	}

	public void setTCLSPst(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternSecondTintBoss, value);
	}
	
	public void setTCLSPsty(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternSecondTypeBoss, value);
	}
	
	/**
	 * The second weight is independent of the first weight entry, so setting one to 0.0 leaves the
	 * other as it was.
	 */
	public void setTCLSPsw(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternSecondWeightBoss, value);
	}
	
	/**
	 * Each overload sets the name plus one of gradient data, color data or tint on the entry for
	 * kTableAttrColStrokePatternFirstGapColorBoss.
	 */
	public void setTCSPfGc(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternFirstGapColorBoss, colorName, value);
	}
	
	public void setTCSPfGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternFirstGapColorBoss, colorName, value);
	}
	
	public void setTCSPfGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternFirstGapColorBoss, colorName, value);
	}
	
	/**
	 * Gap overprint is stored as a short and gap tint, in setTCSPfGt, as a double; each has its
	 * own entry.
	 */
	public void setTCSPfGo(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternFirstGapOverprintBoss, value);
	}
	
	public void setTCSPfGt(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternFirstGapTintBoss, value);
	}
	
	/**
	 * Second gap color, with the same three overloads and the same one-class-per-id rule as the
	 * first.
	 */
	public void setTCSPsGc(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternSecondGapColorBoss, colorName, value);
	}
	
	public void setTCSPsGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternSecondGapColorBoss, colorName, value);
	}
	
	public void setTCSPsGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternSecondGapColorBoss, colorName, value);
	}
	
	public void setTCSPsGo(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternSecondGapOverprintBoss, value);
	}
	
	public void setTCSPsGt(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokePatternSecondGapTintBoss, value);
	}
	
	/**
	 * The fill pattern priority is stored as an int under its own id in the table list.
	 */
	public void setTFillPP(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrFillPatternPriorityBoss, value);
	}
	
	/**
	 * Outer bottom stroke group. Color and gap color each take three overloads, followed by gap
	 * overprint and tint, overprint, tint, type and weight, all written into tabObj's list.
	 */
	public void setTOBsClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterBottomStrokeColorBoss, colorName, value);
	}
	
	public void setTOBsClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterBottomStrokeColorBoss, colorName, value);
	}
	
	public void setTOBsClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterBottomStrokeColorBoss, colorName, value);
	}
	
	/**
	 * Gap color of the outer bottom stroke, kept separate from its main color entry, so the two
	 * can hold different names.
	 */
	public void setTOBsGc(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterBottomStrokeGapColorBoss, colorName, value);
	}
	
	
	public void setTOBsGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterBottomStrokeGapColorBoss, colorName, value);
	}
	
	public void setTOBsGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterBottomStrokeGapColorBoss, colorName, value);
	}
	
	
	public void setTOBsGo(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterBottomStrokeGapOverprintBoss, value);
	}
	
	public void setTOBsGt(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterBottomStrokeGapTintBoss, value);
	}

	public void setTOBsOp(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterBottomStrokeOverprintBoss, value);
	}
	
	/**
	 * Tint of the outer bottom stroke, stored as a double. The color overload taking a double also
	 * writes a tint, but into the color entry rather than this one.
	 */
	public void setTOBsT(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterBottomStrokeTintBoss, value);
	}
	
	/**
	 * The type is an int and the weight in setTOBsWeight a double; each call replaces the earlier
	 * value for the same id.
	 */
	public void setTOBsType(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterBottomStrokeTypeBoss, value);
	}
	
	public void setTOBsWeight(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterBottomStrokeWeightBoss, value);
	}
	
	/**
	 * The outer left stroke setters repeat the outer bottom pattern with kTableAttrOuterLeft ids,
	 * so each side keeps its own entries.
	 */
	public void setTOLsClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterLeftStrokeColorBoss, colorName, value);
	}
	
	public void setTOLsClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterLeftStrokeColorBoss, colorName, value);
	}
	
	public void setTOLsClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterLeftStrokeColorBoss, colorName, value);
	}
	
	public void setTOLsGc(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterLeftStrokeGapColorBoss, colorName, value);
	}
	
	public void setTOLsGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterLeftStrokeGapColorBoss, colorName, value);
	}
	
	public void setTOLsGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterLeftStrokeGapColorBoss, colorName, value);
	}
	
	public void setTOLsGo(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterLeftStrokeGapOverprintBoss, value);
	}
	
	public void setTOLsGt(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterLeftStrokeGapTintBoss, value);
	}
	
	/**
	 * Overprint for the outer left stroke, stored as an IxAttributeShort.
	 */
	public void setTOLsOp(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterLeftStrokeOverprintBoss, value);
	}

	public void setTOLsT(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterLeftStrokeTintBoss, value);
	}
		
	public void setTOLsType(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterLeftStrokeTypeBoss, value);
	}
		
	public void setTOLsWeight(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterLeftStrokeWeightBoss, value);
	}
	
	/**
	 * Outer right stroke group, with the same shape as the left and bottom groups.
	 */
	public void setTORsClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterRightStrokeColorBoss, colorName, value);
	}
	
	public void setTORsClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterRightStrokeColorBoss, colorName, value);
	}
	
	public void setTORsClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterRightStrokeColorBoss, colorName, value);
	}
	
	public void setTORsGc(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterRightStrokeGapColorBoss, colorName, value);
	}
	
	public void setTORsGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterRightStrokeGapColorBoss, colorName, value);
	}
	
	public void setTORsGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterRightStrokeGapColorBoss, colorName, value);
	}
	
	public void setTORsGo(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterRightStrokeGapOverprintBoss, value);
	}
	
	public void setTORsGt(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterRightStrokeGapTintBoss, value);
	}
	
	public void setTORsOp(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterRightStrokeOverprintBoss, value);
	}

	public void setTORsT(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterRightStrokeTintBoss, value);
	}
		
	public void setTORsType(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterRightStrokeTypeBoss, value);
	}
		
	public void setTORsWeight(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterRightStrokeWeightBoss, value);
	}
	
	
	/**
	 * Outer top stroke group, the last of the four sides. With all four sides set, the table list
	 * holds a separate entry for each side and property.
	 */
	public void setTOTsClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterTopStrokeColorBoss, colorName, value);
	}

	public void setTOTsClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterTopStrokeColorBoss, colorName, value);
	}
	
	public void setTOTsClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterTopStrokeColorBoss, colorName, value);
	}
	
	public void setTOTsGc(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterTopStrokeGapColorBoss, colorName, value);
	}

	public void setTOTsGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterTopStrokeGapColorBoss, colorName, value);
	}

	public void setTOTsGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterTopStrokeGapColorBoss, colorName, value);
	}

	public void setTOTsGo(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterTopStrokeGapOverprintBoss, value);
	}
	
	public void setTOTsGt(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterTopStrokeGapTintBoss, value);
	}
	
	public void setTOTsOp(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterTopStrokeOverprintBoss, value);
	}

	public void setTOTsT(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterTopStrokeTintBoss, value);
	}
		
	public void setTOTsType(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterTopStrokeTypeBoss, value);
	}
		
	public void setTOTsWeight(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrOuterTopStrokeWeightBoss, value);
	}	
	
	/**
	 * Gap settings for the row stroke pattern are table-level and written into tabObj's list. The
	 * row setters after setRow write to the selected row instead.
	 */
	public void setTRSPfGc(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternFirstGapColorBoss, colorName, value);
	}

	public void setTRSPfGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternFirstGapColorBoss, colorName, value);
	}

	
	public void setTRSPfGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternFirstGapColorBoss, colorName, value);
	}

	public void setTRSPfGo(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternFirstGapOverprintBoss, value);
	}
	
	public void setTRSPfGt(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternFirstGapTintBoss, value);
	}
	
	/**
	 * Second gap color overloads for the row stroke pattern, following the same rules as the
	 * first.
	 */
	public void setTRSPsGc(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternSecondGapColorBoss, colorName, value);
	}

	
	public void setTRSPsGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternSecondGapColorBoss, colorName, value);
	}

	public void setTRSPsGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternSecondGapColorBoss, colorName, value);
	}

	
	public void setTRSPsGo(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternSecondGapOverprintBoss, value);
	}
	
	public void setTRSPsGt(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternSecondGapTintBoss, value);
	}
	
	/**
	 * The row fill pattern setters mirror the column fill pattern ones, using
	 * kTableAttrRowFillPattern ids.
	 */
	public void setTRWFPev(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowFillPatternEndValueBoss, value);
	}
	
	public void setTRWFPfc(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowFillPatternFirstCountBoss, value);
	}
		
	/**
	 * Three overloads again: a plain double such as 20.0 reaches the tint overload, while
	 * InColorData and InGradientData select the other two.
	 */
	public void setTRWFPfClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowFillPatternFirstColorBoss, colorName, value);
	}
	
	public void setTRWFPfClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowFillPatternFirstColorBoss, colorName, value);
	}

	public void setTRWFPfClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowFillPatternFirstColorBoss, colorName, value);
	}
	
	public void setTRWFPfOp(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowFillPatternFirstOverprintBoss, value);
	}
	
	public void setTRWFPfT(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowFillPatternFirstTintBoss, value);
	}
	
	public void setTRWFPsClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowFillPatternSecondColorBoss, colorName, value);
	}

	public void setTRWFPsClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowFillPatternSecondColorBoss, colorName, value);
	}

	
	public void setTRWFPsClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowFillPatternSecondColorBoss, colorName, value);
	}
	
	public void setTRWFPsOp(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowFillPatternSecondOverprintBoss, value);
	}
	
	public void setTRWFPsT(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowFillPatternSecondTintBoss, value);
	}
	
	/**
	 * Stores the second count as an IxAttributeLong under kTableAttrRowFillPatternSecondCountBoss.
	 */
	public void setTRWFPsr(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowFillPatternSecondCountBoss, value);
	}
		
	public void setTRWFPsv(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowFillPatternStartValueBoss, value);
	}

	/**
	 * Row stroke pattern setters, again table-level. The end, count, type and start values are
	 * ints.
	 */
	public void setTRWSPe(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternEndValueBoss, value);
	}
	
	public void setTRWSPfc(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternFirstCountBoss, value);
	}

	/**
	 * First-color overloads of the row stroke pattern. As for the column stroke pattern, the entry
	 * class follows the overload chosen.
	 */
	public void setTRWSPfClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternFirstColorBoss, colorName, value);
	}
	
	public void setTRWSPfClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternFirstColorBoss, colorName, value);
	}

	
	public void setTRWSPfClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternFirstColorBoss, colorName, value);
	}

	public void setTRWSPfOp(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternFirstOverprintBoss, value);
	}
	
	
	public void setTRWSPfT(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternFirstTintBoss, value);
	}

	/**
	 * The type is an int, and the weight in setTRWSPfw is a double under a separate id.
	 */
	public void setTRWSPfTy(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternFirstTypeBoss, value);
	}

	public void setTRWSPfw(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternFirstWeightBoss, value);
	}

	public void setTRWSPs(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternStartValueBoss, value);
	}
	
	public void setTRWSPsc(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternSecondCountBoss, value);
	}

	public void setTRWSPsClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternSecondColorBoss, colorName, value);
	}
	
	
	public void setTRWSPsClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternSecondColorBoss, colorName, value);
	}

	
	public void setTRWSPsClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternSecondColorBoss, colorName, value);
	}

	public void setTRWSPsOp(short value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternSecondOverprintBoss, value);
	}
	
	public void setTRWSPsT(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternSecondTintBoss, value);
	}

	public void setTRWSPsTy(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternSecondTypeBoss, value);
	}

	/**
	 * Last row stroke pattern setter. The next one, setTSO, stores the table's stroke order as an
	 * int.
	 */
	public void setTRWSPsw(double value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokePatternSecondWeightBoss, value);
	}
	
	/**
	 * Last table-level setter. Like the others, it upserts into tabObj's list without needing any
	 * selection.
	 */
	public void setTSO(int value)
	{
		List<IxAttribute> attributeArr = tabObj.getAttributeArr();
		setAttribute(attributeArr, InAttributeClassEnum.kTableAttrStrokeOrderBoss, value);
	}
	
		
	public void setRAttr(){}								
		
	public void resetRAttr(){};	
			
	/**
	 * Picks the row at index from the table object's row list. An index at or past the end leaves
	 * the previous selection unchanged instead of clearing it. For example, with 8 rows, setRow(3)
	 * then setRow(9) leaves row 3 selected, and the next row setter writes into row 3.
	 */
	public void setRow(int index) {

		List<InTableRow> tableRowArr = tabObj.getTableRowArr();
		if(index < tableRowArr.size())
			tableRow = tableRowArr.get(index);
	}
	
	/**
	 * After this, the row setters that check the selection skip their writes until setRow picks a
	 * row again.
	 */
	public void resetRow()
	{
		tableRow = null;
	}
	
	/**
	 * Row setters from here, apart from setTRWHeight, read the selected row's attribute list and
	 * write only if both the row and its list are non-null. Calling one without setRow therefore
	 * does nothing.
	 */
	public void setRKSO(int value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null)
			setAttribute(attributeArr, InAttributeClassEnum.kRowKeepsStartOnBoss, value);
	}
	
	/**
	 * The maximum row size is stored as a double; the minimum in setTCMinRs is a separate entry
	 * under its own id.
	 */
	public void setTCMaxRs(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kRowAttrMaxRowSizeBoss, value);
		}
	}
	
	public void setTCMinRs(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kRowAttrMinRowSizeBoss, value);
		}
	}
	
	/**
	 * Row stroke color with the three usual overloads, stored on the selected row rather than on
	 * the table.
	 */
	public void setTRowSClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokeColorBoss, colorName, value);
		}
	}
	public void setTRowSClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokeColorBoss, colorName, value);
		}
	}

	public void setTRowSClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokeColorBoss, colorName, value);
		}
	}
	
	/**
	 * Overprint is stored as a short in the selected row's list.
	 */
	public void setTRowSOp(short value) 
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokeOverprintBoss, value);
		}
	}

	
	public void setTRowSType(int value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokeTypeBoss, value);
		}
	}

	public void setTRowSWeight(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokeWeightBoss, value);
		}
	}
	
	/**
	 * Gap color of the row stroke, stored on the selected row and separate from the
	 * kTableAttrRowStrokeColorBoss entry.
	 */
	public void setTRSGc(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokeGapColorBoss, colorName, value);
		}
	}

	public void setTRSGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokeGapColorBoss, colorName, value);
		}
	}

	public void setTRSGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokeGapColorBoss, colorName, value);
		}
	}
	
	public void setTRSGo(short value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokeGapOverprintBoss, value);
		}
	}

	public void setTRSGt(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokeGapTintBoss, value);
		}
	}
	
	/**
	 * Auto-grow is stored as an int in the selected row's list.
	 */
	public void setTRWGrow(int value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kRowAttrAutoGrowBoss, value);
		}
	}
	
	/**
	 * Writes the height directly onto the row object, not into its attribute list. It calls
	 * tableRow without a null test, so setRow must have selected a row before this.
	 */
	public void setTRWHeight(double value)
	{
		tableRow.setHeight(value);
	}
	
	/**
	 * The keeps setting is stored as an int on the selected row.
	 */
	public void setTRWKeep(int value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kRowAttrKeepsBoss, value);
		}
	}
	
	/**
	 * Tint of the row stroke, separate from the tint that the double overload of setTRowSClr puts
	 * inside the color entry.
	 */
	public void setTRWSTint(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableRow!= null)
			attributeArr = tableRow.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrRowStrokeTintBoss, value);
		}
	}
	
	public void setTr(int num) {
	}

	

	public void resetTr() {
	}
	
	public void setCAttr(){}										
	
	public void resetCAttr(){}
	
	/**
	 * Same selection rule as setRow, applied to the column list: an index at or past the end keeps
	 * the column chosen before.
	 */
	public void setCol(int index) {
		
		List<InTableCol> tableColArr = tabObj.getTableColArr();
		if(index < tableColArr.size())
			tableCol = tableColArr.get(index);
	}
	
	/**
	 * Afterwards, every column setter except setTCLWidth skips its write; setTCLWidth needs a
	 * column selected.
	 */
	public void resetCol()
	{
		tableCol = null;
	}
	
	
	/**
	 * Stroke tint of the selected column, stored as an IxAttributeDouble in that column's own
	 * list, so each column keeps its own value.
	 */
	public void setTCLSTint(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCol!= null)
			attributeArr = tableCol.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokeTintBoss, value);
		}
	}
	
	/**
	 * Writes the width directly on the column object and reads tableCol without a check, so setCol
	 * has to run first.
	 */
	public void setTCLWidth(double value)
	{
		tableCol.setWidth(value);
	}
	
	/**
	 * Column stroke color overloads. As in the table-level setters, the entry class follows the
	 * overload chosen.
	 */
	public void setTColSClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCol!= null)
			attributeArr = tableCol.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokeColorBoss, colorName, value);
		}
	}
	public void setTColSClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCol!= null)
			attributeArr = tableCol.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokeColorBoss, colorName, value);
		}
	}

	public void setTColSClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCol!= null)
			attributeArr = tableCol.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokeColorBoss, colorName, value);
		}
	}
	
	
	/**
	 * Overprint is stored as a short in the selected column's list.
	 */
	public void setTColSOp(short value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCol!= null)
			attributeArr = tableCol.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokeOverprintBoss, value);
		}
	}


	/**
	 * The stroke type is an int here, and the weight in setTColSWeight is a double; both go to the
	 * selected column.
	 */
	public void setTColSType(int value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCol!= null)
			attributeArr = tableCol.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokeTypeBoss, value);
		}
	}
	
	public void setTColSWeight(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCol!= null)
			attributeArr = tableCol.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokeWeightBoss, value);
		}
	}
		
	/**
	 * This overload writes into the selected column's attribute list and skips the write when no
	 * column is selected.
	 */
	public void setTCSGc(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCol!= null)
			attributeArr = tableCol.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokeGapColorBoss, colorName, value);
		}
	}
	
	/**
	 * Sets name and color data on an InAttributeColor under the column gap color id.
	 */
	public void setTCSGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCol!= null)
			attributeArr = tableCol.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokeGapColorBoss, colorName, value);
		}
	}
	
	/**
	 * Tint overload for the column gap color. Used together with the InColorData overload on the
	 * same id, both values end up on one InAttributeColor.
	 */
	public void setTCSGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCol!= null)
			attributeArr = tableCol.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokeGapColorBoss, colorName, value);
		}
	}
	
	/**
	 * Gap overprint is a short here; the gap tint in setTCSGt is a double.
	 */
	public void setTCSGo(short value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCol!= null)
			attributeArr = tableCol.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokeGapOverprintBoss, value);
		}
	}
	
	public void setTCSGt(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCol!= null)
			attributeArr = tableCol.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTableAttrColStrokeGapTintBoss, value);
		}
	}
		
	/**
	 * Stored as a double under kMaxLeftStrokeColAttrBoss on the selected column; setTMaxRScl does
	 * the same for kMaxRightStrokeColAttrBoss.
	 */
	public void setTMaxLScl(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCol!= null)
			attributeArr = tableCol.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kMaxLeftStrokeColAttrBoss, value);
		}
		
	}
	
	public void setTMaxRScl(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCol!= null)
			attributeArr = tableCol.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kMaxRightStrokeColAttrBoss, value);
		}
		
	}

	/**
	 * Cell-level counterpart of setTableStyle: id 0 plus the style name go into the selected
	 * cell's list. Every cell attribute setter from here to setTDWeight skips its write while no
	 * cell is selected, so setTd comes first.
	 */
	public void setCellStyle(String styleName)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellStyleBoss, 0, styleName);
		}
	}

	/**
	 * Bottom stroke gap color of the cell, with the three usual overloads and one entry per id.
	 */
	public void setCBSGc(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrBottomStrokeGapColorBoss, colorName, value);
		}
	}
	
	public void setCBSGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrBottomStrokeGapColorBoss, colorName, value);
		}
	}

	public void setCBSGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrBottomStrokeGapColorBoss, colorName, value);
		}
	}
	
	/**
	 * The gap overprint is a short here; the gap tint in setCBSGt is a double.
	 */
	public void setCBSGo(short value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrBottomStrokeGapOverprintBoss, value);
		}
	}
	
	public void setCBSGt(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrBottomStrokeGapTintBoss, value);
		}
	}
	
	/**
	 * Gap color under kCellAttrDiagnolGapColorBoss, separate from the color entry written by
	 * setTDClr.
	 */
	public void setCDGc(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrDiagnolGapColorBoss, colorName, value);
		}
	}
	
	
	public void setCDGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrDiagnolGapColorBoss, colorName, value);
		}
	}

	public void setCDGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrDiagnolGapColorBoss, colorName, value);
		}
	}
	
	
	public void setCDGo(short value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrDiagnolGapOverprintBoss, value);
		}
	}
	
	public void setCDGt(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrDiagnolGapTintBoss, value);
		}
	}
	
	/**
	 * The left, right and top gap groups repeat the bottom one with their own ids, so each side of
	 * a cell keeps separate entries.
	 */
	public void setCLSGc(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftStrokeGapColorBoss, colorName, value);
		}
	}
	
	public void setCLSGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftStrokeGapColorBoss, colorName, value);
		}
	}

	public void setCLSGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftStrokeGapColorBoss, colorName, value);
		}
	}
	
	public void setCLSGo(short value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftStrokeGapOverprintBoss, value);
		}
	}
	
	public void setCLSGt(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftStrokeGapTintBoss, value);
		}
	}

	public void setCRSGc(String colorName, InGradientData value)
	{	
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightStrokeGapColorBoss, colorName, value);
		}
	}
	
	public void setCRSGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightStrokeGapColorBoss, colorName, value);
		}
	}
	
	
	public void setCRSGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightStrokeGapColorBoss, colorName, value);
		}
	}
	
	public void setCRSGo(short value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightStrokeGapOverprintBoss, value);
		}
	}
	
	public void setCRSGt(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightStrokeGapTintBoss, value);
		}
	}
	
	
	public void setCTSGc(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrTopStrokeGapColorBoss, colorName, value);
		}
	}

	public void setCTSGc(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrTopStrokeGapColorBoss, colorName, value);
		}
	}
	
	public void setCTSGc(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrTopStrokeGapColorBoss, colorName, value);
		}
	}
	
	public void setCTSGo(short value) 
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrTopStrokeGapOverprintBoss, value);
		}
	}

	public void setCTSGt(double value)
	{
		List<IxAttribute> attributeArr = null;
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrTopStrokeGapTintBoss, value);
		}
	}
	
	/**
	 * The bottom inset is stored as a double in the cell's list. The left, right and top insets
	 * use setTCLi, setTCRi and setTCTi.
	 */
	public void setTCBi(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrBottomInsetBoss, value);
		}
	}

	/**
	 * Bottom stroke color overloads. The gradient overload creates an InAttributeGradient, while
	 * the other two create an InAttributeColor.
	 */
	public void setTCBSClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrBottomStrokeColorBoss, colorName, value);
		}
	}
	
	
	public void setTCBSClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrBottomStrokeColorBoss, colorName, value);
		}
	}

	public void setTCBSClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrBottomStrokeColorBoss, colorName, value);
		}
	}
	
	
	public void setTCBSOp(short value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrBottomStrokeOverprintBoss, value);
		}
	}
	
	
	public void setTCBSt(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrBottomStrokeTintBoss, value);
		}
	}
	
	/**
	 * The priority is an int; the left, right and top strokes have matching setTCLSTrp, setTCRSTrp
	 * and setTCTSTrp.
	 */
	public void setTCBSTrp(int value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrBottomStrokePriorityBoss, value);
		}
	}
	
	public void setTCBSType(int value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrBottomStrokeTypeBoss, value);
		}
	}
	
	
	public void setTCBSWeight(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrBottomStrokeWeightBoss, value);
		}
	}

	/**
	 * The clip flag is stored as a short, so int callers need a cast.
	 */
	public void setTCClip(short value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrClipBoss, value);
		}
	}
	
	/**
	 * Fill color of the cell. The tint overload stores its tint inside this color entry, separate
	 * from the kCellAttrFillTintBoss entry written by setTCFTint.
	 */
	public void setTCFClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrFillColorBoss, colorName, value);
		}
	}

	
	public void setTCFClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrFillColorBoss, colorName, value);
		}
	}
	public void setTCFClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrFillColorBoss, colorName, value);
		}
	}
	
	/**
	 * Stored as an int under kTextCellAttrFirstLineOffsetMetricBoss. The minimum offset in
	 * setTCMinFlo is a double under a different id.
	 */
	public void setTCFLo(int value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTextCellAttrFirstLineOffsetMetricBoss, value);
		}
	}
	
	/**
	 * Fill overprint is stored as a short in the selected cell's list.
	 */
	public void setTCFOp(short value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrFillOverprintBoss, value);
		}
	}
	
	public void setTCFTint(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrFillTintBoss, value);
		}
	}

	/**
	 * Gradient fill of the selected cell. It finds the entry through the cell's own getAttribute
	 * and casts it to InAttributeTableGradient, creates and appends one only when none exists, and
	 * then overwrites all five values. The whole call is skipped when no cell is selected.
	 */
	public void setTCGFill(DoublePoint startPoint,
						   double angle,
						   double length,
						   double hAngle,
						   double hLength) {
		if(tableCell!= null)
		{
			// The cast requires any existing kCellAttrGradientFillBoss entry to be an
			// InAttributeTableGradient, which holds when only this method writes that id.
			InAttributeTableGradient attribute = (InAttributeTableGradient) tableCell.getAttribute(InAttributeClassEnum.kCellAttrGradientFillBoss);

			if (attribute == null) {
				attribute = new InAttributeTableGradient(InAttributeClassEnum.kCellAttrGradientFillBoss.value);
				// The list is fetched only on the create path; an existing entry is changed in
				// place and needs no list access.
				List<IxAttribute> attributeArr = tableCell.getAttributeArr();
				attributeArr.add(attribute);
			}
			// All five fields are set on every call, so a later call fully replaces the start
			// point, angle, length, highlight angle and highlight length.
			attribute.setStartPoint(startPoint);
			attribute.setAngle(angle);
			attribute.setLength(length);
			attribute.setHiliteAngle(hAngle);
			attribute.setHiliteLength(hLength);
		}
	}
	
	/**
	 * Same flow as setTCGFill but under kCellAttrGradientStrokeBoss, so the fill and stroke
	 * gradients are separate entries.
	 */
	public void setTCGStroke(DoublePoint startPoint, double angle, double length, double hAngle, double hLength) {

		if(tableCell!= null)
		{
			InAttributeTableGradient attribute = (InAttributeTableGradient) tableCell.getAttribute(InAttributeClassEnum.kCellAttrGradientStrokeBoss);

			if (attribute == null) {
				attribute = new InAttributeTableGradient(InAttributeClassEnum.kCellAttrGradientStrokeBoss.value);
				List<IxAttribute> attributeArr = tableCell.getAttributeArr();
				attributeArr.add(attribute);
			}
			attribute.setStartPoint(startPoint);
			attribute.setAngle(angle);
			attribute.setLength(length);
			attribute.setHiliteAngle(hAngle);
			attribute.setHiliteLength(hLength);
		}
	}
	
	/**
	 * The left inset is stored as a double in the selected cell's list.
	 */
	public void setTCLi(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftInsetBoss, value);
		}
	}
	
	/**
	 * Left stroke color overloads. The entry class follows the overload, as for the bottom stroke.
	 */
	public void setTCLSClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftStrokeColorBoss, colorName, value);
		}
	}
	
	public void setTCLSClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftStrokeColorBoss, colorName, value);
		}
	}

	public void setTCLSClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftStrokeColorBoss, colorName, value);
		}
	}
	
	public void setTCLSOp(short value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftStrokeOverprintBoss, value);
		}
	}
	
	public void setTCLSt(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftStrokeTintBoss, value);
		}
	}
	
	/**
	 * Priority of the left stroke, stored as an int.
	 */
	public void setTCLSTrp(int value) 
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftStrokePriorityBoss, value);
		}
	}

	public void setTCLSType(int value) 
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftStrokeTypeBoss, value);
		}
	}
	
	public void setTCLSWeight(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftStrokeWeightBoss, value);
		}
	}
	
	/**
	 * Stored as a short under kCellAttrLeftTopLineBoss; setTCRTl writes kCellAttrRightTopLineBoss.
	 */
	public void setTCLTl(short value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrLeftTopLineBoss, value);
		}
	}
	
	/**
	 * Stored as a double under kTextCellAttrMaxVJInterParaSpaceBoss. The vertical justification
	 * itself is the int written by setTCVJ.
	 */
	public void setTCMaxVJiPs(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTextCellAttrMaxVJInterParaSpaceBoss, value);
		}
	}

	/**
	 * The minimum first-line offset is stored as a double, apart from the int written by setTCFLo.
	 */
	public void setTCMinFlo(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTextCellAttrMinFirstLineOffsetBoss, value);
		}
	}

	
	public void setTCRi(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightInsetBoss, value);
		}
	}
	
	/**
	 * Rotation is stored as a double under kCellAttrRotationBoss; setTCVComp stores an int under
	 * kCellAttrRotationFollowStoryBoss.
	 */
	public void setTCRot(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRotationBoss, value);
		}
	}
	
	public void setTCRSClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightStrokeColorBoss, colorName, value);
		}
	}


	public void setTCRSClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightStrokeColorBoss, colorName, value);
		}
	}

	public void setTCRSClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightStrokeColorBoss, colorName, value);
		}
	}
		
	public void setTCRSOp(short value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightStrokeOverprintBoss, value);
		}
	}
		
	public void setTCRSt(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightStrokeTintBoss, value);
		}
	}
	
	public void setTCRSTrp(int value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightStrokePriorityBoss, value);
		}
	}
	
	public void setTCRSType(int value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightStrokeTypeBoss, value);
		}
	}
	

	public void setTCRSWeight(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightStrokeWeightBoss, value);
		}
	}
	
	public void setTCRTl(short value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRightTopLineBoss, value);
		}
	}
	
	/**
	 * The top inset is stored as a double, completing the four insets set by setTCBi, setTCLi,
	 * setTCRi and this method.
	 */
	public void setTCTi(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrTopInsetBoss, value);
		}
	}
	
	public void setTCTSClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrTopStrokeColorBoss, colorName, value);
		}
	}
	
	public void setTCTSClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrTopStrokeColorBoss, colorName, value);
		}
	}

	public void setTCTSClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrTopStrokeColorBoss, colorName, value);
		}
	}
	
	public void setTCTSOp(short value) 
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrTopStrokeOverprintBoss, value);
		}
	}
	
	public void setTCTSt(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrTopStrokeTintBoss, value);
		}
	}
	
	public void setTCTSTrp(int value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrTopStrokePriorityBoss, value);
		}
	}

	
	public void setTCTSType(int value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrTopStrokeTypeBoss, value);
		}
	}
	
	public void setTCTSWeight(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrTopStrokeWeightBoss, value);
		}
	}
	
	/**
	 * The cell type is an int on the selected cell, distinct from the table-wide value that
	 * setTCDCType stores under kTableAttrDefaultCellTypeBoss.
	 */
	public void setTCType(int value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrCellTypeBoss, value);
		}
	}
	
	public void setTCVComp(int value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrRotationFollowStoryBoss, value);
		}
	}

	public void setTCVJ(int value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kTextCellAttrVerticalJustificationBoss, value);
		}
	}
	
	/**
	 * Stored as a short under kDiagnolCellAdornerBoss.
	 */
	public void setTDAdorn(short value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kDiagnolCellAdornerBoss, value);
		}
	}
	
	/**
	 * Diagonal color overloads, with the usual rule that the overload chosen fixes the entry class
	 * for kCellAttrDiagnolColorBoss.
	 */
	public void setTDClr(String colorName, InGradientData value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrDiagnolColorBoss, colorName, value);
		}
	}
	
	public void setTDClr(String colorName, InColorData value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrDiagnolColorBoss, colorName, value);
		}
	}
	
	public void setTDClr(String colorName, double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrDiagnolColorBoss, colorName, value);
		}
	}

	/**
	 * Diagonal overprint is a short here; the diagonal stroke type in setTDStroke is an int under
	 * kDiagnolStrokeTypeBoss.
	 */
	public void setTDOp(short value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrDiagnolOverprintBoss, value);
		}
	}
	
	public void setTDStroke(int value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kDiagnolStrokeTypeBoss, value);
		}
	}
	
	public void setTDTint(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrDiagnolTintBoss, value);
		}
	}
	
	
	/**
	 * Stored as a short under kCellAttrDiagnolsOnTopBoss.
	 */
	public void setTDTop(short value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrDiagnolsOnTopBoss, value);
		}
	}
	
	/**
	 * Last diagonal setter; the weight is stored as a double.
	 */
	public void setTDWeight(double value)
	{
		List<IxAttribute> attributeArr = null;		
		if(tableCell!= null)
			attributeArr = tableCell.getAttributeArr();
		if(attributeArr!= null){
			setAttribute(attributeArr, InAttributeClassEnum.kCellAttrDiagnolWeightBoss, value);
		}
	}
	
	/**
	 * Selects the cell that getCell returns for left and top, then records its span from width and
	 * height. For example, setTd(1, 2, 3, 1) sets a column count of 3 and a row count of 1 on that
	 * cell. The selection stays until resetTd or the next setTd, so every cell setter and export
	 * in between applies to it.
	 */
	public void setTd(int left, int top, int width, int height)
	{
		// The result of getCell is used immediately, so left and top must address an existing cell
		// of the table that setTable created.
		tableCell = tabObj.getCell(left, top);
		tableCell.setColCount(width);
		tableCell.setRowCount(height);
	}
	
	/**
	 * After this, cell setters skip their writes, and setTd is needed again before
	 * startExportStory or startExportPageItem.
	 */
	public void resetTd()
	{
		tableCell = null;
	}	
	
	/**
	 * Adds a new CMBuffer built from value to the table object's buffer list whenever tabObj is
	 * non-null.
	 */
	public void setSlug(int slugType, CMBuffer value)
	{
		if(tabObj!= null)
		{
			List<CMBuffer> bufferArr = tabObj.getBufferArr();
			// Each call appends its own new CMBuffer, so the list grows by one entry per call even
			// when the same value and slugType repeat.
			CMBuffer buffer = new CMBuffer(value);
			bufferArr.add(buffer);			
		}	
	}
}
