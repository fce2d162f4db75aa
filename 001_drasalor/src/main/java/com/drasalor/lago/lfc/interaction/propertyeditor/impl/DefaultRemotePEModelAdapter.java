/*
 * Base class for property-editor models that are accessed remotely. It extends the default model
 * and pins the deprecated submit-on-change list to empty. It hands callers a copy of the property
 * list and sends every save through a final entry point to the subclass hook doSaveChanges. The
 * nested provider class only carries a cursor factory for subclasses to use.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.nullable.NonNullByDefault;
import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@NonNullByDefault
public abstract class DefaultRemotePEModelAdapter extends DefaultPEModel implements IRemotelyAccessedPEModel {

	/**
	 * Holds the cursor factory given at construction; subclasses may reassign the protected field,
	 * and the getter returns whatever it currently holds.
	 */
	public abstract static class DefaultRemoteDataProvider {
		protected CMCursorFactory cursorFactory;

		protected DefaultRemoteDataProvider(CMCursorFactory cursorFactory) {
			this.cursorFactory = cursorFactory;
		}

		public CMCursorFactory getCursorFactory() {
			return cursorFactory;
		}

	}

	/**
	 * Does nothing here; subclasses override it to run extra setup.
	 */
	public void init() {
		// Can be implemented in subclasses to hook into
		// initialization
	}

	@Override
	@Deprecated
	public final List<IPropertyId> getPropertiesToSubmitOnChange(@Nullable IPropertyId changedProperty) {
		return Collections.emptyList();
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		// make sure that customary phases can add properties to this
		// list without risk of causing a ConcurrentModificationException
		return new ArrayList<>(super.getAllProperties());
	}

	/**
	 * Final, so every save runs through doSaveChanges with the monitor and answer passed on
	 * unchanged; a null result from the hook is returned as is.
	 */
	@Override
	public final Object saveChanges(@Nullable ICMProgressMonitor progressMonitor, @Nullable IPEModel.AnswerOption answer) throws ComoException {
		return doSaveChanges(progressMonitor, answer);
	}

	@Nullable
	protected abstract Object doSaveChanges(@Nullable ICMProgressMonitor progressMonitor, @Nullable IPEModel.AnswerOption answer) throws ComoException;

}
