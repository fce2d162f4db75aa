/*
 * Describes one tab stop: an alignment kind, the character used for IXTS_Align, a leader string, a
 * position and a default flag, read and written in the StructuredBinary tag format. readContents
 * resets to the values from clear and then accepts the position either as the fixed-point tag or
 * as a double, while writeContents always emits the double. Unknown tags inside the tag range are
 * skipped and any outside it make the read fail.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class IxTextTabulator extends StructuredBinary implements Cloneable {
	/**
	 * Alignment kinds stored in tabAlign; toString names them left, centered, right and align=
	 * followed by the align character.
	 */
	public static final short IXTS_Left   = 0;
	public static final short IXTS_Center = 1;
	public static final short IXTS_Right  = 2;
	public static final short IXTS_Align  = 3;
	
    private static final int FTS_TABJUST   = 92;
    private static final int FTS_ALIGNON   = 93;
    private static final int FTS_TABLEAD   = 94;
    private static final int FTS_OTABDIFF  = 95;
    private static final int FTS_POSITION  = 96;
    private static final int FTS_DEFAULT   = 97;
    private static final int FTS_FIRSTTAG  = 92;
    private static final int FTS_LASTTAG   = 100;
    
    private short tabAlign;
    private char alignChar;
    private String tabLead;
    private double position;
    private boolean isDefault;
    
    
    /**
     * Starts from the values set in clear: left alignment, ',' as align character, empty leader,
     * position 0 and not default.
     */
    public IxTextTabulator() {
    	clear();
    }
    
    public IxTextTabulator(short tabAlign, char alignChar, String tabLead, double position, boolean isDefault) {
		this.tabAlign = tabAlign;
		this.alignChar = alignChar;
		this.tabLead = tabLead;
		this.position = position;
		this.isDefault = isDefault;
	}

	public void readContents() throws ComoException {
        StructuredBinary.Tag tag = new StructuredBinary.Tag();
        
        clear();
        while(!eof) {
            readTag(tag);
            if(eof) {
                continue;
            }
            
            switch(tag.tag) {
            	case FTS_TABJUST:
            		tabAlign = (short) readSignedShortValue();
            		break;
            	case FTS_ALIGNON:
            		alignChar = (char) readUnsignedCharValue();
            		break;
            	case FTS_TABLEAD:
            		tabLead = readStringValue();
            		break;
            	case FTS_OTABDIFF:
            		// old fixed-point format with 16 fraction bits
            		long tabDiff = readSignedLongValue();
            		// A stored value of 98304 gives 98304 / 65536 = 1.5; whichever of this tag and
            		// FTS_POSITION comes last sets the position.
            		position = tabDiff/65536d;
            		break;
            	case FTS_POSITION:
            		position = readDoubleValue();
            		break;
            	case FTS_DEFAULT:
            		// Any nonzero byte means true; writeContents writes 1 or 0.
            		int bVal = readUnsignedCharValue();
            		if(bVal == 0) {
            			isDefault = false;
            		}else {
            			isDefault = true;
            		}
            		break;
            	default:
            		// Tags 92 to 97 are handled above, so only 98 to 100 pass this check and are
            		// skipped. Any other tag fails the read with INVALID_BLOB_STRUCTURE.
            		if((tag.tag > FTS_FIRSTTAG) && (tag.tag <= FTS_LASTTAG)) {
            			skipValue();
            		}else {
            			throw new ComoException("IxTextTabulator", ErrorType.INVALID_BLOB_STRUCTURE);
            		}
            		break;
            }
        }
    }
    
    public void writeContents() throws ComoException {
    	char bVal = 0;
    	if(isDefault) {
    		bVal = 1;
    	}
    	
	    writeSignedShortValue(FTS_TABJUST, tabAlign);
	    writeUnsignedCharValue(FTS_ALIGNON, alignChar);
		writeStringValue(FTS_TABLEAD, tabLead);
		// The position always goes out as FTS_POSITION, never in the fixed-point FTS_OTABDIFF
		// form.
		writeDoubleValue(FTS_POSITION, position);
		writeUnsignedCharValue(FTS_DEFAULT, bVal);
    }

    public void clear() {
    	tabAlign = IXTS_Left;
    	alignChar = ',';
    	tabLead = "";
    	position = 0d;
    	isDefault = false;
    }

	@Override
	public boolean isEmpty() {
		// Always reports not empty, even for a tab stop holding only the values from clear.
		return false;
	}
	
	@Override
    public IxTextTabulator clone() {
        IxTextTabulator textTabulator = new IxTextTabulator();
        textTabulator.tabAlign = this.tabAlign;
        textTabulator.alignChar = this.alignChar;
        textTabulator.tabLead = this.tabLead;
        textTabulator.position = this.position;
        textTabulator.isDefault = this.isDefault;
        return textTabulator;
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same five fields that equals compares; hashing a boxed Double uses
		// doubleToLongBits, so it agrees with the bitwise position check.
		result = prime * result + Objects.hash(alignChar, isDefault, position, tabAlign, tabLead);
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
		final IxTextTabulator other = (IxTextTabulator) obj;
		// The alignment is always compared, so a left and a right tab that match otherwise differ.
		// Positions are compared by bits, so 0.0 and -0.0 differ and NaN equals NaN.
		return (this.alignChar == other.alignChar) && 
			   (this.isDefault == other.isDefault) && 
			   (Double.doubleToLongBits(this.position) == Double.doubleToLongBits(other.position)) &&
			   (this.tabAlign == other.tabAlign) &&
			   Objects.equals(this.tabLead, other.tabLead);
	}
	
	@Override
	public String toString() {
		final StringBuilder buffer = new StringBuilder();
		// IXTS_Align with '.', leader "-", position 2.5 and the default flag gives
		// align=.;"-";2.5;default, while a left tab with no leader at 0 gives left;0.0. An
		// alignment outside 0 to 3 adds no text for that part.
		switch(this.tabAlign) {
			case IXTS_Left: buffer.append("left"); break;
			case IXTS_Center: buffer.append("centered"); break;
			case IXTS_Right: buffer.append("right"); break;
			case IXTS_Align:
				buffer.append("align=");
				buffer.append(this.alignChar);
				break;
		}
		
		if (this.tabLead.length() > 0) {
			buffer.append(';');
			buffer.append('"');
			buffer.append(this.tabLead);
			buffer.append('"');
		}
		
		buffer.append(';');
		buffer.append(Double.valueOf(this.position));
		if (this.isDefault) {
			buffer.append(";default");
		}
		
		return buffer.toString();
	}
	
	public short getAlign() {
		return this.tabAlign;
	}
	
	public char getAlignChar() {
		return this.alignChar;
	}
	
	public String getLeading() {
		return this.tabLead;
	}
	
	public double getPosition() {
		return this.position;
	}
	
	public boolean getDefaultFlag() {
		return this.isDefault;
	}
	
	/**
	 * Sets all five fields at once, with no check of the alignment value.
	 */
	public void setContent(short tabAlign, char alignChar, String tabLead, double position, boolean isDefault) {
		this.tabAlign = tabAlign;
		this.alignChar = alignChar;
		this.tabLead = tabLead;
		this.position = position;
		this.isDefault = isDefault;
	}
	
	public void setPosition(double position) {
		this.position = position;
	}
}
