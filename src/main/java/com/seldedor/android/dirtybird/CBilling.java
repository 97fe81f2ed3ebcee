/*
 * Wraps the Play Store in-app billing service (API version 3) in static state shared by the whole
 * app. Setup binds to the service, and the connection callback marks setup done only once in-app
 * billing is reported as supported. GetProductsPrice, Purchase and ConfirmPurchase do nothing
 * until both the service reference and that flag are set, so the asynchronous bind must finish
 * before they are useful. Every purchase carries a fixed developer payload. EndPurchase accepts
 * only purchase records bearing it, grants ad removal directly, and hands coin purchases to
 * Consume, which reports each granted item to G.OnPurchase.
 */
package com.seldedor.android.dirtybird;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.seldedor.android.is.ISGlobal;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONObject;

public class CBilling
{
	public static final String	REMOVE_ADS = "db_remove_ads";
	
    public static final int     BILLING_RESPONSE_OK = 0;
    public static final int     BILLING_RESPONSE_USER_CANCELED = 1;
    public static final int     BILLING_RESPONSE_BILLING_UNAVAILABLE = 3;
    public static final int     BILLING_RESPONSE_ITEM_UNAVAILABLE = 4;
    public static final int     BILLING_RESPONSE_DEVELOPER_ERROR = 5;
    public static final int     BILLING_RESPONSE_ERROR = 6;
    public static final int     BILLING_RESPONSE_ITEM_ALREADY_OWNED = 7;
    public static final int     BILLING_RESPONSE_ITEM_NOT_OWNED = 8;

    public static final String  ITEM_TYPE_INAPP = "inapp";

    public static final String  BUY_COIN100 = "db_coin100";
    public static final String  BUY_COIN400 = "db_coin400";
    public static final String  BUY_COIN1000 = "db_coin1000";

	/**
	 * Request codes passed to startIntentSenderForResult and to G.OnPurchase, so callers can tell
	 * which product a result belongs to.
	 */
	public static final int    	iCoin100RequestCode = 612;
	public static final int    	iCoin400RequestCode = 613;
	public static final int    	iCoin1000RequestCode = 614;
	public static final int	   	iRemoveAdsCode = 615;

	private static IInAppBillingService m_Service = null;
	private static boolean				m_bSetupDone = false;
    /**
     * Sent as the developer payload with every buy intent and compared in EndPurchase; purchase
     * records with any other payload are ignored.
     */
    private static String				securityString = "Hi dear hacker!"; 
	/**
	 * Filled by GetProductsPrice. A null coin100Price means the prices have not been loaded, so
	 * the next GetProductsPrice call queries them again.
	 */
	public static String				coin100Price = null;
	public static String				coin400Price = null;
	public static String				coin1000Price = null;
    
	public static boolean SetupDone() { return m_bSetupDone; }

    /**
     * Returns -10 if setup is already done, -5 if no Play Store service answers the bind intent,
     * and 1 once the bind is requested. A 1 does not mean billing is ready: m_bSetupDone becomes
     * true later, in onServiceConnected.
     */
    public static int Setup()
    {
    	if (m_bSetupDone) return -10;
    	// Clearing this price makes the next GetProductsPrice call fetch fresh prices.
    	coin100Price = null;

    	m_ServiceConn = new ServiceConnection()
    	{
    		@Override
    		public void onServiceDisconnected(ComponentName name)
    		{
    			// Only the service is cleared; m_bSetupDone stays true, but the null check on
    			// m_Service in the other methods still blocks them.
    			m_Service = null;
    		}
    		@Override
    		public void onServiceConnected(ComponentName name, IBinder service)
    		{
    			m_Service = IInAppBillingService.Stub.asInterface(service);
    			String packageName = ISGlobal.context.getPackageName();
    			try
    			{
    				// A RemoteException here leaves setup undone without any report, and SetupDone
    				// keeps returning false.
    				int response = m_Service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
    				if (response == BILLING_RESPONSE_OK) m_bSetupDone = true;
    			}
    			catch (RemoteException e) {}
    		}
    	};    	
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binds only when some package handles the intent; otherwise bindService would have
        // nothing to connect to.
        if (!ISGlobal.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty())
        {
            ISGlobal.context.bindService(serviceIntent, m_ServiceConn, Context.BIND_AUTO_CREATE);
        }
        else return -5;
        return 1;
    }
    
