package com.jalvevan.profile;

public final class Profile {
    private String name;
    private String path;

    public String getPath() {
        return this.path;
    }

    public void setName(String wp) {
        this.name = wp;
    }

    public String getName() {
        return this.name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
