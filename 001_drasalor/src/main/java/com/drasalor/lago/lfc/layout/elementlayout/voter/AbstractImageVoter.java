/*
 * Chooses and filters the assets (BldData) for an element. The static factory picks a voter
 * subclass from the provider's customer value. The public vote overloads build an ImageVetoCaster
 * and pass it to the subclass's abstract vote. voteUseable then filters that result again against
 * the provider's current date. Vetoes built from a category and raster placement share
 * ruleBasedDecisions with this voter, so callers can afterwards ask which assets were decided by
 * placement rules.
 */
package com.drasalor.lago.lfc.layout.elementlayout.voter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.category.CategoryFlags;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.dao.IBaseDataSetLoader;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.model.IVoterDataProvider;
import com.drasalor.lago.lfc.layout.placementrules.PlacementRulesApplier;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.enums.RkpFlags;
import com.drasalor.lidl.layout.elementlayout.voter.LidlImageVoter;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractImageVoter
{
	/**
	 * Shared empty result for when nothing qualifies; DefaultImageVoter also uses it as the array
	 * type for toArray.
	 */
	protected static BldData[]                          NO_IMAGES    = new BldData[0];

	private final IVoterDataProvider dataAcc;
	/**
	 * Asset keys whose permit decision came from placement rules, added by the ImageVetoCaster
	 * instances given this set; nothing here clears it, so it grows across every vote call on the
	 * same voter.
	 */
	private final Set<BldKeyObj>                        ruleBasedDecisions;

	public static AbstractImageVoter newImageVoter(IBaseDataSetLoader daoMgr, IVoterDataProvider provider)
	{
		// If getCustomer throws, the error is only logged and customer stays null, which selects
		// the default voter.
		String customer = null;
		try
		{
			customer = provider.getCustomer();
		}
		catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
		}

		AbstractImageVoter voter;
		if (CentralConfigDefs.DC_VAL_CUSTOMER_LIDL.equals(customer))
		{
			voter = new LidlImageVoter(daoMgr, provider);
		}
		else
		{
			voter = new DefaultImageVoter(daoMgr, provider);
		}
		return voter;
	}

	protected AbstractImageVoter(IVoterDataProvider provider)
	{
		this.dataAcc = provider;
		ruleBasedDecisions = new HashSet<BldKeyObj>();
	}

	protected IVoterDataProvider getDataProvider()
	{
		return dataAcc;
	}

	public BldData[] vote(int elementKey, RakData category) throws ComoException
	{
		// Delegates with no placement data and no rules applier.
		return vote(elementKey, category, null, null);
	}

	public BldData[] vote(int elementKey, RakData category, RkpData rkpData, PlacementRulesApplier placementRulesApplier) throws ComoException
	{
		BldData[] result = NO_IMAGES;

		// Both the layout check on category type and placement and the category's image-type flag
		// must hold, otherwise the shared empty array is returned.
		if (ElementLayoutAccessor.mayPopulateImages(category.getRaktyps(), rkpData))
		{
			if (FlagTools.isFlag(category.getRakflgi(), CategoryFlags.IMAGE_COMPONENTS_USE_IMAGE_TYPE.value))
			{
				// The placement's element-assets flag limits the search to element-level
				// assignments; DefaultImageVoter then drops article assignments.
				boolean elementAssetsOnly = FlagTools.isFlag(rkpData.getRkpflgi(), RkpFlags.RKP_FLG_USE_ELEMENT_ASSETS.value);
				// The veto restricts assets to the category's asset types and runs placement rules
				// for this placement, recording rule-based keys into ruleBasedDecisions.
				ImageVetoCaster imageVetoCaster = new ImageVetoCaster(dataAcc.getAssetTypes(category.createKeyObj()), rkpData.createKeyObj(),
						placementRulesApplier, ruleBasedDecisions);
				result = voteUseable(elementKey, imageVetoCaster, elementAssetsOnly);
			}
		}
		return result;
	}

	public BldData[] vote(int elementKey, BtyKeyObj imageTypeKey, boolean elementAssetsOnly) throws ComoException
	{
		// With a null key the permitted types stay null; ImageVetoCaster turns that into an empty
		// set, meaning any type passes.
		BtyKeyObj[] permittedImageTypes = null;
		if (imageTypeKey != null)
		{
			permittedImageTypes = new BtyKeyObj[] { imageTypeKey };
		}
		return voteUseable(elementKey, new ImageVetoCaster(permittedImageTypes), elementAssetsOnly);
	}

	public boolean isRuleBasedDecision(BldKeyObj bldKey)
	{
		return ruleBasedDecisions.contains(bldKey);
	}

	public boolean isRuleBasedDecisions()
	{
		return !ruleBasedDecisions.isEmpty();
	}

	private BldData[] voteUseable(int elementKey, ImageVetoCaster imageVetoCaster, boolean elementAssetsOnly) throws ComoException
	{
		// The subclass result is filtered again by MediaTools.isUseable; for an empty result the
		// date lookup is skipped.
		BldData[] assets = vote(elementKey, imageVetoCaster, elementAssetsOnly);
		if (assets.length > 0)
		{
			Date currentDate = dataAcc.getCurrentDate();
			assets = Arrays.stream(assets).filter(asset -> MediaTools.isUseable(asset, currentDate)).toArray(BldData[]::new);
		}
		return assets;
	}

	/**
	 * Subclasses return ordered candidate assets for the element, using the veto to reject
	 * individual assets.
	 */
	public abstract BldData[] vote(int elementKey, ImageVetoCaster imageVetoCaster, boolean elementAssetsOnly) throws ComoException;

}
