/*
 * Adds chat image helpers to a shared utility class. Glide loads a drawable resource straight into
 * an ImageView, or loads a URL as a Bitmap into a custom target. That target shows a placeholder
 * while loading, sets the bitmap when ready and, if asked, writes it to disk as a JPEG. Since this
 * happens in Glide's callbacks, the image may be shown or stored after imageload returns.
 */
package com.jalnelor.chatdemo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 聊天模块工具：在应用的 UtilsTool 之上加聊天图片下载保存与资源头像
 */
public class UtilsTool extends com.alvino.utils.UtilsTool {

    /** 应用包名（聊天模块据此打开应用中的页面） */
    public static String getAppInfo(Context context) {
        return context.getPackageName();
    }

    /** 资源图片作头像 */
    public static void imageload_Circle(Context context, ImageView imageView, int resId) {
        // dontAnimate shows the image without Glide's default fade-in.
        Glide.with(context).load(resId).dontAnimate().into(imageView);
    }

    /**
     * 下载聊天图片：imageView 不为空时先显示占位图 placeholder（-1 为无）再显示图片；
     * flag 为 2 时把图片以 JPEG 保存到 localPath
     */
    public static void imageload(Context context, final ImageView imageView, String url, final int placeholder,
                                 final int flag, final String localPath) {
        // A SimpleTarget with no size arguments asks for the original bitmap size, and the
        // ImageView is set by hand in the callbacks.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable ignored) {
                // -1 means no placeholder; any other value is passed to setImageResource as a
                // resource id.
                if (imageView != null && placeholder != -1) {
                    imageView.setImageResource(placeholder);
                }
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                // Saving needs both flag 2 and a non-null path; any other flag only displays the
                // image.
                if (flag == 2 && localPath != null) {
                    saveJpeg(bitmap, localPath);
                }
            }
        });
    }

    private static void saveJpeg(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            // Missing parent directories are created; a bare file name has no parent, and the
            // resulting exception is caught below like any other failure.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            // 100 is the highest JPEG quality; failures are printed and swallowed, so the caller
            // gets no signal.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the stream whether or not compress succeeded; a
                // close error is ignored.
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
