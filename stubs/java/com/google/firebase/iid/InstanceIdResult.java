// Stand-in for Firebase's InstanceIdResult (firebase-iid's own chain is not served): holds the instance id token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
