/*
 * Remaps placeholder marks in a layout's stories using a source-to-target art key table.
 * setMapping fills the shared map, and map(IxLayObj) then walks every story. It hands each
 * placeholder mark with the map to PlaceholderMarkMapper, stores any returned mark back into the
 * story and returns how many marks were replaced.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.blob.IxCmpArtMapper;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.blob.story.mark.PlaceholderMarkMapper;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.HashMap;
import java.util.List;

public class IxCmpArtMapperImpl implements IxCmpArtMapper {

	/**
	 * Keys are source artkeyi values and values are target artkeyi values; each setMapping call
	 * replaces the whole table.
	 */
	private HashMap<Integer, Integer> map = new HashMap<>();

	@Override
	public void setMapping(ArtKeyObj[] sourceArtKeys, ArtKeyObj[] targetArtKeys) throws ComoException {
		
		// Pairs keys by index, so targetArtKeys needs at least as many entries as sourceArtKeys; a
		// repeated source key keeps its last target.
		map.clear();
		int count = sourceArtKeys.length;

		for (int i = 0; i < count; i++) {
			this.map.put( sourceArtKeys[i].getArtkeyi(), targetArtKeys[i].getArtkeyi());
		}
	}

	@Override
	public int map(IxLayObj layoutObject) throws ComoException {
		int artCount = 0;
		// The story list is read from IxLayObjImpl, and the result is the sum of the per-story
		// counts.
		SafeGuard.isTrue(layoutObject instanceof IxLayObjImpl, "layoutObject must IxLayObj");
		IxLayObjImpl layObj = (IxLayObjImpl) layoutObject;
		List<InStory> storyArr = layObj.getStoryArr();
		int count = storyArr.size();
		for (int i = 0; i < count; i++) {
			InStory story = storyArr.get(i);
			int mapCount = map(story);
			artCount = artCount + mapCount;
		}
		return artCount;
	}

	
	private int map (final InStory story) throws ComoException {
	
		int start = 0;
		int artCount = 0;
		IxMarkData markData = story.findMark(start, MarkTypeEnum.PLHMARK);
		
		while (markData != null) {
			IxMarkData newMarkData = null;
			// A null result leaves the mark as it is and does not count it.
			if ((newMarkData = PlaceholderMarkMapper.map(markData, map)) != null)
			{
				// Adjust the placeholder mark in the story
				story.setMark(newMarkData);
				
				artCount ++;
			}

			// The next search starts just past the current mark; a mark at 10 with length 3 moves
			// start to 13, and the loop ends when findMark returns null.
			start = markData.getStartPosition() + markData.getLength();
			markData = story.findMark(start, MarkTypeEnum.PLHMARK);
		}

		return artCount;
	}

}
