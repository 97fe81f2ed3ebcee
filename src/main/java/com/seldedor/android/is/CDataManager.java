package com.seldedor.android.is;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * Keeps every texture it made, so that a new GL surface gets them all again.
 */
public class CDataManager
{
	private static ArrayList<CTexture> m_Textures = new ArrayList<CTexture>();

	/**
	 * Makes a new texture from a PNG in res/raw on each call.
	 */
	public static CTexture CreateTextureFromResource(int iResId, String strName)
	{
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inScaled = false;
		return CreateTextureFromBitmap(BitmapFactory.decodeResource(ISGlobal.context.getResources(), iResId, op));
	}

	public static CTexture CreateTextureFromBitmap(Bitmap bmp)
	{
		CTexture tex = new CTexture();
		tex.CreateFromBitmap(bmp);
		m_Textures.add(tex);
		return tex;
	}

	public static void ReleaseTexture(CTexture tex)
	{
		if (m_Textures.remove(tex))
			tex.Cleanup();
	}

	public static void RecreateTextures()
	{
		for (CTexture tex : m_Textures)
		{
			tex.Invalidate();
			tex.CreateFromBitmap(tex.GetBitmap(0));
		}
	}
}
