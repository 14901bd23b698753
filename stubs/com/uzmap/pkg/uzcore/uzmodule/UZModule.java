// Stand-in for the APICloud engine's UZModule: the engine is the host program and no registry
// serves it. Only the members that SuperFile calls; one window, no frames.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

/** Base of a module: the engine makes it on the page's web view. */
public class UZModule {
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    /** The Activity that holds the web view. */
    public Context context() {
        return mWebView.getContext();
    }

    /** A plain file path as it is; fs://name maps to name in the app's own files folder. */
    public String makeRealPath(String path) {
        if (path.startsWith("fs://")) {
            return new File(context().getFilesDir(), path.substring("fs://".length())).getPath();
        }
        return path;
    }

    /** Adds the view to the layout that holds the web view; fixedOn and fixed name engine frames. */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        ((ViewGroup) mWebView.getParent()).addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
    }
}
