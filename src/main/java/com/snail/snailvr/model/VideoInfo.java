/*
 * Carries one video through three uses. It is an ActiveAndroid row in table download_lists that
 * tracks a download: name, path, sizes, progress and state. It is also a fastjson target for
 * banner entries, whose setters are bound to JSON keys, and a Parcelable passed between
 * components. video_id is unique with REPLACE, so saving another record with the same id replaces
 * the stored row. The JSON-only fields and the runtime fields (speed, formatted size, retriever)
 * are not columns. Display text is derived lazily: the size text comes from videoSize, and the
 * duration text comes from reading the file once the download has finished.
 */
package com.snail.snailvr.model;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.alibaba.fastjson.annotation.JSONField;
import com.snail.snailvr.VRApp;
import com.snail.snailvr.network.providers.downloads.DownloadController;
import com.snail.snailvr.util.ViewUtils;
import com.snail.snailvr.util.FileUtils;
import com.snail.snailvr.util.Logger;

import java.io.IOException;

@Table(name = "download_lists")
public class VideoInfo extends Model implements Parcelable {

    /**
     * Public name of the unique video id column, usable in ActiveAndroid queries.
     */
    public static final String COLUMN_VIDEO_ID = "video_id";
    /**
     * 名称
     */
    @Column(name = "video_name")
    private String videoName;
    /**
     * 缩略图
     */
    @Column(name = "video_icon")
    private String icon;
    /**
     * 视频保存地址
     */
    @Column(name = "video_path")
    private String videoPath;
    /**
     * 视频类型
     */
    @Column(name = "video_leble")
    private String videoLeble;
    /**
     * 视频总大小
     */
    @Column(name = "video_size")
    private long videoSize;

    /**
     * Cached readable form of videoSize. setVideoSize refreshes it and getStringVideoSize fills it
     * lazily. It is parceled but is not a column.
     */
    private String mStringVideoSize;
    /**
     * 已下载大小
     */
    @Column(name = "downloaded_size")
    private long downloadedSize;
    /**
     * 视频时长（单位：毫秒）
     */
    @Column(name = "video_duration")
    private long duration;
    /**
     * 格式化后的时长（00:00:00）
     */
    @Column(name = "format_duration")
    private String formatDuration;

    /**
     * 已下载百分比
     */
    @Column(name = "download_percent")
    private int downloadedPercent;
    /**
     * 下载状态
     */
    @Column(name = "download_status")
    private int downloadState ;
    /**
     * 下载失败原因
     */
    @Column(name = "reason")
    private int reason;

    /**
     * 是否已连接到媒体库
     */
    @Column(name = "link_media")
    private boolean isLinkedToMedia;
    /**
     * 是否是demo视频(默认视频)
     */
    @Column(name = "demo_video")
    private boolean demoVideo ;
    /**
     * 视频id
     */
    @Column(name = COLUMN_VIDEO_ID, unique = true,
            onUniqueConflict = Column.ConflictAction.REPLACE)
    private long videoId;

    /**
     * Public name of the download start-time column, usable in ActiveAndroid queries.
     */
    public static final String COLUMN_DOWNLOAD_BEGIN = "download_begin_time";
    /**
     * 下载开始时间，当前时间的毫秒值
     */
    @Column(name = COLUMN_DOWNLOAD_BEGIN)
    private long downloadBeginTime;
    /**
     * 表示是否是新下载的视频
     */
    @Column(name = "new_video")
    private boolean newVideo;
    /**
     * 表示该下载是通过DownloadManager下载
     */
    private boolean isDownloadByDownloadManager;

    /**
     * Created anew by getFormatDuration for each measurement and freed by releaseMediaRetriever.
     * It is neither a column nor parceled.
     */
    private MediaMetadataRetriever mMediaRetriever;
    /**
     * 下载速度
     */
    private String downloadSpeed;

