/*
 * Holds one typed value for a property editor, together with its editing state (read-only,
 * don't-care, drag and drop, sizes, styles) and its validation result. Setting the value,
 * don't-care or read-only records the first initial value, re-runs the validators in order and
 * then notifies the property change listeners. isChanged compares the current value with that
 * first recorded initial value. Listener calls can be switched off while access(Runnable) runs;
 * events raised in that time are queued and sent once the listeners are active again. Editing
 * flags and sizes are kept in named property objects, and width, height and their percentages are
 * handed to a SizableImpl.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.CommonProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.FrameworkPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.IntegerProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.ObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringListProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponentResizeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFStyles;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.views.common.dnd.IIFDropListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Generic over the type T of the edited value; validators receive this object and read the value
 * through getValue().
 */
public class DefaultPropertyData<T> extends IFObject implements IPropertyData<T> {

  /**
   * Sentinel object compared by identity: initialValue keeps it until the first setValue or
   * setCurrentlyDontCare, and isChanged reports false while it is there.
   */
  protected static final Object NOT_INITIALIZED = new Object();
  /**
   * Sentinel stored as the initial value when the first change made to the property switches
   * don't-care; a later value then counts as changed.
   */
  protected static final Object INITIALIZED_WITH_DONT_CARE = new Object();

  private final IPropertyId propertyId;

  private T value = null;
  private final BooleanProperty readOnly = new BooleanProperty(IPropertyData.Properties.readOnly.name());

  private final BooleanProperty dontCare = new BooleanProperty(IPropertyData.Properties.dontCare.name());

  private final BooleanProperty dragAllowed = new BooleanProperty(IPropertyData.Properties.dragAllowed.name());
  private final StringProperty dragText = new StringProperty(IPropertyData.Properties.dragText.name(), this);
  private final BooleanProperty dropAllowed = new BooleanProperty(IPropertyData.Properties.dropAllowed.name());

  private final ObjectProperty<IPropertyData.ErrorDisplayPosition> showErrorIndicatorByParent = new ObjectProperty<>(
      IPropertyData.Properties.showErrorIndicatorByParent.name(), this);

  private final BooleanProperty neverLightWay = new BooleanProperty(IPropertyData.Properties.neverLightWay.name());

  private final ListenerSupport<IPropertyChangeListener> listenerSupport;
  /**
   * Events raised while listenerSupport is inactive; they are sent in order and then cleared when
   * access(Runnable) ends.
   */
  private final List<PEPropertyChangeEvent> pendingEvents = new ArrayList<PEPropertyChangeEvent>();

  /**
   * Run in insertion order by validate; the first INVALID result stops the loop.
   */
  private final List<IValidator<T>> validators;
  private final ObjectProperty<IValidationResult> validationResult = new ObjectProperty<>(CommonProperty.VALIDATION_RESULT.value,
      this);

  /**
   * Each entry is one IFStyles.Style in its string form; setStyle keeps at most one entry per
   * style property.
   */
  private final StringListProperty styles = new StringListProperty("styles", this);

  private String defaultIconId;

  private String configurationId = null;

  /**
   * initial value of the property; {@link #NOT_INITIALIZED} until the property is first set.
   */
  protected Object initialValue = NOT_INITIALIZED;

  private ControlType controlType;

  public DefaultPropertyData(final IPropertyId id) {this(id, ControlType.UNDEFINED);}

