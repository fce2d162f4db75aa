package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxStoryAttrib;
import com.drasalor.lago.lfc.blob.IxStyle;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.IxVisitors;
import com.drasalor.lago.lfc.blob.story.attribute.BaseLineShift;
import com.drasalor.lago.lfc.blob.story.attribute.ColorName;
import com.drasalor.lago.lfc.blob.story.attribute.ColorShade;
import com.drasalor.lago.lfc.blob.story.attribute.FontAttributes;
import com.drasalor.lago.lfc.blob.story.attribute.FontFaceName;
import com.drasalor.lago.lfc.blob.story.attribute.FontName;
import com.drasalor.lago.lfc.blob.story.attribute.FontSize;
import com.drasalor.lago.lfc.blob.story.attribute.Scale;
import com.drasalor.lago.lfc.blob.story.attribute.StyleName;
import com.drasalor.lago.lfc.blob.story.attribute.Tracking;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Wraps one InStory and forwards nearly every IxStory call to it. Arguments of other IxStory
 * implementations are rejected with IllegalArgumentException.
 */
public class IxStoryImpl extends StructuredBinary implements IxStory {

	// Undefined content in a structured binary
	private static final int IXSTORY_NONE = 300;

	// IXTObj content in a tag
	private static final int IXSTORY_STORY = 301;

	// Plattform ID
	private static final String PLATFORM_TAG = "INDESIGN";

	// Plattform ID Tag (Size of a Int.16)
	private static final short PLATFORM_TAG_MARK = 4094;

	// Buchstabe, die keine Nutzerkontrollzeichen sind
	private static final int[][] forbiddenCodePoints = { { 0, 2 }, { 4, 6 }, { 11, 12 }, { 14, 23 }, { 26, 31 },
			{ 127, 159 } };

	private static final String MUST_BE_STORY = "story must be IxStory for InDesign";
	/**
	 * The wrapped InDesign story.
	 */
	private InStory story;

	/**
	 * Returns the wrapped instance itself, not a copy, so changes made through it change this
	 * object.
	 */
	public InStory getStory() {
		return story;
	}

	/**
	 * Sets a copy of the given story.
	 */
	public void setStory(InStory story) {
		// Stores a new InStory built from the argument rather than the caller's reference.
		this.story = new InStory(story);
	}

	/**
	 * Default constructor.
	 */
	public IxStoryImpl() {
		story = new InStory();
	}

	/**
	 * The copy constructor
	 *
	 * @param object A IxStoryImpl object to be copied
	 */
	public IxStoryImpl(IxStoryImpl object) {
		// Built through InStory's copy constructor rather than sharing the other object's
		// reference.
		story = new InStory(object.story);
	}

	@Override
	public boolean isEmpty() {
		return story.isEmpty();
	}

	/**
	 * Loescht alle Informationen innerhalb des Objekts
	 */
	@Override
	public void clear() {
		story.clear();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Objects.hash(story);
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
		IxStoryImpl other = (IxStoryImpl) obj;
		// Only the wrapped story is compared; the class must match exactly, so a subclass instance
		// is never equal.
		return Objects.equals(story, other.story);
	}

	/**
	 * Removes the attributes of the story.
	 *
	 * @param clearStyles passed on to the story
	 */
	public void clearAttributes(boolean clearStyles) {
		story.clearAttributes(clearStyles);
	}

	/**
	 * Reads the story content as an InStory.
	 */
	public void readContents() throws ComoException {
		StructuredBinary.Tag tag = new StructuredBinary.Tag();
		// readTag may hit the end of the data, so eof is checked again before the tag is used.
		while (!eof) {
			readTag(tag);
			if (!eof) {
				switch (tag.tag) {
				case IXSTORY_STORY:
					readStructValue(story);
					break;
				// The platform string written by writeContents lands here too, so reading never
				// checks the platform.
				default:
					skipValue();
					break;
				}
			}
		}
	}

	/**
	 * Writes InStory to its struct.
	 */
	public void writeContents() throws ComoException {
		// The platform tag is written first, but readContents only looks at the story tag,
		// whatever its position.
		writeStringValue(PLATFORM_TAG_MARK, PLATFORM_TAG);
		writeStructValue(IXSTORY_STORY, story);
	}

	/**
	 * Adds a IxLayObj at end in the current anchor.
	 *
	 * @param object the IxLayoutObject to insert.
	 */
	@Override
	public void add(IxLayObj object) throws ComoException {
		story.add(object);
	}

