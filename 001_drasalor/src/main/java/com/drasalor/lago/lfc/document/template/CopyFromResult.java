/*
 * Reports the outcome of a copy as three short values carried in a tagged binary record;
 * readContents and writeContents move them through a tag stream, and isEmpty and clear treat all
 * three at 0 as the empty state.
 */
package com.drasalor.lago.lfc.document.template;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.security.InvalidParameterException;

public class CopyFromResult extends StructuredBinary {
    // tags
    private final static int SOMETHING_COPIED = 0;
    private final static int VGBBLOB_CHANGED = 1;
    private final static int STYLES_CHANGED = 2;

    /**
     * No constructor sets these, so they start at Java's default of 0, which isEmpty counts as
     * empty.
     */
    private short somethingCopied;
    private short vgbBlobChanged;
    private short stylesChanged;
    
    public short getSomethingCopied() {
        return somethingCopied;
    }

    public void setSomethingCopied(short somethingCopied) {
        this.somethingCopied = somethingCopied;
    }

    public short getVgbBlobChanged() {
        return vgbBlobChanged;
    }

    public void setVgbBlobChanged(short vgbBlobChanged) {
        this.vgbBlobChanged = vgbBlobChanged;
    }

    public short getStylesChanged() {
        return stylesChanged;
    }

    public void setStylesChanged(short stylesChanged) {
        this.stylesChanged = stylesChanged;
    }

	/**
	 * Each tag overwrites its field; a tag missing from the stream leaves the field's previous
	 * value, and an unknown tag throws a runtime exception.
	 */
	public void readContents() throws ComoException {
		StructuredBinary.Tag tag = new StructuredBinary.Tag();
		while (!eof) { // continue until end of stream
			readTag(tag);
			if (eof) { // continue to proper EOF handling
				continue;
			}
			switch (tag.tag) {
			case SOMETHING_COPIED:
				somethingCopied = (short) readSignedShortValue();
				break;
			case VGBBLOB_CHANGED:
				vgbBlobChanged = (short) readSignedShortValue();
				break;
			case STYLES_CHANGED:
				stylesChanged = (short) readSignedShortValue();
				break;
			default:
				throw new InvalidParameterException("Unknown tag: " + tag.tag);
			}
		}
	}

	/**
	 * All three values are written on every call, including zeros.
	 */
	public void writeContents() throws ComoException {
		writeSignedShortValue(SOMETHING_COPIED, somethingCopied);
		writeSignedShortValue(VGBBLOB_CHANGED, vgbBlobChanged);
		writeSignedShortValue(STYLES_CHANGED, stylesChanged);
	}

	@Override
	public boolean isEmpty() {
        return somethingCopied == 0 && vgbBlobChanged == 0 && stylesChanged == 0;
	}

	public void clear() {
		somethingCopied = 0;
		vgbBlobChanged = 0;
		stylesChanged = 0;	
	}
	
}
