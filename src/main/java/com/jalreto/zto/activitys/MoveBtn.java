/*
 * Makes the image view on activity_move draggable within the screen and snaps it to the nearer
 * side edge when the finger lifts, while a tap with no drag still shows a toast. onCreate calls
 * initview (reads the display size and finds the view), then initData, then initListener, which
 * installs the click and touch listeners. The touch listener follows the finger in raw screen
 * coordinates and moves the view with layout() once it leaves a 5-pixel dead zone. It stores the
 * resulting top-left in moveX/moveY and sets isClick, so the release branch knows to animate and
 * the gesture is consumed instead of becoming a click.
 */
package com.jalreto.zto.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalreto.zto.R;

/**
 * Description:主界面图标跳转类
 * 
 */
public class MoveBtn extends Activity
{
	private final String TAG = MoveBtn.class.getSimpleName();
	/**
	 * Drag bounds, set in initview; the bottom bound is 50 px less than the display height.
	 */
	private int screenHeight;
	private int screenWidth;
	private ImageView imageView;
	/**
	 * Top-left of the view after the last accepted drag step, read by the ACTION_UP branch for the
	 * slide distance and the final layout.
	 */
	private int moveY = 0;
	private int moveX = 0;
	/**
	 * 0 after each finger-down, 1 once a drag step has moved the view; it decides both whether
	 * ACTION_UP snaps and whether onTouch consumes the event.
	 */
	private int isClick = 0; 

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move);
		initview();
		initData();
		initListener();
	}

	/**
	 * 初始化view
	 */
	public void initview()
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - 50;
		imageView = (ImageView)findViewById(R.id.imgv_home_favorite); 
		imageView.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{				
			}
		});
	}

	/**
	 * 初始化数据
	 */
	public void initData()
	{
	}

	/**
	 * 初始化listener
	 */
	public void initListener()
	{
		// Reached only when onTouch returned false for the whole gesture, i.e. the finger never
		// left the dead zone.
		imageView.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View arg0)
			{
				Toast.makeText(MoveBtn.this, "点击", 0).show();
			}
		});
		
		imageView.setOnTouchListener(new View.OnTouchListener()
		{
			// lastX/lastY hold the last point where the view was actually moved; myleft/mytop hold
			// the finger-down point used only for the dead-zone test.
			int lastX = 0;
			int lastY = 0;

			int myleft = 0;
			int mytop = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{				
				int action = event.getAction();
				switch (action)
				{
					case MotionEvent.ACTION_DOWN: // 每次手指触摸都要触发
					{
						myleft = (int)event.getRawX();
						mytop = (int)event.getRawY();

						lastX = (int)event.getRawX(); // 获取触摸事件触摸位置的原始X坐标
						lastY = (int)event.getRawY();

						isClick = 0; // 手指在点击按钮
						break;
					}
					case MotionEvent.ACTION_MOVE:
					{
						int mydx = (int)event.getRawX() - myleft;
						int mydy = (int)event.getRawY() - mytop;

						// Moves within 5 px of the down point on both axes are ignored, e.g. down
						// at (100,200) and move to (103,202) is skipped, while (110,200) moves the
						// view.
						if (!(mydx <= 5 && mydx >= -5 && mydy <= 5 && mydy >= -5))
						{

							// The delta is measured from the last applied point, and lastX/lastY
							// are not updated inside the dead zone, so the first real step carries
							// the whole offset, e.g. 10 px for the move to (110,200).
							int dx = (int)event.getRawX() - lastX;
							int dy = (int)event.getRawY() - lastY;

							Log.i("@@@@@@", "dx = " + dx + ", " + "dy = " + dy);

							int left = v.getLeft() + dx;
							int top = v.getTop() + dy;
							int right = v.getRight() + dx;
							int bottom = v.getBottom() + dy;

							// 不允许拖出界面
							Log.i("dddddd", "position\ufffd\ufffd" + left + ", " + top + ", " + right + ", " + bottom);

							// Each edge clamp keeps the size by recomputing the opposite edge,
							// e.g. width 1080 and view width 150: left 1000 gives right 1150,
							// clamped to right 1080, left 930.
							if (left < 0)
							{
								left = 0;
								right = left + v.getWidth();
							}
							Log.i("@@", "position" + left + ", " + " v.getWidth()" + v.getWidth());

							if (right > screenWidth)
							{
								right = screenWidth;
								left = right - v.getWidth();
							}

							Log.i("@@", "position" + left + ", " + " v.getWidth()" + v.getWidth());

							if (top < 0)
							{
								top = 0;
								bottom = top + v.getHeight();
							}
							if (bottom > screenHeight)
							{
								bottom = screenHeight;
								top = bottom - v.getHeight();
							}

							Log.i("@@@@@@", "position\ufffd\ufffd" + left + ", " + top + ", " + right + ", " + bottom);

							v.layout(left, top, right, bottom); // 更新视图

							moveY = top;
							moveX = left;

							isClick = 1; // 手指在移动按钮
							lastX = (int)event.getRawX(); // 更新x和y
							lastY = (int)event.getRawY();
						}
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						// 设置停靠
						DisplayMetrics dm = new DisplayMetrics();
						// This local screenWidth shadows the field and is the full display width,
						// so the snap uses the true right edge.
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int screenWidth = dm.widthPixels; // 屏幕宽度

						// Horizontal centre of the view, e.g. moveX 600 and width 150 give 675;
						// against a middle of 540 it snaps right.
						int leftside = (v.getWidth() / 2) + moveX; // 图标相对于屏幕的最左边的的距离，加上图标宽度的一半就表示图片的中间的位置
						int middleNum = screenWidth / 2;
						// After a plain tap isClick is 0, so nothing is animated and the stored
						// moveX/moveY are not used.
						if (isClick == 1)
						{
							if (leftside <= middleNum)
							{

								// Slides by -moveX over 300 ms, so the view ends drawn at x = 0.
								TranslateAnimation animation = new TranslateAnimation(0, -moveX, 0, 0);
								animation.setDuration(300);
								v.startAnimation(animation);
								animation.start();

								animation.setAnimationListener(new Animation.AnimationListener()
								{
									@Override
									public void onAnimationStart(Animation animation)
									{
									}

									@Override
									public void onAnimationRepeat(Animation animation)
									{
									}

									@Override
									public void onAnimationEnd(Animation animation)
									{
										// A translate animation only shifts where the view is
										// drawn, so the end position is committed with layout() at
										// x = 0, keeping the last dragged top.
										TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
										v.setAnimation(anim);
										v.layout(0, moveY, 0 + v.getWidth(), moveY + v.getHeight());
									}
								});
							}

							else
							{
								// Distance to the right edge, e.g. 1080 - 600 - 150 = 330, so the
								// view ends with left 930.
								int animationWay = screenWidth - moveX - v.getWidth();
								TranslateAnimation animation = new TranslateAnimation(0, animationWay, 0, 0);
								animation.setDuration(300);
								v.startAnimation(animation);
								animation.start();

								animation.setAnimationListener(new Animation.AnimationListener()
								{
									@Override
									public void onAnimationStart(Animation animation)
									{
									}

									@Override
									public void onAnimationRepeat(Animation animation)
									{
									}

									@Override
									public void onAnimationEnd(Animation animation)
									{
										TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
										v.setAnimation(anim);
										v.layout(screenWidth - v.getWidth(), moveY, screenWidth, moveY + v.getHeight());
									}
								});
							}
						}
						break;
					}
				}
				// Returning true after a drag consumes the finger-up event, so the click listener
				// does not fire; after ACTION_DOWN it returns false so the view still sees the
				// press.
				return isClick != 0;// 如果不是点击事件的话就拦截
			}
		});
	}

}
