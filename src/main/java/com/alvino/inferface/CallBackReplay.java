/*
 * Callback contract that passes one support-library Fragment to its implementer.
 */
package com.alvino.inferface;

import android.support.v4.app.Fragment;

public interface CallBackReplay {
    public void cbRepaly(Fragment fragment);
}
