// Stand-in for the Dahua NetSDK (com.company.NetSDK), which no registry serves, with only the members this app calls.
package com.company.NetSDK;

/** Product capabilities (the name is spelled as the app spells it). */
public class SDK_PRODUCTION_DEFNITION {
    public boolean bPtz;
}
