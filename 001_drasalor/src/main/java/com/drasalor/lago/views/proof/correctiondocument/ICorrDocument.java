/*
 * Declares the operations a correction document display offers, observable through
 * ICorrDocumentObserver and usable as an IDocumentDisplay. Callers load the document, add, update,
 * look up and remove corrections by TempCorrId, set stickers, fin stickers, component areas,
 * element ratings, bounding boxes and checked overlays, and switch the active drawing tool.
 */
package com.drasalor.lago.views.proof.correctiondocument;

import com.drasalor.lago.lfc.userconfig.WebProofUserConfig;
import com.drasalor.lago.views.IObservableView;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.common.documents.IDocumentDisplay;
import com.drasalor.lago.views.proof.correctiondocument.contentids.StickerId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.TempCorrId;
import com.drasalor.webservices.common.transfers.objects.corrections.ComponentAreaTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementBoundingBoxTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementCheckedOverlayTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementRatingTO;
import com.drasalor.webservices.common.transfers.objects.corrections.FinStickerTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerDataTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface ICorrDocument extends IObservableView<ICorrDocumentObserver>, IDocumentDisplay {

	/**
	 * Drawing shape kinds: a coarser set than the CorrTypeEnum values the sidebar sends, with NONE
	 * for no active tool.
	 */
	public static enum CorrToolKindEnum {
		NONE, RECT, LINE, FREE_DRAW, HIGHLIGHT, STRIKEOUT
	}

	/**
	 * Passes the document URLs together with a certified flag, which isCertifiedDocument reports,
	 * and the user's web proof configuration.
	 */
	void setCorrectionDocument(CorrDocumentUrlContainer container, boolean certified, WebProofUserConfig config);

	void addCorrections(List<CorrectionStubTO> corrections);

	void updateCorrection(CorrectionStubTO correction);

	void deleteCorrection(TempCorrId id);

	CorrectionStubTO getCorrection(TempCorrId tempCorrId);

	List<CorrectionStubTO> getCorrections(List<TempCorrId> tempCorrIds);

	void setComponentAreas(List<ComponentAreaTO> areas);

	void setStickers(StickerTypeDescriptionTO descr, List<StickerDataTO> stickers);

	/**
	 * Stickers and fin stickers are fetched by a set of StickerId, so duplicate ids are not
	 * possible in a request.
	 */
	List<StickerDataTO> getStickers(final Set<StickerId> stickerIds);

	void setFinStickers(StickerTypeDescriptionTO descr, List<FinStickerTO> stickers);

	List<FinStickerTO> getFinStickers(final Set<StickerId> stickerIds);

	/**
	 * Ratings come with the number of print colours they relate to.
	 */
	void setElementRatings(final Collection<ElementRatingTO> ratings, final int printColorsCount);

	void setElementBoundingBoxes(final Collection<ElementBoundingBoxTO> boundingBoxes);

	void setElementCheckedOverlay(final Collection<ElementCheckedOverlayTO> boundingBoxes);

	void setActiveCorrectionToolKind(CorrToolKindEnum column);

	void setCorrectionToolEnabled(boolean enabled);

	void removeAllCorrections();

	boolean isCertifiedDocument();

	void displaySwitchOut(final boolean doSwitchOut);

	String getImageUrl();

	/**
	 * Looks up the graphic component at the given document coordinates.
	 */
	IGraphicComponentId getComponentIdAtPos(double x, double y);

	void tickElement(final IGraphicComponentId selectedComponentId, final boolean checked);

	void updateOpenCorrectionsOfElement(IGraphicComponentId id, boolean has_open_correction);

	void addCorrectionInfo(CorrectionStubTO correctionStubTO);

	void removeOnCanvasCorrectionMarkInfo();

	/**
	 * List form of addCorrectionInfo.
	 */
	void addCorrecionInfos(List<CorrectionStubTO> corrections);
}
