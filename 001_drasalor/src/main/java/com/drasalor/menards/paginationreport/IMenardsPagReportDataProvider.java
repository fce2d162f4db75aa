/*
 * Declares the data access that a pagination report needs for one project: its variant types, its
 * documents and their pages, the companion variant types grouped under each type, the project's
 * variants, the placeholder text resolved for a document row, and a document's level-one
 * equivalence. All methods declare ComoException, and generic key-based loading comes from the
 * extended loader interface.
 */
package com.drasalor.menards.paginationreport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.placeholder.evaluator.HeadVariant;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.List;

public interface IMenardsPagReportDataProvider extends IUncheckedDataSetLoader {
  List<KvtData> loadProjectVariantTypes(KatKeyObj katKey) throws ComoException;

  List<DokData> loadDocuments(KatKeyObj katKey, List<KvtKeyObj> kvtKeys) throws ComoException;

  List<HeadVariant> loadEquivalences(DokKeyObj dokKey) throws ComoException;

  /**
   * The result maps each passed variant type key to the companion variant types found for it
   * within the project.
   */
  ListMap<KvtKeyObj, KvtData> getKkzVariants(KatKeyObj projectKey, List<KvtKeyObj> kvtKeys) throws ComoException;

  List<DokData> loadDocumentsOfProject(KatKeyObj katKey) throws ComoException;

  List<KavData> getProjectVariants(KatKeyObj katKey) throws ComoException;

  /**
   * Evaluates the placeholder for the document key and the variant key set on the passed row.
   */
  String resolveMenardsPlaceholder(DokData dokData) throws ComoException;

  KvtData getLevel1EquiKvt(DokKeyObj dokKey) throws ComoException;

  DokData loadEquiDokRow(PageRange pageRange, KatKeyObj katKey, KvtKeyObj variantType) throws ComoException;
}
