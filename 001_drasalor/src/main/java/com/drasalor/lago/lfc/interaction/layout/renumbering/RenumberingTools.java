/*
 * Moves one raster field number from an old value to a new one and shifts the other fields in the
 * list to make room. getNewNumber wraps plain model fields into ResequencingRasterfieldData, runs
 * renumber on them and reads back the result for a single field. renumber writes the new numbers
 * only into the wrapper objects, except at the very end, where it flags every wrapped raster field
 * as custom.
 */
package com.drasalor.lago.lfc.interaction.layout.renumbering;

import com.drasalor.lago.lfc.interaction.layout.resequencing.ResequencingRasterfieldData;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RenumberingTools
{
    private RenumberingTools()
    {
    }

    /**
     * Returns the number the given field would receive, matched by unique ID, or -1 when it is not
     * in the list. As a side effect, every field in the list is marked custom.
     */
    public static short getNewNumber(List<MRasterField> allRasterFields, MRasterField rasterField, short oldNumber, short newNumber)
    {
	List<ResequencingRasterfieldData> rasterFieldsData = allRasterFields.stream()
	    .map(rasterfield -> new ResequencingRasterfieldData(rasterfield, null)).collect(Collectors.toList());

	renumber(rasterFieldsData, oldNumber, newNumber);

	Optional<ResequencingRasterfieldData> foundData = rasterFieldsData.stream()
	    .filter(field -> field.getRasterfield().getUniqueID() == rasterField.getUniqueID()).findFirst();

	if (foundData.isPresent())
	{
	    return foundData.get().getNewRasterfieldNumber();
	}

	return -1;
    }

    public static void renumber(List<ResequencingRasterfieldData> rasterFieldsData, short oldNumber, short newNumber)
    {
	boolean increasing = newNumber > oldNumber;
	// True when some field already holds the target number. Only the decreasing branch reads it.
	boolean hasConflict = false;

	for (ResequencingRasterfieldData resequencingRasterfieldData : rasterFieldsData)
	{
	    if (resequencingRasterfieldData.getCurrentRasterfieldNumber() == newNumber)
	    {
		hasConflict = true;
		break;
	    }
	}

	for (ResequencingRasterfieldData resequencingRasterfieldData : rasterFieldsData)
	{
	    // Increasing: every field at or above oldNumber moves up by the difference. For example,
	    // moving 2 to 4 over fields 1, 2, 3 and 5 gives 4, 5 and 7, and 1 is left alone.
	    if (increasing)
	    {
		if (resequencingRasterfieldData.getCurrentRasterfieldNumber() < oldNumber)
		{
		    continue;
		}

		resequencingRasterfieldData
		    .setNewRasterfieldNumber((short) (resequencingRasterfieldData.getCurrentRasterfieldNumber()
			+ (newNumber - oldNumber)));
	    }
	    else
	    {
		// Decreasing: only fields between newNumber and oldNumber are touched. The field at
		// oldNumber takes newNumber, and with a conflict the others move up by one. For example,
		// moving 4 to 2 over 1..5 gives 2→3, 3→4 and 4→2.
		if ((resequencingRasterfieldData.getCurrentRasterfieldNumber() >= newNumber)
		    && (resequencingRasterfieldData.getCurrentRasterfieldNumber() <= oldNumber))
		{
		    if (resequencingRasterfieldData.getCurrentRasterfieldNumber() == oldNumber)
		    {
			resequencingRasterfieldData.setNewRasterfieldNumber(newNumber);
		    }

		    if (hasConflict && (resequencingRasterfieldData.getCurrentRasterfieldNumber() >= newNumber)
			&& (resequencingRasterfieldData.getCurrentRasterfieldNumber() != oldNumber))
		    {
			resequencingRasterfieldData.setNewRasterfieldNumber(
			    (short) (resequencingRasterfieldData.getCurrentRasterfieldNumber() + 1));
		    }
		}
	    }
	}

	// A field still at the default 0 was not touched above, so it keeps its current number.
	rasterFieldsData.stream().filter(item -> item.getNewRasterfieldNumber() == 0)
	    .forEach(item -> item.setNewRasterfieldNumber(item.getCurrentRasterfieldNumber()));

	rasterFieldsData.forEach(item -> item.getRasterfield().setCustom(true));
    }
}
