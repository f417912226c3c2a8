/*
 * Holds one eagerly built instance, returned by a synchronized getter; nothing else.
 */
package com.ixlevan.project.uniplugin.jpush;

/**
 * jpush交互实现类
 */
public class JpushMgr {

    private static final JpushMgr instance = new JpushMgr();

    public static synchronized JpushMgr getInstance(){
        return instance;
    }

    private JpushMgr(){}

}
