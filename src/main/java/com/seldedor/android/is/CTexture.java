package com.seldedor.android.is;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A GL texture made from a Bitmap, which it keeps so that it can be uploaded again.
 */
public class CTexture
{
	public int iTexture = 0;
	private Bitmap m_Bitmap = null;

	public void CreateFromBitmap(Bitmap bmp)
	{
		m_Bitmap = bmp;
		int[] iNames = new int[1];
		GLES20.glGenTextures(1, iNames, 0);
		iTexture = iNames[0];

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, iTexture);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
	}

	/**
	 * Uploads the bitmap again after it was drawn on.
	 */
	public void UpdateFromBitmap()
	{
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, iTexture);
		GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, m_Bitmap);
	}

	public void Cleanup()
	{
		if (iTexture != 0)
			GLES20.glDeleteTextures(1, new int[] { iTexture }, 0);
		iTexture = 0;
	}

	/**
	 * Forgets the GL name after the context was lost, without deleting it.
	 */
	public void Invalidate() { iTexture = 0; }

	public Bitmap GetBitmap(int iLevel) { return m_Bitmap; }
}
