package com.soldevel.applock.ads;

/**
 * The cross-promotion ad server: the ads list and the click counter.
 */
public class AdsApi {
    public static final String Api_server = "http://ads.example/api/getads.php";
    public static final String Api_server_clicks = "http://ads.example/api/saveclicks.php";
}
