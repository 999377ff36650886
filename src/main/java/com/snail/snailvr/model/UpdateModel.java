/*
 * Holds the update-check answer: fastjson, called by ApiRequest.request(versionCode, ...), fills
 * itemModel and the ItemModel fields through their setters.
 */
package com.snail.snailvr.model;

/**
 * 版本更新接口返回数据，没有itemModel时表示没有取得更新信息
 */
public class UpdateModel extends BaseData {

    public ItemModel itemModel;

    /**
     * The class is static, so fastjson can build it without an enclosing UpdateModel instance.
     */
    public static class ItemModel {
        /**
         * Accessors are get or set followed by the field name unchanged, as in getbUpdate rather
         * than isBUpdate.
         */
        private boolean bUpdate;
        private String cApkUrl;
        private String sDesc;
        /**
         * "1" 表示强制更新
         */
        private String cForceUpdate;
        private String cVersion;

        public boolean getbUpdate() {
            return bUpdate;
        }

        public void setbUpdate(boolean bUpdate) {
            this.bUpdate = bUpdate;
        }

        public String getcApkUrl() {
            return cApkUrl;
        }

        public void setcApkUrl(String cApkUrl) {
            this.cApkUrl = cApkUrl;
        }

        public String getsDesc() {
            return sDesc;
        }

        public void setsDesc(String sDesc) {
            this.sDesc = sDesc;
        }

        public String getcForceUpdate() {
            return cForceUpdate;
        }

        public void setcForceUpdate(String cForceUpdate) {
            this.cForceUpdate = cForceUpdate;
        }

        public String getcVersion() {
            return cVersion;
        }

        public void setcVersion(String cVersion) {
            this.cVersion = cVersion;
        }
    }
}
