/*
 * Reads image-hierarchy folders from the hir table through one shared SQLAccess and turns each row
 * into a MediaHierarchyFolderTO. All four queries have the same shape. Each joins hir to itself to
 * find a folder's children and keeps only rows with the global master type and the image-hierarchy
 * destination type. They differ only in the WHERE filter: root folders, children of one parent,
 * one folder by key, or all folders with a positive parent. Each public method compiles a query,
 * binds any key, executes, feeds every fetched row to createTO and then ends the select. Methods
 * that return lists sort them by folder name with MediaHierarchyComparator and the loader's
 * locale.
 */
package com.drasalor.webservices.common.lfc.media.hierarchy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.transfers.objects.media.MediaHierarchyFolderTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MediaHierarchyLoader {
  private final SQLAccess sqlAccess;
  /**
   * A parent key of 0 or NULL marks a root folder. Because hir2.hirkeyi is in the GROUP BY, each
   * group holds at most one child, so the count column is 1 for a folder with children and 0 for
   * one without. DISTINCT folds the repeated per-child rows into one row per folder.
   */
  private final String getRootHierarchyFolders =
      "SELECT DISTINCT hir1.hirkeyi, hir1.hirbezc, COUNT(hir2.hirkeyi), hir1.hirhirkeyi "
          + "FROM hir hir1 LEFT JOIN hir hir2 ON hir2.hirhirkeyi = hir1.hirkeyi "
          + "WHERE (hir1.hirhirkeyi = 0 OR hir1.hirhirkeyi IS NULL) "
          + "AND hir1.hirmtys = "
          + HirMasterTypeEnum.MASTER_GLOBAL.value
          + " AND hir1.hirdtys = "
          + HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY.value
          + " GROUP BY hir1.hirkeyi, hir1.hirbezc, hir2.hirkeyi, hir1.hirhirkeyi";

  /**
   * The single :1 placeholder is filled by bind(0, ...) with the parent's key.
   */
  private final String getChildrenHierarchyFolders =
      "SELECT DISTINCT hir1.hirkeyi, hir1.hirbezc, COUNT(hir2.hirkeyi), hir1.hirhirkeyi "
          + "FROM hir hir1 LEFT JOIN hir hir2 ON hir2.hirhirkeyi = hir1.hirkeyi "
          + "WHERE hir1.hirhirkeyi = :1 "
          + "AND hir1.hirmtys = "
          + HirMasterTypeEnum.MASTER_GLOBAL.value
          + " AND hir1.hirdtys = "
          + HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY.value
          + " GROUP BY hir1.hirkeyi, hir1.hirbezc, hir2.hirkeyi, hir1.hirhirkeyi";

  /**
   * This matches on the folder's own key, so DISTINCT leaves one row per matching folder.
   */
  private final String getHierarchyFolders =
      "SELECT DISTINCT hir1.hirkeyi, hir1.hirbezc, COUNT(hir2.hirkeyi), hir1.hirhirkeyi "
          + "FROM hir hir1 LEFT JOIN hir hir2 ON hir2.hirhirkeyi = hir1.hirkeyi "
          + "WHERE hir1.hirkeyi = :1 "
          + "AND hir1.hirmtys = "
          + HirMasterTypeEnum.MASTER_GLOBAL.value
          + " AND hir1.hirdtys = "
          + HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY.value
          + " GROUP BY hir1.hirkeyi, hir1.hirbezc, hir2.hirkeyi, hir1.hirhirkeyi";

  /**
   * Only strictly positive parent keys match here, so a folder with a negative parent key is
   * returned neither here nor by the root query.
   */
  private final String getAllNonRootHierarchyFolders =
      "SELECT DISTINCT hir1.hirkeyi, hir1.hirbezc, COUNT(hir2.hirkeyi), hir1.hirhirkeyi "
          + "FROM hir hir1 LEFT JOIN hir hir2 ON hir2.hirhirkeyi = hir1.hirkeyi "
          + "WHERE (hir1.hirhirkeyi > 0 ) "
          + "AND hir1.hirmtys = " + HirMasterTypeEnum.MASTER_GLOBAL.value
          + " AND hir1.hirdtys = " + HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY.value
          + " GROUP BY hir1.hirkeyi, hir1.hirbezc, hir2.hirkeyi, hir1.hirhirkeyi";

  private final Locale locale;

  public MediaHierarchyLoader(SQLAccess sqlAccess, Locale locale) {
    this.sqlAccess = sqlAccess;
    this.locale = locale;
  }

  /**
   * Returns the root folders sorted by name, or an empty list when there are none.
   */
  public List<MediaHierarchyFolderTO> getMediaHierarchyFolders() throws ComoException {
    List<MediaHierarchyFolderTO> retList = null;

    retList = new ArrayList<MediaHierarchyFolderTO>();

    sqlAccess.compile(getRootHierarchyFolders);
    sqlAccess.execute();

    while (sqlAccess.fetch()) {
      retList.add(createTO(
          sqlAccess.getLongValue(0),
          sqlAccess.getStringValue(1),
          sqlAccess.getLongValue(2),
          sqlAccess.getLongValue(3)));
    }

    // The select is ended before sorting so that the shared SQLAccess is free for the next query.
    sqlAccess.endSelect();

    Collections.sort(retList, new MediaHierarchyComparator(this.locale));
    return retList;
  }

  /**
   * A null key fails at getHirkeyi before any query runs, because this method has no SafeGuard
   * check.
   */
  public List<MediaHierarchyFolderTO> getMediaHierarchyFolderChildren(HirKeyObj parentFolderKey) throws ComoException {
    List<MediaHierarchyFolderTO> retList = null;

    retList = new ArrayList<MediaHierarchyFolderTO>();

    sqlAccess.compile(getChildrenHierarchyFolders);
    sqlAccess.bind(0, parentFolderKey.getHirkeyi());
    sqlAccess.execute();

    while (sqlAccess.fetch()) {
      retList.add(createTO(
          sqlAccess.getLongValue(0),
          sqlAccess.getStringValue(1),
          sqlAccess.getLongValue(2),
          sqlAccess.getLongValue(3)));
    }

    sqlAccess.endSelect();

    Collections.sort(retList, new MediaHierarchyComparator(this.locale));
    return retList;
  }

  /**
   * Returns null when no folder matches, and otherwise builds the result from the first fetched
   * row only.
   */
  public MediaHierarchyFolderTO getMediaHierarchyFolder(HirKeyObj folderKey) throws ComoException {
    SafeGuard.notNull(folderKey, "Media hierarchy folder key is NULL!");

    MediaHierarchyFolderTO ret = null;

    sqlAccess.compile(getHierarchyFolders);
    sqlAccess.bind(0, folderKey.getHirkeyi());
    sqlAccess.execute();

    if (sqlAccess.fetch()) {
      ret = createTO(
          sqlAccess.getLongValue(0),
          sqlAccess.getStringValue(1),
          sqlAccess.getLongValue(2),
          sqlAccess.getLongValue(3));
    }

    sqlAccess.endSelect();

    return ret;
  }

  public List<MediaHierarchyFolderTO> getAllNonRootMediaHierarchyFolder() throws ComoException {
    List<MediaHierarchyFolderTO> retList = null;

    retList = new ArrayList<MediaHierarchyFolderTO>();

    sqlAccess.compile(getAllNonRootHierarchyFolders);
    sqlAccess.execute();

    while (sqlAccess.fetch()) {
      retList.add(createTO(
          sqlAccess.getLongValue(0),
          sqlAccess.getStringValue(1),
          sqlAccess.getLongValue(2),
          sqlAccess.getLongValue(3)));
    }

    sqlAccess.endSelect();

    Collections.sort(retList, new MediaHierarchyComparator(this.locale));
    return retList;
  }

  /**
   * The parameters follow the SELECT column order: key, name, child count, parent key. Since the
   * count is only compared with zero, hasChildren is true whenever at least one child row joined.
   */
  private MediaHierarchyFolderTO createTO(int key, String name, int childrenCount, int parentKey) throws ComoException {
    MediaHierarchyFolderTO retTO = null;

    retTO = new MediaHierarchyFolderTO();
    retTO.setKey(key);
    retTO.setName(name);
    retTO.setHasChildren(childrenCount != 0);
    retTO.setParentKey(parentKey);

    return retTO;
  }
}
