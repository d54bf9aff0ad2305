/*
 * Serializable holder for an ad-blocking rule list response: a status code, a sub-code and the
 * list of Adrule entries, all read and written through plain getters and setters.
 */
package com.valtatra.rule.model;

import com.valtatra.common.INoProGuard;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description : 广告屏蔽列表承载实体类
 */
public class AdrulesResult implements INoProGuard, Serializable {
    private static final long serialVersionUID = 1L;

    private int stat;
    private int subCode;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getSubCode() {
        return subCode;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public ArrayList<Adrule> getData() {
        return data;
    }

    public void setData(ArrayList<Adrule> data) {
        this.data = data;
    }

    /**
     * Stays null until setData is called, and getData hands back the stored list itself.
     */
    private ArrayList<Adrule> data;
}
