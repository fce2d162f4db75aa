package com.drasalor.lago.lfc.articleassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Updates Article Assignments.
 */
public class ArticleAssignmentUpdater {

  /** The {@link SQLAccess} in use */
  private SQLAccess sqlAcc;

  /**
   * Public constructor.
   * 
   * @param sqlAcc
   *          A SQLAccess. Non-null.
   */
  public ArticleAssignmentUpdater(final SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  /**
   * Renumbers the assignments with the given keys.
   * <p>
   * The assignment denoted by the first key obtains number "1", the second key's assignment gets number "2" and so
   * on. <br>
   * Only assignments that obtain a new number get updated.
   * 
   * @param assignmentKeys
   *          The assignment keys to renumber.
   * @return An array of objects that are affected by this operation. Might be empty.
   * @throws ComoException
   *           If an error occurs.
   */
  public AezData[] renumber(final AezKeyObj[] assignmentKeys) throws ComoException {
    // Begins, commits and rolls back only when no transaction is already open. A caller's
    // transaction is left for the caller to finish.
    final boolean inTransaction = this.sqlAcc.isInTransaction();
    if (!inTransaction) {
      this.sqlAcc.beginWork();
    }
    try {
      final ArrayList<AezData> assignments = new ArrayList<AezData>();
      for (int i = 0; i < assignmentKeys.length; i++) {
        final AezKeyObj key = assignmentKeys[i];
        final AezData aezData = new AezData(key);
        // A key's position sets its number. A key with no row is skipped but still uses up its
        // number, so if key 2 is missing, key 3 still gets 3. Numbers are cast to short, so a
        // 32768th key would wrap to -32768.
        if (DataHandler.selRow(aezData, this.sqlAcc) && aezData.getAeznums() != (short) (i + 1)) {
          aezData.setAeznums((short) (i + 1));
          DataHandler.updRow(aezData, this.sqlAcc);
          assignments.add(aezData);
        }
      }
      if (!inTransaction) {
        this.sqlAcc.commit();
      }
      // Holds only the rows that were actually rewritten. Rows that already had the right number
      // are left out.
      return assignments.toArray(AezData[]::new);
    }
    catch (final Exception e) {
      if (!inTransaction) {
        // A failing rollback is swallowed so the original exception is the one that propagates.
        try {
          this.sqlAcc.rollBack();
        }
        catch (Exception e1) {
          // no op
        }
      }
      // ComoExceptions pass through unchanged. Any other exception is wrapped with
      // ErrorType.UNDEFINED.
      if (e instanceof ComoException) {
        throw (ComoException) e;
      }
      else {
        throw new ComoException("An error occurred during the rearrangement of the article assignments.",
            ErrorType.UNDEFINED, e);
      }
    }
  }

  /**
   * Updates an Article Assignment
   * 
   * @param assignment
   *          The Assignment to update. Non-null.
   * @throws ComoException
   *           If an exception occurs during the update.
   */
  public void update(AezData assignment) throws ComoException {
    DataHandler.updRow(assignment, this.sqlAcc);
  }

  /**
   * Sets the change time stamp of the given elements, updating them in chunks of 1000 keys.
   */
  public static void updateChangeTimeStamp(SQLAccess sqlAccess, Date currentData, List<ProKeyObj> proKeyS)
      throws ComoException {
    // One update per chunk of at most 1000 keys. Each update sets only prodlad on the bound keys.
    // There is no transaction handling here, so earlier chunks stay written if a later one fails,
    // unless the caller holds a transaction.
    for (List<ProKeyObj> selKeys : DataSetTools.split( proKeyS, 1000 )) {
      DataSetUtils.update( new ProData.Builder().setProdlad( currentData ).build() ).bind( selKeys ).execute( sqlAccess );
    }
  }
}
