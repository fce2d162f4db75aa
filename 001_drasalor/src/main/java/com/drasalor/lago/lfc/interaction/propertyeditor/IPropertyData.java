package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFStyles;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.views.common.dnd.IIFDropListener;

import java.util.List;
import java.util.Set;

/**
 * A single editable property of type T, holding its value, validators, read-only and dontCare
 * state, drag and drop settings and display settings.
 */
public interface IPropertyData<T> extends IPropertyChangeProvider, IHidable, IFComponent {
	final public static String MAIN_TEXT_CSS_CLASS = "mainText";

	public enum Properties {
		dragAllowed, dragText,
		dontCare,
		readOnly,
		model, dropAllowed,
    showErrorIndicatorByParent, neverLightWay,
    allowsUserEnteredOptions, validateWhenReadOnly,
    FOCUS
	}

	// Where the error indicator of this property is displayed: by itself or by one of its parents
    public enum ErrorDisplayPosition {itself, byParent1, byParent2, byParent3, byParent4};

    String getDefaultName();
	void setDefaultName(String name);
	
	/**
	 * Returns the default icon id.
	 * 
	 * @return The default icon id.
	 */
	public String getDefaultIconId();
	public void setDefaultIconId(String defaultIconId);
	
	/**
	 * Returns the default control type.
	 * 
	 * @return The default control type.
	 */
	ControlType getControlType();
   void setControlType(ControlType controlType);
   
	void addValidator(IValidator<T> validator);
	void removeValidator(IValidator<T> validator);
	List<IValidator<T>> getValidators();
	IValidationResult getValidationResult();
	IPropertyId getId();
  String getConfigurationId();
  void setConfigurationId(String id);
	void setReadOnly(boolean readOnly);
	boolean isReadOnly();
	boolean isCurrentlyDontCare();
	T getValue();
	void setValue(T theValue);
	void setValue(T theValue, boolean fireEvent);

  void access(Runnable runnable);

	/**
	 * Definiert, ob dieser Wert aktuell nicht von Bedeutung ist und somit nur ein dontCareValue dargestellt wird
	 * @param currentlyDontCare
	 */
	void setCurrentlyDontCare(boolean currentlyDontCare);
	/**
	 * Definiert den dontCare-Wert.
	 * @param dontCare
	 */
	void setDontCareValue(T dontCare);


	boolean isChanged();
	void revalidate();
    /**Flags for modification of the instance, such as dontCare, required, ..
     */
    @Override
    Set<IFStyles.Style> getStyles();
    @Override
    void setStyle(IFStyles.Style instanceStyle);

    public IPEModel getModel();
	public void setModel(IPEModel theModel);

	boolean isDragAllowed();
	void setDragAllowed(boolean dragAllowed);
	String getDragText();
	void setDragText(String dragIdentification);
	boolean isDropAllowed();
	void setDropAllowed(boolean dropAllowed);
  void addDropListener(IIFDropListener dragSourceListener);
  List<IIFDropListener> getDropListeners();

	void setEnterKeyActionId(String actionId);
	String getEnterKeyActionId();
	void setErrorDisplayPosition(ErrorDisplayPosition errorDisplayPosition);
	ErrorDisplayPosition getErrorDisplayPosition();
  void setNeverLightWay(boolean neverLightWay);
  boolean isNeverLightWay();

  /**
   * The style-name defaults do nothing and report no names, so an implementation must override all
   * three before style names take effect.
   */
  default void addStyleName(String styleName){};
  default void setStyleName(String styleName){};
  default String getStyleNames(){return "";}

    /**
     * Spacing stays off unless an implementation overrides both methods, because the default
     * setter ignores its argument.
     */
    default boolean isSpacingEnabled() { return false; }
	
    default void setSpacingEnabled(boolean value) { }
    

    public IConfigurableUiItem getUiConfigId();
	public void setUiConfigId(IConfigurableUiItem uiConfigId);

	/**
	 * The default rejects every call, so only implementations that override this can turn on
	 * validation of read-only values.
	 */
	default void setValidateWhenReadOnly(boolean allowValidation) throws UnsupportedOperationException{
		throw new UnsupportedOperationException();
	};
	/**
	 * Defaults to false, which matches a setter that cannot change it.
	 */
	default boolean isValidateWhenReadOnly(){
		return false;
	};

}