  /**
   * Field initializers run before this body, including those declared further down such as
   * labelWidth and isValidateWhenReadOnly, so the setValue calls below never see a null field.
   */
  public DefaultPropertyData(final IPropertyId id, final ControlType controlType) {
    super(id.getPropertyId());
    propertyId = id;
    listenerSupport = new ListenerSupport<IPropertyChangeListener>();
    validators = new ArrayList<>();
    this.controlType = controlType;

    // Starts as valid, so validate fires an event only once a validator returns a result that
    // differs from it.
    validationResult.setValue(ValidationResult.valid(null));
    addProperty(validationResult, false);

    styles.setValue(new ArrayList<String>());
    addProperty(styles, false);
    readOnly.setValue(false);
    addProperty(readOnly, true);
    dontCare.setValue(false);
    addProperty(dontCare, false);

    dragAllowed.setValue(true);
    addProperty(dragAllowed, true);
    dragText.setValue("");
    addProperty(dragText, false);

    dropAllowed.setValue(false);
    addProperty(dropAllowed, false);


    showErrorIndicatorByParent.setValue(IPropertyData.ErrorDisplayPosition.itself);


    neverLightWay.setValue(false);
    addProperty(neverLightWay, false);

    // -1 marks the label width as unset; setLabelWidth and setLabelPercentWidth each reset the
    // other to -1.
    labelWidth.setValue(-1);
    addProperty(labelWidth, false);

    labelPercentWidth.setValue(-1);
    addProperty(labelPercentWidth, false);

    isValidateWhenReadOnly.setValue(false);
  }

  @Override
  public IPropertyId getId() {
    return propertyId;
  }

  @Override
  public String getConfigurationId() {
    // An explicit id wins unless it is blank. Example: with no explicit id and a property id of
    // "name", the result is "name".
    return StringUtils.isNotBlank(configurationId) ? configurationId : getConfigurationId(propertyId);
  }


  /**
   * Fallback used when the property id is null or blank: the simple class name, an underscore,
   * then the parent id.
   */
  private String getConfigurationId(final IPropertyId pid) {
    return pid == null || StringUtils.isBlank(pid.getPropertyId())
        ? this.getClass().getSimpleName() + "_" + getParentId()
        : pid.getPropertyId();
  }

  @Override
  public void setConfigurationId(final String configurationId) {
    this.configurationId = configurationId;
  }

  @Override
  public T getValue() {
    return value;
  }

  @Override
  public boolean isCurrentlyDontCare() {
    return dontCare.getValue();
  }

  @Override
  public boolean isReadOnly() {
    return readOnly.getValue();
  }

  @Override
  public void setCurrentlyDontCare(final boolean dontCare) {
    // Works only on a real switch, so setting the current state again fires nothing.
    if (dontCare != isCurrentlyDontCare()) {
      // The value is dropped in both directions; switching don't-care off leaves the value null
      // until a value is set.
      value = null;
      this.dontCare.setValue(dontCare);
      // Records the sentinel only if no initial value has been recorded yet.
      internalInitialize(INITIALIZED_WITH_DONT_CARE);
      validate();
      firePropertyChanged(true);
    }
  }

  @Override
  public void setReadOnly(final boolean isReadOnly) {
    // Re-validates because validation is skipped for read-only properties unless
    // isValidateWhenReadOnly is set.
    if (isReadOnly != isReadOnly()) {
      readOnly.setValue(isReadOnly);
      validate();
      firePropertyChanged(false);
      fireFrameworkPropertyChangeEvent(new FrameworkPropertyChangeEvent(this, readOnly));
    }
  }

  /**
   * sets the given value and notifies all listeners.
   *
   * @param value the value to set
   */
  @Override
  public void setValue(final T value) {
    setValue(value, false);
  }

  @Override
  public void setValue(final T value, final boolean noChangeEvent) {
    // Only the first call stores its value as the initial one; later calls leave it, so isChanged
    // always compares with that first value.
    internalInitialize(value);
    this.value = value;
    dontCare.setValue(false);
    final IFStyles.Style iconStyle = IFStyles.getStyle(this, IFStyles.StyleProperty.ICON_ID);
    // If the icon style equals the one given by DefaultStyles.iconId_varaiantizedData(), setting a
    // concrete value clears that icon id to an empty string and stores the style again.
    if (iconStyle != null && DefaultStyles.iconId_varaiantizedData().equals(iconStyle)) {
      iconStyle.setValue("");
      setStyle(iconStyle);
    }
    // Validation runs before the change event, so listeners already see the new validation result.
    validate();
    if (!noChangeEvent) {
      firePropertyChanged(true);
    }
  }

