/*
 * Stores a logged-in user's id, name and password as one row of the ActiveAndroid table "user".
 * Each annotated field maps to the column named in its annotation, and the accessors only read or
 * write those fields.
 */
package com.zendara.hk.erpdemo.domain.cacheDomain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 登录过的用户, 保存在表 "user" 中
 */
@Table(name = "user")
public class User extends Model {

    /**
     * A column of its own, separate from the row id that ActiveAndroid's Model keeps for each
     * saved row.
     */
    @Column(name = "userId")
    private Integer userId;

    @Column(name = "userName")
    private String userName;

    @Column(name = "passWord")
    private String passWord;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
