package com.snail.snailvr.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 显示在弹出UI中的item
 */
public class ActionItem {
	/**
	 * Public and mutable; popup code may change these fields directly.
	 */
	public Drawable mDrawable;
	public CharSequence mTitle;
	/**
	 * Stays false unless set through the String/boolean constructor or setChecked.
	 */
	public boolean isChecked;
	/**
	 * Constructor
	 *
	 * @param drawable Action drawable
	 * @param title 	Action title
	 */
	public ActionItem(Drawable drawable, CharSequence title) 
	{
		this.mDrawable = drawable;
		this.mTitle = title;
	}
	
	/**
	 * Constructor
	 * 
	 * @param context     	Context
	 * @param titleId		Action string title id
	 * @param drawableId 	Action drawable id
	 */
	public ActionItem(Context context, int titleId, int drawableId) 
	{
		this.mTitle = context.getResources().getText(titleId);
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	public ActionItem(Context context, CharSequence title, int drawableId)
	{
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
	
	/**
	 * 构造方法
	 * @param title
	 * @param isChecked 当前是否为选中状态
	 */
	public ActionItem(String title, boolean isChecked)
	{
		// This checkable form has no icon, so callers must handle a null drawable.
		this.mTitle = title;
		this.mDrawable = null;
		this.isChecked = isChecked;
	}
	/**
	 * 设置当前Item是否为选中状态
	 * @param isChecked
	 */
	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}
}
