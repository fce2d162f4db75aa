/*
 * Static access to the default property data factory and layout component factory. The private
 * constructor prevents instances.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultLayoutComponentFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.ILayoutComponentFactory;

public class IF {

	// the class should not be instantiated
	private IF() {
	}

	/**
	 * Each call builds a new factory object, and getLayoutComponentFactory below does the same.
	 */
	public static IPropertyDataFactory getPropertyDataFactory() {
		return new DefaultPropertyDataFactory();
	}

	public static ILayoutComponentFactory getLayoutComponentFactory() {
		return new DefaultLayoutComponentFactory();
	}

}
