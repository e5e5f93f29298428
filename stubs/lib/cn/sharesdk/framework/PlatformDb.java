// Stand-in for ShareSDK (cn.sharesdk.framework): what a platform remembers of the authorized user.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;

    void setUserId(String userId) {
        this.userId = userId;
    }

    /** The authorized user's id on the platform; null before authorize. */
    public String getUserId() {
        return userId;
    }
}
