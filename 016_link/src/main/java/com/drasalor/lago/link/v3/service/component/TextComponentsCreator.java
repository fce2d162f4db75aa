/*
 * Creates text components for one component template in a project and can then link them to
 * articles. create() loads the project and the template list, then findElementsAndArticles fills
 * the elements and articles fields. Next, each distinct element key gets one createComponent call,
 * whose results pile up in createdComponents. Finally, createArticleAssignments reads all three
 * fields, so the steps in create must keep their order. Only the first entry of the template list
 * is used, for both the component values and the variant decision.
 */
package com.drasalor.lago.link.v3.service.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.component.ComponentName;
import com.drasalor.lago.lfc.component.create.ComponentCreator2;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.component.ComponentApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.component.text.TextComponentsCreateApiModel;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.security.core.context.SecurityContextHolder;

class TextComponentsCreator
{
	private final SQLAccess sqlAccess;
	private final TextComponentsCreateApiModel model;
	private final ComponentApiModelDependencyResolver dependencyResolver;

	private KatData katData;
	private List<KypData> kypDatas;
	/**
	 * Element keys paired with a variant key; several entries can share one element key, one per
	 * variant. Stays null until findElementsAndArticles runs.
	 */
	private List<ProKeyObj> elements = null;
	/**
	 * Articles per element key, each inner map keyed by a string. Stays null when an element
	 * context yields no elements.
	 */
	private Map<Integer, Map<String, ArtKeyObj>> articles = null;
	/**
	 * Grows across every element key processed in create and is both returned and read by
	 * createArticleAssignments.
	 */
	private final List<KomData> createdComponents = new ArrayList<>();

	/**
	 * Fallback for element keys without an article entry, so the assignment loop sees an empty
	 * article set for them.
	 */
	private static final Map<String, ArtKeyObj> EMPTY_ARTICLES_MAP = new HashMap<>();

	public TextComponentsCreator(final SQLAccess sqlAccess, final TextComponentsCreateApiModel model, final ComponentApiModelDependencyResolver dependencyResolver)
	{
		this.sqlAccess = sqlAccess;
		this.model = model;
		this.dependencyResolver = dependencyResolver;
	}

	public List<KomData> create(final boolean textContentAsXml) throws ComoException
	{
		katData = dependencyResolver.getProjectById(model.getProjectId(), true);
		ComponentTools.mayProceedModificationOperation(katData);
		// Every later use reads index 0 of this list.
		kypDatas = ComponentTools.getComponentTemplates(sqlAccess, model.getDocumentTemplateId(), model.getComponentTemplateId());

		findElementsAndArticles();

		// check if the found elements match to the unit-type relation of the component template
		ComponentTools.checkIfMayUseComponentTemplate(dependencyResolver, elements, kypDatas);

		logResults();

		// do the same loop for each element-key
		final Set<Integer> baseProKeys = elements.stream().map(ProKeyObj::getProkeyi).collect(Collectors.toSet());
		for (final Integer proKey : baseProKeys)
		{
			KavKeyObj[] variants = null;
			// A non-zero kvt key on the template makes the component variant-specific: for element
			// 5 above the variants become [v1, v2]. Otherwise null is passed.
			if (kypDatas.get(0).getKypkvtkeyi() != 0)
			{
				variants = elements.stream()
						.filter(key -> key.getProkeyi() == proKey)
						.map(key -> new KavKeyObj(key.getProkavkeyi()))
						.collect(Collectors.toList())
						.toArray(new KavKeyObj[0]);
			}
			// One call may return several KomData rows, all of which are kept.
			createdComponents.addAll(createComponent(proKey, variants, textContentAsXml));
		}

		// assign the created components to all found articles if requested
		if (model.getCreateAssignmentForAllArticles())
		{
			createArticleAssignments();
		}

		// The field itself is returned, so it includes every row from every element key.
		return createdComponents;
	}

	private List<KomData> createComponent(final Integer proKey, final KavKeyObj[] variants, final boolean textContentAsXml) throws ComoException
	{
		// create component
		final ComponentName cmpName = new ComponentName(sqlAccess, proKey);
		final KomData komData = new KomData();
		// The real keys come back in the rows returned by creator.insert.
		komData.setKomkeyi(0); // 0 for creation
		komData.setKomkypkeyi(kypDatas.get(0).getKypkeyi());
		// Name is derived per element from index 0 and the template's name.
		komData.setKombezc(cmpName.determineName(0, kypDatas.get(0).getKypbezc()));
		komData.setKomrakkeyi(kypDatas.get(0).getKyprakkeyi());

		// A random UUID becomes kominac and also feeds the import message on the next line.
		komData.setKominac(UUID.randomUUID().toString());
		komData.setKomimpc(CommonTools.createCreatedMessageAPI(komData.getKominac()));

		komData.setKompfls(kypDatas.get(0).getKyppfls());
		komData.setKomifls(kypDatas.get(0).getKypifls());

		// The user name is read from the Spring Security context, so an authentication must be
		// present on the calling thread.
		final ComponentCreator2 creator = new ComponentCreator2(
				sqlAccess,
				SecurityContextHolder.getContext().getAuthentication().getName(),
				proKey,
				kypDatas.get(0).createKeyObj(),
				variants,
				komData,
				dependencyResolver.getMasterDataCache().masterDataAccessor().getGlobalCentralConfigAccessor());

		// XML input is parsed into an IxStory before it is handed to the creator; otherwise the
		// text is passed unchanged.
		if (textContentAsXml)
		{
			final BlobFactory textFactory = BlobFactory.getInstance();
			final IxStory story = textFactory.createStory();
			textFactory.createXMLStoryUtils().importStory(story, model.getComponentText(), true, true);

			creator.setContentIxStoryText(story);
		}
		else
		{
			creator.setContentText(model.getComponentText());
		}

		// A null flag counts as false.
		if (model.getFlagAsHtml() != null && model.getFlagAsHtml())
		{
			creator.setMarkTextAsHtml(true);
		}

		final KomData[] createdKomDatas = creator.insert();

		// A null or empty insert result becomes a LinkException, so this method never returns an
		// empty list.
		if (createdKomDatas == null || createdKomDatas.length == 0)
		{
			throw new LinkException("Not possible to create a component");
		}

		return new ArrayList<>(Arrays.asList(createdKomDatas));
	}

