/*
 * Drives one floating score label that rises along Y by 1.5 times the frame time each Move.
 */
package com.seldedor.android.dirtybird;

import com.seldedor.android.is.CMatrix;
import com.seldedor.android.is.CTexture;
import com.seldedor.android.is.CVector3;
import com.seldedor.android.is.ISGlobal;

public class CScore {
	public CVector3		vPos = new CVector3();	// Position in space
	public CMatrix      mWorld = new CMatrix();

	public CTexture		pTex;					// Score texture

	public void Move() {
		vPos.Y += 1.5f*ISGlobal.fdTime;
		mWorld.Translation(vPos.X, vPos.Y, vPos.Z);
	}

	public void Render() {
		// G.matScore is shared by every score, so each Render sets its own texture before drawing.
		G.matScore.SetTexture(0, pTex);
		G.score.DrawMe(mWorld);
	}
}
