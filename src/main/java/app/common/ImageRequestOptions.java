package app.common;

import android.graphics.Bitmap;

import g5.a_2;

public final class ImageRequestOptions extends g5.h_2 {

    @Override
    public ImageRequestOptions b() {
        return ((ImageRequestOptions) super.b());
    }

    @Override
    public ImageRequestOptions d() {
        return ((ImageRequestOptions) super.d());
    }

    @Override
    public ImageRequestOptions e() {
        return ((ImageRequestOptions) super.e());
    }

    @Override
    public ImageRequestOptions clone() {
        return ((ImageRequestOptions) super.clone());
    }

    @Override
    public ImageRequestOptions g(Class<?> e) {
        return ((ImageRequestOptions) super.g(e));
    }

    @Override
    public ImageRequestOptions h(q4.j_2 j) {
        return ((ImageRequestOptions) super.h(j));
    }

    @Override
    public ImageRequestOptions i() {
        return ((ImageRequestOptions) super.i());
    }

    @Override
    public ImageRequestOptions j() {
        return ((ImageRequestOptions) super.j());
    }

    @Override
    public ImageRequestOptions l(x4.m_2 k) {
        return ((ImageRequestOptions) super.l(k));
    }

    @Override
    public ImageRequestOptions m(int e) {
        return ((ImageRequestOptions) super.m(e));
    }

    @Override
    public ImageRequestOptions n(int e) {
        return ((ImageRequestOptions) super.n(e));
    }

    @Override
    public ImageRequestOptions o() {
        return ((ImageRequestOptions) super.o());
    }

    @Override
    public ImageRequestOptions p(long d) {
        return ((ImageRequestOptions) super.p(d));
    }

    @Override
    public ImageRequestOptions U() {
        return ((ImageRequestOptions) super.U());
    }

    @Override
    public ImageRequestOptions W() {
        return ((ImageRequestOptions) super.W());
    }

    @Override
    public ImageRequestOptions X() {
        return ((ImageRequestOptions) super.X());
    }

    @Override
    public ImageRequestOptions Y() {
        return ((ImageRequestOptions) super.Y());
    }

    @Override
    public ImageRequestOptions c0(int n, int n2) {
        return ((ImageRequestOptions) super.c0(n, n2));
    }

    @Override
    public ImageRequestOptions d0(int e) {
        return ((ImageRequestOptions) super.d0(e));
    }

    @Override
    public ImageRequestOptions e0(com.bumptech.glide.h_2 priority) {
        return ((ImageRequestOptions) super.e0(priority));
    }

    @Override
    public <Y> ImageRequestOptions j0(o4.g_2<Y> option, Y y) {
        return ((ImageRequestOptions) super.j0(option, y));
    }

    @Override
    public ImageRequestOptions k0(o4.f_2 key) {
        return ((ImageRequestOptions) super.k0(key));
    }

    @Override
    public ImageRequestOptions n0(float v) {
        return ((ImageRequestOptions) super.n0(v));
    }

    @Override
    public ImageRequestOptions o0(boolean b) {
        return ((ImageRequestOptions) super.o0(b));
    }

    @Override
    public ImageRequestOptions q0(o4.l_2<Bitmap> transformation) {
        return ((ImageRequestOptions) super.q0(transformation));
    }

    @Override
    public ImageRequestOptions t0(boolean b) {
        return ((ImageRequestOptions) super.t0(b));
    }

    @Override
    public ImageRequestOptions a(a_2<?> other) {
        return ((ImageRequestOptions) super.a(other));
    }
}
