/*
 * Decides whether the acting user may edit a job. The caller must supply an EditJobContext; any
 * other context type fails the cast with a ClassCastException. The catalog must be in work or in
 * planning. After that, either of two broad flags grants access outright. Otherwise, access
 * depends on the user's relation to the job: creator, sender or listed recipient.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.lfc.rights.IAccessValidator;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.workflow2.util.Recipients;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.JobTypeEnum;

public class EditJobValidator implements IAccessValidator {

  @Override
  public boolean mayAccess(final Rights userRights, final StatusContext context_) {

    // The cast comes before every check, so even a call for a catalog that is not editable needs
    // an EditJobContext.
    final EditJobContext context = (EditJobContext) context_;

    // katalog in planning or work 

    if (!context.isCatalogInWorkOrInPlanning()) {
      return false;
    }

    // priviledged

    if (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV)) {
      return true;
    }

    // edit all jobs

    if (userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_EDIT_ALL_JOBS)) {
      return true;
    }

    // read (i.e. non-elevated) information

    final String username = context.getUsername();
    final AufData job = context.getJob();

    // job type template

    if (job.getAuftyps() == JobTypeEnum.TEMPLATE.value) {
      // The privileged flag has already been found unset above, so this returns false: template
      // jobs are refused to everyone who reaches this point.
      return userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV);
    }

    // creator

    if (job.getAufbnunamc().equalsIgnoreCase(username)) {
      return true;
    }

    // recipient or sender

    final AfnData[] recipients = context.getRecipients();

    // The sender branch applies only when a sender name is recorded and the job is in work or
    // done. Otherwise the recipient list alone decides.
    if ((job.getAuferlbnuc().length() > 0)
        && ((job.getAufstas() == JobStatusEnum.CMJobStateInWork.value)
        || (job.getAufstas() == JobStatusEnum.CMJobStateDone.value))) {

      // sender

      if (job.getAuferlbnuc().compareToIgnoreCase(username) == 0) {
        return true;
      }

      // When bit 0x8 of getAufflgi is clear, a non-sender is refused even if listed as a
      // recipient. For example, a value of 0x9 leads on to the recipient check, while 0x1 stops
      // here.
      if ((job.getAufflgi() & 0x8) == 0) {
        return false;
      }

      if (Recipients.isUsername(recipients, username)) {
        return true;
      } else {
        return false;
      }
    } else {
      // With no sender recorded, or a job in any other status, membership in the recipient list is
      // the only remaining way in.
      if (Recipients.isUsername(recipients, username)) {
        return true;
      } else {
        return false;
      }
    }
  }

  @Override
  public String toString() {
    return getClass().getName();
  }
}
