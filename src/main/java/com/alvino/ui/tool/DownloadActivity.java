/*
 * Runs a dialog-styled screen that downloads one file from an intent-supplied URL into the cache
 * or download folder and then opens it. It first asks PermissionGen for write storage with request
 * code 100, and the annotated success method DownLoad does the work. DownLoad builds the target
 * path, refuses any path that resolves outside the chosen folder, and starts the transfer, keeping
 * its Cancelable. Progress callbacks update the bar and a percent label. Success opens the file
 * with the supplied MIME type; failure shows a toast. Both then finish the activity. The back key
 * and onDestroy cancel the transfer.
 */
package com.alvino.ui.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestFileListener;
import com.alvino.http.XutilsTool;
import com.gartelio.utils.FileUtil;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import org.xutils.common.Callback;

import java.io.File;
import java.io.IOException;

public class DownloadActivity extends Activity {

    /**
     * Stays null until DownLoad starts the transfer, which is why onDestroy checks it first.
     */
    Callback.Cancelable cancelable = null;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private String url;
    private String location_folder;
    private String filename;
    private String mime;
    private String Second_PATH;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the window does not close it, so the transfer ends only through back,
        // completion or failure.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_download_progress);
        Intent intentcheck = getIntent();
        url = intentcheck.getStringExtra("url");
        // "reader" selects the cache folder, "down" adds a toast on success, and "updata" blocks
        // the back key.
        location_folder = intentcheck.getStringExtra("location_folder");
        filename = intentcheck.getStringExtra("filename");
        mime = intentcheck.getStringExtra("mime");

        mProgressBar = (ProgressBar) findViewById(R.id.down_pb);
        mTextView = (TextView) findViewById(R.id.tv);
        // PermissionGen dispatches the outcome to the methods annotated with request code 100.
        PermissionGen.needPermission(DownloadActivity.this, 100,
                new String[] {
                       Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
        );

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Below API level M this condition is false, so that case always goes to the failure
            // branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED ) {
                DownLoad();
            }else{
                Toast.makeText(DownloadActivity.this, getString(R.string.rc_permission_grant_needed), Toast.LENGTH_SHORT).show();
                PermissionERROR();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(DownloadActivity.this, requestCode, permissions, grantResults);
    }
    @PermissionFail(requestCode = 100)
    private void PermissionERROR(){
        finish();
    }
    @PermissionSuccess(requestCode = 100)
    public void DownLoad() {
        String folder;
        // Any value other than "reader", including null-free values like "down" or "updata",
        // downloads into the download folder.
        if(location_folder.equals("reader")){
            folder = FileUtil.getCachePath();
        } else {
            folder = FileUtil.getDownPath();
        }
        Second_PATH = folder + "/" + filename;
        // Stops a filename such as "../x" from writing outside the chosen folder. The check
        // compares canonical paths.
        if (!isInsideFolder(folder, Second_PATH)) {
            Toast.makeText(DownloadActivity.this,R.string.down_error,Toast.LENGTH_SHORT).show();
            DownloadActivity.this.finish();
            return;
        }
        cancelable = XutilsTool.DownLoadFile(url, Second_PATH, new RequestDate(new RequestFileListener() {
            @Override
            public void progress(long total, long current) {
                // The bar uses raw byte counts, while the label shows a percentage. For example,
                // current 512 of total 2048 gives 512*100/2048 = 25.
                mProgressBar.setMax((int) total);
                mProgressBar.setProgress((int) current);
                int result=(int) (current*100/total);
                mTextView.setText(getString(R.string.loading_has_beencompleted)+result+"%");
            }

            @Override
            public void onSuccess(Object responseObj) {
                // Reader downloads get no toast, only the open step below.
                if(location_folder.equals("reader")){
                }
                if(location_folder.equals("down"))
                    Toast.makeText(DownloadActivity.this,getString(R.string.file_down),Toast.LENGTH_SHORT).show();
                // The finished file is handed to FileUtil with the caller's MIME type before the
                // window closes.
                FileUtil.OpenSystemService(DownloadActivity.this, Second_PATH, mime);
                DownloadActivity.this.finish();
            }

            @Override
            public void onFailure(Object reasonObj) {
                Toast.makeText(DownloadActivity.this,R.string.down_error,Toast.LENGTH_SHORT).show();
                DownloadActivity.this.finish();
            }
        }));
    }

    private static boolean isInsideFolder(String folder, String path) {
        try {
            // Canonical paths resolve ".." and links before comparing. If resolution fails with an
            // IOException, the path is treated as outside.
            String base = new File(folder + "/").getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Without the trailing separator, "/a/downx/f" would match a base of "/a/down". With
            // it, the base becomes "/a/down/" and the prefix test fails.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning early skips super, so the activity's default back handling does not run
            // during an "updata" download.
            if(location_folder.equals("updata")){
                return false;
            }else{
                // In the other modes the transfer is cancelled, then super handles back as usual.
                cancelable.cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a transfer still running when the activity is destroyed by any route.
        if (cancelable != null){
            cancelable.cancel();
        }
    }
}
