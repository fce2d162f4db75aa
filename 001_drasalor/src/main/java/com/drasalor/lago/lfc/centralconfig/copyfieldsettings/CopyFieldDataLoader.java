package com.drasalor.lago.lfc.centralconfig.copyfieldsettings;

import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.CnfData;

public class CopyFieldDataLoader
{

	public static CopyFieldData loadData(SQLAccess sqlAcc) throws ComoException
	{
		String artIdChanged = null;
		String artCatalogChanged = null;
		String proIdChanged = null;
		String proCatalogChanged = null;
		String docIdChanged = null;
		String docCatalogChanged = null;
		String dpgIdChanged = null;
		String dpgCatalogChanged = null;

		CopyFieldData data = null;

		// a r t i c l e
		artIdChanged = getVaue(sqlAcc, "ArticleCopyFieldSettings", "ClearOnObjectIdChange");
		artCatalogChanged = getVaue(sqlAcc, "ArticleCopyFieldSettings", "ClearOnCatalogChange");

		
		// e l e m e n t
		proIdChanged = getVaue(sqlAcc, "ElementCopyFieldSettings", "ClearOnObjectIdChange");
		proCatalogChanged = getVaue(sqlAcc, "ElementCopyFieldSettings", "ClearOnCatalogChange");

		
		// d o c u m e n t
		docIdChanged = getVaue(sqlAcc, "DocumentCopyFieldSettings", "ClearOnObjectIdChange");
		docCatalogChanged = getVaue(sqlAcc, "DocumentCopyFieldSettings", "ClearOnCatalogChange");

		
		// d o c u m e n t   p a g e
		dpgIdChanged = getVaue(sqlAcc, "DocumentPageCopyFieldSettings", "ClearOnObjectIdChange");
		dpgCatalogChanged = getVaue(sqlAcc, "DocumentPageCopyFieldSettings", "ClearOnCatalogChange");

		
		// c r e a t e   d a t a
		data = new CopyFieldData
				(
					artIdChanged, artCatalogChanged, 
					proIdChanged, proCatalogChanged, 
					docIdChanged, docCatalogChanged, 
					dpgIdChanged, dpgCatalogChanged
				);
		return data;
	}

	public static CopyFieldData loadData(IConfigSection config) throws ComoException
	{
		String artIdChanged = null;
		String artCatalogChanged = null;
		String proIdChanged = null;
		String proCatalogChanged = null;
		String docIdChanged = null;
		String docCatalogChanged = null;
		String dpgIdChanged = null;
		String dpgCatalogChanged = null;

		CopyFieldData data = null;
		IConfigSection configSection = null;

		// c o n f i g   s e c t i o n   e x i s t s ?
		if ((configSection = config.getSection("LAGO")) != null)
		{
			config = configSection;
		}

		// a r t i c l e
		configSection = config.getSection("ArticleCopyFieldSettings");
		if (configSection != null)
		{
			artIdChanged = configSection.getValue("ClearOnObjectIdChange");
			artCatalogChanged = configSection.getValue("ClearOnCatalogChange");
		}
		
		// e l e m e n t
		configSection = config.getSection("ElementCopyFieldSettings");
		if (configSection != null)
		{
			proIdChanged = configSection.getValue("ClearOnObjectIdChange");
			proCatalogChanged = configSection.getValue("ClearOnCatalogChange");
		}
		
		// d o c u m e n t
		configSection = config.getSection("DocumentCopyFieldSettings");
		if (configSection != null)
		{
			docIdChanged = configSection.getValue("ClearOnObjectIdChange");
			docCatalogChanged = configSection.getValue("ClearOnCatalogChange");
		}
		
		// d o c u m e n t   p a g e
		configSection = config.getSection("DocumentPageCopyFieldSettings");
		if (configSection != null)
		{
			dpgIdChanged = configSection.getValue("ClearOnObjectIdChange");
			dpgCatalogChanged = configSection.getValue("ClearOnCatalogChange");
		}
		
		// c r e a t e   d a t a
		data = new CopyFieldData
				(
					artIdChanged, artCatalogChanged, 
					proIdChanged, proCatalogChanged, 
					docIdChanged, docCatalogChanged, 
					dpgIdChanged, dpgCatalogChanged
				);
		return data;
	}

	
	private static String getVaue(SQLAccess sqlAcc, String section, String tag) throws ComoException
	{
		CnfData cnfData = new CnfData();
		String value = null;
		
		
		cnfData.setCnfnamc("LAGO");
		cnfData.setCnfsecc(section);
		cnfData.setCnftagc(tag);

		DataHandler.selRow(cnfData, sqlAcc);

		value = cnfData.getCnfvalc();

		return value;
	}
}
