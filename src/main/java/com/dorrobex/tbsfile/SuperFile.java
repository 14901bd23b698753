/*
 * Exposes file viewing to script code as module methods: checking the X5 core, downloading it, and
 * opening local files either in a separate screen or in an embedded reader view. Paths from script
 * are resolved with makeRealPath and checked for existence before display. The embedded reader is
 * one shared TbsReaderView held in mView. openView creates and inserts it on first use, hide and
 * show toggle its visibility, and close stops and removes it so the next openView builds a new
 * one. Download and install events reach script through MyListener, which is registered with QbSdk
 * before the download check.
 */
package com.dorrobex.tbsfile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.TbsReaderView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;

import org.json.JSONObject;

public class SuperFile extends UZModule {
    public SuperFile(UZWebView webView) {
        super(webView);
    }

    /**
     * Single embedded reader shared by openView, hide, show and close; null before the first
     * openView and after close.
     */
    private TbsReaderView mView;
    /**
     * Starts X5 environment initialisation and answers once the view init finishes, with "valid"
     * set to whether the X5 core loaded; onCoreInitFinished only logs.
     */
    public void jsmethod_tbsAvailable(final UZModuleContext moduleContext) {
        QbSdk.initX5Environment(context(), new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("valid", isX5Core);
                    moduleContext.success(jsonObject, false);
                } catch (Exception e) {

                }
            }
            @Override
            public void onCoreInitFinished() {
                Log.e("TAG","onCoreInitFinished");
            }
        });
    }

    /**
     * Forwards QbSdk download and install events to one script callback as JSON objects whose
     * "status" field names the stage.
     */
    private class MyListener implements TbsListener{
        private UZModuleContext moduleContext;

        public MyListener(UZModuleContext moduleContext) {
            this.moduleContext = moduleContext;
        }

        @Override
        public void onDownloadFinish(int i) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", "downloadFinish");
                // The install result follows a download, so the flag stays false here; only the
                // install callback's true flag marks its result as final for the script callback.
                moduleContext.success(jsonObject, false);
            } catch (Exception e) {

            }
        }

        @Override
        public void onDownloadProgress(int progress) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", "downloading");
                jsonObject.put("progress", progress);
                moduleContext.success(jsonObject, false);
            } catch (Exception e) {

            }
        }

        @Override
        public void onInstallFinish(int i) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", "installFinish");
                moduleContext.success(jsonObject, true);
            } catch (Exception e) {

            }
        }
    }

    public void jsmethod_downloadTBS(final UZModuleContext moduleContext) {
        // The listener is registered before the download check so that events from a download
        // started below reach this call's context.
        QbSdk.setTbsListener(new MyListener(moduleContext));
        // When no download is needed, script gets status "error" instead of progress events.
        boolean needDownload = TbsDownloader.needDownload(context(), TbsDownloader.DOWNLOAD_OVERSEA_TBS);
        if (needDownload) {
            // Lets the download run on connections other than Wi-Fi.
            QbSdk.setDownloadWithoutWifi(true);
            TbsDownloader.startDownload(context());
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", "error");
                moduleContext.success(jsonObject, false);
            } catch (Exception e) {

            }
        }
    }
    /**
     * 打开文件
     */
    public void jsmethod_open(UZModuleContext moduleContext){
        String path = moduleContext.optString("path");
        // An empty path returns without any toast or callback; only a missing file shows the
        // toast.
        if(!TextUtils.isEmpty(path)){
            File file  = new File(makeRealPath(path));
            if(file.exists()){
                // FileDisplayActivity receives the resolved path, not the raw script value.
                FileDisplayActivity.show(context(),makeRealPath(path));
            }else{
                Toast.makeText(context(),"文件不存在",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 打开文件
     */
    public void jsmethod_openView(UZModuleContext moduleContext){
        String path = moduleContext.optString("path");
        if(!TextUtils.isEmpty(path) && new File(makeRealPath(path)).exists()){
            JSONObject rect = moduleContext.optJSONObject("rect");
            // Without rect the view sits at the top-left corner and is sized to the screen from
            // Utils; the casts require context() to be an Activity.
            int x=0, y=0, w = Utils.getScreenWidth((Activity) context()), h = Utils.getScreenHeight((Activity) context());
            if (rect != null) {
                x = rect.optInt("x", 0);
                y = rect.optInt("y", 0);
                // With rect, x and y default to 0, but w and h come only from the CSS pixel
                // strings and no longer from the screen size.
                w = UZUtility.parseCssPixel(rect.optString("w"));
                h = UZUtility.parseCssPixel(rect.optString("h"));
            }
            String fixedOn = moduleContext.optString("fixedOn");
            // fixed defaults to true; both values go to insertViewToCurWindow.
            boolean fixed = moduleContext.optBoolean("fixed", true);
            // Size, position and fixedOn apply only when the view is created; later calls reuse
            // mView where it is and just load the new file.
            if(mView == null) {
                mView = new TbsReaderView(context(),new TbsReaderView.ReaderCallback() {
                    @Override
                    public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {
                    }
                });
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(w,h);
                parms.setMargins(x,y,0,0);
                insertViewToCurWindow(mView,parms,fixedOn,fixed);
            }
            disPlayFile(mView, makeRealPath(path));
        }else{
            // Reached for an empty path as well as a missing file.
            Toast.makeText(context(),"文件不存在",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * hide and show keep the view and its file in place and do nothing if openView has not created
     * a view.
     */
    public void jsmethod_hide(UZModuleContext moduleContext) {
        if(mView != null){
            mView.setVisibility(View.GONE);
        }
    }


    public void jsmethod_show(UZModuleContext moduleContext) {
        if(mView != null){
            mView.setVisibility(View.VISIBLE);
        }
    }


    public void jsmethod_close(UZModuleContext moduleContext) {
        if(mView != null){
            // The reader is stopped before removal, and clearing mView makes the next openView
            // create and insert a fresh view with new layout values.
            mView.onStop();
            removeViewFromCurWindow(mView);
            mView = null;
        }
    }

    /**
     * Opens path in view using a temporary directory under external storage, created on demand; if
     * preOpen rejects the file type, openFile is skipped and nothing is reported.
     */
    static void disPlayFile(TbsReaderView view, String path) {
        String tbsReaderTemp = Environment.getExternalStorageDirectory()+"/TbsReaderTemp" ;
        File tbsReaderTempFile =new File(tbsReaderTemp);
        if(!tbsReaderTempFile.exists()) {
            tbsReaderTempFile.mkdirs();
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", path);
        bundle.putString("tempPath", tbsReaderTemp);
        if(view.preOpen(getFileType(path), false)){
            view.openFile(bundle);
        }
    }

    /**
     * Returns the text after the last dot: "/sdcard/report.docx" gives "docx", "archive.tar.gz"
     * gives "gz", "/a.b/readme" gives "b/readme", and a path with no dot, or a null or empty path,
     * gives "".
     */
    private static String getFileType(String path) {
        String fileType = "";
        if (TextUtils.isEmpty(path)) {
            return fileType;
        }
        int dotIndex = path.lastIndexOf('.');
        if (dotIndex > -1) {
            fileType = path.substring(dotIndex + 1);
        }
        return fileType;
    }

}
