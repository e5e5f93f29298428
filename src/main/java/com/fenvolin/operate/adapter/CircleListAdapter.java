/*
 * Drives a mixed feed in which TYPE_LEVEL_LIST rows hold CircleListModel posts and
 * TYPE_LEVEL_COMMENT rows hold CircleCommentModel comments, each type mapped to its own layout in
 * the constructor. Post rows show author, date, counts, rich text with topics and mentions, an
 * optional thumbnail and badges. Taps open the detail screen, toggle a like through points, or
 * show the full image in the ImageWatcher given by setImgWatcher. points sends the like request
 * and, on success, flips the model's like flag and count, updating the row only while it still
 * shows that post.
 */
package com.fenvolin.operate.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import byc.imagewatcher.ImageWatcher;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenvolin.operate.R;
import com.fenvolin.operate.activity.CircleDetailsActivity;
import com.fenvolin.operate.model.CircleCommentModel;
import com.fenvolin.operate.model.CircleListModel;
import com.fenvolin.operate.model.ComReplyModel;
import com.fenvolin.operate.net.api.CircleAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.DisplayUtil;
import com.fenvolin.operate.utils.ProUtils;
import com.fenvolin.operate.utils.ToastUtil;
import com.shingxj.richemojitext.RichTextView;
import com.shingxj.richemojitext.listener.SpanTopicCallBack;
import com.shingxj.richemojitext.model.TopicModel;
import com.shingxj.richemojitext.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final String TAG = CircleListAdapter.class.getSimpleName();

    /**
     * These are the view type ids that convert reads from holder.getItemViewType; each must match
     * a layout registered with addItemType in the constructor.
     */
    public static final int TYPE_LEVEL_LIST = 0;
    public static final int TYPE_LEVEL_COMMENT = 1;
    /**
     * Set through setImgWatcher; until then image taps are ignored.
     */
    private ImageWatcher vImageWatcher;

    public CircleListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_LIST, R.layout.item_circle_list);
        addItemType(TYPE_LEVEL_COMMENT, R.layout.item_circle_comment);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_LIST:
                // The cast relies on rows of this type holding CircleListModel items; comments
                // must use TYPE_LEVEL_COMMENT.
                final CircleListModel listModel = (CircleListModel) item;
                holder.setText(R.id.tv_name, listModel.getNickname())
                        .setText(R.id.tv_date, listModel.getCreate_time())
                        .setText(R.id.tv_like, "点赞(" + listModel.getPoints() + ")")
                        .setText(R.id.tv_comment, "评论(" + listModel.getComments() + ")");
                final ImageView im_like = holder.getView(R.id.im_like);
                if ("1".equals(listModel.getSet_point())) {
                    im_like.setBackgroundResource(R.mipmap.like_pre);
                } else {
                    im_like.setBackgroundResource(R.mipmap.like_small);
                }

                RichTextView richTextView = holder.getView(R.id.tv_content);

                //话题/艾特
                List<String> richData = listModel.getRichData();
                final List<TopicModel> topicModels = new ArrayList<>();
                final List<UserModel> nameList = new ArrayList<>();
                // Entries beginning with "#" become topics and entries beginning with "@" become
                // mentions; every "#" or "@" is stripped from the stored name.
                if (richData != null && richData.size() > 0) {
                    for (int i = 0; i < richData.size(); i++) {
                        if (richData.get(i).startsWith("#")) {
                            TopicModel topicModel = new TopicModel();
                            topicModel.setTopicName(richData.get(i).replace("#", ""));
                            // The topic id is read from the entry two places after the "#" entry:
                            // for ["#gold#", "a", "12"] the topic is named "gold" with id "12".
                            topicModel.setTopicId(richData.get(i + 2));
                            topicModels.add(topicModel);
                        }
                        if (richData.get(i).startsWith("@")) {
                            UserModel userModel = new UserModel();
                            userModel.setUser_name(richData.get(i).replace("@", ""));
                            nameList.add(userModel);
                        }
                    }
                }

                SpanTopicCallBack spanTopicCallBack = new SpanTopicCallBack() {
                    @Override
                    public void onClick(View view, TopicModel topicModel) {
                        //跳转题材
                        new ProUtils().gotoMarketActivity(mContext, topicModel.getTopicId());
                        // A transparent highlight keeps the tapped span from showing a colored
                        // press background.
                        if (view instanceof TextView) {
                            ((TextView) view).setHighlightColor(Color.TRANSPARENT);
                        }
                    }
                };

                richTextView.setAtColor(Color.BLUE);//艾特文字颜色
                richTextView.setTopicColor(mContext.getResources().getColor(R.color.topic_text_color));//话题文字颜色
                richTextView.setLinkColor(Color.YELLOW);//链接文字颜色
                // Numbers and URLs in the subject are not turned into spans; only mentions, topics
                // and 18dp emoji are styled.
                richTextView.setNeedNumberShow(false);
                richTextView.setNeedUrlShow(false);
                richTextView.setEmojiSize(DisplayUtil.dip2px(mContext, 18));
                richTextView.setSpanTopicCallBackListener(spanTopicCallBack);
                // The mention and topic lists built above are passed with the subject so the
                // matching parts of the text become spans.
                richTextView.setRichText(listModel.getSubject(), nameList, topicModels);

                //判断精华
                if ("1".equals(listModel.getIs_choice())) {
                    holder.getView(R.id.im_essence).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.im_essence).setVisibility(View.GONE);
                }

                //判断图片
                if (listModel.getThumb_subject_image() != null && listModel.getThumb_subject_image().length() > 1) {
                    holder.getView(R.id.im_image).setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(listModel.getThumb_subject_image()).into((ImageView) holder.getView(R.id.im_image));
                } else {
                    holder.getView(R.id.im_image).setVisibility(View.GONE);
                }

                //判断大v
                switch (listModel.getLevel0()) {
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
                    default:
                        // Resource 0 clears the badge, so a recycled row does not keep the
                        // previous post's level.
                        holder.setImageResource(R.id.im_level, 0);
                        break;
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than at bind time, so it
                        // reflects later inserts or removals; here it is only logged.
                        int pos = holder.getAdapterPosition();
                        Log.d(TAG, "Level 0 item pos: " + pos);

                        Intent intent = new Intent(mContext, CircleDetailsActivity.class);
                        // The detail screen receives the whole post model under the "circle_data"
                        // key.
                        intent.putExtra("circle_data", listModel);
                        mContext.startActivity(intent);
                    }
                });

                holder.getView(R.id.ll_like).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点赞
                        points(listModel, holder);
                    }
                });

                //动态内图片显示
                holder.getView(R.id.im_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击查看大图
                        if (vImageWatcher != null) {
                            ArrayList<String> list = new ArrayList<>();
                            ArrayList<ImageView> imgList = new ArrayList<>();
                            // The watcher gets the full subject image URL rather than the
                            // thumbnail URL, with the tapped thumbnail view as the single source
                            // view.
                            list.add(listModel.getSubject_image());
                            imgList.add((ImageView)holder.getView(R.id.im_image));
                            vImageWatcher.show((ImageView)holder.getView(R.id.im_image), imgList, list);
                        }
                    }
                });

                break;
            case TYPE_LEVEL_COMMENT:
                final CircleCommentModel commentModel = (CircleCommentModel) item;
                // expand is called with this row's own adapter position every time a comment row
                // is bound.
                int pos = holder.getAdapterPosition();
                expand(pos);
                holder.setText(R.id.tv_comment_name, commentModel.getNickname())
                        .setText(R.id.tv_comment_content, commentModel.getContent());
                break;
        }
    }

    /**
     * Sends the post's subject_id to CircleAction.points; the new like state is applied only in
     * the callback, after the server answers.
     */
    private void points(final CircleListModel listModel, final BaseViewHolder holder) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subject_id", listModel.getSubject_id());

            new CircleAction(mContext).points(jsonObject, false, new BaseNetCallBack<ComReplyModel>() {
                @Override
                public void onSuccess(ComReplyModel result) {
                    // A ret of 0 flips the like flag and moves the count by one. With set_point
                    // "1" and points "7" the row shows 6 and the model becomes points "6" with
                    // set_point "". Otherwise points "7" becomes "8" with set_point "1".
                    if (result.getRet() == 0) {
                        ImageView im_like = holder.getView(R.id.im_like);
                        TextView tv_like = holder.getView(R.id.tv_like);
                        // A row recycled meanwhile shows another post: only the model changes, and
                        // the post shows it when bound again.
                        boolean shown = getItem(holder.getAdapterPosition()) == listModel;
                        //点赞状态
                        if ("1".equals(listModel.getSet_point())) {
                            if (shown) {
                                im_like.setBackgroundResource(R.mipmap.like_small);
                                tv_like.setText("点赞(" + (Integer.parseInt(listModel.getPoints()) - 1) + ")");
                            }
                            listModel.setPoints("" + (Integer.parseInt(listModel.getPoints()) - 1));
                            listModel.setSet_point("");
                        } else {
                            if (shown) {
                                im_like.setBackgroundResource(R.mipmap.like_pre);
                                tv_like.setText("点赞(" + (Integer.parseInt(listModel.getPoints()) + 1) + ")");
                            }
                            listModel.setPoints("" + (Integer.parseInt(listModel.getPoints()) + 1));
                            listModel.setSet_point("1");
                        }
                    } else {
                        // A nonzero ret shows the server's message and leaves both model and row
                        // unchanged.
                        ToastUtil.showToast(mContext, result.getResponse().getMessage());
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setImgWatcher(ImageWatcher vImageWatcher) {
        this.vImageWatcher = vImageWatcher;
    }
}
