/*
 * Hands start-up of the segment module to a native method when the runtime calls bootstrap.
 */
package com.rentarel.segment;

import org.appcelerator.kroll.KrollExternalModule;

public class SegmentBootstrap implements KrollExternalModule
{

    @SuppressWarnings("UnusedDeclaration")
    @Override
    public void bootstrap(){
        nativeBootstrap();
    }

    private native void nativeBootstrap();

}
