/*
 * Builds property-editor models for creating or editing one keyword that has a text per language.
 * Both factory methods return a CommonKeywordModel subclass. Its constructor loads the languages,
 * adds a media-type popup and one text field per language, and wires an apply-to-all action.
 * init() must then run: it fills the media-type options, lets the subclass set initial values, and
 * adds per-language uniqueness checks against existing global keywords. doSaveChanges either
 * inserts one row per language (create) or updates the loaded rows and inserts rows for languages
 * that had none (edit).
 */
package com.drasalor.lago.lfc.interaction.keyword;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.util.DialogUtils;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.KeywordResId;
import com.drasalor.lago.resources.enums.LanguagesResId;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Creator of the data models for editing keywords.
 */
public class KeywordEditorModel {

	private KeywordEditorModel() {
		// Do not instantiate
	}

	/**
	 * The edit model loads the stored rows of keywordKey for every language while it is being
	 * constructed.
	 */
	public static IRemotelyAccessedPEModel createForEditMode(EditKeywordModelDataProviderLFC dataProvider, Locale locale,
			SlwKeyObj keywordKey) {
		return new EditKeywordModel(dataProvider, locale, keywordKey);
	}

	/**
	 * projectTypeData becomes the second catalog-type choice, next to the global one.
	 */
	public static IRemotelyAccessedPEModel createForNewMode(EditKeywordModelDataProviderLFC dataProvider, Locale locale, KtyData projectTypeData) {
		return new CreateKeywordModel(dataProvider, locale, projectTypeData);
	}

	/**
	 * Property editor model for creating a new keyword.
	 */
	private static class CreateKeywordModel extends CommonKeywordModel {
		private final KtyData projectTypeData;
		protected final IPopupPropertyData<KtyKeyObj> projectType;

		/**
		 * super runs first, so the general group and keywordType already exist when the
		 * project-type popup is created and added to that group.
		 */
		CreateKeywordModel(EditKeywordModelDataProviderLFC dataProvider, Locale locale, KtyData projectTypeData) {
			super(dataProvider, locale);
			this.projectTypeData = projectTypeData;
			projectType = FACTORY.createPopupPropertyData(
					KeywordPropertyId.PROJECT_TYPE,
					KtyKeyObj.class);
			createProjectTypeProperty();
		}

