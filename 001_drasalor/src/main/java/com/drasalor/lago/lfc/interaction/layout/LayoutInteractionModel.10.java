package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.layout.model.ComponentPlacementInfo;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.lfc.layout.model.LayoutUtil;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.commands.ApplyElementLayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.commands.PlaceComponentCommand;
import com.drasalor.lago.lfc.prelayout.commands.enumerations.PlaceComponentCommandStep;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTemplateStdKeysEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.MediaClassEnum;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel{

	final ILayoutInteractionModelDataProvider dataProvider;

	public LayoutModel layoutModel;
	private AbstractPrelayoutSettings prelayoutSettings = null;
	private List<ArtKeyObj> currentArticleContextForAssetOrder = new ArrayList<>();
	

	/**
	 * A Lvakvtkeyi of 0 marks the template as global. If loading fails, the error is logged and
	 * the template counts as not global.
	 */
	private boolean isGlobalTemplate(final LvaKeyObj lvaKeyObj) {
		LvaData lvaData = null;
		try {
			lvaData = (LvaData) dataProvider.load(lvaKeyObj);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return null != lvaData && 0 == lvaData.getLvakvtkeyi();
	}

	private void placeImageComponent(BldKeyObj bldKeyObj, PrelayoutElement element, int dropX, int dropY) {
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(element.getDocumentKey().getDokkeyi(),
				LagoDbObjType.DBOBJTYPE_DOK);
		// Only element variants that are editable in the document's context count for the rights
		// check. If none are editable, an empty array is checked.
		List<ProKeyObj> elementKeys = new ArrayList<ProKeyObj>();
		for (ProKeyObj proKey : layoutModel.getElementVariants(element.getKey().getProkeyi())) {
			if (targetVariants.contains(new KavKeyObj(proKey.getProkavkeyi()))) {
				elementKeys.add(proKey);
			}
		}
		ComponentRightsChecker rightsChecker = dataProvider.getRightsChecker().createComponentRightsChecker();
		if (!rightsChecker.mayCreateComponent(elementKeys.toArray(new ProKeyObj[0]), false)) {
			assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
			return;
		}

		Date currentDate;
		BldData bldData;
		BidData bidData;
		try {
			ClusterHelper clusterHelper = getLayoutDataProvider().getClusterHelper();
			if (clusterHelper.isClusterFeatureOn()) {
				Set<CltKeyObj> clusterKeysForElements = new HashSet<CltKeyObj>();
				for (ProKeyObj elementKey : elementKeys) {
					clusterKeysForElements.add(clusterHelper.getClusterOfElement(elementKey));
				}
										
				CltKeyObj[] clusterKeysForImage = getLayoutDataProvider().getClustersOfObject(bldKeyObj, LagoDbObjType.DBOBJTYPE_BLD);
				// An image with no clusters passes. Otherwise it must share at least one cluster
				// with the element variants being targeted.
				if (0 < clusterKeysForImage.length) {
					boolean imageFitsIntoCluster = false;
					
					for (CltKeyObj cltKeyObj : clusterKeysForImage) {
						if (clusterKeysForElements.contains(cltKeyObj)) {
							imageFitsIntoCluster = true;
							break;
						}
					}
					
					if (!imageFitsIntoCluster) {
						assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PluginResId.CreateCmp_Error_BldDifferentCluster));
						return;
					}
				}
			}

			currentDate = getLayoutDataProvider().getCurrentDate();
			bldData 	= (BldData) getLayoutDataProvider().load(bldKeyObj);
			// Loading errors are logged and rethrown unchecked, so the drop aborts before any
			// component is created.
			bidData 	= (BidData) getLayoutDataProvider().load(new BidKeyObj(bldData.getBldbidkeyi()));
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

		// The image is rejected if Bldnvls or Blddels is positive, if a non-default Bldused lies
		// before now, or if a non-default Bldvfrd lies after now.
		if (  0 < bldData.getBldnvls() || 0 < bldData.getBlddels() 
				|| ( ! CMDate.isDefaultDate(bldData.getBldused()) && bldData.getBldused().before(currentDate))
				|| ( ! CMDate.isDefaultDate(bldData.getBldvfrd()) && bldData.getBldvfrd().after(currentDate))) {
			assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PluginResId.CreateCmp_Warningmessage_Picture));
			return;
		}
		if (bidData.getBidatys() != MediaClassEnum.IMAGE.value) {
			assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PreLayoutViewResId.SelectedAssetIsNotImage));
			return;
		}
		List<KomKeyObj> keys = new ArrayList<KomKeyObj>();
		keys.addAll(dataProvider.createComponents(bldKeyObj, targetVariants, element.getKey().getProkeyi()));
		getModelPopulator().populateNewEntities(keys);
			
		// Every variant of the element must be editable. This runs after the components were
		// created and populated, so on failure they stay in the model but are not placed.
		for (ProKeyObj proKey : layoutModel.getElementVariants(element.getKey().getProkeyi())) {
			if ( ! targetVariants.contains(new KavKeyObj(proKey.getProkavkeyi()))) 
			{
				assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PreLayoutViewResId.ComponentPlacementInsufficientRights));
				return;
			}			
			
		}
		
		// TODO: for correct model populating ensure the keys here is same as actually created components (in most cases there is just one key in list)
		for ( KomKeyObj newKey : keys) {
			LayoutComponent layoutComponent = layoutModel.getComponent(newKey);
			placeComponent(layoutComponent.getKey(), element.getParent(), dropX, dropY, (int) element.getBounds().x, (int) element.getBounds().y, true);
		}

		refreshEleRasSelection(true);
	}

	private void placeComponentTemplate(KypKeyObj kypKeyObj, PrelayoutElement element, int dropX, int dropY) {
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(element.getDocumentKey().getDokkeyi(),
				LagoDbObjType.DBOBJTYPE_DOK);
		
		ComponentRightsChecker rightsChecker = dataProvider.getRightsChecker().createComponentRightsChecker();
		List<ProKeyObj> elementKeys = new ArrayList<ProKeyObj>();
		for (ProKeyObj proKey : layoutModel.getElementVariants(element.getKey().getProkeyi())) {
			if (targetVariants.contains(new KavKeyObj(proKey.getProkavkeyi()))) {
				elementKeys.add(proKey);
			}
		}
		if ( ! rightsChecker.mayCreateComponent(elementKeys.toArray(new ProKeyObj[0]), false)) {
			assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
			return;
		}

		KypData kypData = null;
		try {
			kypData = (KypData) dataProvider.load(kypKeyObj);

			// Logo templates are refused unless the key is the RAWTEXT standard key. A null
			// kypData passes this check.
			if(ComponentTemplateStdKeysEnum.RAWTEXT.value != kypKeyObj.getKypkeyi() 
					&& null != kypData && kypData.getKyptyps() == ComponentTypeEnum.TYPE_LOGO.value) {
				assemblyDataSupplier.showErrorDialog(
						getLayoutDataProvider().getResourceText(PluginResId.CreateCmp_Warningmessage_LogoKyps)
						);
				return;
			}

		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

		List<KomKeyObj> keys = new ArrayList<KomKeyObj>();
		keys.addAll(dataProvider.createComponents(kypKeyObj, targetVariants, element.getKey().getProkeyi()));
		getModelPopulator().populateNewEntities(keys);

		// For global templates every variant of the element has to be editable.
		if(null != kypData && 0 == kypData.getKypkvtkeyi()) {
			for (ProKeyObj proKey : layoutModel.getElementVariants(element.getKey().getProkeyi())) {
				if ( ! targetVariants.contains(new KavKeyObj(proKey.getProkavkeyi()))) {
					assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PreLayoutViewResId.ComponentPlacementInsufficientRights));
					return;
				}			
			}
		}

		// TODO: for correct model populating ensure the keys here is same as actually created components (in most cases there is just one key in list)
		for ( KomKeyObj newKey : keys) {
			LayoutComponent layoutComponent = layoutModel.getComponent(newKey);
			try {
				// The size is taken from the template of this component's variant. If there is
				// none, the current size is kept. A ComoException skips only this component and
				// the loop continues.
				final KypData currentKypData = layoutModel.getComponentTemplate(kypKeyObj.getKypkeyi(), new KavKeyObj(layoutComponent.getKey().getKomkavkeyi()));
				if (null != currentKypData) {
					layoutComponent.setSize( Fixed.fixValue2Float(currentKypData.getKypwidi()), Fixed.fixValue2Float(currentKypData.getKypheii()) );
				}		

				placeComponent(layoutComponent.getKey(), element.getParent(), dropX, dropY, (int) element.getBounds().x, (int) element.getBounds().y, true);
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
			}
		}

		refreshEleRasSelection(true);
	}

	/**
	 * Rebuilds the assembly context from the current selection of raster fields, elements and
	 * components.
	 */
	private void refreshEleRasSelection(boolean useClientFound) 
	{
		SelectionContext selCtx = getSelectionContext() ;
		Set<PrelayoutRasterField> selRaster = selCtx.getPrelayoutObjects(PrelayoutRasterField.class) ;
		Set<PrelayoutElement> selElems = selCtx.getPrelayoutObjects(PrelayoutElement.class) ;
		Set<PrelayoutComponent> selComps = selCtx.getPrelayoutObjects(PrelayoutComponent.class) ;
		List<PrelayoutRasterField> rasterList = new ArrayList<>(selRaster) ;
		List<PrelayoutElement> elemList = new ArrayList<>(selElems) ;
		List<PrelayoutComponent> compList = new ArrayList<>(selComps) ;
		setAssemblyElementRasterFieldContext(rasterList, elemList, compList) ;

		List<ArtKeyObj> currentContext = getArticleContextForAssetOrder();

		// The asset order bridge is removed only when the article context differs from the stored
		// field.
		if(! this.currentArticleContextForAssetOrder.equals(currentContext)){
			removeAssetOrderBridge();
		}

	}

	/**
	 * Places an existing component on the page. Raw text components and logos with Lvakeyi 0 are
	 * refused, and the size is shrunk when the component would extend past the document's pages.
	 */
	private void placeComponent(KomKeyObj komKey, PrelayoutPage page, int dropX, int dropY, int eleX, int eleY, boolean createDefaultVis)
	{
		IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(page.getParent().getDocumentKey().getDokkeyi(),
					LagoDbObjType.DBOBJTYPE_DOK);
		
		// If the component is not in the model, its element is populated for every accessible
		// variant and the lookup is repeated. If it is still missing, the drop fails with a
		// runtime exception.
		if ( null == layoutModel.getComponent(komKey) ) // note: or check rights before...
		{
			try
			{
				List<DataSetKey> loadedElemKeys = new ArrayList<>() ;
				
				KomData komData = dataProvider.getComponent( komKey ) ;
		
				for ( KavKeyObj varKey : getVariantInfoAccessor().getAccessibleVariants() )
				{
					ProKeyObj elemKey = new ProKeyObj( komData.getKomprokeyi(), varKey.getKavkeyi() ) ;
					loadedElemKeys.add( elemKey ) ;
				}
				
				getModelPopulator().populateEntities( loadedElemKeys );
			}
			catch ( ComoException e )
			{
				Logger.APPLICATION.error( e );
				throw new ComoRuntimeException("Error while loading missing data.");
			}
		}
		LayoutComponent layoutComponent = layoutModel.getComponent(komKey);
		if (null == layoutComponent) {
			throw new ComoRuntimeException("Could not find component...");
		}
		
		if (layoutComponent.isCopyText()) {
			// Raw text components are not placed directly via drop.
			assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PreLayoutViewResId.InfoNoPlaceRawText));
			return;
		}
		
		if (layoutComponent.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) {
			KomData logoKomData = layoutComponent.getOriginalKomData();
			KomDataExt.LogoKomData logoComponentData = KomDataExt.getLogoComponentData(logoKomData);
			if (logoComponentData.lvakeyi == 0)
			{
				assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PreLayoutViewResId.InfoRawLogoNoPlace));
				return;
			}
		}
		
		// A component variant key of 0 is replaced by the first variant the element has in the
		// model. If the element has no variants, the key stays 0 and the null check below decides.
		ProKeyObj proKey = new ProKeyObj (layoutComponent.getElementKey(), layoutComponent.getKey().getKomkavkeyi());
		if (0 == proKey.getProkavkeyi()) {
			for (ProKeyObj usedAvkvtKey : layoutModel.getElementVariants(proKey.getProkeyi())) {
				proKey.setProkavkeyi(usedAvkvtKey.getProkavkeyi());
				break;
			}
		}
		LayoutElement layoutElement = layoutModel.getElement(proKey);
		if(layoutElement == null) {
			assemblyDataSupplier.showErrorDialog(getLayoutDataProvider().getResourceText(PreLayoutViewResId.ErrorElementMissing));
			return;
		}
		// handling for not valid dropped components
		if(layoutComponent.getKomdokkeyi() != page.getParent().getDocumentKey().getDokkeyi()){

			LayoutDocument document = page.getParent().getDocument();
			if(layoutElement.getWorkingPageTo() < document.getWorkingPageFrom() || layoutElement.getWorkingPageFrom() > document.getWorkingPageTo()){
				return;
			}

		}

		// A width or height of 0 falls back to 100 for that side only.
		double defaultWidth = 100;
		double defaultHeight = 100;
		if (layoutComponent.getWidth() != 0) {
			defaultWidth = layoutComponent.getWidth();
		}
		if (layoutComponent.getHeight() != 0) {
			defaultHeight = layoutComponent.getHeight();
		}

		int placementX , placementY;
		// In raster field mode, a component that is Placed or NotPlacedValid keeps its stored
		// position, shifted onto the spread. Other components take the element's position. Outside
		// this mode the drop point is used.
		if (prelayoutSettings.isRasterFieldLayoutMode()){

			if( ComponentPlacementStatusEnum.Placed.value == layoutComponent.getKomplas() ||
					ComponentPlacementStatusEnum.NotPlacedValid.value == layoutComponent.getKomplas()){

				// Worked example: the element starts on working page 4 and Komsnrs is 1, so the
				// component sits on page 5. If the spread's first page is 4, relatedPage is 1, and
				// with a page width of 210 an X of 30 becomes 240 in spread coordinates.
				int currentPage = layoutElement.getWorkingPageFrom() + layoutComponent.getKomsnrs();
				int relatedPage = currentPage - page.getParent().getSpread().getFirstPage();
				float spreadOffsetMM = relatedPage * page.getBounds().width;
				placementX = (int) (layoutComponent.getX() + spreadOffsetMM);
				placementY = (int) layoutComponent.getY();
			} else {
				placementX = eleX;
				placementY = eleY;
			}
		} else {
			placementX = dropX;
			placementY = dropY;
		}

		ComponentPlacementInfo placementInfo = LayoutUtil.getComponentPlacementInfo(layoutModel, page.getParent().getDocumentKey().getDokkeyi(), layoutElement, new LayoutRect(placementX, placementY, defaultWidth, defaultHeight), page.getPageIndex(), page.getBounds().width);

        LayoutRect adaptedComponentPlacement = null;
        // Shrink components that do not fit into the pages of the document.
        
        LayoutDocument document = page.getParent().getDocument();
        if (null != document)
        {
            LayoutTemplateDocument ltd = layoutModel.getTemplateDocument(document.getTemplateDocumentKey()); 
            PageSize pageSize = ltd.getPageSize();
            
            // Both bounds are inclusive, so working pages 3 to 5 count as 3 pages. The allowed
            // width is then the page width times 3.
            int numberOfPages = document.getWorkingPageTo() - document.getWorkingPageFrom() + 1;
            
            double maxWidth = pageSize.getWidth() * numberOfPages;
            double maxHeight = pageSize.getHeight();
            if (placementInfo.getKomwidi() > maxWidth || placementInfo.getKomheii() > maxHeight)
            {
                // Worked example with page width 210, three pages (maxWidth 630) and page height
                // 297: Kompoxi 50, Komsnrs 0, width 700, height 200, y 0. cutWidth is 120 and
                // xRatio is 580/700, about 0.83. cutHeight is -97, so yRatio is about 1.49. The
                // smaller ratio scales both sides, which keeps the aspect ratio.
                double absoluteXPosition = placementInfo.getKompoxi() + placementInfo.getKomsnrs() * pageSize.getWidth();
                double absoluteYPosition = placementInfo.getKompoyi();
                
                double cutWidth = (absoluteXPosition + placementInfo.getKomwidi()) - maxWidth;
                double cutHeight = (absoluteYPosition + placementInfo.getKomheii()) - maxHeight;
                
                double xRatio = (placementInfo.getKomwidi() - cutWidth) / placementInfo.getKomwidi();
                double yRatio = (placementInfo.getKomheii() - cutHeight) / placementInfo.getKomheii();
                
                double final_ratio = Math.min(xRatio, yRatio);
                adaptedComponentPlacement = new LayoutRect(placementInfo.getKompoxi(), placementInfo.getKompoyi(), placementInfo.getKomwidi()*final_ratio, placementInfo.getKomheii()*final_ratio);
            }

        }
        if (null == adaptedComponentPlacement)
        {
            adaptedComponentPlacement = new LayoutRect(placementInfo.getKompoxi(), placementInfo.getKompoyi(), placementInfo.getKomwidi(), placementInfo.getKomheii());
        }
        
        List<LayoutCommand> commands = new ArrayList<LayoutCommand>();
        commands.add(new PlaceComponentCommand(komKey, proKey, targetVariants,
                placementInfo.getStatus(), placementInfo.getKomsnrs(), placementInfo.getKomdokkeyi(),
                adaptedComponentPlacement, EnumSet.of(PlaceComponentCommandStep.ALL), page.getPageIndex()));

		// The element layout is applied only when the caller asks for default visuals and the
		// setting allows it. It is added after the place command, so it runs on the placed
		// component.
		if (createDefaultVis  && getPrelayoutSettings().isApplyElementLayoutOnComponentCreation()) {
            commands.add(new ApplyElementLayoutCommand(layoutElement.getKey(), targetVariants, true, false));
        }

		addCommands(commands);
	}

}
