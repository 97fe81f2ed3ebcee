package com.seldedor.android.is;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class CGLProgram
{
	public static enum EFixedShaderInput
	{
		FSI_TRANSFORMATION
	}

	public int iProgram = 0;

	private int m_iTransformation = -1;
	/** Each entry: location, offset in floats, size in floats, stride in bytes. */
	private ArrayList<int[]> m_Attributes = new ArrayList<int[]>();
	/** Each entry: location, texture unit. */
	private ArrayList<int[]> m_Textures = new ArrayList<int[]>();

	public boolean Create(CShader vs, CShader ps)
	{
		iProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(iProgram, vs.iShader);
		GLES20.glAttachShader(iProgram, ps.iShader);
		GLES20.glLinkProgram(iProgram);

		int[] iStatus = new int[1];
		GLES20.glGetProgramiv(iProgram, GLES20.GL_LINK_STATUS, iStatus, 0);
		if (iStatus[0] == 0)
		{
			Log.e("IS", "Program: " + GLES20.glGetProgramInfoLog(iProgram));
			Release();
			return false;
		}
		return true;
	}

	/**
	 * Deletes the program and forgets its inputs, so that Create can run again on this object.
	 */
	public void Release()
	{
		GLES20.glDeleteProgram(iProgram);
		iProgram = 0;
		m_iTransformation = -1;
		m_Attributes.clear();
		m_Textures.clear();
	}

	/**
	 * FSI_TRANSFORMATION: the uniform that gets the whole transformation.
	 */
	public void AddFixedInput(String strName, EFixedShaderInput input)
	{
		m_iTransformation = GLES20.glGetUniformLocation(iProgram, strName);
	}

	public void AddAttributeInput(String strName, int iOffset, int iSize, int iStride)
	{
		m_Attributes.add(new int[] { GLES20.glGetAttribLocation(iProgram, strName), iOffset, iSize, iStride });
	}

	public void AddTextureInput(String strName, int iUnit)
	{
		m_Textures.add(new int[] { GLES20.glGetUniformLocation(iProgram, strName), iUnit });
	}

	/**
	 * Draws iNumVertices vertices as triangles, with the material's textures, under mTransformation.
	 */
	public void Draw(FloatBuffer vertices, int iNumVertices, float[] mTransformation, CMaterial mat)
	{
		if (ISGlobal.programState.iProgram != iProgram)
		{
			GLES20.glUseProgram(iProgram);
			ISGlobal.programState.iProgram = iProgram;
		}
		GLES20.glUniformMatrix4fv(m_iTransformation, 1, false, mTransformation, 0);

		for (int[] t : m_Textures)
		{
			CTexture tex = mat.GetTexture(t[1]);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + t[1]);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (tex != null) ? tex.iTexture : 0);
			GLES20.glUniform1i(t[0], t[1]);
		}
		for (int[] a : m_Attributes)
		{
			vertices.position(a[1]);
			GLES20.glVertexAttribPointer(a[0], a[2], GLES20.GL_FLOAT, false, a[3], vertices);
			GLES20.glEnableVertexAttribArray(a[0]);
		}
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, iNumVertices);
	}
}
