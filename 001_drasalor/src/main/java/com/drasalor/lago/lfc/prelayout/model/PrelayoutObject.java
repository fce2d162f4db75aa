/*
 * Base of the prelayout tree: each node has a parent of type P, an ordered child list and display
 * attributes such as bounds, colors, text, image, icons and z-order. add links a child and calls
 * its rebuild, and only then appends it. A child's rebuild can therefore climb through getParent,
 * but it is not yet listed among its parent's children. write walks the tree depth-first, framing
 * each node's children between startObject and endObject. getAllChildren lists the subtree
 * breadth-first, and getModel climbs parents to reach the model.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDriver;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class PrelayoutObject<P extends PrelayoutObject> {
    private P parent;
    private List<PrelayoutObject> children = new ArrayList<>();

    private Color background;
    private String message;
    private GraphicsViewRect bounds;
    private Color color;
    private String name;
    private PrelayoutImage image;
    private List<PrelayoutImage> icons = new ArrayList<>();

    private Integer zOrder;

    protected PrelayoutObject() { };

    void removeAllChildren() {
        children.clear();
    }

    /**
     * The parent link must be set before rebuild, because subclasses read getParent and getModel
     * there. If rebuild throws, the child keeps the link but is not appended.
     */
    void add(PrelayoutObject child) {
        child.parent = this;
        child.rebuild();
        children.add(child);
    }

    public int getChildCount() {
        return children.size();
    }

    public PrelayoutObject getChild(int index) {
        return children.get(index);
    }

    abstract public Object getKey();

    abstract public PrelayoutObjectType getObjectType();

    public P getParent() {
        return parent;
    }

    abstract void rebuild();

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public GraphicsViewRect getBounds() {
        return bounds;
    }

    public void setBounds(GraphicsViewRect bounds) {
        this.bounds = bounds;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PrelayoutImage getImage() {
        return image;
    }

    public void setImage(PrelayoutImage image) {
        this.image = image;
    }

    public void addIcon(PrelayoutImage icon) {
        icons.add(icon);
    }

    public int getIconCount() {
        return icons.size();
    }

    public PrelayoutImage getIcon(int index) {
        return icons.get(index);
    }

    public void setZOrder(Integer zOrder) {
        this.zOrder = zOrder;
    }

    /**
     * A null z-order is replaced by the type's default on first read and then cached;
     * setZOrder(null) brings back the default on the next read.
     */
    public int getZOrder() {
        if (zOrder == null) {
            zOrder = getObjectType().zOrderDefault;
        }

        return zOrder;
    }

    public void write(IPrelayoutDriver driver) {
        driver.startObject(this);

        for (PrelayoutObject child : children) {
            child.write(driver);
        }

        driver.endObject(this);
    }

    /**
     * Breadth-first with the node itself at index 0, then its children, then grandchildren.
     */
    public List<PrelayoutObject> getAllChildren() {
        List<PrelayoutObject> list = new ArrayList<>();
        Queue<PrelayoutObject> queue = new LinkedList<>();

        queue.add(this);
        PrelayoutObject plObj;
        while ((plObj = queue.poll()) != null) {
            queue.addAll(plObj.children);
            list.add(plObj);
        }

        return list;
    }

    /**
     * Each call climbs one level. On a node without a parent this throws a NullPointerException
     * unless a subclass overrides it.
     */
    PrelayoutModel getModel() {
        return getParent().getModel();
    }

}
