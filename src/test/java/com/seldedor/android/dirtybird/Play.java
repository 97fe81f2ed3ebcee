/*
 * Drives the game from the command line: a Robolectric test opens a Host, splits the steps system
 * property on whitespace and turns each step into Host calls. It prints the game state after the
 * opening and after every step. Taps and back presses are each followed by a 0.3 second wait, and
 * an unknown step name throws and ends the run.
 */
package com.seldedor.android.dirtybird;

import com.seldedor.android.is.SHold2DDraw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game and plays the steps given in -Dsteps, printing the screen after each.
 * Steps: tap:X,Y (pixels), back, wait:SECONDS, leave, return, close, open (in a new process).
 */
@RunWith(RobolectricTestRunner.class)
public class Play
{
	@Test
	public void Run()
	{
		Host host = new Host();
		host.Open();
		Print("open", host);
		// With no steps property, split gives one empty string, which is skipped, so only the
		// opening is printed.
		for (String step : System.getProperty("steps", "").trim().split("\\s+"))
		{
			if (step.isEmpty())
				continue;
			String[] s = step.split(":");
			switch (s[0])
			{
			case "tap":
				String[] xy = s[1].split(",");
				host.Tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				host.Wait(0.3f);
				break;
			case "back": host.Back(); host.Wait(0.3f); break;
			case "wait": host.Wait(Float.parseFloat(s[1])); break;
			case "leave": host.Leave(); break;
			case "return": host.Return(); host.Frame(); break;
			case "close": host.Close(); break;
			case "open": Host.NewProcess(); host.Open(); break;
			default: throw new IllegalArgumentException("unknown step " + step);
			}
			Print(step, host);
		}
	}

	private static void Print(String step, Host host)
	{
		StringBuilder sb = new StringBuilder("== " + step + "\n");
		sb.append("state ").append(Main.PS).append(", page ").append(UI.g_iPage);
		sb.append(host.activity.isFinishing() ? ", the activity has finished\n" : "\n");
		sb.append("items (code@x,y):");
		for (SHold2DDraw item : UI.g_2Ds)
			if (item.bVisible)
				sb.append(String.format(" %d@%.0f,%.0f", item.dwAttribute2, Host.PixelX(item), Host.PixelY(item)));
		sb.append('\n');
		sb.append(String.format("score %d, coins earned %d, turds %d, time left %.1f s", G.g_iUserScore, G.g_iCoins, G.g_iNumTurds, G.g_fFlightTime));
		// The profile can still be null, so its figures are printed only when one exists.
		if (G.g_Profile != null)
			sb.append(String.format(", best score %d, profile coins %d", G.g_Profile.iHighScore, G.g_Profile.iCoins));
		System.out.println(sb);
	}
}
