/*
 * Hosts a GLSurfaceView driven by a Main renderer, forwards touches and back presses to it, and
 * passes lifecycle events to CVideoAd, CSP, CBilling and the UI.g_GPServices client. onCreate
 * builds the surface before loading the saved profile, falling back to Init when loading fails. It
 * sets up an interstitial ad only when the profile still shows ads and CGPServices.Availability()
 * passes.
 */
package com.seldedor.android.dirtybird;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity
{
    private static final String g_ADUnitID = "YOUR_AD_UNIT_ID";
    public static GLSurfaceView glSurfaceView = null;
    /**
     * Cleared in onPause, so the following onResume builds a new GLSurfaceView and renderer rather
     * than resuming the paused one.
     */
    private boolean bCreated = false;
    /**
     * Records whether the services client was connected when the activity stopped, so onStart
     * reconnects only then; on the first start it is false.
     */
    private boolean bConnected = false;
    private boolean m_bRendererSet = false;
    private Main m_Renderer;

    private InterstitialAd g_ADManager = null;
    private boolean bAdFailed;
    private AdRequest.Builder g_adRequestBuilder;
    private AdRequest g_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CVideoAd.Configure(this);
        CreateGLSurfaceView();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        G.g_Profile = new SProfile();
        if (!G.g_Profile.Load())
            G.g_Profile.Init();

         if (G.g_Profile.bShowAds)
         {
             if (CGPServices.Availability())
                 InitAds();
         }
        bCreated = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        CVideoAd.OnPause();
        CSP.StopAll();
        bCreated = false;
        if (m_bRendererSet)
            glSurfaceView.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        CVideoAd.OnResume();
        if (!bCreated)
        {
            CreateGLSurfaceView();
            bCreated = true;
        }
        if (m_bRendererSet)
            glSurfaceView.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        CVideoAd.OnStart();
        if (UI.g_GPServices!=null && bConnected)
            UI.g_GPServices.Connect();
    }

    @Override
    protected void onStop()
    {
        if (UI.g_GPServices!=null && UI.g_GPServices.g_GoogleApiClient.isConnected())
        {
            UI.g_GPServices.OnStop();
            bConnected = true;
        }
        else
            bConnected = false;

        super.onStop();
        CVideoAd.OnStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        CVideoAd.OnDestroy();

        CBilling.Dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes 612 to 615 go to CBilling, and a purchase is ended only with RESULT_OK, a
        // response code of 0 and data whose signature CBilling.VerifySignature accepts.
        if (requestCode>=612 && requestCode<=615)
        {
            int responseCode = CBilling.GetResponseCodeFromIntent(data);
            if (resultCode == Activity.RESULT_OK && responseCode == 0x00)
            {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                if (CBilling.VerifySignature(dataSignature, purchaseData))
                {
                    CBilling.EndPurchase(purchaseData, true);
                }
            }
        }

        // Checked separately rather than as an else, so every request code reaches this test too.
        if (requestCode==CGPServices.GPS_CONNECTION_FAILED)
        {
            if (UI.g_GPServices!=null)
                UI.g_GPServices.OnResolutionResult(resultCode);
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is never called, so back never finishes the activity here; the press
        // reaches the renderer only when CVideoAd.OnBackPressed() returns false.
        if (!CVideoAd.OnBackPressed())
            Main.OnBackButton();
    }

    public void InitAds()
    {
        bAdFailed = false;
        g_ADManager = new InterstitialAd(this);
        g_ADManager.setAdUnitId(g_ADUnitID);
        g_adRequestBuilder = new AdRequest.Builder();
        g_adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        // A load failure only sets bAdFailed for ShowAd to act on, and closing an ad starts
        // loading a new one with the same request.
        g_ADManager.setAdListener(new AdListener()
        {
             public void onAdFailedToLoad(int errorCode)
             {
                 bAdFailed = true;
             }

             public void onAdClosed()
             {
                 g_ADManager.loadAd(g_adRequest);
             }
        });
        g_adRequest = g_adRequestBuilder.build();
        g_ADManager.loadAd(g_adRequest);
    }

    public void ShowAd()
    {
        if (g_ADManager!=null)
        {
            // Runs on the UI thread via runOnUiThread. After a failed load, a call only retries
            // loading, so an ad can appear no earlier than a later call, and only once isLoaded()
            // reports true.
            Runnable r = new Runnable()
            {
                public void run()
                {
                    if (bAdFailed)
                    {
                        bAdFailed = false;
                        g_ADManager.loadAd(g_adRequest);
                    }
                    else
                    {
                        if (g_ADManager.isLoaded())
                            g_ADManager.show();
                    }
                }
            };
            runOnUiThread(r);
        }
    }

    private void CreateGLSurfaceView()
    {
        glSurfaceView = new GLSurfaceView(this);
        // Requests an OpenGL ES 2.0 context to match the GLES20 calls in Main.
        glSurfaceView.setEGLContextClientVersion(2);
        m_Renderer = new Main(this);
        glSurfaceView.setRenderer(m_Renderer);
        // Guards the glSurfaceView.onPause and onResume calls, which need a renderer set.
        m_bRendererSet = true;

        glSurfaceView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean bResult = false;

                if (event!=null)
                {
                    // Only the masked action and the first pointer's coordinates are used, so
                    // extra pointers fall into the default case.
                    int iAction = event.getActionMasked();

                    float x = event.getX();
                    float y = event.getY();

                    switch (iAction)
                    {
                        case MotionEvent.ACTION_CANCEL:
                        {
                            m_Renderer.OnTouchCancel();
                            break;
                        }

                        case MotionEvent.ACTION_UP:
                        {
                            // performClick keeps click handling and accessibility working for a
                            // view with a custom touch listener.
                            v.performClick();
                            m_Renderer.OnTouchUp(x, y);
                            break;
                        }

                        case MotionEvent.ACTION_DOWN:
                        {
                            m_Renderer.OnTouchDown(x, y);
                            break;
                        }

                        default:
                            break;
                    }
                    // Every non-null event is reported as consumed, which the view needs in order
                    // to keep delivering the rest of a gesture after ACTION_DOWN.
                    bResult = true;
                }

                return bResult;
            }
        });

        setContentView(glSurfaceView);
    }

}
