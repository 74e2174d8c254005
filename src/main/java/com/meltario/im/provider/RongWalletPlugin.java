/*
 * Adds a wallet entry to the chat plus panel that opens the wallet home screen for the current
 * user when tapped; it handles no result.
 */
package com.meltario.im.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.meltario.im.JrmfInterface;
import com.meltario.im.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 融云底部加号中钱包插件
 */
public class RongWalletPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable._rc_ic_wallet);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.de_message_wallet);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Opens nothing when RongIM has no instance; startWallet adds name and icon only when they
        // are non-empty.
        if (RongIM.getInstance() != null) {
            String USER_ID = CurrentUser.getUserId();//更新用户信息,必须传
            String USER_NAME = CurrentUser.getName(); //更新用户信息,必须传
            String USER_ICON = CurrentUser.getUserIcon(); //更新用户信息,可空
                JrmfInterface.startWallet(currentFragment.getContext(),USER_ID, USER_NAME, USER_ICON);
        }
    }

    /**
     * Left empty because startWallet launches with startActivity, not for a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
