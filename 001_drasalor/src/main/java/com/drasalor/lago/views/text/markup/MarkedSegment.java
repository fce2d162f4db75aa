package com.drasalor.lago.views.text.markup;

import java.util.Set;

/**
 * A segment of the text together with exactly the marks that cover it.
 */
public class MarkedSegment extends Interval {

	private final Set<Mark> marks;

	public MarkedSegment(int startPos, int length, Set<Mark> marks) {
		super(startPos, length);
		this.marks = marks;
	}

	public Set<Mark> getMarks() {
		return marks;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + marks.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && marks.equals(((MarkedSegment) obj).marks);
	}
}
