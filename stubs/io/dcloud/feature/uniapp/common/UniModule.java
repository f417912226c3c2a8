package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Stand-in for the uni-app runtime's module base class: the host creates the module and sets
 * mUniSDKInstance before JS calls any of its methods.
 */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
