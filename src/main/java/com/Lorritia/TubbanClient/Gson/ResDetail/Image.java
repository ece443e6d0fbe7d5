package com.Lorritia.TubbanClient.Gson.ResDetail;

public class Image {

    private String status;
    private String verified;
    private String description;
    private String title;
    private String business_id;
    private String source_type;
    private String id;

    /**
     * uuid is public and mutable. Changing it while the image sits in a HashSet or HashMap leaves
     * the entry under a stale hash.
     */
    public String uuid;

    public String getStatus() {
        return status;
    }

    public String getVerified() {
        return verified;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * 以UUID判断两个Image是否相等
     */
    @Override
    public boolean equals(Object o) {
        // Equality holds only when this uuid is non-null and matches the other's. For example,
        // uuids 'a' and 'a' give true, while a null uuid on this side gives false.
        boolean flag = false;
        if(null != o && o instanceof Image) {
            Image image = (Image) o;
            if(null != this.uuid && this.uuid.equals(image.uuid)) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // A null uuid hashes to 0, and a non-null one uses the String hash, consistent with equals
        // using only uuid.
        return null == uuid ? 0 : uuid.hashCode();
    }

    private LoadStrategy loadStrategy;

    public void setLoadStrategy(LoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
    }

    public LoadStrategy getLoadStrategy() {
        return loadStrategy;
    }
    /**
     * Implementations decide how a request maps to a URL; Image only stores the strategy and never
     * calls it.
     */
    public interface LoadStrategy {
        String getImageUrl(Object request);
    }


}
