/*
 * Keeps the player's settings and progress and stores them in the private file profile.dbp as a
 * fixed 60-byte big-endian record. Save first copies the audio and services settings from CSP and
 * CGPServices into the private flags, then writes GetBinary's output. Load parses the record with
 * LoadBinary and pushes those flags back. Both return false on any exception instead of throwing.
 */
package com.seldedor.android.dirtybird;

import android.content.Context;

import com.seldedor.android.is.ISGlobal;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SProfile
{
    /**
     * Each constant is a distinct power of two, so several can be combined in one int with bitwise
     * OR.
     */
    public static final int APP_RATED = 2;
    public static final int ACH01 = 16;
    public static final int ACH02 = 32;
    public static final int ACH03 = 64;
    public static final int ACH04 = 128;
    public static final int ACH05 = 256;
    public static final int ACH06 = 512;
    public static final int ACH07 = 1024;
    public static final int PLAYED_ONCE = 1;
    public static final int ACOUNT_CHECKED_FOR_SAVE = 4;
    public static final int TIME_TUTORIAL = 8;

	public int iUserActions;
    public boolean bShowAds;
    private boolean bUseGPService;
	private boolean bMusic;
	private boolean bSound;

    public int iMaxTurds;
    public int iTurdLevel;

    public float fFlightTime;
    public int iTimeLevel;

    public int iHighScore;
    public int iCoins;

    public float fMultiplier;
    public int iMPLevel;

    /**
     * An 8-byte header (a leading 1 and the payload length), then 13 four-byte values: four flags,
     * seven ints and two floats. That is 52 bytes, 60 in total.
     */
    public static int ProfileDataSize()
    {
    	return 16+44;
    }

    public void Init()
    {
    	iUserActions = 0;
    	bShowAds = true;
    	bUseGPService = true;

    	iMaxTurds = 10;
    	iTurdLevel = 1;
    	fFlightTime = 15.0f;
    	iTimeLevel = 1;
    	iHighScore = 0;

    	iCoins = 5;
    	fMultiplier = 1.0f;
        iMPLevel = 1;
    }

    /**
     * Copies the public fields only; the private service, music and sound flags keep their current
     * values.
     */
    public void SetTo(SProfile p)
    {
    	iUserActions = p.iUserActions;
    	bShowAds = p.bShowAds;

    	iMaxTurds = p.iMaxTurds;
    	iTurdLevel = p.iTurdLevel;
    	fFlightTime = p.fFlightTime;
    	iTimeLevel = p.iTimeLevel;
    	iHighScore = p.iHighScore;
    	iCoins = p.iCoins;
    	fMultiplier = p.fMultiplier;
        iMPLevel = p.iMPLevel;
    }

    public boolean Save()
    {
    	try
    	{
	    	bMusic = CSP.bPlayMusic;
	    	bSound = CSP.bPlaySound;
            bUseGPService = CGPServices.bUseService;

	    	byte[] bData = GetBinary(null, 0);
	        try (FileOutputStream outputStream = ISGlobal.context.openFileOutput("profile.dbp", Context.MODE_PRIVATE))
	        {
	            // MODE_PRIVATE replaces any existing file, so each save rewrites the whole record.
	            outputStream.write(bData, 0, ProfileDataSize());
	        }
    	}
    	catch (Exception e)
    	{
            return false;
    	}
    	return true;
    }

    public boolean Load()
    {
    	try (DataInputStream inputStream = new DataInputStream(ISGlobal.context.openFileInput("profile.dbp")))
        {
    		final int iNumHeader = 8;

			byte[] bFirstData = new byte[iNumHeader];
			// The header is read first to learn the payload length. A file shorter than header
			// plus that length makes readFully throw, so Load returns false and leaves CSP and
			// CGPServices unchanged.
			inputStream.readFully(bFirstData, 0, iNumHeader);
			ByteBuffer bb = ByteBuffer.wrap(bFirstData);

			int i = bb.getInt();
			int iNum = bb.getInt();

			byte[] bData = new byte[iNum+iNumHeader];
			// The header is copied back so LoadBinary parses from offset 0 with GetBinary's
			// layout.
			for (i=0; i<iNumHeader; i++) bData[i] = bFirstData[i];
	        inputStream.readFully(bData, iNumHeader, iNum);
	        LoadBinary(bData, 0);
	        CSP.bPlayMusic = bMusic;
	        CSP.bPlaySound = bSound;
	        CGPServices.bUseService = bUseGPService;
        }
        catch (Exception e)
        {
        	return false;
        }
        return true;
    }

    public byte[] GetBinary(byte[] bOut, int iStart)
    {
        int iNum = ProfileDataSize();
        byte[] bData;
        // A caller-supplied buffer needs room for 60 bytes from iStart, otherwise the ByteBuffer
        // throws.
        if (bOut!=null)
        	bData = bOut;
        else
            bData = new byte[iNum];
        ByteBuffer bb = ByteBuffer.wrap(bData);
        ((Buffer) bb).position(iStart);
        bb.putInt(1);
        // Stores 52, the bytes following the header.
        iNum -= 8;
        bb.putInt(iNum);

        int iData = 0;
        if (bShowAds) iData = 1;
        bb.putInt(iData);

        iData = 0;
        if (bUseGPService) iData = 1;
        bb.putInt(iData);

        iData = 0;
        if (bMusic) iData = 1;
        bb.putInt(iData);

        iData = 0;
        if (bSound) iData = 1;
        bb.putInt(iData);

        bb.putInt(iUserActions);
        bb.putInt(iHighScore);
        bb.putInt(iCoins);

        bb.putInt(iMaxTurds);
        bb.putInt(iTurdLevel);

        bb.putFloat(fFlightTime);
        bb.putInt(iTimeLevel);

        bb.putFloat(fMultiplier);
        bb.putInt(iMPLevel);
        return bData;
    }

    public void LoadBinary(byte[] bData, int iStart)
    {
        ByteBuffer bb = ByteBuffer.wrap(bData);
        ((Buffer) bb).position(iStart);

        // Both header ints are read and discarded; the payload is taken to follow GetBinary's
        // order exactly.
        int iNum = bb.getInt();
        iNum = bb.getInt();

        // iUserActions serves as scratch for the four flags, each true only when its int is
        // exactly 1, until the fifth value sets it.
        iUserActions = bb.getInt();
        bShowAds = iUserActions==1;

        iUserActions = bb.getInt();
        bUseGPService = iUserActions==1;

        iUserActions = bb.getInt();
        bMusic = iUserActions==1;

        iUserActions = bb.getInt();
        bSound = iUserActions==1;

        iUserActions = bb.getInt();
        iHighScore = bb.getInt();
        iCoins = bb.getInt();

        iMaxTurds = bb.getInt();
        iTurdLevel = bb.getInt();

        fFlightTime = bb.getFloat();
        iTimeLevel = bb.getInt();

        fMultiplier = bb.getFloat();
        iMPLevel = bb.getInt();
    }
}
