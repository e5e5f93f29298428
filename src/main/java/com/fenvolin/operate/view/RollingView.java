/*
 * Shows a list of titles as a vertical ticker of two stacked TextViews that trade places every
 * 3000 ms. A background thread posts each step to mHandler, which runs a pair of translate
 * animations on the main thread. The direction alternates with the parity of mCurrentIndex, and
 * the end listener of the upper text's animation advances the index and loads the next title into
 * the view that just left the frame. setData fills the list and starts the loop, setRoll(false)
 * ends it, and a tap on either text opens WebViewActivity for the title at mCurrentIndex modulo
 * the list size.
 */
package com.fenvolin.operate.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.WebViewActivity;
import com.fenvolin.operate.model.ReActivitysModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * <strong>类描述:</strong> 双向滚动textview
 */
public class RollingView extends LinearLayout implements View.OnClickListener {
	private TextView tv_above, tv_below;
	private Context mContext;
	private MyThread mThread;
	private boolean isRoll = true;
	/**
	 * Count of completed scroll steps. An even value means the upper text is in view, and the
	 * value modulo mLength is the list position of the visible title.
	 */
	private long mCurrentIndex;
	/**
	 * Cached list size used as the modulus. While it is 0 the modulo in the end listeners throws,
	 * and the catch there swallows it.
	 */
	private int mLength;
	private TranslateAnimation aboveAnimDown, aboveAnimUp, belowAnimDown,
			belowAnimUp;

	/**
	 * Each message calls startAnim(), which starts the rolling thread once.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			startAnim();
		};
	};

	private List<ReActivitysModel> mList = new ArrayList<ReActivitysModel>();

	public RollingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_rolling_textview, this, true);
		tv_above = (TextView) v.findViewById(R.id.tv_above);
		tv_below = (TextView) v.findViewById(R.id.tv_below);
		tv_above.setOnClickListener(this);
		tv_below.setOnClickListener(this);

		// The animations are built once here and reused for every step, so their listeners read
		// the shared index rather than a captured value.
		setAnimation();
	}

	/**
	 * A call while the list is empty starts rolling after 3000 ms, once: startAnim starts no
	 * second loop. Later calls swap the list in place, and the running loop picks up the new
	 * titles by modulo.
	 */
	public void setData(List<ReActivitysModel> list) {
		if (mList.size() == 0) {
			mList.addAll(list);
			mLength = mList.size();
			// Index 0 is on the visible upper text and index 1 waits in the lower text, which
			// matches mCurrentIndex starting at 0.
			refreshView(0, 1);
			tv_above.setVisibility(View.VISIBLE);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					startAnim();
				}
			}, 3000);
		} else {
			mList.clear();
			mList.addAll(list);
			mLength = mList.size();
		}
	}

	private void setAnimation() {
		// 第一次加载动画
		aboveAnimUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f);
		aboveAnimUp.setDuration(1000);
		aboveAnimUp.setFillAfter(true);
		aboveAnimUp.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					// Only the upper text's animations have listeners, so each step advances the
					// index once. Trace with 4 titles: from 0, the up step makes the index 1, the
					// lower text now shows title 1, and the hidden upper text is loaded with title
					// (1 + 1) % 4 = 2.
					mCurrentIndex++;
					ReActivitysModel bean = mList.get((int) (mCurrentIndex + 1)
							% mLength);
					tv_above.setText(bean.getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Enters from one height below into place, so the upper text, already loaded with the next
		// title, slides up into view.
		aboveAnimDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);
		aboveAnimDown.setDuration(1000);
		aboveAnimDown.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					mCurrentIndex++;
					ReActivitysModel bean = mList.get((int) (mCurrentIndex + 1)
							% mLength);
					tv_below.setText(bean.getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		belowAnimUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f);
		belowAnimUp.setDuration(1000);
		belowAnimUp.setFillAfter(true);

		// Moves the lower text from its filled position one height above to two heights above, out
		// of sight, while the upper text slides in.
		belowAnimDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, -2f);
		belowAnimDown.setDuration(1000);
		belowAnimDown.setFillAfter(true);
	}

	/**
	 * The null check keeps a single rolling thread even when both the delayed runnable and a
	 * handler message call this.
	 */
	private void startAnim() {
		if (mThread == null) {
			mThread = new MyThread();
			mThread.start();
		}
	}

	/**
	 * 
	 * <p>
	 * <strong>类描述:</strong> 轮播线程
	 * </p>
	 */
	class MyThread extends Thread {
		public void run() {
			while (isRoll) {
				// Animations must start on the main thread, so the worker only posts and then
				// sleeps. The 3000 ms sleep leaves the text still for about 2000 ms after each
				// 1000 ms animation.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mCurrentIndex % 2 == 0) {
							tv_above.startAnimation(aboveAnimUp);
							tv_below.startAnimation(belowAnimUp);
						} else {
							tv_above.startAnimation(aboveAnimDown);
							tv_below.startAnimation(belowAnimDown);

						}
					}
				});
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (mLength > 0) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				Bundle bundle = new Bundle();
				// This is the visible title: with 4 titles and mCurrentIndex 5, item 1 opens. The
				// mLength check above avoids a modulo by zero.
				ReActivitysModel bean = mList.get((int) (mCurrentIndex
						% mLength));
				bundle.putString("title", bean.getTitle());
				bundle.putString("url", bean.getUrl());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This takes effect only after the current sleep. Once the loop has ended, setting true again
	 * does not restart it, because startAnim still sees the old thread.
	 */
	public void setRoll(boolean isRoll) {
		this.isRoll = isRoll;
	}

	/**
	 * Errors such as index 1 on a one-title list are caught, and that text is left unchanged.
	 */
	private void refreshView(int aboveIndex, int belowIndex) {
		try {
			ReActivitysModel bean = mList.get(aboveIndex);
			if (bean != null) {
				tv_above.setText(bean.getTitle());
			}
			bean = mList.get(belowIndex);
			if (bean != null) {
				tv_below.setText(bean.getTitle());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
