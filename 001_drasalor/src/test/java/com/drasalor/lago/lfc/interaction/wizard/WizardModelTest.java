/*
 * Drives a wizard model with two pages whose steps have no properties. The test checks that a page
 * change moves the page-number property from its start to 1. The stub step and the small subclass
 * give the wizard just enough to initialise and to change page.
 */
package com.drasalor.lago.lfc.interaction.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class WizardModelTest {

	/**
	 * A step with no properties. Lookups return an empty list, null or false, and setting or
	 * flushing values does nothing.
	 */
	private static final class EmptyStep implements IStepModel {
		@Override
		public List<? extends IPropertyId> getAllProperties() {
			return Collections.emptyList();
		}

		@Override
		public IPropertyData<?> getPropertyData(IPropertyId propId) {
			return null;
		}

		@Override
		public <T> void setPropertyDataValue(IPropertyId id, T value) {
		}

		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId id) {
			return Collections.emptyList();
		}

		@Override
		public IValueSerializer getValueSerializer(IPropertyId id) {
			return null;
		}

		@Override
		public boolean isSerializeValidator(IPropertyId id, IConstrainValidator validator) {
			return false;
		}

		@Override
		public void flushDataValues() {
		}
	}

	private static final class TwoPageWizard extends WizardModel {
		TwoPageWizard() {
			super(IPEModel.PEModelMode.DIRTY_WHEN_CHANGED, 2);
		}

		@Override
		protected IStepModel getStepModel(int anIndex) {
			return new EmptyStep();
		}
	}

	@Test
	void nextPageUpdatesThePageNumber() {
		TwoPageWizard wizard = new TwoPageWizard();
		// init runs before any page change.
		wizard.init();

		wizard.nextPage();

		// A single nextPage gives 1, so the first page is numbered 0. The value is read as an
		// Integer, so it is compared as a boxed number.
		assertEquals(Integer.valueOf(1), wizard.getPropertyData(WizardPropertyId.WizardPageNumber).getValue());
	}
}
