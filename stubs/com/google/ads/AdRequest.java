// Stand-in for the ad service's request, so the app builds and runs without it. Not the service.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
