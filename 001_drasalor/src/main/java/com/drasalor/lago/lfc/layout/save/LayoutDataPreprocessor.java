/*
 * Before saving, fills empty raster fields of the page layout with generated elements when the
 * central configuration flag ForceNonEmptyPageLayout is set. run reads the flag through the
 * model's data provider and lets a collector visit the model's raster fields. The collector sorts
 * them into empty fields, mapped to the variant keys of the visiting documents, and occupied
 * fields, mapped to the element keys found there. createMissingElements then creates one element
 * key per empty field, stored once per variant, and adds the created elements to the model. It
 * also sets each element in an occupied field back to Active.
 */
package com.drasalor.lago.lfc.layout.save;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.load.ModelPopulator;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.MRasterFieldVisitor;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class LayoutDataPreprocessor
{
	private final LayoutModel layoutModel;

	LayoutDataPreprocessor( LayoutModel layoutModel )
	{
		// A null model is rejected at construction, so run can use it without checks.
		SafeGuard.notNull(layoutModel, "The layout model must not be null!");
		this.layoutModel = layoutModel;
	}

	public void run() throws ComoException
	{
		
		ILayoutModelDataProvider dataProvider = layoutModel.getDataProvider();
		IMasterDataAccessor masterDataAccessor = dataProvider.getMasterData();
		IAccessor accessor = masterDataAccessor.getGlobalCentralConfigAccessor();
		
		if(isForceNonEmptyPageLayout(accessor))
		{
			RasterFieldCollector collector = new RasterFieldCollector();
			// The visit finishes before any element is created, because creation adds elements to
			// the same model.
			layoutModel.accept( collector);
			createMissingElements(collector);
		}
	}

	/**
	 * Creates an element for every empty raster field and reactivates the elements placed in occupied raster fields.
	 * @param collector
	 * @throws ComoException
	 */
	private void createMissingElements( RasterFieldCollector collector) throws ComoException
	{
		ListMap<RasterfieldKey, ProKeyObj> elementsToAssign = new ListMap<>();
		// The element type is chosen once and used for all generated elements.
		int etyKey=chooseEleTypeKey();
		
		for (RasterfieldKey rasterfieldKey : collector.emptyRasterfields.keySet())
		{
			List<KavKeyObj> variants = collector.emptyRasterfields.get( rasterfieldKey);
			// One key per empty raster field, shared by all its variants. A field seen in two
			// variant documents gives two ProData rows with the same pro key and different kav
			// keys.
			int proKey= layoutModel.getDataProvider().createElementKey();
			// The name is a localized text, looked up in the default locale, with the raster field
			// number bound in.
			String elementName = CMResourceFormat.bind( ResourceMgr.getInstance(Locale.getDefault()).getText( PreLayoutViewResId.ElementNameForNonEmptyPagelayouts), String.valueOf( rasterfieldKey.rasterfieldNumber));


			List<ProData> elementsToCreate = new ArrayList<>();
			for (KavKeyObj kavKeyObj : variants)
			{
				ProData proData = new ProData();
				proData.setProkeyi( proKey); 
				proData.setProkavkeyi( kavKeyObj.getKavkeyi());
				proData.setProbezc( elementName);
				proData.setProetykeyi( etyKey);
				// Start and end page are both the working page computed during the visit, so the
				// element spans one page.
				proData.setProsnei( rasterfieldKey.workingPage);
				proData.setProsnli( rasterfieldKey.workingPage);
				proData.setProrafkeyi( rasterfieldKey.elementLayoutKey);
				// Page offset and raster field number are narrowed to short and must fit that
				// range.
				proData.setProsnrs( (short)rasterfieldKey.rasterFieldPageOffset);
				proData.setProrfns( (short)rasterfieldKey.rasterfieldNumber);
				proData.setProkatkeyi( collector.catalogKey);
				elementsToCreate.add( proData);
				elementsToAssign.put( rasterfieldKey, proData.createKeyObj());
			}
			
			List<ProKeyObj> createdElementKeys = layoutModel.getDataProvider().createElements( elementsToCreate);
			// A count mismatch aborts the run with an unchecked exception; elements from earlier
			// raster fields have already been added to the model by then.
			if( createdElementKeys.size() != elementsToCreate.size())
				throw new RuntimeException("elements could not be created");
			
			// A new populator per raster field; linked offers are refreshed first, then each
			// created element is added by its key.
			ModelPopulator populator = new DefaultModelPopulator( layoutModel);
			layoutModel.refreshLinkedOffers();
			for (ProData proData : elementsToCreate)
			{
				populator.addElement( proData.createKeyObj());
			}
		}
		
		for (RasterfieldKey rasterfieldKey : collector.occupiedRasterfields.keySet())
		{
			for (ProKeyObj  elementKey : collector.occupiedRasterfields.get( rasterfieldKey))
			{
				LayoutElement element = layoutModel.getElement( elementKey);
				// Any deletion status other than Active is reset, so an element still placed in a
				// raster field is saved as active.
				if(element.getDeletionStatus() != ElementDeletionStatusEnum.Active)
					element.setDeletionStatus( ElementDeletionStatusEnum.Active);
			}
		}
	}

	private int chooseEleTypeKey() throws ComoException
	{
		// A key of zero or below means the catalog type sets no element type; the fallback needs
		// at least one root element type.
		int etyKey = layoutModel.getDataProvider().getMasterData().getCatalogType( layoutModel.getCatalogType()).getCatalogTypeData().getKtyetykeyi();
		
		if(etyKey <= 0) //no element type on the catalog type: fall back to the first root element type
			etyKey = layoutModel.getDataProvider().getMasterData().getElementTypes( layoutModel.getCatalogType()).getRootEntries()[0].getElementTypeDataKey().getEtykeyi();
		
		return etyKey;
	}

	
	/**
	 * Identifies a raster field by document key, page offset within the page layout and raster
	 * field number. The three transient fields only carry values for element creation and are left
	 * out of equals and hashCode, so visits that differ only in them map to the same key.
	 */
	private class RasterfieldKey
	{
		private RasterfieldKey( int dokBaseKey, int pagelayoutOffset, int rasterfieldNumber)
		{
			super();
			this.dokBaseKey = dokBaseKey;
			this.pagelayoutOffset = pagelayoutOffset;
			this.rasterfieldNumber = rasterfieldNumber;
		}

		public final int dokBaseKey;
		public final int pagelayoutOffset;
		public final int rasterfieldNumber;
		public transient int workingPage;
		public transient int elementLayoutKey;
		public transient int rasterFieldPageOffset;

		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			// The enclosing preprocessor takes part in hash and equality, so keys from different
			// preprocessor instances never match.
			result = prime * result + getOuterType().hashCode();
			result = prime * result + dokBaseKey;
			result = prime * result + pagelayoutOffset;
			result = prime * result + rasterfieldNumber;
			return result;
		}

		@Override
		public boolean equals( Object obj)
		{
			if ( this == obj) return true;
			if ( obj == null) return false;
			if ( getClass() != obj.getClass()) return false;
			RasterfieldKey other = (RasterfieldKey)obj;
			if ( !getOuterType().equals( other.getOuterType())) return false;
			if ( dokBaseKey != other.dokBaseKey) return false;
			if ( pagelayoutOffset != other.pagelayoutOffset) return false;
			if ( rasterfieldNumber != other.rasterfieldNumber) return false;
			return true;
		}
		private LayoutDataPreprocessor getOuterType()
		{
			return LayoutDataPreprocessor.this;
		}
	}

	/**
	 * Fills both maps during one visit of the model; a field is recorded as empty once per visit,
	 * with the visiting document's variant key.
	 */
	private class RasterFieldCollector implements MRasterFieldVisitor
	{
		RasterFieldCollector()
		{
		}

		final ListMap<RasterfieldKey, KavKeyObj> emptyRasterfields = new ListMap<>();
		final ListMap<RasterfieldKey, ProKeyObj> occupiedRasterfields = new ListMap<>();
		int catalogKey;

		@Override
		public void visit( LayoutDocument docGroup, short pageOffset, MRasterField raMRasterField, List<MElement> elementDatas)
		{
			// Overwritten on each visit, so the last visited document's catalog key is used for
			// all generated elements.
			catalogKey = docGroup.getDokkatkeyi();
			RasterfieldKey key = new RasterfieldKey(docGroup.getKey().getDokkeyi(), pageOffset, raMRasterField.getRasterFieldNumber());
			// The first working page plus the page offset: a first working page of 10 and offset 2
			// give page 12.
			key.workingPage =  docGroup.getWorkingPageFrom() + pageOffset;
			key.elementLayoutKey = raMRasterField.getEleLayoutKey();
			key.rasterFieldPageOffset = raMRasterField.getPageOffset();
			// A field counts as empty only when this visit passes no elements; each element found
			// adds its key under the same raster field key.
			if (elementDatas.isEmpty())
				emptyRasterfields.put( key, new KavKeyObj(docGroup.getKey().getDokkavkeyi()));
			else
				for (MElement elementData : elementDatas)
				{
					occupiedRasterfields.put( key, elementData.getElementKey());
				}
		}
	}
	
	private boolean isForceNonEmptyPageLayout( IAccessor accessor) throws ComoException
	{
		// Reads LAGO, Prelayout, ForceNonEmptyPageLayout from the global central configuration,
		// passing false as the default.
		return ConfigTool.readBool( accessor.getValue("LAGO", "Prelayout", "ForceNonEmptyPageLayout"),false);
	}

}
