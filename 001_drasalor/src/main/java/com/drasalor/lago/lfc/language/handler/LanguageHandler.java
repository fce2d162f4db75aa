/*
 * Exposes language operations as LanguageModel values. The database work runs in DbTemplate
 * callbacks, which receive an SQLAccess, and LanguageConverter converts between LanData and the
 * model. Reads go through LanguageFilter, saves through LanguageCreator and deletes through
 * LanguageErasor.
 */
package com.drasalor.lago.lfc.language.handler;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.language.LanguageCreator;
import com.drasalor.lago.lfc.language.LanguageErasor;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.language.model.LanguageConverter;
import com.drasalor.lago.lfc.language.model.LanguageModel;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbTemplate;

import java.util.List;

public class LanguageHandler implements ILanguageHandler {
   private final DbTemplate dbTemplate;

   public LanguageHandler(CMCursorFactory cursorFactory) {
      this.dbTemplate = new DbTemplate(cursorFactory);
   }

   public List<LanguageModel> getLanguages() throws ComoException {
      // The callback only loads rows; conversion to models happens after it returns, outside the
      // database call.
      List<LanData> lanDatas = this.dbTemplate.call(new DbFunction<List<LanData>>() {
         public List<LanData> call(SQLAccess sqlAcc) throws ComoException {
            List<LanData> allLanguages = LanguageFilter.getAllLanguages(sqlAcc);
            return allLanguages;
         }
      });
      List<LanguageModel> lanModels = Lists.transform(lanDatas, LanguageConverter.TO_MODEL);
      return lanModels;
   }

   public LanguageModel getById(int languageId) throws ComoException {
      LanData data = this.dbTemplate.call(new DbFunction<LanData>() {
         public LanData call(SQLAccess sqlAcc) throws ComoException {
            // languageId is captured by the anonymous callback, which the language allows because
            // the parameter is effectively final.
            LanData data = LanguageFilter.getLanguageById(sqlAcc, languageId);
            return data;
         }
      });
      LanguageModel model = LanguageConverter.dataSetToModel(data);
      return model;
   }

   public Integer saveLanguage(LanguageModel model) throws ComoException {
      Integer lanId = this.dbTemplate.call(new DbFunction<Integer>() {
         public Integer call(SQLAccess sqlAcc) throws ComoException {
            LanData lanData = LanguageConverter.modelToDataSet(model);
            LanguageCreator creator = new LanguageCreator(sqlAcc, lanData);
            // A positive id selects update and anything else selects insert; for example, a model
            // from createDuplicate has id 0 and is inserted as a new language.
            if (lanData.getLankeyi() > 0) {
               creator.update();
            } else {
               creator.insert();
            }

            // The returned id is read from the LanData that update or insert just stored, so after
            // an insert it is the key that row holds.
            return creator.getStoredId();
         }
      });
      return lanId;
   }

   public void deleteLanguage(LanguageModel model) throws ComoException {
      this.dbTemplate.call(new DbFunction<Void>() {
         public Void call(SQLAccess sqlAcc) throws ComoException {
            LanData lanData = LanguageConverter.modelToDataSet(model);
            LanguageErasor erasor = new LanguageErasor(sqlAcc, lanData);
            // The model is converted first, so the erasor works on a LanData whose key is the
            // model's id.
            erasor.delete();
            return null;
         }
      });
   }
}
