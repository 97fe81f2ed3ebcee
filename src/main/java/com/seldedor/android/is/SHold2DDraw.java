package com.seldedor.android.is;

/**
 * One 2D item on screen. A button grows in from a tenth of its size after SetLive, and shrinks to a
 * tenth after SetDead, where UI.ControlButtons removes it.
 */
public class SHold2DDraw
{
	public C2DDraw   p2DDraw = null;
	public CMaterial pMaterial = null;
	public CMatrix   mWorld = new CMatrix();
	public CVector3  vPosition = new CVector3();

	public float   fWidth;
	public float   fHeight;
	public float   fBaseW;
	public float   fBaseH;
	public float   fTheta;
	public float   fWaveSpeed;

	public boolean bVisible = false;
	public boolean bLive = true;
	public boolean bReleaseMaterial = false;

	public int     dwAttribute1;
	public int     dwAttribute2;
	public int     iNext;

	public void SetLive(float w, float h)
	{
		fBaseW = w;
		fBaseH = h;
		fWidth = w * 0.1f;
		fHeight = h * 0.1f;
		bLive = true;
	}

	public void SetDead()
	{
		fBaseW *= 0.1f;
		fBaseH *= 0.1f;
		bLive = false;
	}

	public void BuildTransform()
	{
		ISGlobal.mS.Scaling(fWidth, fHeight, 1.0f);
		ISGlobal.mT.Translation(vPosition.X, vPosition.Y, vPosition.Z);
		ISGlobal.mS.Multiply(ISGlobal.mT, mWorld);
	}
}
