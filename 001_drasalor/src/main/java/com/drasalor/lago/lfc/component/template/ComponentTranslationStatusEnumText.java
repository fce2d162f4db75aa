package com.drasalor.lago.lfc.component.template;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;

import java.util.Locale;

/**
 * This class provides methods to get a textual representation of an int or ComponentTranslationStatusEnum.
 */
public class ComponentTranslationStatusEnumText {
	private final ResourceMgr resourceManager;
	
	/**
	 * Constructors to get a textual representation of a translation-status suited to a particular user depending
	 * on his/her usersLocale.
	 * @param usersLocale The locale of the user-object which (a) is logged in, (b) the name has to be displayed in the calling method/class.
	 * 	Only users and no other objects with a locale have to be chosen.
	 */
	public ComponentTranslationStatusEnumText(Locale usersLocale) {
		SafeGuard.notNull(usersLocale, "usersLocale has to be not null.");
		resourceManager = ResourceMgr.getInstance(usersLocale);
	}
	
	/**
	 * Get the text of a translation-status.
	 * @param komflgi The information to get the state from. Only the bits of ComponentTranslationStatusEnum.translationMask are checked.
	 * @return The localized (user's locale) text of the translation-status.
	 */
	public String getTranslationStatus(int komflgi) {
		// Bits outside translationMask are cleared first, so other flags stored in the same int do
		// not affect which status is chosen.
		komflgi = komflgi & ComponentTranslationStatusEnum.translationMask;
		// getEnum takes a short, so the masked value is narrowed before the lookup.
		ComponentTranslationStatusEnum value = ComponentTranslationStatusEnum.getEnum((short) komflgi);
		String localizedStateText = "";
		switch(value) {
		case InTranslation:{
			localizedStateText = resourceManager.getText(EnumsResourcesResId.CmpTranslationStatusInTranslation);
			break;
		}
		case Marked:{
			localizedStateText = resourceManager.getText(EnumsResourcesResId.CmpTranslationStatusMarked);
			break;
		}
		case NoTranslation:{
			localizedStateText = resourceManager.getText(EnumsResourcesResId.CmpTranslationStatusNoTranslation);
			break;
		}
		case Translated:{
			localizedStateText = resourceManager.getText(EnumsResourcesResId.CmpTranslationStatusTranslated);
			break;
		}
		// Reached for any value outside the four handled states; it is logged and thrown
		// unchecked.
		default:{
			RuntimeException e = new RuntimeException("value of type ComponentTranslationStatusEnum has to be caught of one state.");
			Logger.APPLICATION.error(e.getMessage(), e);
			throw e;
		}
		}
		return localizedStateText;
	}
	
	/**
	 * Get the textual representation of an ComponentTranslationStatusEnum.
	 * @param type A value of the type ComponentTranslationStatusEnum.
	 * @return A text with the representation of the enum.
	 */
	public String getTranslationStatus(ComponentTranslationStatusEnum type) {
		// instanceof is false for null, so a null type is rejected here with
		// IllegalArgumentException before the switch.
		if(!(type instanceof ComponentTranslationStatusEnum)) {
			throw new IllegalArgumentException("type has to be instance of ComponentTranslationStatusEnum.");
		}
		String localizedStateText = "";
		// Same status-to-text mapping as the int overload; both must use the same resource IDs for
		// each status.
		switch(type) {
		case Translated:{
			localizedStateText = resourceManager.getText(EnumsResourcesResId.CmpTranslationStatusTranslated);
			break;
		}
		case InTranslation:{
			localizedStateText = resourceManager.getText(EnumsResourcesResId.CmpTranslationStatusInTranslation);
			break;
		}
		case NoTranslation:{
			localizedStateText = resourceManager.getText(EnumsResourcesResId.CmpTranslationStatusNoTranslation);
			break;
		}
		case Marked:{
			localizedStateText = resourceManager.getText(EnumsResourcesResId.CmpTranslationStatusMarked);
			break;
		}
		default:{
			RuntimeException e = new RuntimeException("type did not the states of ComponentTranslationStatusEnum.");
			Logger.APPLICATION.error(e.getMessage(), e);
			throw e;
		}
		}
		return localizedStateText;
	}
}