  @Override
  public void access(final Runnable runnable) {
    // Both flags are saved and put back in finally, so nested access calls restore the outer
    // state. If an outer call still has listeners off, the inner call flushes nothing and the
    // outer call sends the queue.
    final boolean listenerSupportaActive = listenerSupport.isActive();
    final boolean propertyChangeListenersActive = propertyChangeListeners.isActive();
    try {
      // While inactive, firePropertyChanged queues events instead of calling listeners.
      listenerSupport.setActive(false);
      propertyChangeListeners.setActive(false);
      runnable.run();
    } finally {
      listenerSupport.setActive(listenerSupportaActive);
      propertyChangeListeners.setActive(propertyChangeListenersActive);

      // Once the listeners are active again, events queued while they were off are sent, in the
      // order they were raised. The queue is then cleared so the same events are not sent again.
      if (listenerSupport.isActive() && !pendingEvents.isEmpty()) {
        for (final PEPropertyChangeEvent event : pendingEvents) {
          firePropertyChanged(event);
        }
        pendingEvents.clear();
      }
      if (propertyChangeListeners.isActive() && !delayedPropertyChangeEvents.isEmpty()) {
        for (final FrameworkPropertyChangeEvent event : delayedPropertyChangeEvents) {
          fireFrameworkPropertyChangeEvent(event);
        }
        delayedPropertyChangeEvents.clear();
      }
    }
  }

  private void validate() {
    validate(validators);
  }

  /**
   * Takes the validator list as an argument; validate() passes the full list.
   */
  private void validate(final List<IValidator<T>> localValidators) {
    final IValidationResult oldResult = validationResult.getValue();
    // Validators run only when the property is editable, or read-only with validateWhenReadOnly
    // set, and not in don't-care. Otherwise the result is reset to valid().
    if ((!isReadOnly() || isValidateWhenReadOnly()) && !isCurrentlyDontCare()) {
      // With no validators, the previous result stays. Example: for [A valid, B invalid, C], the
      // stored result is B's and C is never called.
      for (final IValidator<T> validator : localValidators) {
        validationResult.setValue(validator.validate(this));
        if (validationResult.getValue().getState() == IValidationResult.State.INVALID) {
          break;
        }
      }
    } else {
      validationResult.setValue(ValidationResult.valid());
    }
    // Fires a non-value change only when the result differs from the one before, compared with
    // equals.
    if (!validationResult.getValue().equals(oldResult)) {
      firePropertyChanged(false);
    }
  }

  /**
   * Stores the first value passed in and ignores every later call, so the initial value is fixed
   * once.
   */
  private void internalInitialize(final Object localValue) {
    if (initialValue == NOT_INITIALIZED) {
      initialValue = localValue;
    }
  }

  @Override
  public void addPropertyChangeListener(final IPropertyChangeListener listener) {
    listenerSupport.addListener(listener);
  }

  @Override
  public void removePropertyChangeListener(final IPropertyChangeListener listener) {
    listenerSupport.removeListener(listener);
  }

  protected void firePropertyChanged(final boolean valueChanged) {
    final PEPropertyChangeEvent changeEvent = new PEPropertyChangeEvent(this, valueChanged);
    firePropertyChanged(changeEvent);
  }

  /**
   * Calls listeners in the order getAllListeners returns them. When notifications are off, the
   * event is queued only if listeners exist and no equal event is already waiting.
   */
  protected void firePropertyChanged(final PEPropertyChangeEvent event) {
    if (listenerSupport.isActive()) {
      final List<IPropertyChangeListener> listeners = listenerSupport.getAllListeners();
      for (final IPropertyChangeListener listener : listeners) {
        listener.propertyChanged(event);
      }
    } else if (!listenerSupport.isEmpty() && !pendingEvents.contains(event)) {
      pendingEvents.add(event);
    }
  }


  @Override
  public IValidationResult getValidationResult() {
    return validationResult.getValue();
  }

  @Override
  public void addValidator(final IValidator<T> validator) {
    validators.add(validator);
    validate();
  }

  @Override
  public void removeValidator(final IValidator<T> validator) {
    // Removing a validator does not re-run validation; the current result stays until the next
    // validate.
    validators.remove(validator);
  }

