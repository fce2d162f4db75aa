/*
 * Decides whether a single asset may be used by applying up to three checks in turn, each only if
 * the previous ones passed: MediaTools usability at the given date, membership in the permitted
 * asset types, and placement rules. When the placement rules report that rules applied, the asset
 * key goes into the caller-supplied set, which the owning voter reads later.
 */
package com.drasalor.lago.lfc.layout.elementlayout.voter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.placementrules.PlacementRulesApplier;
import com.drasalor.lago.lfc.layout.placementrules.PlacementRulesResult;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.RkpKeyObj;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ImageVetoCaster
{
	private final Set<BtyKeyObj> permittedAssetTypes;
	private final RkpKeyObj rasterComponentPlacementKey;
	private final PlacementRulesApplier placementRulesApplier;
	private final Set<BldKeyObj> ruleBasedDecisions;

	public ImageVetoCaster(BtyKeyObj[] permittedAssetTypes)
	{
		// Type check only; the placement-rule step is skipped because key and applier are null.
		this(permittedAssetTypes, null, null, null);
	}

	public ImageVetoCaster(BtyKeyObj[] permittedAssetTypes, RkpKeyObj rasterComponentPlacementKey, PlacementRulesApplier placementRulesApplier,
			Set<BldKeyObj> ruleBasedDecisions)
	{
		// A null array becomes an empty set, which isUsable treats as no type restriction.
		if (permittedAssetTypes != null)
		{
			this.permittedAssetTypes = new HashSet<BtyKeyObj>(Arrays.asList(permittedAssetTypes));
		}
		else
		{
			this.permittedAssetTypes = Collections.emptySet();
		}

		this.rasterComponentPlacementKey = rasterComponentPlacementKey;
		this.placementRulesApplier = placementRulesApplier;
		this.ruleBasedDecisions = ruleBasedDecisions;
	}

	public boolean isUsable(BldData bldData, Date currentDate) throws ComoException
	{
		boolean permitted = true;
		if (!MediaTools.isUseable(bldData, currentDate))
		{
			permitted = false;
		}

		// An empty set skips this test, so any asset type is accepted.
		if (permitted && permittedAssetTypes.size() > 0)
		{
			permitted = permittedAssetTypes.contains(new BtyKeyObj(bldData.getBldbtykeyi()));
		}

		// Rules run only when both placement key and applier were given; the key is recorded
		// whenever rules applied, even when the result refuses the asset.
		if (permitted && rasterComponentPlacementKey != null && placementRulesApplier != null)
		{
			PlacementRulesResult result = placementRulesApplier.applyPlacementRules(bldData, rasterComponentPlacementKey);
			permitted = result.isPermitted();
			if (result.isRules())
			{
				ruleBasedDecisions.add(bldData.createKeyObj());
			}
		}
		return permitted;
	}

}
