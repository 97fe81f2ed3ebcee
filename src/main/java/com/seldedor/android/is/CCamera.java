package com.seldedor.android.is;

import android.opengl.Matrix;

public class CCamera
{
	public float[] mProjection = new float[16];
	public float[] mView = new float[16];
	public float[] mViewProjection = new float[16];

	public void SetOrthogonalProjection(float fHalfWidth, float fHalfHeight, float fNear, float fFar)
	{
		Matrix.orthoM(mProjection, 0, -fHalfWidth, fHalfWidth, -fHalfHeight, fHalfHeight, fNear, fFar);
	}

	/**
	 * Puts the eye fDistance from vLookat: along +Z at angles 0, raised by fAngleX and turned by
	 * fAngleY about Y, both in degrees.
	 */
	public void SetCamera(CVector3 vLookat, float fAngleX, float fAngleY, float fDistance)
	{
		double ax = Math.toRadians(fAngleX);
		double ay = Math.toRadians(fAngleY);
		float x = vLookat.X + (float) (fDistance * Math.cos(ax) * Math.sin(ay));
		float y = vLookat.Y + (float) (fDistance * Math.sin(ax));
		float z = vLookat.Z + (float) (fDistance * Math.cos(ax) * Math.cos(ay));

		Matrix.setLookAtM(mView, 0, x, y, z, vLookat.X, vLookat.Y, vLookat.Z, 0.0f, 1.0f, 0.0f);
	}

	/**
	 * Makes this camera's view-projection the one that 3D drawing uses.
	 */
	public void SetCameraToDevice()
	{
		Matrix.multiplyMM(mViewProjection, 0, mProjection, 0, mView, 0);
		ISGlobal.programState.pCamera = this;
	}
}
