package com.drasalor.lago.lfc.interaction.propertyeditor;

import java.awt.Point;
import java.util.List;

public interface ITypedPropertyData<T> extends IPropertyData<T>, IPrompted {

   String getInputText();

   void setInputText(String newValue);
   
   /**
    * When true, losing the focus also submits a change event for the text typed so far.
    */
   boolean isSubmitChangeEventOnFocusLost();
   
   void setSubmitChangeEventOnFocusLost(boolean submitChangeEventOnFocusLost);
   
   PropertyValueTypeEnum getPropertyValueType();

   List<IPropertiesGroupAction> getAssociatedActions();

   
   /**
    * setCursorPosition takes two ints, a start and an end, but this getter returns them together
    * as one Point.
    */
   Point getCursorPosition();

   void setCursorPosition(int start, int end); 
   
   /**
    * 
    * @return Color Id of the Color Property
    */
   Integer getFlagColor();
   
   /**
    * 
    * @param flagColor color id
    */
   void setFlagColor(Integer flagColor);

   /**
    * Controls whether a separate button for dialog editing is shown next to the input field.
    */
   boolean isShowDlgEditBtn();
   
   void setShowDlgEditBtn(boolean showDialogBtn);
   
   void setFocus(boolean grab);

   /**
    * 
    * @return true if the current input field has the focus
    */
   boolean hasFocus();

}
