/*
 * Supplies column headings, cell values, child rows and row keys for articles shown in a
 * hierarchical table, on top of AbstractTableHierarchyValueProvider. Headings and values are
 * resolved per field name through the same branch order: project fields, then the
 * element-assignment field, then article tokens, then everything else through the field translator
 * or the structured data column provider. getValues opens a cursor for each row and loads the
 * article transfer object and its property values before walking the fields. When a central config
 * flag is set, it appends generic property columns after the field columns, and
 * getGenericPropertiesHeaders supplies the matching headings. Child rows come only from the
 * linkedArticles map handed to the constructor, one level deep.
 */
package com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.Catalogs2ResId;
import com.drasalor.lago.resources.enums.ElementListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.article.ArticlesLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ArticleTableHierarchyValueProvider extends AbstractTableHierarchyValueProvider<ArtData>
{
	/**
	 * Child articles per parent article key, supplied by the caller; may be null, in which case no
	 * row has children.
	 */
	private final Map<ArtKeyObj, List<ArtData>> linkedArticles;
	// Cache of projects already loaded, keyed by project version
	private final Map<KavKeyObj, KatData> projects = new HashMap<>();

	/**
	 * One KatData field whose heading is a fixed resource text and whose value is read from the
	 * article's project rather than from the article itself.
	 */
	private static final Map<String, BlockTextId> PROJECT_FIELDS = Map
		.of(KatData.getKatFieldName(8), Catalogs2ResId.LabelCatalogs);

	/**
	 * One AezData field headed by the treatment type resource text; its value comes from the
	 * article's first assigned element.
	 */
	private static final Map<String, BlockTextId> ARTICLE_ELEMENT_ASSIGNMENT_FIELDS = Map
		.of(AezData.getAezFieldName(9), AdminViewResId.TreatmentTypeField);

	/**
	 * Tokens whose values are read from the ArticleTO loaded in getValues; their headings come
	 * from the translator by field index when the token carries one, otherwise from
	 * getArticleTokenColumnName.
	 */
	private static final Set<TokenEnum> ARTICLE_TOKENS = Set
		.of(TokenEnum.TOKEN_ART_KEY,
			TokenEnum.TOKEN_ART_TYPE,
			TokenEnum.TOKEN_ART_NUM,
			TokenEnum.TOKEN_ART_ORDER_NUM,
			TokenEnum.TOKEN_ART_FLD1,
			TokenEnum.TOKEN_ART_FLD2,
			TokenEnum.TOKEN_ART_FLD3,
			TokenEnum.TOKEN_ART_FLD4,
			TokenEnum.TOKEN_ART_FLD5,
			TokenEnum.TOKEN_ART_FLD6,
			TokenEnum.TOKEN_ART_FLD7,
			TokenEnum.TOKEN_ART_FLD8,
			TokenEnum.TOKEN_ART_FLD9,
			TokenEnum.TOKEN_ART_FLD10,
			TokenEnum.TOKEN_ART_ATTR,
			TokenEnum.TOKEN_ART_POS_NO,
			TokenEnum.TOKEN_ART_NAME,
			TokenEnum.TOKEN_ART_DEL,
			TokenEnum.TOKEN_ART_MIN_PRS,
			TokenEnum.TOKEN_ART_MAX_PRS,
			TokenEnum.TOKEN_ART_VAR_GROUP,
			TokenEnum.TOKEN_ART_WP_FROM,
			TokenEnum.TOKEN_ART_WP_TO,
			TokenEnum.TOKEN_ART_INFO);

	/**
	 * linkedArticles is kept as the same reference, so later changes by the caller show up in
	 * getSubChildren.
	 */
	public ArticleTableHierarchyValueProvider(final CMCursorFactory cursorFactory,
									final IMasterAccessor masterAccessor,
									final KtyKeyObj ktyKey,
									final Locale locale,
									final IPlaceholderDataProvider placeholderDataProvider,
									final Map<ArtKeyObj, List<ArtData>> linkedArticles)
	{
		super(cursorFactory, masterAccessor, ktyKey, locale, placeholderDataProvider);
		this.linkedArticles = linkedArticles;
	}

	@Override
	public List<String> getHeaders(final List<String> fieldNames, final List<ArtData> dataSets)
	{
		// Only the first data set decides the article type used for every heading, so dataSets
		// must not be empty; get(0) throws on an empty list.
		final var dataSet = dataSets.get(0);
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			final var masterDataAccessor = masterAccessor.getMasterDataAccessor();
			final var typeAccessor = masterDataAccessor.getArticleTypes(ktyKey);
			ArticleFieldTranslator articleFieldTranslator = null;
			ArticleType articleType = null;

			if(typeAccessor != null)
			{
				// An empty data set falls back to the first root article type
				if(dataSet.equals(new ArtData()))
				{
					final var rootEntries = typeAccessor.getRootEntries();
					if(rootEntries.length > 0)
					{
						articleType = rootEntries[0];
					}
				}
				else
				{
					// Otherwise the type comes from the article's own type key; if this lookup
					// gives null, the project-type translator below is used.
					articleType = typeAccessor.getArticleType(new AtyKeyObj(dataSet.getArtatykeyi()));
				}
				if(articleType != null)
				{
					articleFieldTranslator = new ArticleFieldTranslator(articleType, locale);
				}
			}
			
			// Falls back to a translator built from the project type alone when there is no type
			// accessor or no article type was found, e.g. an empty data set in a project with no
			// root types.
			if(articleFieldTranslator == null) {
				articleFieldTranslator = new ArticleFieldTranslator(ktyKey, locale);
			}

			return resolveHeaderFields(fieldNames, articleFieldTranslator);
		}
		catch(final ComoException exception)
		{
			// Errors are logged and yield no headings rather than failing the caller.
			Logger.APPLICATION.error(exception);
			return Collections.emptyList();
		}
	}

	/**
	 * Builds one heading per field name, using the same branch order as getValues so that headings
	 * and values line up column by column. A name found in a map earlier in the chain takes that
	 * branch even if it is also a token.
	 */
	private List<String> resolveHeaderFields(final List<String> fieldNames,
											 final ArticleFieldTranslator articleFieldTranslator)
	{
		final List<String> retValue = new ArrayList<>();

		for(final String fieldName : fieldNames)
		{
			final TokenEnum token = TokenEnum.getEnum(fieldName);
			String value;
			
			if(PROJECT_FIELDS.containsKey(fieldName))
			{
				value = ResourceMgr.getInstance(locale)
					.getText(PROJECT_FIELDS.get(fieldName));
			}
			else if(ARTICLE_ELEMENT_ASSIGNMENT_FIELDS.containsKey(fieldName))
			{
				final BlockTextId blockText = ARTICLE_ELEMENT_ASSIGNMENT_FIELDS
					.get(fieldName);
				value = ResourceMgr.getInstance(locale)
					.getText(blockText);
			}
			else if(token != null && ARTICLE_TOKENS.contains(token))
			{
				// Tokens with a field index take the type-specific name of that field; the rest
				// use fixed resource texts.
				value = token.fieldIdx.isPresent() ? articleFieldTranslator.getFieldName(token.fieldIdx.get()) : getArticleTokenColumnName(token);
			}
			else
			{
				value = articleFieldTranslator.getFieldName(fieldName);
			}

			retValue.add(value);
		}

		return retValue;
	}

	/**
	 * Gives a heading only for the variant group and the two wp tokens; any other token without a
	 * field index gets an empty heading.
	 */
	private String getArticleTokenColumnName(final TokenEnum token)
	{
		String text;

		switch(token)
		{
			case TOKEN_ART_VAR_GROUP:
				text = ResourceMgr.getInstance(locale).getText(ArticleListResId.VariantGroup);
				break;
			case TOKEN_ART_WP_FROM:
				text = ResourceMgr.getInstance(locale).getText(ElementListResId.ColumnWpfrom);
				break;
			case TOKEN_ART_WP_TO:
				text = ResourceMgr.getInstance(locale).getText(ElementListResId.ColumnWpto);
				break;
			default:
				text = "";
				break;
		}

		return text;
	}

	/**
	 * Returns the first element assigned to the article, or empty when dataSet is null or nothing
	 * is assigned; further assignments are ignored. Without a placeholder provider, a new one is
	 * built on the cursor factory for each call.
	 */
	public Optional<AezData> getArticleElementAssignment(final ArtData dataSet)
		throws ComoException
	{
		if(dataSet == null){
			return Optional.empty();
		}
		final IPlaceholderDataProvider provider = placeholderDataProvider != null ? placeholderDataProvider
			: new PlaceholderDataProviderCursorFactory(cursorFactory);
		final AezData[] aezDatas = provider.getAssignedElements(dataSet.createKeyObj());

		return aezDatas.length == 0 ? Optional.empty() : Optional.of(aezDatas[0]);
	}

	/**
	 * Values come in the same order as getHeaders followed by getGenericPropertiesHeaders: one per
	 * field name, then one per configured generic property name. A ComoException aborts the whole
	 * row as a ComoRuntimeException rather than returning partial values.
	 */
	@Override
	public List<String> getValues(final List<String> fieldNames, final ArtData dataSet)
	{
		final List<String> retValue = new ArrayList<>();

		try(SQLAccess sqlAcc = cursorFactory.getCursor())
		{
			ArticlesLoader loader = new ArticlesLoader(sqlAcc, masterAccessor);
			// Loads the transfer objects for this single article key; resolveArticleField reads
			// the first of them and marks some values with "?" when more than one comes back.
			ArticleTO[] articles = loader.getArticles(new ArtKeyObj[]{dataSet.createKeyObj()}, null);
			
			// Property values are read for every row, even when generic properties are hidden.
			Map<String, String> articleGeneralProperties = getArticleGeneralProperties(sqlAcc, dataSet);
			
			for(final String fieldName : fieldNames)
			{
				final TokenEnum token = TokenEnum.getEnum(fieldName);
				String value;

				if(PROJECT_FIELDS.containsKey(fieldName))
				{
					value = resolveProjectField(sqlAcc, dataSet, fieldName);
				}
				else if(ARTICLE_ELEMENT_ASSIGNMENT_FIELDS.containsKey(fieldName))
				{
					value = resolveTreatmentTypeField(dataSet);
				}
				else if(token != null && ARTICLE_TOKENS.contains(token))
				{
					value = resolveArticleField(token, articles);
				}
				else {
					// A fresh column value provider is built for each field that reaches this
					// branch.
					final StructuredDataDataSetColumnValueProvider fieldValueProvider = createStructuredDataDataSetColumnValueProvider();
					value = getValue(fieldName, dataSet, fieldValueProvider);
				}
				retValue.add(value);
			}
			
			// Generic values follow the field columns in the configured order; a configured name
			// the article has no property for adds an empty value.
			if(showGenericProperties()) {
				for (String eachGenericProperty : getGenericPropertiesNamesToShow()) {
					if(articleGeneralProperties.containsKey(eachGenericProperty)) {
						String value = articleGeneralProperties.get(eachGenericProperty);
						retValue.add(value);
					} else {
						retValue.add("");
					}
				}
			}

		}catch(ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e.getMessage(), e);
		}

		return retValue;
	}

	/**
	 * Reads the value for one article token from the first loaded article, so articlesTO must not
	 * be empty. With more than one loaded article, the variant group shows "?". An unset wp from
	 * or wp to value also shows "?", while a set one becomes decimal text. Tokens in
	 * ARTICLE_TOKENS without a case here, such as TOKEN_ART_ATTR or TOKEN_ART_DEL, give an empty
	 * string.
	 */
	private String resolveArticleField(final TokenEnum token, final ArticleTO[] articlesTO)
	{
		final ArticleTO articleTO = articlesTO[0];
		boolean multipleArticles = articlesTO.length > 1;
		
		switch(token)
		{
			case TOKEN_ART_VAR_GROUP:
				return multipleArticles ? "?" : articleTO.getVariantGroup();
			
			case TOKEN_ART_WP_FROM:
				return articleTO.isEleWpFromSet() ? "" + articleTO.getEleWpFrom() : "?";
			
			case TOKEN_ART_WP_TO:
				return articleTO.isEleWpToSet() ? "" + articleTO.getEleWpTo() : "?";
			
			case TOKEN_ART_KEY:
				return "" + articleTO.getArticleKey();
			
			case TOKEN_ART_TYPE:
				return articleTO.getArticleTypeName();
			
			case TOKEN_ART_NUM:
				return articleTO.getArticleNumber();
			
			case TOKEN_ART_ORDER_NUM:
				return articleTO.getOrderNumber();
			
			case TOKEN_ART_FLD1:
				return articleTO.getUserfield1();
			
			case TOKEN_ART_FLD2:
				return articleTO.getUserfield2();
			
			case TOKEN_ART_FLD3:
				return articleTO.getUserfield3();
			
			case TOKEN_ART_FLD4:
				return articleTO.getUserfield4();	
			
			case TOKEN_ART_FLD5:
				return articleTO.getUserfield5();
			
			case TOKEN_ART_FLD6:
				return articleTO.getUserfield6();
			
			case TOKEN_ART_FLD7:
				return articleTO.getUserfield7();
			
			case TOKEN_ART_FLD8:
				return articleTO.getUserfield8();
			
			case TOKEN_ART_FLD9:
				return articleTO.getUserfield9();
			
			case TOKEN_ART_FLD10:
				return articleTO.getUserfield10();

			case TOKEN_ART_NAME:
				return articleTO.getArticleName();

			case TOKEN_ART_INFO:
				return articleTO.getInfo();
		}

		return "";
	}
	
	/**
	 * Maps the name of each property type assigned to the article's type to the article's stored
	 * text for it, or to an empty string when the article has none. Values are matched by property
	 * type key. If two stored values share a key, the later one in the loaded list wins, and two
	 * property types with the same name leave only the last one in the map.
	 */
	private Map<String, String> getArticleGeneralProperties(final SQLAccess sqlAccess, final ArtData dataSet) throws ComoException
	{
		Map<String, String> retList = new HashMap<>();
		FtyKeyObj[] properties = masterAccessor.getMasterDataAccessor().getAssignedProperties(new AtyKeyObj(dataSet.getArtatykeyi()));
		PropertyTypeAccessor pt = masterAccessor.getMasterDataAccessor().getPropertyTypes(new KtyKeyObj(dataSet.getArtktykeyi()));
		
		PropertyLoader loader = new PropertyLoader(sqlAccess);
		List<AflData> properyValues = loader.getProperties(List.of(dataSet.createKeyObj()));
		
		Map<Integer, AflData> mapFty2Afl = new HashMap<Integer, AflData>();
		for (AflData afl : properyValues) {
			mapFty2Afl.put(afl.getAflftykeyi(), afl);
		}
		
		for (FtyKeyObj property : properties) {
			PropertyType p = pt.getPropertyType(property);
			AflData propertyValue = mapFty2Afl.get(property.getFtykeyi());
			retList.put(p.getPropertyTypeData().getFtybezc(),
					   propertyValue != null ? propertyValue.getAflfldc() : "");
		}
		return retList;
	}
	

	/**
	 * Gives the treatment type of the first assigned element, or an empty string when the article
	 * has none.
	 */
	private String resolveTreatmentTypeField(final ArtData dataSet) throws ComoException
	{
		final Optional<AezData> optAezData = getArticleElementAssignment(dataSet);
		String value;

		if(optAezData.isPresent())
		{
			final AezData aezData = optAezData.get();
			value = aezData.getAeztmtc();
		}
		else
		{
			value = "";
		}

		return value;
	}

	/**
	 * Reads fieldName from the project of the article's project version. computeIfPresent with the
	 * identity function acts as a plain lookup that gives null for an unseen version, and a
	 * project found by the query is stored in projects and reused for later rows of the same
	 * version.
	 */
	private String resolveProjectField(final SQLAccess sqlAccess,
									   final ArtData dataSet,
									   final String fieldName)
		throws ComoException
	{
		final KavKeyObj kavKey = new KavKeyObj(dataSet.getArtkavkeyi());
		KatData katData = projects.computeIfPresent(kavKey, (key, value) -> value);

		if(katData == null)
		{
			final KatData conditionalKatData = new KatData();
			final KavData conditionalKavData = new KavData();
			conditionalKavData.setKavkeyi(kavKey.getKavkeyi());
			// Empty KatData and KavData condition objects, the latter carrying only the version
			// key, are passed as the filter for getRow.
			katData = DataSetTools.getRow(sqlAccess,
				KatData.class,
				conditionalKatData,
				conditionalKavData);
			projects.put(kavKey, katData);
		}

		final StructuredDataDataSetColumnValueProvider fieldValueProvider = createStructuredDataDataSetColumnValueProvider();

		if(katData != null)
		{
			final int fieldIndex = katData.findField(fieldName);
			return fieldValueProvider.getValue(katData, fieldIndex);
		}
		else
		{
			// When no project is found, the value is an empty string.
			return "";
		}
	}
	
	/**
	 * Builds a new column value provider bound to the master data, the locale and the project type
	 * on every call; without a placeholder provider it wraps the cursor factory in a new one.
	 */
	private StructuredDataDataSetColumnValueProvider createStructuredDataDataSetColumnValueProvider()
	{
		final IMasterDataAccessor masterDataAccessor = masterAccessor
			.getMasterDataAccessor();
		final StructuredDataDataSetColumnValueProvider fieldValueProvider = new StructuredDataDataSetColumnValueProvider(masterDataAccessor,
			placeholderDataProvider != null ? placeholderDataProvider
				: new PlaceholderDataProviderCursorFactory(cursorFactory), locale);
		fieldValueProvider.setProjectType(ktyKey);
		
		return fieldValueProvider;
	}

	/**
	 * Returns the linked articles for this row's key; when the map exists but has no entry for
	 * that key, the result is null rather than an empty list.
	 */
	@Override
	public List<ArtData> getSubChildren(final ArtData dataSet)
	{
		if(linkedArticles != null)
		{
			return linkedArticles.get(dataSet.createKeyObj());
		}
		else
		{
			return Collections.emptyList();
		}
	}

	@Override
	public int getMaxSubChildrenDepth()
	{
		// Children are shown only one level below an article.
		return 1;
	}

	@Override
	public String getParentKey(final ArtData dataSet)
	{
		// The parent key uses the article key with 0 as the second key part, so rows that differ
		// only in that part share a parent key.
		return AssemblyInteractionModelTools.encodeArticleKey(new ArtKeyObj(dataSet.getArtkeyi(),
			0));
	}

	@Override
	public String generateKey(final ArtData dataSet, final String additionalId)
	{
		// Unlike getParentKey, the row key keeps the data set's full key object and adds
		// additionalId.
		return AssemblyInteractionModelTools.encodeArticleKey(dataSet.createKeyObj(),
			additionalId);
	}
	
	/**
	 * Reads the comma-separated ArticleSearchResultPropertiesShow setting; a missing or blank
	 * value gives an empty list. Only the whole string is trimmed, so "Color, Size" yields "Color"
	 * and " Size", and each name must match a property type name exactly to find a value.
	 */
	private List<String> getGenericPropertiesNamesToShow() {
		try {
			String names = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(false).getValue("LAGO", "Search", "ArticleSearchResultPropertiesShow");
			if (names != null && !names.trim().isEmpty()) {
				return new ArrayList<>(Arrays.asList(names.trim().split(",")));
			}
		
		}catch (ComoException e) {
			Logger.APPLICATION.error(e);
			// Config errors become unchecked exceptions, so building headings or values stops.
			throw new RuntimeException(e);
		}
		
		return new ArrayList<>();
	}
	
	/**
	 * The generic column headings are the configured names themselves, or there are none when the
	 * flag is off.
	 */
	@Override
	public List<String> getGenericPropertiesHeaders(ArtData[] allDataSets) {
	
		List<String> retList = new ArrayList<String>();
		List<String> genericPropertiesNames = getGenericPropertiesNamesToShow();
		
		boolean hasGenericProperties = showGenericProperties();
		
		if (!hasGenericProperties) {
			return retList;
		}

		return genericPropertiesNames;
	}
	
	/**
	 * Reads the ArticleSearchResultProperties flag, with false passed as the default. getValues
	 * and getGenericPropertiesHeaders both depend on it, so heading and value counts match.
	 */
	private boolean showGenericProperties() {
		try {
			return masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(false).getBooleanValue("LAGO", "Search", "ArticleSearchResultProperties", false);
		}catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

}
