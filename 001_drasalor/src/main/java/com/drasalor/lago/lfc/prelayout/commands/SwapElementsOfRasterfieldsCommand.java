/*
 * Swaps the elements placed in two prelayout raster fields, which may belong to one interaction
 * model or to two different ones. execute runs swapContentOfRasterFields with the fields as given,
 * and undo runs it again with the fields exchanged. The swap first gathers each field's element
 * variants, limited to the command's affected variants. It then moves every base element and its
 * placed components to the other field's page, raster field number and origin, refreshes raster
 * field assignments and evicts token and script cache entries. mayPerform checks edit rights,
 * variant coverage and move rights in both directions before granting.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.layout.cooperative.AffectedVariantsCollector;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.pagelayout.MRasterFieldVisitor;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.tools.RasterFieldModificator;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.token.ElementTokenKey;
import com.drasalor.lago.lfc.prelayout.model.token.TokenCache;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.CMPermission;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holds both raster fields and their interaction models for the life of the command. The two
 * models are compared by identity to choose between the single-model and the cross-model path of
 * the swap.
 */
public class SwapElementsOfRasterfieldsCommand extends AbstractLayoutCommand
{
	private final PrelayoutRasterField sourceRasterField;
	private final IWhiteboardPrelayoutInteractionModel sourceModel;
	private final PrelayoutRasterField targetRasterField;
	private final IWhiteboardPrelayoutInteractionModel targetModel;

	/**
	 * Rejects null fields or models through SafeGuard. The affected variants go to the base class
	 * and later limit which element variants take part in the checks and in the swap.
	 */
	public SwapElementsOfRasterfieldsCommand(PrelayoutRasterField sourceRasterField, IWhiteboardPrelayoutInteractionModel sourceModel,
			PrelayoutRasterField targetRasterField, IWhiteboardPrelayoutInteractionModel targetModel, Collection<KavKeyObj> affectedVariants)
	{
		super(affectedVariants);
		SafeGuard.notNull(sourceRasterField);
		SafeGuard.notNull(sourceModel);
		SafeGuard.notNull(targetRasterField);
		SafeGuard.notNull(targetModel);

		this.sourceRasterField = sourceRasterField;
		this.sourceModel = sourceModel;
		this.targetRasterField = targetRasterField;
		this.targetModel = targetModel;
	}

	/**
	 * Returns the simple class name, whatever model is passed in.
	 */
	@Override
	public String getDescription(PrelayoutModel prelayoutModel)
	{
		return SwapElementsOfRasterfieldsCommand.class.getSimpleName();
	}

	/**
	 * Swaps from source to target and always returns ExecutionResult.getNone().
	 */
	@Override
	public ExecutionResult execute(PrelayoutModel prelayoutModel) throws ComoException
	{
		this.swapContentOfRasterFields(this.sourceRasterField, this.targetRasterField);
		return ExecutionResult.getNone();
	}

	/**
	 * Gathers every variant of the given elements and keeps only those that are both physical
	 * variants of the document and affected variants. For example, if the collector yields
	 * {A,B,C}, the document's physical variants are {A,B,D} and the affected variants are {A,D},
	 * then the filtered head list is {A,D} and the result is {A}.
	 */
	private Set<KavKeyObj> getAllPhysicalElementVariants(AffectedVariantsCollector affectedVariantsCollector, LayoutModel layoutModel,
			int srcBaseDokKey, List<ProKeyObj> srcElementVariants)
	{
		Set<KavKeyObj> srcVariants = new HashSet<>();

		// Variants of one element share a base key, so a set is used and each element's variants
		// are fetched from the collector only once.
		Set<Integer> baseProKeys = srcElementVariants.stream().map(ProKeyObj::getProkeyi).collect(Collectors.toSet());
		for (Integer baseProKey : baseProKeys)
		{
			Set<KavKeyObj> elemVars = affectedVariantsCollector.getElementVariants(baseProKey);
			srcVariants.addAll(elemVars);
		}

		List<KavKeyObj> srcHeadVariants = layoutModel.getPhysicalVariantsOfDocument(srcBaseDokKey).stream()
				.filter(kavKey -> this.getAffectedVariants().contains(kavKey)).toList();
		srcVariants.retainAll(srcHeadVariants);
		return srcVariants;
	}

