/*
 * Tests of the rules the game rests on: the profile's save, load and binary round trip, turd hits
 * and misses, when a round ends, the score texture cache, upgrades, owned purchases and billing
 * codes, and achievements. Several tests set static game state directly before calling the code
 * under test.
 */
package com.seldedor.android.dirtybird;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.seldedor.android.is.CTexture;
import com.seldedor.android.is.ISGlobal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The rules that the jobs rest on: the profile, scoring, the score textures, upgrades, billing and
 * achievements.
 */
public class RulesTest extends HostTest
{
	// The profile

	@Test
	public void ProfileBinaryAndFile()
	{
		ISGlobal.context = RuntimeEnvironment.getApplication();
		SProfile p = new SProfile();
		assertFalse(p.Load());
		p.Init();
		p.iUserActions = 0x4A5;
		p.bShowAds = false;
		p.iMaxTurds = 13;
		p.iTurdLevel = 4;
		p.fFlightTime = 17.0f;
		p.iTimeLevel = 3;
		p.iHighScore = 321;
		p.iCoins = 99;
		p.fMultiplier = 1.3f;
		p.iMPLevel = 4;
		// These flags live outside SProfile, yet the profile saves them: they are flipped before r
		// loads, and the asserts expect the saved values back.
		CSP.bPlayMusic = false;
		CSP.bPlaySound = true;
		CGPServices.bUseService = false;
		assertTrue(p.Save());
		byte[] bData = p.GetBinary(null, 0);
		assertEquals(SProfile.ProfileDataSize(), bData.length);

		SProfile q = new SProfile();
		q.LoadBinary(bData, 0);
		assertArrayEquals(bData, q.GetBinary(null, 0));
		assertEquals(0x4A5, q.iUserActions);
		assertEquals(1.3f, q.fMultiplier, 0.0f);

		CSP.bPlayMusic = true;
		CSP.bPlaySound = false;
		CGPServices.bUseService = true;
		SProfile r = new SProfile();
		assertTrue(r.Load());
		assertArrayEquals(bData, r.GetBinary(null, 0));
		assertFalse(CSP.bPlayMusic);
		assertTrue(CSP.bPlaySound);
		assertFalse(CGPServices.bUseService);
	}

	// Scoring and the end of a round

	@Test
	public void TurdHitsOrMissesAPasserBy()
	{
		h.Start().Tap(1);
		G.g_Profile.fMultiplier = 1.55f;
		CChar pC = G.CreateChar(CChar.EType.CT_SKATE);
		pC.vPos.X = -50.0f;

		CTurd hit = new CTurd();
		// A turd 0.25 to the side of the passer-by hits and one 0.35 aside misses, so the hit
		// range lies between the two.
		hit.vPos.Set(-50.0f + 0.25f, 2.0f, 4.0f);
		ISGlobal.fdTime = 0.001f;
		hit.Move();
		assertEquals(15, G.g_iUserScore);
		assertEquals(1, G.g_iCoins);
		assertFalse(hit.IsActive());
		assertEquals(2.2f, hit.vPos.Y, 0.0001f);
		// After a hit the turd rests at Y 2.2 and follows the passer-by: moving it 3 along X
		// carries the turd to -50 + 3 + 0.25.
		pC.vPos.X += 3.0f;
		hit.Move();
		assertEquals(-50.0f + 3.0f + 0.25f, hit.vPos.X, 0.01f);

		CTurd miss = new CTurd();
		miss.vPos.Set(-50.0f + 0.35f, 2.0f, 4.0f);
		miss.Move();
		assertTrue(miss.IsActive());
		ISGlobal.fdTime = 0.5f;
		miss.Move();
		miss.Move();
		assertFalse(miss.IsActive());
		assertEquals(0.15f, miss.vPos.Y, 0.0f);
		assertEquals(15, G.g_iUserScore);
	}

	@Test
	public void RoundEndsByTimeOrByTurds()
	{
		// The round ends when g_fTimeLastImpact is 1.5 (0.5 is too little) and no turds are in
		// hand or falling, or whenever flight time is below zero.
		G.g_fFlightTime = 5.0f;
		G.g_iNumTurds = 0;
		G.g_fTimeLastImpact = 1.5f;
		assertTrue(G.IsGameOver());
		G.g_fTimeLastImpact = 0.5f;
		assertFalse(G.IsGameOver());
		CTurd falling = new CTurd();
		G.g_Turds.add(falling);
		G.g_fTimeLastImpact = 1.5f;
		assertFalse(G.IsGameOver());
		G.g_iNumTurds = 3;
		G.g_Turds.clear();
		assertFalse(G.IsGameOver());
		G.g_fFlightTime = -0.01f;
		assertTrue(G.IsGameOver());
	}

