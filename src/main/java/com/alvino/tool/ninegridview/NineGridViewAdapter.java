/*
 * Holds the list of FileBean items for a nine-grid image view and creates its image cells. Each
 * cell is a NineGridViewWrapper that crops its image to fill the cell, and setImageInfoList swaps
 * in a new list reference.
 */
package com.alvino.tool.ninegridview;

import android.content.Context;
import android.widget.ImageView;

import com.alvino.model.FileBean;

import java.util.List;

/**
 * 类描述：九宫格图片适配器
 */
public class NineGridViewAdapter {

    private Context context;
    private List<FileBean> imageInfo;

    public NineGridViewAdapter(Context context, List<FileBean> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    /**
     * Builds each cell from the context passed in, not the stored one, so the caller chooses which
     * context owns the view.
     */
    public ImageView generateImageView(Context context) {
        NineGridViewWrapper imageView = new NineGridViewWrapper(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public List<FileBean> getImageInfo() {
        return imageInfo;
    }

    public void setImageInfoList(List<FileBean> infoList) {
        this.imageInfo = infoList;
    }
}
