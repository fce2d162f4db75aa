package com.drasalor.lago.lfc.placeholder.marketlist;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.tools.format.IFormatter;

/**
 * IEvaluator interface implementation for all page markets related placeholder.
 */
public class MarketListEvaluator implements IEvaluator {
    private final IErrorHandler errorHandler;
    private final String replacement;
    private boolean mayReplaceEmpty = true;
    
    public MarketListEvaluator(IErrorHandler errorHandler, String replacement, boolean mayReplaceEmpty) {
        this.errorHandler = errorHandler;
        this.replacement = replacement;
        this.mayReplaceEmpty  = mayReplaceEmpty;
    }
    
    @Override
    public String getEmptyReplacement() {
        return replacement;
    }
    
    /**
     * Evaluates the placeholder with the evaluator selected by the configured market list type.
     * @param placeholder Current placeholder that should be replaced.
     * @param provider Data provider for placeholder calculation.
     * @param context Context data and parameteres.
     * @param formatter Formatter for all values. 
     * @return Value of the selected evaluator, or the replacement if no evaluator is selected.
     * @throws ComoException Is thrown if the complete placeholder evaluation isn't possible due to occurred errors.
     */
    @Override
    public String evaluate(IPlaceholder placeholder, IPlaceholderDataProvider provider, Context context, IFormatter formatter) throws ComoException {
		// The type is read from central configuration on each call. A missing or unknown value
		// selects VARIANT_GROUPS, so the switch always receives a constant.
		String strMarketListType = provider.getCentralConfig().getValue("LAGO", "Placeholder", "MarketListType");
		String value = replacement;
		// impl stays null only for a constant without a case here; evaluate then returns the
		// replacement.
		IEvaluator impl = null;
		switch (MarketListPlaceholderType.getEnum(strMarketListType)) {
			case VARIANT_GROUPS: 
				impl = new VariantGroupsEvaluator(errorHandler, replacement, null);
				break;
			case MARKET_LIST:
				impl = new MarketListEvaluatorImpl(errorHandler, replacement);
				break;
			case PAGE_NAME:
				impl = new PageNameEvaluator(errorHandler, replacement);
				break;
		}
		if (impl != null) {
			value = impl.evaluate(placeholder, provider, context, formatter);
		}
        return value;
    }
}
