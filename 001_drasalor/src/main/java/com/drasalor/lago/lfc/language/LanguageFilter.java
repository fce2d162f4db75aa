/*
 * Reads language rows from lan, either all of them sorted by name or one by key; the instance
 * method returns the full list as an array for callers holding an SQLAccess.
 */
package com.drasalor.lago.lfc.language;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.LanData;

import java.util.List;

public class LanguageFilter {
   private static final String SELECT_ALL = "SELECT %A FROM lan ORDER BY lanbezc";
   private static final String SELECT_BY_ID = "SELECT %A FROM lan WHERE lankeyi = :1";
   private final SQLAccess sqlAcc;

   public LanguageFilter(SQLAccess sqlAcc) {
      this.sqlAcc = sqlAcc;
   }

   @NonNull
   public static List<LanData> getAllLanguages(SQLAccess sqlAccess) throws ComoException {
      Query<LanData> query = new Query("SELECT %A FROM lan ORDER BY lanbezc", LanData.class, sqlAccess);
      return query.list();
   }

   public static LanData getLanguageById(SQLAccess sqlAccess, int id) throws ComoException {
      Query<LanData> query = new Query("SELECT %A FROM lan WHERE lankeyi = :1", LanData.class, sqlAccess);
      query.bind(0, id);
      List<LanData> result = query.list();
      // Returns the first matching row, or null when none matches, as for id 0.
      return result.size() > 0 ? result.get(0) : null;
   }

   public LanData[] getLanguages() throws ComoException {
      // Returns an empty array when the table has no rows.
      return getAllLanguages(this.sqlAcc).toArray(new LanData[0]);
   }
}