		protected void createProjectTypeProperty() {
			MandatoryValidator<KtyKeyObj> mandatoryValidator = new MandatoryValidator<>(locale, null);
			projectType.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_catalogType));
			projectType.addValidator(mandatoryValidator);
			projectType.setPropertyOptions(crerateKtyOptions());
			// Defaults to the global catalog type, key 0, which is the first option.
			projectType.setValue(globalCatalogType);
			addToGroup("ID_GENERAL_FIELDS_GROUP", projectType, keywordType.getId());
		}

		protected List<PropertyOption<KtyKeyObj>> crerateKtyOptions() {
			ArrayList<PropertyOption<KtyKeyObj>> options = new ArrayList<>();
			options.add(new PropertyOption<>(resourceMgr.getText(CommonResourcesResId.Global), globalCatalogType));
			options.add(new PropertyOption<>(projectTypeData.getKtybezc(), projectTypeData.createKeyObj()));
			return options;
		}

		@Override
		protected void initKeywordTypeData() {
			// A new keyword starts with media-type key 0, the same value the Global option carries
			// in getBtyOptions.
			keywordType.setValue(new BtyKeyObj(0));
		}

		@Override
		protected void initTranslationData(ITypedPropertyData<String> translationData) {
			// nothing to do
		}

		/**
		 * Builds one SlwData per translation field, and every row gets the chosen media type.
		 * Returns the slwkeyi of the first stored key, or 0 if the creator stored none.
		 */
		@Override
		@Nullable
		public Integer doSaveChanges(@Nullable ICMProgressMonitor progressMonitor, @Nullable IPEModel.AnswerOption answer) {
			try {
				List<SlwData> keywords = new LinkedList<>();
				for (int i = 0; i < translationProperties.size(); i++) {
					ITypedPropertyData<String> translationData = translationProperties.get(i);
					TranslationPropertyId propertyId = (TranslationPropertyId) translationData.getId();

					SlwData keyword = new SlwData();
					keyword.setSlwbtykeyi(keywordType.getValue().getBtykeyi());
					keyword.setSlwlankeyi(propertyId.lanData.getLankeyi());
					keyword.setSlwworc(translationData.getValue());
					KtyKeyObj ktyKey = projectType.getValue();
					// Only a chosen project type with a key above 0 is written; for the global
					// type (0) or no choice, the catalog-type field is left unset.
					if (ktyKey != null && ktyKey.getKtykeyi() > 0) {
						keyword.setSlwktykeyi(ktyKey.getKtykeyi());
					}
					keywords.add(keyword);
				}
				List<SlwKeyObj> newKeys = dataProvider.createKeywords(keywords);
				if (newKeys.isEmpty()) {
					return 0;
				} else {
					return newKeys.get(0).getSlwkeyi();
				}
			} catch (ComoException e) {
				String message = null;
				// A uniqueness violation gives the not-unique text followed by the exception
				// message; any other ComoException gives a generic failure text. Both are rethrown
				// unchecked with the original as cause.
				if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
					message = resourceMgr.getText(KeywordResId.KeywordController_notUniqueError)
							+ e.getMessage();
				} else {
					message = resourceMgr.getText(KeywordResId.KeywordController_errorEditKeywordFailed);
				}
				throw new ComoRuntimeException(message, e);
			}
		}
	}

	private static class EditKeywordModel extends CommonKeywordModel {
		/**
		 * Holds the rows loaded in the constructor; saving updates these same objects in place.
		 */
		private final SlwData[] originalKeywords;

		EditKeywordModel(EditKeywordModelDataProviderLFC dataProvider, Locale locale, SlwKeyObj keywordKey) {
			super(dataProvider, locale);

			// Load and fetch the keywords for all languages
			SlwKeyObj[] keys = new SlwKeyObj[languages.length];
			// Pairs the keyword id with each language key; for example, id 17 with languages 1 and
			// 2 gives keys (17,1) and (17,2).
			for (int i = 0; i < languages.length; i++) {
				keys[i] = new SlwKeyObj(keywordKey.getSlwkeyi(), languages[i].getLankeyi());
			}
			// Runs after super, so languages is already filled.
			originalKeywords = this.dataProvider.loadAll(keys, SlwData.class);
		}

		@Override
		protected void initKeywordTypeData() {
			// Fetch the type data
			BtyKeyObj mediaType = new BtyKeyObj(originalKeywords[0].getSlwbtykeyi());
			// The media type is taken from the first loaded row only, so all language rows are
			// shown with that type.
			keywordType.setValue(mediaType);
		}

		@Override
		protected void initTranslationData(ITypedPropertyData<String> translationData) {
			// Set the values
			TranslationPropertyId propertyId = (TranslationPropertyId) translationData.getId();
			for (SlwData keyword : originalKeywords) {
				// The first row matching the field's language ends the search. An empty stored
				// text leaves the field unset, so the mandatory validator still reports it.
				if (keyword.getSlwlankeyi() == propertyId.lanData.getLankeyi()) {
					String dbValue = keyword.getSlwworc();
					if (!dbValue.isEmpty()) {
						translationData.setValue(dbValue);
					}
					return;
				}
			}
			// No translation for this language yet, so keep it empty
		}

		/**
		 * Each field whose language has a loaded row gets the chosen media type and text, followed
		 * by its own update call and cursor. Fields with no loaded row are collected and inserted
		 * in one batch at the end. The result is the slwkeyi of the first loaded row.
		 */
		@Override
		@Nullable
		public Integer doSaveChanges(@Nullable ICMProgressMonitor progressMonitor, @Nullable IPEModel.AnswerOption answer) {
			List<SlwData> missingLanguageVariants = new ArrayList<>();
			for (ITypedPropertyData<String> translationData : translationProperties) {
				TranslationPropertyId propertyId = (TranslationPropertyId) translationData.getId();
				SlwData originalKeyword = getKeywordForLanguage(propertyId.lanData.createKeyObj());
				if (originalKeyword != null) {
					// UPDATE
					originalKeyword.setSlwbtykeyi(keywordType.getValue().getBtykeyi());
					originalKeyword.setSlwworc(translationData.getValue());
					try {
						dataProvider.updateKeyword(originalKeyword);
					} catch (ComoException e) {
						throw new ComoRuntimeException(e);
					}
				} else {
					// Create, but changing the language id
					SlwData template = originalKeywords[0].clone();
					template.setSlwbtykeyi(keywordType.getValue().getBtykeyi());
					template.setSlwlankeyi(propertyId.lanData.getLankeyi());
					template.setSlwworc(translationData.getValue());
					missingLanguageVariants.add(template);
				}
			}
			if (!missingLanguageVariants.isEmpty()) {
				try {
					dataProvider.createKeywords(missingLanguageVariants);
				} catch (ComoException e) {
					throw new ComoRuntimeException(e);
				}
			}
			return originalKeywords[0].getSlwkeyi();
		}

		@Nullable
		private SlwData getKeywordForLanguage(LanKeyObj language) {
			for (SlwData keyword : originalKeywords) {
				if (keyword.getSlwlankeyi() == language.getLankeyi()) {
					return keyword;
				}
			}
			return null;
		}

	}

	/**
	 * Identifies a translation field by its language. The property id is the language key as
	 * decimal text, which loadExistingKeywordsInContext parses back into a LanKeyObj.
	 */
	private static class TranslationPropertyId implements IPropertyId {
		private final LanData lanData;

		TranslationPropertyId(LanData lanData) {
			this.lanData = lanData;
		}

		@Override
		public String getPropertyId() {
			return String.valueOf(lanData.getLankeyi());
		}

		public String getDefaultName() {
			return lanData.getLanbezc();
		}

	}

	public abstract static class CommonKeywordModel extends DefaultRemotePEModelAdapter implements IRemotelyAccessedPEModel {

		private static final String APPLY_TO_ALL = "APPLY_TO_ALL";
		public static final String LOCALIZATION = "LOCALIZATION";
		public static final ConfigurableUiItem BRIDGE_CONFIG_ID = ConfigurableUiItem.SUBGROUP_DAM_KEYWORDS_BRIDGE;
		protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

		protected final Locale locale;
		protected final EditKeywordModelDataProviderLFC dataProvider;
		protected final IPopupPropertyData<BtyKeyObj> keywordType;
		/**
		 * Key 0 stands for the global catalog type; it is both the create-mode default and the
		 * scope for uniqueness checks.
		 */
		protected final KtyKeyObj globalCatalogType = new KtyKeyObj(0);
		protected final ResourceMgr resourceMgr;
		protected final List<ITypedPropertyData<String>> translationProperties = new ArrayList<>();
		protected final LanData[] languages;

		/**
		 * The constructor is private, so only the nested subclasses can extend this class.
		 */
		private CommonKeywordModel(EditKeywordModelDataProviderLFC dataProvider, Locale locale) {
			this.dataProvider = dataProvider;
			this.locale = locale;
			// Must be loaded before initPropertyDatas, which builds one field per language.
			this.languages = this.dataProvider.getAllLanguages();
			resourceMgr = ResourceMgr.getInstance(this.locale);
			keywordType = FACTORY.createPopupPropertyData(
					KeywordPropertyId.KEYWORD_TYPE,
					BtyKeyObj.class);
			keywordType.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_mediaType));
			addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(this.locale));
			addPropertiesGroup(new BridgePropertiesGroup(LOCALIZATION, resourceMgr.getText(LanguagesResId.Localization)));
			// Runs inside this constructor, before any subclass field is assigned, so an override
			// here could not use fields such as projectType.
			initPropertyDatas();

			IPropertiesGroupAction applyToAll = FACTORY.createAction(APPLY_TO_ALL, APPLY_TO_ALL, resourceMgr.getText(KeywordResId.APPLY_TO_ALL));
			// The event context is the id of the field that fired the action. A missing field, a
			// null or empty value, or the media-type popup is ignored. Otherwise the text is
			// copied into every other property listed in translationProperties.
			applyToAll.addListener(event -> {
				IPropertyData<String> data = getPropertyData(DefaultPropertyId.valueOf(event.getContext()));
				if (data == null || data.getValue() == null || data.getValue().isEmpty()
						|| keywordType.equals(data)) {
					return;
				}
				for (IPropertyId pseudoId : getAllProperties()) {
					// Skips the source itself and any property that is not a translation.
					if (!pseudoId.getPropertyId().equals(event.getContext())
							&& translationProperties.contains(getPropertyData(pseudoId))) {
						getPropertyData(pseudoId).setValue(data.getValue());
					}
				}
			});

			// Needs the general group added above.
			getGroup("ID_GENERAL_FIELDS_GROUP").addAction(applyToAll);
		}

		protected void initPropertyDatas() {
			createAssetTypeProperty();
			createTranslationProperties();
		}

		protected void createAssetTypeProperty() {
			MandatoryValidator<BtyKeyObj> mandatoryValidator = new MandatoryValidator<>(locale, null);
			keywordType.addValidator(mandatoryValidator);
			addToGroup("ID_GENERAL_FIELDS_GROUP", keywordType);
		}

		protected void createTranslationProperties() {
			IValidator<String> mandatoryValidator = new MandatoryValidator<>(locale);
			// Each translation text is limited to 40 characters.
			IValidator<String> maxLengthValidator = MaxLengthValidator.createValidator(locale, 40);

			// sort languages alphabetically
			List<LanData> sortedLanguages = new ArrayList<>(Arrays.asList(languages));
			// Sorts the language names with the model locale's Collator instead of by raw
			// character codes.
			Collections.sort(sortedLanguages, new Comparator<LanData>() {

				CMComparator comparator = new CMComparator(Collator.getInstance(CommonKeywordModel.this.locale));

				@Override
				public int compare(LanData o1, LanData o2) {
					return comparator.compare(o1.getLanbezc(), o2.getLanbezc());
				}
			});

			// The validator instances are shared by all fields. Each field is also recorded in
			// translationProperties, which saving and apply-to-all use to tell translations apart
			// from other properties.
			for (LanData lanData : sortedLanguages) {
				TranslationPropertyId id = new TranslationPropertyId(lanData);
				ITypedPropertyData<String> data = FACTORY.createTextData(id);
				data.setDefaultName(id.getDefaultName());
				data.addValidator(mandatoryValidator);
				data.addValidator(maxLengthValidator);
				addToGroup(LOCALIZATION, data);
				translationProperties.add(data);
			}
		}

		/**
		 * Loads the global-scope keyword texts in the field's language and removes one occurrence
		 * of the field's current value. This keeps the keyword's own stored text from counting as
		 * a duplicate, so the field value must be set first.
		 */
		private List<String> loadExistingKeywordsInContext(ITypedPropertyData<String> data) {
			LanKeyObj keyObj = new LanKeyObj(Integer.valueOf(data.getId().getPropertyId()));
			List<String> namesLst = Lists.transform(
					Arrays.asList(dataProvider.getAllKeywords(globalCatalogType, keyObj)),
					keyword -> keyword.getSlwworc());
			namesLst.remove(data.getValue());
			return namesLst;
		}

		@Override
		public void init() {
			keywordType.setPropertyOptions(getBtyOptions());

			initKeywordTypeData();
			for (ITypedPropertyData<String> translationData : translationProperties) {
				initTranslationData(translationData);
				NameUniquenessValidator validator = NameUniquenessValidator.createValidator(locale, loadExistingKeywordsInContext(translationData));
				validator.setIgnoreCase(true);
				translationData.addValidator(validator);
			}
		}

		/**
		 * Initialises the data for the keyword type
		 */
		protected abstract void initKeywordTypeData();

		/**
		 * Initialises the translation data
		 */
		protected abstract void initTranslationData(ITypedPropertyData<String> translationData);

		/**
		 * Puts the Global option (media-type key 0) in front of the media types that DialogUtils
		 * builds with the rights checker.
		 */
		protected List<PropertyOption<BtyKeyObj>> getBtyOptions() {
			List<PropertyOption<BtyKeyObj>> options = DialogUtils.createMediaTypeOptions(locale,
					dataProvider.getRightsChecker(), dataProvider.getAllMediaTypes());
			options.add(0, new PropertyOption<>(resourceMgr.getText(CommonResourcesResId.Global), new BtyKeyObj(0)));
			return options;
		}

		@Override
		public IConfigurableUiItem getModelConfigurationId() {
			return BRIDGE_CONFIG_ID;
		}

	}
}
