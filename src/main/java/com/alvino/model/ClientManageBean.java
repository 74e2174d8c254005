/*
 * Serializable wrapper pairing a list of ClientManageDataBean items with a GNAME string and a
 * ClientManageInfoBean. Each is stored and returned by reference, without copying.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class ClientManageBean implements Serializable {
    private List<ClientManageDataBean> data;
    private String GNAME;
    /**
     * Null until setPriv_info is called, so callers reading its members must check for null first.
     */
    private ClientManageInfoBean priv_info;

    public ClientManageInfoBean getPriv_info() {
        return priv_info;
    }

    public void setPriv_info(ClientManageInfoBean priv_info) {
        this.priv_info = priv_info;
    }

    public List<ClientManageDataBean> getData() {
        return data;
    }

    public void setData(List<ClientManageDataBean> data) {
        this.data = data;
    }

    public String getGNAME() {
        return GNAME;
    }

    public void setGNAME(String GNAME) {
        this.GNAME = GNAME;
    }
}
