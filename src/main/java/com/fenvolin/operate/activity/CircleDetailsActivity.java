/*
 * Shows one circle post passed in the launching Intent, with its rich text, image, level badge and
 * like state, and loads its comments page by page. findViews binds the views and calls initData,
 * which fills the header from circleData and requests page 1. Later pages come from the load-more
 * listener through getComment, which appends them to alllist. Likes and sends share mode fields:
 * pointType and replyType decide whether points() and commentReply() act on the post or on
 * commentData. commentData is the comment last chosen through the adapters' ComReplyListener,
 * which also stores the row views (im_like, tv_like, ll_reply) that the network callbacks later
 * update in place instead of reloading.
 */
package com.fenvolin.operate.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import byc.imagewatcher.ImageWatcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvolin.operate.R;
import com.fenvolin.operate.adapter.CircleComAdapter;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.listener.ComReplyListener;
import com.fenvolin.operate.model.CircleComListModel;
import com.fenvolin.operate.model.CircleCommentModel;
import com.fenvolin.operate.model.CircleListModel;
import com.fenvolin.operate.model.CircleReplyModel;
import com.fenvolin.operate.model.ComReplyModel;
import com.fenvolin.operate.net.api.CircleAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.DisplayUtil;
import com.fenvolin.operate.utils.ProUtils;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.utils.UserUtil;
import com.fenvolin.operate.view.TitleBar;
import com.shingxj.richemojitext.RichTextView;
import com.shingxj.richemojitext.listener.SpanTopicCallBack;
import com.shingxj.richemojitext.model.TopicModel;
import com.shingxj.richemojitext.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:圈子详情
 */
