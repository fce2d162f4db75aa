/*
 * Declares a facade over an interaction model, covering creation, refresh from a selected object,
 * configuration, saving with a progress monitor and answer option, validation, disposal and
 * filling a bridge view either asynchronously or not.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;

/**
 * The Interface IInteractionModelFacade.
 */
public interface IInteractionModelFacade<I> {

    public void create();

    public void refresh(I selectedObject);

    public void configure();

    public void dispose();

    public void save(ICMProgressMonitor monitor, IPEModel.AnswerOption answer);

    public IValidationResult validate();

    void populateBridge(IBridgeView bridge, boolean asyncEnabled);
}
