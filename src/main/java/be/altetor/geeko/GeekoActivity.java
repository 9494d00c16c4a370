/*
 * Root activity type for the app, inheriting all behaviour from Titanium's root activity.
 */
package be.altetor.geeko;

import org.appcelerator.titanium.TiRootActivity;

public final class GeekoActivity extends TiRootActivity {}
