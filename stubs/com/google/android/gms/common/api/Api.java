// Stand-in for Google Play services' API token, as handed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public class Api {
}
