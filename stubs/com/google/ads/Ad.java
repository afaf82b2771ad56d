// Stand-in for the ad service's Ad type, so the app builds and runs without it. Not the service.
package com.google.ads;

public interface Ad {
}
