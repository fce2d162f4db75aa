package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.TextViewResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Converts between story indices, where each embedded table or layout object occupies one
 * character, and editor indices, where that character is shown as a longer bracketed placeholder.
 */
public class IdxMapping
{
	private final String replacementString;
	private final String TABLE_FORMAT;
	private IxStory story;
	/**
	 * Each placeholder shifts later editor indices by replacement.length() - 1.
	 */
	private final int embeddedObjectLengthInStory = 1;

	public IdxMapping(final IxStory story)
	{
		this(story, ResourceMgr.getInstance(Locale.getDefault()));
	}
	
	public IdxMapping(final IxStory story, final ResourceMgr rmgr)
	{
		this.story = story;

		// The localized text becomes part of a format string, so any '%' in it is read by
		// String.format.
		TABLE_FORMAT = "[" + rmgr.getText(TextViewResId.StoryEditor_EmbeddedTableDummyString) 
				+ " #%d]";
		replacementString = "[" + rmgr.getText(TextViewResId
				.StoryEditor_EmbeddedObjDummyString) + "]";
	}
	
	/**
	 * Returns a list of start indices, each point to a kTrueMark. Afterwards the index relates the
	 * index in the story! To get the index in text-view, it must be transformed!
	 */
	public List<Integer> getObjectIndices() throws ComoException
	{
		// Table positions and layout positions are collected, then sorted by position.
		final List<Integer> offsets = new ArrayList<>();

		int tableCount = story.getTableCount();
		for (int i = 0; i < tableCount; i++)
		{
			offsets.add(story.getTablePosition(i));
		}

		int layoutCount = story.getLayoutCount();
		for (int i = 0; i < layoutCount; i++)
		{
			offsets.add(story.getLayoutPosition(i));
		}
		Collections.sort(offsets);

		return offsets;
	}
	
	/**
	 * Returns a list of start indices, each point to a kTrueMark. Afterwards the index relates the
	 * index in the story! To get the index in text-view, it must be transformed!
	 */
	public List<Integer> getTableIndices() throws ComoException
	{
		final List<Integer> tabIndices = new ArrayList<>();
		for (int i = 0; i < story.getTableCount(); i++)
		{
			tabIndices.add(story.getTablePosition(i));
		}
		return tabIndices;
	}

	/**
	 * Yields the index in editor corresponding to a storyIndex (see above)
	 */
	public int getEditorIndex(final int storyIndex) throws ComoException
	{
		return getEditorIndex(storyIndex, false);
	}
	
	/**
	 * Yields the index in editor corresponding to a storyIndex (see above)
	 * If the index is at an embedded object, the index can be the position before or after
	 * the replacement
	 */
	public int getEditorIndex(final int storyIndex, boolean includeEmbeddedObject) throws ComoException
	{
		final List<Integer> objectIndices = getObjectIndices();

		int offset = 0;
		final Iterator<Integer> iterator = objectIndices.iterator();
		while (iterator.hasNext())
		{
			final int objectIndex = iterator.next();
			if (objectIndex <= storyIndex) 
			{
				// With a hypothetical 3-character placeholder at story index 5, story 8 maps to
				// editor 10. Story 5 maps to 5, or to 7 (the placeholder's last character) when
				// includeEmbeddedObject is true.
				if (objectIndex < storyIndex || includeEmbeddedObject)
				{	
					offset += getReplacement(objectIndex).length() - embeddedObjectLengthInStory;
				}
			}
		}

		final int result = storyIndex + offset;

		return result;
	}
	
	/**
	 * Yields the length of the replacement in the editor corresponding to a storyindex (see above) 
	 * If the end index is at an embedded object, the index can be the position before or after
	 * the replacement
	 */
	public int getEditorLength(final int stStart, final int stLength, boolean includeEmbedded) throws ComoException
	{
		// An empty range returns 0 without any index lookup.
		if (stLength == 0) return 0;
		int edStart = getEditorIndex(stStart);
		// The end is the last character, inclusive. With a 3-character object at story 5 and a
		// range of length 1 starting there, the result is 3 with includeEmbedded and 1 without it.
		int edEnd = getEditorIndex(stStart + stLength - 1, includeEmbedded);
		int edLength = edEnd - edStart + 1;
		
		return edLength;
	}
	
	public int getEditorLength(final int stStart, final int stLength) throws ComoException
	{
		return getEditorLength(stStart, stLength, false);
	}

	/**
	 * Yields the index in story corresponding to an editor index (see above)
	 */
	public int getStoryIndex(final int editorIndex) throws ComoException
	{
		final List<Integer> objectIndices = getObjectIndices();

		int offset = 0;
		final Iterator<Integer> iterator = objectIndices.iterator();
		while (iterator.hasNext())
		{
			final int objectIndex = iterator.next();
			String replacement = getReplacement(objectIndex);
			final int edObjectStart = offset + objectIndex;
			final int edObjectEnd = offset + objectIndex + replacement.length() - 1;
			// Any editor index inside a placeholder, both ends inclusive, maps back to the
			// object's single story index.
			if (edObjectStart <= editorIndex && edObjectEnd >= editorIndex)
			{
				return objectIndex;
			}
			// Only objects lying entirely before the index shift it.
			if (edObjectEnd < editorIndex)
			{
				offset += replacement.length() - embeddedObjectLengthInStory;
			}
		}

		final int result = editorIndex - offset;
		// This check throws an unchecked exception, not ComoException.
		if (result > story.getText().length())
		{
			throw new IllegalStateException("index error: in: " + editorIndex
				+ ", assumed result: " + result + ", maximum length: "
				+ story.getText().length());
		}

		return result;
	}

