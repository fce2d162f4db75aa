/*
 * Shows one proof correction document, either as a PDF viewer or as an image, with a canvas
 * (graphicBoard) over it that holds correction marks, stickers, element ratings, overlays,
 * bounding boxes and component areas, and passes canvas mouse events to one ICorrDocumentObserver.
 * setCorrectionDocument must run before layout, because it sets the URLs, page count and PDF flag
 * that the viewer, the text finder and the layout methods read. updateLayout places the document
 * or a switch-out image inside a 25-pixel offset and resizes a lazy loader after zoom changes.
 * updateGraphicBoardLayout stacks the canvas over the viewer unless the highlight or strikeout
 * tool is active. Attach and detach listeners keep a JavaScript debug registration of the document
 * in step and clean the browser canvas on detach.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.common.dnd.DragPayload;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.random.CMRandom;
import com.drasalor.lago.lfc.document.proof.PDFDocumentTextCorrectionsFinder;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.userconfig.WebProofUserConfig;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.common.cache.LocalFileCache;
import com.drasalor.lago.views.common.cache.PDFFileCache;
import com.drasalor.lago.views.common.dndcanvas.DndCanvasMouseEvent;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.common.documents.IDocumentDisplay;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentUrlContainer;
import com.drasalor.lago.views.proof.correctiondocument.ICorrDocument;
import com.drasalor.lago.views.proof.correctiondocument.ICorrDocumentObserver;
import com.drasalor.lago.views.proof.correctiondocument.contentids.CorrectionInfoId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.StickerId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.TempCorrId;
import com.drasalor.lago.views.proof.correctiondocument.correctionmark.CorrectionTypeEnum;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.common.LocaleSupport;
import com.drasalor.paladino.ui.common.PaladinoIconResolver;
import com.drasalor.paladino.ui.common.PaladinoPreviewResolver;
import com.drasalor.paladino.ui.common.views.DocumentDisplay;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.CreateElementType;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.JavaScriptCanvasCall;
import com.drasalor.paladino.ui.modules.shared.components.pdfview.PdfView;
import com.drasalor.webservices.common.transfers.objects.corrections.ComponentAreaTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementBoundingBoxTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementCheckedOverlayTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementRatingTO;
import com.drasalor.webservices.common.transfers.objects.corrections.FinStickerTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerDataTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.dnd.DropEvent;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.shared.Registration;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;

public class CorrDocument extends DocumentDisplay implements ICorrDocument {

	private static final long serialVersionUID = -5104892323197260502L; 

	/**
	 * Pixels taken off the inner width and height before the placeholder switch-out image is
	 * scaled, so that a width-based fit stays a little inside the area.
	 */
	private static final int ROUNDING_DELTA = 4;

	private static final String STYLE_CORRECTION_DOC = "correction-doc";
	/**
	 * Selection class for certified documents; setSelected swaps it with the plain selection class
	 * so at most one of the two is present.
	 */
	private static final String STYLE_DOC_CERTIFIED_SELECTION = "correction-doc-certified-selection";

	private static final String STYLE_CERTIFIED_ICON = "correction-doc-certified";

	// == Fields ===================================================================
	
	private Image image;
	/**
	 * Set only when the document is shown as PDF; layout and mouse-up code test it for null to
	 * tell PDF mode from image mode.
	 */
	private PdfView pdfViewer;
	/**
	 * Image shown in place of the document while displaySwitchOut is on; it is either the given
	 * switch-out URL or a preview placeholder.
	 */
	private Image switchOut;
	/**
	 * Size computed by scaleSwitchOutForReplacementImage and used by updateLayout to center the
	 * placeholder.
	 */
	private float switchOutWidth;
	private float switchOutHeight;

	private transient ICorrDocumentObserver observer = null;
	private boolean isCertifiedDocument;

	private boolean displaySwitchOut;
	/**
	 * True when the container gave no switch-out URL, so switchOut holds the placeholder whose
	 * pixel size is kept in the two fields below.
	 */
	private boolean missingSwitchOut = false;
	private int switchOutReplacementImageWidth = 0;
	private int switchOutReplacementImageHeight = 0;

	/**
	 * Set when a canvas mouse-down was passed to the observer; layoutClick skips the next click
	 * while it is set and then clears it, so one press is not reported twice.
	 */
	private boolean isMouseDown = false;
	
	private String url;
	private String imageUrl;

	/**
	 * Created on first need by getPDFDocumentTextCorrectionsFinder and then reused.
	 */
	private transient PDFDocumentTextCorrectionsFinder textCorrectionsFinder;
	private final transient PDFFileCache pdfFileCache;
	private final transient LocalFileCache localFileCache;

	/**
	 * Overlays added by the last setElementCheckedOverlay call, kept so that the next call can
	 * remove them by id.
	 */
	private transient List<IGraphicComponent> elementCheckedOverlays;
	
	private String corrDocumentId;
	private int pagesCount;
	private boolean isUsePDF;

	/**
	 * Set on detach and cleared on attach.
	 */
	protected final AtomicBoolean detached = new AtomicBoolean(false);
	protected Registration attachRegistration;
	protected Registration detachRegistration;

	/**
	 * Used only for resizing after a zoom change; a certified document without one resizes the
	 * loader of a non-certified sibling instead.
	 */
	private LazyContainer<?> lazyLoader;
	
	// == Hooks ====================================================================
	
	public CorrDocument(final String qftContextId, LocaleSupport localeSupport, PDFFileCache pdfFileCache, LocalFileCache localFileCache) {
		// The base class gets the id extended for items, while this component's own id is the raw
		// context id that the JavaScript calls use; a blank id is rejected only after the super
		// call, because Java requires that call first.
		super(
				IDocumentDisplay.extendIdForItems(qftContextId), 
				LAGOViewsEnum.Proof
				);
		if (StringUtils.isBlank(qftContextId)) throw new IllegalArgumentException("qf-test context id, may not be null or empty!");
		super.setId(qftContextId);
		this.pdfFileCache = pdfFileCache;
		this.localFileCache = localFileCache;

		// Correction content is stacked by its own z-order rule, and the canvas is told which
		// scrolling panel contains it.
		graphicBoard.setZOrderComparator(new CorrDocumentContentZOrderComparator());
		final String selector = "#corrDocsPreviewPanel";
		graphicBoard.setScrollableParentSelector(selector);

		initAttachDetach();
	}

	protected synchronized void initAttachDetach() {
		// Earlier registrations are removed first, so repeated calls never leave two listeners of
		// either kind.
		if (this.attachRegistration != null) {
			this.attachRegistration.remove();
			this.attachRegistration = null;
		}
		if (this.detachRegistration != null) {
			this.detachRegistration.remove();
			this.detachRegistration = null;
		}
		// The intersection cast makes each lambda serializable, which matches the serializable
		// component that holds it.
		this.attachRegistration = addAttachListener((ComponentEventListener<AttachEvent> & Serializable) attachEvent -> {
			onOwnAttach(attachEvent);
		});
		this.detachRegistration = addDetachListener((ComponentEventListener<DetachEvent> & Serializable) detachEvent -> {
			onOwnDetach(detachEvent);
		});
	}

	protected synchronized void onOwnAttach(AttachEvent event) {
		// Reattaching clears the detached flag and sends the debug registration again, which
		// addJSDebugDocumentInfo sends only while the component is attached.
		if (this.detached.get()) {
			this.detached.set(false);
		}
		addJSDebugDocumentInfo();
	}

	protected synchronized void onOwnDetach(DetachEvent event) {
		detached.set(true);
		try {
			// cleans the canvas
			String id = super.getId().orElse("");
			String jsMethodInvocation = "cleanCanvas('"
					+ JavaScriptCanvasCall.escape(id)
					+ "');";

			UI ui = super.paladinoUI.getUI();
			JavaScriptCanvasCall.executeJS(ui, jsMethodInvocation);
		} catch (Exception e) {
			// intentionally empty; cleaning up JavaScript may never break anything
		}
	}

	@Override
	public void setObserver(ICorrDocumentObserver observer) {
		this.observer = observer;
	}
	
	/**
	 * Turning the switch-out on in PDF mode replaces the viewer with a new one at the current zoom
	 * and URL. The new viewer is not added here; updateLayout and updateGraphicBoardLayout are the
	 * methods that add it.
	 */
	public void displaySwitchOut(final boolean displaySwitchOut) {
		this.displaySwitchOut = displaySwitchOut;
		updateBasicLayout();
		
		if (isUsePDF && this.displaySwitchOut) {
			if (pdfViewer != null) {
				remove(pdfViewer);
			}

			pdfViewer = new PdfView(corrDocumentId, pagesCount);
			pdfViewer.setZoomFactor(zoomFactor);
			pdfViewer.setPdfURL(url);  
			pdfViewer.addGraphicBoardListener(this);
		}
	}

	/**
	 * Builds the text finder from the PDF URL and the temp files directory and registers it with
	 * pdfFileCache. On an IOException the error is logged and null is returned, and the next call
	 * tries again.
	 */
	private PDFDocumentTextCorrectionsFinder getPDFDocumentTextCorrectionsFinder() {
		if (textCorrectionsFinder == null && StringUtils.isNotEmpty(url)) {
			try {
				this.textCorrectionsFinder = new PDFDocumentTextCorrectionsFinder(url, PaladinoContext.getInstance().getTempFilesDir());
				pdfFileCache.addPdfTextFinder(textCorrectionsFinder);
			} catch (IOException e) {
				Logger.APPLICATION.error("Cannot read pdf!", e);
			}
		}

		return textCorrectionsFinder;
	}
	
	/**
	 * Stores the URLs, id, page count, PDF flag and switch-out preference, then builds one
	 * display: a PdfView in PDF mode, otherwise an image from the JPG URL when the correction URL
	 * is empty, otherwise an image from the correction URL.
	 */
	public void setCorrectionDocument(final CorrDocumentUrlContainer corrDocumentUrlContainer, boolean isCertifiedDocument, WebProofUserConfig proofUserConfig) {	
		this.isCertifiedDocument = isCertifiedDocument;
		this.url = obfuscateImageUrl(corrDocumentUrlContainer.getCorrDocumentUrl());
		this.imageUrl = obfuscateImageUrl(corrDocumentUrlContainer.getJpgDocumentUrl());
		this.corrDocumentId = corrDocumentUrlContainer.getCorrDocumentId();
		this.pagesCount = corrDocumentUrlContainer.getPagesCount();
		this.isUsePDF = corrDocumentUrlContainer.isUsePDF();
		this.displaySwitchOut = proofUserConfig.getDisplayCorrDocumentSwitchOut();
		
		this.image = null;
		this.pdfViewer = null;

		if (isUsePDF) {
			pdfViewer = new PdfView(corrDocumentId, pagesCount);
			pdfViewer.setZoomFactor(zoomFactor);
			pdfViewer.setPdfURL(url);  
			pdfViewer.addGraphicBoardListener(this);
		} else if (StringUtils.isEmpty(corrDocumentUrlContainer.getCorrDocumentUrl())) { 
			// The JPG path is used here without a random suffix, and it is also registered with
			// the local file cache as a File.
			image = new Image(corrDocumentUrlContainer.getJpgDocumentUrl(), "");
			localFileCache.addFile(new File(corrDocumentUrlContainer.getJpgDocumentUrl()));
		} else {
			image = new Image(obfuscateImageUrl(corrDocumentUrlContainer.getCorrDocumentUrl()), "");
		}
		
		// A null switch-out URL selects a preview placeholder; its icon size is read now so that
		// scaleSwitchOutForReplacementImage can fit it later.
		this.missingSwitchOut = corrDocumentUrlContainer.getSwitchOutUrl() == null;

		if (!missingSwitchOut) {
			this.switchOut = new Image(obfuscateImageUrl(corrDocumentUrlContainer.getSwitchOutUrl()), "");
		} else  {
			this.switchOut = new Image(PaladinoPreviewResolver.getPreviewResource("", null), "");
			// ImageIcon reads the placeholder with the resource string as the file name, because
			// getThemeResourceAbsoluteFilePath returns that string unchanged.
			ImageIcon imageIcon = new ImageIcon(getThemeResourceAbsoluteFilePath(PaladinoPreviewResolver.getPreviewResource("", null)), "");
			this.switchOutReplacementImageWidth = imageIcon.getIconWidth();
			this.switchOutReplacementImageHeight = imageIcon.getIconHeight();
		}

		// Certified documents get a 20-pixel badge at position 2,3 with layer index 1.
		if (this.isCertifiedDocument) {
			final Image certIcon = new Image(PaladinoIconResolver.getIcon(ModuleViewIcon.CERTIFIED_DOCUMENT), "");
			certIcon.setClassName(STYLE_CERTIFIED_ICON);
			certIcon.setWidth("20px");
			add(certIcon, 2, 3, null, null, 1);
		}
		
		this.updateBasicLayout();
		addClassName(STYLE_CORRECTION_DOC);
	}

	/**
	 * Only highlight and strikeout corrections are filled from the PDF text. A missing finder is
	 * skipped and any exception is logged, so the mark is still built afterwards.
	 */
	protected void fillTextCorrection(CorrectionStubTO correction) {
		if (CorrectionTypeEnum.HIGHLIGHT.equals(CorrectionTypeEnum.getEnum(correction.getType()))
				|| CorrectionTypeEnum.STRIKEOUT.equals(CorrectionTypeEnum.getEnum(correction.getType()))) {
			try {
				PDFDocumentTextCorrectionsFinder finder = getPDFDocumentTextCorrectionsFinder();
				if (finder != null) {
					finder.searchAndFill(correction);
				}
			} catch (Exception e) {
				Logger.APPLICATION.error("Cannot read pdf!", e);
			}
		}
		
	}

	/**
	 * Null or empty lists are ignored. Each correction is filled before its mark is built, because
	 * the mark is made from the same filled stub, and all marks go to the canvas in one
	 * addComponents call.
	 */
	public void addCorrections(List<CorrectionStubTO>  corrections) {
		if (corrections != null && !corrections.isEmpty()) {

			ArrayList<IGraphicComponent> corrMarks = new ArrayList<IGraphicComponent>();
			corrections.forEach(corr -> {
				fillTextCorrection(corr);
				corrMarks.add(createCorrectionMark(corr));
			});
			graphicBoard.addComponents(corrMarks);
		}
	}

	public void removeAllCorrections() {
		graphicBoard.removeOnCanvasCorrectionMarks();
	}

	/**
	 * The rebuilt mark is passed to addComponents under the same TempCorrId. An info box is
	 * rebuilt as well, but only when one is currently on the canvas for that correction.
	 */
	public void updateCorrection(CorrectionStubTO  correction) {
		fillTextCorrection(correction);
		ArrayList<IGraphicComponent> components = new ArrayList<IGraphicComponent>();
		components.add(createCorrectionMark(correction));
		if (graphicBoard.getComponent(new CorrectionInfoId(correction.getTempCorrId())) instanceof CorrectionMarkInfo) {
			components.add(new CorrectionMarkInfo(correction));
		}
		graphicBoard.addComponents(components);
	}

	/**
	 * Visibility and selection are copied from any mark already on the canvas with this id, so
	 * rebuilding a correction keeps both; a new correction starts with the mark's defaults.
	 */
	private CorrectionMark createCorrectionMark(CorrectionStubTO  correction) {
		IGraphicComponent comp = graphicBoard.getComponent(new TempCorrId(correction.getTempCorrId()));
		CorrectionMark newCorrMark = new CorrectionMark(correction);
		if (comp != null && comp instanceof CorrectionMark) {
			newCorrMark.setVisible(((CorrectionMark) comp).isVisible());
			newCorrMark.setSelected(comp.isSelected());
	 
		}
		return newCorrMark;
	}

	@Override
	public void deleteCorrection(TempCorrId tempCorrId) {
		graphicBoard.removeComponent(tempCorrId);
	}
	
	/**
	 * The component under a TempCorrId is assumed to be a CorrectionMark; an unknown id returns
	 * null.
	 */
	@Override
	public CorrectionStubTO getCorrection(TempCorrId tempCorrId) {
		IGraphicComponent component = graphicBoard.getComponent(tempCorrId);
		if (component != null) {
			return ((CorrectionMark) component).getStub();
		}
		return null;
	}
	
	/**
	 * Keeps the order of the ids and drops unknown ones; Stream.toList returns an unmodifiable
	 * list.
	 */
	@Override
	public List<CorrectionStubTO> getCorrections(List<TempCorrId> tempCorrIds) {
		return tempCorrIds.stream()
				.map(this::getCorrection)
				.filter(Objects::nonNull)
				.toList();
	}
	
	@Override
	public IGraphicComponentId getComponentIdAtPos(double relX, double relY) {
		IGraphicComponent cmp = graphicBoard.getComponentAtPosPreferProofCorrection (relX, relY);
		return cmp != null ? cmp.getComponentId() : null;
	}

	@Override
	public void setComponentAreas(List<ComponentAreaTO> areas) { 
		List<IGraphicComponent> components = areas.stream()
				.map (area -> new ComponentArea(area))
				.collect(Collectors.toList());
		graphicBoard.addComponents (components);
	}

	@Override
	public void setStickers(StickerTypeDescriptionTO stickerTypeDescrTO, List<StickerDataTO> stickers)
	{
		graphicBoard.addComponents(StickerComponentBuilder.getStickers(stickerTypeDescrTO, stickers));
	}

	/**
	 * Each Sticker component may give several transfer objects, and all of them are added; ids
	 * without a component are skipped.
	 */
	@Override
	public List<StickerDataTO> getStickers(Set<StickerId> stickerIds)
	{
		List<StickerDataTO> stickers = new ArrayList<StickerDataTO>();
		for (StickerId stickerId: stickerIds)
		{
			IGraphicComponent component = graphicBoard.getComponent(stickerId);
			if (component != null) {
				stickers.addAll(((Sticker) component).getStickerTO());
			}
		}
		return stickers;
	}
	
	@Override
	public boolean isCertifiedDocument() {
		return isCertifiedDocument;
	}

	@Override
	public void setFinStickers(StickerTypeDescriptionTO stickerTypeDescrTO, List<FinStickerTO> stickers) {
		graphicBoard.addComponents(StickerComponentBuilder.getFinStickers(stickerTypeDescrTO, stickers));

	}
	
	/**
	 * Unlike getStickers, each FinSticker gives exactly one transfer object.
	 */
	@Override
	public  List<FinStickerTO> getFinStickers(Set<StickerId> stickerIds)
	{
		List<FinStickerTO> stickers = new ArrayList<FinStickerTO>();
		for (StickerId stickerId: stickerIds)
		{
			IGraphicComponent component = graphicBoard.getComponent(stickerId);
			if (component != null) {
				stickers.add(((FinSticker) component).getStickerTO());
			}
		}
		return stickers;
	}
	
	@Override
	public void setElementRatings(final Collection<ElementRatingTO> tos, final int elementRatingColor) {
	    List<IGraphicComponent> components = tos.stream()
        .map(to -> new ElementRating(to, elementRatingColor))
        .collect(Collectors.toList());
	    graphicBoard.addComponents(components);
	}
	
	/**
	 * The previous overlays are removed by id before the new set is built, so overlays from
	 * earlier calls never pile up; an empty collection only clears them.
	 */
	@Override
	public void setElementCheckedOverlay(Collection<ElementCheckedOverlayTO> tos) {
		if (this.elementCheckedOverlays != null) {
			this.elementCheckedOverlays.forEach(item -> graphicBoard.removeComponent(item.getComponentId()));
		}
    	List<IGraphicComponent> components = tos.stream().map(to -> new ElementCheckedOverlay(to))
				.collect(Collectors.toList());

    	this.elementCheckedOverlays = components;
    	graphicBoard.addComponents(this.elementCheckedOverlays);
	}
	
	@Override
	public void tickElement(IGraphicComponentId elementLayoutId, boolean checked) {	
	    IGraphicComponent component = graphicBoard.getComponent(elementLayoutId);
	    if (component instanceof ElementCheckedOverlay overlay) {
	    	graphicBoard.removeComponent(elementLayoutId);
			overlay.tickElementAsChecked(checked);
			graphicBoard.addComponents(Arrays.asList(overlay));
        } else {
            Logger.APPLICATION.info("Trying to check a component that is not an ElementOverlay... ignoring");
        }
	}

	@Override
	public void updateOpenCorrectionsOfElement(IGraphicComponentId elementLayoutId, boolean hasOpenCorrections) {
		IGraphicComponent component = graphicBoard.getComponent(elementLayoutId);
	    if (component instanceof ElementCheckedOverlay overlay) {
	    	graphicBoard.removeComponent(elementLayoutId);
			overlay.setHasOpenCorrections(hasOpenCorrections);
			graphicBoard.addComponents(Arrays.asList(overlay));
        } else {
            Logger.APPLICATION.info("Trying to check a component that is not an ElementOverlay... ignoring");
        }
	}
	
	@Override
	public void setElementBoundingBoxes(Collection<ElementBoundingBoxTO> tos) {
		List<IGraphicComponent> components = tos.stream()
		        .map(to -> new ElementBoundingBox(to))
		        .collect(Collectors.toList());
		graphicBoard.addComponents(components);
	}
	
	@Override
	public void setActiveCorrectionToolKind(ICorrDocument.CorrToolKindEnum corrTool) {
		// Tool kinds other than these five leave the create type null.
		CreateElementType createElementType = null;
		if (corrTool == ICorrDocument.CorrToolKindEnum.RECT) {
			createElementType = CreateElementType.RECT;
		} else if (corrTool == ICorrDocument.CorrToolKindEnum.LINE) {
			createElementType = CreateElementType.LINE;
		} else if (corrTool == ICorrDocument.CorrToolKindEnum.FREE_DRAW) {
			createElementType = CreateElementType.FREE_DRAW;
		} else if (corrTool == ICorrDocument.CorrToolKindEnum.HIGHLIGHT) {
			createElementType = CreateElementType.HIGHLIGHT;
		} else if (corrTool == ICorrDocument.CorrToolKindEnum.STRIKEOUT) {
			createElementType = CreateElementType.STRIKEOUT;
		}
		// The PDF text layer is turned on only for highlight or strikeout on a non-certified
		// document; for example, HIGHLIGHT on a certified document gives false.
		boolean isWithTextLayer = !isCertifiedDocument && (corrTool == ICorrDocument.CorrToolKindEnum.HIGHLIGHT || corrTool == ICorrDocument.CorrToolKindEnum.STRIKEOUT);
		setWithTextLayer(isWithTextLayer);
		graphicBoard.setCreateElementType(createElementType);
		// A new layout pass is needed because updateGraphicBoardLayout leaves the canvas out while
		// highlight or strikeout is active.
		updateGraphicBoardLayout();
	}

	@Override
	public void setCorrectionToolEnabled(boolean enabled) {
		// TODO: implement
	}

	@Override
	public void onMouseDown(DndCanvasMouseEvent event) {
		try {
			if(this.observer != null) { 
				// On iOS the meta key is passed in place of the Ctrl key. isMouseDown is set only
				// when an observer received the event.
				this.observer.mouseDown((float)event.getRelativePos().x, (float)event.getRelativePos().y, event.isDoubleClick(), graphicBoard.isIOS() ? event.isMetaKey() : event.isCtrlKey());
				isMouseDown = true;
			}
		} catch(Exception e) {
			PaladinoErrorHandler.handleUncaughtException(AbstractStandardModuleView.getSimpleName(this)+".onMouseDown()", e);
		}
	}
	
	@Override
	public void layoutClick(ClickEvent<Div> event) {
		try
		{
			// Client coordinates are shifted by the 25-pixel content offset and divided by the
			// zoom; for example, clientX 125 at zoom 2 gives 50. The click is dropped when a
			// canvas mouse-down already reported this press, and the flag is reset in every case.
			if(observer != null && !isMouseDown)
			{
				observer.click((event.getClientX()-25)/this.zoomFactor, (event.getClientY()-25)/this.zoomFactor,
						(event.getClickCount() > 1), graphicBoard.isIOS() ? event.isMetaKey() : event.isCtrlKey());
			}
			isMouseDown = false;
		}
		catch(Exception e)
		{
			PaladinoErrorHandler.handleUncaughtException(AbstractStandardModuleView.getSimpleName(this)+".layoutClick()", e);
		}
	}
	
	@Override
	public void onMouseUp(DndCanvasMouseEvent event) {
		try
		{
			if(observer != null)
			{
				float x = (float)event.getRelativePos().x;
				float y = (float)event.getRelativePos().y;
				// With the highlight or strikeout tool and a non-blank text selection in the PDF
				// viewer, the selection JSON goes to the observer. Otherwise a plain mouse-up is
				// sent, and a double click is also reported as a click at the same point.
				if(graphicBoard != null && (graphicBoard.getCreateElementType() == CreateElementType.HIGHLIGHT
											|| graphicBoard.getCreateElementType() == CreateElementType.STRIKEOUT)
						&&	pdfViewer != null && StringUtils.isNoneBlank(pdfViewer.getJsonSelectionStr())) {
					observer.mouseUp(x, y, pdfViewer.getJsonSelectionStr(), event.isCtrlKey());
				} else {
					observer.mouseUp(x, y, event.isCtrlKey());
					if (event.isDoubleClick()) {
						observer.click(x, y, true, event.isCtrlKey());
					}
				}
			}
		}
		catch(Exception e)
		{
			PaladinoErrorHandler.handleUncaughtException(AbstractStandardModuleView.getSimpleName(this)+".onMouseUp()", e);
		}
	}

	@Override
	public void onMouseUp(DndCanvasMouseEvent event, List<Point2D.Double> freeDrawPoints) {
		try
		{
			if(observer != null)
			{
				observer.mouseUp((float)event.getRelativePos().x, (float)event.getRelativePos().y, freeDrawPoints, event.isCtrlKey());
			}
		}
		catch(Exception e)
		{
			PaladinoErrorHandler.handleUncaughtException(AbstractStandardModuleView.getSimpleName(this)+".onMouseUp()", e);
		}
	}

	@Override
	public void geometryChanged(DndCanvasMouseEvent event, IGraphicComponentId componentId) {
		// Only correction marks report geometry changes; they send the current stub as read back
		// from the canvas.
		if (observer != null && componentId instanceof TempCorrId) {
			TempCorrId tempCorrId = (TempCorrId) componentId;
			observer.correctionUpdated(getCorrection(tempCorrId));
		}
	}
	
	@Override
	public void componentClicked(int mouseEventType, IGraphicComponentId componentId, final double x, final double y, boolean isCtrlKey) {
		if(this.observer != null) {
			// processingSelection is true only while the observer handles the selection.
			this.processingSelection = true;
			this.observer.objectSelected(componentId, isCtrlKey, true);
			this.processingSelection = false;
		}
	}
	
	@Override
	public void onDropEvent(DndCanvasMouseEvent event, IGraphicComponentId targetComponentId, String dragSourceId, List<String> droppedObjIds, Map<String, DragPayload> payload) {
		
	}
	
	// == Overwriting methods called upon layout init by the base class ============

	@Override
	protected void updateLayout() {
		// Each pass first removes the image, the viewer and the switch-out, then adds back only
		// what the current mode needs.
		setWidth(getOuterWidth(), Unit.PIXELS);
		setHeight(getOuterHeight(), Unit.PIXELS);
		if (this.image != null) {
			remove(this.image);
		}
		if (this.pdfViewer != null) {
			remove(this.pdfViewer);
		}
		if (this.switchOut != null) {
			remove(this.switchOut);
		}
		// The switch-out is shown only in PDF mode; an image document always shows its image.
		if (displaySwitchOut && pdfViewer != null) {
			// The placeholder is scaled and centered in the inner area; for example, inner 404 by
			// 604 with a scaled size of 400 by 200 gives left 27 and top 227. A real switch-out
			// fills the whole inner area at 25,25.
			if (missingSwitchOut || this.switchOut == null) {
				scaleSwitchOutForReplacementImage();
				Float left = 25F + (getInnerWidth() - this.switchOutWidth) / 2f;
				Float top  = 25F + (getInnerHeight() - this.switchOutHeight) / 2f;
				add(this.switchOut,  left.intValue(), top.intValue(), null, null, 0);				
			} else {
				this.switchOut.setWidth(getInnerWidth(), Unit.PIXELS);
				this.switchOut.setHeight(getInnerHeight(), Unit.PIXELS);
				add(this.switchOut,  25, 25, null, null, 0);
			}

		} else {
			// zoomChanged tells updateLazyContainerSize whether to resize; the viewer reports it,
			// while an image with no viewer always counts as changed.
			boolean zoomChanged = false;
			if (this.pdfViewer != null) {
				this.pdfViewer.setWidth(getInnerWidth(), Unit.PIXELS);
				this.pdfViewer.setHeight(getInnerHeight(), Unit.PIXELS);
				zoomChanged = this.pdfViewer.setZoomFactor(zoomFactor, true);
				add(this.pdfViewer, 25, 30, null, null, 0);
			}
			if (this.image != null) {
				zoomChanged |= this.pdfViewer == null;
				this.image.setWidth(getInnerWidth(), Unit.PIXELS);
				this.image.setHeight(getInnerHeight(), Unit.PIXELS);
				add(this.image, 25, 30, null, null, 0);
			}
			updateLazyContainerSize(zoomChanged);
		}
	}

	/**
	 * A document with its own lazy loader resizes it after a zoom change. Otherwise a certified
	 * document inside a HorizontalLayout resizes the loader of the first sibling CorrDocument that
	 * is not certified and has a loader.
	 */
	private void updateLazyContainerSize(boolean zoomChanged) {
		if (lazyLoader != null && zoomChanged) {
			lazyLoader.updateContainerSize();
		} else if (isCertifiedDocument
				&& getParent().orElse(null) instanceof HorizontalLayout parentHLayout) {
			final List<CorrDocument> children = parentHLayout.getChildren()
					.filter(CorrDocument.class::isInstance).map(CorrDocument.class::cast)
					.filter(this::isNotCertifiedDocumentWithLazyLoader).toList();
			final CorrDocument corrDocOp = !children.isEmpty() ? children.getFirst() : null;
			if (corrDocOp != null) {
				corrDocOp.getLazyLoader().updateContainerSize();
			}	
		}
	}
	
	private boolean isNotCertifiedDocumentWithLazyLoader(CorrDocument corrDoc) {
		return !corrDoc.isCertifiedDocument() && corrDoc.getLazyLoader() != null;
	}
	
	/**
	 * Fits the placeholder inside the inner area and keeps its aspect ratio: the width-based ratio
	 * is used when the height it gives is below the inner height, else the height-based ratio. For
	 * example, inner 404 by 604 and a 200 by 100 placeholder give ratios 2 and 6; 100 times 2 is
	 * 200, under 604, so the size is 400 by 200. A real switch-out only stores a size of 1 by 1.
	 */
	private void scaleSwitchOutForReplacementImage() {
		if (!missingSwitchOut) {
			this.switchOutWidth = 1f;
			this.switchOutHeight = 1f;
		} else {
			double horizontalRatio = (getInnerWidth() - ROUNDING_DELTA) / switchOutReplacementImageWidth;
			double verticalRatio = (getInnerHeight() - ROUNDING_DELTA) / switchOutReplacementImageHeight;
			double ratio = ( switchOutReplacementImageHeight * horizontalRatio < (double) getInnerHeight())
					? horizontalRatio : verticalRatio;
			this.switchOutWidth = (float) (switchOutReplacementImageWidth * ratio);
			this.switchOutHeight = (float) (switchOutReplacementImageHeight * ratio);
			this.switchOut.setWidth(this.switchOutWidth, Unit.PIXELS);
			this.switchOut.setHeight(this.switchOutHeight, Unit.PIXELS);
		}
	}

	@Override
	public void setTitle(String title) {
		this.docTitle.setText(title);
		// A title with a line break gets 30 pixels of height and a single line gets 18; null
		// counts as one line.
		boolean moreThanOneLine = title != null && title.indexOf("\n") != -1;
		this.docTitle.setHeight(moreThanOneLine ? 30 : 18, Unit.PIXELS);
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Both selection classes are removed first, so deselecting or changing kind never leaves a
		// stale one.
		this.removeClassName(STYLE_DOC_CERTIFIED_SELECTION);
		this.removeClassName("correction-doc-selection");

		if (this.isCertifiedDocument && selected) {
			this.addClassName(STYLE_DOC_CERTIFIED_SELECTION);
		} else if (selected) {
			this.addClassName("correction-doc-selection");
		}
	}
	
	@Override
	protected void updateGraphicBoardLayout() {
		// The canvas and the viewer are removed and added back, the viewer at layer 0 and the
		// canvas at layer 1; the viewer is added only while the switch-out is off.
		remove(this.graphicBoard);
		if (pdfViewer != null) {
			remove(this.pdfViewer);
		}
		if (!displaySwitchOut && pdfViewer != null) {
			this.pdfViewer.setWidth(getInnerWidth(), Unit.PIXELS);
			this.pdfViewer.setHeight(getInnerHeight(), Unit.PIXELS);
			this.pdfViewer.setZoomFactor(zoomFactor);
			add(this.pdfViewer, 25, 30, null, null, 0);
		}
		// While highlight or strikeout is active the canvas stays off, so no canvas covers the
		// viewer and onMouseUp reads the viewer's text selection.
		if (CreateElementType.HIGHLIGHT.equals(graphicBoard.getCreateElementType()) 
				|| CreateElementType.STRIKEOUT.equals(graphicBoard.getCreateElementType())) {
			// do nothing, without text layer
		} else {
			this.graphicBoard.setWidth(getInnerWidth(), Unit.PIXELS);
			this.graphicBoard.setHeight(getInnerHeight(), Unit.PIXELS);
			this.graphicBoard.setZoomFactor(this.zoomFactor);
			this.graphicBoard.setCanvasNominalSize(spreadWidth, spreadHeight);
			add(this.graphicBoard, 25, 30, null, null, 1);
		}
		addJSDebugDocumentInfo();
	}

	private static String getThemeResourceAbsoluteFilePath(String resource) {
		return resource;
	}

	/**
	 * Appends a question mark and a random int, so repeated loads of one document get different
	 * URLs; for example, a path becomes path?12345.
	 */
	private static String obfuscateImageUrl(String url) {
		return url + "?" + CMRandom.get().nextInt();
	}

	/**
	 * Returns a new array on each call, with the width first.
	 */
	@Override
    public float[] getSpreadDimensions() {
        return new float[] { spreadWidth, spreadHeight };
    }

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * False when there is no PDF viewer, as in image mode.
	 */
	protected boolean isWithTextLayer() {
		return pdfViewer != null && pdfViewer.isWithTextLayer();
	}

	protected void setWithTextLayer(boolean isWithTextLayer) {
		if (pdfViewer != null) {
			pdfViewer.setWithTextLayer(isWithTextLayer);
		}
	}

	@Override
	protected void onDrop(final DropEvent<PaladinoDiv> dropEvent) {
		// TODO -> not yet available
	}
	
	/**
	 * Adds an info box for one correction; updateCorrection later rebuilds it only while it is on
	 * the canvas.
	 */
	public void addCorrectionInfo(CorrectionStubTO correction) {		
		graphicBoard.addComponents(Arrays.asList(new CorrectionMarkInfo(correction)));
	}
	
	public void addCorrecionInfos(List<CorrectionStubTO> corrections) {		
		graphicBoard.addComponents(corrections.stream()
				.map (corr->new CorrectionMarkInfo(corr))
				.collect(Collectors.toList()));
	}
		
	public void removeOnCanvasCorrectionMarkInfo() {
		graphicBoard.removeOnCanvasCorrectionMarkInfo();
	}
	
	/**
	 * Registers the document with the browser's debug helper. Blank page labels end it early, the
	 * canvas is cleaned before the attached check, and only an attached component sends
	 * addProofDocument. Any failure, such as a non-numeric label, is logged.
	 */
	private void addJSDebugDocumentInfo() {
		try {
			if (StringUtils.isBlank(labelWpFrom.getText())
					|| StringUtils.isBlank(labelWpTo.getText())) return;
			int fromPageNumber = Integer.parseInt(labelWpFrom.getText());
			int toPageNumber = Integer.parseInt(labelWpTo.getText());

			String description = "double sided";
			// A single page is a right page when its number is even and a left page when it is
			// odd, so 4 to 4 gives right page and 3 to 3 gives left page; a range such as 4 to 5
			// stays double sided.
			if (toPageNumber - fromPageNumber == 0) {
				if (toPageNumber % 2 == 0) {
					description = "right page";
				} else {
					description = "left page";
				}
			}

			String id = super.getId().orElse("");
			// The same id is sent as both the context id argument and the document id argument.
			String qftContextId = id;
			UI ui = super.paladinoUI.getUI();
			String jsMethodInvocation = "cleanCanvas('" + JavaScriptCanvasCall.escape(id) + "');";
			JavaScriptCanvasCall.executeJS(ui, jsMethodInvocation);

			if (!isAttached()) return;
			
			StringBuilder jsStatement = new StringBuilder();
			jsStatement.append("addProofDocument('"); //qftContextId, id, title, kind, width, height, wpFrom, wpTo, description
			jsStatement.append(JavaScriptCanvasCall.escape(qftContextId));
			jsStatement.append("','");
			jsStatement.append(JavaScriptCanvasCall.escape(id));
			jsStatement.append("','");
			jsStatement.append(JavaScriptCanvasCall.escape(docTitle.getText()));
			jsStatement.append("','");
			jsStatement.append(isCertifiedDocument ? "certified" : "correction");
			jsStatement.append("','");
			jsStatement.append(graphicBoard.getWidth());
			jsStatement.append("','");
			jsStatement.append(graphicBoard.getHeight());
			jsStatement.append("','");
			jsStatement.append(labelWpFrom.getText());
			jsStatement.append("','");
			jsStatement.append(labelWpTo.getText());
			jsStatement.append("','");
			jsStatement.append(JavaScriptCanvasCall.escape(description));
			jsStatement.append("');");

			JavaScriptCanvasCall.executeJS(ui, jsStatement.toString());
		} catch (Exception e) {
			Logger.APPLICATION.error("Cannot add javascript debug info!", e);
		}
	}

	public LazyContainer<?> getLazyLoader() {
		return this.lazyLoader;
	}

	/**
	 * The loader is not resized here; updateLazyContainerSize does that during layout.
	 */
	public void setLazyLoader(LazyContainer<CorrDocument> loader) {
		this.lazyLoader = loader;
	}
}
