/*
 * Compiles one GLSL shader of the requested stage from source and keeps its GL name in iShader; on
 * failure the info log goes to logcat, the shader is deleted and iShader returns to 0.
 */
package com.seldedor.android.is;

import android.opengl.GLES20;
import android.util.Log;

public class CShader
{
	public int iShader = 0;

	public boolean CreateVertexShader(String strSource) { return Create(GLES20.GL_VERTEX_SHADER, strSource); }

	public boolean CreatePixelShader(String strSource) { return Create(GLES20.GL_FRAGMENT_SHADER, strSource); }

	private boolean Create(int iType, String strSource)
	{
		iShader = GLES20.glCreateShader(iType);
		GLES20.glShaderSource(iShader, strSource);
		GLES20.glCompileShader(iShader);

		int[] iStatus = new int[1];
		GLES20.glGetShaderiv(iShader, GLES20.GL_COMPILE_STATUS, iStatus, 0);
		// A status of 0 means the compile failed; the log is read before the delete, while the
		// shader still exists.
		if (iStatus[0] == 0)
		{
			Log.e("IS", "Shader: " + GLES20.glGetShaderInfoLog(iShader));
			GLES20.glDeleteShader(iShader);
			iShader = 0;
			return false;
		}
		return true;
	}
}
