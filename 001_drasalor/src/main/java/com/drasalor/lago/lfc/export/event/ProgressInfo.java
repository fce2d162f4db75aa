/*
 * Pairs an export step with how many of its sub-steps are still left.
 */
package com.drasalor.lago.lfc.export.event;

public class ProgressInfo {
  
  public final ProgressStep step;
  public final int subStepsLeft;
  
  public ProgressInfo( final ProgressStep step, final int stepsLeft ) {
    this.step = step;
    this.subStepsLeft = stepsLeft;
  }
}