    /**
     * Resets the flag and the connection so that Setup can run again. Unbinding is skipped when
     * there is no connection or no context.
     */
    public static void Dispose() 
    {
    	m_bSetupDone = false;
    	if (m_ServiceConn != null && ISGlobal.context != null) ISGlobal.context.unbindService(m_ServiceConn);
    	m_ServiceConn = null; m_Service = null;
    }
    private static ServiceConnection m_ServiceConn;
    
	public static boolean GetProductsPrice()
	{
		if (m_Service == null || !m_bSetupDone) return false;
		// Prices are fetched at most once: after coin100Price is known, the method returns true
		// without querying.
		if (coin100Price != null) return true;
		
        ArrayList<String> skuList = new ArrayList<String> ();
        skuList.add(BUY_COIN100);
        skuList.add(BUY_COIN400);
        skuList.add(BUY_COIN1000);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = null;
        try
        {
        	skuDetails = m_Service.getSkuDetails(3, ISGlobal.context.getPackageName(), ITEM_TYPE_INAPP, querySkus);
	        int iResponse = GetResponseCodeFromBundle(skuDetails);
	        if (iResponse == BILLING_RESPONSE_OK)
	        {
		        // Each entry is a JSON object with productId and price. Unknown products are
		        // skipped. A malformed entry throws into the catch below, which returns false and
		        // may leave some prices already set.
		        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
		        for (String thisResponse : responseList)
		        {
		            JSONObject object = new JSONObject(thisResponse);
		            String sku = object.getString("productId");
		            String price = object.getString("price");
		            if (sku.equals(BUY_COIN100)) coin100Price = price;
		            else
		            if (sku.equals(BUY_COIN400)) coin400Price = price;
		            else
		            if (sku.equals(BUY_COIN1000)) coin1000Price = price;
		        }
		        return true;
	        }        	
        }
        catch (Exception e) {}
        return false;
	}
	
