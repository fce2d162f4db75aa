/*
 * Wraps a browser-side rich text editor in a server component and keeps its HTML value in sync
 * with a property data object. The constructor builds the layout and seeds the undo history.
 * Attaching loads the scripts and creates the client editor once, and detaching destroys it.
 * Binding enables changes, registers the undo, redo, highlight and reset actions on the property
 * data, and listens for forced value updates; these are pushed to the client and then written back
 * through notifyChange. Client callbacks report edited HTML and selection ranges: edits go into a
 * bounded history list whose index drives undo/redo availability, and selections become text
 * offsets where placeholders count with their full name length.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.CKEditorPropertyData;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.text.placeholder.EvaluatedPlaceholder;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.base.ChangeEvent;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.layout.ComponentPropertiesBinder;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.function.SerializableConsumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.IntStream;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

public class VCKEditor extends IBoundComponent implements IPropertyChangeListener {
	
	private static final long serialVersionUID = 1L;

	/**
	 * CSS class present on the main layout only while placeholder highlighting is switched off.
	 */
	public static final String HILIGHT_PLACEHOLDERS_CSS_NAME_SPACE = "notHighlightPlaceHolder";
	
	/**
	 * Keys read from the selection and block JSON that the client passes to setCurrentSelection
	 * and correctCaret.
	 */
	public static final String TK_START = "start";
	public static final String TK_PATH = "path";
	public static final String TK_END = "end";
	public static final String TK_CHILDREN = "children";
	public static final String TK_DATA = "data";
	public static final String TK_NAME = "name";
	public static final String TK_ATTRIBUTES = "attributes";

	/**
	 * Called only from valueChanged, so they fire for edits reported by the client and not for
	 * forced or undo/redo updates.
	 */
	private final List<ChangeEvent.ChangeEventListener<String, VCKEditor>> listeners = new ArrayList<>();
	
	private final VerticalLayout mainLayout = new VerticalLayout();
	
	private final transient CKEditorPropertyData propertyData;
	private final transient ComponentPropertiesBinder componentPropertiesBinder;
	
	/**
	 * Element id used to address the client editor in the create, setData and destroy calls.
	 */
	private final String editorId;
	
	/**
	 * Kept as fields so removeEditorActions can compare by identity and clear only the actions
	 * this instance registered.
	 */
	private final transient IRemoteAction undoAction = (param) -> callUndoRedo(false);
	private final transient IRemoteAction redoAction = (param) -> callUndoRedo(true);
	private final transient IRemoteAction highlightAction = (param) -> toggleHighlightOfPlaceHolder();
	private final transient IRemoteAction resetHistoryAction = (param) -> resetHiysory();
	
	private boolean highlightPlaceHolder = true;
	/**
	 * True only while bound; valueChanged ignores client edits while it is false.
	 */
	private boolean changeEnable = false;
	private String value = "";
	/**
	 * HTML snapshots for undo/redo; historyIndex points at the current snapshot and is -1 while
	 * the list is empty.
	 */
	private final List<String> history = new ArrayList<>();
	private int historyIndex = -1;
	
	/**
	 * Stops repeated attach events from creating the client editor twice, and tells
	 * propertyChanged whether setData can be sent yet.
	 */
	private final AtomicBoolean editorCreated = new AtomicBoolean(false); 
	
	
	
	public VCKEditor(final CKEditorPropertyData propertyData) {
		
		super();

		SafeGuard.notNull(propertyData);
		SafeGuard.notEmptyString(propertyData.getObjectId());

		this.propertyData = propertyData;

		// A null value becomes "" so that history entries and HTML comparisons never hold null.
		value = this.propertyData.getValue() != null ? this.propertyData.getValue() : "";
		// Stores the initial value as entry 0, unless history is disabled on the property data.
		handleHistory(false);
		
		String id = propertyData.getObjectId();
		final String parentId = propertyData.getParentId();
		editorId = id + "-editor";
		final String wordCountId = id + "-word-count";
		
		setId(id);

		mainLayout.addClassName("ckEditorMain");
		if (!this.propertyData.isToolbarVisible()) {
			mainLayout.addClassName("noToolbar");
		}
		mainLayout.setSizeFull();
		mainLayout.setSpacing(false);
		mainLayout.setPadding(false);
		mainLayout.setMargin(false);
		final Div editor = new Div();
		editor.setId(editorId);
		editor.addClassName("ckEditorField");
		editor.setWidthFull();

		final Div wordCount = new Div();
		wordCount.setId(wordCountId);
		wordCount.addClassName("ckEditorWordCount");
		wordCount.setHeight(34, Unit.PIXELS);
		
		mainLayout.add(wordCount, editor);

		add(mainLayout);

		componentPropertiesBinder = new ComponentPropertiesBinder(propertyData, this);
		
		// Runs its body only on the first attach after construction or detach. The component
		// itself, the ids, the locale language and the current value are passed to the client
		// create call.
		addAttachListener( (ComponentEventListener<AttachEvent> & Serializable) event -> {
			
			if (editorCreated.get()) {
				return;
			}
			editorCreated.set(true);
			final UI ui = paladinoUI.getUI();
			
			ui.getPage().addStyleSheet("./js/ckeditor/sample/styles.css");
			ui.getPage().addJavaScript("./js/ckeditor/build/ckeditor.js");
			ui.getPage().addJavaScript("./js/paladino-webtext-new.js");
			
			String js = "Paladino.WebText.create($0, $1, $2, $3, $4, $5)";
			PaladinoUI.callJS(ui, js, 
					this, parentId, editorId, wordCountId, paladinoUI.getLocale().getLanguage(), value);
			PaladinoUI.push(ui);

		});
		
		addDetachListener( (ComponentEventListener<DetachEvent> & Serializable) event -> {
			
			// Clearing the flag lets a later re-attach create the editor again; the optional
			// chaining in the script skips destroy when WebText is undefined.
			editorCreated.set(false);
			paladinoUI.callJS("Paladino.WebText?.destroy($0);",editorId);
			
		});

	}
	
	/**
	 * The order matters: changeEnable is set and propertyChanged(null) runs before the listener is
	 * added, so a forced update flagged while unbound is applied now.
	 */
	@Override
	protected void bindComponent() {
		componentPropertiesBinder.bind();
		changeEnable = true;
	    propertyChanged(null);
		propertyData.addPropertyChangeListener(this);
		registerEditorActions();
	}
	
	/**
	 * After this, client edits are ignored and forced value updates are no longer observed.
	 */
	@Override
	protected void unbindComponent() {
		componentPropertiesBinder.unbind();
		changeEnable = false;
		propertyData.removePropertyChangeListener(this);
		removeEditorActions();
	}
	
	private void registerEditorActions() {
		propertyData.setUndoAction(undoAction);
		propertyData.setRedoAction(redoAction);
		propertyData.setToggleHighlightOfPlaceHolderAction(highlightAction);
		propertyData.setResetHistoryAction(resetHistoryAction);
	}
	
	/**
	 * Identity checks leave alone any action that another component has since set on the same
	 * property data.
	 */
	private void removeEditorActions() {
		if (propertyData.getUndoAction() == undoAction) {
			propertyData.setUndoAction(null);
		}
		if (propertyData.getRedoAction() == redoAction) {
			propertyData.setRedoAction(null);
		}
		if (propertyData.getToggleHighlightOfPlaceHolderAction() == highlightAction) {
			propertyData.setToggleHighlightOfPlaceHolderAction(null);
		}
		if (propertyData.getResetHistoryAction() == resetHistoryAction) {
			propertyData.setResetHistoryAction(null);
		}
	}

	/**
	 * Acts only when forceValueUpdate is set. Clearing the flag first means that if the later
	 * setValue in notifyChange fires another event, this branch does not run again.
	 */
	@Override
	public void propertyChanged(final PEPropertyChangeEvent event) {
		try {
			if (propertyData != null && propertyData.isForceValueUpdate()) {
				propertyData.setForceValueUpdate(false);
				value = propertyData.getValue() != null ? propertyData.getValue() : "";
				// Passing true always appends a history entry, even when the value matches the
				// current one.
				handleHistory(true);
				// Before creation the value is only stored; the attach listener then hands it to
				// the create call.
				if (editorCreated.get()) {
					propagateValue(true);
				}
			}
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}
	
	/**
	 * Sends the value to the client editor. Only after the client call completes does notifyChange
	 * write the value and the undo/redo flags back to the property data.
	 */
	private void propagateValue(boolean notifyNoConditions) {
		final UI ui = paladinoUI.getUI();
		final String js = "Paladino.WebText.setData($0, $1)";
		PaladinoUI.callJS(ui, js, editorId, value).then(JsonNode.class, (SerializableConsumer & Serializable) (result) -> {notifyChange(notifyNoConditions);});
		PaladinoUI.push(ui);
	}
	
	/**
	 * Appends the current value when forced, when history is empty, or when the value differs as
	 * HTML from the current entry. Any redo entries after the index are discarded first.
	 */
	private void handleHistory(boolean handleNoConditions) {
		
		if (propertyData != null && !propertyData.isHistoryEnable()) {
			return;
		}
		
		try {
			
			if (handleNoConditions || historyIndex == -1 || !XmlTools.equalsHtml(value, history.get(historyIndex))) {
				
				// Entries after the current index. Example: history [A,B,C] at index 0 with new
				// value D gives 2, removes C and B, then adds D, leaving [A,D] at index 1.
				final int itemsToOverride =  history.size() - 1 - historyIndex;
				if (itemsToOverride > 0 && historyIndex != -1) {
					IntStream.range(0, itemsToOverride).forEach(i -> history.remove(history.size() - 1));
				}
				
				// cap the history size by dropping the oldest entry
				if (history.size() + 1 == 333) {
					// With 332 entries stored, adding one would make 333, so entry 0 goes first
					// and the list stays at 332 at most.
					history.remove(0);
				}
				
				history.add(value);
				historyIndex = history.size() - 1;
			}
		} catch (Exception e) {
			Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this) + " - Handle history failed!", e);
		}
	}
	
	/**
	 * false means undo and true means redo. Both flags are cleared before moving, so a repeated
	 * request is refused until notifyChange recomputes them after the client confirms the new
	 * value.
	 */
	private void callUndoRedo(final boolean undoRedo) {
		
		try {
			
			if (propertyData != null && (!undoRedo && propertyData.isCanUndo() || undoRedo && propertyData.isCanRedo())) {
				propertyData.setCanUndo(false);
				propertyData.setCanRedo(false);

				if (!undoRedo) {
					historyIndex--;
				} else {
					historyIndex++;
				}
				value = history.get(historyIndex);
				propagateValue(true);
			}
		} catch (Exception e) {
			Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this) + " - Navigate in history failed!", e);
		}
	}
	
	/**
	 * The class is removed unconditionally first, so it is never added twice.
	 */
	private void toggleHighlightOfPlaceHolder() {
		mainLayout.removeClassName(HILIGHT_PLACEHOLDERS_CSS_NAME_SPACE);
		highlightPlaceHolder = !highlightPlaceHolder;
		if (!highlightPlaceHolder) {
			mainLayout.addClassName(HILIGHT_PLACEHOLDERS_CSS_NAME_SPACE);
		}
	}
   
    /**
     * Returns the map stored under PLACEHOLDER_LOOKUP in the text navigation helper. It returns an
     * empty map when the session has no such helper or the stored value is not a Map; the key and
     * value types are not checked.
     */
    private Map<String, EvaluatedPlaceholder> getPlaceholderLookup() {
    	
    	final AbstractNavigationHelper navigationHelper = paladinoUI.getSessionVariable(RuntimeFields.TEXT_NAVIGATION_HELPER) instanceof AbstractNavigationHelper anh  
    			? anh : null;
    	if (navigationHelper != null && navigationHelper.getSessionVariable(RuntimeFields.PLACEHOLDER_LOOKUP) instanceof Map) {
    		return (Map<String, EvaluatedPlaceholder>) navigationHelper.getSessionVariable(RuntimeFields.PLACEHOLDER_LOOKUP);
    	} else {
    		return Collections.emptyMap();
    	}
    }
    
    /**
     * Drops all history and restarts from the property data's current value, which becomes the
     * only entry. Undo and redo are cleared and the value is pushed to the client. The final
     * notifyChange runs even after a handled exception.
     */
    private void resetHiysory() {
    	try {
    		historyIndex = -1;
    		history.clear();

    		value = propertyData.getValue() != null ? propertyData.getValue() : "";
    		handleHistory(false);
    		
    		propertyData.setCanUndo(false);
    		propertyData.setCanRedo(false);
    		propagateValue(true);
    	} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
    	notifyChange(true);
    }
    
    /**
     * Browser callback with the edited HTML. It runs inside the thread-local context, which
     * try-with-resources closes again.
     */
    @ClientCallable
    private void valueChanged(String value, boolean canUndo, boolean canRedo) {
    	try (final AutoCloseable threadLocalContext = paladinoUI.configueThreadLocals()) {
    		
    		if (value == null) {
    			value = "";
    		}
    		// An img tag with a src is processed even when its HTML equals the current value.
    		// Example: "<p><img src=\"a\"></p>" finds both markers, so dropFound is true.
    		final int index = value.indexOf("<img src=\"");
    		final int endIndex = value.indexOf("\">", index);
    		final boolean dropFound = index >= 0 && endIndex >= 0;
    		if (!changeEnable || XmlTools.equalsHtml(this.value,  value) && !dropFound) {
    			return;
    		}
    		
    		// The history and the property data are updated before listeners run, so listeners see
    		// the new state.
    		this.value = value;
    		handleHistory(false);
    		notifyChange(true);
    		
    		listeners.forEach(l -> l.valueChanged(new ChangeEvent<>(this.value, this)));
    	} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
    }

    /**
     * Converts the first client selection range into block/offset positions on the property data.
     * The path arrays hold [block, offset], and blocksCKE is read as the selected blocks starting
     * at the start block. Example: start [2,5] and end [4,1] use context[0] and context[2].
     */
    @ClientCallable
	private void setCurrentSelection(final ArrayNode selectionRanges, final ArrayNode blocksCKE) {
    	synchronized (this) {
    		if (!selectionRanges.isEmpty() && selectionRanges.get(0) != null && selectionRanges.get(0).isObject()
    				&& !blocksCKE.isEmpty()) {
    			
    			final ObjectNode ranges = selectionRanges.get(0).asObject();
    			
    			final List<ObjectNode> context = new ArrayList<>();
    			for (JsonNode item : blocksCKE) {
    				if (item.isObject()) {
    					context.add(item.asObject());
    				}
    			}
    			
    			int start1 = 0; int start2 = 0;
    			int end1 = 0; int end2 = 0;
    			
    			final JsonNode start = ranges.get(TK_START);
    			final JsonNode end = ranges.get(TK_END);
    			
    			
    			if (start != null && start.isObject() && start.get(TK_PATH) != null && start.get(TK_PATH).isArray()
    					&& start.get(TK_PATH).size() == 2 && end != null && end.isObject() && end.get(TK_PATH) != null
    					&& end.get(TK_PATH).isArray() && end.get(TK_PATH).size() == 2) {
    				final JsonNode pathStart = start.get(TK_PATH);
    				final JsonNode pathEnd = end.get(TK_PATH);
    				
    				start1 = pathStart.get(0).asInt();
    				start2 = pathStart.get(1).asInt();
    				end1 = pathEnd.get(0).asInt();
    				end2 = pathEnd.get(1).asInt();
    			}
    			
    			// Missing or malformed paths leave all four at 0, and they are passed on without
    			// caret correction.
    			if (start1 == 0 && start2 == 0 && end1 == 0 && end2 == 0) {
    				setTextSelection(0, 0, 0, 0);
    			} else {
    				final ObjectNode firstLine = context.get(0);
    				final ObjectNode lastLine = context.get(end1-start1);
    				
    				start2 = correctCaret(firstLine, start2);
    				end2 = correctCaret(lastLine, end2);
    				
    				setTextSelection(start1, start2, end1, end2);
    			}
    		}
    	}
		
	}
    
    // placeholders count as one caret position in the editor but as their full name length in the text
    private int correctCaret(final ObjectNode line, final int caretIndex) {
    	
    	// Walks the children, counting editor positions in currentPos. Each named placeholder
    	// passed adds its name length minus 1 to offset, and plhtbl counts as one position with no
    	// extra. Example: children "ab", placeholder "{x}", "c" with caret 4 gives offset 2 and
    	// returns 6. A caret of 0 returns 0.
    	int offset = 0;
    	if (caretIndex > 0 && line.get(TK_CHILDREN) != null && line.get(TK_CHILDREN).isArray()
    			&& line.get(TK_CHILDREN).asArray() instanceof ArrayNode children) {
    		
    		int currentPos = 0;
 
    		int lengthInc;
    		boolean isPlh = false;
    		
    		for (JsonNode child : children) {
    			lengthInc = 0;
    			if (child.isObject()) {
    				if (child.get(TK_DATA) != null && child.get(TK_DATA).isString()) {
    					currentPos += child.get(TK_DATA).asString().length();
    				} else if (child.get(TK_NAME) != null && child.get(TK_NAME).isString()
    						&& "placeholder".equals(child.get(TK_NAME).asString())
	    					&& child.get(TK_ATTRIBUTES) != null && child.get(TK_ATTRIBUTES).isObject()
	    					&& child.get(TK_ATTRIBUTES).asObject().get(TK_NAME) != null
	    					&& child.get(TK_ATTRIBUTES).asObject().get(TK_NAME).isString()) {
    					isPlh = true;
    					lengthInc = child.get(TK_ATTRIBUTES).asObject().get(TK_NAME).asString().length();
    					currentPos++;
    					lengthInc -= 1;
    				} else if (child.get(TK_NAME) != null && child.get(TK_NAME).isString()
    						&& "plhtbl".equals(child.get(TK_NAME).asString())) {
    					
    					isPlh = true;
    					currentPos++;
    					lengthInc = 0;
    				}
    				
    				// Once a placeholder has been seen, the walk stops only strictly past the
    				// caret. For "ab{x}" with caret 3, the placeholder still adds 2, giving 5.
    				if (currentPos >= caretIndex && (!isPlh || currentPos > caretIndex)) {
    					return caretIndex + offset;
    				} else {
        				offset += lengthInc;
    				}
    			}
    		}
    	}
    	
    	return caretIndex + offset;
    }
    
    private void setTextSelection(int start1, int start2, int end1, int end2) {
    	
    	// Without property data the selection is dropped.
    	if (propertyData != null) {
    		propertyData.setTextSelection(start1, start2, end1, end2);
    	}
    }
    	
	/**
	 * When forced or when the value differs from the property data, recomputes canUndo as index >
	 * 0 and canRedo as index below the last entry, then writes the value. Example: 3 entries at
	 * index 1 set both to true; empty history sets both to false.
	 */
	private void notifyChange(boolean notifyNoConditions) {
		try {
			if (propertyData != null && (notifyNoConditions || !XmlTools.equalsHtml(value, propertyData.getValue()))) {
				boolean canBack = !history.isEmpty() && historyIndex > 0;
				boolean canForward = !history.isEmpty() && (historyIndex + 1) < history.size();
				propertyData.setCanUndo(canBack);
				propertyData.setCanRedo(canForward);
				propertyData.setValue(value);
			}
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}
	
	/**
	 * Null is ignored; the same listener may be added more than once and is then called once per
	 * entry.
	 */
	public void addValueChangeListener(ChangeEvent.ChangeEventListener<String, VCKEditor> listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}
	
	public void removeValueChangeListener(ChangeEvent.ChangeEventListener<String, VCKEditor> listener) {
		listeners.remove(listener);
	}
}
