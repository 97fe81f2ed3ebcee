/*
 * Connects to Google Play Games through a GoogleApiClient with Plus, Games and Drive app-folder
 * scopes, then serves the leaderboard, achievements and cloud saves. Setup builds the client once;
 * every other instance method uses g_GoogleApiClient and needs Setup to have run first. A failed
 * connection starts a resolution activity under GPS_CONNECTION_FAILED, and the result code is then
 * passed to OnResolutionResult, which either reconnects or turns the service off. SaveGame and
 * LoadGame call await(), which blocks the calling thread until the snapshot opens.
 */
package com.seldedor.android.dirtybird;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.plus.Plus;
import com.seldedor.android.is.ISGlobal;

public class CGPServices implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	public static final int GPS_ERRORDIALOG_REQUEST = 1935;
	public static final int GPS_CONNECTION_FAILED = 1936;
	public static final int GPS_REQUEST_LEADERBOARD = 1937;
	public static final int GPS_REQUEST_ACHIEVEMENT = 1938;

	public static final String strSaveName = "AutoSave";
	
	/**
	 * Static flags set here when the user declines a resolution (both flags) or when a failure
	 * cannot be resolved (bAttemptFailed only).
	 */
	public static boolean	bUseService = true;
	public static boolean	bAttemptFailed = false;
	/**
	 * Set by LoadGame to the profile read from the cloud snapshot, or to null when the snapshot is
	 * empty.
	 */
	public SProfile			g_SavedProfile = null;	
	
	public GoogleApiClient  g_GoogleApiClient = null;
	/**
	 * Keeps a second resolution from starting while one is pending. It is cleared by
	 * OnResolutionResult, or at once when no resolution could be started.
	 */
	private boolean			m_bResolving = false;
	
	public void Setup()
	{
		if (IsSetup() == true) return;
		
		// Play Games popups are shown over the GL surface view.
		g_GoogleApiClient = new GoogleApiClient.Builder(Main.mainActivity)
	        .addConnectionCallbacks(this)
	        .addOnConnectionFailedListener(this)
			.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
	        .addApi(Games.API).addScope(Games.SCOPE_GAMES)
	        .addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER)
	        .setViewForPopups(MainActivity.glSurfaceView)
	        .build();	
	}
	public static boolean Availability()
	{
		GoogleApiAvailability gs = GoogleApiAvailability.getInstance();
		int iResult = gs.isGooglePlayServicesAvailable(Main.mainActivity);
		return (iResult == ConnectionResult.SUCCESS);
	}
	
	public boolean IsSetup() { return g_GoogleApiClient != null; }
	
	public void onConnected(Bundle connectionHint)
	{
		UI.OnConnectToGoogle(true);
	}
	public void onConnectionFailed(ConnectionResult result)
	{
		// Further failures that arrive while a resolution is pending are ignored.
		if (m_bResolving == false)
		{
			m_bResolving = true;
			
			if (result.hasResolution())
			{
				try
				{ 
					result.startResolutionForResult(Main.mainActivity, GPS_CONNECTION_FAILED); 
				}
				catch (IntentSender.SendIntentException e) 
				{ 
					// If the resolution intent cannot be sent, the client retries the connection
					// directly.
					g_GoogleApiClient.connect(); m_bResolving = false; 
				}
			}
			else
			{
				int errorCode = result.getErrorCode();
	            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, Main.mainActivity, GPS_CONNECTION_FAILED);
	            if (dialog != null) dialog.show();
	            m_bResolving = false;
	            bAttemptFailed = true;
			}			
		}
	}
	/**
	 * Reconnects after any suspension, whatever the cause.
	 */
	public void onConnectionSuspended(int cause) { g_GoogleApiClient.connect(); }
	
	public void OnResolutionResult(int iResultCode)
	{
		m_bResolving = false;
		
		// RESULT_OK means the user resolved the problem, so connecting is tried again. Any other
		// result disables the service and tells the UI the sign-in failed.
		if (iResultCode == Activity.RESULT_OK) g_GoogleApiClient.connect();
		else
		{
			bAttemptFailed = true;
			bUseService = false;
			UI.OnConnectToGoogle(false);
		}
	}
	
	public void Connect()
	{
		// Skips connect while the client is already connected or connecting, so attempts are not
		// duplicated.
		if (g_GoogleApiClient.isConnected() == false && g_GoogleApiClient.isConnecting() == false) g_GoogleApiClient.connect();
	}
	public void Disconnect()
	{
		if (g_GoogleApiClient.isConnected()) g_GoogleApiClient.disconnect();
	}
	public void SignOut()
	{
		Games.signOut(g_GoogleApiClient);
		g_GoogleApiClient.disconnect();
	}
	public void OnStop() { g_GoogleApiClient.disconnect(); }
	
	public void SubmitScore()
	{
        final String Id = ISGlobal.context.getString(R.string.leaderboard_high_scores);
        // Scores of 50 or less are not submitted, but the leaderboard screen opens in either case.
        if (G.g_iUserScore > 50) Games.Leaderboards.submitScore(g_GoogleApiClient, Id, G.g_iUserScore);
        Main.mainActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(g_GoogleApiClient, Id), GPS_REQUEST_LEADERBOARD);
	}
	
	public void DisplayAchievements()
	{
		Main.mainActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(g_GoogleApiClient), GPS_REQUEST_ACHIEVEMENT);
	}
	
	public void UnlockAchievement(int iQueue)
	{
        String strID;
        // Values 1 to 7 map to achievement IDs in increasing rank; any other value unlocks
        // nothing.
        switch(iQueue)
        {
        case 1: strID = ISGlobal.context.getString(R.string.achievement_newcomer); break;
        case 2: strID = ISGlobal.context.getString(R.string.achievement_beginner); break;
        case 3: strID = ISGlobal.context.getString(R.string.achievement_intermediate); break;
        case 4: strID = ISGlobal.context.getString(R.string.achievement_advanced); break;
        case 5: strID = ISGlobal.context.getString(R.string.achievement_master); break;
        case 6: strID = ISGlobal.context.getString(R.string.achievement_grand_master); break;
        case 7: strID = ISGlobal.context.getString(R.string.achievement_record_breaker); break;
        default: return;
        }
        
        Games.Achievements.unlock(g_GoogleApiClient, strID);
	}
	
	public void SaveGame()
	{
		if (g_GoogleApiClient.isConnected() == false) return;
		
	    byte[] bData = G.g_Profile.GetBinary(null, 0);
	    
	    Snapshots.OpenSnapshotResult result;
	    // Passing true creates the snapshot if it does not exist. A non-OK status abandons the
	    // save with nothing written.
	    result = Games.Snapshots.open(g_GoogleApiClient, strSaveName, true).await();
	    if (result.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK) return;
	    
	    Snapshot ss = result.getSnapshot();
	    ss.getSnapshotContents().writeBytes(bData);
	    
	    SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
	        .setCoverImage(UI.matGameLogo.GetTexture(0).GetBitmap(0))
	        .setDescription("Auto-save")
	        .build();
	    Games.Snapshots.commitAndClose(g_GoogleApiClient, ss, metadataChange);
	}
	
	public void LoadGame()
	{
		if (g_GoogleApiClient.isConnected() == false) return;
		
	    // Passing false does not create the snapshot, so a missing save yields a non-OK status and
	    // g_SavedProfile is left unchanged.
	    Snapshots.OpenSnapshotResult result = Games.Snapshots.open(g_GoogleApiClient, strSaveName, false).await();
	    if (result.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK) return;
	    
	    try
	    {
	    	Snapshot ss = result.getSnapshot();
		    byte[] bData = ss.getSnapshotContents().readFully();
		    if (bData != null && bData.length > 0)
		    {
		    	g_SavedProfile = new SProfile();
		    	g_SavedProfile.LoadBinary(bData, 0);
		    }
		    else g_SavedProfile = null;
		    // Discarding closes the snapshot without writing anything back. Any exception while
		    // reading is swallowed, leaving g_SavedProfile as far as it was set.
		    Games.Snapshots.discardAndClose(g_GoogleApiClient, ss);
	    }
	    catch(Exception e) {}
	}
}
