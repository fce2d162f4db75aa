package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.blob.story.attribute.FontAttributes;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.placeholder.IPlaceholderMarkUpdater;
import com.drasalor.lago.lfc.placeholder.context.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Util class to access an {@link IxStory story} mark content based that supports custom elements (not universal lago format).
 * take care: Use this class (at least at the moment only) on a copy of the current element story !
 */
public class StoryExtractUtils {
	public static final String EMPTY_STRING = "";
	private IxStory story;
	private String cacheText;
	private final IPlaceholderMarkUpdater placeholderUpdater;
	private IdxMapping mapping;
	private Context context;
	private final List<String> boldFaces = new ArrayList<String>();
	private final List<String> italicFaces = new ArrayList<String>();
	private final List<IxStyle> paraStyles = new ArrayList<IxStyle>();
	private final List<IxStyle> charStyles = new ArrayList<IxStyle>();

	
	/**
	 * The mapping between story indices and editor indices is built here. Editor indices leave out
	 * embedded objects.
	 */
	public StoryExtractUtils(final IxStory story, final IPlaceholderMarkUpdater placeholderUpdater, final Context context) {
		this.story = story;
		this.placeholderUpdater = placeholderUpdater;
		this.context = context;
		this.mapping = new IdxMapping(story);
	}

	/**
	 * Create a utils object that will not try to calculate place holder content.
	 * Of course this instance can not be used to get the real text at the end.
	 * 
	 * @param story to deal with. Attention: since this instance modifies the story element
	 *         (resolveing placeholders), make sure the passed story is a copy and not the origin
	 *         story !
	 */
	public StoryExtractUtils(final IxStory story) {
		// Mapping and context stay null here, so isUnset() is true and the guarded queries return
		// empty results until setStory is called.
		this.story = story;
		this.placeholderUpdater = null;
	}

	/**
	 * Returns the text in the textfield starting at a given index and with a given length.
	 * 
	 * @param start index where to start the text range (editor style, without embedded objects)
	 * @param length length of the range. (editor style, without embedded objects)
	 * @return
	 */
	public String getTextRange(final int start, final int length) {
		// A zero length returns at once without building the cached text.
		if (isUnset() || length == 0) {
			return EMPTY_STRING;
		}
		// The first call builds the cache, which runs the placeholder updater on the story.
		return getCacheText().substring(start, start + length);
	}

	/**
	 * Retrieves an attached {@link IPlaceholderMark} on the given index.
	 * 
	 * @param index the index to search attached mark for. (editor style, without embedded objects.)
	 * @return null, if there is no mark there.
	 */
	public IPlaceholderMark getPlaceholderInfo(final int index) {
		if (isUnset()) {
			return null;
		}
		try {
			int storyIndex = mapping.clampAndToStory(index);
			IPlaceholderMark mark = (IPlaceholderMark) story.find(storyIndex, MarkTypeEnum.PLHMARK);
			if (mark != null) {
				// check if it really on the index and not "next" to the index
				if (mark.getStartPosition() > storyIndex) {
					mark = null;
				}
			}
			return mark;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			return null;
		}
	}

	/**
	 * gets a mark range for the given index
	 * 
	 * @param index the index to search the mark for. (editor style, without embedded objects)
	 * @return a mark range for the given index or <code>null</code> there is no mark for the given index
	 */
	public MarkRange<MarkTypeEnum> getPlaceHolderRange(final int index) {
		if (isUnset()) {
			return null;
		}
		int internalPosition = mapping.clampAndToStory(index);
		try {
			IPlaceholderMark mark = (IPlaceholderMark) story.find(internalPosition, MarkTypeEnum.PLHMARK);
			if (mark == null || mark.getStartPosition() > internalPosition) {
				return null;
			}

			MarkRange<MarkTypeEnum> range = new MarkRange<MarkTypeEnum>();
			range.start = mapping.getEditorIndex(mark.getStartPosition());
			// The length is the editor end minus the editor start, so embedded objects inside the
			// mark are not counted.
			range.length = mapping.getEditorIndex(mark.getStartPosition() + mark.getLength()) - range.start;
			range.type = mark.getMarkType();

			return range;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
		}
		return null;
	}

