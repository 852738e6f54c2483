package com.quanetix.android.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.quanetix.android.record.FavMedRecord;
import com.quanetix.android.record.FavoritesDB;
import com.quanetix.android.record.FavoritesDeletedDB;
import com.quanetix.android.utility.PropsLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Sends the favourites to the sync server: a POST to base_url + SYNC_PATH with the JSON body
 * {"customer_key": key, "favorites": [{"key", "type", "title", "time"}, ...], "deleted": [key, ...]}.
 * On HTTP 200 the deleted items sent leave FavoritesDeletedDB and the start time of this sync is
 * kept in the SharedPreferences file PREFS_NAME under LAST_SYNC_KEY. The server's answer is not
 * read.
 */
public class SyncFavorites {
    public static final String SYNC_PATH = "favsync";
    public static final String PREFS_NAME = "sync_favorites";
    public static final String LAST_SYNC_KEY = "last_sync_time";

    private Context context;

    public static SyncFavorites getSyncFavorites(Context context) {
        return new SyncFavorites(context.getApplicationContext());
    }

    private SyncFavorites(Context context) {
        this.context = context;
    }

    /**
     * Runs on a new thread. full sends every favourite, otherwise those whose time is after the
     * last successful sync. The handler, when not null, gets an empty message: what 1 when the
     * sync worked, 0 when it failed.
     */
    public void sync(final boolean full, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = post(full);
                if (handler != null)
                    handler.sendEmptyMessage(ok ? 1 : 0);
            }
        }).start();
    }

    private boolean post(boolean full) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long lastSync = prefs.getLong(LAST_SYNC_KEY, 0);
        FavoritesDeletedDB deletedDB = FavoritesDeletedDB.getFavoritesDeletedDB(context);
        List<FavMedRecord> deleted = deletedDB.getAllFavMedRecords(context);
        PropsLoader props = PropsLoader.getProperties(context);

        try {
            JSONArray favs = new JSONArray();
            for (FavMedRecord rec : FavoritesDB.getInstance(context).getAllFavMedRecords(context)) {
                if (full || rec.getTime() > lastSync)
                    favs.put(new JSONObject().put("key", rec.getSavable().getKeyString())
                            .put("type", rec.getSavableType().name())
                            .put("title", rec.getTitle())
                            .put("time", rec.getTime()));
            }
            JSONArray dels = new JSONArray();
            for (FavMedRecord rec : deleted)
                dels.put(rec.getSavable().getKeyString());
            JSONObject body = new JSONObject().put("customer_key", props.getCustomerKey())
                    .put("favorites", favs).put("deleted", dels);

            HttpURLConnection conn = (HttpURLConnection) new URL(props.getBaseUrl(context) + SYNC_PATH).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            if (code != 200) {
                Log.i("ub", "SyncFavorites.sync, HTTP " + code);
                return false;
            }
        }
        catch (Exception e) {
            Log.i("ub", "SyncFavorites.sync, " + e);
            return false;
        }

        for (FavMedRecord rec : deleted)
            deletedDB.removeSavable(rec.getSavable());
        prefs.edit().putLong(LAST_SYNC_KEY, now).commit();
        return true;
    }
}