  /**
   * Order matters: don't-care and a value that was never set both count as unchanged before the
   * values are compared.
   */
  @Override
  public boolean isChanged() {
    if (isCurrentlyDontCare()) {
      return false;
    }

    if (initialValue == NOT_INITIALIZED) {
      return false;
    }
    // The property started in don't-care and now has a real value, which counts as changed
    // whatever that value is.
    if (initialValue == INITIALIZED_WITH_DONT_CARE && !isCurrentlyDontCare()) {
      return true;
    }
    final Object actValue = getValue();
    // Null-safe comparison with equals. Example: initial "a" and current "a" gives false; initial
    // null and current "a" gives true.
    return (initialValue == null && actValue != null) ||
        (initialValue != null && actValue == null) ||
        (initialValue != null && actValue != null && !initialValue.equals(actValue));
  }

  private final StringProperty defaultName = newStringProperty(IFComponent.Properties.defaultName.name(), "");

  @Override
  public String getDefaultName() {
    return defaultName.getValue();
  }

  @Override
  public void setDefaultName(final String defaultName) {
    this.defaultName.setValue(defaultName);
  }

  @Override
  public List<IValidator<T>> getValidators() {
    // Returns a copy, so callers cannot change the validator list behind validate's back.
    final List<IValidator<T>> retval = new ArrayList<>();
    retval.addAll(validators);
    return retval;
  }

  @Override
  public String getDefaultIconId() {
    return defaultIconId;
  }

  @Override
  public void setDefaultIconId(final String defaultIconId) {
    this.defaultIconId = defaultIconId;
    firePropertyChanged(false);
  }

  @Override
  public ControlType getControlType() {
    return controlType;
  }

  @Override
  public List<IPropertyChangeListener> getAllListeners() {
    return listenerSupport.getAllListeners();
  }

  @Override
  public void setControlType(final ControlType controlType) {
    // null becomes ControlType.UNDEFINED, so getControlType never returns null after this setter.
    this.controlType = controlType != null ? controlType : ControlType.UNDEFINED;
  }

  @Override
  public Set<IFStyles.Style> getStyles() {
    // Parsed into a HashSet, so entries that parse to equal styles appear once.
    final List<String> encodedStyles = styles.getValue();
    final Set<IFStyles.Style> retval = new HashSet<>();
    for (final String styleString : encodedStyles) {
      retval.add(IFStyles.Style.fromString(styleString));
    }
    return retval;
  }

  /**
   * Replaces the first stored style with the same style property, or appends one. The list is then
   * written back through styles.setValue.
   */
  @Override
  public void setStyle(final IFStyles.Style style) {
    final List<String> currentStyles = styles.getValue();
    String currentSyleStr = null;
    for (final String string : currentStyles) {
      final IFStyles.Style currentStyle = IFStyles.Style.fromString(string);
      if (currentStyle.getProperty() == style.getProperty()) {
        currentSyleStr = string;
        break;
      }
    }
    if (currentSyleStr != null) {
      currentStyles.remove(currentSyleStr);
    }
    currentStyles.add(style.toString());
    styles.setValue(currentStyles);
  }

  @Override
  public void setDontCareValue(final T value) {
    // Does nothing further if don't-care is already on; otherwise the value is cleared and events
    // are fired first.
    setCurrentlyDontCare(true);
    // Overwrites the initial value even if one was recorded earlier, unlike internalInitialize.
    initialValue = value;
    this.value = value;
    validate();
    firePropertyChanged(true);
  }

  private final IntegerProperty width = newIntegerProperty(IFComponent.Properties.width.name(), -1);
  private final IntegerProperty height = newIntegerProperty(IFComponent.Properties.height.name(), -1);
  private final IntegerProperty labelWidth = newIntegerProperty(IFComponent.Properties.labelWidth.name(), -1);

  private final IntegerProperty maxWidth = newIntegerProperty(IFComponent.Properties.maxWidth.name(), -1);
  private final IntegerProperty maxHeight = newIntegerProperty(IFComponent.Properties.maxHeight.name(), -1);

