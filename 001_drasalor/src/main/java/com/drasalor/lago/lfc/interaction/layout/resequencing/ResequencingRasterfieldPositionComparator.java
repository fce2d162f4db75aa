package com.drasalor.lago.lfc.interaction.layout.resequencing;

import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;

import java.util.Comparator;

/**
 * Orders raster fields in reading order: by page offset, then from top to bottom, then from left to
 * right. Fields at the same position keep the order of their current numbers.
 */
class ResequencingRasterfieldPositionComparator implements Comparator<ResequencingRasterfieldData>
{
    @Override
    public int compare(ResequencingRasterfieldData data1, ResequencingRasterfieldData data2)
    {
	MRasterField field1 = data1.getRasterfield();
	MRasterField field2 = data2.getRasterfield();
	int result = Integer.compare(field1.getPageOffset(), field2.getPageOffset());
	if (result == 0)
	{
	    result = Double.compare(field1.getY(), field2.getY());
	}
	if (result == 0)
	{
	    result = Double.compare(field1.getX(), field2.getX());
	}
	if (result == 0)
	{
	    result = Short.compare(data1.getCurrentRasterfieldNumber(), data2.getCurrentRasterfieldNumber());
	}
	return result;
    }
}
