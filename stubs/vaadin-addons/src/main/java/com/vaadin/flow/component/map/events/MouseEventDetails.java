package com.vaadin.flow.component.map.events;

/**
 * Stand-in for the mouse event details of the Vaadin Map component (vaadin-map-flow), which is not served here.
 * Only the mouse button enum that 040_paladino uses: the DOM button number and its name.
 */
public class MouseEventDetails {

	public enum MouseButton {
		LEFT("left"), MIDDLE("middle"), RIGHT("right");

		private final String name;

		MouseButton(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/** The button of a DOM MouseEvent.button number: 0 left, 1 middle, 2 right. */
		public static MouseButton of(int button) {
			return values()[button];
		}
	}
}
