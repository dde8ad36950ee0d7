/*
 * Maps a web-type code string from "1" to "7" to a share or channel URL taken from NetworkUrl. Any
 * other code leaves the result as "".
 */
package com.huawei.hwc.network;

import com.huawei.hwc.utils.NetworkUrl;

public class UrlUtil {

    /**
     * Here type "7" returns the same test-share URL as "5".
     */
    public static String getWebUrlByType(String webType){
        String url="";
        switch (webType){
            case "1":
                url= NetworkUrl.getShareDetailDomain();
                break;
            case "2":
                url=NetworkUrl.getShareAppUrl();
                break;
            case "3":
                url=NetworkUrl.getShareDomain();
                break;
            case "4":
                url=NetworkUrl.getChannelSharUrl();
                break;
            case "5":
                url=NetworkUrl.getChannelTestSharUrl();
                break;
            case "6":
                url=NetworkUrl.getChannelQuestionnaireSharUrl();
                break;
            case "7":
                url=NetworkUrl.getChannelTestSharUrl();
                break;
            default:
                break;
        }
        return url;
    }
    /**
     * Matches getWebUrlByType for "1" through "6" and differs only for "7". For "7" this method
     * returns getChannelScoreSharUrl(), while getWebUrlByType returns getChannelTestSharUrl().
     */
    public static String getWebUrlByType2(String webType){
        String url="";
        switch (webType){
            case "1":
                url= NetworkUrl.getShareDetailDomain();
                break;
            case "2":
                url=NetworkUrl.getShareAppUrl();
                break;
            case "3":
                url=NetworkUrl.getShareDomain();
                break;
            case "4":
                url=NetworkUrl.getChannelSharUrl();
                break;
            case "5":
                url=NetworkUrl.getChannelTestSharUrl();
                break;
            case "6":
                url=NetworkUrl.getChannelQuestionnaireSharUrl();
                break;
            case "7":
                url=NetworkUrl.getChannelScoreSharUrl();
                break;
            default:
                break;
        }
        return url;
    }
}
