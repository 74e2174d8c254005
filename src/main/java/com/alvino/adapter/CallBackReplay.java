/*
 * Package-private callback that hands a SocialRealNameFragment to its implementer.
 */
package com.alvino.adapter;

import com.alvino.ui.fragment.SocialRealNameFragment;

interface CallBackReplay {
	/**
	 *  自定义的内部回调实现
	 */
	void cbRepaly(SocialRealNameFragment replayFragment);
	
}