	@Test
	public void ScoreTextureCache()
	{
		h.Start();
		// Four slots are reused in turn: 10, 20, 30 and 40 fill them, then 50 takes the slot and
		// texture of 10 and 60 takes that of 20, leaving 50, 60, 30, 40.
		CTexture t10 = G.GetTextureForScore(10);
		assertSame(t10, G.GetTextureForScore(10));
		CTexture t20 = G.GetTextureForScore(20);
		assertNotSame(t10, t20);
		G.GetTextureForScore(30);
		G.GetTextureForScore(40);
		assertSame(t10, G.GetTextureForScore(50));
		assertSame(t20, G.GetTextureForScore(60));
		assertArrayEquals(new int[] { 50, 60, 30, 40 }, G.g_iLastScoreNum);
	}

	// Upgrades

	@Test
	public void UpgradePricesAndLevels()
	{
		assertEquals(10, G.NumTurds(1));
		assertEquals(16, G.TurdUpgradePrice(5));
		assertEquals(18.0f, G.FlightTime(4), 0.0f);
		assertEquals(9, G.TimeUpgradePrice(4));
		assertEquals(1.5f, G.Multiplier(6), 0.0001f);
		assertEquals(10, G.MPUpgradePrice(3));
		// With 100, CorrectFloat cuts -1.237 toward zero to -1.23 rather than rounding it to
		// -1.24.
		assertEquals(-1.23f, G.CorrectFloat(-1.237f, 100), 0.0001f);

		// One round pays for exactly one multiplier upgrade: the first tap leaves 0 coins, level 2
		// and a multiplier of 1.1, and the second tap, unaffordable, opens the store page.
		h.Start().RoundToResult();
		h.Tap(4);
		assertEquals(0, G.g_Profile.iCoins);
		assertEquals(2, G.g_Profile.iMPLevel);
		assertEquals(1.1f, G.g_Profile.fMultiplier, 0.0001f);
		h.Tap(4);
		assertEquals(UI.STORE_PAGE, UI.g_iPage);
		assertEquals(2, G.g_Profile.iMPLevel);
	}

	// Billing

	@Test
	public void OwnedPurchasesAtLoad() throws Exception
	{
		// Only the purchase carrying the payload the game expects is credited and consumed at
		// start, so one purchase stays owned; ConfirmPurchase then adds nothing, and 405 is
		// already saved.
		h.billing.addOwnedPurchase("db_coin400", "Hi dear hacker!");
		h.billing.addOwnedPurchase("db_coin1000", "someone else");
		h.Start();
		assertEquals(405, G.g_Profile.iCoins);
		assertEquals(1, h.billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
		CBilling.ConfirmPurchase();
		assertEquals(405, G.g_Profile.iCoins);
		SProfile saved = new SProfile();
		saved.Load();
		assertEquals(405, saved.iCoins);
	}

	@Test
	public void ResponseCodes()
	{
		Bundle b = new Bundle();
		assertEquals(0, CBilling.GetResponseCodeFromBundle(b));
		b.putInt("RESPONSE_CODE", 7);
		assertEquals(7, CBilling.GetResponseCodeFromBundle(b));
		b.putLong("RESPONSE_CODE", 5L);
		assertEquals(5, CBilling.GetResponseCodeFromBundle(b));
		b.putString("RESPONSE_CODE", "0");
		assertEquals(-1, CBilling.GetResponseCodeFromBundle(b));
		assertEquals(0, CBilling.GetResponseCodeFromIntent(new Intent().putExtra("x", 1)));
		assertEquals(6, CBilling.GetResponseCodeFromIntent(new Intent().putExtra("RESPONSE_CODE", 6L)));
		assertFalse(CBilling.VerifySignature("c2lnbmF0dXJl", "{\"productId\":\"db_coin100\"}"));
	}

	// Achievements

	@Test
	public void AchievementsUnlockOnceEach()
	{
		h.Start();
		UI.g_GPServices.Connect();
		G.g_Profile.iHighScore = 120;
		G.UnlockAchievement();
		// Bits 0x10 to 0x400 of iUserActions mark the seven achievements: a best of 120 sets two
		// of them, 0x30, and a best of 1000 sets all, 0x7F0.
		assertEquals(0x30, G.g_Profile.iUserActions & 0x7F0);
		UI.g_GPServices.DisplayAchievements();
		String[] unlocked = shadowOf(h.activity).getNextStartedActivityForResult().intent.getStringArrayExtra("unlocked");
		assertEquals(Arrays.asList("YOUR_ACHIEVEMENT_BEGINNER_ID", "YOUR_ACHIEVEMENT_NEWCOMER_ID"), Arrays.asList(unlocked));

		G.g_Profile.iHighScore = 1000;
		G.UnlockAchievement();
		assertEquals(0x7F0, G.g_Profile.iUserActions & 0x7F0);
		UI.g_GPServices.DisplayAchievements();
		unlocked = shadowOf(h.activity).getNextStartedActivityForResult().intent.getStringArrayExtra("unlocked");
		assertEquals(7, unlocked.length);
		// The stub lists unlocks in the order they were made, so the first id that the higher
		// score adds comes third.
		assertEquals("YOUR_ACHIEVEMENT_RECORD_BREAKER_ID", unlocked[2]);
	}
}
