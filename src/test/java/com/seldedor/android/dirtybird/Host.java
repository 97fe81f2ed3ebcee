package com.seldedor.android.dirtybird;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.vending.billing.PlayStoreBillingService;
import com.seldedor.android.is.SHold2DDraw;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the part of Android that Robolectric leaves out: the GL thread that calls the renderer, the
 * player's finger and Back button, the Play Store's billing service bound to CBilling's intent, and
 * the device's media info.
 */
public class Host
{
	public static final int WIDTH = 800, HEIGHT = 480;
	private static final long FRAME_MS = 16;

	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	public final PlayStoreBillingService billing;
	private Main m_Renderer;

	public Host()
	{
		ResetStatics();
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		billing = new PlayStoreBillingService(app);
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = PlayStoreBillingService.class.getName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setComponentNameAndServiceForBindService(
			new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), billing);
	}

	/** Starts MainActivity and makes its GL surface. */
	public Host Open()
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Surface();
		return this;
	}

	/** What the GL thread does when a surface is made: onSurfaceCreated, then onSurfaceChanged. */
	private void Surface()
	{
		try
		{
			Field f = MainActivity.class.getDeclaredField("m_Renderer");
			f.setAccessible(true);
			m_Renderer = (Main) f.get(activity);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
		m_Renderer.onSurfaceCreated(null, null);
		m_Renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * One frame of the GL thread. The logo counts wall-clock time, so a frame of it also lets that
	 * time pass.
	 */
	public void Frame()
	{
		if (Main.PS == Main.EProgramState.PS_WAIT_FOR_LOGO)
			Sleep();
		ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MS));
		m_Renderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the seconds pass, frame after frame. */
	public void Wait(float fSeconds)
	{
		for (long t = 0; t < fSeconds * 1000; t += FRAME_MS)
			Frame();
	}

	public void Tap(float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MainActivity.glSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		MainActivity.glSurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Frame();
	}

	/** Taps an item at its centre. */
	public void Tap(SHold2DDraw item) { Tap(PixelX(item), PixelY(item)); }

	/** Taps the visible item with this action code, and lets it react. */
	public void Tap(int iCode)
	{
		SHold2DDraw item = Item(iCode);
		if (item == null)
			throw new AssertionError("no item " + iCode + " on screen");
		Tap(item);
		Wait(0.5f);
	}

	public static SHold2DDraw Item(int iCode)
	{
		for (SHold2DDraw item : UI.g_2Ds)
			if (item.bVisible && item.bLive && item.dwAttribute2 == iCode)
				return item;
		return null;
	}

	public static float PixelX(SHold2DDraw item) { return (item.vPosition.X / Main.fScreenCoef + 0.5f) * WIDTH; }

	public static float PixelY(SHold2DDraw item) { return (0.5f - item.vPosition.Y) * HEIGHT; }

	public void Back()
	{
		activity.onBackPressed();
		Frame();
	}

	public void Leave() { controller.pause().stop(); }

	public void Return()
	{
		controller.restart().resume();
		Surface();
	}

	public void Close() { controller.pause().stop().destroy(); }

	/** Passes the logo to the start page. */
	public Host Start()
	{
		Open();
		while (Main.PS != Main.EProgramState.PS_START_UI)
			Frame();
		Wait(1);
		return this;
	}

	/** Drops every turd left, away from the HUD, and lets the round end. */
	public void EndRound()
	{
		while (G.g_iNumTurds > 0)
			Tap(WIDTH / 2, HEIGHT * 0.6f);
		while (Main.PS == Main.EProgramState.PS_GAMEPLAY)
			Frame();
		Wait(0.5f);
	}

	/** Plays a round with no hit, declines the video and reaches the result page. */
	public void RoundToResult()
	{
		Tap(1);
		EndRound();
		Tap(105);
	}

	/** Drops a turd on a passer-by who walks under it, as the player aims. */
	public void Hit()
	{
		CChar pC = G.CreateChar(CChar.EType.CT_MAN_WALKING);
		pC.fSpeed = 0;
		pC.vPos.X = G.userBird.vPos.X;
		Tap(WIDTH / 2, HEIGHT * 0.6f);
		CTurd turd = G.g_Turds.get(G.g_Turds.size() - 1);
		while (turd.IsActive())
		{
			pC.vPos.X = turd.vPos.X;
			Frame();
		}
	}

	private static void Sleep()
	{
		try
		{
			Thread.sleep(FRAME_MS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	private static Map<Field, Object> m_Initial = null;

	/**
	 * Puts the static state of the game, its engine and the stand-ins back as a fresh process has
	 * it, since every test runs in the same class loader.
	 */
	static void ResetStatics() { Reset(""); }

	/** The game starts in a new process: its own static state is fresh, the services' is kept. */
	public static void NewProcess() { Reset("com.seldedor."); }

	private static void Reset(String strPackage)
	{
		try
		{
			if (m_Initial == null)
			{
				m_Initial = new HashMap<>();
				File classes = new File("target/classes");
				Collect(classes, new File(classes, "com"));
			}
			for (Map.Entry<Field, Object> e : m_Initial.entrySet())
			{
				Field f = e.getKey();
				if (!f.getDeclaringClass().getName().startsWith(strPackage))
					continue;
				Object now = f.get(null);
				if (now instanceof Collection)
					((Collection<?>) now).clear();
				else if (now instanceof Map)
					((Map<?, ?>) now).clear();
				if (!Modifier.isFinal(f.getModifiers()))
					f.set(null, Copy(e.getValue()));
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	private static void Collect(File root, File dir) throws ReflectiveOperationException
	{
		for (File file : dir.listFiles())
		{
			String path = root.toPath().relativize(file.toPath()).toString();
			if (file.isDirectory())
				Collect(root, file);
			else if (path.endsWith(".class") && !path.matches(".*/R(\\$.*)?\\.class"))
			{
				Class<?> c = Class.forName(path.replace(".class", "").replace('/', '.'), true, Host.class.getClassLoader());
				for (Field f : c.getDeclaredFields())
					if (Modifier.isStatic(f.getModifiers()) && !f.isSynthetic())
					{
						f.setAccessible(true);
						m_Initial.put(f, Copy(f.get(null)));
					}
			}
		}
	}

	private static Object Copy(Object o)
	{
		if (o instanceof float[]) return ((float[]) o).clone();
		if (o instanceof int[]) return ((int[]) o).clone();
		if (o instanceof Object[]) return ((Object[]) o).clone();
		return o;
	}
}
