// Stand-in for RichEmojiText (com.shingxj.richemojitext): an @user in rich text.
package com.shingxj.richemojitext.model;

public class UserModel {
    private String user_name;
    private String user_id;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
