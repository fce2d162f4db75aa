/*
 * Server-side Vaadin component that shows a PDF through client-side pdf.js modules and relays
 * mouse presses and releases to registered graphic-board listeners. The constructor builds a
 * container div whose id joins the base div name with a random update token, and registers DOM
 * mouse listeners. On each attach it loads the pdf.js stylesheet and modules, registers the worker
 * and asks the browser to open the file into that div. Settings live in a PdfViewState, and
 * changing the zoom rebuilds the divs under a new token. An unchanged token suppresses a repeated
 * open. Text selections come back from the client through a client-callable method.
 */
package com.drasalor.paladino.ui.modules.shared.components.pdfview;

import com.drasalor.lago.views.common.dndcanvas.DndCanvasMouseEvent;
import com.drasalor.lago.views.common.dndcanvas.GraphicBoardListener;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.modules.shared.MouseEventUtil;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HtmlContainer;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.map.events.MouseEventDetails;
import com.vaadin.flow.dom.DomEvent;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.DomListenerRegistration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

public class PdfView extends PaladinoDiv
{
    private static final long serialVersionUID = 1L;
    /**
     * Random token appended to the main div id. It is replaced on every initDivs run, so each
     * rebuild gets a fresh element id and openPDF treats it as not yet opened.
     */
    private String currentUpdateToken = UUID.randomUUID().toString();
    /**
     * Token used by the last openPDF call. It is null when nothing has been opened since
     * construction or since the last detach.
     */
    private String lastOpenToken = null;
    private final PdfViewState state = new PdfViewState();
    private Div mainContainer;
    private final List<GraphicBoardListener> graphicBoardListeners = new ArrayList<>();
  
    private float zoomFactor = 1.0f;
    /**
     * Set once the zoom changes or a rebuild is forced. On attach it selects the requestOpenPDF
     * script instead of openPDF.
     */
    private AtomicBoolean isZoomChanged = new AtomicBoolean(false);
    
    /**
     * Last selection JSON pushed by the client through setTextSelection. It is null until the
     * first push.
     */
    private String jsonSelectionStr;
    
    private boolean isWithTextLayer = false;
    
    
    public PdfView(String baseDivName, int pagesCount)
    {
        setClassName("pdfview");
        state.mainDivName = baseDivName;
        setPagesCount(pagesCount);
        // The page count has to be stored before initDivs runs, because initDivs adds the spread
        // div only when the count is above zero.
        initDivs();

        // The intersection cast makes each lambda serializable, so the listener can be stored with
        // the component when the session is serialized.
        getElement().addEventListener("mouseover", (DomEventListener & Serializable) event -> {
            onMouseOver();
   
        });

        getElement().addEventListener("mouseout", (DomEventListener & Serializable) event -> {
            onMouseOut();
  
        });

        DomListenerRegistration registration
            = getElement().addEventListener("mousedown", (DomEventListener & Serializable) (event) -> onMouseDown(event));
       
        // Extends the data sent with the mousedown event so the MouseEventUtil getters can read
        // the button, coordinates and modifier keys. Mouseup gets the same treatment just below.
        MouseEventUtil.extendEventData(registration);
        registration = getElement().addEventListener("mouseup", (DomEventListener & Serializable) (event) -> onMouseUp(event));
        MouseEventUtil.extendEventData(registration);
        
        String hostUrl = paladinoUI.getHostUrl().toExternalForm();
        // Drops a single trailing slash so the paths appended below do not contain a double slash.
        hostUrl = hostUrl.endsWith("/") ? hostUrl.substring(0, hostUrl.lastIndexOf("/")) : hostUrl;
        
        String pdfjsViewerCssUrl = hostUrl + "/js/pdfjs/viewer.css";
        String pdfjsUrl = hostUrl + "/js/pdfjs/pdf.mjs";
        String workerUrl = hostUrl + "/js/pdfjs/pdf.worker.mjs";
        String viewerFuncsUrl = hostUrl + "/js/pdfjs/viewer.funcs.mjs";
        
        // Resources are added on every attach. The worker is registered before openPDF so the
        // client has it when the document loads.
        addAttachListener((ComponentEventListener & Serializable) event -> {
            paladinoUI.getUI().getPage().addStyleSheet(pdfjsViewerCssUrl);
            
        	paladinoUI.getUI().getPage().addJsModule(pdfjsUrl);
            paladinoUI.getUI().getPage().addJsModule(workerUrl);
            paladinoUI.getUI().getPage().addJsModule(viewerFuncsUrl);
            
            
            
            setWorkerUrl(workerUrl);
        	
            openPDF(isZoomChanged.get());
            
        });
        
        addDetachListener((ComponentEventListener & Serializable) event -> {
        	// Clearing the token makes openPDF run again on the next attach instead of returning
        	// early.
        	lastOpenToken = null;
        });
        
    }

    
    /**
     * Does nothing while the base div name is null or empty, and the old token is kept in that
     * case. Otherwise it issues a new token, replaces any children with a main div, and adds a
     * spread div inside when pagesCount is above zero. For example, base name pdf and token t give
     * a main div pdf-t and a spread div spread_pdf.
     */
    private void initDivs()
    {
        if ((state.mainDivName == null) || state.mainDivName.isEmpty())
        {
            return;
        }
        
	    currentUpdateToken = UUID.randomUUID().toString();
        String id = state.mainDivName + "-" +currentUpdateToken;
 
        createMainDiv(id);
        if(state.pagesCount > 0)
        {
            createPageContent();
        }
    }