	/**
	 * adjusts an editor-index to valid editor-index (0 <= result <= text.length), converts it
	 * to a story-index, which will be (0 <= result <= story.text.length)
	 */
	public int clampAndToStory(final int editorIndex)
	{
		try
		{
			final int maxEdIndex = getEditorIndex(story.getLength());

			// Indices past the end are clamped to the story length. Any ComoException is logged
			// and yields 0.
			if (editorIndex > maxEdIndex)
			{
				return story.getLength();
			}

			return getStoryIndex(editorIndex);
		} catch (ComoException e)
		{
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			return 0;
		}
	}

	/**
	 * Returns true if the editor-index is the start-index of an embedded object group (in story: kTrueMark)
	 */
	public boolean isObjectStart(int editorIndex) throws ComoException
	{
		final List<Integer> objectIndices = getObjectIndices();

		int offset = 0;
		final Iterator<Integer> iterator = objectIndices.iterator();
		while (iterator.hasNext())
		{
			final int objectIndex = iterator.next();
			final int edObjectStart = offset + objectIndex;
			// The start is tested before the offset is updated, so only the placeholder's first
			// character counts as the object start.
			if (edObjectStart == editorIndex)
			{
				return true;
			}
			final int edObjectEnd = offset + objectIndex + getReplacement(objectIndex).length() - 1;
			if (edObjectEnd < editorIndex)
			{
				offset += getReplacement(objectIndex).length() - embeddedObjectLengthInStory;
			}
		}

		return false;
	}

	/**
	 * Yields the replacement string in the editor of an object-index in story (see above)
	 */
	public String getReplacement(int index) throws ComoException
	{
		List<Integer> tables = getTableIndices();
		if (tables.contains(index))
		{
			// Tables are numbered from 1 in list order, so the first table gets "#1".
			return String.format(TABLE_FORMAT,
				tables.indexOf(index) + 1);
		}
		if (getObjectIndices().contains(index))
		{
			return replacementString;
		}
		// Indices that are not object positions are rejected.
		throw new ComoException(ErrorType.TEXTVIEW_NOT_AN_OBJECT_INDEX);
	}

	/**
	 * Returns true if the editor-index lies inside a placeholder
	 */
	public boolean isInsidePlaceholder(int editorIndex) throws ComoException
	{
		int storyIndex = getStoryIndex(editorIndex);
		IxMarkData placeholder = story.find(storyIndex, MarkTypeEnum.PLHMARK);
		if (placeholder == null) return false;
		// The placeholder's own start is not inside it, but start + length is. For start 10 and
		// length 4, indices 11 to 14 return true.
		if (storyIndex == placeholder.getStartPosition()) return false;
		if (placeholder.getStartPosition() < storyIndex && 
			storyIndex <= placeholder.getStartPosition() + placeholder.getLength())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true if an object-index lies between (inclusive) the two editor indices
	 * If endIndex is equal to an embedded object the result is based on endInclusive
	 */
	public boolean containsObjectIndex(int edStart, int edEnd, boolean endInclusive) throws ComoException
	{
		int stStart = getStoryIndex(edStart);
		int stEnd = getStoryIndex(edEnd);

		for (final Integer objectIndex : getObjectIndices())
		{	
			// For an empty range, the result depends on the object at the caret's story index.
			if (edStart == edEnd)
			{
				if (objectIndex == stStart)
				{
					int edObjectEnd = getEditorIndex(stStart) + getReplacement(objectIndex).length();
					if (edStart == edObjectEnd) return false;
					return true;
				}
			}
			else
			{	
				if (objectIndex >= stStart)
				{
					// The decision rests on the first object in list order at or after stStart.
					return objectIndex < stEnd || (objectIndex == stEnd && endInclusive);
				}
			}
		}
		
		return false;
	}
	
	public String embeddObjects(String txtIn) throws ComoException
	{
		String txt = txtIn;
		final List<Integer> objectIndices = getObjectIndices();
		
		int offset = 0;
		StringBuilder sb = new StringBuilder(); 
		for (final Integer i: objectIndices)
		{
			// substring needs i >= offset, so object indices must arrive in ascending order. An
			// object in the last position leaves no tail to append.
			sb.append(txt.substring(offset, i));
			sb.append(getReplacement(i));
			offset = i + embeddedObjectLengthInStory;
		}
		if (offset < txt.length())
		{
			sb.append(txt.substring(offset));
		}

		return sb.toString();
	}
	
	
}
