/*
 * Holds one eagerly created, process-wide instance that carries six per-component controller
 * factories: bridge, canvas, table, tree, view and toolbar. Callers install implementations with
 * the setters and later fetch them with the getters, as the view endpoint's init does through
 * getViewControllerFactory. Nothing here fills the slots, so each stays null until its setter
 * runs, and a getter called earlier returns null.
 */
package com.drasalor.netix.factory;

/**
 * abstract factory
 */
public class NxControllerFactory {

    /**
     * Created when the class loads and never reassigned in this class, so getInstance always
     * returns the same object.
     */
    private static NxControllerFactory instance = new NxControllerFactory();

    /**
     * Each slot is a plain field with no synchronization or null check. A setter replaces the
     * previous factory, and passing null clears the slot.
     */
    private INxBridgeControllerFactory  bridgeControllerFactory;
    private INxCanvasControllerFactory  canvasControllerFactory;
    private INxTableControllerFactory   tableControllerFactory;
    private INxTreeControllerFactory    treeControllerFactory;
    private INxViewControllerFactory    viewControllerFactory;
    private INxToolbarControllerFactory toolbarControllerFactory;

    public static NxControllerFactory getInstance() {
        return instance;
    }

    public INxBridgeControllerFactory getBridgeControllerFactory() {
        return bridgeControllerFactory;
    }

    public void setBridgeControllerFactory(final INxBridgeControllerFactory bridgeControllerFactory) {
        this.bridgeControllerFactory = bridgeControllerFactory;
    }

    public INxCanvasControllerFactory getCanvasControllerFactory() {
        return canvasControllerFactory;
    }

    public void setCanvasControllerFactory(final INxCanvasControllerFactory canvasControllerFactory) {
        this.canvasControllerFactory = canvasControllerFactory;
    }

    public INxTableControllerFactory getTableControllerFactory() {
        return tableControllerFactory;
    }

    public void setTableControllerFactory(final INxTableControllerFactory tableControllerFactory) {
        this.tableControllerFactory = tableControllerFactory;
    }

    public INxTreeControllerFactory getTreeControllerFactory() {
        return treeControllerFactory;
    }

    public void setTreeControllerFactory(final INxTreeControllerFactory treeControllerFactory) {
        this.treeControllerFactory = treeControllerFactory;
    }

    public INxViewControllerFactory getViewControllerFactory() {
        return viewControllerFactory;
    }

    public void setViewControllerFactory(final INxViewControllerFactory viewControllerFactory) {
        this.viewControllerFactory = viewControllerFactory;
    }

    public INxToolbarControllerFactory getToolbarControllerFactory() {
        return toolbarControllerFactory;
    }

    public void setToolbarControllerFactory(final INxToolbarControllerFactory toolbarControllerFactory) {
        this.toolbarControllerFactory = toolbarControllerFactory;
    }

}