    /**
     * Returns -1 if billing is not ready, 1 once the purchase screen is launched, and 0 for any
     * other response code or any exception. The outcome reaches the activity's result callback
     * under iRequestCode.
     */
    public static int Purchase(final Activity act, String sku, final int iRequestCode)
    {
    	if (m_Service == null || !m_bSetupDone) return -1;
    	
    	try 
    	{
    		Bundle buyIntentBundle = m_Service.getBuyIntent(3, ISGlobal.context.getPackageName(), sku, ITEM_TYPE_INAPP, securityString);
    		int iResponse = GetResponseCodeFromBundle(buyIntentBundle);
    		if (iResponse == BILLING_RESPONSE_OK)
    		{
    			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
       			act.startIntentSenderForResult(pendingIntent.getIntentSender(), iRequestCode, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
       			return 1;
    		}
		}
    	catch(Exception e) {}
    	return 0;
    }
    
    /**
     * Grants and consumes every owned in-app item again, without toasts, through EndPurchase.
     * Returns -5 for a null bundle, 1 after processing a successful response, and 0 otherwise. The
     * continuation token is null, so only the first page of owned items is read.
     */
    public static int ConfirmPurchase()
    {
    	if (m_Service == null || !m_bSetupDone) return -1;
    	try
    	{
    		Bundle 				ownedItems;
    		ArrayList<String> 	purchaseDataList;
    		
    		ownedItems = m_Service.getPurchases(3, ISGlobal.context.getPackageName(), ITEM_TYPE_INAPP, null);
			if (ownedItems == null) return -5;
			
			int response = GetResponseCodeFromBundle(ownedItems);
			if (response == BILLING_RESPONSE_OK)
			{
				// Finish every owned purchase:
				purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				for (int i = 0; i < purchaseDataList.size(); ++i)
				{
					EndPurchase(purchaseDataList.get(i), false);
				}
				return 1;
			}        	
    	}
    	catch (RemoteException e) {}
		return 0;
    }
    
    public static void EndPurchase(String purchaseData, boolean bToast)
    {
    	try
    	{
	    	JSONObject jo = new JSONObject(purchaseData);
	    	
	    	String str = jo.getString("developerPayload");
	    	// A mismatched payload ends processing without consuming or granting anything.
	    	if (str.equals(securityString) == false) return;
	    	
	    	String token = jo.getString("purchaseToken");
	    	String sku = jo.getString("productId");
	    	
	    	int iCode = 0;
	    	
	    	if (sku.equalsIgnoreCase(CBilling.BUY_COIN100)) iCode = iCoin100RequestCode;
	        else
	        if (sku.equals(CBilling.BUY_COIN400)) iCode = iCoin400RequestCode;
	        else
	        if (sku.equals(CBilling.BUY_COIN1000)) iCode = iCoin1000RequestCode;
	    	else
	    	if (sku.equals(CBilling.REMOVE_ADS)) { G.OnPurchase(iRemoveAdsCode); if (bToast) Toast.makeText(ISGlobal.context, ISGlobal.context.getString(R.string.purchase_successful), Toast.LENGTH_LONG).show(); return; }
	    	
	    	// Any product that matched none of the cases above is still consumed here, with
	    	// request code 0.
	    	Consume(token, iCode, bToast);
    	}
    	catch(Exception e) {}
    }
    
    /**
     * Consuming makes a coin pack purchasable again. G.OnPurchase and the optional toast run only
     * after the service returns OK. Returns 1 on success and 0 otherwise.
     */
    public static int Consume(String token, int iRequestCode, boolean bToast)
    {
    	try
    	{
	    	// Consume the purchase:
	    	int iResult = m_Service.consumePurchase(3, ISGlobal.context.getPackageName(), token);
	    	if (iResult == BILLING_RESPONSE_OK)
	    	{
	    		G.OnPurchase(iRequestCode);
	    		if (bToast) Toast.makeText(ISGlobal.context, ISGlobal.context.getString(R.string.purchase_successful), Toast.LENGTH_LONG).show();
	    		return 1;
	    	}
    	}
    	catch (RemoteException e) {}
    	return 0;
    }
    
	/**
	 * A missing RESPONSE_CODE counts as OK, a Long is narrowed to int, and any other type gives
	 * -1, which matches none of the BILLING_RESPONSE constants.
	 */
	public static int GetResponseCodeFromBundle(Bundle bundle)
	{
	    Object o = bundle.get("RESPONSE_CODE");
	    if (o == null) return BILLING_RESPONSE_OK;
	    else
	    if (o instanceof Integer) return ((Integer)o).intValue();
	    else
	    if (o instanceof Long) return (int)((Long)o).longValue();
	    else return -1;
	}
	public static int GetResponseCodeFromIntent(Intent intent)
	{
	    Object o = intent.getExtras().get("RESPONSE_CODE");
	    if (o == null) return BILLING_RESPONSE_OK;
	    else
	    if (o instanceof Integer) return ((Integer)o).intValue();
	    else
	    if (o instanceof Long) return (int)((Long)o).longValue();
	    else return -1;
	}
	
	/**
	 * Returns true only when the signature, given as base64, verifies over the signed data's bytes
	 * in the default charset with SHA1withRSA. Empty input or any exception returns false.
	 */
	public static boolean VerifySignature(String signature, String signedData) 
	{ 	
		String base64PublicKey = 
			"YOUR_BASE64_ENCODED_PUBLIC_KEY";
		
		if (signedData.length() == 0 || signature.length() == 0) return false;
		
		try 
		{
			// The key string must decode to an X.509 public key encoding, or generatePublic throws
			// and the method returns false.
			byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA"); 
			PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey)); 
			
			Signature sig = Signature.getInstance("SHA1withRSA"); 
			sig.initVerify(key); 
			sig.update(signedData.getBytes());

			if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) return true;
		} 
		catch (Exception e) {}
		return false; 
	}
}
