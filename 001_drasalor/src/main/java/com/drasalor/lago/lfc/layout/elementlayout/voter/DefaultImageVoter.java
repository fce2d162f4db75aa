package com.drasalor.lago.lfc.layout.elementlayout.voter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IBaseDataSetLoader;
import com.drasalor.lago.lfc.layout.model.IVoterDataProvider;
import com.drasalor.lago.lfc.mediaassignment.BldComparator;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Orders an element's assets from element-level assignments first, then article-level ones in
 * article assignment order, and drops vetoed assets.
 */
public class DefaultImageVoter extends AbstractImageVoter
{
	/**
	 * Scratch list shared by calls, so one instance must not vote for two elements at the same
	 * time.
	 */
	private final List<BldData>			images;
	private boolean						includeUnsortedBoz	= false;
	private IBaseDataSetLoader			daoMgr;

	public DefaultImageVoter(IBaseDataSetLoader daoMgr, IVoterDataProvider provider)
	{
		super(provider);
		this.daoMgr = daoMgr;
		images = new ArrayList<BldData>();
		includeUnsortedBoz = provider.isUseUnsortedAssetAssignments();
	}

	@Override
	public BldData[] vote(int elementKey, ImageVetoCaster imageVetoCaster, boolean elementAssetsOnly) throws ComoException
	{
		// Cleared before and after use so no result leaks into the next call.
		images.clear();
		fillBoznums(elementKey, imageVetoCaster, elementAssetsOnly);
		BldData[] result = images.toArray(NO_IMAGES);
		images.clear();
		return result;
	}

