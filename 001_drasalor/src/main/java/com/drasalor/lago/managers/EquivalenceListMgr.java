/*
 * Answers questions about equivalent document variants for one session. Each method opens a
 * statement for the session, wraps it in an EquivalenceListProvider, forwards its arguments
 * unchanged and closes the statement through try-with-resources, so neither the provider nor the
 * statement outlives a call.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.compression.dve.EquivalenceListProvider;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdrKeyObj;

import java.util.List;

public class EquivalenceListMgr implements IMgr {

  private final String sid;

  public EquivalenceListMgr(String sid) {
    this.sid = sid;
  }

  @Override
  public String sid() {
    return sid;
  }

  /**
   * The provider builds a ListMap from Integer keys to lists of Integers out of the given document
   * keys and the project printer; this method adds no processing of its own.
   */
  public ListMap<Integer, Integer> resolveDocumentVariants(List<Integer> documentKeys,
      KdrKeyObj projectPrinter) throws ComoException {
    try (SQLAccess sqc = DataSourceAccessHandler.createStatement(sid())) {
      EquivalenceListProvider provider = new EquivalenceListProvider(sqc);
      return provider.resolveDocumentVariants(documentKeys, projectPrinter);
    }
  }

  /**
   * Returns the variants the provider lists as equivalent to baseVariant at level 1 for document
   * dokkeyi and the given catalog printer.
   */
  public KavKeyObj[] getEquivalentVariantsForLevel1(int dokkeyi, KavKeyObj baseVariant,
      KdrKeyObj catalogPrinter) throws ComoException {
    try (SQLAccess sqc = DataSourceAccessHandler.createStatement(sid())) {
      EquivalenceListProvider provider = new EquivalenceListProvider(sqc);
      return provider.getEquivalentVariantsForLevel1(dokkeyi, baseVariant, catalogPrinter);
    }
  }

  /**
   * dvelevel is passed through unchanged; the provider picks the head variant of equivalentVariant
   * at that level.
   */
  public KavKeyObj getHeadVariant(int dokkeyi, KavKeyObj equivalentVariant, int dvelevel) throws ComoException {
    try (SQLAccess sqc = DataSourceAccessHandler.createStatement(sid())) {
      EquivalenceListProvider provider = new EquivalenceListProvider(sqc);
      return provider.getHeadVariant(dokkeyi, equivalentVariant, dvelevel);
    }
  }
}
