/*
 * Single-method callback that receives an event when a component's size changes.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.layout;

@FunctionalInterface
public interface IFComponentResizeListener {

	void sizeChanged(IFComponentResizeEvent l);

}
