/*
 * Holds one table column: a width and a list of attributes, one of which mirrors the width.
 * setWidth writes the value both to the field and to the width attribute, and the constructors go
 * through it, while readContents sets the two from separate tags. writeContents always writes the
 * width tag, then each attribute as a CLASSTYPE tag followed by an ATTRIBUTE tag, the pairing
 * readContents uses to choose the attribute class.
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

public class InTableCol extends StructuredBinary
{
    private static final int INTABLECOL_NONE = 0x0000;
    private static final int INTABLECOL_WIDTH = 0x0001;      //  Width for this col
    private static final int INTABLECOL_CLASSTYPE = 0x0002;      //  Save the class type for attribute loading
    private static final int INTABLECOL_ATTRIBUTE = 0x0003;      //  Attribute data

    /**
     * Width that clear() restores and isEmpty() compares against.
     */
    public static final double DEFWIDTH = 20.0;

    private double width;
    private List<IxAttribute> attributeArr;    

    public InTableCol()
    {
    	this(DEFWIDTH);
    }

    /**
     * The list must exist before setWidth runs, because setWidth adds the width attribute to it. A
     * column built here therefore starts with one attribute, and isEmpty() stays false until
     * clear() empties the list.
     */
    public InTableCol(double width)
    {
        attributeArr = new ArrayList<>();
        this.setWidth(width);
    }

	/**
	 * Deep copy by cloning each attribute; a clone that throws is logged and that attribute is
	 * left out.
	 */
	public InTableCol(InTableCol object) 
	{
        width = object.width;

        attributeArr = new ArrayList<>();
        int count = object.attributeArr.size();
        for (int index = 0; index < count; ++index)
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
		// Uses an exact double comparison, so a width of 20.0000001 counts as not empty.
		return width == DEFWIDTH && attributeArr.isEmpty();
	}

	public void clear()
	{
        width = DEFWIDTH;
        attributeArr.clear();
	}


	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(attributeArr, width);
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
		InTableCol other = (InTableCol) obj;
		return Objects.equals(attributeArr, other.attributeArr)
				&& Double.doubleToLongBits(width) == Double.doubleToLongBits(other.width);
	}

	/**
	 * Does not clear first, so attributes read here are appended to the ones already in the list,
	 * except a width attribute, which replaces an existing one.
	 * The WIDTH tag sets only the field.
	 */
	public void readContents() throws ComoException
	{
		IxAttributeFactory attributeFactory = new InAttributeFactory();
		Tag tag = new Tag();
		// Holds the value of the latest CLASSTYPE tag for the next ATTRIBUTE tag, or 0 if none
		// came first.
		int classType = 0;

		while (!eof) 
		{
			this.readTag(tag);
			if (eof)
			{
				continue;
			}
			switch (tag.tag) {
			case INTABLECOL_WIDTH:
				// Width for this col
				width = readDoubleValue();
				break;
			case INTABLECOL_CLASSTYPE:
				// Save the class type for attribute loading
				classType = (int) readSignedLongValue();
				break;
			case INTABLECOL_ATTRIBUTE: {
				try {
					// Attribute data
					IxAttribute attribute = attributeFactory.CreateClass(classType, 0);
					this.readStructValue(attribute);
					// A width attribute removes every attribute with that class id before it is
					// appended, so one width attribute remains and it moves to the end of the
					// list; other ids are appended even when already present.
					if (attribute.getClassId() == InAttributeClassEnum.kColAttrWidthBoss.value)
						attributeArr.removeIf(existing -> existing.getClassId() == attribute.getClassId());
					attributeArr.add(attribute);
				} catch (CloneNotSupportedException e) {
					Logger.APPLICATION.error("Can not de-serialize attribute: ", e);
					// The failing attribute is logged and its data skipped, so reading continues
					// with the next tag.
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

    public void writeContents() throws ComoException
    {
        // Width for this col 
        this.writeDoubleValue(INTABLECOL_WIDTH, width);

        int count = attributeArr.size();

        // Each attribute is preceded by its class type tag so readContents can recreate its class.
        for (int index = 0; index < count; ++index)
        {
            IxAttribute attribute = attributeArr.get(index);
            int classType = attribute.getClassType();

            // Save the class type for attribute loading 
            this.writeSignedLongValue(INTABLECOL_CLASSTYPE, classType);

            // Attribute data 
            this.writeStructValue(INTABLECOL_ATTRIBUTE, attribute);
        }
    }

	public double getWidth() {
		return width;
	}


	public void setWidth(double width) {
        // Keeps the field and the width attribute in step: the first call appends the attribute
        // and later calls update its value.
        this.setAttribute(InAttributeClassEnum.kColAttrWidthBoss, width);
		this.width = width;
	}


	public List<IxAttribute> getAttributeArr() {
		return attributeArr;
	}


	/**
	 * Updates the first attribute with the matching class id or appends a new IxAttributeDouble; a
	 * match of another attribute type makes the cast throw ClassCastException.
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

        // Stops at the first match and returns null when nothing matches.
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
