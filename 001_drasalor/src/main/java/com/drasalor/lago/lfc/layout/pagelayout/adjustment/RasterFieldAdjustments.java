package com.drasalor.lago.lfc.layout.pagelayout.adjustment;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.RfaData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to manage the adjustments of RasterFields to the layout, managed by {@link RfaData}.
 */
public class RasterFieldAdjustments {

	private final Map<DokKeyObj, RfaData[]> adjustments;

	/**
	 * Records are grouped by a key built from rfadokkeyi and rfakavkeyi. A null array throws on
	 * iteration.
	 */
	public RasterFieldAdjustments(RfaData[] adjustments) {
		ListMap<DokKeyObj, RfaData> temp = new ListMap<>();
		for (RfaData adjustment : adjustments) {
			temp.add(new DokKeyObj(adjustment.getRfadokkeyi(), adjustment.getRfakavkeyi()), adjustment);
		}
		this.adjustments = new HashMap<>();
		for (DokKeyObj documentKey : temp.keySet()) {
			List<RfaData> list = temp.get(documentKey);
			this.adjustments.put(documentKey, list.toArray(new RfaData[list.size()]));
		}
	}

	/**
	 * Get the {@link RfaData} records for the document with the specified key.
	 *
	 * @param documentKey
	 *          Key to identify the document to get adjustments for.
	 * @return Adjustments for the document with the specified key.
	 */
	public RfaData[] getAdjustments(DokKeyObj documentKey) {
		// Returns null for a key with no records, never an empty array.
		return this.adjustments.get(documentKey);
	}
}
