/*
 * Holds one table row: a height, a row type (none, header or footer) and a list of attributes, one
 * of which mirrors the height. setHeight stores the value both in the field and in the height
 * attribute, and every constructor except the copy constructor goes through it. writeContents
 * always writes height and row type, then each attribute as a CLASSTYPE tag followed by an
 * ATTRIBUTE tag. readContents reads them back without clearing first and replaces an existing
 * height attribute in place.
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

public class InTableRow extends StructuredBinary
{
    private static final int INTABLEROW_NONE = 0x0000;
    private static final int INTABLEROW_HEIGHT = 0x0001;      //  Height for this row
    private static final int INTABLEROW_TYPE = 0x0002;      //  Row type
    private static final int INTABLEROW_CLASSTYPE = 0x0003;      //  Save the class type for attribute loading
    private static final int INTABLEROW_ATTRIBUTE = 0x0004;      //  Attribute data

    /**
     * Values kept in rowType; NONE is the default that clear() restores and isEmpty() expects.
     */
    public static final short INTABLEROWTYPE_NONE = 0x0000;
    public static final short INTABLEROWTYPE_HEADER = 0x0001;      //  Row is a header row
    public static final short INTABLEROWTYPE_FOOTER = 0x0002;      //  Row is a footer row

    public static final double DEFHEIGHT = 20.0;

    private double height;
    private short rowType;
    private List<IxAttribute> attributeArr;    

    public InTableRow()
    {
        this(DEFHEIGHT, INTABLEROWTYPE_NONE);
    }

    /**
     * The list must exist before setHeight, which adds the height attribute to it. A row built
     * here therefore holds one attribute, and isEmpty() stays false until clear().
     */
    public InTableRow(double height, short rowType)
    {
        attributeArr = new ArrayList<>();
    	this.setHeight(height);
    	this.setRowType(rowType);
    }

    public InTableRow(double height)
    {
        this(height, INTABLEROWTYPE_NONE);
    }

    /**
     * Deep copy of the fields plus a clone of each attribute; clones that throw are logged and
     * left out.
     */
    public InTableRow(InTableRow object) 
    {
        this.height = object.height;
        this.rowType = object.rowType;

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
    }

	@Override
	public boolean isEmpty() 
	{
		// Exact comparisons: true only for height exactly DEFHEIGHT, type NONE and no attributes.
		return height == DEFHEIGHT && rowType == INTABLEROWTYPE_NONE && attributeArr.isEmpty();
	}

	public void clear()
	{
        height = DEFHEIGHT;
        rowType = INTABLEROWTYPE_NONE;
        this.attributeArr.clear();
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(attributeArr, height, rowType);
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
		InTableRow other = (InTableRow) obj;
		return Objects.equals(attributeArr, other.attributeArr)
				&& Double.doubleToLongBits(height) == Double.doubleToLongBits(other.height) && rowType == other.rowType;
	}

	/**
	 * Does not clear first, so attributes read here are appended to the ones already in the list,
	 * except a height attribute, which replaces an existing one.
	 * The HEIGHT tag sets only the field.
	 */
	public void readContents() throws ComoException
	{
		IxAttributeFactory attributeFactory = new InAttributeFactory();
		Tag tag = new Tag();
		// Holds the latest CLASSTYPE value for the next ATTRIBUTE tag; 0 if none came first.
		int classType = 0;

		while (!eof)
		{
			this.readTag(tag);

			if (eof)
			{
				continue;
			}
			switch (tag.tag)
			{
				case INTABLEROW_HEIGHT:
					// Height for this row
					height = readDoubleValue();
					break;
				// The row type arrives as a signed short and is stored as a short.
				case INTABLEROW_TYPE:
					// Row type
					rowType = (short) readSignedShortValue();
					break;
				case INTABLEROW_CLASSTYPE:
					// Save the class type for attribute loading
					classType = (int) readSignedLongValue();
					break;
				case INTABLEROW_ATTRIBUTE:
				{
					try
					{
						// Attribute data
						IxAttribute attribute = attributeFactory.CreateClass(classType, 0);
						this.readStructValue(attribute);
						// Only a height attribute looks for an existing one. If found, it is
						// overwritten at the same index, so the list keeps its order and its
						// length; unlike InTableCol, the height attribute does not move to the
						// end. Any other attribute is appended.
						IxAttribute existing = (attribute.getClassId() == InAttributeClassEnum.kRowAttrHeightBoss.value)
								? this.getAttribute(InAttributeClassEnum.kRowAttrHeightBoss) : null;
						if (existing != null)
						{
							attributeArr.set(attributeArr.indexOf(existing), attribute);
						}
						else
						{
							attributeArr.add(attribute);
						}
					}
					catch (CloneNotSupportedException e)
					{
						// The failing attribute is logged, its data skipped, and reading goes on
						// with the next tag.
						Logger.APPLICATION.error("Can not de-serialize attribute: ", e);
						skipValue();
					}
					break;
				}
				default:
					skipValue();
					break;
			}
		}
	}

    /**
     * Height and row type are written even when they hold their defaults; attributes follow, each
     * after its class type tag.
     */
    public void writeContents() throws ComoException
    {
        // Height for this row
        this.writeDoubleValue(INTABLEROW_HEIGHT, height);

        // Row type
        this.writeSignedShortValue(INTABLEROW_TYPE, rowType);

        int count = attributeArr.size();

        for (int index = 0; index < count; index++)
        {
            IxAttribute attribute = attributeArr.get(index);
            int classType = attribute.getClassType();

            // Save the class type for attribute loading 
            this.writeSignedLongValue(INTABLEROW_CLASSTYPE, classType);

            // Attribute data 
            this.writeStructValue(INTABLEROW_ATTRIBUTE, attribute);
        }
    }

	public short getRowType() 
	{
		return rowType;
	}

	public void setRowType(short rowType) 
	{
		this.rowType = rowType;
	}

	public double getHeight() 
	{
		return height;
	}

	public void setHeight(double height) 
	{
        // Updates the height attribute, creating it on first use, and then the field, so the two
        // hold the same value.
        this.setAttribute(InAttributeClassEnum.kRowAttrHeightBoss, height);
		this.height = height;
	}

	public List<IxAttribute> getAttributeArr() 
	{
		return attributeArr;
	}

	/**
	 * Updates the first attribute with the matching class id or appends a new IxAttributeDouble; a
	 * match that is not an IxAttributeDouble throws ClassCastException at the cast.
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

        // Returns the first attribute with the class id, or null if none matches.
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

}
