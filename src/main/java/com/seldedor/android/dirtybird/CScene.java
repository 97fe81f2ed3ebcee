/*
 * Loads and draws the scenery behind the play area: a sky that follows the camera, a row of city
 * backdrop tiles and a row of mountain tiles. Load must run before Render, because it builds the
 * models and materials and lays out three city tiles 12 units apart plus two mountain tiles. Every
 * frame, Render moves the sky to the camera's X and recycles tiles into new ones placed further
 * along negative X. It then draws everything with blending on. A single bgCity model draws every
 * city tile, with its material swapped through the shared G.g_useMat slot before each draw.
 */
package com.seldedor.android.dirtybird;

import android.opengl.GLES20;

import com.seldedor.android.is.C3DModel;
import com.seldedor.android.is.CDataManager;
import com.seldedor.android.is.CMaterial;
import com.seldedor.android.is.CMatrix;
import com.seldedor.android.is.CTexture;
import com.seldedor.android.is.ISGlobal;
import com.seldedor.android.is.SLoadModelOptions;

public class CScene {
	/**
	 * Ordered by decreasing X: index 0 holds the tile with the highest X and index 2 the lowest.
	 */
	public static SBGCity cityBGs[] = new SBGCity[3];
	public static SBGCity mountainBGs[] = new SBGCity[2];

	// Static background objects
	public static C3DModel sky;
	public static C3DModel bgCity;
	public static C3DModel bgMountain;


	
	// Sky transform
	public static CMatrix mI   = new CMatrix();


	// City background materials
	public static CMaterial mBGCity01;
	public static CMaterial mBGCity02;
	public static CMaterial mBGCity03;
	public static CMaterial mBGCity04;
	public static CMaterial mBGCity05;

	/**
	 * Spacing of city tiles; mountain tiles are spaced twice as far apart.
	 */
	public static final float CITY_BG_OFFSET = 12.0f;
	public static final float MOUNTAIN_BG_OFFSET = CITY_BG_OFFSET * 2;

	// Load objects and make some calculations
	public static boolean Load() {
		// Load background objects
		SLoadModelOptions lmo	 = new SLoadModelOptions();
			// Materials are assigned by hand below, so the model files' own materials, frames and
			// normals are skipped.
			lmo.bLoadMaterials	 = false;
			lmo.bRegisterFrames  = false;
			lmo.bLoadNormals	 = false;


		// Sky
		sky = new C3DModel();
		sky.Load(ISGlobal.GetInputStreamFromResource(R.raw.sky01), lmo);
		CTexture pTexture;
		pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_sky01, "tex_sky");
		// G.g_useMat is a shared scratch array, and its first slot is set right before each
		// SetMaterials call.
		G.g_useMat[0] = G.CreateMaterial(pTexture, G.prgNoLight);
		sky.SetMaterials(G.g_useMat);
			
		// Some other bg objects
		bgCity = new C3DModel();
		bgCity.Load(ISGlobal.GetInputStreamFromResource(R.raw.bg_city01), lmo);
		
		bgMountain = new C3DModel();
		bgMountain.Load(ISGlobal.GetInputStreamFromResource(R.raw.bgmountain), lmo);