	/**
	 * Each requested type gets a list, which is empty when the lookup fails. When the instance is
	 * unset, the map stays empty.
	 */
	public Map<MarkTypeEnum, List<MarkRange<MarkTypeEnum>>> getMarkRanges(final List<MarkTypeEnum> markTypes) {
		Map<MarkTypeEnum, List<MarkRange<MarkTypeEnum>>> ret = new HashMap<MarkTypeEnum, List<MarkRange<MarkTypeEnum>>>();

		for (MarkTypeEnum markType : markTypes) {
			if (!isUnset()) {
				List<MarkRange<MarkTypeEnum>> rangeList = new ArrayList<MarkRange<MarkTypeEnum>>();
				int offset = 0;
				try {
					// A length of -1 collects every consecutive mark from the start of the story.
					getMarkRangesInRange(markType, rangeList, offset, -1);
				} catch (ComoException e) {
					Logger.APPLICATION.error(e.getLocalizedMessage(), e);
				}
				ret.put(markType, rangeList);
			}
		}
		return ret;
	}

	/**
	 * Collects the consecutive marks of the given type into <code>rangeList</code>. A length of -1 means no limit.
	 */
	private void getMarkRangesInRange(final MarkTypeEnum markType, final List<MarkRange<MarkTypeEnum>> rangeList,
			int offset, final int length) throws ComoException {
		IxMarkData mark = story.find(offset, markType);
		while (mark != null) {
			MarkRange<MarkTypeEnum> range = new MarkRange<MarkTypeEnum>();
			range.start = mapping.getEditorIndex(mark.getStartPosition());
			range.length = mapping.getEditorLength(mark.getStartPosition(), mark.getLength());

			range.type = markType;
			// Because && binds tighter than ||, a length of -1 accepts every mark. Otherwise the
			// walk stops at the first mark that is not fully inside the range.
			if (range.start >= offset && range.start + range.length <= offset + length || length == -1) {
				rangeList.add(range);

				// The search continues after this mark's end so the same mark is not found again.
				offset = mark.getStartPosition() + mark.getLength();
				mark = story.find(offset, markType);
			} else {
				mark = null;
			}
		}
	}

	/**
	 * returns list of marks in defined range. Only searching for given mark types.
	 * 
	 * @param start index where to start search. (editor style)
	 * @param length length of the search range.
	 * @param types filter: types of mark to match.
	 * @return
	 */
	public List<MarkRange<MarkTypeEnum>> getMarksInRange(final int start, final int length, final MarkTypeEnum... types) {
		if (isUnset()) {
			return Collections.emptyList();
		}
		try {
			List<MarkRange<MarkTypeEnum>> ret = new ArrayList<MarkRange<MarkTypeEnum>>();

			for (MarkTypeEnum type : types) {
				int internalStart = mapping.clampAndToStory(start);
				// Start and end are clamped separately. The story length is the distance between
				// the two converted indices.
				int internalLength = mapping.clampAndToStory(start + length) - internalStart;
				// A mark is included if it starts before the range end, even when it runs past
				// that end.
				List<? extends IxMarkData> markData = getMarkData(type, internalStart, internalLength);
				List<MarkRange<MarkTypeEnum>> markRanges = Lists.transform(markData,
						new Function<IxMarkData, MarkRange<MarkTypeEnum>>() {
							/**
							 * {@inheritDoc}
							 */
							@Override
							public MarkRange<MarkTypeEnum> apply(final IxMarkData in) {
								MarkRange<MarkTypeEnum> ret = new MarkRange<MarkTypeEnum>();
								try {
									ret.start = mapping.getEditorIndex(in.getStartPosition());
									ret.length = mapping.getEditorIndex(in.getStartPosition() + in.getLength()) - ret.start;
									ret.type = in.getMarkType();
									if (in.getMarkType() == MarkTypeEnum.PLHMARK) {
										// Only placeholder ranges carry the mark itself as
										// additionalInfo.
										ret.additionalInfo = in;
									}
								} catch (ComoException e) {
									// Function.apply cannot throw a checked exception, so the
									// error is rethrown unchecked.
									throw new RuntimeException(e);
								}
								return ret;
							}
						});
				ret.addAll(markRanges);
			}
			return ret;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			return Collections.emptyList();
		}
	}

