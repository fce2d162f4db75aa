/*
 * Gives each transfer server job status a short code from 0 to 11.
 */
package com.drasalor.lago.model.enums;

public enum TransferServerJobStatusEnum {

  INVALID_STATUS((short) 0),
  NOT_READY((short) 1),
  READY((short) 2),
  IN_WORK((short) 3),
  FAILED((short) 4),
  COMPLETED((short) 5),
  CANCELLING((short) 6),
  CANCELED((short) 7),
  NOTIFICATION((short) 8), // --> the job is not processed by anyone
  RESTARTING((short) 9),
  DELETED((short) 10),
  DELETION_FAILED((short) 11);

  public final short value;

  private TransferServerJobStatusEnum(final short value) {
    this.value = value;
  }

  private static final TransferServerJobStatusEnum[] ENUMS = TransferServerJobStatusEnum.values();

  /**
   * Never returns null: an unknown code such as 12 gives INVALID_STATUS, the same result as code
   * 0.
   */
  public static TransferServerJobStatusEnum getEnum(short jobStatus) {
    for (TransferServerJobStatusEnum status : ENUMS) {
      if (status.value == jobStatus) {
        return status;
      }
    }
    return INVALID_STATUS;
  }
}
