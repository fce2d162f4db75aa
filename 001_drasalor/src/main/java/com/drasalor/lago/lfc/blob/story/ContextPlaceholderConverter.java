/*
 * Rewrites placeholder marks in stories so they carry the concrete article key and price number of
 * the current context. Callers register context keys with setKey and then call convert on a
 * layout, a table or a story. Story conversion replaces the marks and then recurses into the
 * story's tables and layouts, which in turn convert their own stories. A container receives a
 * story back through setText, setTable or setLayout only when something in it changed. Each
 * convert returns the number of replaced marks, and reset clears the keys before the next context.
 */
package com.drasalor.lago.lfc.blob.story;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkFactory;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContextPlaceholderConverter {
	
	private final IContextConverterDataProvider dataProvider;
	/**
	 * Each key is stored under its own runtime class, so at most one key per class is held and
	 * lookups must use that exact class.
	 */
	private final Map<Class<?>, DataSetKey> keys = new HashMap<>();
	
	public ContextPlaceholderConverter(IContextConverterDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}
	
	public void reset() {
		keys.clear();
	}
	
	public boolean setKey(DataSetKey key) {
		// Returns true when a key of the same class was already present and is now replaced.
		return keys.put(key.getClass(), key) != null;
	}
	
	/**
	 * Each story is fetched, converted and written back only when at least one mark in it changed.
	 */
	public int convert(IxLayObj layObj) throws ComoException {
		
		int updatedMarks = 0;
		final int n = layObj.getTextCount();
		for (int i = 0; i < n; ++i) {
			final IxStory story = layObj.getText(i);
			final int updated = convert(story);
			if (updated > 0) {
				layObj.setText(i, story);
				updatedMarks += updated;
			}
		}
		return updatedMarks;
	}
	
	public int convert(IxTabObj tabObj) throws ComoException {
		int updatedMarks = 0;
		// Rows are outer and columns inner, and getText/setText take the column index first.
		for (int r = 0; r < tabObj.getRowCount(); ++r) {
			for (int c = 0; c < tabObj.getColCount(); ++c) {
				final IxStory story = tabObj.getText(c, r);
				final int updated = convert(story);
				if (updated > 0) {
					tabObj.setText(c, r, story);
					updatedMarks += updated;
				}
			}
		}
		return updatedMarks;
	}
	
	/**
	 * Returns null when no key of that class is registered; the cast cannot fail because put
	 * stored each key under its own class.
	 */
	private <T extends DataSetKey> T getKey(Class<T> clazz) {
		return clazz.cast(keys.get(clazz));
	}
	
	public int convert(IxStory story) throws ComoException {
		
		int updatedMarks = 0;
		List<IPlaceholderMark> marks = new ArrayList<>();
		int offset = 0;
		IxMarkData mark = null;
	
		// collect keys
		PrsKeyObj prsKeyObj = getKey(com.drasalor.lago.model.datasets.PrsKeyObj.class);
		// An artKey of 0 means no usable context and ends conversion below; a prsNum of 0 skips
		// price marks.
		int artKey = 0;
		int prsNum = 0;
		if (prsKeyObj != null) {
			// price key provides both article key and price number
			artKey = prsKeyObj.getPrsartkeyi();
			prsNum = prsKeyObj.getPrsnums();
		} else {
			// In this branch no PrsKeyObj is registered, so the provider receives null and uses
			// its own lookups. Without a provider, prsNum stays 0.
			final ArtKeyObj artKeyObj = getKey(ArtKeyObj.class);
			if (artKeyObj != null) {
				artKey = artKeyObj.getArtkeyi();
				if (dataProvider != null) {
					prsNum = dataProvider.getFlashPriceNum(artKeyObj, getKey(PrsKeyObj.class));
				}
			}
		}

		// Without an article key nothing changes, and nested tables and layouts are not visited
		// either.
		if (artKey == 0) {
			return 0;
		}
		
		// collect placeholder marks
		do {
			// Marks are collected before any replacement so that deleting and setting marks cannot
			// disturb the search. Each search resumes after the previous mark, so a mark at 4 with
			// length 6 makes the next search start at 10.
			mark = story.find(offset, MarkTypeEnum.PLHMARK);
			if (mark != null) {
				offset = mark.getStartPosition() + mark.getLength();
				marks.add((IPlaceholderMark) mark);
			}
		} while ((mark != null) && (offset < story.getLength()));
		
		// convert placeholder marks
		for (IPlaceholderMark plch : marks) {
			
			IPlaceholderMark updated = null;
			// Only the four placeholder types are rewritten, and price marks only when a price
			// number is known; all others keep their original mark.
			switch (plch.getPlaceholderType()) {
			case FLDT_ARTC:
				updated = convertArticleMark(plch, artKey);
				break;
				
			case FLDT_AFLC:
				updated = convertArtAttribMark(plch, artKey);
				break;
				
			case FLDT_AFLCLIST:
				updated = convertArtAttribListMark(plch, artKey);
				break;
				
			case FLDT_PRSC:
				if (prsNum != 0) {
					updated = convertPriceMark(plch, artKey, prsNum);
				}
				break;
				
			default:
				break;
				
			}
			
			// The replacement keeps the old start and length, and the old mark is deleted before
			// the new one is set at the same range.
			if (updated != null) {
				story.deleteMark(plch.getStartPosition(), plch.getLength(), plch.getMarkType());
				story.setMark(updated);
				updatedMarks++;
			}
			
		} // for 
		
		// update tables contained in a story
		for (int idx = 0; idx < story.getTableCount(); ++idx) {
			final IxTabObj tabObj = story.getTable(idx);
			final int updCount= convert(tabObj);
			if (updCount > 0) {
				story.setTable(idx, tabObj);
				updatedMarks += updCount;
			}
		}

		// update layouts contained in a story
		for (int idx = 0; idx < story.getLayoutCount(); ++idx) {
			final IxLayObj layObj = story.getLayout(idx);
			final int updCount= convert(layObj);
			if (updCount > 0) {
				story.setLayout(idx, layObj);
				updatedMarks += updCount;
			}
		}
		
		return updatedMarks;
	}
	
	/**
	 * Each convert*Mark method copies start, length and field from the placeholder and adds the
	 * context keys through MarkFactory.
	 */
	public IPlaceholderMark convertArticleMark( IPlaceholderMark plch, int artKey) 
			throws ComoException {
		return MarkFactory.createPlaceholderMarkArtKey(plch.getStartPosition(), plch.getLength(), plch.getField(), artKey);
	}
	
	public IPlaceholderMark convertArtAttribMark( IPlaceholderMark plch, int  artKey)
			throws ComoException {
		return MarkFactory.createPlaceholderMarkArtPropertyKey(
				plch.getStartPosition(),
				plch.getLength(),
				plch.getField(),
				plch.getFieldTypeKey(),
				artKey);
	}
	
	public IPlaceholderMark convertArtAttribListMark( IPlaceholderMark plch, int artKey) 
			throws ComoException {
		return MarkFactory.createPlaceholderMarkArtPropertyKeyPseudo(plch.getStartPosition(), plch.getLength(), plch.getField(), artKey);
	}
	
	public IPlaceholderMark convertPriceMark( IPlaceholderMark plch, int artKey, int prsNum) 
			throws ComoException {
		return MarkFactory.createPlaceholderMarkPriceArtKeyPriceNum(plch.getStartPosition(), plch.getLength(), plch.getField(), artKey, prsNum);
	}

	
}
