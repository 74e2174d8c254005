/*
 * Server response carrying a mobile token on top of the common status fields.
 */
package com.meltario.im.vo;

public class CodeVO extends BaseResp
{
    public String mobileToken;
}
