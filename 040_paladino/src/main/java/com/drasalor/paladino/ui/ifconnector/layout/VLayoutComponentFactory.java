/*
 * Builds Vaadin Flow components for layout-model objects and returns each one wrapped in a bound
 * IFComponentInnerWrapper. An optional customizer is asked first; if it returns nothing, the
 * model's type decides what is built: an ordered layout, a scroller panel, a properties-group
 * layout, a split layout, a toolbar, or a delegated field or reference component. For split
 * layouts, the splitter position comes from the children's sizes. When only the first child has a
 * fixed pixel size, the position comes instead from a browser size measurement registered through
 * ComponentListenerLifecycle. Static helpers copy model sizes onto components and insert or look
 * up children by index.
 */
package com.drasalor.paladino.ui.ifconnector.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFBridgeReference;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFDataReference;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHDividedBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFPanel;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFToolBar;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVDividedBox;
import com.drasalor.paladino.ui.CSSNamespaces;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.base.ComponentListenerLifecycle;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoScroller;
import com.drasalor.paladino.ui.ifconnector.components.base.SizeReporter;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasOrderedComponents;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.ThemableLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.splitlayout.SplitLayout;
import com.vaadin.flow.component.splitlayout.SplitLayoutVariant;
import com.vaadin.flow.function.SerializableConsumer;
import com.vaadin.flow.function.SerializableSupplier;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class VLayoutComponentFactory {

    /**
     * The class has only static members, so the private constructor keeps it from being
     * instantiated.
     */
    private VLayoutComponentFactory() {
        super();
    }

    /**
     * Passes no customizer and lets the wrapper reset the width, the same defaults the other short
     * overloads use for whichever argument they omit.
     */
    public static IBoundComponent createComponent(final IFComponent model) {
        return createComponent(model, null, true);
    }

    public static IBoundComponent createComponent(final IFComponent model,
            boolean mayResetWidth) {
        return createComponent(model, null, mayResetWidth);
    }

    public static IBoundComponent createComponent(final IFComponent model,
            final IComponentCreationCustomizer customizer) {
        return createComponent(model, customizer, true);
    }

    /**
     * Returns the wrapper rather than the Vaadin component itself, and throws
     * IllegalArgumentException when neither the customizer nor any built-in branch produces a
     * component for the model.
     */
    public static IBoundComponent createComponent(final IFComponent model,
            final IComponentCreationCustomizer customizer, boolean mayResetWidth) {

        Component retval = null;

        if (customizer != null) {
            // A null result from the customizer is not final: the built-in type checks below then
            // run as if no customizer were given.
            retval =  customizer.createComponent(model);
        }

        // The checks run top to bottom and the first matching type wins, so a PropertiesGroup
        // whose isLayoutGroup() is false, or an IFDataReference with a different object id, moves
        // on to the later branches.
        if (retval == null) {
            // LAYOUTS

            if (model instanceof IFVBox) {

                // Spacing is turned off and the model's size is copied over; the fixed id set here
                // is replaced by the model's object id near the end of the method.
                retval = new VerticalLayout();
                ((VerticalLayout)retval).setSpacing(false);
                ((HasStyle) retval).addClassName("componentWrapper");
                ((HasStyle) retval).addClassName(CSSNamespaces.prepareClassName(model.getObjectId()));
                retval.setId("VLayoutComponentFactoryVerticalLayoutId");

                // Percent sizes take priority over pixel sizes on each axis, and an axis with
                // neither set is left unchanged.
                propagateSize(model, retval);

            } else if (model instanceof IFHBox) {

                retval = new HorizontalLayout();
                ((HorizontalLayout)retval).setSpacing(false);
                ((HasStyle) retval).addClassName("componentWrapper");
                ((HasStyle) retval).addClassName(CSSNamespaces.prepareClassName(model.getObjectId()));
                retval.setId("VLayoutComponentFactoryHorizontalLayoutId");

                propagateSize(model, retval);


            } else if (model instanceof IFPanel) {
                IFPanel ifPanel = (IFPanel) model;
                // The scroller is the returned component, and an ordered layout placed inside it
                // holds the panel's children.
                PaladinoScroller panel = new PaladinoScroller();
                panel.addClassName("componentWrapper");
                panel.addClassName(CSSNamespaces.prepareClassName(model.getObjectId()));
                panel
                        .setId("VLayoutComponentFactoryPanelId");

                // A true isHorizontalVertical() selects a vertical layout and false a horizontal
                // one; both classes satisfy the ThemableLayout and Component casts below. This
                // inner layout keeps its fixed id, because only the outer scroller's id is
                // replaced at the end.
                HasOrderedComponents layout = ifPanel.isHorizontalVertical() ? new VerticalLayout() : new HorizontalLayout();
                ((HasStyle) layout).addClassName("componentWrapper");
                ((HasStyle) layout).addClassName("v-panel-content");
                ((HasStyle) layout).addClassName(CSSNamespaces.prepareClassName(model.getObjectId()));
                ((ThemableLayout)layout).setSpacing(ifPanel.isUseSpacingBetweenItems());
                ((Component) layout).setId(ifPanel.isHorizontalVertical() ? "VLayoutComponentFactoryVerticalLayoutId" : "VLayoutComponentFactoryHorizontalLayoutId");
                panel.setContent((Component) layout);


                // Unlike propagateSize, pixels are checked before percent here, and 28px is always
                // subtracted. For example, width 300 gives "calc( 300px - 28px )", and with no
                // width set the result is "calc( 100% - 28px )".
                if (IFComponent.isValueSet(ifPanel.getWidth())) {
                    panel.setWidth("calc( " + ifPanel.getWidth() + Unit.PIXELS.getSymbol() + " - 28px )");

                } else if (IFComponent.isValueSet(ifPanel.getPercentWidth())) {
                    panel.setWidth("calc( " + ifPanel.getPercentWidth() + Unit.PERCENTAGE.getSymbol() + " - 28px )");
                } else {
                    panel.setWidth("calc( 100" + Unit.PERCENTAGE.getSymbol() + " - 28px )");
                }

                // Height follows the same rule as width: pixels first, then percent, then 100%,
                // each reduced by 28px.
                if (IFComponent.isValueSet(ifPanel.getHeight())) {
                    panel.setHeight("calc( " + ifPanel.getHeight() + Unit.PIXELS.getSymbol() + " - 28px )");
                } else if (IFComponent.isValueSet(ifPanel.getPercentHeight())) {
                    panel.setHeight("calc( " + ifPanel.getPercentHeight() + Unit.PERCENTAGE.getSymbol() + " - 28px )");

                } else {
                    panel.setHeight("calc( 100" + Unit.PERCENTAGE.getSymbol() + " - 28px )");
                }
                retval = panel;

            } else if (model instanceof PropertiesGroup && ((PropertiesGroup) model).isLayoutGroup()) {
                // No size is copied here, unlike the box branches; only the spacing flag and the
                // orientation-specific class name come from the group.
                PropertiesGroup propertyGroup = (PropertiesGroup) model;
                if (propertyGroup.isHorizontalVertical()) {
                    VerticalLayout layout = new VerticalLayout();
                    layout.setSpacing(propertyGroup
                            .isUseSpacingBetweenItems());
                    layout.addClassName("VPropertiesGroup");
                    layout.addClassName("componentWrapper");
                    layout.addClassName(CSSNamespaces.prepareClassName(model.getObjectId()));
                    layout
                            .setId("VLayoutComponentFactoryVerticalLayoutId");
                    retval = layout;
                } else {
                    HorizontalLayout layout = new HorizontalLayout();
                    layout.setSpacing(propertyGroup
                            .isUseSpacingBetweenItems());
                    layout.addClassName("HPropertiesGroup");
                    layout.addClassName("componentWrapper");
                    layout.addClassName(CSSNamespaces.prepareClassName(model.getObjectId()));
                    layout
                            .setId("VLayoutComponentFactoryHorizontalLayoutId");
                    retval = layout;
                }

            } else if (model instanceof IFVDividedBox) {
                IFVDividedBox ifDB = (IFVDividedBox) model;
                // Only the first two children are read, and only to pick the splitter position;
                // the children themselves are not added here.
                SplitLayout verticalSplitPanel = new SplitLayout();
                verticalSplitPanel.setOrientation(SplitLayout.Orientation.VERTICAL);
                verticalSplitPanel.addThemeVariants(SplitLayoutVariant.LUMO_SMALL);
                verticalSplitPanel.addClassName("componentWrapper");
                verticalSplitPanel.addClassName(CSSNamespaces.prepareClassName(model.getObjectId()));

                List<IFrameworkObject> children = ifDB.getChildren();
                if (!children.isEmpty()) {
                    IFrameworkObject object = children.get(0);
                    if (object instanceof IFComponent) {
                        IFComponent firstChild = (IFComponent) object;
                        IFComponent secondChild = children.size() > 1 ? (IFComponent) children.get(1) : null;

                        // set splitter position and after that set component size to 100%
                        if (IFComponent.isValueSet(firstChild.getPercentHeight())) {
                            // if first component has 100% and it is not only component, set it 50%, otherwise use its percentage
                            verticalSplitPanel.setSplitterPosition(firstChild.getPercentHeight() == 100 && secondChild != null ? 50.0 : firstChild.getPercentHeight());
                            // After its percentage has moved into the splitter, the child is set
                            // to fill its whole pane. For example, 30% with a second child gives
                            // splitter 30, 100% with a second child gives 50, and 100% alone stays
                            // 100.
                            firstChild.setPercentHeight(100);

                        } else if (IFComponent.isValueSet(firstChild.getHeight())) {
                            // With a fixed height but no second child, no splitter position is set
                            // at all.
                            if (secondChild != null) {
                                if (IFComponent.isValueSet(secondChild.getHeight())) {
                                    // Integer arithmetic truncates: heights 200 and 600 give
                                    // 200*100/800 = 25, while 100 and 200 give 33 rather than
                                    // 33.3.
                                    int spiltPosition = firstChild.getHeight() * 100 / (firstChild.getHeight() + secondChild.getHeight());
                                    verticalSplitPanel.setSplitterPosition(spiltPosition);
                                    // set child to 100%
                                    firstChild.setPercentHeight(100);

                                } else {
                                    // use listener
                                    if (StringUtils.isNotBlank(model.getObjectId())) {
                                        // register component listener for height
                                        registerSplitterSizeLifecycle(verticalSplitPanel, model, firstChild, true);
                                    }
                                }
                            }
                        }
                    }
                }

                // In the measured case, the first child's percent height is set only later, when
                // the measurement arrives; it is not set here.
                retval = verticalSplitPanel;

            } else if (model instanceof IFHDividedBox) {
                IFHDividedBox hDivideBox = (IFHDividedBox) model;
                // Mirrors the vertical split, with widths in place of heights and the measurement
                // branch reading the client width.
                SplitLayout horizontalSplitPanel = new SplitLayout();
                horizontalSplitPanel.setOrientation(SplitLayout.Orientation.HORIZONTAL);
                horizontalSplitPanel.addThemeVariants(SplitLayoutVariant.LUMO_SMALL);
                horizontalSplitPanel.addClassName("componentWrapper");
                horizontalSplitPanel.addClassName(CSSNamespaces.prepareClassName(model.getObjectId()));

                // similar to vdivided box
                List<IFrameworkObject> children = hDivideBox.getChildren();
                if (!children.isEmpty()) {
                    IFrameworkObject object = children.get(0);
                    if (object instanceof IFComponent) {
                        IFComponent firstChild = (IFComponent) object;
                        IFComponent secondChild = children.size() > 1 ? (IFComponent) children.get(1) : null;

                        // set splitter position and after that set component size to 100%
                        if (IFComponent.isValueSet(firstChild.getPercentWidth())) {
                            // if first component has 100% and it is not only component, set it 50%, otherwise use its percentage
                            horizontalSplitPanel.setSplitterPosition(firstChild.getPercentWidth() == 100 && secondChild != null ? 50.0 : firstChild.getPercentWidth());
                            // Same rule as the vertical case: 100% with a second child becomes a
                            // 50 splitter, and any other percentage is used as is.
                            firstChild.setPercentWidth(100);

                        } else if (IFComponent.isValueSet(firstChild.getWidth())) {
                            if (secondChild != null) {

                                if (IFComponent.isValueSet(secondChild.getWidth())) {
                                    // Widths 150 and 450 give 150*100/600 = 25 as the splitter
                                    // position.
                                    int spiltPosition = firstChild.getWidth() * 100 / (firstChild.getWidth() + secondChild.getWidth());
                                    horizontalSplitPanel.setSplitterPosition(spiltPosition);
                                    // set child to 100%
                                    firstChild.setPercentWidth(100);

                                } else {
                                    //Read client width and divide it
                                    if (StringUtils.isNotBlank(model.getObjectId())) {
                                        // register component listener for width
                                        registerSplitterSizeLifecycle(horizontalSplitPanel, model, firstChild, false);
                                    }
                                }
                            }
                        }
                    }
                }
                // The measurement is requested by the model's object id, the same id this split
                // receives at the end of createComponent, which is why that branch requires a
                // non-blank id.
                retval = horizontalSplitPanel;

                // TOOLBAR
            } else if (model instanceof IFToolBar) {
                retval =  new IFVaadinToolBar((IFToolBar) model);

                // BRIDGE REFERENCE
            } else if (model instanceof IFBridgeReference) {
                retval =  VComponentFactory
                        .createBridgeReferenceComponent((IFBridgeReference) model);

                //MASTER DATA REFERENCE
            } else if (model instanceof IFDataReference && "MASTER_DATA_GROUP".equals(model.getObjectId())) {
                // Only a data reference with the MASTER_DATA_GROUP object id is built here; any
                // other data reference goes on to the checks below.
                retval = VComponentFactory
                        .createMasterDataReferenceComponent((IFDataReference) model);


                //FIELDS
            } else if (model instanceof IPropertyData<?>) {
                // Any property-data model not matched earlier becomes a field component from the
                // general component factory.
                retval =  VComponentFactory
                        .createComponent((IPropertyData<?>) model, false);
            }
        }


        // The exception text includes the model's string form so the unsupported model can be
        // identified.
        if (retval == null) {
            throw new IllegalArgumentException(
                    "Can't create a VAADIN component for IF component " + model);
        }

        // Replaces whatever id a branch or the customizer set, so every returned component carries
        // its model's object id.
        retval.setId(model.getObjectId());
        // The customizer and the width-reset flag go to the wrapper, and bind() runs before
        // return, so callers always receive a bound wrapper.
        IFComponentInnerWrapper wrapper = new IFComponentInnerWrapper(model,
                retval, customizer, mayResetWidth);
        wrapper.bind();

        return wrapper;
    }

    /**
     * The fixed extent is read once at registration, so later changes to the child's size do not
     * affect the measured position. The supplier registered under "splitterSizeLifecycle" starts
     * one browser measurement each time it is called.
     */
    private static void registerSplitterSizeLifecycle(SplitLayout split, IFComponent model, IFComponent firstChild, boolean vertical) {
        int fixedExtent = vertical ? firstChild.getHeight() : firstChild.getWidth();
        ComponentListenerLifecycle.register(
                split,
                "splitterSizeLifecycle",
                (SerializableSupplier<Registration> & Serializable) () -> {
                    // Each supplier call gets its own flag, and the returned Registration clears
                    // only that flag, so removing it silences that call's pending result.
                    AtomicBoolean active = new AtomicBoolean(true);
                    SerializableConsumer<String> resultHandler = (SerializableConsumer<String> & Serializable) result -> {
                        // A result that arrives after the registration was removed, or while the
                        // split is detached, is dropped.
                        if (active.get() && split.isAttached()) {
                            applySplitterMeasurement(split, firstChild, fixedExtent, vertical, result);
                        }
                    };

                    // orElseThrow means the supplier must run only while the split is attached to
                    // a UI; otherwise it throws NoSuchElementException.
                    UI ui = split.getUI().orElseThrow();
                    if (vertical) {
                        SizeReporter.getElementHeight(ui, model.getObjectId(), resultHandler);
                    } else {
                        SizeReporter.getElementWidth(ui, model.getObjectId(), resultHandler);
                    }

                    return (Registration & Serializable) () -> active.set(false);
                });
    }

    /**
     * isDigits accepts only a non-empty run of digits, so values such as "480.5", "-3" or "" leave
     * the splitter unchanged. Zero extents are skipped, which also avoids dividing by zero.
     */
    private static void applySplitterMeasurement(SplitLayout split, IFComponent firstChild, int fixedExtent, boolean vertical, String value) {
        if (value == null || !NumberUtils.isDigits(value)) return;
            int parentExtent = Integer.parseInt(value);
            if (parentExtent <= 0 || fixedExtent <= 0) {
                return;
        }
            // Floating-point division keeps fractions: a fixed extent of 120 and a measured 480
            // give 25.0, and 100 of 300 gives 33.33.
            split.setSplitterPosition(fixedExtent * 100.0 / parentExtent);
            if (vertical) {
            firstChild.setPercentHeight(100);
            } else {
            firstChild.setPercentWidth(100);
        }
        // The model child is already set to 100% above, and the rendered first child is stretched
        // here as well.
        expandFirstSplitChild(split, vertical);
    }

    /**
     * Stretches the split's first rendered child along the split axis. When that child is a
     * wrapper, the wrapped Vaadin component is stretched too, so both checks below can apply.
     */
    private static void expandFirstSplitChild(SplitLayout split, boolean vertical) {
        SerializableConsumer<HasSize> expand = vertical
                ? (SerializableConsumer<HasSize> & Serializable) sized -> sized.setHeightFull()
                : (SerializableConsumer<HasSize> & Serializable) sized -> sized.setWidthFull();
        com.vaadin.flow.component.Component firstComponent = split.getChildren().findFirst().orElse(null);

        if (firstComponent instanceof HasSize) {
            expand.accept((HasSize) firstComponent);
        }

        if (firstComponent instanceof IFComponentInnerWrapper
                && ((IFComponentInnerWrapper) firstComponent).getVaadinComponent() instanceof HasSize) {
            expand.accept((HasSize) ((IFComponentInnerWrapper) firstComponent).getVaadinComponent());
        }
    }


    /**
     * Does nothing for a null model or a component without HasSize. The box branches call it, and
     * it is public for use by other callers.
     */
    public static void propagateSize(final IFComponent model, Component vaadinComponent) {
        if (vaadinComponent instanceof HasSize && model != null) {
            HasSize hs = (HasSize) vaadinComponent;
            // width
            if (IFComponent.isValueSet(model.getPercentWidth())) {
                hs.setWidth(model.getPercentWidth(), Unit.PERCENTAGE);
            } else if (IFComponent.isValueSet(model.getWidth())) {
                hs.setWidth(model.getWidth(), Unit.PIXELS);
            }

            // height
            if (IFComponent.isValueSet(model.getPercentHeight())) {
                hs.setHeight(model.getPercentHeight(), Unit.PERCENTAGE);
            } else if (IFComponent.isValueSet(model.getHeight())) {
                hs.setHeight(model.getHeight(), Unit.PIXELS);
            }
        }
    }

    /**
     * Any out-of-range index appends the component. For example, with 3 children, insertAt 1
     * inserts at position 1, while 3 or -1 appends at the end.
     */
    public static void addAt(HasOrderedComponents vaadinContainer, Component component, int insertAt) {
        if (insertAt >= 0 && insertAt < vaadinContainer.getComponentCount())
            vaadinContainer.addComponentAtIndex(insertAt, component);
        else
            vaadinContainer.add(component);
    }

    /**
     * Index 0 fills the primary pane and 1 the secondary; any other index leaves the component
     * unadded.
     */
    public static void addAt(SplitLayout vaadinContainer, Component component, int insertAt) {
        if (insertAt == 0)
            vaadinContainer.addToPrimary(component);
        else if (insertAt == 1)
            vaadinContainer.addToSecondary(component);
    }

    /**
     * Only the upper bound is checked, so an index at or past the component count returns null.
     */
    public static Component getAtIndex(HasOrderedComponents container, int index) {
        if (container.getComponentCount() > index) {
            return container.getComponentAt(index);
        } else {
            return null;
        }
    }

    /**
     * Returns -1 if either argument is null; otherwise it returns the container's own indexOf
     * result.
     */
    public static int getIndex(HasOrderedComponents container, Component component) {
        if (container != null && component != null) {
            return container.indexOf(component);
        }
        return -1;
    }

    public static void setExpandRatio(HasOrderedComponents vaadinContainer,
            IFComponent newChild, Component addedComponent) {

    }

    public static void setExpandRatio(HasOrderedComponents vaadinContainer,
            IPropertiesGroupAction newChild, Component addedComponent) {

    }

}
