/*
 * Builds property-editor models for one translation entry, with one text property per language.
 * The shared base loads all languages once, sorts them by name with a locale collator, and adds
 * their properties to the general group. The framework then calls init to fill in values and
 * saveChanges to persist them. The create model inserts every non-empty value as a new entry. The
 * edit model updates the rows it loaded and inserts rows for languages that newly have a value.
 */
package com.drasalor.lago.lfc.interaction.translation;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.TrrData;
import com.drasalor.lago.model.datasets.TrrKeyObj;
import com.drasalor.lago.resources.enums.TranslationResId;
import com.drasalor.lago.views.admin.translation.TranslationsViewConfigItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class TranslationEditorModelFactory {
	/**
	 * Construction already loads the entry's existing rows for every language.
	 */
	public static IRemotelyAccessedPEModel createForEditMode(IEditTranslationModelDataProvider dataProvider,
															 Locale locale,
															 TrrKeyObj translationKey) {
		return new EditTranslationModel(dataProvider, locale, translationKey);
	}

	public static IRemotelyAccessedPEModel createForNewMode(IEditTranslationModelDataProvider dataProvider, Locale locale) {
		return new CreateTranslationModel(dataProvider, locale);
	}

	private static class CreateTranslationModel extends CommonTranslationModel {
		CreateTranslationModel(IEditTranslationModelDataProvider dataProvider, Locale locale) {
			super(dataProvider, locale, true);
		}

		@Override
		protected void initTranslationData(ITypedPropertyData<String> translationData) {
			// nothing to do
		}

		@Override
		public Integer saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
				throws ComoException {
			try{
				List<TrrData> translations = new ArrayList<>();
				for (int i = 0; i < translationProperties.size(); ++i) {
					ITypedPropertyData<String> translationData = translationProperties.get(i);
					String val = translationData.getValue();
					// Null or empty values are skipped, so a language left blank gets no row.
					if( val != null && !val.isEmpty() ) {
						TranslationPropertyId propertyId = (TranslationPropertyId)translationData.getId();
						TrrData trrData = new TrrData();
						trrData.setTrrlankeyi(propertyId.lanData.getLankeyi());
						trrData.setTrrwrdc(val);
						translations.add(trrData);
					}
				}

				// newMode is true for this model and reaches the provider as newKey.
				List<TrrKeyObj> newKeys = dataProvider.createTranslations(translations, newMode);
				return newKeys.get(0).getTrrkeyi();

			}catch(ComoException e){
				String message = null;
				// A uniqueness violation gets the localized not-unique text with the original
				// message appended.
				if(e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)){
					message = resourceMgr.getText(TranslationResId.NotUniqueError)+e.getMessage();
				}
				else{
					// A failure whose message equals the localized TranslationExists text is
					// rethrown as it is. Any other failure gets the generic edit-failed text, and
					// both wrapped cases keep the original error type and cause.
					if(e.getMessage().equalsIgnoreCase(resourceMgr.getText(TranslationResId.TranslationExists))){
						throw e;
					}else{
						message = resourceMgr.getText(TranslationResId.ErrorEditTranslationFailed);
					}
				}
				throw new ComoException(message, e.getErrorType(), e);
			}
		}
	}

	private static class EditTranslationModel extends CommonTranslationModel {
		/**
		 * Rows loaded at construction for keys pairing the entry id with each language. Lookups
		 * match them by language key, not by array position.
		 */
		private final TrrData[] originalTranslation;

		EditTranslationModel(IEditTranslationModelDataProvider dataProvider,
							 Locale locale,
							 TrrKeyObj translationKey) {
			super(dataProvider, locale, false);

			// Builds one key per language. For example, entry 42 with languages 1 and 3 gives keys
			// (42,1) and (42,3).
			TrrKeyObj[] keys = new TrrKeyObj[languages.length];
			for (int i = 0; i < languages.length; ++i) {
				keys[i] = new TrrKeyObj(translationKey.getTrrkeyi(), languages[i].getLankeyi());
			}
			originalTranslation = this.dataProvider.loadAll(keys, TrrData.class);
		}

		@Override
		protected void initTranslationData(ITypedPropertyData<String> translationData) {
			TranslationPropertyId propertyId = (TranslationPropertyId)translationData.getId();
			for (TrrData keyword : originalTranslation) {
				if (keyword.getTrrlankeyi() == propertyId.lanData.getLankeyi()) {
					String dbValue = keyword.getTrrwrdc();
					// A null or empty database value leaves the property unset. Either way, the
					// loop stops at the first row for this language.
					if (dbValue != null && dbValue.length() > 0)
						translationData.setValue(dbValue);
					return;
				}
			}
		}

		@Override
		public Integer saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
				throws ComoException{
			// A clone of the first loaded row serves as the template for new language rows, so
			// those rows copy its other fields. This needs at least one loaded row.
			TrrData template = originalTranslation[0].clone();
			List<TrrData> missingLanguageVariants = new ArrayList<>();
			for(ITypedPropertyData<String> translationData : translationProperties) {
				TranslationPropertyId propertyId = (TranslationPropertyId)translationData.getId();
				// This local shadows the field. It holds the row for this property's language, or
				// null if that language has none.
				TrrData originalTranslation = getTranslationForLanguage(propertyId.lanData.createKeyObj());
				if(originalTranslation != null) {
					// Existing rows are written back with the current value, even when it is
					// empty, null or unchanged.
					originalTranslation.setTrrwrdc(translationData.getValue());
					dataProvider.updateTranslation(originalTranslation);

					// we need the key later
					template.setTrrkeyi(originalTranslation.getTrrkeyi());
				}else {
					// A language without a row gets a new one only if a value was entered. The
					// template is cloned per language so each list entry is a separate object.
					if(translationData.getValue() != null && translationData.getValue().length() > 0) {
						template.setTrrlankeyi(propertyId.lanData.getLankeyi());
						template.setTrrwrdc(translationData.getValue());
						missingLanguageVariants.add(template.clone());
					}
				}
			}

			if( missingLanguageVariants.size() > 0) {
				// newMode is false for this model.
				dataProvider.createTranslations(missingLanguageVariants, newMode);
			}

			// The result is the entry id of the first loaded row, whether or not any rows were
			// created.
			return originalTranslation[0].getTrrkeyi();
		}

		private TrrData getTranslationForLanguage(LanKeyObj language){
			for (TrrData keyword : originalTranslation) {
				if (keyword.getTrrlankeyi() == language.getLankeyi()) {
					return keyword;
				}
			}
			return null;
		}
	}

	/**
	 * Shared state and property setup for both modes. newMode records which subclass built the
	 * model and is later passed to the provider.
	 */
	private static abstract class CommonTranslationModel extends DefaultPEModel implements IRemotelyAccessedPEModel{
		protected final Locale locale;
		protected final IEditTranslationModelDataProvider dataProvider;
		protected final ResourceMgr resourceMgr;

		protected static final IPropertyDataFactory Factory = IF.getPropertyDataFactory();

		protected final List<ITypedPropertyData<String>> translationProperties = new ArrayList<>();
		protected final LanData[] languages;
		protected boolean newMode;

		private CommonTranslationModel(IEditTranslationModelDataProvider dataProvider,
								   Locale locale,boolean newMode) {
			this.dataProvider = dataProvider;
			this.locale = locale;
			this.newMode = newMode;

			// Languages must be loaded before initPropertyDatas runs, because property creation
			// iterates over them. Subclass fields are not yet assigned at this point, so values
			// are filled in later by init instead.
			languages = this.dataProvider.getAllLanguages();

			// Resource Manager
			resourceMgr = ResourceMgr.getInstance(this.locale);

			initPropertyDatas();
		}

		private void createTranslationProperties() {

			IValidator<String> mandatoryValidator = new MandatoryValidator<>(locale);
			List<LanData> sortedLanguages = new ArrayList<>(Arrays.asList(languages));
			// Sorts a copy by display name with a locale-aware collator, so the languages field
			// keeps the provider's order.
			Collections.sort(sortedLanguages, new Comparator<LanData>() {
				CMComparator comparator = new CMComparator(Collator.getInstance(locale));

				@Override
				public int compare(LanData o1, LanData o2) {
					return comparator.compare(o1.getLanbezc(), o2.getLanbezc());
				}
			});
			for (LanData lanData : sortedLanguages) {
				TranslationPropertyId id = new TranslationPropertyId(lanData);
				ITypedPropertyData<String> data = Factory.createTextData(id);
				data.setDefaultName(id.getDefaultName());
				// Only the language with key 1 gets the mandatory validator.
				if(lanData.getLankeyi() == 1)
					data.addValidator(mandatoryValidator);
				addToGroup("ID_GENERAL_FIELDS_GROUP", data);
				translationProperties.add(data);
			}
		}

		private void initPropertyDatas() {
			// The general group is added first, then the per-language properties.
			addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
			createTranslationProperties();
		}

		@Override
		public IConfigurableUiItem getModelConfigurationId(){
			return TranslationsViewConfigItem.SUBGROUP_TRANSLATIONS_BRIDGE;
		}

		@Override
		public void init() {
			for (ITypedPropertyData<String> translationData : translationProperties) {
				initTranslationData(translationData);
			}
		}

		protected abstract void initTranslationData(ITypedPropertyData<String> translationData);

		@Override
		public List<IPropertyId> getAllProperties() {
			// Returns a fresh list, so callers can change it without altering the list the base
			// model returned.
			return new ArrayList<IPropertyId>(super.getAllProperties());
		}

		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			// Changing one translation never requires any other property to be submitted.
			return Collections.emptyList();
		}

		@Override
		public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
			// Both subclasses override this, so it only throws if a new subclass forgets to.
			throw new RuntimeException("Must be overridden!");
		}
	}

	/**
	 * Identifies a property by its language. The id string is the language key in decimal, for
	 * example key 3 gives "3", and the default name is the language's name.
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
}
