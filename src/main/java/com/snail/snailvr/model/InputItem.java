/*
 * Describes one entry in a list of disk or input sources, and mixes stored state with view-only
 * state. Only three fields are columns in table disk: title (account_name), subTitle (disk_type)
 * and connected. The icon, divider text, input type and click listener live only in memory, so a
 * row loaded back from the database has none of them. disk_type is unique with REPLACE, so saving
 * a second item with the same disk type replaces the stored row.
 */
package com.snail.snailvr.model;

import android.view.View;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "disk")
public class InputItem extends Model {

    private int iconResId;
    @Column(name = "account_name")
    private String title;
    @Column(name = "disk_type", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String subTitle;
    private String dividerTitle;

    /**
     * Stays -1 until a constructor or setInputType supplies a type; the two-string constructor and
     * the no-argument constructor leave it at -1.
     */
    private int inputType = -1;

    @Column(name = "connected", onUniqueConflict = Column.ConflictAction.REPLACE)
    private boolean connected;

    private View.OnClickListener mOnClickListener;

    /**
     * ActiveAndroid builds loaded rows through this constructor, so only the three column fields
     * get values.
     */
    public InputItem() {
        super();
    }

    public InputItem(int iconResId, String title, String subTitle, int type, View.OnClickListener listener) {
        this.iconResId = iconResId;
        this.title = title;
        this.subTitle = subTitle;
        this.inputType = type;
        this.mOnClickListener = listener;
    }

    /**
     * A divider keeps its text in title, not in dividerTitle, so getTitle returns that text.
     */
    public InputItem(String dividerTitle, int type, View.OnClickListener listener) {
        this.title = dividerTitle;
        this.inputType = type;
        this.mOnClickListener = listener;
    }

    public InputItem(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDividerTitle() {
        return dividerTitle;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getInputType() {
        return inputType;
    }

    public void setmOnClickListener(View.OnClickListener onClickListener){
        mOnClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener(){
        return mOnClickListener;
    }

    public void setConnected(boolean connected){
        this.connected = connected;
    }

    public boolean isConnected(){
        return connected;
    }

    public void setTitle(String title){
        this.title = title;
    }

}
