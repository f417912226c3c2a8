/*
 * Singleton that receives JPush results for tag, alias, mobile-number and property operations.
 * Each handler first stores the application context through init, then turns the JPushMessage into
 * a fastjson object with toResult and passes it to callbackSequence. callbackSequence answers the
 * JS callback held by the TagAliasCodeMobileNumberSequence constant whose sequence matches the
 * result. Tag results also go to the plugin-wide callback, while check-tag and mobile-number
 * results add their own fields first.
 */
package com.ixlevan.project.uniplugin.jpush.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixlevan.project.uniplugin.jpush.help.JpushHelp;
import com.ixlevan.project.uniplugin.jpush.help.TagAliasCodeMobileNumberSequence;

import java.util.Set;

/**
 * 描 述：自定义处理检查tag, alias等设置消息
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "JIGUANG-TagAliasHelper";

    private static TagAliasOperatorHelper mInstance;

    /**
     * Holds the application context, not the caller's, so an Activity passed in is not kept alive
     * by this singleton.
     */
    private Context context;

    private TagAliasOperatorHelper() {
    }

    /**
     * Double-checked locking creates the single instance lazily on first request.
     */
    public static TagAliasOperatorHelper getInstance() {
        if (null == mInstance) {
            synchronized (TagAliasOperatorHelper.class) {
                if (null == mInstance) {
                    mInstance = new TagAliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    // 初始化context
    public void init(Context c) {
        // A null context is ignored, and any context stored earlier stays in place.
        if (null == c) return;
        context = c.getApplicationContext();
    }

    /**
     * Each result answers the JS callback of the call that asked for it, found by its sequence.
     * Tag results also reach the callback registered with registerCallback.
     */
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        init(context);
        JSONObject data = toResult(jPushMessage);
        // The sequence callback is answered first; pushMessageReceiverOptCallback then adds an opt
        // key to this same data object.
        callbackSequence(jPushMessage, data);

        JpushHelp.pushMessageReceiverOptCallback("onTagOperatorResult", data);
    }

    /**
     * The result as JS receives it: flag, sequence, errorCode, and the alias and tags it holds.
     */
    private JSONObject toResult(JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        int errorCode = jPushMessage.getErrorCode();
        String alias = jPushMessage.getAlias();
        Set<String> tags = jPushMessage.getTags();
        // flag is true only when errorCode is 0, so a nonzero code such as 1 gives false.
        boolean flag = (errorCode == 0);

        JSONObject data = new JSONObject();
        data.put("flag", flag);
        data.put("sequence", sequence);
        data.put("errorCode", errorCode);
        // The alias key is left out when null, and the tags key is left out when the set is null
        // or empty, so JS sees no key at all rather than an empty array.
        if (alias != null) {
            data.put("alias", alias);
        }
        if (tags != null && !tags.isEmpty()) {
            JSONArray arr = new JSONArray();
            for (String t : tags) {
                arr.add(t);
            }
            data.put("tags", arr);
        }
        return data;
    }

    /**
     * Answers the callback that the module method stored for this result's sequence, if any.
     */
    private void callbackSequence(JPushMessage jPushMessage, JSONObject data) {
        // Returns null for a sequence no constant holds, in which case nothing is called.
        TagAliasCodeMobileNumberSequence sequenceInfo = TagAliasCodeMobileNumberSequence.getTagAliasSequence(jPushMessage.getSequence());
        if (sequenceInfo != null && sequenceInfo.getCallback() != null) {
            // Uses invoke rather than the keep-alive calls in JpushHelp, so the stored callback is
            // answered once. It stays stored in the constant until replaced.
            sequenceInfo.getCallback().invoke(data);
        }
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //查询标签的校验状态回调,此时sequence为流水号，tag为要查询的标签，tagCheckStateResult为该标签的校验状态
        Log.i(TAG,
                "action - onCheckTagOperatorResult, sequence:" + jPushMessage.getSequence()
                        + ",checktag:" + jPushMessage.getCheckTag());
        init(context);
        //检查tag的调用返回为0，才说明tag请求成功
        if(jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "modify tag " + jPushMessage.getCheckTag()
                    + " bind state success,state:" + jPushMessage.getTagCheckStateResult());
            //建议与ErrorCode中的TAG_ALIAS_OPERATION_SUCCEED对比，
            //若相同则说明tag已经与设备绑定好了，允许给设备发送带有这个标签的推送。
        } else {
            Log.e(TAG, "Failed to modify tags, errorCode:" + jPushMessage.getErrorCode());
        }
        // Check-tag results carry the base fields plus the checked tag and its bind state.
        JSONObject data = toResult(jPushMessage);
        data.put("checkTag", jPushMessage.getCheckTag());
        data.put("tagCheckStateResult", jPushMessage.getTagCheckStateResult());
        callbackSequence(jPushMessage, data);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        Log.i(TAG, "action - onAliasOperatorResult, sequence:" + sequence + ",alias:" + jPushMessage.getAlias());
        init(context);
        if(jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "action - modify alias Success,sequence:" + sequence);
        } else {
            Log.e(TAG, "Failed to modify alias, errorCode:" + jPushMessage.getErrorCode());
        }
        // Alias results reach only the per-sequence callback, not the plugin-wide one.
        callbackSequence(jPushMessage, toResult(jPushMessage));
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        //mobileNumber的设置结果，mobileNumber为设置的号码，sequence为该次请求的流水号
        int sequence = jPushMessage.getSequence();
        Log.i(TAG, "action - onMobileNumberOperatorResult, sequence:" + sequence
                + ",mobileNumber:" + jPushMessage.getMobileNumber());
        init(context);
        if(jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "action - set mobile number Success,sequence:" + sequence);
        } else {
            Log.e(TAG, "Failed to set mobile number, errorCode:" + jPushMessage.getErrorCode());
        }
        JSONObject data = toResult(jPushMessage);
        // Mobile-number results add the number that was set to the base fields.
        data.put("mobileNumber", jPushMessage.getMobileNumber());
        callbackSequence(jPushMessage, data);
    }

    public void onPropertyOperatorResult(Context context, JPushMessage jPushMessage) {
        init(context);
        // Property results are not logged and reach only the per-sequence callback.
        callbackSequence(jPushMessage, toResult(jPushMessage));
    }
}
