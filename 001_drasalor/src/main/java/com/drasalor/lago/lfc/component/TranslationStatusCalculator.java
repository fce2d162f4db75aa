/*
 * Maps a component's translation status to the one a target component receives: Marked is kept,
 * and every other enum value becomes NoTranslation. updateStatus takes the status bits out of the
 * source's komflgi through translationMask, maps them with calculate, and writes the result into
 * the target's komflgi while leaving bits outside the mask alone.
 */
package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;

public class TranslationStatusCalculator {
	
	@SuppressWarnings("incomplete-switch")
	public static ComponentTranslationStatusEnum calculate(ComponentTranslationStatusEnum sourceStatus) {
		ComponentTranslationStatusEnum retval;
		switch(sourceStatus) {
			case NoTranslation: {
				retval = ComponentTranslationStatusEnum.NoTranslation;
				break;
			}
			case InTranslation: {
				retval = ComponentTranslationStatusEnum.NoTranslation;
				break;
			}
			case Marked: {
				// Marked is kept untouched
				retval = ComponentTranslationStatusEnum.Marked;
				break;
			}
			case Translated: {
				retval = ComponentTranslationStatusEnum.NoTranslation;
				break;
			}
			default: {
				retval = ComponentTranslationStatusEnum.NoTranslation;
				break;
			}
		}
		return retval;
	}
	
	public static void updateStatus(KomData source, KomData target) {
		
		// Get translation status from source component
		int sourceStatus = (source.getKomflgi() & ComponentTranslationStatusEnum.translationMask);
		ComponentTranslationStatusEnum targetStatus = calculate(ComponentTranslationStatusEnum.getEnum(sourceStatus));
		
		// Update target component translation status
		int mask = ComponentTranslationStatusEnum.translationMask;
		// The masked bits are cleared before the new value is set, so only the computed status
		// remains inside the mask.
		target.setKomflgi(FlagTools.removeFlag(target.getKomflgi(), mask));
		target.setKomflgi(FlagTools.setFlag(target.getKomflgi(), targetStatus.value));
	}
}
