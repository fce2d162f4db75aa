/*
 * Holds one InTextStyle, reads and writes it in the StructuredBinary tag format, and derives font
 * style bits and point size from its character overrides. Reading loops over tags until end of
 * input. It loads the struct under tag 301 into the text style and skips every other tag. Writing
 * always emits the platform string first, then the text style struct only when it is not empty.
 * Emptiness, clearing and equality all delegate to the wrapped text style.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.IxStyle;
import com.drasalor.lago.lfc.blob.inxp.in.enums.CapitalizeModeEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.PositionModeEnum;
import com.drasalor.lago.lfc.blob.inxp.in.enums.UnderlineModeEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeDouble;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeLong;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeShort;

import java.util.List;
import java.util.Objects;

public class IxStyleImpl extends StructuredBinary implements IxStyle
{
	private static final int IXSTYLEIMPL_NONE      = 300;
	/**
	 * Tag of the text style struct, the only tag that readContents loads and writeContents emits
	 * as a struct.
	 */
	private static final int IXSTYLEIMPL_TEXTSTYLE = 301;

	private static final String  PLATFORM_TAG         = "INDESIGN";
	/**
	 * Tag under which writeContents stores PLATFORM_TAG; readContents has no case for it, so the
	 * default branch skips it.
	 */
	private static final short   PLATFORM_TAG_MARK    = (short)0xFFE;

	private InTextStyle textStyle;
	
	
	public IxStyleImpl()
	{
		this.textStyle = new InTextStyle();
	}
	
	
	public IxStyleImpl(IxStyleImpl object)
	{
		// Builds a new InTextStyle from the source's and carries over the compression flag, so the
		// copy writes with the same setting.
		this.textStyle = new InTextStyle(object.textStyle);
		
		setCompression(object.isCompression());
	}

	
	@Override
	public boolean isEmpty() { return textStyle.isEmpty();	}
	
	
	public void clear() { textStyle.clear(); }

	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(this.textStyle);
		return result;
	}

	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{ return true; }
		if (obj == null)
		{ return false; }
		if (getClass() != obj.getClass())
		{ return false; }
		
		IxStyleImpl other = (IxStyleImpl) obj;
		
		return Objects.equals(this.textStyle, other.textStyle);
	}
	

	public void readContents() throws ComoException
	{
		Tag tag = new Tag();
		
		while(!eof)
		{
			// readTag can reach end of input, so eof is checked again before the switch; without
			// that the switch would act on a tag that was never read.
			readTag(tag);
		
			if(eof) { continue; }
			
			switch(tag.tag)
			{
			case IXSTYLEIMPL_TEXTSTYLE:
				{
					readStructValue(this.textStyle);
				}
				break;
				
			default:
				{
					// Skipping the value of an unknown tag keeps the reader aligned on the next
					// tag.
					skipValue();
				}
				break;
			}
		}
	}
	
	
	public void writeContents() throws ComoException
	{
		writeStringValue(PLATFORM_TAG_MARK,  PLATFORM_TAG);
	
		// An empty style is left out, so reading the stream back leaves the default empty text
		// style.
		if(!this.textStyle.isEmpty())
		{
			writeStructValue(IXSTYLEIMPL_TEXTSTYLE,  this.textStyle);
		}
	}
	
	
	@Override
	public String getStyleName()    { return textStyle.getStyleName();    }
	@Override
	public String getBaseStyleName(){ return textStyle.getBaseStyleName(); }
	@Override
	public String getCharStyleName(){ return textStyle.getCharStyleName(); }

	
	// Collects the character overrides into a bit mask; returns null if none of them is set.
	@Override
	public IxAttributeShort getFontAttributes(final List<String> boldNameArr, final List<String> italicNameArr) throws ComoException
	{
		// Bits set: 1 italic, 2 bold, 4 single underline, 32 superscript, 64 subscript, 128
		// no-break, 256 superior, 512 strikethrough, 1024 all caps, 2048 small lowercase. For
		// example, font name "Bold Italic" lowercases to "bold italic" and gives 1 | 2 = 3.
		IxAttributeShort shortAttr = null;
		IxAttributeLong  longAttr  = null;
		
		InAttributeFont fontFaceAttr = null;
		String name;
		
		short value = 0;
		boolean hasValue = false;
		
        if((fontFaceAttr = (InAttributeFont)this.textStyle.findCharOverride(InAttributeClassEnum.kTextAttrFontStyleBoss.value)) != null)
        {
        	name = fontFaceAttr.getFontName();
        	
        	final String fontName = name.toLowerCase();
        	
        	// Roman and regular are checked first, so a name such as "Regular Bold" sets no bits
        	// even though it contains "bold". An empty name also sets none.
        	if(fontName.isEmpty() || fontName.contains("roman") || fontName.contains("regular"))
        	{
        		value |= 0;
        	}
        	else
        	{
        		if(fontName.contains("italic") || fontName.contains("oblique") || italicNameArr.stream().anyMatch(fontName::contains))
        		{
        			value |= 1;
        		}
        		
        		if(fontName.contains("bold") || 
        				fontName.contains("heavy") || 
        				fontName.contains("black") || 
        				boldNameArr.stream().anyMatch(fontName::contains))
        		{
        			value |= 2;
        		}
        	}
			
			// hasValue is set even when no bit was added, so a present override yields a mask of 0
			// rather than null.
			hasValue = true;
        }
        
        if((shortAttr = (IxAttributeShort)this.textStyle.findCharOverride(InAttributeClassEnum.kTextAttrStrikethruBoss.value))  != null)
        {
        	if(shortAttr.getValue() > 0) { value |= 512; }
			
			hasValue = true;
        }
        
        if((shortAttr = (IxAttributeShort)this.textStyle.findCharOverride(InAttributeClassEnum.kTextAttrNoBreakBoss.value))  != null)
        {
        	if(shortAttr.getValue() > 0) { value |= 128; }
			
			hasValue = true;
        }
        
        if((longAttr  = (IxAttributeLong) this.textStyle.findCharOverride(InAttributeClassEnum.kTextAttrUnderlineBoss.value)) != null)
        {
        	// Underline modes other than single add no bit but still count as a value.
        	if(longAttr.getValue() == UnderlineModeEnum.kUnderlineSingle.value) { value |= 4; }
			
			hasValue = true;
        }
        
        if((longAttr  = (IxAttributeLong) this.textStyle.findCharOverride(InAttributeClassEnum.kTextAttrCapitalModeBoss.value)) != null)
        {
        	// Capitalization modes other than all caps and small lowercase add no bit.
        	if(longAttr.getValue() == CapitalizeModeEnum.kCapAll.value)               { value |= 1024; }
        	else
        		if(longAttr.getValue() == CapitalizeModeEnum.kCapSmallLowercase.value) { value |= 2048; }
			
			hasValue = true;
        }
        
        if((longAttr  = (IxAttributeLong) this.textStyle.findCharOverride(InAttributeClassEnum.kTextAttrPositionModeBoss.value)) != null)
        {
        	if(longAttr.getValue() == PositionModeEnum.kPosSuperscript.value) { value |= 32;  }
        	else if(longAttr.getValue() == PositionModeEnum.kPosSubscript.value) { value |= 64;  }
        	else if(longAttr.getValue() == PositionModeEnum.kPosSuperior.value) { value |= 256; }
			
			hasValue = true;
        }
        
        // Null is returned only when none of the six overrides is present.
        return hasValue ? new IxAttributeShort(0, value) : null;
	}

	
	@Override
	public double getFontSize()
		{
		// When there is no point size override, the method returns 0.0.
		double size = 0.0;
		
        IxAttributeDouble doubleAttr = null;
        
        if((doubleAttr = (IxAttributeDouble)this.textStyle.findCharOverride(InAttributeClassEnum.kTextAttrPointSizeBoss.value)) != null)
			{
			size = doubleAttr.getValue();
			}
		
		return size;
		}
	
	}
