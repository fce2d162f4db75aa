package com.drasalor.webservices.common.lfc.rastersize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.rastersize.RasterSizeChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RszData;
import com.drasalor.lago.model.datasets.RszKeyObj;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.RasterSizeTO;

import java.util.Objects;

/**
 * Modifies {@link RszData}
 *
 */
public class RasterSizesModifier {

	private final IMasterAccessor masterAcc;
	private final SQLAccess sqlAcc;
	
	public RasterSizesModifier(IMasterAccessor masterAcc, SQLAccess sqlAcc) {
		this.masterAcc = masterAcc;
		this.sqlAcc = sqlAcc;
	}

	  /**
     * Method used for processing the creation of a dataset in the database by Webapp
     * @param rasterSize a {@link RasterSizeTO} Transfer Object which holds all corresponding attribute values of the new dataset
     * @return a {@link RszKeyObj} object which holds the database key values of the new dataset.
     * @throws ComoException 
     */
    public RszKeyObj createRasterSize(RasterSizeTO rasterSize) throws ComoException {
        
        // The name must be unique within the catalog type taken from the TO. The check runs before
        // the insert, so no row is written when the name is taken.
        if (RasterSizeChecker.isNameUsed(sqlAcc, new KtyKeyObj(rasterSize.getCatalogTypeKey()), rasterSize.getName())) {
        	throw ErrorsFactory.createException(ErrorId.RASTERSIZE_NAME_IN_USE, masterAcc.getLocale());
        }

        RszData dataset = new RszData();
        copyValues(rasterSize, dataset);
        DataHandler.insRow(dataset, sqlAcc, true);

        // The key is read from the dataset after insRow has run on it.
        return dataset.createKeyObj();
    }

    /**
     * Method used for processing the modification of a dataset in the database by Webapp
     * @param rasterSize a {@link RasterSizeTO} Transfer Object which holds all corresponding attribute values of the dataset to be modified
     * @throws ComoException 
     */
    public void updateRasterSize(RasterSizeTO rasterSize) throws ComoException {
        
        RszData dataset = new RszData();
        dataset.setRszkeyi(rasterSize.getKey());

        // If no row has this key, nothing is updated and no exception is thrown.
        if (DataHandler.selRow(dataset, sqlAcc)) {
        	// The uniqueness check runs only when the name changes, so resaving a row under its
        	// own name does not collide with itself. The catalog type comes from the stored row,
        	// not the TO.
        	if (!Objects.equals(dataset.getRszbezc(), rasterSize.getName()) 
        			&& RasterSizeChecker.isNameUsed(sqlAcc, new KtyKeyObj(dataset.getRszktykeyi()), rasterSize.getName())) {
            	
        		throw ErrorsFactory.createException(ErrorId.RASTERSIZE_NAME_IN_USE, masterAcc.getLocale());
        	}
        	
        	copyValues(rasterSize, dataset);
	        DataHandler.updRow(dataset, sqlAcc);
        }
    }

    /**
     * Method used for processing the deletion of a dataset in the database by Webapp
     * @param key the {@link RszKeyObj}
     * @throws ComoException 
     */
	public void deleteRasterSize(final RszKeyObj key) throws ComoException {
        // Deletes by key alone. No existence check is made here.
        DataHandler.delRow(key, sqlAcc);
    }

    /**
     * The catalog type is copied only for a new dataset (key 0). On update the stored catalog type
     * is kept, so a TO cannot move a raster size to another catalog type. Both short fields are
     * always set to 1.
     */
    private static void copyValues(final RasterSizeTO to, final RszData dataset) {
        dataset.setRszbezc(to.getName());
        if (dataset.getRszkeyi() == 0) {
            dataset.setRszktykeyi(to.getCatalogTypeKey());
        }
        dataset.setRszwrfs((short) 1);
        dataset.setRszwidi(Fixed.float2FixValue(to.getRelativeWidth()));
        dataset.setRszhrfs((short) 1);
        dataset.setRszheii(Fixed.float2FixValue(to.getRelativeHeight()));
    }
 
}
