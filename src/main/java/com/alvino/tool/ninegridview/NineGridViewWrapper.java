/*
 * An image view type for single cells of the nine-image grid that adds nothing to its parent.
 */
package com.alvino.tool.ninegridview;

import android.content.Context;
import android.widget.ImageView;

/**
 * 类描述：九宫格中的单张图片
 */
public class NineGridViewWrapper extends ImageView {

    public NineGridViewWrapper(Context context) {
        super(context);
    }
}
