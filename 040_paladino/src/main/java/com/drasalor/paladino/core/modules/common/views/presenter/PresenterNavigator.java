/*
 * Keeps a navigation path of presenters and moves along a graph of allowed steps, creating
 * presenters lazily and disposing the ones left behind. addPathToPresenter fills the graph.
 * navigateTo, navigateFrom and navigateBack pick a step, and updatePath either appends it to the
 * path or cuts the path back to it. The nearest visible node at or before that point is then
 * resolved to a presenter and activated. Presenters live in one map keyed by id, so an id keeps
 * the same instance until it is disposed. UI configuration passed in is stored and also applied to
 * presenters created later.
 */
package com.drasalor.paladino.core.modules.common.views.presenter;

import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.paladino.core.modules.common.views.IContentPresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class which overcomes getting module uiConfig config and for browser
 * history keeps
 * 
 * @param <T>
 * @param <E>
 */
public class PresenterNavigator<T, E> {

	/**
	 * One wrapper per presenter id. Entries are added on first display and removed, with dispose,
	 * by reset or when a cut path drops a hidden or non-cachable node.
	 */
	private Map<T, Presenter> presenters;
	/**
	 * Graph of allowed steps: for each source id, the target id and action of each step. The null
	 * key holds the steps used when the path is empty.
	 */
	private Map<T, Set<Node>> nodesToOpenPresenter;
	/**
	 * Path of visited nodes, oldest first. updatePath replaces this list with a new one when it
	 * cuts the path back.
	 */
	private List<Node> nodes;
	private final IPresenterFactory<T> factory;
	private UicConfigModel configModel;
	private Uic2BridgeModel uiConfigModel;
	private ConfigurableUiItem rootUiItem;

	public PresenterNavigator(IPresenterFactory<T> factory) {
		this.factory = factory;
		this.nodes = new LinkedList<>();
		this.presenters = new HashMap<>();
		this.nodesToOpenPresenter = new HashMap<>();
	}

	/**
	 * adds a possible way to go to another presenter
	 * 
	 * @param fromPresenterType
	 * @param toPresenterType
	 * @param action
	 *            - in order based on this context to navigate
	 */
	public void addPathToPresenter(T fromPresenterType, T toPresenterType, E action) {
		// The duplicate check uses ==, so only the same id and action references count as an
		// existing step.
		Set<Node> presenterNodes = nodesToOpenPresenter.computeIfAbsent(fromPresenterType, k -> new HashSet<>());

		for (Node node : presenterNodes) {
			if (node.getContext() == action && node.getPresenterId() == toPresenterType) {
				return;
			}
		}

		Node node = new Node(toPresenterType, action);
		presenterNodes.add(node);
	}

	/**
	 * Navigates from a current Presenter for a given action
	 * 
	 * @param fromPresenterType - current presenter
	 * @param action - in order based on this context to navigate
	 * @return - the resulting presenter
	 */
	public IContentPresenter navigateFrom(T fromPresenterType, E action) {
		// The path must not be empty here; on an empty LinkedList, get(-1) throws
		// IndexOutOfBoundsException.
		Node current = nodes.get(nodes.size() - 1);
		if (current.presenterId != fromPresenterType) {
			// A hidden tail is not the presenter on screen, so the path is cut back to the last
			// visible node before comparing again.
			if (current.isHidden()) {
				current = getFirstNotHidden(nodes.size() - 1, nodes);
				updatePath(current, nodes);
			}
			if (null != current && current.presenterId != fromPresenterType) {
				// The caller is not on the path, so it is recorded as a hidden node with no
				// action. It marks where the step began but is never shown itself.
				nodes.add(new Node(fromPresenterType, null, true));
			}
		}
		// A null target lets navigate take any step from the source that matches the action.
		return navigate(fromPresenterType, null, action);
	}

	/**
	 * Walks backward from start, inclusive, and returns null if every node down to index 0 is
	 * hidden.
	 */
	private Node getFirstNotHidden(int start, List<Node> nodes) {
		for (int i = start; i >= 0; i--) {
			if (!nodes.get(i).hidden) {
				return nodes.get(i);
			}
		}
		return null;
	}

