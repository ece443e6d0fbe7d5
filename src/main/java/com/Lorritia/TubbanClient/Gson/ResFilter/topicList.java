package com.Lorritia.TubbanClient.Gson.ResFilter;

/**
 * A topic: type "3" is a banner, "1" city food, anything else a restaurant topic.
 */
public class topicList {

    private String id;
    private String type;
    private String name;
    private String portal_url;
    private String cover;
    private String slogan;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPortal_url() {
        return portal_url;
    }

    public String getCover() {
        return cover;
    }

    public String getSlogan() {
        return slogan;
    }
}
