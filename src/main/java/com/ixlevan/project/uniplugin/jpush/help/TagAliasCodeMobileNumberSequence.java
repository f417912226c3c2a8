/*
 * Lists the tag, alias, mobile-number and property operations, each with an integer sequence and a
 * slot for a JS callback. Result handlers look up a constant by the sequence carried in a push
 * result and answer the callback stored in its slot. Enum constants are single shared instances,
 * so this state is global.
 */
package com.ixlevan.project.uniplugin.jpush.help;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public enum TagAliasCodeMobileNumberSequence {
    SetAlias(0, null),
    GetAlias(1, null),
    DeleteAlias(2,null),
    AddTags(3,null),
    SetTags(4,null),
    GetTags(5,null),
    DeleteTags(6,null),
    CleanTags(7,null),
    SetMobileNumber(8,null),
    CheckTagBindState(9,null),
    SetProperties(10,null),
    DeleteProperties(11,null),
    CleanProperties(12,null);

    private int sequence;
    private UniJSCallback callback;

    TagAliasCodeMobileNumberSequence(int sequence, UniJSCallback callback) {
        this.sequence = sequence;
        this.callback = callback;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Changing a sequence changes what getTagAliasSequence finds. If two constants share a value,
     * the first declared one wins.
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public UniJSCallback getCallback() {
        return callback;
    }

    /**
     * Storing a callback here replaces whatever an earlier call of the same operation left behind.
     */
    public void setCallback(UniJSCallback callback) {
        this.callback = callback;
    }

    /**
     * Scans the constants in declaration order and returns the first match, or null when nothing
     * matches; with the declared values, 13 gives null.
     */
    public static TagAliasCodeMobileNumberSequence getTagAliasSequence(int sequence){
        for (TagAliasCodeMobileNumberSequence value : TagAliasCodeMobileNumberSequence.values()) {
            if (value.getSequence() == sequence){
                return value;
            }
        }
        return null;
    }

}
