/*
 * Shows one correction mark of a spread as a fixed 14 by 14 square at the mark's position. It is
 * red by default and green when the mark's original data has a nonzero getKorflfs value. The same
 * color is used for foreground and background.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.layout.model.LayoutCorrectionMark;
import com.drasalor.lago.model.datasets.KorKeyObj;

import java.awt.Color;

public class PrelayoutMark extends PrelayoutObject<PrelayoutSpread>{
    private final LayoutCorrectionMark mark;

    public PrelayoutMark(final LayoutCorrectionMark mark){
        this.mark = mark;
    }

    @Override
    public PrelayoutObjectType getObjectType(){
        return PrelayoutObjectType.MARK;
    }

    @Override
    public KorKeyObj getKey(){
        return mark.getKey();
    }

    public LayoutCorrectionMark getMark(){
        return mark;
    }

    @Override
    void rebuild(){
        // Only the position comes from the mark; the size never changes.
        setBounds(new GraphicsViewRect((float) mark.getX(), (float) mark.getY(), 14.0f, 14.0f));
        Color color = Color.RED;
        if(mark.getOriginalKorData().getKorflfs() != 0){
            color = Color.GREEN;
        }
        setColor(color);
        setBackground(color);
    }
}
