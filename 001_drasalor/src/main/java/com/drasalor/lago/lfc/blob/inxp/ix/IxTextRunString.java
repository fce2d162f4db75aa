/*
 * Holds a text range with start and end offsets and a string, read and written as tagged fields
 * through the StructuredBinary base, with addText and insertAt growing the string in place.
 * Equality compares only the text, so runs at different offsets with the same text are equal.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class IxTextRunString extends StructuredBinary implements IIxTextRun {
	private static final int IXTEXTRUNSTRING_NONE = 100;
    private static final int IXTEXTRUNSTRING_START = 101;
    private static final int IXTEXTRUNSTRING_END = 102;
    private static final int IXTEXTRUNSTRING_TEXT = 103;
    
    private int start;
    private int end;
    private String text;
    
    public IxTextRunString() {
    	this.start = 0;
    	this.end = 0;
    	this.text = "";
    }
    
    public IxTextRunString(int start, int end) {
    	this.start = start;
    	this.end = end;
    	this.text = "";
    }
    
    public IxTextRunString(IxTextRunString object) {
    	this.start = object.start;
    	this.end = object.end;
    	this.text = object.text;
    }

	@Override
	public boolean isEmpty() {
		return ((this.start == 0) && (this.end == 0) && this.text.isEmpty());
	}
	
	public void clear() {
    	this.start = 0;
    	this.end = 0;
    	this.text = "";
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(text);
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final IxTextRunString other = (IxTextRunString) obj;
		return Objects.equals(this.text, other.text);
	}

	/**
	 * Tags 101 to 103 set the offsets and the text and any other tag is skipped. Fields are not
	 * reset first, so any missing from the stream keep their current values.
	 */
	public void readContents() throws ComoException {
        StructuredBinary.Tag tag = new StructuredBinary.Tag();
        
        while(!eof) {
        	readTag(tag);
            if(eof) {
                continue;
            }
            
            switch(tag.tag) {
            case IXTEXTRUNSTRING_START:
        		this.start = (int) readSignedLongValue();
        		break;
            case IXTEXTRUNSTRING_END:
        		this.end = (int) readSignedLongValue();
        		break;
            case IXTEXTRUNSTRING_TEXT:
        		this.text = readWidestringValue();
        		break;
            default:
            	skipValue();
            	break;
            }
        }
	}
	
	public void writeContents() throws ComoException {
	    writeSignedLongValue(IXTEXTRUNSTRING_START, this.start);
	    writeSignedLongValue(IXTEXTRUNSTRING_END, this.end);
	    writeWidestringValue(IXTEXTRUNSTRING_TEXT, this.text);
	}

	@Override
	public int getEnd() {
		return this.end;
	}

	@Override
	public void setEnd(int end) {
		this.end = end;
	}

	@Override
	public int getStart() {
		return this.start;
	}

	@Override
	public void setStart(int start) {
		this.start = start;
	}
	
	public String getText() {
		return this.text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Appends at the end, the same result as insertAt with an index equal to the current length.
	 */
	public void addText(String text) {
		this.text = this.text + text;
	}
	
	/**
	 * Inserts text at a character index of the current string: "abcd" with insertAt(2, "XY")
	 * becomes "abXYcd". Empty input changes nothing, and on empty current text the index is
	 * ignored.
	 */
	public void insertAt(int index, String text) {
		int textLength = text.length();
		
		if (textLength == 0) {
			return;
		}
		
		int length = this.text.length();
		if (length == 0) {
			this.text = text;
			return;
		}
		
		// An index equal to the length appends and an index of 0 prepends, both without splitting
		// the string.
		if (index == length) {
			this.text = this.text + text;
			return;
		}
		
		if (index == 0) {
			String temp = text;
			temp = temp + this.text;
			this.text = temp;
			return;
		}
		
		// Any other index below 0 or above the length makes substring throw
		// StringIndexOutOfBoundsException.
		String temp = this.text.substring(0, index);
		temp = temp + text;
		temp = temp + this.text.substring(index, length);
		this.text = temp;
	}
}
