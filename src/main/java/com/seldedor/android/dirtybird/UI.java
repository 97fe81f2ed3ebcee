/*
 * Builds, animates, hit-tests and draws the game's 2D overlay of menus, buttons and in-game HUD as
 * textured quads on one shared unit-square drawer. Every element is an SHold2DDraw kept in the
 * g_2Ds list; the page builders (CreatePage, CreateGameUI, ShowPauseMenu and the ask dialogs)
 * append to it, SetPageToDead retires elements by attribute bit, ControlButtons animates and
 * removes them, and Render2Ds draws them. Touches are mapped to centred unit coordinates and
 * routed by ControlStartUI, which reads each button's dwAttribute2 code and changes pages, buys
 * upgrades or calls billing and play services. Score, upgrade and panel textures are Canvas-backed
 * bitmaps that are redrawn and re-uploaded whenever their numbers change. All state is static, so
 * Init2Ds and InitBase2D must run before any page is built.
 */
package com.seldedor.android.dirtybird;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.opengl.GLES20;

import com.seldedor.android.is.C2DDraw;
import com.seldedor.android.is.CDataManager;
import com.seldedor.android.is.CMaterial;
import com.seldedor.android.is.CTexture;
import com.seldedor.android.is.ISGlobal;
import com.seldedor.android.is.SHold2DDraw;

import java.util.ArrayList;

public class UI {

	//UI Page State
	public static final int START_PAGE = 1;
	/**
	 * Page ids stored in g_iPage; OnBackButton switches on them to pick the page to go back to.
	 */
	public static final int RESULT_PAGE = 2;
	public static final int SETTINGS_PAGE = 3;
	public static final int STORE_PAGE = 4;
	public static final int CREDITS_PAGE = 5;

	/**
	 * Stays -1 until CreatePage first runs, so OnBackButton does nothing before a page exists.
	 */
	public static int g_iPage = -1;  

	/**
	 * ATT1 values are separate bits OR-ed into dwAttribute1; SetPageToDead and ControlButtons test
	 * them with a bitwise AND, so one element can carry several.
	 */
	public static final int ATT1_START = 0x0001;
	public static final int ATT1_INGAME = 0x0002;  
	public static final int ATT1_BUTTON = 0x0004;  
	/**
	 * ATT1_FAST doubles both the grow and shrink rate in ControlButtons.
	 */
	public static final int ATT1_FAST = 0x0008;

	/**
	 * Height change per second of frame time while a button grows in or shrinks out; width changes
	 * at this rate times the button's aspect ratio.
	 */
	public static final float BUTTON_SCALE_SPEED = 1.0f;

	/**
	 * Handles kept so later code can reach these elements directly: the HUD items are reused by
	 * CreateGameUI and hidden by the pause dialogs, and g_h2dGPSign has its material swapped when
	 * the sign-in state changes.
	 */
	public static SHold2DDraw g_h2dGPSign = null;
	public static SHold2DDraw g_h2DPause = null;
	public static SHold2DDraw g_h2DScore = null;
	public static SHold2DDraw g_h2DTime = null;
	public static SHold2DDraw g_h2DTimeBar= null;
	public static SHold2DDraw g_h2DTurd = null;
	public static SHold2DDraw g_h2DTurdBar = null;
	public static SHold2DDraw g_h2dTut = null;

	/**
	 * Last touch in centred unit coordinates, written by CalcTouchCoord and read by
	 * TouchPointOverUI.
	 */
	public static float g_fUITouchX = 0.0f;
	public static float g_fUITouchY = 0.0f;

	public static CBitmap bmpBGMenu = null;
	public static CBitmap bmpScore = null, bmpCoinImage = null, bmpExcImage = null;
	public static CBitmap bmpBGResult = null;
	public static C2DDraw g_Base2D = null;

	/**
	 * Bitmap/texture/material triples below are redrawn at run time: text is painted into the
	 * CBitmap and UpdateFromBitmap pushes it into the texture the material samples.
	 */
	public static CTexture texScore = null;
	public static CBitmap bmpBGUpTurd = null;
	public static CBitmap bmpBGUpTime = null;
	public static CBitmap bmpBGUpMP = null;
	public static CBitmap bmpUpgradeTurd = null;
	public static CBitmap bmpUpgradeTime = null;
	public static CBitmap bmpUpgradeMP = null;
	public static CTexture texUpgradeTurd = null;
	public static CTexture texUpgradeTime = null;
	public static CTexture texUpgradeMP = null;
	public static CMaterial matUpgradeTurd = null;
	public static CMaterial matUpgradeTime = null;
	public static CMaterial matUpgradeMP = null;
	public static CMaterial matScore = null;
	/**
	 * mat512 wraps tex512, the single 512x512 panel shared by the result, pause, store, credits
	 * and dialog pages; Update512 decides which content it currently holds.
	 */
	public static CMaterial mat512 = null;
	public static CMaterial matTime = null;
	public static CMaterial matTimeBar = null;
	public static CMaterial matTurd = null;
	public static CMaterial matTurdBar = null;
	public static CMaterial matPlay = null;
	public static CMaterial matCredits = null;
	public static CMaterial matBack = null;
	public static CMaterial matRateUs = null;
	public static CMaterial matResume = null;
	public static CMaterial matQuit = null;
	public static CMaterial matRemoveAds = null;
	public static CMaterial matGameLogo = null;
	public static CMaterial matPause = null;
	public static CMaterial matSoundOff= null;
	public static CMaterial matSoundOn = null;
	public static CMaterial matMusicOn = null;
	public static CMaterial matMusicOff = null;
	public static CMaterial matSettings = null;
	public static CMaterial matLeaderBoard = null;
	public static CMaterial matAchievement = null;
	public static CMaterial matStore = null;
	public static CMaterial matGPSignIn = null;
	public static CMaterial matGPSignOut = null;
	public static CMaterial matMenu = null;

	public static CTexture tex512 = null;
	public static CBitmap bmp512 = null;

	/**
	 * Master list of live overlay elements. Draw order and hit-test order follow list order, and
	 * removal happens only in ControlButtons and SetPageToDead, both of which walk it backwards.
	 */
	public static ArrayList<SHold2DDraw> g_2Ds = new ArrayList<SHold2DDraw>(); 

	/**
	 * Normalises the first touch point to a range of -0.5..0.5 on both axes with Y pointing up.
	 * For a 1080x1920 screen a touch at (810, 480) gives X = 0.75 - 0.5 = 0.25 and Y = 0.5 - 0.25
	 * = 0.25.
	 */
	public static void CalcTouchCoord()
	{

		//convert coordinates
		g_fUITouchX = (G.g_fTouchX[0] / G.g_fWidth) - 0.5f;
		g_fUITouchY = 0.5f - (G.g_fTouchY[0] / G.g_fHeight);
	}

	/**
	 * Axis-aligned hit test against the element's current centre and size, so a button that is
	 * still growing or waving is hit-tested at its animated size. Edges are excluded by the strict
	 * comparisons.
	 */
	public static boolean TouchPointOverUI (SHold2DDraw pUI)
	{

		// Negative widths are allowed (a mirrored quad), so the absolute value is used for the
		// horizontal extent.
		float fW = pUI.fWidth;
		if (pUI.fWidth < 0.0f)
			fW = -pUI.fWidth;

		// Touch X is multiplied by fScreenCoef because element X positions are laid out in those
		// widened units, with screen edges at ±0.5*fScreenCoef. With coef 1.6 and touch X 0.25,
		// the compared value is 0.4, which hits a 0.15-wide button centred at 0.42 (range
		// 0.345..0.495).
		if (g_fUITouchX * Main.fScreenCoef > (pUI.vPosition.X - fW * 0.5f)  &&
				g_fUITouchX * Main.fScreenCoef < (pUI.vPosition.X + fW * 0.5f)  &&
				g_fUITouchY > (pUI.vPosition.Y - pUI.fHeight * 0.5f) &&
				g_fUITouchY < (pUI.vPosition.Y + pUI.fHeight * 0.5f))
			return true;
		else
			return false;
	}

	/**
	 * Creates the one C2DDraw quad that every SHold2DDraw points at; Render2Ds sets its material
	 * and world matrix per element before each draw. It must run before Create2D.
	 */
	public static void InitBase2D()
	{

		g_Base2D = new C2DDraw();
		g_Base2D.ToUnitSquare();
		g_Base2D.SetupProjectionMat(1.0f, 1.0f);

	}

	/**
	 * Full-screen splash quad tagged ATT1_INGAME, so SetPageToDead(ATT1_START) leaves it in place;
	 * its 1.33 width and 1.5 depth are fixed in code.
	 */
	public static void CreateLogo()
	{
		CTexture pTexture = CDataManager.CreateTextureFromResource(R.raw.tex_simiyalogo, "tex_simiyalogo");
		CMaterial mat = G.CreateMaterial(pTexture, G.prgNoLight);
		float f = 1.33f;
		Create2D(f, 1.001f, 0.0f, 0.0f, 1.5f, ATT1_INGAME, 0, mat);

	}

