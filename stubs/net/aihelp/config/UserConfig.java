// Stand-in for the AIHelp customer-support SDK's UserConfig: the user details sent with support requests.
package net.aihelp.config;

public class UserConfig {
  public final String userId, userName, userTags, customData;

  private UserConfig(Builder b) {
    userId = b.userId;
    userName = b.userName;
    userTags = b.userTags;
    customData = b.customData;
  }

  public static class Builder {
    private String userId, userName, userTags, customData;

    public Builder setUserId(String v) { userId = v; return this; }
    public Builder setUserName(String v) { userName = v; return this; }
    public Builder setUserTags(String v) { userTags = v; return this; }
    public Builder setCustomData(String v) { customData = v; return this; }
    public UserConfig build() { return new UserConfig(this); }
  }
}