	/**
	 * @return a List of ordered ObjectMarks where the range's index is the start of each embedded object marks
	 */
	public List<MarkRange<String>> getObjectMarks() {
		// An empty list is returned, never null, when the instance is unset or the object lookup
		// fails.
		List<MarkRange<String>> ranges = new ArrayList<MarkRange<String>>();
		if (isUnset()) {
			return ranges;
		}
		List<Integer> objectIndices;
		try {
			objectIndices = mapping.getObjectIndices();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			return ranges;
		}

		for (int index : objectIndices) {
			try {
				MarkRange<String> current = new MarkRange<String>();
				// The range type holds the replacement text. Its length is the range length, so
				// ranges match the text with objects embedded.
				current.type = mapping.getReplacement(index);
				current.start = mapping.getEditorIndex(index);
				current.length = current.type.length();
				ranges.add(current);
			} catch (ComoException e) {
				// A failing object is logged and skipped; the remaining objects are still
				// returned.
				Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			}

		}
		return ranges;
	}

	/**
	 * Checks if there is an embedded object replacement character in the given editor range.
	 * 
	 * @param index index where to start. (editor style)
	 * @param length length of search range.
	 * @return
	 */
	public boolean isInObjectReplacement(final int index, final int length) {
		try {
			// A range that reaches past the cached text reports false. This check builds the cache
			// if needed.
			if (index + length > getCacheText().length()) {
				return false;
			}
			return mapping.containsObjectIndex(index, index + length, false) || mapping.isObjectStart(index);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			return false;
		}
	}

	/**
	 * Returns the storys current text content.
	 * 
	 * @return the story content after replacing all marks to be pure text, or an empty string if unset. see {@link #textContent(IxStory)}
	 */
	protected String currentTextContent() {
		return textContent(story);
	}

	/**
	 * Returns the story text with placeholders resolved, objects embedded and special characters
	 * replaced. Returns an empty string when unset.
	 */
	protected String textContent(final IxStory _story) {
		if (!isUnset()) {
			String unsafeText = unsafeTextContent(_story);
			return replaceSpecialCharacters(unsafeText);
		}
		return EMPTY_STRING;
	}

	/**
	 * This is a hook for subclasses; the base class returns the text unchanged.
	 */
	protected String replaceSpecialCharacters(final String unsafeText) {
		return unsafeText;
	}

	/**
	 * Returns the unsafe text of <b>story</b>. This method is unsafe in a way that a placeholderupdater should be used to find all
	 * marks in the story in order to replace them by their text representation.
	 * 
	 * @return the story content after replacing all marks to be pure text, or an empty string if unset.
	 */
	protected String unsafeTextContent(final IxStory _story) {
		if (!isUnset()) {
			try {
				// The placeholder update changes the passed story in place before its text is
				// read.
				if (placeholderUpdater != null) {
					placeholderUpdater.updatePlaceholders(context, _story);
				}

				// This instance's own mapping is reused only for its own story. Any other story
				// gets a fresh mapping, built after the update.
				IdxMapping _mapping = _story == story ? mapping : new IdxMapping(_story);
				String tmpText = _story.getText();
				String unsafeText = _mapping.embeddObjects(tmpText);
				return unsafeText;
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				// The error is rethrown unchecked, so getCacheText callers receive a
				// RuntimeException, not an empty string.
				throw new RuntimeException(e);
			}
		}
		return EMPTY_STRING;
	}

	public boolean isUnset() {
		return story == null || mapping == null;
	}

	protected List<? extends IxMarkData> getMarkData(final MarkTypeEnum type, final int start, final int length) throws ComoException {
		List<IxMarkData> list = new ArrayList<IxMarkData>();
		if (!isUnset()) {
			int offset = start;
			IxMarkData mark = story.find(offset, type);
			// Positions here are story indices. Marks are collected while each one starts before
			// start + length.
			while (mark != null && mark.getStartPosition() < start + length) {
				list.add(mark);
				offset = mark.getStartPosition() + mark.getLength();
				mark = story.find(offset, type);
			}
		}
		return list;
	}

