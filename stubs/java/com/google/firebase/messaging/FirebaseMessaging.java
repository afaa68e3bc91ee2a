// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging, not on Maven
// Central). There is no messaging service to register with here, so getToken() gives a failed
// Task, as Firebase does when the service is not available.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
