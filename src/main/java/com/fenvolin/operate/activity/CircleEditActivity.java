/*
 * Lets the user write a post in a RichEditText that can hold @user mentions, #topics and emoji,
 * attach at most one image, and submit it. Choosing a user or topic opens CircleUserActivity or
 * CircleProTypeActivity for a result. Each picker sends back a Serializable list item under
 * DATA_TYPE, and onActivityResult turns it into a UserModel or TopicModel and inserts it into the
 * editor. The request code tells a toolbar tap apart from a typed @ or #, and each path calls a
 * different resolve method. The title bar's right button builds a JSON body from the editor text,
 * the optional image path and the rich data, then sends it through CircleAction.
 */
package com.fenvolin.operate.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenvolin.operate.R;
import com.fenvolin.operate.base.BaseActivity;
import com.fenvolin.operate.model.CirclePostModel;
import com.fenvolin.operate.model.CircleProTypeModel;
import com.fenvolin.operate.model.CircleUserModel;
import com.fenvolin.operate.net.api.CircleAction;
import com.fenvolin.operate.net.base.BaseNetCallBack;
import com.fenvolin.operate.net.base.NetBase;
import com.fenvolin.operate.utils.DisplayUtil;
import com.fenvolin.operate.utils.LogUtil;
import com.fenvolin.operate.utils.MyPermission;
import com.fenvolin.operate.utils.PermissionRequest;
import com.fenvolin.operate.utils.RichDataUtils;
import com.fenvolin.operate.utils.ToastUtil;
import com.fenvolin.operate.view.TitleBar;
import com.shingxj.richemojitext.EmojiLayout;
import com.shingxj.richemojitext.KeyBoardLockLayout;
import com.shingxj.richemojitext.RichEditBuilder;
import com.shingxj.richemojitext.RichEditText;
import com.shingxj.richemojitext.listener.OnEditTextUtilJumpListener;
import com.shingxj.richemojitext.model.TopicModel;
import com.shingxj.richemojitext.model.UserModel;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleEditActivity extends BaseActivity implements TitleBar.TitleBarListener {

    /**
     * Intent extra key under which both picker activities put the chosen list item, and which
     * onActivityResult reads back.
     */
    public static String DATA_TYPE = "DATA_TYPE";

    @BindView(R.id.tb_title)
    TitleBar tbTitle;
    @BindView(R.id.et_content)
    RichEditText richEditText;
    @BindView(R.id.keyboard_layout)
    KeyBoardLockLayout keyboardLayout;
    @BindView(R.id.emoji_layout)
    EmojiLayout emojiLayout;
    @BindView(R.id.ll_emoji)
    LinearLayout llEmoji;
    @BindView(R.id.ll_pic)
    LinearLayout llPic;
    @BindView(R.id.im_pic)
    ImageView imPic;
    @BindView(R.id.ll_type)
    LinearLayout llType;
    @BindView(R.id.ll_type_select)
    LinearLayout llTypeSelect;
    @BindView(R.id.ll_user)
    LinearLayout llUser;

    /**
     * Each picker has two request codes: one when it is opened from a toolbar row, and the _111
     * one when typing @ or # opens it. The values must stay distinct, because onActivityResult
     * tells the two paths apart by code alone.
     */
    public int REQUEST_CODE_CHOOSE_PIC = 1111;
    public int REQUEST_CODE_CHOOSE_TYPE = 2222;
    public int REQUEST_CODE_CHOOSE_TYPE_111 = 2211;
    public int REQUEST_CODE_CHOOSE_USER = 3333;
    public int REQUEST_CODE_CHOOSE_USER_111 = 3311;

    /**
     * These same list instances are passed to RichEditBuilder in initRichText as the editor's
     * topic and user models.
     */
    List<TopicModel> topicModels = new ArrayList<>();
    List<UserModel> nameList = new ArrayList<>();
    /**
     * mSelected holds the content Uris from the last Matisse result. imgPath holds their file
     * paths and stays null until an image is picked, which postCircleEdit checks before adding
     * "imgPath".
     */
    private List<Uri> mSelected;
    List<String> imgPath;


    @Override
    protected int setContentView() {
        return R.layout.activity_circle_edit;
    }

    @Override
    protected void findViews() {
        // Binding must come first because initRichText dereferences the bound richEditText and
        // emojiLayout.
        ButterKnife.bind(this);
        initRichText();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a picker or from Matisse, so the editor
        // regains focus and the soft keyboard is asked for again.
        getSoftFocu(richEditText);
    }

    private void initRichText() {
        emojiLayout.setEditTextSmile(richEditText);
        RichEditBuilder richEditBuilder = new RichEditBuilder();
        richEditBuilder.setEditText(richEditText)
                .setTopicModels(topicModels)
                .setUserModels(nameList)
                .setColorAtUser("#0000FF")
                .setColorTopic("#FFA14A")
                .setEditTextAtUtilJumpListener(new OnEditTextUtilJumpListener() {
                    // Called by the editor when the user types @. It opens the user picker with
                    // the _111 code, so the result goes to resolveAtResultByEnterAt.
                    @Override
                    public void notifyAt() {   //输入@用户监听
                        goActivityResult(CircleEditActivity.this, CircleUserActivity.class, REQUEST_CODE_CHOOSE_USER_111);
                    }

                    @Override
                    public void notifyTopic() {   //输入#话题的监听
                        goActivityResult(CircleEditActivity.this, CircleProTypeActivity.class, REQUEST_CODE_CHOOSE_TYPE_111);
                    }
                })
                .builder();
    }

    @Override
    protected void setListensers() {
        tbTitle.setTieleBarListener(this);
        // The emoji panel becomes the bottom view that KeyBoardLockLayout swaps with the soft
        // keyboard. The state listener passes each keyboard show or hide on to emojiLayout.
        keyboardLayout.setBottomView(emojiLayout);
        keyboardLayout.setKeyBoardStateListener(new KeyBoardLockLayout.KeyBoardStateListener() {
            @Override
            public void onState(boolean show) {
                if (show) {
                    emojiLayout.showKeyboard();
                } else {
                    emojiLayout.hideKeyboard();
                }
            }
        });
    }

    @OnClick({R.id.et_content, R.id.ll_pic, R.id.ll_type, R.id.ll_user, R.id.ll_emoji, R.id.ll_type_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_content:   //输入框
                // Tapping the editor hides the emoji panel while keeping the locked height, so the
                // keyboard can take its place without the layout jumping.
                keyboardLayout.hideBottomViewLockHeight();
                break;
            case R.id.ll_pic:    //照片
                choicePic();
                break;
            case R.id.ll_type:  //类型
                goActivityResult(this, CircleProTypeActivity.class, REQUEST_CODE_CHOOSE_TYPE);
                break;
            case R.id.ll_user: //用户
                goActivityResult(this, CircleUserActivity.class, REQUEST_CODE_CHOOSE_USER);
                break;
            case R.id.ll_emoji: //表情
                showEmoji();
                break;
        }
    }

    /**
     * Toggles the emoji panel: if it is not VISIBLE it is shown with the height locked, otherwise
     * it is hidden the same way.
     */
    private void showEmoji() {
        if (emojiLayout.getVisibility() != View.VISIBLE) {
            keyboardLayout.showBottomViewLockHeight();
        } else {
            keyboardLayout.hideBottomViewLockHeight();
        }
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {
        postCircleEdit();
    }

    /**
     * Matisse opens only after PermissionRequest reports that the camera and storage permission is
     * granted. It allows images only, a single selection and in-picker camera capture through the
     * given FileProvider authority. If permission is denied, nothing happens.
     */
    private void choicePic() {
        new PermissionRequest(this, new PermissionRequest.PermissionCallback() {
            @Override
            public void onPermisstionSuccessful() {
                Matisse.from(CircleEditActivity.this)
                        .choose(MimeType.ofImage(), false)
                        .showSingleMediaType(true)
                        .countable(false)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.fenvolin.invest51.MyFileProvider"))
                        .maxSelectable(1)
                        .gridExpectedSize(DisplayUtil.dip2px(CircleEditActivity.this, 120.0f))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new PicassoEngine())
                        .theme(R.style.Matisse_Dracula)
                        .forResult(REQUEST_CODE_CHOOSE_PIC);
            }

            @Override
            public void onPermisstionFailure() {

            }
        }).request(MyPermission.CAMERA_STORAGE);
    }

    /**
     * Starts cls for a result with an Intent that carries no extras; the code comes back in
     * onActivityResult.
     */
    public static void goActivityResult(Activity context, Class<?> cls, int code) {
        Intent intent = new Intent(context, cls);
        context.startActivityForResult(intent, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of a picker, is ignored and leaves
        // the editor unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CODE_CHOOSE_PIC) {  //图片
                mSelected = Matisse.obtainResult(data);
                Log.d("Matisse", "mSelected: " + mSelected);
                imPic.setVisibility(View.VISIBLE);
                imgPath = Matisse.obtainPathResult(data);
                // Only element 0 is loaded into the preview; maxSelectable(1) caps the selection
                // at one.
                Glide.with(this).load(mSelected.get(0)).into(imPic);
            } else if (requestCode == REQUEST_CODE_CHOOSE_TYPE) {  //点击选择类型
                // The type picker returns its list item. pro_number becomes the topic id and
                // pro_name the text shown for the topic.
                CircleProTypeModel.ResponseBean.DataBean.ListBean typeData =
                        (CircleProTypeModel.ResponseBean.DataBean.ListBean) data.getSerializableExtra(DATA_TYPE);
                TopicModel topicModel = new TopicModel();
                topicModel.setTopicId(typeData.getPro_number());
                topicModel.setTopicName(typeData.getPro_name());
                richEditText.resolveTopicResult(topicModel);
            } else if (requestCode == REQUEST_CODE_CHOOSE_TYPE_111) {  //输入#选择类型

                CircleProTypeModel.ResponseBean.DataBean.ListBean typeData =
                        (CircleProTypeModel.ResponseBean.DataBean.ListBean) data.getSerializableExtra(DATA_TYPE);
                TopicModel topicModel = new TopicModel();
                topicModel.setTopicId(typeData.getPro_number());
                topicModel.setTopicName(typeData.getPro_name());
                // Same conversion as the toolbar case, but the typed-# path uses
                // resolveTopicResultByEnter instead of resolveTopicResult.
                richEditText.resolveTopicResultByEnter(topicModel);

            } else if (requestCode == REQUEST_CODE_CHOOSE_USER) {  //点击选择用户
                CircleUserModel.ResponseBean.DataBean.ListBean userData =
                        (CircleUserModel.ResponseBean.DataBean.ListBean) data.getSerializableExtra(DATA_TYPE);
                UserModel userModel = new UserModel();
                // The user's nickname becomes the mention text and the id becomes user_id. The
                // typed-@ branch below does the same conversion but calls
                // resolveAtResultByEnterAt.
                userModel.setUser_name(userData.getNickname());
                userModel.setUser_id(userData.getId());
                richEditText.resolveAtResult(userModel);

            } else if (requestCode == REQUEST_CODE_CHOOSE_USER_111) {  //输入@选择用户
                CircleUserModel.ResponseBean.DataBean.ListBean userData =
                        (CircleUserModel.ResponseBean.DataBean.ListBean) data.getSerializableExtra(DATA_TYPE);
                UserModel userModel = new UserModel();
                userModel.setUser_name(userData.getNickname());
                userModel.setUser_id(userData.getId());
                richEditText.resolveAtResultByEnterAt(userModel);
            }
        }
    }

    @Override
    public boolean onClickBack() {
        return false;
    }


    /**
     * Makes the field focusable, including in touch mode, before requestFocus, then asks the input
     * method to show the keyboard for it with flags 0.
     */
    private void getSoftFocu(EditText edittext) {
        edittext.setFocusable(true);
        edittext.setFocusableInTouchMode(true);
        edittext.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edittext, 0);
    }

    private void hintSoftFocu(EditText edittext) {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }

    private void postCircleEdit() {
        // Two texts are read: getRealText is sent as "subject", and the displayed text from
        // getText is what RichDataUtils uses for "richData".
        String postStr = richEditText.getRealText();   //提交的文本内容
        String indexStr = richEditText.getText().toString();   //显示的文本内容

        // An empty real text stops the submit with a toast, and no request is made.
        if (postStr.length() < 1) {
            ToastUtil.showToast(this, "内容不能为空");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subject", postStr);

            // "imgPath" is added only after an image was picked, and only its first path is sent.
            if (imgPath != null && imgPath.size() > 0) {
                jsonObject.put("imgPath", imgPath.get(0));
            }
            jsonObject.put("richData", RichDataUtils.getRichData(indexStr, richEditText));
            LogUtil.i("++++++++++++++=", "+++++richData+++" + jsonObject.toString());
            // A response with ret 0 shows a success toast and closes the screen. Any other ret
            // shows the server's message and keeps the draft. A network failure shows a generic
            // failure toast.
            new CircleAction(this).postCircleEdit(jsonObject, true, new BaseNetCallBack<CirclePostModel>() {
                @Override
                public void onSuccess(CirclePostModel model) {

                    if (model.getRet() == 0) {
                        ToastUtil.showToast(CircleEditActivity.this, "发送成功");
                        CircleEditActivity.this.finish();
                    } else {
                        ToastUtil.showToast(CircleEditActivity.this, model.getResponse().getMessage());
                    }
                }

                @Override
                public void onFailure(String url, NetBase.ErrorType errorType, int errorCode) {
                    ToastUtil.showToast(CircleEditActivity.this, "发送失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
