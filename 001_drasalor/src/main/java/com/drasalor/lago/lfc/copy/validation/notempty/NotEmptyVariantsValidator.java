/*
 * Decides whether variants may be copied by checking, for each enabled setting, the documents,
 * elements and articles that reference the given variant keys. doMayCopy starts from a granted
 * permission and merges in the result of each enabled check, so a check that finds nothing leaves
 * the permission unchanged. Each check collects the child keys in batches of IN clauses and then
 * hands them to the matching single-type validator. That validator gets this validator's catalog
 * type key and cursor factory.
 */
package com.drasalor.lago.lfc.copy.validation.notempty;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.copy.validation.CopySourcePermission;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Collections;
import java.util.List;

public class NotEmptyVariantsValidator extends NotEmptyValidator<KavKeyObj> {

  @Override
  protected CopySourcePermission<EmptyItem> doMayCopy(List<KavKeyObj> sourceKeys) throws ComoException {
    // Starting from granted means only the enabled checks shape the result, so with all three
    // settings off copying is granted.
    CopySourcePermission<EmptyItem> permission = CopySourcePermission.granted();
    if (getSettings().isDocument()) {
      permission = permission.merge(doCheckDocuments(sourceKeys));
    }
    if (getSettings().isElement()) {
      permission = permission.merge(doCheckElements(sourceKeys));
    }
    if (getSettings().isArticle()) {
      permission = permission.merge(doCheckArticles(sourceKeys));
    }
    return permission;
  }

  protected CopySourcePermission<EmptyItem> doCheckDocuments(List<KavKeyObj> variantKeys) throws ComoException {
    List<DokKeyObj> documentKeys = Collections.emptyList();
    try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {
      // getInClauses splits the variant keys into one or more IN lists, and each batch runs its
      // own query on the same cursor, which is closed when the try block ends.
      for (String inKavKey : SqlTools.getInClauses(variantKeys, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class))) {
        Query<DokKeyObj> query = new Query<>("SELECT %A FROM dok WHERE dokkavkeyi IN " + inKavKey, DokKeyObj.class, sqlAcc);
        // The first non-empty batch result replaces the empty list, and later batches are appended
        // to it.
        if (documentKeys.isEmpty()) {
          documentKeys = query.list();
        } else {
          documentKeys.addAll(query.list());
        }
      }
    }
    // Variants that have no documents need no further check, so the delegate validator is never
    // created.
    if (documentKeys.isEmpty()) {
      return CopySourcePermission.granted();
    }
    // check document keys
    NotEmptyDocumentsValidator val = new NotEmptyDocumentsValidator();
    // The delegate uses the same catalog type and cursor factory, so its checks read the same data
    // source as the lookup above.
    val.setCatalogTypeKey(getCatalogTypeKey());
    val.setCursorFactory(getCursorFactory());
    return val.doCheckDocuments(documentKeys);
  }

  /**
   * Same lookup as doCheckDocuments, but on pro rows joined by prokavkeyi; the collected keys go
   * to NotEmptyElementsValidator.
   */
  protected CopySourcePermission<EmptyItem> doCheckElements(List<KavKeyObj> variantKeys) throws ComoException {
    List<ProKeyObj> elementKeys = Collections.emptyList();
    try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {
      for (String inKavKey : SqlTools.getInClauses(variantKeys, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class))) {
        Query<ProKeyObj> query = new Query<>("SELECT %A FROM pro WHERE prokavkeyi IN " + inKavKey, ProKeyObj.class, sqlAcc);
        if (elementKeys.isEmpty()) {
          elementKeys = query.list();
        } else {
          elementKeys.addAll(query.list());
        }
      }
    }
    if (elementKeys.isEmpty()) {
      return CopySourcePermission.granted();
    }
    // check element keys
    NotEmptyElementsValidator val = new NotEmptyElementsValidator();
    val.setCatalogTypeKey(getCatalogTypeKey());
    val.setCursorFactory(getCursorFactory());
    return val.doCheckElements(elementKeys);
  }

  /**
   * Same pattern on art rows joined by artkavkeyi; an empty result grants copying without running
   * NotEmptyArticlesValidator.
   */
  protected CopySourcePermission<EmptyItem> doCheckArticles(List<KavKeyObj> variantKeys) throws ComoException {
    List<ArtKeyObj> articleKeys = Collections.emptyList();
    try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {
      for (String inKavKey : SqlTools.getInClauses(variantKeys, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class))) {
        Query<ArtKeyObj> query = new Query<>("SELECT %A FROM art WHERE artkavkeyi IN " + inKavKey, ArtKeyObj.class, sqlAcc);
        if (articleKeys.isEmpty()) {
          articleKeys = query.list();
        } else {
          articleKeys.addAll(query.list());
        }
      }
    }
    if (articleKeys.isEmpty()) {
      return CopySourcePermission.granted();
    }
    // check article keys
    NotEmptyArticlesValidator val = new NotEmptyArticlesValidator();
    val.setCatalogTypeKey(getCatalogTypeKey());
    val.setCursorFactory(getCursorFactory());
    return val.doCheckArticles(articleKeys);
  }
}
