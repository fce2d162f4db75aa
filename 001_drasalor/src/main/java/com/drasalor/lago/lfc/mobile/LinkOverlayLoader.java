package com.drasalor.lago.lfc.mobile;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LovData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

/**
 * Loads the link overlays of an element, e.g. to be copied via
 * LagoMobileDetailsCopier
 */
public class LinkOverlayLoader
{
	private final SQLAccess sqlAcc;

	/**
	 * Creates the loader
	 * 
	 * @param sqlAcc the active sql access
	 */
	public LinkOverlayLoader(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Gathers the link overlays for a given element (concrete KAV)
	 * 
	 * @param elementKey the unique key of whichever element type we are collecting
	 *        the link overlays for
	 * @return elements link overlays
	 * @throws ComoException if anything goes wrong
	 */
	public List<LovData> getLinkOverlays(ProKeyObj elementKey) throws ComoException
	{
		// Both PRO and KAV key must match. Placeholders :1 and :2 are bound through zero-based
		// indices 0 and 1.
		Query<LovData> query = new Query<LovData>("SELECT %A FROM lov WHERE lovprokeyi = :1 AND lovkavkeyi = :2",
				LovData.class, sqlAcc);
		query.bind(0, elementKey.getProkeyi());
		query.bind(1, elementKey.getProkavkeyi());
		return query.list();
	}

	/**
	 * Gathers the link overlays for a given element (KAV independent)
	 * 
	 * @param elementKey the unique key of whichever element type we are collecting
	 *        the link overlays for
	 * @return a lookup table with kav keys as key & link overlays as values
	 * @throws ComoException if anything goes wrong
	 */
	public ListMap<KavKeyObj, LovData> getLinkOverlayVariants(int elementKey) throws ComoException
	{
		// Loads every overlay of the PRO key in one query, whatever its KAV, and groups the rows
		// by their KAV key.
		ListMap<KavKeyObj, LovData> lookUp = new ListMap<KavKeyObj, LovData>();
		Query<LovData> query = new Query<LovData>("SELECT %A FROM lov WHERE lovprokeyi = :1", LovData.class, sqlAcc);
		query.bind(0, elementKey);

		KavKeyObj kavKey;

		for (LovData lovData : query.list())
		{
			kavKey = new KavKeyObj(lovData.getLovkavkeyi());
			lookUp.add(kavKey, lovData);
		}
		return lookUp;
	}
}
