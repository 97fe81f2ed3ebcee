/*
 * Checks, on Robolectric, engine rules the game builds on: matrix composition order, how a
 * mirrored character is placed, edge handling of touch hit tests, the grow-in and shrink-out life
 * of a button, rebuilding registered textures, that a model keeps its own material, and that the
 * background scenery moves on with the camera. Each test starts by building a Host, so static
 * state is fresh, and geometry is checked by pushing points through world matrices with Apply.
 */
package com.seldedor.android.dirtybird;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.seldedor.android.is.C3DModel;
import com.seldedor.android.is.CCamera;
import com.seldedor.android.is.CDataManager;
import com.seldedor.android.is.CGLProgram;
import com.seldedor.android.is.CMaterial;
import com.seldedor.android.is.CMatrix;
import com.seldedor.android.is.CTexture;
import com.seldedor.android.is.ISGlobal;
import com.seldedor.android.is.SHold2DDraw;
import com.seldedor.android.is.SLoadModelOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

/**
 * The engine's rules that the game rests on, and the scene that moves on with the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest
{
	/**
	 * The Host is built only for its constructor, which resets every static field, so tests
	 * sharing one class loader start clean.
	 */
	@Before
	public void SetUp() { new Host(); }

	/**
	 * Transforms the point (x, y, z, 1) by the column-major m and returns all four components, so
	 * w is checked as well.
	 */
	private static float[] Apply(CMatrix m, float x, float y, float z)
	{
		float[] r = new float[4];
		Matrix.multiplyMV(r, 0, m.m, 0, new float[] { x, y, z, 1 }, 0);
		return r;
	}

	@Test
	public void MultiplyAppliesThisFirst()
	{
		CMatrix t = new CMatrix(), s = new CMatrix(), out = new CMatrix();
		t.Translation(1, 0, 0);
		s.Scaling(2, 3, 1);
		// t first, then s: (1, 1, 0) moves to (2, 1, 0) and then scales to (4, 3, 0); scaling
		// first would give (3, 3, 0).
		t.Multiply(s, out);
		assertArrayEquals(new float[] { 4, 3, 0, 1 }, Apply(out, 1, 1, 0), 0.0001f);
		// Writing the result into t itself must give the same matrix, which Multiply's scratch
		// copy allows.
		t.Multiply(s, t);
		assertArrayEquals(out.m, t.m, 0.0f);
	}

	@Test
	public void MirroredPasserByStandsWhereAnUnmirroredOneWould()
	{
		CChar left = new CChar(), right = new CChar();
		left.Init(-1.1f, 1, 2);
		right.Init(1.1f, 1, 2);
		left.vPos.Set(5, 0, 1);
		right.vPos.Set(5, 0, 1);
		left.Update();
		right.Update();
		// Both origins must coincide, while local x 0.5 lands at 4.5 for the left one and 5.5 for
		// the right, so the left one is flipped in x only about its position.
		assertArrayEquals(Apply(right.mWorld, 0, 0, 0), Apply(left.mWorld, 0, 0, 0), 0.0001f);
		assertArrayEquals(new float[] { 4.5f, 2, 1, 1 }, Apply(left.mWorld, 0.5f, 2, 0), 0.0001f);
		assertArrayEquals(new float[] { 5.5f, 2, 1, 1 }, Apply(right.mWorld, 0.5f, 2, 0), 0.0001f);
	}

	@Test
	public void TouchOnTheEdgeMisses()
	{
		// With a screen coefficient of 1 and the item at the origin, the half-width is 0.1 and the
		// half-height 0.05.
		Main.fScreenCoef = 1.0f;
		SHold2DDraw item = new SHold2DDraw();
		item.fWidth = 0.2f;
		item.fHeight = 0.1f;
		UI.g_fUITouchY = 0.0f;
		// A touch exactly at the half-width must miss and 0.099 must hit, so the bound is strict.
		UI.g_fUITouchX = 0.1f;
		assertFalse(UI.TouchPointOverUI(item));
		UI.g_fUITouchX = 0.099f;
		assertTrue(UI.TouchPointOverUI(item));
		// A negative width must still hit, so only the size's magnitude counts.
		item.fWidth = -0.2f;
		assertTrue(UI.TouchPointOverUI(item));
		// y 0.05 is exactly half of fHeight 0.1 and must miss like the x edge.
		UI.g_fUITouchY = 0.05f;
		assertFalse(UI.TouchPointOverUI(item));
	}

	@Test
	public void ButtonsGrowInAndGo()
	{
		CMaterial mat = new CMaterial();
		// The texture goes through CDataManager so that releasing the material can find it in the
		// registry and zero its name.
		mat.AddTexture(0, CDataManager.CreateTextureFromBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		SHold2DDraw button = new SHold2DDraw();
		button.dwAttribute1 = UI.ATT1_BUTTON;
		button.pMaterial = mat;
		button.bReleaseMaterial = true;
		// SetLive starts the size at a tenth of the base, 0.05 by 0.015.
		button.SetLive(0.5f, 0.15f);
		assertTrue(button.fWidth < 0.1f);
		UI.g_2Ds.add(button);
		// Thirty updates of 16 ms, about half a second, must bring the size close to its base.
		ISGlobal.fdTime = 0.016f;
		for (int i = 0; i < 30; i++)
			UI.ControlButtons();
		assertEquals(0.5f, button.fWidth, 0.006f);
		assertEquals(0.15f, button.fHeight, 0.013f);
		// The quad's right edge must land at half the current width, so mWorld was rebuilt from
		// the current fWidth with no x offset.
		assertEquals(0.5f * (0.5f + button.fWidth), Apply(button.mWorld, 0.5f, 0, 0)[0] + 0.25f, 0.0001f);

		// One update after SetDead keeps the item listed but starts shrinking it; thirty more must
		// remove it and, with bReleaseMaterial set, leave its texture name 0.
		button.SetDead();
		UI.ControlButtons();
		assertTrue(UI.g_2Ds.contains(button));
		assertTrue(button.fWidth < 0.5f);
		for (int i = 0; i < 30; i++)
			UI.ControlButtons();
		assertFalse(UI.g_2Ds.contains(button));
		assertEquals(0, mat.GetTexture(0).iTexture);
	}

	@Test
	public void RecreateTexturesMakesEveryTextureAgain()
	{
		// Three textures share one bitmap; the released one leaves the registry, so recreation
		// must skip it.
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		CTexture a = CDataManager.CreateTextureFromBitmap(bmp);
		CTexture b = CDataManager.CreateTextureFromBitmap(bmp);
		CTexture gone = CDataManager.CreateTextureFromBitmap(bmp);
		CDataManager.ReleaseTexture(gone);
		int iA = a.iTexture, iB = b.iTexture;
		// New names follow registry order, so a gets a name above b's old one and b one above a's
		// new one.
		CDataManager.RecreateTextures();
		assertTrue(a.iTexture > iB);
		assertTrue(b.iTexture > a.iTexture);
		assertEquals(0, gone.iTexture);
		// The kept bitmap must be the very one given, since it is what gets uploaded again.
		assertSame(bmp, a.GetBitmap(0));
		assertNotEquals(iA, a.iTexture);
	}

	@Test
	public void ModelKeepsItsMaterial() throws Exception
	{
		C3DModel model = new C3DModel();
		// One comment line and three vertex lines make one triangle, which Load must accept.
		assertTrue(model.Load(new ByteArrayInputStream("# one triangle\n0 0 0 0 0\n1 0 0 1 0\n0 1 0 0 1\n".getBytes()), new SLoadModelOptions()));
		CMaterial[] use = new CMaterial[1];
		use[0] = new CMaterial();
		use[0].glProgram = new CGLProgram();
		use[0].glProgram.iProgram = 7;
		model.SetMaterials(use);
		// Replacing the array slot after SetMaterials must not change the model's material, so
		// drawing must bind program 7, not 9.
		use[0] = new CMaterial();
		use[0].glProgram = new CGLProgram();
		use[0].glProgram.iProgram = 9;
		// Init(false) makes a fresh program state with no program bound, so Draw must switch to
		// and record 7; the camera only needs to exist.
		ISGlobal.Init(false);
		ISGlobal.programState.pCamera = new CCamera();
		model.DrawMe(new CMatrix());
		assertEquals(7, ISGlobal.programState.iProgram);
	}

	@Test
	public void SceneMovesOnWithTheCamera()
	{
		// Start reaches the start page, and code 1 then waits half a second.
		Host h = new Host().Start();
		h.Tap(1);
		float fMountain = CScene.mountainBGs[1].X;
		// After 12 s the look-at point must be past x -20, so the camera travels toward negative
		// x.
		h.Wait(12);
		float fLook = G.vLookatPos.X;
		assertTrue(fLook < -20.0f);
		// City backgrounds must stay exactly CITY_BG_OFFSET apart, each next one further toward
		// negative x.
		for (int i = 0; i < 2; i++)
			assertEquals(CScene.cityBGs[i].X - CScene.CITY_BG_OFFSET, CScene.cityBGs[i + 1].X, 0.0f);
		// The second city piece must sit no more than 4.4 past the look-at point and the third
		// more than 6 behind it.
		assertTrue(CScene.cityBGs[1].X - 4.4f <= fLook);
		assertTrue(CScene.cityBGs[2].X < fLook - 6.0f);
		// The second mountain must have moved from where it stood after the tap, staying one
		// MOUNTAIN_BG_OFFSET past the first.
		assertTrue(CScene.mountainBGs[1].X < fMountain);
		assertTrue(CScene.mountainBGs[1].X <= fLook + 2.0f);
		assertEquals(CScene.mountainBGs[0].X - CScene.MOUNTAIN_BG_OFFSET, CScene.mountainBGs[1].X, 0.001f);
		h.Close();
	}
}