	/**
	 * Navigates to a presenter, using the last open presenters
	 * 
	 * @param toPresenterType
	 * @param action - in order based on this context to navigate
	 * @return - the resulting presenter
	 */
	public IContentPresenter navigateTo(T toPresenterType, E action) {
		// Nodes are scanned oldest first, so the earliest node with this id and action wins and
		// everything after it is dropped.
		for (Node node : nodes) {
			if (node.getPresenterId() == toPresenterType && node.getContext() == action) {
				int index = updatePath(node, nodes);
				Node nodeToReturn = getFirstNotHidden(index, nodes);
				IContentPresenter presenter = getPresenter(nodeToReturn);
				if (null != presenter) {
					presenter.activate();
				}
				return presenter;
			}
		}
		// With an empty path, the null-keyed steps in the graph act as entry points.
		if (nodes.isEmpty()) {
			return navigate(null, toPresenterType, action);
		}
		Node node = nodes.get(nodes.size() - 1);
		return navigate(node.getPresenterId(), toPresenterType, action);
	}

	public IContentPresenter navigateBack() {
		if (nodes.size() < 2) {
			return null;
		}

		// Going back reselects the previous node by id and action, so navigateTo cuts the path to
		// it. For example, [A,B,C] becomes [A,B] and B is shown.
		Node node = nodes.get(nodes.size() - 2);
		return navigateTo(node.getPresenterId(), node.getContext());
	}

	/**
	 * Disposes every cached presenter and clears the path; the step graph and the stored UI
	 * configuration stay.
	 */
	public void reset() {
		for (Iterator<Map.Entry<T, PresenterNavigator<T, E>.Presenter>> entries = presenters.entrySet()
				.iterator(); entries.hasNext();) {
			PresenterNavigator<T, E>.Presenter p = entries.next().getValue();
			entries.remove();
			if (p != null && p.getPresenter() != null) {
				p.getPresenter().dispose();
			}
		}
		nodes.clear();
	}

	private void removePresenter(T id) {
		Presenter p = presenters.remove(id);
		if (p != null) {
			p.getPresenter().dispose();
		}
	}

	/**
	 * Returns only a presenter that already exists and never asks the factory.
	 */
	public IContentPresenter findPresenter(T id) {
		Presenter pr = presenters.get(id);
		if (pr != null) {
			return pr.contentPresenter;
		}
		return null;
	}

	/**
	 * Steps come from a HashSet, so when the target is null and several steps share the action,
	 * which one is taken does not follow insertion order. Throws IllegalArgumentException if no
	 * step matches.
	 */
	private IContentPresenter navigate(T fromPresenterType, T toPresenterType, E action) {
		Set<Node> possibleSteps = nodesToOpenPresenter.get(fromPresenterType);
		if (possibleSteps != null) {
			for (Node node : possibleSteps) {
				if (node.getContext() == action && (toPresenterType == null || toPresenterType == node.getPresenterId())) {
					int index = updatePath(node, nodes);
					// The node shown is the nearest visible one at or before the step, so a hidden
					// step keeps the previous presenter on screen.
					Node nodeToReturn = getFirstNotHidden(index, nodes);
					IContentPresenter presenter = getPresenter(nodeToReturn);
					if (null != presenter) {
						presenter.activate();
					}
					return presenter;
				}
			}
		}
		throw new IllegalArgumentException("This action is not possible " + action);
	}

	/**
	 * Creates and caches a presenter on the first request for its id, cachable or not. The
	 * cachable flag only decides disposal when the path is cut.
	 */
	private IContentPresenter getPresenter(Node node) {
		if (null != node && null != presenters) {
			Presenter pr = presenters.get(node.getPresenterId());
			if (pr == null) {
				pr = new Presenter(factory.getPresenter(node.getPresenterId()), factory.isPresenterCachable(node.getPresenterId()));
				presenters.put(node.getPresenterId(), pr);
				
				// New presenters receive whatever configuration was already applied to this
				// navigator, so presenters created later match earlier ones.
				if (uiConfigModel != null && rootUiItem != null) {
					pr.getPresenter().applyUiConfiguration(uiConfigModel, rootUiItem);
				}
				
				if (configModel != null) {
					pr.getPresenter().applyUiConfiguration(configModel);
				}
			}
			return pr.getPresenter();
		}
		return null;
	}

