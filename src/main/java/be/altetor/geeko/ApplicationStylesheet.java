/*
 * Declares the application's stylesheet type, adding nothing to Titanium's inherited styling
 * behaviour.
 */
package be.altetor.geeko;

import org.appcelerator.titanium.TiStylesheet;

public final class ApplicationStylesheet extends TiStylesheet {}
