/*
 * Describes one site rule for opening an app: the target package, a URL pattern, how the pattern
 * is matched and what to do on a match. AppWhiteHandler builds these rules from lines of a rules
 * file, and AppJumpManager.decideAction reads them through the getters.
 */
package com.valtatra.rule.appwhite;

import com.valtatra.common.INoProGuard;

/**
 * 外部APP跳转通用规则 <br/>
 */
public class AppJumpRule implements INoProGuard {
    // 弹出提示框
    public static final int OPERATION_PROMPT = 1;
    // 允许跳转
    public static final int OPERATION_AGREE = 2;
    // 禁止跳转
    public static final int OPERATION_CANCEL = 3;

    // default
    public static final String URL_COMMON_RULE = "all";

    /**
     * Null for rules parsed from a file, which use the four-argument constructor.
     */
    public Long _id;//记录id
    public String packageName;//包名
    /**
     * Pattern compared with the page URL, or "all" for the package-wide fallback; the next field,
     * with values 1 to 7, picks the matcher in UrlMatcher.matchByType.
     */
    public String url;
    // URL匹配方式
    public int rule;
    /**
     * One of the OPERATION constants; the parser's pattern admits only 1 to 3, and decideAction
     * treats 0 as no decision.
     */
    public int operation;

    public AppJumpRule(String packageName, String url, int rule, int operation) {
        this.packageName = packageName;
        this.url = url;
        this.rule = rule;
        this.operation = operation;
    }

    public AppJumpRule(Long _id, String packageName, String url, int rule, int operation) {
        this._id = _id;
        this.packageName = packageName;
        this.url = url;
        this.rule = rule;
        this.operation = operation;
    }

    public AppJumpRule() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRule() {
        return this.rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public int getOperation() {
        return this.operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }
}
