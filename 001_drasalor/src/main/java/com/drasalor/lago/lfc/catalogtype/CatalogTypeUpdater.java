/*
 * Writes catalog type changes through the SQL access it inherits. It saves or deletes the user
 * field definitions attached to a catalog type, and it updates the catalog type row itself. Each
 * field is turned into a definition row that is tagged with the catalog-type master type and the
 * type's key before it is written. After a field batch or a row update completes, the inherited
 * updateStamp is called.
 */
package com.drasalor.lago.lfc.catalogtype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

public class CatalogTypeUpdater extends AbstractCatalogTypeDAO
{

	public CatalogTypeUpdater(SQLAccess sqlAccess)
	{
		super(sqlAccess);
	}

	/**
	 * Fields that are null or of type FIELDTYPE_UNUSED are skipped. A null array writes nothing
	 * and skips updateStamp. An empty array writes nothing but still calls updateStamp.
	 */
	public void saveUserFields(KtyKeyObj catalogTypeKey, ILagoField[] lagoFields) throws ComoException
	{
		FdfData fdfData = null;
		if(lagoFields != null)
		{
			for(ILagoField lagoField : lagoFields)
			{
				if(lagoField != null && lagoField.getType() != FieldTypesEnum.FIELDTYPE_UNUSED)
				{
					// The cast needs every non-null element to be an AbstractLagoField, or a
					// ClassCastException stops the loop partway. Rows saved before that point are
					// not undone here.
					fdfData = ((AbstractLagoField) lagoField).toFieldDefinition();
					fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_CATTYPE.value);
					fdfData.setFdfobjkeyi(catalogTypeKey.getKtykeyi());

					DataHandler.saveRow(fdfData, this.sqlAcc);
				}
			}

			updateStamp();
		}
	}

	/**
	 * Unlike saveUserFields, fields of type FIELDTYPE_UNUSED are not skipped here. Every non-null
	 * field gets a delete call for its definition row.
	 */
	public void removeUserFields(KtyKeyObj catalogTypeKey, ILagoField[] lagoFields) throws ComoException
	{

		FdfData fdfData = null;
		if(lagoFields != null)
		{
			for(ILagoField lagoField : lagoFields)
			{
				if(lagoField != null)
				{
					fdfData = ((AbstractLagoField) lagoField).toFieldDefinition();
					fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_CATTYPE.value);
					fdfData.setFdfobjkeyi(catalogTypeKey.getKtykeyi());

					DataHandler.delRow(fdfData, this.sqlAcc);
				}
			}
			updateStamp();
		}
	}

	public void updateCatalogType(KtyData data, KtyData oldData) throws ComoException
	{
		SafeGuard.notNull(data, "The catalog type data must be not null");
		SafeGuard.notNull(oldData, "The catalog type data must be not null");

		// The name must be non-empty, and key 0 is rejected because an update needs the key of an
		// existing row.
		SafeGuard.isTrue(data.getKtybezc().length() > 0, "The catalog type name must be specified");
		SafeGuard.isTrue(data.getKtykeyi() != 0, "The catalog type key must be not 0");

		try
		{
			DataHandler.updRow(data, sqlAcc);
			updateStamp();
		} catch (ComoException e)
		{
			// A uniqueness violation is logged, then replaced by an exception that names the
			// duplicate name. Any other ComoException is rethrown unchanged. In both cases
			// updateStamp is skipped, because it follows updRow inside the try.
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
			{
				Logger.APPLICATION.error(e);
				throw new ComoException(String.format("Project type with this name already exists: %s", data.getKtybezc()), ErrorType.DATABASE_UNIQUENESS_VIOLATION);
			}
			else
			{
				throw e;
			}
		}
	}

	/**
	 * Runs the same checks and error mapping with only the new data. ProjectTypeHandler.save uses
	 * this overload for existing project types.
	 */
	public void updateCatalogType(KtyData data) throws ComoException
	{
		SafeGuard.notNull(data, "The catalog type data must be not null");

		SafeGuard.isTrue(data.getKtybezc().length() > 0, "The catalog type name must be specified");
		SafeGuard.isTrue(data.getKtykeyi() != 0, "The catalog type key must be not 0");

		try
		{

			DataHandler.updRow(data, this.sqlAcc);

			updateStamp();
		} catch (ComoException e)
		{
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
			{
				Logger.APPLICATION.error(e);
				throw new ComoException(String.format("Project type with this name already exists: %s", data.getKtybezc()), ErrorType.DATABASE_UNIQUENESS_VIOLATION);
			}
			else
			{
				throw e;
			}
		}

	}

}
