/*
 * Status codes 1, 2 and 3, which RegisteredProcessesPacker stores as ints on each process record.
 */
package com.drasalor.webservices.common.lfc.monitoring.processes;

enum StatusEnum {

  ACTIVE(1),
  UNREGISTERED(2),
  NO_RESPONSE(3);
  
  public final int value;

  private StatusEnum(int value) {
    this.value = value;
  }

}
