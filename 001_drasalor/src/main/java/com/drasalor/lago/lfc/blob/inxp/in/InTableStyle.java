/*
 * Holds a table style: its name and ID, the name and ID of its base style, a list of override
 * attributes and three key fields (character, modifiers and virtual key). readContents fills
 * fields from tagged values without clearing first. writeContents emits each value only when it is
 * non-empty or non-zero and leaves out both IDs while isWriteChecksum() is true. Overrides are
 * written and read as a CLASSTYPE tag followed by an OVERRIDE tag, and findCharOverride looks them
 * up by class id.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InTableStyle extends StructuredBinary
{
    /**
     * Tag numbers run consecutively from 0x012C to 0x0136; the reader and writer must agree on
     * them.
     */
    private static final int INTABLESTYLE_NONE = 0x012C;
    private static final int INTABLESTYLE_STYLENAME = 0x012D;      //  The style name
    private static final int INTABLESTYLE_STYLEID = 0x012E;      //  The style ID
    private static final int INTABLESTYLE_BASESTYLENAME = 0x012F;      //  The internal name of the base style
    private static final int INTABLESTYLE_BASESTYLEID = 0x0130;      //  The internal name of the base style ID
    private static final int INTABLESTYLE_CHAR = 0x0131;      //  The designated character 
    private static final int INTABLESTYLE_MODIFIERS = 0x0132;      //  The modifiers
    private static final int INTABLESTYLE_VIRTUALKEY = 0x0133;      //  The virtual key (if present)
    private static final int INTABLESTYLE_OVERRIDE_CLASSTYPE = 0x0134;      //  Save the class type for attribute loading
    private static final int INTABLESTYLE_OVERRIDE = 0x0135;      
    private static final int INTABLESTYLE_VIRTUALKEY_32 = 0x0136;      

    private String styleName;
    private int styleId;
    private String baseStyleName;
    private int baseStyleId;
    private List<IxAttribute> attributeArr;    
    private int virtualKey;
    private byte charKey;
    private short modifiers;

    /**
     * Empty names and zeros are the state that isEmpty() tests and that writeContents skips field
     * by field.
     */
    public InTableStyle()
    {
        styleName = "";
        styleId = 0;
        baseStyleName = "";
        baseStyleId = 0;
        attributeArr = new ArrayList<>();
        virtualKey = 0;
        charKey = 0;
        modifiers = 0;
    }


    /**
     * Copies the scalar fields and clones each attribute; an attribute whose clone throws is
     * logged and left out.
     */
    public InTableStyle(InTableStyle object)
    {
        styleName = object.styleName;
        styleId = object.styleId;
        baseStyleName = object.baseStyleName;
        baseStyleId = object.baseStyleId;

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

        virtualKey = object.virtualKey;
        charKey = object.charKey;
        modifiers = object.modifiers;
    }

	@Override
	public boolean isEmpty() 
	{
		// True only when every field holds the value clear() sets, so writeContents would write
		// nothing.
		return styleName.isEmpty() && styleId == 0 && baseStyleName.isEmpty()
				&& baseStyleId == 0 && attributeArr.isEmpty()
				&& virtualKey == 0 && charKey == 0 && modifiers == 0;
	}

	public void clear()
	{
        styleName = "";
        styleId = 0;
        baseStyleName = "";
        baseStyleId = 0;
        attributeArr.clear();
        virtualKey = 0;
        charKey = 0;
        modifiers = 0;
		
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ Objects.hash(baseStyleId, baseStyleName, attributeArr, charKey, modifiers, styleId, styleName, virtualKey);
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
		InTableStyle other = (InTableStyle) obj;
		return baseStyleId == other.baseStyleId && Objects.equals(baseStyleName, other.baseStyleName)
				&& Objects.equals(attributeArr, other.attributeArr) && charKey == other.charKey
				&& modifiers == other.modifiers && styleId == other.styleId
				&& Objects.equals(styleName, other.styleName) && virtualKey == other.virtualKey;
	}


	/**
	 * No clear() here: fields missing from the stream keep their current values, and overrides are
	 * appended to those already in the list.
	 */
	public void readContents() throws ComoException
	{
		Tag tag = new Tag();
		IxAttributeFactory attributeFactory = new InAttributeFactory();
		// Holds the latest override class type for the next OVERRIDE tag; 0 if none came first.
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
				case INTABLESTYLE_STYLENAME:
					// The style name
					styleName = readWidestringValue();
					break;
				case INTABLESTYLE_STYLEID:
					// The style ID
					styleId = (int) readSignedLongValue();
					break;
				case INTABLESTYLE_BASESTYLENAME:
					// The internal name of the base style
					baseStyleName = readWidestringValue();
					break;
				case INTABLESTYLE_BASESTYLEID:
					// The internal name of the base style ID
					baseStyleId = (int) readSignedLongValue();
					break;
				case INTABLESTYLE_CHAR:
					// The designated character 
					charKey = (byte) readSignedCharValue();
					break;
				case INTABLESTYLE_MODIFIERS:
					// The modifiers
					modifiers = (short) readSignedShortValue();
					break;
				// The 16-bit value is narrowed to short and widened into the int field, so it is
				// sign-extended (0xFFFF becomes -1). This tag and VIRTUALKEY_32 set the same
				// field, and whichever comes later in the stream wins.
				case INTABLESTYLE_VIRTUALKEY:
					// The virtual key (if present)
					virtualKey = (short) readSignedShortValue();
					break;
				case INTABLESTYLE_OVERRIDE_CLASSTYPE:
					// Save the class type for attribute loading
					classType = (int) readSignedLongValue();
					break;
				case INTABLESTYLE_OVERRIDE:
				{
					try
					{
						IxAttribute attribute = attributeFactory.CreateClass(classType, 0);
						readStructValue(attribute);
						attributeArr.add(attribute);
					}
					catch (CloneNotSupportedException e)
					{
						Logger.APPLICATION.error("Can not de-serialize char attribute: ", e);
						skipValue();
					}
					break;
				}
				case INTABLESTYLE_VIRTUALKEY_32:
					// The virtual key (long, if present)
					virtualKey = (int) readSignedLongValue();
					break;
				default:
					skipValue();
					break;
			}
		}
	}

    public void writeContents() throws ComoException
    {
        if (!styleName.isEmpty())
        {
            this.writeWidestringValue(INTABLESTYLE_STYLENAME, styleName);
        }

        // While isWriteChecksum() is true the IDs are not written, so they do not affect the bytes
        // produced in that mode; names and the other fields are still written.
        if (styleId != 0 && !this.isWriteChecksum())
        {
            this.writeSignedLongValue(INTABLESTYLE_STYLEID, styleId);
        }

        if (!baseStyleName.isEmpty())
        {
            this.writeWidestringValue(INTABLESTYLE_BASESTYLENAME, baseStyleName);
        }

        if (baseStyleId != 0 && !this.isWriteChecksum())
        {
            this.writeSignedLongValue(INTABLESTYLE_BASESTYLEID, baseStyleId);
        }

        int count = attributeArr.size();
        
        // Each override is preceded by its class type, the pairing readContents uses to create it.
        for (int index = 0; index < count; index++)
        {
        	IxAttribute attribute = attributeArr.get(index);

            this.writeSignedLongValue(INTABLESTYLE_OVERRIDE_CLASSTYPE, attribute.getClassType());
            this.writeStructValue(INTABLESTYLE_OVERRIDE, attribute);
        }

        // Always written with the 32-bit tag, so a value read through either virtual key tag comes
        // back under VIRTUALKEY_32.
        if (virtualKey != 0)
        {
            this.writeSignedLongValue(INTABLESTYLE_VIRTUALKEY_32, virtualKey);
        }

        if (charKey != 0)
        {
            this.writeSignedCharValue(INTABLESTYLE_CHAR, charKey);
        }

        if (modifiers != 0)
        {
            this.writeSignedShortValue(INTABLESTYLE_MODIFIERS, modifiers);
        }
    }


	public String getStyleName() {
		return styleName;
	}


	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}
	
	/**
	 * Sets name and ID together; setStyleName changes only the name and leaves the ID as it was.
	 */
	public void setStyle(String styleName, int styleId)
	{
		this.styleName = styleName;
		this.styleId = styleId;
	}


	public String getBaseStyleName() {
		return baseStyleName;
	}
	
    
    /**
     * Same lookup without reporting the index.
     */
    public IxAttribute findCharOverride(int classId)
    {
    	return findCharOverride(classId, null);
    }
    
    /**
     * Returns the first override whose class id matches, or null. When indexArr is given, it must
     * have at least one slot: indexArr[0] is set to -1 first and then to the match position. For
     * example, with override ids [7, 9, 9] and classId 9, it returns the element at index 1 and
     * sets indexArr[0] to 1.
     */
    IxAttribute findCharOverride(int classId, int[] indexArr)
    {
    	IxAttribute foundAttribute = null;
    	
    	if (indexArr != null)
    	{
    		indexArr[0] = -1;
    	}
    	int count = attributeArr.size();
    	
    	for (int index = 0; foundAttribute == null && index < count; ++index)
    	{
    		IxAttribute attribute = attributeArr.get(index);
    		
    		if (attribute.getClassId() == classId)
    		{
    			foundAttribute = attribute;
    			if (indexArr != null)
    			{
    				indexArr[0] = index;
    			}
    		}
    	}
    	return foundAttribute;
    }

}
