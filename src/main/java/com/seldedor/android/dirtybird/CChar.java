/*
 * A character moving across the scene, with a model, speed, size, position and world matrix. Move
 * advances the position by speed times frame time, makes birds bob up and down, then calls Update
 * to rebuild the world matrix. PlaySound plays a sound chosen by type at most once per instance.
 */
package com.seldedor.android.dirtybird;

import com.seldedor.android.is.C3DModel;
import com.seldedor.android.is.CMatrix;
import com.seldedor.android.is.CVector3;
import com.seldedor.android.is.ISGlobal;

public class CChar 
{
	public static enum 		EType { CT_BIRD, CT_MAN_WALKING, CT_SKATE, CT_MAN_RUNING, CT_BLOND_GIRL, CT_BRUNETTE_GIRL, CT_GIRL3 };
	public 		EType		type;

	public		C3DModel 	pModel;
	public		float		fSpeed;
	
	public		float		fWidth;
	public		float		fHeight;
	public		CVector3	vPos = new CVector3();
	public 		CMatrix		mWorld = new CMatrix();

	public void Init(float speed, float w, float h) { fSpeed = speed; fWidth = w; fHeight = h; }

	private boolean m_bSoundPlayed = false;
	private float	m_fTheta = 0;
	
	public void Move()
	{
		if (type == EType.CT_BIRD)
		{
			// Birds oscillate between heights 5.8 and 8.2 (7 ± 1.2), with the phase advancing 1.5
			// radians per unit of ISGlobal.fdTime.
			m_fTheta += 1.5f * ISGlobal.fdTime;
			vPos.Y = 7.0f + 1.2f * (float)Math.sin(m_fTheta);
		}
		
		// A negative speed moves the character toward smaller X.
		vPos.X += fSpeed * ISGlobal.fdTime; 
		Update();
	}
	
	public void Update()
	{
		// Birds, and characters moving toward larger X, get a plain translation. Other characters
		// moving toward smaller X get an X scale of -1 combined with the translation, which
		// mirrors the model.
		if (type == EType.CT_BIRD || fSpeed >= 0)
		{
			mWorld.Translation(vPos.X, vPos.Y, vPos.Z);
			return;
		}
		else
		{
			// mirrored:
			ISGlobal.mS.Scaling(-1, 1, 1);
			ISGlobal.mT.Translation(vPos.X, vPos.Y, vPos.Z);
			ISGlobal.mS.Multiply(ISGlobal.mT, mWorld);
		}
	}

	public void PlaySound()
	{
		// The flag is never reset, so each character plays at most once. Types without a case
		// (bird, skate, brunette girl) still set the flag but play nothing.
		if (m_bSoundPlayed == true) return;
		m_bSoundPlayed = true;
		switch(type)
		{
		case CT_MAN_WALKING: CSP.PlaySound(CSP.iMan01);	break;
		case CT_MAN_RUNING: CSP.PlaySound(CSP.iMan02); break;
		case CT_BLOND_GIRL: CSP.PlaySound(CSP.iWoman01); break;
		case CT_GIRL3: CSP.PlaySound(CSP.iWoman02); break;
		}
	}	
}
