/*
 * Holds the game's shared state and runs each frame: Logic updates music, UI, camera, characters,
 * turds and floating scores, advances the timers, and ends the round through GoToStartUI once
 * IsGameOver holds. Render clears the buffers, draws the scene, then draws the three object lists
 * and the 2D UI with blending on. LoadData reads prgNoLight for every material, so InitPrograms
 * runs first for the materials to get a program, and InitCamera must set camera and vLookatPos
 * before the Control methods use them. Each live list is culled once an entry's X passes 12 units
 * beyond the look-at point. Upgrade formulas, achievements, purchases and a four-slot cache of
 * score textures are kept here too.
 */
package com.seldedor.android.dirtybird;

import android.graphics.Paint;
import android.opengl.GLES20;

import com.seldedor.android.is.C3DModel;
import com.seldedor.android.is.CCamera;
import com.seldedor.android.is.CDataManager;
import com.seldedor.android.is.CGLProgram;
import com.seldedor.android.is.CMaterial;
import com.seldedor.android.is.CShader;
import com.seldedor.android.is.CTexture;
import com.seldedor.android.is.CVector3;
import com.seldedor.android.is.ISGlobal;
import com.seldedor.android.is.SLoadModelOptions;

import java.util.ArrayList;

public class G
{
	/**
	 * Sizes g_pTexScore and g_iLastScoreNum and bounds the round-robin reuse in
	 * GetTextureForScore.
	 */
	public final static int MAX_SCORE_TEXTURE = 4;
	
	public static float	TOUCH_EPSILON =	0.01f;
    public static int      g_iUserScore =  0;
    public static int      g_iCoins =      0;
    public static boolean  g_bAppInited =  false;
    /**
     * Grows by the frame time in Logic and is zeroed in GoToStartUI. IsGameOver needs it above 1.0
     * before it ends a round for lack of turds.
     */
    public static float    g_fTimeLastImpact = 0;
    
    public static CBitmap  bmpForScore;
    
    public static float[]  g_fTouchX = new float[2];
    public static float[]  g_fTouchY = new float[2];
    public static boolean  g_bTouched = false;
    public static boolean  g_bPrevTouched = false;
    
    public static boolean  g_bZoom = false;
    public static boolean  g_bPrevZoom = false;
    public static float[]  g_fPrevTouchX = new float[2];
    public static float[]  g_fPrevTouchY = new float[2];
    
    public static boolean  g_bNewHighScore;
    
    public static CTexture[] g_pTexScore;
    /**
     * Next slot to overwrite once every slot is taken; it wraps from MAX_SCORE_TEXTURE - 1 back to
     * 0.
     */
    public static int        g_iLastScoreIndex = 0;
    /**
     * Slot i holds the score drawn into g_pTexScore[i], or -1 while the slot is free.
     */
    public static int[]      g_iLastScoreNum;
 
    public static ArrayList<CChar> g_Chars =   new ArrayList<CChar>();
    public static ArrayList<CTurd>	g_Turds=	new ArrayList<CTurd>();
    public static ArrayList<CScore>g_Scores=	new ArrayList<CScore>();

    public static int RandomNumber(int Min, int Max)
    {
        // Math.random() lies in [0,1), so scaling by (Max - Min + 1) and truncating gives Min to
        // Max inclusive. With Min 1 and Max 3 the product lies in [0,3) and truncates to 0, 1 or
        // 2, giving 1 to 3 with equal odds. When Max <= Min it returns Min.
        return (Max > Min) ? (Min + (int) (Math.random() * ((Max - Min) + 1))) : (Min);
    } // END

