/*
 * Turns progress envelopes from the export into one percentage between 0 and 100. prepare keeps
 * the steps the configuration enables, rescales their weights to sum to one, and lays them out as
 * consecutive ranges in ProgressStep declaration order. receive then maps each step's remaining
 * sub-step count into its range. Call prepare before receive, since an empty range map makes every
 * update a no-op.
 */
package com.drasalor.lago.lfc.export.event;

import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProgressCounter implements IExportListener {

  /**
   * Relative cost of each step, divided by their total of 106, so products ends up as 40/106;
   * steps not listed weigh 0 through getWeight.
   */
  private static final Map<ProgressStep, Double> weights = new HashMap<>();
  static {
    weights.put( ProgressStep.EXPORT_ARTICLES, 25.0 );
    weights.put( ProgressStep.EXPORT_CATALOG, 1.0 );
    weights.put( ProgressStep.EXPORT_DOCUMENTS, 10.0 );
    weights.put( ProgressStep.EXPORT_FOLIOVERSIONS, 1.0 );
    weights.put( ProgressStep.EXPORT_IMAGES, 15.0 );
    weights.put( ProgressStep.EXPORT_INDEX, 1.0 );
    weights.put( ProgressStep.EXPORT_PRODUCTS, 40.0 );
    weights.put( ProgressStep.EXPORT_PROPERTIES, 1.0 );
    weights.put( ProgressStep.EXPORT_SHOPS, 10.0 );
    weights.put( ProgressStep.EXPORT_VARIANTS, 1.0 );
    weights.put( ProgressStep.EXPORT_VARIANTTYPES, 1.0 );
    normalize( weights );
  }

  /**
   * Divides every value by the sum of all values so they add up to 1; an empty map stays
   * unchanged.
   */
  private static void normalize( final Map<ProgressStep, Double> map ) {
    double sum = 0.0;
    for ( final double value : map.values() ) {
      sum += value;
    }

    ProgressStep step;
    for ( final Iterator<ProgressStep> it = new ArrayList<>( map.keySet() ).iterator(); it.hasNext(); ) {
      step = it.next();
      Double value = map.get( step );
      value /= sum;
      map.put( step, value );
    }
  }

  /**
   * Bounds are truncated to int, so 33.33 to 66.67 becomes 33-66 with length 33.
   */
  private static class Range {
    public final int start, end, length;

    public Range( final double start, final double end ) {
      this.start = ( int ) start;
      this.end = ( int ) end;
      this.length = this.end - this.start;
    }

    @Override
    public String toString() {
      return start + "-" + end;
    }
  }

  private final Map<ProgressStep, Range> ranges = new HashMap<>();
  private final Map<ProgressStep, Integer> steps = new HashMap<>();
  private double progress;

  public void prepare( final Xml2ExportConfig config ) {
    ranges.clear();
    steps.clear();
    progress = 0.0;

    // mandatory
    ranges.put( ProgressStep.EXPORT_CATALOG, null );
    ranges.put( ProgressStep.EXPORT_VARIANTS, null );
    ranges.put( ProgressStep.EXPORT_VARIANTTYPES, null );

    // optional
    if ( config.isProducts() ) {
      ranges.put( ProgressStep.EXPORT_PRODUCTS, null );
      ranges.put( ProgressStep.EXPORT_IMAGES, null );
    }
    if ( config.isProperties() ) {
      ranges.put( ProgressStep.EXPORT_PROPERTIES, null );
    }
    if ( config.isArticles() ) {
      ranges.put( ProgressStep.EXPORT_ARTICLES, null );
    }
    if ( config.isDocuments() ) {
      ranges.put( ProgressStep.EXPORT_DOCUMENTS, null );
      ranges.put( ProgressStep.EXPORT_FOLIOVERSIONS, null );
    }
    if ( config.isShops() ) {
      ranges.put( ProgressStep.EXPORT_SHOPS, null );
    }
    if ( config.isIndex() ) {
      ranges.put( ProgressStep.EXPORT_INDEX, null );
    }

    // local weights map for normalizing
    final Map<ProgressStep, Double> lWeights = new HashMap<>();
    // Selected steps hold null ranges until here; their weights are renormalised among themselves.
    // With only the three mandatory steps each gets 1/3, giving VARIANTTYPES 0-33, CATALOG 33-66
    // and VARIANTS 66-100.
    for ( final ProgressStep step : ranges.keySet() ) {
      lWeights.put( step, getWeight( step ) );
    }
    normalize( lWeights );
    double start = 0.0;
    for ( final ProgressStep step : ProgressStep.values() ) {
      if ( ranges.containsKey( step ) ) {
        final double end = start + 100.0 * lWeights.get( step );
        ranges.put( step, new Range( start, end ) );
        start = end;
      }
    }
  }

  public static double getWeight( final ProgressStep step ) {
    final Double weight = weights.get( step );
    return weight != null ? weight : 0.0;
  }

  public int getProgress() {
    return ( int ) progress;
  }

  @Override
  public void receive( final Envelope envelope ) {
    if ( envelope == null ) {
      return;
    }
    if ( envelope.getProgressInfo() == null ) {
      return;
    }
    update( envelope.getProgressInfo() );
  }

  private void update( final ProgressInfo info ) {
    final Range range = ranges.get( info.step );
    if ( range == null ) {
      return;
    }

    // A step whose range ends below the current progress is already passed, so its late reports
    // cannot move progress backward.
    if ( range.end < progress ) {
      return;
    }

    // The first report fixes the step's total. If a later report has more left, the old total
    // counts as done and the total grows, e.g. total 10 with 15 left gives 10 of 25.
    Integer total = steps.get( info.step );
    double worked;
    if ( total == null ) {
      total = info.subStepsLeft;
      steps.put( info.step, total );
    }
    if ( total < info.subStepsLeft ) {
      worked = total;
      total = total + info.subStepsLeft;
      steps.put( info.step, total );
    } else {
      worked = total - info.subStepsLeft;
    }

    // A total of zero counts as finished. E.g. total 10 with 4 left in range 33-66 gives 33 + 0.6
    // * 33 = 52.8, which getProgress reports as 52.
    worked = total == 0 ? 1.0 : worked / total;
    worked *= range.length;
    progress = range.start + worked;
    progress = Math.max( range.start, Math.min( range.end, progress ) );
  }

}
