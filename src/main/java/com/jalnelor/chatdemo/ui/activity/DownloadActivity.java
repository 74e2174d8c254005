/*
 * Shows a progress dialog that the user cannot close by tapping outside it, downloads one file
 * from the url extra into a subfolder of ChatConst.PATH, then opens the file with an ACTION_VIEW
 * intent. onCreate reads the intent extras and picks the folder. DownLoad checks the target path
 * and starts the transfer through XutilsTool. The listener callbacks update the bar, report the
 * outcome and finish the activity. The Cancelable kept in handler lets the back key and onDestroy
 * stop the transfer.
 */
package com.jalnelor.chatdemo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.http.RequestDate;
import com.jalnelor.chatdemo.http.RequestFileListener;
import com.jalnelor.chatdemo.http.XutilsTool;
import com.alvino.utils.MIME;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;

/**
 * 下载弹出的浅框
 */
public class DownloadActivity extends Activity {

    private String url;
    private String filepath;
    private String filename;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private String SecondFolder;
    private String Second_PATH;
    private String location_folder;
    private String mime;
    /**
     * Set by DownLoad from XutilsTool.DownLoadFile; it stays null if the path check finishes the
     * activity first, hence the null check in onDestroy.
     */
    Callback.Cancelable handler = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the dialog-styled window do not close it, since closing would cancel the
        // download through onDestroy.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_download_progress);
        Intent intentcheck = getIntent();
        url = intentcheck.getStringExtra("url");
        location_folder = intentcheck.getStringExtra("location_folder");
        filename = intentcheck.getStringExtra("filename");
        mime = intentcheck.getStringExtra("mime");
        // The value "reader" selects the CaChe folder; any other value, including "down" and
        // "updata", selects Download.
        if (location_folder.equals("reader")) {
            SecondFolder = "CaChe";
        } else {
            SecondFolder = "Download";
        }
        Second_PATH = ChatConst.PATH + SecondFolder + File.separator;
        mProgressBar = (ProgressBar) findViewById(R.id.down_pb);
        mTextView = (TextView) findViewById(R.id.tv);
        mTextView.setText(getString(R.string.downing) + "0%");
        DownLoad(url);
    }

    public void DownLoad(String url) {
        File downloadfilePath = new File(Second_PATH);// 路径
        if (!downloadfilePath.exists()) {
            downloadfilePath.mkdir();
        }
        // filename comes straight from the intent, so it may contain separators or "..", which is
        // why the next line validates the resulting path.
        filepath = downloadfilePath + "/" + filename;// 文件具体路径
        if (!isInsideFolder(downloadfilePath, new File(filepath))) {
            Toast.makeText(DownloadActivity.this, getString(R.string.down_fail), Toast.LENGTH_SHORT).show();
            DownloadActivity.this.finish();
            return;
        }

        handler = XutilsTool.DownLoadFile(url, filepath,
                new RequestDate(new RequestFileListener() {

                    @Override
                    public void progress(long total, long current) {
                        // 获取总长度
                        mProgressBar.setMax((int) total);
                        // 获取当前长度
                        mProgressBar.setProgress((int) current);
                        // Multiplies before dividing in long arithmetic, so 512 of 2048 bytes
                        // gives 51200 / 2048 = 25 instead of truncating to 0.
                        int result = (int) ((current * 100) / total);
                        mTextView.setText(getString(R.string.downing) + result + "%");
                    }

                    @Override
                    public void onSuccess(Object responseObj) {

                        if (location_folder.equals("reader")) {
                        }
                        // Only the "down" case shows a success toast; every case then opens the
                        // file.
                        if (location_folder.equals("down")) {
                            Toast.makeText(DownloadActivity.this, getString(R.string.down_ok), Toast.LENGTH_SHORT).show();
                        }

                        File file1 = new File(filepath);
                        Intent intent1 = new Intent();
                        intent1.setAction(Intent.ACTION_VIEW);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The viewer receives a file Uri, with the type looked up from the mime
                        // extra rather than from the file name.
                        intent1.setDataAndType(Uri.fromFile(file1),
                                MIME.getMIMEType(mime));
                        startActivity(intent1);
                        DownloadActivity.this.finish();
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        Toast.makeText(DownloadActivity.this, getString(R.string.down_fail), Toast.LENGTH_SHORT).show();
                        DownloadActivity.this.finish();

                    }

                }));

    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links, so a filename such as "../x"
            // resolves to a path beside the folder and fails the prefix test.
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending the separator keeps a sibling such as ".../Download2" from matching the
            // base ".../Download"; an IOException while resolving counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    // 返回按键监听
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For "updata" the event is reported as unhandled and super.onKeyDown is skipped, so
            // the back key neither cancels nor closes this download.
            if (location_folder.equals("updata")) {
                return false;
            } else {
                // Stops the transfer before the default back handling finishes the activity.
                handler.cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels on every exit path, including after onSuccess or onFailure have already finished
        // the activity.
        if (handler != null) {
            handler.cancel();
        }

    }
}
