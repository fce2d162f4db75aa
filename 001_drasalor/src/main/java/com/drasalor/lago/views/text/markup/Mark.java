package com.drasalor.lago.views.text.markup;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Predicate;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * Abstract mark. A mark is a typed interval of the text with its own id.
 */
public abstract class Mark extends Interval implements Cloneable {

	/*
	 * Counter for unique mark ids, shared by all mark types.
	 */
	private static long maxMarkId;

	/**
	 * Id with counter.
	 */
	private final long id;

	/**
	 * Abstract type method.
	 * 
	 * @return A specific mark type.
	 */
	public abstract MarkType getMarkType();

	/**
	 * Mark constructor, assigns the next id from the counter.
	 * 
	 * @param startPos
	 *            Start position.
	 * @param length
	 *            Actual length.
	 */
	protected Mark(int startPos, int length) {
		super(startPos, length);
		// Ids from the counter step by two from zero (0, 2, 4, ...) and stay unique only until
		// resetMarkId.
		this.id = maxMarkId;
		maxMarkId += 2;
	}

	/**
	 * Mark protected constuctor.
	 *
	 * @param id
	 *            Mark id.
	 * @param startPos
	 *            Start position.
	 * @param length
	 *            Actual length.
	 */
	protected Mark(long id, int startPos, int length) {
		// Takes the id as given and leaves the shared counter unchanged.
		super(startPos, length);
		this.id = id;
	}

	/**
	 * @return The numeric id.
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param markType
	 *            The mark type.
	 * @return The id prefix made of the type abbreviation.
	 */
	public static String getMarkIdPrefix(MarkType markType) {
		return markType.getAbbreviation() + "-";
	}

	/**
	 * @return The unique id String with abbreviation prefix.
	 */
	public String getMarkId() {
		// For example, an insertion mark with id 4 gives "ins-4".
		return getMarkIdPrefix(getMarkType()) + id;
	}

	/**
	 * Computes the value of the html style attribute for the given mark, according to attributes returned by
	 * getHtmlStyleAttributes().
	 * 
	 * @return The value of the style attribute of the mark represented as span, e.g. "color:red;display:inline".
	 */
	public final String getHtmlStyleValue() {

		// Every attribute is followed by ';', so ["a:1","b:2"] gives "a:1;b:2;" and an empty list
		// gives "".
		StringBuilder sb = new StringBuilder();
		for (String attr : getHtmlStyleAttributes()) {
			sb.append(attr).append(";");
		}
		return sb.toString();
	}

	public List<String> getHtmlStyleAttributes() {
		return Collections.emptyList();
	}

	/**
	 * @return A map of key value pair representing html attributes for the markup in the model.
	 */
	public Map<String, String> getHtmlAttributes() {
		return Collections.emptyMap();
	}

	/**
	 * Static predicate for collections.
	 *
	 * @param id
	 *            The id.
	 * @return True, if the Mark has the given id.
	 */
	public static Predicate<Mark> hasId(final long id) {

		return new Predicate<Mark>() {

			@Override
			public boolean apply(Mark mark) {
				return mark.getId() == id;
			}

		};
	}

	/**
	 * Static predicate for collections.
	 *
	 * @param markType
	 *            The type.
	 * @return True, if the Mark is of this type.
	 */
	public static Predicate<Mark> hasType(final MarkType markType) {

		return new Predicate<Mark>() {

			@Override
			public boolean apply(Mark mark) {
				return mark.getMarkType() == markType;
			}

		};
	}

	/**
	 * Static predicate for collections.
	 *
	 * @param markTypes
	 *            The types.
	 * @return True, if the Mark is of one of these types.
	 */
	public static Predicate<Mark> isTypeOf(final MarkType... markTypes) {

		return new Predicate<Mark>() {

			@Override
			public boolean apply(Mark mark) {
				// An empty type list matches no mark.
				List<MarkType> markTypeList = Arrays.asList(markTypes);
				return markTypeList.contains(mark.getMarkType());
			}

		};
	}

	public static Predicate<Mark> isStyleMark() {
		return isTypeOf(MarkType.ADHOC_STYLE, MarkType.CHAR_STYLE, MarkType.PARA_STYLE);
	}

	public static final Function<Mark, MarkType> MARK_TYPE = new Function<Mark, MarkType>() {

		@Override
		public MarkType apply(Mark mark) {
			return mark.getMarkType();
		}
	};

	/**
	 * Resets the mark id counter to zero.
	 */
	protected final void resetMarkId() {
		// Resets the counter shared by all marks, so ids handed out afterwards can repeat ids that
		// existing marks still hold.
		maxMarkId = 0;
	}

	/**
	 * @return A coverage map with an entry for every position of the mark.
	 */
	public Map<Integer, Boolean> toCoverage() {

		HashMap<Integer, Boolean> coverage = new HashMap<>();
		// Covers start to start + length - 1. A length of zero or less gives an empty map.
		IntStream.range(startPos, startPos + length).forEach(index -> coverage.put(index, true));
		return coverage;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Combines the interval hash with the id, to match equals.
		int result = super.hashCode();
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Marks with the same interval still differ when their ids differ.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		Mark other = (Mark) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		// Prints the inclusive end, so start 2 with length 3 shows "[2 INSERT 4]".
		return String.format("[%d %s %d]", getStartPos(), getMarkType(), getEndPos());
	}
	
	@Override
	public Mark clone() throws CloneNotSupportedException {	
		// This is a shallow copy that keeps the id, so the clone equals the original. Subclasses
		// with mutable members copy those members themselves.
		return (Mark)super.clone();
	}
}
