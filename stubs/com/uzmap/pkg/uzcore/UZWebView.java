// Stand-in for the APICloud engine's UZWebView: the engine is the host program and no registry
// serves it. Only what SuperFile uses.
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

/** The page's web view that a module is made on. */
public class UZWebView extends WebView {
    public UZWebView(Context context) {
        super(context);
    }
}
