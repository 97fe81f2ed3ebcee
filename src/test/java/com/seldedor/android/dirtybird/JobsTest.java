/*
 * Plays the game end to end through MainActivity on a Host that feeds frames, taps and Back
 * presses, and checks the page reached, the profile in memory and in storage, billing requests,
 * Play Games calls, ads and sound. Each test gets a fresh Host from HostTest, so statics start as
 * in a new process, and its activity is closed afterwards. Items are found and tapped by their
 * action code, and such a tap waits half a second so that transitions finish before the asserts.
 */
package com.seldedor.android.dirtybird;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;
import com.seldedor.android.is.CTexture;
import com.seldedor.android.is.ISGlobal;
import com.seldedor.android.is.SHold2DDraw;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * One test a job of the game, each played through MainActivity as the player would.
 */
public class JobsTest extends HostTest
{
	/**
	 * Requires the UI program state, the given page, and a visible, live item for each code.
	 */
	private static void AssertPage(int iPage, int... iCodes)
	{
		assertEquals(Main.EProgramState.PS_START_UI, Main.PS);
		assertEquals(iPage, UI.g_iPage);
		for (int iCode : iCodes)
			assertNotNull("item " + iCode, Host.Item(iCode));
	}

	@Test
	public void Launch()
	{
		h.Open();
		// Before the logo passes only one 2D item exists, and music already plays.
		assertEquals(1, UI.g_2Ds.size());
		assertTrue(CSP.mediaPlayer.isPlaying());
		h.Start();
		AssertPage(UI.START_PAGE, 9, 8, 1, 5, 14);
		SHold2DDraw settings = Host.Item(5);
		// The settings button must be near 0.15 wide yet unequal to its base width.
		assertEquals(0.15f, settings.fWidth, 0.006f);
		assertTrue(settings.fWidth != settings.fBaseW);
	}

	@Test
	public void PlayARound()
	{
		h.Start().Tap(1);
		assertEquals(Main.EProgramState.PS_GAMEPLAY, Main.PS);
		assertTrue(G.userBird.vPos.X < G.vLookatPos.X + 10.0f);
		// One hit must give 10 points, 1 coin and one g_Scores entry, leave 9 of 10 turds, and
		// show the tutorial item.
		h.Hit();
		assertNotNull(UI.g_h2dTut);
		assertEquals(10, G.g_iUserScore);
		assertEquals(1, G.g_iCoins);
		assertEquals(9, G.g_iNumTurds);
		assertEquals(1, G.g_Scores.size());
		h.Wait(2);
		assertTrue(G.g_Chars.size() > 2);
		// Frames run until the round ends on its own, and code 105 then declines the video.
		while (Main.PS == Main.EProgramState.PS_GAMEPLAY)
			h.Frame();
		h.Tap(105);
		AssertPage(UI.RESULT_PAGE, 1, 13, 2, 3, 4, 20, 21);
		// A profile loaded fresh from storage must show high score 10 and 6 coins, the starting 5
		// plus the one earned.
		SProfile saved = new SProfile();
		assertTrue(saved.Load());
		assertEquals(10, saved.iHighScore);
		assertEquals(6, saved.iCoins);
	}

	@Test
	public void Pause()
	{
		h.Start().Tap(1);
		h.Tap(UI.g_h2DPause);
		assertEquals(Main.EProgramState.PS_PAUSE_MENU, Main.PS);
		// While paused, bird position, flight time and turd count must not change over a second of
		// frames.
		float fX = G.userBird.vPos.X, fTime = G.g_fFlightTime;
		h.Wait(1);
		assertEquals(fX, G.userBird.vPos.X, 0.0f);
		assertEquals(fTime, G.g_fFlightTime, 0.0f);
		assertEquals(10, G.g_iNumTurds);
		// Code 100 resumes and Back then toggles pause and gameplay; after a third Back, code 101
		// must lead to the start page.
		h.Tap(100);
		assertEquals(Main.EProgramState.PS_GAMEPLAY, Main.PS);
		h.Back();
		assertEquals(Main.EProgramState.PS_PAUSE_MENU, Main.PS);
		h.Back();
		assertEquals(Main.EProgramState.PS_GAMEPLAY, Main.PS);
		h.Back();
		h.Wait(0.5f);
		h.Tap(101);
		AssertPage(UI.START_PAGE, 1);
	}

