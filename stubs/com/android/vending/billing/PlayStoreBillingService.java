// Stand-in for the Play Store's billing service, which the host binds to CBilling's intent. It sells
// the coin packs and the ad removal at its own prices, gives a buy intent for each, and owns nothing:
// it answers unpaid. Only a test's own call to addOwnedPurchase puts an owned purchase in it, and
// consumePurchase consumes an owned purchase and refuses one that is not. It has no signing key, so
// its purchases carry no signature.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayStoreBillingService extends IInAppBillingService.Stub
{
    private static final int OK = 0, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5,
        ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, String> prices = new LinkedHashMap<>();
    /** Owned purchases: token to purchase data. */
    private final Map<String, String> owned = new LinkedHashMap<>();

    public PlayStoreBillingService(Context context)
    {
        this.context = context;
        prices.put("db_coin100", "$0.99");
        prices.put("db_coin400", "$2.99");
        prices.put("db_coin1000", "$5.99");
        prices.put("db_remove_ads", "$1.99");
    }

    private static Bundle response(int code)
    {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    private boolean supported(int apiVersion, String type) { return apiVersion >= 3 && "inapp".equals(type); }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type)
    {
        return supported(apiVersion, type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
    {
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (!supported(apiVersion, type) || skus == null)
            return response(DEVELOPER_ERROR);
        ArrayList<String> details = new ArrayList<>();
        try
        {
            for (String sku : skus)
                if (prices.containsKey(sku))
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", prices.get(sku)).toString());
        }
        catch (JSONException e)
        {
            return response(DEVELOPER_ERROR);
        }
        Bundle b = response(OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
    {
        if (!supported(apiVersion, type))
            return response(BILLING_UNAVAILABLE);
        if (!prices.containsKey(sku))
            return response(ITEM_UNAVAILABLE);
        for (String data : owned.values())
            if (data.contains("\"productId\":\"" + sku + "\""))
                return response(ITEM_ALREADY_OWNED);
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
            .putExtra("packageName", packageName).putExtra("productId", sku).putExtra("price", prices.get(sku))
            .putExtra("developerPayload", developerPayload);
        Bundle b = response(OK);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, sku.hashCode(), buy, PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
    {
        if (!supported(apiVersion, type))
            return response(BILLING_UNAVAILABLE);
        ArrayList<String> data = new ArrayList<>(owned.values());
        ArrayList<String> signatures = new ArrayList<>();
        for (int i = 0; i < data.size(); i++)
            signatures.add("");
        Bundle b = response(OK);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
    {
        if (apiVersion < 3)
            return BILLING_UNAVAILABLE;
        return (owned.remove(purchaseToken) != null) ? OK : ITEM_NOT_OWNED;
    }

    /**
     * For tests only: the account now owns sku, bought with developerPayload. Returns the purchase
     * data.
     */
    public String addOwnedPurchase(String sku, String developerPayload) throws JSONException
    {
        String token = UUID.randomUUID().toString();
        String data = new JSONObject().put("packageName", context.getPackageName()).put("productId", sku)
            .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
            .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
        owned.put(token, data);
        return data;
    }
}