	private void createArticleAssignments() throws ComoException
	{
		// Distinct element keys, matching the keys used in create.
		final List<Integer> tempElements = elements
				.stream()
				.map(ProKeyObj::getProkeyi)
				.distinct()
				.collect(Collectors.toList());
		for (final Integer proKey : tempElements)
		{
			// Components created for this element, matched on their element key.
			final Set<Integer> tempComponents = createdComponents
					.stream()
					.filter(komData -> komData.getKomprokeyi() == proKey)
					.map(KomData::getKomkeyi)
					.collect(Collectors.toSet());
			final Set<Integer> tempArticles = articles
					.getOrDefault(proKey, EMPTY_ARTICLES_MAP)
					.values()
					.stream()
					.map(ArtKeyObj::getArtkeyi)
					.collect(Collectors.toSet());

			// Every component is paired with every article: 2 components and 3 articles give 6
			// KazData rows, each with variant key 0 and count 1.
			for (final Integer komKey : tempComponents)
			{
				for (final Integer artKey : tempArticles)
				{
					final KazData kazData = new KazData();
					kazData.setKazartkeyi(artKey);
					kazData.setKazkavkeyi(0);
					kazData.setKazkomkeyi(komKey);
					kazData.setKaznums((short) 1);
					// A uniqueness violation means the pair already exists and is skipped; any
					// other error propagates and stops the remaining inserts.
					try
					{
						DataHandler.insRow(kazData, sqlAccess, false);
					}
					catch (final ComoException e)
					{
						// an already existing assignment is ignored
						if (!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
						{
							throw e;
						}
					}
				}
			}
		}
	}

	private void logResults()
	{
		// The message, including the model's JSON, is built only when application logging is on.
		if (Logger.APPLICATION.isLog())
		{
			final StringBuilder builder = new StringBuilder(this.getClass().getSimpleName());
			builder.append("[createTextComponents] - found elements: ");
			// Null-safe counts, since either field may still be null at this point.
			builder.append(elements != null ? elements.size() : 0);
			builder.append(", articles: ");
			builder.append(articles != null ? articles.size() : 0);
			builder.append(". Parameters : ");
			builder.append(CommonTools.convertObjectToJsonString(model));
			Logger.APPLICATION.log(builder.toString());
		}
	}

	private void findElementsAndArticles() throws ComoException
	{
		if (model.getElementContext() != null)
		{
			elements = ComponentTools.collectElements(sqlAccess, model.getElementContext(), model.getProjectVariantIds(), katData.createKeyObj(), dependencyResolver);
			// With no elements found, articles stays null and no article lookup runs.
			if (!elements.isEmpty())
			{
				if (model.getArticleNumbers() != null && !model.getArticleNumbers().isEmpty())
				{
					ComponentTools.checkIfComponentExist(sqlAccess, elements, kypDatas.get(0), model.getArticleNumbers());
				}
				if (model.getArticleNumbers() != null && !model.getArticleNumbers().isEmpty())
				{
					// The last argument is true on this path and false on the article-number path
					// below.
					articles = ComponentTools.collectArticles(sqlAccess, elements, model.getArticleNumbers(), dependencyResolver, true);
				}
				else
				{
					// Without article numbers, articles are collected for the found elements
					// alone.
					articles = ComponentTools.collectArticles(sqlAccess, elements, dependencyResolver);
				}
			}
		}
		// if there is an article-list but no element-context parameter
		else if(model.getElementContext() == null)
		{
			// Elements are derived from the article numbers when no element context is given.
			elements = ComponentTools.collectElementsByArticles(sqlAccess, model.getArticleNumbers(), model.getProjectVariantIds(), katData.createKeyObj(), dependencyResolver);

			// check if a component with this article was already created for the given document and componentTemplate.
			if (model.getArticleNumbers() != null && !model.getArticleNumbers().isEmpty())
			{
				ComponentTools.checkIfComponentExist(sqlAccess, elements, kypDatas.get(0), model.getArticleNumbers());
			}

			articles = ComponentTools.collectArticles(sqlAccess, elements, model.getArticleNumbers(), dependencyResolver, false);
		}
	}
}
