/*
 * A notification row that Gson fills from the server reply and that setters also let other code
 * fill field by field. read is the server's flag, localRead this device's own, and extra carries
 * the kind and order the notification points to.
 */
package com.Lorritia.TubbanClient.Gson.News;

/**
 * A notification. localRead is kept on this device only: "2" until the row is opened here, then
 * "1".
 */
public class NewsList {

    private String _id;
    private String sender;
    private String title;
    private String text;
    private String time;
    private String read;
    private Extras extra;
    /**
     * Gson creates this class through its no-argument constructor, so this default of "2" stays
     * unless the JSON has a localRead key.
     */
    private String localRead = "2";

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public Extras getExtra() {
        return extra;
    }

    public void setExtra(Extras extra) {
        this.extra = extra;
    }

    public String getLocalRead() {
        return localRead;
    }

    public void setLocalRead(String localRead) {
        this.localRead = localRead;
    }
}
