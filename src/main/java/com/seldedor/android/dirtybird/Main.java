/*
 * Runs the game on the GL thread as a state machine kept in the static PS: a first frame,
 * synchronous loading, a timed logo wait, then the start UI, gameplay and pause menu. Touch and
 * back handlers run on the UI thread. They only record positions and set the volatile g_bUserInput
 * and m_bBackButton flags, which onDrawFrame consumes at the start of the next frame.
 */
package com.seldedor.android.dirtybird;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.seldedor.android.is.CDataManager;
import com.seldedor.android.is.ISGlobal;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Main implements GLSurfaceView.Renderer
{
    public static enum EProgramState
    {
        PS_NONE,
        PS_FIRST_RENDER,
        PS_LOADING,
        PS_WAIT_FOR_LOGO,
        PS_GAMEPLAY,
        PS_START_UI,
        PS_PAUSE_MENU
    }

    public static float fScreenCoef;
    public static EProgramState PS = EProgramState.PS_NONE;

    private static float fDownX;
    private static float fDownY;
    /**
     * Set by OnTouchUp when a release counts as a tap and cleared by onDrawFrame, so each tap is
     * handled once.
     */
    public static volatile boolean g_bUserInput = false;
    public static MainActivity mainActivity;
    /**
     * Start of the logo; PS_WAIT_FOR_LOGO measures its 3000 ms from here, so loading time counts
     * toward that wait.
     */
    private static long lTimeForLogo;
    private static volatile boolean m_bBackButton = false;

    public Main(MainActivity mainActivityArg)
    {
        ISGlobal.context = mainActivityArg;
        mainActivity = mainActivityArg;
    }

    public void onSurfaceCreated(GL10 unused, EGLConfig config)
    {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClearDepthf(1.0f);

        ISGlobal.Init(G.g_bAppInited);
        CBilling.Setup();
        G.InitPrograms();

        // G.g_bAppInited is static and is set only after loading. A surface recreated for a
        // running app therefore takes the reset-and-recreate branch, while first launch plays the
        // logo and enters PS_FIRST_RENDER.
        if (G.g_bAppInited)
        {
            ISGlobal.programState.Reset();
            CDataManager.RecreateTextures();
            G.RecreateScoreTextures();
        }
        else
        {
            CSP.PlayLogo();
            lTimeForLogo = System.currentTimeMillis();
            UI.InitBase2D();
            G.InitCamera();
            PS = EProgramState.PS_FIRST_RENDER;
        }
    }

    public void onSurfaceChanged(GL10 unused, int width, int height)
    {
        G.g_fHeight = height;
        G.g_fWidth = width;

        fScreenCoef = G.g_fWidth/G.g_fHeight;
        UI.g_Base2D.SetupProjectionMat(fScreenCoef, 1.0f);

        // Set the OpenGL viewport to the same size as the surface.
        ISGlobal.SetViewport(0, 0, width, height);

        float nearDist    = 1.0f;
        float farDist     = 100.0f;
        float halfHeight = 10.0f;
        // The vertical extent stays at halfHeight 10 while the first argument follows the aspect
        // ratio, e.g. 20 when fScreenCoef is 2.
        G.camera.SetOrthogonalProjection(fScreenCoef*halfHeight, halfHeight, nearDist, farDist);
        if (!G.g_bAppInited)
            UI.CreateLogo();
    }

    public void onDrawFrame(GL10 unused)
    {
        // A pending back press wins over a tap; because of the else, a tap flagged in the same
        // frame stays set and is handled on the next frame.
        if (m_bBackButton)
        {
            m_bBackButton = false;
            switch (PS)
            {
                case PS_GAMEPLAY:
                {
                    UI.ShowPauseMenu();
                    break;
                }
                case PS_PAUSE_MENU:
                {
                    if (!G.IsGameOver())
                        UI.ResumeGame();
                    break;
                }
                case PS_START_UI:
                {
                    UI.OnBackButton();
                    break;
                }
            }
        }
        else if (g_bUserInput)
        {
            g_bUserInput = false;

            switch (PS)
            {
                case PS_START_UI:
                {
                    UI.ControlStartUI();
                    break;
                }
                case PS_PAUSE_MENU:
                {
                    UI.ControlStartUI();
                    break;
                }
                case PS_GAMEPLAY:
                {
                    // A tap on the pause button breaks before CreateTurd, so the same tap does not
                    // also create one.
                    G.ControlTutorial();
                    if (UI.PauseButtonTouched())
                    {
                        UI.ShowPauseMenu();
                        break;
                    }
                    G.CreateTurd(G.userBird.vPos);
                    break;
                }
            }
        }
        switch (PS)
        {
            // Draws once and moves on, so UI.Render2Ds output is on screen before the next frame
            // runs the loading work.
            case PS_FIRST_RENDER:
            {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                UI.Render2Ds();
                PS = EProgramState.PS_LOADING;
                break;
            }
            case PS_LOADING:
            {
                CSP.InitSounds();
                CScene.Load();
                UI.Init2Ds();
                G.Init();
                G.userBird = G.CreateChar(CChar.EType.CT_BIRD);

                CBilling.ConfirmPurchase();
                PS = EProgramState.PS_WAIT_FOR_LOGO;
                G.g_bAppInited = true;
                break;
            }
            case PS_WAIT_FOR_LOGO:
            {
                // If loading took 2500 ms, this waits about 500 ms more; if it took over 3000 ms,
                // the switch happens on the first frame here. Nothing is drawn meanwhile.
                if (System.currentTimeMillis()-lTimeForLogo>3000)
                {
                    UI.SetPageToDead(2);
                    UI.CreatePage(1);
                    PS = EProgramState.PS_START_UI;
                }
                break;
            }
            case PS_GAMEPLAY:
            {
                G.Logic();
                G.Render();
                ISGlobal.CalcDTime();
                break;
            }
            case PS_START_UI:
            {
                UI.StartUI();
                ISGlobal.CalcDTime();
                ISGlobal.iNumRenderedFrames++;
                break;
            }
            case PS_PAUSE_MENU:
            {
                UI.ControlButtons();
                G.ControlCamera();

                // Zeroed before G.Render so drawing in the pause menu sees no elapsed time.
                ISGlobal.fdTime = 0.0f;
                G.Render();
                ISGlobal.CalcDTime();

                // Both flags are cleared so this runs once per ad result. Only a reward adds
                // coins, e.g. 40 becomes 65, and the profile is saved before returning to the
                // start UI.
                if (CVideoAd.bAddCoins || CVideoAd.bDismiss)
                {
                    if (CVideoAd.bAddCoins)
                    {
                        G.g_Profile.iCoins += 25;
                    }

                    CVideoAd.bAddCoins = false;
                    CVideoAd.bDismiss = false;
                    UI.Update512(1, G.g_bNewHighScore);
                    UI.UpdateUpgradeTurd();
                    UI.UpdateUpgradeTime();
                    UI.UpdateUpgradeMP();
                    G.g_Profile.Save();
                    UI.CreatePage(2);
                    PS = EProgramState.PS_START_UI;
                }
                break;
            }
        }
    }

    public void OnTouchDown(float x, float y)
    {
        G.g_bPrevTouched = false;
        G.g_fPrevTouchX[0] = G.g_fTouchX[0];
        G.g_fPrevTouchY[0] = G.g_fTouchY[0];
        G.g_fTouchX[0] = x;
        G.g_fTouchY[0] = y;

        fDownX = x;
        fDownY = y;

        G.g_bTouched = true;
    }

    public void OnTouchUp(float x, float y)
    {
        // Displacement since OnTouchDown is normalized by screen size: a 54 px drift on a
        // 1080-wide surface gives fX 0.05. That is a tap only if it lies within plus or minus
        // 6*TOUCH_EPSILON on both axes.
        float fX = (x-fDownX)/G.g_fWidth;
        float fY = (y-fDownY)/G.g_fHeight;

        G.g_fPrevTouchX[0] = G.g_fTouchX[0];
        G.g_fPrevTouchY[0] = G.g_fTouchY[0];
        G.g_fTouchX[0] = x;
        G.g_fTouchY[0] = y;

        if ( (fX<G.TOUCH_EPSILON*6) &&
             (fX>-G.TOUCH_EPSILON*6) &&
             (fY<G.TOUCH_EPSILON*6) &&
             (fY>-G.TOUCH_EPSILON*6) )
        {
            g_bUserInput = true;
        }

        G.g_bTouched = false;
        G.g_bZoom = false;
        G.g_bPrevZoom = false;
    }

    /**
     * Clears the same flags as OnTouchUp but never sets g_bUserInput, so a cancelled gesture is
     * never a tap.
     */
    public void OnTouchCancel()
    {
        G.g_bTouched = false;
        G.g_bZoom = false;
        G.g_bPrevZoom = false;
    }

    public static void OnBackButton()
    {
        m_bBackButton = true;
    }

}