	/**
	 * Adds a string at end in the current anchor.
	 *
	 * @param text text to insert
	 */
	@Override
	public void add(String text) throws ComoException {
		story.add(text);
	}

	/**
	 * Adds a IxStory story at end with preserved enterings.
	 *
	 * @param story will inserted story.
	 *              <p>
	 *              The attributes of <code>story</code> will preserved.
	 *              <p>
	 *              All insertion attributes applies to the inserted text if
	 *              there is no other way (enterings).
	 */
	@Override
	public void add(IxStory story) throws ComoException {
		// Only the implementation type can be appended; any other IxStory raises
		// IllegalArgumentException.
		if (story instanceof IxStoryImpl)
			this.story.add(((IxStoryImpl) story).story);
		else
			throw new IllegalArgumentException(MUST_BE_STORY);
	}

	/**
	 * Adds a table at end in the current anchor.
	 *
	 * @param object the table.
	 */
	@Override
	public void add(IxTabObj object) throws ComoException {
		story.add(object);
	}

	/**
	 * Creates a copy of the story.
	 *
	 * @return the copy like a <code>IxStory</code> instance
	 */
	@Override
	public IxStory createCopy() throws ComoException {
		// Goes through the copy constructor, so the result is a new IxStoryImpl wrapping its own
		// InStory.
		return new IxStoryImpl(this);
	}

	/**
	 * Deletes specified portion of the text without mark.
	 *
	 * @param start        the starting position of the deletion
	 * @param length       number of characters to delete
	 * @param deleteAnchor ignored here
	 */
	@Override
	public void delete(int start, int length, boolean deleteAnchor) throws ComoException {
		story.delete(start, length);
	}

	/**
	 * Deletes a specified mark
	 *
	 * @param start the position of the mark
	 * @param type  the mark type
	 *
	 */
	@Override
	public void deleteMark(int start, int length, MarkTypeEnum type) throws ComoException {
		story.deleteMark(start, length, type);
	}

	/**
	 * Finds Mark of specified type.
	 *
	 * @param start position to start searching
	 * @param type  the mark type
	 *
	 * @return the mark (null if never exists)
	 */
	@Override
	public IxMarkData find(int start, MarkTypeEnum type) throws ComoException {
		return story.findMark(start, type);
	}

	/**
	 * Retrieves the baseline shift of the character at the specified index.
	 *
	 * @param start character index
	 *
	 * @return the baseline shift
	 */
	@Override
	public BaseLineShift getBaseLineShift(int start) throws ComoException {
		return story.getBaseLineShift(start);
	}

	/**
	 * Retrieves the character-style name of the character at the specified index.
	 *
	 * @param start character index
	 *
	 * @return the character-style name
	 */
	@Override
	public StyleName getCharStyleName(int start) throws ComoException {
		return story.getCharStyleName(start);
	}

	/**
	 * Retrieves the color name attribute of the character at the specified index.
	 *
	 * @param start character index
	 *
	 * @return the color name attribute (null if none set)
	 */
	@Override
	public ColorName getColorName(int start) throws ComoException {
		return story.getColorName(start);
	}

	/**
	 * Retrieves the color shade attribute of the character at the specified index.
	 *
	 * @param start character index
	 *
	 * @return the color shade attribute (null if none set)
	 */
	@Override
	public ColorShade getColorShade(int start) throws ComoException {
		return story.getColorShade(start);
	}

	/**
	 * Retrieves the best font attributes of the character at the specified index.
	 *
	 * @param start character index
	 *
	 * @return font atrributes
	 */
	@Override
	public FontAttributes getFontAttributes(int start) throws ComoException {
		return story.getFontAttributes(start);
	}

	/**
	 * Retrieves the best font attributes of the character at the specified index.
	 *
	 * @param start character index
	 *
	 * @return font atrributes
	 */
	@Override
	public FontAttributes getFontAttributes(int start, List<String> boldNameArr, List<String> italicNameArr)
			throws ComoException {
		return story.getFontAttributes(start, boldNameArr, italicNameArr);
	}

	/**
	 * Retrieves the font name of the character at the specified index.
	 *
	 * @param start character index
	 *
	 * @return font name (null if the default font name is used)
	 */
	@Override
	public FontName getFontName(int start) throws ComoException {
		return story.getFontName(start);
	}