	/**
	 * Allocates an element, appends it to g_2Ds and returns it so callers can tweak fields such as
	 * fWaveSpeed or bReleaseMaterial. Position and size are in the same centred unit space used by
	 * TouchPointOverUI; iAtt2 is the action code read by ControlStartUI, and 0 means not
	 * clickable.
	 */
	public static SHold2DDraw Create2D(	float fWidth, float fHeight, float x, float y, float z, int iAtt1, int iAtt2, CMaterial pMaterial)
	{

		SHold2DDraw ph2d = new SHold2DDraw();

		ph2d.p2DDraw = g_Base2D;

		// Buttons go through SetLive, which keeps the requested size as the target that
		// ControlButtons animates toward; plain quads get their size set directly and never
		// animate.
		if ( (iAtt1 & ATT1_BUTTON) > 0  ) 
			ph2d.SetLive(fWidth, fHeight);
		else
		{
			ph2d.fWidth = fWidth;
			ph2d.fHeight = fHeight;
		}

		// Random start phase for the wave in ControlButtons, so buttons on one page do not bob in
		// step.
		ph2d.fTheta = G.RandomNumber(-30, 30 ) * 0.1f;
		ph2d.vPosition.X = x;
		ph2d.vPosition.Y = y;
		ph2d.vPosition.Z = z;
		ph2d.bVisible = true;
		// The transform is built from the fields set just above, so it must come after them; code
		// that changes size or position later calls BuildTransform again.
		ph2d.BuildTransform();

		ph2d.pMaterial = pMaterial;
		ph2d.dwAttribute1 = iAtt1;
		ph2d.dwAttribute2 = iAtt2;
		ph2d.iNext = -1;

		g_2Ds.add(ph2d);

		return ph2d;

	}

	/**
	 * Renders a text label onto a 256 px wide copy of a background image and wraps it in a new
	 * texture and material. The caller owns the returned material; dialog buttons set
	 * bReleaseMaterial so the texture is released when the button is removed.
	 */
	public static CMaterial CreateButton(CBitmap bmpBG, String str, int iSize, int iH)
	{
		
		CBitmap bmp = new CBitmap();
		bmp.Create(256, iH);
		bmp.Clear();
		bmp.DrawImage(bmpBG.bitmap, 0, 0, 256, iH);

		bmp.SetColor(255, 255, 255, 255);
		bmp.SetTextProperties(iSize, true, 0.0f , Paint.Align.CENTER);

		float fW = bmp.GetTextWidth(str);
		// Measured at iSize on a 256 px wide bitmap. Wider labels get a smaller font: 10 smaller
		// above 260 px, 7 above 240, 3 above 220, and skewed by -0.2.
		if (fW > 260)
			bmp.SetTextProperties(iSize-10, true, -0.2f , Paint.Align.CENTER);

		else if (fW > 240)
			bmp.SetTextProperties(iSize-7, true, -0.2f , Paint.Align.CENTER);

		else if (fW > 220)
			bmp.SetTextProperties(iSize-3, true, -0.2f , Paint.Align.CENTER);

		// Text is centred at x = 128, half of the 256 px width, and the baseline sits at 65% of
		// the height: 41.6 px on a 64 px button and 83.2 px on a 128 px one.
		bmp.DrawText(str, 128, iH * 0.65f);
		CTexture tex = CDataManager.CreateTextureFromBitmap(bmp.bitmap);
		return G.CreateMaterial(tex, G.prgNoLight);

	}
	
