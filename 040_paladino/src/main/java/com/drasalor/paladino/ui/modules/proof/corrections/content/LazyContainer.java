/*
 * Wraps one correction document so that its content can be built only once the browser reports it
 * on screen. attachLazyComponents installs a browser IntersectionObserver that watches every
 * container and reports newly visible ids back to the content view; it also gives each container a
 * supplier for the documents grid. addContent then places the document and its certificates side
 * by side, removes any layout with the same id from that grid, and sizes the container to the
 * combined pixel width.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.paladino.ui.common.layouts.GridLayout;
import com.drasalor.paladino.ui.common.layouts.HasWrappedComponent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Composite;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.function.SerializableConsumer;
import com.vaadin.flow.internal.ExecutionContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;

public class LazyContainer<T extends CorrDocument> extends Composite<Div> implements HasSize, HasStyle, HasWrappedComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until attachLazyComponents sets it, so addContent must not be called earlier;
	 * being transient, it is not kept across serialization.
	 */
	private transient Supplier<GridLayout> gridLayout;

	private final T component;

	private final String documentKey;

	/**
	 * The container owns this list: setCertificates copies into it, a null argument leaves it
	 * empty, and getCertificates returns this same list.
	 */
	private final List<CorrDocument> certificates = new ArrayList<>();

	public LazyContainer(final String documentKey, final T component) {
		this.component = component;
		this.documentKey = documentKey;
	}

	public Supplier<GridLayout> getGridLayout() {
		return gridLayout;
	}

	public void setGridLayout(final Supplier<GridLayout> gridLayout) {
		this.gridLayout = gridLayout;
	}

	public String getDocumentKey() {
		return documentKey;
	}

	public T getComponent() {
		return component;
	}

	@Override
	public Component getWrappedComponent() {
		return component;
	}

	public List<CorrDocument> getCertificates() {
		return certificates;
	}

	public void setCertificates(final List<CorrDocument> certificates) {
		this.certificates.clear();
		if ( certificates != null ) {
			this.certificates.addAll(certificates);
		}
	}

	public void addContent() {
		final GridLayout parentComponent = gridLayout.get();

		final HorizontalLayout layout = new HorizontalLayout(component);
		// The layout id comes from the wrapped component's id; a component without one yields
		// "hl-".
		final String id = "hl-" + component.getId().orElse("");
		layout.setId(id);
		layout.setSpacing(true);
		if ( !certificates.isEmpty() ) {
			layout.add(certificates.toArray(CorrDocument[]::new));
		}
		// Any layout with the same id already in the grid is removed first, so the document is not
		// shown twice.
		final Optional<Component> oldLayout = parentComponent.getChildren().filter(c -> c.getId().orElse("").equals(id)).findFirst();
		if ( oldLayout.isPresent() ) {
			parentComponent.remove(oldLayout.get());
		}

		// Old content is cleared before sizing and adding, so the container holds exactly one
		// horizontal layout, which the public updateContainerSize then finds.
		getContent().removeAll();
		updateContainerSize(layout);
		getContent().add(layout);
	}

	public void updateContainerSize() {
		final Optional<HorizontalLayout> hLayout = getContent().getChildren().filter(HorizontalLayout.class::isInstance)
			.map(HorizontalLayout.class::cast).findAny();
		if ( hLayout.isPresent() ) {
			updateContainerSize(hLayout.get());
		}
	}

	private void updateContainerSize(final HorizontalLayout layout) {
		if ( layout == null ) {
			return;
		}

		// The container starts at the wrapped component's own size; the summed width below
		// replaces this only when at least one child has a size.
		setWidth(component.getWidth());
		setHeight(component.getHeight());
		layout.setWidth(component.getWidth());
		layout.setHeight(component.getHeight());

		// Widths of all sized children are added up after "px" is stripped; children at "300px"
		// and "200px" give 500 pixels, while a value such as "50%" parses to 0.
		final Optional<Float> newWidth = layout.getChildren().filter(HasSize.class::isInstance)
			.map(HasSize.class::cast)
			.map(HasSize::getWidth)
			.map(s -> s.replace(Unit.PIXELS.getSymbol(), ""))
			.map(this::parseFloat)
			.reduce(Float::sum);

		if ( newWidth.isPresent() ) {
			setWidth(newWidth.get(), Unit.PIXELS);
			layout.setWidth(newWidth.get(), Unit.PIXELS);
		}
	}

	/**
	 * Blank or non-numeric text counts as 0, so one unparsable width does not stop the sum.
	 */
	private float parseFloat(final String s) {
		if ( StringUtils.isNotBlank(s) ) {
			try {
				return Float.parseFloat(s);
			} catch (final NumberFormatException e) {
				// not a number, fall back to 0
			}
		}
		return 0f;
	}

	public static void attachLazyComponents(
		final CorrDocumentsContentViewImpl contentView,
		final List<LazyContainer<CorrDocument>> lazyContainers
	) {
		// The script runs after the view is attached, just before the next response is sent to the
		// browser.
		runBeforeClientResponse(contentView, (SerializableConsumer<UI> & Serializable) ui -> {
			// Add all CDocContent references to be used in JS run
			final List<Element> elements = new ArrayList<>();
			// The order of elements fixes the script parameters: $0 is the content view and
			// container i is $(i+1), so with three containers the script observes $1, $2 and $3.
			elements.add(contentView.getElement());
			elements.addAll(lazyContainers.stream().map(Component::getElement).toList());

			// Should JS logging be enabled
			final boolean jsLogging = false;

			final StringBuilder arguments = new StringBuilder();
			for ( int i = 1; i < elements.size(); i++ ) {
				arguments.append("observer.observe($");
				arguments.append(i);
				arguments.append(");\r\n");
			}

			final StringBuilder switchs = new StringBuilder();
			switchs.append("switch ( entry.target.id ) {\r\n");
			for ( int i = 0; i < lazyContainers.size(); i++ ) {
				final LazyContainer<CorrDocument> lazyContainer = lazyContainers.get(i);
				// Each container gets a supplier rather than the grid itself, so addContent reads
				// the grid's current layout at the moment it runs.
				lazyContainer.setGridLayout(() -> contentView.getDocsGrid().getLayout());
				switchs.append("case ");
				// Every container must already have an id, because Optional.get is called and the
				// id is the switch key compared with entry.target.id.
				switchs.append("\"" + lazyContainer.getId().get() + "\"");
				switchs.append(":\r\n{");
				// A container is unobserved once it has been reported visible, so this observer
				// does not report it again.
				switchs.append("observer.unobserve($" + (i + 1) + ");\r\n");
				if ( jsLogging ) {
					switchs.append("\"Visible element id: \" + console.log(entry.target.id);\r\n");
				}
				switchs.append("visibleComponents.push(entry.target.id);\r\n}");
				switchs.append("       break;\r\n");
			}
			switchs.append("}\r\n");

			final StringBuilder script = new StringBuilder();
			if ( jsLogging ) {
				script.append("console.log('Attach IntersectionObserver');\r\n");
			}

			// Disconnects any observer left on the view by an earlier call, so containers are not
			// reported by two observers.
			script.append("if ($0._observer) {\n    $0._observer.disconnect();\n    delete $0._observer;\n}");
			script.append("var observer = new IntersectionObserver(function(entries) {\n$0._observer = observer;\nconst visibleComponents = [];");
			if ( jsLogging ) {
				script.append("console.log('Elemens have just become visible in screen: ' + entries.length);\r\n");
			}
			script.append("for (const entry of entries)\r\n");
			script.append("{\r\n");
			if ( jsLogging ) {
				script.append("    console.log('Element id: ' + entry.target.id );\r\n");
				script.append("    console.log('isIntersecting: ' + entry.isIntersecting );\r\n");
				script.append("    console.log('intersectionRatio: ' + entry.intersectionRatio );\r\n");
				script.append(
					"    console.log('boundingClientRect: ' + entry.boundingClientRect.left + ', ' + entry.boundingClientRect.top + ', ' + entry.boundingClientRect.right + ', ' + entry.boundingClientRect.bottom );\r\n");
				script.append(
					"    console.log('rootBounds: ' + entry.rootBounds.left + ', ' + entry.rootBounds.top + ', ' + entry.rootBounds.right + ', ' + entry.rootBounds.bottom );\r\n");
			}
			script.append("    if (entry.isIntersecting) {\r\n");
			script.append(switchs.toString());
			script.append("    }");
			script.append("}\r\n");
			if ( jsLogging ) {
				script.append("console.log('visibleComponents: ' + visibleComponents);\r\n");
			}
			// A batch is sent only when it is non-empty, by calling the server-side
			// onMakeVisibleCallback of the content view with the array of visible ids.
			script.append(" if ( visibleComponents.length != 0 ) $0.$server.onMakeVisibleCallback(visibleComponents);\r\n");
			// A threshold of 0 reports a container as soon as any part of it intersects the
			// viewport.
			script.append("}, { threshold: [0], delay: 1000 });\r\n");
			script.append(arguments.toString());
			ui.getPage().executeJs(script.toString(), elements.toArray(Serializable[]::new));
		});
	}

	/**
	 * runWhenAttached waits until the node is attached, and beforeClientResponse then waits until
	 * just before the response is sent; the intersection casts make both lambdas serializable.
	 */
	private static void runBeforeClientResponse(final Component component, final SerializableConsumer<UI> command) {
		component.getElement()
			.getNode()
			.runWhenAttached((SerializableConsumer<UI> & Serializable) ui -> ui.beforeClientResponse(component,
				(SerializableConsumer<ExecutionContext> & Serializable) context -> command
					.accept(ui)));
	}


}
