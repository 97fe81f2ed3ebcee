package com.seldedor.android.is;

import android.opengl.Matrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * A model from a text file: a line a vertex, "x y z u v"; every three vertices a triangle; lines
 * that start with # are comments.
 */
public class C3DModel
{
	private FloatBuffer m_Vertices = null;
	private int         m_iNumVertices = 0;
	private CMaterial   m_Material = null;
	private float[]     m_fTransform = new float[16];

	public boolean Load(InputStream stream, SLoadModelOptions options)
	{
		ArrayList<Float> values = new ArrayList<Float>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8")))
		{
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] parts = line.split("\\s+");
				for (int i = 0; i < 5; i++)
					values.add(Float.parseFloat(parts[i]));
			}
		}
		catch (IOException e)
		{
			return false;
		}

		float[] f = new float[values.size()];
		for (int i = 0; i < f.length; i++)
			f[i] = values.get(i);
		m_Vertices = MakeBuffer(f);
		m_iNumVertices = f.length / 5;
		return true;
	}

	static FloatBuffer MakeBuffer(float[] f)
	{
		FloatBuffer fb = ByteBuffer.allocateDirect(f.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(f);
		fb.position(0);
		return fb;
	}

	/**
	 * Takes the material out of the array, which its callers reuse.
	 */
	public void SetMaterials(CMaterial[] materials) { m_Material = materials[0]; }

	public void DrawMe(CMatrix mWorld)
	{
		Matrix.multiplyMM(m_fTransform, 0, ISGlobal.programState.pCamera.mViewProjection, 0, mWorld.m, 0);
		m_Material.glProgram.Draw(m_Vertices, m_iNumVertices, m_fTransform, m_Material);
	}
}
