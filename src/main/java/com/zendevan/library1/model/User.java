/*
 * Holds a user profile that getUserInfo parses from JSON object text, with getters and setters for
 * each field and two checks for whether an email or a phone is bound. Parsing fills only the
 * profile fields, and the inherited response fields keep their defaults. Response2345 is not
 * Serializable, so serializing a User does not write the inherited fields, and deserializing
 * restores them from Response2345's no-argument constructor.
 */
package com.zendevan.library1.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class User extends Response2345 implements Serializable {

    private int id;
    private String username;
    private String email;
    /**
     * Read by isBindEmail, where only the value 1 counts as bound.
     */
    private int email_status;
    private String phone;
    /**
     * Second phone slot; isBindPhone counts the user as bound when either phone field is set.
     */
    private String phone_redundancy;
    private String m_uid;
    private String reg_time;
    private String login_ip;
    private String reg_ip;
    private String area;
    private String bday;
    private String login_time;
    private String name;
    private int gid;
    private int gender;
    private String qq;
    private String uid;


    /**
     * Returns a non-null User in every case. If the text is null or is not a JSON object, the
     * outer catch leaves every int at 0 and every string null.
     */
    public static User getUserInfo(String userData) {
        User user = new User();
        try {
            JSONObject obj = new JSONObject(userData);
            // Each field has its own try, so one failing setter cannot stop the rest. For a key
            // absent from the JSON, optInt gives 0 and optString gives "", so a missing string
            // field on a parsed object is "" rather than null.
            try {
                user.setId(obj.optInt("id"));
            } catch (Exception e) {

            }

            try {
                user.setUsername(obj.optString("username"));
            } catch (Exception e) {

            }

            try {
                user.setEmail(obj.optString("email"));
            } catch (Exception e) {

            }

            try {
                user.setEmail_status(obj.optInt("email_status"));
            } catch (Exception e) {

            }

            try {
                user.setPhone(obj.optString("phone"));
            } catch (Exception e) {

            }

            try {
                user.setPhone_redundancy(obj.optString("phone_redundancy"));
            } catch (Exception e) {

            }

            try {
                user.setM_uid(obj.optString("m_uid"));
            } catch (Exception e) {

            }

            try {
                user.setReg_time(obj.optString("reg_time"));
            } catch (Exception e) {

            }

            try {
                user.setLogin_ip(obj.optString("login_ip"));
            } catch (Exception e) {

            }

            try {
                user.setReg_ip(obj.optString("reg_ip"));
            } catch (Exception e) {

            }

            try {
                user.setArea(obj.optString("area"));
            } catch (Exception e) {

            }

            try {
                user.setBday(obj.optString("bday"));
            } catch (Exception e) {

            }

            try {
                user.setLogin_time(obj.optString("login_time"));
            } catch (Exception e) {

            }

            try {
                user.setName(obj.optString("name"));
            } catch (Exception e) {

            }

            try {
                user.setGid(obj.optInt("gid"));
            } catch (Exception e) {

            }

            try {
                user.setGender(obj.optInt("gender"));
            } catch (Exception e) {

            }

            try {
                user.setQq(obj.optString("qq"));
            } catch (Exception e) {

            }

            // uid sits only inside the outer try. The outer catch swallows anything this throws,
            // and the User built so far is still returned.
            user.setUid(obj.optString("uid"));
        } catch (Exception e) {

        }

        return user;
    }

    public String getArea() {
        return area;
    }

    public String getBday() {
        return bday;
    }

    public String getEmail() {
        return email;
    }

    public int getEmail_status() {
        return email_status;
    }

    public int getGender() {
        return gender;
    }

    public int getGid() {
        return gid;
    }

    public int getId() {
        return id;
    }

    public String getLogin_ip() {
        return login_ip;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getM_uid() {
        return m_uid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_redundancy() {
        return phone_redundancy;
    }

    public String getQq() {
        return qq;
    }

    public String getReg_ip() {
        return reg_ip;
    }

    public String getReg_time() {
        return reg_time;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    /**
     * True only when email is non-empty and email_status is exactly 1. For example, an email with
     * email_status 0 gives false.
     */
    public boolean isBindEmail() {
        return  !TextUtils.isEmpty(email) && email_status == 1 ? true : false;
    }

    /**
     * True when either phone or phone_redundancy is non-empty. Both null or both "" gives false,
     * as for a User parsed from bad input.
     */
    public boolean isBindPhone() {
        return !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(phone_redundancy) ? true : false;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBday(String bday) {
        this.bday = bday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmail_status(int email_status) {
        this.email_status = email_status;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogin_ip(String login_ip) {
        this.login_ip = login_ip;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public void setM_uid(String m_uid) {
        this.m_uid = m_uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_redundancy(String phone_redundancy) {
        this.phone_redundancy = phone_redundancy;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setReg_ip(String reg_ip) {
        this.reg_ip = reg_ip;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Lists only this class's fields; the inherited code, msg, data and cookie values are left
     * out.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", email_status=" + email_status +
                ", phone='" + phone + '\'' +
                ", phone_redundancy='" + phone_redundancy + '\'' +
                ", m_uid='" + m_uid + '\'' +
                ", reg_time='" + reg_time + '\'' +
                ", login_ip='" + login_ip + '\'' +
                ", reg_ip='" + reg_ip + '\'' +
                ", area='" + area + '\'' +
                ", bday='" + bday + '\'' +
                ", login_time='" + login_time + '\'' +
                ", name='" + name + '\'' +
                ", gid=" + gid +
                ", gender=" + gender +
                ", qq='" + qq + '\'' +
                '}';
    }
}