	/**
	 * Nodes are compared by identity. For path [A,B,C] with B found, i ends at 2, the path becomes
	 * [A,B] and 1 is returned. A node not on the path is appended, and its new index, the old
	 * size, is returned.
	 */
	private int updatePath(Node node, List<Node> nodes) {
		int i = 0;
		Node opened = null;
		while (i < nodes.size()) {
			if (nodes.get(i++) == node) {
				opened = node;
				break;
			}
		}
		if (opened == null) {
			this.nodes.add(node);
			return i;
		}

		this.nodes = removeAllNextNodes(i, this.nodes);

		return i - 1;
	}

	private List<Node> removeAllNextNodes(int index, List<Node> nodes) {
		// the node at index is the first one to be dropped; none if the path ends before it
		if (index < nodes.size()) {
			Node current = nodes.get(index);

			// Only the first dropped node is checked. If it is hidden or not cachable, its
			// presenter and every presenter reachable from it in the graph are disposed, except
			// ids still on the kept path. For example, with path [A,B,C,D] cut back to B, C not
			// cachable and a step C→D, C and D are disposed while A and B stay.
			if (current.isHidden() || !presenters.get(current.presenterId).isCachable()) {
				Set<T> openedIds = getIdsFromNodes(nodes.subList(0, index));
				Set<T> idsToRemove = new HashSet<>();
				removeAllOpenedPresentersOnNextSteps(current.presenterId, idsToRemove, openedIds);
			}
		}

		return new ArrayList<>(nodes.subList(0, index));
	}

	private Set<T> getIdsFromNodes(Collection<Node> nodes) {
		Set<T> ids = new HashSet<>();
		for (Node node : nodes) {
			ids.add(node.getPresenterId());
		}
		return ids;
	}

	/**
	 * Depth-first walk of the step graph. idsRemoved stops cycles and repeat visits, and idsToSkip
	 * protects presenters still on the path.
	 */
	private void removeAllOpenedPresentersOnNextSteps(T currentId, Set<T> idsRemoved, Set<T> idsToSkip) {
		if (!idsToSkip.contains(currentId)) {
			idsRemoved.add(currentId);
			removePresenter(currentId);
			Set<Node> possibleSteps = nodesToOpenPresenter.get(currentId);
			if (possibleSteps != null && !possibleSteps.isEmpty()) {
				Set<T> steps = getIdsFromNodes(possibleSteps);
				steps.removeAll(idsRemoved);
				for (T id : steps) {
					removeAllOpenedPresentersOnNextSteps(id, idsRemoved, idsToSkip);
				}
			}
		}
	}

	/**
	 * One step, either on the path or in the graph. Without equals, sets and path searches match
	 * nodes by identity. Hidden nodes record a source presenter without displaying it.
	 */
	private class Node {
		private E context;
		private T presenterId;
		private boolean hidden;

		public Node(T prId, E context) {
			this(prId, context, false);
		}

		public Node(T prId, E context, boolean hidden) {
			this.context = context;
			this.presenterId = prId;
			this.hidden = hidden;
		}

		public E getContext() {
			return context;
		}

		public T getPresenterId() {
			return presenterId;
		}

		public boolean isHidden() {
			return hidden;
		}
	}

	/**
	 * Pairs a created presenter with the factory's cachable answer for its id.
	 */
	private class Presenter {
		private IContentPresenter contentPresenter;
		private boolean cachable;

		public Presenter(IContentPresenter presenter, boolean cachable) {
			this.contentPresenter = presenter;
			this.cachable = cachable;
		}

		public IContentPresenter getPresenter() {
			return contentPresenter;
		}

		public boolean isCachable() {
			return cachable;
		}
	}

	/**
	 * Stores the models for presenters created later and applies them to every presenter already
	 * created. The overload below does the same for UicConfigModel.
	 */
	public void applyUiConfiguration(Uic2BridgeModel uiConfigModel, ConfigurableUiItem rootUiItem) {
		this.uiConfigModel = uiConfigModel;
		this.rootUiItem = rootUiItem;
		for (Presenter presenter : presenters.values()) {
			presenter.getPresenter().applyUiConfiguration(uiConfigModel, rootUiItem);
		}
	}

	public void applyUiConfiguration(UicConfigModel configModel) {
		this.configModel = configModel;
		for (Presenter presenter : presenters.values()) {
			presenter.getPresenter().applyUiConfiguration(configModel);
		}
	}
}
