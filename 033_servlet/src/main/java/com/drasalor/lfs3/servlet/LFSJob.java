package com.drasalor.lfs3.servlet;

import java.sql.Timestamp;

/**
 * The LFSJob object describes an job in the LFS.
 * 
 */
public class LFSJob {

  public int lfjkeyi;
  public int lfjlfskeyi;
  public int lfjfidi;
  public int lfjlftkeyi;
  public int lfjcodi;
  public Timestamp lfjdt1d;
  public Timestamp lfjdt2d;
  public Timestamp lfjdt3d;
  public short lfjfins;
  public short lfjerrs;
  public String lfjetxc;
  public int lfjrepi;
  public String lfjusrc;
  public String lfjinfc;
  public int lfjprii;

  /**
   * Copy contents of given job to *this*.
   * 
   * @param other other LFS job which content should be copied to this job
   */
  public void copy(LFSJob other) {
    // Timestamp and String fields are shared with other, not cloned, so changing a Timestamp
    // through one job also shows in the other.
    this.lfjkeyi = other.lfjkeyi;
    this.lfjlfskeyi = other.lfjlfskeyi;
    this.lfjfidi = other.lfjfidi;
    this.lfjlftkeyi = other.lfjlftkeyi;
    this.lfjcodi = other.lfjcodi;
    this.lfjdt1d = other.lfjdt1d;
    this.lfjdt2d = other.lfjdt2d;
    this.lfjdt3d = other.lfjdt3d;
    this.lfjfins = other.lfjfins;
    this.lfjerrs = other.lfjerrs;
    this.lfjetxc = other.lfjetxc;
    this.lfjrepi = other.lfjrepi;
    this.lfjusrc = other.lfjusrc;
    this.lfjinfc = other.lfjinfc;
    this.lfjprii = other.lfjprii;
  }
}