	@Override
	public FontFaceName getFontFaceName(int start) throws ComoException {
		return story.getFontFaceName(start);
	}

	/**
	 * Retrieves the font size of the character at the specified index.
	 *
	 * @param start character index
	 *
	 * @return font size (null if the default font size is used)
	 */
	@Override
	public FontSize getFontSize(int start) throws ComoException {
		return story.getFontSize(start);
	}

	/**
	 * Retrieves the horizontal scale of the character at the specified index.
	 *
	 * @param start character index
	 *
	 * @return horizontal scale (null if the none set)
	 */
	@Override
	public Scale getHorizontalScale(int start) throws ComoException {
		return story.getHorizontalScale(start);
	}

	/**
	 * Creates and sets up a IxLayObj object
	 *
	 * @param index the index of the IxLayoutObj to retrieve
	 *
	 * @return the reading IxLayObj (null if there is no LayoutObject at the index)
	 */
	@Override
	public IxLayObj getLayout(int index) throws ComoException {
		return story.getLayout(index);
	}

	/**
	 * Retrieves count of LayoutObjects in this Story
	 *
	 * @return count of LayoutObjects
	 */
	@Override
	public int getLayoutCount() throws ComoException {
		return story.getLayoutCount();
	}

	/**
	 * Retrieves the position of the specified LayoutObject.
	 *
	 * @param index the index of the searched LayoutObject.
	 *
	 * @return the position.
	 */
	@Override
	public int getLayoutPosition(int index) throws ComoException {
		return story.getLayoutPosition(index);
	}

	/**
	 * Gets the length of text in the Story.
	 *
	 * @return length of text
	 */
	@Override
	public int getLength() throws ComoException {
		return story.getLength();
	}

	/**
	 * Returns a Mark of specified type
	 *
	 * @param start position
	 * @param type  the mark type
	 *
	 * @return the mark (null if never exists)
	 */
	@Override
	public IxMarkData getMark(int start, MarkTypeEnum type) throws ComoException {
		return story.getMark(start, type);
	}

	/**
	 * Retrieves the paragraph-style name of the character at the specified index.
	 *
	 * @param start character index
	 *
	 * @return the paragraph-style name
	 */
	@Override
	public StyleName getParaStyleName(int start) throws ComoException {
		return story.getParaStyleName(start);
	}

	/**
	 * Retrieves a substory of this story.
	 *
	 * @param index  the beginning position
	 * @param length the length of the substory
	 *
	 * @return genereted substory
	 */
	@Override
	public IxStory getSubstory(int index, int length) throws ComoException {
		// Example: text of 10 chars, index 3, length 4: the copy loses chars 0..2, leaving 7;
		// because 4 < 7 it is cut after 4, giving chars 3..6. A non-positive length or an index at
		// or past the end gives an empty story.
		if (length <= 0 || index >= getLength()) {
			return new IxStoryImpl();
		} else {
			// A negative index is treated as 0, so the substory then starts at the beginning.
			if (index < 0)
				index = 0;
			IxStory substory = createCopy();
			if (index > 0)
				substory.delete(0, index, true);
			// Only cut when the remainder is longer than requested; a length past the end keeps
			// everything up to the end.
			if (length < substory.getLength())
				substory.delete(length, -1, true);
			return substory;
		}
	}

	/**
	 * Creates and sets up a IxTabObj object
	 *
	 * @param index the index of the table to retrieve
	 *
	 * @return the reading table
	 */
	@Override
	public IxTabObj getTable(int index) throws ComoException {
		return story.getTable(index);
	}

	/**
	 * Retrieves count of table in this Story
	 *
	 * @return count of tables
	 */
	@Override
	public int getTableCount() throws ComoException {
		return story.getTableCount();
	}

