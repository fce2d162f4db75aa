/*
 * Extends StatusContext with the job, its recipients and the acting user name that
 * EditJobValidator reads. It passes only the callback and the kav key to the superclass, with null
 * for the second and third arguments.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.KavKeyObj;

public final class EditJobContext extends StatusContext {

  private final AufData job;
  /**
   * The array reference is stored as given and returned by getRecipients, so changes to its
   * elements are seen by both the caller and the validator.
   */
  private final AfnData[] recipients;
  private final String username;

  public EditJobContext(final StatusContextCatalogCallback callback, final KavKeyObj kav, final AufData job,
      final AfnData[] recipients, final String username) {
    super(callback, null, null, kav);
    this.job = job;
    this.recipients = recipients;
    this.username = username;
  }

  public AufData getJob() {
    return job;
  }

  public AfnData[] getRecipients() {
    return recipients;
  }

  public String getUsername() {
    return username;
  }
}
