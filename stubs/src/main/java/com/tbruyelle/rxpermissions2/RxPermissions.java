/* Stand-in for RxPermissions 2 (com.tbruyelle, not served): checks permissions and asks for the missing ones through a headless fragment. */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final FragmentActivity activity;

    /** The activity must be a FragmentActivity: the request runs through a fragment it hosts. */
    public RxPermissions(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    /** Emits true once if every permission is granted, else false. Subscribe on the main thread. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        }).toObservable();
    }

    /** Emits one Permission per name, in order, then completes. Subscribe on the main thread. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (!isGranted(p)) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                for (String p : permissions) {
                    emitter.onNext(new Permission(p, true, false));
                }
                emitter.onComplete();
                return;
            }
            requestFragment().request(missing.toArray(new String[0]), () -> {
                for (String p : permissions) {
                    boolean granted = isGranted(p);
                    emitter.onNext(new Permission(p, granted,
                            !granted && activity.shouldShowRequestPermissionRationale(p)));
                }
                emitter.onComplete();
            }, emitter);
        });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private RequestFragment requestFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag(TAG);
        if (existing instanceof RequestFragment) {
            return (RequestFragment) existing;
        }
        RequestFragment fragment = new RequestFragment();
        fm.beginTransaction().add(fragment, TAG).commitNow();
        return fragment;
    }

    /** A view-less fragment that receives the permission results. */
    public static class RequestFragment extends Fragment {
        private final android.util.SparseArray<Runnable> pending = new android.util.SparseArray<>();
        private int nextCode = 1;

        @SuppressWarnings("deprecation")
        void request(String[] permissions, Runnable onResult, ObservableEmitter<?> emitter) {
            int code = nextCode++ & 0xFF;
            pending.put(code, onResult);
            emitter.setCancellable(() -> pending.remove(code));
            requestPermissions(permissions, code);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            Runnable onResult = pending.get(requestCode);
            pending.remove(requestCode);
            if (onResult != null) {
                // Re-checked per name, so permissions granted before the request count too.
                onResult.run();
            }
        }
    }
}