    /**
     * 类型
     */
    private int IBannerId;
    /**
     * 类型
     */
    private int cType;
    /**
     * 片名
     */
    private String SName;
    /**
     * 图片
     */
    private String CPicUrl;
    /**
     * 视频地址
     */
    private String CVideoUrl;
    /**
     * 下载地址
     */
    private String CDownloadUrl;

    /**
     * 视频大小
     */
    private String CFileSize;
    /**
     * 排序
     */
    private Integer ISortValue;
    /**
     * 更新时间
     */
    private String DUpdate;
    /**
     * 创建时间
     */
    private String DCreate;
    /**
     * 源网址
     */
    private String SDate;
    /**
     * 视频时长
     */
    private String SVideoLength;

    /**
     * Reused buffer for getDownloadSpeedAndPercent. Each call clears it first instead of
     * allocating a new builder.
     */
    private StringBuilder mStringBuilder = new StringBuilder();

    /**
     * Defaults for a fresh record: download state 0, marked as new, handled by DownloadManager,
     * speed text "0KB". The Parcel constructor sets the same defaults before reading.
     */
    public VideoInfo() {
        super();
        this.downloadState = 0;
        newVideo = true;
        isDownloadByDownloadManager = true;
        downloadSpeed = "0KB";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
     * method but not the other shifts every later read. The defaults set first are then
     * overwritten by the parceled values.
     */
    protected VideoInfo(Parcel in) {
        downloadState = 0;
        newVideo = true;
        isDownloadByDownloadManager = true;
        downloadSpeed = "0KB";
        mStringVideoSize = in.readString();
        videoId = in.readLong();
        downloadBeginTime = in.readLong();
        videoName = in.readString();
        icon = in.readString();
        videoPath = in.readString();
        videoLeble = in.readString();
        videoSize = in.readLong();
        downloadedSize = in.readLong();
        duration = in.readLong();
        formatDuration = in.readString();
        downloadedPercent = in.readInt();
        downloadState = in.readInt();
        reason = in.readInt();
        isLinkedToMedia = in.readByte() != 0;
        demoVideo = in.readByte() != 0;
        newVideo = in.readByte() != 0;
        isDownloadByDownloadManager = in.readByte() != 0;
        downloadSpeed = in.readString();

        IBannerId = in.readInt();
        cType = in.readInt();
        SName = in.readString();
        CPicUrl = in.readString();
        CVideoUrl = in.readString();
        // ISortValue is an Integer that can be null, so it goes through readValue and writeValue,
        // which carry a type marker, instead of readInt.
        ISortValue = (Integer) in.readValue(Integer.class.getClassLoader());
        DUpdate = in.readString();
        DCreate = in.readString();
        SDate = in.readString();
        SVideoLength = in.readString();
    }

    /**
     * Parcelable needs this to rebuild single instances and arrays on the receiving side.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public int getDownloadedPercent() {
        return downloadedPercent;
    }

    /**
     * Progress only moves forward, because a value below the current one is ignored. For example,
     * 40 then 35 keeps 40, while 40 then 55 stores 55. Once the percent is above 0, this setter
     * cannot lower it.
     */
    public void setDownloadedPercent(int downloadedPercent) {
        if (downloadedPercent >= this.downloadedPercent) {
            this.downloadedPercent = downloadedPercent;
        }
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long id) {
        this.videoId = id;
    }

    public long getDownloadBeginTime() {
        return downloadBeginTime;
    }

    public void setDownloadBeginTime(long downloadBeginTime) {
        this.downloadBeginTime = downloadBeginTime;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * The path is stored in the form FileUtils.toFileUri returns. getFormatDuration converts it
     * back with FileUtils.toLocalPath before opening the file.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = FileUtils.toFileUri(videoPath);
    }

    public String getVideoLeble() {
        return videoLeble;
    }

    public void setVideoLeble(String videoLeble) {
        this.videoLeble = videoLeble;
    }

    public long getVideoSize() {
        return videoSize;
    }

    /**
     * The size and its formatted text change together, so getStringVideoSize never returns text
     * for an older size.
     */
    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
        mStringVideoSize = FileUtils.formatFileSize(VRApp.getAppContext(),videoSize);
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * getFormatDuration measures the file only once this reaches videoSize. For example, with 900
     * of 1000 bytes downloaded it returns the cached text or null.
     */
    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getDownloadState() {
        return downloadState;
    }

    /**
     * Only the DownloadController.STATUS_SUCCESSFUL value lets getFormatDuration read the file.
     */
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public boolean isLinkedToMedia() {
        return isLinkedToMedia;
    }

    public void setLinkedToMedia(boolean linkedToMedia) {
        isLinkedToMedia = linkedToMedia;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    /**
     * Joins the speed text and the percent. For example, speed "120KB" and 45 give "120KB/S, 45%".
     */
    public String getDownloadSpeedAndPercent(){
        mStringBuilder.delete(0,mStringBuilder.length());
        return mStringBuilder.append(downloadSpeed).append("/S").append(", ").append(downloadedPercent).append("%").toString();
    }

    /**
     * 连接到媒体库
     *
     * @param context
     */
    public void lintToMeida(Context context, String path) {
        // The media scan runs at most once per record. The flag is set after the first scan, and
        // later calls do nothing unless setLinkedToMedia(false) clears it.
        if (!isLinkedToMedia) {
            FileUtils.scanMediaFile(path);
            isLinkedToMedia = true;
        }
    }

    public boolean isDemoVideo() {
        return demoVideo;
    }

    public void setDemoVideo(boolean demoVideo) {
        this.demoVideo = demoVideo;
    }

    /**
     * A non-null value here stops getFormatDuration from measuring the file. Setting null lets it
     * measure again once the download qualifies.
     */
    public void setFormatDuration(String formatDuration) {
        this.formatDuration = formatDuration;
    }

    /**
     * Example: videoSize 1000, downloadedSize 1000, state successful and no cached text. The file
     * is read, a duration of "90000" ms becomes ViewUtils.formatDuration(90000), and that text is
     * kept for later calls.
     */
    public String getFormatDuration() {
        // Measured only for a finished download (STATUS_SUCCESSFUL, all bytes present) with a path and no
        // cached value. A success is cached, so the retriever runs once.
        if (downloadedSize >= videoSize && downloadState == DownloadController.STATUS_SUCCESSFUL && formatDuration == null  && videoPath != null) {
            // The stored path is a file URI, so the retriever is given the local-path form.
            String localPath = FileUtils.toLocalPath(videoPath);
            Logger.logError("getFormatDuration"+localPath);
            try {
                // Frees any retriever left from an earlier attempt before a new one is created.
                releaseMediaRetriever();
                mMediaRetriever = new MediaMetadataRetriever();
                mMediaRetriever.setDataSource(localPath);
                String strDuration = mMediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration metadata is a millisecond count held as text. A null or non-digit
                // value leaves formatDuration null, so a later call tries again.
                if (strDuration != null && TextUtils.isDigitsOnly(strDuration)) {
                    this.formatDuration = ViewUtils.formatDuration(Long.parseLong(strDuration));
                }
            } catch (Exception e) {
                Logger.logDebug("format duration exception=" + e.toString());
            }
        }
        return formatDuration;
    }

    public void releaseMediaRetriever() throws IOException {
        if (mMediaRetriever != null) {
            mMediaRetriever.release();
        }
    }

    public String getStringVideoSize() {
        // Computed on first use when no formatted text is cached yet, that is, when videoSize was
        // set without going through setVideoSize. The Parcel constructor restores the cached text
        // directly.
        if(mStringVideoSize == null){
            mStringVideoSize = FileUtils.formatFileSize(VRApp.getAppContext(), videoSize);
        }
        return mStringVideoSize;
    }

    public boolean isDownloadByDownloadManager() {
        return isDownloadByDownloadManager;
    }

    public void setDownloadByDownloadManager(boolean downloadByDownloadManager) {
        isDownloadByDownloadManager = downloadByDownloadManager;
    }

    public boolean isNewVideo() {
        return newVideo;
    }

    public void setNewVideo(boolean newVideo) {
        this.newVideo = newVideo;
    }


    public int getIBannerId() {
        return IBannerId;
    }

    @JSONField(name = "IBannerId")
    public void setIBannerId(int IBannerId) {
        this.IBannerId = IBannerId;
    }

    public int getcType() {
        return cType;
    }

    @JSONField(name = "cType")
    public void setcType(int cType) {
        this.cType = cType;
    }

    public String getSName() {
        return SName;
    }

    @JSONField(name = "SName")
    public void setSName(String SName) {
        this.SName = SName;
    }

    public String getCPicUrl() {
        return CPicUrl;
    }

    @JSONField(name = "CPicUrl")
    public void setCPicUrl(String CPicUrl) {
        this.CPicUrl = CPicUrl;
    }

    public String getCVideoUrl() {
        return CVideoUrl;
    }

    @JSONField(name = "CVideoUrl")
    public void setCVideoUrl(String CVideoUrl) {
        this.CVideoUrl = CVideoUrl;
    }

    public String getCDownloadUrl() {
        return CDownloadUrl;
    }

    @JSONField(name = "CDownloadUrl")
    public void setCDownloadUrl(String CDownloadUrl) {
        this.CDownloadUrl = CDownloadUrl;
    }

    @JSONField(name = "CFileSize")
    public String getCFileSize() {
        return CFileSize;
    }

    public void setCFileSize(String CFileSize) {
        this.CFileSize = CFileSize;
    }

    public Integer getISortValue() {
        return ISortValue;
    }

    @JSONField(name = "ISortValue")
    public void setISortValue(Integer ISortValue) {
        this.ISortValue = ISortValue;
    }

    public String getDUpdate() {
        return DUpdate;
    }

    @JSONField(name = "DUpdate")
    public void setDUpdate(String DUpdate) {
        this.DUpdate = DUpdate;
    }

    public String getDCreate() {
        return DCreate;
    }

    @JSONField(name = "DCreate")
    public void setDCreate(String DCreate) {
        this.DCreate = DCreate;
    }

    public String getSDate() {
        return SDate;
    }

    @JSONField(name = "SDate")
    public void setSDate(String SDate) {
        this.SDate = SDate;
    }

    public String getSVideoLength() {
        return SVideoLength;
    }

    @JSONField(name = "SVideoLength")
    public void setSVideoLength(String SVideoLength) {
        this.SVideoLength = SVideoLength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStringVideoSize);
        dest.writeLong(videoId);
        dest.writeLong(downloadBeginTime);
        dest.writeString(videoName);
        dest.writeString(icon);
        dest.writeString(videoPath);
        dest.writeString(videoLeble);
        dest.writeLong(videoSize);
        dest.writeLong(downloadedSize);
        dest.writeLong(duration);
        dest.writeString(formatDuration);
        dest.writeInt(downloadedPercent);
        dest.writeInt(downloadState);
        dest.writeInt(reason);
        dest.writeByte((byte) (isLinkedToMedia ? 1 : 0));
        dest.writeByte((byte) (demoVideo ? 1 : 0));
        dest.writeByte((byte) (newVideo ? 1 : 0));
        dest.writeByte((byte) (isDownloadByDownloadManager ? 1 : 0));
        dest.writeString(downloadSpeed);
        dest.writeInt(IBannerId);
        dest.writeInt(cType);
        dest.writeString(SName);
        dest.writeString(CPicUrl);
        dest.writeString(CVideoUrl);
        dest.writeValue(ISortValue);
        dest.writeString(DUpdate);
        dest.writeString(DCreate);
        dest.writeString(SDate);
        dest.writeString(SVideoLength);
    }
}