	/**
	 * The fields come in as parameters so that undo can pass them reversed. The models, and with
	 * them the layout models and caches, always come from the fields sourceModel and targetModel.
	 * Element keys for both fields are read before anything moves; otherwise the second lookup,
	 * which goes by raster field number and working page, could also return elements that were
	 * just moved.
	 */
	protected void swapContentOfRasterFields(PrelayoutRasterField sourceRasterField, PrelayoutRasterField targetRasterField)
	{
		PrelayoutModel srcPrelayoutModel = this.sourceModel.getPrelayoutModel();
		PrelayoutModel tgtPrelayoutModel = this.targetModel.getPrelayoutModel();

		TokenCache srcResultCache = srcPrelayoutModel.getTokenResultCache();
		TokenCache srcScriptCache = srcPrelayoutModel.getScriptResultCache();
		TokenCache tgtResultCache = tgtPrelayoutModel.getTokenResultCache();
		TokenCache tgtScriptCache = tgtPrelayoutModel.getScriptResultCache();
		LayoutModel srcLayoutModel = srcPrelayoutModel.getLayoutModel();
		LayoutModel tgtLayoutModel = tgtPrelayoutModel.getLayoutModel();

		short srcRasterFieldNumber = sourceRasterField.getRasterFieldNumber();
		short tgtRasterFieldNumber = targetRasterField.getRasterFieldNumber();

		List<ProKeyObj> sourceElementKeys = this.getElementVariants(srcPrelayoutModel, sourceRasterField);
		List<ProKeyObj> targetElementKeys = this.getElementVariants(tgtPrelayoutModel, targetRasterField);

		// distinct keeps one entry per base element, so each element is moved once. For example,
		// variant keys (7,a), (7,b) and (9,a) give the base keys 7 and 9.
		List<Integer> srcBaseElemKeys = sourceElementKeys.stream().map(ProKeyObj::getProkeyi).distinct().toList();
		List<Integer> tgtBaseElemKeys = targetElementKeys.stream().map(ProKeyObj::getProkeyi).distinct().toList();

		//Move elements of the source raster field to the target page

		int srcPageNumber = targetRasterField.getParent().getPageNumber();
		// Each source element gets the target field's page number as both the start and the end of
		// the working page range of every one of its variants. Its raster field number is set by
		// base key, and its components are then shifted from the source origin to the target
		// origin.
		for (Integer baseElementKey : srcBaseElemKeys)
		{
			List<ProKeyObj> elementVariantKeys = srcLayoutModel.getElementVariants(baseElementKey);
			List<LayoutElement> layoutElements = elementVariantKeys.stream().map(srcLayoutModel::getElement).toList();
			for (LayoutElement layoutElement : layoutElements)
			{
				srcLayoutModel.setElementWorkingPageRange(layoutElement.getKey(), srcPageNumber, srcPageNumber);
			}
			srcLayoutModel.setElementRasterFieldNumber(baseElementKey, tgtRasterFieldNumber);
			moveComponents(baseElementKey, sourceRasterField, targetRasterField, srcPrelayoutModel);
		}

		int tgtPageNumber = sourceRasterField.getParent().getPageNumber();
		// Mirrors the loop above for the target elements, using the source field's page and raster
		// field number in the target layout model.
		for (Integer baseElementKey : tgtBaseElemKeys)
		{
			List<ProKeyObj> elementVariantKeys = tgtLayoutModel.getElementVariants(baseElementKey);
			List<LayoutElement> layoutElements = elementVariantKeys.stream().map(tgtLayoutModel::getElement).toList();
			for (LayoutElement layoutElement : layoutElements)
			{
				tgtLayoutModel.setElementWorkingPageRange(layoutElement.getKey(), tgtPageNumber, tgtPageNumber);
			}
			tgtLayoutModel.setElementRasterFieldNumber(baseElementKey, srcRasterFieldNumber);
			this.moveComponents(baseElementKey, targetRasterField, sourceRasterField, tgtPrelayoutModel);
		}

		// Same model instance: one visitor pass over the shared layout model and one set of
		// evictions cover both fields.
		if (this.sourceModel == this.targetModel)
		{
			//Adjust raster field numbers
			List<ProKeyObj> affectedElementKeys = Stream.of(sourceElementKeys.stream(), targetElementKeys.stream()).flatMap(Function.identity())
					.toList();

			// The keys of both fields, concatenated, go to a single RasterFieldModificator pass
			// over the shared layout model.
			MRasterFieldVisitor rfm = new RasterFieldModificator(affectedElementKeys);
			srcLayoutModel.accept(rfm);

			// Every key, including those from the target field, is built with the source page's
			// sequence number.
			List<ElementTokenKey> elementCacheKeys = affectedElementKeys.stream()
					.map(proKey -> new ElementTokenKey(proKey, sourceRasterField.getParent().getKey().getDpgsnrs())).toList();
			elementCacheKeys.forEach(srcResultCache::evict);
			elementCacheKeys.forEach(srcScriptCache::evict);

			//Clear token & script cache for elements of source & target raster fields
			this.clearTokenAndScriptCache(srcPrelayoutModel, sourceRasterField);
			this.clearTokenAndScriptCache(tgtPrelayoutModel, targetRasterField);
		}
		else
		{
			// Cross-model path: populateEntries may save both layouts first. Each layout model
			// then gets its own visitor over its own field's keys. Each cache pair is evicted with
			// keys built from that field's own page sequence number.
			this.populateEntries();
			MRasterFieldVisitor srcRasterModificator = new RasterFieldModificator(sourceElementKeys);
			srcLayoutModel.accept(srcRasterModificator);
			MRasterFieldVisitor tgtRasterModificator = new RasterFieldModificator(targetElementKeys);
			tgtLayoutModel.accept(tgtRasterModificator);

			List<ElementTokenKey> srcElementTokenCache = sourceElementKeys.stream()
					.map(proKey -> new ElementTokenKey(proKey, sourceRasterField.getParent().getKey().getDpgsnrs())).toList();
			List<ElementTokenKey> tgtElementTokenCache = targetElementKeys.stream()
					.map(proKey -> new ElementTokenKey(proKey, targetRasterField.getParent().getKey().getDpgsnrs())).toList();
			srcElementTokenCache.forEach(srcResultCache::evict);
			srcElementTokenCache.forEach(srcScriptCache::evict);
			tgtElementTokenCache.forEach(tgtResultCache::evict);
			tgtElementTokenCache.forEach(tgtScriptCache::evict);

			//Clear token & script cache for elements of source & target raster fields
			this.clearTokenAndScriptCache(srcPrelayoutModel, sourceRasterField);
			this.clearTokenAndScriptCache(tgtPrelayoutModel, targetRasterField);
		}

	}

