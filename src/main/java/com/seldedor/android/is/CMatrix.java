package com.seldedor.android.is;

import android.opengl.Matrix;

/**
 * A 4x4 matrix in the column-major order that GL takes as it is.
 */
public class CMatrix
{
	public float[] m = new float[16];

	private static final float[] m_fTemp = new float[16];

	public CMatrix() { Identity(); }

	public void Identity() { Matrix.setIdentityM(m, 0); }

	public void Translation(float x, float y, float z)
	{
		Identity();
		m[12] = x; m[13] = y; m[14] = z;
	}

	public void Scaling(float x, float y, float z)
	{
		Identity();
		m[0] = x; m[5] = y; m[10] = z;
	}

	/**
	 * Writes this * b into out, a matrix that applies this first and then b. out may be this or b.
	 */
	public void Multiply(CMatrix b, CMatrix out)
	{
		Matrix.multiplyMM(m_fTemp, 0, b.m, 0, m, 0);
		System.arraycopy(m_fTemp, 0, out.m, 0, 16);
	}
}
