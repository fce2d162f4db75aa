/*
 * Holds the result of loading a raster field table: either the structure info together with its
 * data rows, or an error message when loading failed. The constructor used decides which of the
 * two the object carries.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield;

import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;

public class RasterFieldTable {

    private final String errorMessage;
    private final StructuredDataInfoTO structureDataInfoTO;
    private final List<StructuredDataTO> structuredDataTO;

    public RasterFieldTable(StructuredDataInfoTO structureDataInfoTO, List<StructuredDataTO> structureDataTO) {
        // The success form stores an empty error message rather than null, so getErrorMessage
        // never returns null here.
        this.errorMessage = "";
        this.structureDataInfoTO = structureDataInfoTO;
        this.structuredDataTO = structureDataTO;
    }

    public RasterFieldTable(String errorMessage){
        // The error form leaves both data fields null, so getStructureInfoTO and
        // getStructuredDataTO return null for it.
        this.errorMessage = errorMessage;
        this.structureDataInfoTO = null;
        this.structuredDataTO = null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public StructuredDataInfoTO getStructureInfoTO() {
        return structureDataInfoTO;
    }

    public List<StructuredDataTO> getStructuredDataTO() {
        return structuredDataTO;
    }

    @Override
    public String toString() {
        // Lists all three fields; in the error form both data parts print as null.
        return "RasterFieldTable [errorMessage=" + errorMessage + ", structureDataInfoTO=" + structureDataInfoTO
                + ", structuredDataTO=" + structuredDataTO + "]";
    }
}
