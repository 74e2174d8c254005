/*
 * Callback contract handing a chosen list of UserBean objects to its implementer.
 */
package com.alvino.inferface;

import com.alvino.model.UserBean;

import java.util.List;

public interface WorkReportCallBackReplay {
    /**
     * List<UserBean>
     *
     * @param listUserBean 所选查看人
     */
    public void setDate(List<UserBean> listUserBean);
}
