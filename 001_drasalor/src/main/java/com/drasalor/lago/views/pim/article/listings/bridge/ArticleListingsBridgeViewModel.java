package com.drasalor.lago.views.pim.article.listings.bridge;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.article.listings.model.ArticleListingsModel;
import com.drasalor.lago.lfc.article.listings.model.data.ArticleListing;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.validation.DateValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.price.validity.EditPriceValidityPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyType;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyTypesAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.resources.enums.ArticleListingListResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PriceValidityListResId;
import com.drasalor.lago.views.pim.article.listings.ArticleListingsContext;
import com.drasalor.lago.views.pim.article.listings.enums.LisTableColumnEnum;
import com.drasalor.lago.views.pim.article.listings.properties.ArticleListingsPropertyTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Bridge view model for editing article listing data.
 */
public class ArticleListingsBridgeViewModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	private static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_ALL_ARTICLE_ARTICLE_LISTINGS_BRIDGE;
	/** List with article listing datasets. */
	private final List<ArticleListing> articleListings;

	/** List for data model */
	private final List<LisData> lisDataList;
	/** View arguments. */
	private final ArticleListingsContext args;
	/** Factory instance. */
	private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	/** ID of properties group with fields common for all article listings. */
	public static final String ID_GROUP_ARTICLE_LINKS_COMMON_FIELDS_PROPERTY_EDITOR = "ID_GROUP_PRICE_VALIDITY_COMMON_FIELDS_PROPERTY_EDITOR";
	/** ID of property type fields group. */
	public static final String ID_GROUP_ARTICLE_LISTINGS_CUSTOM_PROPERTY_FIELDS_EDITOR = "ID_GROUP_PRICE_VALIDITY_PROPERTY_TYPE_FIELDS_EDITOR";

	/** Property for start of validity date. */
	private IPropertyData<Date> validFrom;
	/** Property for end of validity date. */
	private IPropertyData<Date> validTo;
	/** Property for date and time of last change. */
	private IPropertyData<String> changedAt;
	/** Property for last change by user. */
	private IPropertyData<String> changedFrom;
	/** Resource manager for dialog resources. */
	private final ResourceMgr resourceMgr;

	/** Data model for article listing data. */
	private ArticleListingsModel dataModel;

	/**
	 * Constructor.
	 * 
	 * @param args
	 *            Object which defines dialog configuration.
	 * @param dataModel
	 *            Data model for article listing data.
	 * @param articleListings
	 *            Article listings to edit or create.
	 */
	public ArticleListingsBridgeViewModel(
			final ArticleListingsContext args, final ArticleListingsModel dataModel, List<ArticleListing> articleListings) 
	{
		SafeGuard.notNull(dataModel);
		this.dataModel = dataModel;
		SafeGuard.notNull(args);
		this.args = args;
		SafeGuard.notNull(articleListings);
		this.articleListings = articleListings;
		// The LisData list is taken once here. The don't-care checks and first-value lookups in
		// init() read this list, not articleListings.
		this.lisDataList = this.articleListings.stream().map(ArticleListing::getLisData).toList();
		resourceMgr = ResourceMgr.getInstance(args.getLocale());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init() {
		// create groups and add them to model
		
		String bridgeGroupGeneralText = resourceMgr.getText(CommonStringsResId.CommonStrings_general);		
		BridgePropertiesGroup bridgeGroupGeneral = new BridgePropertiesGroup(
				ID_GROUP_ARTICLE_LINKS_COMMON_FIELDS_PROPERTY_EDITOR, bridgeGroupGeneralText);
		
	
		String bridgeGroupFieldsText = resourceMgr.getText(CommonStringsResId.CommonStrings_fields);			
		BridgePropertiesGroup bridgeGroupFields = new BridgePropertiesGroup(
				ID_GROUP_ARTICLE_LISTINGS_CUSTOM_PROPERTY_FIELDS_EDITOR, bridgeGroupFieldsText);
		

		addPropertiesGroup(bridgeGroupGeneral);
		addPropertiesGroup(bridgeGroupFields);
		
		initProperties();
		
		// This must follow initProperties(), because List.of throws a NullPointerException on a
		// null element and the four properties are null until their init methods run.
		List<IPropertyData<?>> properties = getProperties();
		properties.forEach(property -> addToGroup(ID_GROUP_ARTICLE_LINKS_COMMON_FIELDS_PROPERTY_EDITOR, property));
	}

	/**
	 * Init data model based on list with article listing datasets.
	 */
	private void initProperties() {
		initValidFrom();
		initValidTo();
		initChangedAt();
		initChangedFrom();

		// A failure in the custom fields is logged and shown, not rethrown, so the editor still
		// opens with the common properties and a fields group that may be empty.
		try {
			// init property type fields data
			initPropertyFields();
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
			final AbstractSimpleDialog dialogFactory = args
					.getDialogFactory();
			dialogFactory.showErrorDialog("Error during initilizing article listing property fields!", ce);
		}

	}

	/**
	 * Init valid from date property.
	 */
	private void initValidFrom() {
		validFrom = FACTORY.createDateTimeData(EditPriceValidityPropertyId.PRV_VALID_FROM);
		validFrom.setDefaultName(resourceMgr.getText(PriceValidityListResId.ColumnValidFrom));
		boolean dontCareState = DontCareStateHelper.checkDontCareState(lisDataList, LisData::getLisvfrd );
		validFrom.setCurrentlyDontCare(dontCareState);
		// In the don't-care state the value comes from the helper over all of lisDataList, not
		// from the first listing.
		if (dontCareState) {
			final DontCareStateHelper.DataSetFieldValueProvider<LisData> dataSetFieldValueProvider = new DontCareStateHelper.DataSetFieldValueProvider<>(
					EditPriceValidityPropertyId.PRV_VALID_FROM);
			final DontCareStateHelper.MostCommonUsedFieldValueProvider<LisData> mostCommonUserFiedlValueProvider = new DontCareStateHelper.MostCommonUsedFieldValueProvider<>(
					dataSetFieldValueProvider);
			DontCareStateHelper.setValueForDontCareProperty(validFrom,
					lisDataList, mostCommonUserFiedlValueProvider, true);
		} else {
			if (createNewArticleListings()) {
				// New listings start with CMDate's default date rather than a value from the
				// listings.
				validFrom.setValue(CMDate.getDefaultDate());
			} else {
				// we take value of first article listing to get start date value
				validFrom.setValue(this.articleListings.get(0).getLisData().getLisvfrd());
			}
		}

		Locale locale = args.getLocale();
		validFrom.addValidator(new DateValidator(locale));
	}

	/**
	 * Init valid to date property.
	 */
	private void initValidTo() {
		validTo = FACTORY.createDateTimeData(EditPriceValidityPropertyId.PRV_VALID_TO);
		validTo.setDefaultName(resourceMgr.getText(ArticleListingListResId.ColumnValidTo));
		boolean dontCareState = DontCareStateHelper.checkDontCareState(lisDataList, LisData::getLisvtod );
		validTo.setCurrentlyDontCare(dontCareState);
		if (dontCareState) {
			final DontCareStateHelper.DataSetFieldValueProvider<LisData> dataSetFieldValueProvider = new DontCareStateHelper.DataSetFieldValueProvider<>(
					EditPriceValidityPropertyId.PRV_VALID_TO);
			final DontCareStateHelper.MostCommonUsedFieldValueProvider<LisData> mostCommonUserFiedlValueProvider = new DontCareStateHelper.MostCommonUsedFieldValueProvider<>(
					dataSetFieldValueProvider);
			DontCareStateHelper.setValueForDontCareProperty(validTo, lisDataList,
					mostCommonUserFiedlValueProvider, true);
		} else {
			if (createNewArticleListings()) {
				// New listings start with CMDate's default date rather than a value from the
				// listings.
				validTo.setValue(CMDate.getDefaultDate());
			} else {
				// we take value of first article listing to get end date value
				validTo.setValue(this.articleListings.get(0).getLisData().getLisvtod());
			}
		}

		Locale locale = args.getLocale();
		validTo.addValidator(new DateValidator(locale));
	}

	/**
	 * Init changedAt property.
	 */
	private void initChangedAt() {
		changedAt = FACTORY.createTextData(EditPriceValidityPropertyId.PRV_CHANGED_AT);
		changedAt.setDefaultName(resourceMgr.getText(ArticleListingListResId.ColumnDateTimeOfLastChange));
		boolean dontCareState = DontCareStateHelper.checkDontCareState(lisDataList, LisData::getLisdlad );
		changedAt.setCurrentlyDontCare(dontCareState);
		// This is read-only because saveChanges always sets the change time itself.
		changedAt.setReadOnly(true);
		if (dontCareState) {
			final DontCareStateHelper.DataSetFieldValueProvider<LisData> dataSetFieldValueProvider = new DontCareStateHelper.DataSetFieldValueProvider<>(
					EditPriceValidityPropertyId.PRV_CHANGED_AT);
			final DontCareStateHelper.MostCommonUsedFieldValueProvider<LisData> mostCommonUserFiedlValueProvider = new DontCareStateHelper.MostCommonUsedFieldValueProvider<>(
					dataSetFieldValueProvider);
			DontCareStateHelper.setValueForDontCareProperty(changedAt, lisDataList,
					mostCommonUserFiedlValueProvider, true);
		} else {
			// take value of first article listing
			changedAt.setValue(this.articleListings.get(0)
					.getValue(LisTableColumnEnum.LIS_LISTING_CHANGED_AT));
		}
	}

	/**
	 * Init changedFrom property.
	 */
	private void initChangedFrom() {
		changedFrom = FACTORY.createTextData(EditPriceValidityPropertyId.PRV_CHANGED_FROM);
		changedFrom.setDefaultName(resourceMgr.getText(PriceValidityListResId.ColumnNameOfLastUser));
		boolean dontCareState = DontCareStateHelper.checkDontCareState(lisDataList, LisData::getLisnlbc );
		changedFrom.setCurrentlyDontCare(dontCareState);
		// This is read-only because saveChanges always sets the change user from the logged-in
		// user.
		changedFrom.setReadOnly(true);
		if (dontCareState) {
			final DontCareStateHelper.DataSetFieldValueProvider<LisData> dataSetFieldValueProvider = new DontCareStateHelper.DataSetFieldValueProvider<>(
					EditPriceValidityPropertyId.PRV_CHANGED_FROM);
			final DontCareStateHelper.MostCommonUsedFieldValueProvider<LisData> mostCommonUserFiedlValueProvider = new DontCareStateHelper.MostCommonUsedFieldValueProvider<>(
					dataSetFieldValueProvider);
			DontCareStateHelper.setValueForDontCareProperty(changedFrom, lisDataList,
					mostCommonUserFiedlValueProvider, true);
		} else {
			// take value from first dataset, if it is an existing article listing,
			// otherwise the name of the logged in user will be used.
			if (!createNewArticleListings()) {
				LisData refPrvDataSet = lisDataList.get(0);
				changedFrom.setValue(refPrvDataSet.getLisnlbc());
			} else {
				// use name of the logged in user
				LagoUser lagoUser = args.getLagoUser();
				changedFrom.setValue(lagoUser.getName());
			}
		}

	}

	/**
	 * Init property type specific fields.
	 * 
	 * @throws ComoException
	 *             if an unexpected error occurs.
	 */
	private void initPropertyFields() throws ComoException {
		IMasterDataAccessor masterDataAccessor = args.getMasterAccessor().getMasterDataAccessor();
		KtyKeyObj ktyKey = args.getProjectTypeKey();
		ListingPropertyTypesAccessor propertyTypeAccessor = masterDataAccessor
				.getListingPropertyTypes(ktyKey);
		List<ListingPropertyType> propertyTypes = propertyTypeAccessor.getPropertyTypes();

		ArticleListingsPropertyTool propTool = new ArticleListingsPropertyTool(propertyTypes, args);

		// Duplicate keys are removed here so each listing key gets its properties built once.
		List<LisKeyObj> lisKeys = articleListings.stream().map(ArticleListing::getKey).distinct().toList();
		// create and add property datas
		List<IPropertyData<?>> propertyDataList = propTool.buildProperties(lisKeys,
				// true if existing listings are edited
				!createNewArticleListings());

		// The custom fields go into the fields group before init() fills the general group.
		propertyDataList.forEach(property -> addToGroup(
				ID_GROUP_ARTICLE_LISTINGS_CUSTOM_PROPERTY_FIELDS_EDITOR, property));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object saveChanges(final ICMProgressMonitor progressMonitor,
			IPEModel.AnswerOption answer) throws ComoException {
		Date valFrom = validFrom.getValue();
		Date valTo =  validTo.getValue();
		// The stored last-change user is the user logged in at save time, not the value shown in
		// the read-only changedFrom property.
		String chFrom =  args.getLagoUser().getName();
		// One timestamp is taken before the loop so every stored listing gets the same last-change
		// time.
		Date chAt =  new Date();

		Map<LisKeyObj, ArticleListing> listings = getListings();
		Collection<ArticleListing> artListings = listings.values();
		List<ArticleListing> toStore = new ArrayList<>();
		// All listings receive the same validity dates, except for a date left in the don't-care
		// state, which keeps each listing's own value.
		for (ArticleListing artListing : artListings) {
			LisData lisDataSet = artListing.getLisData();
			if (!validFrom.isCurrentlyDontCare()) {
				lisDataSet.setLisvfrd(valFrom);
			}
			if (!validTo.isCurrentlyDontCare()) {
				lisDataSet.setLisvtod(valTo);
			}
			lisDataSet.setLisnlbc(chFrom);
			lisDataSet.setLisdlad(chAt);
			toStore.add(artListing);
		}

		// This uses the same create check as init, so the mode chosen for display and for storing
		// always matches.
		if (createNewArticleListings()) {
			dataModel.create(toStore);
		} else {
			dataModel.update(toStore);
		}

		// Nothing is returned to the caller after storing.
		return null;
	}

	/**
	 * Get article listings to store, the first one for each listing key.
	 * 
	 * @return Map with article listings to store by listing key.
	 */
	private Map<LisKeyObj, ArticleListing> getListings() {
		Map<LisKeyObj, ArticleListing> result = new HashMap<>();

		Map<LisKeyObj, List<ArticleListing>> prvGroup = articleListings.stream()
				.collect(Collectors.groupingBy(ArticleListing::getKey));
		for (Map.Entry<LisKeyObj, List<ArticleListing>> entry : prvGroup.entrySet()) {
			final LisKeyObj key = entry.getKey();
			// Only the first listing per key is kept and stored, so duplicate keys in
			// articleListings lead to a single create or update. The HashMap gives no fixed order
			// for storing.
			final ArticleListing value = entry.getValue().get(0);
			result.put(key, value);
		}

		return result;
	}

	/**
	 * Check whether we want to create new article listings instead of updating existing ones.
	 * 
	 * @return <code>true</code> if we want to create new article listings, <code>false</code> if we want to update existing ones.
	 */
	private boolean createNewArticleListings() {
		// Create mode is decided only by the first listing: a liskeyi of 0 means new listings, so
		// a mixed list follows its first element. An empty list counts as update mode.
		return !articleListings.isEmpty() && this.articleListings.get(0).getKey().getLiskeyi() == 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		// A change to one property never requires other properties to be submitted.
		return Collections.emptyList();
	}

	/**
	 * Get all properties which are handled by this model.
	 * 
	 * @return List with all properties.
	 */
	private List<IPropertyData<?>> getProperties() {
		return List.of(validFrom, validTo, changedAt, changedFrom);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IPropertyId> getAllProperties() {
		// Only the four common properties are reported. The custom fields built in
		// initPropertyFields are not included.
		return getProperties().stream().map(IPropertyData::getId).toList();
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return MODEL_ID;
	}
}
