/*
 * Distinguishes the two kinds of node a placeholder tree node can be.
 */
package com.drasalor.lago.views.text.placeholder;

public enum PlaceholderTreeNodeType {

    RootNode,
    Placeholder;

}
