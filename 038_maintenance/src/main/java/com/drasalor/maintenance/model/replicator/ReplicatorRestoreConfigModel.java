package com.drasalor.maintenance.model.replicator;

import java.util.List;

/** model to define parameters for replicator restore
 */
public class ReplicatorRestoreConfigModel
{
  /**
   * users to keep during restore
   */
  private List<String> usersToKeep;

  public ReplicatorRestoreConfigModel()
  {
  }

  /**
   * Returns the stored list itself. It is null until set, so callers must handle a missing list.
   */
  public List<String> getUsersToKeep()
  {
    return usersToKeep;
  }

  public void setUsersToKeep(List<String> usersToKeep)
  {
    this.usersToKeep = usersToKeep;
  }
}
