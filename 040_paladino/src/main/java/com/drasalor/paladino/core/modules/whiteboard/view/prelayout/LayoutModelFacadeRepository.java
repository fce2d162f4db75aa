/*
 * Holds at most one LayoutModelFacade per prelayout view mode in a single process-wide instance.
 * Callers register a facade for a mode, look it up as an Optional, and remove one entry or all of
 * them.
 */
package com.drasalor.paladino.core.modules.whiteboard.view.prelayout;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.paladino.core.modules.whiteboard.provider.layout.LayoutModelFacade;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

public class LayoutModelFacadeRepository {
    /**
     * Created eagerly during class initialization, so getInstance always returns this same object.
     */
    private final static LayoutModelFacadeRepository MODEL_FACADE_REPO = new LayoutModelFacadeRepository();

    public static LayoutModelFacadeRepository getInstance() {
        return MODEL_FACADE_REPO;
    }

    protected final Map<WhiteboardPrelayoutViewModeEnum, LayoutModelFacade> repository;

    private LayoutModelFacadeRepository() {
        repository = new EnumMap<>(WhiteboardPrelayoutViewModeEnum.class);
    }

    public void register(final WhiteboardPrelayoutViewModeEnum mode, final LayoutModelFacade layoutModelFacade) {
        SafeGuard.notNull(mode);

        // Registering the same mode again replaces the earlier facade. A null facade is stored as
        // given and later reads back as an empty Optional.
        repository.put(mode, layoutModelFacade);
    }

    public void unregister(final WhiteboardPrelayoutViewModeEnum mode) {
        SafeGuard.notNull(mode);

        repository.remove(mode);
    }

    public Optional<LayoutModelFacade> getLayoutModelFacade(final WhiteboardPrelayoutViewModeEnum mode) {
        SafeGuard.notNull(mode);

        final LayoutModelFacade layoutModelFacade = repository.get(mode);
        return layoutModelFacade != null ? Optional.of(layoutModelFacade) : Optional.empty();
    }

    public void unregisterAll() {
        repository.clear();
    }
}
