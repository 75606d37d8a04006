// Stand-in for the beacon SDK's beacon (com.b.a.a): id h() and distance e() only.
package com.b.a;

public class a {

    private final String id;
    private final double distance;

    a(String id, double distance) {
        this.id = id;
        this.distance = distance;
    }

    public String h() {
        return id;
    }

    public double e() {
        return distance;
    }
}
