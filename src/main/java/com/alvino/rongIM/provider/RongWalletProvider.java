/*
 * Adds a wallet button to the chat input panel. A click reads the saved user id, name and avatar
 * from Cfg and opens the wallet screen through JrmfInterface.
 */
package com.alvino.rongIM.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alvino.R;
import com.alvino.utils.Cfg;
import com.meltario.im.JrmfInterface;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;

public class RongWalletProvider extends InputProvider.ExtendProvider{
    /**
     * Kept from the constructor because onPluginClick receives only a View.
     */
    private Context context;

    public RongWalletProvider(RongContext context) {
        super(context);
        this.context = context;
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable._rc_ic_wallet);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
      return context.getString(R.string.de_message_wallet);
    }

    @Override
    public void onPluginClick(View view) {
        // If no IM instance exists, the click does nothing.
        if (RongIM.getInstance() != null) {
            // Missing values are passed on as empty strings.
            String USER_ID = Cfg.loadStr(context, "uid", "");
            String USER_NAME = Cfg.loadStr(context, "name", "");
            String USER_ICON = Cfg.loadStr(context, "avatar", "");

            JrmfInterface.startWallet(context, USER_ID, USER_NAME, USER_ICON);
        }
    }
}
