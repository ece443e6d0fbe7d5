package com.Lorritia.TubbanClient.EventBus_post;

/**
 * EventBus event for a changed collection state: who (uid, isLogin), what (a restaurant uuid or
 * a group-buy id) and whether it is now collected.
 */
public class UserCollection {
    public UserCollection(String uid, String uuid, Boolean collection, Boolean isLogin, String groupId) {
        this.uid = uid;
        this.uuid = uuid;
        this.collection = collection;
        this.isLogin = isLogin;
        this.groupId = groupId;
    }

    private String uid;
    private String uuid;
    private Boolean collection;
    private Boolean isLogin;
    private String groupId;

    public String getUid() {
        return uid;
    }

    public Boolean getCollection() {
        return collection;
    }

    public Boolean getIsLogin() {
        return isLogin;
    }

    public String getGroupId() {
        return groupId;
    }
}
