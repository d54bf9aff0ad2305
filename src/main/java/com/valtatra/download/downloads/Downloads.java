package com.valtatra.download.downloads;

import com.valtatra.common.INoProGuard;

import java.util.List;

//和数据库表关联DownLoads表.
public class Downloads implements INoProGuard{

    public Long _id;
    public String uri;
    /**
     * Only the low 28 bits reach DownloadInfo.method; copyFields masks the rest away.
     */
    public int method;
    public String _data;//路径
    public String mimetype;
    /**
     * Request2 sets 4 when a destination URI is given and 0 otherwise.
     */
    public int destination;
    /**
     * Read together with status: enqueue writes 0 with status 192, and resume writes 1 with status
     * 193. TaskFactory treats status 193 with control 1 as a user pause, and shouldStart refuses
     * every status except 190 and 192 when control is 1.
     */
    public int control;
    /**
     * Numeric state read by DownloadInfo and the notification code: 192 shows as running, 190 as
     * waiting, 200 as complete, and 400–599 as failed.
     */
    public int status;
    public int numfailed;
    public long lastmod;
    public String cookiedata;
    public String useragent;
    public String referer;
    public long total_bytes;//总共文件大小
    public long current_bytes;//当前文件大小
    public String etag;
    public String title;
    public String description;
    /**
     * 1 means deleted; removeByUri sets it, and copyFields turns it into a boolean.
     */
    public int deleted;
    /**
     * DownloadInfo.isComplete reads completion from this value, and startThread leaves rows with
     * -11 out of the running count.
     */
    public int flag;//下载来源标志.
    public List<String> header_value;
    public Downloads () {
    }

    /**
     * Creates a row holding only an id, with every other field at its default.
     */
    public Downloads(long id) {
        this._id = id;
    }

    /**
     * Assigns every column at once; header_value keeps the very list passed in.
     */
    public Downloads(Long _id, String uri, int method, String _data, String mimetype, int destination, int control, int status, int numfailed, long lastmod, String cookiedata, String useragent, String referer, long total_bytes, long current_bytes, String etag, String title, String description, int deleted,int flag, List<String> header_value) {
        this._id = _id;
        this.uri = uri;
        this.method = method;
        this._data = _data;
        this.mimetype = mimetype;
        this.destination = destination;
        this.control = control;
        this.status = status;
        this.numfailed = numfailed;
        this.lastmod = lastmod;
        this.cookiedata = cookiedata;
        this.useragent = useragent;
        this.referer = referer;
        this.total_bytes = total_bytes;
        this.current_bytes = current_bytes;
        this.etag = etag;
        this.title = title;
        this.description = description;
        this.deleted = deleted;
        this.flag = flag;
        this.header_value = header_value;
    }

    public String getUri() {
        return uri;
    }

    /**
     * 设置Url.
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String get_data() {
        return _data;
    }

    /**
     * 设置本地路径.
     */
    public void set_data(String _data) {
        this._data = _data;
    }

    public String getMimetype() {
        return mimetype;
    }

    /**
     * 设置文件类型.
     */
    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public int getDestination() {
        return destination;
    }

    public void setDestination(int destination) {
        this.destination = destination;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNumfailed() {
        return numfailed;
    }

    public void setNumfailed(int numfailed) {
        this.numfailed = numfailed;
    }

    public long getLastmod() {
        return lastmod;
    }

    public void setLastmod(long lastmod) {
        this.lastmod = lastmod;
    }

    public String getCookiedata() {
        return cookiedata;
    }

    public void setCookiedata(String cookiedata) {
        this.cookiedata = cookiedata;
    }

    public String getUseragent() {
        return useragent;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public long getTotal_bytes() {
        return total_bytes;
    }

    /**
     * 总大小设置.
     */
    public void setTotal_bytes(long total_bytes) {
        this.total_bytes = total_bytes;
    }

    public long getCurrent_bytes() {
        return current_bytes;
    }

    /**
     * 当前大小设置.
     */
    public void setCurrent_bytes(long current_bytes) {
        this.current_bytes = current_bytes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public List<String> getHeader_value() {
        return header_value;
    }

    public void setHeader_value(List<String> header_value) {
        this.header_value = header_value;
    }

    /**
     * One-line debug text listing every field except flag, with the id labelled id rather than
     * _id.
     */
    @Override
    public String toString() {
        return "Downloads{" +
                "id=" + _id +
                ", uri='" + uri + '\'' +
                ", method=" + method +
                ", _data='" + _data + '\'' +
                ", mimetype='" + mimetype + '\'' +
                ", destination=" + destination +
                ", control=" + control +
                ", status=" + status +
                ", numfailed=" + numfailed +
                ", lastmod=" + lastmod +
                ", cookiedata='" + cookiedata + '\'' +
                ", useragent='" + useragent + '\'' +
                ", referer='" + referer + '\'' +
                ", total_bytes=" + total_bytes +
                ", current_bytes=" + current_bytes +
                ", etag='" + etag + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", deleted=" + deleted +
                ", header_value=" + header_value +
                '}';
    }

    /**
     * Returns null for a row whose id has not been set.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
