/*
 * Holds one sprite's position, size and timing, and either a frame animation in action or a single
 * bitmap in singleBmp. contentType says which of the two carries the content, and it defaults to
 * the animation.
 */
package com.sollavex.app.suprise;

import android.graphics.drawable.BitmapDrawable;

public class SpriteInfo {

	/** sprite的x坐标 */
	public int xPosition;

	/** sprite的y坐标 */
	public int yPosition;

	/** 单独播放的时候该动画的播放时间 */
	public long duration;

	/** 在整个动画中的总时间 */
	public long totalDuration;

	/** sprite的宽度 */
	public int spriteWidth;

	/** sprite的高度 */
	public int spriteHeight;

	/** 该sprite的资源文件 */
	public CustomAnimationDrawable action;

	/** 该sprite的单张图片 */
	public BitmapDrawable singleBmp;

	/** 资源类型 0——传统动画，1——单张图片 */
	public int contentType = 0;

	public int realWidth;

	public int realHeight;

	public String directroy;
}
