/*
 * Keeps DefaultItemAnimator's add and remove animations and adds a vertical slide on top of them.
 * Added rows start offset down to the list's bottom edge and slide up into place; removed rows
 * slide down to that edge. Each running slide is stored per view in mSlides, so the finish hooks
 * can cancel it and reset the offset.
 */
package com.jalnelor.chatdemo.ui.animator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 条目从列表底部滑入、向底部滑出（同时淡入淡出）的动画
 */
public class SlideInOutBottomItemAnimator extends DefaultItemAnimator {
    private final RecyclerView mRecyclerView;
    /**
     * Slides keyed by the view they move, so the finish hooks can cancel the right one.
     */
    private final Map<View, Animator> mSlides = new HashMap<>();

    public SlideInOutBottomItemAnimator(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    private float distanceToBottom(View view) {
        // Distance from the view's top to the list's bottom: a 1000 px list with a row at top 800
        // gives 200.
        return mRecyclerView.getHeight() - view.getTop();
    }

    private void slide(View view, float to, long duration) {
        Animator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, to).setDuration(duration);
        // Replaces any slide already stored for this view.
        mSlides.put(view, animator);
        animator.start();
    }

    private void stopSlide(View view) {
        Animator animator = mSlides.remove(view);
        if (animator != null) {
            animator.cancel();
        }
        // Reset even when no animator was stored, so a reused view never keeps an offset.
        view.setTranslationY(0);
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean result = super.animateAdd(holder);
        // The row starts distanceToBottom below its place, and onAddStarting then slides it back
        // to 0.
        holder.itemView.setTranslationY(distanceToBottom(holder.itemView));
        return result;
    }

    @Override
    public void onAddStarting(RecyclerView.ViewHolder item) {
        slide(item.itemView, 0, getAddDuration());
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        stopSlide(item.itemView);
    }

    @Override
    public void onRemoveStarting(RecyclerView.ViewHolder item) {
        // The distance is measured when the removal starts, from the row's current top.
        slide(item.itemView, distanceToBottom(item.itemView), getRemoveDuration());
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        stopSlide(item.itemView);
    }
}
