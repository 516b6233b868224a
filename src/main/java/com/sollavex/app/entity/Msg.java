/*
 * Message record holding a sequence, two user ids, a creation time and a media payload. Gson reads
 * the created_at key into createAt, and the class is Serializable with a fixed version id.
 */
package com.sollavex.app.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Msg implements Serializable {
    private static final long serialVersionUID = 1L;
    public String seq;
    public String fuid;
    public String tuid;
    @SerializedName("created_at")
    public String createAt;
    public MessageCenterList.Media media;

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }
    /**
     * Creates and stores an empty Media the first time it is read while null, so callers can chain
     * into it without a null check. Reading it therefore changes the message.
     */
    public MessageCenterList.Media getMedia(){
    	if(media==null){
    		media = new MessageCenterList.Media();
    	}
    	return media;
    }
    public void setMedia(MessageCenterList.Media media){
    	this.media=media;
    }
}