public class CircleDetailsActivity extends BaseActivity {
    @BindView(R.id.tb_title)
    TitleBar tbTitle;
    @BindView(R.id.im_head)
    ImageView imHead;
    @BindView(R.id.im_level)
    ImageView imLevel;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.im_essence)
    ImageView imEssence;
    @BindView(R.id.tv_content)
    RichTextView richTextView;
    @BindView(R.id.im_image)
    ImageView imImage;
    @BindView(R.id.tv_all_comment)
    TextView tvAllComment;
    @BindView(R.id.rv_hot)
    RecyclerView rvHot;
    @BindView(R.id.rv_all)
    RecyclerView rvAll;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.tv_like)
    TextView tvLike;
    @BindView(R.id.im_like)
    ImageView imLike;
    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.tv_send)
    TextView tvSend;

    /**
     * Built anew from the hot list each time page 1 succeeds, whereas allAdapter lives for the
     * whole screen and is only handed new data.
     */
    private CircleComAdapter hotAdapter;
    private CircleComAdapter allAdapter;

    /**
     * Backing list of allAdapter. Page 1 replaces it with the response list; later pages and
     * locally created comments are added to it before it is passed to setNewData again.
     */
    private List<CircleCommentModel> alllist = new ArrayList<>();

    /**
     * The post read from the Intent extra "circle_data"; its like count, comment count and like
     * flag are strings that the callbacks rewrite in place.
     */
    private CircleListModel circleData;
    /**
     * Set by the adapter listener and read afterwards by commentReply for reply_id, by points() in
     * comment mode, and by addReply.
     */
    private CircleCommentModel commentData;//回复或评论用于点赞

    //圈子图片查看
    private ImageWatcher vImageWatcher;
    /**
     * Reset to 1 after a successful reply, so the following send comments on the post again.
     */
    private int replyType = 1;//1为评论圈子   2为回复评论
    /**
     * Read again inside the points() callback, so it must still hold the type of the request in
     * flight when the answer arrives.
     */
    private int pointType = 1;//点赞类型  1为圈子   2为评论

    @Override
    protected int setContentView() {
        return R.layout.activity_circle_details;
    }

    /**
     * Current comment page, starting at 1; only load-more raises it and only a failed later page
     * lowers it.
     */
    private int page = 1;

    @Override
    protected void setListensers() {

    }

    @Override
    protected void findViews() {
        // Must run first, because every @BindView field is null until bind fills it.
        ButterKnife.bind(this);
        rvAll.setLayoutManager(new LinearLayoutManager(this));
        rvHot.setLayoutManager(new LinearLayoutManager(this));
        allAdapter = new CircleComAdapter(alllist);
        rvAll.setAdapter(allAdapter);
        // initData sends the page 1 request before the load-more listener is attached.
        initData();

        allAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                             @Override
                                             public void onLoadMoreRequested() {
                                                 // page is raised before the request. If a request
                                                 // fails, page goes back, so a retry asks again.
                                                 page++;
                                                 getComment(page);
                                             }
                                         },
                rvAll);
    }

    private void initData() {
        initImageWatcher();

        // The launching Intent must carry the post under this key; every later step reads
        // circleData.
        circleData = (CircleListModel) getIntent().getSerializableExtra("circle_data");
        tvName.setText(circleData.getNickname());
        tvDate.setText(circleData.getCreate_time());
        initRichText();
        tvLike.setText("点赞(" + circleData.getPoints() + ")");
        tvAllComment.setText("全部评论(" + circleData.getComments() + ")");

        // A Set_point of "1" means the current user has liked the post; any other value, including
        // null, shows the unliked icon.
        if ("1".equals(circleData.getSet_point())) {
            imLike.setBackgroundResource(R.mipmap.like_pre);
        } else {
            imLike.setBackgroundResource(R.mipmap.like_small);
        }
        if ("1".equals(circleData.getIs_choice())) {
            imEssence.setVisibility(View.VISIBLE);
        } else {
            imEssence.setVisibility(View.GONE);
        }

        // A URL shorter than two characters counts as no image, and the view is hidden.
        if (circleData.getThumb_subject_image() != null && circleData.getThumb_subject_image().length() > 1) {

            imImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(circleData.getThumb_subject_image()).into(imImage);
        } else {
            imImage.setVisibility(View.GONE);
        }

        // The row shows the thumbnail while the viewer opens the full subject image, using
        // one-element lists with imImage as the source view.
        final List<String> list = new ArrayList<>();
        final List<ImageView> imgList = new ArrayList<>();
        list.add(circleData.getSubject_image());
        imgList.add(imImage);
        imImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vImageWatcher.show(imImage, imgList, list);
            }
        });

        // Level strings other than "1" to "5" leave the badge with the background set in the
        // layout.
        switch (circleData.getLevel0()) {
            case "1":
                imLevel.setBackgroundResource(R.mipmap.v1);
                break;
            case "2":
                imLevel.setBackgroundResource(R.mipmap.v2);

                break;
            case "3":
                imLevel.setBackgroundResource(R.mipmap.v3);
                break;
            case "4":
                imLevel.setBackgroundResource(R.mipmap.v4);
                break;
            case "5":
                imLevel.setBackgroundResource(R.mipmap.v5);
                break;
        }

        // Page 1 is requested directly, not through load-more, so page stays at 1.
        getComment(1);
    }

    /**
     * 富文本数据处理
     */
    private void initRichText() {
        // richData is read as a token list. A token starting with # is a topic whose id is the
        // token two places after it; a token starting with @ is a user name. Example: ["#news", x,
        // "42"] gives the topic "news" with id "42".
        final List<String> richData = circleData.getRichData();
        List<TopicModel> topicModels = new ArrayList<>();
        List<UserModel> nameList = new ArrayList<>();
        if (richData != null && richData.size() > 0) {
            for (int i = 0; i < richData.size(); i++) {
                if (richData.get(i).startsWith("#")) {
                    TopicModel topicModel = new TopicModel();
                    // replace strips every '#' in the token, not only the leading one; the same
                    // holds for '@' below.
                    topicModel.setTopicName(richData.get(i).replace("#", ""));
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
        // Tapping a topic opens the market screen for that topic id, and the highlight is cleared
        // so the tapped span does not stay coloured.
        SpanTopicCallBack spanTopicCallBack = new SpanTopicCallBack() {
            @Override
            public void onClick(View widget, TopicModel model) {
                ProUtils proUtils = new ProUtils();
                proUtils.gotoMarketActivity(CircleDetailsActivity.this, model.getTopicId());

                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                }
            }
        };


        richTextView.setAtColor(Color.BLUE);
        richTextView.setTopicColor(getResources().getColor(R.color.topic_text_color));
        richTextView.setLinkColor(Color.YELLOW);
        richTextView.setNeedNumberShow(false);
        richTextView.setNeedUrlShow(false);
        richTextView.setEmojiSize(DisplayUtil.dip2px(mContext, 18));  //设置 表情图片大小
        // Only topic spans get a click handler; at-user and URL spans get null listeners.
        richTextView.setSpanAtUserCallBackListener(null);
        richTextView.setSpanTopicCallBackListener(spanTopicCallBack);
        richTextView.setSpanUrlCallBackListener(null);

        // The subject is rendered with the collected users and topics, so those names become
        // styled spans.
        richTextView.setRichText(circleData.getSubject(), nameList, topicModels);
    }


    /**
     * 初始化图片查看器
     */
    private void initImageWatcher() {
        // Builds the full-screen viewer once; its Loader passes Glide's start, ready and failure
        // events straight to ImageWatcher's callback.
        vImageWatcher = ImageWatcher.Helper.with(this)
                .setErrorImageRes(R.mipmap.error_picture) // 配置error图标
                .setHintMode(1)
                .setHintColor(getResources().getColor(R.color.red), getResources().getColor(R.color.white))
                .setLoader(new ImageWatcher.Loader() {
                    @Override
                    public void load(Context context, String url, final ImageWatcher.LoadCallback loadCallback) {

                        // Loaded with asBitmap, so the callback receives a Bitmap rather than a
                        // Drawable.
                        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                loadCallback.onResourceReady(resource);
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                loadCallback.onLoadStarted(placeholder);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                loadCallback.onLoadFailed(errorDrawable);
                            }
                        });
                    }
                })
                .create();
    }


    @OnClick({R.id.im_like, R.id.tv_like, R.id.tv_send})
    public void onViewClicked(View view) {
        // Both like views act on the post itself, so pointType is reset to 1 before points();
        // comment likes arrive through the listener instead.
        switch (view.getId()) {
            case R.id.im_like:
                pointType = 1;
                points();
                break;
            case R.id.tv_like:
                pointType = 1;
                points();
                break;
            case R.id.tv_send:
                commentReply();
                break;
        }
    }

    /**
     * 全部评论和热门评论
     *
     * @param page
     */
    private void getComment(final int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The page number is sent as a string.
            jsonObject.put("page", "" + page);
            jsonObject.put("subject_id", circleData.getSubject_id());

            new CircleAction(this).getCommentList(jsonObject, false, new BaseNetCallBack<CircleComListModel>() {
                @Override
                public void onSuccess(CircleComListModel model) {

                    // Hot comments are taken only from page 1; later pages leave the hot list as
                    // it is.
                    if (page == 1) {
                        hotAdapter = new CircleComAdapter(model.getResponse().getData().getHot_list());
                        rvHot.setAdapter(hotAdapter);
                        rvHot.setNestedScrollingEnabled(false);
                        hotAdapter.setType(1);
                        hotAdapter.setComReplyListener(listener);
                    }

                    if (model.getResponse().getData().getReply_list() != null &&
                            model.getResponse().getData().getReply_list().size() > 0) {
                        if (page == 1) {
                            // Page 1 takes over the response's own list object, so later pages and
                            // new comments are added to that list.
                            alllist = model.getResponse().getData().getReply_list();
                        } else {
                            alllist.addAll(model.getResponse().getData().getReply_list());
                        }
                        allAdapter.setNewData(alllist);
                        allAdapter.notifyDataSetChanged();
                        // loadMoreComplete lets the footer request the next page when the list is
                        // scrolled to its end again.
                        allAdapter.loadMoreComplete();
                    } else {
                        // An empty page 1 leaves load-more as it is, while an empty later page
                        // calls loadMoreEnd so no further pages are requested.
                        if (page != 1) {
                            allAdapter.loadMoreEnd();
                        }
                    }

                    // Set after every response, so the listener is attached even when page 1
                    // returned no replies.
                    rvAll.setNestedScrollingEnabled(false);
                    allAdapter.setComReplyListener(listener);

                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    // A failed later page ends the footer's loading; a tap on it asks for it again.
                    if (page != 1) {
                        CircleDetailsActivity.this.page--;
                        allAdapter.loadMoreFail();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 评论或回复动作
     */

    private void commentReply() {
        // trim makes input that is only whitespace count as empty.
        final String comStr = etComment.getText().toString().trim();
        if (comStr == null || comStr.length() <= 0) {
            ToastUtil.showToast(this, "内容不能为空");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("subject_id", circleData.getSubject_id());
                jsonObject.put("content", comStr);
                // In reply mode the request names the chosen comment through reply_id, so
                // commentData must already have been set by the listener.
                if (replyType != 1) {
                    jsonObject.put("reply_id", commentData.getReply_id());
                }

                new CircleAction(this).commentandReply(jsonObject, true, new BaseNetCallBack<ComReplyModel>() {
                    @Override
                    public void onSuccess(ComReplyModel model) {
                        // A ret of 0 is success; any other value shows the server's message.
                        if (model.getRet() == 0) {
                            ToastUtil.showToast(CircleDetailsActivity.this, "评论成功");
                            etComment.setText("");
                            if (replyType == 1) {
                                // The new comment is built locally from the returned reply_id and
                                // defaults (level "1", zero likes, not liked, empty reply list)
                                // and placed at the top, instead of page 1 being reloaded.
                                CircleCommentModel circleCommentModel = new CircleCommentModel();
                                circleCommentModel.setReply_id(model.getResponse().getData().getReply_id());
                                circleCommentModel.setContent(comStr);
                                circleCommentModel.setCreate_time("刚刚");
                                circleCommentModel.setNickname(UserUtil.getNickName(CircleDetailsActivity.this));
                                circleCommentModel.setLevel1("1");
                                circleCommentModel.setPoints("0");
                                circleCommentModel.setSet_point("0");
                                List<CircleReplyModel> replyList = new ArrayList<>();
                                circleCommentModel.setReply(replyList);
                                alllist.add(0, circleCommentModel);
                                allAdapter.setNewData(alllist);
                                allAdapter.notifyDataSetChanged();

                                // The comment count is a numeric string; for example "12" becomes
                                // "13", and the header label is rewritten from it.
                                int newComment = Integer.parseInt(circleData.getComments()) + 1;
                                circleData.setComments("" + newComment);
                                tvAllComment.setText("全部评论(" + circleData.getComments() + ")");
                            } else {
                                // A reply is shown under its comment and leaves the post's comment
                                // count unchanged; the keyboard is then hidden and sending returns
                                // to post mode.
                                addReply(comStr);
                                hintSoftFocu(etComment);
                                replyType = 1;
                            }

                        } else {
                            ToastUtil.showToast(CircleDetailsActivity.this, model.getResponse().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                        // The text stays in the field, because the field is only cleared on
                        // success.
                        ToastUtil.showToast(CircleDetailsActivity.this, "评论失败");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 点赞
     */

    private void points() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subject_id", circleData.getSubject_id());
            // With pointType 2 the comment's reply_id is added, so the request likes the comment
            // instead of the post.
            if (pointType != 1) {
                jsonObject.put("reply_id", commentData.getReply_id());
            }

            new CircleAction(this).points(jsonObject, true, new BaseNetCallBack<ComReplyModel>() {
                @Override
                public void onSuccess(ComReplyModel model) {
                    if (model.getRet() == 0) {
                        // The same request toggles the like, and the local state is flipped from
                        // the flag held before the call. Example: points "5" with Set_point "1"
                        // becomes "4" and the flag is cleared to ""; otherwise "5" becomes "6" and
                        // the flag becomes "1".
                        if (pointType == 1) {
                            if ("1".equals(circleData.getSet_point())) {
                                imLike.setBackgroundResource(R.mipmap.like_small);
                                tvLike.setText("点赞(" + (Integer.parseInt(circleData.getPoints()) - 1) + ")");
                                circleData.setPoints("" + (Integer.parseInt(circleData.getPoints()) - 1));
                                circleData.setSet_point("");
                            } else {
                                imLike.setBackgroundResource(R.mipmap.like_pre);
                                tvLike.setText("点赞(" + (Integer.parseInt(circleData.getPoints()) + 1) + ")");
                                circleData.setPoints("" + (Integer.parseInt(circleData.getPoints()) + 1));
                                circleData.setSet_point("1");
                            }
                        } else {
                            // For a comment, the row's own icon and count views stored by the
                            // listener are updated, and the count label shows the number alone.
                            if ("1".equals(commentData.getSet_point())) {
                                im_like.setBackgroundResource(R.mipmap.like_small);
                                tv_like.setText("" + (Integer.parseInt(commentData.getPoints()) - 1));
                                commentData.setPoints("" + (Integer.parseInt(commentData.getPoints()) - 1));
                                commentData.setSet_point("");
                            } else {
                                im_like.setBackgroundResource(R.mipmap.like_pre);
                                tv_like.setText("" + (Integer.parseInt(commentData.getPoints()) + 1));
                                commentData.setPoints("" + (Integer.parseInt(commentData.getPoints()) + 1));
                                commentData.setSet_point("1");
                            }

                        }
                    } else {
                        ToastUtil.showToast(CircleDetailsActivity.this, model.getResponse().getMessage());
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

    /**
     * Adapters call this for a comment row. A non-null likeView means a like tap: view is the like
     * icon and likeView the count text. Otherwise view is the reply container, the keyboard opens,
     * and the next send replies to this comment.
     */
    private ComReplyListener listener = new ComReplyListener() {
        @Override
        public void comReplyListener(View view, CircleCommentModel commentModel, View likeView) {
            commentData = null;
            commentData = commentModel;
            if (likeView != null) {
                pointType = 2;
                im_like = (ImageView) view;
                tv_like = (TextView) likeView;
                points();
            } else {
                getSoftFocu(etComment);
                replyType = 2;
                ll_reply = (LinearLayout) view;
            }

        }
    };
    /**
     * Reply container of the comment being answered; addReply makes it visible when the comment
     * had no reply list yet.
     */
    private LinearLayout ll_reply;
    /**
     * Like icon and count of the comment last liked, stored just before points() so its callback
     * updates that row.
     */
    private ImageView im_like;
    private TextView tv_like;

    /**
     * 增加回复
     */
    private void addReply(String content) {
        // The local reply holds only the content and the user's nickname.
        CircleReplyModel circleReplyData = new CircleReplyModel();
        circleReplyData.setContent(content);
        circleReplyData.setNickname(UserUtil.getNickName(this));
        List<CircleReplyModel> replyList = commentData.getReply();
        // A null list means no replies were shown before, so the container is revealed for the
        // first one.
        if (replyList == null) {
            replyList = new ArrayList<>();
            ll_reply.setVisibility(View.VISIBLE);
        }
        replyList.add(circleReplyData);
        commentData.setReply(replyList);

        // Both whole lists are refreshed, because the comment may be in either and its position is
        // not known here.
        allAdapter.notifyDataSetChanged();
        hotAdapter.notifyDataSetChanged();
    }


    /**
     * 打开输入焦点
     *
     * @param editText
     */

    private void getSoftFocu(EditText editText) {
        // The focusable flags are set before requestFocus so the field can take focus and the
        // keyboard.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }


    /**
     * 隐藏输入焦点
     *
     * @param editText
     */
    private void hintSoftFocu(EditText editText) {
        // Hiding the keyboard also leaves reply mode, so a later send comments on the post.
        replyType = 1;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //隐藏键盘
    }


}
