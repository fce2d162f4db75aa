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

	/** The public static no-argument methods of the classes marked with {@link ConfigurableUII} (their configuration models). */
	@SuppressWarnings("rawtypes")
	public static List<Method> getStaticMethods(Collection<Class> classes) {
		List<Method> result = new ArrayList<>();
		for (Class<?> cls : classes) {
			for (Method m : cls.getMethods()) {
				if (m.isAnnotationPresent(ConfigurableUII.class) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 0) {
					result.add(m);
				}
			}
		}
		return result;
	}
}
