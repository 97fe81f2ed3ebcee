/*
 * Plays the game's audio through two channels: a SoundPool for short effects, and one shared
 * MediaPlayer for the logo tune and the background music. InitSounds must run before PlaySound,
 * because it creates the pool and fills in the effect ids that PlaySound compares against.
 * ControlMusic is polled repeatedly. It keeps whatever player PlayLogo left behind and replaces it
 * only after it stops playing, so the logo finishes before the first track starts. StopAll
 * releases and clears the player, and the next due ControlMusic check builds a fresh one.
 */
package com.seldedor.android.dirtybird;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;

import com.seldedor.android.is.ISGlobal;

public class CSP {
	// Is sound enabled ?
	public static boolean bPlaySound = true;
	public static boolean bPlayMusic = true;

	public static float fSoundVol		= 1;
	public static float fMusicVol		= 0.7f;

	// Music players
	public static MediaPlayer mediaPlayer	= null;

	// Sounds
	public static SoundPool  sndPool      = null;
	public  static int        iClick		= 0;
	public  static int        iCrap		= 0;
	public  static int        iImpact		= 0;
	public  static int		  iMan01		= 0;
	public  static int		  iMan02		= 0;
	public  static int		  iWoman01		= 0;
	public  static int        iWoman02		= 0;

	public static void InitSounds() {
		// Up to 6 effects can sound at once; the ids returned by load are the values callers pass
		// to PlaySound.
		sndPool = new SoundPool (6, AudioManager.STREAM_MUSIC, 0);
		iClick        = sndPool.load(ISGlobal.context, R.raw.snd_click, 1);
		iCrap		  = sndPool.load(ISGlobal.context, R.raw.snd_crap, 1);
		iImpact		  = sndPool.load(ISGlobal.context, R.raw.snd_impact, 1);
		iMan01		  = sndPool.load(ISGlobal.context, R.raw.snd_man01, 1);
		iMan02		  = sndPool.load(ISGlobal.context, R.raw.snd_man02, 1);
		iWoman01	  = sndPool.load(ISGlobal.context, R.raw.snd_woman01, 1);
		iWoman02	  = sndPool.load(ISGlobal.context, R.raw.snd_woman02, 1);

		// Set previous music
		iPrevMusic = G.RandomNumber(0, 2);
	}

	// Play logo music
	public static void PlayLogo() {
		mediaPlayer = MediaPlayer.create(ISGlobal.context, R.raw.music_logo);
		mediaPlayer.setVolume(0.7f, 0.7f);
		mediaPlayer.start();
	}
	
	// Play sound
	public static void PlaySound(int snd) {
		if (bPlaySound == true) {
			// Per-sound scale applied on top of fSoundVol; for example, with fSoundVol 1, iMan01
			// plays at 1 × 0.15 = 0.15 on both channels.
			float fVol = 1;
			
			// For impact & crap exceptionally
			if (snd == iImpact || snd == iCrap) {
				fVol = 0.5f;
			}
			
			// Some people noises must be lower
			if (snd == iMan01 || snd == iMan02 ||
				snd == iWoman01 || snd == iWoman02) {
				fVol = 0.15f;
			}
			
			sndPool.play(snd, fSoundVol * fVol, fSoundVol * fVol, 1, 0, 1.0f);
		}
	}


	// Time takes next song to be played
	public static long lTimeForMusic = 0;
	public static long lWaitTime	  = 1000;

	public static int iPrevMusic     = 0;

	// Cycle through the background music tracks
	public static void ControlMusic() {
		if (bPlayMusic == true) {
			// The block below runs at most once per lWaitTime ms of elapsed realtime, and it
			// builds a new player only when none exists or the current one has finished.
			boolean bCreate = false;

			// Check if its time to change music ?
			if (SystemClock.elapsedRealtime() - lTimeForMusic > lWaitTime) {
				// Create new music player ?
				if (mediaPlayer == null) {
					bCreate = true;
				}else {
					if (mediaPlayer.isPlaying() == false) {
						bCreate = true;
					}
				}

				// Create new music player
				if (bCreate == true) {
					// Release previous
					if (mediaPlayer != null) {
						// Releasing before the reference is overwritten frees the old player's
						// native resources.
						mediaPlayer.release();
					}

					// Pick next music
					iPrevMusic++;
					// Tracks cycle 1 to 5 and wrap, so after track 5 the counter goes 6 and is
					// reset to 1.
					if (iPrevMusic > 5) {
						iPrevMusic = 1;
					}

					// Load music clip
					switch (iPrevMusic) {
						case 1: mediaPlayer = MediaPlayer.create(ISGlobal.context, R.raw.m1); break;
						case 2: mediaPlayer = MediaPlayer.create(ISGlobal.context, R.raw.m2); break;
						case 3: mediaPlayer = MediaPlayer.create(ISGlobal.context, R.raw.m3); break;
						case 4: mediaPlayer = MediaPlayer.create(ISGlobal.context, R.raw.m4); break;
						case 5: mediaPlayer = MediaPlayer.create(ISGlobal.context, R.raw.m5); break;
					}

					mediaPlayer.setVolume(fMusicVol, fMusicVol);
					mediaPlayer.start();
				}

				// Set new time
				lTimeForMusic = SystemClock.elapsedRealtime();
				// Each due check, whether or not it started a track, pushes the next check out by
				// G.RandomNumber(5000, 10000) ms, so a finished track can be followed by silence
				// until then.
				lWaitTime = G.RandomNumber(5000, 10000);
			}
		}
	}

	public static void StopAll() {
		// Stop music
		try {
			if (mediaPlayer != null) {
				// Any exception thrown here is swallowed, so StopAll never fails for its caller.
				mediaPlayer.stop();
				mediaPlayer.release();
				// With the player cleared, ControlMusic treats music as missing and creates a new
				// player.
				mediaPlayer = null;
			}
		}catch (Exception e) {
			// Just ignore
		}
	}
}
