package com.drasalor.lago.views.text.markup;

/**
 * Factory method for marks to override startpos and length.
 * 
 *
 */
public class MarkFactory {

	private MarkFactory() {
		// hidden constructor
	}

	/**
	 * Creates a mark of the same type as the given one.
	 * 
	 * @param mark
	 *            The mark to clone.
	 * @param startPos
	 *            Start position.
	 * @param length
	 *            Length.
	 * @return A similar mark.
	 */
	public static final Mark createMark(Mark mark, int startPos, int length) {

		// The switch throws NullPointerException if the type is null.
		MarkType markType = mark.getMarkType();

		switch (markType) {

		case DELETE:
			return new DeletionMark(startPos, length);
		case INSERT:
			return new InsertionMark(startPos, length);
		case FORMAT_CHANGE:
			return new FormatChangeMark(startPos, length);

		// The casts assume each type is reported by its matching class; otherwise they throw
		// ClassCastException. The placeholder mark and font style are passed on as their getters
		// return them, not cloned here.
		case PLACEHOLDER:
			return new PlaceholderMark(((PlaceholderMark) mark).getExternalId(), startPos, length,
					((PlaceholderMark) mark).getPlhMark());

		case UNKNOWN_EXTERNAL:
			return new UnknownExternalMark(((UnknownExternalMark) mark).getExternalId(), startPos, length);

		case LAYOUT_OBJECT:
			return new LayoutObjectMark(((LayoutObjectMark) mark).getExternalId(), startPos, length);

		case TABLE:
			return new TableMark(((TableMark) mark).getExternalId(), startPos, length);

		case CHAR_STYLE:
			return new CharStyleMark(startPos, length, ((StyleMark) mark).getFontStyle());

		case PARA_STYLE:
			return new ParaStyleMark(startPos, length, ((StyleMark) mark).getFontStyle());

		case ADHOC_STYLE:
			return new AdHocStyleMark(startPos, length, ((StyleMark) mark).getFontStyle());

		// Reached only by types that have no case above.
		default:
			throw new IllegalArgumentException("Unsupported MarkType: " + markType);
		}
	}

}