    private void setWorkerUrl(String workerUrl)
    {
    	String js = "window.registerPDFJS($0);";
		paladinoUI.callJS(js, workerUrl);
    }
    
    
    /**
     * Returns early when lastOpenToken equals the current token. The arguments are the file URL,
     * the div id, the zoom as a string, a 1000 ms time slice and the text-layer flag.
     * requestOpenPDF reads all five, while the openPDF script reads $0, $1, $2 and $4, so it omits
     * the time slice.
     */
    private synchronized void openPDF(boolean isRequestOpenPDF)
    {
    	// the document is already opened for the current token
    	if ((StringUtils.isNoneBlank(currentUpdateToken)) && currentUpdateToken.equals(lastOpenToken))
    	{
    		return;
    	}
    	int timeSliceMS = 1000;
    	
	    String id = state.mainDivName + "-" +currentUpdateToken;
    	String js;
    	if (isRequestOpenPDF)
    	{
    		js = "window.requestOpenPDF($0, $1, $2, $3, $4);";
    	}
    	else
    	{
    		js = "window.openPDF($0, $1, $2, $4);";
    	}
		paladinoUI.callJS(js, getState().fileURL, id, Float.toString(getState().zoomFactor), Integer.toString(timeSliceMS), isWithTextLayer);
		// Recording the token turns later calls into no-ops until initDivs issues a new token or a
		// detach clears this one.
		lastOpenToken = currentUpdateToken;
    }
    
   
    
    private void createMainDiv(String mainDivName)
    {
        if (getComponentCount() > 0)
        {
            removeAll();
        }

        mainContainer = createChildDiv(this, mainDivName);
    }

    private void createPageContent()
    {
        String spreadName = "spread_" + state.mainDivName;
        createChildDiv(mainContainer, spreadName);
    }

    private Div createChildDiv(HtmlContainer parent, String nameId)
    {
        Div result = createDiv(nameId);

        parent.add(result);

        return result;
    }

    /**
     * The same name serves as both element id and CSS class.
     */
    private Div createDiv(String nameId)
    {
        Div result = new Div();
        result.setId(nameId);
        result.addClassName(nameId);
        return result;
    }

    /**
     * Invoked from the browser through the client-callable mechanism, which is why it has no Java
     * caller. It stores the raw JSON without parsing it.
     */
    @SuppressWarnings("unused")
	@ClientCallable
    private void setTextSelection(String jsonSelectionStr)
    {
        this.jsonSelectionStr = jsonSelectionStr;
    }


    public String getJsonSelectionStr()
    {
        return jsonSelectionStr;
    }

    
    public void setPdfURL(String fileURL)
    {
    	getState().fileURL = fileURL;
    }

    public void setPagesCount(int pagesCount)
    {
    	getState().pagesCount = pagesCount;
    }