	@Test
	public void Upgrades()
	{
		// A round without hits leaves the starting 5 coins.
		h.Start().RoundToResult();
		assertEquals(5, G.g_Profile.iCoins);
		// Code 2 must take 4 coins, raise the turd level to 2 and the turd limit to 11, and save
		// the level at once.
		h.Tap(2);
		assertEquals(1, G.g_Profile.iCoins);
		assertEquals(2, G.g_Profile.iTurdLevel);
		assertEquals(11, G.g_Profile.iMaxTurds);
		SProfile saved = new SProfile();
		saved.Load();
		assertEquals(2, saved.iTurdLevel);
		// Code 3 with 1 coin left must open the store and leave the time level at 1.
		h.Tap(3);
		AssertPage(UI.STORE_PAGE, 31, 32, 33, 34);
		assertEquals(1, G.g_Profile.iTimeLevel);
	}

	@Test
	public void Store()
	{
		h.Start().RoundToResult();
		h.Tap(21);
		AssertPage(UI.STORE_PAGE, 31, 32, 33, 34);
		assertEquals("$0.99", CBilling.coin100Price);
		assertEquals("$5.99", CBilling.coin1000Price);
		// Code 32 must start a purchase flow with request code 613; Back then returns to the
		// result page.
		h.Tap(32);
		ShadowActivity.IntentSenderRequest buy = shadowOf(h.activity).getLastIntentSenderRequest();
		assertEquals(613, buy.requestCode);
		h.Back();
		h.Wait(0.5f);
		AssertPage(UI.RESULT_PAGE, 21);

		// A purchase reply fed to onActivityResult under request code 613 must leave the coins at
		// 5.
		Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
			.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"db_coin400\",\"developerPayload\":\"Hi dear hacker!\",\"purchaseToken\":\"t\"}")
			.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		h.activity.onActivityResult(613, Activity.RESULT_OK, result);
		assertEquals(5, G.g_Profile.iCoins);
	}

	@Test
	public void RemoveAds() throws Exception
	{
		h.Start().Tap(9);
		// Code 9 must start a purchase flow with request code 615.
		assertEquals(615, shadowOf(h.activity).getLastIntentSenderRequest().requestCode);
		h.Close();
		// The ownership is recorded in the billing service, whose state NewProcess keeps while
		// resetting the game's statics.
		h.billing.addOwnedPurchase("db_remove_ads", "Hi dear hacker!");
		Host.NewProcess();
		h.Start();
		// On the new launch the owned item must turn ads off and hide code 9, and no interstitial
		// may show after a round.
		assertFalse(G.g_Profile.bShowAds);
		assertNull(Host.Item(9));
		h.Tap(1);
		h.EndRound();
		h.Tap(105);
		h.Tap(1);
		assertEquals(0, InterstitialAd.shownCount);
	}

	@Test
	public void Settings()
	{
		h.Start().Tap(5);
		AssertPage(UI.SETTINGS_PAGE, 6, 19, 7, 15, 16);
		assertNull(Host.Item(8));
		// Codes 15 and 16 switch music and sound off and swap each item's material to its off
		// variant.
		h.Tap(15);
		assertFalse(CSP.bPlayMusic);
		assertSame(UI.matMusicOff, Host.Item(15).pMaterial);
		h.Tap(16);
		assertFalse(CSP.bPlaySound);
		assertSame(UI.matSoundOff, Host.Item(16).pMaterial);
		// Code 7 connects and then disconnects Play Games, swapping the sign item's material;
		// disconnecting also clears bUseService.
		h.Tap(7);
		assertTrue(UI.g_GPServices.g_GoogleApiClient.isConnected());
		assertSame(UI.matGPSignOut, UI.g_h2dGPSign.pMaterial);
		h.Tap(7);
		assertFalse(UI.g_GPServices.g_GoogleApiClient.isConnected());
		assertSame(UI.matGPSignIn, UI.g_h2dGPSign.pMaterial);
		assertFalse(CGPServices.bUseService);
		// Code 19 opens the credits, Back returns to settings, and code 6 to the start page.
		h.Tap(19);
		AssertPage(UI.CREDITS_PAGE, 18);
		h.Back();
		h.Wait(0.5f);
		AssertPage(UI.SETTINGS_PAGE, 19);
		h.Tap(6);
		AssertPage(UI.START_PAGE, 1);
	}

	@Test
	public void PlayGames()
	{
		h.Start().Tap(5);
		// Code 7 signs in, 6 returns, and 14 must request the achievements screen.
		h.Tap(7);
		h.Tap(6);
		h.Tap(14);
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(h.activity).getNextStartedActivityForResult().intent.getAction());
		h.Tap(1);
		h.Hit();
		h.EndRound();
		h.Tap(105);
		// The AutoSave snapshot must hold the profile in binary form with high score 10.
		Snapshot ss = Games.Snapshots.open(UI.g_GPServices.g_GoogleApiClient, "AutoSave", false).await().getSnapshot();
		SProfile cloud = new SProfile();
		cloud.LoadBinary(ss.getSnapshotContents().readFully(), 0);
		assertEquals(10, cloud.iHighScore);
		h.Tap(20);
		Intent board = shadowOf(h.activity).getNextStartedActivityForResult().intent;
		assertEquals("YOUR_LEADERBOARD_ID", board.getStringExtra("leaderboardId"));
	}

	@Test
	public void CloudSaveFailsOffline()
	{
		// With offline set, the round must still reach the result page with the local high score
		// 10; the flag is restored in finally.
		Snapshots.offline = true;
		try
		{
			h.Start().Tap(5);
			h.Tap(7);
			h.Tap(6);
			h.Tap(1);
			h.Hit();
			h.EndRound();
			h.Tap(105);
			AssertPage(UI.RESULT_PAGE, 2);
			assertEquals(10, G.g_Profile.iHighScore);
		}
		finally { Snapshots.offline = false; }
	}

	@Test
	public void CloudSaveWithABetterScore()
	{
		// A cloud save with high score 500 and 77 coins is written before launch.
		SProfile better = new SProfile();
		better.Init();
		better.iHighScore = 500;
		better.iCoins = 77;
		GoogleApiClient client = new GoogleApiClient.Builder(null).build();
		Snapshot ss = Games.Snapshots.open(client, "AutoSave", true).await().getSnapshot();
		ss.getSnapshotContents().writeBytes(better.GetBinary(null, 0));
		Games.Snapshots.commitAndClose(client, ss, null);

		h.Start().Tap(5);
		h.Tap(7);
		h.Tap(6);
		h.Tap(1);
		// After signing in, code 1 must open the pause menu instead of gameplay, and after code
		// 102 the profile must carry the cloud values.
		assertEquals(Main.EProgramState.PS_PAUSE_MENU, Main.PS);
		h.Tap(102);
		AssertPage(UI.START_PAGE, 1);
		assertEquals(500, G.g_Profile.iHighScore);
		assertEquals(77, G.g_Profile.iCoins);
	}

	@Test
	public void RewardedVideo()
	{
		h.Start().Tap(1);
		h.EndRound();
		assertTrue(CVideoAd.bVideoAvailable);
		// After code 104 the coins must be 30, which is 25 above the starting 5.
		h.Tap(104);
		AssertPage(UI.RESULT_PAGE, 2);
		assertEquals(30, G.g_Profile.iCoins);
	}

	@Test
	public void InterstitialAds()
	{
		h.Start().Tap(1);
		// The counter must rise by one on leaving a round through the pause menu, one on each
		// round's result, one on code 13, and one on the final Back.
		assertEquals(0, InterstitialAd.shownCount);
		h.Back();
		h.Wait(0.5f);
		h.Tap(101);
		assertEquals(1, InterstitialAd.shownCount);
		h.RoundToResult();
		assertEquals(2, InterstitialAd.shownCount);
		h.Tap(13);
		assertEquals(3, InterstitialAd.shownCount);
		h.RoundToResult();
		h.Back();
		assertEquals(5, InterstitialAd.shownCount);
	}

	@Test
	public void RateUsAndPromotion()
	{
		// Code 8 must open this app's market page and must also be present on the settings page.
		h.Start().Tap(8);
		Intent rate = shadowOf(h.activity).getNextStartedActivity();
		assertEquals("market://details?id=com.seldedor.android.dirtybird", rate.getDataString());
		h.Tap(5);
		AssertPage(UI.SETTINGS_PAGE, 8);
		h.Tap(6);
		h.RoundToResult();
		SHold2DDraw promo = null;
		// Whichever of codes 10 to 12 is shown is tapped, and it must open a market page under the
		// same package prefix.
		for (int iCode = 10; iCode <= 12; iCode++)
			if (Host.Item(iCode) != null)
				promo = Host.Item(iCode);
		h.Tap(promo.dwAttribute2);
		assertTrue(shadowOf(h.activity).getNextStartedActivity().getDataString().startsWith("market://details?id=com.seldedor.android."));
	}

	@Test
	public void BackButton()
	{
		h.Start().Tap(5);
		h.Back();
		h.Wait(0.5f);
		AssertPage(UI.START_PAGE, 1);
		// Back on the start page must finish the activity.
		h.Back();
		assertTrue(h.activity.isFinishing());
	}

	@Test
	public void ProfileBetweenLaunches()
	{
		h.Open();
		// A first launch starts with 5 coins.
		assertEquals(5, G.g_Profile.iCoins);
		h.Start().Tap(5);
		h.Tap(15);
		h.Tap(16);
		h.Tap(6);
		h.RoundToResult();
		h.Tap(2);
		h.Close();
		// After Close, NewProcess resets the game statics, so the reopened game must read coins,
		// turd level, the first user-action bit and both sound switches back from storage.
		Host.NewProcess();
		h.Open();
		assertEquals(1, G.g_Profile.iCoins);
		assertEquals(2, G.g_Profile.iTurdLevel);
		assertEquals(1, G.g_Profile.iUserActions & 1);
		assertFalse(CSP.bPlayMusic);
		assertFalse(CSP.bPlaySound);
	}

	@Test
	public void LeavingAndReturning()
	{
		h.Start().Tap(1);
		h.Wait(1.5f);
		h.Hit();
		CTexture tex = G.g_Scores.get(0).pTex;
		int iOldName = tex.iTexture, iOldLogo = UI.matGameLogo.GetTexture(0).iTexture;
		float fX = G.userBird.vPos.X;
		// Leaving must release the media player, and Return rebuilds the GL surface.
		h.Leave();
		assertNull(CSP.mediaPlayer);
		h.Return();
		assertEquals(Main.EProgramState.PS_GAMEPLAY, Main.PS);
		// Score and logo textures must get new, higher GL names, while the bird stays put until
		// the next frame moves it toward negative x.
		assertTrue(tex.iTexture > iOldName);
		assertTrue(UI.matGameLogo.GetTexture(0).iTexture > iOldLogo);
		assertEquals(fX, G.userBird.vPos.X, 0.0f);
		h.Frame();
		assertTrue(G.userBird.vPos.X < fX);
		// No item may keep a z of 1.5 after returning.
		for (SHold2DDraw item : UI.g_2Ds)
			assertNotEquals(1.5f, item.vPosition.Z, 0.0f);
	}

	@Test
	public void MusicAndSounds()
	{
		// Item is static and is reached here through the instance that Start returns.
		h.Tap(h.Start().Item(1));
		h.Frame();
		assertTrue(CSP.mediaPlayer.isPlaying());
		int iTrack = CSP.iPrevMusic;
		// After 11 s the next track must follow, cycling through 1 to 5.
		h.Wait(11);
		assertEquals(iTrack % 5 + 1, CSP.iPrevMusic);
		ShadowSoundPool pool = shadowOf(CSP.sndPool);
		// A drop must play its sound at left volume 0.5 and pausing must click; with sound off,
		// resuming must not click.
		h.Tap(Host.WIDTH / 2, Host.HEIGHT * 0.6f);
		assertEquals(0.5f, pool.getResourcePlaybacks(R.raw.snd_crap).get(0).leftVolume, 0.0f);
		h.Tap(UI.g_h2DPause);
		assertTrue(pool.wasResourcePlayed(R.raw.snd_click));
		CSP.bPlaySound = false;
		pool.clearPlayed();
		h.Tap(100);
		assertFalse(pool.wasResourcePlayed(R.raw.snd_click));
	}
}
