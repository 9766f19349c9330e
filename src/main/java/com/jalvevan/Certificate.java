/*
 * Value holder for a name and a path, compared by both fields, where two null fields count as
 * equal.
 */
package com.jalvevan;

import android.text.TextUtils;

public final class Certificate {

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Certificate)) return false;
        Certificate other = (Certificate) o;
        return TextUtils.equals(name, other.name) && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        // Hashes name times 31 plus path, so any two Certificates that equals accepts get the same
        // hash.
        return (name == null ? 0 : name.hashCode()) * 31 + (path == null ? 0 : path.hashCode());
    }
}
