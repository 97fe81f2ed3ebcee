package com.seldedor.android.is;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * Draws a quad in 2D space over the 3D scene, with the material and world matrix set just before.
 */
public class C2DDraw
{
	public CMaterial pMaterial = null;
	public CMatrix   pmWorld = null;

	private FloatBuffer m_Vertices = null;
	private float[]     m_fProjection = new float[16];
	private float[]     m_fTransform = new float[16];

	/**
	 * A unit quad centred on 0, as two triangles of x y z u v.
	 */
	public void ToUnitSquare()
	{
		m_Vertices = C3DModel.MakeBuffer(new float[] {
			-0.5f, -0.5f, 0, 0, 1,   0.5f, -0.5f, 0, 1, 1,   0.5f, 0.5f, 0, 1, 0,
			-0.5f, -0.5f, 0, 0, 1,   0.5f, 0.5f, 0, 1, 0,   -0.5f, 0.5f, 0, 0, 0 });
	}

	/**
	 * x spans fWidthCoef and y spans fHeightCoef, both centred on 0.
	 */
	public void SetupProjectionMat(float fWidthCoef, float fHeightCoef)
	{
		Matrix.orthoM(m_fProjection, 0, -fWidthCoef * 0.5f, fWidthCoef * 0.5f, -fHeightCoef * 0.5f, fHeightCoef * 0.5f, -10.0f, 10.0f);
	}

	/**
	 * Drawn without the depth test, so that later items cover earlier ones.
	 */
	public void DrawMe()
	{
		Matrix.multiplyMM(m_fTransform, 0, m_fProjection, 0, pmWorld.m, 0);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		pMaterial.glProgram.Draw(m_Vertices, 6, m_fTransform, pMaterial);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}
}
