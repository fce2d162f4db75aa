/*
 * Copies a TrrData record's key, language key and word text into a new TranslationWordTO, and sets
 * no other fields.
 */
package com.drasalor.webservices.common.lfc.translation;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.TrrData;
import com.drasalor.webservices.common.transfers.objects.TranslationWordTO;

class TranslationsPacker {

	public static TranslationWordTO fillContext(TrrData data) throws ComoException {
		TranslationWordTO wordTO = null;
		
		wordTO = new TranslationWordTO();
		wordTO.setKey(data.getTrrkeyi());
		wordTO.setLanguageKey(data.getTrrlankeyi());
		wordTO.setValue(data.getTrrwrdc());		
		
		return wordTO;
	}
}
