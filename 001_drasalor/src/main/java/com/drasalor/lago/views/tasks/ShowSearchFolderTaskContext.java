package com.drasalor.lago.views.tasks;

import java.util.function.Supplier;

/**
 * Context for {@link IShowSearchFolderTask}.
 */
public class ShowSearchFolderTaskContext {

	/**
	 * Inheritable, so threads started after configure see the supplier set on their creating
	 * thread.
	 */
	private static InheritableThreadLocal<Supplier<IShowSearchFolderTask>> threadLocal = new InheritableThreadLocal<>();

	/**
	 * Sets the instance supplier for {@link IShowSearchFolderTask}.
	 * 
	 * @param supplier
	 *            instance supplier
	 * @return The current supplier.
	 */
	public static Supplier<IShowSearchFolderTask> configure(final Supplier<IShowSearchFolderTask> supplier) {
		// The previous supplier is returned so a caller can restore it later.
		Supplier<IShowSearchFolderTask> result = threadLocal.get();
		// Passing null clears the supplier for this thread.
		if (supplier == null) {
			threadLocal.remove();
		} else {
			threadLocal.set(supplier);
		}
		return result;
	}

	/**
	 * Returns a {@link IShowSearchFolderTask} instance.
	 * 
	 * @return an {@link IShowSearchFolderTask} instance
	 */
	public static IShowSearchFolderTask getInstance() {
		// A supplier must have been configured on this thread or inherited; each call asks the
		// supplier for an instance.
		return threadLocal.get().get();
	}

}
