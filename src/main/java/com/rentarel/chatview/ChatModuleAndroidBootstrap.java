/*
 * Hands module start-up to a native method when the runtime calls bootstrap on this external
 * module.
 */
package com.rentarel.chatview;

import org.appcelerator.kroll.KrollExternalModule;

public class ChatModuleAndroidBootstrap implements KrollExternalModule
{

    @Override
    public void bootstrap(){
        nativeBootstrap();
    }

    private native void nativeBootstrap();

}