	private void fillBoznums(int elementKey, ImageVetoCaster imageVetoCaster, boolean elementAssetsOnly) throws ComoException
	{
		/*
		 * Ok let's start with the raw and unsorted boz images in a format that
		 * preserves if they are assigned to element or article
		 */
		boolean allBozAreSorted = true;

		BozData[] unsortedAssignments = getDataProvider().getImageAssignments(elementKey);

		final Map<Integer, List<BozData>> fromArticles = new HashMap<Integer, List<BozData>>();
		final List<BozData> fromElement = new ArrayList<>();
		// Splits assignments into element-level and per-article lists, dropping equal duplicates.
		// Article assignments are ignored when elementAssetsOnly is set.
		for (BozData boz : unsortedAssignments)
		{
			if (boz.getBoztyps() == BoztypEnum.BOZ_ELEMENT.value)
			{
				if (!fromElement.contains(boz))
				{
					fromElement.add(boz);
				}
			}
			else if (boz.getBoztyps() == BoztypEnum.BOZ_ARTICLE.value && !elementAssetsOnly)
			{
				List<BozData> artlist = fromArticles.get(boz.getBozobjkeyi());
				if (artlist == null)
				{
					artlist = new ArrayList<BozData>();
					fromArticles.put(boz.getBozobjkeyi(), artlist);
				}

				if (!artlist.contains(boz))
				{
					artlist.add(boz);
				}
			}
		}

		Map<BldKeyObj, BldData> bldMap = new HashMap<BldKeyObj, BldData>();
		if (!includeUnsortedBoz)
		{
			/*
			 * simply sort boz by their numbers, no matter if element or article
			 * level
			 */
			Collections.sort(fromElement, (BozData b1, BozData b2) -> b1.getBoznums() - b2.getBoznums());
			for (Map.Entry<Integer, List<BozData>> entry : fromArticles.entrySet())
			{
				Collections.sort(entry.getValue(), (BozData b1, BozData b2) -> b1.getBoznums() - b2.getBoznums());
			}
		}
		else
		{
			/*
			 * unsorted asset assignments included, use sorting rules for
			 * boz.boznums == 0
			 */
			final Set<BldKeyObj> bldKeys = fromElement.stream().map(boz -> new BldKeyObj(boz.getBozbldkeyi())).collect(Collectors.toSet());
			for (List<BozData> fromArt : fromArticles.values())
			{
				bldKeys.addAll(fromArt.stream().map(f -> new BldKeyObj(f.getBozbldkeyi())).collect(Collectors.toSet()));
			}

			BldData[] bldDatas = getDataProvider().getImages(bldKeys.toArray(new BldKeyObj[0]));
			bldMap = Arrays.asList(bldDatas).stream().collect(Collectors.toMap(BldData::createKeyObj, Function.identity()));

			final BldComparator bldComparator = new BldComparator(daoMgr, bldMap);
			final BozNums0Comparator bozNums0Comparator = new BozNums0Comparator(bldMap, bldComparator);

			Collections.sort(fromElement, bozNums0Comparator);
			for (Map.Entry<Integer, List<BozData>> entry : fromArticles.entrySet())
			{
				Collections.sort(entry.getValue(), bozNums0Comparator);
			}

		}

		/*
		 * unsortedBoz is now "sorted" by means of boz.boznums, which might be 0
		 * and provide no information.
		 */

		/*
		 * Let's fill all uniquely assigned image keys from element and article
		 * sorted by boznums
		 */
		List<BldKeyObj> allUniqueImageKeys = new ArrayList<BldKeyObj>();
		List<BldKeyObj> uniqueImageKeysWithBoznums = new ArrayList<BldKeyObj>();

		for (BozData boz : fromElement)
		{
			BldKeyObj imageKey = new BldKeyObj(boz.getBozbldkeyi());

			allUniqueImageKeys.add(imageKey);

			// A boznums of 0 or less marks the whole set as not fully sorted.
			if (boz.getBoznums() > 0)
			{
				uniqueImageKeysWithBoznums.add(imageKey);
			}
			else
			{
				allBozAreSorted = false;
			}
		}

		/*
		 * After that, the unique bld keys from article assignments come behind
		 * unless already assigned
		 */


		final BldComparator bldComparator = new BldComparator(daoMgr, bldMap);

		if (!includeUnsortedBoz)
		{
			Collections.sort(allUniqueImageKeys, (BldKeyObj b1, BldKeyObj b2) -> b1.getBldkeyi() - b2.getBldkeyi());
		}
		else
		{
			Collections.sort(allUniqueImageKeys, bldComparator);
		}


		if (!elementAssetsOnly)
		{
			/*
			 * walk the articles in the order of their assignment numbers
			 */
			AezData[] articleAssignments = getDataProvider().getArticleAssignments(elementKey);
			// Articles are walked in aeznums order; a repeated article key keeps its first
			// position.
			Arrays.sort(articleAssignments, (a1, a2) -> a1.getAeznums() - a2.getAeznums());
			List<Integer> articleOrder = new ArrayList<Integer>();
			for (AezData aez : articleAssignments)
			{
				if (!articleOrder.contains(aez.getAezartkeyi()))
				{
					articleOrder.add(aez.getAezartkeyi());
				}
			}


			for (Integer articleKey : articleOrder)
			{
				List<BozData> articleImages = fromArticles.get(articleKey);
				if (articleImages != null)
				{
					List<BldKeyObj> allUniqueArticleImageKeys = new ArrayList<BldKeyObj>();

					for (BozData boz : articleImages)
					{
						BldKeyObj imageKey = new BldKeyObj(boz.getBozbldkeyi());
						// An image already taken from the element or an earlier article is not
						// repeated in the full list, but may still join the numbered list.
						if (allUniqueImageKeys.contains(imageKey))
						{
							/*
							 * already assigned, skip
							 */
						}
						else
						{
							allUniqueArticleImageKeys.add(imageKey);
						}

						if (boz.getBoznums() > 0)
						{
							if (!uniqueImageKeysWithBoznums.contains(imageKey))
							{
								uniqueImageKeysWithBoznums.add(imageKey);
							}
						}
						else
						{
							allBozAreSorted = false;
						}
					}

					if (!includeUnsortedBoz)
					{
						Collections.sort(allUniqueArticleImageKeys, (BldKeyObj b1, BldKeyObj b2) -> b1.getBldkeyi() - b2.getBldkeyi());
					}
					else
					{
						Collections.sort(allUniqueArticleImageKeys, bldComparator);
					}
					allUniqueImageKeys.addAll(allUniqueArticleImageKeys);
				}
			}
		}

		/*
		 * Now, we have a complete list of image keys which have to be loaded
		 * soon
		 */

		BldData[] unsortedImages;
		List<BldKeyObj> sortedImageKeys;

		/*
		 * allBozAreSorted == all boz have a valid boznums given explicitly in
		 * database. If this is given we can just take the boz entries with
		 * boznums and ignore the rest.
		 */
		if (!uniqueImageKeysWithBoznums.isEmpty() && (allBozAreSorted || !this.includeUnsortedBoz))
		{
			unsortedImages = getDataProvider().getImages(uniqueImageKeysWithBoznums.toArray(new BldKeyObj[uniqueImageKeysWithBoznums.size()]));
			sortedImageKeys = uniqueImageKeysWithBoznums;
		}
		else
		{
			unsortedImages = getDataProvider().getImages(allUniqueImageKeys.toArray(new BldKeyObj[allUniqueImageKeys.size()]));
			sortedImageKeys = allUniqueImageKeys;
		}

		Map<BldKeyObj, BldData> imageMap = new HashMap<BldKeyObj, BldData>();
		{
			Set<BldKeyObj> badImageKeys = new HashSet<BldKeyObj>();

			Date currentDate = getDataProvider().getCurrentDate();
			for (BldData bld : unsortedImages)
			{
				BldKeyObj bldKey = bld.createKeyObj();
				imageMap.put(bldKey, bld);

				// A vetoed image is removed from the map, so the final walk skips it.
				if (!imageVetoCaster.isUsable(bld, currentDate))
				{
					badImageKeys.add(bldKey);
				}
			}

			imageMap.keySet().removeAll(badImageKeys);
		}


		/*
		 * collect the usable images in the sorted key order
		 */
		for (BldKeyObj bldKey : sortedImageKeys)
		{
			BldData bldData = imageMap.get(bldKey);
			if (bldData != null)
			{
				images.add(bldData);
			}
		}
	}

}
