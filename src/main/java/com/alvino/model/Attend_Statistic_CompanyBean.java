/*
 * Serializable container for company attendance statistics: two values kept as strings, plus two
 * lists of beans, one of Attend_Statistic_DataBean rows and one of Attend_Statistic_RankBean
 * entries. Each list is stored and returned by reference and is null until set.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class Attend_Statistic_CompanyBean implements Serializable {

    private String chuqinrenshu;
    private List<Attend_Statistic_DataBean> data;
    private List<Attend_Statistic_RankBean> rank;
    private String user_all;

    public String getChuqinrenshu() {
        return chuqinrenshu;
    }

    public void setChuqinrenshu(String chuqinrenshu) {
        this.chuqinrenshu = chuqinrenshu;
    }

    /**
     * Returns the held list itself, or null when none was set, so callers must check before
     * iterating.
     */
    public List<Attend_Statistic_DataBean> getData() {
        return data;
    }

    public void setData(List<Attend_Statistic_DataBean> data) {
        this.data = data;
    }

    public List<Attend_Statistic_RankBean> getRank() {
        return rank;
    }

    public void setRank(List<Attend_Statistic_RankBean> rank) {
        this.rank = rank;
    }

    public String getUser_all() {
        return user_all;
    }

    public void setUser_all(String user_all) {
        this.user_all = user_all;
    }
}
