package com.drasalor.webservices.common.lfc.rastersize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.rastersize.RasterSizeLoader;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RszData;
import com.drasalor.lago.model.datasets.RszKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.transfers.objects.RasterSizeTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles the loading of raster sizes
 *
 */
public class RasterSizesLoader {

	private RasterSizesLoader() {
		//Hidden constructor
	}
	
	/**
	 * Gets a list of all available raster sizes for the provided catalog type
	 * @param masterAccessor the {@link IMasterAccessor} 
	 * @param sqlAcc the {@link SQLAccess}
	 * @param catalogTypeKey the {@link KtyKeyObj}
	 * @return a {@link List} of {@link RasterSizeTO}s
	 * @throws ComoException  thrown if an error occurs
	 */
    public static List<RasterSizeTO> getRasterSizes(IMasterAccessor masterAccessor, final SQLAccess sqlAcc, final KtyKeyObj catalogTypeKey) throws ComoException {
        final RszData [] sizes = RasterSizeLoader.getRasterSizes(sqlAcc, catalogTypeKey);
        // Sorted in place with the locale-aware comparator. The returned list keeps that order.
        Arrays.sort(sizes, new DataSetStringComparator(masterAccessor.getLocale(), 2));

        // Presized to the row count: one TO per row, with nothing filtered out.
        List<RasterSizeTO> sizeTOs = new ArrayList<>(sizes.length);
        for (RszData data : sizes) {
            sizeTOs.add(createTO(data));
        }
        return sizeTOs;
    }

    /**
     * Method used for resolving of Strings to Transfer Objects by Webapp
     * @param sqlAcc a {@link SQLAccess} object
     * @param rasterSizeKey the key of the raster size
     * @return a {@link RasterSizeTO} object which holds all corresponding attribute values from the database, or <code>null</code> if there is no such object in the database
     * @throws ComoException 
     */
    public static RasterSizeTO getRasterSize(final IMasterAccessor masterAccessor, final SQLAccess sqlAcc, final RszKeyObj rasterSizeKey) throws ComoException {
    	
        final RszData size = new RszData();
        RasterSizeTO to = null;

        // Only the key is set before the select. If selRow finds no row, null is returned instead
        // of a TO.
        size.setRszkeyi(rasterSizeKey.getRszkeyi());
        if (DataHandler.selRow(size, sqlAcc)) {
            to = createTO(size);
        }
        return to;
    }
    
    /**
     * Maps one raster size row to a TO. The key, catalog type and name are copied unchanged.
     */
    private static RasterSizeTO createTO(final RszData size) {
        final RasterSizeTO to = new RasterSizeTO();
        to.setKey(size.getRszkeyi());
        to.setCatalogTypeKey(size.getRszktykeyi());
        to.setName(size.getRszbezc());
        // The stored values are fixed-point. Converting to float and casting to int truncates
        // toward zero, so a size equal to 2.75 becomes 2.
        to.setRelativeWidth((int) Fixed.fixValue2Float(size.getRszwidi()));
        to.setRelativeHeight((int) Fixed.fixValue2Float(size.getRszheii()));
        return to;
    }
}
