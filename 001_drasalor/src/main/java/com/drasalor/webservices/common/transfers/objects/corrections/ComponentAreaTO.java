/*
 * Holds a surface key and five int arrays. The constructor starts every array empty rather than
 * null, so readers can iterate at once. Setters keep the caller's array reference without copying
 * it.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

/**
 * This class represents a component area in an client application
 * independent format.
 *
 */
public final class ComponentAreaTO {

    /**
     * Starts at 0 until setSrfKey is called.
     */
    private int srfKey = 0;
    private int[] proKeys;
    private int[] polygonLengths;
    private int[] pointsX;
    private int[] pointsY;
    private int[] proKavKeys;

    public ComponentAreaTO() {
        proKeys = new int[0];
        polygonLengths = new int[0];
        pointsX = new int[0];
        pointsY = new int[0];
        proKavKeys = new int[0];
    }

    public int getSrfKey() {
        return srfKey;
    }

    public void setSrfKey(int srfKey) {
        this.srfKey = srfKey;
    }

    public int[] getProKeys() {
        return proKeys;
    }

    public void setProKeys(int[] proKeys) {
        this.proKeys = proKeys;
    }

    public int[] getPolygonLengths() {
        return polygonLengths;
    }

    /**
     * No check ties these lengths to the point arrays or to each other; keeping them consistent is
     * left to the caller.
     */
    public void setPolygonLengths(int[] lengths) {
        polygonLengths = lengths;
    }

    public int[] getPointsX() {
        return pointsX;
    }

    public void setPointsX(int[] pointsX) {
        this.pointsX = pointsX;
    }

    public int[] getPointsY() {
        return pointsY;
    }

    public void setPointsY(int[] pointsY) {
        this.pointsY = pointsY;
    }

    public int[] getProKavKeys() {
        return proKavKeys;
    }

    public void setProKavKeys(int[] proKavKeys) {
        this.proKavKeys = proKavKeys;
    }
}
