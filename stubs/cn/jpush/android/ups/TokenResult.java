package cn.jpush.android.ups;

/**
 * Stand-in for the JPush Android SDK's answer of a JPushUPSManager call: the vendor token, which
 * call it answers (actionType) and its return code (0 for success).
 */
public class TokenResult {
    private final String token;
    private final int actionType;
    private final int returnCode;

    TokenResult(String token, int actionType, int returnCode) {
        this.token = token;
        this.actionType = actionType;
        this.returnCode = returnCode;
    }

    public String getToken() {
        return token;
    }

    public int getActionType() {
        return actionType;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
