package com.drasalor.lago.lfc.mobile;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.MlkData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

/**
 * Loads the media links of an element, e.g. to be copied via
 * LagoMobileDetailsCopier
 */
public class MediaLinkLoader
{
	private final SQLAccess sqlAcc;

	/**
	 * Creates the loader
	 * 
	 * @param sqlAcc the active sql access
	 */
	public MediaLinkLoader(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Gathers the media links for a given element (concrete KAV)
	 * 
	 * @param elementKey the unique key of whichever element type we are collecting
	 *        the media links for
	 * @return all media links for the element
	 * @throws ComoException if anything goes wrong
	 */
	public List<MlkData> getMediaLinks(ProKeyObj elementKey) throws ComoException
	{
		// Both PRO and KAV key must match. Placeholders :1 and :2 are bound through zero-based
		// indices 0 and 1.
		Query<MlkData> query = new Query<MlkData>("SELECT %A FROM mlk WHERE mlkprokeyi = :1 AND mlkkavkeyi = :2",
				MlkData.class, sqlAcc);
		query.bind(0, elementKey.getProkeyi());
		query.bind(1, elementKey.getProkavkeyi());

		return query.list();
	}

	/**
	 * Gathers the media links for a given element (KAV independent)
	 * 
	 * @param elementKey the unique key of whichever element type we are collecting
	 *        the media links for
	 * @return a lookup table with kav keys as key & media links as values
	 * @throws ComoException if anything goes wrong
	 */
	public ListMap<KavKeyObj, MlkData> getMediaLinkVariants(int elementKey) throws ComoException
	{
		// Loads all media links of the PRO key in one query, whatever their KAV, and groups them
		// by their KAV key.
		ListMap<KavKeyObj, MlkData> lookUp = new ListMap<KavKeyObj, MlkData>();
		Query<MlkData> query = new Query<MlkData>("SELECT %A FROM mlk WHERE mlkprokeyi = :1", MlkData.class, sqlAcc);
		query.bind(0, elementKey);

		KavKeyObj kavKey;

		for (MlkData mlkData : query.list())
		{
			kavKey = new KavKeyObj(mlkData.getMlkkavkeyi());
			lookUp.add(kavKey, mlkData);
		}
		return lookUp;
	}
}
