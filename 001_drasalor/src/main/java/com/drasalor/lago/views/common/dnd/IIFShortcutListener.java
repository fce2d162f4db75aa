/*
 * Listener for copy or paste shortcuts that receives an id and a clipboard data UUID. The nested
 * abstract classes fix the shortcut type in their constructors, so subclasses of CopyListener or
 * PasteListener only implement handleShortcut.
 */
package com.drasalor.lago.views.common.dnd;

import java.util.UUID;

public interface IIFShortcutListener {
    IIFShortcutListener.ShortcutType getType();

    void handleShortcut(String id, UUID clipboardDataId);

    enum ShortcutType {
        COPY,
        PASTE
    }

    /**
     * Classes nested in an interface are implicitly public and static, so they can be subclassed
     * without an enclosing instance.
     */
    public abstract class ShortcutListener implements IIFShortcutListener {
        private final IIFShortcutListener.ShortcutType type;

        public ShortcutListener(IIFShortcutListener.ShortcutType type) {
            this.type = type;
        }

        @Override
        public IIFShortcutListener.ShortcutType getType() {
            return this.type;
        }
    }

    public abstract class CopyListener extends IIFShortcutListener.ShortcutListener {
        public CopyListener() {
            super(ShortcutType.COPY);
        }
    }

    public abstract class PasteListener extends IIFShortcutListener.ShortcutListener {
        public PasteListener() {
            super(ShortcutType.PASTE);
        }
    }
}
