/*
 * Splits the export formats of a catalog type into those assigned to a given raster category and
 * those still available. It loads the category's assignments and the catalog type's formats, then
 * sorts the formats with a locale-aware comparator. Each format goes into one of two lists,
 * depending on whether any assignment points to its key. Each list is then turned into parallel
 * key and name arrays on one transfer object.
 */
package com.drasalor.webservices.common.lfc.rastercategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.exportformat.ExportFormatAssignmentLoader;
import com.drasalor.lago.lfc.exportformat.ExportFormatLoader;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RizData;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.transfers.objects.rastercategory.RasterCategoryExportFormatsTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper to load raster category data
 *
 */
public final class RasterCategoryLoader {

	/**
	 * Creates a new {@link RasterCategoryExportFormatsTO} containing all available and assigned export formats for the provided raster category
	 * @param masterAccessor the {@link IMasterAccessor}
	 * @param sqlAcc the {@link SQLAccess}
	 * @param catalogTypeKey the {@link KtyKeyObj}
	 * @param rasterCategoryKey the {@link RakKeyObj}
	 * @return the {@link RasterCategoryExportFormatsTO}
	 * @throws ComoException thrown if an error occurs
	 */
    public static RasterCategoryExportFormatsTO getRasterCategoryExportFormats(IMasterAccessor masterAccessor, 
    		final SQLAccess sqlAcc, final KtyKeyObj catalogTypeKey, final RakKeyObj rasterCategoryKey) throws ComoException {
        // Only the format key of each assignment (getRiziifkeyi) is used below, to test
        // membership.
        final RizData[] assignments = ExportFormatAssignmentLoader.getAssignments(sqlAcc, rasterCategoryKey);
        final IifData[] formats = ExportFormatLoader.getExportFormats(sqlAcc, catalogTypeKey);

        List<IifData> available = new ArrayList<>();
        List<IifData> assigned = new ArrayList<>();
        
        // Sorting before the split means both result lists keep this sorted order, so the assigned
        // and available arrays come out already ordered.
        Arrays.sort(formats, new DataSetStringComparator(masterAccessor.getLocale(), 2));
        for (int i = 0; i < formats.length; i++) {
        	// For example, with sorted keys 5, 7, 9 and one assignment with key 7, key 7 goes to
        	// assigned and 5 and 9 go to available.
        	int iifKeyi = formats[i].getIifkeyi();
        	boolean isFound = false;
        	//was iifKeyi already found in the assignments?
        	for (int j = 0; j < assignments.length && !isFound; j++) {
        		isFound = iifKeyi == assignments[j].getRiziifkeyi();
        	}
        	
    		if (isFound) {
        		assigned.add(formats[i]);	
        	} else {
        		available.add(formats[i]);
        	}
        }
        
        // Keys and names are kept in parallel arrays: index i of each name array names the format
        // at index i of the matching key array. With no formats, all four arrays are empty.
        int[] availableKeys = new int[available.size()];
        String[] availableNames = new String[available.size()];
        
        int[] assignedKeys = new int[assigned.size()];
        String[] assignedNames = new String[assigned.size()];
        
        for (int i = 0; i < availableKeys.length; i++) {
        	IifData format = available.get(i);
        	availableKeys[i] = format.getIifkeyi();
        	availableNames[i] = format.getIifbezc();
        }
        
        
        for (int i = 0; i < assignedKeys.length; i++) {
        	IifData format = assigned.get(i);
        	assignedKeys[i] = format.getIifkeyi();
        	assignedNames[i] = format.getIifbezc();
        }
        
        RasterCategoryExportFormatsTO formatsTO = new RasterCategoryExportFormatsTO();
        formatsTO.setAvailableFormatKeys(availableKeys);
        formatsTO.setAvailableFormatNames(availableNames);
        formatsTO.setAssignedFormatKeys(assignedKeys);
        formatsTO.setAssignedFormatNames(assignedNames);
        return formatsTO;
    }
}
