/*
 * Mutable holder of four category strings with no validation; each stays null until its setter
 * runs.
 */
package com.elrotix.cia.vo;

public class PrimaryCategory {
    /**
     * Fields keep all-lowercase names while their accessors use camel case, e.g. fullpathname
     * behind getFullPathname.
     */
    private String id;
    private String fullpathname;
    private String nodename;
    private String iconurl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullPathname() {
        return fullpathname;
    }

    public void setFullPathname(String fullPathname) {
        this.fullpathname = fullPathname;
    }

    public String getNodeName() {
        return nodename;
    }

    public void setNodeName(String nodeName) {
        this.nodename = nodeName;
    }

    public String getIconUrl() {
        return iconurl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconurl = iconUrl;
    }
}
