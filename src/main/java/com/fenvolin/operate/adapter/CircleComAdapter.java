/*
 * Binds comments for a circle detail screen: each row shows author, date, text, like count, a
 * level badge, the like state and its replies as plain text lines. Taps on the like area and on
 * the reply button go to one ComReplyListener, which receives the views it needs to update.
 * setType can hide the reply button for every row.
 */
package com.fenvolin.operate.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvolin.operate.R;
import com.fenvolin.operate.listener.ComReplyListener;
import com.fenvolin.operate.model.CircleCommentModel;
import com.fenvolin.operate.model.CircleReplyModel;

import java.util.List;

public class CircleComAdapter extends BaseQuickAdapter<CircleCommentModel, BaseViewHolder> {

    //为1时隐藏回复按钮
    private int reylyType = 0;
    /**
     * Set through setComReplyListener; while it is null, like and reply taps do nothing.
     */
    private ComReplyListener listener;

    public CircleComAdapter(@Nullable List<CircleCommentModel> data) {
        super(R.layout.item_circle_details_comment, data);
    }

    public void setType(int type) {
        this.reylyType = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, final CircleCommentModel item) {

        holder.setText(R.id.tv_name, item.getNickname())
                .setText(R.id.tv_date, item.getCreate_time())
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_like, item.getPoints());

        // Level strings "1" to "5" select badges v1 to v5; any other value sets no image here.
        switch (item.getLevel1()) {
            case "1":
                holder.setImageResource(R.id.im_level, R.mipmap.v1);
                break;
            case "2":
                holder.setImageResource(R.id.im_level, R.mipmap.v2);
                break;
            case "3":
                holder.setImageResource(R.id.im_level, R.mipmap.v3);
                break;
            case "4":
                holder.setImageResource(R.id.im_level, R.mipmap.v4);
                break;
            case "5":
                holder.setImageResource(R.id.im_level, R.mipmap.v5);
                break;
        }

        final ImageView imageView = holder.getView(R.id.im_like);
        // Only the string "1" counts as liked; null or any other value shows the plain icon.
        if ("1".equals(item.getSet_point())) {
            imageView.setBackgroundResource(R.mipmap.like_pre);
        } else {
            imageView.setBackgroundResource(R.mipmap.like_small);
        }

        holder.getView(R.id.rl_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener gets the like icon and the like count view so it can update
                    // both after handling the tap.
                    listener.comReplyListener(holder.getView(R.id.im_like), item, holder.getView(R.id.tv_like));
                }
            }
        });

        final LinearLayout ll_reply = holder.getView(R.id.ll_reply_content);
        TextView tv_reply = holder.getView(R.id.tv_reply);
        if (reylyType == 1) {
            tv_reply.setVisibility(View.GONE);
        } else {
            tv_reply.setVisibility(View.VISIBLE);
        }

        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // For a reply tap the listener gets the reply container and null in place of a
                    // count view.
                    listener.comReplyListener(ll_reply, item, null);
                }
            }
        });

        //显示子评论
        List<CircleReplyModel> replyList = item.getReply();
        if (replyList != null && replyList.size() > 0) {
            ll_reply.setVisibility(View.VISIBLE);
            // Rows are recycled, so the old reply lines are cleared before adding; without this a
            // rebound row would stack replies from earlier bindings.
            ll_reply.removeAllViews();
            for (int i = 0; i < replyList.size(); i++) {
                // Each reply becomes one line: nickname, a full-width colon, then content.
                addTextView(ll_reply, replyList.get(i).getNickname() + "：" + replyList.get(i).getContent());
            }
        } else {
            ll_reply.setVisibility(View.GONE);
        }

    }

    /**
     * Builds one gray reply line of 11sp text capped at four lines and appends it to the
     * container.
     */
    private void addTextView(LinearLayout ll_reply, String str) {

        TextView textView = new TextView(mContext);
        textView.setText(str);
        textView.setTextColor(mContext.getResources().getColor(R.color.gray_text));
        textView.setTextSize(11);
        textView.setMaxLines(4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll_reply.addView(textView, params);
    }

    //评论点赞、回复
    public void setComReplyListener(ComReplyListener listener) {
        this.listener = listener;
    }
}
