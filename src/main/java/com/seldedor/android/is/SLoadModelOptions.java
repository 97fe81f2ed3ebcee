/*
 * Three flags passed to C3DModel.Load; each starts false.
 */
package com.seldedor.android.is;

public class SLoadModelOptions
{
	public boolean bLoadMaterials = false;
	public boolean bRegisterFrames = false;
	public boolean bLoadNormals = false;
}