	/**
	 * Saves both models' layouts, passing true, only when the models differ and report equal
	 * KatKeyObj values; in every other case it does nothing.
	 */
	private void populateEntries()
	{
		if (this.sourceModel != this.targetModel)
		{
			KatKeyObj srcKatKey = this.sourceModel.getKatKey();
			KatKeyObj tgtKatKey = this.targetModel.getKatKey();

			if (srcKatKey.equals(tgtKatKey))
			{
				this.sourceModel.saveLayout(true);
				this.targetModel.saveLayout(true);
			}
		}
	}

	/**
	 * Moves the components of one base element so that their position relative to the raster field
	 * origin is kept. If the element has no components, whether the list is null or empty, it
	 * returns before reading any field geometry.
	 */
	protected void moveComponents(int baseProKey, PrelayoutRasterField sourceRasterField, PrelayoutRasterField targetRasterField, PrelayoutModel prelayoutModel)
	{
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		List<KomKeyObj> komKeys = layoutModel.getComponents(baseProKey);

		if ((komKeys == null) || komKeys.isEmpty())
		{
			return;
		}

		MRasterField sourceMRasterField = sourceRasterField.getRasterField();
		double srcFloatX = sourceMRasterField.getX();
		double srcFloatY = sourceMRasterField.getY();
		// Origins are converted to fixed values so that the offset is computed on the same integer
		// scale as getKompoxi and getKompoyi.
		int sourceRfaPosX = Fixed.float2FixValue(srcFloatX);
		int sourceRfaPosY = Fixed.float2FixValue(srcFloatY);

		MRasterField mRasterField = targetRasterField.getRasterField();
		double floatX = mRasterField.getX();
		double floatY = mRasterField.getY();
		int targetRfaPosX = Fixed.float2FixValue(floatX);
		int targetRfaPosY = Fixed.float2FixValue(floatY);
		DokKeyObj targetDokKey = targetRasterField.getDocumentKey();

		// Only components that exist and are placed are changed. Each gets the target document's
		// dokkeyi, and its fixed position is shifted by target origin minus source origin before
		// being converted back to float.
		for (KomKeyObj komKey : komKeys)
		{
			LayoutComponent layoutComponent = layoutModel.getComponent(komKey);
			if ((layoutComponent != null) && layoutComponent.isPlaced())
			{
				layoutComponent.setKomdokkeyi(targetDokKey.getDokkeyi());
				int xPos = layoutComponent.getKompoxi() + (targetRfaPosX - sourceRfaPosX);
				int yPos = layoutComponent.getKompoyi() + (targetRfaPosY - sourceRfaPosY);

				double floatXPos = Fixed.fixValue2Float(xPos);
				double floatYPos = Fixed.fixValue2Float(yPos);
				layoutComponent.setPosition(floatXPos, floatYPos);
			}
		}
	}

