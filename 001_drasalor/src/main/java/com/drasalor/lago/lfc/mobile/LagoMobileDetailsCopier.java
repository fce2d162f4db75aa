package com.drasalor.lago.lfc.mobile;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LovData;
import com.drasalor.lago.model.datasets.MlkData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies mobile details (link overlays and media links) of elements
 */
public class LagoMobileDetailsCopier
{
	private final SQLAccess sqlAcc;

	public LagoMobileDetailsCopier(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Inserts copies of the mobile details of the source elements given by the elementCopyMap values for every
	 * target element mapped to them
	 * 
	 * @param elementCopyMap map of PRO source keys and target PRO keys
	 * @throws ComoException if anything goes wrong
	 */
	public void copy(BaseKeyMap elementCopyMap) throws ComoException
	{
		// Caches rows per PRO key, since several source keys may share one and differ only in KAV.
		// Each PRO key is loaded once.
		Map<Integer, ListMap<KavKeyObj, LovData>> baseLovLookUp = new HashMap<Integer, ListMap<KavKeyObj, LovData>>();
		Map<Integer, ListMap<KavKeyObj, MlkData>> baseMlkLookUp = new HashMap<Integer, ListMap<KavKeyObj, MlkData>>();

		ProKeyObj[] sourceKeys = (ProKeyObj[]) elementCopyMap.valueArray(ProKeyObj.class);

		for (ProKeyObj sourceKey : sourceKeys)
		{
			ListMap<KavKeyObj, LovData> lovLookUp = baseLovLookUp.get(sourceKey.getProkeyi());
			if (lovLookUp == null)
			{
				LinkOverlayLoader loader = new LinkOverlayLoader(sqlAcc);
				lovLookUp = loader.getLinkOverlayVariants(sourceKey.getProkeyi());
				baseLovLookUp.put(sourceKey.getProkeyi(), lovLookUp);
			}

			ListMap<KavKeyObj, MlkData> mlkLookUp = baseMlkLookUp.get(sourceKey.getProkeyi());
			if (mlkLookUp == null)
			{
				MediaLinkLoader loader = new MediaLinkLoader(sqlAcc);
				mlkLookUp = loader.getMediaLinkVariants(sourceKey.getProkeyi());
				baseMlkLookUp.put(sourceKey.getProkeyi(), mlkLookUp);
			}

			// Only the source's own KAV variant is taken from the cached rows.
			KavKeyObj sourceKav = new KavKeyObj(sourceKey.getProkavkeyi());

			List<LovData> lovList = lovLookUp.get(sourceKav);
			List<MlkData> mlkList = mlkLookUp.get(sourceKav);

			// Copy and insert them

			ProKeyObj[] targetKeys = (ProKeyObj[]) elementCopyMap.keyArray(sourceKey, ProKeyObj.class);

			// Every target saves the same loaded objects, retargeted in place rather than copied.
			// They stay in the cache carrying the last target's keys.
			for (ProKeyObj targetKey : targetKeys)
			{
				for (LovData lovData : lovList)
				{
					// lovkeyi is cleared for every target before saving.
					lovData.setLovkeyi(0);
					lovData.setLovprokeyi(targetKey.getProkeyi());
					lovData.setLovkavkeyi(targetKey.getProkavkeyi());

					DataHandler.saveRow(lovData, sqlAcc);
				}

				for (MlkData mlkData : mlkList)
				{

					mlkData.setMlkprokeyi(targetKey.getProkeyi());
					mlkData.setMlkkavkeyi(targetKey.getProkavkeyi());

					DataHandler.saveRow(mlkData, sqlAcc);
				}
			}
		}
	}
}
