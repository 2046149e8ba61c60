// Stand-in for com.github.florent37:runtime-permission-kotlin (not served by Maven Central); only the members the app calls.
package com.github.florent37.runtimepermission.kotlin;

import androidx.fragment.app.FragmentActivity;

import com.github.florent37.runtimepermission.PermissionResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The library's Kotlin extension askPermission as Java sees it. */
public final class KotlinRuntimePermissionKt {
    private KotlinRuntimePermissionKt() {
    }

    /** Asks for the permissions at once; acceptedBlock runs when all are granted. */
    public static KotlinRuntimePermission askPermission(FragmentActivity activity, String[] permissions, Function1<PermissionResult, Unit> acceptedBlock) {
        KotlinRuntimePermission request = new KotlinRuntimePermission(activity, permissions).onAccepted(acceptedBlock);
        request.ask();
        return request;
    }
}
