package com.drasalor.lago.lfc.switchouts;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.compression.CompressorDataProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Loads the rows of a base and a switch out variant that the finder feeds into the compressor
 * comparison, one category at a time.
 */
public class SwitchOutsDataProvider extends CompressorDataProvider {

	public SwitchOutsDataProvider(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataAccessor) {
		super(sqlAcc, masterDataAccessor);
	}

	/**
	 * Load all product node elements which belong to a base or switch out variant.
	 * 
	 * @param baseVariantKey     product group variant {@link KavKeyObj}
	 * @param switchOutVariantKey product group switch out variant {@link KavKeyObj}
	 * @param pageRange          product page range. elements bleeding into the page range will be
	 *                           found. element page offset or position within page range does not have any influence.
	 * @return elements for switch out detection
	 * @throws ComoException
	 */
	public ProData[] getElements(final KavKeyObj baseVariantKey, final KavKeyObj switchOutVariantKey,
			final PageRange pageRange)
			throws ComoException {
		// fetch product elements that belong to two variants and are within the requested
		// page range
		Query<ProData> query = new Query<ProData>(
				"SELECT %A FROM pro, ety WHERE prokavkeyi IN ( :1, :2 ) AND prosnli >= :3 AND prosnei <= :4 AND ( prodels = 0 OR prodels IS NULL ) AND proetykeyi = etykeyi AND ( etypfls = 0 OR etypfls IS NULL )",
				ProData.class, sqlAcc);
		// Bind indices are zero-based: index 0 fills :1 and index 3 fills :4.
		query.bind(0, baseVariantKey.getKavkeyi());
		query.bind(1, switchOutVariantKey.getKavkeyi());
		query.bind(2, pageRange.getFirstPage());
		query.bind(3, pageRange.getLastPage());
		// map subset to element keys
		ListMap<Integer, ProData> lookUp = new ListMap<Integer, ProData>();
		for (ProData proData : query.list()) {
			// Rows are grouped by element key, so an element present in both variants yields two
			// rows under the same key.
			lookUp.add(proData.getProkeyi(), proData);
		}
		// keep elements found in both variants; single elements only if they belong
		// to the switch out variant
		List<ProData> result = new ArrayList<ProData>();
		for (Integer key : lookUp.keySet()) {
			List<ProData> list = lookUp.get(key);
			// One row means the element exists in only one variant. It is kept only for the switch
			// out variant. Example: key 7 in both variants keeps both rows, key 8 only in base is
			// dropped, key 9 only in switch out is kept.
			if (list.size() == 1) {
				ProData proData = list.get(0);
				if (proData.getProkavkeyi() == switchOutVariantKey.getKavkeyi()) {
					result.add(proData);
				}
			} else {
				result.addAll(list);
			}
		}
		return result.toArray(new ProData[result.size()]);
	}

	/**
	 * Load all article assignment rows for given elements from DB
	 * 
	 * @param proKeyArr
	 * @return {@link AezData} rows
	 * @throws ComoException
	 */
	public AezData[] getArticleAssignments(final Set<ProKeyObj> proKeyArr) throws ComoException {
		// The immutable empty list is replaced by the first non-empty chunk result instead of
		// being added to. Later chunks are appended to that returned list. If no clause is
		// produced, an empty array is returned.
		List<AezData> list = Collections.emptyList();
		// The keys are split into several IN clauses of element and variant key pairs, so each row
		// matches its element in its own variant.
		for (String inProClause : SqlTools.getInClauses(proKeyArr, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class))) {
			Query<AezData> query = new Query<AezData>(
					"SELECT %A FROM aez WHERE ( aezprokeyi, aezkavkeyi ) IN " + inProClause, AezData.class, sqlAcc);
			if (list.isEmpty()) {
				list = query.list();
			} else {
				list.addAll(query.list());
			}
		}
		return list.toArray(new AezData[list.size()]);
	}

	/**
	 * Load all articles assigned to given elements from DB
	 * 
	 * @param proKeyArr
	 * @return assigned {@link ArtData} rows
	 * @throws ComoException
	 */
	public ArtData[] getArticles(final Set<ProKeyObj> proKeyArr) throws ComoException {
		List<ArtData> list = Collections.emptyList();
		for (String inProClause : SqlTools.getInClauses(proKeyArr, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class))) {
			Query<ArtData> query = new Query<ArtData>(
					"SELECT %A FROM art, aez WHERE artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi AND ( aezprokeyi, aezkavkeyi ) IN "
							+ inProClause,
					ArtData.class, sqlAcc);
			if (list.isEmpty()) {
				list = query.list();
			} else {
				list.addAll(query.list());
			}
		}
		return list.toArray(new ArtData[list.size()]);
	}

	/**
	 * Load all prices of articles assigned to given elements from DB
	 * 
	 * @param proKeyArr
	 * @return assigned {@link PrsData} rows
	 * @throws ComoException
	 */
	public PrsData[] getPrices(final Set<ProKeyObj> proKeyArr) throws ComoException {
		List<PrsData> list = Collections.emptyList();
		for (String inProClause : SqlTools.getInClauses(proKeyArr, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class))) {
			Query<PrsData> query = new Query<PrsData>(
					"SELECT %A FROM prs, aez WHERE prsartkeyi = aezartkeyi AND prskavkeyi = aezkavkeyi AND ( aezprokeyi, aezkavkeyi ) IN "
							+ inProClause,
					PrsData.class, sqlAcc);
			if (list.isEmpty()) {
				list = query.list();
			} else {
				list.addAll(query.list());
			}
		}
		return list.toArray(new PrsData[list.size()]);
	}

	/**
	 * Load all properties of articles assigned to given elements from DB
	 * 
	 * @param proKeyArr
	 * @return assigned {@link AflData} rows
	 * @throws ComoException
	 */
	public AflData[] getProperties(final Set<ProKeyObj> proKeyArr) throws ComoException {
		List<AflData> list = Collections.emptyList();
		for (String inProClause : SqlTools.getInClauses(proKeyArr, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class))) {
			Query<AflData> query = new Query<AflData>(
					"SELECT %A FROM afl, aez WHERE aflartkeyi = aezartkeyi AND aflkavkeyi = aezkavkeyi AND ( aezprokeyi, aezkavkeyi ) IN "
							+ inProClause,
					AflData.class, sqlAcc);
			if (list.isEmpty()) {
				list = query.list();
			} else {
				list.addAll(query.list());
			}
		}
		return list.toArray(new AflData[list.size()]);
	}

	/**
	 * Load all local components which belong to given elements from DB
	 * 
	 * @param proKeyArr
	 * @return {@link KomData} rows
	 * @throws ComoException
	 */
	public KomData[] getLocalComponents(final Set<ProKeyObj> proKeyArr) throws ComoException {
		List<KomData> list = Collections.emptyList();
		for (String inProClause : SqlTools.getInClauses(proKeyArr, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class))) {
			Query<KomData> query = new Query<KomData>(
					"SELECT %A FROM kom WHERE ( komprokeyi, komkavkeyi ) IN " + inProClause, KomData.class, sqlAcc);
			if (list.isEmpty()) {
				list = query.list();
			} else {
				list.addAll(query.list());
			}
		}
		return list.toArray(new KomData[list.size()]);
	}

}
