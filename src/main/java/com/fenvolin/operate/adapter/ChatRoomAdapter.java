/*
 * Lists chat messages, drawing the current user's own messages with a right-side layout and
 * everyone else's with a left-side layout. getItemViewType picks the side by comparing each
 * message's uid with the uid UserUtil returns for the context. getView then inflates or reuses the
 * matching holder and binds the name and content.
 */
package com.fenvolin.operate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.operate.R;
import com.fenvolin.operate.model.MessageBean;
import com.fenvolin.operate.utils.UserUtil;

import java.util.List;

public class ChatRoomAdapter extends CommonAdapter<MessageBean> {

    public ChatRoomAdapter(Context context, List<MessageBean>  messageList) {
        super(context,messageList);
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 1 means the message uid equals the current user's uid; any other uid gives type 0.
     */
    public int getItemViewType(int position) {    
        if (mDatas.get(position).getUid().equals(UserUtil.getUid(mContext))) {    
            return 1;
        }
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets assigned; the other stays null and is not used
        // in this call.
        LeftViewHolder leftViewHolder = null;
        RightViewHolder rightViewHolder = null;
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                leftViewHolder = new LeftViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_left,parent,false);
                leftViewHolder.findViews(convertView);
                convertView.setTag(leftViewHolder);
            } else {
                // With two declared view types the list hands back only a view of the same type,
                // so this tag holds a LeftViewHolder.
                leftViewHolder = (LeftViewHolder) convertView.getTag();
            }
        }else{
            if (convertView == null) {
                rightViewHolder = new RightViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_right,parent,false);
                rightViewHolder.findViews(convertView);
                convertView.setTag(rightViewHolder);
            } else {
                rightViewHolder = (RightViewHolder) convertView.getTag();
            }
        }

        // getItemViewType is evaluated again for the same position and gives the same result as
        // above, so the holder assigned earlier is the one used here.
        if (getItemViewType(position) == 0) {
            leftViewHolder.setData(mDatas.get(position));
        }else{
            rightViewHolder.setData(mDatas.get(position));
        }

        return convertView;
    }

    class RightViewHolder {
        private TextView tv_name;
        private TextView tv_content;

        private void findViews(View rootView) {
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        }

        /**
         * A null message skips binding, so the views keep whatever text they held.
         */
        private void setData(MessageBean messageBean) {
            if (messageBean != null){
                tv_name.setText(messageBean.getName());
                tv_content.setText(messageBean.getContent());
            }
        }

    }

    class LeftViewHolder {
        private TextView tv_name;
        private TextView tv_content;

        private void findViews(View rootView) {
            tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        }

        private void setData(MessageBean messageBean) {
            if (messageBean != null){
                tv_name.setText(messageBean.getName());
                tv_content.setText(messageBean.getContent());
            }
        }

    }
}
