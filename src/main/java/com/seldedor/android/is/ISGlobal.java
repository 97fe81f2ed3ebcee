package com.seldedor.android.is;

import android.content.Context;
import android.opengl.GLES20;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

public class ISGlobal
{
	public static Context       context = null;
	public static SProgramState programState = null;

	/** Seconds between the last two CalcDTime calls. */
	public static float   fdTime = 0.0f;
	public static int     iNumRenderedFrames = 0;

	/** Scratch matrices for building transforms. */
	public static CMatrix mS = new CMatrix();
	public static CMatrix mT = new CMatrix();

	private static long   m_lLastTime = 0;

	/**
	 * Sets the GL state that the game relies on. The program state is made on the first call and
	 * kept when the surface is restored.
	 */
	public static void Init(boolean bRestore)
	{
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		if (!bRestore || programState == null)
			programState = new SProgramState();
		m_lLastTime = SystemClock.elapsedRealtime();
	}

	public static InputStream GetInputStreamFromResource(int iResId)
	{
		return context.getResources().openRawResource(iResId);
	}

	public static String ReadTxtFileFromResource(int iResId)
	{
		try (InputStream is = GetInputStreamFromResource(iResId))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n = is.read(buf); n > 0; n = is.read(buf))
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public static void SetViewport(int x, int y, int width, int height)
	{
		GLES20.glViewport(x, y, width, height);
	}

	public static void CalcDTime()
	{
		long lNow = SystemClock.elapsedRealtime();
		fdTime = (lNow - m_lLastTime) / 1000.0f;
		m_lLastTime = lNow;
	}
}
