package com.drasalor.lago.lfc.generictag;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.GtaKeyObj;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;

import java.util.Arrays;
import java.util.List;

/**
 * The GenericTagAssignmentFinder contains methods that find generic tag assignments.
 * @see GenericTagAssignmentLoader
 */
public class GenericTagAssignmentFinder {

	private final SQLAccess sqlAccess;


	/**
	 * Constructs a new instance that operates on the specified connection.
	 * @param sqlAccess The database connection
	 */
	public GenericTagAssignmentFinder(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}


	/**
	 * Finds all article assignments for an array of media object keys.<br>
	 * Finds the generic tags that are assigned to the specified media, and finds all
	 * articles, to which these tags are assigned. In consequence an article must be
	 * in at least one assignment to a generic tag, and this tag has to be assigned to
	 * at least one of the given media to be found.<br>
	 * Attention: If for example media A and B have no tag in common and article C is
	 * assigned to both of these media with different tags, than C will be found in the
	 * assignment map.
	 * @param mediaKeys The keys of the media. Must not be null.
	 * @return A Listmap with keys of type ArtKeyObj and values of type BldKeyObj.
	 */
	public ListMap<ArtKeyObj, BldKeyObj> getArticleAssignments(BldKeyObj[] mediaKeys) throws ComoException {

		// A null array is rejected here. An empty array is allowed and simply finds no tags.
		if (mediaKeys == null) {
			throw new IllegalArgumentException("The parameter mediaKeys may not be NULL");
		}

		ListMap<ArtKeyObj, BldKeyObj> retval = new ListMap<ArtKeyObj, BldKeyObj>();
		GenericTagLoader tagLoader = new GenericTagLoader(sqlAccess);
		GtaData[] gtaDatas = tagLoader.getFor(mediaKeys);
		GenericTagAssignmentLoader assignmentLoader = new GenericTagAssignmentLoader(sqlAccess);
		// Loads assignments of both types for the tags found on the media. Rows for media outside
		// mediaKeys and rows for articles come back together.
		GozData[] gozDatas = assignmentLoader.getFor(DataSetHelper.getPrimaryKeyArr(gtaDatas, GtaKeyObj.class));
		List<BldKeyObj> mediaKeysList = Arrays.asList(mediaKeys);
		ListMap<GtaKeyObj, BldKeyObj> tag2bldMap = new ListMap<GtaKeyObj, BldKeyObj>();

		// First pass: map each tag only to the given media, dropping assignments to other media.
		// This pass must finish before the second one, because rows of both types arrive in no
		// guaranteed order.
		for (GozData gozData : gozDatas) {
			if ( gozData.getGoztyps() == GenericTagAssignmentTypeEnum.TYPE_BLD.type.value) {
				BldKeyObj bldKeyObj = new BldKeyObj(gozData.getGozobjkeyi());
				if ( mediaKeysList.contains(bldKeyObj)) {
					GtaKeyObj tagKey = new GtaKeyObj(gozData.getGozgtakeyi());
					tag2bldMap.add(tagKey, bldKeyObj);
				}
			}
		}

		// Second pass: each article is paired with every given medium that shares one of its tags.
		// Example: media A and B carry tag T and article C carries T, so C maps to A and to B.
		for (GozData gozData : gozDatas) {
			if ( gozData.getGoztyps() == GenericTagAssignmentTypeEnum.TYPE_ART.type.value) {
				// An article is identified by its object key together with its variant key.
				ArtKeyObj artKeyObj = new ArtKeyObj(gozData.getGozobjkeyi(), gozData.getGozvarkeyi());
				GtaKeyObj tagKey = new GtaKeyObj(gozData.getGozgtakeyi());
				List<BldKeyObj> mediaList = tag2bldMap.get(tagKey);

				for (BldKeyObj bldKeyObj : mediaList) {
					retval.add(artKeyObj, bldKeyObj);
				}
			}
		}

		return retval;
	}
	
	
}
