// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

/** Talk transfer mode parameter; the app sets no field. */
public class NET_TALK_TRANSFER_PARAM {
}
