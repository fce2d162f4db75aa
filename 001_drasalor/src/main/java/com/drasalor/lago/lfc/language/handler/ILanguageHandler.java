/*
 * Contract for listing, fetching by id, saving and deleting languages as LanguageModel values,
 * with saving returning an Integer.
 */
package com.drasalor.lago.lfc.language.handler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.language.model.LanguageModel;

import java.util.List;

public interface ILanguageHandler {
   List<LanguageModel> getLanguages() throws ComoException;

   LanguageModel getById(int languageId) throws ComoException;

   Integer saveLanguage(LanguageModel model) throws ComoException;

   void deleteLanguage(LanguageModel model) throws ComoException;
}
