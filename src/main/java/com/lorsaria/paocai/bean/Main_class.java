/*
 * Holds a url, an issave flag and a versions value, all kept as strings with plain getters and
 * setters.
 */
package com.lorsaria.paocai.bean;

public class Main_class {
    private String url;
    private String issave;
    private String versions;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIssave() {
        return issave;
    }

    public void setIssave(String issave) {
        this.issave = issave;
    }

    public String getVersions() {
        return versions;
    }

    public void setVersions(String versions) {
        this.versions = versions;
    }
}
