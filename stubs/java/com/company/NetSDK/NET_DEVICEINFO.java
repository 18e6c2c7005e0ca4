// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

/** Device description filled at login; the app reads none of it. */
public class NET_DEVICEINFO {
}
