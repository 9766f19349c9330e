// Stand-in for the companion app's SDK: this app as a VPN client.
package se.ixdelio.api.vpn;

public final class VpnClient {
    private final String packageName;
    private int status;

    public VpnClient(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
