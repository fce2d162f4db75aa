/*
 * Backs the language edit form with two text properties, name and locale. Both are mandatory, the
 * locale is also checked by LocaleValidator, and both sit in the general fields group. The first
 * constructor gives an empty form for a new language. The second also loads a stored language, and
 * in duplicate mode sets its id to 0 and clears its name. init pushes the loaded values into the
 * form. saveChanges writes the form values onto a copy or an empty model, saves it through the
 * handler, and turns duplicate-name and duplicate-locale failures into localized messages.
 */
package com.drasalor.lago.views.admin.language;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.LocaleValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.language.handler.ILanguageHandler;
import com.drasalor.lago.lfc.language.model.LanguageConverter;
import com.drasalor.lago.lfc.language.model.LanguageModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.LanguagesResId;
import com.drasalor.lago.views.admin.AdminEditModel;

import java.util.Arrays;
import java.util.Locale;

public class LanguageEditModel extends AdminEditModel {

	// data
	private final ITypedPropertyData<String> dataLanguage;
	private final ITypedPropertyData<String> dataLocale;
	
	/**
	 * Null for a new language or when getById finds nothing; init then leaves the fields as they
	 * are, and saveChanges starts from an empty model.
	 */
	private LanguageModel originalLanguage;
	private final ILanguageHandler languageHandler;
	

	private final static IPropertyDataFactory Factory = IF
			.getPropertyDataFactory();

	public LanguageEditModel(ILanguageHandler pLanguageHandler, Locale locale) {
		super(locale);
		dataLanguage = Factory.createTextData(LanguageField.LANGUAGE);
		dataLocale = Factory.createTextData(LanguageField.LOCALE);		
		languageHandler = pLanguageHandler;
		originalLanguage = null;
		// Validators and the group are attached only once both property datas exist. Length
		// validators are built from every LanguageField's limits.
		this.initPropertyDatas();
		createAndAttachFieldLengthValidators(Arrays.asList(LanguageField.values()));
	}

	/**
	 * Copy and duplicate constructor.
	 * 
	 * @param pCreateDuplicate If true the ID is set to 0 and the language name is cleared.
	 */
	public LanguageEditModel(ILanguageHandler pLanguageHandler,
			Locale locale, int pLanguageId, boolean pCreateDuplicate) {
		// Delegating first builds the whole form; the loaded language reaches the fields only when
		// init runs.
		this(pLanguageHandler, locale);

		try {
			originalLanguage = languageHandler.getById(pLanguageId);

			if (pCreateDuplicate && originalLanguage != null) {
				// saveChanges later starts from this id-0, nameless model.
				originalLanguage.setId(0);
				originalLanguage.setLanguage("");
			}
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	private void initPropertyDatas() {
		// common mandatory validator
		MandatoryValidator<String> mandatoryValidator = new MandatoryValidator<String>(
				locale, null);
		// The single mandatory validator instance is shared by both fields.
		LocaleValidator localeValidator = LocaleValidator.createValidator(locale);
		
		// set validator
		dataLanguage.addValidator(mandatoryValidator);
		dataLocale.addValidator(mandatoryValidator);
		dataLocale.addValidator(localeValidator);
		
		dataLanguage.setDefaultName(resourceMgr.getText(LanguagesResId.Label_language));
		dataLocale.setDefaultName(resourceMgr.getText(LanguagesResId.Label_locale));
		
		// create groups
		addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(
				locale));
		
		// add data to group
		addToGroup("ID_GENERAL_FIELDS_GROUP", dataLanguage);
		addToGroup("ID_GENERAL_FIELDS_GROUP", dataLocale);
	}

	@Override
	public void init() {
		if (originalLanguage != null) {
			dataLanguage.setValue(originalLanguage.getLanguage());
			dataLocale.setValue(originalLanguage.getLocaleName());
		}
	}

	@Override
	public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answerOption)
			throws ComoException {
		try {
			LanguageModel newLanguage = null;
			if (originalLanguage != null) {
				// copy language
				newLanguage = LanguageConverter.createCopy(originalLanguage);
			} else { 
				newLanguage  = LanguageConverter.createEmptyModel();
			}
			
			// set properties from property data
			newLanguage.setLanguage(dataLanguage.getValue());
			newLanguage.setLocaleName(dataLocale.getValue());
			
			Integer saveId = languageHandler.saveLanguage(newLanguage);
			
			// A null id from the handler is returned as null, not as a string.
			return saveId != null ? saveId.toString(): null;
		} catch (ComoException e) {
			// The message uses the values entered in the form. For example, a name clash on
			// "German" puts "German" into the duplicate-name text. The error type and cause are
			// kept.
			final String message = constructErrorMessage(e, this.resourceMgr, dataLanguage.getValue(), dataLocale.getValue());
			throw new ComoException(message, e.getErrorType(), e);
		}
	}

	private static String constructErrorMessage(ComoException e, ResourceMgr pResourceMgr, final String pLanguage, final String pLocale){
		String message;
		// The checks run in order, so a failure carrying both duplicate types reports the name
		// clash.
		if (e.hasCauseOfType(ErrorType.LANGUAGE_DUPLICATE_NAME)) {
			String rawMsg = pResourceMgr
					.getText(LanguagesResId.LanguagePropertyDataController_nameAlreadyExists);
			message = CMMessageFormat.format(rawMsg, new Object[] { pLanguage });
		} else if (e.hasCauseOfType(ErrorType.LANGUAGE_DUPLICATE_LOCALE)) {
			String rawMsg = pResourceMgr
					.getText(LanguagesResId.LanguagePropertyDataController_EditDlgMsg);
			message = CMMessageFormat.format(rawMsg, new Object[] { pLocale });
		} else {
			message = pResourceMgr
					.getText(LanguagesResId.LanguagePropertyDataController_errAdd);
		}
		return message;
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return LanguageModuleViewConfigItem.SUBGROUP_LANGUAGE_BRIDGE;
	}
	
}
