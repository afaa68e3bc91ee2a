package app.transform;

import j.d;

import java.security.MessageDigest;

import m.m_2;

import p.r_2;

/**
 * Returns the given resource unchanged and writes nothing into the digest.
 */
public final class IdentityTransformation<T> implements m_2<T>
{
    public static final IdentityTransformation INSTANCE = new IdentityTransformation<>();

    @Override
    public final r_2 b(d pool, r_2 resource, int outWidth, int outHeight)
    {
        return resource;
    }

    @Override
    public final void a(MessageDigest messageDigest)
    {

    }
}