	/**
	 * Returns the cached text content for fast access. If there is no cached text this will create one by calling updateCache().
	 * 
	 * @return the cached text
	 */
	public String getCacheText() {
		// The cache is built lazily and kept until clearCache() is called.
		if (cacheText == null) {
			updateCache();
		}
		return cacheText;
	}

	public IdxMapping getMapping() {
		return mapping;
	}

	protected IxStory getStoryInternal() {
		return story;
	}

	/**
	 * forces the {@link StoryExtractUtils} to recalculate all IxData
	 */
	public void clearCache() {
		// The next getCacheText() call rebuilds the text and runs the placeholder update again.
		cacheText = null;
	}

	public void setStory(final IxStory story, final Context context) {
		this.story = story;
		this.mapping = new IdxMapping(story);
		this.context = context;
		clearCache();
	}

	protected void updateCache() {
		cacheText = currentTextContent();
	}

	public IPlaceholderMarkUpdater getPlaceholderUpdater() {
		return placeholderUpdater;
	}

	protected Context getContext() {
		return context;
	}

	/**
	 * Gets the {@link FontAttributes} ranges within the given editor range.
	 * 
	 * @param start The index where to start the evaluating of the font attributes. (editor style)
	 * @param length The length of the range to evaluate.
	 * @return A list of {@link FontAttributes} ranges with equal attributes, in editor indices.
	 * @throws ComoException
	 */
	public List<FontAttributes> getFontAttributesForRange(final int start, final int length, final List<IxStyle> charStyles,
			final List<IxStyle> paraStyles, final List<String> italicFaces, final List<String> boldFaces)
					throws ComoException {
		if (isUnset()) {
			return Collections.emptyList();
		}
		List<FontAttributes> allFontAttributes = new ArrayList<FontAttributes>();
		// Start and end are converted to story indices, and the loop visits every story position
		// between them.
		int internalPosition = getMapping().getStoryIndex(start);
		int internalMaxIndex = getMapping().getStoryIndex(start + length);

		// A null value means no run is currently open.
		Short currentAttrs = null;
		int currentStart = 0;
		int currentLength = 0;
		for (int i = internalPosition; i < internalMaxIndex; i++) {
			FontAttributes fontAttributes = IxStoryUtils.getFontAttributes(getStoryInternal(), i, charStyles, paraStyles, boldFaces, italicFaces);
			// A position with no attributes or a negative start closes the open run and joins no
			// run. E.g. attributes A,A,B,none,B give the runs (0,2,A), (2,1,B) and (4,1,B).
			boolean isValidAttrs = fontAttributes != null && fontAttributes.getStartPos() >= 0;
			/* look for changing range */
			if (isValidAttrs) {
				if (currentAttrs == null) {
					currentAttrs = fontAttributes.getAttributes();
					currentStart = i;
					currentLength = 1;
				} else {
					/* overlay the range. check if range attributes are changing */
					if (currentAttrs.shortValue() != fontAttributes.getAttributes()) {
						/* add the old range because there is a change */
						allFontAttributes.add(new FontAttributes(currentStart, currentLength, currentAttrs.shortValue()));

						/* create new range information */
						currentAttrs = fontAttributes.getAttributes();
						currentStart = i;
						currentLength = 1;
					} else {
						currentLength++;
					}
				}

			} else {
				/* invalid attributes. If there is a range, stop it */
				if (currentAttrs != null) {
					allFontAttributes.add(new FontAttributes(currentStart, currentLength, currentAttrs.shortValue()));
					currentAttrs = null;
				}
			}
		}
		/* do not forget to add the last range */
		if (currentAttrs != null) {
			// The last open run is added here; the loop only adds a run when the attributes change
			// or become invalid.
			allFontAttributes.add(new FontAttributes(currentStart, currentLength, currentAttrs.shortValue()));
		}

		/* transfrom all ranges to editor mode */
		return Lists.transform(allFontAttributes, new Function<FontAttributes, FontAttributes>() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public FontAttributes apply(final FontAttributes in) {
				try {
					return new FontAttributes(getMapping().getEditorIndex(in.getStartPos()), getMapping().getEditorLength(in
							.getStartPos(), in.getLength()), in.getAttributes());
				} catch (ComoException e) {
					Logger.APPLICATION.error(e.getLocalizedMessage(), e);
				}
				return null;
			}
		});

	}
}
