package com.drasalor.lago.lfc.export.event;

/**
 * LFCExport process steps for the PROGRESS status.
 * 
 * 
 */
public enum ProgressStep {

  // initial processes
  EXPORT_GENERATING_MEDIA,
  EXPORT_IMAGES /** Images are optional */,
  EXPORT_VARIANTTYPES,
  EXPORT_PROPERTIES /** Might be optional */,
  EXPORT_CATALOG /** Might be optional */,
  EXPORT_VARIANTS,
  // further processes
  EXPORT_ARTICLES /** Might be optional */,
  EXPORT_ASSETS, // TODO: not normalised
  EXPORT_FOLIOVERSIONS /** Is optional */,
  EXPORT_DOCUMENTS /** Might be optional */,
  EXPORT_PRODUCTS /** Might be optional */,
  EXPORT_SHOPS /** Might be optional */,
  EXPORT_INDEX /** Might be optional */,
  // final steps
  EXPORT_COMPONENTS /** Might be optional */,

  /**
   * Also returned by values(), but it has no weight, so ProgressCounter never gives it a range.
   */
  numProgressStep /** number of progress steps */;

  /**
   * Returns the ordinal, so reordering constants changes reported step numbers.
   */
  public int getValue() {
    return this.ordinal();
  }
}
