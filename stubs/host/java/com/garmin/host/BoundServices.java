// The host's bound services, as Android runs them: a service the app declares in its manifest is
// created on its first bind (BIND_AUTO_CREATE), its binder handed to the caller's connection, and it
// is destroyed when its last connection unbinds. Robolectric does this itself when the system
// property robolectric.bindRealServices is true, which surefire's argLine sets for every run in the
// host (the start and the tests). running() finds the instance it runs, for the tests that drive
// the head unit's side of a service.
package com.garmin.host;

import android.app.Service;
import android.content.ComponentName;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public final class BoundServices {

    private BoundServices() {
    }

    /** The running instance of this service, or null while none is bound. */
    public static <T extends Service> T running(Class<T> type) {
        Object services = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                "realBoundServices");
        synchronized (services) {
            Map<ComponentName, Object> records = ReflectionHelpers.getField(services, "records");
            Object record = records.get(new ComponentName(RuntimeEnvironment.getApplication(), type));
            return record == null ? null : type.cast(ReflectionHelpers.getField(record, "service"));
        }
    }
}
