/*
 * Holds a 2D transform as rotation, x-skew, x and y scale, and x and y translation, and serializes
 * each part as a tagged double. The defaults form the identity transform (both scales 1,
 * everything else 0); isEmpty, clear and writeContents all use these defaults, so an identity
 * matrix writes no tags. transform builds a 2x2 matrix from the angles, which are in degrees, and
 * applies it plus the translation to a point in place.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.DoublePoint;

import java.util.Objects;

/**
 * The class <code>InMatrix</code> is responsible for
 * serialization and de-serialization of <code>MATRIX</code> structure
 */
public class InMatrix extends StructuredBinary {

    private final static int INMATRIX_NONE=0;
    
    /**
     * Tag numbers shared by readContents and writeContents; an unlisted number is skipped on read.
     */
    private final static int INMATRIX_ROTATIONANGLE=1;
    private final static int INMATRIX_XSKEWANGLE=2;
    private final static int INMATRIX_XSCALE=3;
    private final static int INMATRIX_YSCALE=4;
    private final static int INMATRIX_XTRASLATION=5;
    private final static int INMATRIX_YTRASLATION=6;
        
    /**
     * Angles are held in degrees; transform converts them to radians.
     */
    private double rotationAngle;
    private double xSkewAngle;
    private double xScale;
    private double yScale;
    private double xTranslation;
    private double yTranslation;
    
    /**
     * Constructor
     */
    public InMatrix() {
        
        rotationAngle=0.0;
        xSkewAngle=0.0;
        xScale=1.0;
        yScale=1.0;
        xTranslation=0.0;
        yTranslation=0.0;
        
    }
    
    /**
     * Constructor
     */
    public InMatrix( InMatrix object ) {
        
        rotationAngle=object.rotationAngle;
        xSkewAngle=object.xSkewAngle;
        xScale=object.xScale;
        yScale=object.yScale;
        xTranslation=object.xTranslation;
        yTranslation=object.yTranslation;
        
    }
        
    /**
     * Override StructuredBinary method
     */
    @Override
    public boolean isEmpty() {
        
        // Tests for the identity; for example an xScale of 2 makes the matrix non-empty, so
        // InImageItem writes it out.
        return rotationAngle==0.0 
                && xSkewAngle==0.0 
                && xScale==1.0
                && yScale==1.0
                && xTranslation==0.0
                && yTranslation==0.0;
        
    }
    
    /**
     * Override StructuredBinary method
     */
    public void clear() {
        
        rotationAngle=0.0;
        xSkewAngle=0.0;
        xScale=1.0;
        yScale=1.0;
        xTranslation=0.0;
        yTranslation=0.0;
        
    }
    
    
    /**
     * Hashes the same six fields that equals compares, mixed with the superclass hash.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(rotationAngle, xScale, xSkewAngle, xTranslation, yScale, yTranslation);
		return result;
	}
    
    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InMatrix other = (InMatrix) obj;
		// Comparing bit patterns rather than using == makes NaN equal to NaN and distinguishes 0.0
		// from -0.0, unlike the == tests in isEmpty and writeContents.
		return Double.doubleToLongBits(rotationAngle) == Double.doubleToLongBits(other.rotationAngle)
				&& Double.doubleToLongBits(xScale) == Double.doubleToLongBits(other.xScale)
				&& Double.doubleToLongBits(xSkewAngle) == Double.doubleToLongBits(other.xSkewAngle)
				&& Double.doubleToLongBits(xTranslation) == Double.doubleToLongBits(other.xTranslation)
				&& Double.doubleToLongBits(yScale) == Double.doubleToLongBits(other.yScale)
				&& Double.doubleToLongBits(yTranslation) == Double.doubleToLongBits(other.yTranslation);
	}

	/**
     * Override StructuredBinary method
     */
    public void readContents() throws ComoException {
        
        Tag tag=new Tag();
        
        while( !eof ){
            
            readTag( tag );
            
            // readTag may hit the end of the stream; checking eof here stops a tag that was never
            // read from being dispatched.
            if( eof )
                continue;
                        
            switch( tag.tag ){
            
                case INMATRIX_ROTATIONANGLE:
                    rotationAngle=readDoubleValue();
                    break;
                
                case INMATRIX_XSKEWANGLE:
                    xSkewAngle=readDoubleValue();
                    break;
                
                case INMATRIX_XSCALE:
                    xScale=readDoubleValue();
                    break;
                
                case INMATRIX_YSCALE:
                    yScale=readDoubleValue();
                    break;
                
                case INMATRIX_XTRASLATION:
                    xTranslation=readDoubleValue();
                    break;
                
                case INMATRIX_YTRASLATION:
                    yTranslation=readDoubleValue();
                    break;
                
                // Unknown tags have their value skipped so the rest of the stream stays aligned.
                default:
                    skipValue();
                    break;
            
            }
        
        }
        
    }
    