	/**
	 * Loads every static UI resource once, in the order the later builders need: the redrawable
	 * score, upgrade and 512 surfaces first, then the fixed textures and text buttons. It also
	 * decides whether the play-services helper exists. It must run before CreatePage or
	 * CreateGameUI touch any of these materials.
	 */
	public static void Init2Ds()
	{

		bmpScore = new CBitmap();
		bmpScore.Create(128, 64);
		// Anti-aliasing is set once on the class, so every text drawn afterwards is smoothed.
		CBitmap.SetAntiAlias(true);
		// The texture is made from the still-empty bitmap; UpdateScore later draws into the same
		// bitmap and re-uploads it.
		texScore = CDataManager.CreateTextureFromBitmap(bmpScore.bitmap);
		matScore = G.CreateMaterial(texScore, G.prgNoLight);

		bmpCoinImage = new CBitmap();
		bmpCoinImage.CreateFromResource(ISGlobal.context, R.raw.img_coin);
		bmpExcImage = new CBitmap();
		bmpExcImage.CreateFromResource(ISGlobal.context, R.raw.img_excl);
		bmpBGUpTurd = new CBitmap();
		bmpBGUpTurd.CreateFromResource(ISGlobal.context, R.raw.img_bgupturd);
		bmpBGUpTime = new CBitmap();
		bmpBGUpTime.CreateFromResource(ISGlobal.context,R.raw.img_bguptime);
		bmpBGUpMP = new CBitmap();
		bmpBGUpMP.CreateFromResource(ISGlobal.context,R.raw.img_bgupmultiplier);
		bmpBGResult = new CBitmap();
		bmpBGResult.CreateFromResource(ISGlobal.context,R.raw.img_bgresult);

		bmpUpgradeTurd = new CBitmap();
		bmpUpgradeTurd.Create(256, 128);
		texUpgradeTurd = CDataManager.CreateTextureFromBitmap(bmpUpgradeTurd.bitmap);
		matUpgradeTurd = G.CreateMaterial(texUpgradeTurd, G.prgNoLight);

		bmpUpgradeTime = new CBitmap();
		bmpUpgradeTime.Create(256, 128);
		texUpgradeTime = CDataManager.CreateTextureFromBitmap(bmpUpgradeTime.bitmap);
		matUpgradeTime = G.CreateMaterial(texUpgradeTime, G.prgNoLight);

		bmpUpgradeMP = new CBitmap();
		bmpUpgradeMP.Create(256, 128);
		texUpgradeMP= CDataManager.CreateTextureFromBitmap(bmpUpgradeMP.bitmap);
		matUpgradeMP = G.CreateMaterial(texUpgradeMP, G.prgNoLight);

		// Backing store for mat512; Update512 clears and redraws it for each panel that needs one.
		bmp512 = new CBitmap();
		bmp512.Create(512, 512);
		tex512 = CDataManager.CreateTextureFromBitmap(bmp512.bitmap);
		mat512 = G.CreateMaterial(tex512, G.prgNoLight);

		// Button backgrounds are needed only while CreateButton composites labels; they are freed
		// at the end of this method.
		CBitmap bmpBGButton = new CBitmap();
		bmpBGButton.CreateFromResource(ISGlobal.context, R.raw.img_button01);
		CBitmap bmpBGButtonSmall = new CBitmap();
		bmpBGButtonSmall.CreateFromResource(ISGlobal.context, R.raw.img_button02);
		
		CTexture pTex = CDataManager.CreateTextureFromResource(R.raw.tex_uitime, "tex_uitime");
		matTime = G.CreateMaterial(pTex, G.prgNoLight);

		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_timebar, "tex_timebar");
		matTimeBar = G.CreateMaterial(pTex, G.prgNoLight);

		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_bguiturd, "tex_bguiturd");
		matTurd = G.CreateMaterial(pTex, G.prgNoLight);

		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_turdbar, "tex_turdbar");
		matTurdBar = G.CreateMaterial(pTex, G.prgNoLight);

		// Font sizes differ per label (33 to 55) to suit the label length and button height;
		// CreateButton shrinks them further for labels that measure too wide.
		matPlay = CreateButton(bmpBGButton, ISGlobal.context.getString(R.string.play), 37, 64);
		matCredits = CreateButton(bmpBGButton, ISGlobal.context.getString(R.string.credits), 37, 64);
		matBack = CreateButton(bmpBGButtonSmall, ISGlobal.context.getString(R.string.back), 55, 128);
		matRateUs = CreateButton(bmpBGButton, ISGlobal.context.getString(R.string.rate_us), 35, 64);
		matResume = CreateButton(bmpBGButton, ISGlobal.context.getString(R.string.resume), 37, 64);
		matQuit = CreateButton(bmpBGButton, ISGlobal.context.getString(R.string.quit), 37, 64);

		// matRemoveAds stays null when ads are off; CreatePage and OnBackButton use it only under
		// the same bShowAds test.
		if (G.g_Profile.bShowAds)
			matRemoveAds = CreateButton(bmpBGButton, ISGlobal.context.getString(R.string.remove_ads), 33, 64);

		matMenu = CreateButton(bmpBGButton, ISGlobal.context.getString(R.string.menu), 35, 64);

		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_glogo, "tex_glogo");
		matGameLogo = G.CreateMaterial(pTex, G.prgNoLight);
		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_pausebtn, "tex_pausebtn");
		matPause = G.CreateMaterial(pTex, G.prgNoLight);
		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_settings, "tex_settings");
		matSettings = G.CreateMaterial(pTex, G.prgNoLight);
		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_sound_on, "tex_sound_on");
		matSoundOn = G.CreateMaterial(pTex, G.prgNoLight);
		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_sound_off, "tex_sound_off");
		matSoundOff = G.CreateMaterial(pTex, G.prgNoLight);
		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_music_on, "tex_music_on");
		matMusicOn = G.CreateMaterial(pTex, G.prgNoLight);
		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_music_off, "tex_music_off");
		matMusicOff = G.CreateMaterial(pTex, G.prgNoLight);

		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_lb, "tex_lb");
		matLeaderBoard = G.CreateMaterial(pTex, G.prgNoLight);

		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_ach_btn, "tex_ach_btn");
		matAchievement = G.CreateMaterial(pTex, G.prgNoLight);

		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_store, "tex_store");
		matStore = G.CreateMaterial(pTex, G.prgNoLight);

		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_gp_signin, "tex_gp_signin");
		matGPSignIn = G.CreateMaterial(pTex, G.prgNoLight);

		pTex = CDataManager.CreateTextureFromResource(R.raw.tex_gp_signout, "tex_gp_signout");
		matGPSignOut = G.CreateMaterial(pTex, G.prgNoLight);

		//------------------------------- Google Service ------------------------
		if (CGPServices.Availability())
		{
			g_GPServices = new CGPServices();
			g_GPServices.Setup();
		
		}
		else g_GPServices = null;

		// Safe to free here because each CreateButton call has already copied the background into
		// its own bitmap and texture.
		bmpBGButton.Cleanup();
		bmpBGButtonSmall.Cleanup();

	}

	/**
	 * Draws every visible element in list order through the shared g_Base2D, so later entries are
	 * painted over earlier ones when depths tie. Invisible elements keep their place in the list
	 * and cost nothing here.
	 */
	public static void Render2Ds()
	{

		int iNum = g_2Ds.size();

		for (int i = 0; i < iNum; i++)
		{
			SHold2DDraw pH2D = g_2Ds.get(i) ;

			if (pH2D.bVisible )
			{
				// The drawer is shared, so material and world matrix must be reassigned before
				// every DrawMe or the previous element's values would be used.
				pH2D.p2DDraw.pMaterial = pH2D.pMaterial;
				pH2D.p2DDraw.pmWorld = pH2D.mWorld;
				pH2D.p2DDraw.DrawMe();
			}

		}

	}

	/**
	 * Shows the in-game HUD, creating each piece the first time and only making it visible again
	 * on later calls, so repeated games reuse the same six elements. They are tagged ATT1_INGAME
	 * and are never buttons, so SetPageToDead(ATT1_START) leaves them alone; ShowPauseMenu and
	 * ShowAskForSave hide them instead.
	 */
	public static void CreateGameUI()
	{
		if (g_h2DPause != null)
			g_h2DPause.bVisible = true;
		else
			g_h2DPause = Create2D(0.12f, 0.12f, -0.5f*Main.fScreenCoef + 0.1f, 0.42f, 0.0f, ATT1_INGAME, 0, matPause );

		if (g_h2DScore != null)
			g_h2DScore.bVisible = true;
		else
			g_h2DScore = Create2D(0.19f, 0.09f, 0.5f*Main.fScreenCoef - 0.09f, 0.45f, 0.0f, ATT1_INGAME, 0, matScore );

		// Refreshes the score texture right after the score quad exists, so it does not show a
		// stale value from the last run.
		UpdateScore();
		if (g_h2DTimeBar != null)
			g_h2DTimeBar.bVisible = true;
		else
			g_h2DTimeBar = Create2D(0.4f, 0.06f, 0.15f*Main.fScreenCoef, 0.445f, 0.5f, ATT1_INGAME, 0, matTimeBar );
		if (g_h2DTime != null)
			g_h2DTime.bVisible = true;
		else
			g_h2DTime = Create2D(0.4f, 0.08f, 0.15f*Main.fScreenCoef, 0.45f, 0.0f, ATT1_INGAME, 0, matTime );

		if (g_h2DTurdBar != null)
			g_h2DTurdBar.bVisible = true;
		else
			g_h2DTurdBar = Create2D(0.4f, 0.06f, -0.15f*Main.fScreenCoef, 0.445f, 0.5f, ATT1_INGAME, 0, matTurdBar );

		if (g_h2DTurd != null)
			g_h2DTurd.bVisible = true;
		else
			g_h2DTurd = Create2D(0.4f, 0.08f, -0.15f*Main.fScreenCoef, 0.45f, 0.0f, ATT1_INGAME, 0, matTurd );

	}

	/**
	 * Records the page for OnBackButton and appends that page's elements, all tagged ATT1_START so
	 * the next SetPageToDead(ATT1_START) retires them. The caller must kill the previous page
	 * first, and panel pages expect Update512 to have drawn the matching content, except STORE and
	 * CREDITS, which redraw it themselves. The dwAttribute2 codes passed to Create2D select the
	 * handler in ControlStartUI.
	 */
	public static void CreatePage(int iPage)
	{

		g_iPage = iPage;


		switch (iPage)
		{
		case START_PAGE : 
		{
			// Optional buttons stack upward from -0.37 in steps of 0.17. With ads on and the app
			// not yet rated: remove-ads at -0.37, rate-us at -0.20, play at -0.03. With neither,
			// play sits at -0.37.
			float fBaseY = -0.40f + 0.03f;
			float fOffset = 0.0f;

			Create2D(0.8f, 0.35f, 0.0f, 0.27f, 0.0f, ATT1_START, 0, matGameLogo);

			if (G.g_Profile.bShowAds)
			{
				fOffset = 0.17f;
				SHold2DDraw pH2D = Create2D(0.50f, 0.15f, 0.0f, fBaseY, 0.0f, ATT1_START | ATT1_BUTTON,  9, matRemoveAds);
				pH2D.fWaveSpeed = 0.2f;
			}

			// APP_RATED means the store page for rating was already opened.
			if ((G.g_Profile.iUserActions & SProfile.APP_RATED) == 0)
			{
				SHold2DDraw pH2D = Create2D(0.50f, 0.15f, 0.0f, fBaseY + fOffset, 0.0f, ATT1_START | ATT1_BUTTON,  8, matRateUs);
				pH2D.fWaveSpeed = 0.2f;
				fOffset+= 0.17f;

			}

			Create2D(0.50f, 0.15f, 0.0f, fBaseY + fOffset, 0.0f, ATT1_START | ATT1_BUTTON,  1, matPlay);


			// Settings and achievements sit in the bottom corners, 0.12 in from each screen edge,
			// at the same height as the lowest stacked button.
			SHold2DDraw pH2D = Create2D(0.15f, 0.15f, -Main.fScreenCoef*0.5f + 0.12f, -0.40f+0.03f, 0.0f, ATT1_START | ATT1_BUTTON,  5, matSettings);
			pH2D.fWaveSpeed = 0.1f;

			pH2D = Create2D(0.15f, 0.15f, Main.fScreenCoef*0.5f - 0.12f, -0.40f+0.03f, 0.0f, ATT1_START | ATT1_BUTTON,  14, matAchievement);
			pH2D.fWaveSpeed = 0.1f;

		}

		break;
		case RESULT_PAGE : 
		{

			// Entering results is where achievements are unlocked when already connected;
			// otherwise a connection is attempted, but only if the user has not opted out and no
			// earlier attempt failed.
			if (g_GPServices != null)
			{
				if (g_GPServices.g_GoogleApiClient.isConnected())
					G.UnlockAchievement();

				else if (CGPServices.bUseService && !CGPServices.bAttemptFailed)
					g_GPServices.Connect(); 
			}

			float fOffset = 0.0f;
			float fBaseY = 0.0f;
			SHold2DDraw pH2D = null;	

			if (G.g_Profile.bShowAds)
			{
				// GetPromoMaterial fills G.g_useMat[0] with the chosen banner and returns its
				// click code (10 to 12).
				int iCode = GetPromoMaterial(G.g_useMat);
				Create2D(0.8f, 0.2f, 0.0f, 0.4f, 0.0f, ATT1_START,  iCode, G.g_useMat[0]);
				// With the banner shown, buttons move down by 0.05 and the panel, which adds both
				// fOffset and fBaseY, moves down by 0.10.
				fOffset = -0.05f;
				fBaseY = fOffset;
			}

			Create2D(0.8f, 0.8f, 0.0f, 0.0f + fOffset + fBaseY, 0.5f, ATT1_START, 0, mat512);

			Create2D(0.40f, 0.13f, 0.21f, -0.35f + fOffset, 0.0f, ATT1_START | ATT1_BUTTON, 1, matPlay);

			pH2D = Create2D(0.40f, 0.13f,- 0.21f, -0.35f + fOffset, 0.0f, ATT1_START | ATT1_BUTTON, 13, matMenu);
			pH2D.fWaveSpeed = 0.1f;

			pH2D = Create2D(0.38f, 0.20f,- 0.40f, -0.13f + fOffset, 0.0f, ATT1_START | ATT1_BUTTON, 2, matUpgradeTurd);
			pH2D.fWaveSpeed = 0.1f;

			pH2D = Create2D(0.38f, 0.20f,0.0f, -0.13f + fOffset, 0.0f, ATT1_START | ATT1_BUTTON, 3, matUpgradeTime);
			pH2D.fWaveSpeed = 0.1f;

			pH2D = Create2D(0.38f, 0.20f,0.4f, -0.13f + fOffset, 0.0f, ATT1_START | ATT1_BUTTON, 4, matUpgradeMP);
			pH2D.fWaveSpeed = 0.1f;

			pH2D = Create2D(0.15f, 0.15f, 0.48f, 0.29f + fOffset + fBaseY, 0.0f, ATT1_START | ATT1_BUTTON,  20, matLeaderBoard);
			pH2D.fWaveSpeed = 0.1f;

			pH2D = Create2D(0.15f, 0.15f, 0.48f, 0.12f + fOffset + fBaseY, 0.0f, ATT1_START | ATT1_BUTTON,  21, matStore);
			pH2D.fWaveSpeed = 0.1f;


		}
		break;
		case SETTINGS_PAGE :
		{

			SHold2DDraw pH2D = Create2D(0.30f, 0.16f, Main.fScreenCoef*0.5f - 0.18f, -0.39f, 0.0f, ATT1_START | ATT1_BUTTON,  6, matBack);
			pH2D.fWaveSpeed = 0.2f;

			// Rate-us appears here only after it has been used, which is the reverse of the
			// start-page test.
			if ((G.g_Profile.iUserActions & SProfile.APP_RATED) > 0)
			{
				pH2D = Create2D(0.50f, 0.15f, 0.0f, 0.25f, 0.0f, ATT1_START | ATT1_BUTTON,  8, matRateUs);
				pH2D.fWaveSpeed = 0.2f;
			}

			pH2D = Create2D(0.50f, 0.15f, 0.0f, -0.35f, 0.0f, ATT1_START | ATT1_BUTTON,  19, matCredits);
			pH2D.fWaveSpeed = 0.2f;

			if (g_GPServices != null)
			{
				CMaterial mat = null;
				
				// While connecting counts as signed in, so the button offers sign-out; case 7 in
				// ControlStartUI ignores taps during a connection anyway.
				if (!g_GPServices.g_GoogleApiClient.isConnected() && !g_GPServices.g_GoogleApiClient.isConnecting())
					mat = matGPSignIn;
				else
					mat = matGPSignOut;
				// Kept in g_h2dGPSign so case 7 and OnConnectToGoogle can swap its material in
				// place without rebuilding the page.
				g_h2dGPSign = Create2D(0.35f, 0.11f, 0.0f, -0.15f, 1.0f, ATT1_START | ATT1_BUTTON,  7, mat);
				g_h2dGPSign.fWaveSpeed = 0.0f;
			}

			if (CSP.bPlayMusic)
				Create2D(0.15f, 0.15f, 0.1f, 0.05f, 1.0f, ATT1_START | ATT1_BUTTON,  15, matMusicOn);
			else
				Create2D(0.15f, 0.15f, 0.1f, 0.05f, 1.0f, ATT1_START | ATT1_BUTTON,  15, matMusicOff);

			if (CSP.bPlaySound)
				Create2D(0.15f, 0.15f, -0.1f, 0.05f, 1.0f, ATT1_START | ATT1_BUTTON,  16, matSoundOn);
			else
				Create2D(0.15f, 0.15f, -0.1f, 0.05f, 1.0f, ATT1_START | ATT1_BUTTON,  16, matSoundOff);

		}
		break;
		case STORE_PAGE :
		{
			// Price strings are requested before Update512(3) draws them; a price that is still
			// null is simply left off the panel.
			CBilling.GetProductsPrice();
			Update512(3, false);

			Create2D(0.8f, 0.8f, -0.5f*Main.fScreenCoef + 0.8f, 0.0f, 0.5f, ATT1_START, 0, mat512);

			// Each gold pack gets a freshly loaded texture; bReleaseMaterial makes ControlButtons
			// release it when the store page is torn down.
			CMaterial mat = G.CreateMaterial(CDataManager.CreateTextureFromResource(R.raw.tex_pur_gold1, "tex_pur_gold1"), G.prgNoLight);
			SHold2DDraw pH2D = Create2D(0.18f, 0.11f, -0.5f*Main.fScreenCoef + 0.33f, 0.30f, 0.0f, ATT1_START | ATT1_BUTTON,  31, mat);
			pH2D.fWaveSpeed = 0.15f;
			pH2D.bReleaseMaterial = true;
			mat = G.CreateMaterial(CDataManager.CreateTextureFromResource(R.raw.tex_pur_gold2, "tex_pur_gold2"), G.prgNoLight);
			pH2D = Create2D(0.18f, 0.24f, -0.5f*Main.fScreenCoef + 0.35f, 0.02f, 0.0f, ATT1_START | ATT1_BUTTON,  32, mat);
			pH2D.fWaveSpeed = 0.24f;
			pH2D.bReleaseMaterial = true;
			mat = G.CreateMaterial(CDataManager.CreateTextureFromResource(R.raw.tex_pur_gold3, "tex_pur_gold3"), G.prgNoLight);
			pH2D = Create2D(0.24f, 0.22f, -0.5f*Main.fScreenCoef + 0.32f, -0.25f, 0.0f, ATT1_START | ATT1_BUTTON,  33, mat);
			pH2D.fWaveSpeed = 0.28f;
			pH2D.bReleaseMaterial = true;
			// Uses code 34, not 6, so back from the store returns to the results page rather than
			// the start page.
			pH2D = Create2D(0.30f, 0.16f, Main.fScreenCoef*0.5f - 0.18f, -0.39f, 0.0f, ATT1_START | ATT1_BUTTON,  34, matBack);
			pH2D.fWaveSpeed = 0.2f;

		}
		break;
		case CREDITS_PAGE :
		{

			Update512(5, false);
			Create2D(0.8f, 0.8f, 0.0f, 0.0f, 0.5f, ATT1_START, 0, mat512);
			SHold2DDraw pH2D = Create2D(0.30f, 0.16f, Main.fScreenCoef*0.5f - 0.18f, -0.39f, 0.0f, ATT1_START | ATT1_BUTTON,  18, matBack);
			pH2D.fWaveSpeed = 0.2f;
		}
		default: break;
		}
	}

	/**
	 * Hit-tests only the pause icon and plays the click sound on a hit. It requires CreateGameUI
	 * to have created g_h2DPause.
	 */
	public static boolean PauseButtonTouched()
	{

		boolean bProcess = false;
		CalcTouchCoord();

		if (g_h2DPause.bVisible)
		{
			if (TouchPointOverUI(g_h2DPause))
			{
				bProcess = true;

				//sound
				CSP.PlaySound(CSP.iClick);

			}

		}

		return bProcess;

	}

	/**
	 * Handles one touch on menu pages: it scans g_2Ds in list order for a visible, live element
	 * with a nonzero code under the touch and runs that code's action. Most codes return at once,
	 * so one tap triggers at most one action. Codes 15, 16, 18, 19 and unknown codes continue the
	 * scan up to the element count taken before the loop. Codes 101 and 102 break out of the
	 * switch into the shared ending that goes back to the start UI.
	 */
	public static void ControlStartUI()
	{

		CalcTouchCoord();

		int iNum = g_2Ds.size();

		for (int i = 0; i < iNum; i++)
		{
			SHold2DDraw pH2D = g_2Ds.get(i) ;

			// Dead buttons are still shrinking but must not react, and codes of 0 mark
			// decorations.
			if (pH2D.bVisible  && pH2D.bLive && pH2D.dwAttribute2 > 0)
			{

				if (TouchPointOverUI(pH2D))
				{

					//sound
					CSP.PlaySound(CSP.iClick);
					
					switch (pH2D.dwAttribute2)
					{

					case 1: //Play	
					{
						
						// PLAYED_ONCE marks that a first game was played. The first Play
						// sets it and skips the ad; later Plays show an ad when ads are on.
						if ((G.g_Profile.iUserActions & SProfile.PLAYED_ONCE) > 0)
						{
							if (G.g_Profile.bShowAds)
								Main.mainActivity.ShowAd();
						}
						else 
							G.g_Profile.iUserActions |= SProfile.PLAYED_ONCE;
						
						StartGame();
					}
					return;
					
					case 2: //upgrade turd
					{

						// Every upgrade case follows the same pattern: price the next level, pay
						// and level up when affordable, then recompute the derived profile stat.
						// All three upgrade tiles are redrawn because the coin total changed their
						// badges, the result panel is redrawn, and the profile is saved. When the
						// player cannot pay, they are sent to the store.
						int iPrice = G.TurdUpgradePrice(G.g_Profile.iTurdLevel  + 1);

						if (G.g_Profile.iCoins >= iPrice)
						{
							G.g_Profile.iCoins -= iPrice;
							G.g_Profile.iTurdLevel ++;
							G.g_Profile.iMaxTurds = G.NumTurds( G.g_Profile.iTurdLevel );

							UpdateUpgradeTurd();
							UpdateUpgradeMP();
							UpdateUpgradeTime();
							Update512(1, G.g_bNewHighScore);
							G.g_Profile.Save();

						}
						else //not enough coins
						{
							SetPageToDead(ATT1_START);
							CreatePage(STORE_PAGE);
						}

					}
					return;
					case 3: //time upgrade
					{

						int iPrice = G.TimeUpgradePrice(G.g_Profile.iTimeLevel + 1);

						if (G.g_Profile.iCoins >= iPrice)
						{
							G.g_Profile.iCoins -= iPrice;
							G.g_Profile.iTimeLevel ++;
							G.g_Profile.fFlightTime = G.FlightTime( G.g_Profile.iTimeLevel);

							UpdateUpgradeTurd();
							UpdateUpgradeMP();
							UpdateUpgradeTime();
							Update512(1, G.g_bNewHighScore);
							G.g_Profile.Save();

						}
						else //not enough coins
						{
							SetPageToDead(ATT1_START);
							CreatePage(STORE_PAGE);
						}

					}
					return;
					case 4: //upgrade Multiplier
					{
						int iPrice = G.MPUpgradePrice(G.g_Profile.iMPLevel + 1);

						if (G.g_Profile.iCoins >= iPrice)
						{
							G.g_Profile.iCoins -= iPrice;
							G.g_Profile.iMPLevel ++;
							G.g_Profile.fMultiplier = G.Multiplier(G.g_Profile.iMPLevel);

							UpdateUpgradeTurd();
							UpdateUpgradeMP();
							UpdateUpgradeTime();
							Update512(1, G.g_bNewHighScore);
							G.g_Profile.Save();

						}
						else //not enough coins
						{
							SetPageToDead(ATT1_START);
							CreatePage(STORE_PAGE);
						}
					}
					return;
					case 5: //settings
					{
						
						SetPageToDead(ATT1_START);
						CreatePage(SETTINGS_PAGE);

					}
					return;
					case 6: //back button
					{
						SetPageToDead(ATT1_START);
						CreatePage(START_PAGE);

					}
					return;
					case 7: //google play sign in
					{
		
						// Taps during a connection attempt are ignored. Signing out also clears
						// bUseService, which stops the results page from reconnecting
						// automatically.
						if (!g_GPServices.g_GoogleApiClient.isConnecting())
						{
							if (  g_GPServices.g_GoogleApiClient.isConnected())
							{
								g_h2dGPSign.pMaterial = matGPSignIn;
								g_GPServices.SignOut();
								CGPServices.bUseService = false;
							}
							else g_GPServices.Connect(); 
						}
						
					}
					return;
					
					case 8: //rate us
					{
						ShowWebPage("market://details?id=com.seldedor.android.dirtybird", Intent.ACTION_VIEW, false);
						// Setting APP_RATED moves the rate-us button off the start page and onto the
						// settings page.
						G.g_Profile.iUserActions |= SProfile.APP_RATED;  //we visited google play
					}
					return;
					
					case 9: //remove ad
					{
						CBilling.Purchase(Main.mainActivity, "db_remove_ads", 615);
					}
					return;
					
					case 10: //promo game link
					{
						ShowWebPage("market://details?id=com.seldedor.android.cmg", Intent.ACTION_VIEW, false);
					}
					return;
					case 11: //promo game link
					{
						ShowWebPage("market://details?id=com.seldedor.android.colony", Intent.ACTION_VIEW, false);
					}
					return;
					case 12: //promo game link
					{
						ShowWebPage("market://details?id=com.seldedor.android.nbh", Intent.ACTION_VIEW, false);
					}
					return;
					case 13: //Menu
					{
						// Menu from results shows an ad first when ads are on, then rebuilds the
						// start page.
						if (G.g_Profile.bShowAds)
							Main.mainActivity.ShowAd();
						
						SetPageToDead(ATT1_START);
						CreatePage(START_PAGE);
					}
					return;
					case 14: //achievements
					{
					
						if (g_GPServices != null)
						{
							if (  g_GPServices.g_GoogleApiClient.isConnected() )
							{
								g_GPServices.DisplayAchievements();
							}
							else if (!g_GPServices.g_GoogleApiClient.isConnecting())
							{
								g_GPServices.Connect();
							}
						}
					
					}
					return;
					case 15: //music
					{
						// Turning music off also stops all playing audio; turning it on only sets
						// the flag, so playback resumes wherever the sound code next starts a
						// track.
						if (CSP.bPlayMusic)
						{
							pH2D.pMaterial = matMusicOff;
							CSP.bPlayMusic = false;
							CSP.StopAll();
						}
						else
						{
							pH2D.pMaterial = matMusicOn;
							CSP.bPlayMusic = true;
						}

					}
					continue;
					case 16: //sound
					{
						if (CSP.bPlaySound)
						{
							pH2D.pMaterial = matSoundOff;
							CSP.bPlaySound = false;
						}
						else
						{
							pH2D.pMaterial = matSoundOn;
							CSP.bPlaySound = true;

						}

					}
					continue;
		
					case 18: //back button from Credits page
					{
						SetPageToDead(ATT1_START);
						CreatePage(SETTINGS_PAGE);

					}
					continue;
					case 19: //credit button
					{
						SetPageToDead(ATT1_START);
						CreatePage(CREDITS_PAGE);
					}
					continue;
					
					case 20: //highscore
					{
						if (g_GPServices != null)
						{
							if (  g_GPServices.g_GoogleApiClient.isConnected() )
							{
								g_GPServices.SubmitScore();
							}
							else if (!g_GPServices.g_GoogleApiClient.isConnecting())
							{
					
								g_GPServices.Connect();
							}
						}
					}
					return;
					case 21: //store
					{
							SetPageToDead(ATT1_START);
							CreatePage(STORE_PAGE);

					}
					return;
					case 31: //100 coins
					{
						
						CBilling.Purchase(Main.mainActivity, "db_coin100", 612);
					
					}
					return;
					
					case 32: //400 coins
					{
						
						CBilling.Purchase(Main.mainActivity, "db_coin400", 613);
					}
					return;
					case 33: //1000 coins
					{
						
						CBilling.Purchase(Main.mainActivity, "db_coin1000", 614);
					}
					return;
					
					case 34: //back button
					{
						Update512(1, G.g_bNewHighScore);
						SetPageToDead(ATT1_START);
						CreatePage(RESULT_PAGE);

					}
					return;
					
					// Resume from the pause menu and No to loading a saved game both just return
					// to gameplay.
					case 100: //resume
					case 103: //no
					{
						ResumeGame();
					}
					return;
					case 101: //quit
					break;

					case 102: //yes
					{
						//save profile							
						G.g_Profile.SetTo(g_GPServices.g_SavedProfile);
						G.g_Profile.Save();
						

					}
					break;
					
					case 104: //yes to video
					{
						SetPageToDead(ATT1_START);
						// The page is torn down before the video starts, and nothing else runs
						// here, so what follows the video is left to the ad code.
						CVideoAd.Show(Main.mainActivity);

					}
					return;
					
					case 105: //no to video
					{
						SetPageToDead(ATT1_START);
						// Declining the video goes straight to the results page: the panel and
						// upgrade tiles are redrawn with the current totals and the program state
						// becomes PS_START_UI.
						Update512(1, G.g_bNewHighScore);
						UpdateUpgradeTurd();
						UpdateUpgradeTime();
						UpdateUpgradeMP();

						G.g_Profile.Save();
						CreatePage(RESULT_PAGE);
						Main.PS = Main.EProgramState.PS_START_UI;
					}
					return;
					
					default: continue;

					}

					//quit or save accepted: back to the start UI
					//we should show ad
					if (G.g_Profile.bShowAds)
						Main.mainActivity.ShowAd();

					SetPageToDead(ATT1_START);
					G.GoToStartUI(false);
					return;

				}

			}

		}

	}

	/**
	 * Retires the pause or dialog elements, re-shows the HUD through CreateGameUI, and switches
	 * the state machine back to gameplay.
	 */
	public static void ResumeGame()
	{
		
		SetPageToDead(ATT1_START);
		CreateGameUI();
		Main.PS = Main.EProgramState.PS_GAMEPLAY;

	}
	
	/**
	 * One frame of a menu state: camera update, then button animation, then clearing and drawing
	 * the 3D scene, and finally the overlay with blending enabled only for the 2D pass.
	 */
	public static void StartUI()
	{

		G.ControlCamera();

		ControlButtons();

		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		CScene.Render();
		GLES20.glEnable(GLES20.GL_BLEND);
		Render2Ds();
		GLES20.glDisable(GLES20.GL_BLEND);

	}

	/**
	 * Animates each button by frame time. A live button below its target width grows toward
	 * fBaseW/fBaseH; once there it bobs with a sine wave. A dead button shrinks and is removed.
	 * Walking backwards lets remove(i) work without skipping the next element.
	 */
	public static void ControlButtons()
	{

		int iNum = g_2Ds.size();

		for (int i = iNum - 1; i > -1; i--)
		{
			SHold2DDraw pH2D = g_2Ds.get(i) ;

			if (	(pH2D.dwAttribute1 & ATT1_BUTTON) > 0)
			{

				if (pH2D.bLive)
				{

					// The 0.01 margin makes the grow phase hand over to the wave once the width is
					// close enough, instead of waiting for an exact float match.
					if (pH2D.fWidth < pH2D.fBaseW - 0.01f)
					{

						if ((pH2D.dwAttribute1 & ATT1_FAST) > 0)
						{ 
							pH2D.fHeight += ISGlobal.fdTime * BUTTON_SCALE_SPEED * 2.0f;
						}
						else
						{ 
							pH2D.fHeight += ISGlobal.fdTime * BUTTON_SCALE_SPEED;
						}

						if (pH2D.fHeight > pH2D.fBaseH)
							pH2D.fHeight = pH2D.fBaseH;

						if ((pH2D.dwAttribute1 & ATT1_FAST) > 0)
							pH2D.fWidth += ISGlobal.fdTime * BUTTON_SCALE_SPEED * 2.0f * pH2D.fBaseW / pH2D.fBaseH;
						else
							pH2D.fWidth += ISGlobal.fdTime * BUTTON_SCALE_SPEED * pH2D.fBaseW / pH2D.fBaseH;

						if (pH2D.fWidth > pH2D.fBaseW)
							pH2D.fWidth = pH2D.fBaseW;
					}
					else
					{

						// Phase speed is 7 rad/s scaled by fWaveSpeed. At 0.2 that gives 1.4
						// rad/s, about a 4.5 s period, with height swinging ±0.012 and width
						// ±0.005 around the base size.
						pH2D.fTheta += 7.0f * ISGlobal.fdTime;
						float fST = (float) Math.sin(pH2D.fTheta * pH2D.fWaveSpeed);

						pH2D.fHeight = pH2D.fBaseH + 0.012f * fST;
						pH2D.fWidth = pH2D.fBaseW + 0.005f * fST;
					}

				}
				else //not live
				{

					if (( pH2D.dwAttribute1 & ATT1_FAST) > 0)
					{ 
						pH2D.fHeight -= ISGlobal.fdTime * BUTTON_SCALE_SPEED * 2.0f;
						pH2D.fWidth -= ISGlobal.fdTime * BUTTON_SCALE_SPEED * pH2D.fBaseW / pH2D.fBaseH * 2.0f;
					}
					else
					{ 
						pH2D.fHeight -= ISGlobal.fdTime * BUTTON_SCALE_SPEED;
						pH2D.fWidth -= ISGlobal.fdTime * BUTTON_SCALE_SPEED * pH2D.fBaseW / pH2D.fBaseH;
					}
					// Removal is triggered as soon as the width is below fBaseW, and the texture
					// is released first when the button owns its material.
					if (pH2D.fWidth < pH2D.fBaseW)
					{
						if (pH2D.bReleaseMaterial)
							CDataManager.ReleaseTexture(pH2D.pMaterial.GetTexture(0));
						g_2Ds.remove(i);
						continue;
					}

				}

				// Only buttons that stay in the list get a new transform; a removed button skips
				// this through the continue above.
				pH2D.BuildTransform();
			}

		}

	}

	/**
	 * Resets the per-run counters from the upgraded profile, places the player's bird 10 units
	 * along X from the camera look-at point, and shows the HUD. The state switch comes last so
	 * gameplay never runs with half-initialised values.
	 */
	public static void StartGame()
	{

		SetPageToDead(ATT1_START);
		G.g_iNumTurds = G.g_Profile.iMaxTurds;
		G.g_fFlightTime = G.g_Profile.fFlightTime;

		G.g_iUserScore = 0;
		G.g_iCoins = 0;

		G.userBird.vPos.X = G.vLookatPos.X + 10.0f;

		CreateGameUI();	

		//This should be Last
		Main.PS = Main.EProgramState.PS_GAMEPLAY;

	}

	/**
	 * Redraws the 128x64 score bitmap: background, then the score left-aligned at (15, 45), then
	 * upload to texScore. It must be called whenever G.g_iUserScore changes for the HUD to show
	 * it.
	 */
	public static void UpdateScore()
	{

		bmpScore.Clear();
		bmpScore.DrawImage(bmpBGResult.bitmap, 0,  0, 128, 64);

		bmpScore.SetTextProperties(35, true, 0.0f , Paint.Align.LEFT);
		bmpScore.ScoreColor();
		bmpScore.DrawText(String.valueOf(G.g_iUserScore), 15, 45);
		texScore.UpdateFromBitmap();

	}

	/**
	 * Redraws the shared 512 panel for one page id (1 result, 2 pause, 3 store, 4 saved game, 5
	 * credits, 6 tutorial, 7 video) and re-uploads tex512. Since every panel page shares mat512,
	 * only one of these contents can be on screen at a time, and callers redraw before showing a
	 * panel. Unknown ids leave a cleared bitmap.
	 */
	public static void Update512(int iPage, boolean bNewHS)
	{

		bmp512.Clear();

		switch (iPage)
		{

		case 1: //Result
		{

			// The result background covers only the top 235 px; the rest stays clear.
			// Right-aligned numbers end 27 px from the right edge, and the coin counts end at 445
			// so they stop just left of the coin icons drawn at x = 450.
			bmp512.DrawImage(bmpBGResult.bitmap, 0,  0, 512, 235);

			bmp512.SetTextProperties(45, true, 0.0f , Paint.Align.LEFT);
			bmp512.ScoreColor();
			bmp512.DrawText(ISGlobal.context.getString(R.string.score), 25, 60);

			bmp512.SetTextProperties(45, true, 0.0f , Paint.Align.RIGHT);
			bmp512.DrawText(String.valueOf(G.g_iUserScore), 512 - 27, 60);

			bmp512.SetTextProperties(30, true, 0.0f , Paint.Align.LEFT);
			bmp512.DrawText(ISGlobal.context.getString(R.string.best_score), 25, 110);

			bmp512.SetTextProperties(30, true, 0.0f , Paint.Align.RIGHT);
			bmp512.DrawText(String.valueOf(G.g_Profile.iHighScore), 512 - 27, 110);

			bmp512.DrawImage(bmpCoinImage.bitmap, 450,  130, 36, 32);
			bmp512.GoldColor();
			bmp512.DrawText(String.valueOf(G.g_iCoins), 512 - 67, 160);
			bmp512.SetTextProperties(30, true, 0.0f , Paint.Align.LEFT);
			bmp512.DrawText(ISGlobal.context.getString(R.string.coins_earned), 25, 160);
			
			bmp512.SetTextProperties(35, true, 0.0f , Paint.Align.RIGHT);
			bmp512.DrawImage(bmpCoinImage.bitmap, 450,  178, 38, 34);
			bmp512.DrawText(String.valueOf(G.g_Profile.iCoins), 512 - 67, 210);	
			bmp512.SetTextProperties(35, true, 0.0f , Paint.Align.LEFT);
			bmp512.DrawText(ISGlobal.context.getString(R.string.total_coins), 25, 210);	
		
		}
		break;

		case 2://Pause menu

		{

			// The menu background is loaded lazily on first use and then kept for cases 2, 4 and
			// 7.
			if (bmpBGMenu == null)
			{

				bmpBGMenu = new CBitmap();
				bmpBGMenu.CreateFromResource(ISGlobal.context, R.raw.img_bgmenu);
			}

			String str = ISGlobal.context.getString(R.string.pause_menu);

			bmp512.DrawImage(bmpBGMenu.bitmap, 0,  0, 512, 512);

			bmp512.SetTextProperties(50, true, 0.0f , Paint.Align.CENTER);
			float fW = bmp512.GetTextWidth(str);

			// The title is measured at size 50 and stepped down for long translations: above 550
			// px to 35, above 500 to 40, above 440 to 45.
			if (fW > 550) 
				bmp512.SetTextProperties(35, true, 0.0f , Paint.Align.CENTER);
			else if (fW > 500) 
				bmp512.SetTextProperties(40, true, 0.0f , Paint.Align.CENTER);
			else if (fW > 440) 
				bmp512.SetTextProperties(45, true, 0.0f , Paint.Align.CENTER);

			bmp512.SetColor(255, 0, 0, 0);
			bmp512.DrawText(str, 255, 130);

		}

		break;

		case 3: //Store
		{

			// Each store row's background is sized to the first label's width plus 65 px, capped
			// at 512. A 300 px label gives 365 px backgrounds. Rows sit at y = 0, 160 and 330,
			// each 150 px tall.
			bmp512.SetTextProperties(40, true, 0.0f , Paint.Align.LEFT);
			String str = ISGlobal.context.getString(R.string.gold_100);
			float fW = bmp512.GetTextWidth(str);
			fW += 65;

			if (fW > 512)
				fW = 512;

			bmp512.DrawImage(bmpBGResult.bitmap, 0,  0, (int)fW, 150);

			bmp512.GoldColor();
			bmp512.DrawText(str, 20, 60);			
			bmp512.SetColor(255, 255, 255, 255);
			if (CBilling.coin100Price != null)
				bmp512.DrawText(CBilling.coin100Price, 20, 60 + 50);

			str = ISGlobal.context.getString(R.string.gold_400);
			bmp512.DrawImage(bmpBGResult.bitmap, 0,  160, (int)fW, 150);
			bmp512.GoldColor();
			bmp512.DrawText(str, 20, 220);
			bmp512.SetColor(255, 255, 255, 255);
			if (CBilling.coin400Price != null)
				bmp512.DrawText(CBilling.coin400Price, 20, 220 + 50);

			str = ISGlobal.context.getString(R.string.gold_1000);
			bmp512.DrawImage(bmpBGResult.bitmap, 0,  330, (int)fW, 150);
			bmp512.GoldColor();
			bmp512.DrawText(str, 20, 330 + 60);
			bmp512.SetColor(255, 255, 255, 255);
			if (CBilling.coin1000Price != null)
				bmp512.DrawText(CBilling.coin1000Price, 20, 330 + 110);
		}
		break;

		case 4://Saved game found
		{
			
			if (bmpBGMenu == null)
			{

				bmpBGMenu = new CBitmap();
				bmpBGMenu.CreateFromResource(ISGlobal.context, R.raw.img_bgmenu);
			}

			bmp512.DrawImage(bmpBGMenu.bitmap, 0,  0, 512, 512);

			bmp512.SetTextProperties(30, true, 0.0f , Paint.Align.CENTER);
			String str = ISGlobal.context.getString(R.string.saved_l1);
			float fW = bmp512.GetTextWidth(str);
			
			// Only the first line is measured; the second line is drawn at whatever size was
			// chosen for the first.
			if (fW > 460) 
				bmp512.SetTextProperties(26, true, 0.0f , Paint.Align.CENTER);

			
			bmp512.SetColor(255, 0, 0, 0);
			bmp512.DrawText(ISGlobal.context.getString(R.string.saved_l1), 255, 135);
			bmp512.DrawText(ISGlobal.context.getString(R.string.saved_l2), 255, 175);
			
		}
		break;
		case 5: //Credits
		{

			bmp512.DrawImage(bmpBGResult.bitmap, 0,  0, 512, 512);

			// Lines step 27 px within a credit block and 40 px between blocks, so headers land at
			// y = 75, 142, 209 and 276. The localisation block (343 onward) and the legal lines
			// (437, 464) are centred at x = 215, not 255, to clear the logo drawn at x 355 to 475
			// from y 320.
			int x = 255;
			int y = 75;
			int iSmallY = 27;
			int iLargeY = 40;

			bmp512.SetTextProperties(22, true, -0.3f , Paint.Align.CENTER);
			bmp512.SetColor(255, 255, 255, 255);
			bmp512.DrawText(ISGlobal.context.getString(R.string.hadi_header), x, y);

			y += iSmallY;
			bmp512.SetTextProperties(24, true, 0.0f , Paint.Align.CENTER);
			bmp512.SetColor(255, 255, 255, 255);
			bmp512.DrawText(ISGlobal.context.getString(R.string.hadi), x, y);

			y +=  iLargeY;
			bmp512.SetTextProperties(22, true, -0.3f , Paint.Align.CENTER);
			bmp512.SetColor(255, 255, 255, 255);
			bmp512.DrawText(ISGlobal.context.getString(R.string.babak_header), x, y);

			y += iSmallY;
			bmp512.SetTextProperties(24, true, 0.0f , Paint.Align.CENTER);
			bmp512.SetColor(255, 255, 255, 255);
			bmp512.DrawText(ISGlobal.context.getString(R.string.babak), x, y);

			y +=  iLargeY;
			bmp512.SetTextProperties(22, true, -0.3f , Paint.Align.CENTER);
			bmp512.SetColor(255, 255, 255, 255);
			bmp512.DrawText(ISGlobal.context.getString(R.string.mehdi_header), x, y);

			y += iSmallY;
			bmp512.SetTextProperties(24, true, 0.0f , Paint.Align.CENTER);
			bmp512.SetColor(255, 255, 255, 255);
			bmp512.DrawText(ISGlobal.context.getString(R.string.mehdi), x, y);

			y +=  iLargeY;
			bmp512.SetTextProperties(22, true, -0.3f , Paint.Align.CENTER);
			bmp512.SetColor(255, 255, 255, 255);
			bmp512.DrawText(ISGlobal.context.getString(R.string.additional), x, y);

			y += iSmallY;
			bmp512.SetTextProperties(24, true, 0.0f , Paint.Align.CENTER);
			bmp512.SetColor(255, 255, 255, 255);
			bmp512.DrawText(ISGlobal.context.getString(R.string.amir), x, y);

			y +=  iLargeY;
			bmp512.SetTextProperties(22, true, -0.3f , Paint.Align.CENTER);
			bmp512.SetColor(255, 255, 255, 255);
			bmp512.DrawText(ISGlobal.context.getString(R.string.localization), 215, y);

			y += iSmallY;
			bmp512.SetTextProperties(24, true, 0.0f , Paint.Align.CENTER);
			bmp512.SetColor(255, 255, 255, 255);
			bmp512.DrawText(ISGlobal.context.getString(R.string.navid), 215, y);
			y += iSmallY;
			bmp512.DrawText(ISGlobal.context.getString(R.string.sepideh), 215, y);

			y +=  iLargeY;
			bmp512.SetTextProperties(22, true, 0.0f , Paint.Align.CENTER);
			bmp512.SetColor(255, 255, 255, 255);
			bmp512.DrawText(ISGlobal.context.getString(R.string.credits_legal1), 215, y);

			y += iSmallY;
			bmp512.DrawText(ISGlobal.context.getString(R.string.credits_legal2), 215, y);

			// The logo bitmap is loaded, drawn and freed within this call, so it is not kept in
			// memory between visits.
			CBitmap bmp = new CBitmap();
			bmp.CreateFromResource(ISGlobal.context, R.raw.img_englogo);
			bmp512.DrawImage(bmp.bitmap, 355,  320, 120, 160);
			bmp.Cleanup();

		}
		break;
		case 6: //Tutorial
		{

			CBitmap bmp = new CBitmap();
			bmp.CreateFromResource(ISGlobal.context, R.raw.img_arrow);
			bmp512.DrawImage(bmp.bitmap, 210,  10, 80, 64);
			bmp.Cleanup();

			bmp512.SetTextProperties(35, true, 0.0f , Paint.Align.CENTER);
			bmp512.ScoreColor();
			bmp512.DrawText(ISGlobal.context.getString(R.string.tut_time1), 255, 115);

		}
		break;
		case 7: //Video ad
		
			if (bmpBGMenu == null)
			{

				bmpBGMenu = new CBitmap();
				bmpBGMenu.CreateFromResource(ISGlobal.context, R.raw.img_bgmenu);
			}

			String str = ISGlobal.context.getString(R.string.video1);

			bmp512.DrawImage(bmpBGMenu.bitmap, 0,  0, 512, 512);

			bmp512.SetTextProperties(30, true, 0.0f , Paint.Align.CENTER);
			float fW = bmp512.GetTextWidth(str);

			if (fW > 500) 
				bmp512.SetTextProperties(26, true, 0.0f , Paint.Align.CENTER);
			else if (fW > 450) 
				bmp512.SetTextProperties(28, true, 0.0f , Paint.Align.CENTER);

			bmp512.SetColor(255, 0, 0, 0);
			bmp512.DrawText(str, 255, 135);
			bmp512.DrawText(ISGlobal.context.getString(R.string.video2), 255, 175);

			break;
		default: break;
		}

		tex512.UpdateFromBitmap();

	}

	/**
	 * Redraws the turd-upgrade tile: current and next turd counts, and the next level's price in
	 * gold. The exclamation badge appears when this upgrade is affordable but the next multiplier
	 * upgrade is not. With 500 coins, a 300 turd price and a 400 multiplier price, this tile gets
	 * no badge and the multiplier tile gets one.
	 */
	public static void UpdateUpgradeTurd()
	{

		int iPrice = G.TurdUpgradePrice(G.g_Profile.iTurdLevel + 1);

		bmpUpgradeTurd.Clear();
		bmpUpgradeTurd.DrawImage(bmpBGUpTurd.bitmap, 0,  0,  256, 128);

		if (G.g_Profile.iCoins >= iPrice && G.g_Profile.iCoins < G.MPUpgradePrice(G.g_Profile.iMPLevel + 1))
			bmpUpgradeTurd.DrawImage(bmpExcImage.bitmap, 225 - 5,  0,  32, 40);

		bmpUpgradeTurd.SetTextProperties(25, true, 0.0f , Paint.Align.LEFT);
		bmpUpgradeTurd.SetColor(255, 255, 255, 255);

		bmpUpgradeTurd.DrawText(String.valueOf(G.g_Profile.iMaxTurds) , 60 + 5, 108);
		bmpUpgradeTurd.DrawText(String.valueOf(G.NumTurds( G.g_Profile.iTurdLevel + 1)), 165, 108);

		bmpUpgradeTurd.SetTextProperties(27, true, 0.0f , Paint.Align.LEFT);
		bmpUpgradeTurd.GoldColor();
		bmpUpgradeTurd.DrawText(String.valueOf( iPrice), 200, 65);

		texUpgradeTurd.UpdateFromBitmap();

	}

	/**
	 * Same layout and badge rule as the turd tile, with flight times truncated to whole seconds
	 * and suffixed "s".
	 */
	public static void UpdateUpgradeTime()
	{

		int iPrice = G.TimeUpgradePrice(G.g_Profile.iTimeLevel + 1);

		bmpUpgradeTime.Clear();
		bmpUpgradeTime.DrawImage(bmpBGUpTime.bitmap, 0,  0, 256, 128);

		if (G.g_Profile.iCoins >= iPrice && G.g_Profile.iCoins < G.MPUpgradePrice(G.g_Profile.iMPLevel + 1))
			bmpUpgradeTime.DrawImage(bmpExcImage.bitmap, 225 - 5,  0, 32, 40);

		bmpUpgradeTime.SetTextProperties(23, true, 0.0f , Paint.Align.LEFT);
		bmpUpgradeTime.SetColor(255, 255, 255, 255);

		bmpUpgradeTime.DrawText((int)G.g_Profile.fFlightTime + "s" , 60 + 5, 108);
		bmpUpgradeTime.DrawText((int)G.FlightTime(G.g_Profile.iTimeLevel + 1) + "s", 165, 108);

		bmpUpgradeTime.SetTextProperties(27, true, 0.0f , Paint.Align.LEFT);
		bmpUpgradeTime.GoldColor();
		bmpUpgradeTime.DrawText(String.valueOf( iPrice), 200, 65);
		texUpgradeTime.UpdateFromBitmap();

	}

	/**
	 * Multiplier tile; its badge depends only on affording its own next level, and both multiplier
	 * values go through G.CorrectFloat with 10.0f before printing.
	 */
	public static void UpdateUpgradeMP()
	{

		int iPrice = G.MPUpgradePrice(G.g_Profile.iMPLevel + 1);

		bmpUpgradeMP.Clear();
		bmpUpgradeMP.DrawImage(bmpBGUpMP.bitmap, 0,  0, 256, 128);

		if (G.g_Profile.iCoins >= iPrice )
			bmpUpgradeMP.DrawImage(bmpExcImage.bitmap, 225 - 5,  0,  32, 40);

		bmpUpgradeMP.SetTextProperties(25, true, 0.0f , Paint.Align.LEFT);
		bmpUpgradeMP.SetColor(255, 255, 255, 255);

		bmpUpgradeMP.DrawText(String.valueOf(G.CorrectFloat(G.g_Profile.fMultiplier, 10.0f)  ), 60 + 5, 108);
		bmpUpgradeMP.DrawText(String.valueOf(  G.CorrectFloat( G.Multiplier(G.g_Profile.iMPLevel + 1), 10.0f ) ), 165, 108);

		bmpUpgradeMP.SetTextProperties(27, true, 0.0f , Paint.Align.LEFT);
		bmpUpgradeMP.GoldColor();
		bmpUpgradeMP.DrawText(String.valueOf( iPrice ), 200, 65);
		texUpgradeMP.UpdateFromBitmap();

	}

	/**
	 * Sizes the HUD bars by remaining fraction while keeping their left edges fixed: the centre is
	 * set to the left edge plus half the width. Half the flight time left gives a width of 0.155
	 * centred 0.0775 right of fX. Both divisions are float, so a zero maximum yields NaN or
	 * infinity rather than an exception.
	 */
	public static void ControlBars()
	{
		float fX = -0.12f + 0.15f * Main.fScreenCoef;
		float fBar = (G.g_fFlightTime / G.g_Profile.fFlightTime) * 0.31f ;

		g_h2DTimeBar.fWidth =  fBar;
		g_h2DTimeBar.vPosition.X = fX + fBar * 0.5f;
		g_h2DTimeBar.BuildTransform();

		fX = -0.125f - 0.15f * Main.fScreenCoef;
		fBar = ((float)G.g_iNumTurds / (float)G.g_Profile.iMaxTurds) * 0.32f;
		g_h2DTurdBar.fWidth = fBar;
		g_h2DTurdBar.vPosition.X = fX + fBar * 0.5f;

		g_h2DTurdBar.BuildTransform();

	}

	/**
	 * Callback for the play-services connection result. It updates the settings sign-in button if
	 * one was created and records whether the service should be used for automatic reconnects.
	 */
	public static void OnConnectToGoogle(boolean bConnect)
	{
		if (g_h2dGPSign != null)
		{
			if (bConnect)
				g_h2dGPSign.pMaterial = matGPSignOut;
			else
				g_h2dGPSign.pMaterial = matGPSignIn;
		}
		CGPServices.bUseService = bConnect;
		
	}

	/**
	 * Opens a URI with the given intent action; the two branches differ only in whether the URI
	 * goes through the Intent constructor or setData.
	 */
	public static void ShowWebPage(String strURL, String action, boolean bWeb)
	{
		if (bWeb)
		{
			Uri webpage = Uri.parse(strURL);
			Intent webIntent = new Intent(action, webpage);
			Main.mainActivity.startActivity(webIntent);
		}
		else
		{
			Intent intent = new Intent(action);
			intent.setData(Uri.parse(strURL));
			Main.mainActivity.startActivity(intent);
		}
	
	}
	
	/**
	 * Play-services helper created in Init2Ds, or null when the service is unavailable.
	 */
	public static CGPServices g_GPServices = null;
	
	/**
	 * Draws the pause panel, hides the whole HUD including the tutorial quad if present, and adds
	 * Resume (100) and Quit (101) buttons handled by ControlStartUI. It requires the HUD elements
	 * from CreateGameUI.
	 */
	public static void ShowPauseMenu()
	{
		Update512(2, false);
		//we hide score, time & turd
		g_h2DPause.bVisible = false;
		g_h2DScore.bVisible = false;
		g_h2DTime.bVisible = false;
		g_h2DTimeBar.bVisible = false;
		g_h2DTurd.bVisible = false;
		g_h2DTurdBar.bVisible = false;
		if (g_h2dTut != null)
			g_h2dTut.bVisible = false;
		
		Create2D(0.8f, 0.8f, 0.0f, 0.0f, 0.5f, ATT1_START, 0, mat512);
		SHold2DDraw pH2D = Create2D(0.45f, 0.13f, 0.0f, 0.0f, 0.0f, ATT1_START | ATT1_BUTTON,  100, matResume);
		pH2D.fWaveSpeed = 0.3f;
		pH2D = Create2D(0.45f, 0.13f, 0.0f, -0.2f, 0.0f, ATT1_START | ATT1_BUTTON,  101, matQuit);
		pH2D.fWaveSpeed = 0.1f;
		Main.PS = Main.EProgramState.PS_PAUSE_MENU;
		
	}
	/**
	 * Offers to load a cloud save. Yes (102) and No (103) use system strings on buttons that own
	 * their materials, and the state becomes PS_PAUSE_MENU so ControlStartUI handles the taps.
	 */
	public static void ShowAskForSave()
	{
		Update512(4, false);
		//we hide score, time & turd
		g_h2DPause.bVisible = false;
		g_h2DScore.bVisible = false;
		g_h2DTime.bVisible = false;
		g_h2DTimeBar.bVisible = false;
		g_h2DTurd.bVisible = false;
		g_h2DTurdBar.bVisible = false;
		
		Create2D(0.8f, 0.8f, 0.0f, 0.0f, 0.5f, ATT1_START, 0, mat512);
		CBitmap bmpBGButton = new CBitmap();
		bmpBGButton.CreateFromResource(ISGlobal.context, R.raw.img_button01);
	
		CMaterial mat = CreateButton(bmpBGButton, ISGlobal.context.getString(android.R.string.yes), 37, 64);
		SHold2DDraw pH2D = Create2D(0.45f, 0.13f, 0.0f, -0.05f, 0.0f, ATT1_START | ATT1_BUTTON,  102, mat);
		pH2D.fWaveSpeed = 0.1f;
		pH2D.bReleaseMaterial = true;
		mat = CreateButton(bmpBGButton, ISGlobal.context.getString(android.R.string.no), 37, 64);
		pH2D = Create2D(0.45f, 0.13f, 0.0f, -0.21f, 0.0f, ATT1_START | ATT1_BUTTON, 103, mat);
		pH2D.fWaveSpeed = 0.1f;
		pH2D.bReleaseMaterial = true;
		bmpBGButton.Cleanup();
		Main.PS = Main.EProgramState.PS_PAUSE_MENU;
		
	}
	/**
	 * Offers a video ad with Yes (104) and No (105). Unlike the other dialogs it leaves the HUD's
	 * visibility unchanged.
	 */
	public static void ShowAskForVideo()
	{
		Update512(7, false);
		
		Create2D(0.8f, 0.8f, 0.0f, 0.0f, 0.5f, ATT1_START, 0, mat512);
		CBitmap bmpBGButton = new CBitmap();
		bmpBGButton.CreateFromResource(ISGlobal.context, R.raw.img_button01);
	
		CMaterial mat = CreateButton(bmpBGButton, ISGlobal.context.getString(android.R.string.yes), 37, 64);
		SHold2DDraw pH2D = Create2D(0.45f, 0.13f, 0.0f, -0.05f, 0.0f, ATT1_START | ATT1_BUTTON,  104, mat);
		pH2D.fWaveSpeed = 0.2f;
		pH2D.bReleaseMaterial = true;
		mat = CreateButton(bmpBGButton, ISGlobal.context.getString(android.R.string.no), 37, 64);
		pH2D = Create2D(0.45f, 0.13f, 0.0f, -0.21f, 0.0f, ATT1_START | ATT1_BUTTON, 105, mat);
		pH2D.fWaveSpeed = 0.1f;
		pH2D.bReleaseMaterial = true;
		bmpBGButton.Cleanup();
		
		Main.PS = Main.EProgramState.PS_PAUSE_MENU;
		
	}
	
	/**
	 * Maps the system back key to page navigation: exit from start, settings or results to start,
	 * store to results, credits to settings. RESULT_PAGE falls through into the SETTINGS_PAGE case
	 * after the optional ad.
	 */
	public static void OnBackButton()
	{
		
		switch (g_iPage)
		{
		case START_PAGE :
			//exit
			Main.mainActivity.finish();
			break;
		case RESULT_PAGE :
			if (G.g_Profile.bShowAds)
				Main.mainActivity.ShowAd();
		
		case SETTINGS_PAGE :
			//go to start page
			SetPageToDead(ATT1_START);
			CreatePage(START_PAGE);
			break;
		case STORE_PAGE :
			//go to result page
			Update512(1, G.g_bNewHighScore);
			SetPageToDead(ATT1_START);
			CreatePage(RESULT_PAGE);

			break;
		case CREDITS_PAGE :
			//go to Settings page page
			SetPageToDead(ATT1_START);
			CreatePage(SETTINGS_PAGE);

			break;

		default: break;
		}

	}

	/**
	 * Retires every element that has any bit of iAtt1. Non-buttons are removed at once; buttons
	 * are marked dead so ControlButtons can shrink them away and they stop reacting in
	 * ControlStartUI. The backward loop keeps indices valid across removals.
	 */
	public static void SetPageToDead(int iAtt1)
	{

		int iNum = g_2Ds.size();

		for (int i = iNum - 1; i > -1; i--)
		{
			SHold2DDraw pH2D = g_2Ds.get(i) ;

			if ((pH2D.dwAttribute1 & iAtt1) > 0)
			{

				if ((pH2D.dwAttribute1 & ATT1_BUTTON) > 0)
				{
					pH2D.SetDead();

				}
				else
				{
					g_2Ds.remove(i);

				}
			}
		}
	}

	/**
	 * Runs the cloud-save check once per profile. The flag is set before loading, so the check is
	 * never repeated even if no newer save is found. The dialog is offered only when the saved
	 * high score beats the local one.
	 */
	public static void CheckForSave()
	{
		
		//only once load save game for the user
		if ( (G.g_Profile.iUserActions & SProfile.ACOUNT_CHECKED_FOR_SAVE) == 0)
		{
			if ( g_GPServices != null && g_GPServices.g_GoogleApiClient.isConnected() )
			{
				G.g_Profile.iUserActions |= SProfile.ACOUNT_CHECKED_FOR_SAVE;
				g_GPServices.LoadGame();
				if ( g_GPServices.g_SavedProfile != null && g_GPServices.g_SavedProfile.iHighScore > G.g_Profile.iHighScore)
				{
					UI.ShowAskForSave();
				}
			}
		}
		
		
	}
	
	/**
	 * Promo banner materials, each created on first pick and then reused for the rest of the run.
	 */
	private static CMaterial matCMGPromo = null;
	private static CMaterial matMWPromo = null;
	private static CMaterial matNBHPromo = null;
	
	/**
	 * Picks a promo banner and returns its click code for ControlStartUI: a roll below 6 gives
	 * code 10, below 9 gives 11, anything else gives 12. The chosen material is written to
	 * pOut[0], so the caller must pass an array of at least one element.
	 */
	private static int GetPromoMaterial(CMaterial[] pOut)
	{
		int iCode = 10;
		
		int rnd = G.RandomNumber(1,10); 
		
		if( rnd < 6)
		{
			if(matCMGPromo == null)
			{
				CTexture pTex = CDataManager.CreateTextureFromResource(R.raw.tex_cmg_promo, "tex_cmg_promo");
				matCMGPromo = G.CreateMaterial(pTex, G.prgNoLight);
				pOut[0] = matCMGPromo;
			}
			else
				pOut[0] = matCMGPromo;
		}
		else if(rnd < 9)
		{
			if(matMWPromo == null)
			{
				CTexture pTex = CDataManager.CreateTextureFromResource(R.raw.tex_mw_promo, "tex_mw_promo");
				matMWPromo = G.CreateMaterial(pTex, G.prgNoLight);
				pOut[0] = matMWPromo;
				iCode = 11;
			}
			else
			{			
				pOut[0] = matMWPromo;
				iCode = 11;
			}
		}
		else
		{
			if(matNBHPromo == null)
			{
				CTexture pTex = CDataManager.CreateTextureFromResource(R.raw.tex_nbh_promo, "tex_nbh_promo");
				matNBHPromo = G.CreateMaterial(pTex, G.prgNoLight);
				pOut[0] = matNBHPromo;
			}
			else
				pOut[0] = matNBHPromo;
		
			iCode = 12;
		}
		return iCode;

	}
	
}
