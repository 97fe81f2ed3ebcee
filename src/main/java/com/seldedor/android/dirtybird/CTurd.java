package com.seldedor.android.dirtybird;

import com.seldedor.android.is.CMatrix;
import com.seldedor.android.is.CVector3;
import com.seldedor.android.is.ISGlobal;

// Turd class to handle its movement
public class CTurd {
	public CVector3 vPos	= new CVector3();		// Position in space
	public CVector3 vV		= new CVector3();		// Moving speed
	public CMatrix  mWorld  = new CMatrix();		// Transform in space

	private float   m_fOffsetX;						// Offset from hit character
	private boolean m_bEnd	= false;				// End of moving ?
	private CChar	m_pChar = null;					// If there was collision

	// Handle moving on curve
	public void Move() {
		// If there is no intersection
		if (m_bEnd == false) {
			// Each frame the velocity changes by 7 × fdTime downward and 2 × fdTime in X.
			vV.Y -= 7.0f*ISGlobal.fdTime;			// Apply gravity on moving
			vV.X += 2.0f*ISGlobal.fdTime;			// Add little X speed

			vPos.X += vV.X*ISGlobal.fdTime;			// Recalculate cur pos
			vPos.Y += vV.Y*ISGlobal.fdTime;

			// If there is any kind of intersection with ground
			if (vPos.Y < 0.15f) {
				// The turd is clamped to ground height. It has no m_pChar there, so it stays still
				// from then on.
				vPos.Y = 0.15f;
				m_bEnd = true;
			}else {
				// If there is collision with character
				if (CD() == true) {
					// Calculate score
					int iScore = (int)(10 * G.g_Profile.fMultiplier);

					// iScore is truncated, e.g. 10 × 1.55 = 15.5 gives 15.
					G.g_fTimeLastImpact = 0;
					G.CreateScore(iScore, vPos);	// Creating score object on turd position
					G.g_iUserScore += iScore;		// User score += score
					G.g_iCoins++;					// User coins += 1

					// Refresh score display
					UI.UpdateScore();

					m_bEnd = true;
				}
			}

			mWorld.Translation(vPos.X, vPos.Y, vPos.Z);
		}else {
			// Move with m_pChar
			if (m_pChar != null) {
				// This keeps the offset captured at impact so the turd rides along with the
				// character.
				vPos.X = m_pChar.vPos.X - m_fOffsetX;
				mWorld.Translation(vPos.X, vPos.Y, vPos.Z);
			}
		}
	}

	// Function to check if there is collision between character
	public boolean CD() {
		// The first non-bird character in list order that matches takes the hit.
		int c = G.g_Chars.size();
		for (int i = 0; i < c; i++) {
			CChar pC = G.g_Chars.get(i);

			// Skip birds
			if (pC.type != CChar.EType.CT_BIRD) {
				// If there is CD
				if (pC.vPos.X - pC.fWidth*0.30f < vPos.X &&
						pC.vPos.X + pC.fWidth*0.30f > vPos.X &&
						pC.vPos.Y + pC.fHeight > vPos.Y &&
						pC.vPos.Y + pC.fHeight*0.5f < vPos.Y) {

					// Turd will move with character
					vPos.Y = pC.vPos.Y + pC.fHeight;
					// A hit needs a point within ±30% of the width from the character's X and in
					// the upper half of its height. The turd is then snapped onto the character's
					// top.
					m_fOffsetX = pC.vPos.X - vPos.X;
					m_pChar = pC;

					// Play sounds for impact
					CSP.PlaySound(CSP.iImpact);
					pC.PlaySound();
					return true;
				}
			}
		}

		return false;
	}

	public boolean IsActive() {
		// This becomes false once the turd reaches the ground or hits a character.
		return !m_bEnd;
	}
}
