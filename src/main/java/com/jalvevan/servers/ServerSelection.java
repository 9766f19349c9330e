/*
 * Mutable holder of a server array and a flagged selected server; the array is stored by
 * reference, so later changes the caller makes to it show through.
 */
package com.jalvevan.servers;

public final class ServerSelection {
    private String[] servers;
    private FlaggedValue<String> selectedServer;

    public FlaggedValue<String> getSelectedServer() {
        return this.selectedServer;
    }

    public void setSelectedServer(FlaggedValue<String> selected) {
        this.selectedServer = selected;
    }

    public void setServers(String[] servers) {
        this.servers = servers;
    }

    public String[] getServers() {
        return this.servers;
    }
}
