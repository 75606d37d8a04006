// Stand-in for the beacon SDK's region (com.b.a.j); only what BeaconManager calls.
package com.b.a;

public class j {

    final String uniqueId;
    private final String proximityUuid;
    private final String major;
    private final String minor;

    public j(String uniqueId, String proximityUuid, String major, String minor) {
        this.uniqueId = uniqueId;
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
    }

    public String a() {
        return proximityUuid;
    }

    @Override
    public String toString() {
        return uniqueId + " " + proximityUuid + " " + major + " " + minor;
    }
}
