/*
 * Wraps a single InTextHyperlink as a text run whose start and end delegate to that hyperlink, and
 * serializes it as one nested struct under the IXTEXTRUNHYPERLINK_OBJECT tag. Each constructor
 * builds its own hyperlink object rather than storing one passed in.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.inxp.ix.IIxTextRun;

import java.util.Objects;
import java.util.function.UnaryOperator;

public class InTextRunHyperlink extends StructuredBinary implements IIxTextRun {
	
	public static final short IXTEXTRUNHYPERLINK_NONE = 400;
	public static final short IXTEXTRUNHYPERLINK_OBJECT = 401;
	
	private InTextHyperlink textHyperlink;
	
	public InTextRunHyperlink(InTextHyperlink textHyperlink) {
		this.textHyperlink = new InTextHyperlink(textHyperlink);
	}
	
	public InTextRunHyperlink(int start, int end) {
		textHyperlink = new InTextHyperlink(start, end);
	}

	public InTextRunHyperlink(InTextRunHyperlink object) {
		textHyperlink = new InTextHyperlink(object.textHyperlink);
	}

	@Override
	public boolean isEmpty() {
		// Empty means the hyperlink equals a newly built one over the same range, so start and end
		// alone never make the run non-empty.
		InTextHyperlink emptyTextHyperlink = new InTextHyperlink(textHyperlink.start, textHyperlink.end);
		return emptyTextHyperlink.equals(textHyperlink);
	}
	
	public void clear() {
		// Replaces the hyperlink with a fresh one that keeps start and end, which is exactly the
		// state isEmpty tests for.
		textHyperlink = new InTextHyperlink(textHyperlink.start, textHyperlink.end);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(textHyperlink);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InTextRunHyperlink other = (InTextRunHyperlink) obj;
		return Objects.equals(textHyperlink, other.textHyperlink);
	}

	public void readContents() throws ComoException {
		StructuredBinary.Tag tag = new StructuredBinary.Tag();
		while (!eof) {
			readTag(tag);
			if (eof) {
				break;
			}
			if (tag.tag == IXTEXTRUNHYPERLINK_OBJECT) {
				// Reads the nested struct into the existing hyperlink object; the value of any
				// other tag is skipped.
				readStructValue(textHyperlink);
			} else {
				skipValue();
			}
		}
	}

	public void writeContents() throws ComoException {
		// Only a non-empty hyperlink is written, so an empty run produces no tags at all.
		if ((textHyperlink != null) && !textHyperlink.isEmpty()) {
			writeStructValue(IXTEXTRUNHYPERLINK_OBJECT, textHyperlink);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.drasalor.lago.lfc.blob.inxp.ix.IIxTextRun#getStart()
	 */
	@Override
	public int getStart() {
		return textHyperlink.getStart();
	}

	/*
	 * (non-Javadoc)
	 * @see com.drasalor.lago.lfc.blob.inxp.ix.IIxTextRun#setStart(int)
	 */
	@Override
	public void setStart(int start) {
		textHyperlink.setStart(start);
	}

	/*
	 * (non-Javadoc)
	 * @see com.drasalor.lago.lfc.blob.inxp.ix.IIxTextRun#getEnd()
	 */
	@Override
	public int getEnd() {
		return textHyperlink.getEnd();
	}

	/*
	 * (non-Javadoc)
	 * @see com.drasalor.lago.lfc.blob.inxp.ix.IIxTextRun#setEnd(int)
	 */
	@Override
	public void setEnd(int end) {
		textHyperlink.setEnd(end);
	}

	/**
	 * Returns true only when the manipulator gave back a URL different from the current one; its
	 * result must not be null, because equals is called on it. Example: a manipulator that returns
	 * its input unchanged leaves the hyperlink alone and yields false.
	 */
	public boolean mapHyperlinkURLs(UnaryOperator<String> manipulator) {
		boolean result = false;
		if (!textHyperlink.isEmpty()) {
			String url = manipulator.apply(textHyperlink.getUrl());
			if (!url.equals(textHyperlink.getUrl())) {
				textHyperlink.setUrl(url);
				result = true;
			}
		}
		return result;
	}

}
