/*
 * Mutable holder of a name and a path, with plain getters and setters.
 */
package com.jalvevan.profile;

public final class Profile {
    private String name;
    private String path;

    public String getPath() {
        return this.path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
