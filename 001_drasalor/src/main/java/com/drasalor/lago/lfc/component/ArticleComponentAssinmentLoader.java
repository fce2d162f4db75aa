/*
 * Loads the AkzData rows that match a list of component keys, using a DataSetUtils select bound to
 * those keys and run on the held SQLAccess.
 */
package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.Collections;
import java.util.List;

public class ArticleComponentAssinmentLoader {
  private SQLAccess sqlAcc;

  public ArticleComponentAssinmentLoader(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  public List<AkzData> getArticleComponentAssignments(List<KomKeyObj> componentKeys)
      throws ComoException {

    // An empty key list returns an immutable empty list without a query, so callers must not add
    // to it; a null list throws NullPointerException here.
    return componentKeys.isEmpty() ? Collections.<AkzData>emptyList() :
    DataSetUtils.select(AkzData.class).bind(componentKeys).bind(new Class<?>[] { AkzData.class })
        .execute(sqlAcc);
  }
}
