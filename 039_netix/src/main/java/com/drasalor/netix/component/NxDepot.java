/*
 * Keeps a process-wide registry of UI controllers, keyed by generated ids and grouped by client
 * session. Each public attachController overload passes a type tag to the private one. That method
 * builds an id "TYPE_n" from a per-type counter, stores the controller under it, appends the id to
 * the current session's list and writes the id back into the controller. getController looks a
 * controller up by id, and removeControllersForSession drops a session's ids together with their
 * controllers. Each method that reads or writes the shared maps is static synchronized, so all of
 * them share one class lock.
 */
package com.drasalor.netix.component;

import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.canvas.core.controller.NxCanvasBaseController;
import com.drasalor.netix.component.common.NetixGlobalContext;
import com.drasalor.netix.component.common.core.INxBaseController;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.component.tree.core.controller.NxTreeBaseController;
import com.drasalor.netix.component.view.core.controller.NxViewBaseController;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The NxDepot is a static singleton metastore, where information about components is stored to allow later access.
 */
public class NxDepot {

	/**
	 * Each constant's name becomes the prefix of the attach ids for that controller kind.
	 */
	private static enum NxDepotControllerTypeEnum {
		BRIDGE,
		TABLE,
		TOOLBAR,
		TREE,
		VIEW, CANVAS;
	}

	private static final Map<String, INxBaseController> idToControllerMap = new HashMap<>();
	
	/**
	 * Maps a session UID to the ids attached during that session, in attach order.
	 */
	private static final Map<String, List<String>> sessionIdToControllerIdsMap = new HashMap<>();

	/**
	 * A counter is created on first use for its type and is never reset by removal, so ids are not
	 * reused within a run.
	 */
	private static EnumMap<NxDepotControllerTypeEnum, AtomicLong> idGenerators = new EnumMap<>(NxDepotControllerTypeEnum.class);

	/**
	 * Called from attachController while that method already holds the class lock, which Java
	 * monitors allow again.
	 */
	private static synchronized AtomicLong getIdGenerator(final NxDepotControllerTypeEnum type) {
		if (!idGenerators.containsKey(type)) {
			idGenerators.put(type, new AtomicLong());
		}

		return idGenerators.get(type);
	}

	private static synchronized String attachController(final NxDepotControllerTypeEnum type, final INxBaseController controller) {

		// incrementAndGet starts from zero, so the third table controller gets "TABLE_3".
		String attachId = type.name() + "_" + getIdGenerator(type).incrementAndGet();
		idToControllerMap.put(attachId, controller);

		List<String> tempIds = sessionIdToControllerIdsMap.get(NetixGlobalContext.getSessionUID());
		if (tempIds == null) {
			tempIds = new ArrayList<>();
			sessionIdToControllerIdsMap.put(NetixGlobalContext.getSessionUID(), tempIds);
		}

		tempIds.add(attachId);

		// The controller receives its own id so that code holding the controller can later find it
		// again through getController.
		controller.setAttachId(attachId);

		return attachId;

	}

	public static String attachController(final NxToolbarBaseController controller) {
		return attachController(NxDepotControllerTypeEnum.TOOLBAR, controller);
	}

	public static String attachController(final NxTableBaseController<?> controller) {
		return attachController(NxDepotControllerTypeEnum.TABLE, controller);
	}

	public static String attachController(final NxTreeBaseController controller) {
		return attachController(NxDepotControllerTypeEnum.TREE, controller);
	}

	public static String attachController(final NxViewBaseController controller) {
		return attachController(NxDepotControllerTypeEnum.VIEW, controller);
	}

	public static String attachController(final NxBridgeBaseController<?> controller) {
		return attachController(NxDepotControllerTypeEnum.BRIDGE, controller);
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T extends INxBaseController> T getController(final String attachId) {
		return (T) idToControllerMap.get(attachId);
	}

	public static String attachController(final NxCanvasBaseController controller) {
		return attachController(NxDepotControllerTypeEnum.CANVAS, controller);
	}

	/**
	 * Called on client session end, Should be used only by Netix-Framework
	 */
	public static synchronized void removeControllersForSession(final String sessionId) {
		// An unknown session does nothing. The session's id list and its id-to-controller entries are removed here.
		List<String> tempIds = sessionIdToControllerIdsMap.remove(sessionId);
		if (tempIds != null) {
			tempIds.forEach(idToControllerMap::remove);
		}
	}
}