	/**
	 * Reverses a swap by running it again with source and target fields exchanged.
	 */
	@Override
	public void undo(PrelayoutModel prelayoutModel) throws ComoException
	{
		PrelayoutRasterField sourceRaster = this.targetRasterField;
		PrelayoutRasterField targetRaster = this.sourceRasterField;

		this.swapContentOfRasterFields(sourceRaster, targetRaster);
	}

	/**
	 * For every variant the model shows, builds a raster field key from this field's rfakeyi and
	 * that variant's kavkeyi. It evicts caches only for raster fields found under such a key, so
	 * rfakeyi 12 with visible variants 1 and 3 tries (12,1) and (12,3). A null field does nothing.
	 */
	private void clearTokenAndScriptCache(PrelayoutModel prelayoutModel, PrelayoutRasterField prelayoutRasterField)
	{
		List<KavKeyObj> visibleVariantKeys = prelayoutModel.getVariants();

		if (prelayoutRasterField != null)
		{
			RfaKeyObj rfaKey = prelayoutRasterField.getKey();
			List<RfaKeyObj> rfaKeys = visibleVariantKeys.stream().map(kavKey -> new RfaKeyObj(rfaKey.getRfakeyi(), kavKey.getKavkeyi())).toList();
			for (RfaKeyObj rKey : rfaKeys)
			{
				Optional<PrelayoutRasterField> optRasterField = prelayoutModel.getPrelayoutRasterField(rKey);
				if (optRasterField.isPresent())
				{
					PrelayoutRasterField rasterField = optRasterField.get();
					RfaKeyObj key = rasterField.getKey();
					this.evictTokenAndScriptCacheForRasterfield(prelayoutModel, key);
				}
			}
		}
	}

	/**
	 * Layout model events are ignored by this command.
	 */
	@Override
	public void modelStateUpdated(LayoutModelEvent lme)
	{
	}

