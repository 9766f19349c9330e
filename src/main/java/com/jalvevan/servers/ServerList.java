package com.jalvevan.servers;

public final class ServerList {
    private FlaggedValue<String> selectedServer;
    private String[] servers;

    // Decodes a string obfuscated with an alternating two-key XOR, starting from the end.
    public static String decode(String input) {
        int length = input.length();
        char[] output = new char[length];
        for (int index = length - 1; index >= 0; index -= 2) {
            output[index] = (char) (input.charAt(index) ^ '+');
            if (index - 1 >= 0) {
                output[index - 1] = (char) (input.charAt(index - 1) ^ '\u0006');
            }
        }
        return new String(output);
    }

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
