/*
 * Applies a function to every element of a list or array and collects the results, in order, into
 * a new ArrayList; IFunction is the single-method callback both overloads take.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class Functions {

	public static <X, Y> List<Y> map(IFunction<X, Y> func, List<X> objects) {
		List<Y> retval = new ArrayList<Y>();
		for (X x : objects) {
			retval.add(func.compute(x));
		}

		return retval;
	}

	public static <X, Y> List<Y> map(IFunction<X, Y> func, X[] objects) {
		List<Y> retval = new ArrayList<Y>();
		for (X x : objects) {
			retval.add(func.compute(x));
		}

		return retval;
	}

	public interface IFunction<X, Y> {
		Y compute(X input);
	}
}
