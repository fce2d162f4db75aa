/*
 * Holds a story as bare text in one StringBuilder, with the editing calls of a story (append,
 * insert, delete, clear) plus getters and setters for layouts, marks and character formatting that
 * carry no data. Text edits work on the builder in place. The formatting and layout getters return
 * null, zero or an empty string for any position. Every setter for layouts, marks or formatting
 * throws a ComoException of type NOT_IMPLEMENTED. The class declares no interface, so it is used
 * only where this type itself is expected.
 */
package com.drasalor.lago.lfc.blob.story.plain;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;

@Deprecated
public class PlainTextStory
{
	/**
	 * Only state of the object; each text method reads or edits this builder in place, and no
	 * style, mark or layout data is stored beside it.
	 */
	StringBuilder text;
	
	public PlainTextStory ()
	{
		text = new StringBuilder();
		
		return;
	}
	
	/**
	 * Copies the characters of the given string into a fresh builder; a null argument makes the
	 * StringBuilder constructor throw a NullPointerException.
	 */
	public PlainTextStory (String text)
	{
		this.text = new StringBuilder(text);
		
		return;
	}

	public void clear () throws ComoException
	{
		// Setting the length to zero empties the text but keeps the builder and its capacity, so
		// later appends reuse it.
		text.setLength(0);
		
		return;
	}
	
	public boolean isEmpty ()
	{
		return text.isEmpty();
	}
	
	public int getLength ()
	{
		return text.length();
	}

	/**
	 * Always zero, which matches getLayout returning null for any index.
	 */
	public int getLayoutCount ()
	{
		return 0;
	}
	
	public IxLayObj getLayout (int nInx) throws ComoException
	{
		return null;
	}
	
	public void setLayout (int nInx, IxLayObj rLaoObj) throws ComoException
	{
		throw new ComoException("Not implemented", ErrorType.NOT_IMPLEMENTED);
	}
	
	/**
	 * No marks are stored, so this lookup and getMark return null for every start position and
	 * type.
	 */
	public IxMarkData find (int nStart, MarkTypeEnum type) throws ComoException
	{
		return null;
	}
	
	public IxMarkData getMark (int nStart, MarkTypeEnum type) throws ComoException
	{
		return null;
	}
	
	public void setMark (IxMarkData rData) throws ComoException
	{
		throw new ComoException("Not implemented", ErrorType.NOT_IMPLEMENTED);
	}
	
	public void deleteMark (int nStart, int nLength, MarkTypeEnum type) throws ComoException
	{
		throw new ComoException("Not implemented", ErrorType.NOT_IMPLEMENTED);
	}
	
	public String getText () throws ComoException
	{
		return text.toString();
	}

	public void add (String rText) throws ComoException
	{
		// A null string is appended as the four letters null, as StringBuilder.append does.
		text.append(rText);
		
		return;
	}
	
	public void add (IxStory rStory) throws ComoException
	{
		// Only the text of the other story is taken through getText; its formatting, marks and
		// layouts are not carried over.
		text.append(rStory.getText());
		
		return;
	}
	
	public void insertAt (int nStart, String rText) throws ComoException
	{
		// nStart must lie between 0 and the current length inclusive, otherwise StringBuilder
		// throws StringIndexOutOfBoundsException.
		text.insert(nStart, rText);
		
		return;
	}
	
	public void insertAt (int nStart, IxStory rStory) throws ComoException
	{
		text.insert(nStart, rStory.getText());
		
		return;
	}
	
	public void delete (int nStart, int nLength) throws ComoException
	{
		// A length of -1 deletes to the end: for text abcdef, delete(2, -1) leaves ab, while
		// delete(1, 2) removes positions 1 and 2 and leaves adef; an end past the text is cut to
		// its length by StringBuilder.
		if(nLength == -1)
			text.delete(nStart, text.length());
		else
			text.delete(nStart, nStart + nLength);
			
		return;
	}

	public String getFontName (int nStart) throws ComoException
	{
		// This getter and the other formatting getters below ignore nStart, do no bounds check,
		// and return an empty string or zero.
		return "";
	}
	
	public double getFontSize (int nStart) throws ComoException
	{
		return 0.0;
	}
	
	public short getFontAttributes (int nStart) throws ComoException
	{
		return 0;
	}
	
	public String getColorName (int nStart) throws ComoException
	{
		return "";
	}
	
	public double getColorShade (int nStart) throws ComoException
	{ 
		return 0.0;
	}
	
	public double getHorizontalScale (int nStart) throws ComoException
	{
		return 0.0;
	}
	
	public double getVerticalScale (int nStart) throws ComoException
	{ 
		return 0.0;
	}
	
	public double getTracking (int nStart) throws ComoException
	{
		return 0.0;
	}
	
	public double getBaseLineShift (int nStart) throws ComoException
	{ 
		return 0.0;
	}

	public String getCharStyleName (int nStart) throws ComoException
	{ 
		return "";
	}
	
	public String getParaStyleName (int nStart) throws ComoException
	{ 
		return "";
	}
	
	public void setFontName (int nStart, int nLength, String rFontName) throws ComoException
	{
		throw new ComoException("Not implemented", ErrorType.NOT_IMPLEMENTED);
	}
	
	public void setFontSize (int nStart, int nLength, double nSize) throws ComoException
	{
		throw new ComoException("Not implemented", ErrorType.NOT_IMPLEMENTED);
	}
	
	public void setFontAttributes (int nStart, int nLength, short nAttributes) throws ComoException
	{
		throw new ComoException("Not implemented", ErrorType.NOT_IMPLEMENTED);
	}
	
	public void setColorName (int nStart, int nLength, String rColorName) throws ComoException
	{
		throw new ComoException("Not implemented", ErrorType.NOT_IMPLEMENTED);
	}
	
	public void setColorShade (int nStart, int nLength, double nColorShade) throws ComoException
	{ 
		throw new ComoException("Not implemented", ErrorType.NOT_IMPLEMENTED);
	}
	
	public void setHorizontalScale (int nStart, int nLength, double nHScale) throws ComoException
	{
		throw new ComoException("Not implemented", ErrorType.NOT_IMPLEMENTED);
	}
	
	public void setVerticalScale (int nStart, int nLength, double nVScale) throws ComoException
	{ 
		throw new ComoException("Not implemented", ErrorType.NOT_IMPLEMENTED);
	}
	
	public void setTracking (int nStart, int nLength, double nTracking) throws ComoException
	{
		throw new ComoException("Not implemented", ErrorType.NOT_IMPLEMENTED);
	}
	
	public void setBaseLineShift (int nStart, int nLength, double nShift) throws ComoException
	{ 
		throw new ComoException("Not implemented", ErrorType.NOT_IMPLEMENTED);
	}

	public void setCharStyleName (int nStart, int nLength, String rCharStyle) throws ComoException
	{ 
		throw new ComoException("Not implemented", ErrorType.NOT_IMPLEMENTED);
	}
	
	public void setParaStyleName (int nStart, int nLength, String rParaStyle) throws ComoException
	{ 
		throw new ComoException("Not implemented", ErrorType.NOT_IMPLEMENTED);
	}
}
