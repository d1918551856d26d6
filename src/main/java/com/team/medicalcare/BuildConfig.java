package com.team.medicalcare;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
