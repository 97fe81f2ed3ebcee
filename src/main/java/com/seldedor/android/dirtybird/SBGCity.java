/*
 * Pairs a material with a world matrix that BuildTransform sets to a translation of X along x and
 * -0.1 along y.
 */
package com.seldedor.android.dirtybird;

import com.seldedor.android.is.CMaterial;
import com.seldedor.android.is.CMatrix;

public class SBGCity
{
    public CMaterial mat;

    public CMatrix mWorld;
    public float X;

    public SBGCity()
    {
        mWorld = new CMatrix();
    }

    public void BuildTransform()
    {
    	mWorld.Translation(X, -0.1f, 0.0f);
    }
}
