package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.IntegerProperty;

/**
 * Common logic of com.drasalor.lago.lfc.interaction.propertyeditor.ISizable implementations. Move the common logic
 * to a separate class to avoid duplicate code.
 */
public class SizableImpl
{
    /**
     * -1 marks a value as unset. The setters keep pixel and percent mutually exclusive per
     * dimension, so at most one of the pair is set.
     */
    private final IntegerProperty width;
    private final IntegerProperty height;
    private final IntegerProperty percentWidth;
    private final IntegerProperty percentHeight;

    public SizableImpl(final IntegerProperty width, final IntegerProperty height, final IntegerProperty percentWidth,
            final IntegerProperty percentHeight)
    {
        this.width = width;
        this.height = height;
        this.percentWidth = percentWidth;
        this.percentHeight = percentHeight;
    }

    public int getWidth()
    {
        // Gives -1 when the width is unset or was given in percent.
        return width.getValue();
    }

    public int getHeight()
    {
        return height.getValue();
    }

    public int getPercentWidth()
    {
        return percentWidth.getValue();
    }

    public int getPercentHeight()
    {
        return percentHeight.getValue();
    }

    /**
     * sets a width in px and removes an previously defined value of percentWidth
     * @param width >= 0
     */
    public void setWidth(final int width)
    {
        if (width < 0)
        {
            throw new IllegalArgumentException("The parameter width may not be < 0");
        }
        // Clearing the percent value first keeps the pair exclusive. For example, setWidth(200)
        // leaves width 200 and percentWidth -1. 0 is allowed.
        percentWidth.setValue(Integer.valueOf(-1));
        this.width.setValue(Integer.valueOf(width));
    }

    /**
     * sets a height in px and removes an previously defined value of percentHeight
     * @param height >= 0
     */
    public void setHeight(final int height)
    {
        if (height < 0)
        {
            throw new IllegalArgumentException("The parameter height may not be < 0");
        }

        // Clearing the percent value keeps the pair exclusive, and 0 is allowed.
        percentHeight.setValue(Integer.valueOf(-1));
        this.height.setValue(Integer.valueOf(height));
    }

    /**
     * sets a width in percent and removes an previously defined value of width
     * @param percentWidth 0<= percentWidth <= 100
     */
    public void setPercentWidth(final int percentWidth)
    {
        if (percentWidth < 0)
        {
            throw new IllegalArgumentException("The parameter percentWidth may not be < 0");
        }

        if (percentWidth > 100)
        {
            throw new IllegalArgumentException("The parameter percentWidth may not be > 100");
        }


        // For example, setPercentWidth(50) leaves percentWidth 50 and width -1, while 101 and -1
        // throw.
        width.setValue(Integer.valueOf(-1));
        this.percentWidth.setValue(Integer.valueOf(percentWidth));
    }

    /**
     * sets a height in percent and removes an previously defined value of height
     * @param percentHeight 0<= percentHeight <= 100
     */
    public void setPercentHeight(final int percentHeight)
    {
        if (percentHeight < 0)
        {
            throw new IllegalArgumentException("The parameter percentHeight may not be < 0");
        }

        if (percentHeight > 100)
        {
            throw new IllegalArgumentException("The parameter percentHeight may not be > 100");
        }
        // For example, setPercentHeight(100) leaves percentHeight 100 and height -1.
        height.setValue(Integer.valueOf(-1));
        this.percentHeight.setValue(Integer.valueOf(percentHeight));
    }

    public void setHeightUndefined()
    {
        // Both are set to -1, so neither pixel nor percent height stays set.
        height.setValue(Integer.valueOf(-1));
        percentHeight.setValue(Integer.valueOf(-1));
    }

    public void setWidthUndefined()
    {
        width.setValue(Integer.valueOf(-1));
        percentWidth.setValue(Integer.valueOf(-1));
    }
}
