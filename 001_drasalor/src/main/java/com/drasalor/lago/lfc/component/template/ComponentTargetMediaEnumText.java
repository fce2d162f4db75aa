package com.drasalor.lago.lfc.component.template;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.ComponentTargetMediaEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * This class provides methods to get a textual representation of an enum ComponentTargetMediaEnum or to get the enum of
 * a textual representation.
 */
public class ComponentTargetMediaEnumText {
	private final ResourceMgr resourceManager;
	
	/**
	 * Benutzerabhängige Klasse zur Darstellung der ComponentTargetMediaEnumWerte
	 * @param usersLocale Locale des Benutzers
	 */
	public ComponentTargetMediaEnumText(Locale usersLocale) {
		resourceManager = ResourceMgr.getInstance(usersLocale);
	}
	
	/**
	 * Get the text of an enum ComponentTargetMedia.
	 * @param enumIntValue The int value of an enum, converted with ComponentTargetMediaEnum#valueOf(int).
	 * @return The localized (lago-user's locale) text.
	 * 
	 */
	public String getText(int enumIntValue) {
		ComponentTargetMediaEnum value = ComponentTargetMediaEnum.valueOf(enumIntValue);
		return getText(value);
	}
	
	/**
	 * Get the textual representation of an ComponentTargetMediaEnum.
	 * @param enumValue A value of the type ComponentTargetMediaEnum.
	 * @return A text with the representation of the enum.
	 */
	public String getText(ComponentTargetMediaEnum enumValue) {
		// Every accepted value replaces this text. Any value other than the three cases is logged
		// and rejected below.
		String localizedTartgetMedium = resourceManager.getText(EnumsResourcesResId.TargetMedia_Not_Specified);
		// A null enumValue fails here with a NullPointerException before any text is chosen.
		switch(enumValue) {
			case INTERNET:localizedTartgetMedium = resourceManager.getText(EnumsResourcesResId.TargetMedia_Internet);break;
			case PRINT:localizedTartgetMedium = resourceManager.getText(EnumsResourcesResId.TargetMedia_Print);break;
			case PRINT_AND_INTERNET:localizedTartgetMedium = resourceManager.getText(EnumsResourcesResId.TargetMedia_Print_And_Internet);break;
			default:{
				IllegalArgumentException e = new IllegalArgumentException("enumValue has to be an instance of ComponentTargetMediaEnum");
				Logger.APPLICATION.error(e.getMessage(), e);
				throw e;
			}
		}
		return localizedTartgetMedium;
	}
	
	/**
	 * Reverse of getText. The text must equal one of the localized texts for this instance's
	 * locale, exactly and case-sensitively. A text from another locale, or the not-specified text,
	 * is logged and rejected with IllegalArgumentException.
	 */
	public ComponentTargetMediaEnum getEnum(String text) {
		// isBlank rejects null, empty and whitespace-only input.
		if(StringUtils.isBlank(text)) {
			IllegalArgumentException e = new IllegalArgumentException("text has to be not null, empty or have space-char.");
			Logger.APPLICATION.error(e.getMessage(), e);
			throw e;
		}
		ComponentTargetMediaEnum localizedTextualTranslation = null;
		if(resourceManager.getText(EnumsResourcesResId.TargetMedia_Internet).equals(text)) {
			localizedTextualTranslation = ComponentTargetMediaEnum.INTERNET;
		} else if(resourceManager.getText(EnumsResourcesResId.TargetMedia_Print).equals(text)) {
			localizedTextualTranslation = ComponentTargetMediaEnum.PRINT;
		} else if(resourceManager.getText(EnumsResourcesResId.TargetMedia_Print_And_Internet).equals(text)) {
			localizedTextualTranslation = ComponentTargetMediaEnum.PRINT_AND_INTERNET;			
		} else if(localizedTextualTranslation == null) {
			IllegalArgumentException e = new IllegalArgumentException("text has to be textual representation of the ComponentTargetMediaEnum");
			Logger.APPLICATION.error(e.getMessage(), e);
			throw e;
		}
		return localizedTextualTranslation;
	}
}
