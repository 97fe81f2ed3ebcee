/*
 * A mutable three-float vector; Set and SetTo overwrite all three components in place.
 */
package com.seldedor.android.is;

public class CVector3
{
	public float X;
	public float Y;
	public float Z;

	public CVector3() { }

	public CVector3(float x, float y, float z) { Set(x, y, z); }

	public void Set(float x, float y, float z) { X = x; Y = y; Z = z; }

	public void SetTo(CVector3 v) { Set(v.X, v.Y, v.Z); }
}
