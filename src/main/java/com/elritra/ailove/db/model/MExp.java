package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * A sticker collected by one login account. Identified by (eid, loginUserId).
 */
@Entity(indexes = {
        @Index(value = "eid, loginUserId", unique = true)
})
public class MExp {

    @Id(autoincrement = true)
    private Long id;

    /** The sticker's id on the server. */
    private int eid;

    /** The sticker's path. */
    private String path;

    /** Owning login account. */
    private String loginUserId;

    @Generated
    public MExp(Long id, int eid, String path, String loginUserId) {
        this.id = id;
        this.eid = eid;
        this.path = path;
        this.loginUserId = loginUserId;
    }

    @Generated
    public MExp() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getEid() {
        return this.eid;
    }
    public void setEid(int eid) {
        this.eid = eid;
    }
    public String getPath() {
        return this.path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public String getLoginUserId() {
        return this.loginUserId;
    }
    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
