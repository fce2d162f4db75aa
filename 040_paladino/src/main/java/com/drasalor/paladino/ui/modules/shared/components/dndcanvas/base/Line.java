package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base;

import com.drasalor.lago.views.common.dndcanvas.Point;

import java.io.Serializable;
import java.util.Objects;

/**
 * A straight guide or snap line on the canvas, from begin to end. Lines with the same end points are equal,
 * so sets of guide lines drop duplicates.
 */
public final class Line implements Serializable {
    private static final long serialVersionUID = 1L;

    public final Point begin;
    public final Point end;

    public Line(final Point begin, final Point end) {
        this.begin = begin;
        this.end = end;
    }

    public boolean isVertical() {
        return begin.x == end.x;
    }

    public boolean isHorizontal() {
        return begin.y == end.y;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof Line other && begin.x == other.begin.x && begin.y == other.begin.y
                && end.x == other.end.x && end.y == other.end.y;
    }

    @Override
    public int hashCode() {
        return Objects.hash(begin.x, begin.y, end.x, end.y);
    }
}
