/*
 * Runs the media lookups behind MediaFinder. Each public method names one SQL query and its bind
 * values, and fetchMediaKeys runs that query in IN-clause chunks, adding the first column of every
 * row to the caller's set as a media key. Because the caller passes in the set, results from
 * several queries and chunks merge without duplicates.
 */
package com.drasalor.lago.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.JobAttachmentEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;

import java.util.Set;

/**  DB specific functionality for MediaFinder.
 */
final class MediaFinderImpl {

	private final SQLAccess sqlAcc;

	public MediaFinderImpl(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Bindings fill the placeholders in order, zero-based index i filling :i+1. The early return
	 * on an empty array skips the query and avoids reading parentKeys[0], whose runtime class
	 * chooses the key descriptor for all keys.
	 */
	private void fetchMediaKeys(DataSetKey[] parentKeys, Set<BldKeyObj> mediaKeys, String statement, int... bindings)
		throws ComoException {
		if (parentKeys.length == 0)
			return;

		String[] inClauses = SqlTools.getInClauses(parentKeys, new SqlTools.DataSetKeyDescriptor(parentKeys[0].getClass()));

		for (String inClause : inClauses) {
			sqlAcc.compile(statement + inClause);

			for (int i = 0; i < bindings.length; ++i)
				sqlAcc.bind(i, bindings[i]);

			sqlAcc.execute();

			while (sqlAcc.fetch()) {
				mediaKeys.add(new BldKeyObj(sqlAcc.getLongValue(0)));
			}
		}
	}

	public void findMediaOfJobs(AufKeyObj[] jobKeys, Set<BldKeyObj> mediaKeys) throws ComoException {
		// The join with bld keeps only attachments whose key exists as a media row, and only those
		// of the Image attachment type.
		fetchMediaKeys(jobKeys, mediaKeys, "SELECT aatobjkeyi FROM aat, bld WHERE aatobjkeyi = bldkeyi AND aattyps = :1 AND aataufkeyi IN ",
				JobAttachmentEnum.Image.value);
	}

	public void findMediaOfElements(ProKeyObj[] elementKeys, Set<BldKeyObj> mediaKeys) throws ComoException {
		fetchMediaKeys(elementKeys, mediaKeys, "SELECT bozbldkeyi FROM boz, pro WHERE boztyps = :1 AND bozobjkeyi = prokeyi AND ( prokeyi, prokavkeyi ) IN ",
				BoztypEnum.BOZ_ELEMENT.value);
	}

	public void findMediaOfArticles(ArtKeyObj[] articleKeys, Set<BldKeyObj> mediaKeys) throws ComoException {
		fetchMediaKeys(articleKeys, mediaKeys, "SELECT bozbldkeyi FROM boz, art WHERE boztyps = :1 AND bozobjkeyi = artkeyi AND ( artkeyi, artkavkeyi ) IN ",
				BoztypEnum.BOZ_ARTICLE.value);
	}

	/**
	 * Both queries add to the same set, so a media object found both directly and through the
	 * usage table appears once. Rows whose komlf1i is 0 are left out.
	 */
	public void findMediaOfComponents(KomKeyObj[] componentKeys, Set<BldKeyObj> mediaKeys) throws ComoException {
		// picture components reference their media object directly in komlf1i
		fetchMediaKeys(componentKeys, mediaKeys, "SELECT komlf1i FROM kom WHERE komtyps = :1 AND komlf1i <> 0 AND ( komkeyi, komkavkeyi ) IN ",
				ComponentTypeEnum.TYPE_PICT.value);

		// media used by components through the media usage table
		fetchMediaKeys(componentKeys, mediaKeys, "SELECT bvwbldkeyi FROM bvw WHERE bvwtyps = :1 AND ( bvwobjkeyi, bvwkavkeyi ) IN ",
				MediaUsageTypeEnum.BVW_KOM.value);
	}

}
