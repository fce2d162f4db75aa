/*
 * Wraps one raster field for renumbering, together with its number at construction time, a new
 * number still to be assigned and the base key of the element placed on it.
 */
package com.drasalor.lago.lfc.interaction.layout.resequencing;

import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class ResequencingRasterfieldData
{
    private final MRasterField rasterfield;
    /**
     * Captured once, so later changes to the wrapped field's number do not affect it.
     */
    private final short currentRasterfieldNumber;
    /**
     * Defaults to 0, which callers treat as not yet assigned.
     */
    private short newRasterfieldNumber;
    /**
     * 0 when no element key was given.
     */
    private final int proBaseKey;

    public ResequencingRasterfieldData(MRasterField rasterfield, ProKeyObj proKey)
    {
	super();
	this.rasterfield = rasterfield;
	this.currentRasterfieldNumber = rasterfield.getRasterFieldNumber();
	this.proBaseKey = null == proKey ? 0 : proKey.getProkeyi();
    }

    public short getNewRasterfieldNumber()
    {
	return newRasterfieldNumber;
    }

    public void setNewRasterfieldNumber(short newRasterfieldNumber)
    {
	this.newRasterfieldNumber = newRasterfieldNumber;
    }

    public MRasterField getRasterfield()
    {
	return rasterfield;
    }

    public short getCurrentRasterfieldNumber()
    {
	return currentRasterfieldNumber;
    }

    public int getProBaseKey()
    {
        return proBaseKey;
    }
}
