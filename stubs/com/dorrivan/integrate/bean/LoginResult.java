package com.dorrivan.integrate.bean;

/** Stand-in of the channel SDK's signed-in account (the SDK itself is not rebuilt here). */
public class LoginResult {

    private final String token;
    private final String userId;
    private final String appId;
    private final String thirdAppId;
    private final String thirdAccoutId;
    private final String channelName;
    private final String subChannel;
    private final String advChannel;

    public LoginResult(String token, String userId, String appId, String thirdAppId, String thirdAccoutId,
                       String channelName, String subChannel, String advChannel) {
        this.token = token;
        this.userId = userId;
        this.appId = appId;
        this.thirdAppId = thirdAppId;
        this.thirdAccoutId = thirdAccoutId;
        this.channelName = channelName;
        this.subChannel = subChannel;
        this.advChannel = advChannel;
    }

    public String getToken() { return token; }
    public String getUserId() { return userId; }
    public String getAppId() { return appId; }
    public String getThirdAppId() { return thirdAppId; }
    public String getThirdAccoutId() { return thirdAccoutId; }
    public String getChannelName() { return channelName; }
    public String getSubChannel() { return subChannel; }
    public String getAdvChannel() { return advChannel; }
}