    /**
     * Override StructuredBinary method
     */
    public void writeContents() throws ComoException {
        
        // Each part is written only when it differs from its identity value; because -0.0 == 0.0
        // in Java, a negative zero angle or translation is also left out.
        if(rotationAngle!=0.0)
            writeDoubleValue( INMATRIX_ROTATIONANGLE, rotationAngle);
        
        if( xSkewAngle!=0.0)
            writeDoubleValue( INMATRIX_XSKEWANGLE, xSkewAngle);
        
        if( xScale!=1.0)
            writeDoubleValue( INMATRIX_XSCALE, xScale);
                    
        // The int literal 1 is promoted to 1.0, so this is the same test as the xScale one above.
        if( yScale!=1)
            writeDoubleValue( INMATRIX_YSCALE, yScale);
                    
        if( xTranslation!=0)
            writeDoubleValue( INMATRIX_XTRASLATION, xTranslation);
                    
        if( yTranslation!=0)
            writeDoubleValue( INMATRIX_YTRASLATION, yTranslation); 
        
    }
    
    /**
     * @return rotationAngle
     */ 
    public double getRotationAngle() {
        return rotationAngle;
    }
    
    /**
     * @param rotationAngle
     */
    public void setRotationAngle(double rotationAngle) {
        this.rotationAngle=rotationAngle;
    }
    
    /**
     * @return xSkewAngle
     */
    public double getXSkewAngle() {
        return xSkewAngle;
    }
    
    /**
     * @param skewAngle
     */
    public void setXSkewAngle(double skewAngle) {
        this.xSkewAngle=skewAngle;
    }
    
    /**
     * @return xScale
     */
    public double getXScale() {
        return xScale;
    }
    
    /**
     * @param scale
     */
    public void setXScale(double scale) {
        this.xScale=scale;
    }
    
    /**
     * @return yScale
     */
    public double getYScale() {
        return yScale;
    }   
    
    /**
     * @param scale
     */
    public void setYScale(double scale) {
        this.yScale=scale;
    }
    
    /**
     * @return xTranslation
    */
    public double getXTranslation() {
        return xTranslation;
    }
    
    /**
     * @param translation
     */
    public void setXTranslation(double translation) {
        this.xTranslation=translation;
    }
    
    /**
     * @return yTranslation
    */
    public double getYTranslation() {
        return yTranslation;
    }
    
    /**
     * @param translation
     */
    public void setYTranslation(double translation) {
        this.yTranslation=translation;
    }
    
    /**
     * Applies this matrix to the given point in place
     */
    public void transform(DoublePoint point) {
        
        // A copy of the input is needed because point.h is overwritten before point.v is computed,
        // and point.v must use the original h.
        DoublePoint tempPoint=new DoublePoint( point );
        
        // Converting deg to rad
        double rotateAngle_=Math.toRadians( getRotationAngle());
        double xSkewAngle_=Math.toRadians( getXSkewAngle());
        double xScale_     = getXScale();
        double yScale_     = getYScale();
   
        // combines rotation, scaling and skew into one 2x2 matrix
        double cosValue = Math.cos( rotateAngle_ );
        double sinValue = Math.sin( rotateAngle_ );
        double tanValue = Math.tan( xSkewAngle_ );
   
        // matrix elements
        double f11 = cosValue * xScale_;
        double f21 = sinValue * xScale_;
        double f12 = cosValue * yScale_ * tanValue - sinValue * yScale_;
        double f22 = sinValue * yScale_ * tanValue + cosValue * yScale_;
   
        double dx  = getXTranslation();
        double dy  = getYTranslation();
   
        // Matrix operation
        point.h = tempPoint.h * f11 + tempPoint.v * f12 + dx;
        point.v = tempPoint.h * f21 + tempPoint.v * f22 + dy;

    }

}
