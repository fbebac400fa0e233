/*
 * Stand-in for the TradPlus SDK's TPAdInfo: which ad network served the ad ("StandIn" here).
 */
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    public String adSourceName;
}
