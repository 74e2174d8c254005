/*
 * Lets the user browse external storage and tick up to a limit of files, then returns the ticked
 * paths as the activity result. After write-storage permission is granted with request code 100,
 * initView lists the storage root. getFileDir fills the parallel items and paths lists, with
 * folders first and then files. When the current folder is below the root, it adds two navigation
 * rows, "b1" for the root and "b2" for the parent. Tapping a folder reloads the list, and tapping
 * a file toggles it in CheckPath. The title-bar button returns CheckPath under "file", plus col_id
 * when the caller supplied one.
 */
package com.alvino.ui.tool;

import android.Manifest;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.ui.adapter.FileManagerAdapter;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class FileManagerActivity extends ListActivity {

    /**
     * items holds display names and paths holds full paths. Both are cleared and refilled
     * together, so the same index always refers to the same row.
     */
    private List<String> items = new ArrayList<>();
    private List<String> paths = new ArrayList<>();
    /**
     * The set of ticked files. It is passed to each new adapter, so ticks survive moving between
     * folders, and a path can be held only once.
     */
    private HashSet<String> CheckPath = new HashSet<>();
    private String rootPath = "";
    private TextView mPath,righttext;
    private FileManagerAdapter mFileManagerAdapter;
    private ImageView mBack;
    private TextView toptext;
    /**
     * The upper limit of ticked files, read from the fileSize extra, with a default of 9.
     */
    private int size ;
    private String[] sdPaths ;
    private String parentPath = "";

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_view_file);
        toptext = (TextView)findViewById(R.id.textTitleName);
        toptext.setText(getString(R.string.filemanager_native));
        mBack = (ImageView) findViewById(R.id.imageTitleBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileManagerActivity.this.finish();
            }
        });
        mPath = (TextView)findViewById(R.id.mPath);
        righttext = (TextView)findViewById(R.id.textTitleRight2);
        // Missing extra means a limit of 9.
        size = getIntent().getIntExtra("fileSize", 9);
        // The label shows the ticked count against the limit, for example "(0/9)" at start.
        righttext.setText("完成"+"("+ CheckPath.size()+"/"+size+")");
        righttext.setOnClickListener(clickListener);
        PermissionGen.needPermission(FileManagerActivity.this, 100,
                new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
        );
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                initView();
            }else{
                Toast.makeText(FileManagerActivity.this, getString(R.string.rc_permission_grant_needed), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(FileManagerActivity.this, requestCode, permissions, grantResults);
    }
    @PermissionFail(requestCode = 100)
    private void PermissionERROR(){
        finish();
    }
    @PermissionSuccess(requestCode = 100)
    private void initView() {
        // The primary external storage directory. getFileDir compares against this value to decide
        // whether to add navigation rows.
        rootPath = Environment.getExternalStorageDirectory().toString();
        getFileDir(rootPath);
    }


    /**
     * Returns null when the reflective call fails for any reason, so callers must handle null.
     */
    public String[] getVolumePaths() {
        Object invoke = null;
        String[] volumePaths ;
        Class<?>[] paramClasses = {};
        StorageManager mStorageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        try {
            // StorageManager.getVolumePaths is hidden, so it is called through reflection
            Method mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths", paramClasses);
            // setAccessible lets the invoke go through even though the method is not public API.
            mMethodGetPaths.setAccessible(true);
            invoke = mMethodGetPaths.invoke(mStorageManager);
            volumePaths= (String[])invoke;
        } catch (Exception e) {
            volumePaths=null;
        }
        return volumePaths;
    }
    /**
     * Lists each volume path as a row, using its last name segment as the label and the full path
     * as the target.
     */
    private void getParentPath(String[] sdPaths){
        mPath.setText(parentPath);
        items.clear();
        paths.clear();
        for(int i=0;i<sdPaths.length;i++) {
            File file = new File(sdPaths[i]);
            items.add(file.getName());
            paths.add(file.getPath());
        }
        mFileManagerAdapter = new FileManagerAdapter(this, items, paths, CheckPath);
        setListAdapter(mFileManagerAdapter);
    }
    private void getFileDir(String filePath){
        // Only lists when the card is present and writable. Otherwise a single-button dialog is
        // shown and the list is left as it was.
        if(FileUtil.checkSDCardAvailable()&&!FileUtil.isSdCardReadOnly()){
            mPath.setText(filePath);
            items.clear();
            paths.clear();
            File f = new File(filePath);
            File[] files = f.listFiles();
            // listFiles gives null for an unreadable path or a non-folder, and an empty array
            // keeps the sort and loop working.
            if (files == null) {
                files = new File[0];
            }
            sortFiles(files);
            // The navigation rows go in after sorting, so they stay at the top. For example, at
            // /sdcard/Download with root /sdcard, both "b1" and "b2" point to /sdcard.
            if (!filePath.equals(rootPath)) {
                items.add("b1");
                paths.add(rootPath);
                items.add("b2");
                paths.add(f.getParent());
            }
            for (File file : files) {
                items.add(file.getName());
                paths.add(file.getPath());
            }
            // A fresh adapter is built per folder, but it shares the same CheckPath set.
            mFileManagerAdapter = new FileManagerAdapter(this,items, paths, CheckPath);
            setListAdapter(mFileManagerAdapter);
        }else{
            MyDialogTool.showSigleDialog(this,getString(R.string.insert_attachfailed),getString(R.string.text_right),false);
        }
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter item is the path string, not the display name.
        String path = (String) l.getAdapter().getItem(position);
        File file = new File(path);
        // "sd/" is not a real folder, so it is matched by name and sent to the volume list.
        if (file.isDirectory() || path.equals("sd/")) {
            if(path.equals("sd/")||path.equals(parentPath)) {
                getParentPath(sdPaths);
            }else{
                getFileDir(path);
            }
        } else {
            // Tapping a ticked file unticks it. Tapping an unticked one ticks it only below the
            // limit, so with a limit of 9 and 9 ticked, a tenth file is refused with a toast.
            if (!CheckPath.contains(path)) {
                if (CheckPath.size() < size) {
                    CheckPath.add(path);
                } else {
                    Toast.makeText(this, "最多只能选" + size + "项", Toast.LENGTH_SHORT).show();
                }
            } else {
                CheckPath.remove(path);
            }
            // Refreshes the count label and redraws rows so the adapter shows the new tick state.
            righttext.setText("完成"+"("+ CheckPath.size()+"/"+size+")");
            mFileManagerAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Sorts in place: folders before files, and each group by name ignoring case. A null sorts
     * before any non-null entry.
     */
    private void sortFiles(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs != null && rhs != null) {
                    if (lhs.isDirectory() && rhs.isDirectory()) {
                        return lhs.getName().compareToIgnoreCase(rhs.getName());
                    } else if (lhs.isDirectory() && !rhs.isDirectory()) {
                        return -1;
                    } else if (rhs.isDirectory() && !lhs.isDirectory()) {
                        return 1;
                    } else {
                        return lhs.getName().compareToIgnoreCase(rhs.getName());
                    }
                } else if (lhs != null) {
                    return 1;
                } else {
                    return -1;
                }

            }

        });
    }

    /**
     * A shared static comparator with the same ordering as the one in sortFiles.
     */
    static Comparator<File> comparator = new Comparator<File>() {
        @Override
        public int compare(File lhs, File rhs) {
            if (lhs != null && rhs != null) {
                if (lhs.isDirectory() && rhs.isDirectory()) {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                } else if (lhs.isDirectory() && !rhs.isDirectory()) {
                    return -1;
                } else if (rhs.isDirectory() && !lhs.isDirectory()) {
                    return 1;
                } else {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            } else if (lhs != null) {
                return 1;
            } else {
                return -1;
            }

        }

    };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The HashSet is Serializable, so the whole set travels in one extra.
            bundle.putSerializable("file", CheckPath);
            // col_id is copied back unchanged only when the launching intent had it.
            if (getIntent().hasExtra("col_id")){
                bundle.putString("col_id",getIntent().getStringExtra("col_id"));
            }
            intent.putExtras(bundle);
            FileManagerActivity.this.setResult(RESULT_OK, intent);
            FileManagerActivity.this.finish();
        }
    };
}