	/**
	 * The source side uses sourceModel's prelayout model, while the target side uses the model
	 * passed in. Checks run in order and the first denial is returned, except that the two final
	 * affected-variant checks are merged.
	 */
	@Override
	public CommandPermissionResult mayPerform(PrelayoutModel prelayoutModel)
	{
		PrelayoutModel srcPrelayoutModel = this.sourceModel.getPrelayoutModel();
		PrelayoutModel tgtPrelayoutModel = prelayoutModel;

		ResourceMgr srcResourceMgr = srcPrelayoutModel.getResourceMgr();
		ResourceMgr tgtResourceMgr = tgtPrelayoutModel.getResourceMgr();
		RightsChecker srcRightsChecker = srcPrelayoutModel.getDataProvider().getRightsChecker();
		RightsChecker tgtRightsChecker = tgtPrelayoutModel.getDataProvider().getRightsChecker();
		ElementRightsChecker srcElementRightsChecker = srcRightsChecker.createElementRightsChecker();
		ElementRightsChecker tgtElementRightsChecker = tgtRightsChecker.createElementRightsChecker();

		DokKeyObj srcDokKey = this.sourceRasterField.getDocumentKey();
		DokKeyObj tgtDokKey = this.targetRasterField.getDocumentKey();
		List<ProKeyObj> srcElementVariants = this.getElementVariants(srcPrelayoutModel, this.sourceRasterField);
		List<ProKeyObj> tgtElementVariants = this.getElementVariants(tgtPrelayoutModel, this.targetRasterField);

		// Editability and variant coverage are checked for the source elements first; the target
		// is checked only if the source passes.
		CommandPermissionResult resultSrc = this.doChecks(srcPrelayoutModel, srcElementVariants);
		if (!resultSrc.isGranted())
		{
			return resultSrc;
		}
		CommandPermissionResult resultTgt = this.doChecks(tgtPrelayoutModel, tgtElementVariants);
		if (!resultTgt.isGranted())
		{
			return resultTgt;
		}

		int srcBaseDokKey = srcDokKey.getDokkeyi();
		int tgtBaseDokKey = tgtDokKey.getDokkeyi();

		LayoutModel srcLayoutModel = srcPrelayoutModel.getLayoutModel();
		LayoutModel tgtLayoutModel = tgtPrelayoutModel.getLayoutModel();
		AffectedVariantsCollector srcVariantsCollector = new AffectedVariantsCollector(srcLayoutModel);
		AffectedVariantsCollector tgtVariantsCollector = new AffectedVariantsCollector(tgtLayoutModel);

		Set<KavKeyObj> physicalSourceVariants = this.getAllPhysicalElementVariants(srcVariantsCollector, srcLayoutModel, srcBaseDokKey,
				srcElementVariants);
		Set<KavKeyObj> physicalTargetVariants = this.getAllPhysicalElementVariants(tgtVariantsCollector, tgtLayoutModel, tgtBaseDokKey,
				tgtElementVariants);

		LayoutDocument srcDocument = srcLayoutModel.getDocument(srcDokKey);
		LayoutDocument tgtDocument = tgtLayoutModel.getDocument(tgtDokKey);

		KatKeyObj srcKatKey = this.sourceModel.getKatKey();
		int srcWpFrom = srcDocument.getWorkingPageFrom();
		int srcWpTo = srcDocument.getWorkingPageTo();
		KavKeyObj[] srcKavKeys = physicalSourceVariants.toArray(KavKeyObj[]::new);

		KatKeyObj tgtKatKey = this.targetModel.getKatKey();
		int tgtWpFrom = tgtDocument.getWorkingPageFrom();
		int tgtWpTo = tgtDocument.getWorkingPageTo();
		KavKeyObj[] tgtKavKeys = physicalTargetVariants.toArray(KavKeyObj[]::new);

		ProKeyObj[] srcCheckVariants = srcElementVariants.toArray(ProKeyObj[]::new);
		ProKeyObj[] tgtCheckVariants = tgtElementVariants.toArray(ProKeyObj[]::new);

		// Source elements are checked against the target's KatKeyObj, the target document's
		// working page range and the source's physical variants, then the reverse. DENIED and
		// LOCKED map to messages from that side's resource manager; any other permission falls
		// through to the next check.
		try
		{
			CMPermission srcPerm = srcElementRightsChecker.mayMoveElements(srcCheckVariants, tgtKatKey, tgtWpFrom, tgtWpTo, srcKavKeys);
			switch (srcPerm)
			{
			case DENIED:
				return CommandPermissionResult.denied(srcResourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
			case LOCKED:
				return CommandPermissionResult.denied(srcResourceMgr.getText(RightsResId.NoRightsDlg_DocsLockedMsg));
			}

			CMPermission tgtPerm = tgtElementRightsChecker.mayMoveElements(tgtCheckVariants, srcKatKey, srcWpFrom, srcWpTo, tgtKavKeys);
			switch (tgtPerm)
			{
			case DENIED:
				return CommandPermissionResult.denied(tgtResourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
			case LOCKED:
				CommandPermissionResult result = CommandPermissionResult.denied(tgtResourceMgr.getText(RightsResId.NoRightsDlg_DocsLockedMsg));
				return result;
			}
		}
		catch (ComoException e)
		{
			// A ComoException from either move check is logged and becomes a denial carrying its
			// localized message.
			Logger.APPLICATION.error(e);
			return CommandPermissionResult.denied(e.getLocalizedMessage());
		}

		// Both checks run even when the first one denies, so that mergeResults can report both
		// sides.
		CommandPermissionResult srcResult = this.checkAffectedVariants(physicalSourceVariants, srcPrelayoutModel, srcResourceMgr);
		CommandPermissionResult tgtResult = this.checkAffectedVariants(physicalTargetVariants, tgtPrelayoutModel, tgtResourceMgr);

		return mergeResults(srcResult, tgtResult);

	}

	/**
	 * Returns granted only if both results are granted, and returns the single denial if just one
	 * side denies. If both deny, it joins the messages with a newline and appends any missing
	 * variants. For example, this gives "msgA [Missing Variants: 4,6]" followed by "msgB" on the
	 * next line.
	 */
	private static CommandPermissionResult mergeResults(CommandPermissionResult srcResult, CommandPermissionResult tgtResult)
	{
		if (srcResult.isGranted() && tgtResult.isGranted())
		{
			return CommandPermissionResult.granted();
		}

		if (srcResult.isGranted())
		{
			return tgtResult;
		}

		if (tgtResult.isGranted())
		{
			return srcResult;
		}

		String srcLocalizedMessage = srcResult.getLocalizedMessage();
		String tgtLocalizedMessage = tgtResult.getLocalizedMessage();
		Set<KavKeyObj> srcMissingVariants = srcResult.getMissingVariants();
		Set<KavKeyObj> tgtMissingVariants = tgtResult.getMissingVariants();

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(srcLocalizedMessage);
		if (!srcMissingVariants.isEmpty())
		{
			sBuilder.append(" [Missing Variants: ").append(srcMissingVariants.stream().map(kavKey -> String.valueOf(kavKey.getKavkeyi()))
					.collect(Collectors.joining(","))).append("]");
		}
		sBuilder.append("\n");
		sBuilder.append(tgtLocalizedMessage);
		if (!tgtMissingVariants.isEmpty())
		{
			sBuilder.append(" [Missing Variants: ").append(tgtMissingVariants.stream().map(kavKey -> String.valueOf(kavKey.getKavkeyi()))
					.collect(Collectors.joining(","))).append("]");
		}

		return CommandPermissionResult.denied(sBuilder.toString());
	}

	/**
	 * Finds the elements at this field's raster field number on its working page and keeps those
	 * whose variant is affected. The working page is the document's first working page plus the
	 * page sequence number, so a first working page of 3 and a dpgsnrs of 2 give 5. A null field
	 * yields an empty list.
	 */
	private List<ProKeyObj> getElementVariants(PrelayoutModel prelayoutModel, PrelayoutRasterField prelayoutRasterField)
	{
		if (prelayoutRasterField != null)
		{
			LayoutModel layoutModel = prelayoutModel.getLayoutModel();
			short rasterFieldNumber = prelayoutRasterField.getRasterFieldNumber();
			DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
			LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
			PrelayoutPage prelayoutPage = prelayoutRasterField.getParent();
			DpgKeyObj pageKey = prelayoutPage.getKey();
			int workingPageNumber = layoutDocument.getWorkingPageFrom() + pageKey.getDpgsnrs();
			List<LayoutElement> layoutElements = layoutModel.getElements(rasterFieldNumber, workingPageNumber);
			List<ProKeyObj> elementVariantKeys = layoutElements.stream().map(LayoutElement::getKey).toList();
			// Each element's prokavkeyi is wrapped in a KavKeyObj and checked against a set copy
			// of the affected variants.
			Set<KavKeyObj> affectedVariantKeys = this.getAffectedVariants().stream().collect(Collectors.toSet());
			return elementVariantKeys.stream().filter(proKey -> affectedVariantKeys.contains(new KavKeyObj(proKey.getProkavkeyi()))).toList();
		}
		return Collections.emptyList();
	}

	/**
	 * Runs the editability check first and, only if it is granted, the variant coverage check over
	 * the distinct base keys.
	 */
	private CommandPermissionResult doChecks(PrelayoutModel prelayoutModel, List<ProKeyObj> elementVariants)
	{
		CommandPermissionResult elementsEditabilityCheck = this.checkElementsEditability(prelayoutModel, elementVariants);

		if (!elementsEditabilityCheck.isGranted())
		{
			return elementsEditabilityCheck;
		}

		Set<Integer> baseProKeys = elementVariants.stream().map(ProKeyObj::getProkeyi).collect(Collectors.toSet());

		return this.checkVariantsCover(prelayoutModel, baseProKeys);
	}

	/**
	 * Asks the element rights checker whether all given element variants may have field 37 edited.
	 * If not, it denies with the no-permission text.
	 */
	private CommandPermissionResult checkElementsEditability(PrelayoutModel prelayoutModel, List<ProKeyObj> elementVariants)
	{
		ResourceMgr resourceMgr = prelayoutModel.getResourceMgr();
		RightsChecker rightsChecker = prelayoutModel.getDataProvider().getRightsChecker();
		ElementRightsChecker elementRightsChecker = rightsChecker.createElementRightsChecker();
		if (!elementRightsChecker.mayEditField(elementVariants.toArray(ProKeyObj[]::new), 37))
		{
			String premissionDeniedMessage = resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg);
			return CommandPermissionResult.denied(premissionDeniedMessage);
		}

		return CommandPermissionResult.granted();
	}

	/**
	 * For each base element, collects the element's variants that are not among the affected
	 * variants. For example, element variants {A,B} with affected variants {A} make B missing. Any
	 * missing variant leads to a denial that carries the message and the list of missing keys.
	 */
	private CommandPermissionResult checkVariantsCover(PrelayoutModel prelayoutModel, Set<Integer> baseProKeys)
	{
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		ResourceMgr resourceMgr = prelayoutModel.getResourceMgr();

		AffectedVariantsCollector affectedVariantsCollector = new AffectedVariantsCollector(layoutModel);
		HashSet<KavKeyObj> missingVariantKeys = new HashSet<>();

		for (Integer baseProKey : baseProKeys)
		{
			Set<KavKeyObj> affectedElementVariants = affectedVariantsCollector.getElementVariants(baseProKey);

			if (!this.getAffectedVariants().containsAll(affectedElementVariants))
			{
				missingVariantKeys.addAll(affectedElementVariants.stream().filter(kavKey -> !this.getAffectedVariants().contains(kavKey)).toList());
			}
		}

		if (!missingVariantKeys.isEmpty())
		{
			return CommandPermissionResult.denied(resourceMgr.getText(PreLayoutViewResId.InsufficientAccessibleVariants),
					missingVariantKeys.stream().toList());
		}

		return CommandPermissionResult.granted();
	}

	/**
	 * Returns true only when both fields have an assigned element and those elements' working page
	 * ranges differ in start or end, so ranges 2–4 and 2–5 give true. Both elements are read from
	 * the layout model of the model passed in.
	 */
	protected boolean isElementWorkingPageAdjustmentNeeded(PrelayoutModel prelayoutModel)
	{
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();

		Optional<ProKeyObj> sourceRasterFieldElement = this.sourceRasterField.getAssignedElement();
		Optional<ProKeyObj> targetRasterFieldElement = this.targetRasterField.getAssignedElement();

		if (sourceRasterFieldElement.isPresent() && targetRasterFieldElement.isPresent())
		{

			LayoutElement sourceElement = layoutModel.getElement(sourceRasterFieldElement.get());
			int sourcePageFrom = sourceElement.getWorkingPageFrom();
			int sourcePageTo = sourceElement.getWorkingPageTo();

			LayoutElement targetElement = layoutModel.getElement(targetRasterFieldElement.get());
			int targetPageFrom = targetElement.getWorkingPageFrom();
			int targetPageTo = targetElement.getWorkingPageTo();

			if (sourcePageFrom != targetPageFrom || sourcePageTo != targetPageTo)
			{
				return true;
			}
		}

		return false;
	}
}
