package com.seldedor.android.is;

/**
 * What 3D drawing uses now: the camera, and the GL program last bound.
 */
public class SProgramState
{
	public CCamera pCamera = null;
	public int     iProgram = 0;

	/**
	 * Forgets the cached GL bindings, which a new GL surface no longer has.
	 */
	public void Reset() { iProgram = 0; }
}
