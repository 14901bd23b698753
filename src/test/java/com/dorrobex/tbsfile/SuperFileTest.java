/*
 * Checks SuperFile's script methods by the effects they have: started activities, toasts, views in
 * the window layout, and callback results. Each test gets a fresh activity whose RelativeLayout
 * holds one UZWebView as child 0, so a reader the module inserts lands at index 1. Callback
 * results collect in results as "json flag" strings, in call order. Tests that need the download
 * or init paths mock the TBS SDK statics with Mockito.
 */
package com.dorrobex.tbsfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.TbsReaderView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.v736337824.qas.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Calls SuperFile as the APICloud engine does: made on a web view in the window, one context a call. */
@RunWith(RobolectricTestRunner.class)
public class SuperFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private RelativeLayout window;
    private SuperFile module;
    private String docx;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        window = new RelativeLayout(activity);
        UZWebView webView = new UZWebView(activity);
        window.addView(webView);
        activity.setContentView(window);
        module = new SuperFile(webView);
        // An empty temporary file is enough to count as existing; "none.pdf" in the same folder is
        // never created.
        docx = folder.newFile("a.docx").getPath();
    }

    private UZModuleContext call(String args) throws Exception {
        // Each call gets its own context, but all of them append to the one results list for the
        // test.
        return new UZModuleContext(new JSONObject(args), (result, flag) -> results.add(result + " " + flag));
    }

    @Test
    public void openStartsTheReaderScreenOnlyForAnExistingFile() throws Exception {
        // An empty path must not produce the missing-file toast.
        module.jsmethod_open(call("{\"path\":\"\"}"));
        assertNull(ShadowToast.getLatestToast());

        module.jsmethod_open(call("{\"path\":\"" + docx + "\"}"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileDisplayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(docx, started.getStringExtra("path"));
        // Builds the reader screen from the captured intent to check that its frame holds a
        // TbsReaderView.
        Activity screen = Robolectric.buildActivity(FileDisplayActivity.class, started).setup().get();
        ViewGroup frame = screen.findViewById(R.id.mSuperFileView);
        assertTrue(frame.getChildAt(0) instanceof TbsReaderView);

        // A path to a file that does not exist must show the missing-file toast and start nothing.
        module.jsmethod_open(call("{\"path\":\"" + new File(folder.getRoot(), "none.pdf") + "\"}"));
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openViewPlacesOneReaderThatHideShowAndCloseControl() throws Exception {
        module.jsmethod_openView(call("{\"path\":\"" + docx + "\"}"));
        // Index 1, because child 0 is the web view.
        View full = window.getChildAt(1);
        assertTrue(full instanceof TbsReaderView);
        // With no rect, the reader is sized to the screen's pixel width and height.
        assertEquals(Utils.getScreenWidth(activity), full.getLayoutParams().width);
        assertEquals(Utils.getScreenHeight(activity), full.getLayoutParams().height);
        module.jsmethod_close(call("{}"));
        // close removes the reader and leaves only the web view.
        assertEquals(1, window.getChildCount());

        // w and h go through pixel parsing, so "300px" gives 300 and "400" gives 400. x and y
        // become the left and top margins.
        String rect = "{\"path\":\"" + docx + "\",\"rect\":{\"x\":10,\"y\":20,\"w\":\"300px\",\"h\":\"400\"}}";
        module.jsmethod_openView(call(rect));
        View view = window.getChildAt(1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertNotSame(full, view);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(400, params.height);
        // Opening again while a reader is present reuses it: the child count stays 2 and the view
        // is the same instance.
        module.jsmethod_openView(call(rect));
        assertEquals(2, window.getChildCount());
        assertSame(view, window.getChildAt(1));

        // hide uses GONE, not INVISIBLE, so the reader also gives up its layout space.
        module.jsmethod_hide(call("{}"));
        assertEquals(View.GONE, view.getVisibility());
        module.jsmethod_show(call("{}"));
        assertEquals(View.VISIBLE, view.getVisibility());

        // A missing file in openView shows the same toast as in open.
        module.jsmethod_openView(call("{\"path\":\"/none/b.xlsx\"}"));
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadTbsAnswersErrorWhenNoDownloadIsNeeded() throws Exception {
        // Without mocks, no download is expected to be needed, so the only result is status error
        // with flag false.
        module.jsmethod_downloadTBS(call("{}"));
        assertEquals("{\"status\":\"error\"} false", results.get(0));
    }

    @Test
    public void downloadTbsReportsEachListenerEvent() throws Exception {
        try (MockedStatic<TbsDownloader> downloader = mockStatic(TbsDownloader.class);
             MockedStatic<QbSdk> sdk = mockStatic(QbSdk.class)) {
            // Forcing needDownload to true drives the download path. The module must then register
            // a listener and start the download on the activity.
            downloader.when(() -> TbsDownloader.needDownload(any(), anyBoolean())).thenReturn(true);
            module.jsmethod_downloadTBS(call("{}"));
            ArgumentCaptor<TbsListener> listener = ArgumentCaptor.forClass(TbsListener.class);
            sdk.verify(() -> QbSdk.setTbsListener(listener.capture()));
            downloader.verify(() -> TbsDownloader.startDownload(activity));

            // Listener events are fired by hand. Progress 30 is passed through, but the codes 100
            // and 200 are not echoed in the results.
            listener.getValue().onDownloadProgress(30);
            listener.getValue().onDownloadFinish(100);
            listener.getValue().onInstallFinish(200);
        }
        // Only installFinish carries a true flag, which ends the call's callback.
        assertEquals(List.of("{\"status\":\"downloading\",\"progress\":30} false",
                "{\"status\":\"downloadFinish\"} false", "{\"status\":\"installFinish\"} true"), results);
    }

    @Test
    public void tbsAvailableReportsTheViewInit() throws Exception {
        try (MockedStatic<QbSdk> sdk = mockStatic(QbSdk.class)) {
            module.jsmethod_tbsAvailable(call("{}"));
            ArgumentCaptor<QbSdk.PreInitCallback> callback = ArgumentCaptor.forClass(QbSdk.PreInitCallback.class);
            // The captured PreInitCallback is fired with true and must give valid true with flag
            // false.
            sdk.verify(() -> QbSdk.initX5Environment(any(), callback.capture()));
            callback.getValue().onViewInitFinished(true);
        }
        assertEquals(List.of("{\"valid\":true} false"), results);
    }
}
