/*
 * One callback the tuner side invokes on its host, named initPermission.
 */
package com.elnenix.protune.interfaces;

public interface TunerCallBack {
    void initPermission();
}
