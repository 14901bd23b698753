/*
 * Shows one file full screen. show starts this activity with the file path in the "path" extra.
 * onCreate fills the mSuperFileView frame with a new TbsReaderView and hands it, with that path,
 * to SuperFile.disPlayFile. onDestroy stops the reader.
 */
package com.dorrobex.tbsfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.TbsReaderView;
import com.v736337824.qas.R;

/**
 * Full-screen reader: shows the file whose path it is started with in a TbsReaderView.
 */
public class FileDisplayActivity extends Activity {
    private TbsReaderView mTbsReaderView;

    public static void show(Context context, String path) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);
        mTbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {
            }
        });
        ((FrameLayout) findViewById(R.id.mSuperFileView)).addView(mTbsReaderView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The path is null when the activity was started without the extra.
        SuperFile.disPlayFile(mTbsReaderView, getIntent().getStringExtra("path"));
    }

    @Override
    protected void onDestroy() {
        // The reader is stopped before the activity's own teardown runs.
        mTbsReaderView.onStop();
        super.onDestroy();
    }
}
