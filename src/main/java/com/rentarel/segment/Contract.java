package com.rentarel.segment;

/**
 * Constants with the supported properties names
 */
public class Contract {

    /**
     * The property name to use in the tiapp.xml file to read the WriteKey
     */
    public static final String WRITE_KEY = "com.rentarel.segment.WRITE_KEY";

    /**
     * The property name to use in the tiapp.xml file to read the Proxy
     */
    public static final String PROXY = "com.rentarel.segment.PROXY";

}
