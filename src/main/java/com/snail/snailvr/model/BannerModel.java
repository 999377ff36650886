/*
 * Holds the list of VideoInfo banner entries that fastjson fills from the JSON array under the key
 * "list".
 */
package com.snail.snailvr.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BannerModel extends BaseData {

    List<VideoInfo> mBannerList;

    public List<VideoInfo> getBannerList() {
        return mBannerList;
    }

    @JSONField(name = "list")
    public void setBannerList(List<VideoInfo> bannerList){
        mBannerList = bannerList;
    }

}
