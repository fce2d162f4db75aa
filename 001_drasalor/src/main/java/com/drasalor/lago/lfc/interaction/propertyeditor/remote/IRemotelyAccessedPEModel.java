package com.drasalor.lago.lfc.interaction.propertyeditor.remote;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

import java.util.List;

public interface IRemotelyAccessedPEModel extends IPEModel {

	@Deprecated
	List<IPropertyId> getPropertiesToSubmitOnChange(final IPropertyId propertyId);

	@Override
	List<IPropertyId> getAllProperties();
	
	/**
	 * 
	 * @return <code>TRUE</code> if the PE Model was loaded from DB and the user made at least one change or
	 * <code>TRUE</code> if the PE Model was newly created in its current lifetime and the mandatory values aren't filled by the user
	 */
	public default boolean isDirty() {
		// Models that are asked for their dirty state must override this; the default fails,
		// naming the implementing class in the message.
		throw new UnsupportedOperationException(getClass().getCanonicalName());
	}

	/**
	 * 
	 * @return <code>TRUE</code> if the PE Model was loaded from DB and the user hasn't made any change or
	 * <code>TRUE</code> if the PE Model was newly created in its current lifetime and the mandatory values were filled by the user
	 */
	public default boolean isModelValid() {
		// Same rule as isDirty: models must override this before it is called.
		throw new UnsupportedOperationException(getClass().getCanonicalName());
	}
	
}
