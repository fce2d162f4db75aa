/*
 * Accumulates the placement of one element, keyed by spread index: a bounding rectangle and the
 * spread it lies on. Each addBoundRect call merges its rectangle into the one already stored for
 * that index, so getBoundRect returns the union of every rectangle added for that index. getSpread
 * returns the spread from the first call for that index. Indices that were never added return null
 * from both getters.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to store placement information of one LFC element.
 */
public final class PlacementData {
    private final ProKeyObj proKey;

    // Bounding rectangles per spread index
    private final Map<Integer, LayoutRect> bounds;

    // Spread per spread index, kept from the first call for that index
    private final Map<Integer, Spread> spreads;

    public PlacementData(ProKeyObj proKey) {
        SafeGuard.notNull(proKey, "Element key must not be null.");
        this.bounds = new HashMap<Integer, LayoutRect>();
        this.spreads = new HashMap<Integer, Spread>();
        this.proKey = proKey;
    }

    public ProKeyObj getProKey() {
        return proKey;
    }

    public LayoutRect getBoundRect(int spreadInden) {
        return bounds.get(spreadInden);
    }

    public int getBoundsCount() {
        return bounds.size();
    }

    public void addBoundRect(int spreadInden, LayoutRect boundRect, Spread spread) {
        LayoutRect rect = bounds.get(spreadInden);
        if (rect != null) {
            // The union only grows the stored area, so the order of calls does not change the
            // result.
            LayoutRect newRect = rect.getUnion(boundRect);
            bounds.put(spreadInden, newRect);
        } else {
            bounds.put(spreadInden, boundRect);
        }
        // The first call for an index wins, even if it passed null, because containsKey is then
        // already true; later spreads for the same index are ignored.
        if (!spreads.containsKey(spreadInden)) {
            spreads.put(spreadInden, spread);
        }
    }

    public Spread getSpread(int spreadInden) {
        return spreads.get(spreadInden);
    }
}
