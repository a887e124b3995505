/*
 * Records heartbeats, each a time plus a user-agent string, in HeartbeatStorage, and turns the
 * stored records into a compressed header string. It is exposed as a Firebase component under its
 * own class and two interfaces. submitHeartbeat and getHeartbeatHeader both hand their work to the
 * injected blocking executor. The private methods they run lock on this instance, so a new record
 * cannot land between the read and the clear of a header build. Both return an already-completed
 * task without touching storage while the device user is still locked, and submitting does nothing
 * when no HeartBeatConsumer is registered.
 */
package heartbeat;

import com.google.firebase.components.Qualified;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import com.google.firebase.inject.Provider;

import com.google.firebase.annotations.concurrent.Blocking;

import com.google.firebase.platforminfo.UserAgentPublisher;

import android.content.Context;
import android.util.Base64OutputStream;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.heartbeatinfo.HeartBeatResult;

import androidx.core.os.UserManagerCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatController implements HeartbeatInfoProvider, HeartbeatSubmitter {
    private final Executor executor;
    private final Context context;
    /**
     * Yields the HeartbeatStorage to work on; with the private constructor, each get() builds a
     * new one for the same context and storage name.
     */
    private final Provider storageProvider;
    /**
     * Holds the set of registered HeartBeatConsumer components, used only to decide whether
     * submitting does anything.
     */
    private final Set userAgents;
    private final Provider userAgentPublisherProvider;

    /**
     * Adapts the container's values to the package constructor, wrapping storage creation in a
     * Provider so no HeartbeatStorage is made until a heartbeat is read or written.
     */
    private HeartbeatController(final Context context, String str, Set set, Provider provider, Executor executor2) {
        this(new Provider() {
            @Override
            public final Object get() {
                return HeartbeatController.createStorage(context, str);
            }
        }, set, executor2, provider, context);
    }

    public static Component getComponent() {
        final Qualified qualifiedType = Qualified.qualified(Blocking.class, Executor.class);
        // The Blocking-qualified Executor is declared with the same Qualified key that the factory
        // later looks up; a mismatch would leave the container unable to supply it.
        return Component.builder(HeartbeatController.class, HeartbeatInfoProvider.class, HeartbeatSubmitter.class).add(Dependency.required(Context.class)).add(Dependency.required(FirebaseApp.class)).add(Dependency.setOf(HeartBeatConsumer.class)).add(Dependency.requiredProvider(UserAgentPublisher.class)).add(Dependency.required(qualifiedType)).factory(componentContainer -> HeartbeatController.createController(qualifiedType, componentContainer)).build();
    }

    private static HeartbeatController createController(Qualified qualifiedType, ComponentContainer componentContainer) {
        // The storage is named by the app's persistence key rather than a fixed name.
        return new HeartbeatController((Context)componentContainer.get(Context.class), ((FirebaseApp)componentContainer.get(FirebaseApp.class)).getPersistenceKey(), componentContainer.setOf(HeartBeatConsumer.class), componentContainer.getProvider(UserAgentPublisher.class), (Executor)componentContainer.get(qualifiedType));
    }

    private String buildHeartbeatHeader() throws IOException, JSONException {
        synchronized (this) {
            HeartbeatStorage heartbeatStorage = (HeartbeatStorage)storageProvider.get();
            List list = heartbeatStorage.getHeartbeats();
            // Records are cleared as soon as they are read, so each stored heartbeat goes into at
            // most one header; holding the lock keeps recordHeartbeat from adding one in between.
            heartbeatStorage.clearHeartbeats();
            JSONArray jSONArray = new JSONArray();
            int i = 0;
            // Each record becomes an object with "agent" and a "dates" array; an empty store still
            // yields an empty "heartbeats" array with version "2", which encodes to a non-empty
            // string.
            while (i < list.size()) {
                HeartBeatResult heartBeatRecord = (HeartBeatResult)list.get(i);
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("agent", heartBeatRecord.getUserAgent());
                jSONObject3.put("dates", new JSONArray(heartBeatRecord.getUsedDates()));
                jSONArray.put(jSONObject3);
                i = i + 1;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("heartbeats", jSONArray);
            jSONObject.put("version", "2");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // 11 = URL_SAFE | NO_WRAP | NO_PADDING
            try (Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11)) {
                // The JSON is gzipped and the gzip bytes are base64-encoded; the inner stream
                // closes first, so the gzip trailer passes through the base64 stream before that
                // stream flushes its last characters.
                try (OutputStream gZIPOutputStream = new GZIPOutputStream(base64OutputStream)) {
                    gZIPOutputStream.write(jSONObject.toString().getBytes("UTF-8"));
                }
            }
            // Base64 output is ASCII, so reading the buffer as UTF-8 gives the encoded text
            // unchanged.
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    private static HeartbeatStorage createStorage(Context context, String str) {
        return new HeartbeatStorage(context, str);
    }

    private Void recordHeartbeat() {
        // Shares this instance's lock with buildHeartbeatHeader, so a write never interleaves with
        // a read-and-clear.
        synchronized (this) {
            HeartbeatStorage heartbeatStorage = (HeartbeatStorage)storageProvider.get();
            // Stores the current wall-clock time with the user agent string from the UserAgentPublisher.
            long timeMillis = System.currentTimeMillis();
            heartbeatStorage.storeHeartbeat(timeMillis, ((UserAgentPublisher)(this.userAgentPublisherProvider.get())).getUserAgent());
            // Returns null only to fit the Callable used by submitHeartbeat.
            return null;
        }
    }

    @Override
    public Task getHeartbeatHeader() {
        // Before the user unlocks the device, the header is the empty string and storage is
        // neither read nor cleared.
        if (!UserManagerCompat.isUserUnlocked(this.context)) {
            return Tasks.forResult("");
        }
        // The build runs on the blocking executor; an IOException or JSONException thrown there
        // fails the returned task.
        return Tasks.call(this.executor, new Callable() {
            @Override
            public final Object call() throws Exception {
                return HeartbeatController.this.buildHeartbeatHeader();
            }
        });
    }

    public Task submitHeartbeat() {
        // With no HeartBeatConsumer registered nothing is stored, and the task still completes
        // with null, just as it does after a successful write.
        if (this.userAgents.size() <= 0) {
            return Tasks.forResult(null);
        } else if (!UserManagerCompat.isUserUnlocked(this.context)) {
            return Tasks.forResult(null);
        } else {
            return Tasks.call(this.executor, new Callable() {
                @Override
                public final Object call() {
                    return HeartbeatController.this.recordHeartbeat();
                }
            });
        }
    }

    /**
     * Stores its collaborators as given; the argument order (storage provider, consumers,
     * executor, user-agent provider, context) differs from the private constructor's.
     */
    HeartbeatController(Provider provider, Set set2, Executor executor3, Provider provider2, Context context2) {
        super();
        this.storageProvider = provider;
        this.userAgents = set2;
        this.executor = executor3;
        this.userAgentPublisherProvider = provider2;
        this.context = context2;
    }
}
