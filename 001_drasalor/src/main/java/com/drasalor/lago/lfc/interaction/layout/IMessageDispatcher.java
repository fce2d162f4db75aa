package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.lago.resources.util.BlockTextId;

/**
 * For displaying messages in different ways
 */
public interface IMessageDispatcher {

    /**
     * There are two overloads, one taking ready text and one taking a text block id.
     */
    public void showErrorDialog(String message);
    public void showErrorDialog(BlockTextId textBlock);
}
