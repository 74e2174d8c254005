/*
 * Response carrying user, web and third-party tokens.
 */
package com.meltario.im.vo;

public class TokenVo extends BaseResp
{
    public String userToken;
    public String maxLimitMoney;
    public String webToken;

    private String thirdUserToken;

    /**
     * Returns the private thirdUserToken, not the public userToken field.
     */
    public String getToken() {
        return thirdUserToken;
    }
}
