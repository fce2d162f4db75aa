/*
 * Holds one table cell (row and column counts, an optional story thread, a list of attributes and
 * an optional page item) and reads or writes it as a tagged binary stream through the
 * StructuredBinary base. readContents first resets the cell with clear() and then fills fields tag
 * by tag. writeContents emits only the values that differ from those cleared defaults, so a cell
 * that is written and read back ends up with the same state. Each attribute travels as a CLASSTYPE
 * tag followed by an ATTRIBUTE tag, and the reader depends on that order to pick the attribute
 * class.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeDouble;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InTableCell extends StructuredBinary
{

    /**
     * Tag numbers placed ahead of each value in the stream; readContents switches on them and
     * writeContents passes them to the write calls, so both sides must use the same numbers.
     */
    private static final int INTABLECELL_NONE = 0x0000;
    private static final int INTABLECELL_ROWCOUNT = 0x0001;      //  Row count for this cell
    private static final int INTABLECELL_COLCOUNT = 0x0002;      //  Col count for this cell
    private static final int INTABLECELL_STORYTHREAD = 0x0003;      //  Storythread data
    private static final int INTABLECELL_CLASSTYPE = 0x0004;      //  Save the class type for attribute loading
    private static final int INTABLECELL_ATTRIBUTE = 0x0005;      //  Attribute data
    private static final int INTABLECELL_PAGEITEM = 0x0006;      //  Pageitem definition

    private int rowCount;
    private int colCount;
    private InStoryThread storyThread;
    private List<IxAttribute> attributeArr;
    private InPageItem pageItem;

    /**
     * These defaults (counts of 1, empty children) are the same ones clear() restores and
     * isEmpty() tests, and writeContents leaves out any field that still holds them.
     */
    public InTableCell()
    {
        rowCount = 1;
        colCount = 1;
        storyThread = new InStoryThread();
        attributeArr = new ArrayList<>();
        pageItem = new InPageItem();
    }

    /**
     * Deep copy: the story thread and page item go through their copy constructors and each
     * attribute is cloned. An attribute whose clone throws CloneNotSupportedException is logged
     * and left out, so the copy can hold fewer attributes than the source.
     */
    public InTableCell(InTableCell object)
    {
        rowCount = object.rowCount;
        colCount = object.colCount;
        storyThread = new InStoryThread(object.storyThread);

        attributeArr = new ArrayList<>();

        int count = object.attributeArr.size();
        for (int index = 0; index < count; index++)
        {
            IxAttribute attribute = object.attributeArr.get(index);
            try
            {
                attributeArr.add((IxAttribute) attribute.clone());
            }
            catch (CloneNotSupportedException e)
            {
                Logger.APPLICATION.error("Can not clone attribute: ", e);
            }
        }

        pageItem = new InPageItem(object.pageItem);

    }

	@Override
	public boolean isEmpty() 
	{
		// True only when every field holds the value clear() sets, which is exactly the case where
		// writeContents emits no tags at all.
		return (rowCount == 1) && (colCount == 1) 
				&& storyThread.isEmpty() && attributeArr.isEmpty() 
				&& pageItem.isEmpty();
	}

	public void clear()
	{
        rowCount = 1;
        colCount = 1;
        storyThread.clear();
        attributeArr.clear();
        pageItem.clear();
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(attributeArr, colCount, pageItem, rowCount, storyThread);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InTableCell other = (InTableCell) obj;
		return Objects.equals(attributeArr, other.attributeArr) && colCount == other.colCount
				&& Objects.equals(pageItem, other.pageItem) && rowCount == other.rowCount
				&& Objects.equals(storyThread, other.storyThread);
	}
	
    /**
     * Runs clear() before the loop, so a tag absent from the stream leaves its field at the
     * default rather than at a value from an earlier read.
     */
    public void readContents() throws ComoException
    {
        IxAttributeFactory attributeFactory = new InAttributeFactory();
        // Carries the value of the latest CLASSTYPE tag to the next ATTRIBUTE tag; an ATTRIBUTE
        // with no CLASSTYPE before it is created with class type 0.
        int classType = 0;
        Tag tag = new Tag();

        clear();

        while (!eof)
        {
            this.readTag(tag);
            // readTag can reach the end of the stream, so eof is checked again before any value is
            // read for that tag.
            if (eof)
            {
                continue;
            }
            switch (tag.tag)
            {
                // Counts are read as longs and narrowed with (int), which keeps only the low 32
                // bits.
                case INTABLECELL_ROWCOUNT:
                    // Row count for this cell 
                    rowCount = (int) readSignedLongValue();
                    break;
                case INTABLECELL_COLCOUNT:
                    // Col count for this cell 
                    colCount = (int) readSignedLongValue();
                    break;
                case INTABLECELL_STORYTHREAD:
                    // Storythread data 
                    readStructValue(storyThread);
                    break;
                case INTABLECELL_CLASSTYPE:
                    // Save the class type for attribute loading 
                    classType = (int) readSignedLongValue();
                    break;
                case INTABLECELL_ATTRIBUTE:
                {
                    try
                    {
                        // Attribute data 
                        IxAttribute attribute = attributeFactory.CreateClass(classType, 0);
                        readStructValue(attribute);
                        // Both the class type (0x5) and the class id must match, so an attribute
                        // with that id but another class type is kept as read; a cell written back
                        // afterwards carries the tint id instead.
                        if ((attribute.getClassType() == 0x5) && 
                        		(attribute.getClassId() == InAttributeClassEnum.kCellAttrTopStrokeOverprintBoss.value))	{				// Replace a wrong overprint attribute with the tint attribute
        						attribute.setClassId(InAttributeClassEnum.kCellAttrTopStrokeTintBoss.value);	
        				}	
                        attributeArr.add(attribute);
                    }
                    catch (CloneNotSupportedException e)
                    {
                        Logger.APPLICATION.error("Can not de-serialize attribute: ", e);
                        skipValue();
                    }
                    break;
                }
                case INTABLECELL_PAGEITEM:
                    // Pageitem definition 
                    readStructValue(pageItem);
                    break;
                // Unknown tags are skipped, so extra tags in the stream do not stop the read.
                default:
                    skipValue();
                    break;
            }
        }
    }

    public void writeContents() throws ComoException
    {
    	// Written only when not 1, the value clear() gives the reader; for example a cell spanning
    	// 2 rows and 1 column writes ROWCOUNT 2 and no COLCOUNT tag.
    	if (rowCount != 1)
    	{
            // Row count for this cell 
            writeSignedLongValue(INTABLECELL_ROWCOUNT, rowCount);
    	}
    	if (colCount != 1)
    	{
            // Col count for this cell 
            writeSignedLongValue(INTABLECELL_COLCOUNT, colCount);
    	}
        // Storythread data 
    	if (!storyThread.isEmpty())
    	{
    		writeStructValue(INTABLECELL_STORYTHREAD, storyThread);
    	}

        int count = attributeArr.size();

        // Each attribute gets its class type tag immediately before its data, which is the order
        // readContents needs to create the right class.
        for (int index = 0; index < count; index++)
        {
            IxAttribute attribute = attributeArr.get(index);
            int classType = attribute.getClassType();

            // Save the class type for attribute loading 
            writeSignedLongValue(INTABLECELL_CLASSTYPE, classType);

            // Attribute data 
            writeStructValue(INTABLECELL_ATTRIBUTE, attribute);
        }

        // Pageitem definition 
        if (!pageItem.isEmpty())
        {
            writeStructValue(INTABLECELL_PAGEITEM, pageItem);
        }
    }

	public int getRowCount() 
	{
		return rowCount;
	}

	public void setRowCount(int rowCount) 
	{
		this.rowCount = rowCount;
	}

	public int getColCount() 
	{
		return colCount;
	}

	public void setColCount(int colCount) 
	{
		this.colCount = colCount;
	}

	public InStoryThread getStoryThread() 
	{
		return storyThread;
	}

	public void setStoryThread(InStoryThread storyThread) 
	{
		// Stores a copy, so later changes to the argument do not reach this cell, whereas
		// getStoryThread hands out the held object itself.
		this.storyThread = new InStoryThread(storyThread);
	}

	public List<IxAttribute> getAttributeArr() 
	{
		// Returns the live list, so edits by callers change the cell and what writeContents emits.
		return attributeArr;
	}

	/**
	 * Updates the first attribute with a matching class id or appends a new IxAttributeDouble when
	 * none matches. A match of another attribute type makes the cast throw ClassCastException.
	 */
	public void setAttribute(InAttributeClassEnum classId, double value) 
	{
		IxAttributeDouble attribute = null;

		if ((attribute = (IxAttributeDouble) this.getAttribute(classId)) == null)
		{
			attribute = new IxAttributeDouble(classId.value);
			attributeArr.add(attribute);
		}
		attribute.setValue(value);
	}

	public IxAttribute getAttribute(InAttributeClassEnum classId) 
	{
		IxAttribute attribute = null;

		// Linear scan that stops at the first matching class id; returns null when none matches,
		// including for an empty list.
		for (int nInx = 0; (attribute == null) && nInx < attributeArr.size(); nInx++)
		{
			IxAttribute tempAttribute = attributeArr.get(nInx);
			if (tempAttribute.getClassId() == classId.value)
			{
				attribute = tempAttribute;
			}
		}
		return attribute;
	}

	public InPageItem getPageItem() 
	{
		return pageItem;
	}

	public void setPageItem(InPageItem pageItem) 
	{
		this.pageItem = new InPageItem(pageItem);
	}
	
	public boolean isGraphic()
	{
		// Tested independently of isText, so a cell can report both graphic and text, or neither.
		return (pageItem != null && !pageItem.isEmpty());
	}
	
	public boolean isText()
	{
		return (this.storyThread != null && !this.storyThread.isEmpty());
	}

}
