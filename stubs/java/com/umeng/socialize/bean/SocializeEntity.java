// Stand-in for the Umeng social SDK's entity, which no registry serves: names the service
// (descriptor) a share or sign-in callback comes from.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