  private final IntegerProperty percentWidth = newIntegerProperty(IFComponent.Properties.percentWidth.name(), 100);
  private final IntegerProperty percentHeight = newIntegerProperty(IFComponent.Properties.percentHeight.name(), 100);
  private final IntegerProperty labelPercentWidth = newIntegerProperty(IFComponent.Properties.labelPercentWidth.name(), -1);

  /**
   * Width, height and their percentages are read and written only through this delegate; label and
   * max sizes use their own properties.
   */
  private final SizableImpl sizeableDelegate = new SizableImpl(width, height, percentWidth, percentHeight);

  @Override
  public int getWidth() {
    return sizeableDelegate.getWidth();
  }

  @Override
  public int getLabelWidth() {
    return labelWidth.getValue();
  }

  @Override
  public int getHeight() {
    return sizeableDelegate.getHeight();
  }

  @Override
  public int getPercentWidth() {
    return sizeableDelegate.getPercentWidth();
  }

  @Override
  public int getLabelPercentWidth() {
    return labelPercentWidth.getValue();
  }

  @Override
  public int getPercentHeight() {
    return sizeableDelegate.getPercentHeight();
  }

  @Override
  public void setWidth(final int width) {
    sizeableDelegate.setWidth(width);
  }

  @Override
  public void setLabelWidth(final int width) {
    // An absolute label width and a percentage label width are exclusive; the one not set is reset
    // to -1.
    labelPercentWidth.setValue(-1);
    labelWidth.setValue(width);
  }

  @Override
  public void setHeight(final int height) {
    sizeableDelegate.setHeight(height);
  }

  @Override
  public void setPercentWidth(final int percentWidth) {
    sizeableDelegate.setPercentWidth(percentWidth);
  }

  @Override
  public void setLabelPercentWidth(final int percentWidth) {
    // Clears the absolute label width so that only the percentage is set.
    labelWidth.setValue(-1);
    labelPercentWidth.setValue(percentWidth);
  }

  @Override
  public void setPercentHeight(final int percentHeight) {
    sizeableDelegate.setPercentHeight(percentHeight);
  }

  @Override
  public void setHeightUndefined() {
    sizeableDelegate.setHeightUndefined();
  }

  @Override
  public void setWidthUndefined() {
    sizeableDelegate.setWidthUndefined();
  }

  @Override
  public int getMaxWidth() {
    return maxWidth.getValue();
  }

  @Override
  public void setMaxWidth(final int maxWidth) {
    this.maxWidth.setValue(maxWidth);
  }

  @Override
  public int getMaxHeight() {
    return maxHeight.getValue();
  }

  @Override
  public void setMaxHeight(final int maxHeight) {
    this.maxHeight.setValue(maxHeight);
  }

  private final List<IFComponentResizeListener> resizeListeners = new ArrayList<>();

  @Override
  public void addResizeListener(final IFComponentResizeListener listener) {
    // Duplicates are not filtered here, unlike addDropListener.
    resizeListeners.add(listener);
  }

  /**
   * Returns the live list, not a copy.
   */
  @Override
  public List<IFComponentResizeListener> getResizeListener() {
    return resizeListeners;
  }

  /**
   * Layout group, direction and columns are fixed here: setters do nothing and getters return
   * false or 0.
   */
  @Override
  public void setLayoutGroup(final boolean layoutGroup) {}

  @Override
  public boolean isLayoutGroup() {
    return false;
  }

  @Override
  public void setHorizontalVertical(final boolean horizontalVertical) {}

  @Override
  public boolean isHorizontalVertical() {
    return false;
  }

  @Override
  public void setColumns(final int columns) {}

  @Override
  public int getColumns() {
    return 0;
  }

  @Override
  public void revalidate() {
    validate();
  }

  private IPEModel model;

  @Override
  public IPEModel getModel() {
    return model;
  }

  @Override
  public void setModel(final IPEModel model) {
    this.model = model;
  }

  @Override
  public boolean isDragAllowed() {
    return dragAllowed.getValue();
  }

