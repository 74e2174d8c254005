// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imlib.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * Stand-in for the RongCloud IM SDK's UserInfo: id, name and portrait of a user. The portrait is
 * kept as its string so a list of these can go into an Intent as Serializable.
 */
public class UserInfo implements Serializable {
    private String userId;
    private String name;
    private String portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        setPortraitUri(portraitUri);
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri == null ? null : Uri.parse(portraitUri);
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri == null ? null : portraitUri.toString();
    }
}
