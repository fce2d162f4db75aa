package com.drasalor.common.tools.annotations;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reflection helpers for configurable UI items.
 */
public class ConfigurableUIIHelper {

	private ConfigurableUIIHelper() {
	}

	/** The public static no-argument getInstance methods of the classes. */
	@SuppressWarnings("rawtypes")
	public static List<Method> getStaticMethods(Collection<Class> classes) {
		List<Method> result = new ArrayList<>();
		for (Class<?> cls : classes) {
			try {
				Method m = cls.getMethod("getInstance");
				if (Modifier.isStatic(m.getModifiers())) {
					result.add(m);
				}
			} catch (NoSuchMethodException e) {
				// class without getInstance
			}
		}
		return result;
	}
}
