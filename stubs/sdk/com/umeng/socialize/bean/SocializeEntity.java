/*
 * Stand-in for Umeng socialize's SocializeEntity: the shared item a share answer refers to.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
