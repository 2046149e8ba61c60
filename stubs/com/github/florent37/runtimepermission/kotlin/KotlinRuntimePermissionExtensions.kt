// Stand-in for com.github.florent37:runtime-permission-kotlin (not served by Maven Central): its Kotlin extension functions, over the Java stand-in beside this file.
@file:JvmName("KotlinRuntimePermissionExtensions")

package com.github.florent37.runtimepermission.kotlin

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.github.florent37.runtimepermission.PermissionResult

fun FragmentActivity.askPermission(vararg permissions: String, acceptedblock: (PermissionResult) -> Unit): KotlinRuntimePermission =
    KotlinRuntimePermissionKt.askPermission(this, arrayOf(*permissions), acceptedblock)

fun Fragment.askPermission(vararg permissions: String, acceptedblock: (PermissionResult) -> Unit): KotlinRuntimePermission =
    requireActivity().askPermission(*permissions, acceptedblock = acceptedblock)
