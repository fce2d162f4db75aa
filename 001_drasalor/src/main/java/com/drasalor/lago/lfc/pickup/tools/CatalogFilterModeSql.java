/*
 * Builds the text of a SQL SELECT whose single column lists the catalog keys that match a
 * CatalogFilterMode, so it can serve as a subquery or filter. Each mode picks one of two
 * templates, depending on whether the current catalog must be excluded. Every $...$ tag is then
 * replaced by decimal numbers taken from the keys and from KatspesEnum status values. Most modes
 * filter the kat table by catalog type and status; ASSIGNED reads the kco sub-catalog links of the
 * current catalog, and MASTER reads the catalog recorded on the kty row.
 */
package com.drasalor.lago.lfc.pickup.tools;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;

/**
 * Provides a few useful methods for handling several catalog contexts with the
 * config general.
 */
public final class CatalogFilterModeSql {
  
  private CatalogFilterModeSql() { }
  
  /**
   * Creates the correct sql req. The returns semantic is that the returned sql
   * will return all compatible catalog keys in the given catalog context.
   * 
   * @param filter                The SQL statement filter.
   * @param catalogType           The type of the catalog.
   * @param currentCatalog        The key of current active catalog.
   * @param filterAwayCurrentCatalog  If you set this to true the current catalog
   *                                  will not be included in the resulting set.
   */
  public static String getFilterClause(final CatalogFilterMode filter,
                                       final KtyKeyObj catalogType,
                                       final KatKeyObj currentCatalog,
                                       final boolean filterAwayCurrentCatalog) {
      String cmd = null;
      // filter must be non-null because equals is called on it; a mode that matches no branch ends
      // in the RuntimeException below, so cmd is never returned as null.
      if (filter.equals(CatalogFilterMode.ASSIGNED)) {
        if (!filterAwayCurrentCatalog) {
          // ASSIGNED does not use the catalog type, but catalogType is still dereferenced during
          // tag replacement, so it must be non-null in every mode.
          cmd = "SELECT kcosubkeyi FROM kco WHERE kcokatkeyi = $CURRENTCATALOG$ ";
        } else {
          cmd = "SELECT kcosubkeyi FROM kco WHERE kcokatkeyi = $CURRENTCATALOG$ AND kcosubkeyi <> $CURRENTCATALOG$";
        }
      } else if (filter.equals(CatalogFilterMode.DONE_OR_ACTIVE)) {
        if (!filterAwayCurrentCatalog) {
          // The OR is in parentheses so that the catalog type condition applies to both statuses.
          cmd = "SELECT katkeyi FROM kat WHERE katktykeyi = $CATALOGTYPE$ AND (katspes = $CATSTATUS_DONE$ or katspes = $CATSTATUS_ACTIVE$)";
        } else {
          cmd = "SELECT katkeyi FROM kat WHERE katktykeyi = $CATALOGTYPE$ AND katkeyi <> $CURRENTCATALOG$ AND (katspes = $CATSTATUS_DONE$ or katspes = $CATSTATUS_ACTIVE$)";
        }
      } else if (filter.equals(CatalogFilterMode.DONE_OR_LOCKED)) {
        if (!filterAwayCurrentCatalog) {
          cmd = "SELECT katkeyi FROM kat WHERE katktykeyi = $CATALOGTYPE$ AND (katspes = $CATSTATUS_DONE$ or katspes = $CATSTATUS_LOCKED$)";
        } else {
          cmd = "SELECT katkeyi FROM kat WHERE katktykeyi = $CATALOGTYPE$ AND katkeyi <> $CURRENTCATALOG$ AND (katspes = $CATSTATUS_DONE$ or katspes = $CATSTATUS_LOCKED$)";
        }
      } else if (filter.equals(CatalogFilterMode.LOCKED)) {
        if (!filterAwayCurrentCatalog) {
          cmd = "SELECT katkeyi FROM kat WHERE katktykeyi = $CATALOGTYPE$ AND katspes = $CATSTATUS_LOCKED$";
        } else {
          cmd = "SELECT katkeyi FROM kat WHERE katktykeyi = $CATALOGTYPE$ AND katkeyi <> $CURRENTCATALOG$ AND katspes = $CATSTATUS_LOCKED$";
        }
      } else if (filter.equals(CatalogFilterMode.DONE)) {
        if (!filterAwayCurrentCatalog) {
          cmd = "SELECT katkeyi FROM kat WHERE katktykeyi = $CATALOGTYPE$ AND katspes = $CATSTATUS_DONE$";
        } else {
          cmd = "SELECT katkeyi FROM kat WHERE katktykeyi = $CATALOGTYPE$ AND katkeyi <> $CURRENTCATALOG$ AND katspes = $CATSTATUS_DONE$";
        }
      } else if (filter.equals(CatalogFilterMode.ACTIVE)) {
        if (!filterAwayCurrentCatalog) {
          cmd = "SELECT katkeyi FROM kat WHERE katktykeyi = $CATALOGTYPE$ AND katspes = $CATSTATUS_ACTIVE$";
        } else {
          // Example: with catalog type key 7, current catalog 42 and exclusion on, this becomes
          // "SELECT katkeyi FROM kat WHERE katktykeyi = 7 AND katkeyi <> 42 AND katspes = "
          // followed by the number of KatspesEnum.CAT_LOCK_INWORK.
          cmd = "SELECT katkeyi FROM kat WHERE katktykeyi = $CATALOGTYPE$ AND katkeyi <> $CURRENTCATALOG$ AND katspes = $CATSTATUS_ACTIVE$";
        }
      } else if (filter.equals(CatalogFilterMode.ALL)) {
        if (!filterAwayCurrentCatalog) {
          cmd = "SELECT katkeyi FROM kat WHERE katktykeyi = $CATALOGTYPE$";
        } else {
          cmd = "SELECT katkeyi FROM kat WHERE katktykeyi = $CATALOGTYPE$ AND katkeyi <> $CURRENTCATALOG$";
        }
      } else if (filter.equals(CatalogFilterMode.MASTER)) {
        if (!filterAwayCurrentCatalog) {
          cmd = "SELECT ktykatkeyi FROM kty WHERE ktykeyi = $CATALOGTYPE$";
        } else {
          // With exclusion on, the result is empty when the catalog stored on the catalog type row
          // is the current one.
          cmd = "SELECT ktykatkeyi FROM kty WHERE ktykeyi = $CATALOGTYPE$ AND ktykatkeyi <> $CURRENTCATALOG$";
        }
      } else
        throw new RuntimeException("Catalog filtering mode " + filter.toString() + " not supported.");
      // Plug in the tags.
      cmd = StringTools.searchAndReplace(cmd, "$CURRENTCATALOG$", Integer.toString(currentCatalog.getKatkeyi()));
      // Values are inlined as decimal text through Integer.toString rather than bound, so the
      // returned string is complete SQL with no bind step.
      cmd = StringTools.searchAndReplace(cmd, "$CATALOGTYPE$", Integer.toString(catalogType.getKtykeyi()));
      // DONE maps to CAT_LOCK_DONE, ACTIVE to CAT_LOCK_INWORK and LOCKED to CAT_LOCK_CLOSED; a
      // template that uses any other status tag needs a replacement line here as well.
      cmd = StringTools.searchAndReplace(cmd, "$CATSTATUS_DONE$", Integer.toString(KatspesEnum.CAT_LOCK_DONE.value));
      cmd = StringTools.searchAndReplace(cmd, "$CATSTATUS_ACTIVE$", Integer.toString(KatspesEnum.CAT_LOCK_INWORK.value));
      cmd = StringTools.searchAndReplace(cmd, "$CATSTATUS_LOCKED$", Integer.toString(KatspesEnum.CAT_LOCK_CLOSED.value));
      cmd = StringTools.searchAndReplace(cmd, "$CATSTATUS_PLANNING$", Integer.toString(KatspesEnum.CAT_LOCK_PLANNING.value));
      return cmd;
  }
}
