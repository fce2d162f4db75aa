/*
 * Implements an upload group action that stores a listener to call back after a file upload and
 * the set of acceptable formats. Both are null until their setters are called. Both are kept as
 * the references passed in.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;

import java.util.Set;

/**
 * Upload implementation.
 */
public class UploadPropertiesGroupAction extends DefaultPropertiesGroupAction implements IPropertiesGroupUploadAction
{
    /**
     * Set through setFileUploadedListener and returned by getFileUploadedListener.
     */
    private IFileUploadedListener fileUplodedListener;
    private Set<FormatDetector.Format> acceptableFormats;

    public UploadPropertiesGroupAction(final String id, final String iconId, final String toolTip)
    {
        super(id, iconId, toolTip);
    }


    @Override
    public void setFileUploadedListener(final IFileUploadedListener fileUploadedListener)
    {
        this.fileUplodedListener = fileUploadedListener;
    }


    @Override
    public IFileUploadedListener getFileUploadedListener()
    {
        return fileUplodedListener;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Set<FormatDetector.Format> getAcceptableFormats()
    {
        return acceptableFormats;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setAcceptableFormats(Set<FormatDetector.Format> acceptableFormats)
    {
        // Replaces the set reference without copying it.
        this.acceptableFormats = acceptableFormats;
    }
}
