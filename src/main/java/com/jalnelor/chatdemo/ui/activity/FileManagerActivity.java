/*
 * Lets the user browse external storage from its root and pick up to a set number of files, then
 * returns them to the caller. getFileDir rebuilds the parallel items and paths lists for one
 * directory, sorted with directories first. It hands them to a fresh FileManagerAdapter that
 * shares the CheckPath selection set. onListItemClick moves into directories or toggles a file in
 * CheckPath, then refreshes the counter and the list. The title's right button puts CheckPath, and
 * any col_id extra, into the result intent and finishes.
 */
package com.jalnelor.chatdemo.ui.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.ui.adapter.FileManagerAdapter;
import com.alvino.utils.MyDialogTool;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 文件选择
 */
public class FileManagerActivity extends ListActivity {
    /**
     * items holds display labels and paths holds the matching full paths at the same index; both
     * are cleared and refilled on each navigation.
     */
    private List<String> items = new ArrayList<String>();
    private List<String> paths = new ArrayList<String>();
    private String rootPath = ""; // 手机SD卡的根目录
    private String parentPath = "";
    private TextView mPath, toptext, righttext;
    /**
     * Full paths of the picked files, shared with each adapter instance; as a set, tapping a
     * picked file again removes it instead of adding a duplicate.
     */
    private HashSet<String> CheckPath = new HashSet<>();
    private FileManagerAdapter mFileManagerAdapter;
    /**
     * Maximum number of picks, taken from the fileSize extra, or 9 when that extra is absent.
     */
    private int size;
    private ImageView mBack;
    private StorageManager mStorageManager;
    private Method mMethodGetPaths;
    private String[] sdPaths;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_view_file);

        toptext = (TextView) findViewById(R.id.textTitleName);
        toptext.setText(getString(R.string.local_file));
        mBack = (ImageView) findViewById(R.id.imageTitleBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                FileManagerActivity.this.finish();
            }
        });
        mPath = (TextView) findViewById(R.id.mPath);
        righttext = (TextView) findViewById(R.id.textTitleRight2);
        size = getIntent().getIntExtra("fileSize", 9);
        // Counter shown as picked/maximum, for example "(0/9)" at start, and recomputed after each
        // toggle.
        righttext.setText(getString(R.string.finish) + "(" + CheckPath.size() + "/" + size + ")");
        righttext.setOnClickListener(clickListener);


        // 把所扫描的文件夹（默认是sd卡根目录）作为根目录
        File sdPath = Environment.getExternalStorageDirectory();// 得到根目录路径
        rootPath = sdPath.toString();

        getFileDir(rootPath);


    }

    /**
     * Looks up StorageManager's getVolumePaths by reflection; this must run before getVolumePaths,
     * which otherwise invokes a null Method.
     */
    public void StorageList() {
        mStorageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        try {
            mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
    }

    public String[] getVolumePaths() {
        String[] paths = null;
        try {
            // Any failure, including a missing Method or a failing invoke, is caught and yields
            // null.
            paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * Lists each given volume path as one entry labelled with its last name component.
     */
    private void getParentPath(String[] sd) {
        mPath.setText(parentPath);
        items.clear();
        paths.clear();
        for (int i = 0; i < sd.length; i++) {
            File file = new File(sd[i]);
            items.add(file.getName());
            paths.add(file.getPath());
        }
        mFileManagerAdapter = new FileManagerAdapter(FileManagerActivity.this, items, paths, CheckPath);
        setListAdapter(mFileManagerAdapter);
    }

    private void getFileDir(String filePath) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state shows a one-button
        // dialog and leaves the list unchanged.
        if (Environment.getExternalStorageState().equals("mounted") && !isSdCardReadOnly()) {
            mPath.setText(filePath);
            items.clear();
            paths.clear();
            File f = new File(filePath);
            File[] files = f.listFiles();
            // 无法读取的目录返回 null
            if (files == null) {
                files = new File[0];
            }
            sortFiles(files);
            // Below the root, two entries come first, one pointing back to rootPath and one to the
            // parent directory, so they stay above the sorted contents.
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
            mFileManagerAdapter = new FileManagerAdapter(FileManagerActivity.this, items, paths, CheckPath);
            setListAdapter(mFileManagerAdapter);
        } else {
            MyDialogTool.showSigleDialog(this,getString(R.string.sd_fail),getString(R.string.right),false);
        }
    }

    /**
     * Orders directories before files and sorts each group by name, ignoring case; a null sorts
     * before a non-null. sortFiles applies the same ordering through its own comparator.
     */
    static Comparator<File> comparator = new Comparator<File>() {
        @Override
        public int compare(File lhs, File rhs) {
            int ret = -1;
            if (lhs != null && rhs != null) {
                if (lhs.isDirectory() && rhs.isDirectory()) {
                    ret = lhs.getName().compareToIgnoreCase(
                            rhs.getName());
                } else if (lhs.isDirectory() && !rhs.isDirectory()) {
                    ret = -1;
                } else if (rhs.isDirectory() && !lhs.isDirectory()) {
                    ret = 1;
                } else {
                    ret = lhs.getName().compareToIgnoreCase(
                            rhs.getName());
                }
            } else if (lhs != null) {
                ret = 1;
            }
            return ret;
        }
    };

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter item is used as a path string, so taps on the two leading entries move to
        // rootPath or to the parent like any other directory.
        final String path = (String) l.getAdapter().getItem(position);
        File file = new File(path);
        if (file.isDirectory() || path.equals("sd/")) {
            // The "sd/" entry, or a path equal to parentPath, shows the volume list from sdPaths
            // instead of a directory listing.
            if (path.equals("sd/") || path.equals(parentPath)) {
                getParentPath(sdPaths);
            } else {
                getFileDir(path);
            }
        } else {
            if (!CheckPath.contains(path)) {
                // A new file is added only while fewer than size are picked; with 9 of 9 picked, a
                // tenth tap just shows the limit toast.
                if (CheckPath.size() < size) {
                    CheckPath.add(path);
                } else {
                    Toast.makeText(this, getString(R.string.max_pick) + size + getString(R.string.item), Toast.LENGTH_SHORT).show();
                }
            } else {
                CheckPath.remove(path);
            }
            righttext.setText(getString(R.string.finish) + "(" + CheckPath.size() + "/" + size + ")");
            // Redraws the rows so their check state follows the shared CheckPath.
            mFileManagerAdapter.notifyDataSetChanged();
        }
    }

    private void sortFiles(File[] files) {
        // Sorts the array in place before it is copied into the lists; isDirectory is checked on
        // disk for each comparison.
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File f1, File f2) {
                int ret = -1;
                if (f1 != null && f2 != null) {
                    if (f1.isDirectory() && f2.isDirectory()) {
                        ret = f1.getName().compareToIgnoreCase(f2.getName());
                    } else if (f1.isDirectory() && !f2.isDirectory()) {
                        ret = -1;
                    } else if (f2.isDirectory() && !f1.isDirectory()) {
                        ret = 1;
                    } else {
                        ret = f1.getName().compareToIgnoreCase(f2.getName());
                    }
                } else if (f1 != null) {
                    ret = 1;
                }
                return ret;
            }
        });
    }

    public static boolean isSdCardReadOnly() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            // HashSet is Serializable, so the whole selection travels as the "file" extra; col_id
            // is passed back only if the caller supplied it.
            bundle.putSerializable("file", CheckPath);
            if (getIntent().hasExtra("col_id")) {
                bundle.putString("col_id", getIntent().getStringExtra("col_id"));
            }
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            FileManagerActivity.this.finish();
        }
    };
}
