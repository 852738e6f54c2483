/*
 * Turns one catalog JSON entry, plus a product id, price and intro price supplied by the caller,
 * into a purchase, catalog or message action that a buy or message UI can show. Purchase and
 * catalog entries get a Google product type, "inapp" or "subs", from their inventory type. Any
 * http url gets ck and sb query parameters added. Instances pass through a Parcel field by field,
 * so writeToParcel and the Parcel constructor must stay in the same order.
 */
package com.quanetix.android.billing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quanetix.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppAction implements Parcelable {
    /**
     * The ordinal of this enum is what gets parceled, so reordering constants changes how parceled
     * actions are read back.
     */
    public enum InAppActionType {none, purchase, message, catalog};
    //When we get items for a particular category, we parse them from json. This enum will be used to compare
    //what type of purchase the item is, because different in-app functions need this type of data.
    public enum InAppInventoryType { INAPP, INAPPSUB, INAPPEDITION, INAPPGROUPABLE, INAPPBUNDLE, INAPPADDON, INAPPBUNDLERENEWAL };

    private InAppActionType type                    = InAppActionType.none;
    private String title 	 	                    = null;
    private String productId 	                    = null;
    private String price		 	                    = null;
    private String introPrice 						= null;
    private String buyButtonText 	                = null;
    private String messageStr 	                    = null;
    private String url 	                            = null;
    /**
     * Only the JSON constructor changes this, setting "subs" for INAPPSUB, INAPPGROUPABLE and
     * INAPPADDON; setGoogleType can also override it.
     */
    private String googleType = "inapp";

    private boolean relatedProductsIAA = false; // this is an IAA we create here

    public static final Parcelable.Creator<InAppAction> CREATOR = new Parcelable.Creator<InAppAction>()
    {
        public InAppAction createFromParcel(Parcel in)
        {
            return new InAppAction(in);
        }

        public InAppAction[] newArray(int size)
        {
            return new InAppAction[size];
        }
    };

    /**
     * Create the appropriate InAppAction type based on the JSON object.
     *
     * @param json
     * @throws JSONException
     */
    public InAppAction(JSONObject json, String ps, String p, String introPrice, String ck, boolean sb) throws JSONException
    {
        // With neither key present, an entry becomes a catalog action whose "subs" inventory maps
        // to INAPPSUB and so to googleType "subs".
        String tstring = "catalog";
        String invTypeStr = "subs";

        if (json.has("type"))
            tstring = json.getString("type");
        if (json.has("inv_type"))
            invTypeStr = json.getString("inv_type");

        if (tstring.equals("iap")) // purchase action
        {
            type = InAppActionType.purchase;
            InAppInventoryType invType;
            try {
                // Here any name that is not an exact enum constant, including "subs", falls back
                // to INAPP, so googleType stays "inapp"; the catalog branch handles "subs"
                // differently.
                invType=InAppInventoryType.valueOf(invTypeStr);
            }
            catch(Exception qq) {
                invType=InAppInventoryType.INAPP;
            }

            // Throws JSONException if "title" is absent, before any pricing fields are set.
            title = json.getString("title");
            if(invType==InAppInventoryType.INAPPSUB || invType==InAppInventoryType.INAPPGROUPABLE || invType==InAppInventoryType.INAPPADDON) {
                googleType="subs";
            }
            productId=ps;
            price = p;
            this.introPrice = introPrice;
            buyButtonText = title;
        }
        else if (tstring.equalsIgnoreCase("catalog")) // purchase action as part of simple catalog
        {
            type = InAppActionType.catalog;
            InAppInventoryType invType;

            // Example: "subs" gives INAPPSUB directly; "XINAPPSUBY" fails valueOf but contains
            // INAPPSUB, so it also gives "subs". "INAPPBUNDLE" matches valueOf and stays "inapp".
            if (invTypeStr.equals("subs")) { //some catalogs still use the inapp/subs style for inv_type
                invType = InAppInventoryType.INAPPSUB;
            } else { //most should match this
                try {
                    invType=InAppInventoryType.valueOf(invTypeStr);
                }
                catch(Exception qq) {
                    // The contains checks run in this order, so a string holding several names
                    // takes the first match.
                    if (invTypeStr.contains(InAppInventoryType.INAPPSUB.name())) { //some catalogs embed the type in a longer inv_type string
                        invType = InAppInventoryType.INAPPSUB;
                    } else if (invTypeStr.contains(InAppInventoryType.INAPPGROUPABLE.name())) {
                        invType = InAppInventoryType.INAPPGROUPABLE;
                    } else if (invTypeStr.contains(InAppInventoryType.INAPPADDON.name())) {
						invType = InAppInventoryType.INAPPADDON;
                    } else {
                        invType = InAppInventoryType.INAPP;
                    }
                }
			}

			if(invType==InAppInventoryType.INAPPSUB || invType==InAppInventoryType.INAPPGROUPABLE || invType==InAppInventoryType.INAPPADDON) {
                googleType="subs";
            }
            title = json.getString("title");
            productId=ps;
            // Catalog entries must carry both "title" and "url"; message entries need "message",
            // "button-text" and "url"; a missing key throws JSONException.
            url = json.getString("url");
            buyButtonText = title;
            price = p;
            this.introPrice = introPrice;
        }
        else
        {
            type = InAppActionType.message;
            messageStr = json.getString("message");
            buyButtonText = json.getString("button-text");
            url = json.getString("url");
        }
        if (url != null && url.startsWith("http")) {
            if (!url.contains("ck=") && ck != null && !ck.isEmpty()) {
                url += "&ck=" + ck;
            }
			if (!url.contains("sb=") && sb) { // Start to Buy, mark the url
                url += "&sb=t";
            }
		}
		
	}

    /**
     * Builds a catalog action with no title, product id or price; only the button text and url are
     * set.
     */
    public InAppAction(String title, String url) // for related products
    {
        this.type 			= InAppActionType.catalog;
        this.buyButtonText 	= title;
        this.url 			= url;
        this.relatedProductsIAA = true;
    }

    public InAppAction(Parcel in)
    {
        // Reads must mirror writeToParcel exactly: type ordinal, eight strings, then the flag as
        // an int.
        this.type 			= InAppActionType.values()[in.readInt()];
        this.title 			= in.readString();
        this.productId          = in.readString();
        this.price 			= in.readString();
        this.introPrice 	= in.readString();
        this.buyButtonText 	= in.readString();
        this.messageStr 		= in.readString();
        this.url 			= in.readString();
        this.googleType = in.readString();
        this.relatedProductsIAA = in.readInt() == 1;
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Catalog actions always show the title. Otherwise a title containing "buy" in any case
     * becomes the localized prefix plus a non-empty introPrice, or else the price. Example: title
     * "Buy now", price "$9.99", no intro price gives prefix plus " $9.99".
     */
    public void setBuyButtonText( Context ctx) { //set buy button according to price
        if(type== InAppActionType.catalog) {
            buyButtonText = title;
            return;
        }
        if (title != null && title.toLowerCase().contains("buy")) {
            buyButtonText = ctx.getString(R.string.buy_for) + " " + (introPrice != null && !introPrice.isEmpty() ? introPrice : price);
        } else {
            buyButtonText = title;
        }
    }

    public void appendToUrl(String urlExtension)
    {
        // Plain concatenation with no separator, so the caller supplies any leading "&" or "?".
        this.url += urlExtension;
    }

    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(type.ordinal());
        out.writeString(title);
        out.writeString(productId);
        out.writeString(price);
        out.writeString(introPrice);
        out.writeString(buyButtonText);
        out.writeString(messageStr);
        out.writeString(url);
        out.writeString(googleType);
        out.writeInt(relatedProductsIAA ? 1 : 0);
    }

    public String toString()
    {
        switch(type)
        {
            case purchase:
            case catalog:
                return type.name() + "|" + title + "|" + productId + "|" + price + "|" + introPrice + "|" + buyButtonText + "|" + googleType;

            case message:
                return type.name() + "|" + messageStr + "|" + url + "|" + googleType;

            default:
                // Reached only for the none type.
                return super.toString();
        }
    }

    /*
     * Maps an inventory type name to the Google product type ("inapp" or "subs").
     */
    public static String getInvTypeFromUBType( String invType) {
        // Only a case-insensitive "INAPP" gives "inapp"; everything else, including INAPPBUNDLE,
        // gives "subs", unlike the constructor's mapping. A null argument throws
        // NullPointerException.
        if(invType.equalsIgnoreCase(InAppInventoryType.INAPP.name())) {
            return "inapp";
        }
        return "subs";
    }

    public String getDisplayText( ) { return buyButtonText; }
    public String getGoogleType() { return googleType; }
    public String getMessage() { return this.messageStr; }
    public String getProductId() { return this.productId; }
    public String getTitle() { return this.title; }
    public InAppActionType getType() { return this.type; }
    public String getUrl() { return this.url; }
    public boolean isRelatedProductsIAA() { return this.relatedProductsIAA; }

    public void setGoogleType(String googleType) {
        this.googleType = googleType;
    }

    public void setProductId( String productIdIn) { this.productId = productIdIn; }
    public void setType(InAppActionType _type) { this.type = _type; }
}
