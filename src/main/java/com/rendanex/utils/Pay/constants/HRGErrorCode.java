/*
 * Result codes for local checks on a user's payment request, where -1 is failure and 0 is success.
 */
package com.rendanex.utils.Pay.constants;

/**
 * 用户支付时本地校验的错误码
 *
 */

public interface HRGErrorCode
{
    int FAIL = -1;
    int SUCCESS = 0;
}
