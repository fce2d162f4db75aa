package com.drasalor.lago.views.admin;

/**
 * Implemented by all tree nodes that can contain {@link IDataSetNode} representing children.
 *
 */
public interface IHasDataSetChildNodes {

}
