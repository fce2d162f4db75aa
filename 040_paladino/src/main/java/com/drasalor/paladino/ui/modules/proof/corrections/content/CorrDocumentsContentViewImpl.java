/*
 * Displays correction documents by handing component lists to the document display methods of its
 * superclass. The binder built on the controller list data feeds it: resetCorrectionDocuments
 * replaces every display with one component list per key, and addCorrectionDocument appends to one
 * named panel. Binding and unbinding of the view are passed straight on to that binder. Each
 * document turns into its own component followed by its certificates' components, each styled as
 * grid content. The correction observer and the lazy containers are only stored here, for others
 * to read through the getters.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.lago.views.proof.correctiondocument.ICorrDocument;
import com.drasalor.lago.views.proof.correctiondocument.ICorrectionObserver;
import com.drasalor.paladino.core.modules.common.views.IContentViewObserver;
import com.drasalor.paladino.core.modules.proof.view.corrections.ICorrDocumentsContentView;
import com.drasalor.paladino.ui.common.LocaleSupport;
import com.drasalor.paladino.ui.common.views.DocumentDisplayContentViewImpl;
import com.drasalor.paladino.ui.ifconnector.components.binders.CorrDocumentsContentPropertyBinder;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasStyle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Shows the correction documents of the Proof module in grouped, column based document displays (each document
 * followed by its certificates), bound to the controller list through a property binder.
 */
public class CorrDocumentsContentViewImpl extends DocumentDisplayContentViewImpl implements ICorrDocumentsContentView<Object> {

	private static final long serialVersionUID = 1L;

	private final transient LocaleSupport localeSupport;
	/**
	 * Built once in the constructor from this view and the data, and final, so the same binder
	 * serves every bind and unbind cycle.
	 */
	private final CorrDocumentsContentPropertyBinder binder;
	private transient ICorrectionObserver correctionObserver;
	private transient IContentViewObserver<Object> observer;
	/**
	 * Never null after setLazyContainers, which swaps a null argument for a new empty list; the
	 * getter hands out this list itself, not a copy.
	 */
	private List<LazyContainer<com.drasalor.paladino.ui.modules.proof.corrections.content.CorrDocument>> lazyContainers = new ArrayList<>();

	public CorrDocumentsContentViewImpl(final LocaleSupport localeSupport,
			final ITypedPropertyData<List<CorrDocumentController>> data) {
		// The data is checked with SafeGuard before the binder is built; localeSupport gets no
		// such check.
		SafeGuard.notNull(data);
		this.localeSupport = localeSupport;
		// The binder receives this view before the constructor has finished.
		this.binder = new CorrDocumentsContentPropertyBinder(this, data);
	}

	public LocaleSupport getLocaleSupport() {
		return localeSupport;
	}

	public List<LazyContainer<com.drasalor.paladino.ui.modules.proof.corrections.content.CorrDocument>> getLazyContainers() {
		return lazyContainers;
	}

	public void setLazyContainers(final List<LazyContainer<com.drasalor.paladino.ui.modules.proof.corrections.content.CorrDocument>> lazyContainers) {
		this.lazyContainers = lazyContainers != null ? lazyContainers : new ArrayList<>();
	}

	@Override
	protected void bindComponent() {
		// binder is assigned only in the constructor body, so this guards calls made before that assignment.
		if (binder != null) {
			binder.bind();
		}
	}

	@Override
	protected void unbindComponent() {
		// Same guard as in bindComponent, for calls made before the binder is assigned.
		if (binder != null) {
			binder.unbind();
		}
	}

	@Override
	protected String getDocumentPanelId() {
		return "corrDocsPreviewPanel";
	}

	@Override
	public void setObserver(final IContentViewObserver<Object> observer) {
		this.observer = observer;
	}

	@Override
	public void setCorrectionObserver(final ICorrectionObserver observer) {
		this.correctionObserver = observer;
	}

	public ICorrectionObserver getCorrectionObserver() {
		return correctionObserver;
	}

	@Override
	public void resetCorrectionDocuments(final int tabCount, final Map<String, List<CorrDocument>> documents) {
		// A LinkedHashMap keeps the keys in the iteration order of the incoming map, so displays
		// appear in that order; a key whose documents are all null still gets an empty group.
		final LinkedHashMap<String, List<Component>> docViews = new LinkedHashMap<>();
		for (Entry<String, List<CorrDocument>> entry : documents.entrySet()) {
			final List<Component> group = new ArrayList<>();
			for (CorrDocument document : entry.getValue()) {
				// The binder leaves empty slots (null) where a variant has no document for a key.
				if (document != null) {
					group.addAll(toComponents(document));
				}
			}
			docViews.put(entry.getKey(), group);
		}
		// tabCount is passed through unchanged.
		resetDocumentDisplays(tabCount, docViews);
	}

	@Override
	public void addCorrectionDocument(final String docPanelName, final CorrDocument document) {
		// With no docs grid there is nowhere to add a display, so the call is ignored; a null
		// document is ignored the same way.
		if (getDocsGrid() == null || document == null) {
			return;
		}
		for (Component component : toComponents(document)) {
			// Each component becomes a display of its own: a document with two certificates, all
			// of them components, adds three displays to the named panel.
			addDocumentDisplay(docPanelName, component);
		}
	}

	/**
	 * The document, then its certificates; views that are no components are left out.
	 */
	private static List<Component> toComponents(final CorrDocument document) {
		final List<Component> components = new ArrayList<>();
		final List<ICorrDocument> all = new ArrayList<>();
		// The main document is added unchecked; if it is null, the instanceof test below drops it.
		all.add(document.document);
		if (document.certificates != null) {
			all.addAll(document.certificates);
		}
		for (ICorrDocument doc : all) {
			if (doc instanceof Component component) {
				// The style class goes only to views that are both components and styleable; other
				// components are still added without it.
				if (doc instanceof HasStyle hasStyle) {
					hasStyle.addClassName(STYLE_CONTENT_VIEWS_GRID);
				}
				components.add(component);
			}
		}
		return components;
	}
}