    public static boolean InitPrograms()
    {
        String txt_vs, txt_ps;

        txt_vs = ISGlobal.ReadTxtFileFromResource(R.raw.vs_nolight);
        txt_ps = ISGlobal.ReadTxtFileFromResource(R.raw.ps_nolight);

        CShader vShaderVertexNoLight = new CShader();
        vShaderVertexNoLight.CreateVertexShader(txt_vs);

        CShader vShaderFragmentNoLight = new CShader();
        vShaderFragmentNoLight.CreatePixelShader(txt_ps);

        // Once g_bAppInited is set, the existing program object is released and created again in
        // place. Materials that store this reference in glProgram therefore keep pointing at a
        // live program.
        if (!g_bAppInited)
            prgNoLight = new CGLProgram();
        else // restore
            prgNoLight.Release();

        prgNoLight.Create(vShaderVertexNoLight, vShaderFragmentNoLight);
        // Each vertex holds 3 position floats and 2 texture floats at 4 bytes each, so the stride
        // is 12 + 8 = 20 bytes. The offsets 0 and 3 below place texture coordinates after the
        // three position values.
        int iStride = (3 * 4) + (2 * 4);
        prgNoLight.AddFixedInput("u_mTransformation", CGLProgram.EFixedShaderInput.FSI_TRANSFORMATION);
        prgNoLight.AddAttributeInput("a_Position", 0, 3, iStride);
        prgNoLight.AddAttributeInput("a_TextureCoordinates", 3, 2, iStride);
        prgNoLight.AddTextureInput("u_TextureUnit", 0);

        return true;
    } // END

    public static C3DModel   bird01;
    public static C3DModel   char01;
    public static C3DModel   char02;
    public static C3DModel   char03;
    public static C3DModel   char04;
    public static C3DModel   char05;
    public static C3DModel   char06;
    public static C3DModel   turd;
    public static C3DModel   score;
    
    public static boolean LoadData()
    {
        CTexture pTexture;
        // Models load without materials, frames or normals; each gets its material afterwards
        // through SetMaterials.
        SLoadModelOptions loadOpt = new SLoadModelOptions();
        
        loadOpt.bLoadMaterials  = false;
        loadOpt.bRegisterFrames = false;
        loadOpt.bLoadNormals    = false;

        bird01 = new C3DModel();
        bird01.Load(ISGlobal.GetInputStreamFromResource(R.raw.bird01), loadOpt);

        pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_bird01_fly01, "tex_bird01_fly01");

        // g_useMat has one slot, reused for every model. Slot 0 receives a new material right
        // before each SetMaterials call.
        g_useMat[0] = CreateMaterial(pTexture, prgNoLight);
        bird01.SetMaterials(g_useMat);
        
        char01 = new C3DModel();
        char01.Load(ISGlobal.GetInputStreamFromResource(R.raw.char01), loadOpt);

        pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_char01, "tex_char01");

        g_useMat[0] = CreateMaterial(pTexture, prgNoLight);
        char01.SetMaterials(g_useMat);
        
        char02 = new C3DModel();
        char02.Load(ISGlobal.GetInputStreamFromResource(R.raw.char02), loadOpt);

        pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_char02, "tex_char02");

        g_useMat[0] = CreateMaterial(pTexture, prgNoLight);
        char02.SetMaterials(g_useMat);
        
        char03 = new C3DModel();
        char03.Load(ISGlobal.GetInputStreamFromResource(R.raw.char02), loadOpt);

        pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_char03, "tex_char03");

        g_useMat[0] = CreateMaterial(pTexture, prgNoLight);
        char03.SetMaterials(g_useMat);
        
        char04 = new C3DModel();
        char04.Load(ISGlobal.GetInputStreamFromResource(R.raw.char04), loadOpt);

        pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_char04, "tex_char04");

        g_useMat[0] = CreateMaterial(pTexture, prgNoLight);
        char04.SetMaterials(g_useMat);
        
        char05 = new C3DModel();
        char05.Load(ISGlobal.GetInputStreamFromResource(R.raw.char04), loadOpt);

        pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_char05, "tex_char05");

        g_useMat[0] = CreateMaterial(pTexture, prgNoLight);
        char05.SetMaterials(g_useMat);
        
        char06 = new C3DModel();
        char06.Load(ISGlobal.GetInputStreamFromResource(R.raw.char04), loadOpt);

        pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_char06, "tex_char06");

        g_useMat[0] = CreateMaterial(pTexture, prgNoLight);
        char06.SetMaterials(g_useMat);
        
        turd = new C3DModel();
        turd.Load(ISGlobal.GetInputStreamFromResource(R.raw.turd), loadOpt);

        pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_turd, "tex_turd");

        g_useMat[0] = CreateMaterial(pTexture, prgNoLight);
        turd.SetMaterials(g_useMat);
        
        score = new C3DModel();
        score.Load(ISGlobal.GetInputStreamFromResource(R.raw.score), loadOpt);

        // The score model's material is created with a null texture and kept in matScore for later
        // access.
        g_useMat[0] = matScore = CreateMaterial(null, prgNoLight);
        score.SetMaterials(g_useMat);
        
        return true;
    } // END

    public static CChar        userBird;
    public static CCamera      camera;
    public static CVector3     vLookatPos;

    public static void InitCamera()
    {
        // The look-at point starts at X 0, Y 5, and ControlCamera only ever lowers its X.
        vLookatPos = new CVector3(0.0f, 5.0f, 0.0f);

        camera = new CCamera();
        camera.SetOrthogonalProjection( 30.0f, 30.0f, 1, 100);
        // The camera is also published through ISGlobal.programState so code outside this class
        // can reach it.
        ISGlobal.programState.pCamera = camera;
    } // END

    public static CGLProgram   prgNoLight;
    public static CMaterial    matScore;
    public static CMaterial[]  g_useMat = new CMaterial[1] ;

    public static void Init()
    {
        LoadData();
        
        bmpForScore = new CBitmap();
        // One 128 by 64 bitmap is shared by every score texture; ScoreTexture draws the text at
        // (64, 32), its center.
        bmpForScore.Create(128, 64);
        
        g_pTexScore = new CTexture[MAX_SCORE_TEXTURE];
        g_iLastScoreNum = new int[MAX_SCORE_TEXTURE];
        // Every slot starts free (-1) with no texture, which is what GetTextureForScore looks for
        // when it picks a free slot.
        for (int i = 0; i < MAX_SCORE_TEXTURE; i++)
        {
        	g_pTexScore[i] = null;
        	g_iLastScoreNum[i] = -1;
        }
    } // END

    // Creates a material with the given texture on the given program.
    public static CMaterial CreateMaterial(CTexture pTex, CGLProgram prg)
    {
        CMaterial mat = new CMaterial();
        mat.glProgram = prg;
        mat.AddTexture(0, pTex);
        
        return mat;
    } // END

    public static float g_fFlightTime;
    public static float g_fHeight;
    public static float g_fWidth;
    public static int   g_iNumTurds;
    
    public static boolean IsGameOver()
    {
        // The round ends when flight time drops below zero, or when no turds are left, none is
        // active and more than one second has passed since the last impact. For example, 0 turds,
        // none active and g_fTimeLastImpact at 1.2 gives true.
        boolean bEnd = (g_fFlightTime < 0);
        bEnd = (bEnd || ((g_iNumTurds <= 0) && (!AnyActiveTurd()) && (g_fTimeLastImpact > 1.0f)));

        return bEnd;
    }
    
    public static void Logic()
    {
    	CSP.ControlMusic();
        
        UI.CheckForSave();
        UI.ControlButtons();
        UI.ControlBars();
        
        ControlCamera();
        ControlChars();
        ControlTurds();
        ControlScores();

        // The timers advance after all control steps, so IsGameOver sees this frame's values.
        g_fFlightTime -= ISGlobal.fdTime;
        g_fTimeLastImpact += ISGlobal.fdTime;

        if (IsGameOver())
            GoToStartUI(true);
    } // END

    public static void Render()
    {
        // CScene draws before blending is turned on. Blending is turned off again at the end, so
        // the next frame's scene also draws without it.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        CScene.Render();
        
        // Alpha blending for the objects and the UI.
        GLES20.glEnable(GLES20.GL_BLEND);
        
        RenderChars();
        RenderTurds();
        RenderScores();
        
        UI.Render2Ds();
        GLES20.glDisable(GLES20.GL_BLEND);
        
        ISGlobal.iNumRenderedFrames++;
    } // END

    public static void ControlCamera()
    {
    	// The look-at point trails the bird by 2 units and only moves toward lower X. With the
    	// look-at X at 10 and the bird at 7 it becomes 5; if the bird later reaches 20 it stays at
    	// 5.
    	float fBirdX = userBird.vPos.X - 2.0f;
    	if (vLookatPos.X > fBirdX)
    		vLookatPos.X = fBirdX;
    	
    	camera.SetCamera(vLookatPos, 0.0f, 0.0f, 40.0f);
        camera.SetCameraToDevice();
    } // END

    public static CChar CreateChar(CChar.EType type)
    {
        // These defaults apply to any case that does not override them. CT_BIRD keeps width 1,
        // height 2 and Z 1, with speed -3.
        float fSpeed = 0;
        float fZ = 1.0f;
        float w = 1.0f;
        float h = 2.0f;
        CChar pC = new CChar();

        switch (type)
        {
            case CT_BIRD:
            	{
            		fSpeed = -3.0f;
            		pC.pModel = bird01;
            	}
                break;
            case CT_SKATE:
                {
                	w = 1.0f;
                	h = 2.2f;
                    pC.pModel = char02;
                    fSpeed = 2.2f;
                    fZ = 3.0f;
                }
                break;
            case CT_MAN_RUNING:
                {
                	w = 1.0f;
                	h = 2.2f;
                	pC.pModel = char03;
                    fSpeed = 3f;
                    fZ = 2.0f;
                }
                break;
            case CT_MAN_WALKING:
                {
                	w = 1.2f;
                	h = 2.2f;
            		// RandomNumber(1, 3) returns 1 one time in three, so walkers head toward
            		// negative X a third of the time and toward positive X otherwise.
            		int rnd = RandomNumber(1, 3);
                    if (rnd == 1)	fSpeed = -1.3f;
                    else			fSpeed = 1.3f;
                    pC.pModel = char01;
                }
                break;
            case CT_GIRL3:
                {
                	fSpeed = 1.6f;
                	pC.pModel = char06;
                    fZ = 2.5f;
                }
                break;
            case CT_BLOND_GIRL:
                {
                	int rnd = RandomNumber(1, 3);
                    if (rnd == 1)	fSpeed = -1.1f;
                    else			fSpeed = 1.1f;
                    pC.pModel = char04;
                    fZ = 0.5f;
                }
                break;
            case CT_BRUNETTE_GIRL:
                {
                	int rnd = RandomNumber(1, 3);
                    if (rnd == 1)	fSpeed = -1.1f;
                    else			fSpeed = 1.1f;
                    pC.pModel = char05;
                    fZ = 1.5f;
                }
                break;
        }

        // Init gets speed and size first, then type and depth are set. The character is added to
        // g_Chars here, so callers need not add it.
        pC.Init(fSpeed, w, h);
        pC.type = type;
        pC.vPos.Z = fZ;
        g_Chars.add(pC);

        return pC;
    }// END

    public static void RemoveChar(int index)
    {
    	g_Chars.remove(index);
    }// END

    public static void ControlChars()
    {
    	GenerateChars();
    	
    	int num = g_Chars.size();
        // Walking backward lets remove(i) shift only entries that were already visited.
        for(int i=num-1 ; i > -1 ; i-- )
        {
        	CChar pC = g_Chars.get(i);
        	// A removed character is not moved on this frame.
        	if (pC.vPos.X > vLookatPos.X + 12.0f)
        	{
        		RemoveChar(i);
        		continue;
        	}

        	pC.Move();
        }
    } // END

    public static void RenderChars()
    {
    	int num = g_Chars.size();
        for(int i=0 ; i < num ; i++ )
        {
        	CChar pC = g_Chars.get(i);
        	// Each character draws with its own model and world matrix.
        	pC.pModel.DrawMe(pC.mWorld);
        }
    } // END
    
    /**
     * Spawn clock and the last kind spawned, persisting across frames and rounds.
     */
    private static float	m_fGenCharTime = 0;
    private static int		m_iLastChar = -1;
    
    public static void GenerateChars()
    {
    	final float fInterval = 1.3f;
    	
    	// Subtracting the interval instead of zeroing keeps the leftover time. An accumulated 1.35
    	// spawns once and carries 0.05 into the next wait.
    	m_fGenCharTime += ISGlobal.fdTime;
    	if (m_fGenCharTime > fInterval)
    	{
    		// Up to two rerolls make repeating the previous kind less likely but still possible.
    		int rnd = RandomNumber(1, 6);
    		if (rnd == m_iLastChar)
    			rnd = RandomNumber(1, 6);
            if (rnd == m_iLastChar)
    			rnd = RandomNumber(1, 6);

            m_iLastChar = rnd;
            m_fGenCharTime -= fInterval;
            
            CChar pC;
            
            switch (rnd)
            {
            	case 1: pC = CreateChar(CChar.EType.CT_MAN_WALKING); break;
            	case 2: pC = CreateChar(CChar.EType.CT_SKATE);		break;
            	case 3: pC = CreateChar(CChar.EType.CT_MAN_RUNING);	break;
            	case 4: pC = CreateChar(CChar.EType.CT_BLOND_GIRL);	break;
            	case 5: pC = CreateChar(CChar.EType.CT_BRUNETTE_GIRL);	break;
            	case 6: pC = CreateChar(CChar.EType.CT_GIRL3);		break;
            	// RandomNumber(1, 6) yields only 1 to 6, so this branch is not taken.
            	default:
                    return;
            }
            
            // New characters appear 12 units below the look-at X, the opposite side from the cull
            // line at +12, giving them a 24-unit span to cross.
            pC.vPos.X = vLookatPos.X;
            pC.vPos.X -= 12.0f;
    	}
    } // END

    public static CTurd CreateTurd(CVector3 vPos)
    {
        CTurd pT;
        
        // A turd is made only while the count is positive; otherwise this returns null, so callers
        // must check the result.
        if (g_iNumTurds > 0)
        {
            pT = new CTurd();
            pT.vPos.SetTo(vPos);
            // The turd is drawn at depth 4, starts slightly below and ahead of the given position,
            // and inherits the bird's horizontal speed while falling at 1.5.
            pT.vPos.Z = 4.0f;
            pT.vPos.Y -= 0.4f;
            pT.vPos.X += 0.1f;
            pT.vV.Set(userBird.fSpeed, -1.5f, 0.0f);
            
            g_Turds.add(pT);
            --g_iNumTurds;
            CSP.PlaySound(CSP.iCrap);
        }
        else
            pT = null;
        
        return pT;
    } // END

    public static void ControlTurds()
    {
    	int num = g_Turds.size();
        // This uses the same backward culling as ControlChars; removed turds are not moved.
        for(int i=num-1 ; i > -1 ; i-- )
        {
        	CTurd pT = g_Turds.get(i);
        	if (pT.vPos.X > vLookatPos.X + 12.0f)
        	{
        		g_Turds.remove(i);
        		continue;
        	}

        	pT.Move();
        }
    } // END

    public static boolean AnyActiveTurd()
    {
    	// Stops at the first active turd and returns false on an empty list.
    	int num = g_Turds.size();
        for(int i=0 ; i < num ; i++ )
        {
        	CTurd pT = g_Turds.get(i);
        	if (pT.IsActive())
        		return true;
        }

        return false;
    } // END
    
    public static void RenderTurds()
    {
    	int num = g_Turds.size();
        for(int i=0 ; i < num ; i++ )
        {
        	CTurd pT = g_Turds.get(i);
        	// Every turd shares the single turd model and differs only in its world matrix.
        	turd.DrawMe(pT.mWorld);
        }
    }// END
    
    public static void RecreateScoreTextures()
    {
    	// Only slots in use (not -1) are redrawn; each is invalidated, then rebuilt from its
    	// stored number.
    	for(int i = 0; i < MAX_SCORE_TEXTURE; i++)
    	{
    		if (g_iLastScoreNum[i] > -1)
    		{
    			g_pTexScore[i].Invalidate();
    			ScoreTexture(i);
    		}
    	}
    }
    
    /**
     * Renders the slot's number as centered text into the shared bitmap and uploads it. The
     * texture is created on first use and cleaned up before reuse after that.
     */
    private static void ScoreTexture(int index)
    {
    	bmpForScore.Clear();
        bmpForScore.SetTextProperties(35.0f, false, 0.0f, Paint.Align.CENTER);
        bmpForScore.ScoreColor();
        String s = String.valueOf(g_iLastScoreNum[index]);
        bmpForScore.DrawText(s, 64, 32);
        
        if (null == g_pTexScore[index])
        	g_pTexScore[index] = new CTexture();
        else
        	g_pTexScore[index].Cleanup();
        
        g_pTexScore[index].CreateFromBitmap(bmpForScore.bitmap);
    }
    
    /**
     * Looks for an exact cached number first, then a free slot, and otherwise overwrites slots in
     * turn. With slots holding 10, 20, 30, 40 and g_iLastScoreIndex at 0, a score of 50 redraws
     * slot 0 and moves the index to 1.
     */
    public static CTexture GetTextureForScore(int score)
    {
    	int i;
    	
    	// Is already allocated?
    	for(i = 0; i < MAX_SCORE_TEXTURE; i++)
    		if (g_iLastScoreNum[i] == score)
    			return g_pTexScore[i];	
    	
    	// Not allocated, find a free place
    	for(i = 0; i < MAX_SCORE_TEXTURE; i++)
    	{
    		if (g_iLastScoreNum[i] == -1)
    		{
    			g_iLastScoreNum[i] = score;
        		ScoreTexture(i);
    			return g_pTexScore[i];
    		
    		}
    	}

		// No free place, reuse the slots in turn
		int iIndex = g_iLastScoreIndex;
		g_iLastScoreNum[iIndex] = score;
		ScoreTexture(iIndex);
		g_iLastScoreIndex++;
		if (g_iLastScoreIndex >= MAX_SCORE_TEXTURE)
			 g_iLastScoreIndex = 0;

		return g_pTexScore[iIndex];
    }
    
    public static CScore CreateScore(int s, CVector3 vPos)
    {
        CScore sc = new CScore();
        // The position is copied with SetTo, so later changes to vPos by the caller do not move
        // the score.
        sc.vPos.SetTo(vPos);

        // Reuses a cached texture for the score.
        sc.pTex = GetTextureForScore(s);

        g_Scores.add(sc);

        return sc;
    }

    public static void ControlScores()
    {
    	int num = g_Scores.size();
        // This uses the same backward culling as ControlChars; removed scores are not moved.
        for(int i=num-1 ; i > -1 ; i-- )
        {
        	CScore pS = g_Scores.get(i);
        	if (pS.vPos.X > vLookatPos.X + 12.0f)
        	{
        		g_Scores.remove(i);
        		continue;
        	}

        	pS.Move();
        }
    }

    public static void RenderScores()
    {
    	int num = g_Scores.size();
        for(int i=0 ; i < num ; i++ )
        {
        	CScore pS = g_Scores.get(i);
        	pS.Render();
        }
    } // END

    public static void GoToStartUI(boolean bResult)
    {
    	// Only the bird survives the reset; all other characters, turds and scores are dropped.
    	int num = g_Chars.size();
        for(int i=num-1 ; i > -1 ; i-- )
        {
        	CChar pC = g_Chars.get(i);
            if (pC.type != CChar.EType.CT_BIRD)
                g_Chars.remove(i);
        }
        
    	g_Turds.clear();
    	g_Scores.clear();
    	
    	UI.g_h2DPause.bVisible = false;
    	UI.g_h2DScore.bVisible = false;
    	UI.g_h2DTime.bVisible = false;
    	UI.g_h2DTimeBar.bVisible = false;
    	UI.g_h2DTurd.bVisible = false;
    	UI.g_h2DTurdBar.bVisible = false;
    	// g_h2dTut exists only after ControlTutorial has created it, hence the null check.
    	if (UI.g_h2dTut != null)
    		UI.g_h2dTut.bVisible = false;

        if (bResult)
        {
            g_Profile.iCoins += g_iCoins;

            // The comparison is strict, so tying the high score does not count as new.
            if (g_iUserScore > g_Profile.iHighScore)
            {
                g_Profile.iHighScore = g_iUserScore;
                g_bNewHighScore = true;

                // The cloud save only runs when ACOUNT_CHECKED_FOR_SAVE is set. OnPurchase sets
                // that bit when the services exist.
                if ((UI.g_GPServices != null) && ((g_Profile.iUserActions & SProfile.ACOUNT_CHECKED_FOR_SAVE) > 0))
                	UI.g_GPServices.SaveGame();
            }
            else
            {
                g_bNewHighScore = false;
            }

            // When a video is available, the method returns here and skips the updates, profile
            // save, timer reset, page creation and state change below.
            if (CVideoAd.bVideoAvailable)
            {
                UI.ShowAskForVideo();
                return;
            }
            UI.Update512(1, g_bNewHighScore);
            UI.UpdateUpgradeTurd();
            UI.UpdateUpgradeTime();
            UI.UpdateUpgradeMP();

            g_Profile.Save();
        }
        // Reset so the next round's impact timer starts at zero.
        g_fTimeLastImpact = 0;

        // Page 2 follows a finished round and page 1 any other exit.
        if (bResult)
            UI.CreatePage(2);
        else
            UI.CreatePage(1);
 
        Main.PS = Main.EProgramState.PS_START_UI;
    }
    
    public static int NumTurds(int iLevel)
    {
    	// 10 turds in 1st level, one more per level.
    	return 9+iLevel;
    }
    
    public static int TurdUpgradePrice(int iLevel)
    {
    	// 1st level is free.
    	return (iLevel-1)*4;	
    }
    
    public static float FlightTime(int iLevel)
    {
    	// 15 sec in 1st level, one more per level.
    	return 14.0f+iLevel;
    }
    
    public static int TimeUpgradePrice(int iLevel)
    {
    	// 1st level is free.
    	return (iLevel-1)*3;	
    }
    
    public static float Multiplier(int iLevel)
    {
    	// X1 in 1st level.
    	return 1.0f+(iLevel-1)*0.1f;
    }
    
    public static int MPUpgradePrice(int iLevel)
    {
    	// 1st level is free.
    	return (iLevel-1)*5;	
    }
    
    public static void UnlockAchievement()
    {
    	// Nothing is unlocked while disconnected. Each achievement's flag bit in iUserActions
    	// stops it from unlocking twice.
    	if (UI.g_GPServices.g_GoogleApiClient.isConnected() == false)
    		return;
    	
		// Thresholds are checked from highest to lowest and are independent, so a high score of
		// 600 unlocks 5, 4, 3, 2 and 1 in one call.
		if (((g_Profile.iUserActions & SProfile.ACH07) == 0) && (g_Profile.iHighScore >= 1000))
		{
			UI.g_GPServices.UnlockAchievement(7);
			g_Profile.iUserActions |= SProfile.ACH07;
        }
		
		if (((g_Profile.iUserActions & SProfile.ACH06) == 0) && (g_Profile.iHighScore >= 750))
		{
			UI.g_GPServices.UnlockAchievement(6);
			g_Profile.iUserActions |= SProfile.ACH06;
        }
		
    	if (((g_Profile.iUserActions & SProfile.ACH05) == 0) && (g_Profile.iHighScore >= 500))
		{
			UI.g_GPServices.UnlockAchievement(5);
			g_Profile.iUserActions |= SProfile.ACH05;
        }

    	if (((g_Profile.iUserActions & SProfile.ACH04) == 0) && (g_Profile.iHighScore >= 350))
		{
			UI.g_GPServices.UnlockAchievement(4);
			g_Profile.iUserActions |= SProfile.ACH04;
        }

    	if (((g_Profile.iUserActions & SProfile.ACH03) == 0) && (g_Profile.iHighScore >= 200))
		{
			UI.g_GPServices.UnlockAchievement(3);
			g_Profile.iUserActions |= SProfile.ACH03;
        }

    	if (((g_Profile.iUserActions & SProfile.ACH02) == 0) && (g_Profile.iHighScore >= 100))
		{
			UI.g_GPServices.UnlockAchievement(2);
			g_Profile.iUserActions |= SProfile.ACH02;
        }

    	if (((g_Profile.iUserActions & SProfile.ACH01) == 0) && (g_Profile.iHighScore >= 40))
		{
			UI.g_GPServices.UnlockAchievement(1);
			g_Profile.iUserActions |= SProfile.ACH01;
        }
    }
    
    public static void OnPurchase(int iCode)
    {
    	// Codes 612 to 614 add coins and 615 turns ads off; any other code changes nothing before
    	// the save.
    	switch (iCode)
		{
		case 612: g_Profile.iCoins += 100; break;
		case 613: g_Profile.iCoins += 400; break;
		case 614: g_Profile.iCoins += 1000; break;
		case 615: g_Profile.bShowAds = false; break;
		
		default:
			break;
		}
    	
    	// The profile is saved for every code. When the services exist, the save flag is then set
    	// and a cloud save runs.
    	g_Profile.Save();
    	
    	if (UI.g_GPServices != null)
		{
			g_Profile.iUserActions |= SProfile.ACOUNT_CHECKED_FOR_SAVE;
			UI.g_GPServices.SaveGame();
		}			
    }
    
    public static float CorrectFloat(float f, float c)
    {
    	// Truncates toward zero to steps of 1/c. With f 3.456 and c 100, (int)345.6 is 345, giving
    	// 3.45; -3.456 gives -3.45.
    	return ((int)(f*c))/c;
    }
    
    public static void ControlTutorial()
    {
    	final float fSize = 0.7f;
    	final float fY = 0.07f;
    	
    	// TIME_TUTORIAL records that the tutorial was shown, so it is created only once per profile.
    	if ((g_Profile.iUserActions & SProfile.TIME_TUTORIAL) == 0)
    	{
    		UI.Update512(6, false);
    		g_Profile.iUserActions |= SProfile.TIME_TUTORIAL;
    		
    		// The horizontal position scales with Main.fScreenCoef.
    		UI.g_h2dTut = UI.Create2D(fSize, fSize, Main.fScreenCoef*0.15f, fY, 0, 1, 0, UI.mat512);
    	}
    }
    
    /**
     * Profile shared by GoToStartUI, UnlockAchievement, OnPurchase and ControlTutorial; changes
     * persist through its Save method.
     */
    public static SProfile  g_Profile;
}
