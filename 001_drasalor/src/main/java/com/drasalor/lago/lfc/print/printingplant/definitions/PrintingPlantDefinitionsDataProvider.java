package com.drasalor.lago.lfc.print.printingplant.definitions;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.types.FieldDefinitionLoader;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

/**
 * Default implementation of a printing plant definitions data provider. Uses
 * the central configuration data for the defined data fields.
 */
public class PrintingPlantDefinitionsDataProvider implements IPrintingPlantDefinitionsDataProvider
{
    private final FieldDefinitionLoader fieldDefinitionLoader;

    /**
     * Default Constructor.
     * 
     * @param sqlAcc
     *            the database connection access.
     */
    public PrintingPlantDefinitionsDataProvider(SQLAccess sqlAcc)
    {
        // One loader per provider, bound to the given connection access.
        this.fieldDefinitionLoader = new FieldDefinitionLoader(sqlAcc);
    }
    
    @Override
	public FdfData[] getGlobalFieldDefs() throws ComoException
	{
		// Only definitions of the global master type, which is the type the updater writes.
		return fieldDefinitionLoader.getFdfKeysForMasterType(FieldMasterTypeEnum.MASTER_GLOBAL.value);
	}
}
