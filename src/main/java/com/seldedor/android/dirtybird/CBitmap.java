/*
 * An ARGB_8888 bitmap with its own Canvas, used to draw scaled images and text. All instances
 * share one static Paint, created by the first call to Create, so color, anti-alias and text
 * settings made through one instance apply to all of them. Calling those setters before any Create
 * has run dereferences a null Paint.
 */
package com.seldedor.android.dirtybird;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class CBitmap
{
	public Bitmap		bitmap = null;
    protected Canvas 	m_canvas = null;
    protected static Paint	m_paint = null;
    
    public static void SetAntiAlias(boolean b) { m_paint.setAntiAlias(b); }
    
    /**
     * Recycling frees the pixel memory. Once the bitmap is recycled, drawing needs a fresh Create.
     */
    public void Cleanup() { if (bitmap != null) { bitmap.recycle(); bitmap = null; m_canvas = null; } }

    public int Create(int width, int height)
    {
    	if (m_paint == null)
    	{
    		m_paint = new Paint();
    		m_paint.setFilterBitmap(true);
    	}
    	
    	bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	if (bitmap == null) return -8;
    	m_canvas = new Canvas(bitmap);
        return 1;
    }
    
    public int CreateFromResource(Context context, int resId)
    {
    	// Returns -10 if a bitmap is already held. No canvas is made here, so DrawImage and
    	// DrawText work only on instances built with Create.
    	if (bitmap != null) return -10;
    	BitmapFactory.Options op = new BitmapFactory.Options();
    	// Turning off inScaled keeps the resource at its stored pixel size instead of scaling it
    	// for the screen density.
    	op.inScaled = false;
    	bitmap = BitmapFactory.decodeResource(context.getResources(), resId, op);
    	if (bitmap == null) return -8;
    	return 1;
    }
    
    public void SetColor(int alpha, int r, int g, int b) { m_paint.setARGB(alpha, r, g, b); }

    public void ScoreColor() { m_paint.setARGB(255, 249, 122, 66); }
    public void GoldColor() { m_paint.setARGB(255, 255, 240, 16); }

    public float GetTextWidth(String str) { return m_paint.measureText(str); }

    public void SetTextProperties(float fSize, boolean bBold, float fSkew, Paint.Align halign)
    {
    	m_paint.setTextAlign(halign);
    	m_paint.setFakeBoldText(bBold);
    	m_paint.setTextSize(fSize);
    	m_paint.setTextSkewX(fSkew);
    }
    
    public void Clear() { bitmap.eraseColor(Color.TRANSPARENT); }
    
    /**
     * Stretches the whole source bitmap into the destination box. For example, x=10 and width=32
     * give left 10 and right 42. The scaling is filtered because the shared Paint has bitmap
     * filtering turned on.
     */
    public void DrawImage(Bitmap b, int x, int y, int width, int height)
    {
		Rect rectDst = new Rect();
		rectDst.left = x; rectDst.right = x + width;
		rectDst.top = y; rectDst.bottom = y + height;
    	m_canvas.drawBitmap(b, null, rectDst, m_paint);
    }
    
    public void DrawText(String str, float x, float y) { m_canvas.drawText(str, x, y, m_paint); }
}
