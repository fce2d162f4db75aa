/*
 * Mutable bean holding one disk space reading for the replicator, with every value a long set
 * separately. The setters do no checks.
 */
package com.drasalor.maintenance.model.replicator;

/** UsageMonitorData for Repilcator
 */
public class DiskSpaceUsage
{
  private long totalSpaceGB;

  private long freeSpaceGB;

  /**
   * The percentage is stored as given, not computed from total and free space, so the caller must
   * keep the three values consistent. For example, 100 total and 25 free should come with 75.
   */
  private long usedPercentage;

  public DiskSpaceUsage()
  {

  }

  public long getTotalSpaceGB()
  {
    return totalSpaceGB;
  }

  public void setTotalSpaceGB(long totalSpaceGB)
  {
    this.totalSpaceGB = totalSpaceGB;
  }

  public long getFreeSpaceGB()
  {
    return freeSpaceGB;
  }

  public void setFreeSpaceGB(long freeSpaceGB)
  {
    this.freeSpaceGB = freeSpaceGB;
  }

  public long getUsedPercentage()
  {
    return usedPercentage;
  }

  public void setUsedPercentage(long usedPercentage)
  {
    this.usedPercentage = usedPercentage;
  }

}
