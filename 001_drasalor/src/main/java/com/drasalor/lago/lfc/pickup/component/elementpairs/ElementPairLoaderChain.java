package com.drasalor.lago.lfc.pickup.component.elementpairs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * This is a decorator around one or more IElementPairLoaders. While itself an IElementPairLoader the set of different
 * IElementPairLoaders set by add are retrieved one after the other. Only new ProKeyPairs are notified; redundant pairs
 * are suppressed. Additionally, the abort flag will become true when even one of the underlying loaders reports an
 * abort.
 *
 */

public class ElementPairLoaderChain implements IElementPairLoader, INotificator {

  private final List<IElementPairLoader> loaders = new ArrayList<IElementPairLoader>();
  private INotificator notificator;
  private boolean aborted;
  /**
   * Pairs from all loaders are collected here. The set is never cleared, so a later load() also
   * suppresses pairs reported by an earlier call.
   */
  private final Set<ProKeyPair> handledPairs = new HashSet<ProKeyPair>();

  public ElementPairLoaderChain() {
    this.aborted = false;
  }

  /**
   * Adds another IElementPairLoader.
   *
   * @param loader the IElementPairLoader to be added.
   *
   */
  public void add(IElementPairLoader loader) {
    this.loaders.add(loader);
  }

  @Override
  public void close() {
    for (int i = 0; i < this.loaders.size(); i++) {
      this.loaders.get(i).close();
    }
  }

  @Override
  public void load(INotificator notificator) throws ComoException {
    this.notificator = notificator;
    this.aborted = false;
    this.notificator.begin();
    for (int i = 0; i < this.loaders.size(); i++) {
      // The chain passes itself as the callback. Inner begin() calls are swallowed and inner end()
      // calls only record an abort. Loaders after an abort still run, but process() answers false
      // at once.
      this.loaders.get(i).load(this);
    }
    this.notificator.end(this.aborted);
    this.notificator = null; // Release memory
  }

  @Override
  public void begin() {
    // do nothing
  }

  @Override
  public void end(boolean aborted) {
    // remember an abort of one of the loaders; reported to the notificator at the end of load()
    if (aborted) {
      this.aborted = true;
    }
  }

  @Override
  public boolean process(ProKeyObj sourceElementKey, ProKeyObj targetElementKey) throws ComoException {
    ProKeyPair pair = new ProKeyPair(sourceElementKey, targetElementKey);
    // A pair already reported by any loader is not passed on again, yet still answers with the
    // current abort state.
    if (this.handledPairs.add(pair)) { // Only process new pairs
      if (!this.notificator.process(sourceElementKey, targetElementKey)) {
        this.aborted = true;
      }
    }
    // Once any pair was refused, every further call returns false, including calls for duplicate
    // pairs.
    return !this.aborted;
  }

}