		// Create mountain material
		pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_bgmountain, "tex_bgmountain");
		G.g_useMat[0] = G.CreateMaterial(pTexture, G.prgNoLight);
		bgMountain.SetMaterials(G.g_useMat);

		// Create all city BG materials
		pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_bgcity01, "tex_bgcity01");
		mBGCity01 = G.CreateMaterial(pTexture, G.prgNoLight);

		pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_bgcity02, "tex_bgcity02");
		mBGCity02 = G.CreateMaterial(pTexture, G.prgNoLight);
		
		pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_bgcity03, "tex_bgcity03");
		mBGCity03 = G.CreateMaterial(pTexture, G.prgNoLight);
		
		pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_bgcity04, "tex_bgcity04");
		mBGCity04 = G.CreateMaterial(pTexture, G.prgNoLight);
	
		pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_bgcity05, "tex_bgcity05");
		mBGCity05 = G.CreateMaterial(pTexture, G.prgNoLight);


		cityBGs[0] = new SBGCity();
		cityBGs[0].mat = GetRandomBGCity();
		cityBGs[0].X = CITY_BG_OFFSET;
		cityBGs[0].BuildTransform();
		
		cityBGs[1] = new SBGCity();
		cityBGs[1].mat = GetRandomBGCity();
		cityBGs[1].X = 0;
		cityBGs[1].BuildTransform();

		cityBGs[2] = new SBGCity();
		cityBGs[2].mat = GetRandomBGCity();
		cityBGs[2].X = -CITY_BG_OFFSET;
		cityBGs[2].BuildTransform();

		// Mountain tiles carry only a position, since bgMountain keeps the single material set
		// above.
		mountainBGs[0] = new SBGCity();
		mountainBGs[0].X = -CITY_BG_OFFSET;
		mountainBGs[0].BuildTransform();

		mountainBGs[1] = new SBGCity();
		mountainBGs[1].X = CITY_BG_OFFSET;
		mountainBGs[1].BuildTransform();


		// Initialize matrix
		mI.Identity();

		return true;
	}
	
	/**
	 * Starts outside 1 to 5, so the first pick is never rerolled.
	 */
	private static int m_iPrevRnd = 1000;
	
	// Get random material
	public static CMaterial GetRandomBGCity() {
		int rnd = G.RandomNumber(1, 5);
		
		// A single reroll on a repeat makes back-to-back identical tiles less likely but does not
		// rule them out.
		if (m_iPrevRnd == rnd) {
			rnd = G.RandomNumber(1, 5);
		}
		
		m_iPrevRnd = rnd;
		
		switch (rnd) {
			case 1: return mBGCity01;
			case 2: return mBGCity02;
			case 3: return mBGCity03;
			case 4: return mBGCity04;
			case 5: return mBGCity05;
		}
		
		// Fallback for any value outside 1 to 5.
		return mBGCity01;
	}

	
	// Handle rendering and moving
	public static void Render() {
		// Translate sky with user
		mI.Translation(G.vLookatPos.X, 0, 0);
		// The sky moves only along X with the camera, so it appears fixed in the distance.
		sky.DrawMe(mI);


		GLES20.glEnable(GLES20.GL_BLEND);

		// See if last city background is too near ?
		if (cityBGs[1].X - (CITY_BG_OFFSET / 5.0f) > G.vLookatPos.X + CITY_BG_OFFSET / 6) {
			// Fires once tile 1 is more than 2.4 + 2 = 4.4 units above the camera X. For example,
			// with the camera at -4.5 and tile 1 at 0, -2.4 > -2.5, so the tiles shift down and a
			// new tile 2 is placed 12 below the old tile 2, at -24.
			cityBGs[0] = cityBGs[1];
			cityBGs[1] = cityBGs[2];

			cityBGs[2] = new SBGCity();
			cityBGs[2].mat = GetRandomBGCity();
			cityBGs[2].X = cityBGs[1].X - CITY_BG_OFFSET;
			cityBGs[2].BuildTransform();
		}


		// Move mountains
		if (Main.PS == Main.EProgramState.PS_GAMEPLAY) {
			// Only while the camera X is past the bird's X minus 2 do both mountains slide toward
			// +X by 0.85 of the bird's speed times the frame time.
			if (G.vLookatPos.X > G.userBird.vPos.X - 2) {
				float fDist = G.userBird.fSpeed * ISGlobal.fdTime * 0.85f;
				for (int i = 0; i < 2; i++) {
					mountainBGs[i].X += fDist;
					mountainBGs[i].BuildTransform();
				}
			}
		}

		// With the camera at 0 on the first frame, tile 1 at 12 exceeds 2. It becomes tile 0 and a
		// new tile 1 appears at 12 - 24 = -12, while the tile laid out at -12 in Load is dropped.
		if (mountainBGs[1].X > G.vLookatPos.X + CITY_BG_OFFSET / 6) {
			mountainBGs[0] = mountainBGs[1];

			mountainBGs[1] = new SBGCity();
			mountainBGs[1].X = mountainBGs[0].X - MOUNTAIN_BG_OFFSET;
			mountainBGs[1].BuildTransform();
		}

		// Render mountains
		for (int i = 0; i < 2; i++) {
			bgMountain.DrawMe(mountainBGs[i].mWorld);
		}
		

		// Render city backgrounds
		for (int i = 0; i < 3; i++) {
			// The material must be set before every draw because the same model renders all three
			// tiles.
			G.g_useMat[0] = cityBGs[i].mat;
			bgCity.SetMaterials(G.g_useMat);
			bgCity.DrawMe(cityBGs[i].mWorld);
		}

		// Blending is switched off again so later draws are unaffected.
		GLES20.glDisable(GLES20.GL_BLEND);
	}
}