  @Override
  public void setDragAllowed(final boolean dragAllowed) {
    this.dragAllowed.setValue(dragAllowed);
  }

  @Override
  public String getDragText() {
    return dragText.getValue();
  }

  @Override
  public void setDragText(final String text) {
    dragText.setValue(text);
  }

  @Override
  public boolean isDropAllowed() {
    return dropAllowed.getValue();
  }

  @Override
  public void setDropAllowed(final boolean dropAllowed) {
    this.dropAllowed.setValue(dropAllowed);
  }

  private final List<IIFDropListener> dropListeners = new ArrayList<>();

  @Override
  public void addDropListener(final IIFDropListener dropListener) {
    // Checked with contains (equals), so adding the same listener twice keeps a single entry.
    if (!dropListeners.contains(dropListener)) {
      dropListeners.add(dropListener);
    }
  }

  @Override
  public List<IIFDropListener> getDropListeners() {
    // Returns the live list, so changes made by callers affect this object.
    return dropListeners;
  }

  private String enterKeyActionId;

  @Override
  public void setEnterKeyActionId(final String actionId) {
    enterKeyActionId = actionId;
  }

  @Override
  public String getEnterKeyActionId() {
    return enterKeyActionId;
  }

  protected IPEDialog.ButtonId defaultButton;

  /**
   * @return the default button to use
   */
  public IPEDialog.ButtonId getDefaultButton() {
    return defaultButton;
  }

  public void setDefaultButton(final IPEDialog.ButtonId defaultButton) {
    this.defaultButton = defaultButton;
  }

  @Override
  public void setErrorDisplayPosition(final IPropertyData.ErrorDisplayPosition errorDisplayPosition) {
    showErrorIndicatorByParent.setValue(errorDisplayPosition);
  }

  @Override
  public IPropertyData.ErrorDisplayPosition getErrorDisplayPosition() {
    return showErrorIndicatorByParent.getValue();
  }

  @Override
  public void setNeverLightWay(final boolean neverLightWay) {
    this.neverLightWay.setValue(neverLightWay);
  }

  @Override
  public boolean isNeverLightWay() {
    return neverLightWay.getValue();
  }

  protected String style;
  protected boolean spacing;
  private IConfigurableUiItem uiConfigId;

  @Override
  public void addStyleName(final String styleName) {
    if (styleName != null && !styleName.isEmpty()) {
      // Names are trimmed and joined with one space. Example: style "a" plus " b " gives "a b"; a
      // null or empty name is ignored.
      style = style != null ? style + " " + styleName.trim() : styleName.trim();
    }
  }

  @Override
  public void setStyleName(final String styleName) {
    if (styleName != null && !styleName.isEmpty()) {
      style = styleName.trim();
    } else {
      // A null or empty name resets the style to an empty string, not to null.
      style = "";
    }
  }

  @Override
  public String getStyleNames() {
    return style;
  }

  @Override
  public boolean isSpacingEnabled() {
    return spacing;
  }

  @Override
  public void setSpacingEnabled(final boolean value) {
    spacing = value;
  }

  @Override
  public IConfigurableUiItem getUiConfigId() {
    return uiConfigId;
  }

  @Override
  public void setUiConfigId(final IConfigurableUiItem uiConfigId) {
    this.uiConfigId = uiConfigId;
  }

  /**
   * Declared after the constructor, but initialized before it runs, so the constructor can set it
   * to false.
   */
  private BooleanProperty isValidateWhenReadOnly = new BooleanProperty(IPropertyData.Properties.validateWhenReadOnly.name());

  @Override
  public void setValidateWhenReadOnly(final boolean allowValidation) {
    isValidateWhenReadOnly.setValue(allowValidation);
  }

  @Override
  public boolean isValidateWhenReadOnly() {
    return isValidateWhenReadOnly.getValue();
  }

  @Override
  public String toString() {
    // Reads the id from propertyId directly, not from getConfigurationId.
    return "DefaultPropertyData [propertyId=" + propertyId.getPropertyId() + ", value=" + value + "]";
  }

}
