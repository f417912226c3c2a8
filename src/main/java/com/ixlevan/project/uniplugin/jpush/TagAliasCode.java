/*
 * Defines seven tag and alias operations, each pairing an integer code with a JavaScript callback
 * slot that starts null and can be replaced at runtime.
 */
package com.ixlevan.project.uniplugin.jpush;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public enum TagAliasCode {

    SetAlias(0,null),
    GetAlias(1,null),
    DeleteAlias(2,null),
    AddTags(3,null),
    SetTags(4,null),
    GetTags(5,null),
    DeleteTags(6,null),
    ;

    private int code;
    private UniJSCallback callback;

    private TagAliasCode(int code,UniJSCallback jsCallback){
        this.code = code;
        this.callback = jsCallback;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UniJSCallback getCallback() {
        return callback;
    }

    /**
     * Each enum constant is one shared instance, so a later call replaces the callback for every
     * caller.
     */
    public void setCallback(UniJSCallback callback) {
        this.callback = callback;
    }


    /**
     * Scans the constants in declaration order and returns null when none matches, for example
     * getTagAliasCode(7).
     */
    public static TagAliasCode getTagAliasCode(int code){
        for (TagAliasCode t : TagAliasCode.values()){
            if (t.getCode() == code){
                return t;
            }
        }
        return null;
    }
}
