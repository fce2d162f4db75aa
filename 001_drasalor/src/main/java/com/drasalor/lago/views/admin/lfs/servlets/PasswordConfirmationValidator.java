/*
 * Checks that a confirmation field matches its password field and keeps that result current when
 * the password changes. The constructor registers the validator as a change listener on the
 * password data. Each real value change there triggers revalidation of the confirmation data,
 * which runs validate again. validate ignores its argument and always compares the two stored
 * fields, so it gives the same answer whichever property it is attached to.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;

class PasswordConfirmationValidator implements IValidator<String>, IPropertyChangeListener
{

    private IPropertyData<String> passwordData;
    private IPropertyData<String> confirmationData;
    private String invalidMessage;

    PasswordConfirmationValidator( String invalidMessage, IPropertyData<String> passwordData,
        IPropertyData<String> confirmationData )
    {
        this.invalidMessage = invalidMessage;
        this.passwordData = passwordData;
        this.passwordData.addPropertyChangeListener( this );
        this.confirmationData = confirmationData;
    }

    @Override
    public IValidationResult validate( IPropertyData<String> data )
    {
        // A null password value throws NullPointerException here, while a null confirmation paired
        // with a non-null password is reported invalid.
        if( this.passwordData.getValue().equals( confirmationData.getValue() ) )
        {
            return ValidationResult.valid();
        }
        return ValidationResult.invalid( invalidMessage );
    }

    /**
     * @see com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener#propertyChanged(com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent)
     */
    @Override
    public void propertyChanged( PEPropertyChangeEvent event )
    {
        // Events that carry no actual value change are skipped, so the confirmation is revalidated
        // only when the password really differs.
        if( !event.isValueChanged() )
            return;
        confirmationData.revalidate();
    }

}
