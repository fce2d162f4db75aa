/*
 * Declares how a row object is mapped to its icon value.
 */
package com.drasalor.paladino.ui.structureddata.containers.interfaces;

public interface IIconProvider {

    String getIcon(Object rowObject);
}