	/**
	 * Retrieves the position of the specified table.
	 *
	 * @param index the index of the searched table.
	 *
	 * @return the position.
	 */
	@Override
	public int getTablePosition(int index) throws ComoException {
		return story.getTablePosition(index);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drasalor.lago.lfc.blob.IxStory#getText()
	 */
	@Override
	public String getText() {
		return story.getText();
	}

	/**
	 * Retrieves the tracking of the character at the specified index.
	 *
	 * @param start character index
	 *
	 * @return tracking (null if the default tracking is used)
	 */
	@Override
	public Tracking getTracking(int start) throws ComoException {
		return story.getTracking(start);
	}

	/**
	 * Retrieves the vertical scale of the character at the specified index.
	 *
	 * @param start character index
	 *
	 * @return vertical scale (null if the none set)
	 */
	@Override
	public Scale getVerticalScale(int start) throws ComoException {
		return story.getVerticalScale(start);
	}

	/**
	 * Inserts a IxLayObj at the specified index in the current anchor.
	 *
	 * @param start  the index the LayoutObj will inserted at
	 * @param laoObj the IxLayoutObject to insert.
	 */
	@Override
	public void insertAt(int start, IxLayObj laoObj) throws ComoException {
		story.insertAt(start, laoObj);
	}

	/**
	 * Inserts a text at the specified index in the current anchor.
	 *
	 * @param start       the insertion position
	 * @param text        the string to insert
	 * @param afterAncher ignored here
	 */
	@Override
	public void insertAt(int start, String text, boolean afterAncher) throws ComoException {
		story.insertAt(start, text);
	}

	/**
	 * Inserts a IxStory story
	 *
	 * @param start       the insertion position
	 * @param story       the IxStory to insert
	 * @param afterAnchor ignored here
	 */
	@Override
	public void insertAt(int start, IxStory story, boolean afterAnchor) throws ComoException {
		if (story instanceof IxStoryImpl)
			this.story.insertAt(start, ((IxStoryImpl) story).story);
		else
			throw new IllegalArgumentException(MUST_BE_STORY);

	}

	/**
	 * Inserts a table at the specified index in the current anchor.
	 *
	 * @param start the insertion position
	 * @param table the table to insert
	 */
	@Override
	public void insertAt(int start, IxTabObj table) throws ComoException {
		story.insertAt(start, table);
	}

	/**
	 * Inserts a IxStory story with inserted marks
	 *
	 * @param start       the insertion position
	 * @param story       the IxStory to insert
	 * @param afterAncher ignored here
	 */
	@Override
	public void insertMarkedAt(int start, IxStory story, boolean afterAncher) throws ComoException {
		// Unlike insertAt, this goes through insertMarkedAt of the wrapped story, which takes the
		// marks along by its description.
		if (story instanceof IxStoryImpl)
			this.story.insertMarkedAt(start, ((IxStoryImpl) story).getStory());
		else
			throw new IllegalArgumentException(MUST_BE_STORY);
	}

	/**
	 * Test to add a table to the story.
	 *
	 */
	@Override
	public boolean mayAddTable() throws ComoException {
		// This implementation always accepts tables.
		return true;
	}

	/**
	 * Replaces a Placeholder marked substory
	 *
	 * @param start  the start position
	 * @param length the length of placeholder mark
	 * @param story  the IxStory to insert
	 */
	@Override
	public void replaceMarked(int start, int length, IxStory story) throws ComoException {
		if (story instanceof IxStoryImpl)
			this.story.replaceMarked(start, length, ((IxStoryImpl) story).getStory());
		else
			throw new IllegalArgumentException(MUST_BE_STORY);
	}

	/**
	 * Sets the BaseLineShift attribute to the next entereing text.
	 *
	 * @param baseLineShift the new BaseLineShift
	 */
	@Override
	public void setBaseLineShift(BaseLineShift baseLineShift) throws ComoException {
		story.setBaseLineShift(baseLineShift);
	}

	/**
	 * Sets the character-style name attribute for the next entering text.
	 *
	 * @param charStyleName the new char-style name.attribute
	 */
	@Override
	public void setCharStyleName(StyleName charStyleName) throws ComoException {
		story.setCharStyleName(charStyleName);
	}

	/**
	 * Sets the ColorName attribute for the next entering text.
	 *
	 * @param colorName the new RGB-Color ID attribute
	 */
	@Override
	public void setColorName(ColorName colorName) throws ComoException {
		story.setColorName(colorName);
	}

	/**
	 * Sets the ColorShade attribute for the next entering text.
	 *
	 * @param colorShade the new color shade attribute
	 */
	@Override
	public void setColorShade(ColorShade colorShade) throws ComoException {
		story.setColorShade(colorShade);
	}

	/**
	 * Writes information to this IxStory
	 *
	 * @param content the binary content
	 */
	@Override
	public void setContent(byte[] content) throws ComoException {
		// Emptied first so nothing from the previous story mixes with the new content.
		clear();
		super.setContent(content);
	}

	/**
	 * Sets font atrributes to the next entereing text.
	 * <p>
	 *
	 * @param fontAttributes the new font atributes
	 *                       <p>
	 */
	@Override
	public void setFontAttributes(FontAttributes fontAttributes) throws ComoException {
		story.setFontAttributes(fontAttributes);
	}

	/**
	 * Sets the FontName attribute for the next entering text.
	 *
	 * @param fontName the new font name attribute
	 */
	@Override
	public void setFontName(FontName fontName) throws ComoException {
		story.setFontName(fontName);
	}

	/**
	 * Sets the FontSize attribute to the next entering text.
	 *
	 * @param fontSize the new font size
	 */
	@Override
	public void setFontSize(FontSize fontSize) throws ComoException {
		story.setFontSize(fontSize);
	}

	/**
	 * Sets the horiz.Scale attribute to the next entereing text.
	 *
	 * @param horizScale the new horiz.Scale
	 */
	@Override
	public void setHorizontalScale(Scale horizScale) throws ComoException {
		story.setHorizontalScale(horizScale);
	}

	/**
	 * Replaces a Layoutobject at specified index in the current anchor.
	 *
	 * @param index  the index the Layoutobj will replaced at
	 * @param laoObj the IxLayoutObject to replace.
	 */
	@Override
	public void setLayout(int index, IxLayObj laoObj) throws ComoException {
		story.setLayout(index, laoObj);
	}

	/**
	 * Sets a new mark in StoryStructure
	 *
	 * @param data the mark to add
	 */
	@Override
	public void setMark(IxMarkData data) throws ComoException {
		story.setMark(data);
	}

	/**
	 * Sets the paragraph-style name attribute for the next entering text.
	 *
	 * @param paraStyleName the new para-style name attribute
	 */
	@Override
	public void setParaStyleName(StyleName paraStyleName) throws ComoException {
		story.setParaStyleName(paraStyleName);
	}

	/**
	 * Replaces a table at the specified index in current anchor.
	 *
	 * @param index the index the table will inserted at
	 * @param table the table to insert
	 */
	@Override
	public void setTable(int index, IxTabObj table) throws ComoException {
		story.setTable(index, table);
	}

	/**
	 * Sets the tracking attribute for the next entering text.
	 *
	 * @param tracking the new tracking attribute
	 */
	@Override
	public void setTracking(Tracking tracking) throws ComoException {
		story.setTracking(tracking);
	}

	/**
	 * Sets the vert.Scale attribute to the next entereing text.
	 *
	 * @param verticalScale the new vert.Scale
	 */
	@Override
	public void setVerticalScale(Scale verticalScale) throws ComoException {
		story.setVerticalScale(verticalScale);
	}

	@Override
	public int[][] getForbiddenCodePoints() {
		// The shared static array is returned itself; a caller changing it changes it for every
		// instance.
		return forbiddenCodePoints;
	}

	@Override
	public List<IxStoryAttrib> getEditAttribs() {
		List<String> emptyList = new ArrayList<>();
		// No style lists are passed, and the same empty list serves for both bold and italic
		// names.
		return story.getEditAttribs((List<IxStyle>) null, (List<IxStyle>) null, emptyList, emptyList);
	}

	@Override
	public List<IxStoryAttrib> getEditAttribs(List<IxStyle> charStyleArr, List<IxStyle> paraStyleArr,
			List<String> boldNameArr, List<String> italicNameArr) {
		return story.getEditAttribs(charStyleArr, paraStyleArr, boldNameArr, italicNameArr);
	}

	@Override
	public void setEditData(String text, List<IxStoryAttrib> attribList) throws ComoException {
		story.setEditData(text, attribList);
	}

	@Override
	public String toString() {
		// Gives the plain text, not the binary form, which keeps log output readable.
		return getText();
	}

	/**
	 * Send recursively all marks of a special type to the visitor, with x-add and
	 * y-add (relative addresssing)
	 *
	 * @param visitor the visitor to run
	 * @param xAdd    add this to the top left x-position
	 * @param yAdd    add this to the top left y-position
	 */
	@Override
	public <T extends IxMarkData> void accept(IxVisitors.MarkVisitor<T> visitor, Class<T> type, int xAdd, int yAdd)
			throws ComoException {
		// Only the main thread is visited, with the offsets passed on unchanged.
		story.getMainThread().accept(visitor, type, xAdd, yAdd);
	}
}
