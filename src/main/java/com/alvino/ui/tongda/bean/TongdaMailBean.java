/*
 * Carries one mail item's fields as strings, such as sender, recipient and copy names, subject,
 * content, time, read state and attachment details, with a getter and setter for each. It is
 * Serializable with a fixed version id, so instances can go through Java serialization.
 * TongdaMailAdapter reads several of these fields to fill a row, so those must be set before the
 * bean reaches it.
 */
package com.alvino.ui.tongda.bean;

import java.io.Serializable;

public class TongdaMailBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String from_name;
    /**
     * TongdaMailAdapter shows an empty preview when content equals the exact string "false", and
     * content must be non-null there.
     */
    private String content;
    private String mtitle;
    private String email_id;
    private String time;
    /**
     * TongdaMailAdapter compares this case-insensitively with "1": "1" hides the unread marker and
     * anything else shows it.
     */
    private String read_flag;
    private String read_id;
    /**
     * Any non-empty value makes TongdaMailAdapter show the attachment icon, and the value must be
     * non-null for that check.
     */
    private String att_name;
    /**
     * Shown in place of from_name when TongdaMailAdapter is built with flag 2.
     */
    private String to_name;
    private String copy_name;

    private String file_id;
    private String file_name;
    private String att_url;

    public String getMtitle() {
        return mtitle;
    }

    public void setMtitle(String mtitle) {
        this.mtitle = mtitle;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRead_flag() {
        return read_flag;
    }

    public void setRead_flag(String read_flag) {
        this.read_flag = read_flag;
    }

    public String getRead_id() {
        return read_id;
    }

    public void setRead_id(String read_id) {
        this.read_id = read_id;
    }

    public String getAtt_name() {
        return att_name;
    }

    public void setAtt_name(String att_name) {
        this.att_name = att_name;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getTo_name() {
        return to_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public String getCopy_name() {
        return copy_name;
    }

    public void setCopy_name(String copy_name) {
        this.copy_name = copy_name;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getAtt_url() {
        return att_url;
    }

    public void setAtt_url(String att_url) {
        this.att_url = att_url;
    }
}
