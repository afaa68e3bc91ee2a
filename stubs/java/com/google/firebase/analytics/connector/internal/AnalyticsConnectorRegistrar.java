// Stand-in for com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
// (firebase-analytics, not on Maven Central). Analytics is not available here: the registrar
// offers no components and its connector factory gives none.
package com.google.firebase.analytics.connector.internal;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;

import java.util.Collections;
import java.util.List;

public class AnalyticsConnectorRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        return Collections.emptyList();
    }

    /** The factory of the analytics connector component. */
    public static Object _lambda$getComponents$0(ComponentContainer container) {
        return null;
    }
}
