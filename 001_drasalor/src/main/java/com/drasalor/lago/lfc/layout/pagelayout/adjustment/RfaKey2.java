/*
 * Holds four numbers as a value key. equals and hashCode are built from all four, so two instances
 * with the same numbers match in hash-based collections. The no-argument constructor leaves every
 * part at zero until the setters fill it.
 */
package com.drasalor.lago.lfc.layout.pagelayout.adjustment;

public class RfaKey2 {

  private int rfadokkeyi;
  private int rfakavkeyi;
  private short rfasnrs;
  private short rfarfns;

  public RfaKey2() {
  }

  public RfaKey2(int rfadokkeyi, int rfakavkeyi, short rfasnrs, short rfarfns) {
    this.rfadokkeyi = rfadokkeyi;
    this.rfakavkeyi = rfakavkeyi;
    this.rfasnrs = rfasnrs;
    this.rfarfns = rfarfns;
  }

  public int getRfadokkeyi() {
    return rfadokkeyi;
  }

  public void setRfadokkeyi(int rfadokkeyi) {
    this.rfadokkeyi = rfadokkeyi;
  }

  public int getRfakavkeyi() {
    return rfakavkeyi;
  }

  public void setRfakavkeyi(int rfakavkeyi) {
    this.rfakavkeyi = rfakavkeyi;
  }

  public short getRfasnrs() {
    return rfasnrs;
  }

  public void setRfasnrs(short rfasnrs) {
    this.rfasnrs = rfasnrs;
  }

  public short getRfarfns() {
    return rfarfns;
  }

  public void setRfarfns(short rfarfns) {
    this.rfarfns = rfarfns;
  }

  /**
   * The key is mutable, and changing a part after it is stored in a hash map or set changes its
   * hash, so lookups no longer find it.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + rfadokkeyi;
    result = prime * result + rfakavkeyi;
    result = prime * result + rfarfns;
    result = prime * result + rfasnrs;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    RfaKey2 other = (RfaKey2) obj;
    if (rfadokkeyi != other.rfadokkeyi)
      return false;
    if (rfakavkeyi != other.rfakavkeyi)
      return false;
    if (rfarfns != other.rfarfns)
      return false;
    if (rfasnrs != other.rfasnrs)
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "RfaKey2[rfadokkeyi=" + rfadokkeyi + ", rfakavkeyi=" + rfakavkeyi + ", rfasnrs=" + rfasnrs + ", rfarfns="
        + rfarfns + "]";
  }
}
