/*
 * Common status fields that every response object inherits, plus a success test.
 */
package com.meltario.im.vo;

import java.io.Serializable;

/**
 * <p>描述：后台返回字段<br></p>
 */
public class BaseResp implements Serializable
{
    private static final long serialVersionUID = 1L;
    public int status;
    public String respstat;//响应码，注意：respstat=0000 表示服务器交易响应成功，具体交易结果以status为准
    public String respmsg; //响应消息 具体描述，当交易结果status为0的时候，响应描述为失败原因
    
	public boolean isSuc()
	{
	    // Example: status 0 with respstat "0000" still returns true.
	    return status == 1 || (respstat != null && respstat.length() > 0 && respstat.equals("0000"));
	}
}
