// Stand-in for the APICloud engine's UZModuleContext: the engine is the host program and no
// registry serves it. Only the members that SuperFile calls.
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.function.BiConsumer;

import org.json.JSONObject;

/** One script call: its JSON arguments and the script's callback. */
public class UZModuleContext {
    private final JSONObject mArgs;
    private BiConsumer<JSONObject, Boolean> mCallback;

    public UZModuleContext(JSONObject args, BiConsumer<JSONObject, Boolean> callback) {
        mArgs = args;
        mCallback = callback;
    }

    public String optString(String name) {
        return mArgs.optString(name);
    }

    public JSONObject optJSONObject(String name) {
        return mArgs.optJSONObject(name);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return mArgs.optBoolean(name, fallback);
    }

    /** Hands the result and its flag to the script's callback; a true flag ends the call, so later results are dropped. */
    public void success(JSONObject result, boolean flag) {
        if (mCallback != null) {
            mCallback.accept(result, flag);
        }
        if (flag) {
            mCallback = null;
        }
    }
}