    public synchronized void setZoomFactor(float zoomFactor)
    {
        // Delegates without forcing a rebuild, so the divs are rebuilt only when the zoom actually
        // differs.
        setZoomFactor(zoomFactor, false);
    }
    /**
     * устанавливаем фактор масштабирования
     * @param reInitView признак форсированного обновления представления
     * @return признак того, был ли изменен фактор
     */
    public synchronized boolean setZoomFactor(float zoomFactor, boolean reInitView)
    {
		// Values within 0.0009 count as equal. From 1.0, a new value of 1.0005 gives no change and
		// no rebuild, while 1.25 triggers a rebuild and returns true. The new value is stored even
		// when it counts as unchanged. Zero or negative factors are ignored and return false.
		float EPSILON = 0.0009f;
    	if (zoomFactor > 0)
        {
            boolean change = Math.abs(this.zoomFactor - zoomFactor) > EPSILON;
            this.zoomFactor = zoomFactor;
            getState().zoomFactor = this.zoomFactor;
            if (change || reInitView)
            {
            	isZoomChanged.set(true);
                initDivs();
            }
            return change;
        }
        return false;
    }

    /**
     * Copies the current zoom field into the state together with the size.
     */
    public void setNominalSize(int width, int height)
    {
        PdfViewState pdfState = getState();
        pdfState.viewNominalWidth = width;
        pdfState.viewNominalHeight = height;
        pdfState.zoomFactor = zoomFactor;
    }


    private void onMouseDown(DomEvent event)
    {
    	// Only left-button presses reach the listeners. onMouseUp has no such filter and forwards
    	// any button.
    	if (MouseEventUtil.getButton(event) != MouseEventDetails.MouseButton.LEFT)
        {
            return;
        }
       
        fireMouseDownEvent(event);
    }

    private void onMouseUp(DomEvent event)
    {
        fireMouseUpEvent(event);
    }

    
    private void onMouseOut()
    {
    }

    private void onMouseOver()
    {
    }


  
    public PdfViewState getState()
    {
        return state;
    }

    public boolean isWithTextLayer()
    {
        return isWithTextLayer;
    }

    public void setWithTextLayer(boolean isWithTextLayer)
    {
        this.isWithTextLayer = isWithTextLayer;
    }

	public void addGraphicBoardListener(GraphicBoardListener listener)
	{
        if (!graphicBoardListeners.contains(listener))
        {
            graphicBoardListeners.add(listener);
        }
	}

	public void removeGraphicBoardListener(GraphicBoardListener listener)
	{
		 graphicBoardListeners.remove(listener);
	}

    private void fireMouseDownEvent(DomEvent event)
    {
        // Without the extended event data no canvas event can be built, so the event is logged and
        // dropped.
        if (!MouseEventUtil.hasMouseEventData(event))
        {
            MouseEventUtil.logNoMouseEventData(this);
            return;
        }
        
		// The canvas event carries the button name and ordinal, the client and offset coordinates,
		// the modifier keys and the state's current zoom.
		DndCanvasMouseEvent canvasMouseEvent = DndCanvasMouseEvent.create(
		        MouseEventUtil.getButton(event).getName(), 
		        MouseEventUtil.getClientX(event), MouseEventUtil.getClientY(event),
		        MouseEventUtil.getOffsetX(event), MouseEventUtil.getOffsetY(event),
				MouseEventUtil.getAltKey(event), 
				MouseEventUtil.getCtrlKey(event), 
				MouseEventUtil.getMetaKey(event), 
				MouseEventUtil.getShiftKey(event),
		        MouseEventUtil.getButton(event).ordinal(),
				getState().zoomFactor
                );
		// Listeners are called in registration order. addGraphicBoardListener skips duplicates, so
		// each listener receives the event once.
		for (GraphicBoardListener listener : graphicBoardListeners)
		{
            listener.onMouseDown(canvasMouseEvent);
        }
    }

    private void fireMouseUpEvent(DomEvent event)
    {
        if (!MouseEventUtil.hasMouseEventData(event))
        {
            MouseEventUtil.logNoMouseEventData(this);
            return;
        }
       
		// Built the same way as in fireMouseDownEvent, but dispatched to onMouseUp.
		DndCanvasMouseEvent canvasMouseEvent = DndCanvasMouseEvent.create(
		        MouseEventUtil.getButton(event).getName(), 
		        MouseEventUtil.getClientX(event), MouseEventUtil.getClientY(event),
		        MouseEventUtil.getOffsetX(event), MouseEventUtil.getOffsetY(event),
				MouseEventUtil.getAltKey(event), 
				MouseEventUtil.getCtrlKey(event), 
				MouseEventUtil.getMetaKey(event), 
				MouseEventUtil.getShiftKey(event),
		        MouseEventUtil.getButton(event).ordinal(),
				getState().zoomFactor
                );
		for (GraphicBoardListener listener : graphicBoardListeners)
		{
            listener.onMouseUp(canvasMouseEvent);
        }
    }
}
