package com.drasalor.lago.lfc.print.printingplant.definitions;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.FieldArray;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.FdfData;

/**
 * Builder class for the printing plant definitions.
 */
public class PrintingPlantDefinitionsBuilder
{
	public PrintingPlantDefinitionsBuilder()
	{
	}

	/**
	 * Loads the printing plant definitions using the given data provider.
	 * 
	 * @param dataProvider
	 *            the data provider
	 * @return The printing plant fields filled with the user field
	 *         definitions.
	 */
	public IFields loadDefinitions(IPrintingPlantDefinitionsDataProvider dataProvider) throws ComoException
	{
		IFields retDefs = null;
		FdfData[] fdfDatas = null;
		FieldArray tempArr = null;

		tempArr = new FieldArray(new DruData());
		fdfDatas = dataProvider.getGlobalFieldDefs();

		// A null array from the provider yields an empty field set rather than an error.
		for (int i = 0; fdfDatas != null && i < fdfDatas.length; i++)
		{
			// Only global definitions whose field code starts with the user field prefix are
			// taken; all others are dropped.
			if (fdfDatas[i].getFdffldc().startsWith(PrintingPlantFields.DRU_USRFLD_PREFIX))
			{
				tempArr.add(new AbstractLagoField(fdfDatas[i], 0));
			}
		}

		retDefs = new PrintingPlantFields();
		// The new PrintingPlantFields gets only the filtered user fields.
		retDefs.setFields(tempArr.getFields());
		return retDefs;
	}
}
